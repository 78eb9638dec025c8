/* Stand-in for the device's power-policy service adapter (outside code, not served), under the name its caller
 * (branetix.client.BraneTixClient) uses. The device's power service is not present here: the adapter never connects
 * (the listener hears nothing) and h(), which adds or removes an app's power policy, answers false. */
package com.hihonor.android.branetix.adapter;

import android.content.Context;
import android.os.RemoteException;

import branetix.client.ServiceConnectionListener;

public class c_2 {
    private final ServiceConnectionListener listener;

    public c_2(Context context, ServiceConnectionListener listener) {
        this.listener = listener;
    }

    /** Adds ({@code isAdd}) or removes the power policy {@code name} of {@code type}; false: no power service. */
    public boolean h(Context context, boolean isAdd, String name, int type, long duration, String reason)
            throws RemoteException {
        return false;
    }
}
