/* Stand-in for the system updater's service-callback binder interface (outside code, not served): the SDK
   sends commands to the updater through it; asInterface wraps the updater's binder in a proxy. */
package hf;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {
    String DESCRIPTOR = "hf.ServiceCallback";
    int TRANSACTION_SEND_COMMAND = IBinder.FIRST_CALL_TRANSACTION;

    void sendCommand(int commandId, String data) throws RemoteException;

    static ServiceCallback asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ServiceCallback) {
            return (ServiceCallback) local;
        }
        return new ServiceCallback() {
            @Override
            public void sendCommand(int commandId, String data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(commandId);
                    request.writeString(data);
                    binder.transact(TRANSACTION_SEND_COMMAND, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
