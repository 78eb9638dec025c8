/*
 * Defines the callback interface a dialog service uses to report initialization and errors:
 * transaction code 1 calls onInited, and code 2 calls onError with an int and a string. A
 * DialogListenerStub subclass attaches itself under the descriptor in its constructor, and its
 * onTransact decodes incoming calls and dispatches them. The proxy only wraps a binder and sends
 * no calls.
 */
package dialog.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DialogListener extends IInterface {

    public abstract static class DialogListenerStub extends Binder implements DialogListener {
        public DialogListenerStub() {
            // Attaching under the descriptor is what lets queryLocalInterface find this object, so
            // callers in the same process get it directly instead of a proxy.
            attachInterface(this, "com.hihonor.voicekit.dm.service.IDialogListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static DialogListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the attached stub only for a binder in this process; a
            // binder from another process gives null and is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface("com.hihonor.voicekit.dm.service.IDialogListener");
            if (iin != null && (iin instanceof DialogListener)) {
                return (DialogListener) iin;
            }
            return new DialogListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor before any code-specific
            // handling.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.hihonor.voicekit.dm.service.IDialogListener");
                return true;
            }
            switch (code) {
                case 1:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogListener");
                    onInited();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogListener");
                    // The int is read before the string, so a sender must write them in that
                    // order.
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class DialogListenerProxy implements DialogListener {
            private IBinder remote;

            DialogListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // No remote call is made for this method.
            @Override
            public void onError(int id, String msg) {
                throw new UnsupportedOperationException();
            }

            // No remote call is made for this method.
            @Override
            public void onInited() {
                throw new UnsupportedOperationException();
            }
        }
    }

    void onError(int id, String msg);

    void onInited();
}
