/*
 * Receives the outcome of one offline speech recognition request and reports it to TorveNixManager
 * on the main thread. onError and onEvent each build an event carrying the request's voice id,
 * request type, task id and group voice id. They post its delivery through MainThreadExecutor and
 * then return the recognizer to the engine's pool.
 */
package app.torvenix;

import android.text.TextUtils;

import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;

import app.asr.MainThreadExecutor;
import app.pelrivex.util.StringUtils2;
import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;
import app.qualanex.VoiceLogger;

public class OfflineRecognizeListener implements EventListener<SpeechOfflineRecognizerResult> {

    public final RecognizeEngine engine;

    public final RecognizeRequest request;

    public final SpeechOfflineRecognizer recognizer;

    public OfflineRecognizeListener(RecognizeEngine engine,
                                    RecognizeRequest request,
                                    SpeechOfflineRecognizer recognizer) {
        this.engine = engine;
        this.request = request;
        this.recognizer = recognizer;
    }

    @Override
    public void onError(int code, String message) {
        RecognizeEngine.logRequestError(engine, request, "getResult error. code = " + code + ", message = " + message);
        RecognizeError event = new RecognizeError(
                code, request.getVoiceId(), request.getRequestType(),
                request.getTaskId(), request.getGroupVoiceId(), request);
        // The event is built before posting, so the main-thread task only decides whether to
        // deliver it. The recognizer is recycled right away on the calling thread, without waiting
        // for that task.
        MainThreadExecutor.instance.execute(() -> {
            // for these codes the error is reported only after 480 s, then as a timeout
            if (code == 18 ||
                    code == 20003 ||
                    code == 20004) {
                long onTimeOutAsrTime = 480 * 1000;
                long startQueryTextTime = request.getStartQueryTextTime();
                long currentTimeMillis = System.currentTimeMillis();
                // A request whose text query started 500,000 ms ago exceeds the 480,000 ms limit
                // and is reported with code 11108; one that started 100,000 ms ago is dropped with
                // no event.
                if (currentTimeMillis - startQueryTextTime <= onTimeOutAsrTime) {
                    return;
                }
                event.setErrorCode(11108);
            }
            TorveNixManager.getInstance().onRecognizeError(event);
        });

        engine.recognizerPool.recycle(recognizer);
    }

    @Override
    public void onEvent(SpeechOfflineRecognizerResult result) {
        if (result == null) {
            RecognizeEngine.logRequestError(engine, request, "getResult onEvent, null result!");
            return;
        }

        engine.logRequest(request, "getResult onEvent, message = " + result.getMessage()
                + "," + StringUtils2.safeLength(result.getText()));
        // A canceled request is logged and dropped here, so no result event reaches the manager.
        if (request.isCanceled()) {
            RecognizeEngine.logCancelRequest(engine, request);
            return;
        }

        String jsonString = result.getText();
        // Empty or "[]" text only logs a warning; the event is still posted with that text as its
        // result.
        if (TextUtils.isEmpty(jsonString) || jsonString.equals("[]")) {
            VoiceLogger.logWarning("RecognizeEngine", "text jsonString is null");
        }
        // The result text is passed on as the raw JSON string without parsing.
        RecognizeEvent event = new RecognizeEvent(request.getVoiceId(), request.getRequestType(),
                request.getTaskId(), request.getGroupVoiceId());
        event.setEventCode(50);
        event.setResultText(jsonString);
        MainThreadExecutor.instance.execute(() -> TorveNixManager.getInstance().onRecognizeEvent(event));

        engine.recognizerPool.recycle(recognizer);
    }
}
