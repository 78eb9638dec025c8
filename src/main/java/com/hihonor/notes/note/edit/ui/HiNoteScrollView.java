package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.views.GraffitiController;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import logging2.NotePadLog;

/**
 * The scroll view of the note editor. It holds the page and, in handwriting mode (mode 3), the
 * handwriting layer above it: then one pointer draws and two pointers scroll, and in pen-only
 * mode a finger on the layer does not draw. Scrolling can be switched off while the layer is
 * being set up or a pop-up window shows over the page.
 */
public class HiNoteScrollView extends HwScrollView {
    private static final String TAG = "HiNoteScrollView";

    private static final int MODE_HANDWRITING = 3;

    private static final String KEY_ONLY_PEN = "onlyPen";

    private HandWritingLayout<GraffitiController> mHandWritingView;

    private HandWritingLayout<GraffitiController> mHandWritingSmoothView;

    private NoteWebViewManager mNoteWebViewManager;

    private OnScrollViewStatusChangeListener mStatusChangeListener;

    private TouchEventListener mTouchEventListener;

    private PopupWindow mMorePopupWindow;

    private int mMode;

    private boolean mIsAllowScroll = true;

    private boolean mIsTouchDisabled;

    private boolean mIsScrolling;

    private boolean mIsPopupWindowShowing;

    private boolean mIsSupportPen;

    private boolean mIsOnlyPen;

    /**
     * Told when the view starts scrolling or its pen state changes, so pop-ups over the page
     * can be closed.
     */
    public interface OnScrollViewStatusChangeListener {
        void onScrollViewStatusChange();
    }

    /**
     * Sees every touch of the view first; returning true consumes it.
     */
    public interface TouchEventListener {
        boolean dispatchTouchEvent(MotionEvent event);
    }

    /**
     * Tells the handwriting layer whether a touch falls on a video of the page, which then gets
     * the touch instead of the pen.
     */
    public interface TouchListener {
        boolean isTouchVideo(MotionEvent event);
    }

    /**
     * Called once a screenshot of the page has been taken.
     */
    public interface ShotCallBack {
        void onShot();
    }

    public HiNoteScrollView(Context context) {
        super(context);
    }

    public HiNoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiNoteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture tells the listener once, at its first scroll.
            mIsScrolling = false;
        }
        if (mTouchEventListener != null && mTouchEventListener.dispatchTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mIsAllowScroll || mIsPopupWindowShowing) {
            return false;
        }
        if (mMode == MODE_HANDWRITING && mHandWritingView != null) {
            // A finger on the layer in pen-only mode is taken here, so it neither draws nor
            // reaches the page.
            if (mIsOnlyPen && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER
                && event.getPointerCount() == 1) {
                return true;
            }
            // One pointer is left to the handwriting layer to draw; two or more scroll.
            if (event.getPointerCount() == 1) {
                return false;
            }
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsTouchDisabled || !mIsAllowScroll || mIsPopupWindowShowing) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t != oldt && !mIsScrolling) {
            mIsScrolling = true;
            notifyStatusChange();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissNewGraffitiMorePopupWindow();
        super.onDetachedFromWindow();
    }

    /**
     * While true, touches do not scroll the view.
     */
    public void disableOnTouchEvent(boolean disable) {
        mIsTouchDisabled = disable;
    }

    public void setAllowScroll(boolean allowScroll) {
        mIsAllowScroll = allowScroll;
    }

    public void setScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    /**
     * While a pop-up window shows over the page the view does not scroll, so the pop-up stays by
     * its anchor.
     */
    public void setPopupWindowShowing(boolean showing) {
        mIsPopupWindowShowing = showing;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        mTouchEventListener = listener;
    }

    public void setStylusStatusChangeCallback(OnScrollViewStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public void setNoteWebViewManager(NoteWebViewManager noteWebViewManager) {
        mNoteWebViewManager = noteWebViewManager;
    }

    public NoteWebViewManager getNoteWebViewManager() {
        return mNoteWebViewManager;
    }

    /**
     * The handwriting layer over the page; null when handwriting ends.
     */
    public void setHandWritingView(HandWritingLayout<GraffitiController> handWritingView) {
        mHandWritingView = handWritingView;
        if (handWritingView != null) {
            handWritingView.setMode(mMode);
            handWritingView.setSupportFinger(!mIsOnlyPen);
        }
    }

    /**
     * The layer shown while the page switches into handwriting.
     */
    public void setHandWritingSmoothView(HandWritingLayout<GraffitiController> handWritingSmoothView) {
        mHandWritingSmoothView = handWritingSmoothView;
        if (handWritingSmoothView != null) {
            handWritingSmoothView.setSupportFinger(!mIsOnlyPen);
        }
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        if (mHandWritingView != null) {
            mHandWritingView.setMode(mode);
        }
    }

    public void setIsSupportPen(boolean isSupportPen) {
        NotePadLog.info(TAG, "isSupportPen " + isSupportPen);
        mIsSupportPen = isSupportPen;
    }

    /**
     * Reads the pen-only setting: on a device with a stylus, a saved 1 turns it on. The
     * handwriting layers then take no finger, and the listener is told when the state changed.
     */
    public void upDateOnlyPenState(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean onlyPen = mIsSupportPen
            && CommonUtils2.getIntSetting(activity, KEY_ONLY_PEN, -1) == 1;
        if (mHandWritingView != null) {
            mHandWritingView.setSupportFinger(!onlyPen);
        }
        if (mHandWritingSmoothView != null) {
            mHandWritingSmoothView.setSupportFinger(!onlyPen);
        }
        if (onlyPen != mIsOnlyPen) {
            mIsOnlyPen = onlyPen;
            notifyStatusChange();
        }
    }

    /**
     * Shows the handwriting tool's "more" menu: above the tool bar when the bar is at the bottom
     * of the screen, below it otherwise.
     */
    public void initPopWindow(View popView, int width, FloatToolManager floatManager, Activity activity) {
        if (popView == null || activity == null || activity.isFinishing()) {
            return;
        }
        dismissNewGraffitiMorePopupWindow();
        PopupWindow popupWindow = new PopupWindow(popView, width, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> mIsPopupWindowShowing = false);
        View anchor = floatManager != null ? floatManager.getActiveLayout() : null;
        mMorePopupWindow = popupWindow;
        mIsPopupWindowShowing = true;
        if (anchor != null && anchor.isAttachedToWindow()) {
            popView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int yOffset = floatManager.isBottomMenu() ? -(anchor.getHeight() + popView.getMeasuredHeight()) : 0;
            popupWindow.showAsDropDown(anchor, 0, yOffset, Gravity.END);
        } else {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void dismissNewGraffitiMorePopupWindow() {
        if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        }
        mMorePopupWindow = null;
        mIsPopupWindowShowing = false;
    }

    private void notifyStatusChange() {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onScrollViewStatusChange();
        }
    }
}
