/*
 * Stand-in for the cloud sync SDK's EndSyncInfo callback binder (outside code, not served): the one message the
 * cloud service sends back (message id, two arguments and a Bundle). The SDK sends it as onResult or sendResult;
 * DataCallbackBase, the app-side binder, hands each message to onEventMsg and onDataReceived, of which a
 * subclass overrides the one it handles.
 */
package com.hihonor.android.hncloud;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface EndSyncInfo extends IInterface {
    void onResult(int msgId, int arg1, int arg2, Bundle data) throws RemoteException;

    default void sendResult(int msgId, int arg1, int arg2, Bundle data) throws RemoteException {
        onResult(msgId, arg1, arg2, data);
    }

    abstract class DataCallbackBase extends Binder implements EndSyncInfo {
        private static final String DESCRIPTOR = "com.hihonor.hncloud.aidl.EndSyncInfo";

        public DataCallbackBase() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public void onResult(int msgId, int arg1, int arg2, Bundle data) {
            onEventMsg(msgId, arg1, arg2, data);
            onDataReceived(msgId, arg1, arg2, data);
        }

        public void onEventMsg(int msgId, int arg1, int arg2, Bundle data) {
        }

        public void onDataReceived(int msgId, int arg1, int arg2, Bundle data) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
