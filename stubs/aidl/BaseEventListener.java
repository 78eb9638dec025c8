/*
 * Stand-in for the binder callback through which the voice engine service (another app, not here) answers a
 * status check. The two outcomes and a local stub base class.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface BaseEventListener extends IInterface {
    void onSuccess(String result) throws RemoteException;

    void onError(int errorCode, String message) throws RemoteException;

    abstract class Stub extends Binder implements BaseEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
