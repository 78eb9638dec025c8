/*
 * Receiving side of a Binder callback interface: the remote service sends transactions, onTransact
 * unmarshals their arguments and calls onStateChanged or onResult, which a subclass implements.
 */
package app.talrorel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TalroRelCallback extends IInterface {
    void onResult(int filesNum, int resultCode, String errorMessage);

    void onStateChanged(int state, String packageName);

    abstract class TalroRelCallbackStub extends Binder implements TalroRelCallback {
        private static final String DESCRIPTOR = "com.hihonor.systemserver.talrorel.ITalroRelServiceCallback";

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface in the same process return this
         * object directly instead of a proxy.
         */
        public TalroRelCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel dataIn, Parcel dataOut, int flags) throws RemoteException {
            // Code 1 carries an int and a string for onStateChanged, code 2 two ints and a string
            // for onResult; the reads must follow the sender's write order. 1598968902 is
            // IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, dataIn, dataOut, flags);
                    }
                    dataOut.writeString(DESCRIPTOR);
                    return true;
                } else {
                    dataIn.enforceInterface(DESCRIPTOR);
                    onResult(dataIn.readInt(), dataIn.readInt(), dataIn.readString());
                    dataOut.writeNoException();
                    return true;
                }
            } else {
                dataIn.enforceInterface(DESCRIPTOR);
                onStateChanged(dataIn.readInt(), dataIn.readString());
                dataOut.writeNoException();
                return true;
            }
        }
    }
}
