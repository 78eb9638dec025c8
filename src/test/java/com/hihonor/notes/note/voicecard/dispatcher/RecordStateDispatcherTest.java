/*
 * Robolectric tests checking that RecordStateDispatcher hands both onChange forms to registered
 * listeners on the main looper, even when called from another thread, and that a listener can
 * unregister itself while changes are dispatched. Each test triggers changes, then drains the main
 * looper with ShadowLooper.idleMainLooper before asserting on the recorded list.
 */
package com.hihonor.notes.note.voicecard.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.hihonor.notes.note.voicecard.callback.RecordStateListener;
import com.hihonor.notes.note.voicecard.entity.RecordState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordStateDispatcherTest {
    @Test
    public void recordingChangesReachListenersOnTheMainThread() throws Exception {
        RecordStateDispatcher dispatcher = new RecordStateDispatcher();
        List<String> seen = new ArrayList<>();
        dispatcher.add(new RecordStateListener() {
            @Override
            public void onChange(RecordState recordState) {
                // Fails the test if the dispatcher runs listeners on the calling worker thread
                // instead of the main looper.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                seen.add(recordState.name());
            }

            @Override
            public void onChange(String recordId, RecordState oldState, RecordState newState) {
                seen.add(recordId + ":" + oldState + "->" + newState);
            }
        });
        Thread worker = new Thread(() -> {
            dispatcher.onChange(RecordState.RECORDING);
            dispatcher.onChange("v1", RecordState.RECORDING, RecordState.PAUSED);
        });
        worker.start();
        // Joining ensures both changes were handed over before the looper is drained, so nothing
        // arrives after the assertion.
        worker.join();
        ShadowLooper.idleMainLooper();
        // The order shows the plain state change is delivered before the transition that follows
        // it.
        assertEquals(List.of("RECORDING", "v1:RECORDING->PAUSED"), seen);
    }

    @Test
    public void listenerMayRemoveItselfWhileChangesAreDispatched() {
        RecordStateDispatcher dispatcher = new RecordStateDispatcher();
        List<RecordState> seen = new ArrayList<>();
        dispatcher.add(new RecordStateListener() {
            @Override
            public void onChange(RecordState recordState) {
                seen.add(recordState);
                // Removing itself during the RECORDING callback must keep PAUSED from reaching
                // this listener, so only one entry is expected.
                dispatcher.remove(this);
            }

            @Override
            public void onChange(String recordId, RecordState oldState, RecordState newState) {
            }
        });
        dispatcher.onChange(RecordState.RECORDING);
        dispatcher.onChange(RecordState.PAUSED);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(RecordState.RECORDING), seen);
    }
}
