/*
 * Bridges a streaming TTS request to a TtsResultListener. Each synthesized chunk is forwarded with
 * a finished flag, and each error is reported to EventReporter under status 12 and then passed on.
 * An AsrTranslateTtsListener gets the overload that also carries requestId. A null listener limits
 * the work to logging and reporting.
 */
package app.asr.agent;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.pelrivex.manager.callback.AsrTranslateTtsListener;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

import app.voice.util.EventReporter;

public class SpeakToStreamListener implements EventListener {
    /**
     * Passed back only in the AsrTranslateTtsListener overload.
     */
    public final String requestId;
    public final TtsAgent agent;
    public final TtsResultListener listener;

    public SpeakToStreamListener(TtsAgent agent, TtsResultListener listener, String requestId) {
        this.agent = agent;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Log.i(
                "HnAiTtsAiAgent",
                "speakToStream  onError code = " + errorCode + " msg = " + errorMsg);
        String msg = "speakToStream is error " + errorMsg;
        EventReporter.reportSpeechStatus(agent.getMode(), 12, errorCode, msg);
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onEvent(ExecuteResult executeResult) {
        SpeechSynthesizerResult result = (SpeechSynthesizerResult) executeResult;
        if (result == null) {
            return;
        }
        // instanceof is false for null, so a null listener falls to the null check below. The
        // finished flag is true only when the chunk carries no audio and the code is "3". For
        // example, a chunk with audio and code "3" still counts as in progress.
        if (listener instanceof AsrTranslateTtsListener) {
            ((AsrTranslateTtsListener) listener)
                    .onTtsResult(
                            requestId,
                            result.getAudio(),
                            result.getAudio() == null && TextUtils.equals(result.getCode(), "3"),
                            0);
        } else if (listener != null) {
            // As on the error paths, a null listener is skipped.
            listener.onTtsResult(
                    result.getAudio(), result.getAudio() == null && TextUtils.equals(result.getCode(), "3"));
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // A null ErrorInfo is dropped silently, unlike the int overload, which logs and reports
        // every call.
        if (errorInfo != null) {
            String errorMsg = "speakToStream is error " + errorInfo.getErrorMessage();
            EventReporter.reportSpeechStatus(
                    agent.getMode(), 12, errorInfo.getErrorType(), errorMsg);
            Log.i(
                    "HnAiTtsAiAgent",
                    "speakToStream  onError code = "
                            + errorInfo.getHttpStatusCode()
                            + " msg = "
                            + errorInfo.getErrorMessage());
            if (listener != null) {
                // The listener receives the error type as its code.
                listener.onError(errorInfo.getErrorType(), errorInfo.getErrorMessage());
            }
        }
    }
}
