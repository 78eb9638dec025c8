/*
 * Asks for the supported languages of a translation type by posting a JSON request through the
 * shared OkHttpUtils instance. The constructor fixes the headers and endpoint once from
 * RequestParams. Each getSupportLanguage call reuses them, adds the given type, and passes the
 * listener to a CallbackAdapter typed for SupportLanguageResult.
 */
package com.dorbebex.docaikit.ability.common;

import com.google.gson.Gson;
import com.dorbebex.docaikit.ability.docaillm.request.SupportLanguageRequest;
import com.dorbebex.docaikit.ability.docaillm.result.SupportLanguageResult;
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

public class CommonTranslationAbilityImpl {

    private static final Logger LOG = LoggerFactoryImpl
            .getLogger(CommonTranslationAbilityImpl.class);
    private Headers headers;
    private Endpoint endpoint;
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    public CommonTranslationAbilityImpl(RequestParams requestParams) {
        Map<String, String> params;
        Headers.Builder builder = new Headers.Builder();
        // With null params, headers stay empty and endpoint stays null, and that null endpoint
        // goes into every request. Non-null params must return a non-null header map.
        if (requestParams != null) {
            params = requestParams.getHeaders();
            // Each map entry becomes one header. Headers.Builder.add throws on names or values
            // with illegal characters, which makes the constructor fail.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            endpoint = requestParams.getEndpoint();
        }
        headers = builder.build();
    }

    public void getSupportLanguage(String translateType,
            EventListener<SupportLanguageResult> listener) {
        LOG.info("translate getSupportLanguage");
        // A null listener only logs and returns, so no callback is made at all.
        if (listener == null) {
            LOG.error("EventListener<SupportLanguageResult> is null");
            return;
        }
        if (translateType == null) {
            LOG.error("translateType is null");
            // Error code 5 reports the missing type to the listener, and no request is sent.
            listener.onError(5, "translateType is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + "/aicloud/document-service/v1/support";
        SupportLanguageRequest request = new SupportLanguageRequest();
        request.setEndpoint(endpoint);
        request.setTranslateType(translateType);
        // The body is Gson's JSON form of the request, carrying the endpoint and translateType.
        String params = new Gson().toJson(request);
        okHttpUtils.postWithJson(url, params, headers,
                new CallbackAdapter<>(listener, SupportLanguageResult.class));
    }
}
