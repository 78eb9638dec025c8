/*
 * Stand-in for the doc AI kit's CommonInterface (outside code, not in the tree), as the kit's
 * CommonTranslationAbilityImpl in the tree: the request headers and endpoint of a translation ability, and the query
 * of the languages a translation type supports.
 */
package com.dorbebex.docaikit.impl;

import com.google.gson.Gson;
import com.dorbebex.docaikit.adpter.CallbackAdapter;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.request.SupportLanguageRequest;
import com.dorbebex.docaikit.result.SupportLanguageResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.dorbebex.docaikit.util.OkHttpUtils;

import java.util.Map;

import okhttp3.Headers;

public class CommonInterface {
    private final Headers headers;

    private Endpoint endpoint;

    private final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    public CommonInterface(RequestParams requestParams) {
        Headers.Builder builder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            endpoint = requestParams.getEndpoint();
        }
        headers = builder.build();
    }

    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> listener) {
        if (listener == null) {
            return;
        }
        if (translateType == null) {
            listener.onError(5, "translateType is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + "/aicloud/document-service/v1/support";
        SupportLanguageRequest request = new SupportLanguageRequest();
        request.setEndpoint(endpoint);
        request.setTranslateType(translateType);
        okHttpUtils.postWithJson(url, new Gson().toJson(request), headers,
            new CallbackAdapter<>(listener, SupportLanguageResult.class));
    }
}
