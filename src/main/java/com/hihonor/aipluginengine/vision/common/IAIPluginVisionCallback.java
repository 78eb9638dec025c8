/*
 * Defines a binder interface with two calls, a result carrying an optional Bundle and an error
 * carrying an int code, together with the code that carries them between processes. Stub is the
 * receiving side: its onTransact checks the interface token, reads the arguments and calls the
 * matching method. Proxy is the sending side: each call writes the token and arguments, makes a
 * synchronous transaction and reads any exception back from the reply. asInterface chooses between
 * the local object and a Proxy. A default implementation registered through setDefaultImpl is
 * called only when the transaction returns false.
 */
package com.hihonor.aipluginengine.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIPluginVisionCallback extends IInterface
{
    public static abstract class Stub extends Binder implements IAIPluginVisionCallback {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onResult = 1;

        private static class Proxy implements IAIPluginVisionCallback {
            public static IAIPluginVisionCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(errorCode);
                    // The default implementation is used only when transact returns false and one
                    // is registered; otherwise the reply is read, which rethrows an exception
                    // written by the receiver.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorCode);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading 1 or 0 tells the receiver whether bundle contents follow;
                    // onTransact reads the same flag before it creates the Bundle.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(bundle);
                    } else {
                        reply.readException();
                        // A non-zero flag means bundle contents follow; they are read into the
                        // caller's own Bundle object rather than into a new one.
                        if (reply.readInt() != 0) {
                            bundle.readFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IAIPluginVisionCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IAIPluginVisionCallback impl) {
            // Only the first non-null implementation is kept; later calls and null return false.
            // The field is static, so every proxy shares it.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIPluginVisionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process that already implements the interface is returned as is,
            // so its calls skip parceling; any other binder is wrapped in a Proxy.
            return (localInterface == null || !(localInterface instanceof IAIPluginVisionCallback)) ?
                    new Proxy(binder) : (IAIPluginVisionCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onResult(bundle);
                reply.writeNoException();
                // The bundle is written back so the caller can read updates made by the callee
                if (bundle != null) {
                    reply.writeInt(1);
                    bundle.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onError(data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * No-op implementation with no binder, usable as the default implementation.
     */
    public class Default implements IAIPluginVisionCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onError(int errorCode) {
        }

        public void onResult(Bundle bundle) {
        }
    }

    void onError(int errorCode) throws RemoteException;

    void onResult(Bundle bundle) throws RemoteException;
}
