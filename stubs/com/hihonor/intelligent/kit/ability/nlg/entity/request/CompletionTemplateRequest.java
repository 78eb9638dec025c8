/*
 * Stand-in for the intelligent kit's NLG CompletionTemplateRequest (outside code, not in the tree): what a language
 * generation request asks for (scene), for which business (tag), where it may run (model type: 0 cloud, 1 device,
 * 2 cloud first, 3 device first) and the request infos of its scene.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.constant.SceneType;

public class CompletionTemplateRequest {
    private BusinessType bussinessTag;

    private SceneType businessScene;

    private int usingModelType;

    private TextSummaryReqInfos textSummaryReqInfos;

    private TextGenerationReqInfos textGenerationReqInfos;

    private TextClassificationReqInfos textClassificationReqInfos;

    public BusinessType getBussinessTag() {
        return bussinessTag;
    }

    public void setBussinessTag(BusinessType bussinessTag) {
        this.bussinessTag = bussinessTag;
    }

    public SceneType getBusinessScene() {
        return businessScene;
    }

    public void setBusinessScene(SceneType businessScene) {
        this.businessScene = businessScene;
    }

    public int getUsingModelType() {
        return usingModelType;
    }

    public void setUsingModelType(int usingModelType) {
        this.usingModelType = usingModelType;
    }

    public TextSummaryReqInfos getTextSummaryReqInfos() {
        return textSummaryReqInfos;
    }

    public void setTextSummaryReqInfos(TextSummaryReqInfos textSummaryReqInfos) {
        this.textSummaryReqInfos = textSummaryReqInfos;
    }

    public TextGenerationReqInfos getTextGenerationReqInfos() {
        return textGenerationReqInfos;
    }

    public void setTextGenerationReqInfos(TextGenerationReqInfos textGenerationReqInfos) {
        this.textGenerationReqInfos = textGenerationReqInfos;
    }

    public TextClassificationReqInfos getTextClassificationReqInfos() {
        return textClassificationReqInfos;
    }

    public void setTextClassificationReqInfos(TextClassificationReqInfos textClassificationReqInfos) {
        this.textClassificationReqInfos = textClassificationReqInfos;
    }
}
