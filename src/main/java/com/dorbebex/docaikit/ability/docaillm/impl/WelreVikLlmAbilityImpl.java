/*
 * Client for a remote document service that uploads documents, checks their status, opens and
 * closes conversation contexts, and runs streaming question-answer and completion requests over
 * server-sent events. Every public call first rejects an empty business tag, then serializes the
 * request, sets per-call headers on one header builder shared by all calls, and posts to the
 * access URL plus a fixed path. Plain JSON calls hand the response to an LlmCallbackAdapter and
 * return nothing. Streaming calls and valid uploads create a request ID, register the stream or
 * Call in RequestManager under it, and return that ID so cancelRequest can target it. Stream
 * callbacks stamp each result with the ID and drop the registry entry when the stream closes.
 */
package com.dorbebex.docaikit.ability.docaillm.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.dorbebex.docaikit.ability.docaillm.interfaces.IWelreVikLlmAbilityImpl;
import com.dorbebex.docaikit.ability.docaillm.request.CheckDocumentStatusRequest;
import com.dorbebex.docaikit.request.ClearContextRequest;
import com.dorbebex.docaikit.request.CompletionTemplateRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartConversationRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartDocumentQAIntentRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartDocumentQARequest;
import com.dorbebex.docaikit.ability.docaillm.request.UploadDocumentRequest;
import com.dorbebex.docaikit.ability.docaillm.result.CheckDocumentStatusResult;
import com.dorbebex.docaikit.ability.docaillm.result.ClearContextResult;
import com.dorbebex.docaikit.ability.docaillm.result.CompletionTemplateResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartConversationResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartDocumentQAIntentResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartDocumentQAResult;
import com.dorbebex.docaikit.ability.docaillm.result.UploadDocumentResult;
import com.dorbebex.docaikit.adpter.LlmCallbackAdapter;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.impl.BaseLlmAbilityImpl;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.manager.RequestManager;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.dorbebex.docaikit.util.GsonUtils;
import com.dorbebex.docaikit.util.HeaderUtil;
import com.dorbebex.docaikit.util.OkHttpUtils;

import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * Each instance keeps its own header builder and endpoint, filled once in the constructor and then
 * changed by every call, so headers set by one call stay in place for the next one on the same
 * instance.
 */
public class WelreVikLlmAbilityImpl extends BaseLlmAbilityImpl implements IWelreVikLlmAbilityImpl {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(WelreVikLlmAbilityImpl.class);

    /**
     * Paths below are appended to AccessUrlUtil.getAccessUrl() at call time, so the host is read
     * fresh on every request while the path stays fixed.
     */
    private static final String LLM_ABILITY_START_CONVERSATION = "/aicloud/document-service/v1/open";

    private static final String LLM_ABILITY_CHECK_DOCUMENT_STATUS = "/aicloud/document-service/v1/status";

    private static final String LLM_ABILITY_UPLOAD_DOCUMENT = "/aicloud/document-service/v1/upload";

    /**
     * The "sse" paths are opened as event streams through RealEventSource rather than posted as
     * one JSON exchange.
     */
    private static final String LLM_ABILITY_START_DOCUMENT_QA = "/aicloud/document-service/v1/sse/qa";

    private static final String LLM_ABILITY_START_DOCUMENT_QA_AGAIN = "/aicloud/document-service/v1/sse/qa-again";

    /**
     * The intent QA paths differ from the plain QA paths only by the "doc" segment, and their
     * events are parsed as JSON instead of passed through as raw text.
     */
    private static final String LLM_ABILITY_START_DOCUMENT_INTENT_QA =
            "/aicloud/document-service/v1/doc/sse/qa";

    private static final String LLM_ABILITY_START_DOCUMENT_INTENT_QA_AGAIN =
            "/aicloud/document-service/v1/doc/sse/qa-again";

    private static final String LLM_ABILITY_CLEAR_CONTEXT = "/aicloud/document-service/v1/close";

    private static final String LLM_ABILITY_COMPLETION_TEMPLATE =
            "/aicloud/document-service/v1/sse/completion";

    /**
     * Shared by all calls on this instance: each call overwrites x-private-status and
     * x-business-tag with set, then takes an immutable snapshot with build(), so a sent request
     * keeps the values it had at that moment.
     */
    protected Headers.Builder headerBuild = new Headers.Builder();

    /**
     * Stays null when the constructor gets null params; the streaming methods and clearContext
     * copy it into the request before serializing.
     */
    protected Endpoint endpoint;

    /**
     * With null params only the x-device-id header is added and endpoint stays null; otherwise
     * every caller header is copied in first.
     */
    public WelreVikLlmAbilityImpl(RequestParams requestParams) {
        if (requestParams != null) {
            // add appends rather than replaces, so duplicate names from the caller's map are all
            // kept.
            Map<String, String> headerMap = requestParams.getHeaders();
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headerBuild.add(entry.getKey(), entry.getValue());
            }
        }
        // Added after the caller headers with add, so a caller-supplied x-device-id does not
        // replace this one; both values go out.
        headerBuild.add("x-device-id", DeviceUtil.getUdid());
        // Checked a second time because the header copy above and the endpoint read are separate
        // steps guarded by the same condition.
        if (requestParams != null) {
            endpoint = requestParams.getEndpoint();
        }
    }

    /**
     * Returns false on the first failed rule: a null URI, an empty device type or ID, or an empty
     * context ID or alive-context list. On success it may change the request by filling an empty
     * resType with "DOCUMENT", so later serialization always sees a type.
     */
    private boolean checkUploadDocumentRequest(UploadDocumentRequest request) {
        if (request.getUri() == null) {
            LOG.warn("document info error");
            return false;
        }
        // TextUtils.isEmpty treats null and "" alike, so both fail here.
        if (TextUtils.isEmpty(request.getDeviceType()) || TextUtils.isEmpty(request.getDeviceId())) {
            LOG.warn("device info error");
            return false;
        }
        // A context ID with a null or empty alive-context list is rejected just as a missing
        // context ID is.
        if (TextUtils.isEmpty(request.getContextId())
                || request.getAliveContextList() == null
                || request.getAliveContextList().isEmpty()) {
            LOG.warn("contextId error");
            return false;
        }
        if (TextUtils.isEmpty(request.getResType())) {
            request.setResType("DOCUMENT");
        }
        return true;
    }

    /**
     * Only IDs returned by the streaming methods or by a valid upload are registered in
     * RequestManager; the plain JSON calls return no ID to pass here.
     */
    @Override
    public int cancelRequest(String requestId) {
        return cancelRequestById(requestId);
    }

    /**
     * Throws IllegalArgumentException for a null or empty tag; every public call runs this first,
     * so a bad tag fails before any header is changed or request sent.
     */
    @Override
    protected void checkBusinessTag(String businessTag) {
        if (TextUtils.isEmpty(businessTag)) {
            throw new IllegalArgumentException("business tag shall not be empty");
        }
    }

    /**
     * Status check is a single JSON post; this call does not copy the endpoint into the request,
     * and the result class is passed so the adapter can map the response body.
     */
    @Override
    public void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle extra,
            EventListener<CheckDocumentStatusResult> eventListener) {
        LOG.info("checkDocumentStatus");
        checkBusinessTag(request.getBusinessTag());
        String json = GsonUtils.beanToJson(request);
        // The boolean becomes "1" or "0" in the header; set replaces the value left by any earlier
        // call on this instance.
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        // Snapshot taken after both per-call headers are set; building earlier would send the
        // previous call's values.
        Headers headers = headerBuild.build();
        // Async post: the method returns right away and the outcome reaches eventListener through
        // LlmCallbackAdapter, with no request ID registered.
        OkHttpUtils.getInstance()
                .postWithJson(
                        AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CHECK_DOCUMENT_STATUS,
                        json,
                        headers,
                        new LlmCallbackAdapter<>(eventListener, CheckDocumentStatusResult.class));
    }

    /**
     * Unlike checkDocumentStatus and startConversation, this call puts the stored endpoint into
     * the request before it is serialized.
     */
    @Override
    public void clearContext(ClearContextRequest request, Bundle extra,
            EventListener<ClearContextResult> eventListener) {
        LOG.info("clearContext");
        checkBusinessTag(request.getBusinessTag());
        // Must come before beanToJson, since the JSON is built from the request's state at that
        // moment.
        request.setEndpoint(endpoint);
        String json = GsonUtils.beanToJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        Headers headers = headerBuild.build();
        OkHttpUtils.getInstance()
                .postWithJson(
                        AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CLEAR_CONTEXT,
                        json,
                        headers,
                        new LlmCallbackAdapter<>(eventListener, ClearContextResult.class));
    }

    /**
     * Opens a completion stream and returns its request ID at once; each event's raw data string
     * is delivered unparsed inside a CompletionTemplateResult.
     */
    @Override
    public String completionTemplate(CompletionTemplateRequest request, Bundle extra,
            EventListener<CompletionTemplateResult> eventListener) {
        LOG.info("completionTemplate");
        checkBusinessTag(request.getBusinessTag());
        request.setEndpoint(endpoint);
        String json = GsonUtils.beanToJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        // The trace ID is only read and logged here; it is present only if the caller's headers or
        // an earlier uploadDocument on this instance added it, otherwise null is logged.
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        // JSON_TYPE comes from the base class and sets the media type of the posted body.
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request httpRequest = new Request.Builder()
                .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_COMPLETION_TEMPLATE)
                .headers(headers).post(body).build();
        // Streams use the client from getSseOkHttpClient rather than the OkHttpUtils singleton
        // used by the plain JSON calls.
        OkHttpClient client = getSseOkHttpClient();
        // Generated before the listener is built so every callback and the registry entry share
        // the same ID.
        String requestId = randomRequestId();
        RealEventSource realEventSource = new RealEventSource(httpRequest,
                new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        LOG.debug("onOpen");
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type,
                            String data) {
                        LOG.debug("completionTemplate onEvent");
                        // A null listener does not stop the stream; events are simply dropped and
                        // the stream still closes or fails normally.
                        if (eventListener != null) {
                            CompletionTemplateResult result = new CompletionTemplateResult();
                            result.setResult(data);
                            result.setRequestId(requestId);
                            eventListener.onEvent(result);
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        LOG.debug("completionTemplate onClosed");
                        // Removing by ID on close keeps RequestManager from holding finished
                        // streams.
                        RequestManager.getInstance().remove(requestId);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable throwable,
                            Response response) {
                        LOG.info("completionTemplate onFailure");
                        // Failure handling goes to the base class with the same ID and listener;
                        // this listener does not remove the registry entry itself.
                        onRealEventSourceFailure(requestId, throwable, response, eventListener);
                    }
                });
        // The stream is registered before connect, so its callbacks always find the entry to
        // remove.
        RequestManager.getInstance().put(requestId, realEventSource);
        // connect starts the request on the given client; callbacks run later, so the ID is
        // returned before any event arrives.
        realEventSource.connect(client);
        return requestId;
    }

    /**
     * Builds IDs as "llm-tag-" plus the UUID tail plus the current millis mod 100000. For example,
     * UUID "123e4567-e89b-12d3-a456-426614174000" and millis 987654321 give
     * "llm-tag-426614174000-54321".
     */
    @Override
    protected String randomRequestId() {
        String uuid = String.valueOf(UUID.randomUUID());
        // keep only the last 12 characters of the UUID
        if (uuid.length() >= 12) {
            // A standard UUID string is 36 characters, so this branch always runs and keeps the
            // final twelve hex digits.
            uuid = uuid.substring(uuid.length() - 12, uuid.length());
        }
        // The millis suffix ranges over 0 to 99999 and has no leading zeros, so its length varies.
        String requestId = "llm-tag-" + uuid + "-"
                + (System.currentTimeMillis() % 100000);
        LOG.debug("requestId:" + requestId);
        return requestId;
    }

    /**
     * Opens a conversation with one JSON post and no returned ID; like checkDocumentStatus it
     * sends the request without copying the endpoint into it.
     */
    @Override
    public void startConversation(StartConversationRequest request, Bundle extra,
            EventListener<StartConversationResult> eventListener) {
        LOG.info("startConversation");
        checkBusinessTag(request.getBusinessTag());
        String json = GsonUtils.beanToJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        Headers headers = headerBuild.build();
        OkHttpUtils.getInstance()
                .postWithJson(
                        AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_CONVERSATION,
                        json,
                        headers,
                        new LlmCallbackAdapter<>(eventListener, StartConversationResult.class));
    }

    /**
     * Streaming intent QA: each event's data is parsed from JSON into a
     * StartDocumentQAIntentResult rather than wrapped as a raw string.
     */
    @Override
    public String startDocumentIntentQA(StartDocumentQAIntentRequest request, Bundle extra,
            EventListener<StartDocumentQAIntentResult> eventListener) {
        LOG.info("startDocumentIntentQA");
        checkBusinessTag(request.getBusinessTag());
        // Endpoint is copied in before serialization so the streamed request is built from it.
        request.setEndpoint(endpoint);
        String json = GsonUtils.beanToJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request httpRequest = new Request.Builder()
                .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_INTENT_QA)
                .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        String requestId = randomRequestId();
        RealEventSource realEventSource = new RealEventSource(httpRequest,
                new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        LOG.info("startDocumentIntentQA onOpen");
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type,
                            String data) {
                        LOG.debug("startDocumentIntentQA onEvent");
                        // Parsing happens only when a listener exists, so with a null listener
                        // malformed data is never examined.
                        if (eventListener != null) {
                            StartDocumentQAIntentResult result = GsonUtils
                                    .jsonToBean(data, StartDocumentQAIntentResult.class);
                            // When parsing yields null, an empty result is sent instead, so the
                            // listener still receives the request ID for that event.
                            if (result == null) {
                                result = new StartDocumentQAIntentResult();
                            }
                            result.setRequestId(requestId);
                            eventListener.onEvent(result);
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        LOG.info("startDocumentIntentQA onClosed");
                        RequestManager.getInstance().remove(requestId);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable throwable,
                            Response response) {
                        LOG.info("startDocumentIntentQA onFailure");
                        onRealEventSourceFailure(requestId, throwable, response, eventListener);
                    }
                });
        RequestManager.getInstance().put(requestId, realEventSource);
        realEventSource.connect(client);
        return requestId;
    }

    /**
     * Same flow as startDocumentIntentQA, posting to the qa-again path with the same request and
     * result types.
     */
    @Override
    public String startDocumentIntentQAAgain(StartDocumentQAIntentRequest request, Bundle extra,
            EventListener<StartDocumentQAIntentResult> eventListener) {
        LOG.info("startDocumentIntentQAAgain");
        checkBusinessTag(request.getBusinessTag());
        request.setEndpoint(endpoint);
        String json = GsonUtils.beanToJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request httpRequest = new Request.Builder()
                .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_INTENT_QA_AGAIN)
                .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        String requestId = randomRequestId();
        RealEventSource realEventSource = new RealEventSource(httpRequest,
                new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        LOG.info("onOpen");
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type,
                            String data) {
                        LOG.debug("startDocumentIntentQAAgain onEvent");
                        if (eventListener != null) {
                            StartDocumentQAIntentResult executeResult = GsonUtils
                                    .jsonToBean(data, StartDocumentQAIntentResult.class);
                            if (executeResult == null) {
                                executeResult = new StartDocumentQAIntentResult();
                            }
                            executeResult.setRequestId(requestId);
                            eventListener.onEvent(executeResult);
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        LOG.info("startDocumentIntentQAAgain onClosed");
                        RequestManager.getInstance().remove(requestId);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable throwable,
                            Response response) {
                        LOG.info("startDocumentIntentQAAgain onFailure");
                        onRealEventSourceFailure(requestId, throwable, response, eventListener);
                    }
                });
        RequestManager.getInstance().put(requestId, realEventSource);
        realEventSource.connect(client);
        return requestId;
    }

    /**
     * Streaming document QA that wraps each event's raw data string in a StartDocumentQAResult
     * without parsing it.
     */
    @Override
    public String startDocumentQA(StartDocumentQARequest request, Bundle extra,
            EventListener<StartDocumentQAResult> eventListener) {
        LOG.info("startDocumentQA");
        checkBusinessTag(request.getBusinessTag());
        request.setEndpoint(endpoint);
        String json = GsonUtils.beanToJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request httpRequest = new Request.Builder()
                .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA)
                .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        String requestId = randomRequestId();
        RealEventSource realEventSource = new RealEventSource(httpRequest,
                new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        LOG.info("onOpen");
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type,
                            String data) {
                        LOG.debug("startDocumentQA onEvent");
                        if (eventListener != null) {
                            // A new result object per event, so the listener gets one chunk per
                            // call with the same request ID each time.
                            StartDocumentQAResult result = new StartDocumentQAResult();
                            result.setResult(data);
                            result.setRequestId(requestId);
                            eventListener.onEvent(result);
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        LOG.info("startDocumentQA onClosed");
                        RequestManager.getInstance().remove(requestId);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable throwable,
                            Response response) {
                        LOG.info("startDocumentQA onFailure");
                        onRealEventSourceFailure(requestId, throwable, response, eventListener);
                    }
                });
        RequestManager.getInstance().put(requestId, realEventSource);
        realEventSource.connect(client);
        return requestId;
    }

    /**
     * Same flow as startDocumentQA, posting to the qa-again path; the returned ID is new, not the
     * one from the earlier QA call.
     */
    @Override
    public String startDocumentQAAgain(StartDocumentQARequest request, Bundle extra,
            EventListener<StartDocumentQAResult> eventListener) {
        LOG.info("startDocumentQAAgain");
        checkBusinessTag(request.getBusinessTag());
        request.setEndpoint(endpoint);
        String json = GsonUtils.beanToJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request httpRequest = new Request.Builder()
                .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA_AGAIN)
                .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        String requestId = randomRequestId();
        RealEventSource realEventSource = new RealEventSource(httpRequest,
                new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        LOG.info("onOpen");
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type,
                            String data) {
                        LOG.debug("startDocumentQAAgain onEvent");
                        if (eventListener != null) {
                            StartDocumentQAResult result = new StartDocumentQAResult();
                            result.setResult(data);
                            result.setRequestId(requestId);
                            eventListener.onEvent(result);
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        LOG.info("startDocumentQAAgain onClosed");
                        RequestManager.getInstance().remove(requestId);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable throwable,
                            Response response) {
                        LOG.info("startDocumentQAAgain onFailure");
                        onRealEventSourceFailure(requestId, throwable, response, eventListener);
                    }
                });
        RequestManager.getInstance().put(requestId, realEventSource);
        realEventSource.connect(client);
        return requestId;
    }

    /**
     * Validates the request, then posts the file and registers the returned Call under a fresh ID.
     * On a validation failure it reports the error to the listener and still returns an ID, but
     * nothing is registered under it.
     */
    @Override
    public String uploadDocument(UploadDocumentRequest request, Bundle extra,
            EventListener<UploadDocumentResult> eventListener) {
        LOG.info("uploadDocument");
        checkBusinessTag(request.getBusinessTag());
        // Generated before validation so the error path can report and return the same ID.
        String requestId = randomRequestId();
        // Runs after checkBusinessTag, so an empty tag throws before these checks; passing them
        // may also fill resType in the request.
        if (!checkUploadDocumentRequest(request)) {
            // Code 5 with the "param error" message covers every rule in
            // checkUploadDocumentRequest; the two empty strings fill the remaining fields.
            ErrorInfo errorInfo = new ErrorInfo(requestId, 5,
                    "", "", "param error");
            // A null eventListener is skipped on this path.
            if (eventListener != null) {
                eventListener.onError(errorInfo);
            }
            return requestId;
        }
        // Headers are set only after validation passes, so a rejected upload leaves the shared
        // builder untouched.
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        // Only this method adds a trace ID; since the builder is shared, once added the same value
        // is reused by later calls on this instance, and this branch then only logs it.
        String traceId = headerBuild.get("x-trace-id");
        if (TextUtils.isEmpty(traceId)) {
            headerBuild.add("x-trace-id", HeaderUtil.getTraceIdValue());
        } else {
            LOG.info("traceId:" + traceId);
        }
        Headers headers = headerBuild.build();
        // Unlike the other JSON calls, the adapter also gets the request ID, and the returned Call
        // is kept so it can be registered for cancellation.
        Call call = OkHttpUtils.getInstance()
                .postWithFile(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_UPLOAD_DOCUMENT, request,
                        headers,
                        new LlmCallbackAdapter<>(eventListener, UploadDocumentResult.class,
                                requestId));
        // Registered after postWithFile returns the Call, under the same ID handed to the adapter.
        RequestManager.getInstance().put(requestId, call);
        // Same ID on success as on the validation-failure path, so callers handle both cases
        // alike.
        return requestId;
    }
}
