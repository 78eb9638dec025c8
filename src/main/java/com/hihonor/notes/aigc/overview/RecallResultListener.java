/*
 * Receives streamed text through onResult and voice-time tags through onRecallTag.
 */
package com.hihonor.notes.aigc.overview;

public interface RecallResultListener {

    void onResult(String result);

    void onRecallTag(String tag);

}
