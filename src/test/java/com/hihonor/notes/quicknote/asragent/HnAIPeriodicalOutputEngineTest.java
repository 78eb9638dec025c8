/*
 * Feeds the speech engine's ring buffer the way the recorder does, in reads shorter than a frame,
 * and checks how much data stays unsent. A fake recognition service is registered first so that
 * the engine finds one when it starts. Each pass copies a block into the ring at the write index,
 * wrapping around its end, moves the write index forward and asks the engine to send whole frames.
 */
package com.hihonor.notes.quicknote.asragent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.speech.RecognitionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HnAIPeriodicalOutputEngineTest {
    /** A microphone read may return less than a frame; the ring then wraps between frames. */
    @Test
    public void shortReadsAreSentAsFramesWhileTheRingWraps() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a service under the recognition intent so the package manager can resolve one
        // when the engine starts.
        ComponentName recognizer = new ComponentName("com.hihonor.asr", "com.hihonor.asr.RecognizerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        HnAIPeriodicalOutputEngine engine = new HnAIPeriodicalOutputEngine();
        engine.startEngine();
        byte[] block = new byte[1000];
        // Forty reads of 1000 bytes each; a single read is shorter than a frame, so the first pass
        // sends nothing, and the second, with 2000 bytes, sends one frame and leaves 720.
        for (int n = 0; n < 40; n++) {
            // as QuickNoteSoundRecorder.writeToEngine hands a read block on
            byte[] ring = engine.getBuffer();
            int writeIndex = engine.getWriteIndex();
            for (int i = 0; i < block.length; i++) {
                // The index is taken modulo the ring's length, so a block that reaches the end of
                // the ring continues at its start.
                ring[(writeIndex + i) % ring.length] = block[i];
            }
            engine.increaseWriteIndex(block.length);
            engine.outputData();
        }
        engine.endEngine();
        // 40 000 bytes: 31 whole frames of 1280 are sent, 320 bytes wait for the next read
        assertEquals(40000 % 1280, (engine.getWriteIndex() - engine.getReadIndex() + 12800) % 12800);
    }
}
