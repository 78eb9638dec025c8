package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface through which a detection request reports back, either an error code with a
 * message or a result.
 */
public interface IDetectListener extends IInterface {
    void onDetectError(int code, String msg) throws RemoteException;
    void onDetectResult(TextDetectResult result) throws RemoteException;

    abstract class Stub extends Binder implements IDetectListener {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.translation.IDetectListener";
        /**
         * Transaction codes are part of the wire contract; both sides must agree on them, so
         * renumbering breaks callers built against the old values.
         */
        static final int TRANSACTION_onDetectError = 1;
        static final int TRANSACTION_onDetectResult = 2;

        private static class Proxy implements IDetectListener {
            public static IDetectListener sDefaultImpl;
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

            public void onDetectError(int i, String str) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    instance.writeString(str);
                    // The local default implementation is used only when transact returns false
                    // and a default is set; otherwise any exception written by the remote side is
                    // rethrown here.
                    if (this.mRemote.transact(TRANSACTION_onDetectError, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onDetectError(i, str);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            public void onDetectResult(TextDetectResult textDetectResult) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading int flag marks presence: 1 means a TextDetectResult follows, 0
                    // means null, and onTransact reads the same flag before unparcelling.
                    if (textDetectResult != null) {
                        instance.writeInt(1);
                        textDetectResult.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onDetectResult, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().onDetectResult(textDetectResult);
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }
        }

        public static IDetectListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip
         * parcelling; otherwise it wraps the binder in a Proxy.
         */
        public static IDetectListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDetectListener)) {
                return new Proxy(iBinder);
            }
            return (IDetectListener) queryLocalInterface;
        }

        /**
         * The default can be set only once; a second call throws even when the argument is null,
         * and a null first argument is ignored with false.
         */
        public static boolean setDefaultImpl(IDetectListener iDetectListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iDetectListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iDetectListener;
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
            TextDetectResult textDetectResult;
            // Each branch checks the interface token first, so a parcel written for another
            // interface fails before any argument is read.
            if (i == TRANSACTION_onDetectError) {
                parcel.enforceInterface(DESCRIPTOR);
                onDetectError(parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i == TRANSACTION_onDetectResult) {
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    textDetectResult = TextDetectResult.CREATOR.createFromParcel(parcel);
                } else {
                    textDetectResult = null;
                }
                onDetectResult(textDetectResult);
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

    /**
     * No-op implementation: callbacks are dropped and asBinder returns null.
     */
    class Default implements IDetectListener {
        public IBinder asBinder() {
            return null;
        }

        public void onDetectError(int i, String str) {
        }

        public void onDetectResult(TextDetectResult textDetectResult) {
        }
    }
}
