/*
 * Binder callback through which a remote handoff service reports status changes and received text;
 * the nested stub unpacks incoming transactions and dispatches them to the two abstract methods
 * that a subclass implements.
 */
package handoff.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HandoffCallback extends IInterface {
    void onStatusChanged(int state);

    abstract class HandoffCallbackStub extends Binder implements HandoffCallback {
        /**
         * Must match the token the caller writes, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.hihonor.android.magicx.connect.handoff.IHandoffCallback";

        /**
         * Codes are assigned in order from FIRST_CALL_TRANSACTION, text first and status second;
         * the sending side must use the same numbering.
         */
        private static final int TRANSACTION_onTextReceived = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        public HandoffCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTextReceived:
                    // Arguments are read after the interface token check, in the order the caller
                    // wrote them; unknown codes fall through to Binder's default handling.
                    data.enforceInterface(DESCRIPTOR);
                    final String text = data.readString();
                    onTextReceived(text);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    int state = data.readInt();
                    onStatusChanged(state);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void onTextReceived(String text);
}
