/* Stand-in for the device's network policy manager (outside code, not served): hands on to the framework's NetworkPolicyManager. */
package com.hihonor.android.systemmanager.netassistant;

import android.content.Context;
import android.net.NetworkPolicyManager;

public class IHwNetworkPolicyManager {
    private final NetworkPolicyManager manager;

    IHwNetworkPolicyManager(Context context) {
        this.manager = NetworkPolicyManager.from(context);
    }

    public int getHwUidPolicy(int uid) {
        return manager.getUidPolicy(uid);
    }
}
