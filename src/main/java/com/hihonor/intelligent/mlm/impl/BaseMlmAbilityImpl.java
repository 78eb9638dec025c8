/*
 * Gives subclasses shared helpers for requests tracked in MlmRequestManager by request id:
 * generating ids, cancelling a stored Call or RealEventSource, and turning a failed event source
 * into an ErrorInfo for the listener. The cancel and failure paths both remove the id from the
 * manager, so whichever runs first wins. A later cancel returns the finished code, and a later
 * failure report is skipped. It also validates a business tag and resolves a local file path for
 * upload requests.
 */
package com.hihonor.intelligent.mlm.impl;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.mlm.request.BaseUploadFileRequest;

import java.io.File;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.sse.RealEventSource;

/**
 * base mlm ability implementation, will provide some basic method
 * */
public abstract class BaseMlmAbilityImpl {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(BaseMlmAbilityImpl.class);

    protected static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * Result codes of cancelRequestById: 0 means a tracked request was cancelled, 1 means an empty
     * id or an entry of unknown type, and 2 means no entry was found.
     */
    protected static final int CANCEL_REQUEST_RESULT_SUCCESS = 0;

    protected static final int CANCEL_REQUEST_RESULT_PARAM_ERROR = 1;

    protected static final int CANCEL_REQUEST_RESULT_FINISHED = 2;

    protected static final int SSE_TIMEOUT = 60;

    public static final long SSE_CONNECT_TIMEOUT = 10L;

    protected Endpoint endpoint;

    protected Headers.Builder headerBuild = new Headers.Builder();

    /**
     * Cancel an ongoing task with the specified Request ID
     *
     * @param requestId The request ID of the task
     * @return the result code
     */
    protected int cancelRequestById(String requestId) {
        LOG.debug("cancelRequest:" + requestId);
        if (TextUtils.isEmpty(requestId)) {
            LOG.warn("requestId isEmpty");
            return CANCEL_REQUEST_RESULT_PARAM_ERROR;
        }
        // The entry is removed whatever its type, so a second call with the same id returns
        // CANCEL_REQUEST_RESULT_FINISHED.
        Object remove = MlmRequestManager.getInstance().remove(requestId);
        if (remove == null) {
            LOG.info("request finished");
            return CANCEL_REQUEST_RESULT_FINISHED;
        }
        if (remove instanceof Call) {
            ((Call) remove).cancel();
            return CANCEL_REQUEST_RESULT_SUCCESS;
        }
        if (remove instanceof RealEventSource) {
            ((RealEventSource) remove).cancel();
            LOG.debug("cancel RealEventSource");
            return CANCEL_REQUEST_RESULT_SUCCESS;
        }
        LOG.info("unknown type");
        return CANCEL_REQUEST_RESULT_PARAM_ERROR;
    }

    /**
     * This api check business tag
     *
     * @param businessTag the tag of caller
     */
    protected void checkBusinessTag(String businessTag) {
        // Null and empty both throw, since TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(businessTag)) {
            throw new IllegalArgumentException("business tag shall not be empty");
        }
    }

    /**
     * This api get file path from request
     *
     * @param request the upload file request
     * @return file path
     */
    protected String getFilePathFromRequest(BaseUploadFileRequest request) {
        String path = request.getUri().getPath();
        if (path == null) {
            path = "";
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            LOG.warn("file not exists, retry");
            path = request.getUri().toString();
        }
        return path;
    }

    /**
     * Reports a failed event source request to the listener and drops it from the request manager
     */
    protected <T extends ExecuteResult> void onRealEventSourceFailure(String requestId, Throwable t,
            Response response, EventListener<T> actionListener) {
        // A request already removed, by cancellation or an earlier failure report, is not reported
        // again.
        if (!MlmRequestManager.getInstance().containsKey(requestId)) {
            LOG.info("not contains request:" + requestId);
            return;
        }
        if (t != null) {
            LOG.error(t.getMessage());
        }
        if (response != null) {
            try {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The body is expected to be JSON with string fields code and message. A parse
                    // failure or a missing field goes to the catch, which reports the HTTP status
                    // and reason with an empty business code.
                    JsonObject asJsonObject = JsonParser.parseString(responseBody.string()).getAsJsonObject();
                    String bizCode = asJsonObject.get("code").getAsString();
                    String bizMsg = asJsonObject.get("message").getAsString();
                    LOG.error("code: " + response.code() + ", businessCode: " + bizCode + ", msg: " + bizMsg);
                    if (actionListener != null) {
                        // Failures with a response pass the value 2 and the HTTP status as a
                        // string; the branch with no response passes 1 instead.
                        actionListener.onError(new ErrorInfo(requestId, 2,
                                String.valueOf(response.code()), bizCode, bizMsg));
                    }
                } else {
                    LOG.error("code: " + response.code() + ", msg: " + response.message());
                    if (actionListener != null) {
                        actionListener.onError(new ErrorInfo(requestId, 2,
                                String.valueOf(response.code()), "", response.message()));
                    }
                }
            } catch (Exception e) {
                LOG.error("code: " + response.code() + ", msg: " + response.message());
                LOG.error("parse response exception");
                if (actionListener != null) {
                    actionListener.onError(new ErrorInfo(requestId, 2,
                            String.valueOf(response.code()), "", response.message()));
                }
            }
        } else {
            if (actionListener != null) {
                actionListener.onError(new ErrorInfo(requestId, 1,
                        "", "", "response is null"));
            }
        }
        // Removal comes after the listener is notified, so the id is still tracked while onError
        // runs.
        MlmRequestManager.getInstance().remove(requestId);
    }

    /**
     * Builds a request id from the tail of a random UUID and the current time
     */
    protected String randomRequestId() {
        String randomStr = String.valueOf(UUID.randomUUID());
        final int num = 12;
        // A UUID string is always 36 characters, so this check always holds and the last 12 hex
        // characters, the final group, are kept.
        if (randomStr.length() >= num) {
            int len = randomStr.length();
            randomStr = randomStr.substring(len - num, len);
        }
        final String preStr = "llm-tag-";
        final long timeNum = 100000L;
        // For a tail of 3f2a9c1b7d4e at 1700000123456 ms, 1700000123456 % 100000 = 23456 gives
        // llm-tag-3f2a9c1b7d4e-23456. The time suffix is not zero-padded, so 1700000001234 yields
        // 1234.
        String requestId = preStr + randomStr + "-" + System.currentTimeMillis() % timeNum;
        LOG.debug("requestId:" + requestId);
        return requestId;
    }
}
