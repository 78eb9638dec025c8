/* Stand-in for the update SDK's status-listener binder stub (outside code, not served): the system updater
   registers its own callback binder and pushes status commands through this one; onTransact hands each
   call to registerCallback or onCommand. */
package kf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import hf.ServiceCallback;

public abstract class CallbackStub extends Binder {
    private static final String DESCRIPTOR = "kf.CallbackStub";
    private static final int TRANSACTION_ON_COMMAND = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;

    public CallbackStub() {
        attachInterface(null, DESCRIPTOR);
    }

    public abstract void onCommand(int commandId, String content) throws RemoteException;

    public abstract void registerCallback(ServiceCallback callback) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_ON_COMMAND) {
            data.enforceInterface(DESCRIPTOR);
            onCommand(data.readInt(), data.readString());
        } else if (code == TRANSACTION_REGISTER_CALLBACK) {
            data.enforceInterface(DESCRIPTOR);
            registerCallback(ServiceCallback.asInterface(data.readStrongBinder()));
        } else {
            return super.onTransact(code, data, reply, flags);
        }
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
