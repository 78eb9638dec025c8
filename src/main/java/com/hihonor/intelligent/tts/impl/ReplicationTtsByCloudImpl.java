/*
 * Sends personal replication-voice requests to the cloud as JSON POSTs: querying the list,
 * modifying an entry, and deleting one. The constructor copies the caller's headers into one
 * immutable OkHttp Headers object and keeps the endpoint. Every call stamps that endpoint onto the
 * request, serializes it with Gson, and posts it to the access URL plus a fixed path. A
 * CallbackAdapter built with the expected response class delivers the typed result to the
 * listener. When a call's listener is null, it logs and returns without sending anything.
 */
package com.hihonor.intelligent.tts.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.tts.interfaces.ReplicationTtsByCloud;
import com.hihonor.intelligent.tts.request.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.ModifyReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.QueryCloudReplicationTtsListRequest;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.QueryCloudReplicationTtsListResponse;
import com.hihonor.intelligent.tts.result.RenameReplicationTtsResponse;
import com.dorbebex.docaikit.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

public class ReplicationTtsByCloudImpl implements ReplicationTtsByCloud {
    /**
     * Relative paths. Each call appends its path to AccessUrlUtil.getAccessUrl(), so the host part
     * comes from that utility at call time.
     */
    private static final String PERSONAL_TTS_QUERY_URL = "/aicloud/voice/tts/v1/personal/querylist";
    private static final String PERSONAL_TTS_MODIFY_URL = "/aicloud/voice/tts/v1/personal/modify";
    private static final String PERSONAL_TTS_DELETE_URL = "/aicloud/voice/tts/v1/personal/delete";

    private static final Logger LOG = LoggerFactoryImpl.getLogger(ReplicationTtsByCloudImpl.class);

    /**
     * Shared OkHttpUtils singleton, so every instance posts through the same client wrapper.
     */
    private final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    private final Headers headers;
    private final Endpoint endpoint;

    /**
     * With null requestParams, the headers are empty and the endpoint is null, and that null
     * endpoint is then set on every outgoing request.
     */
    public ReplicationTtsByCloudImpl(RequestParams requestParams) {
        LOG.info("ReplicationTtsByCloudImpl requestParams present： " + (requestParams != null));
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                // Headers.Builder.add appends rather than replaces, so each map entry becomes one
                // header line.
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = headersBuilder.build();
        this.endpoint = requestParams != null ? requestParams.getEndpoint() : null;
    }

    @Override
    public void queryReplicationTtsList(QueryCloudReplicationTtsListRequest request,
                                        EventListener<QueryCloudReplicationTtsListResponse> responseEventListener) {
        LOG.info("queryReplicationTtsList");
        // The listener is the only way results come back, so the request is dropped before any URL
        // is built or any network use happens.
        if (responseEventListener == null) {
            LOG.error("EventListener<QueryPesonalTtsListResponse> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + PERSONAL_TTS_QUERY_URL;
        // Modifies the caller's request object in place. Its endpoint is overwritten with the one
        // captured at construction.
        request.setEndpoint(endpoint);
        String jsonStr = new Gson().toJson(request);
        LOG.info("queryReplicationTtsList url： " + url);
        // Only header names are logged; the values are kept out of the log.
        LOG.info("queryReplicationTtsList header names： " + headers.names());
        LOG.info("queryReplicationTtsList request： " + jsonStr);
        // The response body is decoded into QueryCloudReplicationTtsListResponse by the adapter,
        // which passes it to the listener.
        okHttpUtils.postWithJson(url, jsonStr, headers, new CallbackAdapter<>(responseEventListener,
                QueryCloudReplicationTtsListResponse.class));
    }

    @Override
    public void modifyReplicationTts(ModifyReplicationTtsRequest request,
                                     EventListener<RenameReplicationTtsResponse> eventListener) {
        LOG.info("modifyReplicationTts");
        if (eventListener == null) {
            LOG.error("modifyReplicationTts EventListener<ExecuteResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + PERSONAL_TTS_MODIFY_URL;
        // Same pattern as the query call: the endpoint is stamped on the request before Gson
        // serializes it, so it is included in the JSON body.
        request.setEndpoint(endpoint);
        String jsonStr = new Gson().toJson(request);
        LOG.info("modifyReplicationTts url： " + url);
        LOG.info("modifyReplicationTts header names： " + headers.names());
        LOG.info("modifyReplicationTts request： " + jsonStr);
        okHttpUtils.postWithJson(url, jsonStr, headers, new CallbackAdapter<>(
                eventListener, RenameReplicationTtsResponse.class));
    }

    @Override
    public void deleteReplicationTts(DeleteReplicationTtsRequest request,
                                     EventListener<DeleteReplicationTtsResponse> eventListener) {
        LOG.info("deleteReplicationTts");
        if (eventListener == null) {
            LOG.error("deleteReplicationTts EventListener<ExecuteResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + PERSONAL_TTS_DELETE_URL;
        // The delete body is built the same way. The endpoint must be set before toJson, or it
        // would be missing from the posted JSON.
        request.setEndpoint(endpoint);
        String jsonStr = new Gson().toJson(request);
        LOG.info("deleteReplicationTts url： " + url);
        LOG.info("deleteReplicationTts header names： " + headers.names());
        LOG.info("deleteReplicationTts request： " + jsonStr);
        okHttpUtils.postWithJson(url, jsonStr, headers,
                new CallbackAdapter<>(eventListener, DeleteReplicationTtsResponse.class));
    }
}
