/*
 * Turns on-device knowledge-base request entities into JSON strings and hands them to a
 * DeviceNlgAbilityImpl built once in the constructor, which in turn calls the DeviceNlgUtils
 * singleton. Deletion serializes the whole request object, while retrieval and update build a
 * JsonObject field by field. Each method returns the device layer's string unchanged, except that
 * a delete request that serializes to null or empty text returns an empty string without reaching
 * the device.
 */
package com.hihonor.intelligent.kit.ability.nlg.adapter;

import com.google.gson.JsonObject;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CustomReplyRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.KnowledgeBaseRequest;
import com.hihonor.intelligent.kit.ability.nlg.impl.DeviceNlgAbilityImpl;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

import util.JsonUtils2;
import util.StringUtils2;

import knowledge.KnowledgeUpdateListener;

import java.util.Map;

/**
 * 分身词库适配器，用于端侧语言生成能力
 * 例如：端侧词库查询、知识库更新与删除
 */
public class DeviceAbilityAdapter {

    private static String TAG = "DeviceAbilityAdapter";

    private VoiceKitConfig mVoiceKitConfig;

    /**
     * NlgAbilityWrapper creates a new adapter for each retrieval or update call, so this instance
     * lives only for that one call.
     */
    private DeviceNlgAbilityImpl mDeviceNlgAbilityImpl;

    /**
     * 构造器
     *
     * @param voiceKitConfig 配置信息
     */
    public DeviceAbilityAdapter(VoiceKitConfig voiceKitConfig) {
        this.mVoiceKitConfig = voiceKitConfig;
        mDeviceNlgAbilityImpl = new DeviceNlgAbilityImpl(mVoiceKitConfig);
    }

    /**
     * 删除数据库
     *
     * @param knowledgeBaseRequest 请求参数
     * @return 处理结果，请求序列化为空时返回空字符串
     */
    public String deleteKnowledgeBase(KnowledgeBaseRequest knowledgeBaseRequest) {
        LogUtil.info(TAG, "delete knowledge base");
        String reqInfos = JsonUtils2.toJson5(knowledgeBaseRequest);
        // The device call is skipped here, and the empty result looks the same as an empty reply
        // from the device layer.
        if (StringUtils2.isNullOrEmpty(reqInfos)) {
            return "";
        }
        return mDeviceNlgAbilityImpl.deleteKnowledgeBase(reqInfos);
    }

    /**
     * 获取智能兜底结果
     *
     * @param request 请求参数
     * @return 查询结果
     */
    public String getRetrievalResult(CustomReplyRequest request, Map<String, Object> sdfParam) {
        LogUtil.info(TAG, "get retrieval result");
        // Maps request fields onto the retrieval JSON keys: businessId becomes collectionName,
        // maxCount becomes topK, threshold becomes score and srcData becomes query.
        JsonObject retrievalRequest = new JsonObject();
        retrievalRequest.addProperty("collectionName", request.getBusinessId());
        retrievalRequest.addProperty("topK", request.getMaxCount());
        retrievalRequest.addProperty("score", request.getThreshold());
        retrievalRequest.addProperty("query", request.getSrcData());
        return mDeviceNlgAbilityImpl.getRetrievalResult(retrievalRequest.toString(), sdfParam);
    }

    /**
     * 更新知识库
     *
     * @param knolledgeBaseRequest 请求参数
     * @return 更新结果
     */
    public String updateKnowledge(KnowledgeBaseRequest knolledgeBaseRequest, KnowledgeUpdateListener listener) {
        LogUtil.info(TAG, "insert knowledge");
        // Same mapping style as retrieval: businessId becomes collectionName, and the other three
        // fields keep their names.
        JsonObject knowledgeRequest = new JsonObject();
        knowledgeRequest.addProperty("collectionName", knolledgeBaseRequest.getBusinessId());
        knowledgeRequest.addProperty("embeddingField", knolledgeBaseRequest.getEmbeddingField());
        knowledgeRequest.addProperty("operationType", knolledgeBaseRequest.getOperationType());
        knowledgeRequest.addProperty("knowledge", knolledgeBaseRequest.getKnowledge());
        // The listener is passed unchanged to DeviceNlgUtils.updateKnowledge through the
        // implementation class.
        return mDeviceNlgAbilityImpl.updateKnowledgeById(knowledgeRequest.toString(), listener);
    }
}
