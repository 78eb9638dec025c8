package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * SpeedScroller. Customizable scroll speed.
 */
public class SpeedScroller extends Scroller {
    /**
     * Scroll duration in milliseconds, used whenever the caller's duration is ignored.
     */
    private static final int SCROLL_TIME = 700;

    private boolean mFixedTime = false;

    private int mDuration = SCROLL_TIME;

    private SpeedScrollerInterpolator mInterpolator;

    /**
     * Constructor
     *
     * @param context Context
     * @param useCust fixed scroll time
     * @param interpolator Interpolator
     */
    public SpeedScroller(Context context, boolean useCust, SpeedScrollerInterpolator interpolator) {
        super(context, interpolator);
        mFixedTime = useCust;
        mInterpolator = interpolator;
        mInterpolator.setFixedTime(useCust);
    }

    /**
     * set Fixed time
     *
     * @param mCust fixed scroll time/true, else not
     */
    public void setFixedTime(boolean mCust) {
        if (this.mFixedTime != mCust) {
            this.mFixedTime = mCust;
            mInterpolator.setFixedTime(mCust);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // In fixed mode the caller's duration is replaced by 700 ms.
        super.startScroll(startX, startY, dx, dy, mFixedTime ? mDuration : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without a given duration the scroll always takes 700 ms, in fixed mode or not.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
