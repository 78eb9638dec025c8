/*
 * Stand-in for the AI plugin engine's personal TTS init listener (outside code, not in the tree): tells whether the engine started, or why not.
 */
package com.hihonor.aipluginengine.personaltts.interfaces;

public interface InitListener {
    void onError(int errorCode, String errorMessage);

    void onSuccess();
}
