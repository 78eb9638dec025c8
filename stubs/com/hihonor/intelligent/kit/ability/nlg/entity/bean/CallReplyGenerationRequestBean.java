/*
 * Stand-in for the intelligent kit's CallReplyGenerationRequestBean (outside code, not in the tree): the call text to generate a reply to.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

import java.util.List;

public class CallReplyGenerationRequestBean {
    private String srcData;

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    private String templateId;

    private List<String> requestReplyContent;

    private int maxRound;

    private String localRspHistoryContent;

    private CloudParams callReplyGenerationCloudParams = new CloudParams();

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<String> getRequestReplyContent() {
        return requestReplyContent;
    }

    public void setRequestReplyContent(List<String> requestReplyContent) {
        this.requestReplyContent = requestReplyContent;
    }

    public int getMaxRound() {
        return maxRound;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    public String getLocalRspHistoryContent() {
        return localRspHistoryContent;
    }

    public void setLocalRspHistoryContent(String localRspHistoryContent) {
        this.localRspHistoryContent = localRspHistoryContent;
    }

    public CloudParams getCallReplyGenerationCloudParams() {
        return callReplyGenerationCloudParams;
    }

    public void setCallReplyGenerationCloudParams(CloudParams callReplyGenerationCloudParams) {
        this.callReplyGenerationCloudParams = callReplyGenerationCloudParams;
    }

    /**
     * The cloud side's settings: the session the reply belongs to.
     */
    public static class CloudParams {
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
