/*
 * Defines the binder contract that carries synthesis progress to a listener: start, audio chunks
 * as strings, completion, and errors with a code and message. A caller holding an IBinder uses
 * Stub.asInterface to get either the local object or a Proxy. Each Proxy method packs the
 * interface token and its arguments into a Parcel and sends a numbered transaction. The receiving
 * Stub.onTransact unpacks them in the same order and calls the matching method on its subclass.
 * Proxy falls back to a process-wide default implementation when a transaction is not handled, and
 * Default is a do-nothing implementation.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISynthesisListener extends IInterface {
    void onAudioAvailable(String audio) throws RemoteException;

    void onDone() throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;

    void onStart() throws RemoteException;

    public static abstract class Stub extends Binder implements ISynthesisListener {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.personaltts.service.ISynthesisListener";
        /**
         * Transaction codes shared by Proxy and onTransact; both sides must use the same numbers,
         * e.g. onStart sends 1 and the receiver must map 1 back to onStart, or the wrong method
         * runs.
         */
        static final int TRANSACTION_onAudioAvailable = 4;
        static final int TRANSACTION_onDone = 2;
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onStart = 1;

        /**
         * Registers this object under the descriptor so queryLocalInterface in the same process
         * finds it and asInterface can skip marshalling.
         */
        public Stub() {
            attachInterface(this, "com.hihonor.aipluginengine.personaltts.service.ISynthesisListener");
        }

        /**
         * Returns null for a null binder, and the object itself when it lives in this process and
         * implements the interface. Otherwise it returns a Proxy that sends every call through
         * transact.
         */
        public static ISynthesisListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.hihonor.aipluginengine.personaltts.service.ISynthesisListener");
            if (localInterface == null || !(localInterface instanceof ISynthesisListener)) {
                return new Proxy(iBinder);
            }
            return (ISynthesisListener) localInterface;
        }

        public static ISynthesisListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Installs the fallback that every Proxy uses when a transaction returns false. It may be
         * set only once: a second call throws IllegalStateException, and a null argument is
         * refused with false.
         */
        public static boolean setDefaultImpl(ISynthesisListener iSynthesisListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iSynthesisListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iSynthesisListener;
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // This code is answered with the descriptor string alone, without a
                            // token check.
                            if (code != 1598968902) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(Stub.DESCRIPTOR);
                            return true;
                        }
                        data.enforceInterface(Stub.DESCRIPTOR);
                        onAudioAvailable(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // The int is read before the string because Proxy.onError writes errorCode
                    // first; swapping them would misread the parcel.
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(Stub.DESCRIPTOR);
                onDone();
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(Stub.DESCRIPTOR);
            onStart();
            reply.writeNoException();
            return true;
        }

        /**
         * Client side of the contract, used when the listener lives in another process; it holds
         * only the remote binder.
         */
        private static class Proxy implements ISynthesisListener {
            /**
             * Shared by every proxy in the process and set through Stub.setDefaultImpl.
             */
            public static ISynthesisListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
            public void onAudioAvailable(String audio) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(audio);
                    // Flags 0 makes this a blocking two-way call, so the reply parcel holds the
                    // remote outcome when transact returns.
                    boolean handled = this.mRemote.transact(4, data, reply, 0);
                    // A false result means the remote side did not handle the code; the call is
                    // then replayed locally on the default implementation if one exists. Otherwise
                    // readException rethrows any exception the remote method reported.
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAudioAvailable(audio);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
            public void onDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean handled = this.mRemote.transact(2, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDone();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    boolean handled = this.mRemote.transact(3, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorCode, errorMessage);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
            public void onStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean handled = this.mRemote.transact(1, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStart();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation with no binder, usable as the argument to setDefaultImpl or as a base
     * for listeners that need only some callbacks.
     */
    public static class Default implements ISynthesisListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
        public void onAudioAvailable(String audio) {
        }

        @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
        public void onDone() {
        }

        @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
        public void onError(int errorCode, String errorMessage) {
        }

        @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
        public void onStart() {
        }
    }
}
