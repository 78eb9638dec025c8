/*
 * Defines a binder interface for a vision engine with five calls. prepare and release return an
 * int, getAbility returns an optional Bundle, setConfiguration sends an optional Bundle, and
 * process sends an optional Bundle along with an IAIPluginVisionCallback. Stub receives
 * transactions and dispatches them by code to these methods. Proxy turns each method call into a
 * synchronous transaction on the remote binder. asInterface returns either the local object or a
 * Proxy, and a registered default implementation takes over a call only when the remote
 * transaction returns false.
 */
package com.hihonor.aipluginengine.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIPluginVisionEngine extends IInterface
{
    public static abstract class Stub extends Binder implements IAIPluginVisionEngine {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine";
        /**
         * Codes 1 to 5 match the literal codes that Proxy and onTransact use.
         */
        static final int TRANSACTION_getAbility = 4;
        static final int TRANSACTION_prepare = 1;
        static final int TRANSACTION_process = 2;
        static final int TRANSACTION_release = 3;
        static final int TRANSACTION_setConfiguration = 5;

        private static class Proxy implements IAIPluginVisionEngine {
            public static IAIPluginVisionEngine sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Bundle getAbility() throws RemoteException {
                Bundle bundle;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // This is the reverse of the check in prepare. The reply is read when the
                    // remote handled the call or when no default implementation exists; the
                    // default is called only in the remaining case.
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // A 0 flag means the receiver returned null and no Bundle follows; any
                        // other value means one does.
                        if (reply.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(reply);
                        } else {
                            bundle = null;
                        }
                        return bundle;
                    }
                    return Stub.getDefaultImpl().getAbility();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int prepare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().prepare();
                    }
                    reply.readException();
                    // The int that onTransact writes after the no-exception marker is the
                    // receiver's return value.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void process(Bundle bundle, IAIPluginVisionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, and the receiver's asInterface
                    // turns that back into a null callback.
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    // Sent as a binder rather than as parceled data, so the receiver can call back
                    // into the caller's object; within one process, asInterface on the receiving
                    // side returns the original object.
                    data.writeStrongBinder(callbackBinder);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().process(bundle, callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().release();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setConfiguration(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Unlike IAIPluginVisionCallback.onResult, nothing is read back into the
                    // bundle, and onTransact writes no bundle for this code.
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setConfiguration(bundle);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IAIPluginVisionEngine getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IAIPluginVisionEngine impl) {
            // Only the first non-null implementation is stored; the field is static and shared by
            // every proxy.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIPluginVisionEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local object that implements the interface is used directly; any other binder gets
            // a Proxy.
            return (localInterface == null || !(localInterface instanceof IAIPluginVisionEngine)) ?
                    new Proxy(binder) : (IAIPluginVisionEngine) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by process and setConfiguration; it stays null when the sender wrote a 0
            // presence flag.
            Bundle bundle = null;
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    // The callback binder is read after the bundle, in the same order
                    // Proxy.process writes them; reading them in another order would misparse the
                    // parcel.
                    process(bundle, IAIPluginVisionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                } else if (code == 3) {
                    data.enforceInterface(DESCRIPTOR);
                    // The int result follows the no-exception marker, the order in which
                    // Proxy.release reads them.
                    int release = release();
                    reply.writeNoException();
                    reply.writeInt(release);
                    return true;
                } else if (code == 4) {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle ability = getAbility();
                    reply.writeNoException();
                    if (ability != null) {
                        reply.writeInt(1);
                        // The presence flag and contents follow the order that Proxy.getAbility
                        // reads.
                        ability.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == 5) {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    setConfiguration(bundle);
                    reply.writeNoException();
                    return true;
                } else if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                // Code 1 is handled here, after every other code has been ruled out; prepare's int
                // result follows the no-exception marker.
                data.enforceInterface(DESCRIPTOR);
                int prepare = prepare();
                reply.writeNoException();
                reply.writeInt(prepare);
                return true;
            }
        }
    }

    /**
     * No-op implementation: prepare and release return 0, getAbility returns null, and asBinder
     * returns no binder.
     */
    public class Default implements IAIPluginVisionEngine {
        public IBinder asBinder() {
            return null;
        }

        public Bundle getAbility() {
            return null;
        }

        public int prepare() {
            return 0;
        }

        public void process(Bundle bundle, IAIPluginVisionCallback callback) {
        }

        public int release() {
            return 0;
        }

        public void setConfiguration(Bundle bundle) {
        }
    }

    Bundle getAbility() throws RemoteException;

    int prepare() throws RemoteException;

    void process(Bundle bundle, IAIPluginVisionCallback callback) throws RemoteException;

    int release() throws RemoteException;

    void setConfiguration(Bundle bundle) throws RemoteException;
}
