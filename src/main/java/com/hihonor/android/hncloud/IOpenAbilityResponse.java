/*
 * Receiving side of the open-ability callback: a Binder that the service calls with a single
 * string. That string is handed once to the app's OpenCallback, and the ability is then closed.
 */
package com.hihonor.android.hncloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.android.hncloud.ability.OpenAbility;

/**
 * Interface class corresponding to IOpenAbilityResponse.
 */
public interface IOpenAbilityResponse extends IInterface {
    /**
     * Stub
     */
    abstract class Stub extends Binder implements IOpenAbilityResponse {
        public Stub() {
            // Attaching under the descriptor lets queryLocalInterface in the same process return
            // this object directly.
            attachInterface(this, "com.hihonor.hncloud.aidl.IOpenAbilityResponse");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int intCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than 1 and this one go to Binder's default handling; this one is
            // answered with the descriptor string.
            if (intCode != 1) {
                if (intCode != 1598968902) {
                    return super.onTransact(intCode, data, reply, flags);
                }
                reply.writeString("com.hihonor.hncloud.aidl.IOpenAbilityResponse");
                return true;
            }
            data.enforceInterface("com.hihonor.hncloud.aidl.IOpenAbilityResponse");
            String param = data.readString();

            // get param from app
            OpenAbility.CallbackStub callbackStub = (OpenAbility.CallbackStub) this;
            // The cast assumes every instance is an OpenAbility.CallbackStub; any other subclass
            // would throw ClassCastException here.
            OpenAbility.OpenCallback lambdaCallback = callbackStub.callback;
            if (lambdaCallback != null) {
                // send param to app
                lambdaCallback.onCallback(param);
                // Clearing the callback means a repeated transaction skips delivery, while close
                // below still runs every time.
                callbackStub.callback = null;
            }
            callbackStub.ability.close();
            reply.writeNoException();
            return true;
        }
    }
}
