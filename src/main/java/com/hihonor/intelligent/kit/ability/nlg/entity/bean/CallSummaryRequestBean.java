package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

import com.hihonor.intelligent.bean.Endpoint;

/**
 * Call summary request. It adds the endpoint used with a custom cloud template and the cloud-side options.
 */
public class CallSummaryRequestBean extends BaseTextSummaryRequestBean {
    // 用户自定义模板选择大模型EndPoint
    private Endpoint cloudEndPoint;

    private CallSummaryCloudParams callSummaryCloudParams;

    public CallSummaryCloudParams getCallSummaryCloudParams() {
        return callSummaryCloudParams;
    }

    public void setCallSummaryCloudParams(CallSummaryCloudParams callSummaryCloudParams) {
        this.callSummaryCloudParams = callSummaryCloudParams;
    }

    public Endpoint getCloudEndPoint() {
        return cloudEndPoint;
    }

    public void setCloudEndPoint(Endpoint cloudEndPoint) {
        this.cloudEndPoint = cloudEndPoint;
    }
}
