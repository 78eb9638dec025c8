/*
 * Stand-in for the binder callback through which the replication TTS service (another app, not here) reports the
 * end of init. Only the shape the kit's callers use: the two outcomes and a local stub base class.
 */
package com.hihonor.voicekit.replicationtts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInitCallback extends IInterface {
    void onInitSuccess() throws RemoteException;

    void onInitError(int errorCode, String errorMsg) throws RemoteException;

    abstract class InitCallbackStub extends Binder implements IInitCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
