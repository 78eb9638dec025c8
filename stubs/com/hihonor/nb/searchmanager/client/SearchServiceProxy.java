package com.hihonor.nb.searchmanager.client;

import android.content.Context;

import com.hihonor.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.hihonor.nb.searchmanager.client.model.IndexData;
import com.hihonor.nb.searchmanager.client.model.IndexForm;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the proxy to the system search (index) service. There is no service to bind to:
 * the API version is 0, it never connects (a connect request answers onDisconnect), index
 * writes and deletes handle nothing (empty result lists) and schema registration fails (0).
 */
public class SearchServiceProxy {
    private final Context context;

    public SearchServiceProxy(Context context) {
        this.context = context;
    }

    public static int getApiVersion() {
        return 0;
    }

    public boolean hasConnected() {
        return false;
    }

    public void disconnect() {
        // nothing is ever bound, so there is nothing to release
    }

    public void connect(ServiceConnectCallback callback) {
        if (callback != null) {
            callback.onDisconnect();
        }
    }

    public List<IndexData> update(String groupId, String packageName, List<IndexData> indexDataList) {
        return Collections.emptyList();
    }

    public List<IndexData> delete(String groupId, String packageName, List<IndexData> indexDataList) {
        return Collections.emptyList();
    }

    public List<IndexForm> getIndexForm(String packageName) {
        return Collections.emptyList();
    }

    public int setIndexForm(String packageName, int version, List<IndexForm> indexForms, String schemaType) {
        return 0;
    }
}
