/*
 * Serves picture translation and its supported-language list through the same two-step flow. First
 * comes an asynchronous PKI token request through AuthUtil, then a PictureTranslationImpl built
 * with the configured endpoint and the token headers. Each method checks its arguments up front
 * and reports a failed token request as code 3 through onAuthError. Otherwise it relays the
 * implementation's result to the caller's listener, or logs the implementation's error and then
 * relays it. The pictureTranslation field holds the implementation from the latest successful
 * auth.
 */
package com.hihonor.intelligent.voicesdk;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.translate.impl.PictureTranslationImpl;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * Picture Translation Wrapper.
 */
public class PictureTranslationWrapper implements PictureTranslation {

    private static final String BEARER = "Bearer ";

    private static final String X_TOKEN = "x-token";

    private static final String TAG = PictureTranslationWrapper.class.getSimpleName();

    private VoiceSdkConfig sdkConfig;

    private PictureTranslationImpl pictureTranslation;

    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    public PictureTranslationWrapper(VoiceSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Shared by both methods; the wildcard listener type lets it serve either result type.
     */
    private void onAuthError(IntelligentAccessAuthResp authResp, EventListener<?> listener) {
        String errorMsg = String.format(Locale.ROOT, "request token error: %s", authResp.getDesc());
        LogUtil.error(TAG, errorMsg);
        listener.onError(3, errorMsg);
    }

    /**
     * Throws NullPointerException on a null listener before auth starts.
     */
    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        if (listener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,listener is null");
            throw new NullPointerException();
        }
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
            pictureTranslation = new PictureTranslationImpl(requestParams);
            // Passes the PICTURE type to the implementation's language query and relays its result
            // unchanged.
            pictureTranslation.getSupportLanguage("PICTURE", new EventListener<SupportLanguageResult>() {
                @Override
                public void onEvent(SupportLanguageResult supportLanguageResult) {
                    listener.onEvent(supportLanguageResult);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, msg));
                    listener.onError(errorCode, msg);
                }
            });
        });
    }

    /**
     * Rejects a null request, Bundle or listener with NullPointerException before auth starts.
     * Translation errors are logged with ERROR_CODE_FORMAT and passed on with their original code.
     */
    @Override
    public void translate(PictureTranslateRequest request, Bundle data,
            EventListener<PictureTranslateResult> listener) {
        if (request == null || data == null || listener == null) {
            LogUtil.error(TAG, "translate error,parameter illegal");
            throw new NullPointerException();
        }
        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(), authResp -> {
            if (authResp.getCode() != 0) {
                onAuthError(authResp, listener);
                return;
            }
            Map<String, String> headers = authResp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + authResp.getAccessToken());
            RequestParams requestParams = new RequestParams();
            requestParams.setEndpoint(sdkConfig.getEndpoint());
            requestParams.setHeaders(headers);
            // Each successful auth builds a new implementation carrying that call's headers and
            // replaces the field.
            pictureTranslation = new PictureTranslationImpl(requestParams);
            pictureTranslation.translate(request, new EventListener<PictureTranslateResult>() {
                @Override
                public void onEvent(PictureTranslateResult pictureTranslateResult) {
                    listener.onEvent(pictureTranslateResult);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, msg));
                    listener.onError(errorCode, msg);
                }
            });
        });
    }
}
