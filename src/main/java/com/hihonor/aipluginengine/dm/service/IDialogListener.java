/*
 * Defines the callback contract a client hands to the dialog service: one callback with no
 * arguments (onInited) and one carrying an int code and a string (onError). It follows the same
 * binder pattern as IDialogInterface: Stub.asInterface returns the local object or a Proxy, the
 * Proxy writes the interface token and arguments into a Parcel and transacts, and Stub.onTransact
 * reads them back in the same order before calling the implementation. IDialogInterface's
 * Proxy.init sends a listener across processes as its binder. Default implements both callbacks as
 * no-ops.
 */
package com.hihonor.aipluginengine.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This class acts as the base interface for IDialogListener
 *
 */
public interface IDialogListener extends IInterface {
    /**
     * on inited
     *
     * @throws RemoteException this is a RemoteException
     */
    void onInited() throws RemoteException;

    /**
     * on error
     *
     * @param code this is a code
     * @param msg this is a message
     * @throws RemoteException this is a RemoteException
     */
    void onError(int code, String msg) throws RemoteException;

    /**
     * This class acts as the subclass for Stub which acts as the base class
     *
     */
    abstract class Stub extends Binder implements IDialogListener {
        /**
         * Must be the same on both ends: Proxy writes it as the token and onTransact enforces it.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.dm.service.IDialogListener";

        /**
         * Wire codes shared by Proxy and onTransact; changing either requires both ends to change
         * together.
         */
        static final int TRANSACTION_onError = 2;

        static final int TRANSACTION_onInited = 1;

        /**
         * constructor
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * translate binder to interface
         *
         * @param obj the binder to wrap
         *
         * @return IDialogListener
         */
        public static IDialogListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In-process listeners are returned as themselves, so their callbacks run directly
            // without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDialogListener) {
                return (IDialogListener) iin;
            }
            return new IDialogListener.Stub.Proxy(obj);
        }

        /**
         * get default impl
         *
         * @return the default impl
         */
        public static IDialogListener getDefaultImpl() {
            return IDialogListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * set default impl
         *
         * @param impl the impl
         *
         * @return boolean
         */
        public static boolean setDefaultImpl(IDialogListener impl) {
            // Same once-only rule as IDialogInterface.Stub.setDefaultImpl: any further call throws
            // while a default is set, and null when none is set returns false.
            if (IDialogListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IDialogListener.Stub.Proxy.sDefaultImpl = impl;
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
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // The code is read before the message because Proxy.onError writes the int
                    // first; swapping the order on either side would misread both values.
                    int errorCode;
                    errorCode = data.readInt();
                    String item = data.readString();
                    onError(errorCode, item);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInited:
                    data.enforceInterface(DESCRIPTOR);
                    onInited();
                    reply.writeNoException();
                    return true;
                // Replies with the descriptor for interface-name queries without checking the
                // token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy that forwards IDialogListener calls to a remote binder
         *
         */
        private static class Proxy implements IDialogListener {
            /**
             * Process-wide fallback used by each proxy callback when transact returns false.
             */
            public static IDialogListener sDefaultImpl;

            private IBinder mRemote;

            /**
             * constructor
             *
             * @param remote the remote binder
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
            public void onInited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the callback synchronous, so the calling thread blocks until
                    // onInited returns on the listener's side.
                    boolean success = mRemote.transact(TRANSACTION_onInited, data, reply, 0);
                    // Redirects to the default implementation when the transaction is not handled;
                    // the finally block still recycles both parcels after the early return.
                    if (!success) {
                        IDialogListener singleImpl = IDialogListener.Stub.getDefaultImpl();
                        if (singleImpl != null) {
                            singleImpl.onInited();
                            return;
                        }
                    }
                    // Rethrows an exception reported by the listener side; otherwise it consumes
                    // the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int is written before the string, the order in which onTransact reads
                    // them.
                    data.writeInt(code);
                    data.writeString(msg);
                    boolean success = mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    if (!success) {
                        IDialogListener singleImpl = IDialogListener.Stub.getDefaultImpl();
                        if (singleImpl != null) {
                            singleImpl.onError(code, msg);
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
     * Default no-op implementation of IDialogListener
     *
     */
    class Default implements IDialogListener {
        /**
         * constructor
         */
        public Default() {
        }

        @Override
        public void onInited() {
        }

        @Override
        public void onError(int code, String msg) {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder returns null.
            return null;
        }
    }
}
