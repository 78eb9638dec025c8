/* Stand-in for the update SDK's request-callback binder stub (outside code, not served): the system updater
   sends a command id and its data through this binder, and onTransact hands them to doCommand. */
package api;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallbackStub extends Binder {
    private static final String DESCRIPTOR = "api.CallbackStub";
    private static final int TRANSACTION_DO_COMMAND = IBinder.FIRST_CALL_TRANSACTION;

    public CallbackStub() {
        attachInterface(null, DESCRIPTOR);
    }

    public abstract void doCommand(int commandId, String extra) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_DO_COMMAND) {
            data.enforceInterface(DESCRIPTOR);
            doCommand(data.readInt(), data.readString());
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
