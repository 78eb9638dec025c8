/*
 * Defines the callback interface through which query results are sent back. onDmStreamResult
 * delivers an IDialogStreamResult, onError reports an int code and a message, and isCanceled
 * returns a boolean from the receiving side. The stub attaches itself under the descriptor,
 * decodes transactions 1 to 3 in onTransact and dispatches them to a subclass; the proxy encodes
 * the same calls and sends them over the wrapped binder. A nullable result travels as an int
 * presence flag followed, when nonzero, by the object's fields, and the isCanceled boolean travels
 * as an int. A static default implementation serves as the fallback when transact returns false.
 */
package dialog.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.dm.service.IDialogStreamResult;

public interface DialogStreamListener extends IInterface {

    public abstract static class DialogStreamListenerStub extends Binder implements DialogStreamListener {
        public DialogStreamListenerStub() {
            attachInterface(this, "com.hihonor.voicekit.dm.service.IDialogStreamListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Uses the same lookup as the other stubs: null stays null, a local object of this
         * interface is returned directly, and anything else gets a new proxy.
         */
        public static DialogStreamListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.voicekit.dm.service.IDialogStreamListener");
            if (iin != null && (iin instanceof DialogStreamListener)) {
                return (DialogStreamListener) iin;
            }
            return new DialogStreamListenerProxy(obj);
        }

        public static DialogStreamListener getDefaultImpl() {
            return DialogStreamListenerProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IDialogStreamResult _arg0;
            // INTERFACE_TRANSACTION replies with the descriptor only.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                return true;
            }
            switch (code) {
                case 1:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // A zero flag means the sender passed null; a nonzero flag means the result's
                    // fields follow, and CREATOR rebuilds the object from the current parcel
                    // position. For example, a null result is sent as the single int 0 and arrives
                    // as null.
                    if (data.readInt() != 0) {
                        _arg0 = IDialogStreamResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onDmStreamResult(_arg0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    boolean _result = isCanceled();
                    reply.writeNoException();
                    // The boolean is sent as 1 for true and 0 for false, and the proxy treats any
                    // nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Redeclared abstract, keeping the RemoteException clause, so every concrete stub must
         * supply its own result handling.
         */
        @Override
        public abstract void onDmStreamResult(IDialogStreamResult result) throws RemoteException;

        private static class DialogStreamListenerProxy implements DialogStreamListener {
            /**
             * Shared fallback returned by getDefaultImpl and used when transact reports a call as
             * unhandled.
             */
            public static DialogStreamListener defaultImpl;
            private IBinder remote;

            DialogStreamListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDmStreamResult(IDialogStreamResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // The presence flag must come before the object so that onTransact knows
                    // whether to call CREATOR; writeToParcel then appends the result's fields with
                    // flags 0.
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(1, _data, _reply, 0) || DialogStreamListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DialogStreamListenerStub.getDefaultImpl().onDmStreamResult(result);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCanceled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // Starts as false and becomes true only when the reply holds a nonzero int
                    // after a clean exception check. When transact returns false and a default
                    // implementation exists, its answer is returned instead.
                    boolean _result = false;
                    if (this.remote.transact(3, _data, _reply, 0) || DialogStreamListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        return _result;
                    }
                    return DialogStreamListenerStub.getDefaultImpl().isCanceled();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int id, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // id is written before msg, matching the read order in onTransact case 2.
                    _data.writeInt(id);
                    _data.writeString(msg);
                    if (this.remote.transact(2, _data, _reply, 0) || DialogStreamListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DialogStreamListenerStub.getDefaultImpl().onError(id, msg);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    boolean isCanceled() throws RemoteException;

    void onDmStreamResult(IDialogStreamResult iDialogStreamResult) throws RemoteException;

    void onError(int id, String msg) throws RemoteException;
}
