/*
 * Translates a picture by posting a caller-built PictureTranslateRequest, with the configured
 * endpoint filled in, as JSON to the picture path. It reports the decoded PictureTranslateResult
 * through the listener. It builds its own headers and endpoint from the same request parameters as
 * CommonInterface and uses them for translate, while getSupportLanguage goes to CommonInterface
 * unchanged. Both calls return at once, and results arrive asynchronously through a
 * CallbackAdapter.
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
import com.hihonor.intelligent.translate.interfaces.PictureTranslation;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 图片翻译接口
 */
public class PictureTranslationImpl extends CommonInterface implements PictureTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(PictureTranslationImpl.class);
    private static final String PICTURE_TRANSLATE_URL = "/aicloud/voice/translate/v1/picture";
    private OkHttpUtils okHttpUtils;
    private Headers headers;
    private Endpoint endpoint;

    /**
     * 构造器
     *
     * @param requestParams 参数
     */
    public PictureTranslationImpl(RequestParams requestParams) {
        // The super constructor builds the headers and endpoint that getSupportLanguage uses. The
        // lines after it build this class's own copies, which translate uses.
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
     * 获取支持语言列表
     *
     * @param translateType 映射字典名称
     * @param eventListener 结果监听
     */
    @Override
    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> eventListener) {
        // This only delegates, so the null checks and error codes are those of CommonInterface.
        super.getSupportLanguage(translateType, eventListener);
    }

    /**
     * 图片翻译
     *
     * @param pictureTranslateRequest 参数
     * @param eventListener           返回监听
     */
    @Override
    public void translate(PictureTranslateRequest pictureTranslateRequest,
            EventListener<PictureTranslateResult> eventListener) {
        LOG.info("picture translate");
        if (eventListener == null) {
            LOG.error("EventListener<PictureTranslateResult> is null");
            return;
        }
        // Error code 5 matches the null-argument code used by the other calls here.
        if (pictureTranslateRequest == null) {
            LOG.error("pictureTranslateRequest is null");
            eventListener.onError(5, "pictureTranslateRequest is null");
            return;
        }
        String path = AccessUrlUtil.getAccessUrl() + PICTURE_TRANSLATE_URL;
        // Overwrites any endpoint already on the caller's request object. It must come before
        // toJson so that the endpoint is serialized.
        pictureTranslateRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(pictureTranslateRequest);
        okHttpUtils.postWithJson(path, json, headers, new CallbackAdapter<>(
                eventListener, PictureTranslateResult.class));
    }
}
