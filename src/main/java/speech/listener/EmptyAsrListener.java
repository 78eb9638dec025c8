/*
 * Implements every AsrAgent.AsrTranslateListener callback as an empty method: init, connection,
 * start, stop, partial and final results as recognizer objects or strings, Lid and Ats results,
 * errors and updates. Callers can pass it to ignore all events, or subclass it and override only
 * the ones they need.
 */
package speech.listener;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import app.asr.agent.AsrAgent;

public class EmptyAsrListener implements AsrAgent.AsrTranslateListener {
    @Override
    public void onAsrInit(boolean isSuccess) {

    }

    @Override
    public void onRecognizerConnected() {

    }

    @Override
    public void onAsrStart() {

    }

    @Override
    public void onAsrStop() {

    }

    @Override
    public void onAsrPartialRecognizeResult(SpeechRecognizerResult result) {

    }

    @Override
    public void onAsrRecognizeResult(SpeechRecognizerResult result) {

    }

    @Override
    public void onAsrPartialResult(String content) {

    }

    @Override
    public void onAsrResult(String content) {

    }

    @Override
    public void onAsrLidResult(SpeechRecognizerResult result) {

    }

    @Override
    public void onAtsRecognizeResult(SpeechRecognizerResult result) {

    }

    @Override
    public void onAtsPartialRecognizeResult(SpeechRecognizerResult result) {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onRecognizerUpdate() {

    }
}
