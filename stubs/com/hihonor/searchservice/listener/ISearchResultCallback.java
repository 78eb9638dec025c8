/*
 * Stand-in for the search service's result callback binder interface (outside code, not in the tree): the service
 * hands a call's result back as one SharedMemory region. Stub is the receiving side the kit extends.
 */
package com.hihonor.searchservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

public interface ISearchResultCallback extends IInterface {
    void onResult(SharedMemory memory) throws RemoteException;

    abstract class Stub extends Binder implements ISearchResultCallback {
        private static final String DESCRIPTOR = "com.hihonor.searchservice.listener.ISearchResultCallback";

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISearchResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISearchResultCallback) {
                return (ISearchResultCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                SharedMemory memory = data.readInt() != 0 ? SharedMemory.CREATOR.createFromParcel(data) : null;
                onResult(memory);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ISearchResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(SharedMemory memory) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (memory != null) {
                        data.writeInt(1);
                        memory.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
