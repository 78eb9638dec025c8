/*
 * Client side of a Binder interface that asks a remote service to open or close an ability, named
 * by a type string. asInterface returns either the in-process object or a Proxy2. Proxy2 parcels
 * the type string, plus a response binder when opening, and transacts synchronously. The service
 * can later reach the app through the IOpenAbilityResponse stub passed to openAbility.
 */
package com.hihonor.android.hncloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface class corresponding to IOpenAbility.
 */
public interface IOpenAbility extends IInterface {
    /**
     * Stub
     */
    abstract class Stub extends Binder implements IOpenAbility {
        /**
         * The local object when the binder lives in this process, else a proxy to it; null for a null binder.
         */
        public static IOpenAbility asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the implementation lives in this process, and calls go to it
            // directly.
            IInterface iin = obj.queryLocalInterface("com.hihonor.hncloud.aidl.IOpenAbility");
            if (iin instanceof IOpenAbility) {
                return (IOpenAbility) iin;
            }
            return new Proxy2(obj);
        }

        /**
         * Base for transaction codes: closeAbility sends 1 and openAbility sends 2. Both must
         * match the service's dispatch.
         */
        public static final int defaultCode = 0;

        /**
         * Proxy2
         */
        public static final class Proxy2 implements IOpenAbility {
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void openAbility(String abilityType, IOpenAbilityResponse callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IOpenAbility");
                    data.writeString(abilityType);
                    // The callback must be an IOpenAbilityResponse.Stub, a Binder, or the cast
                    // throws ClassCastException. Its binder travels to the service so the service
                    // can call back.
                    data.writeStrongBinder((IOpenAbilityResponse.Stub) callback);
                    if (!this.mRemote.transact(Stub.defaultCode + 2, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    // Rethrows any exception the service reported, after the blocking transact
                    // returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void closeAbility(String abilityType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IOpenAbility");
                    data.writeString(abilityType);
                    // Only the type string is sent; there is no callback for closing.
                    if (!this.mRemote.transact(Stub.defaultCode + 1, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void openAbility(String abilityType, IOpenAbilityResponse callback) throws RemoteException;

    void closeAbility(String abilityType) throws RemoteException;
}
