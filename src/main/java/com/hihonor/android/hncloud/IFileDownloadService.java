/*
 * Client side of a Binder interface to a remote file download service. asInterface turns an
 * IBinder into either the in-process implementation or a Proxy2. Proxy2 turns each call into a
 * Parcel: it writes the interface token, then the arguments in a fixed order, and sends them under
 * a fixed transaction code. Every call is synchronous and reads the exception status before any
 * result. The calls cover callback registration, adding, resuming and cancelling tasks, status and
 * info reports, and pushing item lists or file bytes.
 */
package com.hihonor.android.hncloud;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;

import java.util.List;

/**
 * File Download Service
 */
public interface IFileDownloadService extends IInterface {
    /**
     * Stub
     */
    abstract class Stub extends Binder implements IFileDownloadService {
        /**
         * The local object when the binder lives in this process, else a proxy to it; null for a null binder.
         */
        public static IFileDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when one was attached under this
            // descriptor in the same process; calls on it then skip parceling entirely.
            IInterface iin = obj.queryLocalInterface("com.hihonor.hncloud.aidl.IFileDownloadService");
            if (iin instanceof IFileDownloadService) {
                return (IFileDownloadService) iin;
            }
            // Cross-process case: each method call becomes a transact on the wrapped binder.
            return new Proxy2(obj);
        }

        /**
         * Base for the transaction codes; each proxy method adds its own offset. The codes and
         * argument order must match the service's dispatch, or a call lands in the wrong handler.
         */
        public static final int defaultCode = 0;

        /**
         * Proxy
         */
        public static final class Proxy2 implements IFileDownloadService {
            /**
             * The binder every transaction goes to; asBinder returns it unchanged.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean registerCallback(EndSyncInfo callback, String appName) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in finally, so a
                // RemoteException from transact still returns them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;

                try {
                    // The token lets the service check the descriptor before reading arguments.
                    // The callback binder then the app name must follow in exactly this order.
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    // A null callback is written as a null binder. A non-null one must be a
                    // DataCallbackBase, or the cast throws ClassCastException before anything is
                    // sent.
                    data.writeStrongBinder(callback != null ? (EndSyncInfo.DataCallbackBase) callback : null);
                    data.writeString(appName);
                    // Code 1; flags 0 make the call block until the service replies.
                    if (!this.remote.transact(Stub.defaultCode + 1, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }

                    // readException rethrows an exception the service wrote into the reply, so the
                    // result int is read only after a successful call.
                    reply.readException();
                    // Any nonzero int maps to true: 1 gives true, 0 gives false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean unregisterCallback(EndSyncInfo callback, String appName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;

                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    // There is no null test here, but casting null yields null, so a null callback
                    // still goes as a null binder. A non-null callback must be a DataCallbackBase.
                    data.writeStrongBinder((EndSyncInfo.DataCallbackBase) callback);
                    data.writeString(appName);
                    // Code 2; the reply is read the same way as in registerCallback.
                    if (!this.remote.transact(Stub.defaultCode + 2, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }

                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cancelTask(int syncType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    // Only the sync type identifies what to cancel; the call uses code 3 and
                    // returns nothing.
                    data.writeInt(syncType);
                    if (!this.remote.transact(Stub.defaultCode + 3, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void reportStatus(String appName, int syncType, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    data.writeString(appName);
                    data.writeInt(syncType);
                    data.writeString(name);
                    // Code 4. The reply carries no value, so readException only surfaces errors.
                    if (!this.remote.transact(Stub.defaultCode + 4, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void reportInfo(String appName, String userId, String reportJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    // Three strings in order: app name, user id, report JSON.
                    data.writeString(appName);
                    data.writeString(userId);
                    data.writeString(reportJson);
                    // The code the other methods leave free after reportStatus.
                    if (!this.remote.transact(Stub.defaultCode + 5, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void addTask(String appName, String syncDataCategory, String dataCategory, int syncType, boolean isResume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    data.writeString(appName);
                    data.writeString(syncDataCategory);
                    data.writeString(dataCategory);
                    data.writeInt(syncType);
                    // The boolean goes as an int, 1 or 0, so the service must read an int here.
                    data.writeInt(isResume ? 1 : 0);
                    // Code 8.
                    if (!this.remote.transact(Stub.defaultCode + 8, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void resumeTask(String appName, String syncDataCategory, String dataCategory, int syncType, boolean isResume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    data.writeString(appName);
                    data.writeString(syncDataCategory);
                    data.writeString(dataCategory);
                    data.writeInt(syncType);
                    data.writeInt(isResume ? 1 : 0);
                    // The argument layout is identical to addTask; only code 9 tells the service
                    // to resume rather than add.
                    if (!this.remote.transact(Stub.defaultCode + 9, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void uploadFileData(String appName, String syncDataCategory, byte[] thumbnailData, boolean isUploadComplete, int syncType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    data.writeString(appName);
                    data.writeString(syncDataCategory);
                    // The byte array is written length-prefixed, followed by the completion flag
                    // as 1 or 0 and the sync type.
                    data.writeByteArray(thumbnailData);
                    data.writeInt(isUploadComplete ? 1 : 0);
                    data.writeInt(syncType);
                    // Code 7.
                    if (!this.remote.transact(Stub.defaultCode + 7, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void syncDataItems(String appName, String syncDataCategory, List<SyncDataItem> itemList, int retryTimes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    data.writeString(appName);
                    data.writeString(syncDataCategory);
                    // writeTypedList writes the element count, then each SyncDataItem through its
                    // own Parcelable writing.
                    data.writeTypedList(itemList);
                    data.writeInt(retryTimes);
                    // Code 6.
                    if (!this.remote.transact(Stub.defaultCode + 6, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void syncDataItemsV2(String appName, String syncDataCategory, List<SyncDataItemV2> itemList, int retryTimes, boolean isFirst, Bundle pausePreviewRange) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.hncloud.aidl.IFileDownloadService");
                    data.writeString(appName);
                    data.writeString(syncDataCategory);
                    data.writeTypedList(itemList);
                    data.writeInt(retryTimes);
                    data.writeInt(isFirst ? 1 : 0);
                    // A presence flag precedes the Bundle: 1 followed by its contents, or a lone 0
                    // for null, so the reader must check the int before reading a Bundle.
                    if (pausePreviewRange != null) {
                        data.writeInt(1);
                        pausePreviewRange.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 11.
                    if (!this.remote.transact(Stub.defaultCode + 11, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns the service's reply int, which the proxy maps to a boolean.
     */
    boolean registerCallback(EndSyncInfo callback, String appName) throws RemoteException;

    boolean unregisterCallback(EndSyncInfo callback, String appName) throws RemoteException;

    void cancelTask(int syncType) throws RemoteException;

    void reportStatus(String appName, int syncType, String name) throws RemoteException;

    void reportInfo(String appName, String userId, String reportJson) throws RemoteException;

    void addTask(String appName, String syncDataCategory, String dataCategory, int syncType, boolean isResume) throws RemoteException;

    void syncDataItems(String appName, String syncDataCategory, List<SyncDataItem> itemList, int retryTimes) throws RemoteException;

    void resumeTask(String appName, String syncDataCategory, String dataCategory, int syncType, boolean isResume) throws RemoteException;

    void uploadFileData(String appName, String syncDataCategory, byte[] thumbnailData, boolean isUploadComplete, int syncType) throws RemoteException;

    void syncDataItemsV2(String appName, String syncDataCategory, List<SyncDataItemV2> itemList, int retryTimes, boolean isFirst, Bundle pausePreviewRange) throws RemoteException;
}
