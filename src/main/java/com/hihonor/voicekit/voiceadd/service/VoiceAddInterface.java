/*
 * Binder interface for a remote voice detection engine, with a stub whose asInterface returns
 * either the local object or a VoiceAddProxy. Each proxy method obtains two parcels, writes the
 * IVoiceAdd token and its arguments, and sends a fixed transaction code: initEngine 1, detectAudio
 * 2, stopDetector 3, destroyEngine 4, startDetector 5. It then reads back any exception the remote
 * side recorded. Listener arguments travel as binders, so the remote side calls back through
 * DetectorListener or ResultListener stubs.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface VoiceAddInterface extends IInterface {
    void detectAudio(String appId, float[] audioData, DetectorListener listener) throws RemoteException;

    void startDetector(Bundle engineConfig, DetectorListener listener) throws RemoteException;

    void destroyEngine() throws RemoteException;

    void stopDetector(String result) throws RemoteException;

    void initEngine(Map<String, String> config, ResultListener listener) throws RemoteException;

    abstract class VoiceAddStub extends Binder implements VoiceAddInterface {
        /**
         * A null binder yields null instead of a proxy.
         */
        public static VoiceAddInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process
            // under this descriptor; calls then go straight to it without parceling.
            IInterface addInterface = binder.queryLocalInterface("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
            if (addInterface == null || !(addInterface instanceof VoiceAddInterface)) {
                return new VoiceAddProxy(binder);
            } else {
                return (VoiceAddInterface) addInterface;
            }
        }

        public static VoiceAddInterface getDefaultImpl() {
            return VoiceAddProxy.defaultImpl;
        }

        private static class VoiceAddProxy implements VoiceAddInterface {
            /**
             * Static fallback consulted when transact returns false; every proxy method reads it
             * through getDefaultImpl.
             */
            public static VoiceAddInterface defaultImpl;
            private IBinder remote;

            VoiceAddProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public void detectAudio(String appId, float[] audio, DetectorListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check the interface before it
                    // reads any argument.
                    data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    data.writeString(appId);
                    data.writeFloatArray(audio);
                    // A null listener is written as a null binder, so the remote side gets no
                    // callback target.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Only when transact returns false and a default implementation is set does
                    // the call go to that implementation, with the reply left unread. Otherwise
                    // readException rethrows any exception the remote method recorded.
                    if (remote.transact(2, data, reply, 0) || VoiceAddStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        VoiceAddStub.getDefaultImpl().detectAudio(appId, audio, listener);
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startDetector(Bundle engineConfig, DetectorListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // A presence flag precedes the bundle: 1 followed by the bundle's contents, or
                    // 0 alone for null, so the receiver knows whether a bundle follows.
                    if (engineConfig != null) {
                        data.writeInt(1);
                        engineConfig.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (remote.transact(5, data, reply, 0) || VoiceAddStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        VoiceAddStub.getDefaultImpl().startDetector(engineConfig, listener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void destroyEngine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    if (remote.transact(4, data, reply, 0) || VoiceAddStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        VoiceAddStub.getDefaultImpl().destroyEngine();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopDetector(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    data.writeString(result);
                    if (remote.transact(3, data, reply, 0) || VoiceAddStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        VoiceAddStub.getDefaultImpl().stopDetector(result);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void initEngine(Map<String, String> config, ResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // The map is flattened as a count followed by key and value strings. Null
                    // becomes the single int -1, and a map holding lang to en becomes 1, "lang",
                    // "en". Entry order follows the map's own iteration order, so the receiver
                    // must read pairs as key then value.
                    if (config == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(config.size());
                        config.forEach((key, value) -> {
                            data.writeString(key);
                            data.writeString(value);
                        });
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (remote.transact(1, data, reply, 0) || VoiceAddStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        VoiceAddStub.getDefaultImpl().initEngine(config, listener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
