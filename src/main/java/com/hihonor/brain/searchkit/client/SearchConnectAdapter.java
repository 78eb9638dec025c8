/*
 * Callback for the connect attempt that the BrainSearchConnector constructor starts in the
 * background. It only logs connect and disconnect, and a connect failure falls through to the
 * interface's empty default.
 */
package com.hihonor.brain.searchkit.client;

import app.util2.SearchLog;

class SearchConnectAdapter implements BrainSearchConnector.ConnectCallback {

    final BrainSearchConnector connector;

    SearchConnectAdapter(BrainSearchConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onConnect() {
        SearchLog.logInfo("BrainSearchCallBack", "connect brain in construct success.");
    }

    @Override
    public void onDisconnect() {
        SearchLog.logInfo("BrainSearchCallBack", "disconnect brain in construct success.");
    }
}
