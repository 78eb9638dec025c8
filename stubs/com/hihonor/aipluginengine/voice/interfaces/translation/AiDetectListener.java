/*
 * Stand-in for the AI plugin engine's language detection listener (outside code, not in the tree): the possible languages of a text,
 * or the error.
 */
package com.hihonor.aipluginengine.voice.interfaces.translation;

import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;

public interface AiDetectListener {
    void onDetectResult(TextDetectResult result);

    void onDetectError(int errorCode, String errorMsg);
}
