/*
 * Carries language-detection callbacks across a Binder boundary. A caller holding only an IBinder
 * gets a Proxy from asInterface; its methods pack the arguments into a Parcel and send them under
 * a transaction code. On the receiving side, Stub.onTransact unpacks them in the same order and
 * calls its own onDetectError or onDetectResult. When the binder lives in the same process,
 * asInterface returns the local object, so no parceling happens. A process-wide fallback, set once
 * through setDefaultImpl, is used by the Proxy when the remote side leaves a transaction code
 * unhandled.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDetectListener extends IInterface {
    void onDetectError(int code, String msg) throws RemoteException;
    void onDetectResult(TextDetectResult result) throws RemoteException;

    abstract class Stub extends Binder implements IDetectListener {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.translation.IDetectListener";
        /**
         * The Proxy writes these codes and onTransact dispatches on them, so both sides must use
         * the same numbers or calls land on the wrong method.
         */
        static final int TRANSACTION_onDetectError = 1;
        static final int TRANSACTION_onDetectResult = 2;

        private static class Proxy implements IDetectListener {
            /**
             * Shared by every Proxy instance in the process and written only by setDefaultImpl.
             */
            public static IDetectListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onDetectError(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // transact returns false when the remote onTransact did not handle the code.
                    // Only then, and only with a fallback set, is the call redirected to the
                    // fallback. Otherwise readException rethrows any exception the remote side
                    // wrote into reply.
                    if (this.mRemote.transact(TRANSACTION_onDetectError, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onDetectError(code, msg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDetectResult(TextDetectResult textDetectResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading int flag marks presence: 1 followed by the object's fields, or 0
                    // alone for null. onTransact reads the same flag before deciding whether to
                    // call CREATOR.
                    if (textDetectResult != null) {
                        data.writeInt(1);
                        textDetectResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onDetectResult, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDetectResult(textDetectResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IDetectListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns null for a null binder, the in-process implementation when queryLocalInterface
         * finds one of this type, and otherwise a new Proxy wrapping the binder.
         */
        public static IDetectListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDetectListener)) {
                return new Proxy(iBinder);
            }
            return (IDetectListener) queryLocalInterface;
        }

        /**
         * The first non-null value sticks. A null argument returns false without setting anything,
         * and any later call throws IllegalStateException, even with null.
         */
        public static boolean setDefaultImpl(IDetectListener iDetectListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iDetectListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iDetectListener;
                return true;
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns
            // this object within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            TextDetectResult textDetectResult;
            if (code == TRANSACTION_onDetectError) {
                // enforceInterface checks the token written by writeInterfaceToken in the Proxy
                // and rejects parcels meant for another interface.
                data.enforceInterface(DESCRIPTOR);
                onDetectError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onDetectResult) {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    textDetectResult = TextDetectResult.CREATOR.createFromParcel(data);
                } else {
                    textDetectResult = null;
                }
                onDetectResult(textDetectResult);
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Empty callbacks and a null binder, for places that need an implementation where nothing
     * should happen.
     */
    class Default implements IDetectListener {
        public IBinder asBinder() {
            return null;
        }

        public void onDetectError(int code, String msg) {
        }

        public void onDetectResult(TextDetectResult textDetectResult) {
        }
    }
}
