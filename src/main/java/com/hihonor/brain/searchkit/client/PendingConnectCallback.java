/*
 * Carries a trigger request across a connect attempt started by BrainSearchConnector, holding
 * everything needed to send it later. On onConnect it sends the trigger through the connector's
 * brainClient with a 10000 ms result timeout. On onFailed it reports the connect failure to the
 * listener, and onDisconnect only logs.
 */
package com.hihonor.brain.searchkit.client;

import java.util.Map;

import app.util2.SearchLog;
import com.hihonor.brain.BrainCallback;

class PendingConnectCallback implements BrainSearchConnector.ConnectCallback {

    final BrainSearchConnector connector;
    final String triggerType;
    final String biz;
    final Map params;
    final BrainCallback callback;
    final BrainSearchConnector.ResultListener listener;

    PendingConnectCallback(BrainSearchConnector connector, String triggerType, String biz, Map params,
                           BrainCallback callback,
                           BrainSearchConnector.ResultListener listener) {
        this.connector = connector;
        this.triggerType = triggerType;
        this.biz = biz;
        this.params = params;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void onConnect() {
        SearchLog.logInfo("BrainSearchCallBack", "connect brainClient success.");
        // connector.brainClient is read at call time, so the client the connector holds when the
        // service arrives is the one used.
        connector.brainClient.executeTrigger(triggerType, biz, params, callback, 10000L);
    }

    @Override
    public void onDisconnect() {
        SearchLog.logInfo("BrainSearchCallBack", "brainClient disconnect");
    }

    @Override
    public void onFailed() {
        SearchLog.logError("BrainSearchCallBack", "connect brain failed");
        // The listener hears only the failure; the BrainCallback never receives onTimeout in this
        // case.
        listener.onFailed("connect brain failed");
    }
}
