/*
 * Lets a vertical drag scroll this view only when a registered VoiceLayout does not report that it
 * can scroll in the drag direction. onInterceptTouchEvent records the down point. On a move longer
 * than the touch slop and more vertical than horizontal, it asks voiceLayout about direction 1 for
 * a downward finger and -1 for an upward one. It intercepts when the answer is no or no layout is
 * set. canScrollInDirection offers a related check to outside callers and answers only for touches
 * inside this view.
 */
package com.hihonor.pelrivex.waveform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.pelrivex.manager.layout.VoiceLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import app.pelrivex.util.UiUtils2;

/**
 * 滚动视图：竖直滑动时根据语音布局能否滚动决定是否拦截事件
 *
 */
public class WaveScrollView extends HwScrollView {

    public Context context;
    private int touchSlop;
    private float downX;
    private float downY;
    public VoiceLayout voiceLayout;

    public WaveScrollView(Context context) {
        super(context);
        init(context);
    }

    public WaveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Over-scroll enforcement is turned off here for every constructor.
        setEnforceableOverScrollEnabled(false);
    }

    private boolean canScrollDown() {
        return canScrollVertically(1);
    }

    public boolean canScrollUp() {
        return canScrollVertically(-1);
    }


    public boolean canScrollInDirection(MotionEvent event, int direction) {
        if (!UiUtils2.isTouchInsideView(this, event)) {
            return false;
        }

        // The voice layout is asked first; this view's own scroll range decides only when it
        // cannot scroll.
        if (voiceLayout != null && voiceLayout.canScrollVertically(event, direction)) {
            return true;
        }
        if (direction == -1) {
            return canScrollDown();
        }
        return canScrollUp();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xAbs = Math.abs(ev.getX() - downX);
                float yAbs = ev.getY() - downY;
                // For a move of 5 across and 20 down with a slop of 8, 20 exceeds both 8 and 5, so
                // the drag counts as vertical. A short or mostly sideways move falls through to
                // HwScrollView's own handling.
                if (Math.abs(yAbs) > touchSlop && Math.abs(yAbs) > Math.abs(xAbs)) {
                    //获取手指移动到的新位置
                    final float nextPointY = ev.getY();
                    //记录语音布局能否在该方向滚动
                    boolean haveInterceptEvent = false;
                    if (voiceLayout != null) {
                        haveInterceptEvent = voiceLayout.canScrollVertically(ev, nextPointY > downY ? 1 : -1);
                    }
                    // For vertical drags this decision replaces HwScrollView's own: true takes the
                    // gesture from the children, and false leaves it with them.
                    return !haveInterceptEvent;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    public void setVoiceLayout(VoiceLayout voiceLayout) {
        this.voiceLayout = voiceLayout;
    }
}
