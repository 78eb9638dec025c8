/*
 * Stand-in for the multilingual translation service's listener (outside code, not in the tree; named as the kit's
 * callers name it): the engine's life cycle (initialised, started, updated, stopped, cancelled), its recognition and
 * translation results, the detected language, the start and end of speech, and errors.
 */
package translation;

import com.hihonor.voicekit.multilingualtranslation.remote.Result;

public interface MultilingualTranslationListener {
    void onInited();

    void onStarted();

    void onUpdated();

    void onAsrResult(Result result);

    void onAstResult(Result result);

    void onLanguageIdentification(String language, int sequence);

    void onBeginningOfSpeech(int offset, int duration);

    void onEndofSpeech(int offset, int duration);

    void onCancel();

    void onStop();

    void onError(int errCode, String errMsg);
}
