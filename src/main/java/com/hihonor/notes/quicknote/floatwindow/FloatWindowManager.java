package com.hihonor.notes.quicknote.floatwindow;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.ui.BaseQuickNoteActivity;
import com.hihonor.baselib.util.AnimationHelper;
import com.hihonor.baselib.utils.CommonUtils2;

import java.lang.ref.WeakReference;

import logging2.NotePadLog;

/**
 * 快速记事本悬浮窗管理类: the side bar shown over other apps; a sideways swipe on it opens the
 * quick note, a vertical drag moves it, and it fades (or hides) a while after the last touch.
 */
public class FloatWindowManager implements View.OnTouchListener {
    private static final String TAG = "FloatWindowManager";

    /**
     * tan(60°): a drag steeper than this moves the bar, a flatter one opens the quick note.
     */
    private static final double MAX_SLIDE_TAN = Math.tan(Math.PI / 3);

    private static final int MSG_SLEEP = 0;

    private static final long SLEEP_DELAY = 5000L;

    private static final String KEY_Y_LAND = "saved_float_window_y_position_land";

    private static final String KEY_Y_PORTRAIT = "saved_float_window_y_position_vertical";

    private static final String ACTION_QUICK_NOTE_START = "com.hihonor.notes.quicknote.start";

    private static final String ACTION_QUICK_NOTE_STOP = "com.hihonor.notes.quicknote.stop";

    private static final String ACTION_DESKTOP_MODE = "com.android.server.pc.action.desktop_mode";

    public enum FloatWindowState {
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

    private static FloatWindowManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final FloatHandler mHandler = new FloatHandler(this);
    private WindowManager mWindowManager;
    private View mFloatView;
    private ImageView mFloatImageView;
    private WindowManager.LayoutParams mLayoutParams;
    private Vibrator mVibrator;
    private Point mDownPoint;
    private int mDirection = -1;
    private int mSavedY;
    private int mDefaultY;
    private boolean mIsShowing;
    private boolean mIsRightSide;
    private boolean mIsReceiverRegistered;

    /**
     * 快速记事本启动、停止广播: start shows the bar again, stop removes it.
     */
    private final BroadcastReceiver mQuickNoteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (ACTION_QUICK_NOTE_START.equals(action)) {
                showFloatWindow(mContext, false);
            } else if (ACTION_QUICK_NOTE_STOP.equals(action)) {
                removeFloatWindow();
            }
        }
    };

    /**
     * PC (desktop) mode changes: the bar is laid out again for the new screen.
     */
    private final BroadcastReceiver mPcModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recreateFloatWindow(false);
        }
    };

    private FloatWindowManager(Context context) {
        mContext = context;
        mPreferences = QuickNoteUtils.getQuickNoteSp(context);
        mIsRightSide = !QuickNoteUtils.isEntrancePositionOne(context);
    }

    /**
     * 类单例化，获取实例
     */
    public static FloatWindowManager getInstance(Context context) {
        synchronized (FloatWindowManager.class) {
            if (sInstance == null) {
                sInstance = new FloatWindowManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private boolean isLandscape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int getStatusBarHeight() {
        int resId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? mContext.getResources().getDimensionPixelSize(resId) : 0;
    }

    private int readSavedY() {
        return mPreferences == null ? mDefaultY : mPreferences.getInt(isLandscape() ? KEY_Y_LAND : KEY_Y_PORTRAIT, mDefaultY);
    }

    /**
     * 初始化 View: a bar with the bar's icon, built in code.
     */
    private void initView() {
        if (mFloatView != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(mIsRightSide ? Gravity.END : Gravity.START);
        mFloatImageView = new ImageView(mContext);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(0xFF4A90E2);
        bar.setCornerRadius(CommonUtils2.dpToPx(mContext, 4));
        mFloatImageView.setImageDrawable(bar);
        mFloatImageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        layout.addView(mFloatImageView, new LinearLayout.LayoutParams(
                CommonUtils2.dpToPx(mContext, AnimationHelper.getSleepSize()), LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOnTouchListener(this);
        mFloatView = layout;
    }

    /**
     * 初始化 LayoutParams: the bar's size, side and the height saved for the orientation.
     */
    public void initLayoutParams() {
        WindowManager wm = getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        if (mLayoutParams == null) {
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParams.gravity = Gravity.START | Gravity.TOP;
            mLayoutParams.width = CommonUtils2.dpToPx(mContext, 20);
            mLayoutParams.height = CommonUtils2.dpToPx(mContext, 140);
            mDefaultY = (screenHeight >> 2) - mLayoutParams.height;
        }
        // On the right side x is the full width; the window manager keeps the bar on screen.
        mLayoutParams.x = mIsRightSide ? screenWidth : 0;
        mSavedY = readSavedY();
        mLayoutParams.y = mSavedY;
    }

    /**
     * 判断悬浮窗是否显示
     */
    public boolean isFloatWindowShowing() {
        return mFloatView != null && mIsShowing;
    }

    /*
     * 显示悬浮窗
     */
    public void showFloatWindow(Context context, boolean firstShow) {
        if (context == null || mIsShowing) {
            return;
        }
        if (!Settings.canDrawOverlays(context) || QuickNoteUtils.isHideFloatWindow(context)) {
            NotePadLog.info(TAG, "showFloatWindow: no overlay permission or the entrance is hidden");
            return;
        }
        if (BaseQuickNoteActivity.class.getName().equals(QuickNoteUtils.getCurrentActivityName())) {
            // 快速记事本界面已在前台时不显示悬浮窗
            return;
        }
        initView();
        initLayoutParams();
        mFloatView.setVisibility(View.VISIBLE);
        try {
            getWindowManager().addView(mFloatView, mLayoutParams);
            mIsShowing = true;
            scheduleHide(true);
            registerReceivers();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            NotePadLog.error(TAG, "showFloatWindow: addView " + e.getClass().getSimpleName());
        }
    }

    /**
     * 移除系统悬浮窗
     */
    public void removeFloatWindow() {
        if (!mIsShowing || mFloatView == null) {
            return;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        mHandler.removeMessages(MSG_SLEEP);
        try {
            getWindowManager().removeView(mFloatView);
            mFloatView = null;
            mFloatImageView = null;
            mIsShowing = false;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "removeFloatWindow: removeView");
        }
    }

    /**
     * The bar is laid out anew (orientation, side or screen changed); it is shown again only if
     * it was showing, unless asked to show it anyway.
     */
    public void recreateFloatWindow(boolean showIfHidden) {
        boolean wasShowing = mIsShowing;
        removeFloatWindow();
        mFloatView = null;
        if (wasShowing || showIfHidden) {
            showFloatWindow(mContext, false);
        }
    }

    public void setRightSide(boolean isRightSide) {
        mIsRightSide = isRightSide;
        recreateFloatWindow(false);
    }

    /**
     * 延时设置系统悬浮窗的透明度
     */
    public void scheduleHide(boolean isDelay) {
        mHandler.removeMessages(MSG_SLEEP);
        if (isDelay) {
            mHandler.sendEmptyMessageDelayed(MSG_SLEEP, SLEEP_DELAY);
        } else {
            mHandler.sendEmptyMessage(MSG_SLEEP);
        }
    }

    private void registerReceivers() {
        if (mIsReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QUICK_NOTE_START);
        filter.addAction(ACTION_QUICK_NOTE_STOP);
        mContext.registerReceiver(mQuickNoteReceiver, filter);
        mContext.registerReceiver(mPcModeReceiver, new IntentFilter(ACTION_DESKTOP_MODE));
        mIsReceiverRegistered = true;
    }

    public void unregisterQuickNoteReceiver() {
        try {
            mContext.unregisterReceiver(mQuickNoteReceiver);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unregisterQuickNoteReceiver: not registered");
        }
        mIsReceiverRegistered = false;
    }

    public void unregisterPcModeReceiver() {
        try {
            mContext.unregisterReceiver(mPcModeReceiver);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unregisterPcModeReceiver: not registered");
        }
        mIsReceiverRegistered = false;
    }

    private void updateFloatViewState(FloatWindowState state, boolean isNeedAnimation) {
        if (mFloatImageView == null) {
            return;
        }
        if (state == FloatWindowState.FLAG_STATE_HIDE) {
            mFloatImageView.setImageAlpha(0);
        } else {
            AnimationHelper.playFloatWindowAnim(mFloatImageView, state, isNeedAnimation);
        }
    }

    /**
     * A drag that moved more than 25 px is vertical (1) when steeper than 60°, else sideways (0).
     */
    private void countDirection(MotionEvent event) {
        if (mDownPoint == null) {
            mDownPoint = new Point((int) event.getX(), (int) event.getY());
        }
        float dx = Math.max(Math.abs(event.getX() - mDownPoint.x), 0.1f);
        float dy = Math.max(Math.abs(event.getY() - mDownPoint.y), 0.1f);
        if (dx > 25.0f || dy > 25.0f) {
            mDirection = dy / dx > MAX_SLIDE_TAN ? 1 : 0;
        }
    }

    private void updateViewPosition(MotionEvent event) {
        if (mFloatView == null || mLayoutParams == null || mDownPoint == null) {
            return;
        }
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int allowTop = screenHeight - CommonUtils2.dpToPx(mContext, 228) - getStatusBarHeight();
        mLayoutParams.y = Math.min((int) (event.getRawY() - getStatusBarHeight() - mDownPoint.y), allowTop);
        getWindowManager().updateViewLayout(mFloatView, mLayoutParams);
        mSavedY = mLayoutParams.y;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mVibrator == null) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
                QuickNoteUtils.vibrate("haptic.allscreen.upglide_multitask", mVibrator, 35);
                mDirection = -1;
                mHandler.removeMessages(MSG_SLEEP);
                mDownPoint = new Point((int) event.getX(), (int) event.getY());
                updateFloatViewState(FloatWindowState.FLAG_STATE_MOVE, true);
                break;
            case MotionEvent.ACTION_MOVE:
                countDirection(event);
                if (mDirection == 1) {
                    updateViewPosition(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean isStartQuickNote = mDirection == 0;
                if (isStartQuickNote) {
                    try {
                        Intent intent = new Intent(mContext, BaseQuickNoteActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException | IllegalArgumentException e) {
                        NotePadLog.error(TAG, "start quick note error");
                    }
                }
                if (mPreferences != null) {
                    mPreferences.edit().putInt(isLandscape() ? KEY_Y_LAND : KEY_Y_PORTRAIT, mSavedY).apply();
                }
                updateFloatViewState(isStartQuickNote ? FloatWindowState.FLAG_STATE_HIDE
                        : FloatWindowState.FLAG_STATE_ACTIVE, !isStartQuickNote);
                scheduleHide(true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Message 0 fades the bar to sleep, or hides it when the user chose to hide the entrance.
     */
    private static class FloatHandler extends Handler {
        private final WeakReference<FloatWindowManager> mManagerRef;

        FloatHandler(FloatWindowManager manager) {
            super(Looper.getMainLooper());
            mManagerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatWindowManager manager = mManagerRef.get();
            if (manager == null || msg.what != MSG_SLEEP) {
                return;
            }
            manager.updateFloatViewState(QuickNoteUtils.isHideFloatWindow(manager.mContext)
                    ? FloatWindowState.FLAG_STATE_HIDE : FloatWindowState.FLAG_STATE_SLEEP, true);
        }
    }
}
