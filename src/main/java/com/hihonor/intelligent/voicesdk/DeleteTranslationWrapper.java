/*
 * Deletes a stored translation by id. The call reads the id from the Bundle and requests an access
 * token asynchronously through AuthUtil. It then builds token headers and a DeleteTranslationImpl
 * for the configured endpoint, and forwards that request's result or error to the caller's
 * listener. Auth failures are reported as error code 3.
 */
package com.hihonor.intelligent.voicesdk;

import android.os.Bundle;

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
 * Delete Translation Wrapper.
 *
 */
public class DeleteTranslationWrapper implements DeleteTranslation {

    private static final String BEARER = "Bearer ";

    private static final String X_TOKEN = "x-token";

    private static final String TAG = DeleteTranslationWrapper.class.getSimpleName();

    private VoiceSdkConfig sdkConfig;

    private String id;

    private DeleteTranslationImpl deleteTranslation;

    public DeleteTranslationWrapper(VoiceSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Passes the auth service's description to the listener under code 3 and logs the same
     * message.
     */
    private void onAuthError(IntelligentAccessAuthResp authResp, EventListener<?> listener) {
        String errorMsg = String.format(Locale.ROOT, "request token error: %s", authResp.getDesc());
        LogUtil.error(TAG, errorMsg);
        listener.onError(3, errorMsg);
    }

    /**
     * Throws NullPointerException for a null Bundle or listener before any auth work starts; a
     * Bundle without an "id" entry sends null on as the id.
     */
    @Override
    public void delete(Bundle data, EventListener<ExecuteResult> listener) {
        if (listener == null || data == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // Stored in a field and captured locally, so the auth callback uses this call's id even
        // if a second delete call replaces the field before auth returns.
        this.id = data.getString("id", null);
        final String requestId = this.id;
        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(), authResp -> {
            if (authResp.getCode() != 0) {
                onAuthError(authResp, listener);
                return;
            }
            // The bearer token is added under x-token to the header map the auth response returns,
            // and that map becomes the request's headers.
            Map<String, String> headers = authResp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + authResp.getAccessToken());
            RequestParams requestParams = new RequestParams();
            requestParams.setEndpoint(sdkConfig.getEndpoint());
            requestParams.setHeaders(headers);
            // A new DeleteTranslationImpl is built for each successful auth and replaces the one
            // held in the field.
            deleteTranslation = new DeleteTranslationImpl(requestParams);
            deleteTranslation.delete(requestId, new EventListener<ExecuteResult>() {
                @Override
                public void onEvent(ExecuteResult executeResult) {
                    listener.onEvent(executeResult);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, msg));
                    listener.onError(errorCode, msg);
                }
            });
        });
    }
}
