package com.hihonor.notes.pdfviewer.zoom;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ZoomAnimator {
    private float currentValue;

    private float targetValue;

    private long startTime;

    private int duration;

    private Interpolator interpolator;

    private int focusX;

    private int focusY;

    private boolean finished = true;

    /**
     * Advances the animation and computes the next {@code currentValue}.
     *
     * @return false if the animation was already finished, true if a new value was computed
     */
    public boolean step() {
        if (isFinished()) {
            return false;
        }
        // Each step moves the current value a fraction of the remaining distance rather than
        // interpolating from the start, so the curve eases out on top of the given interpolator
        // and only reaches the target exactly once the duration runs out.
        long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsedTime < duration) {
            float percent = interpolator.getInterpolation((float) elapsedTime / duration);
            currentValue += percent * (targetValue - currentValue);
        } else {
            currentValue = targetValue;
            finished = true;
        }
        return true;
    }

    /**
     * Gets the current computed value that was produced by the previous call to
     * {@code step()}.
     *
     * @return The current computed value that was produced by the previous call to
     * {@code step()}.
     */
    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Get the focus point for the current zoom animation.
     *
     * @return The x coordinate of current focus.
     */
    public int getFocusX() {
        return focusX;
    }

    /**
     * Get the focus point for the current zoom animation
     *
     * @return The y coordinate of current focus.
     */
    public int getFocusY() {
        return focusY;
    }

    /**
     * @return whether the animation has finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Start animation that contains the initial value and the end value.
     *
     * @param from Current value
     * @param to End value
     * @param focusX current focus X
     * @param focusY current focus Y
     * @param interpolator Interpolator for the current animation process.
     */
    public void startAnimation(float from, float to, int focusX, int focusY, Interpolator interpolator) {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.interpolator = interpolator;
        currentValue = from;
        targetValue = to;
        this.focusX = focusX;
        this.focusY = focusY;
        // Duration grows with the zoom ratio, capped at 4: a ratio of 3 gives 220 + sqrt(3 × 3600)
        // ≈ 323 ms, and the cap gives 220 + 120 = 340 ms. A zero value in either direction makes
        // the ratio infinite or NaN, which the cap does not catch.
        float divisor;
        if (to > from) {
            divisor = to / from;
        } else {
            divisor = from / to;
        }
        int multiplier = 4;
        divisor = divisor > multiplier ? multiplier : divisor;
        int baseDuration = 220;
        int maxDurationMultiplier = 3600;
        duration = (int) (baseDuration + Math.sqrt(divisor * maxDurationMultiplier));
        finished = false;
    }
}
