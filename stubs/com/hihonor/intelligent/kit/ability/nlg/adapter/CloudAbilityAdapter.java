/*
 * Stand-in for the intelligent kit's CloudAbilityAdapter (outside code, not in the tree): runs an NLG completion
 * request on the cloud ability (CloudNlgAbilityImpl) for its business and scene, and hands each result chunk on to the
 * caller's listener as a CompletionTemplateResult; errors pass through unchanged. Each run gives the request id
 * ("" when it did not start).
 */
package com.hihonor.intelligent.kit.ability.nlg.adapter;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CompletionTemplateRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.BaseResult;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.CompletionTemplateResult;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextClassificationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextGenerationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.impl.CloudNlgAbilityImpl;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextClassificationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextGenerationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextSummaryListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.EventListener;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

public class CloudAbilityAdapter {
    private final VoiceKitConfig sdkConfig;

    private final CompletionTemplateRequest request;

    private final EventListener<CompletionTemplateResult> listener;

    public CloudAbilityAdapter(VoiceKitConfig sdkConfig, CompletionTemplateRequest request,
            EventListener<CompletionTemplateResult> listener) {
        this.sdkConfig = sdkConfig;
        this.request = request;
        this.listener = listener;
    }

    private CloudNlgAbilityImpl newAbility() {
        return new CloudNlgAbilityImpl(sdkConfig, request.getBussinessTag(), request.getBusinessScene());
    }

    private void deliver(BaseResult chunk, String text) {
        CompletionTemplateResult result = new CompletionTemplateResult();
        result.setCode(chunk.getCode());
        result.setMessage(chunk.getMessage());
        result.setResult(text);
        listener.onEvent(result);
    }

    public String runTextSummarizationAdapter() {
        return newAbility().getTextSummary(request.getTextSummaryReqInfos(), new CloudTextSummaryListener() {
            @Override
            public void onEvent(TextSummaryResultInfos infos) {
                deliver(infos, infos.getResult());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                listener.onError(errorInfo);
            }
        });
    }

    public String runTextGenerationAdapter() {
        return newAbility().getTextGeneration(request.getTextGenerationReqInfos(), new CloudTextGenerationListener() {
            @Override
            public void onEvent(TextGenerationResultInfos infos) {
                deliver(infos, infos.getResult());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                listener.onError(errorInfo);
            }
        });
    }

    public String runTextClassificationAdapter() {
        return newAbility().getTextClassification(request.getTextClassificationReqInfos(),
            new CloudTextClassificationListener() {
                @Override
                public void onEvent(TextClassificationResultInfos infos) {
                    deliver(infos, infos.getResult());
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    listener.onError(errorCode, errorMessage);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    listener.onError(errorInfo);
                }
            });
    }
}
