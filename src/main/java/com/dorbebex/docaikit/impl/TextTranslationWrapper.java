/*
 * Wraps TextTranslationImpl so that each text call first obtains an access token and then sends
 * the request through a new, fully configured instance. Every public method checks its required
 * arguments first and throws NullPointerException right away, then starts AuthUtil's asynchronous
 * PKI auth with the SDK context. When auth returns code 0, the callback takes the response's
 * request headers and adds an x-token bearer header. It then builds RequestParams with the
 * configured endpoint, creates a TextTranslationImpl and converts the timeout Bundle into a map
 * where the call takes one. The call is forwarded with a listener that logs errors before passing
 * results and errors to the caller. Any other auth code is reported through onError with no
 * request sent.
 */
package com.dorbebex.docaikit.impl;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.WrapperTextTranslation;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.request.DetectRequest;
import com.dorbebex.docaikit.request.TextDetectRequest;
import com.dorbebex.docaikit.request.TextDetectResult;
import com.dorbebex.docaikit.request.TextTranslateRequest;
import com.dorbebex.docaikit.result.SupportLanguageResult;
import com.dorbebex.docaikit.result.TextTranslateResult;
import com.dorbebex.docaikit.result.ZhDetectResult;
import com.dorbebex.docaikit.sdk.WelreVikSdkConfig;
import com.dorbebex.docaikit.sdk.WelreVikSdkContext;
import com.dorbebex.docaikit.util.AuthUtil;
import com.dorbebex.docaikit.util.ConvertUtil;
import com.dorbebex.docaikit.util.GsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TextTranslationWrapper implements WrapperTextTranslation {
    static final Logger LOG = LoggerFactoryImpl.getLogger(TextTranslationWrapper.class);

    /**
     * Log format for forwarded errors, filled with the error code first and the message second.
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private boolean isZhOnly;

    /**
     * Read inside each auth callback, so the endpoint used is the one in the config when auth
     * completes.
     */
    private WelreVikSdkConfig sdkConfig;

    /**
     * Header that carries the token; its value is BEARER followed by the access token, so token
     * abc becomes "Bearer abc".
     */
    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private TextTranslationImpl textTranslation;

    /**
     * Only stores the config; nothing is authenticated until one of the calls is made.
     */
    public TextTranslationWrapper(WelreVikSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }


    // Falls back to the default when the custom value is not in (0, defaultTime]
    private String getCustomTime(String StringCustomTime, long defaultTime) {
        // ConvertUtil receives defaultTime as its fallback. Example with default 5000: "3000"
        // stays "3000", "8000" exceeds the default and becomes "5000", and "0" or "-1" become
        // "5000".
        long customTime = ConvertUtil.convertStringToLong(StringCustomTime, defaultTime);
        if (customTime <= 0 || customTime > defaultTime) {
            LOG.info("customTime <= 0 || customTime > defaultTime use default:" + defaultTime);
            customTime = defaultTime;
        }
        return String.valueOf(customTime);
    }

    /**
     * Returns an empty map unless the bundle has at least one of the two keys; then both keys are
     * written, each clamped by getCustomTime against its own default. Example: dns "2000" and
     * connect "20000" give 2000 and 10000. An empty map makes TextTranslationImpl use its plain
     * post.
     */
    private Map<String, String> getMapFromBundle(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null && (bundle.containsKey("dns_timeout") ||
            bundle.containsKey("connect_timeout"))) {
            String dnsTimeOut = ConvertUtil.getStringFromBundle(bundle, "dns_timeout");
            String connectTimeOut = ConvertUtil.getStringFromBundle(bundle, "connect_timeout");
            map.put("dns_timeout", getCustomTime(dnsTimeOut, 5000L));
            map.put("connect_timeout", getCustomTime(connectTimeOut, 10000L));
        }
        return map;
    }


    /**
     * Formats the auth response description, logs it and reports it with error code 3; the
     * listener is never null here because every caller checks it before auth starts.
     */
    private void onAuthError(IntelligentAccessAuthResp res, EventListener listener) {
        String error = String.format(Locale.ROOT, "request token error: %s", res.getDesc());
        LOG.error(error);
        listener.onError(3, error);
    }

    @Override
    public void detect(TextDetectRequest request, Bundle timeOut, EventListener<TextDetectResult> listener) {
        LOG.info("detect start");
        // Only the listener is checked here, before auth, so the caller gets the exception
        // synchronously rather than inside the callback.
        if (listener == null) {
            LOG.error("detect error,listener is null");
            throw new NullPointerException();
        }
        // The lambda runs when auth completes; request, timeOut and listener are captured from
        // this call and used then.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(),(res) -> {
            if (res.getCode() == 0) {
                // The x-token entry is put into the map that the auth response returned, and that
                // same map then becomes the request headers.
                Map<String, String> requestHeaders = res.getRequestHeaders();
                requestHeaders.put(X_TOKEN,BEARER + res.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                requestParams.setHeaders(requestHeaders);
                // Built on the auth callback thread; each call keeps and uses its own instance.
                TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);

                // A null Bundle gives an empty map, so the request goes out without custom
                // timeouts.
                Map<String, String> timeOutMap = getMapFromBundle(timeOut);

                // Errors are logged with ERROR_CODE_FORMAT and passed on unchanged; results are
                // logged as JSON and then passed to the caller's listener.
                textTranslation.detect(request, timeOutMap, new EventListener<TextDetectResult>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        LOG.error(String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, message));
                        listener.onError(errorCode, message);
                    }

                    @Override
                    public void onEvent(TextDetectResult result) {
                        LOG.info("detect onEvent result:" + GsonUtils.beanToJson(result));
                        listener.onEvent(result);
                    }
                });
            }else {
                // Auth failure is reported to the caller's listener, and no detect request is
                // sent.
                onAuthError(res, listener);
            }
        });
    }

    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        // The null check comes before auth, so a missing listener fails at once instead of inside
        // the auth callback.
        if (listener == null) {
            LOG.error("getSupportLanguage error,listener is null");
            throw new NullPointerException();
        }
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(),(res) -> {
            if (res.getCode() == 0) {
                Map<String, String> requestHeaders = res.getRequestHeaders();
                requestHeaders.put(X_TOKEN,BEARER + res.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                requestParams.setHeaders(requestHeaders);
                TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                // Languages are requested for the "TEXT" task through CommonInterface; this call
                // takes no timeouts.
                textTranslation.getSupportLanguage("TEXT", new EventListener<SupportLanguageResult>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        LOG.error(String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, message));
                        listener.onError(errorCode, message);
                    }

                    @Override
                    public void onEvent(SupportLanguageResult result) {
                        listener.onEvent(result);
                    }
                });
            }else {
                onAuthError(res, listener);
            }
        });
    }

    @Override
    public void translate(TextTranslateRequest request, Bundle timeOut, EventListener<TextTranslateResult> listener) {

        // All three arguments are required here, the timeout Bundle included; any null throws
        // before auth starts.
        if (request == null || listener == null || timeOut == null) {
            LOG.error("translate error,parameter illegal");
            throw new NullPointerException();
        }

        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(),(res) -> {
            if (res.getCode() == 0) {
                Map<String, String> requestHeaders = res.getRequestHeaders();
                requestHeaders.put(X_TOKEN,BEARER + res.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                requestParams.setHeaders(requestHeaders);

                TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                // The Bundle is non-null here, but the map stays empty if it has neither timeout
                // key.
                Map<String, String> timeOutMap = getMapFromBundle(timeOut);
                // Errors are logged and forwarded with their original code and message; results
                // are forwarded without logging.
                textTranslation.translate(request, timeOutMap, new EventListener<TextTranslateResult>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        LOG.error(String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, message));
                        listener.onError(errorCode, message);
                    }

                    @Override
                    public void onEvent(TextTranslateResult result) {
                        listener.onEvent(result);
                    }
                });
            }else {
                onAuthError(res, listener);
            }
        });
    }

    @Override
    public void zhDetect(DetectRequest request, Bundle timeOut, EventListener<ZhDetectResult> listener) {

        // Same contract as translate: request, listener and timeout Bundle must all be non-null,
        // or the call throws before auth.
        if (request == null || listener == null || timeOut == null) {
            LOG.error("zhDetect error,parameter illegal");
            throw new NullPointerException();
        }

        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(),(res) -> {
            if (res.getCode() == 0) {
                Map<String, String> requestHeaders = res.getRequestHeaders();
                requestHeaders.put(X_TOKEN,BEARER + res.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                requestParams.setHeaders(requestHeaders);

                TextTranslationImpl textTranslation = new TextTranslationImpl(requestParams);
                Map<String, String> timeOutMap = getMapFromBundle(timeOut);
                // Forwards errors after logging them and hands results straight to the caller's
                // listener.
                textTranslation.zhDetect(request, timeOutMap, new EventListener<ZhDetectResult>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        LOG.error(String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, message));
                        listener.onError(errorCode, message);
                    }

                    @Override
                    public void onEvent(ZhDetectResult result) {
                        listener.onEvent(result);
                    }
                });
            }else {
                // Any non-zero auth code ends the call here, with the error sent to the listener.
                onAuthError(res, listener);
            }
        });
    }
}
