/*
 * Stand-in for the AI plugin engine's text translation engine listener (outside code, not in the tree): the engine started, or why not.
 */
package com.hihonor.aipluginengine.voice.interfaces.translation;

public interface AiTranslationListener {
    void onInited();

    void onError(int errorCode, String errorMsg);
}
