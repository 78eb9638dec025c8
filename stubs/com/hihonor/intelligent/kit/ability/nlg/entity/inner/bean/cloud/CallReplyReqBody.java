package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

import java.util.List;

/**
 * Stand-in for the intelligent kit's cloud call reply request body (not in the tree): the
 * template, the call's reply contents, session, round limit and the local answer history, besides
 * the shared fields.
 */
public class CallReplyReqBody extends BaseCloudReqBody {
    private String templateId;

    private List<String> callReplyContentInfosList;

    private String sessionId;

    private int maxRound;

    private String localRspHistoryContent;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setCallReplyContentInfosList(List<String> callReplyContentInfosList) {
        this.callReplyContentInfosList = callReplyContentInfosList;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    public void setLocalRspHistoryContent(String localRspHistoryContent) {
        this.localRspHistoryContent = localRspHistoryContent;
    }
}
