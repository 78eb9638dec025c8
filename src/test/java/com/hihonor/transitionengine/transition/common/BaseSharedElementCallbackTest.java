/*
 * Checks how BaseSharedElementCallback defers to a transition listener. With no listener,
 * onPrepareSharedElement returns true for a bundle flagged as returning, and once a declining
 * listener is set it returns false. The test also checks that onRemoteExitTransitionComplete hands
 * its bundle, unchanged, to the listener's restoreTransitionState.
 */
package com.hihonor.transitionengine.transition.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.transition.TransitionListener;

@RunWith(RobolectricTestRunner.class)
public class BaseSharedElementCallbackTest {

    @Test
    public void listenerDecidesTransitionAndGetsStateBack() {
        BaseSharedElementCallback callback = new BaseSharedElementCallback();
        Bundle returning = new Bundle();
        returning.putBoolean("mIsReturning", true);
        assertTrue(callback.onPrepareSharedElement(returning));

        // A one-element array lets the anonymous listener record the bundle it receives, because a
        // captured local variable must be effectively final.
        Bundle[] restored = new Bundle[1];
        callback.setHnTransitionListener(new TransitionListener() {
            @Override
            public boolean shouldHandleTransition(Bundle bundle) {
                return false;
            }

            @Override
            public void restoreTransitionState(Bundle transitionState) {
                restored[0] = transitionState;
            }
        });
        assertFalse(callback.onPrepareSharedElement(returning));
        // After preparing with the flagged bundle, the callback's isReturning field is true, even
        // though the listener declined the transition.
        assertTrue(callback.isReturning);

        callback.onRemoteExitTransitionComplete(returning);
        assertSame(returning, restored[0]);
    }
}
