/*
 * Base class for LLM request abilities. It holds the JSON and event-stream media types, an
 * endpoint and a header builder for subclasses, and it creates or resolves request ids.
 * onRealEventSourceFailure handles failures only for requests still registered in
 * MlmRequestManager. It turns a failure into an ErrorInfo for the listener and passes HTTP failure
 * bodies to ClearTokenUtil. It then cancels the request and unregisters it. cancelRequestById
 * removes the registry entry and cancels it when it is a Call or a RealEventSource.
 */
package com.hihonor.intelligent.llm.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.mlm.impl.MlmRequestManager;
import com.hihonor.intelligent.util.HeaderUtil;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.sse.RealEventSource;

/**
 * BaseLlmAbilityImpl
 *
 */
public abstract class BaseLlmAbilityImpl {
    /**
     * 取消任务成功
     */
    protected static final int CANCEL_REQUEST_RESULT_SUCCESS = 0;
    /**
     * 取消任务参数错误
     */
    protected static final int CANCEL_REQUEST_RESULT_PARAM_ERROR = 1;
    /**
     * 取消任务已完成
     */
    protected static final int CANCEL_REQUEST_RESULT_FINISHED = 2;

    private static final Logger LOG = LoggerFactoryImpl.getLogger(BaseLlmAbilityImpl.class);

    protected static final MediaType JSON_TYPE = MediaType
            .parse("application/json;charset=utf-8");

    protected static final MediaType TEXT_TYPE = MediaType
            .parse("text/event-stream;charset=utf-8");

    protected Endpoint endpoint;

    /**
     * A single builder per instance, shared by that instance's requests.
     */
    protected Headers.Builder headerBuild = new Headers.Builder();

    /**
     * Throws IllegalArgumentException for a null or empty tag.
     */
    protected void checkBusinessTag(String businessTag) {
        if (TextUtils.isEmpty(businessTag)) {
            throw new IllegalArgumentException("business tag shall not be empty");
        }
    }

    /**
     * Uses the same format as CloudUtils.genRandomRequestId: the last 12 UUID characters plus the
     * time in milliseconds modulo 100000.
     */
    protected String randomRequestId() {
        String requestId = String.valueOf(UUID.randomUUID());
        if (requestId.length() >= 12) {
            int length = requestId.length();
            requestId = requestId.substring(length - 12, length);
        }
        requestId = "llm-tag-" + requestId + "-"
                + System.currentTimeMillis() % 100000L;
        LOG.info("requestId:" + requestId);
        return requestId;
    }

    protected String getRequestId(Bundle bundle) {
        // A present "x-trace-id" key wins even if its value is null; otherwise the id comes from
        // HeaderUtil.
        if (bundle != null && bundle.containsKey("x-trace-id")) {
            return bundle.getString("x-trace-id");
        } else {
            return HeaderUtil.getTraceIdValue();
        }
    }

    protected <T extends ExecuteResult> void onRealEventSourceFailure(String requestId,
            Throwable throwable, Response response, EventListener<T> listener) {
        // A request that is no longer registered is ignored entirely, so its listener receives no
        // error.
        if (!MlmRequestManager.getInstance().containsKey(requestId)) {
            LOG.info("not contains request:" + requestId);
            return;
        }

        String msg = null;
        // The throwable message is used only when there is no response, or when parsing fails and
        // the response message is empty.
        if (throwable != null) {
            msg = throwable.getMessage();
            LOG.error("throwable msg:" + msg);
        }
        if (response != null) {
            try {
                ResponseBody body = response.body();
                if (body != null) {
                    // The body is read once and must be JSON with "code" and "message" fields; any
                    // read or parse problem falls into the catch block.
                    String result = body.string();
                    JsonObject resultBody = JsonParser.parseString(result).getAsJsonObject();
                    String businessCode = resultBody.get("code").getAsString();
                    String responseMsg = resultBody.get("message").getAsString();
                    LOG.error("code: " + response.code() +
                            ", businessCode: " + businessCode +
                            ", msg: " + responseMsg);
                    if (listener != null) {
                        // Error type 2 marks a failure that has an HTTP response, and type 1 is
                        // used when there is none.
                        listener.onError(new ErrorInfo(requestId, 2,
                                String.valueOf(response.code()), businessCode, responseMsg));
                    }
                    // 无效的accessToken
                    ClearTokenUtil.clearToken(response.code(), result);
                } else {
                    LOG.error("code: " + response.code() + ", msg: " + response.message());
                    if (listener != null) {
                        listener.onError(new ErrorInfo(requestId, 2,
                                String.valueOf(response.code()), "", response.message()));
                    }
                }
            } catch (Exception e) {
                // The response message replaces the throwable message when it is non-empty; if
                // both are empty, the reported message can be null.
                String responseMsg = response.message();
                if (!TextUtils.isEmpty(responseMsg)) {
                    msg = responseMsg;
                }
                LOG.error("code: " + response.code() + ", msg: " + msg);
                LOG.error("parse response exception");
                if (listener != null) {
                    listener.onError(new ErrorInfo(requestId, 2,
                            String.valueOf(response.code()), "", msg));
                }
            }
        } else if (listener != null) {
            // Reached only when the listener is non-null; without a listener the cleanup below
            // still runs.
            if (TextUtils.isEmpty(msg)) {
                msg = "response is null";
            }
            listener.onError(new ErrorInfo(requestId, 1,
                    "", "", msg));
        }
        // Runs on every registered-failure path and cancels the call; cancelRequestById already
        // removes the entry, so the following remove finds nothing more.
        cancelRequestById(requestId);
        MlmRequestManager.getInstance().remove(requestId);
    }

    /**
     * 取消任务
     *
     * @param requestId requestId
     * @return 取消结果码
     */
    protected int cancelRequestById(String requestId) {
        LOG.debug("cancelRequest:" + requestId);
        if (TextUtils.isEmpty(requestId)) {
            LOG.warn("requestId isEmpty");
            return CANCEL_REQUEST_RESULT_PARAM_ERROR;
        }
        // The entry is removed before it is cancelled, so a second cancel of the same id returns
        // FINISHED.
        Object instance = MlmRequestManager.getInstance().remove(requestId);
        if (instance == null) {
            LOG.info("request finished");
            return CANCEL_REQUEST_RESULT_FINISHED;
        }
        if (instance instanceof Call) {
            Call call = (Call) instance;
            call.cancel();
            return CANCEL_REQUEST_RESULT_SUCCESS;
        } else if (instance instanceof RealEventSource) {
            RealEventSource eventSource = (RealEventSource) instance;
            eventSource.cancel();
            LOG.debug("cancel RealEventSource");
            return CANCEL_REQUEST_RESULT_SUCCESS;
        }
        // An object of any other type is still removed from the registry but not cancelled, and
        // PARAM_ERROR is returned.
        LOG.info("unknown type");
        return CANCEL_REQUEST_RESULT_PARAM_ERROR;
    }
}
