/*
 * Adapts the cloud's replication TTS list reply into the QueryReplicationTtsListResponse type the
 * caller's listener expects. Errors are logged and reported with code 2, keeping only the message.
 * Each successful reply is copied field by field into a new response.
 */
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.entity.QueryReplicationTtsListResponse;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.result.QueryCloudReplicationTtsListResponse;
import com.hihonor.intelligent.util.LogUtil;

/**
 * Converts the cloud replication TTS list into a QueryReplicationTtsListResponse.
 */
class ReplicationTtsQueryCloudListener implements EventListener<QueryCloudReplicationTtsListResponse> {

    final ReplicationTtsQueryCallback owner;

    final EventListener listener;

    ReplicationTtsQueryCloudListener(ReplicationTtsQueryCallback owner,
        EventListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtil.error("ReplicationTtsByCloudWrapper", "QueryCloudReplicationTtsListResponse error code:" + errorCode
            + " msg:" + errorMsg);
        listener.onError(2, errorMsg);
    }

    @Override
    public void onEvent(QueryCloudReplicationTtsListResponse event) {
        // The reply's code and message are carried over as they are, so a non-zero cloud code
        // still arrives through onEvent rather than onError.
        QueryReplicationTtsListResponse res = new QueryReplicationTtsListResponse();
        res.setCode(event.getCode());
        res.setMessage(event.getMessage());
        res.setReplicationTtsList(event.getResult());
        listener.onEvent(res);
    }
}
