/*
 * Stand-in for the intelligent kit's CallAntiFraudRequestBean (outside code, not in the tree): the call text to check for fraud.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

public class CallAntiFraudRequestBean {
    private String srcData;

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    private String templateId;

    private CloudParams callAntiFraudCloudParams = new CloudParams();

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public CloudParams getCallAntiFraudCloudParams() {
        return callAntiFraudCloudParams;
    }

    public void setCallAntiFraudCloudParams(CloudParams callAntiFraudCloudParams) {
        this.callAntiFraudCloudParams = callAntiFraudCloudParams;
    }

    /**
     * The cloud side's settings: the session and whether the model may think first.
     */
    public static class CloudParams {
        private String sessionId;

        private boolean usingThink;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public boolean getUsingThink() {
            return usingThink;
        }

        public void setUsingThink(boolean usingThink) {
            this.usingThink = usingThink;
        }
    }
}
