/*
 * Sends text language detection, text translation and Chinese detection requests as JSON POSTs to
 * the document service, and delivers the parsed results to an EventListener. The constructor turns
 * the given RequestParams into fixed OkHttp headers and a stored endpoint, and every call on the
 * instance reuses both. Each call checks its arguments, joins the base URL from AccessUrlUtil with
 * its own path, and serializes the request with Gson. It then hands the POST to the shared
 * OkHttpUtils instance with a CallbackAdapter that turns the response into the result class. A
 * timeout map is forwarded only when it names a dns or connect timeout.
 */
package com.dorbebex.docaikit.impl;

import com.google.gson.Gson;
import com.dorbebex.docaikit.adpter.CallbackAdapter;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.TextTranslation;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.request.DetectRequest;
import com.dorbebex.docaikit.request.TextDetectRequest;
import com.dorbebex.docaikit.request.TextDetectResult;
import com.dorbebex.docaikit.request.TextTranslateRequest;
import com.dorbebex.docaikit.result.SupportLanguageResult;
import com.dorbebex.docaikit.result.TextTranslateResult;
import com.dorbebex.docaikit.result.ZhDetectResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.dorbebex.docaikit.util.OkHttpUtils;

import java.util.Map;

import okhttp3.Headers;

public class TextTranslationImpl extends CommonInterface implements TextTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(TextTranslationImpl.class);
    /**
     * Process-wide OkHttpUtils instance from getInstance; every request from this class goes
     * through it.
     */
    private final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    /**
     * Paths appended to the base from AccessUrlUtil.getAccessUrl(), one for each of the three
     * remote operations.
     */
    private static final String TEXT_DETECT_URL = "/aicloud/document-service/v1/detect";
    private static final String TEXT_TRANSLATE_URL = "/aicloud/document-service/v1/translate";
    private static final String ZH_DETECT_URL = "/aicloud/document-service/v1/zh-detect";
    /**
     * Built once in the constructor and sent unchanged with every request of this instance; empty
     * when the params were null.
     */
    private Headers headers;
    /**
     * Written into translate and zhDetect requests before serialization; stays null when the
     * constructor got null params.
     */
    private Endpoint endpoint;

    public TextTranslationImpl(RequestParams requestParams) {
        super(requestParams);
        Headers.Builder builder = new Headers.Builder();
        // A null RequestParams still yields a usable instance, with empty headers and a null
        // endpoint.
        if (requestParams != null) {
            // add keeps earlier values of the same name, so each map entry becomes exactly one
            // header line.
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            endpoint = requestParams.getEndpoint();
        }
        headers = builder.build();
    }

    @Override
    public void detect(TextDetectRequest request, Map<String, String> timeOut,
        EventListener<TextDetectResult> listener) {
        // A null request or listener is only logged: the call returns without sending anything and
        // without notifying any listener.
        if (request == null) {
            LOG.error("detect request is null");
            return;
        }
        if (listener == null) {
            LOG.error("detect listener is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + TEXT_DETECT_URL;
        String json = new Gson().toJson(request);
        // The timeout overload is used only when the map names at least one of the two keys; a
        // null map, an empty one or one with other keys falls back to the plain post.
        if (timeOut != null
            && (timeOut.containsKey("dns_timeout") ||
            timeOut.containsKey("connect_timeout"))) {
            // The adapter gets the target class so that the response body can be mapped to a
            // TextDetectResult before the listener sees it.
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter<>(listener, TextDetectResult.class), timeOut);
        } else {
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter<>(listener, TextDetectResult.class));
        }
    }

    @Override
    public void getSupportLanguage(String task, EventListener<SupportLanguageResult> listener) {
        // Delegates to CommonInterface, which received the same RequestParams in the constructor.
        super.getSupportLanguage(task, listener);
    }

    @Override
    public void translate(TextTranslateRequest request, Map<String, String> timeOut,
        EventListener<TextTranslateResult> listener) {

        LOG.info("text translate");
        if (request == null) {
            LOG.error("translateRequest is null");
            return;
        }
        if (listener == null) {
            LOG.error("EventListener<TextTranslateResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + TEXT_TRANSLATE_URL;
        // The stored endpoint is set on the caller's request object before Gson runs, so it goes
        // out in the JSON body.
        request.setEndpoint(endpoint);
        String json = new Gson().toJson(request);
        if (timeOut != null
            && (timeOut.containsKey("dns_timeout")
            || timeOut.containsKey("connect_timeout"))) {
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter<>(listener, TextTranslateResult.class), timeOut);
        } else {
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter<>(listener, TextTranslateResult.class));
        }
    }

    @Override
    public void zhDetect(DetectRequest request, Map<String, String> timeOut,
        EventListener<ZhDetectResult> listener) {
        LOG.info("zhDetect");
        if (request == null) {
            LOG.error("zhDetect is null");
            return;
        }
        if (listener == null) {
            LOG.error("EventListener<ZhDetectResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + ZH_DETECT_URL;
        // As in translate, the request object is modified so the endpoint is serialized with it.
        request.setEndpoint(endpoint);
        String json = new Gson().toJson(request);
        if (timeOut != null
            && (timeOut.containsKey("dns_timeout")
            || timeOut.containsKey("connect_timeout"))) {
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter<>(listener, ZhDetectResult.class), timeOut);
        } else {
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter<>(listener, ZhDetectResult.class));
        }
    }
}
