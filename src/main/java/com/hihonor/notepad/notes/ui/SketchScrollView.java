/*
 * Hosts the handwriting layout sketch_paintview. It decides which touches scroll the page and
 * which reach the drawing, and it keeps the drawing aligned with the scroll position. While that
 * layout is visible, onInterceptTouchEvent takes finger input and multi-pointer input for
 * scrolling and leaves single-pointer input from other tools to the child. Unknown-tool input is
 * always taken. onScrollChanged and onSizeChanged pass the scroll offset and view height to
 * moveGraffiti. Each scroll marks mIsScrolling, and a delayed runnable clears the flag once 100 ms
 * pass without another scroll change. The owner supplies the context, the float tool manager and
 * the stroke popup through setters. The popup is dismissed and dropped whenever the measured width
 * changes.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import logging2.NotePadLog;

public class SketchScrollView extends HwScrollView {
    private static final String TAG = "SketchScrollView";

    /**
     * Pointer count at which a non-finger event is left to the drawing child.
     */
    private static final int SINGLE_FINGER = 1;

    private Context mContext;

    private FloatToolManager mFloatToolManager;

    private int mLastWidth;

    private boolean mIsScrolling = false;

    private HwPopupWindow mStrokePopupWindow;

    /**
     * -1 means no settle check is pending; otherwise this holds the time of the latest scroll
     * change in milliseconds.
     */
    private long lastScrollUpdate = -1;

    private long delayMillis = 100;


    /**
     * Polls at the delay interval, rescheduling itself while scroll changes keep arriving.
     * Example: changes at 0, 50 and 90 ms mean the check at 100 ms sees only 10 ms and
     * reschedules, and the check at 200 ms sees 110 ms and clears the state.
     */
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastScrollUpdate > delayMillis) {
                lastScrollUpdate = -1;
                mIsScrolling = false;
            } else {
                postDelayed(this, delayMillis);
            }
        }
    };

    private HandWritingLayout mGraffiti;

    public SketchScrollView(Context context) {
        super(context);
    }

    public SketchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void findViews() {
        // Cached after the first successful lookup.
        if (mGraffiti == null) {
            mGraffiti = (HandWritingLayout) findViewById(R.id.sketch_paintview);
        }
    }

    private void invalidateVisibleTop(boolean param) {
        if (mGraffiti == null)
            return;
        NotePadLog.debug(TAG, "invalidateVisibleTop called invalidateDraw()");
        // Only onSizeChanged passes true; scroll updates pass false.
        mGraffiti.moveGraffiti(getScrollY(), getHeight(), param);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Needs initContext and setFloatManager to have been called; otherwise the toolbar
        // notification is skipped on each ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mFloatToolManager != null
                && CommonUtils2.getDefaultBoolean(mContext, "NOTE_AUTOMATIC_SWITCH", false)) {
            mFloatToolManager.onToolbarDragged(mContext, true, false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the context once; later calls are ignored.
     *
     * @param context context
     */
    public void initContext(Context context) {
        // The first non-null context wins; later calls cannot replace it.
        if (context != null && this.mContext == null) {
            this.mContext = context;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findViews();
        // Unknown-tool events are taken even when the drawing layer is hidden.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return true;
        }
        if (mGraffiti != null && mGraffiti.getVisibility() == View.VISIBLE) {
            // A down that arrives while a scroll still counts as active goes to the scroll view,
            // not the drawing. The flag is cleared so the next down is judged normally.
            if (mIsScrolling && ev.getAction() == MotionEvent.ACTION_DOWN) {
                mIsScrolling = false;
                return true;
            }
            // Finger input always scrolls while the drawing layer is visible.
            if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                return true;
            } else {
                // A single non-finger pointer draws on the child. With more pointers the event is
                // passed to onTouchEvent immediately and also intercepted.
                if (ev.getPointerCount() == SINGLE_FINGER) {
                    return false;
                } else {
                    this.onTouchEvent(ev);
                    return true;
                }
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentWidth = getMeasuredWidth();
        // A width change dismisses and drops the stroke popup, so the owner must supply a new one
        // through setStrokePopupWindow.
        if (mStrokePopupWindow != null && mLastWidth != currentWidth) {
            if (mStrokePopupWindow.isShowing()) {
                mStrokePopupWindow.dismiss();
            }
            mStrokePopupWindow = null;
        }
        awakenScrollBars();
        // Stored after the comparison so the next measure compares against this width.
        mLastWidth = currentWidth;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        NotePadLog.debug(TAG, "onScrollChanged");
        if (mGraffiti != null) {
            mIsScrolling = true;
            // The runnable is scheduled only when none is pending; later changes just refresh the
            // timestamp it checks.
            if (lastScrollUpdate == -1) {
                postDelayed(scrollerTask, delayMillis);
            }
            lastScrollUpdate = System.currentTimeMillis();
            // Negative offsets are not forwarded to the drawing layer.
            if (t >= 0) {
                mGraffiti.moveGraffiti(t, getHeight(), false);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        NotePadLog.debug(TAG, "onSizeChanged start");
        if (mGraffiti == null) {
            findViews();
        }
        if (mGraffiti != null) {
            invalidateVisibleTop(true);
        }
        NotePadLog.debug(TAG, "onSizeChanged end ");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        findViews();
        float xIndex = ev.getX();
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return super.onTouchEvent(ev);
        }
        // Single-pointer touches whose x lies outside the drawing layer's left and right edges
        // return false, so the event is not consumed.
        if (mGraffiti != null && ev.getPointerCount() == SINGLE_FINGER) {
            if (xIndex < mGraffiti.getLeft() || xIndex > mGraffiti.getRight()) {
                return false;
            }
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setFloatManager(FloatToolManager floatToolManager) {
        this.mFloatToolManager = floatToolManager;
    }

    public void setStrokePopupWindow(HwPopupWindow strokePopupWindow) {
        // Null is ignored; only a width change in onMeasure clears the popup.
        if (strokePopupWindow != null) {
            this.mStrokePopupWindow = strokePopupWindow;
        }
    }
}
