/*
 * Adapts the TextTranslation interface to a mix of local and cloud back ends for language
 * detection, supported-language lookup and text translation. Detection may finish at once with a
 * local Chinese check, go to the AI engine obtained in the constructor, or go to the cloud. Lookup
 * and translation always go to the cloud. Every cloud call first runs AuthUtil.authAsyncByPki. On
 * success it builds request headers carrying the access token, pairs them with the config endpoint
 * in RequestParams, and creates a new TextTranslationImpl whose results are relayed to the
 * caller's listener. Auth failures reach the listener as code 3 through onAuthError.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.impl.LocalZhDetecter;
import com.hihonor.intelligent.translate.impl.TextTranslationImpl;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.ConvertUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TextTranslationWrapper implements TextTranslation {
    /**
     * Values for the detect_mode bundle key. detect only treats OFFLINE_MODE specially, so any
     * other value, CLOUD_MODE included, takes the local-then-cloud path.
     */
    public static final int CLOUD_MODE = 0;

    public static final int OFFLINE_MODE = 1;

    private static final String TAG = "TextTranslationWrapper";

    /**
     * Format for logging cloud errors: the first %s takes the numeric code, the second the
     * description.
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    /**
     * Each cloud call sets this header to BEARER plus the access token, e.g. token abc gives
     * "Bearer abc".
     */
    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private VoiceKitConfig sdkConfig;

    private TextTranslationImpl textTranslation;

    /**
     * Set from zh_only on each detect call and kept afterwards; only detect reads it.
     */
    private boolean isZhOnly;

    /**
     * Holds the businessTag of the latest detect or translate call. translate builds its header
     * from a local copy, so a later call cannot change the tag of a request still waiting for
     * auth.
     */
    private String businessTag;

    /**
     * Detection engine used when detect runs in OFFLINE_MODE with zh_only false; destroy releases
     * it.
     */
    private AiTextTranslationWrapper aiTranslation;

    public TextTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        // Reads the application context that VoiceKit.init stored in VoiceKitContext, so init
        // should run before this wrapper is created.
        this.aiTranslation = AiTextTranslationWrapper.getInstance(VoiceKitContext.getInstance().getContext());
    }

    /**
     * Parses a millisecond timeout and keeps it in the range 1..defaultTime. Out-of-range values
     * fall back to defaultTime, and defaultTime is also passed to ConvertUtil as its fallback.
     * Example with default 5000: "3000" gives "3000", while "0" or "8000" give "5000".
     */
    private String getCustomTime(String time, long defaultTime) {
        long customTime = ConvertUtil.convertStringToLong(time, defaultTime);
        if (customTime <= 0 || customTime > defaultTime) {
            LogUtil.info(TAG, "customTime <= 0 || customTime > defaultTime use default:" + defaultTime);
            return String.valueOf(defaultTime);
        }
        return String.valueOf(customTime);
    }

    /**
     * Builds the option map for TextTranslationImpl.translate. A null bundle, or one without these
     * keys, yields an empty map, and partial_success is added only when it is true.
     */
    private Map<String, String> getMapFromBundle(Bundle bundle) {
        Map<String, String> optionMap = new HashMap<>();
        if (bundle != null && bundle.getBoolean("partial_success")) {
            optionMap.put("partial_success", "true");
        }
        // If either timeout key is present, both entries are written, each clamped by
        // getCustomTime. For example, connect_timeout "20000" becomes "10000", and dns_timeout is
        // capped at 5000.
        if (bundle != null && (bundle.containsKey("dns_timeout") || bundle.containsKey("connect_timeout"))) {
            String dnsTimeout = ConvertUtil.getStringFromBundle(bundle, "dns_timeout");
            String connectTimeout = ConvertUtil.getStringFromBundle(bundle, "connect_timeout");
            optionMap.put("dns_timeout", getCustomTime(dnsTimeout, 5000));
            optionMap.put("connect_timeout", getCustomTime(connectTimeout, 10000));
        }
        return optionMap;
    }

    /**
     * Reports a failed token request to the listener with code 3 and the auth response's
     * description; all three cloud paths share it.
     */
    private void onAuthError(IntelligentAccessAuthResp resp, EventListener listener) {
        String errorInfo = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, errorInfo);
        listener.onError(3, errorInfo);
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        // Only the AI engine is released; each TextTranslationImpl is created per call and not
        // kept.
        if (aiTranslation != null) {
            aiTranslation.destroy();
        }
    }

    @Override
    public void detect(DetectRequest request, Bundle bundle, EventListener<DetectResult> listener) {
        // A missing request, bundle or listener ends the call with a NullPointerException from
        // throw null, before any field is changed.
        if (request == null || listener == null || bundle == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw null;
        }
        // Defaults: zh_only false, detect_mode OFFLINE_MODE, businessTag empty.
        isZhOnly = bundle.getBoolean("zh_only", false);
        int detectMode = bundle.getInt("detect_mode", OFFLINE_MODE);
        businessTag = bundle.getString("businessTag", "");
        // The local check runs first whenever zh_only is set or the mode is not OFFLINE_MODE. The
        // AI engine is used only for OFFLINE_MODE with zh_only false. For example, zh_only false
        // with detect_mode 0 takes this branch and may reach the cloud.
        if (isZhOnly || detectMode != OFFLINE_MODE) {
            LocalZhDetecter localDetecter = new LocalZhDetecter();
            DetectResult result = new DetectResult();
            String zhDetectResult = localDetecter.detect(request.getText());
            // Chinese found locally ends detection at once as zh-CN in either mode. The detector
            // reports zh_CN with an underscore, while the result uses a hyphen.
            if ("zh_CN".equals(zhDetectResult)) {
                result.setLanguage("zh-CN");
            } else {
                // With zh_only set the cloud is never asked, and non-Chinese text is reported as
                // unknown.
                if (isZhOnly) {
                    result.setLanguage("unknown");
                } else {
                    LogUtil.info(TAG, "zh_only is false, start cloudDetect");
                    // Cloud fallback. The result arrives later on the listener from inside the
                    // auth callback, not before detect returns.
                    AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
                        if (resp.getCode() == 0) {
                            Map<String, String> headers = resp.getRequestHeaders();
                            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
                            RequestParams requestParams = new RequestParams();
                            requestParams.setEndpoint(sdkConfig.getEndpoint());
                            requestParams.setHeaders(headers);
                            // only header names are logged, the token stays out of the log
                            LogUtil.info(TAG, "detect headers:" + headers.keySet());
                            // A new client per request, built from these headers and the endpoint
                            // held by VoiceKitConfig.
                            TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                            textTranslation.detect(request, new EventListener<DetectResult>() {
                                @Override
                                public void onError(int code, String description) {
                                    LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, code, description));
                                    listener.onError(code, description);
                                }

                                @Override
                                public void onEvent(DetectResult result) {
                                    listener.onEvent(result);
                                }
                            });
                        } else {
                            onAuthError(resp, listener);
                        }
                    });
                    // Returning here skips the synchronous success reply below; the cloud listener
                    // answers instead.
                    return;
                }
            }
            LogUtil.info(TAG, "start localDetecter, zh_only is:" + isZhOnly);
            // Local outcomes (zh-CN or unknown) are reported with code "0" and message Success on
            // the caller's thread.
            result.setCode("0");
            result.setMessage("Success");
            listener.onEvent(result);
        } else {
            // The raw text goes straight to the AI engine, which answers the same listener.
            aiTranslation.detect(request.getText(), listener);
        }
    }

    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        // Only the listener is required; null ends the call with a NullPointerException.
        if (listener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,listener is null");
            throw null;
        }
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                Map<String, String> headers = resp.getRequestHeaders();
                headers.put(X_TOKEN, BEARER + resp.getAccessToken());
                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                requestParams.setHeaders(headers);
                TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                // The lookup is always made for the TEXT type.
                String type = "TEXT";
                textTranslation.getSupportLanguage(type, new EventListener<SupportLanguageResult>() {
                    @Override
                    public void onError(int code, String description) {
                        LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, code, description));
                        listener.onError(code, description);
                    }

                    @Override
                    public void onEvent(SupportLanguageResult result) {
                        listener.onEvent(result);
                    }
                });
            } else {
                onAuthError(resp, listener);
            }
        });
    }

    @Override
    public void translate(TextTranslateRequest request, Bundle bundle,
        EventListener<TextTranslateResult> listener) {
        // Same argument check as detect: any null ends the call with a NullPointerException before
        // authentication starts.
        if (request == null || listener == null || bundle == null) {
            LogUtil.error(TAG, "translate error,parameter illegal");
            throw null;
        }
        final String requestTag = bundle.getString("businessTag", "");
        businessTag = requestTag;
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                Map<String, String> headers = resp.getRequestHeaders();
                headers.put(X_TOKEN, BEARER + resp.getAccessToken());
                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                // x-business-tag is sent only when the bundle gave a non-empty tag.
                if (!TextUtils.isEmpty(requestTag)) {
                    headers.put("x-business-tag", requestTag);
                }
                requestParams.setHeaders(headers);
                TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                // The bundle is read inside the auth callback, so its timeout and partial_success
                // values are the ones present when authentication finishes, not when translate was
                // called.
                Map<String, String> map = getMapFromBundle(bundle);
                textTranslation.translate(request, map, new EventListener<TextTranslateResult>() {
                    @Override
                    public void onError(int code, String description) {
                        LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, code, description));
                        listener.onError(code, description);
                    }

                    @Override
                    public void onEvent(TextTranslateResult result) {
                        listener.onEvent(result);
                    }
                });
            } else {
                onAuthError(resp, listener);
            }
        });
    }
}
