/*
 * Binder IPC plumbing for a four-event callback: the Stub side receives transactions and
 * dispatches them to its own abstract onStart, onEnd, onPartialResult and onError, while Proxy
 * turns the same calls into parcels sent through a remote IBinder. Stub.asInterface picks between
 * the two: it returns a same-process object directly and wraps anything else in a Proxy. When the
 * remote does not handle a transaction, Proxy falls back to a process-wide default implementation,
 * which setDefaultImpl can install at most once and which all Proxy instances share. Default
 * supplies no-op bodies for every method.
 */
package com.hihonor.aipluginengine.nlu.analyzer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * base interface default stub
 */
@SuppressWarnings({"PMD.UnnecessaryInterfaceKeyword", "PMD.AvoidSynchronizedStatement",
        "PMD.CommentSize", "PMD.MethodNamingConventions"})
//CHECKSTYLE:OFF
public interface ICallback extends IInterface {

    /**
     * Local-side IPC implementation stub class
     */
    abstract class Stub extends Binder implements ICallback {
        /**
         * The Proxy writes this token ahead of the arguments, and onTransact checks it with
         * enforceInterface, which throws a SecurityException on a mismatch, so both processes must
         * use the identical string.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.nlu.analyzer.service.ICallback";
        /**
         * The codes are positional, from FIRST_CALL_TRANSACTION up to FIRST_CALL_TRANSACTION + 3;
         * for example, onPartialResult travels as FIRST_CALL_TRANSACTION + 2, and both sides must
         * share this numbering or a call reaches the wrong method.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPartialResult = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICallback interface,
         * generating a proxy if needed.
         */
        public static ICallback asInterface(IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            // A non-null local result means the binder lives in this process, so methods run as
            // plain Java calls with no parceling; otherwise a Proxy forwards each call across
            // processes.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof ICallback)) {
                return (ICallback) iInterface;
            }
            return new ICallback.Stub.Proxy(iBinder);
        }

        /**
         * Returns the default implementation
         * with which setDefaultImpl(Default) is set.
         */
        public static ICallback getDefaultImpl() {
            return ICallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation of a cross-process interface.
         */
        public static boolean setDefaultImpl(ICallback defaultImpl) {
            // Installation is one-shot: a second non-null install throws, and passing null while
            // nothing is set returns false and changes nothing.
            if (ICallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (defaultImpl != null) {
                ICallback.Stub.Proxy.sDefaultImpl = defaultImpl;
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
         * Call the method in the derived class and execute the method according to the parameters.
         *
         * @param i The calling method identifier.
         * @param parcel Incoming transfer data.
         * @param parcel1 Returns value data.
         * @param i1 Transaction flags
         * @return The boolean value of the execution result.
         * @throws RemoteException RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each method case verifies the token, reads arguments in the order Proxy wrote them,
            // invokes the method, then writes the no-exception header that the caller's
            // readException expects.
            switch (code) {
                case TRANSACTION_onStart:
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEnd:
                    data.enforceInterface(DESCRIPTOR);
                    onEnd();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPartialResult:
                    data.enforceInterface(DESCRIPTOR);
                    onPartialResult(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the string because Proxy.onError writes errorCode
                    // first and errorMessage second; swapping either side corrupts both values.
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // The descriptor query is answered without a token check, so a caller can learn
                // which interface the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here fall through to Binder, which handles the framework's
                    // built-in transaction codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICallback {
            /**
             * Static, so one default implementation serves every Proxy; it is read through
             * Stub.getDefaultImpl.
             */
            public static ICallback sDefaultImpl;
            private IBinder mRemote;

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

            @Override
            public void onStart() throws RemoteException {
                // Both parcels come from a shared pool and are recycled in finally, so they are
                // returned even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the caller blocks until the remote
                    // returns. A false result means the remote did not handle the code, and the
                    // default implementation is used if one exists; otherwise readException
                    // rethrows any exception the remote wrote into reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onStart, data, reply, 0) && ICallback.Stub.getDefaultImpl() != null) {
                        ICallback.Stub.getDefaultImpl().onStart();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEnd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onEnd, data, reply, 0) && ICallback.Stub.getDefaultImpl() != null) {
                        ICallback.Stub.getDefaultImpl().onEnd();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPartialResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string follows the interface token, matching the readString in the
                    // onPartialResult case of onTransact.
                    data.writeString(result);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onPartialResult, data, reply, 0) && ICallback.Stub.getDefaultImpl() != null) {
                        ICallback.Stub.getDefaultImpl().onPartialResult(result);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This write order, int then string, must mirror the reads in onTransact.
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0) && ICallback.Stub.getDefaultImpl() != null) {
                        ICallback.Stub.getDefaultImpl().onError(errorCode, errorMessage);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Default empty base class implementation.
     */
    class Default implements ICallback {
        /**
         * Every callback is a no-op, which makes this class usable as the fallback passed to
         * setDefaultImpl.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onPartialResult(String result){
        }

        @Override
        public void onError(int errorCode, String errorMsg){
        }

        @Override
        public IBinder asBinder() {
            // A null binder means this object cannot itself be handed to another process; it only
            // serves locally or as a default.
            return null;
        }
    }

    /**
     * nlu analyze start
     *
     * @throws RemoteException RemoteException
     */
    public void onStart() throws RemoteException;

    /**
     * nlu analyze end
     *
     * @throws RemoteException RemoteException
     */
    public void onEnd() throws RemoteException;

    /**
     * partial result
     * @param result partial result
     * @throws RemoteException RemoteException
     */
    void onPartialResult(String result) throws RemoteException;

    /**
     * error
     * @param errorCode error enum errorCode
     * @param errorMsg error enum errorMsg
     * @throws RemoteException RemoteException
     */
    void onError(int errorCode, String errorMsg) throws RemoteException;
}
