/*
 * Client side of a Binder interface to a remote sharing service. asInterface turns an IBinder into
 * a TalroRelInterface, returning the local object when the service lives in the same process and a
 * TalroRelProxy otherwise. The proxy marshals each call into a Parcel with a fixed transaction
 * code (startShare 1, getStatus 2, share 3, cancelShare 5), writes the interface token first, and
 * reads an exception slot then an int result from the reply. Both parcels are recycled in finally
 * on every path. When transact returns false and a default implementation is set, the call is
 * handed to it instead.
 */
package app.talrorel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.systemserver.talrorel.common.TalroRelData;

public interface TalroRelInterface extends IInterface {
    int share(TalroRelData data) throws RemoteException;

    int cancelShare(int filesNum, String targetDeviceId) throws RemoteException;

    int startShare(int filesNum, String targetDeviceId, TalroRelCallback callback,
                   Bundle extra, String extraInfo) throws RemoteException;

    int getStatus() throws RemoteException;

    abstract class TalroRelStub extends Binder implements TalroRelInterface {
        /**
         * A null binder gives null; callers must check before calling any method.
         */
        public static TalroRelInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns non-null only when the binder is a local object attached under this
            // descriptor, which avoids parcelling calls within one process.
            IInterface queryInterface = iBinder.queryLocalInterface("com.hihonor.systemserver.talrorel.ITalroRelInterface");
            if (queryInterface != null && queryInterface instanceof TalroRelInterface) {
                return (TalroRelInterface) queryInterface;
            }
            return new TalroRelProxy(iBinder);
        }

        public static TalroRelInterface getDefaultImpl() {
            return TalroRelProxy.defaultImpl;
        }

        private static class TalroRelProxy implements TalroRelInterface {
            /**
             * Fallback used by every proxy method when transact returns false; it stays null
             * unless assigned, in which case the reply is read as usual.
             */
            public static TalroRelInterface defaultImpl;
            private IBinder remote;

            TalroRelProxy(IBinder remoteIn) {
                this.remote = remoteIn;
            }

            @Override // com.hihonor.systemserver.talrorel.ITalroRelInterface
            public int share(TalroRelData filesData) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("com.hihonor.systemserver.talrorel.ITalroRelInterface");
                    // A nullable object is sent as a presence flag (1 or 0) followed by the object
                    // only when present, so the receiver must read the flag first.
                    if (filesData != null) {
                        dataIn.writeInt(1);
                        filesData.writeToParcel(dataIn, 0);
                    } else {
                        dataIn.writeInt(0);
                    }
                    // On success, or on failure with no fallback, readException rethrows any
                    // exception the service reported before the int result is read.
                    if (this.remote.transact(3, dataIn, dataOut, 0) || TalroRelStub.getDefaultImpl() == null) {
                        dataOut.readException();
                        return dataOut.readInt();
                    }
                    return TalroRelStub.getDefaultImpl().share(filesData);
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.systemserver.talrorel.ITalroRelInterface
            public int cancelShare(int filesNum, String targetDeviceId) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("com.hihonor.systemserver.talrorel.ITalroRelInterface");
                    dataIn.writeInt(filesNum);
                    dataIn.writeString(targetDeviceId);
                    // The int is written before the string, and the service must read them in that
                    // order.
                    if (this.remote.transact(5, dataIn, dataOut, 0) || TalroRelStub.getDefaultImpl() == null) {
                        dataOut.readException();
                        return dataOut.readInt();
                    }
                    return TalroRelStub.getDefaultImpl().cancelShare(filesNum, targetDeviceId);
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }

            // com.hihonor.systemserver.talrorel.ITalroRelInterface
            @Override
            public int startShare(int shareMethod, String packageName,
                                  TalroRelCallback callback, Bundle shareBundle,
                                  String fileNameList) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("com.hihonor.systemserver.talrorel.ITalroRelInterface");
                    dataIn.writeInt(shareMethod);
                    dataIn.writeString(packageName);
                    // The callback travels as its binder so the service can call it back through
                    // TalroRelCallbackStub; null is sent as a null binder.
                    dataIn.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    if (shareBundle != null) {
                        dataIn.writeInt(1);
                        shareBundle.writeToParcel(dataIn, 0);
                    } else {
                        dataIn.writeInt(0);
                    }
                    // Written after the bundle, so the argument order on the wire is int, string,
                    // binder, flagged bundle, string.
                    dataIn.writeString(fileNameList);
                    // Same rule as the other methods, written with the condition reversed: the
                    // fallback is used only when transact fails and a default exists.
                    if (!this.remote.transact(1, dataIn, dataOut, 0)
                            && TalroRelStub.getDefaultImpl() != null) {
                        return TalroRelStub.getDefaultImpl()
                                .startShare(shareMethod, packageName, callback, shareBundle,
                                        fileNameList);
                    }
                    dataOut.readException();
                    return dataOut.readInt();
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }

            @Override // com.hihonor.systemserver.talrorel.ITalroRelInterface
            public int getStatus() throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("com.hihonor.systemserver.talrorel.ITalroRelInterface");
                    if (this.remote.transact(2, dataIn, dataOut, 0) || TalroRelStub.getDefaultImpl() == null) {
                        dataOut.readException();
                        return dataOut.readInt();
                    }
                    return TalroRelStub.getDefaultImpl().getStatus();
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }
        }
    }
}
