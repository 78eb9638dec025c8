/* Stand-in for the cloud sync SDK's IDataCallback (outside code, not served): the action to run once the cloud service is bound (onStart), and its clean-up when the call cannot be made (onFinish). */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

public interface IDataCallback {
    void onStart() throws RemoteException;

    void onFinish() throws RemoteException;
}
