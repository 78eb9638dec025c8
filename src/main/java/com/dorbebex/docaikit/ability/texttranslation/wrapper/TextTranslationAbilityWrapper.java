/*
 * Wraps text translation behind an authentication step. Each call first goes through the
 * AuthUtil.authAsyncByPki callback with the SDK context. On code 0 it adds an x-token bearer
 * header to the returned headers, builds RequestParams with the configured endpoint and creates a
 * fresh TextTranslationAbilityImpl. Impl errors are logged and forwarded unchanged, while a failed
 * authentication reports error code 3. Bundle timeouts become a string map capped at default
 * values.
 */
package com.dorbebex.docaikit.ability.texttranslation.wrapper;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.dorbebex.docaikit.ability.common.AbilityWrapper;
import com.dorbebex.docaikit.ability.docaillm.result.SupportLanguageResult;
import com.dorbebex.docaikit.ability.texttranslation.impl.TextTranslationAbilityImpl;
import com.dorbebex.docaikit.ability.texttranslation.interfaces.ITextTranslationAbility;
import com.dorbebex.docaikit.ability.texttranslation.request.TextTranslateRequest;
import com.dorbebex.docaikit.ability.texttranslation.result.TextTranslateResult;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.sdk.WelreVikSdkConfig;
import com.dorbebex.docaikit.sdk.WelreVikSdkContext;
import com.dorbebex.docaikit.util.AuthUtil;
import com.dorbebex.docaikit.util.ConvertUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文本翻译包装类
 */
public class TextTranslationAbilityWrapper extends AbilityWrapper implements ITextTranslationAbility {
    static final Logger LOG = LoggerFactoryImpl.getLogger(TextTranslationAbilityWrapper.class);
    private static final String BEARER = "Bearer ";

    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private static final String X_TOKEN = "x-token";

    /**
     * Reassigned on every successful authentication, so it holds only the instance made by the
     * latest call.
     */
    private TextTranslationAbilityImpl textTranslation;

    public TextTranslationAbilityWrapper(String apiKey, WelreVikSdkConfig sdkConfig) {
        super(apiKey, sdkConfig);
    }

    /**
     * Parses content with defaultTime as the fallback and keeps the result only within
     * 1..defaultTime, so timeouts can be shortened but never raised. With a default of 5000,
     * "3000" gives "3000", while "8000", "0" or "-1" give "5000".
     */
    private String getCustomTime(String content, final long defaultTime) {
        long customTime = ConvertUtil.convertStringToLong(content, defaultTime);
        if (customTime <= 0 || customTime > defaultTime) {
            LOG.info("customTime <= 0 || customTime > defaultTime use default:" + defaultTime);
            return String.valueOf(defaultTime);
        }
        return String.valueOf(customTime);
    }

    /**
     * Returns an empty map unless the bundle has dns_timeout or connect_timeout. If either key is
     * present, both keys are filled, each through getCustomTime, so dns stays within 5000 and
     * connect within 10000.
     */
    private Map<String, String> getMapFromBundle(Bundle params) {
        Map<String, String> map = new HashMap<>();
        if (params != null && (params.containsKey("dns_timeout") || params.containsKey("connect_timeout"))) {
            String dnsTimeoutStr = ConvertUtil.getStringFromBundle(params, "dns_timeout");
            String connectTimeoutStr = ConvertUtil.getStringFromBundle(params, "connect_timeout");
            map.put("dns_timeout", getCustomTime(dnsTimeoutStr, 5000L));
            map.put("connect_timeout", getCustomTime(connectTimeoutStr, 10000L));
        }
        return map;
    }

    /**
     * Takes a raw EventListener so that both public methods can share it; the description from
     * authResp goes into the message, sent with the fixed error code 3.
     */
    private void onAuthError(IntelligentAccessAuthResp authResp, EventListener eventListener) {
        String msg = String.format(Locale.ROOT, "request token error: %s", authResp.getDesc());
        LOG.error(msg);
        eventListener.onError(3, msg);
    }

    /**
     * 获取翻译支持语言列表
     *
     * @param listener 结果监听器
     */
    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        // throw null raises a NullPointerException, so a missing listener fails at once instead of
        // through a callback.
        if (listener == null) {
            LOG.error("getSupportLanguage error,listener is null");
            throw null;
        }
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), authResp -> {
            // Only code 0 counts as success; any other code goes to onAuthError.
            if (authResp.getCode() == 0) {
                Map<String, String> header = authResp.getRequestHeaders();
                // Adds the token to the map from authResp itself, and the impl constructor copies
                // that map's entries into its headers.
                header.put(X_TOKEN, BEARER + authResp.getAccessToken());
                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                requestParams.setHeaders(header);
                this.textTranslation = new TextTranslationAbilityImpl(requestParams);
                this.textTranslation.getSupportLanguage("TEXT", new EventListener<SupportLanguageResult>() {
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
            } else {
                onAuthError(authResp, listener);
            }
        });
    }

    /**
     * 文本翻译
     *
     * @param request  请求参数
     * @param bundle   参数
     * @param listener 结果监听器
     */
    @Override
    public void translate(TextTranslateRequest request, Bundle bundle, EventListener<TextTranslateResult> listener) {
        // Unlike the impl, all three arguments are required here, bundle included, and a null one
        // throws instead of calling back.
        if (request == null || listener == null || bundle == null) {
            LOG.error("translate error,parameter illegal");
            throw null;
        }
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), authResp -> {
            if (authResp.getCode() == 0) {
                Map<String, String> header = authResp.getRequestHeaders();
                header.put(X_TOKEN, BEARER + authResp.getAccessToken());
                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                requestParams.setHeaders(header);
                this.textTranslation = new TextTranslationAbilityImpl(requestParams);
                // Built inside the auth callback; an empty map makes the impl post without timeout
                // overrides.
                Map<String, String> map = getMapFromBundle(bundle);
                this.textTranslation.translate(request, map, new EventListener<TextTranslateResult>() {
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
            } else {
                onAuthError(authResp, listener);
            }
        });
    }
}
