/*
 * Defines a binder contract of nine string-in, string-out operations plus a destroy with no
 * result, and the two ends that carry it between processes. A caller gets an implementation from
 * Stub.asInterface. In the same process that is the Stub subclass itself. Otherwise it is a Proxy
 * that writes the interface token and request into a Parcel, sends it with a numeric transaction
 * code, and reads back an exception header and then the result. On the serving side
 * Stub.onTransact maps each code to the matching abstract method and writes the reply in that same
 * order. A fallback, set once through setDefaultImpl, answers Proxy calls that the remote side did
 * not handle.
 */
package com.hihonor.aipluginengine.ids.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each request and each result crosses the process boundary as a single string, so any structure
 * inside them is agreed between caller and service outside this interface. The string-returning
 * methods put nothing else in the reply.
 */
public interface IDSServiceInterface extends IInterface {
    String update(String request) throws RemoteException;

    String updateHotWords(String request) throws RemoteException;

    String query(String request) throws RemoteException;

    String delete(String request) throws RemoteException;

    String queryHotWords(String request) throws RemoteException;

    String deleteHotWords(String request) throws RemoteException;

    String syncGeneralDataFromCloud(String request) throws RemoteException;

    String updateDialogHistory(String request) throws RemoteException;

    String queryDialogHistory(String request) throws RemoteException;

    void destroy() throws RemoteException;

    /**
     * Extended by the serving side, which supplies the ten operations. The Stub itself is the
     * Binder object handed to clients, and the attachInterface call in its constructor is what
     * lets asInterface find it again in the same process.
     */
    abstract class Stub extends Binder implements IDSServiceInterface {
        /**
         * Both sides must agree on these codes, so renumbering one means changing every deployed
         * peer too.
         */
        static final int TRANSACTION_delete = 4;

        static final int TRANSACTION_deleteHotWords = 6;

        static final int TRANSACTION_destroy = 10;

        static final int TRANSACTION_query = 3;

        static final int TRANSACTION_queryDialogHistory = 9;

        static final int TRANSACTION_queryHotWords = 5;

        static final int TRANSACTION_syncGeneralDataFromCloud = 7;

        static final int TRANSACTION_update = 1;

        static final int TRANSACTION_updateDialogHistory = 8;

        static final int TRANSACTION_updateHotWords = 2;

        /**
         * The same descriptor text is written as an inline literal throughout this file rather
         * than through this field. A change to the descriptor therefore has to be made at every
         * occurrence, or the token check in onTransact will reject the Proxy's calls.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.ids.service.IDSServiceInterface";

        public Stub() {
            // Registers this object under the descriptor, so that queryLocalInterface on it
            // returns this instance instead of null.
            attachInterface(this, "com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
        }

        /**
         * Turns a raw binder from a service connection into the interface. Null stays null. A
         * binder that carries a local IDSServiceInterface is returned as is, so its calls are
         * plain method calls with no parceling. Any other binder is wrapped in a new Proxy, and
         * each such call builds a fresh Proxy.
         */
        public static IDSServiceInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
            if (iin == null || !(iin instanceof IDSServiceInterface)) {
                return new Proxy(iBinder);
            }
            return (IDSServiceInterface) iin;
        }

        public static IDSServiceInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Installs the fallback that every Proxy uses when transact reports a code as not handled.
         * Once a fallback is stored, any further call throws, even with null. Passing null before
         * then stores nothing and returns false, so a later call with a real value still succeeds.
         */
        public static boolean setDefaultImpl(IDSServiceInterface iDSServiceInterface) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iDSServiceInterface != null) {
                Proxy.sDefaultImpl = iDSServiceInterface;
                return true;
            }
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered with the
            // descriptor string and no token check.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_update:
                        // enforceInterface reads the token that the Proxy wrote first and throws
                        // if it names a different interface. The request string is read only after
                        // it, because reading in another order would misalign the parcel.
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strUpdate = update(data.readString());
                        // writeNoException has to come before the result, because the Proxy calls
                        // readException first and readString second. If update throws, execution
                        // leaves onTransact before this line.
                        reply.writeNoException();
                        reply.writeString(strUpdate);
                        return true;
                    case TRANSACTION_updateHotWords:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strUpdateHotWords = updateHotWords(data.readString());
                        reply.writeNoException();
                        reply.writeString(strUpdateHotWords);
                        return true;
                    case TRANSACTION_query:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strQuery = query(data.readString());
                        reply.writeNoException();
                        reply.writeString(strQuery);
                        return true;
                    case TRANSACTION_delete:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strDelete = delete(data.readString());
                        reply.writeNoException();
                        reply.writeString(strDelete);
                        return true;
                    case TRANSACTION_queryHotWords:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strQueryHotWords = queryHotWords(data.readString());
                        reply.writeNoException();
                        reply.writeString(strQueryHotWords);
                        return true;
                    case TRANSACTION_deleteHotWords:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strDeleteHotWords = deleteHotWords(data.readString());
                        reply.writeNoException();
                        reply.writeString(strDeleteHotWords);
                        return true;
                    case TRANSACTION_syncGeneralDataFromCloud:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strSyncGeneralDataFromCloud = syncGeneralDataFromCloud(data.readString());
                        reply.writeNoException();
                        reply.writeString(strSyncGeneralDataFromCloud);
                        return true;
                    case TRANSACTION_updateDialogHistory:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strUpdateDialogHistory = updateDialogHistory(data.readString());
                        reply.writeNoException();
                        reply.writeString(strUpdateDialogHistory);
                        return true;
                    case TRANSACTION_queryDialogHistory:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        String strQueryDialogHistory = queryDialogHistory(data.readString());
                        reply.writeNoException();
                        reply.writeString(strQueryDialogHistory);
                        return true;
                    case TRANSACTION_destroy:
                        data.enforceInterface("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                        // destroy has no result, so the reply holds only the no-exception header,
                        // which matches the Proxy reading no value for this code.
                        destroy();
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder, which handles the framework's own codes and
                        // returns false for the rest. On the calling side that false is what
                        // triggers the default-implementation fallback.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
            return true;
        }

        /**
         * Client-side implementation that turns each call into one synchronous transaction on the
         * remote binder, using the same codes and parcel layout that onTransact expects.
         */
        private static class Proxy implements IDSServiceInterface {
            /**
             * Shared by all Proxy instances and written only by Stub.setDefaultImpl. It stays null
             * unless that method was called with a non-null value.
             */
            public static IDSServiceInterface sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so passing the result back through
                // asInterface yields a new Proxy around the same binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.aipluginengine.ids.service.IDSServiceInterface";
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String update(String request) throws RemoteException {
                // Both parcels come from the framework pool. The finally block returns them on
                // every exit path, including the fallback return and a thrown exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because onTransact checks it before reading the
                    // request. Flags 0 make transact block until the reply has been filled.
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    // transact returns false when the receiving side did not handle the code, for
                    // example a peer built without this method. Only then, and only if a fallback
                    // is installed, is the request answered locally by that fallback. Otherwise
                    // the reply is parsed as usual.
                    if (!this.mRemote.transact(TRANSACTION_update, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().update(request);
                    }
                    // readException rethrows an exception that the service recorded in the reply
                    // header. On success it consumes the header, so readString lands on the
                    // result.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String updateHotWords(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    // Follows the same sequence as update, but with TRANSACTION_updateHotWords.
                    // That code must match the case the serving side dispatches to updateHotWords,
                    // or the request reaches the wrong method.
                    if (!this.mRemote.transact(TRANSACTION_updateHotWords, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateHotWords(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String query(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    if (!this.mRemote.transact(TRANSACTION_query, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().query(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String delete(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    if (!this.mRemote.transact(TRANSACTION_delete, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().delete(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String queryHotWords(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    if (!this.mRemote.transact(TRANSACTION_queryHotWords, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryHotWords(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String deleteHotWords(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    if (!this.mRemote.transact(TRANSACTION_deleteHotWords, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deleteHotWords(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String syncGeneralDataFromCloud(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    // The fallback gets the original request string, not the parcel, so it runs
                    // with the same input the remote side would have received.
                    if (!this.mRemote.transact(TRANSACTION_syncGeneralDataFromCloud, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().syncGeneralDataFromCloud(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String updateDialogHistory(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    if (!this.mRemote.transact(TRANSACTION_updateDialogHistory, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateDialogHistory(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public String queryDialogHistory(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    data.writeString(request);
                    if (!this.mRemote.transact(TRANSACTION_queryDialogHistory, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDialogHistory(request);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.aipluginengine.ids.service.IDSServiceInterface
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.ids.service.IDSServiceInterface");
                    // No request string is written for destroy, matching the serving side, which
                    // reads only the token for this code.
                    if (!this.mRemote.transact(TRANSACTION_destroy, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().destroy();
                        return;
                    }
                    // Only the exception header is checked here, because destroy returns no value.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method returns null, destroy has no effect, and asBinder returns null, so this class
     * has no binder to pass through asInterface. It can be given to Stub.setDefaultImpl so that
     * calls the remote side does not handle yield null.
     */
    class Default implements IDSServiceInterface {
        public IBinder asBinder() {
            return null;
        }

        public String delete(String request) {
            return null;
        }

        public String deleteHotWords(String request) {
            return null;
        }

        public void destroy() {
        }

        public String queryDialogHistory(String request) {
            return null;
        }

        public String query(String request) {
            return null;
        }

        public String queryHotWords(String request) {
            return null;
        }

        public String syncGeneralDataFromCloud(String request) {
            return null;
        }

        public String updateDialogHistory(String request) {
            return null;
        }

        public String update(String request) {
            return null;
        }

        public String updateHotWords(String request) {
            return null;
        }
    }
}
