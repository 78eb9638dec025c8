/*
 * Defines a binder IPC contract for a dialog service with five calls (init with a listener,
 * doDialog, doDialogStream, doEvent and destroy) and implements both sides of it. A client obtains
 * an instance through Stub.asInterface: inside the same process it gets the Stub object itself,
 * otherwise a Proxy that packs each call into a Parcel with the interface token, sends it under
 * the matching transaction code and unpacks the reply. On the service side, Stub.onTransact checks
 * the token, reads the arguments in the order the Proxy wrote them, calls the abstract method, and
 * writes a no-exception header followed by any result. Proxy falls back to a process-wide default
 * implementation when a transaction is not handled, and Default does nothing.
 */
package com.hihonor.aipluginengine.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This class acts as the base interface for IDialogInterface
 *
 */
public interface IDialogInterface extends IInterface {
    /**
     * init dm server
     *
     * @param listener dialog listener
     * @throws RemoteException this is a RemoteException
     */
    void init(IDialogListener listener) throws RemoteException;

    /**
     * do dialog
     *
     * @param query request
     * @throws RemoteException this is a RemoteException
     * @return the dialog
     */
    String doDialog(String query) throws RemoteException;

    /**
     * do dialog stream
     *
     * @param query request
     * @param listener dialog stream listener
     * @throws RemoteException this is a RemoteException
     * @return the dialog stream
     */
    String doDialogStream(String query, IDialogStreamListener listener) throws RemoteException;

    /**
     * do event
     *
     * @param eventObj request
     * @throws RemoteException this is a RemoteException
     */
    void doEvent(String eventObj) throws RemoteException;

    /**
     * destroy dm server
     *
     * @throws RemoteException this is a RemoteException
     */
    void destroy() throws RemoteException;

    /**
     * This class acts as the subclass for Stub
     *
     */
    abstract class Stub extends Binder implements IDialogInterface {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact; both processes must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.dm.service.IDialogInterface";

        /**
         * Transaction codes are part of the wire contract: Proxy and onTransact must agree on each
         * number, so changing one requires both ends to change together.
         */
        static final int TRANSACTION_doDialog = 2;

        static final int TRANSACTION_doDialogStream = 3;

        static final int TRANSACTION_doEvent = 4;

        static final int TRANSACTION_destroy = 5;

        static final int TRANSACTION_init = 1;

        /**
         * constructor
         */
        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, which lets
            // queryLocalInterface in asInterface return it directly to in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * as interface
         *
         * @param obj the binder to wrap
         *
         * @return the local interface or a proxy for the binder, null if the binder is null
         */
        public static IDialogInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without parceling; otherwise every call is marshalled through a new
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDialogInterface) {
                return (IDialogInterface) iin;
            }
            return new IDialogInterface.Stub.Proxy(obj);
        }

        /**
         * get default impl
         *
         * @return IDialogInterface
         */
        public static IDialogInterface getDefaultImpl() {
            // sDefaultImpl is static, so one default is shared by every Proxy of this interface in
            // the process.
            return IDialogInterface.Stub.Proxy.sDefaultImpl;
        }

        /**
         * set default impl
         *
         * @param impl impl
         *
         * @return boolean
         */
        public static boolean setDefaultImpl(IDialogInterface impl) {
            // The default can be set only once: any further call throws while one is set, even
            // with null, and passing null when none is set returns false and leaves it unset.
            if (IDialogInterface.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IDialogInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Each case must read arguments in exactly the order the matching Proxy method
                // wrote them; the interface check comes first because the token is the first item
                // in the parcel.
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    destroy();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_doDialog:
                    data.enforceInterface(DESCRIPTOR);
                    String item = data.readString();
                    String dialogResult = doDialog(item);
                    // The exception header is written before the result so that Proxy's
                    // readException consumes it before readString reads the value.
                    reply.writeNoException();
                    reply.writeString(dialogResult);
                    return true;
                case TRANSACTION_doDialogStream:
                    data.enforceInterface(DESCRIPTOR);
                    String item2 = data.readString();
                    // The listener arrives as a raw binder and is wrapped here, which yields a
                    // Proxy when the listener lives in another process, or null when the caller
                    // sent null.
                    IDialogStreamListener streamListener =
                            IDialogStreamListener.Stub.asInterface(data.readStrongBinder());
                    String streamResult = doDialogStream(item2, streamListener);
                    reply.writeNoException();
                    reply.writeString(streamResult);
                    return true;
                case TRANSACTION_doEvent:
                    data.enforceInterface(DESCRIPTOR);
                    String item3 = data.readString();
                    doEvent(item3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    IDialogListener dialogListener = IDialogListener.Stub.asInterface(data.readStrongBinder());
                    init(dialogListener);
                    reply.writeNoException();
                    return true;
                // Answers the standard binder request for the interface name without checking the
                // token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unhandled codes are passed to Binder.onTransact, which handles the framework's
            // built-in codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy that forwards IDialogInterface calls to a remote binder
         *
         */
        private static class Proxy implements IDialogInterface {
            /**
             * Fallback target used by every proxy method when transact reports the call was not
             * handled; set through Stub.setDefaultImpl.
             */
            public static IDialogInterface sDefaultImpl;

            private IBinder mRemote;

            /**
             * constructor
             *
             * @param remote the remote
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * get interface descriptor
             *
             * @return DESCRIPTOR
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void init(IDialogListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which onTransact turns back into a
                    // null listener through asInterface.
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // Flags 0 makes this a two-way call that blocks until the service replies.
                    boolean success = mRemote.transact(TRANSACTION_init, data, reply, 0);
                    // When transact returns false and a default is set, the call is redirected to
                    // it; the return inside try still runs the finally block, so both parcels are
                    // recycled. With no default set, execution continues to readException.
                    if (!success) {
                        IDialogInterface singleImpl = IDialogInterface.Stub.getDefaultImpl();
                        if (singleImpl != null) {
                            singleImpl.init(listener);
                            return;
                        }
                    }
                    // readException rethrows an exception the service wrote into the reply;
                    // otherwise it consumes the no-exception header.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain and are released in finally on every
                    // path, including exceptions and the default-implementation return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String doDialog(String query) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(query);
                    boolean success = mRemote.transact(TRANSACTION_doDialog, data, reply, 0);
                    if (!success) {
                        IDialogInterface singleImpl = IDialogInterface.Stub.getDefaultImpl();
                        if (singleImpl != null) {
                            return singleImpl.doDialog(query);
                        }
                    }
                    reply.readException();
                    // Read after readException, matching the writeNoException-then-writeString
                    // order in onTransact.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String doDialogStream(String query, IDialogStreamListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(query);
                    // The binder is written after the query string, the same order in which
                    // onTransact reads them.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean success = mRemote.transact(TRANSACTION_doDialogStream, data, reply, 0);
                    if (!success) {
                        IDialogInterface singleImpl = IDialogInterface.Stub.getDefaultImpl();
                        if (singleImpl != null) {
                            return singleImpl.doDialogStream(query, listener);
                        }
                    }
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void doEvent(String eventObj) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventObj);
                    boolean success = mRemote.transact(TRANSACTION_doEvent, data, reply, 0);
                    if (!success) {
                        IDialogInterface singleImpl = IDialogInterface.Stub.getDefaultImpl();
                        if (singleImpl != null) {
                            singleImpl.doEvent(eventObj);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean success = mRemote.transact(TRANSACTION_destroy, data, reply, 0);
                    if (!success) {
                        IDialogInterface singleImpl = IDialogInterface.Stub.getDefaultImpl();
                        if (singleImpl != null) {
                            singleImpl.destroy();
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Default no-op implementation of IDialogInterface
     *
     */
    class Default implements IDialogInterface {
        /**
         * constructor
         */
        public Default() {
        }

        @Override
        public void init(IDialogListener listener) {
        }

        @Override
        public String doDialog(String query) {
            // Returns null, unlike the empty string DmServiceWrapper returns after a remote
            // failure.
            return null;
        }

        @Override
        public String doDialogStream(String query, IDialogStreamListener listener) {
            return null;
        }

        @Override
        public void doEvent(String eventObj) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this implementation, so asBinder returns null.
            return null;
        }
    }
}
