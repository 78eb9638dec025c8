package com.hihonor.intelligent.llm.impl;

import android.os.Bundle;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.llm.request.ClearContextRequest;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.request.StartConversationRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQAAgainRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQARequest;
import com.hihonor.intelligent.llm.request.UploadDocumentRequest;
import com.hihonor.intelligent.llm.result.CheckDocumentStatusResult;
import com.hihonor.intelligent.llm.result.ClearContextResult;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.intelligent.llm.result.StartConversationResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAAgainResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAResult;
import com.hihonor.intelligent.llm.result.UploadDocumentResult;

/**
 * Stand-in for the intelligent voice kit's cloud LLM client (the kit's cloud service is not part of
 * this project). LlmAbilityWrapper builds one per request from the endpoint and auth headers; every
 * request answers "not available" through the listener's error path (error type 1: no response),
 * and returns the request id it used, so callers handle it as a failed request.
 */
public class LlmAbilityImpl extends BaseLlmAbilityImpl implements LlmAbility {
    private static final String NOT_AVAILABLE = "llm service not available";

    public LlmAbilityImpl(RequestParams params) {
        if (params != null) {
            endpoint = params.getEndpoint();
        }
    }

    private <T extends ExecuteResult> String notAvailable(Bundle userFields, EventListener<T> listener) {
        String requestId = getRequestId(userFields);
        if (listener != null) {
            listener.onError(new ErrorInfo(requestId, 1, "", "", NOT_AVAILABLE));
        }
        return requestId;
    }

    @Override
    public int cancelRequest(String requestId) {
        return cancelRequestById(requestId);
    }

    @Override
    public void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle userFields,
            EventListener<CheckDocumentStatusResult> listener) {
        notAvailable(userFields, listener);
    }

    @Override
    public void clearContext(ClearContextRequest request, Bundle userFields,
            EventListener<ClearContextResult> listener) {
        notAvailable(userFields, listener);
    }

    @Override
    public String completionTemplate(CompletionTemplateRequest request, Bundle userFields,
            EventListener<CompletionTemplateResult> listener) {
        return notAvailable(userFields, listener);
    }

    @Override
    public void startConversation(StartConversationRequest request, Bundle userFields,
            EventListener<StartConversationResult> listener) {
        notAvailable(userFields, listener);
    }

    @Override
    public String startDocumentQA(StartDocumentQARequest request, Bundle userFields,
            EventListener<StartDocumentQAResult> listener) {
        return notAvailable(userFields, listener);
    }

    @Override
    public String startDocumentQAAgain(StartDocumentQAAgainRequest request, Bundle userFields,
            EventListener<StartDocumentQAAgainResult> listener) {
        return notAvailable(userFields, listener);
    }

    @Override
    public String uploadDocument(UploadDocumentRequest request, Bundle userFields,
            EventListener<UploadDocumentResult> listener) {
        return notAvailable(userFields, listener);
    }
}
