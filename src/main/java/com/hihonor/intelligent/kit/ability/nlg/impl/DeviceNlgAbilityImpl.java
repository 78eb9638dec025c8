/*
 * Implements the device-side NLG and retrieval interfaces as thin pass-throughs: each working
 * method logs, then hands its input to the DeviceNlgUtils singleton and returns that result
 * unchanged. All connection state lives in that singleton, which NlgAbilityWrapper starts through
 * initNlgService and stops through destroy. Because of this, separate instances of this class,
 * created per call by the adapter and the wrapper, all reach the same device service.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.IDeviceNlgAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.IRagAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.DeviceTextSummaryListener;
import com.hihonor.intelligent.kit.utils.DeviceNlgUtils;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

import knowledge.KnowledgeUpdateListener;

import java.util.Map;

/**
 * 端侧语言生成能力接口实现
 */
public class DeviceNlgAbilityImpl extends BaseNlgAbilityImpl implements IDeviceNlgAbility, IRagAbility {

    private static final String TAG = "DeviceNlgAbilityImpl";

    private VoiceKitConfig sdkConfig;

    public DeviceNlgAbilityImpl(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public String getChatResult(String question, Map<String, Object> sdfParam) {
        LogUtil.info(TAG, "get chat result");
        return DeviceNlgUtils.getInstance().getChatResult(question);
    }

    /**
     * request is the JSON text built by DeviceAbilityAdapter.getRetrievalResult, holding
     * collectionName, topK, score and query.
     */
    @Override
    public String getRetrievalResult(String request, Map<String, Object> sdfParam) {
        LogUtil.info(TAG, "get retrieval result");
        return DeviceNlgUtils.getInstance().getRetrievalResult(request);
    }

    @Override
    public String getTextSummary(BusinessType businessType, TextSummaryReqInfos reqTextSummaryInfos,
                                 DeviceTextSummaryListener textSummaryListener) {
        return "";
    }

    /**
     * deleteRequest is the serialized KnowledgeBaseRequest from DeviceAbilityAdapter, which has
     * already dropped null or empty text before calling here.
     */
    @Override
    public String deleteKnowledgeBase(String deleteRequest) {
        LogUtil.info(TAG, "delete knowledge base");
        return DeviceNlgUtils.getInstance().deleteKnowledgeBase(deleteRequest);
    }

    /**
     * updateRequest carries collectionName, embeddingField, operationType and knowledge; the
     * listener reaches DeviceNlgUtils.updateKnowledge as given.
     */
    @Override
    public String updateKnowledgeById(String updateRequest, KnowledgeUpdateListener knowledgeUpdateListener) {
        LogUtil.info(TAG, "insert knowledge by id");
        return DeviceNlgUtils.getInstance().updateKnowledge(updateRequest, knowledgeUpdateListener);
    }
}
