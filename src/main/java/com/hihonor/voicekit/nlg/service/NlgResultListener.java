package com.hihonor.voicekit.nlg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This interface is used with the AIDL. The server executes the client callback through the interface.
 */
public interface NlgResultListener extends IInterface {
    /**
     * Indicates the result from the server.
     *
     * @param errCode The error code.
     * @param errMsg The error message.
     */
    void onResult(int errCode, String errMsg);

    /**
     * Indicates the completion of requests.
     */
    void onComplete();

    /**
     * Indicates an error was informed.
     *
     * @param errCode The error code.
     * @param errMsg The error message.
     */
    void onError(int errCode, String errMsg);

    /**
     * Binder-side receiver for results from the service. Each transaction code is routed to its
     * callback, so the descriptor and codes must match the sender exactly.
     */
    abstract class Stub extends Binder implements NlgResultListener {
        private static final String DESCRIPTOR = "com.hihonor.voicekit.nlg.service.INLGResultListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: onResult is +0, onError is +1 and
         * onComplete is +2. The sender must use the same numbering.
         */
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            super();
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers a descriptor query. Unknown codes fall through to
            // Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // enforceInterface checks the token the sender wrote first. Arguments are then
                    // read in the order they were written: the int, then the string.
                    data.enforceInterface(DESCRIPTOR);
                    int param1 = data.readInt();
                    String param2 = data.readString();
                    this.onResult(param1, param2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    this.onComplete();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int param3 = data.readInt();
                    String param4 = data.readString();
                    this.onError(param3, param4);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
