/*
 * Watches connectivity and tells a PptUpdateActivity callback when a network is lost.
 * startMonitoring registers a platform NetworkCallback and keeps it in fields so that a later
 * stopMonitoring call can unregister it.
 */
package com.hihonor.office.aigc.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.hihonor.office.aigc.ui.PptUpdateActivity;

public class NetworkMonitor {
    private ConnectivityManager connectivityManager;

    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * onLost is delivered on a connectivity thread, so the callback is posted to the activity's UI
     * thread.
     */
    private void handleNetworkDisconnected(Activity activity, final PptUpdateActivity.NetworkCallBack networkCallBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                networkCallBack.networkCallBack();
            }
        });
    }

    public void startMonitoring(Activity activity, PptUpdateActivity.NetworkCallBack networkCallBack) {
        connectivityManager = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // onLost fires for each matching network that goes away, even when another network is
        // still up.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                handleNetworkDisconnected(activity, networkCallBack);
            }
        };
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    /**
     * Does nothing if startMonitoring was never called.
     */
    public void stopMonitoring() {
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }
}
