package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback for session setup: onInited on success, onError with a code and message otherwise.
 */
public interface ITranslationListener extends IInterface {
    void onError(int i, String str) throws RemoteException;
    void onInited() throws RemoteException;

    abstract class Stub extends Binder implements ITranslationListener {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.translation.ITranslationListener";
        /**
         * onInited is code 1 and onError is code 2, the opposite of the declaration order; the
         * switch below uses these values.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onInited = 1;

        private static class Proxy implements ITranslationListener {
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

            public void onError(int i, String str) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    instance.writeString(str);
                    // The code and message are written in the order onTransact reads them; the
                    // default listener is used only when the remote did not handle the call.
                    if (this.mRemote.transact(TRANSACTION_onError, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onError(i, str);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            public void onInited() throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_onInited, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().onInited();
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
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
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITranslationListener)) {
                return new Proxy(iBinder);
            }
            return (ITranslationListener) queryLocalInterface;
        }

        /**
         * Allowed once per process; a later call throws IllegalStateException whatever its
         * argument.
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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == TRANSACTION_onInited) {
                parcel.enforceInterface(DESCRIPTOR);
                onInited();
                parcel2.writeNoException();
                return true;
            } else if (i == TRANSACTION_onError) {
                parcel.enforceInterface(DESCRIPTOR);
                onError(parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i != INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    class Default implements ITranslationListener {
        public IBinder asBinder() {
            return null;
        }

        public void onError(int i, String str) {
        }

        public void onInited() {
        }
    }
}
