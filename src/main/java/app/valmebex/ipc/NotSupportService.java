/*
 * Declares a Binder service with one call, dispatchBundle, which sends a Bundle and a
 * NotSupportListener to another side and may receive the Bundle back updated. Stub.asInterface
 * hands out either the local object or a Proxy that packs the call into a Parcel, sends it as
 * transaction 1 and unpacks the reply. ParcelHelper writes the nullable Bundle in the
 * presence-flag form that the reply also uses.
 */
package app.valmebex.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotSupportService extends IInterface {
    void dispatchBundle(Bundle params, NotSupportListener listener) throws RemoteException;

    abstract class Stub extends Binder implements NotSupportService {
        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * under the same descriptor, and a Proxy over the remote binder otherwise.
         */
        public static NotSupportService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.valmebex.IExtScreenNotSupportService");
            if (iin != null && iin instanceof NotSupportService) {
                return (NotSupportService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements NotSupportService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void dispatchBundle(Bundle params, NotSupportListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.valmebex.IExtScreenNotSupportService");
                    ParcelHelper.writeParcelable(data, params, 0);
                    data.writeStrongInterface(listener);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        params.readFromParcel(reply);
                    }
                } finally {
                    // Both parcels go back to the pool on every path, including when an exception
                    // is thrown.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class ParcelHelper {

        static void writeParcelable(Parcel parcel, Parcelable value, int parcelableFlags) {
            writeNullable(parcel, value, parcelableFlags);
        }

        /**
         * Writes 1 followed by the object's own contents, or just 0 for null, so the reader can
         * tell the two apart.
         */
        private static <T extends Parcelable> void writeNullable(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

    }
}
