/*
 * Snapshot of the fields of a RecognizeRequest that can be persisted, fed back through the
 * RecognizeRequest(SaveRequestInfo) constructor to rebuild the job. taskId, timestamps other than
 * writeFinishTime, the cancel and toast/save flags, and audio info are not copied, so they are
 * regenerated or reset on restore.
 */
package com.hihonor.pelrivex.torvenix.entity;

import annotation.RemoteMethod;

@RemoteMethod
public class SaveRequestInfo {
    public String conversationId;
    public String filePath;
    public String groupVoiceId;
    public String language;
    public String requestType;
    public int state;
    public String translateLanguage;
    public long writeFinishTime;
    public String voiceId;

    /**
     * recognizeRequest must be non-null, since it is read at once.
     */
    public SaveRequestInfo(RecognizeRequest recognizeRequest) {
        this.voiceId = recognizeRequest.getVoiceId();
        this.filePath = recognizeRequest.getFilePath();
        this.state = recognizeRequest.getState();
        this.language = recognizeRequest.getLanguage();
        this.writeFinishTime = recognizeRequest.getWriteFinishTime();
        this.conversationId = recognizeRequest.getConversationId();
        this.requestType = recognizeRequest.getRequestType();
        this.translateLanguage = recognizeRequest.getTranslateLanguage();
        this.groupVoiceId = recognizeRequest.getGroupVoiceId();
    }
}
