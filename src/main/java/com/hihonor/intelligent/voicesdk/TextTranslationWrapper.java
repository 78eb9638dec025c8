/*
 * Provides text translation, language detection and a supported-language query against an online
 * service, each answered through the caller's listener. Every network call first requests an
 * access token asynchronously. It then builds request parameters from the configured endpoint, the
 * returned headers and an x-token bearer header, and sends the request through a newly created
 * TextTranslationImpl. detect may avoid that path: depending on bundle flags it hands the text to
 * the shared AI wrapper, answers from a local Chinese detector, or falls back to token-based cloud
 * detection. Translation options are read from the bundle as timeout strings capped at their
 * defaults.
 */
package com.hihonor.intelligent.voicesdk;

import android.os.Bundle;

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

/**
 * 文本翻译
 */
public class TextTranslationWrapper implements TextTranslation {
    private static final String TAG = "TextTranslationWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private VoiceSdkConfig sdkConfig;

    private TextTranslationImpl textTranslation;

    /**
     * Obtained once in the constructor and used by detect for its default path.
     */
    private AiTextTranslationWrapper aiTranslation;

    /**
     * Overwritten from the bundle key "zh_only" on every detect call.
     */
    private boolean isZhOnly;

    public TextTranslationWrapper(VoiceSdkConfig config) {
        sdkConfig = config;
        // The context comes from VoiceSdkContext, which VoiceSdk.init fills along with the config
        // the factory passes in here.
        aiTranslation = AiTextTranslationWrapper.getInstance(VoiceSdkContext.SingletonHolder.INSTANCE.getContext());
    }

    /**
     * 在线翻译.
     *
     * @param request  在线翻译的请求
     * @param bundle   文本翻译的配置参数
     * @param listener 在线翻译结果的回调处理的listener
     */
    @Override
    public void translate(TextTranslateRequest request, Bundle bundle, EventListener<TextTranslateResult> listener) {
        if (request == null || listener == null || bundle == null) {
            LogUtil.error(TAG, "translate error,parameter illegal");
            throw new NullPointerException();
        }

        // A nonzero code goes to onAuthError. On success the request is sent with the timeout map
        // built from the bundle.
        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(),
            resp -> {
                if (resp.getCode() == 0) {
                    Map<String, String> map = resp.getRequestHeaders();
                    map.put(X_TOKEN, BEARER + resp.getAccessToken());
                    RequestParams requestParams = new RequestParams();
                    requestParams.setEndpoint(sdkConfig.getEndpoint());
                    requestParams.setHeaders(map);
                    TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                    // Empty unless the bundle holds dns_timeout or connect_timeout.
                    Map<String, String> config = getMapFromBundle(bundle);
                    textTranslation.translate(request, config, new EventListener<TextTranslateResult>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, errorMsg));
                            listener.onError(errorCode, errorMsg);
                        }

                        @Override
                        public void onEvent(TextTranslateResult textTranslateResult) {
                            listener.onEvent(textTranslateResult);
                        }
                    });
                } else {
                    onAuthError(resp, listener);
                }
            });
    }

    /**
     * 语言检测.
     *
     * @param request  语言检测的请求
     * @param bundle   语言检测的配置参数
     * @param listener 语言检测的结果的回调的listener
     */
    @Override
    public void detect(DetectRequest request, Bundle bundle, EventListener<DetectResult> listener) {
        if (request == null || listener == null || bundle == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // With defaults of zh_only false and detect_mode 1, a bundle without these keys takes the
        // AI path.
        isZhOnly = bundle.getBoolean("zh_only", false);
        int cloudOrLocal = bundle.getInt("detect_mode", 1);
        // Taken only when Chinese-only detection is off and the mode is 1. Every other combination
        // runs the local detector first.
        if (!isZhOnly && cloudOrLocal == 1) {
            aiTranslation.detect(request.getText(), listener);
        } else {
            LocalZhDetecter localZhDetecter = new LocalZhDetecter();
            DetectResult r = new DetectResult();
            String detectedLanguage = localZhDetecter.detect(request.getText());
            // Compared against the detector's "zh_CN" form; the result handed back below is
            // written as "zh-CN".
            boolean isZhLanguage = "zh_CN".equals(detectedLanguage);
            // Cloud detection runs only for text not found to be Chinese while zh_only is off, for
            // example detect_mode 0 with English text. With zh_only on, or with Chinese text, the
            // answer is produced locally without any token request.
            if (!isZhLanguage && !isZhOnly) {
                LogUtil.info(TAG, "zh_only is false, start cloudDetect");
                AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(),
                    resp -> {
                        if (resp.getCode() == 0) {
                            Map<String, String> map = resp.getRequestHeaders();
                            map.put(X_TOKEN, BEARER + resp.getAccessToken());
                            RequestParams requestParams = new RequestParams();
                            requestParams.setEndpoint(sdkConfig.getEndpoint());
                            requestParams.setHeaders(map);
                            LogUtil.info(TAG, "detect headers:" + map.keySet());
                            TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                            textTranslation.detect(request, new EventListener<DetectResult>() {
                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode,
                                        errorMsg));
                                    listener.onError(errorCode, errorMsg);
                                }

                                @Override
                                public void onEvent(DetectResult detectResult) {
                                    listener.onEvent(detectResult);
                                }
                            });
                        } else {
                            onAuthError(resp, listener);
                        }
                    });
            } else {
                LogUtil.info(TAG, "start localDetecter, zh_only is:" + isZhOnly);
                // For example, zh_only true with English text gives "unknown", and detect_mode 0
                // with Chinese text gives "zh-CN", both with code "0".
                r.setLanguage(isZhLanguage ? "zh-CN" : "unknown");
                r.setCode("0");
                r.setMessage("Success");
                // Delivered synchronously on the calling thread, unlike the token-based path,
                // which answers from callbacks.
                listener.onEvent(r);
            }
        }
    }

    /**
     * 查询支持的语言.
     *
     * @param listener 查询结果的回调处理的listener
     */
    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        if (listener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,listener is null");
            throw new NullPointerException();
        }

        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(),
            resp -> {
                if (resp.getCode() == 0) {
                    Map<String, String> map = resp.getRequestHeaders();
                    map.put(X_TOKEN, BEARER + resp.getAccessToken());
                    RequestParams requestParams = new RequestParams();
                    requestParams.setEndpoint(sdkConfig.getEndpoint());
                    requestParams.setHeaders(map);
                    TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                    // Errors are logged and then forwarded; results pass through unchanged.
                    textTranslation.getSupportLanguage("TEXT", new EventListener<SupportLanguageResult>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, errorMsg));
                            listener.onError(errorCode, errorMsg);
                        }

                        @Override
                        public void onEvent(SupportLanguageResult supportLanguageResult) {
                            listener.onEvent(supportLanguageResult);
                        }
                    });
                } else {
                    onAuthError(resp, listener);
                }
            });
    }

    /**
     * 从Bundle中获取Map
     *
     * @param bundle 输入的参数包
     * @return Map 输出
     */
    private Map<String, String> getMapFromBundle(Bundle bundle) {
        Map<String, String> map = new HashMap<>();

        // translate already rejects a null bundle, so this check only matters for other callers.
        if (bundle == null) {
            return map;
        }
        // Either key alone is enough for both dns_timeout and connect_timeout to be put into the
        // map.
        if (bundle.containsKey("dns_timeout") || bundle.containsKey("connect_timeout")) {
            long defaultDnsTime = 5000;
            long defaultConnectTime = 10000;
            String dns = ConvertUtil.getStringFromBundle(bundle, "dns_timeout");
            String time = ConvertUtil.getStringFromBundle(bundle, "connect_timeout");
            dns = getCustomTime(dns, defaultDnsTime);
            time = getCustomTime(time, defaultConnectTime);
            map.put("dns_timeout", dns);
            map.put("connect_timeout", time);
        }

        return map;
    }

    /**
     * Converts the string with the default as the fallback value, then treats the default as a
     * ceiling: results at or below zero, or above it, become the default. With a 10000 default,
     * "20000" gives "10000", "3000" stays "3000" and "0" gives "10000".
     */
    private String getCustomTime(String time, long defaultTime) {
        long customTime = ConvertUtil.convertStringToLong(time, defaultTime);
        if (customTime <= 0 || customTime > defaultTime) {
            LogUtil.info(TAG, "customTime <= 0 || customTime > defaultTime use default:" + defaultTime);
            customTime = defaultTime;
        }
        return String.valueOf(customTime);
    }

    private void onAuthError(IntelligentAccessAuthResp resp, EventListener<?> listener) {
        String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, errorMsg);
        // Token failures reach the caller as error code 3 with the service's description.
        listener.onError(3, errorMsg);
    }
}
