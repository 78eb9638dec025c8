/*
 * Stand-in for the intelligent kit's TextGenerationReqInfos (outside code, not in the tree): the request bean of a call
 * reply generation.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallReplyGenerationRequestBean;

public class TextGenerationReqInfos {
    private CallReplyGenerationRequestBean callResponseGenerationRequestBean;

    public CallReplyGenerationRequestBean getCallResponseGenerationRequestBean() {
        return callResponseGenerationRequestBean;
    }

    public void setCallResponseGenerationRequestBean(CallReplyGenerationRequestBean bean) {
        this.callResponseGenerationRequestBean = bean;
    }
}
