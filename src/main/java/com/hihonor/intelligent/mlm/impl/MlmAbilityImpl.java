/*
 * Sends multimodal-model service calls over HTTP, each to the access URL from AccessUrlUtil plus a
 * fixed path. Status, conversation open/close and one blocking template call are posted as Gson
 * JSON. Document upload posts a file with form fields. Document QA, QA-again and streaming
 * template completion open server-sent-event streams that turn each data chunk into a result
 * tagged with a random request id. Every call uses headers copied from the shared builder filled
 * in the constructor, plus per-call private-status and business-tag values. Upload calls and
 * stream handles are stored in MlmRequestManager under the returned id so cancelRequest can reach
 * them, and each stream removes its entry when it closes.
 */
package com.hihonor.intelligent.mlm.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.LlmCallbackAdapter;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.mlm.interfaces.MlmAbility;
import com.hihonor.intelligent.mlm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.mlm.request.ClearContextRequest;
import com.hihonor.intelligent.mlm.request.MlmCompletionTemplateRequest;
import com.hihonor.intelligent.mlm.request.StartConversationRequest;
import com.hihonor.intelligent.mlm.request.StartDocumentQAAgainRequest;
import com.hihonor.intelligent.mlm.request.StartDocumentQARequest;
import com.hihonor.intelligent.mlm.request.UploadDocumentRequest;
import com.hihonor.intelligent.mlm.result.CheckDocumentStatusResult;
import com.hihonor.intelligent.mlm.result.ClearContextResult;
import com.hihonor.intelligent.mlm.result.CompletionTemplateResponse;
import com.hihonor.intelligent.mlm.result.CompletionTemplateResult;
import com.hihonor.intelligent.mlm.result.StartConversationResult;
import com.hihonor.intelligent.mlm.result.StartDocumentQAAgainResult;
import com.hihonor.intelligent.mlm.result.StartDocumentQAResult;
import com.hihonor.intelligent.mlm.result.UploadDocumentResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.voiceaccess.utils.terminal.DeviceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * MlmAbility implementation class
 */
public class MlmAbilityImpl extends BaseMlmAbilityImpl implements MlmAbility {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(MlmAbilityImpl.class);
    /**
     * Paths appended to AccessUrlUtil.getAccessUrl(); the three sse paths are opened as event
     * streams and also select the client that OkHttpUtils.getOkHttpClient returns for them.
     */
    private static final String LLM_ABILITY_CHECK_DOCUMENT_STATUS = "/aicloud-ml/agi/v1/doc/status";
    private static final String LLM_ABILITY_START_CONVERSATION = "/aicloud-ml/agi/v1/conversation/open";
    private static final String LLM_ABILITY_CLEAR_CONTEXT = "/aicloud-ml/agi/v1/conversation/close";
    private static final String LLM_ABILITY_UPLOAD_DOCUMENT = "/aicloud-ml/agi/v1/file/upload";
    private static final String LLM_ABILITY_START_DOCUMENT_QA = "/aicloud-ml/agi/v1/doc/sse/qa";
    private static final String MLM_ABILITY_COMPLETION_TEMPLATE = "/aicloud-ml/agi/v1/mlm-template/completion";
    private static final String LLM_ABILITY_COMPLETION_TEMPLATE = "/aicloud-ml/agi/v1/mlm-template/sse/completion";
    private static final String LLM_ABILITY_START_DOCUMENT_QA_AGAIN = "/aicloud-ml/agi/v1/doc/sse/qa-again";

    /**
     * Copies every caller header into the shared builder before adding x-device-id.
     * Headers.Builder.add appends, so a caller-supplied x-device-id sits beside this one rather
     * than being replaced. With null params only the device id is added and endpoint keeps its
     * inherited value.
     */
    public MlmAbilityImpl(RequestParams requestParams) {
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                headerBuild.add(entry.getKey(), entry.getValue());
            }
        }
        headerBuild.add("x-device-id", DeviceUtil.getUdid());
        if (requestParams != null) {
            endpoint = requestParams.getEndpoint();
        }
    }

    /**
     * Builds Headers from the shared builder and works on a copy of it, so set() replaces
     * x-private-status and x-business-tag only in this call's headers and leaves headerBuild
     * unchanged for other requests. For example, privateStatus=true and tag "a" give
     * x-private-status: 1 and x-business-tag: a. OkHttp rejects a null header value, so
     * businessTag must be non-null here.
     */
    private Headers buildHeaders(boolean privateStatus, String businessTag) {
        return headerBuild.build().newBuilder()
            .set("x-private-status", privateStatus ? "1" : "0")
            .set("x-business-tag", businessTag)
            .build();
    }

    /**
     * Delegates to the base class, using the ids returned by the upload and streaming calls.
     */
    @Override
    public int cancelRequest(String requestId) {
        return cancelRequestById(requestId);
    }

    /**
     * Posts the request as JSON and hands the reply to LlmCallbackAdapter, which delivers it to
     * eventListener as a CheckDocumentStatusResult; nothing is registered for cancellation and no
     * id is returned.
     */
    @Override
    public void checkDocumentStatus(CheckDocumentStatusRequest checkDocumentStatusRequest,
        Bundle extra,
        EventListener<CheckDocumentStatusResult> eventListener) {
        LOG.info("checkDocumentStatus");
        checkBusinessTag(checkDocumentStatusRequest.getBusinessTag());
        String json = new Gson().toJson(checkDocumentStatusRequest);
        Headers headers = buildHeaders(checkDocumentStatusRequest.isPrivateStatus(),
            checkDocumentStatusRequest.getBusinessTag());
        OkHttpUtils.getInstance()
            .postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CHECK_DOCUMENT_STATUS, json, headers,
                new LlmCallbackAdapter<>(eventListener, CheckDocumentStatusResult.class));
    }

    /**
     * The same one-shot JSON post as checkDocumentStatus, with the reply read as a
     * StartConversationResult.
     */
    @Override
    public void startConversation(StartConversationRequest startConversationRequest, Bundle extra,
        EventListener<StartConversationResult> eventListener) {
        LOG.info("startConversation");
        checkBusinessTag(startConversationRequest.getBusinessTag());
        String json = new Gson().toJson(startConversationRequest);
        Headers headers = buildHeaders(startConversationRequest.isPrivateStatus(),
            startConversationRequest.getBusinessTag());
        OkHttpUtils.getInstance()
            .postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_CONVERSATION, json, headers,
                new LlmCallbackAdapter<>(eventListener, StartConversationResult.class));
    }

    @Override
    public void clearContext(ClearContextRequest clearContextRequest,
        Bundle extra,
        EventListener<ClearContextResult> eventListener) {
        LOG.info("clearContext");
        checkBusinessTag(clearContextRequest.getBusinessTag());
        // Writes the constructor's endpoint into the request before Gson serializes it, so the
        // endpoint travels in the JSON body; the QA and template calls do the same.
        clearContextRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(clearContextRequest);
        Headers headers = buildHeaders(clearContextRequest.isPrivateStatus(),
            clearContextRequest.getBusinessTag());
        OkHttpUtils.getInstance()
            .postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CLEAR_CONTEXT, json, headers,
                new LlmCallbackAdapter<>(eventListener, ClearContextResult.class));
    }

    /**
     * Returns a request id in every case, even when validation fails. Only a valid request is sent
     * and registered in MlmRequestManager, so a rejected id has nothing to cancel.
     */
    @Override
    public String uploadDocument(UploadDocumentRequest uploadDocumentRequest,
        Bundle extra,
        EventListener<UploadDocumentResult> eventListener) {
        LOG.info("uploadDocument");
        checkBusinessTag(uploadDocumentRequest.getBusinessTag());
        // Generated before validation so the error callback carries the same id that the caller
        // receives.
        String requestId = randomRequestId();
        if (!checkUploadDocumentRequest(uploadDocumentRequest)) {
            if (eventListener != null) {
                // Reports the parameter error with code 5 and empty HTTP and business codes. With
                // a null listener the failure shows only in the log.
                eventListener.onError(new ErrorInfo(requestId, 5, "", "", "param error"));
            }
            return requestId;
        }
        LOG.info("uploadDocument tag: " + uploadDocumentRequest.getBusinessTag());
        Headers headers = buildHeaders(uploadDocumentRequest.isPrivateStatus(),
            uploadDocumentRequest.getBusinessTag());
        // Form fields sent with the file, built with double-brace initialization, which creates an
        // anonymous HashMap subclass. conversationId and businessScene are added only when
        // non-empty.
        Map<String, String> params = new HashMap<String, String>() {{
            put("deviceType", uploadDocumentRequest.getDeviceType());
            put("deviceId", uploadDocumentRequest.getDeviceId());
            put("businessTag", uploadDocumentRequest.getBusinessTag());
            put("type", uploadDocumentRequest.getType());
            if (!TextUtils.isEmpty(uploadDocumentRequest.getConversationId())) {
                put("conversationId", uploadDocumentRequest.getConversationId());
            }
            if (!TextUtils.isEmpty(uploadDocumentRequest.getBusinessScene())) {
                put("businessScene", uploadDocumentRequest.getBusinessScene());
            }
        }};
        // The Call is stored under requestId so cancelRequest can find it. It stays in the manager
        // until something removes it or until more than 60 entries push it out.
        Call call = OkHttpUtils.getInstance()
            .postWithFile(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_UPLOAD_DOCUMENT,
                getFilePathFromRequest(uploadDocumentRequest), params, headers,
                new LlmCallbackAdapter<>(eventListener, UploadDocumentResult.class, requestId));
        MlmRequestManager.getInstance().put(requestId, call);
        return requestId;
    }

    /**
     * Checks the document, then device type and id, then conversation id, then type. The first
     * failure logs its reason and returns false, so a request with several problems logs only the
     * first one.
     */
    private boolean checkUploadDocumentRequest(UploadDocumentRequest uploadDocumentRequest) {
        if (uploadDocumentRequest.getDocument() == null) {
            LOG.warn("document info error");
            return false;
        }
        if (TextUtils.isEmpty(uploadDocumentRequest.getDeviceType())
            || TextUtils.isEmpty(uploadDocumentRequest.getDeviceId())) {
            LOG.warn("device info error");
            return false;
        }
        if (TextUtils.isEmpty(uploadDocumentRequest.getConversationId())) {
            LOG.warn("contextId error");
            return false;
        }
        if (TextUtils.isEmpty(uploadDocumentRequest.getType())) {
            LOG.warn("document type empty");
            return false;
        }
        return true;
    }

    /**
     * Opens a server-sent-event stream on the QA path and returns its request id at once. Answers
     * arrive later through eventListener, one result per event.
     */
    @Override
    public String startDocumentQA(StartDocumentQARequest startDocumentQARequest, Bundle extra,
        EventListener<StartDocumentQAResult> eventListener) {
        LOG.info("startDocumentQA");
        checkBusinessTag(startDocumentQARequest.getBusinessTag());
        startDocumentQARequest.setEndpoint(endpoint);
        String json = new Gson().toJson(startDocumentQARequest);
        // Headers.Builder.get returns the last x-trace-id value in the shared builder, or null if
        // none has been added.
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = buildHeaders(startDocumentQARequest.isPrivateStatus(),
            startDocumentQARequest.getBusinessTag());
        RequestBody requestBody = RequestBody.create(JSON_TYPE, json);
        okhttp3.Request request = new okhttp3.Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA)
            .headers(headers)
            .post(requestBody)
            .build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build();
        String requestId = randomRequestId();
        // RealEventSource enqueues the call, so these callbacks run on OkHttp's dispatcher threads
        // rather than the caller's thread.
        RealEventSource realEventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                LOG.debug("onEvent");
                if (eventListener == null) {
                    return;
                }
                StartDocumentQAResult result = new StartDocumentQAResult();
                result.setResult(data);
                result.setRequestId(requestId);
                eventListener.onEvent(result);
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("onClosed");
                MlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("startDocumentQA onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });
        // Starts the asynchronous call with the client that OkHttpUtils returns for this path,
        // then stores the handle so cancelRequest can look it up by id.
        realEventSource.connect(OkHttpUtils.getInstance().getOkHttpClient(LLM_ABILITY_START_DOCUMENT_QA));
        MlmRequestManager.getInstance().put(requestId, realEventSource);
        return requestId;
    }

    /**
     * The same streaming flow as startDocumentQA, against the qa-again path and emitting
     * StartDocumentQAAgainResult objects.
     */
    @Override
    public String startDocumentQAAgain(StartDocumentQAAgainRequest startDocumentQAAgainRequest, Bundle extra,
        EventListener<StartDocumentQAAgainResult> eventListener) {
        LOG.info("startDocumentQAAgain");
        checkBusinessTag(startDocumentQAAgainRequest.getBusinessTag());
        startDocumentQAAgainRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(startDocumentQAAgainRequest);
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = buildHeaders(startDocumentQAAgainRequest.isPrivateStatus(),
            startDocumentQAAgainRequest.getBusinessTag());
        RequestBody requestBody = RequestBody.create(JSON_TYPE, json);
        okhttp3.Request request = new okhttp3.Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA_AGAIN)
            .headers(headers)
            .post(requestBody)
            .build();
        String requestId = randomRequestId();
        RealEventSource realEventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                LOG.debug("onEvent");
                if (eventListener == null) {
                    return;
                }
                StartDocumentQAAgainResult result = new StartDocumentQAAgainResult();
                result.setResult(data);
                result.setRequestId(requestId);
                eventListener.onEvent(result);
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("onClosed");
                MlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("startDocumentQAAgain onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });
        realEventSource.connect(OkHttpUtils.getInstance().getOkHttpClient(LLM_ABILITY_START_DOCUMENT_QA_AGAIN));
        MlmRequestManager.getInstance().put(requestId, realEventSource);
        return requestId;
    }

    /**
     * Turns a blocking response into a CompletionTemplateResponse. A missing response or a missing
     * success body gives error type 4. An HTTP failure gives type 1 with the status code. A
     * success stores the raw body text as the result without parsing it.
     */
    private CompletionTemplateResponse parseResponse(Response response) {
        CompletionTemplateResponse result = new CompletionTemplateResponse();
        if (response == null) {
            LOG.warn("response is null");
            result.setErrorInfo(4, "", "",
                "response is null");
        } else if (!response.isSuccessful()) {
            LOG.warn("response is not successful");
            ResponseBody errorBody = response.body();
            if (errorBody == null) {
                LOG.warn("code: " + response.code() + ", msg: " + response.message());
                result.setErrorInfo(1, String.valueOf(response.code()), "",
                    response.message());
                return result;
            }

            try {
                // string() reads and closes the body, so the text is read once and then reused for
                // token clearing and parsing.
                String errorMsg = errorBody.string();
                // Receives the status and the raw error text before parsing, so it runs even when
                // the body is not JSON.
                ClearTokenUtil.clearToken(response.code(), errorMsg);
                // Expects a JSON object with string code and message. For example, a 500 with
                // {"code":"A1","message":"m"} yields errorInfo(1, "500", "A1", "m"). Any other
                // shape throws and falls to the catch below.
                JsonObject errorMsgJson = JsonParser.parseString(errorMsg).getAsJsonObject();
                String businessCode = errorMsgJson.get("code").getAsString();
                String message = errorMsgJson.get("message").getAsString();
                LOG.info("code: " + response.code() + ", businessCode: " + businessCode + ", msg: " + message);
                result.setErrorInfo(1, String.valueOf(response.code()),
                    businessCode, message);
            } catch (Exception e) {
                LOG.error("Exception: " + e.getMessage());
                LOG.warn("Exception， code: " + response.code() + ", msg: " + response.message());
                // This fallback keeps the HTTP status and reason phrase but leaves the business
                // code empty.
                result.setErrorInfo(1, String.valueOf(response.code()), "",
                    response.message());
            }
        } else {
            try {
                ResponseBody body = response.body();
                if (body == null) {
                    LOG.warn("response body is null");
                    result.setErrorInfo(4, "", "",
                        "response body is null");
                    return result;
                }
                // The body is returned as plain text; the caller interprets its content.
                String realResponse = body.string();
                LOG.info("parse response success");
                result.setResult(realResponse);
            } catch (IOException e) {
                // A read failure on a successful status still reports type 1 with that status code
                // and the exception message.
                LOG.error("IOException, code:" + response.code() + ", msg: " + e.getMessage());
                result.setErrorInfo(1,
                    String.valueOf(response.code()), "", e.getMessage());
            } catch (JsonSyntaxException e) {
                LOG.error("JsonSyntaxException, code:" + response.code() + ", msg: " + e.getMessage());
                result.setErrorInfo(4,
                    String.valueOf(response.code()), "", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Blocking variant: it returns no request id and finishes only after OkHttpUtils yields a
     * response or an empty Optional.
     */
    @Override
    public CompletionTemplateResponse completionTemplate(MlmCompletionTemplateRequest request, Bundle extra) {
        LOG.info("completionTemplate sync");
        request.setEndpoint(endpoint);
        String json = new Gson().toJson(request);
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = buildHeaders(request.isPrivateStatus(), request.getBusinessTag());
        Optional<Response> optional = OkHttpUtils.getInstance()
            .postWithJson(AccessUrlUtil.getAccessUrl() + MLM_ABILITY_COMPLETION_TEMPLATE, json, headers);
        // An empty Optional becomes null, which parseResponse reports as type 4 "response is
        // null".
        return parseResponse(optional.orElse(null));
    }

    /**
     * Streaming variant on the sse completion path. It returns the request id immediately and
     * emits one CompletionTemplateResult per event.
     */
    @Override
    public String completionTemplate(MlmCompletionTemplateRequest request, Bundle extra,
        EventListener<CompletionTemplateResult> eventListener) {
        LOG.info("completionTemplate");
        checkBusinessTag(request.getBusinessTag());
        request.setEndpoint(endpoint);
        String json = new Gson().toJson(request);
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = buildHeaders(request.isPrivateStatus(), request.getBusinessTag());
        RequestBody requestBody = RequestBody.create(JSON_TYPE, json);
        okhttp3.Request httpRequest = new okhttp3.Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_COMPLETION_TEMPLATE)
            .headers(headers)
            .post(requestBody)
            .build();
        String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(httpRequest, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.debug("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                LOG.debug("onEvent");
                if (eventListener == null) {
                    return;
                }
                CompletionTemplateResult result = new CompletionTemplateResult();
                result.setResult(data);
                result.setRequestId(requestId);
                eventListener.onEvent(result);
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.debug("onClosed");
                MlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("completionTemplate onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });
        // Registered before connect, so the id is already in the manager by the time any callback
        // can run, including the remove in onClosed.
        MlmRequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(OkHttpUtils.getInstance().getOkHttpClient(LLM_ABILITY_COMPLETION_TEMPLATE));
        return requestId;
    }
}
