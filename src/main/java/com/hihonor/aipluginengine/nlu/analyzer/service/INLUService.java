package com.hihonor.aipluginengine.nlu.analyzer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

//CHECKSTYLE:OFF
/**
 * base interface default stub
 */
@SuppressWarnings({"PMD.UnnecessaryInterfaceKeyword", "PMD.AvoidSynchronizedStatement",
        "PMD.CommentSize", "PMD.MethodNamingConventions"})
public interface INLUService extends IInterface {

    /**
     * Local-side IPC implementation stub class
     */
    abstract class Stub extends Binder implements INLUService {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.nlu.analyzer.service.INLUService";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow declaration order; both processes must
         * agree on them.
         */
        static final int TRANSACTION_executeNluService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_executeNluServiceWithCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INLUService interface,
         *
         * generating a proxy if needed.
         */
        public static INLUService asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            // A local object short-circuits IPC, so the map and callback are passed by reference
            // rather than copied through a parcel.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof INLUService)) {
                return (INLUService) iInterface;
            }
            return new INLUService.Stub.Proxy(binder);
        }

        /**
         * Returns the default implementation
         *
         * with which setDefaultImpl(Default) is set.
         */
        public static INLUService getDefaultImpl() {
            return INLUService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation of a cross-process interface.
         */
        public static boolean setDefaultImpl(INLUService defaultImpl) {
            if (INLUService.Stub.Proxy.sDefaultImpl != null) {
                // Same one-shot rule as the callback stub: a second call throws once a default
                // exists.
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (defaultImpl != null) {
                INLUService.Stub.Proxy.sDefaultImpl = defaultImpl;
                return true;
            }
            return false;
        }

        /**
         * Returns this stub as its binder.
         *
         * @return this binder
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Call the method in the derived class
         *
         * and execute the method according to the parameters.
         * @param i Entry identifier.
         * @param parcel Incoming transfer data.
         * @param parcel1 Returns value data.
         * @param i1 Transaction flags
         * @return The boolean value of the execution result
         * @throws RemoteException RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_executeNluService:
                    data.enforceInterface(DESCRIPTOR);
                    String typeStr = data.readString();
                    String idStr = data.readString();
                    String req = data.readString();
                    // The stub's own class loader resolves any custom value types in the map;
                    // types it cannot load make the read fail.
                    HashMap parameter = data.readHashMap(getClass().getClassLoader());
                    String result = this.executeNluService(typeStr, idStr, req, parameter);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_executeNluServiceWithCallback:
                    data.enforceInterface(DESCRIPTOR);
                    String typeStr2 = data.readString();
                    String idStr2 = data.readString();
                    String req2 = data.readString();
                    HashMap parameter2 = data.readHashMap(getClass().getClassLoader());
                    // The callback binder is read last because the proxy writes it after the map;
                    // a null binder yields a null callback.
                    String callbackStr = this.executeNluServiceWithCallback(typeStr2, idStr2, req2, parameter2, ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(callbackStr);
                    return true;
                // Returns the descriptor for the framework's interface query without checking a
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INLUService {
            public static INLUService sDefaultImpl;
            private IBinder mRemote;

            /**
         * Construct parcel proxy obj
         * @param remote remote binder
         */
        Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * @param typeStr request type
             * @param idStr request id
             * @param req request json
             * @param parameter request other parameter
             * @return result
             * @throws RemoteException RemoteException
             */
            @Override
            public String executeNluService(String typeStr, String idStr,
                                            String req, Map parameter) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(typeStr);
                    data.writeString(idStr);
                    data.writeString(req);
                    // Field order here (type, id, request, map, and for the callback variant a
                    // binder) must match the reads in onTransact.
                    data.writeMap(parameter);
                    // When transact returns false and a default is set, the default answers
                    // instead and the reply parcel is not read.
                    if (!this.mRemote.transact(INLUService.Stub.TRANSACTION_executeNluService, data, reply, 0) && INLUService.Stub.getDefaultImpl() != null) {
                        result = INLUService.Stub.getDefaultImpl().executeNluService(typeStr, idStr, req, parameter);
                        return result;
                    }
                    // Rethrows an exception written by the remote side before the result string is
                    // read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * @param typeStr request type
             * @param idStr request id
             * @param req request json
             * @param parameter request other parameter
             * @param callback async callback
             * @return result
             * @throws RemoteException RemoteException
             */
            @Override
            public String executeNluServiceWithCallback(String typeStr, String idStr,
                                                        String req, Map parameter, ICallback callback) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(typeStr);
                    data.writeString(idStr);
                    data.writeString(req);
                    data.writeMap(parameter);
                    // A null callback is sent as a null binder; the receiver then gets null from
                    // asInterface.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!this.mRemote.transact(INLUService.Stub.TRANSACTION_executeNluServiceWithCallback, data, reply, 0) && INLUService.Stub.getDefaultImpl() != null) {
                        result = INLUService.Stub.getDefaultImpl().executeNluServiceWithCallback(typeStr, idStr, req, parameter, callback);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Recycling happens on every exit, including the early return from the default
                    // implementation branch.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

    /**
     * Default empty base class implementation.
     */
    class Default implements INLUService {
        @Override
        public String executeNluService(String typeStr, String idStr, String req, Map parameter) {
            // Both methods return null, so callers routed here must handle a null result.
            return null;
        }

        @Override
        public String executeNluServiceWithCallback(String typeStr, String idStr, String req, Map parameter, ICallback callback) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * @param typeStr request type.
     * @param idStr request id.
     * @param req request json.
     * @param parameter request other parameter.
     * @return result parcel json result
     * @throws RemoteException RemoteException
     */
    public String executeNluService(String typeStr, String idStr, String req, Map parameter) throws RemoteException;

    /**
     * @param typeStr nlu request type
     * @param idStr request id
     * @param req request json
     * @param parameter request other parameter
     * @param callback async callback
     * @return result parcel json result
     * @throws RemoteException RemoteException
     */
    public String executeNluServiceWithCallback(String typeStr, String idStr, String req, Map parameter, ICallback callback) throws RemoteException;
}
