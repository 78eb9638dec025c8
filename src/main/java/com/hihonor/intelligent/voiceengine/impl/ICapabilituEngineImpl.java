/*
 * Wraps an AiCapabilityEngineImpl created with the application context and forwards capability
 * status checks and resource update requests to it, passing each caller's listener through
 * unchanged. The constructor also copies the request headers and the endpoint from RequestParams.
 * A null params object leaves the headers empty and the endpoint null.
 */
package com.hihonor.intelligent.voiceengine.impl;

import android.os.RemoteException;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;
import com.hihonor.voiceengine.base.service.AiCapabilityEngineImpl;

import java.util.Map;

import okhttp3.Headers;

import aidl.EngineListener;
import aidl.UpdateListener;

public class ICapabilituEngineImpl {

    private static final String TAG = "ICapabilituEngineImpl";
    private final Headers headers;
    private final Endpoint endpoint;

    private EngineListener voiceEngineListener;

    private final AiCapabilityEngineImpl aiCapabilityEngineImpl ;

    public ICapabilituEngineImpl(RequestParams params) {
        // Headers are built once here and stored as immutable OkHttp Headers, so later changes to
        // params do not affect them.
        Headers.Builder headersBuilder = new Headers.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getHeaders().entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        headers = headersBuilder.build();
        endpoint = params != null ? params.getEndpoint() : null;
        aiCapabilityEngineImpl =  new AiCapabilityEngineImpl(EnvironmentUtil.getAppContext());
    }

    /**
     * Forwards the request, bundle and listener unchanged to the engine. This method returns
     * nothing, so the status reaches the caller only through engineListener.
     */
    public void checkCapabilityStatus(CheckCapabilityStatusRequest request, Bundle bundle, EngineListener engineListener)
            throws RemoteException {
        Log.i(TAG,"send checkCapabilityStatus");
        if (aiCapabilityEngineImpl == null) {
            Log.e(TAG, "send checkCapabilityStatus error aiCapabilityEngineImpl is null");
        }
        aiCapabilityEngineImpl.checkCapabilityStatus(request, bundle, engineListener);
    }

    /**
     * Works like checkCapabilityStatus, but the outcome goes to updateListener and no checked
     * exception is declared.
     */
    public void updateCapabilityRes(UpdateCapabilityResRequest request, Bundle bundle, UpdateListener updateListener) {
        if (aiCapabilityEngineImpl == null) {
            Log.e(TAG, "send updateCapabilityRes error aiCapabilityEngineImpl is null");
        }
        aiCapabilityEngineImpl.updateCapabilityRes(request, bundle, updateListener);
    }
}
