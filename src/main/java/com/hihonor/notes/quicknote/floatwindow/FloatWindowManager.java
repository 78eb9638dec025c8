/*
 * Runs the quick-note side bar, a small overlay window pinned to the left or right screen edge
 * that opens the quick-note activity on a sideways swipe and can be dragged up and down.
 * getInstance builds one manager on the application context, and showFloatWindow checks permission
 * and settings, inflates the layout, sizes the window in initLayoutParams and adds it through
 * WindowManager. onTouch sorts each gesture with countDirection: vertical drags move the window
 * through updateViewPosition, while a sideways swipe starts the activity on release.
 * updateFloatViewState and the handler message 0 move the bar icon between active, move, sleep and
 * hidden looks, and the saved height is kept per orientation in the "quick_note" preferences.
 * Receivers for start/stop and desktop-mode broadcasts are registered only after the window is
 * added, and they show, remove or rebuild it.
 */
package com.hihonor.notes.quicknote.floatwindow;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.baselib.ui.BaseQuickNoteActivity;
import com.hihonor.baselib.util.AnimationUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.SettingsActivity;

import java.lang.ref.WeakReference;

import logging2.NotePadLog;

/**
 * 快速记事本悬浮窗管理类
 */
public class FloatWindowManager implements View.OnTouchListener {

    private static final String TAG = "FloatWindowManager";

    // 侧边栏滑动角度tangle值
    private static final double MAX_SLIDE_TAN = Math.tan(1.0471975511965976);

    /**
     * MOVE takes the move-state width and ACTIVE and SLEEP take the sleep-state width. SLEEP dims
     * the icon to alpha 76 of 255, and HIDE sets the alpha to 0 and leaves the width as it is.
     */
    public enum FloatState {
        /**
         * 常驻状态
         */
        FLAG_STATE_ACTIVE,

        /**
         * 移动状态
         */
        FLAG_STATE_MOVE,

        /**
         * 休眠状态
         */
        FLAG_STATE_SLEEP,

        /**
         * 隐藏状态
         */
        FLAG_STATE_HIDE
    }

    private static final String SERVICE_NAME = Context.WINDOW_SERVICE;

    /**
     * Guarded by the class lock in getInstance. Because it holds the application context, one
     * manager serves every caller for the life of the process.
     */
    private static FloatWindowManager sInstance;

    /**
     * 悬浮窗保存的纵坐标值
     */
    private int savedY;

    /**
     * 默认侧边栏位置纵坐标
     */
    private int defaultY;

    /**
     * Always the application context, because getInstance passes context.getApplicationContext(),
     * so no activity is held by the singleton.
     */
    private final Context mContext;

    /**
     * Filled lazily by getWindowManager. updateViewPosition reads this field directly, so it stays
     * null there until some other path has called getWindowManager.
     */
    private WindowManager windowManager;
    /**
     * Set to null after a successful removeView and in recreateFloatWindow, so that showViewInit
     * inflates a fresh layout for the current side.
     */
    View floatView;
    private LinearLayout quickImageLayout;
    private ImageView floatImageView;
    private LinearLayout tipsLayout;
    private TextView tipsContent;
    private ImageView triangleImage;
    /**
     * Created once by initLayoutParams and then mutated in place by updateViewSize,
     * updateViewPosition and the tips sizing in showFloatWindow. The same object is handed to
     * addView and updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * -1 means the gesture is still undecided, 1 means a vertical drag, and 0 means a sideways
     * swipe that opens the quick note on release.
     */
    private int mDirection =  -1;
    private Vibrator vibrator;
    private boolean isShowing = false;
    /**
     * View-local touch point of ACTION_DOWN. countDirection measures the travel from it, and
     * updateViewPosition subtracts its y so the bar keeps the same offset under the finger.
     */
    private Point mDownPoint;
    /**
     * Only one icon animation runs at a time. Each updateFloatViewState call cancels the one held
     * here before starting another.
     */
    private AnimatorSet floatAnimatorSet;

    private boolean isRightSide = false;
    /**
     * When true, showFloatWindow takes its final else branch and adds no window.
     */
    boolean showDisabled = false;
    private SharedPreferences preferences;

    /**
     * Refreshed from the display in initLayoutParams and on each drag. It stays 0 until a height
     * has been read, and updateViewPosition then does nothing.
     */
    private int screenHeight = 0;

    /**
     * The side comes from QuickNoteUtils only here and in setRightSide, and it decides which
     * layout showViewInit inflates.
     */
    private FloatWindowManager(Context context) {
        mContext = context;
        isRightSide = QuickNoteUtils.isEntrancePositionOne(mContext);
        preferences = mContext.getSharedPreferences("quick_note", Context.MODE_PRIVATE);
        showViewInit(context);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        return CommonUtils2.getStatusBarHeight(mContext);
    }

    /**
     * Caches the service on first use, so later calls ignore the context argument.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(SERVICE_NAME);
        }
        return windowManager;
    }

    /**
     * Hide tips view
     */
    final void hideTipsView() {
        NotePadLog.i(TAG, "Close tips view.");
        boolean isShown = (tipsLayout != null) && (tipsLayout.getVisibility() == View.VISIBLE);
        // The bar is made fully transparent, the window is shrunk back to bar size, and
        // HideTipsTask restores alpha 500 ms later, so the bar stays invisible while the smaller
        // window is relaid out.
        if ((isShown) && (mContext != null) && (floatView != null)) {
            floatView.setAlpha(0);
            tipsLayout.setVisibility(View.GONE);
            updateViewSize();
            getWindowManager(mContext).updateViewLayout(floatView, layoutParams);
            floatView.postDelayed(new HideTipsTask(this), 500);
        }
    }

    /**
     * 注册PC模式广播接收器
     */
    private void registerPcReceiver() {
        NotePadLog.i(TAG, "RegisterInPcReceiver.");
        if (mContext == null) {
            return;
        }
        // Delivery is limited to senders holding the given permission, as with any
        // registerReceiver call that passes a broadcastPermission.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.server.pc.action.desktop_mode");
        mContext.registerReceiver(pcReceiver, filter, "com.hihonor.permission.VASSIST_DESKTOP", null);
    }

    /*
     * 接收快速记事本启动、停止广播
     */
    private BroadcastReceiver usbReceiver = new UsbReceiver(this);
    /**
     * Field initializers run before the constructor body, so both receivers and mHandler already
     * exist when the constructor calls showViewInit.
     */
    private BroadcastReceiver pcReceiver = new PcReceiver(this);

    /**
     * 注册快速记事本启动、停止广播接收器
     */
    private void registerUsbReceiver() {
        NotePadLog.i(TAG, "RegisterUSBReceiver.");
        // Start shows the bar again and stop removes it; see UsbReceiver. Only senders holding the
        // notepad update permission are delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.notes.quicknote.start");
        filter.addAction("com.hihonor.notes.quicknote.stop");
        mContext.registerReceiver(usbReceiver, filter,
            "com.hihonor.notepad.PERMISSION_UPDATE_FLOATWINDOW", null);
    }

    /**
     * Sets the window to bar-only size, 24 x 112 dp on curved screens and 20 x 140 dp otherwise.
     * This drops any width and height that showFloatWindow added for the tips.
     */
    private void updateViewSize() {
        if (CurvedScreenUtils.isCurvedScreen()) {
            layoutParams.width =  CommonUtils2.dpToPx(mContext, 24.0f);
            layoutParams.height = CommonUtils2.dpToPx(mContext, 112.0f);
        } else {
            layoutParams.width = CommonUtils2.dpToPx(mContext, 20.0f);
            layoutParams.height = CommonUtils2.dpToPx(mContext, 140.0f);
        }
    }

    /**
     * Sorts the gesture once the finger has moved more than 25 px on either axis from mDownPoint.
     * Later moves can still switch the result between 0 and 1.
     */
    private void countDirection(MotionEvent event) {
        // mDownPoint为空时以当前位置为起点
        if (mDownPoint == null) {
            mDownPoint = new Point((int) event.getX(), (int) event.getY());
        }

        float mDifferenceX = Math.abs(event.getX() - mDownPoint.x);
        float mDifferenceY = Math.abs(event.getY() - mDownPoint.y);
        if (mDifferenceY > 25.0f || mDifferenceX > 25.0f) {
            // Both differences are floored at 0.1 so the ratio below never divides by zero. A pure
            // vertical move of 30 px gives 30 / 0.1 = 300 and counts as vertical.
            if (Math.abs(mDifferenceX) < 0.1f || Float.isNaN(mDifferenceX)) {
                mDifferenceX = 0.1f;
            }
            if (Math.abs(mDifferenceY) < 0.1f || Float.isNaN(mDifferenceY)) {
                mDifferenceY = 0.1f;
            }

            // MAX_SLIDE_TAN is about 1.73. For example, dx = 10 and dy = 30 gives 3.0, a vertical
            // drag (1), while dx = 30 and dy = 10 gives 0.33, a swipe (0).
            double slideTan = mDifferenceY / mDifferenceX;
            // 此番判断可忽略计算差值时带来的误差
            if (slideTan > MAX_SLIDE_TAN) {
                mDirection = 1;
            } else {
                // The report is sent only when the direction changes into 0, not on every move
                // event that stays sideways.
                if (mDirection != 0) {
                    NotePadReporter.reportSuFloatWindowLeft(mContext);
                }
                mDirection = 0;
            }
        }
    }

    /**
     * 类单例化，获取实例
     * @return 获取实例
     */
    public static FloatWindowManager getInstance(Context context) {
        NotePadLog.i(TAG, "Get FloatWindowManager instance.");
        // Locking on the class makes concurrent first calls create a single instance. Only the
        // first caller's context is used, reduced to its application context.
        synchronized (FloatWindowManager.class) {
            if (sInstance == null) {
                sInstance = new FloatWindowManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * 初始化 View
     */
    private void showViewInit(Context context) {
        if (context == null) {
            return;
        }
        // The view is inflated only when none exists, so callers that need the other side's layout
        // must first set floatView to null.
        if (floatView == null) {
            NotePadLog.i(TAG, "Show FloatWindow mFloatWindow is null.");
            if (isRightSide) {
                floatView = LayoutInflater.from(context).
                    inflate(R.layout.float_window_small_right, null);
            } else {
                floatView = LayoutInflater.from(context).
                    inflate(R.layout.float_window_small_left, null);
            }
        }
        // The touch area gets 112 dp height on curved screens and 140 dp otherwise, matching the
        // window height set in initLayoutParams and updateViewSize.
        quickImageLayout = floatView.findViewById(R.id.layout_quick_image);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) quickImageLayout.getLayoutParams();
        if (CurvedScreenUtils.isCurvedScreen()) {
            param.height =  CommonUtils2.dpToPx(mContext, 112.0f);
        } else {
            param.height = CommonUtils2.dpToPx(mContext, 140.0f);
        }
        quickImageLayout.setLayoutParams(param);

        tipsLayout = floatView.findViewById(R.id.layout_tips);
        tipsContent = floatView.findViewById(R.id.tv_tips_content);
        triangleImage =  floatView.findViewById(R.id.img_triangle);

        floatImageView = floatView.findViewById(R.id.float_window_imageview);
    }

    /**
     * 更新view的位置
     */
    private void updateViewPosition(MotionEvent event) {
        if (mContext == null) {
            return;
        }
        if (floatView != null && layoutParams != null) {
            if (windowManager != null) {
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
            // A 0 height means neither the window manager nor initLayoutParams has supplied a
            // display height yet.
            if (screenHeight == 0) {
                return;
            }
            // 悬浮窗距屏幕的位置，相对于左上角为原点
            if (CurvedScreenUtils.isCurvedScreen()) {
                // On curved screens y is held between allowBottom and allowTop. For example, a
                // 2000 px screen gives allowBottom 870 and allowTop 1600.
                int allowTop = (int) (screenHeight * 0.8f);
                int allowBottom = (int) (screenHeight * 0.435);
                // The y value is the window's top edge. For example, rawY 900, status bar 80 and a
                // down point 40 px into the view give y = 780.
                layoutParams.y = (int) (event.getRawY() - getStatusBarHeight() - mDownPoint.y);
                if (layoutParams.y < allowTop && layoutParams.y > allowBottom) {
                    if (windowManager != null) {
                        windowManager.updateViewLayout(floatView, layoutParams);
                    }
                } else {
                    // Out of range, only the stored y is clamped and updateViewLayout is not
                    // called, so the window stays where the last in-range move put it.
                    if (layoutParams.y >= allowTop) {
                        layoutParams.y = allowTop;
                    } else {
                        layoutParams.y = allowBottom;
                    }
                }
            } else {
                // Non-curved screens have only this upper limit, which is the height minus 228 dp
                // minus the status bar. Smaller values, negative ones included, are applied.
                int allowTop = screenHeight - CommonUtils2.dpToPx(mContext, 228.0f) - getStatusBarHeight();
                layoutParams.y = (int) (event.getRawY() - getStatusBarHeight() - mDownPoint.y);
                if (layoutParams.y < allowTop) {
                    if (windowManager != null) {
                        windowManager.updateViewLayout(floatView, layoutParams);
                    }
                } else {
                    layoutParams.y = allowTop;
                }
            }
            // onTouch persists this value on release under the key for the current orientation.
            savedY = layoutParams.y;
        }
    }

    /**
     * 初始化 LayoutParams 根据屏幕宽度设置 悬浮窗（小白板）的初始位置
     */
    public void initLayoutParams() {
        // Must run before addView, since showFloatWindow reads layoutParams width and height when
        // sizing the tips.
        WindowManager wm = getWindowManager(mContext);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            // 设置悬浮窗 Type
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // 设置背景半透明
            layoutParams.format = PixelFormat.RGBA_8888;
            // 设置悬浮窗不获取焦点、不拦截窗口外触摸并在锁屏上显示
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // 设置起始位置为左上角
            layoutParams.gravity =  Gravity.START | Gravity.TOP;
            // 设置悬浮窗（小白板）的初始宽高
            layoutParams.width = CommonUtils2.dpToPx(mContext, 20.0f);
            if (CurvedScreenUtils.isCurvedScreen()) {
                layoutParams.height =  CommonUtils2.dpToPx(mContext, 112.0f);
            } else {
                layoutParams.height = CommonUtils2.dpToPx(mContext, 140.0f);
            }
            // With START | TOP gravity, x is an offset from the left edge, so the right side uses
            // the full screen width and the left side uses 0.
            layoutParams.x =  isRightSide ? screenWidth : 0;
            if (CurvedScreenUtils.isCurvedScreen()) {
                defaultY = (int) (screenHeight * 0.7f);
            } else {
                // Non-curved default is a quarter of the screen height minus the bar height. For
                // example, 2400 px and a 420 px bar give 600 - 420 = 180.
                defaultY = (screenHeight >> 2) - layoutParams.height;
            }
            // The saved height is looked up by orientation, so portrait and landscape each keep
            // their own position and fall back to defaultY.
            savedY = preferences.getInt(
                CommonUtils2.isLandscapeOrientation(mContext) ? "saved_float_window_y_position_land"
                    : "saved_float_window_y_position_vertical", defaultY);
            layoutParams.y = savedY;
        } else {
            // 适配窗口挤压
            layoutParams.x =  isRightSide ? screenWidth : 0;
            // On later calls the existing params are reused, and x and y are recomputed for the
            // current width and orientation. defaultY keeps its value from the first call.
            savedY = preferences.getInt(
                CommonUtils2.isLandscapeOrientation(mContext) ? "saved_float_window_y_position_land"
                    : "saved_float_window_y_position_vertical", defaultY);
            layoutParams.y = savedY;
        }
        // In RTL layouts START resolves to the right edge, so the right-side bar keeps only TOP
        // and the left-side bar keeps START | TOP.
        if (CommonUtils2.isRtlLayout()) {
            if (isRightSide) {
                layoutParams.gravity = Gravity.TOP;
            } else {
                layoutParams.gravity =  Gravity.START | Gravity.TOP;
            }
        }
        // 侧屏设备适配
        if (layoutParams != null && CurvedScreenUtils.isCurvedScreen()) {
            // Curved screens get the vendor layout extension, a 24 dp window width and a 14.5 dp
            // icon width in place of the 20 dp set above.
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            layoutParamsEx.setDisplaySideMode(1);
            layoutParams.width = CommonUtils2.dpToPx(mContext, 24.0f);
            if (floatImageView != null) {
                ViewGroup.LayoutParams params = floatImageView.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).width = CommonUtils2.dpToPx(mContext, 14.5f);
                    floatImageView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 判断 悬浮窗(小白板)是否显示
     *
     * @return 是否显示
     */
    public boolean isFloatWindowShowing() {
        // Returns isShowing unchanged; the double negation only feeds the log line.
        boolean isFloatWindowNotShow = !isShowing;
        NotePadLog.i(TAG, "mIsFloatWindowShowing = " + !isFloatWindowNotShow);
        return !isFloatWindowNotShow;
    }

    /**
     * 移除系统悬浮窗
     */
    public void removeFloatWindow() {
        // Returns at once when nothing was added, so repeated calls are harmless.
        if (!isShowing) {
            return;
        }
        // The vibrator is dropped here and fetched again on the next ACTION_DOWN.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        NotePadLog.i(TAG, "remove FloatWindow.");
        if (floatView != null) {
            floatView.setVisibility(View.INVISIBLE);
            WindowManager windowManager = getWindowManager(mContext);
            // floatView and isShowing are reset only when removeView succeeds. After an
            // IllegalArgumentException the manager still counts as showing.
            try {
                windowManager.removeView(floatView);
                floatView = null;
                isShowing = false;
            } catch (IllegalArgumentException e) {
                NotePadLog.e(TAG, "removeFloatWindow: removeView");
            }
        }
    }

    void unregisterPcModeReceiver() {
        NotePadLog.i(TAG, "UnRegisterInPcReceiver.");
        if (mContext == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is logged here, so this is callable before any registration.
        try {
            mContext.unregisterReceiver(pcReceiver);
        } catch (IllegalArgumentException e) {
            NotePadLog.e(TAG, "UnRegisterInPcReceiver error");
        }
    }

    /**
     * Also called before every registration in showFloatWindow so the receiver is never registered
     * twice.
     */
    void unregisterQuickNoteReceiver() {
        try {
            mContext.unregisterReceiver(usbReceiver);
        } catch (RuntimeException e) {
            NotePadLog.e(TAG, "UnRegisterUSBReceiver error");
        }
    }

    /**
     * 刷新悬浮窗（小白板）
     * @param firstShow 是否首次显示
     */
    public void recreateFloatWindow(boolean firstShow) {
        // The view is removed, nulled so the layout for the current side is inflated again, and
        // re-added with the tips and params recomputed. If removal failed, isShowing is still true
        // and showFloatWindow returns at its isShowing check.
        removeFloatWindow();
        floatView = null;
        showViewInit(mContext);
        showFloatWindow(mContext, firstShow);
        NotePadReporter.reportShowFloatWindowPosition(mContext, isRightSide);
    }

    /**
     * The new side takes effect only through the rebuild, because the left and right layouts are
     * different inflated views.
     */
    public void setRightSide(boolean isRightSide) {
        this.isRightSide = isRightSide;
        recreateFloatWindow(false);
    }

    /**
     * 延时设置系统悬浮窗的透明度
     */
    public void scheduleHide(boolean isDelay) {
        // Only one pending message 0 exists at a time, so each call restarts the timer. It fires
        // after 5000 ms, or at once when isDelay is false.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        if (isDelay) {
            mHandler.sendEmptyMessageDelayed(0, 5000);
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs this
     * initializer, which is the thread that first calls getInstance.
     */
    private FloatHandler mHandler = new FloatHandler(this);

    /**
     * Holds only a weak reference, so queued messages do not keep a manager alive.
     */
    private static class FloatHandler extends Handler {
        private final WeakReference<FloatWindowManager> managerRef;

        FloatHandler(FloatWindowManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatWindowManager manager = managerRef.get();
            if (manager == null) {
                NotePadLog.i(TAG, "MyHandler handleMessage manager is null");
                return;
            }
            super.handleMessage(msg);
            // Message 0 is the idle timeout. It hides the icon fully when QuickNoteUtils says so,
            // and otherwise dims it to the sleep look.
            if (msg.what == 0) {
                if (manager.floatImageView != null) {
                    if (QuickNoteUtils.isHideFloatWindow(manager.floatImageView.getContext())) {
                        manager.updateFloatViewState(FloatState.FLAG_STATE_HIDE, manager.floatImageView, true);
                    } else {
                        manager.updateFloatViewState(FloatState.FLAG_STATE_SLEEP, manager.floatImageView, true);
                    }
                }
            }
        }
    }

    /**
     * Listens on quickImageLayout and returns true for every action, so the whole gesture,
     * including MOVE and UP, is delivered here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideTipsView();
                NotePadLog.i(TAG, "Vibrate for touch the side bar. ");
                if (vibrator == null) {
                    vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
                QuickNoteUtils.vibrate("haptic.allscreen.upglide_multitask", vibrator, 35);
                mDownPoint = null;
                mDirection = -1;
                // A touch cancels the pending idle timeout; release schedules a new one.
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                // The MOVE call two lines below cancels the ACTIVE animator set started here, so
                // the icon ends by animating toward the move width at full alpha.
                updateFloatViewState(FloatState.FLAG_STATE_ACTIVE, floatImageView, true);
                // mDownPoint is set only after the null reset above, so countDirection measures
                // from this down position.
                mDownPoint = new Point((int) event.getX(), (int) event.getY());
                updateFloatViewState(FloatState.FLAG_STATE_MOVE, floatImageView, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Sideways movement does not move the window; only a decided vertical drag does.
                countDirection(event); // 判断移动的方向
                if (mDirection == 1) {
                    updateViewPosition(event); // 更新悬浮窗（小白板）的位置
                } else {
                    NotePadLog.d(TAG, new StringBuilder().append("The move direction is:").append(mDirection).toString());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    NotePadLog.i(TAG, "Float window motion event cancel.");
                }
                // A gesture that never passed 25 px, or ended vertical, opens nothing and only
                // restores the active look.
                boolean isStartQuickNote = mDirection == 0;
                if (isStartQuickNote) {
                    try {
                        Intent intent = new Intent(mContext, BaseQuickNoteActivity.class);
                        // The NEW_TASK flag is required because mContext is an application
                        // context, not an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        NotePadLog.e(TAG, "Not found activity.");
                    } catch (IllegalArgumentException e) {
                        NotePadLog.e(TAG, "start quick note error");
                    }
                }
                // commit writes synchronously, so the saved height is stored before the next show
                // reads it.
                preferences.edit().putInt(CommonUtils2.isLandscapeOrientation(mContext)
                    ? "saved_float_window_y_position_land" : "saved_float_window_y_position_vertical", savedY)
                    .commit();
                // After a launch the icon is hidden at once without animation. Otherwise it
                // animates back to active, and five seconds later the timeout sleeps or hides it.
                updateFloatViewState(isStartQuickNote ? FloatState.FLAG_STATE_HIDE : FloatState.FLAG_STATE_ACTIVE,
                        floatImageView, !isStartQuickNote);
                scheduleHide(true);
                break;
            default:
                NotePadLog.i(TAG, new StringBuilder().append("onTouch event action:").append(event.getAction()).toString());
                break;
        }
        return true;
    }

    /*
     * 显示悬浮窗
     **/
    public void showFloatWindow(Context context, boolean firstShow) {
        // Checks run in order: context, overlay permission and product support, overlay
        // capability, already showing, entrance setting, then the display mode.
        if (context == null) {
            NotePadLog.i(TAG, "showFloatWindow but context is null");
            return;
        }
        NotePadLog.i(TAG, "Show FloatWindow.");
        boolean isAlertPermissionOk = PermissionUtils.hasPermission(mContext,
                Manifest.permission.SYSTEM_ALERT_WINDOW);
        NotePadLog.i(TAG, "isAlertPermissionOk " + isAlertPermissionOk);
        if (!isAlertPermissionOk || !SettingsActivity.isQuickNoteSupported(mContext)) {
            NotePadLog.d(TAG, "ShowFloatWindow closeQuickNoteSwitch, because permission deny or product never support.");
            // A missing permission or unsupported product also switches the feature off, both in
            // preferences and in the global setting.
            preferences.edit().putBoolean("quick_note_switch", false).commit();
            try {
                Settings.Global.putInt(mContext.getContentResolver(), "qucik_note_switch_state", 0);
            } catch (SecurityException e) {
                NotePadLog.e(TAG, "SecurityException");
            }
            return;
        }
        if (!Settings.canDrawOverlays(context)) {
            return;
        }
        if (isShowing) {
            return;
        }
        if (!QuickNoteUtils.isShowEntrance(context)) {
            return;
        }
        // A window is added only when all three flags below are false. isCarSettings is true in
        // landscape when the screen is not large and a fold is not expanded.
        boolean isPc = CommonUtils2.isLandscapeOrientation(context) && !CommonUtils2.isLargeScreen();
        boolean isCarSettings = isPc && !CommonUtils2.isFoldExpanded();
        boolean isDex = CommonUtils2.isExtendedDisplay(context);
        if (!isCarSettings && !isDex &&  !showDisabled) {
            String topActivity = QuickNoteUtils.getCurrentActivityName();
            // The bar is skipped while the quick-note activity is on top and the preference says
            // it is resumed.
            if (BaseQuickNoteActivity.class.getName().equals(topActivity)
                    && CommonUtils2.getBoolPref(mContext, "quick_note_activity_onResume", false)) {
                // 快速记事本界面已在前台时不显示悬浮窗
                return;
            }
            WindowManager wm = getWindowManager(context);
            // Views are found and params are built before any size or visibility is set, because
            // the steps below read layoutParams and tipsLayout.
            showViewInit(context);
            initLayoutParams();
             // 默认隐藏后再显示状态
            if (firstShow && QuickNoteUtils.isHideFloatWindow(context)) {
                // The icon starts invisible on a first show when the entrance is configured as
                // hidden.
                floatImageView.setImageAlpha(0);
            }
            floatView.setVisibility(View.VISIBLE);
            // Touches on the bar go to onTouch. The whole window gets TipsTouchListener only while
            // tips are shown.
            quickImageLayout.setOnTouchListener(this);
            NotePadLog.i(TAG, "Show tips view.");
            updateViewSize();
            boolean isTipsShowed = false;
            if (preferences != null) {
                isTipsShowed = preferences.getBoolean(
                    "quick_note_tips_show", false);
            }

            // The tips are shown only while the "quick_note_tips_show" flag is false, and that
            // flag is set true a few lines below.
            if (isTipsShowed) {
                tipsLayout.setVisibility(View.GONE);
            } else {
                tipsLayout.setVisibility(View.VISIBLE);
                floatView.setOnTouchListener(new TipsTouchListener(this));
                // The window width starts as the bar width, and the measured tips width is added
                // to it when sizing succeeds.
                int tempWidth = layoutParams.width;
                // 计算tips窗口的宽度
                if ((tipsContent != null) && (tipsLayout != null)) {
                    if ((preferences == null) || (!preferences.getBoolean(
                        "quick_note_tips_show", false))) {
                        if (mContext != null) {
                            int screenWidth = getWindowManager(mContext)
                                .getDefaultDisplay().getWidth();
                            tipsContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            int realTextViewWidth = tipsContent.getMeasuredWidth();
                            LinearLayout.LayoutParams tipLayoutParams
                                 = (LinearLayout.LayoutParams) tipsContent.getLayoutParams();
                            // The tip text is capped at two thirds of the screen width. For
                            // example, a 1080 px screen caps at 720, so a 900 px text is laid out
                            // 720 px wide and wraps.
                            int maxTipLineSize = screenWidth * 2 / 3;
                            if (realTextViewWidth > maxTipLineSize) {
                                tipLayoutParams.width = maxTipLineSize;
                            } else {
                                tipLayoutParams.width = realTextViewWidth;
                            }
                            tipsContent.setLayoutParams(tipLayoutParams);
                            tipsLayout.invalidate();
                            tipsLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            int realHeight = tipsLayout.getMeasuredHeight();
                            // If the tips are taller than the bar, the window grows to the tips
                            // height and the triangle is lifted by half the difference. For
                            // example, 500 against 420 gives a 40 px margin and a 500 px window.
                            if (realHeight > layoutParams.height) {
                                LinearLayout.LayoutParams layoutParamsTri
                                     = (LinearLayout.LayoutParams) triangleImage.getLayoutParams();
                                layoutParamsTri.bottomMargin = (realHeight - layoutParams.height) / 2;
                                triangleImage.setLayoutParams(layoutParamsTri);
                                layoutParams.height = realHeight;
                            } else {
                                // Otherwise the tips are stretched to the bar height so both fill
                                // the window.
                                LinearLayout.LayoutParams tipsLayoutParams
                                     = (LinearLayout.LayoutParams) tipsLayout.getLayoutParams();
                                tipsLayoutParams.height = layoutParams.height;
                                tipsLayout.setLayoutParams(tipsLayoutParams);
                            }
                            // This is the width from the measure above. It was taken before any
                            // height change made to the tips in the branches just above.
                            int newWidth = tipsLayout.getMeasuredWidth();
                            tempWidth = layoutParams.width + newWidth;
                        }
                    }

                }
                layoutParams.width = tempWidth;
                // The flag is written before the window is added, so the tips are offered at most
                // once even if addView fails.
                preferences.edit().putBoolean("quick_note_tips_show", true).commit();
                // After five seconds TipsHideTask calls hideTipsView, which shrinks the window
                // back to bar size.
                tipsLayout.postDelayed(new TipsHideTask(this), 5000);
            }
            try {
                // All of the state changes below happen only after a successful addView. On either
                // exception isShowing stays false, so a later call tries again.
                wm.addView(floatView, layoutParams);
                scheduleHide(true);
                isShowing = true;
                // Receivers are unregistered before they are registered, so repeated shows never
                // register the same receiver twice.
                unregisterQuickNoteReceiver();
                unregisterPcModeReceiver();
                registerUsbReceiver();
                registerPcReceiver();
            } catch (IllegalArgumentException e) {
                NotePadLog.e(TAG, "showFloatWindow: addView IllegalArgumentException");
            } catch (WindowManager.BadTokenException e) {
                NotePadLog.e(TAG, "showFloatWindow: addView BadTokenException");
            }
        } else {
            NotePadLog.i(TAG, "Show FloatWindow return .");
        }
    }

    /**
     * 更新悬浮图标的状态
     */
    private void updateFloatViewState(FloatState state, ImageView view, boolean isNeedAnimation) {
        // The view may be null when the handler fires before showViewInit has found the icon.
        if (view == null || state == null) {
            NotePadLog.w(TAG, "updateFloatViewState: mFloatImageView || floatState is null");
            return;
        }
        if (floatAnimatorSet != null) {
            floatAnimatorSet.cancel();
            floatAnimatorSet = null;
        }
        // HIDE only zeroes the alpha. The width keeps its last value, and any other state brings
        // the alpha back.
        if (state == FloatState.FLAG_STATE_HIDE) {
            view.setImageAlpha(0);
        } else {
            view.animate().cancel();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (isNeedAnimation) {
                final int targetIntSize;
                if (state == FloatState.FLAG_STATE_MOVE) {
                    targetIntSize = CommonUtils2.dpToPx(view.getContext(), AnimationUtils.getMoveStateSize());
                } else {
                    targetIntSize = CommonUtils2.dpToPx(view.getContext(), AnimationUtils.getSleepStateSize());
                }
                // Width is animated from the view's current measured width, so an interrupted
                // animation continues from wherever it stopped.
                ValueAnimator moveAnim = ValueAnimator.ofInt(view.getWidth(), targetIntSize);
                moveAnim.addUpdateListener(animation -> {
                    params.width = (int) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                });
                float sleepAlphaValue = 0.3f;
                // SLEEP alpha is 0.3 * 255 = 76.5, truncated to 76. MOVE and ACTIVE use full alpha
                // 255.
                int targetImageValue =  state == FloatState.FLAG_STATE_SLEEP ?
                    (int) (sleepAlphaValue * 255) : 255;
                // "imageAlpha" is driven through ImageView's setImageAlpha and getImageAlpha,
                // which take values from 0 to 255.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(
                        view, "imageAlpha", view.getImageAlpha(), targetImageValue);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimator, moveAnim);
                // Width and alpha change together over 100 ms on the platform fast_out_slow_in
                // curve.
                animatorSet.setDuration(100);
                animatorSet.setInterpolator(android.view.animation.AnimationUtils
                    .loadInterpolator(view.getContext(), android.R.interpolator.fast_out_slow_in));
                animatorSet.start();
                floatAnimatorSet = animatorSet;
            } else {
                // Without animation the same targets are applied directly, and requestLayout makes
                // the new width take effect.
                final int targetIntSize;
                if (state == FloatState.FLAG_STATE_MOVE) {
                    targetIntSize = CommonUtils2.dpToPx(view.getContext(), AnimationUtils.getMoveStateSize());
                } else {
                    targetIntSize = CommonUtils2.dpToPx(view.getContext(), AnimationUtils.getSleepStateSize());
                }
                params.width = targetIntSize;
                float sleepAlphaValue = 0.3f;
                int targetImageValue = state == FloatState.FLAG_STATE_SLEEP ?
                    (int) (sleepAlphaValue * 255) : 255;
                view.setImageAlpha(targetImageValue);
                view.requestLayout();
            }
        }
    }

    /**
     * 快速记事本启动、停止广播: start shows the side bar again, stop removes it.
     */
    private static class UsbReceiver extends BroadcastReceiver {
        private final WeakReference<FloatWindowManager> managerRef;

        UsbReceiver(FloatWindowManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        /**
         * Any other action, a null intent or a collected manager is ignored. start calls
         * showFloatWindow with firstShow false, so the hidden-entrance alpha rule is not applied.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            FloatWindowManager manager = managerRef.get();
            String action = intent == null ? null : intent.getAction();
            if (manager == null || action == null) {
                return;
            }
            if ("com.hihonor.notes.quicknote.start".equals(action)) {
                manager.showFloatWindow(manager.mContext, false);
            } else if ("com.hihonor.notes.quicknote.stop".equals(action)) {
                manager.removeFloatWindow();
            }
        }
    }

    /**
     * PC (desktop) mode changed: the side bar is laid out again for the new screen.
     */
    private static class PcReceiver extends BroadcastReceiver {
        private final WeakReference<FloatWindowManager> managerRef;

        PcReceiver(FloatWindowManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FloatWindowManager manager = managerRef.get();
            // Every desktop-mode broadcast rebuilds the window so initLayoutParams reads the
            // current display size.
            if (manager != null) {
                manager.recreateFloatWindow(false);
            }
        }
    }

    /**
     * Shows the side bar again once the window has shrunk back after the tips closed.
     */
    private static class HideTipsTask implements Runnable {
        private final WeakReference<FloatWindowManager> managerRef;

        HideTipsTask(FloatWindowManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            // Does nothing if the view was removed in the 500 ms since hideTipsView.
            FloatWindowManager manager = managerRef.get();
            if (manager != null && manager.floatView != null) {
                manager.floatView.setAlpha(1);
            }
        }
    }

    /**
     * Closes the tips a while after they were shown.
     */
    private static class TipsHideTask implements Runnable {
        private final WeakReference<FloatWindowManager> managerRef;

        TipsHideTask(FloatWindowManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            // hideTipsView itself does nothing if the tips were already closed by a touch.
            FloatWindowManager manager = managerRef.get();
            if (manager != null) {
                manager.hideTipsView();
            }
        }
    }

    /**
     * A touch on the tips closes them; the side bar's own listener takes touches on the bar.
     */
    private static class TipsTouchListener implements View.OnTouchListener {
        private final WeakReference<FloatWindowManager> managerRef;

        TipsTouchListener(FloatWindowManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FloatWindowManager manager = managerRef.get();
            if (manager != null) {
                manager.hideTipsView();
            }
            // Returning false leaves the event unconsumed, so the tips close without taking the
            // touch.
            return false;
        }
    }
}
