package com.hihonor.baselib.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

/**
 * Press feedback of a list card: a touch on the item shrinks the card, the release springs it
 * back, and the callback runs before the press and after the card is back.
 */
public class SpringAnimationManager {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long PRESS_DURATION = 150L;
    private static final long RELEASE_DURATION = 300L;

    // Set when a press starts; the caller clears it once the card is back (onOperateAfterAniEnd).
    private boolean mIsRunning = false;

    public interface SpringAnimationCallback {
        void onOperateBeforeAniStart();

        void onOperateAfterAniEnd();
    }

    /**
     * The touch is not consumed, so clicks and long presses of the item still work.
     */
    public void bindSpringTouch(View touchView, View animView, SpringAnimationCallback callback) {
        if (touchView == null || animView == null) {
            return;
        }
        touchView.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mIsRunning = true;
                    if (callback != null) {
                        callback.onOperateBeforeAniStart();
                    }
                    animView.animate().cancel();
                    animView.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE)
                            .setDuration(PRESS_DURATION).setInterpolator(new DecelerateInterpolator())
                            .setListener(null).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animView.animate().cancel();
                    animView.animate().scaleX(1f).scaleY(1f).setDuration(RELEASE_DURATION)
                            .setInterpolator(new SpringInterpolator(200, 26))
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animView.animate().setListener(null);
                                    if (callback != null) {
                                        callback.onOperateAfterAniEnd();
                                    }
                                }
                            }).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }
}
