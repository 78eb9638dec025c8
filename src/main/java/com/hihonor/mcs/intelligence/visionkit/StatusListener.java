/*
 * Listener interface with one method taking an event type, a code and an ability string.
 */
package com.hihonor.mcs.intelligence.visionkit;

import android.os.RemoteException;
import android.os.IInterface;

public interface StatusListener extends IInterface {
    void onStatus(int eventType, int code, String ability) throws RemoteException;
}
