/*
 * Stand-in for the voice SDK's personal TTS init listener (outside code, not in the tree): tells whether the engine started, or why not.
 */
package com.hihonor.intelligent.voicesdk.adapter.personaltts;

public interface InitListener {
    void onError(int errorCode, String errorMessage);

    void onSuccess();
}
