/*
 * Asks the translation service to delete the data tied to a device by posting the endpoint as JSON
 * to the delete path. The constructor converts the request parameters' headers and keeps their
 * endpoint. delete can write a device id into that endpoint, then serializes a DeleteRequest that
 * holds it and posts it. A CallbackAdapter turns the reply into an ExecuteResult for the listener.
 * Unlike the other classes here, it does not extend CommonInterface.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.CommonRequest;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.interfaces.DeleteTranslation;
import com.hihonor.intelligent.translate.request.DeleteRequest;
import com.dorbebex.docaikit.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 删除数据接口
 */
public class DeleteTranslationImpl implements DeleteTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(DeleteTranslationImpl.class);
    private OkHttpUtils okHttpUtils;
    private Headers headers;
    private Endpoint endpoint;

    /**
     * 构造器
     *
     * @param requestParams 参数
     */
    public DeleteTranslationImpl(RequestParams requestParams) {
        super();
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
     * 删除数据
     *
     * @param deviceId      删除数据对应的deviceId
     * @param eventListener 返回监听
     */
    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> eventListener) {
        LOG.info("translate delete");
        // Returns after only logging when the listener is null, since there is no callback to
        // report to.
        if (eventListener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String path = AccessUrlUtil.getAccessUrl() + "/aicloud/voice/translate/v1/delete";
        // Only the endpoint is set on this request, so the body carries nothing but the endpoint.
        CommonRequest deleteRequest = new DeleteRequest();
        // A null deviceId leaves whatever device id the endpoint already holds. A non-null one is
        // written through getDevice().getBase(), and neither of those may return null.
        if (deviceId != null) {
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }
        deleteRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(deleteRequest);
        // The diamond infers ExecuteResult from the listener's type.
        okHttpUtils.postWithJson(path, json, headers, new CallbackAdapter<>(
                eventListener, ExecuteResult.class));
    }
}
