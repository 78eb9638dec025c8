/*
 * Deletes a stored translation by reading the record id and an optional business tag from a
 * Bundle, obtaining an access token asynchronously, then sending the delete through
 * DeleteTranslationImpl with the token and tag as headers. Results and errors from the delete go
 * unchanged to the caller's listener, while a failed token request becomes error 3.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.DeleteTranslation;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.impl.DeleteTranslationImpl;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * 删除翻译实现类的入口类
 */
public class DeleteTranslationWrapper implements DeleteTranslation {
    private static final String TAG = "DeleteTranslationWrapper";
    private static final String X_TOKEN = "x-token";
    private static final String BEARER = "Bearer ";
    private VoiceKitConfig sdkConfig;
    private DeleteTranslationImpl deleteTranslation;
    private String id;
    private String businessTag;

    public DeleteTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public void delete(Bundle bundle, EventListener<ExecuteResult> listener) {
        if (listener == null || bundle == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // A missing id is passed on as null; a missing tag defaults to empty and then adds no
        // header.
        this.id = bundle.getString("id", null);
        this.businessTag = bundle.getString("businessTag", "");
        // Copied into locals so the async callback uses this call's values even if a later delete
        // overwrites the fields.
        final String requestId = this.id;
        final String requestTag = this.businessTag;
        Context mContext = VoiceKitContext.getInstance().getContext();
        // 请求token
        AuthUtil.authAsyncByPki(mContext, resp -> {
            // 获取token成功
            if (resp.getCode() == 0) {
                Map<String, String> headers = resp.getRequestHeaders();
                // The token is added to the header map taken from the auth response, prefixed with
                // "Bearer ".
                headers.put(X_TOKEN, BEARER + resp.getAccessToken());
                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                if (!TextUtils.isEmpty(requestTag)) {
                    headers.put("x-business-tag", requestTag);
                }
                requestParams.setHeaders(headers);
                // A new implementation is created for each successful auth, replacing the one held
                // in the field.
                deleteTranslation = new DeleteTranslationImpl(requestParams);
                deleteTranslation.delete(requestId, new EventListener<ExecuteResult>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s",
                                errCode, errMsg));
                        listener.onError(errCode, errMsg);
                    }

                    @Override
                    public void onEvent(ExecuteResult result) {
                        listener.onEvent(result);
                    }
                });
            } else {
                onAuthError(resp, listener);
            }
        });
    }

    /**
     * Takes the raw EventListener type so it accepts the ExecuteResult listener; only onError is
     * called.
     */
    private void onAuthError(IntelligentAccessAuthResp resp, EventListener listener) {
        String desc = String.format(Locale.ROOT, "request token error: %s",
                resp.getDesc());
        LogUtil.error(TAG, desc);
        listener.onError(3, desc);
    }
}
