/*
 * Turns a brain result map into a ResultListener call for one trigger. onResult extracts the value
 * stored under key. onTimeout, called by BrainClient when no result arrives in time, forwards to
 * the listener's onTimeout.
 */
package com.hihonor.brain.searchkit.client;

import java.util.Map;
import java.util.Optional;

import app.util2.SearchLog;
import com.hihonor.brain.BrainCallback;

class TriggerCallback extends BrainCallback {

    final BrainSearchConnector connector;
    final String biz;
    final String key;
    final BrainSearchConnector.ResultListener listener;

    TriggerCallback(BrainSearchConnector connector, String biz, String key,
                    BrainSearchConnector.ResultListener listener) {
        this.connector = connector;
        this.biz = biz;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onResult(Map map) {
        SearchLog.logInfo("BrainSearchCallBack", "callBrainTrigger biz: " + biz + " trigger type："
                + " call back");
        Object value = map.get(key);

        // A missing or null value becomes Optional.empty(); any other value is passed as its
        // toString(), so non-string values arrive as text.
        listener.onResult(value == null ? Optional.empty() : Optional.of(value.toString()));
    }

    @Override
    public void onTimeout() {
        SearchLog.logInfo("BrainSearchCallBack", "callBrainTrigger biz: " + biz + " trigger type："
                + " timeout");
        listener.onTimeout();
    }
}
