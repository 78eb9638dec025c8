/*
 * Stand-in for the voice engine's personal TTS synthesis callback (named as the kit's callers name it) (outside code, not in the tree): tells a synthesis starting, its audio being ready (by session id), its end, or its error.
 */
package he;

public interface AsrSettingsWindow {
    void onAudioAvailable(String sessionId);

    void onDone();

    void onError(int errorCode, String errorMessage);

    void onStart();
}
