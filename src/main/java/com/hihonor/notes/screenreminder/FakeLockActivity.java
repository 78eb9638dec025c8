/*
 * Activity that finishes itself without a transition once the keyguard is no longer locked. A
 * global layout listener added in onCreate runs the check on every layout pass. While the screen
 * is locked, the check queues one delayed recheck. Once the screen is unlocked, the listener is
 * removed, pending rechecks are dropped and the activity finishes.
 */
package com.hihonor.notes.screenreminder;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.hihonor.baselib.ui.BaseBlurActivity;

import logging2.NotePadLog;

import java.util.Optional;

public class FakeLockActivity extends BaseBlurActivity {
    private static final String TAG = "FakeLockActivity_TAG";

    private static final int DELAY_MILLIS = 200;

    /**
     * Tags delayed rechecks so they can be removed as a group without touching other callbacks on
     * the same handler.
     */
    private static final Object RETRY_TOKEN = new Object();

    /**
     * Kept in a field because removeOnGlobalLayoutListener needs the same instance that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener listener =
            () -> {
                NotePadLog.info(TAG, "onGlobalLayout, check if screenLocked.");
                checkScreenLocked(true);
            };

    private void checkScreenLocked(boolean again) {
        // View.getHandler returns null until the decor view is attached, in which case the check
        // does nothing.
        Optional.ofNullable(getWindow())
                .map(Window::getDecorView)
                .map(View::getHandler)
                .ifPresent(
                        handler -> {
                            if (isFinishing()) {
                                handler.removeCallbacksAndMessages(RETRY_TOKEN);
                                NotePadLog.info(TAG, "Activity isFinishing...");
                                return;
                            }
                            if (LockUtils.isKeyguardLocked(this)) {
                                NotePadLog.info(TAG, "Screen isLocked, recheck: " + again);
                                if (again) {
                                    // Clearing first keeps at most one recheck queued, however
                                    // many layout passes happen.
                                    handler.removeCallbacksAndMessages(RETRY_TOKEN);
                                    // The recheck passes false, so it runs once and never
                                    // schedules another; further checks come only from later
                                    // layout passes.
                                    handler.postDelayed(
                                            () -> checkScreenLocked(false), RETRY_TOKEN, DELAY_MILLIS);
                                }
                            } else {
                                NotePadLog.info(TAG, "isLocked false, finish self now.");
                                Optional.ofNullable(getWindow())
                                        .ifPresent(
                                                window ->
                                                        window.getDecorView()
                                                                .getViewTreeObserver()
                                                                .removeOnGlobalLayoutListener(listener));
                                handler.removeCallbacksAndMessages(RETRY_TOKEN);
                                finish();
                            }
                        });
    }

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation.
        overridePendingTransition(0, 0);
        NotePadLog.info(TAG, "finish and remove animations.");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Optional.ofNullable(getWindow())
                .ifPresent(
                        window ->
                                window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener));
        NotePadLog.info(TAG, "onCreate");
    }
}
