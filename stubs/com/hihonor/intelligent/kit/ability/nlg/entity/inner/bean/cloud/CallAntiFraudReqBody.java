package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

/**
 * Stand-in for the intelligent kit's cloud call anti-fraud request body (not in the tree): the
 * template, session and whether the model may think first, besides the shared fields.
 */
public class CallAntiFraudReqBody extends BaseCloudReqBody {
    private String templateId;

    private String sessionId;

    private boolean usingThink;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUsingThink(boolean usingThink) {
        this.usingThink = usingThink;
    }
}
