/*
 * Binder interface for engine initialisation results, with a receiving stub. onTransact maps code
 * 1 to onInitSuccess and code 2 to onInitError. It answers a descriptor query with the
 * IResultListener descriptor and passes other codes to Binder. ResultListenerAdapter supplies the
 * callbacks.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultListener extends IInterface {
    void onInitError(int error, String errMsg) throws RemoteException;

    void onInitSuccess();

    abstract class ResultListenerStub extends Binder implements ResultListener {
        public ResultListenerStub() {
            attachInterface(this, "com.hihonor.voicekit.voiceadd.service.IResultListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor;
            if (code == 1) {
                descriptor = "com.hihonor.voicekit.voiceadd.service.IResultListener";
                // enforceInterface throws SecurityException when the leading token names a
                // different interface, so mismatched parcels never reach the callbacks.
                data.enforceInterface(descriptor);
                onInitSuccess();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                descriptor = "com.hihonor.voicekit.voiceadd.service.IResultListener";
                data.enforceInterface(descriptor);
                // The error code is read before the message, the order in which the sender must
                // write them.
                onInitError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface descriptor query
                reply.writeString("com.hihonor.voicekit.voiceadd.service.IResultListener");
                return true;
            }
        }
    }
}
