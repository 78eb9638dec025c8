/*
 * Offers text translation and language detection over HTTP, and hands the support-language query
 * to CommonInterface. detect and translate each check the listener and the request, fill in the
 * endpoint built from the request parameters, serialize the request with Gson and post it. Replies
 * come back asynchronously through a CallbackAdapter typed to DetectResult or TextTranslateResult.
 * translate also reads an optional map: "partial_success" sets a flag on the adapter, and timeout
 * keys make the whole map go to the HTTP call.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 文本语翻译接口
 */
public class TextTranslationImpl extends CommonInterface implements TextTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(TextTranslationImpl.class);
    private static final String DETECT_URL = "/aicloud/voice/translate/v1/detect";
    private static final String TEXT_TRANSLATE_URL = "/aicloud/voice/translate/v1/text";
    /**
     * The comparison is case-sensitive, so only the exact value "true" turns partial success on,
     * while "TRUE" or "1" leave it off.
     */
    private static final String PARTIAL_SUCCESS_SUPPORT = "true";
    private OkHttpUtils okHttpUtils;
    private Headers headers;
    private Endpoint endpoint;

    /**
     * 构造器
     *
     * @param requestParams 参数
     */
    public TextTranslationImpl(RequestParams requestParams) {
        super(requestParams);
        okHttpUtils = OkHttpUtils.getInstance();
        Headers.Builder builder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> url : requestParams.getHeaders().entrySet()) {
                builder.add(url.getKey(), url.getValue());
            }
        }
        headers = builder.build();
        endpoint = requestParams.getEndpoint();
    }

    /**
     * 语种识别
     *
     * @param detectRequest 参数
     * @param eventListener 返回监听
     */
    @Override
    public void detect(DetectRequest detectRequest, EventListener<DetectResult> eventListener) {
        LOG.info("delete");
        if (eventListener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        // Error code 5 reports the missing request through the listener.
        if (detectRequest == null) {
            LOG.error("detectRequest is null");
            eventListener.onError(5, "detectRequest is null");
            return;
        }
        String path = AccessUrlUtil.getAccessUrl() + DETECT_URL;
        // Overwrites the endpoint on the caller's request before serialization.
        detectRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(detectRequest);
        okHttpUtils.postWithJson(path, json, headers, new CallbackAdapter<>(eventListener, DetectResult.class));
    }

    /**
     * 获取支持语言列表
     *
     * @param translateType 映射字典名称
     * @param eventListener 结果监听
     */
    @Override
    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> eventListener) {
        super.getSupportLanguage(translateType, eventListener);
    }

    /**
     * 文本翻译
     *
     * @param translateRequest 参数
     * @param optionalParams   可选参数
     * @param eventListener    返回监听
     */
    @Override
    public void translate(TextTranslateRequest translateRequest, Map<String, String> optionalParams,
            EventListener<TextTranslateResult> eventListener) {
        LOG.info("text translate");
        // The listener is checked first so that a null request can be reported through onError.
        if (eventListener == null) {
            LOG.error("EventListener<TextTranslateResult> is null");
            return;
        }
        if (translateRequest == null) {
            LOG.error("translateRequest is null");
            eventListener.onError(5, "translateRequest is null");
            return;
        }
        String path = AccessUrlUtil.getAccessUrl() + TEXT_TRANSLATE_URL;
        translateRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(translateRequest);
        // 判断可选参数中是否设置partial_success标志位
        boolean isSupportPartialSuccess = false;
        if (optionalParams != null) {
            // For example, {"partial_success":"true"} gives true. A missing key makes get return
            // null, which equals nothing, so the flag stays false.
            isSupportPartialSuccess = PARTIAL_SUCCESS_SUPPORT.equals(optionalParams.get("partial_success"));
        }
        LOG.debug("isSupportPartialSuccess:" + isSupportPartialSuccess);
        // The map goes to postWithJson only when it has "dns_timeout" or "connect_timeout". For
        // example, {"partial_success":"true"} on its own takes the else branch, so other keys
        // reach the HTTP call only alongside a timeout key.
        if (optionalParams != null
                && (optionalParams.containsKey("dns_timeout") || optionalParams.containsKey("connect_timeout"))) {
            okHttpUtils.postWithJson(path, json, headers,
                    new CallbackAdapter<>(eventListener, TextTranslateResult.class, isSupportPartialSuccess),
                    optionalParams);
        } else {
            // Both branches pass the partial-success flag as the adapter's third argument, so only
            // the handling of the map differs between them.
            okHttpUtils.postWithJson(path, json, headers,
                    new CallbackAdapter<>(eventListener, TextTranslateResult.class, isSupportPartialSuccess));
        }
    }
}
