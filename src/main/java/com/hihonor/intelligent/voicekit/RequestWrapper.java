/*
 * Requests an access token through PKI-based auth and turns a successful response into request
 * headers for subclasses. A subclass calls authAsync, and the callback then calls either
 * onAuthSuccessed with the headers or onAuthFailed with an exception.
 */
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * ECT auth.
 *
 */
public abstract class RequestWrapper implements IntelliAccessAuthCallback {
    private static final String TAG = "RequestWrapper";

    /**
     * Method for authentication.
     */
    public void authAsync() {
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), this);
    }

    @Override
    public void onResult(IntelligentAccessAuthResp resp) {
        // Code 0 means success. The response's own header map is modified in place, adding the
        // bearer token, source and target entries.
        if (resp.getCode() == 0) {
            Map<String, String> headerMap = resp.getRequestHeaders();
            headerMap.put("x-token", "Bearer " + resp.getAccessToken());
            headerMap.put("x-source", "voice-sdk");
            headerMap.put("x-target", "APA");
            onAuthSuccessed(headerMap);
            return;
        }

        // For example, code 5 with desc "denied" gives "request token error 5: denied".
        String msg = String.format(Locale.ROOT, "request token error %s: %s", resp.getCode(), resp.getDesc());
        LogUtil.error(TAG, msg);
        onAuthFailed(new Exception(msg));
    }

    protected abstract void onAuthSuccessed(Map<String, String> headerMap);

    protected abstract void onAuthFailed(Exception e);
}
