/*
 * Base for requests that need a unified-access token. authAsync registers this object as the
 * callback for AuthUtil's PKI auth, and onResult routes the response to one of two subclass hooks.
 */
package com.hihonor.intelligent.voicesdk;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * 发送请求工作类.
 */
abstract class RequestWrapper implements IntelliAccessAuthCallback {

    private static final String TAG = RequestWrapper.class.getSimpleName();

    /**
     * 发起unified鉴权.
     */
    public void authAsync() {
        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(), this);
    }

    /**
     * Receives the auth response's header map after the token, source and target headers have been
     * added.
     */
    protected abstract void onAuthSuccessed(Map<String, String> headers);

    protected abstract void onAuthFailed(Exception e);

    @Override
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        if (intelligentAccessAuthResp.getCode() != 0) {
            String errorMsg = String.format(Locale.ROOT, "request token error %s: %s", intelligentAccessAuthResp.getCode(),
                    intelligentAccessAuthResp.getDesc());
            LogUtil.error(TAG, errorMsg);
            onAuthFailed(new Exception(errorMsg));
            return;
        }
        Map<String, String> headers = intelligentAccessAuthResp.getRequestHeaders();
        headers.put("x-token", "Bearer " + intelligentAccessAuthResp.getAccessToken());
        headers.put("x-source", "voice-sdk");
        headers.put("x-target", "APA");
        onAuthSuccessed(headers);
    }
}
