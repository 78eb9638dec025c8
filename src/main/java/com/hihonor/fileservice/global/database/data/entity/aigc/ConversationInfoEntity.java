package com.hihonor.fileservice.global.database.data.entity.aigc;

/**
 * The conversation an AI agent keeps for one opened file: the file's uri, the conversation id the
 * service gave and when it was started.
 */
public class ConversationInfoEntity {
    private String openedUri;

    private String conversationId;

    private long createTime;

    public String getOpenedUri() {
        return openedUri;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOpenedUri(String openedUri) {
        this.openedUri = openedUri;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
