/*
 * Binder client for a remote string-based service: Stub.asInterface turns an IBinder into an
 * IdsService, returning the in-process implementation when the binder has one and a Proxy2
 * otherwise. Each Proxy2 method writes the interface token and its string argument into a pooled
 * Parcel, transacts with its own code, and reads back either a remote exception or a string
 * result. When transact returns false and a default implementation has been set, the call goes to
 * that implementation instead. Both parcels are recycled in a finally block on every path.
 */
package com.hihonor.voicekit.ids.service;

import android.os.Binder;
import android.os.RemoteException;

public interface IdsService extends android.os.IInterface {
    /**
     * Each method except destroy takes and returns one string; a Binder transport failure surfaces
     * as RemoteException.
     */
    public String delete(String data) throws android.os.RemoteException;

    public String deleteHotWords(String data) throws android.os.RemoteException;

    public void destroy() throws android.os.RemoteException;

    public String query(String data) throws android.os.RemoteException;

    public String queryDialogHistory(String data) throws android.os.RemoteException;

    public String queryHotWords(String data) throws android.os.RemoteException;

    public String update(String data) throws android.os.RemoteException;

    public String updateDialogHistory(String data) throws android.os.RemoteException;

    public String updateHotWords(String data) throws android.os.RemoteException;

    /**
     * Abstract; it supplies the descriptor, the transaction codes, asInterface and the client
     * proxy that callers use.
     */
    abstract public static class Stub extends Binder implements IdsService {
        /**
         * Written first into every request; the receiving side matches this exact string, so it
         * must be identical at both ends.
         */
        private static final String DESCRIPTOR = "com.hihonor.voicekit.ids.service.IDSServiceInterface";

        /**
         * Each code picks the method on the receiving side and must match that side's numbering;
         * changing one breaks that call.
         */
        private static final int TRANSACTION_update = 1;

        private static final int TRANSACTION_updateHotWords = 2;

        private static final int TRANSACTION_query = 3;

        private static final int TRANSACTION_delete = 4;

        private static final int TRANSACTION_queryHotWords = 5;

        private static final int TRANSACTION_deleteHotWords = 6;

        private static final int TRANSACTION_updateDialogHistory = 8;

        private static final int TRANSACTION_queryDialogHistory = 9;

        private static final int TRANSACTION_destroy = 10;

        public static IdsService asInterface(android.os.IBinder obj) {
            // A null binder yields null, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was registered under this
            // descriptor; calls then go straight to it without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IdsService))) {
                return ((IdsService) iin);
            }
            // Any other binder is wrapped, so each call becomes a transact.
            return new IdsService.Stub.Proxy2(obj);
        }

        /**
         * Returns Proxy2.sDefaultImpl, which is null until something assigns it.
         */
        public static IdsService getDefaultImpl() {
            return IdsService.Stub.Proxy2.sDefaultImpl;
        }

        private static class Proxy2 implements IdsService {
            /**
             * Fallback used only when transact returns false; public and static, so every proxy
             * shares it.
             */
            public static IdsService sDefaultImpl;

            /**
             * The binder every transact goes through; asBinder returns it unchanged.
             */
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder obj) {
                remote = obj;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public String delete(String def) throws android.os.RemoteException {
                // Parcels come from a pool and must each be recycled once; the finally block does
                // this even when readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    // Goes first so the receiving side can check that the request targets this
                    // interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(def);
                    // Flags 0 make a synchronous two-way call: the thread blocks until the reply
                    // parcel is filled.
                    boolean _status = remote.transact(Stub.TRANSACTION_delete, _data, _reply, 0);
                    // Example: transact returns false and a default implementation is set, so
                    // delete(def) is answered by that implementation and the reply is never read;
                    // with no default set, the code goes on to readException.
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().delete(def);
                        return _result;
                    }
                    // Rethrows an exception written by the remote side; the reply carries this
                    // header before the result string.
                    _reply.readException();
                    // Null if the remote side wrote a null string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String deleteHotWords(String def) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(def);
                    // Same steps as delete, with code TRANSACTION_deleteHotWords (6).
                    boolean _status = remote.transact(Stub.TRANSACTION_deleteHotWords, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().deleteHotWords(def);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void destroy() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No argument goes in and no result comes back; the reply is read only for a
                    // remote exception.
                    boolean _status = remote.transact(Stub.TRANSACTION_destroy, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().destroy();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String query(String det) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(det);
                    // Example: query("abc") writes the token and "abc", transacts with code 3 and
                    // returns the string read from the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_query, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().query(det);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String queryDialogHistory(String query) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(IdsService.Stub.DESCRIPTOR);
                    _data.writeString(query);
                    // Code 9; otherwise the same steps as query.
                    boolean _status = remote.transact(IdsService.Stub.TRANSACTION_queryDialogHistory, _data, _reply,
                            0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().queryDialogHistory(query);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String queryHotWords(String det) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(det);
                    // Code 5; the fallback and reply handling match query.
                    boolean _status = remote.transact(Stub.TRANSACTION_queryHotWords, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().queryHotWords(det);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String update(String dat) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dat);
                    // Code 1; the result string comes from the reply as in the other methods.
                    boolean _status = remote.transact(Stub.TRANSACTION_update, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().update(dat);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String updateDialogHistory(String data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(IdsService.Stub.DESCRIPTOR);
                    _data.writeString(data);
                    // Code 8; otherwise the same steps as queryDialogHistory.
                    boolean _status = remote.transact(IdsService.Stub.TRANSACTION_updateDialogHistory, _data, _reply,
                            0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().updateDialogHistory(data);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String updateHotWords(String da) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(da);
                    // Code 2; falls back to the default implementation under the same condition as
                    // the other methods.
                    boolean _status = remote.transact(Stub.TRANSACTION_updateHotWords, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        _result = getDefaultImpl().updateHotWords(da);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
