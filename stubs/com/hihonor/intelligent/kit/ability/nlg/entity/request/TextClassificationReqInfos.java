/*
 * Stand-in for the intelligent kit's TextClassificationReqInfos (outside code, not in the tree): the request bean of a
 * call fraud check.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallAntiFraudRequestBean;

public class TextClassificationReqInfos {
    private CallAntiFraudRequestBean callAntiFraudRequestBean;

    public CallAntiFraudRequestBean getCallAntiFraudRequestBean() {
        return callAntiFraudRequestBean;
    }

    public void setCallAntiFraudRequestBean(CallAntiFraudRequestBean callAntiFraudRequestBean) {
        this.callAntiFraudRequestBean = callAntiFraudRequestBean;
    }
}
