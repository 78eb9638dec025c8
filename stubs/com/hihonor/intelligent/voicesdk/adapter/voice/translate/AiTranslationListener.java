/*
 * Stand-in for the voice SDK's text translation engine listener (outside code, not in the tree): the engine started, or why not.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.translate;

public interface AiTranslationListener {
    void onInited();

    void onError(int errorCode, String errorMsg);
}
