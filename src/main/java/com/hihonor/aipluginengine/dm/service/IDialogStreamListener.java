/*
 * Defines a Binder callback through which a dialog stream reports results and errors and answers a
 * cancellation query across processes. Stub.asInterface turns an IBinder into this interface,
 * returning the local object in the same process or a Proxy otherwise. Each Proxy method writes
 * the descriptor token and its arguments into a Parcel, sends a numbered transaction and reads the
 * reply. On the receiving side, Stub.onTransact checks the token, reads the arguments in the same
 * order and calls the implementation. If transact returns false, the Proxy falls back to a
 * process-wide default implementation when one is registered.
 */
package com.hihonor.aipluginengine.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDialogStreamListener extends IInterface {
    boolean isCanceled() throws RemoteException;

    void onDmStreamResult(IDialogStreamResult dialogStreamResult) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;

    /**
     * No-op implementation: it never reports cancellation, ignores results and errors, and returns
     * no binder.
     */
    public static class Default implements IDialogStreamListener {
        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void onDmStreamResult(IDialogStreamResult dialogStreamResult) {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IDialogStreamListener {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.dm.service.IDialogStreamListener";
        /**
         * Transaction codes shared by Proxy and onTransact; these numbers, not the order of the
         * methods, must match on both sides.
         */
        static final int TRANSACTION_isCanceled = 3;
        static final int TRANSACTION_onDmStreamResult = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds a matching local
         * implementation, that object is returned directly; otherwise a Proxy wraps the binder and
         * marshals each call.
         */
        public static IDialogStreamListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDialogStreamListener)) {
                return new Proxy(iBinder);
            }
            return (IDialogStreamListener) queryLocalInterface;
        }

        public static IDialogStreamListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A default can be stored only once: a call made after a default is already set throws. A
         * null argument returns false and stores nothing.
         */
        public static boolean setDefaultImpl(IDialogStreamListener iDialogStreamListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iDialogStreamListener != null) {
                Proxy.sDefaultImpl = iDialogStreamListener;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int i) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        // Interface-descriptor query: replies with DESCRIPTOR and does not check
                        // an interface token.
                        if (code == 1598968902) {
                            parcel2.writeString(DESCRIPTOR);
                            return true;
                        }
                        return super.onTransact(code, parcel, parcel2, i);
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    boolean canceled = isCanceled();
                    parcel2.writeNoException();
                    // Encodes the boolean as 1 or 0; Proxy.isCanceled treats any non-zero value as
                    // true.
                    parcel2.writeInt(canceled ? 1 : 0);
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                onError(parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            // A leading int of 0 means the sender passed null. Otherwise the result follows and is
            // rebuilt through its CREATOR.
            onDmStreamResult(parcel.readInt() != 0 ? IDialogStreamResult.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            return true;
        }

        private static class Proxy implements IDialogStreamListener {
            /**
             * Shared by all proxies; it is set through Stub.setDefaultImpl and used only when
             * transact returns false.
             */
            public static IDialogStreamListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public boolean isCanceled() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // When transact returns false and a default is set, the reply is skipped and
                    // the default answers. Otherwise readException rethrows any remote exception
                    // before the int is read.
                    if (!this.mRemote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isCanceled();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    // Both parcels come from the Parcel pool and are returned in finally, even
                    // when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onDmStreamResult(IDialogStreamResult dialogStreamResult) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The presence flag lets a null result cross the binder. It must come before
                    // the object's fields because onTransact reads it first.
                    if (dialogStreamResult != null) {
                        obtain.writeInt(1);
                        dialogStreamResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onDmStreamResult(dialogStreamResult);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(errorCode);
                    // Written as int then string, the order in which onTransact reads them back.
                    obtain.writeString(errorMessage);
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onError(errorCode, errorMessage);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
