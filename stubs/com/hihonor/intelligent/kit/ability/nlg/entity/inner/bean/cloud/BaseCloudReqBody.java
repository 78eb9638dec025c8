package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

import com.hihonor.intelligent.bean.Endpoint;

/**
 * Stand-in for the fields shared by the intelligent kit's cloud NLG request bodies (not in the
 * tree): the model endpoint, the source text and the business scene tag; sent as JSON.
 */
public abstract class BaseCloudReqBody {
    private Endpoint endpoint;

    private String srcData;

    private String businessScene;

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }
}
