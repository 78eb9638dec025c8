package com.hihonor.intelligent.llm.impl;

import android.os.Bundle;

import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.google.gson.Gson;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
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
import com.hihonor.intelligent.mlm.impl.MlmRequestManager;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * Stand-in for the intelligent voice kit's cloud LLM client (the kit's cloud service is not part of
 * this project). LlmAbilityWrapper builds one per request from the endpoint and auth headers. A template
 * completion is posted, as the doc AI kit's WelreVikLlmAbilityImpl in the tree posts it, to the access URL
 * (AccessUrlUtil, the SDK's setting) at /aicloud/document-service/v1/sse/completion with the signed-in headers, and
 * each server-sent event's data is handed on as a CompletionTemplateResult; a refused or failed stream takes the
 * base's failure report. The other requests answer "not available" through the listener's error path (error type 1:
 * no response), and return the request id they used, so callers handle them as failed requests.
 */
public class LlmAbilityImpl extends BaseLlmAbilityImpl implements LlmAbility {
    private static final String NOT_AVAILABLE = "llm service not available";

    private static final String COMPLETION_TEMPLATE = "/aicloud/document-service/v1/sse/completion";

    public LlmAbilityImpl(RequestParams params) {
        if (params != null) {
            if (params.getHeaders() != null) {
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    headerBuild.add(header.getKey(), header.getValue());
                }
            }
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
        checkBusinessTag(request.getBusinessTag());
        request.setEndpoint(endpoint);
        headerBuild.add("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.add("x-business-tag", request.getBusinessTag());
        final String requestId = getRequestId(userFields);
        headerBuild.set("x-trace-id", requestId);
        Request call = new Request.Builder().url(AccessUrlUtil.getAccessUrl() + COMPLETION_TEMPLATE)
                .headers(headerBuild.build()).post(RequestBody.create(JSON_TYPE, new Gson().toJson(request))).build();
        RealEventSource eventSource = new RealEventSource(call, new EventSourceListener() {
            @Override
            public void onEvent(EventSource source, String id, String type, String data) {
                if (listener != null) {
                    CompletionTemplateResult result = new CompletionTemplateResult();
                    result.setResult(data);
                    result.setRequestId(requestId);
                    listener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource source) {
                MlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource source, Throwable t, Response response) {
                onRealEventSourceFailure(requestId, t, response, listener);
            }
        });
        MlmRequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(OkHttpUtils.getInstance().getLongTimeoutQaOkHttpClient());
        return requestId;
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
