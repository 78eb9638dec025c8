/*
 * Keeps one SpringAnimationManager, made with the class, so every card bound through
 * bindSpringTouch shares that manager's running flag.
 */
package com.hihonor.baselib.animation;

import android.view.View;

/**
 * One press-feedback manager shared by the list holders.
 */
public class SharedAnimationHolder {
    private static final SharedAnimationHolder INSTANCE = new SharedAnimationHolder();

    private final SpringAnimationManager springAnimationManager = new SpringAnimationManager();

    public static SharedAnimationHolder getInstance() {
        return INSTANCE;
    }

    public void bindSpringTouch(View touchView, View animView,
            SpringAnimationManager.SpringAnimationCallback callback) {
        // A null touch or anim view leaves the touch unbound; the callback may be null.
        springAnimationManager.bindSpringTouch(touchView, animView, callback);
    }
}
