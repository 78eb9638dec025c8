/*
 * Checks the speech-to-text status that CommonUtils2.getAsrStatus gives for a plain recording, and
 * for a meeting while the AI service is disabled in the test environment.
 */
package app.voice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.hihonor.pelrivex.asr.entity.AsrStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtils2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordingOutsideAMeetingStartsWithSpeechToTextOff() {
        AsrStatus status = CommonUtils2.getAsrStatus(context, false);
        assertFalse(status.isOn());
        // Outside a meeting the language comes back as "1", even though recognition is off.
        assertEquals("1", status.getLanguage());
    }

    @Test
    public void meetingWithoutTheVoiceEngineKeepsSpeechToTextOff() {
        // the disabled AI service picks item 0, which is no language
        assertFalse(CommonUtils2.getAsrStatus(context, true).isOn());
        // Confirms the precondition that the first assertion rests on.
        assertFalse(AiServiceConfig.isServiceEnabled(context));
    }
}
