/*
 * Lets a client obtain translation sessions from a service. createTextTranslation asks the remote
 * side for an ITextTranslation; the Stub returns it as a binder in the reply, and the Proxy wraps
 * that binder with ITextTranslation.Stub.asInterface. Because the session travels as its own
 * binder, later calls on it go directly to that object rather than through this interface. A
 * process-wide fallback, set once via setDefaultImpl, serves calls whose code the remote side
 * leaves unhandled.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITranslation extends IInterface {
    ITextTranslation createTextTranslation() throws RemoteException;

    abstract class Stub extends Binder implements ITranslation {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.translation.ITranslation";
        static final int TRANSACTION_createTextTranslation = 1;

        private static class Proxy implements ITranslation {
            public static ITranslation sDefaultImpl;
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

            public ITextTranslation createTextTranslation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // On a handled call, readException must come before readStrongBinder because
                    // the Stub writes the no-exception header ahead of the binder. A null binder
                    // yields a null session.
                    if (this.mRemote.transact(TRANSACTION_createTextTranslation, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return ITextTranslation.Stub.asInterface(reply.readStrongBinder());
                    }
                    return Stub.getDefaultImpl().createTextTranslation();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ITranslation getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static ITranslation asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A Proxy is created only when no local ITranslation is registered under this
            // descriptor in the current process.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITranslation)) {
                return new Proxy(iBinder);
            }
            return (ITranslation) queryLocalInterface;
        }

        /**
         * One-shot fallback registration: null returns false, and a second call throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(ITranslation iTranslation) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iTranslation == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iTranslation;
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_createTextTranslation) {
                data.enforceInterface(DESCRIPTOR);
                ITextTranslation createTextTranslation = createTextTranslation();
                // The reply holds the exception header first, then the session binder or null,
                // matching the Proxy's read order.
                reply.writeNoException();
                reply.writeStrongBinder(createTextTranslation != null ? createTextTranslation.asBinder() : null);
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
     * Returns no session and a null binder.
     */
    class Default implements ITranslation {
        public IBinder asBinder() {
            return null;
        }

        public ITextTranslation createTextTranslation() {
            return null;
        }
    }
}
