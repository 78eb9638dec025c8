/*
 * Starts full-document translation tasks and queries their status over HTTP. The start call is a
 * multipart upload that carries the language pair, the type and the serialized endpoint as form
 * fields. The query call posts the request as JSON. The constructor fills one header builder from
 * the caller's headers plus a device id and keeps the endpoint. Each call then sets per-request
 * headers on that shared builder, snapshots it, copies the endpoint onto the request, and hands
 * everything to OkHttpUtils. A callback adapter delivers the typed result to the listener.
 */
package com.dorbebex.docaikit.ability.fulltranslation.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.dorbebex.docaikit.ability.fulltranslation.interfaces.IFullTranslationAbilityImpl;
import com.dorbebex.docaikit.ability.fulltranslation.request.FullTranslateStartQueryRequest;
import com.dorbebex.docaikit.ability.fulltranslation.request.FullTranslateStartRequest;
import com.dorbebex.docaikit.ability.fulltranslation.result.FullTranslateQueryResult;
import com.dorbebex.docaikit.ability.fulltranslation.result.FullTranslateStartResult;
import com.dorbebex.docaikit.adpter.FullTransQueryCallbackAdapter;
import com.dorbebex.docaikit.adpter.FullTransStartCallbackAdapter;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.dorbebex.docaikit.util.GsonUtils;
import com.dorbebex.docaikit.util.HeaderUtil;
import com.dorbebex.docaikit.util.OkHttpUtils;

import java.util.Map;

import okhttp3.Headers;

/**
 * 全文翻译能力具体实现类
 *
 */
public class FullTranslationAbilityImpl implements IFullTranslationAbilityImpl {
    /**
     * Class logger
     */
    private static final Logger LOG = LoggerFactoryImpl.getLogger(FullTranslationAbilityImpl.class);

    /**
     * 全文翻译能力启动任务接口
     */
    private static final String LLM_ABILITY_FULL_TRANSLATE_START = "/aicloud/document-service/v1/fulltranslate";

    /**
     * 全文翻译能力任务查询接口
     */
    private static final String LLM_ABILITY_FULL_TRANSLATE_QUERY = "/aicloud/document-service/v1/fulltranslatequery";

    /**
     * 源语言
     */
    private static final String KEY_SRC_LANG = "srcLanguage";

    /**
     * 目的语言
     */
    private static final String KEY_DST_LANG = "dstLanguage";

    /**
     * 节点信息
     */
    private static final String KEY_ENDPOINT = "endpoint";

    /**
     * 文档类型
     */
    private static final String KEY_TYPE = "type";


    /**
     * 文档类型
     */
    private static final String DEFAULT_TYPE = "pdf";

    /**
     * 请求头
     */
    private Headers.Builder mHeaderBuild = new Headers.Builder();


    /**
     * 节点信息
     */
    private Endpoint mEndpoint;

    /**
     * Constructor
     *
     * @param params 请求公参
     */
    public FullTranslationAbilityImpl(RequestParams params) {
        // With null params no caller headers are copied and mEndpoint stays null, but the device
        // id header below is still added.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getHeaders().entrySet()) {
                // add rather than set keeps every value, so a repeated header name is sent more
                // than once.
                mHeaderBuild.add(entry.getKey(), entry.getValue());
            }
        }

        // Added after the caller's headers in every case, so a caller-supplied x-device-id would
        // be sent alongside this one.
        mHeaderBuild.add("x-device-id", DeviceUtil.getUdid());

        if (params != null) {
            this.mEndpoint = params.getEndpoint();
        }
    }

    @Override
    public void startFullTranslate(FullTranslateStartRequest request, Bundle bundle, EventListener<FullTranslateStartResult> listener) {
        LOG.info("startFullTranslate");
        // Headers.Builder.set replaces, so calling this method again on the same instance sends
        // only the latest values; the wrapper builds a new instance for each call anyway.
        mHeaderBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        // OkHttp rejects a null header value, so the business tag must be non-null here.
        mHeaderBuild.set("x-business-tag", request.getBusinessTag());

        // An x-trace-id that is already present, for example one from the auth headers, is reused.
        // A new one is generated only when it is absent or empty, so at most one generated id is
        // added.
        String traceId = mHeaderBuild.get("x-trace-id");
        if (TextUtils.isEmpty(traceId)) {
            mHeaderBuild.add("x-trace-id", HeaderUtil.getTraceIdValue());
        } else {
            LOG.info("traceId:" + traceId);
        }

        // build takes a snapshot, so later changes to mHeaderBuild do not alter this request's
        // headers.
        Headers header = mHeaderBuild.build();

        // Overwrites any endpoint the caller put on the request with the one from the constructor.
        request.setEndpoint(mEndpoint);

        Bundle params = new Bundle();
        params.putString(KEY_SRC_LANG, request.getSrcLanguage());
        params.putString(KEY_DST_LANG, request.getDstLanguage());
        // Gson serializes a null endpoint as the string "null", so this field is never missing.
        params.putString(KEY_ENDPOINT, new Gson().toJson(this.mEndpoint));
        params.putString(KEY_TYPE, request.getType());

        //文件上传，发起全文翻译请求
        OkHttpUtils.getInstance().postWithFile(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_FULL_TRANSLATE_START,
                request, header, new FullTransStartCallbackAdapter(listener, FullTranslateStartResult.class), params);
    }

    @Override
    public void startFullTranslationQuery(FullTranslateStartQueryRequest request, Bundle bundle, EventListener<FullTranslateQueryResult> listener) {
        LOG.info("startFullTranslationQuery");

        // Must run before beanToJson so the serialized body carries the endpoint.
        request.setEndpoint(this.mEndpoint);
        String requestBody = GsonUtils.beanToJson(request);


        // Unlike the start call, no x-trace-id is generated here. Only the constructor's headers
        // plus these two are sent.
        mHeaderBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        mHeaderBuild.set("x-business-tag", request.getBusinessTag());
        Headers headers = this.mHeaderBuild.build();

        //发起全文翻译查询请求
        OkHttpUtils.getInstance().postWithJson(
                AccessUrlUtil.getAccessUrl() + LLM_ABILITY_FULL_TRANSLATE_QUERY, requestBody,
                headers, new FullTransQueryCallbackAdapter(listener, FullTranslateQueryResult.class)
        );
    }


}
