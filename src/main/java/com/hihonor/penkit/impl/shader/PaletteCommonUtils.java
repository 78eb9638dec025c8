/*
 * Runs a screen color picker: a draggable overlay popup whose shader view samples colors from
 * screen captures supplied by a bound external screenshot service. showColorPicker stores the
 * caller's handler and context, and checks overlay permission. It then posts message 0 to
 * startColorPickerHandler, which binds the service. Once the service connects, it is asked for a
 * capture, and the reply, handled by messenger, stores the colors and screen size and calls
 * startColorPicker through the shot callback to inflate and show the popup. Lifting the finger,
 * pausing, screen off, fold changes and window-mode changes all dismiss the popup, whose dismiss
 * listener reports the color with what 0 and undoes every registration. All state is static, so
 * there is one picker at a time, and the saved positions carry over to the next show.
 */
package com.hihonor.penkit.impl.shader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.ReporterTool;

/**
 * 调色盘工具类
 */
public class PaletteCommonUtils {
    private static final String TAG = "PaletteCommonUtils";

    /**
     * Reset to span (0, 0) to the captured screen size each time a capture reply with what 0
     * arrives.
     */
    public static Rect sRect = new Rect();

    /**
     * Taken from index 40 of the colors array in each capture or update reply, and pushed into the
     * shader when the popup is shown.
     */
    public static int sCenterColor = 0;

    /**
     * Changed only by the dismiss listener, and only if the user touched the picker during that
     * show; read back by getColor.
     */
    private static int sColor = 0;

    private static boolean mSupportFingers = false;

    /**
     * Shadow elevation in pixels. It corrects the popup center on touch-down and widens the hit
     * box used by isTouchPointInView.
     */
    private static int shadowHeight = 0;

    /**
     * The caller's handler. It receives what 0 with a "color" extra on dismiss, and what 1 when
     * the service cannot be bound.
     */
    private static Handler colorPickerHandler;

    /**
     * Created once on the first showColorPicker call, and reused afterwards; its onShot opens the
     * popup.
     */
    private static ShotCallBack callBack = null;

    private static int mOldColor;

    private static HwPopupWindow mColorPicker;

    private static Context mContext;

    /**
     * Screen width and height from the latest capture reply. startColorPicker uses them to center
     * the popup and to turn saved offsets into sample points.
     */
    private static int[] size;

    /**
     * Popup offset from the screen center, in the coordinate frame used by showAtLocation with
     * Gravity.CENTER.
     */
    private static int offsetX = 0;

    private static int offsetY = 0;

    /**
     * Screen position currently being sampled. On lift it is saved through setColorLocation.
     */
    private static int getColorLocationX = 0;

    private static int getColorLocationY = 0;

    /**
     * Raw screen coordinates of the last ACTION_DOWN. MOVE events measure their drag distance from
     * this point.
     */
    private static int orgX = 0;

    private static int orgY = 0;

    private static int colorWidth;

    /**
     * Popup center, less shadowHeight, captured on ACTION_DOWN.
     */
    private static int centerX;

    private static int centerY;

    /**
     * Finger's distance from the popup center when the press lands on the popup. MOVE subtracts it
     * so the sample point keeps its place under the grab point; it is zero after an outside press
     * re-centers the popup.
     */
    private static int calcX;

    private static int calcY;

    /**
     * False at each show and set true on the first touch, so closing an untouched picker leaves
     * sColor unchanged.
     */
    private static boolean mIsTouchPicker;

    private static int[] getColorLocation; // 选取的色值在手机屏幕上的位置（相对于屏幕左上角）

    private static int[] offsetLocation; // offset位置（相对于屏幕中心）

    /**
     * Working offset for the current show. It is copied from offsetLocation in startColorPicker
     * and cleared to null on dismiss.
     */
    private static int[] offset;

    /**
     * Color samples from the latest service reply, with what 0 or 1.
     */
    private static int[] colors;

    private static int mScreenOrientation;

    /**
     * Set to startColorPickerHandler on every show, so a holder of getHandler() can send what 0 to
     * capture again or what 1 to close.
     */
    private static Handler mHandler;

    /**
     * Last fold display mode seen by startColorPicker; a change discards the saved positions.
     */
    private static int mScreenDisplayMode = 0;

    private static final String ACTIVITY_NOTIFIER_WINDOW_MODE_CHANGE = "windowingModeChange";

    private static IHwActivityNotifierEx mActivityNotifierForWinMode;

    private static ServiceConnection serviceConnection;

    /**
     * Callback run when a capture reply with what 0 arrives; set by startScreenShot.
     */
    private static ShotCallBack shotCallBack;

    private static ShaderView shader;

    private static BroadcastReceiver mBroadcastReceiver;

    /**
     * Shader that receives updateDrawable when the service sends an update reply with what 1.
     */
    private static ShaderView mShaderView;

    /**
     * Messenger to the screenshot service, set on connection. While it is null, sendMessenger does
     * nothing.
     */
    private static Messenger msg;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * loads this class. what 0 starts a capture, which binds the service, and what 1 closes the
     * picker.
     */
    private static Handler startColorPickerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "msg.what = " + msg.what);
            switch (msg.what) {
                case 0:
                    startScreenShot(callBack);
                    break;
                case 1:
                    endColorPicker();
                    break;
            }
        }
    };

    /**
     * Registered only when the context is an Activity, and removed in the dismiss listener.
     * Pausing or stopping any activity in the application closes the picker.
     */
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            PaletteCommonUtils.endColorPicker();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            PaletteCommonUtils.endColorPicker();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * <br> 绑定截屏服务
     *
     * @param context context
     */
    private static void bindSerVice(Context context) {
        // The explicit component means only that one service is bound.
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.globalwrite", "com.hihonor.globalwrite.screenshot.ScreenShotService");
        // Each bind replaces the stored connection, and unbindSerVice releases only the one stored
        // here.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                msg = new Messenger(service);
                Log.d(TAG, "onServiceConnected");
                // Asks for a capture at once, with what 0 and the saved sample location; a null
                // location just omits the "location" key.
                sendMessenger(getColorLocation(), 0);
            }
        };
        boolean bindRes = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // When binding fails, the caller's handler is told with what 1 and no popup appears.
        if (!bindRes) {
            colorPickerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * <br> 调色盘展示方法
     *
     * @param contentView contentView
     * @param shader      shader
     */
    private static void doColorPicker(final View contentView, final ShaderView shader) {
        // Called from startColorPicker before it sets the window type or shows anything, because
        // mColorPicker is created here.
        mColorPicker = new HwPopupWindow(mContext);
        mColorPicker.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mColorPicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mColorPicker.setContentView(contentView);
        mColorPicker.setOutsideTouchable(true);
        mColorPicker.setFocusable(true); // pop可点击
        // Split touch is disabled so the popup's touch stream is not divided with other windows.
        mColorPicker.setSplitTouchEnabled(false);
        // With clipping off, the popup can be placed partly past the screen edges, which the
        // clamping in startColorPicker allows for.
        mColorPicker.setClippingEnabled(false);
        mColorPicker.setBackgroundDrawable(new ColorDrawable(0));

        // 进行折叠屏状态变化的监听
        if (foldDisplayModeListener != null) {
            registerFoldDisplayMode(foldDisplayModeListener);
        }

        // 拖动时，设置窗口跟随手指
        mColorPicker.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按下时，记录开始悬浮窗位置
                    case MotionEvent.ACTION_DOWN:
                        mIsTouchPicker = true;
                        int[] position = new int[2];
                        orgX = (int) event.getRawX();
                        orgY = (int) event.getRawY();
                        mColorPicker.getContentView().getLocationOnScreen(position);
                        // Popup center on screen, from its location plus half its size, less the
                        // shadow thickness.
                        centerX = position[0] + contentView.getWidth() / 2 - shadowHeight;
                        centerY = position[1] + contentView.getHeight() / 2 - shadowHeight;
                        // A press outside the popup moves it so its center lands under the finger.
                        // Example: offset (0,0), center (500,800), press (600,900) gives offset
                        // (100,100), and sampling moves to (600,900).
                        if (!isTouchPointInView(contentView, orgX, orgY, shadowHeight)) {
                            // 刷新颜色取样的位置
                            shader.refreshMatrix(orgX, orgY);

                            offsetX = orgX - centerX + (offset != null ? offset[0] : 0);
                            offsetY = orgY - centerY + (offset != null ? offset[1] : 0);

                            mColorPicker.update(offsetX, offsetY, -1, -1, true);
                            offset = new int[] {offsetX, offsetY};
                            setOffsetLocation(new int[] {offsetX, offsetY});
                            setColorLocation(new int[] {orgX, orgY});
                            getColorLocationX = orgX;
                            getColorLocationY = orgY;
                            // The finger is now at the center, so MOVE needs no grab correction.
                            calcX = 0;
                            calcY = 0;
                        } else {
                            // A press on the popup keeps it in place and records where it was
                            // grabbed.
                            calcX = orgX - centerX;
                            calcY = orgY - centerY;
                        }

                        break;
                    // The new offset is the drag distance since ACTION_DOWN plus the offset held
                    // then (offset is not changed during a move), shifted back by half of
                    // colorWidth and half of Radius_4dp.
                    case MotionEvent.ACTION_MOVE:
                        // 移动时，不断更新悬浮窗位置.
                        offsetX = (int) event.getRawX() - orgX + (offset != null ? (offset[0]) : 0) - colorWidth / 2
                            - mContext.getResources().getDimensionPixelSize(R.dimen.Radius_4dp) / 2;
                        offsetY = (int) event.getRawY() - orgY + (offset != null ? (offset[1]) : 0) - colorWidth / 2
                            - mContext.getResources().getDimensionPixelSize(R.dimen.Radius_4dp) / 2;

                        // 悬浮窗位置刷新
                        mColorPicker.update(offsetX, offsetY, -1, -1, true);

                        // Sample point: the raw finger position less the grab offset and half of
                        // colorWidth, plus the Radius_4dp and line_width dimensions.
                        getColorLocationX = (int) event.getRawX() - calcX
                            - colorWidth / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.Radius_4dp)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.line_width);
                        getColorLocationY = (int) event.getRawY() - calcY
                            - colorWidth / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.Radius_4dp)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.line_width);
                        // 刷新颜色取样的位置
                        shader.refreshMatrix(getColorLocationX, getColorLocationY);
                        break;
                    // The values saved below come from the offsetX and getColorLocation fields,
                    // not from offset, so they outlast the dismiss listener setting offset to
                    // null.
                    case MotionEvent.ACTION_UP:
                        // 抬起时关闭取色器
                        endColorPicker();
                        // 保存offset偏移量
                        setOffsetLocation(new int[] {offsetX, offsetY});
                        setColorLocation(new int[] {getColorLocationX, getColorLocationY});
                        mOldColor = shader.getColor();
                        // The rotation at lift is stored so the next show can tell whether the
                        // screen has turned since this position was saved.
                        setOldScreenOrientation(getScreenOrientation(mContext));
                        break;
                    default:
                        // Other actions are not consumed and pass through to the popup.
                        return false;
                }

                return true;
            }
        });

        // Each registration made for this show is undone here, so every dismissal from any path
        // cleans up the same way.
        mColorPicker.setOnDismissListener(() -> {
            offset = null;
            if (mIsTouchPicker) {
                setColor(shader.getColor());
            }

            if (mActivityNotifierForWinMode != null) {
                // 反注册对应的监听方式
                ActivityManagerEx.unregisterHwActivityNotifier(mActivityNotifierForWinMode);
            }

            // The shader's current color is reported even when the user never touched the picker;
            // only sColor depends on mIsTouchPicker.
            if (colorPickerHandler != null) {
                // 通知选取的颜色
                Message message = new Message();
                message.what = 0;

                Bundle bundle = new Bundle();
                bundle.putInt("color", shader.getColor());
                message.setData(bundle);
                colorPickerHandler.sendMessage(message);
            }

            if (foldDisplayModeListener != null) {
                // 反注册对应的监听方式
                unregisterFoldDisplayMode(foldDisplayModeListener);
            }

            // The service binding and the screen-off receiver made for this show are released
            // together.
            unbindSerVice(mContext);
            mContext.unregisterReceiver(mBroadcastReceiver);
            if (mContext instanceof Activity) {
                ((Activity) mContext).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        });
    }

    /**
     * The colour picker is on screen now.
     */
    public static boolean isColorPickerShowing() {
        return mColorPicker != null && mColorPicker.isShowing();
    }

    /**
     * <br> 关闭调色盘
     */
    public static void endColorPicker() {
        Log.i(TAG, "endColorPicker");

        // Only a showing popup is dismissed, and its dismiss listener does the cleanup. Repeated
        // calls from lifecycle, screen-off, fold and window-mode events are therefore ignored
        // after the first one, so the receiver is unregistered only once per show.
        if (mColorPicker != null && mColorPicker.isShowing()) {
            mColorPicker.dismiss();
        }
    }

    /**
     * Builds the content of the overlay-permission dialog shown when the app cannot draw overlays.
     */
    private static View getAlterWindowPermissionDialogView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grant_permission_dialog_layout, null, false);
        HwTextView title = (HwTextView) view.findViewById(R.id.request_title);
        HwTextView warnning = (HwTextView) view.findViewById(R.id.request_message_1);
        title.setText(R.string.grant_alert_permission_dlg_content);
        warnning.setText(R.string.grant_alert_permission_message);
        warnning.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * <br>  点击选取取色的颜色
     *
     * @return int
     */
    public static int getColor() {
        return sColor;
    }

    public static int[] getColorLocation() {
        return getColorLocation;
    }

    public static int[] getColors() {
        return colors;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * <br> 选取中的颜色
     *
     * @return int
     */
    public static int getLocationColor() {
        return sCenterColor;
    }

    /**
     * <br> 获取拖动框位置与手机屏幕中点的offset(默认值为null)
     *
     * @return int[]
     */
    public static int[] getOffsetLocation() {
        return offsetLocation;
    }

    /**
     * <br> 获取弹出取色器前的颜色
     *
     * @return int
     */
    public static int getOldColor() {
        return mOldColor;
    }

    /**
     * <br> 获取方向
     *
     * @return int
     */
    public static int getOldScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * <br> 方向
     *
     * @param context context
     * @return int
     */
    public static int getScreenOrientation(Context context) {
        // This checks the static mContext, not the argument, so it returns 0 until showColorPicker
        // has stored a context. Otherwise it returns the display rotation as a Surface.ROTATION_*
        // constant.
        if (mContext == null || context.getSystemService(WindowManager.class) == null) {
            return 0;
        }

        return context.getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
    }

    public static int[] getSize() {
        return size;
    }

    /**
     * <br> 获取状态栏高度
     *
     * @param context context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        // Looks up the framework's status bar dimension by name, and returns 0 when the resource
        // does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * <br> 判断坐标是否在对应的view内
     *
     * @param view   view
     * @param x      x
     * @param y      y
     * @param offset offset
     * @return boolean
     */
    public static boolean isTouchPointInView(View view, int x, int y, int offset) {
        // Only the left and top edges are widened by offset; right and bottom stay at the view's
        // own edges. Example: a view at (100,200) of size 50x40 with offset 10 gives x in [90,150)
        // and y in [190,240].
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0] - offset;
        int top = location[1] - offset;
        int right = left + view.getMeasuredWidth() + offset;
        int bottom = top + view.getMeasuredHeight() + offset;
        return x >= left && x < right && y >= top && y <= bottom;
    }

    /**
     * 重定向到权限页面，申请权限
     */
    private static boolean redirectToPermissionRequest() {
        Logger.i(TAG, "redirectToPermissionRequest");

        if (mContext == null || mContext.getPackageName() == null) {
            Logger.w(TAG, "redirectToPermissionRequest activity is null");
            return false;
        }

        // Opens this package's app-details settings page. NEW_TASK is required because mContext
        // may not be an Activity.
        Uri uri = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "redirectToPermissionRequest startActivity fail. info : activity not found");
            return false;
        }
    }

    private static void registerFoldDisplayMode(HwFoldScreenManagerEx.FoldDisplayModeListener listener) {
        HwFoldScreenManagerEx.registerFoldDisplayMode(listener);
    }

    /**
     * 注册灭屏广播
     **/
    private static void registerScreenOffReceiver() {
        // A new receiver is registered on every show and unregistered in the dismiss listener.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    PaletteCommonUtils.endColorPicker();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Sends a request to the screenshot service with the given what code. replyTo is the static
     * messenger, so every answer lands in its handler.
     */
    public static void sendMessenger(int[] colorLocation, int what) {
        Log.i(TAG, "sendMessenger what = " + what);
        if (msg != null) {
            try {
                Message message = new Message();
                Bundle bundle = new Bundle();
                if (colorLocation != null) {
                    bundle.putIntArray("location", colorLocation);
                }
                message.what = what;
                message.setData(bundle);
                message.replyTo = messenger;
                msg.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, "sendMessenger RemoteException");
            }
        }
    }

    public static void setColor(int color) {
        sColor = color;
    }

    public static void setColorLocation(int[] colorLocation) {
        getColorLocation = colorLocation;
    }

    public static void setHandler(Handler hd) {
        mHandler = hd;
    }

    /**
     * <br> 设置拖动框位置与手机屏幕中点的offset
     *
     * @param infoLocation 零点在屏幕中心
     */
    public static void setOffsetLocation(int[] infoLocation) {
        offsetLocation = infoLocation;
    }

    /**
     * <br> 设置弹出取色器前的颜色
     *
     * @param color color
     */
    public static void setOldColor(int color) {
        mOldColor = color;
    }

    /**
     * <br> 刷新方向
     *
     * @param orientation orientation
     */
    public static void setOldScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    public static void setShaderView(ShaderView shaderView) {
        mShaderView = shaderView;
    }

    /**
     * <br> 进行调色盘展示
     */
    public static void showColorPicker(Handler handler, boolean supportFingers, int color, Context context) {
        // A null context returns before any state changes.
        if (context == null) {
            Log.e(TAG, "context is null!");
            return;
        }
        mSupportFingers = supportFingers;
        colorPickerHandler = handler;
        mOldColor = color;
        mContext = context;

        if (callBack == null) {
            callBack = new ShotCallBack() {
                @Override
                public void onShot() {
                    PaletteCommonUtils.startColorPicker();
                }
            };
        }

        // The popup uses TYPE_APPLICATION_OVERLAY, so overlay permission is needed before it can
        // appear.
        if (Settings.canDrawOverlays(mContext)) {
            Message message = new Message();
            message.what = 0;
            // The capture starts 200 ms later through startColorPickerHandler.
            startColorPickerHandler.sendMessageDelayed(message, 200L);
        } else {
            // Without permission, only the dialog appears and the caller's handler gets no
            // message.
            showPermissionDialog(getAlterWindowPermissionDialogView());
        }
    }

    private static void showPermissionDialog(View dialogView) {
        Logger.i(TAG, "showPermissionDialog");
        if (mContext == null) {
            Logger.i(TAG, "showPermissionDialog activity is null!");
            return;
        }

        if (dialogView == null) {
            Logger.i(TAG, "showPermissionDialog view is null!");
            return;
        }

        // The dialog cannot be cancelled by back or an outside tap. Cancel simply closes it, and
        // the other button opens app settings.
        new AlertDialog.Builder(mContext)
            .setView(dialogView)
            .setCancelable(false)
            .setNegativeButton(R.string.fwUpgrade_cancel, new DialogInterface.OnClickListener() { // 取消按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setPositiveButton(R.string.fwUpgrade_goto_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    redirectToPermissionRequest();
                }
            })
            .show();
    }

    /**
     * <br> 开始进行颜色的取样
     */
    private static void startColorPicker() {
        // Closing the previous popup first runs its dismiss listener, so the old registrations are
        // released before new ones are made.
        if (mColorPicker != null && mColorPicker.isShowing()) {
            endColorPicker();
            mColorPicker = null;
        }
        Context context = mContext;

        // 折叠屏显示模式变化时，清除保存的位置
        if (HwFoldScreenManagerEx.isFoldable() && mScreenDisplayMode != HwFoldScreenManagerEx.getDisplayMode()) {
            mScreenDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
            offsetLocation = null;
            getColorLocation = null;
        }

        // Window-mode changes close the picker; this registration is removed in the dismiss
        // listener.
        mActivityNotifierForWinMode = new ActivityNotifier(ACTIVITY_NOTIFIER_WINDOW_MODE_CHANGE);
        ActivityManagerEx.registerHwActivityNotifier(mActivityNotifierForWinMode, ACTIVITY_NOTIFIER_WINDOW_MODE_CHANGE);

        // 调色盘打开时，进行埋点上报
        ReporterTool.reportInfoByEventId(context, 992170021, "");

        // 记录是否操作取色器，规避先打开取色器不取色的情况
        mIsTouchPicker = false;
        View contentView = LayoutInflater.from(context).inflate(R.layout.color_picker_penkit, null, false);

        shader = (ShaderView)contentView.findViewById(R.id.shader_view);
        colorWidth = shader.getColorWidth();
        setShaderView(shader);

        HnShadowLayout shadowLayout = contentView.findViewById(R.id.shadow_layout);
        // Used in both the ACTION_DOWN center math and the hit test.
        shadowHeight = (int)shadowLayout.getShadowElevation();
        shadowLayout.setCornerRadius(context.getResources().getDimensionPixelSize(
            R.dimen.Radius_128dp) / 2);
        shadowLayout.setShadowColor(R.color.color_picker_shadow_color);
        shadowLayout.setShadowOffsetY(context.getResources().getDimensionPixelSize(R.dimen.line_width));
        doColorPicker(contentView, shader);

        // These are copies, so the clamping below edits only this show's positions and not the
        // saved arrays.
        offset = getOffsetLocation() != null ? new int[] {getOffsetLocation()[0], getOffsetLocation()[1]} : null;
        int[] colorOffset = getColorLocation() != null ? new int[] {getColorLocation()[0], getColorLocation()[1]}
            : null;

        mColorPicker.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        View popView;
        // With an Activity, its decor view anchors the popup and its lifecycle closes the picker.
        // Otherwise the content view has no parent yet, so getRootView returns the content view
        // itself.
        if (mContext instanceof Activity) {
            ((Activity) mContext).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            popView = ((Activity) mContext).getWindow().getDecorView();
        } else {
            popView = contentView.getRootView();
        }

        PaletteCommonUtils.setHandler(startColorPickerHandler);
        registerScreenOffReceiver();

        // 屏幕尺寸
        int[] screenSize = getSize();
        if (null != offset && null != colorOffset) { // 如果有保存过偏移量和取色框的位置则不需重新设置
            // After a rotation, the sample point is rebuilt from the offset relative to center.
            // Example: screen (1080,2340) and offset (200,-300) give a sample point of (740,870).
            if (null != screenSize && getScreenOrientation(context) != getOldScreenOrientation()) {
                colorOffset[0] = screenSize[0] / 2 + offset[0];
                colorOffset[1] = screenSize[1] / 2 + offset[1];
                // 拖动框在屏幕外时，将其限制在屏幕边缘
                if (screenSize[0] / 2 < Math.abs(offset[0]) && screenSize[1] / 2 >= Math.abs(offset[1])) {
                    offset[0] = offset[0] > 0 ? screenSize[0] / 2 : -screenSize[0] / 2;
                    colorOffset[1] = screenSize[1] / 2 + offset[1];
                    colorOffset[0] = offset[0] > 0 ? screenSize[0] - 1 : 1;
                } else if (screenSize[1] / 2 < Math.abs(offset[1]) && screenSize[0] / 2 >= Math.abs(offset[0])) {
                    if (offset[1] > 0) {
                        offset[1] = (screenSize[1] - getStatusBarHeight(context)) / 2;
                    } else {
                        offset[1] = -(screenSize[1] + getStatusBarHeight(context)) / 2;
                    }
                    colorOffset[0] = screenSize[0] / 2 + offset[0];
                    colorOffset[1] = offset[1] > 0 ? screenSize[1] - 1 : 1;
                }
            }
            offsetX = offset[0];
            offsetY = offset[1];
            getColorLocationX = colorOffset[0];
            getColorLocationY = colorOffset[1];
            shader.refreshMatrix(colorOffset[0], colorOffset[1]);
            mColorPicker.showAtLocation(popView, Gravity.CENTER, offset[0], offset[1]);
        } else {
            offsetX = 0;
            offsetY = 0;
            getColorLocationX = screenSize[0] / 2;
            getColorLocationY = screenSize[1] / 2;
            shader.refreshMatrix(screenSize[0] / 2, screenSize[1] / 2);
            mColorPicker.showAtLocation(popView, Gravity.CENTER, 0, 0);
        }
        // Seeds the shader with the center color from the capture that started this show.
        shader.refreshColor(sCenterColor);
    }

    /**
     * 进行截图
     * @param callBack 操作
     */
    public static void startScreenShot(ShotCallBack callBack) {
        // Binding is asynchronous: the callback runs only after the service connects and answers
        // with what 0.
        shotCallBack = callBack;
        bindSerVice(mContext);
    }

    /**
     * <br> 取消绑定截屏服务
     *
     * @param context context
     */
    public static void unbindSerVice(Context context) {
        if (serviceConnection != null) {
            try {
                // Unbinding a connection that is not bound throws IllegalArgumentException, which
                // is logged and ignored. The stored connection is kept either way.
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException: Service not registered");
            }
        }
    }

    private static void unregisterFoldDisplayMode(HwFoldScreenManagerEx.FoldDisplayModeListener listener) {
        HwFoldScreenManagerEx.unregisterFoldDisplayMode(listener);
    }

    /**
     * Receives the service's replies on the looper of the thread that loads this class. what 0
     * carries a full capture, what 1 carries refreshed colors, and what 2 reports that the capture
     * failed.
     */
    private static Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "msg.what = " + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A capture reply must contain both "colors" and "size"; after storing them,
                    // the shot callback opens the popup.
                    Bundle data = msg.getData();
                    colors = data.getIntArray("colors");
                    size = data.getIntArray("size");
                    sRect.top = 0;
                    sRect.left = 0;
                    sRect.right = size[0];
                    sRect.bottom = size[1];
                    sCenterColor = colors[40];
                    shotCallBack.onShot();
                    break;
                case 1:
                    // Refreshed colors redraw the shader that is already shown, without moving the
                    // popup.
                    colors = msg.getData().getIntArray("colors");
                    sCenterColor = colors[40];
                    mShaderView.updateDrawable();
                    break;
                case 2:
                    Log.i(TAG, "fail to screen shot bitmap");
                    if (mContext != null) {
                        Toast.makeText(mContext, R.string.not_excerpt_pick_color, Toast.LENGTH_SHORT).show();
                        // A showing picker unbinds when it is dismissed, so the service is unbound
                        // here only when no popup is up.
                        if (!isColorPickerShowing()) {
                            unbindSerVice(mContext);
                        }
                    }
                    break;
            }
        }
    });

    /**
     * Run once the capture data is stored, so its implementation can read colors and size.
     */
    public interface ShotCallBack {
        /**
         * 截图回调
         */
        void onShot();
    }

    /**
     * Closes the picker on the UI thread when its reason matches the window-mode key. It does
     * nothing when mContext is not an Activity.
     */
    private static class ActivityNotifier extends IHwActivityNotifierEx {
        private final String reason;

        public ActivityNotifier(String reason) {
            this.reason = reason;
        }

        @Override
        public void call(Bundle bundle) {
            super.call(bundle);
            if (reason.equals(ACTIVITY_NOTIFIER_WINDOW_MODE_CHANGE)) {
                Log.i(TAG, "ACTIVITY_NOTIFIER_WINDOW_MODE_CHANGE");
                if (mContext != null && (mContext instanceof Activity)) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaletteCommonUtils.endColorPicker();
                        }
                    });
                }
            }
        }
    }

    /**
     * Any fold display mode change closes the picker on the UI thread, but only when mContext is
     * an Activity.
     */
    private static HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener = new HwFoldScreenManagerEx.FoldDisplayModeListener() {
        @Override
        public void onScreenDisplayModeChange(int mode) {
            if (mContext != null && (mContext instanceof Activity)) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaletteCommonUtils.endColorPicker();
                    }
                });
            }
        }
    };
}
