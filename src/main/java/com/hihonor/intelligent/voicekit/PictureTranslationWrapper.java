/*
 * Runs picture translation and supported-language queries against the configured endpoint, each
 * behind an asynchronous PKI token request. Every call first authenticates and reports code 3 to
 * the listener if that fails. Otherwise it builds request headers carrying the bearer token and an
 * optional business tag, creates a new PictureTranslationImpl for that call and relays its
 * results. The business tag is shared state: translate stores it, and getSupportLanguage sends
 * whatever value translate last stored.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;
import android.text.TextUtils;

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

public class PictureTranslationWrapper implements PictureTranslation {

    private static final String TAG = "PictureTranslationWrapper";

    private static final String BEARER = "Bearer ";

    private static final String X_TOKEN = "x-token";

    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private PictureTranslationImpl pictureTranslation;

    private VoiceKitConfig sdkConfig;

    /**
     * Null until the first translate call; afterwards it holds the tag from the latest call, which
     * may be empty.
     */
    private String businessTag;

    public PictureTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        // A null listener is rejected up front because every outcome, including authentication
        // failure, is reported through it.
        if (listener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,listener is null");
            throw new NullPointerException();
        }

        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            // Any non-zero auth code ends the call here, so no translation client is built.
            if (resp.getCode() != 0) {
                onAuthError(resp, listener);
                return;
            }
            Map<String, String> headers = resp.getRequestHeaders();
            // For example, access token abc gives the header x-token: Bearer abc, added to the
            // headers the auth response supplies.
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams params = new RequestParams();
            params.setEndpoint(sdkConfig.getEndpoint());
            // The field is read when the auth callback runs, not when getSupportLanguage was
            // called, so a translate call in between changes the tag sent. Null and empty both
            // skip the header.
            if (!TextUtils.isEmpty(businessTag)) {
                headers.put("x-business-tag", businessTag);
            }
            params.setHeaders(headers);
            // Each successful authentication replaces the client field, so it holds the client of
            // whichever request authenticated last.
            pictureTranslation = new PictureTranslationImpl(params);
            pictureTranslation.getSupportLanguage("PICTURE", new EventListener<SupportLanguageResult>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT,
                            errorCode, errorMsg));
                    listener.onError(errorCode, errorMsg);
                }

                @Override
                public void onEvent(SupportLanguageResult event) {
                    listener.onEvent(event);
                }
            });
        });
    }

    @Override
    public void translate(PictureTranslateRequest request, Bundle data,
                          EventListener<PictureTranslateResult> listener) {
        if (request == null || data == null || listener == null) {
            LogUtil.error(TAG, "translate error,parameter illegal");
            throw new NullPointerException();
        }

        // A Bundle without a businessTag entry yields an empty string, which later suppresses the
        // x-business-tag header.
        final String requestTag = data.getString("businessTag", "");
        // Storing the tag here makes it the one that later getSupportLanguage calls send.
        businessTag = requestTag;
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() != 0) {
                onAuthError(resp, listener);
                return;
            }
            Map<String, String> headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams params = new RequestParams();
            params.setEndpoint(sdkConfig.getEndpoint());
            // The callback reads a local copy, so a later translate call cannot change the tag
            // this request sends.
            if (!TextUtils.isEmpty(requestTag)) {
                headers.put("x-business-tag", requestTag);
            }
            params.setHeaders(headers);
            pictureTranslation = new PictureTranslationImpl(params);
            pictureTranslation.translate(request, new EventListener<PictureTranslateResult>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT,
                            errorCode, errorMsg));
                    // The translation error code is passed through unchanged, unlike the auth
                    // path, which always reports 3.
                    listener.onError(errorCode, errorMsg);
                }

                @Override
                public void onEvent(PictureTranslateResult event) {
                    listener.onEvent(event);
                }
            });
        });
    }

    /**
     * Reports an authentication failure with fixed code 3 and a message built from the auth
     * response's description. For example, a description of timeout gives request token error:
     * timeout.
     */
    private void onAuthError(IntelligentAccessAuthResp resp,
                             EventListener listener) {
        String msg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, msg);
        listener.onError(3, msg);
    }
}
