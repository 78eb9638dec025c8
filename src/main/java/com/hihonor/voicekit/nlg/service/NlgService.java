package com.hihonor.voicekit.nlg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.Map;

/**
 * The interface class is to call the AIDL interface of the service end based on the Binder mechanism.
 */
public interface NlgService extends IInterface {
    /**
     * Implements the function on the server.
     *
     * @param functionId Function number.
     * @param jsonData JSON request parameter.
     * @param caller Request caller.
     * @param keyValuePairsMap Map of extra request information.
     * @param nlgResultListener Listener that processes the execution result.
     * @return String JSON data.
     * @throws RemoteException if the remote call fails.
     */
    String execute(String functionId, String jsonData, String caller, Map keyValuePairsMap,
            NlgResultListener nlgResultListener) throws RemoteException;

    /**
     * Implements the function on the server.
     *
     * @param functionId Function number.
     * @param pfd File descriptor of the data passed to the service.
     * @param caller Request caller.
     * @param keyValuePairsMap Map of extra request information.
     * @param nlgResultListener Listener that processes the execution result.
     * @return String JSON data.
     * @throws RemoteException if the remote call fails.
     */
    String executeWithFile(String functionId, ParcelFileDescriptor pfd, String caller,
        Map keyValuePairsMap, NlgResultListener nlgResultListener) throws RemoteException;

    /**
     * Service-side stub for NLG requests. asInterface turns a raw binder into a callable
     * NlgService.
     */
    abstract class Stub extends Binder implements NlgService {
        private static final String DESCRIPTOR = "com.hihonor.voicekit.nlg.service.INLGService";

        /**
         * execute is +0 and executeWithFile is +3. This class defines no code for +1 or +2, and
         * both sides must agree on the numbering.
         */
        static final int TRANSACTION_executeWithFile = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * Client-side proxy that packs each call into a Parcel and sends it through mRemote. The
         * write order here must match the read order on the server.
         */
        private static class Proxy implements NlgService {
            /**
             * Fallback used only when transact reports the code was not handled. Null means there
             * is no fallback.
             */
            public static NlgService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public String execute(String ragFunctionId, String jsonData, String packageName, Map configInfoMap,
                    NlgResultListener callback) throws RemoteException {
                // Pooled Parcels are recycled in the finally block, including on the early return
                // through the default implementation.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ragFunctionId);
                    data.writeString(jsonData);
                    data.writeString(packageName);
                    // Wire order is token, function id, JSON, caller, map, then callback binder. A
                    // null callback is sent as a null binder.
                    data.writeMap(configInfoMap);
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_execute, data, reply, 0);
                    // False from transact means the remote did not handle the code. The call is
                    // redirected only then, and only if a default implementation exists.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().execute(ragFunctionId, jsonData, packageName, configInfoMap,
                                callback);
                    }
                    // Rethrows any exception the server recorded, before the result string is
                    // read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String executeWithFile(String ragFunctionId, ParcelFileDescriptor pfd, String packageName,
                Map configInfoMap, NlgResultListener callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ragFunctionId);

                    // write a Parcelable item
                    if (pfd != null) {
                        // This marker tells the reading side that a Parcelable item follows.
                        data.writeInt(1);
                        // The descriptor writes itself right after the presence flag 1.
                        pfd.writeToParcel(data, 0);
                    } else {
                        // A 0 flag with nothing after it tells the reader the descriptor is null.
                        data.writeInt(0);
                    }

                    data.writeString(packageName);
                    data.writeMap(configInfoMap);
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_executeWithFile, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().executeWithFile(ragFunctionId, pfd, packageName, configInfoMap,
                                callback);
                    }
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        /**
         * A binder in this process returns the local object and skips Parcel packing. Any other
         * binder gets a Proxy. A null binder yields null.
         */
        public static NlgService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof NlgService))) {
                return ((NlgService) iin);
            }
            return new Proxy(obj);
        }

        public static NlgService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
