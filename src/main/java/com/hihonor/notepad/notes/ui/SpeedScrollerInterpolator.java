/*
 * Interpolates scroll progress in one of two ways, chosen by a flag that SpeedScroller sets
 * through setFixedTime. When the flag is set, a SmoothInterpolator is used. Otherwise a quintic
 * ease-out is used: f(t) = (t − 1)^5 + 1, which gives f(0) = 0, f(0.5) = 0.96875 and f(1) = 1.
 */
package com.hihonor.notepad.notes.ui;

import android.view.animation.Interpolator;

import interpolator.SmoothInterpolator;

/**
 * Interpolator. StaticInterpolator or Smooth Interpolator
 */
public class SpeedScrollerInterpolator implements Interpolator {
    private StaticInterpolator mInterpolator = new StaticInterpolator();
    private SmoothInterpolator mFixedTimeInterpolator = new SmoothInterpolator();
    private boolean mCust = false;

    @Override
    public float getInterpolation(float input) {
        if (mCust) {
            return mFixedTimeInterpolator.getInterpolation(input);
        }
        return mInterpolator.getInterpolation(input);
    }

    /**
     * class StaticInterpolator
     *
     */
    private static class StaticInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            input -= 1.0f;
            return input * input * input * input * input + 1.0f;
        }
    }

    /**
     * set Fixed time
     *
     * @param cust fixed scroll time/true, else not
     */
    public void setFixedTime(boolean cust) {
        mCust = cust;
    }
}
