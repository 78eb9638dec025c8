/*
 * Defines a Binder-based remote interface for a dialog service with five calls. init registers a
 * DialogListener, doDialog and query each send a string and return a string, doEvent sends a
 * string, and destroy takes no arguments. Callers turn a raw IBinder into this interface with
 * asInterface, which returns a local object found under the descriptor and otherwise wraps the
 * binder in a proxy. The proxy writes the interface token and the arguments into a Parcel and
 * calls transact with codes 1 to 5. On the service side, onTransact checks the token, reads the
 * arguments in the same order and calls the abstract methods, so code numbers and argument order
 * must match on both sides.
 */
package dialog.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DialogInterface2 extends IInterface {

    public abstract static class DialogInterfaceStub extends Binder implements DialogInterface2 {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null. When queryLocalInterface finds an object under the descriptor
         * that implements this interface, that object is returned and calls skip marshalling; any
         * other binder gets a new proxy on each call.
         */
        public static DialogInterface2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
            if (iin != null && iin instanceof DialogInterface2) {
                return (DialogInterface2) iin;
            }
            return new DialogInterfaceProxy(obj);
        }

        /**
         * Returns the static fallback that every proxy method uses when transact returns false; it
         * is one static field, so a single value serves all proxies.
         */
        public static DialogInterface2 getDefaultImpl() {
            return DialogInterfaceProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _result;
            // INTERFACE_TRANSACTION answers the descriptor query without reading data, so it must
            // stay ahead of the switch and before any enforceInterface call.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.hihonor.voicekit.dm.service.IDialogInterface");
                return true;
            }
            switch (code) {
                case 1:
                    // enforceInterface reads the token the proxy wrote first and throws
                    // SecurityException on a mismatch, so it must run before any argument is read.
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    // The listener arrives as a binder; asInterface turns it into a local
                    // DialogListener or a proxy, and a null binder yields a null listener.
                    init(DialogListener.DialogListenerStub.asInterface(data.readStrongBinder()));
                    // The no-exception header is written only after init returns, so the caller's
                    // readException sees success.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    _result = doDialog(data.readString());
                    reply.writeNoException();
                    // The result follows the no-exception header, matching the proxy's
                    // readException-then-readString order.
                    reply.writeString(_result);
                    return true;
                case 3:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    // Arguments are read in the order the proxy wrote them: the string first, then
                    // the listener binder.
                    _result = query(data.readString(), DialogStreamListener.DialogStreamListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 4:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    destroy();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    doEvent(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 5 fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Redeclared without a throws clause, so subclass implementations of init cannot throw
         * RemoteException, while the other four methods keep the interface's declaration.
         */
        @Override
        public abstract void init(DialogListener listener);

        private static class DialogInterfaceProxy implements DialogInterface2 {
            public static DialogInterface2 defaultImpl;
            /**
             * Binder of the remote object; every proxied call is sent through it.
             */
            private IBinder remote;

            @Override
            public String doDialog(String up) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    _data.writeString(up);
                    // A false return from transact means the call went unhandled; only then, and
                    // only if a default implementation exists, is the call repeated on it.
                    // Otherwise readException rethrows any exception the service sent, and the
                    // string result is read.
                    if (!this.remote.transact(2, _data, _reply, 0) && DialogInterfaceStub.getDefaultImpl() != null) {
                        return DialogInterfaceStub.getDefaultImpl().doDialog(up);
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doEvent(String event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    _data.writeString(event);
                    // The condition is the inverse of the one in doDialog: a handled call, or no
                    // default implementation, leads to readException, and only an unhandled call
                    // with a default implementation is forwarded.
                    if (this.remote.transact(5, _data, _reply, 0) || DialogInterfaceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DialogInterfaceStub.getDefaultImpl().doEvent(event);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void init(DialogListener listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    // A null listener is sent as a null binder, which the service side turns back
                    // into a null listener.
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (this.remote.transact(1, _data, _reply, 0) || DialogInterfaceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DialogInterfaceStub.getDefaultImpl().init(listener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            DialogInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so the object sent to other
                // processes is the service's own binder.
                return this.remote;
            }

            @Override
            public String query(String up, DialogStreamListener listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    // The string is written before the binder to match the read order in
                    // onTransact case 3.
                    _data.writeString(up);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(3, _data, _reply, 0) && DialogInterfaceStub.getDefaultImpl() != null) {
                        return DialogInterfaceStub.getDefaultImpl().query(up, listener);
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    // destroy sends only the interface token; no arguments follow it.
                    if (this.remote.transact(4, _data, _reply, 0) || DialogInterfaceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DialogInterfaceStub.getDefaultImpl().destroy();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void destroy() throws RemoteException;

    String doDialog(String up) throws RemoteException;

    void doEvent(String event) throws RemoteException;

    void init(DialogListener dialogListener) throws RemoteException;

    String query(String up, DialogStreamListener listener) throws RemoteException;
}
