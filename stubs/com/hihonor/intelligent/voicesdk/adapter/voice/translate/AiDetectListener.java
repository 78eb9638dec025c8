/*
 * Stand-in for the voice SDK's language detection listener (outside code, not in the tree): the possible languages of a text,
 * or the error.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.translate;

import com.hihonor.intelligent.voicesdk.adapter.voice.translate.TextDetectResult;

public interface AiDetectListener {
    void onDetectResult(TextDetectResult result);

    void onDetectError(int errorCode, String errorMsg);
}
