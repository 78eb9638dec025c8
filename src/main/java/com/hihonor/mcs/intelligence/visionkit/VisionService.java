/*
 * Declares the client side of a vision service: register or remove a ResultCallback2 for given
 * parameters, query a state code, run an execute request, and fetch an ability Bundle.
 * Stub.asInterface returns the local object or wraps the binder in Proxy2. Each Proxy2 method
 * writes the token and its arguments, transacts synchronously with a code from 1 to 5, rethrows
 * any remote exception and then reads an int or Bundle result. Parcels are recycled in finally, so
 * a throw never leaks one.
 */
package com.hihonor.mcs.intelligence.visionkit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface VisionService extends IInterface {

    /**
     * Writes a nullable Parcelable behind an int flag, 1 for present and 0 for null, and reads it
     * back the same way.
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

    void addCallback(Bundle params, ResultCallback2 callback) throws RemoteException;

    void removeCallback(Bundle params, ResultCallback2 callback) throws RemoteException;

    int queryState(Bundle params) throws RemoteException;

    int execute(Bundle params) throws RemoteException;

    Bundle getAbility() throws RemoteException;

    abstract class Stub extends Binder implements VisionService {
        /**
         * Codes 1 to 5 must line up with the receiving side's numbering; shifting one sends a call
         * to a different method.
         */
        static final int TRANSACTION_addCallback = 1;
        static final int TRANSACTION_removeCallback = 2;
        static final int TRANSACTION_queryState = 3;
        static final int TRANSACTION_execute = 4;
        static final int TRANSACTION_getAbility = 5;

        /**
         * Cast an IBinder object into an com.hihonor.mcs.intelligence.visionkit.IVisionService
         * interface, generating a proxy if needed.
         */
        public static VisionService asInterface(IBinder binder) {
            // A null binder gives a null service.
            if (binder == null) {
                return null;
            }
            // A local object registered under this descriptor is returned as it is; any other
            // binder is wrapped in a proxy.
            IInterface iin = binder.queryLocalInterface("com.hihonor.mcs.intelligence.visionkit.IVisionService");
            if (iin != null && iin instanceof VisionService) {
                return (VisionService) iin;
            }
            return new Stub.Proxy2(binder);
        }

        private static class Proxy2 implements VisionService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void addCallback(Bundle params, ResultCallback2 callback)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IVisionService");
                    // params is written with the presence flag, so a null Bundle is sent as a
                    // single 0.
                    VisionService.ParcelHelper.writeParcelable(_data, params, 0);
                    // The callback's binder follows the Bundle, and the receiver must read them in
                    // that order.
                    _data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_addCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeCallback(Bundle params, ResultCallback2 callback)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IVisionService");
                    VisionService.ParcelHelper.writeParcelable(_data, params, 0);
                    // removeCallback sends the same layout as addCallback and differs only in the
                    // transaction code.
                    _data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_removeCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryState(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IVisionService");
                    VisionService.ParcelHelper.writeParcelable(_data, params, 0);
                    remote.transact(TRANSACTION_queryState, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException, because a remote exception takes
                    // the place of the result.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int execute(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IVisionService");
                    VisionService.ParcelHelper.writeParcelable(_data, params, 0);
                    remote.transact(TRANSACTION_execute, _data, _reply, 0);
                    _reply.readException();
                    // Returns whatever int the service wrote.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getAbility() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IVisionService");
                    // Only the token is sent, since the request takes no arguments.
                    remote.transact(TRANSACTION_getAbility, _data, _reply, 0);
                    _reply.readException();
                    // The reply's presence flag decides between null and a Bundle.
                    _result = VisionService.ParcelHelper
                        .readParcelable(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
