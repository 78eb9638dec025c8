/*
 * Receives events from the stylus writing view: the first pen-down position, gesture checks, and
 * clicks. The view also passes it to RecognizeManager.recognize.
 */
package com.hihonor.notes.recognize;

import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.IGestureGenerator;

public interface InputWriteCallback {
    void onFirstWritePerform(float rawX, float rawY);

    boolean onGestureEvent(IGestureGenerator gestureGenerator, MotionEvent motionEvent);

    void onInputWriteClick(MotionEvent motionEvent);

    void onRecognizeSuccess(String result);
}
