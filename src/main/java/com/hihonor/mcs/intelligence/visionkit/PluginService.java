/*
 * Defines the binder interface a client uses to start, query and invoke plugins in another
 * process, and a proxy that turns each call into a Parcel transaction. Stub.asInterface either
 * returns an object in this process found by descriptor or wraps the IBinder in Proxy2. Each
 * Proxy2 method writes the interface token and then its arguments in a fixed order. It sends a
 * synchronous transact with its own code, checks the reply for a remote exception and only then
 * reads the result. Both parcels are recycled in a finally block whether or not the call fails.
 */
package com.hihonor.mcs.intelligence.visionkit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface PluginService extends IInterface {

    /**
     * Returns the service's reply Bundle, or null when the reply carries a 0 presence flag.
     */
    Bundle startPlugin(String ability, StatusListener listener, boolean bind) throws RemoteException;

    IBinder getPluginBinder(String ability) throws RemoteException;

    /**
     * Declares no RemoteException; the proxy rethrows binder failures unchecked instead.
     */
    Bundle fetchFeatures(List<String> list, PluginCallback callback);

    Bundle invokePlugin(String action, PluginCallback callback) throws RemoteException;

    void registerCallback(Bundle params, ResultCallback2 callback) throws RemoteException;

    boolean isSupported(int type) throws RemoteException;

    Bundle startFeatures(List<String> features, StatusListener listener, boolean bind)
        throws RemoteException;

    /**
     * Encodes a nullable Parcelable as an int presence flag followed by its contents, so the
     * reader can tell null from a value.
     */
    class ParcelHelper {
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T input,
            int flags) {
            // A non-null value is prefixed with 1 and a null with 0, and readParcelable on the
            // other side expects this same layout.
            if (input != null) {
                parcel.writeInt(1);
                input.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            T result = null;
            // Any nonzero flag counts as present and lets the creator consume the bytes that
            // follow; a 0 flag reads nothing more and returns null.
            if (parcel.readInt() != 0) {
                result = creator.createFromParcel(parcel);
            }
            return result;
        }
    }

    abstract class Stub extends Binder implements PluginService {
        /**
         * getPluginBinder sends code 1 (FIRST_CALL_TRANSACTION) and these take 2 to 7, so no two
         * methods share a code; each must match the receiver's numbering or the call reaches a
         * different method.
         */
        static final int TRANSACTION_invokePlugin = 2;
        static final int TRANSACTION_startPlugin = 3;
        static final int TRANSACTION_fetchFeatures = 4;
        static final int TRANSACTION_startFeatures = 5;
        static final int TRANSACTION_isSupported = 6;
        static final int TRANSACTION_registerCallback = 7;

        /**
         * Cast an IBinder object into an com.hihonor.mcs.intelligence.visionkit.IPluginService
         * interface, generating a proxy if needed.
         */
        public static PluginService asInterface(IBinder binder) {
            // A null binder yields a null service rather than a proxy.
            if (binder == null) {
                return null;
            }
            // A binder owned by this process returns the object registered under the descriptor,
            // so calls skip marshalling; any other binder, or an object of another type, gets a
            // proxy.
            IInterface iin = binder
                .queryLocalInterface("com.hihonor.mcs.intelligence.visionkit.IPluginService");
            if (iin != null && iin instanceof PluginService) {
                return (PluginService) iin;
            }
            return new Stub.Proxy2(binder);
        }

        /**
         * Forwards every PluginService call to the remote binder and holds no state beyond it.
         */
        private static class Proxy2 implements PluginService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getPluginBinder(String ability) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    // The token lets the receiving side confirm that the call is meant for this
                    // descriptor before it reads any arguments.
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IPluginService");
                    _data.writeString(ability);
                    // Flags 0 make the call synchronous, so transact blocks until the reply parcel
                    // is filled.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Reading the exception header first rethrows any exception the remote side
                    // reported and leaves the parcel positioned at the result.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; the result has already been copied out.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle startPlugin(String ability, StatusListener listener, boolean bind)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IPluginService");
                    _data.writeString(ability);
                    _data.writeStrongInterface(listener);
                    // The boolean travels as an int, so true is sent as 1 and false as 0.
                    _data.writeInt(bind ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_startPlugin, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public Bundle invokePlugin(String action, PluginCallback callback)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IPluginService");
                    _data.writeString(action);
                    _data.writeStrongInterface(callback);
                    // The layout is the same as startPlugin without the boolean: token, action
                    // string, then the callback binder.
                    remote.transact(TRANSACTION_invokePlugin, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle fetchFeatures(List<String> list, PluginCallback callback) {
                // The outer try catches whatever the transaction throws, including
                // RemoteException, and passes it to sneakyThrow because this method declares no
                // checked exception.
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    Bundle _result;
                    try {
                        _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IPluginService");
                        // The list is written as a count followed by each string, so the receiver
                        // must read it with the matching list reader.
                        _data.writeStringList(list);
                        _data.writeStrongInterface(callback);
                        remote.transact(TRANSACTION_fetchFeatures, _data, _reply, 0);
                        _reply.readException();
                        _result = ParcelHelper.readParcelable(_reply, Bundle.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void registerCallback(Bundle params, ResultCallback2 callback)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IPluginService");
                    // params goes through the presence flag, so a null Bundle is sent as a single
                    // 0.
                    ParcelHelper.writeParcelable(_data, params, 0);
                    _data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    // No result is read, because the reply carries only the exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupported(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IPluginService");
                    _data.writeInt(type);
                    remote.transact(TRANSACTION_isSupported, _data, _reply, 0);
                    _reply.readException();
                    // The answer comes back as an int, and any nonzero value maps to true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle startFeatures(List<String> features, StatusListener listener, boolean bind)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.mcs.intelligence.visionkit.IPluginService");
                    // The feature list, the listener binder and the bind flag must be read back in
                    // this same order.
                    _data.writeStringList(features);
                    _data.writeStrongInterface(listener);
                    _data.writeInt(bind ? 1 : 0);
                    remote.transact(TRANSACTION_startFeatures, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;

            }

            // Rethrows any throwable, checked or not, without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
                throws T {
                // The cast is erased at runtime, so the original throwable propagates unchanged
                // and callers of fetchFeatures can receive a RemoteException they were never
                // forced to catch; the return type only lets the call site write throw.
                throw (T) thrown;
            }
        }
    }
}
