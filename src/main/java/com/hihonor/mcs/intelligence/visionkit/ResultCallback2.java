/*
 * Defines a one-method callback through which a result Bundle is delivered across binder, with a
 * Stub that receives calls and a Proxy2 that sends them. Stub registers itself under DESCRIPTOR,
 * so asInterface returns it directly inside the same process. Otherwise calls arrive in
 * onTransact, which checks the token, decodes the Bundle and calls onResult.
 */
package com.hihonor.mcs.intelligence.visionkit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultCallback2 extends IInterface {

    void onResult(Bundle result);

    /**
     * Uses the same null-flag encoding as the other helpers; both ends of onResult depend on it.
     */
    class ParcelHelper {
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T input,
            int flags) {
            if (input != null) {
                parcel.writeInt(1);
                input.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            T result = null;
            if (parcel.readInt() != 0) {
                result = creator.createFromParcel(parcel);
            }

            return result;
        }
    }

    abstract class Stub extends Binder implements ResultCallback2 {
        private static final String DESCRIPTOR = "com.hihonor.mcs.intelligence.visionkit.IVisionServiceCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Without attaching, queryLocalInterface would find nothing and a caller in the same
            // process would get a proxy that marshals through binder.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.mcs.intelligence.visionkit.IVisionServiceCallback
         * interface, generating a proxy if needed.
         */
        public static ResultCallback2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ResultCallback2) {
                return (ResultCallback2) iin;
            }
            return new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            // Only ordinary call codes must carry the interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query with DESCRIPTOR so the peer can identify this
                    // interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult: {
                    Bundle _arg0;
                    _arg0 = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    onResult(_arg0);
                    // The exception header is written first so that the caller's readException
                    // succeeds before anything else is read.
                    reply.writeNoException();
                    // The Bundle is written back into the reply after onResult has run.
                    ParcelHelper.writeParcelable(reply, _arg0,
                                                 Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy2 implements ResultCallback2 {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(Bundle result) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, result, 0);
                    remote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    // onResult declares no checked exception, so a failed transaction surfaces as
                    // a RuntimeException wrapping the RemoteException.
                    throw new RuntimeException(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
