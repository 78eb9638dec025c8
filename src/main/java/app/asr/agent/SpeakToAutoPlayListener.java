/*
 * Handles callbacks for a TTS auto-play request by logging and reporting failures only, and passes
 * no audio or status on. Both onError overloads report through EventReporter with the agent's mode
 * and status 11. onEvent only logs result codes other than "0".
 */
package app.asr.agent;

import android.util.Log;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

import app.voice.util.EventReporter;
import app.qualanex.VoiceLogger;

public class SpeakToAutoPlayListener implements EventListener {
    public final TtsAgent agent;

    public SpeakToAutoPlayListener(TtsAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        VoiceLogger.logError("HnAiTtsAiAgent", "speakToAutoPlay onError");
        // A null ErrorInfo is logged above but not reported.
        if (errorInfo == null) {
            return;
        }
        String errorMsg = "speakToAutoPlay is error " + errorInfo.getErrorMessage();
        // The error type, not the HTTP status, becomes the reported code, and the status appears
        // only in the log line.
        EventReporter.reportSpeechStatus(
                agent.getMode(), 11, errorInfo.getErrorType(), errorMsg);
        Log.i(
                "HnAiTtsAiAgent",
                "speakToAutoPlay  onError code = "
                        + errorInfo.getHttpStatusCode()
                        + " msg = "
                        + errorInfo.getErrorMessage());
    }

    @Override
    public void onEvent(ExecuteResult executeResult) {
        // A null result passes the cast and returns below, while a result of another type throws
        // ClassCastException.
        SpeechSynthesizerResult speechSynthesizerResult = (SpeechSynthesizerResult) executeResult;
        if (speechSynthesizerResult == null) {
            return;
        }
        if (!"0".equals(speechSynthesizerResult.getCode())) {
            Log.i(
                    "HnAiTtsAiAgent",
                    "speakToAutoPlay  onEvent code = " + speechSynthesizerResult.getCode());
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        VoiceLogger.logError(
                "HnAiTtsAiAgent", "speakToAutoPlay  onError code = " + errorCode + " msg = " + errorMsg);
        String msg = "speakToAutoPlay is error " + errorMsg;
        EventReporter.reportSpeechStatus(agent.getMode(), 11, errorCode, msg);
    }
}
