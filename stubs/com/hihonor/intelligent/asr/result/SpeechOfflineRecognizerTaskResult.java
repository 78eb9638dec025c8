/*
 * Stand-in for the intelligent voice kit's SpeechOfflineRecognizerTaskResult (outside code, not in the tree): an event of a file recognition task: the service's code and message, and the conversation the task runs in.
 */
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechOfflineRecognizerTaskResult extends ExecuteResult {
    private String conversationId;

    public String getConversationId() {
        return conversationId;
    }
}
