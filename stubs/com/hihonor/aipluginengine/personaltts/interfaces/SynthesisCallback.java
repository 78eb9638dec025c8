/*
 * Stand-in for the AI plugin engine's personal TTS synthesis callback (outside code, not in the tree): tells a synthesis starting, its audio being ready (by session id), its end, or its error.
 */
package com.hihonor.aipluginengine.personaltts.interfaces;

public interface SynthesisCallback {
    void onAudioAvailable(String sessionId);

    void onDone();

    void onError(int errorCode, String errorMessage);

    void onStart();
}
