/*
 * Sends text translation requests. The constructor turns the given RequestParams into fixed OkHttp
 * headers and an endpoint. translate then stamps that endpoint onto each request, serializes it
 * with Gson and posts it to the translate path under AccessUrlUtil's base URL, with a
 * CallbackAdapter wrapping the caller's listener for TextTranslateResult. Supported-language
 * lookups go straight to the parent class. Headers and endpoint are fixed per instance, so new
 * credentials need a new instance.
 */
package com.dorbebex.docaikit.ability.texttranslation.impl;

import com.google.gson.Gson;
import com.dorbebex.docaikit.ability.common.CommonTranslationAbilityImpl;
import com.dorbebex.docaikit.ability.docaillm.result.SupportLanguageResult;
import com.dorbebex.docaikit.ability.texttranslation.interfaces.ITextTranslationAbilityImpl;
import com.dorbebex.docaikit.ability.texttranslation.request.TextTranslateRequest;
import com.dorbebex.docaikit.ability.texttranslation.result.TextTranslateResult;
import com.dorbebex.docaikit.adpter.CallbackAdapter;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.dorbebex.docaikit.util.OkHttpUtils;

import java.util.Map;

import okhttp3.Headers;

/**
 * 文本翻译能力接口实现
 */
public class TextTranslationAbilityImpl extends CommonTranslationAbilityImpl implements ITextTranslationAbilityImpl {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(TextTranslationAbilityImpl.class);
    private static final String TEXT_TRANSLATE_URL = "/aicloud/document-service/v1/translate";
    private final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    /**
     * Built once in the constructor and reused on every post; it is empty when the constructor
     * received null params.
     */
    private Headers headers;

    private Endpoint endpoint;

    /**
     * 构造函数
     *
     * @param requestParams 请求参数
     */
    public TextTranslationAbilityImpl(RequestParams requestParams) {
        super(requestParams);
        Headers.Builder builder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            // Stays null when requestParams is null, and that null is then set on every request in
            // translate.
            this.endpoint = requestParams.getEndpoint();
        }
        this.headers = builder.build();
    }

    /**
     * 获取支持的语言
     *
     * @param requestId 请求类型
     * @param listener 接口回调
     */
    @Override
    public void getSupportLanguage(String requestId, EventListener<SupportLanguageResult> listener) {
        super.getSupportLanguage(requestId, listener);
    }

    /**
     * 翻译
     *
     * @param request 请求参数
     * @param map 参数
     * @param callback 接口回调
     */
    @Override
    public void translate(TextTranslateRequest request,
                          Map<String, String> map,
                          EventListener<TextTranslateResult> callback) {
        LOG.info("text translate");
        // A null request or callback is only logged and the method returns, so the caller gets no
        // callback at all.
        if (request == null) {
            LOG.error("translateRequest is null");
            return;
        }
        if (callback == null) {
            LOG.error("EventListener<TextTranslateResult> is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + TEXT_TRANSLATE_URL;
        // This changes the caller's request object so that the serialized JSON carries this
        // instance's endpoint.
        request.setEndpoint(endpoint);
        String json = new Gson().toJson(request);

        // The map overload is used only when at least one timeout key is present. The wrapper
        // passes an empty map when the bundle has neither key, which selects the plain overload.
        if (map != null && (map.containsKey("dns_timeout") || map.containsKey("connect_timeout"))) {
            okHttpUtils.postWithJson(url, json, this.headers, new CallbackAdapter(callback,
                    TextTranslateResult.class), map);
        } else {
            okHttpUtils.postWithJson(url, json, this.headers, new CallbackAdapter(callback,
                    TextTranslateResult.class));
        }
    }
}
