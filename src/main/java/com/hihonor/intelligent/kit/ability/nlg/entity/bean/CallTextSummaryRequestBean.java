package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

import com.hihonor.intelligent.bean.Endpoint;

/**
 * Call summary request. It adds only the endpoint used with a custom cloud template.
 */
public class CallTextSummaryRequestBean extends BaseTextSummaryRequestBean {
    // 用户自定义模板选择大模型EndPoint
    private Endpoint cloudEndPoint;

    public Endpoint getCloudEndPoint() {
        return cloudEndPoint;
    }

    public void setCloudEndPoint(Endpoint cloudEndPoint) {
        this.cloudEndPoint = cloudEndPoint;
    }
}
