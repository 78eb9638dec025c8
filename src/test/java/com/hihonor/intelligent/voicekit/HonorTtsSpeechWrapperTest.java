/*
 * Checks that speed and pitch from a request reach the platform TextToSpeech engine. The singleton
 * wrapper is initialised on the test app and speaks a request with both values at 25. The engine's
 * params bundle is then read by reflection through the wrapper's textToSpeech field and the
 * framework's mParams field. Renaming either field breaks the test.
 */
package com.hihonor.intelligent.voicekit;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HonorTtsSpeechWrapperTest {
    @Test
    public void slowSpeedAndLowPitchReachTheEngine() {
        HonorTtsSpeechWrapper wrapper = HonorTtsSpeechWrapper.getInstance();
        // No listener is passed; only the effect on the engine is checked.
        wrapper.init(new Bundle(), RuntimeEnvironment.getApplication(), null);
        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        request.setText("hello");
        request.setSpeed(25);
        request.setPitch(25);
        Bundle extras = new Bundle();
        extras.putBoolean("auto_play", false);
        wrapper.speak(request, extras, null);

        // Speed and pitch 25 map to half the normal rate and pitch (the engine keeps hundredths).
        TextToSpeech engine = ReflectionHelpers.getField(wrapper, "textToSpeech");
        Bundle params = ReflectionHelpers.getField(engine, "mParams");
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }
}
