/*
 * Relays the outcome of a delete-replication-TTS request to a caller's listener. Failures are
 * logged and passed on with error code 2 in place of the received code, while successful responses
 * are logged as JSON and forwarded unchanged.
 */
package com.hihonor.intelligent.voicekit;

import com.google.gson.Gson;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.util.LogUtil;

/**
 * Forwards the result of deleting a replication TTS voice.
 */
class DeleteReplicationTtsListener implements EventListener<DeleteReplicationTtsResponse> {

    final ReplicationTtsByCloudWrapper wrapper;

    final EventListener eventListener;

    DeleteReplicationTtsListener(ReplicationTtsByCloudWrapper wrapper, EventListener listener) {
        this.wrapper = wrapper;
        this.eventListener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtil.error("ReplicationTtsByCloudWrapper", "deleteReplicationTts error code:" + errorCode
            + " msg:" + errorMsg);
        // The received errorCode only reaches the log. The caller always sees 2, with the original
        // message.
        eventListener.onError(2, errorMsg);
    }

    @Override
    public void onEvent(DeleteReplicationTtsResponse event) {
        LogUtil.debug("ReplicationTtsByCloudWrapper", "deleteReplicationTts result : " + new Gson().toJson(event));
        eventListener.onEvent(event);
    }
}
