/*
 * Reports the outcome of engine initialization across a Binder, in the same form as IPersonTts.
 * Proxy parcels onInitSuccess or onInitError with its transaction code, and the receiving Stub
 * decodes it and calls its own implementation. An error travels as its int code followed by its
 * message string. If transact returns false, Proxy calls the default implementation installed once
 * through setDefaultImpl instead of reading a reply.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultListener extends IInterface {
    void onInitSuccess() throws RemoteException;

    void onInitError(int errorCode, String errorMessage) throws RemoteException;

    /**
     * An instance's binder is what IPersonTts.Proxy.init sends as the listener; the receiving side
     * turns it back into a Proxy through asInterface.
     */
    abstract class Stub extends Binder implements IResultListener {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.personaltts.service.IResultListener";
        static final int TRANSACTION_onInitSuccess = 1;
        static final int TRANSACTION_onInitError = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself for an in-process binder and a Proxy otherwise; a null binder
         * gives null, which IPersonTts.onTransact passes on to init.
         */
        public static IResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IResultListener ? (IResultListener) iin : new IResultListener.Stub.Proxy(obj);
            }
        }

        public static IResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Follows the same once-only rule as IPersonTts: a second call throws once a default
         * exists, and null sets nothing.
         */
        public static boolean setDefaultImpl(IResultListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String errorMessage;
            switch(code) {
                case TRANSACTION_onInitSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInitError:
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order Proxy wrote them: code first, then message.
                    int errorCode = data.readInt();
                    errorMessage = data.readString();
                    this.onInitError(errorCode, errorMessage);
                    reply.writeNoException();
                    return true;
                // Answers an interface query with the descriptor and reads nothing from data.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultListener {
            private IBinder mRemote;
            public static IResultListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IResultListener.Stub.DESCRIPTOR;
            }

            public void onInitSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IResultListener.Stub.DESCRIPTOR);
                    // When transact returns false and a default is present, the default handles
                    // the call and the early return skips readException; finally still recycles
                    // both parcels.
                    if (!this.mRemote.transact(TRANSACTION_onInitSuccess, data, reply, 0) && IResultListener.Stub.getDefaultImpl() != null) {
                        IResultListener.Stub.getDefaultImpl().onInitSuccess();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onInitError(int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IResultListener.Stub.DESCRIPTOR);
                    // The int must precede the string to match the reads in onTransact.
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    if (!this.mRemote.transact(TRANSACTION_onInitError, data, reply, 0) && IResultListener.Stub.getDefaultImpl() != null) {
                        IResultListener.Stub.getDefaultImpl().onInitError(errorCode, errorMessage);
                        return;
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
     * Does nothing on either callback and has no binder.
     */
    class Default implements IResultListener {
        public Default() {
        }

        public void onInitSuccess() {
        }

        public void onInitError(int errorCode, String errorMessage) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
