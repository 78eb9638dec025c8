/* Stand-in for the device UI kit's HwSpringBackHelper (outside code, not served): moves over-scrolled content back to
 * its edge (a decelerating scroll over a fixed time), and lets a fling run past the edge and spring back (handed on to
 * the framework's OverScroller). */
package com.hihonor.uikit.hwoverscrolllayout.utils;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.hihonor.dynamicanimation.util.DynamicCurveRate;

public class HwSpringBackHelper {
    /** Scroll mode of startScroll along the y axis; any other mode moves along x. */
    public static final int MODE_VERTICAL = 2;

    private static final int SPRING_BACK_DURATION_MS = 250;

    private final Interpolator interpolator = new DecelerateInterpolator();
    private final DynamicCurveRate curveRate = new DynamicCurveRate(1f);
    private OverScroller flingScroller;
    private boolean isFlinging;
    private boolean isFinished = true;
    private boolean isVertical;
    private int start;
    private int end;
    private long startTime;
    private int currX;
    private int currY;

    /** Scrolls from {@code start} to {@code end} along the axis of {@code mode}. */
    public void startScroll(int start, int end, int mode) {
        isFlinging = false;
        this.start = start;
        this.end = end;
        isVertical = mode == MODE_VERTICAL;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        isFinished = false;
        setCurrent(start);
    }

    private void setCurrent(int value) {
        if (isVertical) {
            currX = 0;
            currY = value;
        } else {
            currX = value;
            currY = 0;
        }
    }

    /** Advances the scroll to now; false once it has ended. */
    public boolean computeScrollOffset() {
        if (isFlinging) {
            boolean isRunning = flingScroller.computeScrollOffset();
            currX = flingScroller.getCurrX();
            currY = flingScroller.getCurrY();
            isFinished = !isRunning;
            isFlinging = isRunning;
            return isRunning;
        }
        if (isFinished) {
            return false;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed >= SPRING_BACK_DURATION_MS) {
            setCurrent(end);
            isFinished = true;
        } else {
            float progress = interpolator.getInterpolation(elapsed / (float) SPRING_BACK_DURATION_MS);
            setCurrent(Math.round(start + (end - start) * progress));
        }
        return true;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void abortAnimation() {
        if (isFlinging) {
            flingScroller.abortAnimation();
            isFlinging = false;
        }
        isFinished = true;
    }

    /** A fling along y that runs past the edge at {@code target} by as much as its speed carries it, then springs back. */
    public void overFlingY(View view, int target, float velocity, int duration) {
        startFling(view, true, target, velocity, duration);
    }

    /** A fling along x that runs past the edge at {@code target} by as much as its speed carries it, then springs back. */
    public void overFlingX(View view, int target, float velocity, int duration) {
        startFling(view, false, target, velocity, duration);
    }

    private void startFling(View view, boolean isVerticalFling, int target, float velocity, int duration) {
        if (view == null) {
            return;
        }
        if (flingScroller == null) {
            flingScroller = new OverScroller(view.getContext());
        }
        int overshoot = Math.round(Math.abs(velocity) * duration / 2000f);
        if (isVerticalFling) {
            flingScroller.fling(0, target, 0, Math.round(velocity), 0, 0, target, target, 0, overshoot);
        } else {
            flingScroller.fling(target, 0, Math.round(velocity), 0, target, target, 0, 0, overshoot, 0);
        }
        isFlinging = true;
        isFinished = false;
    }

    /**
     * The damped step of a drag {@code delta} pixels long while the content is {@code offset} pixels past the edge of a
     * view {@code size} pixels long: the further past, the smaller the step.
     */
    public float getDynamicCurvedRateDelta(int size, float delta, float offset) {
        curveRate.setMaxDeltaX(size);
        return delta * curveRate.getRate(offset);
    }
}
