/* Stand-in for the device's network manager (outside code, not served): hands the policy look-up on to the framework's NetworkPolicyManager. */
package com.hihonor.android.systemmanager.netassistant;

import android.content.Context;

public class HwNetworkManager {
    private HwNetworkManager() {
    }

    public static IHwNetworkPolicyManager getHwNetworkPolicyManager(Context context) {
        return new IHwNetworkPolicyManager(context);
    }
}
