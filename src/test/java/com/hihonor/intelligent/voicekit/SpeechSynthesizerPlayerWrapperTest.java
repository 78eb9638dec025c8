/*
 * Checks that SpeechSynthesizerPlayerWrapper, set to the local strategy, reports an init status of
 * -1 when no local engine is found, and that a later speak reports exactly one error, code 5,
 * through its listener.
 */
package com.hihonor.intelligent.voicekit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesizerPlayerWrapperTest {
    /** Speaking on the local strategy after init found no local engine reports an error instead of crashing. */
    @Test
    public void speakWithoutALocalEngineReportsAnError() {
        Context context = RuntimeEnvironment.getApplication();
        // The shared VoiceKitContext is initialised with its own current SDK config before the
        // wrapper is built.
        VoiceKitContext.getInstance().initialize(context, VoiceKitContext.getInstance().getSdkConfig());
        Bundle extras = new Bundle();
        // Strategy 0 is the local strategy the doc comment refers to.
        extras.putInt("execStrategy", 0);
        SpeechSynthesizerPlayerWrapper wrapper = new SpeechSynthesizerPlayerWrapper(null, extras);
        List<Integer> inits = new ArrayList<>();
        wrapper.init(context, inits::add);
        // Init reports its status through the collected callback; -1 marks the missing local
        // engine.
        assertEquals(-1, (int) inits.get(0));

        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        request.setText("hello");
        List<Integer> errors = new ArrayList<>();
        // Only onError records anything, so the list counts the errors reported by this speak
        // call.
        wrapper.speak(request, new Bundle(), new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult result) {
            }

            @Override
            public void onError(int code, String message) {
                errors.add(code);
            }
        });
        // Exactly one error is reported, so the failure is neither swallowed nor repeated.
        assertEquals(1, errors.size());
        assertEquals(5, (int) errors.get(0));
    }
}
