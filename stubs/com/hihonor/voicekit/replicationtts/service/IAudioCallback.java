/*
 * Stand-in for the binder callback through which the replication TTS service (another app, not here) hands back
 * synthesized audio. Only the shape the kit's callers use: the four events and a local stub base class.
 */
package com.hihonor.voicekit.replicationtts.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAudioCallback extends IInterface {
    void onStart(Bundle bundle) throws RemoteException;

    void onAudioAvailable(Bundle bundle, String audio) throws RemoteException;

    void onDone(Bundle bundle) throws RemoteException;

    void onError(Bundle bundle, int errorCode, String errorMsg) throws RemoteException;

    abstract class AudioCallbackStub extends Binder implements IAudioCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
