/*
 * Routes NLG requests between the cloud and device backends and controls the device service's
 * lifecycle. completionTemplate picks a backend from the request's model type and the network
 * state, then dispatches on scene type to a CloudAbilityAdapter or DeviceNlgAbilityImpl. The
 * caller's listener is passed through, so results and errors arrive there, while an empty returned
 * request id marks an attempt that did not start. Custom-reply retrieval and knowledge updates run
 * only on the device path, each through a new DeviceAbilityAdapter. The device connection lives in
 * the DeviceNlgUtils singleton, which initNlgAbility starts and release destroys.
 */
package com.hihonor.intelligent.kit.ability.nlg.wrapper;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.kit.ability.nlg.adapter.CloudAbilityAdapter;
import com.hihonor.intelligent.kit.ability.nlg.adapter.DeviceAbilityAdapter;
import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.constant.NlgErrorCode;
import com.hihonor.intelligent.kit.ability.nlg.constant.SceneType;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CompletionTemplateRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CustomReplyRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.KnowledgeBaseRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.BaseResult;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.CompletionTemplateResult;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.impl.BaseNlgAbilityImpl;
import com.hihonor.intelligent.kit.ability.nlg.impl.DeviceNlgAbilityImpl;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.DeviceTextSummaryListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.EventListener;
import com.hihonor.intelligent.kit.utils.BaseUtils;
import com.hihonor.intelligent.kit.utils.DeviceNlgUtils;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import knowledge.KnowledgeUpdateListener;

import java.util.Map;

/**
 * 语言生成能力入口
 */
public class NlgAbilityWrapper extends BaseAbilityWrapper {
    private static final String TAG = "NlgAbilityWrapper";

    /**
     * Read once in the constructor and used only for network checks; initNlgAbility does not
     * refresh it, so a wrapper built before VoiceKitContext is initialized keeps the value
     * available at construction.
     */
    private Context mContext;

    private VoiceKitConfig sdkConfig;

    public NlgAbilityWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        mContext = VoiceKitContext.getInstance().getContext();
    }

    /**
     * 释放端侧语言生成服务
     *
     */
    public void release() {
        LogUtil.info(TAG, "release");
        // Destroys the shared singleton, so every wrapper instance loses the device service, not
        // just this one.
        DeviceNlgUtils.getInstance().destroy();
    }

    /**
     * VoiceKitContext is initialized with this wrapper's config before the device NLG service is
     * started, in that order; the listener is handed to initNlgService as given.
     */
    public void initNlgAbility(Context context, EventListener<BaseResult> baseResultEventListener) {
        VoiceKitContext.getInstance().initialize(context, sdkConfig);
        DeviceNlgUtils.getInstance().initNlgService(context, baseResultEventListener);
    }

    public boolean isServiceConnected() {
        return DeviceNlgUtils.getInstance().isServiceConnected();
    }

    /**
     * Each cancel builds a new BaseNlgAbilityImpl and returns its int result for the given
     * requestId.
     */
    public int cancelRequest(String requestId) {
        BaseNlgAbilityImpl baseNlgAbility = new BaseNlgAbilityImpl();
        return baseNlgAbility.cancelRequestById(requestId);
    }

    /**
     * 根据框架层或者其他组件的需求实现云侧或者端侧语言生成能力
     *
     * @param completionTemplateRequest       completionTemplateRequest
     * @param bundle                          bundle
     * @param completionTextResponseEventListener              completionTextResponseEventListener
     * @return String
     */
    public String completionTemplate(CompletionTemplateRequest completionTemplateRequest, Bundle bundle,
                                     EventListener<CompletionTemplateResult>
                                             completionTextResponseEventListener) {
        LogUtil.info(TAG, "start completionTemplate interface");
        // Both values are overwritten on the caller's request object, so any tag or model type the
        // caller set is lost and the switch below always takes case 0.
        completionTemplateRequest.setBussinessTag(BusinessType.CALL);
        completionTemplateRequest.setUsingModelType(0);
        int modelType = completionTemplateRequest.getUsingModelType();
        SceneType businessScene = completionTemplateRequest.getBusinessScene();
        String requestId = "";
        // requestId stays empty when no attempt starts; the fallback branches test exactly this
        // empty value.
        switch (modelType) {
            case 0: // cloud only
                // When offline, case 0 returns an empty id without calling the listener, so the
                // caller learns of the failure only from the return value.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    requestId = runCompletionAbilityByCloud(completionTemplateRequest, businessScene,
                            completionTextResponseEventListener);
                } else {
                    LogUtil.info(TAG, "current network is unvailable.");
                }
                break;
            case 1: // device only
                requestId = runCompletionAbilityByDevice(completionTemplateRequest, businessScene,
                        completionTextResponseEventListener);
                break;
            case 2: // cloud first, device as fallback
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    requestId = runCompletionAbilityByDevice(completionTemplateRequest, businessScene,
                            completionTextResponseEventListener);
                } else {
                    requestId = runCompletionAbilityByCloud(completionTemplateRequest, businessScene
                            , completionTextResponseEventListener);
                    // Example: when the cloud path rejects an unsupported scene, it has already
                    // sent SCENE_NOT_SUPPORT to the listener and returned empty; the device
                    // attempt then runs, and for a scene other than CALL_SUMMARIZATION it reports
                    // a second error.
                    if (BaseUtils.isEmpty(requestId)) {
                        requestId = runCompletionAbilityByDevice(completionTemplateRequest, businessScene,
                                completionTextResponseEventListener);
                    }
                }
                break;
            case 3: // device first, cloud as fallback
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    requestId = runCompletionAbilityByDevice(completionTemplateRequest, businessScene,
                            completionTextResponseEventListener);
                } else {
                    requestId = runCompletionAbilityByDevice(completionTemplateRequest,
                            businessScene, completionTextResponseEventListener);
                    // Example: a CALL_REPLY_GENERATION request while online makes the device path
                    // report SCENE_NOT_SUPPORT and return empty, so the cloud text generation
                    // adapter then runs; the listener sees that error and then whatever the cloud
                    // path reports.
                    if (BaseUtils.isEmpty(requestId) && NetworkUtil.isNetworkConnected(mContext)) {
                        requestId = runCompletionAbilityByCloud(completionTemplateRequest, businessScene,
                                completionTextResponseEventListener);
                    }
                }
                break;
            default:
                // Model types outside 0 to 3 use cloud when online and device otherwise, with no
                // second attempt.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    requestId = runCompletionAbilityByCloud(completionTemplateRequest, businessScene,
                            completionTextResponseEventListener);
                } else {
                    requestId = runCompletionAbilityByDevice(completionTemplateRequest, businessScene,
                            completionTextResponseEventListener);
                }
                break;
        }
        return requestId;
    }

    /**
     * 云侧能力适配入口
     *
     * @param completionTemplateRequest       completionTemplateRequest
     * @param sceneType                       sceneType
     * @param completionTextResponseEventListener              completionTextResponseEventListener
     * @return String
     */
    private String runCompletionAbilityByCloud(CompletionTemplateRequest completionTemplateRequest,
                                               SceneType sceneType,
                                               EventListener<CompletionTemplateResult>
                                                       completionTextResponseEventListener) {
        // A new adapter is bound to this request and listener; its return goes straight back to
        // completionTemplate, where empty means no request started.
        CloudAbilityAdapter cloudAbilityAdapter = new CloudAbilityAdapter(sdkConfig,
                completionTemplateRequest, completionTextResponseEventListener);
        // The two summarization scenes share one adapter method; any scene not listed falls
        // through to the error below.
        switch (sceneType) {
            case NOTE_SUMMARIZATION:
            case CALL_SUMMARIZATION:
                return cloudAbilityAdapter.runTextSummarizationAdapter();
            case CALL_REPLY_GENERATION:
                return cloudAbilityAdapter.runTextGenerationAdapter();
            case CALL_ANTIFRAUD:
                return cloudAbilityAdapter.runTextClassificationAdapter();
            default:
                break;
        }
        // A null sceneType would already have thrown NullPointerException at the switch above, so
        // getSceneTypeTag is reached only with a value.
        LogUtil.warning(TAG, "[Cloud]scene type is not support." + sceneType.getSceneTypeTag());
        NlgErrorCode.CloudNlgErrorCode cloudNlgErrorCode = NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT;
        // Unsupported scenes are reported to the listener and signalled to completionTemplate by
        // the empty return.
        completionTextResponseEventListener.onError(cloudNlgErrorCode.getCode(), cloudNlgErrorCode.getMessage());
        return "";
    }

    /**
     * 调用端侧能力入口
     *
     * @param completionTemplateRequest       completionTemplateRequest
     * @param scene                           scene
     * @param completionTextResponseEventListener              completionTextResponseEventListener
     * @return String
     */
    private String runCompletionAbilityByDevice(CompletionTemplateRequest completionTemplateRequest,
                                                SceneType scene,
                                                EventListener<CompletionTemplateResult>
                                                        completionTextResponseEventListener) {
        String requestId = "";
        // Only CALL_SUMMARIZATION is handled on the device; every other scene ends at the
        // SCENE_NOT_SUPPORT report after the switch.
        DeviceNlgAbilityImpl deviceNlgAbilityImpl = new DeviceNlgAbilityImpl(sdkConfig);
        switch (scene) {
            case CALL_SUMMARIZATION:
                TextSummaryReqInfos textSummaryReqInfos = completionTemplateRequest.getTextSummaryReqInfos();
                // A missing summary payload is reported as BUSINESS_REQUEST_INFOS_NULL and returns
                // an empty id, which under model type 3 while online lets the cloud path run next.
                if (textSummaryReqInfos == null) {
                    LogUtil.error(TAG, "[Device]text summary req infos is null");
                    NlgErrorCode.DeviceNlgErrorCode deviceError = NlgErrorCode
                            .DeviceNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL;
                    completionTextResponseEventListener.onError(deviceError.getCode(), deviceError.getMessage());
                    return requestId;
                }
                // Passes the business tag, which completionTemplate has set to CALL, and returns
                // the id from getTextSummary; the listener converts each TextSummaryResultInfos
                // into a CompletionTemplateResult and forwards both error forms unchanged.
                requestId = deviceNlgAbilityImpl.getTextSummary(completionTemplateRequest.getBussinessTag(),
                        textSummaryReqInfos, new DeviceTextSummaryListener() {
                            @Override
                            public void onEvent(TextSummaryResultInfos textSummaryResultInfos) {
                                CompletionTemplateResult completionTemplateResult = new CompletionTemplateResult();
                                LogUtil.info(TAG, "[Device]final result onEvent" + textSummaryResultInfos.getResult());
                                completionTemplateResult.setResult(textSummaryResultInfos.getResult());
                                completionTextResponseEventListener.onEvent(completionTemplateResult);
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                completionTextResponseEventListener.onError(errorInfo);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                completionTextResponseEventListener.onError(code, msg);
                            }
                        });
                // Returning here skips the SCENE_NOT_SUPPORT report after the switch.
                return requestId;
            default:
                LogUtil.warning(TAG, "[Device]scene type is not support. " + scene.getSceneTypeTag());
                break;
        }
        NlgErrorCode.DeviceNlgErrorCode deviceError = NlgErrorCode.DeviceNlgErrorCode.SCENE_NOT_SUPPORT;
        completionTextResponseEventListener.onError(deviceError.getCode(), deviceError.getMessage());
        return requestId;
    }

    /**
     * 分身词库结果查询接口，目前仅端侧返回结果
     *
     * @param completionTemplateRequest completionTemplateRequest
     * @param sdfParam                  param对象
     * @return String
     */
    public String getCustomReply(CustomReplyRequest completionTemplateRequest, Map<String, Object> sdfParam) {
        LogUtil.info(TAG, "get custom reply start");
        // A null request returns empty, the same value as model type 0 or an unknown type, since
        // no cloud retrieval exists here.
        if (completionTemplateRequest == null) {
            LogUtil.warning(TAG, "custom reply request empty, return");
            return "";
        }
        int modelType = completionTemplateRequest.getUsingModelType();
        switch (modelType) {
            case 0: // cloud only
                LogUtil.info(TAG, "use only cloud result");
                break;
            case 1: // device only
                LogUtil.info(TAG, "use only device result");
                // The new adapter builds its own DeviceNlgAbilityImpl, and both reach the shared
                // DeviceNlgUtils singleton.
                return new DeviceAbilityAdapter(sdkConfig).getRetrievalResult(completionTemplateRequest, sdfParam);
            default:
                LogUtil.info(TAG, "model type not support");
                break;

        }
        // Cloud-only and unknown model types end here and only log; callers get empty text.
        return "";
    }

    /**
     * 知识库更新接口，目前仅端侧执行更新
     *
     * @param knowledgeBaseRequest   请求参数
     * @param knowledgeUpdateListener 请求回调
     * @return String
     */
    public String updateKnowledgeBase(KnowledgeBaseRequest knowledgeBaseRequest, KnowledgeUpdateListener knowledgeUpdateListener) {
        LogUtil.info(TAG, "insert common knowledge start");
        // A null request returns empty before any model-type check, and the listener is not
        // called.
        if (knowledgeBaseRequest == null) {
            LogUtil.warning(TAG, "knowledgeBaseRequest empty, return");
            return "";
        }
        int modelType = knowledgeBaseRequest.getUsingModelType();
        switch (modelType) {
            case 0: // cloud only
                LogUtil.info(TAG, "use only cloud result");
                break;
            case 1: // device only
                LogUtil.info(TAG, "use only device result");
                // The adapter maps businessId to collectionName and passes the listener through
                // unchanged to the device layer.
                return new DeviceAbilityAdapter(sdkConfig).updateKnowledge(knowledgeBaseRequest, knowledgeUpdateListener);
            default:
                LogUtil.info(TAG, "model type not support");
                break;

        }
        // Model type 0 and unknown types log and return empty without calling the listener, so the
        // caller sees no callback for them.
        return "";
    }
}
