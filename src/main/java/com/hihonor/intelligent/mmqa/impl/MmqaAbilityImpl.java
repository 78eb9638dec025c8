/*
 * Sends multimodal question-answer calls to a cloud service through two streaming endpoints,
 * common QA and infer, read as server-sent events, plus a file upload through OkHttpUtils. Each
 * call builds its headers from the headerBuild inherited from BaseLlmAbilityImpl, which all calls
 * on the instance share. It stamps a trace id from getRequestId(params) and posts to
 * AccessUrlUtil's base URL plus a fixed path. The id is returned at once while the work runs
 * asynchronously. The in-flight EventSource or Call is stored in MlmRequestManager under that same
 * id, which is the id cancelRequest later receives.
 */
package com.hihonor.intelligent.mmqa.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.LlmCallbackAdapter;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.impl.BaseLlmAbilityImpl;
import com.hihonor.intelligent.mlm.impl.MlmRequestManager;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.interfaces.MmqaAbility;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;
import com.hihonor.intelligent.mmqa.result.CommonQaResult;
import com.hihonor.intelligent.mmqa.result.InferResult;
import com.hihonor.intelligent.mmqa.result.UploadResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;

import java.util.Map;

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
 * 多模问答
 *
 */
public class MmqaAbilityImpl extends BaseLlmAbilityImpl implements MmqaAbility {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(MmqaAbilityImpl.class);

    /**
     * These paths are appended to AccessUrlUtil.getAccessUrl() at each call, so the host is looked
     * up per request rather than fixed here.
     */
    private static final String MMQA_ABILITY_INFER = "/aicloud/v1/mm-qa/model/infer";

    private static final String MMQA_ABILITY_UPLOAD = "/aicloud/v1/mm-qa/file/upload";

    private static final String MMQA_ABILITY_COMMON_QA = "/aicloud/v1/mm-qa/common/qa";

    /**
     * 构造函数
     *
     * @param params params
     */
    public MmqaAbilityImpl(RequestParams params) {
        // Copies every configured header into the shared builder and takes the endpoint. With null
        // params both stay as the base class left them, and requests go out without these headers.
        if (params != null) {
            for (Map.Entry<String, String> stringStringEntry : params.getHeaders().entrySet()) {
                headerBuild.add(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
            endpoint = params.getEndpoint();
        }
    }

    @Override
    public String commonQa(
            CommonQaRequest request,
            Bundle params,
            EventListener<CommonQaResult> eventListener) {
        LOG.info("commonQa");

        // The tag header is only set when the request has a non-empty tag, and commonQa does not
        // call checkBusinessTag. When the tag is absent, any tag set by an earlier call on this
        // instance stays in the shared builder.
        if (!TextUtils.isEmpty(request.getBusinessTag())) {
            headerBuild.set("x-business-tag", request.getBusinessTag());
        }
        headerBuild.add("Content-Type", "text/event-stream");
        // The endpoint is filled in only when a body exists and carries none, so an endpoint the
        // caller supplied wins. A null body is serialised as is.
        if (request.getBody() != null && request.getBody().getEndpoint() == null) {
            request.getBody().setEndpoint(endpoint);
        }

        // Serialised after the endpoint is filled in, so the default endpoint appears in the JSON.
        String requestJson = new Gson().toJson(request);

        // The trace id must be set before build() because the built Headers no longer change. The
        // same id tags every result and is the key in MlmRequestManager.
        final String requestId = getRequestId(params);
        headerBuild.set("x-trace-id", requestId);
        Headers headers = headerBuild.build();
        // Sent with the base class's TEXT_TYPE media type, whereas infer uses JSON_TYPE.
        RequestBody requestBody = RequestBody.create(TEXT_TYPE, requestJson);
        final Request request1 =
                new Request.Builder()
                        .url(AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_COMMON_QA)
                        .headers(headers)
                        .post(requestBody)
                        .build();
        // commonQa uses the long-timeout client, while infer uses the ordinary QA client.
        OkHttpClient client = OkHttpUtils.getInstance().getLongTimeoutQaOkHttpClient();

        final RealEventSource realEventSource =
                new RealEventSource(
                        request1,
                        new EventSourceListener() {
                            @Override
                            public void onEvent(
                                    EventSource eventSource, String id, String type, String data) {
                                LOG.debug("onEvent");
                                // Each SSE data frame becomes one CommonQaResult holding the raw
                                // data string unparsed and the request id. Without a listener,
                                // frames are dropped but the stream keeps running.
                                if (eventListener != null) {
                                    final CommonQaResult commonQaResult = new CommonQaResult();
                                    commonQaResult.setResult(data);
                                    commonQaResult.setRequestId(requestId);
                                    eventListener.onEvent(commonQaResult);
                                }
                            }

                            @Override
                            public void onClosed(EventSource eventSource) {
                                LOG.info("onClosed");
                                // Only a normal end of stream removes the registry entry here;
                                // failures are handed to the base class's onRealEventSourceFailure
                                // instead.
                                MlmRequestManager.getInstance().remove(requestId);
                            }

                            @Override
                            public void onFailure(
                                    EventSource eventSource, Throwable t, Response response) {
                                LOG.info("commonQa onFailure");
                                onRealEventSourceFailure(requestId, t, response, eventListener);
                            }

                            @Override
                            public void onOpen(EventSource eventSource, Response response) {
                                LOG.info("onOpen");
                            }
                        });
        // Stored before connect because RealEventSource.connect enqueues the call and returns.
        // Storing it afterwards could let a fast onClosed remove the id before it exists, leaving
        // a stale entry.
        MlmRequestManager.getInstance().put(requestId, realEventSource);
        realEventSource.connect(client);
        return requestId;
    }

    @Override
    public String infer(
            InferRequest request, Bundle params, EventListener<InferResult> eventListener) {
        LOG.info("infer");
        checkBusinessTag(request.getBusinessTag());
        // Unlike commonQa, infer always overwrites the request's endpoint and stamps ts with the
        // current epoch milliseconds, both before serialising, so both appear in the JSON body.
        request.setEndpoint(endpoint);
        request.setTs(System.currentTimeMillis());

        final String requestJson = new Gson().toJson(request);

        // The tag is written after checkBusinessTag has run on it, replacing any tag a previous
        // call left in the shared builder.
        headerBuild.set("x-business-tag", request.getBusinessTag());
        final String requestId = getRequestId(params);
        headerBuild.set("x-trace-id", requestId);

        Headers headers = headerBuild.build();
        RequestBody requestBody = RequestBody.create(JSON_TYPE, requestJson);
        final Request request1 =
                new Request.Builder()
                        .url(AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_INFER)
                        .headers(headers)
                        .post(requestBody)
                        .build();
        final RealEventSource realEventSource =
                new RealEventSource(
                        request1,
                        new EventSourceListener() {
                            @Override
                            public void onEvent(
                                    EventSource eventSource, String id, String type, String data) {
                                LOG.debug("onEvent");
                                if (eventListener != null) {
                                    final InferResult inferResult = new InferResult();
                                    inferResult.setResult(data);
                                    inferResult.setRequestId(requestId);
                                    eventListener.onEvent(inferResult);
                                }
                            }

                            @Override
                            public void onClosed(EventSource eventSource) {
                                LOG.info("onClosed");
                                MlmRequestManager.getInstance().remove(requestId);
                            }

                            @Override
                            public void onFailure(
                                    EventSource eventSource, Throwable t, Response response) {
                                LOG.info("infer onFailure");
                                onRealEventSourceFailure(requestId, t, response, eventListener);
                            }

                            @Override
                            public void onOpen(EventSource eventSource, Response response) {
                                LOG.info("onOpen");
                            }
                        });
        // infer uses the ordinary QA client, not the long-timeout one used by commonQa.
        OkHttpClient client = OkHttpUtils.getInstance().getQaOkHttpClient();
        // As in commonQa, the source is stored before connect so the onClosed removal can never
        // come first.
        MlmRequestManager.getInstance().put(requestId, realEventSource);
        realEventSource.connect(client);
        return requestId;
    }

    @Override
    public String upload(
            UploadRequest request,
            Bundle params,
            EventListener<UploadResult> uploadResultEventListener) {
        LOG.info("upload");
        checkBusinessTag(request.getBusinessTag());
        // The trace id is taken before validation, so a rejected upload still reports its error
        // under the id the caller gets back.
        final String requestId = getRequestId(params);
        headerBuild.set("x-trace-id", requestId);
        // Invalid input is reported through onError with code 5 and message "param error". Nothing
        // is sent and nothing is put into MlmRequestManager.
        if (!checkUploadRequest(request)) {
            if (uploadResultEventListener != null) {
                uploadResultEventListener.onError(
                        new ErrorInfo(requestId, 5, "", "", "param error"));
            }
            return requestId;
        }
        headerBuild.set("x-business-tag", request.getBusinessTag());
        Headers headers = headerBuild.build();

        OkHttpUtils instance = OkHttpUtils.getInstance();
        // postWithFile returns the Call it started. The listener is wrapped in LlmCallbackAdapter
        // together with UploadResult.class and the same request id.
        Call postCall = instance.postWithFile(
                AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_UPLOAD, request, headers,
                new LlmCallbackAdapter(uploadResultEventListener, UploadResult.class, requestId));
        // The Call is stored so the returned id can be passed to cancelRequest.
        MlmRequestManager.getInstance().put(requestId, postCall);
        return requestId;
    }

    /**
     * Checks run in this order: non-null request, non-empty business tag, non-null uri, then
     * non-empty device type and device id. The first failure logs a warning and returns false. On
     * success the request is changed in place: an empty resType becomes "IMAGE", which the
     * caller's object keeps.
     */
    private boolean checkUploadRequest(UploadRequest request) {
        if (request == null) {
            return false;
        }

        if (TextUtils.isEmpty(request.getBusinessTag())) {
            LOG.warn("businessTag empty");
            return false;
        }

        if (request.getUri() == null) {
            LOG.warn("file info error");
            return false;
        }

        if (TextUtils.isEmpty(request.getDeviceType()) || TextUtils.isEmpty(request.getDeviceId())) {
            LOG.warn("device info error");
            return false;
        }

        if (TextUtils.isEmpty(request.getResType())) {
            request.setResType("IMAGE");
        }

        return true;
    }

    @Override
    public int cancelRequest(String requestId) {
        // Hands the id returned by commonQa, infer or upload to the base class and passes its int
        // result through unchanged.
        return super.cancelRequestById(requestId);
    }
}
