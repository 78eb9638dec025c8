/*
 * Forwards replication-voice kit operations to a service object created from the application
 * context. These operations are initialisation, checking whether an upgrade is needed, and running
 * the upgrade. Results and failures go to the caller's InitListener2. A RemoteException from the
 * check or upgrade call is turned into onError with code -1 and the exception message. The
 * constructor also builds headers and an endpoint from RequestParams in the same way as the cloud
 * variant.
 */
package com.hihonor.intelligent.tts.impl;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voicekit.replicationtts.request.UpgradeReplicationTtsRequest;
import com.hihonor.voicekit.replicationtts.service.BitmapUtils2;
import com.hihonor.voicekit.replicationtts.service.IReplicationTts;

import java.util.Map;

import replicationkit.InitListener2;
import replicationkit.ReplicationTtsByKit;

import okhttp3.Headers;

public class ReplicationTtsByKitImpl implements ReplicationTtsByKit {
    private static final String TAG = "ReplicationTtsByKitImpl";

    /**
     * Created once in the constructor. Every operation is delegated to it.
     */
    private final ReplicationTtsByKit byKitService;

    private final Headers headers;

    private final Endpoint endpoint;
    private IReplicationTts service;

    /**
     * A null requestParams gives empty headers and a null endpoint. The kit service is built from
     * EnvironmentUtil.getAppContext(), so an application context must be available when this runs.
     */
    public ReplicationTtsByKitImpl(RequestParams requestParams) {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = headersBuilder.build();
        this.endpoint = requestParams != null ? requestParams.getEndpoint() : null;
        byKitService = new BitmapUtils2(EnvironmentUtil.getAppContext());
        LogUtil.info(TAG, "ReplicationTtsByKitImpl init success");
    }

    @Override
    public void init(Map<String, String> map, InitListener2 initListener2) {
        Log.i(TAG, "init");
        // Guard that reports code -1 with "binder is null" to the listener instead of delegating.
        if (byKitService == null) {
            initListener2.onError(-1, "binder is null");
            return;
        }
        // Unlike the two methods below, init is called without catching RemoteException.
        byKitService.init(map, initListener2);
    }

    @Override
    public void checkUpgradeIsOrNot(Bundle bundle, InitListener2 initListener2) {
        Log.i(TAG, "send checkUpgradeIsOrNot");
        if (byKitService == null) {
            initListener2.onError(-1, "binder is null");
            return;
        }
        // Remote failures are reported through the listener with code -1, so callers get a
        // callback instead of an exception.
        try {
            byKitService.checkUpgradeIsOrNot(bundle, initListener2);
        } catch (RemoteException e) {
            initListener2.onError(-1, e.getMessage());
        }
    }

    @Override
    public void upgradeReplicationTts(Bundle bundle, UpgradeReplicationTtsRequest upgradeTtsRequest, InitListener2 initListener2) {
        Log.i(TAG, "send upgradeReplicationTts");
        try {
            // Same mapping as the upgrade check: a RemoteException becomes onError(-1, message).
            byKitService.upgradeReplicationTts(bundle, upgradeTtsRequest, initListener2);
        } catch (RemoteException e) {
            initListener2.onError(-1, e.getMessage());
        }
    }
}
