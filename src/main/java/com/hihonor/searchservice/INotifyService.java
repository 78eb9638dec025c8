/*
 * Defines a Binder interface with two event callbacks, onEvent and onFileChange, and its
 * marshalling. The Proxy writes the interface token, a presence flag and the parcelable, then
 * waits for the reply. Stub.onTransact reads them back in the same order and calls the local
 * implementation. asInterface gives callers the local object when the binder lives in the same
 * process and a Proxy otherwise. A single static default implementation can take calls that the
 * remote binder does not handle.
 */
package com.hihonor.searchservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.searchservice.model.MultiFileOperationEvent;
import com.hihonor.searchservice.model.NotifyEvent;

public interface INotifyService extends IInterface {
    void onEvent(NotifyEvent notifyEvent) throws RemoteException;

    void onFileChange(MultiFileOperationEvent multiFileOperationEvent) throws RemoteException;

    public static abstract class Stub extends Binder implements INotifyService {
        /**
         * Written by the Proxy as the interface token and checked by enforceInterface in
         * onTransact, so both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "com.hihonor.searchservice.INotifyService";
        /**
         * These codes must match the literals 1 and 2 that the Proxy passes to transact and the
         * branches in onTransact.
         */
        static final int TRANSACTION_onEvent = 1;
        static final int TRANSACTION_onFileChange = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. The queryLocalInterface lookup lets in-process callers skip
         * parceling entirely.
         */
        public static INotifyService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof INotifyService)) {
                return (INotifyService) localInterface;
            }
            return new Proxy(binder);
        }

        public static INotifyService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; later calls and null arguments return
         * false and change nothing.
         */
        public static boolean setDefaultImpl(INotifyService iNotifyService) {
            if (Proxy.sDefaultImpl == null && iNotifyService != null) {
                Proxy.sDefaultImpl = iNotifyService;
                return true;
            }
            return false;
        }

        @Override // android.os.Binder, android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            NotifyEvent notifyEvent = null;
            MultiFileOperationEvent multiFileOperationEvent = null;
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    notifyEvent = NotifyEvent.CREATOR.createFromParcel(parcel);
                }
                onEvent(notifyEvent);
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    multiFileOperationEvent = MultiFileOperationEvent.CREATOR.createFromParcel(parcel);
                }
                onFileChange(multiFileOperationEvent);
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements INotifyService {
            /**
             * Static, so it is shared by every Proxy and is written only through setDefaultImpl.
             */
            public static INotifyService sDefaultImpl;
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

            @Override // com.hihonor.searchservice.INotifyService
            public void onEvent(NotifyEvent notifyEvent) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (notifyEvent != null) {
                        obtain.writeInt(1);
                        notifyEvent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // If the remote side does not handle the call and a default is set, the call
                    // runs on the default locally and the reply is never read; otherwise
                    // readException rethrows any exception the remote side wrote.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onEvent(notifyEvent);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.searchservice.INotifyService
            public void onFileChange(MultiFileOperationEvent multiFileOperationEvent) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (multiFileOperationEvent != null) {
                        obtain.writeInt(1);
                        multiFileOperationEvent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onFileChange(multiFileOperationEvent);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    public static class Default implements INotifyService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.searchservice.INotifyService
        public void onEvent(NotifyEvent notifyEvent) {
        }

        @Override // com.hihonor.searchservice.INotifyService
        public void onFileChange(MultiFileOperationEvent multiFileOperationEvent) {
        }
    }
}
