/*
 * Fetches the list of languages that a translation type supports by posting a JSON body to a
 * support path under the access URL. The constructor turns the request parameters' header map into
 * OkHttp Headers and keeps their endpoint, and each call reuses both. The reply arrives
 * asynchronously and a CallbackAdapter maps it to a SupportLanguageResult for the listener. The
 * picture, speech and text translation classes extend it and hand their getSupportLanguage calls
 * to it.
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
import com.hihonor.intelligent.translate.request.SupportLanguageRequest;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

public class CommonInterface {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(CommonInterface.class);
    /**
     * Singleton from OkHttpUtils.getInstance(), used for every POST this instance makes.
     */
    private OkHttpUtils okHttpUtils;
    private Headers headers;
    private Endpoint endpoint;

    /**
     * 构造器
     *
     * @param requestParams 参数
     */
    public CommonInterface(RequestParams requestParams) {
        okHttpUtils = OkHttpUtils.getInstance();
        Headers.Builder builder = new Headers.Builder();
        if (requestParams != null) {
            // Headers.Builder.add keeps repeated names, so each map entry becomes its own header
            // line, and an empty map gives empty Headers.
            for (Map.Entry<String, String> url : requestParams.getHeaders().entrySet()) {
                builder.add(url.getKey(), url.getValue());
            }
        }
        headers = builder.build();
        endpoint = requestParams.getEndpoint();
    }

    /**
     * 获取支持语言列表
     *
     * @param translateType 映射字典名称
     * @param eventListener 结果监听
     */
    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> eventListener) {
        LOG.info("translate getSupportLanguage");
        // With no listener there is nowhere to report a failure, so the call only logs and
        // returns.
        if (eventListener == null) {
            LOG.error("EventListener<SupportLanguageResult> is null");
            return;
        }
        if (translateType == null) {
            LOG.error("translateType is null");
            // Error code 5 marks a missing argument, the same code the translation classes use for
            // a null request.
            eventListener.onError(5, "translateType is null");
            return;
        }
        String path = AccessUrlUtil.getAccessUrl() + "/aicloud/voice/translate/v1/support";
        SupportLanguageRequest supportLanguageRequest = new SupportLanguageRequest();
        supportLanguageRequest.setEndpoint(endpoint);
        supportLanguageRequest.setTranslateType(translateType);
        // The endpoint is set before serialization so that it becomes part of the JSON body.
        String json = new Gson().toJson(supportLanguageRequest);
        okHttpUtils.postWithJson(path, json, headers, new CallbackAdapter<SupportLanguageResult>(
                eventListener, SupportLanguageResult.class));
    }
}
