/*
 * Sends each MmqaAbility call through asynchronous auth after tagging it with a freshly generated
 * trace id. Once AuthUtil.authAsyncByPki succeeds, getMmqaAbility builds a new MmqaAbilityImpl
 * from the configured endpoint and the response headers, and the request goes through it. Each
 * call returns the trace id at once, before auth finishes; results and auth errors arrive only
 * through the listener. On auth failure, onAuthError puts that same trace id into the ErrorInfo.
 * commonQa additionally fills a missing body endpoint from the config.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.MmqaAbility;
import com.hihonor.intelligent.mmqa.impl.MmqaAbilityImpl;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;
import com.hihonor.intelligent.mmqa.result.CommonQaResult;
import com.hihonor.intelligent.mmqa.result.InferResult;
import com.hihonor.intelligent.mmqa.result.UploadResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.HeaderUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;

public class MmqaAbilityWrapper extends RequestWrapper implements MmqaAbility {
    private static final String TAG = "MmqaAbilityWrapper";

    private VoiceKitConfig sdkConfig;

    public MmqaAbilityWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    protected void onAuthFailed(Exception e) {

    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {

    }

    /**
     * The impl is built from a bare RequestParams with no endpoint or headers and no auth step.
     * Its int result is returned as is.
     */
    @Override
    public int cancelRequest(String traceId) {
        RequestParams params = new RequestParams();
        return new MmqaAbilityImpl(params).cancelRequest(traceId);
    }

    /**
     * Called only from the success branch of an auth callback. A null config falls back to a newly
     * constructed Endpoint, so an impl is always returned.
     */
    private MmqaAbilityImpl getMmqaAbility(IntelligentAccessAuthResp authResp) {
        RequestParams params = new RequestParams();
        if (sdkConfig != null) {
            params.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            params.setEndpoint(new Endpoint());
        }
        params.setHeaders(authResp.getRequestHeaders());
        return new MmqaAbilityImpl(params);
    }

    @Override
    public String upload(UploadRequest uploadRequest, Bundle userFields, EventListener<UploadResult> uploadResultListener) {
        LogUtil.info(TAG, "upload");
        // A new Bundle leaves the caller's userFields unmodified. The trace id goes in first and
        // putAll runs after, so a caller key x-trace-id replaces it in the bundle. The returned
        // trace id and the one in error reports stay the generated one.
        Bundle bundle = new Bundle();
        String traceId = HeaderUtil.getTraceIdValue();
        bundle.putString("x-trace-id", traceId);
        if (userFields != null) {
            bundle.putAll(userFields);
        }
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                getMmqaAbility(resp).upload(uploadRequest, bundle, uploadResultListener);
            } else {
                onAuthError(traceId, resp, uploadResultListener);
            }
        });
        return traceId;
    }

    @Override
    public String infer(InferRequest inferRequest, Bundle userFields, EventListener<InferResult> inferResultListener) {
        LogUtil.info(TAG, "infer");
        Bundle bundle = new Bundle();
        String traceId = HeaderUtil.getTraceIdValue();
        bundle.putString("x-trace-id", traceId);
        if (userFields != null) {
            bundle.putAll(userFields);
        }
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                getMmqaAbility(resp).infer(inferRequest, bundle, inferResultListener);
            } else {
                onAuthError(traceId, resp, inferResultListener);
            }
        });
        return traceId;
    }

    @Override
    public String commonQa(CommonQaRequest commonQaRequest, Bundle userFields, EventListener<CommonQaResult> commonQaResultListener) {
        LogUtil.info(TAG, "commonQa");
        // Mutates the caller's request body in place. The config endpoint is copied only when the
        // body has none, so an endpoint already set on the body is kept. A null request, null body
        // or null config skips this step.
        if (commonQaRequest != null && commonQaRequest.getBody() != null
                && commonQaRequest.getBody().getEndpoint() == null && sdkConfig != null) {
            commonQaRequest.getBody().setEndpoint(sdkConfig.getEndpoint());
        }
        Bundle bundle = new Bundle();
        String traceId = HeaderUtil.getTraceIdValue();
        bundle.putString("x-trace-id", traceId);
        if (userFields != null) {
            bundle.putAll(userFields);
        }
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                getMmqaAbility(resp).commonQa(commonQaRequest, bundle, commonQaResultListener);
            } else {
                onAuthError(traceId, resp, commonQaResultListener);
            }
        });
        return traceId;
    }

    private <T extends ExecuteResult> void onAuthError(String traceId, IntelligentAccessAuthResp resp, EventListener<T> resultListener) {
        LogUtil.error(TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
        LogUtil.error(TAG, String.format(Locale.ROOT,"request token error: %s", resp.getDesc()));
        // A null listener is tolerated here. The failure is then only logged.
        if (resultListener != null) {
            resultListener.onError(new ErrorInfo(traceId, 3, "",
                    String.valueOf(resp.getCode()), resp.getDesc()));
        }
    }
}
