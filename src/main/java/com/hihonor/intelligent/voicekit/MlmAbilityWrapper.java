/*
 * Runs a template completion request behind a per-call authentication step. completionTemplate
 * starts an asynchronous PKI auth and blocks the calling thread for up to REQUEST_TIMEOUT ms on a
 * latch that the auth callback releases. No response gives an error response. A zero code builds a
 * fresh MlmAbilityImpl from the returned headers and the configured endpoint and delegates to it.
 * Any other code gives an error response that carries that code and its description.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.MlmAbility;
import com.hihonor.intelligent.mlm.impl.MlmAbilityImpl;
import com.hihonor.intelligent.mlm.request.MlmCompletionTemplateRequest;
import com.hihonor.intelligent.mlm.result.CompletionTemplateResponse;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class MlmAbilityWrapper extends RequestWrapper implements MlmAbility {
    private static final String TAG = "MlmAbilityWrapper";

    // the timeout in ms for request
    private static final long REQUEST_TIMEOUT = 1500;

    /**
     * May be null; getMlmAbility then logs a warning and uses a default Endpoint instead of
     * failing.
     */
    private VoiceKitConfig sdkConfig;

    public MlmAbilityWrapper(VoiceKitConfig vesdkConfig) {
        this.sdkConfig = vesdkConfig;
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {}

    @Override
    protected void onAuthFailed(Exception e) {}

    /**
     * Reached only after a successful auth, so each completion gets a new impl whose request
     * headers come from that auth response.
     */
    private MlmAbilityImpl getMlmAbility(VoiceAccessAuthResp authResp) {
        RequestParams requestParams = new RequestParams();
        if (this.sdkConfig != null) {
            requestParams.setEndpoint(this.sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }
        requestParams.setHeaders(authResp.getRequestHeaders());
        return new MlmAbilityImpl(requestParams);
    }

    @Override
    public CompletionTemplateResponse completionTemplate(MlmCompletionTemplateRequest request,
            Bundle content) {
        LogUtil.info(TAG, "completionTemplate");
        // The latch waits for one callback, and the AtomicReference hands the auth response from
        // the callback thread to this one.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<VoiceAccessAuthResp> reference = new AtomicReference<>();
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                authResp -> {
                    reference.set(authResp);
                    countDownLatch.countDown();
                });
        try {
            // The boolean result is ignored, and a timeout shows up later as a null reference:
            // with no callback within 1500 ms, the auth-timeout response is returned.
            countDownLatch.await(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            // The interrupt flag is restored; the call falls through and is reported as an
            // auth timeout.
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "InterruptedException, " + ex.getMessage());
        }

        // A callback that arrives after the wait has ended still sets the reference, but this read
        // has already happened, so that result is dropped.
        VoiceAccessAuthResp authResp = reference.get();
        CompletionTemplateResponse response;
        if (authResp == null) {
            LogUtil.warning(TAG, "auth timeout");
            response = new CompletionTemplateResponse();
            response.setErrorInfo(4, "", "", "auth timeout");
        } else if (authResp.getCode() == 0) {
            MlmAbilityImpl mlmAbility = getMlmAbility(authResp);
            response = mlmAbility.completionTemplate(request, content);
        } else {
            LogUtil.warning(TAG, "errorCode:" + authResp.getCode() + ", " + authResp.getDesc());
            response = new CompletionTemplateResponse();
            response.setErrorInfo(3, "",
                    String.valueOf(authResp.getCode()), authResp.getDesc());
        }
        return response;
    }
}
