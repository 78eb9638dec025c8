/*
 * Defines a Binder IPC contract for reporting whether a requested action succeeded or failed. Stub
 * is the receiving side: it unpacks incoming transactions and calls the abstract methods. Proxy is
 * the sending side: it packs the arguments into a Parcel and transacts with a remote binder. Both
 * sides must agree on the interface token, the transaction codes and the order of fields (for
 * failure, the string and then the int). asInterface hands back either the local object or a
 * Proxy.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActionCallback extends IInterface {
    abstract class Stub extends Binder implements ActionCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.ActionCallback";
        /**
         * Proxy sends these codes and onTransact switches on them, so renumbering only one side
         * breaks dispatch between processes.
         */
        static final int TRANSACTION_onActionFailure = 2;
        static final int TRANSACTION_onActionSuccess = 1;

        private static class Proxy implements ActionCallback {
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onActionFailure(String errCode, int msgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first so that enforceInterface in onTransact accepts the
                    // parcel. errCode is written before msgId to match the order the receiver
                    // reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(errCode);
                    _data.writeInt(msgId);
                    // With flags 0 the call waits for the reply, and readException rethrows any
                    // exception the receiving side recorded. The finally block recycles both
                    // parcels even when transact throws.
                    this.mRemote.transact(TRANSACTION_onActionFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onActionSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onActionSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public static ActionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the Stub itself and skips marshalling. Any other binder
            // is wrapped in a Proxy, and a null binder yields null.
            return (iin == null || !(iin instanceof ActionCallback)) ? new Proxy(obj) : (ActionCallback) iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onActionSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onActionSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onActionFailure:
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are read in the order Proxy wrote them: string first, then
                    // int.
                    onActionFailure(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                // A descriptor query is answered without an interface check, because the caller is
                // asking which interface this is.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onActionFailure(String errCode, int msgId) throws RemoteException;

    void onActionSuccess() throws RemoteException;
}
