/*
 * Serves as the listener handed to ITextTranslation.init: onInited takes no arguments, while
 * onError carries an int code and a message. A Proxy obtained from asInterface writes the
 * interface token and the arguments into a Parcel under a transaction code. The Stub's onTransact
 * checks the token, reads the arguments in the same order and calls the local implementation. A
 * fallback set once through setDefaultImpl handles calls the remote side leaves unhandled.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITranslationListener extends IInterface {
    void onError(int code, String msg) throws RemoteException;
    void onInited() throws RemoteException;

    abstract class Stub extends Binder implements ITranslationListener {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.translation.ITranslationListener";
        /**
         * The numbers differ from declaration order: onInited is 1 and onError is 2.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onInited = 1;

        private static class Proxy implements ITranslationListener {
            /**
             * Process-wide, shared across Proxy instances and set only through setDefaultImpl.
             */
            public static ITranslationListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onError(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The code is written before the message, and onTransact reads readInt then
                    // readString in that order; swapping either side misreads the parcel.
                    data.writeInt(code);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_onError, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onError(code, msg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onInited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // readException runs when the remote handled the call or no fallback exists,
                    // so a remote exception reaches the caller.
                    if (this.mRemote.transact(TRANSACTION_onInited, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onInited();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ITranslationListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static ITranslationListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The binder is wrapped in a Proxy unless an ITranslationListener is registered
            // locally under this descriptor.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITranslationListener)) {
                return new Proxy(iBinder);
            }
            return (ITranslationListener) queryLocalInterface;
        }

        /**
         * Only the first non-null fallback is kept; null returns false and a repeat call throws.
         */
        public static boolean setDefaultImpl(ITranslationListener iTranslationListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iTranslationListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iTranslationListener;
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onInited) {
                data.enforceInterface(DESCRIPTOR);
                onInited();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onError) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so readInt runs before readString,
                // matching the Proxy's write order.
                onError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                // Other codes fall through to Binder's handling, and INTERFACE_TRANSACTION replies
                // with the descriptor.
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Both callbacks are empty and the binder is null.
     */
    class Default implements ITranslationListener {
        public IBinder asBinder() {
            return null;
        }

        public void onError(int code, String msg) {
        }

        public void onInited() {
        }
    }
}
