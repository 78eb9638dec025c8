/*
 * Receives the stages of a speech recognition session: initialization, start, speech start and
 * end, partial and final results, level changes, extra end parameters and errors with a code.
 */
package voice;

import android.os.Bundle;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult;

public interface RecognizerListener {
    void onInited();

    void onStart();

    void onError(int code, String errMessage);

    void onSpeechStart();

    void onPartialResult(SpeechRecognizerResult srr);

    void onSpeechEnd();

    void onResult(SpeechRecognizerResult srr);

    void onRmsChanged(SpeechRecognizerResult srr);

    void onSpeechEndWithParam(Bundle extRes);

}
