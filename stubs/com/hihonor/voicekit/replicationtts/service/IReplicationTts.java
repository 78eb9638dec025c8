/*
 * Stand-in for the binder interface of the replication TTS service, which runs in another app that is not here.
 * asInterface hands back only an object of this interface living in this process; a remote binder gives null,
 * which the client reports through its own error path ("binder null").
 */
package com.hihonor.voicekit.replicationtts.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IReplicationTts extends IInterface {
    String DESCRIPTOR = "com.hihonor.voicekit.replicationtts.service.IReplicationTts";

    void init(Map<String, String> params, IInitCallback callback) throws RemoteException;

    void speak(Bundle params, IAudioCallback callback) throws RemoteException;

    void stop(Bundle params, String appId) throws RemoteException;

    void release(Bundle bundle) throws RemoteException;

    final class IReplicationTtsStub {
        private IReplicationTtsStub() {
        }

        public static IReplicationTts asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IReplicationTts ? (IReplicationTts) local : null;
        }
    }
}
