package com.hihonor.notes.handwriting.views;

import android.view.MotionEvent;

/**
 * define an interface to notify loading done event.
 */

public interface LoadedListener {
    /**
     * Called when loading is complete.
     */
    void onLoaded();

    /**
     * Lets the listener receive raw touch events along with the load-complete callback.
     */
    void onTouchEvent(MotionEvent motionEvent);
}
