/*
 * Classifies a fling as a vertical swipe up or down and calls the matching hook, which subclasses
 * override; the base hooks do nothing.
 */
package com.hihonor.office.aigc.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.hihonor.office.aigc.util.Dimensions;

public class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private static final int SWIPE_AREA = 80;

    public void onSwipeUp() {

    }

    public void onSwipeDown() {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float distanceY = e2.getY() - e1.getY();
        float distanceX = e2.getX() - e1.getX();

        // When a fling moves more sideways than vertically, it is rejected outright.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            return false;
        }

        // Distance is in px and velocity in px per second. A fling from y=50 to y=250 at 800 px/s
        // gives distanceY 200 > 100 and counts as a swipe down, provided it began inside the top
        // band converted from dp.
        if (Math.abs(distanceY) > SWIPE_THRESHOLD &&
                Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD &&
                e1.getY() <= Dimensions.dp2px(SWIPE_AREA)) {
            if (distanceY > 0) {
                onSwipeDown();
            } else {
                onSwipeUp();
            }
            return true;
        }
        return false;
    }

}
