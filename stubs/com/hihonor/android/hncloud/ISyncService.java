/*
 * Stand-in for the cloud service's ISyncService binder interface (outside code, not served): the calls the sync
 * SDK makes on the bound cloud sync service. The service itself is a remote server and is not rebuilt: a binder
 * from another process gets a proxy that reports the service as not available through RemoteException, the error
 * path the SDK's tasks already take.
 */
package com.hihonor.android.hncloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.android.hncloud.aidl.CategoryTag;

import java.util.List;

/**
 * Declares the calls made on the bound cloud sync service and the Binder-based Stub that
 * implementations extend. Stub registers itself under its descriptor, so asInterface returns the
 * object itself when the binder lives in this process. Any other binder is wrapped in Proxy, and
 * every call on Proxy except asBinder throws RemoteException with the same message.
 */
public interface ISyncService extends IInterface {
    boolean registerListener(EndSyncInfo callback, String key) throws RemoteException;

    boolean unregisterListener(EndSyncInfo callback, String key) throws RemoteException;

    int getState() throws RemoteException;

    int getVersion() throws RemoteException;

    void queryStatus(String key, int flag) throws RemoteException;

    void setUserId(String userId) throws RemoteException;

    void setFlags(String cloudKey, boolean sessionCreated, boolean sessionValid) throws RemoteException;

    void setCategory(CategoryTag tag, int firstFlag, int secondFlag) throws RemoteException;

    void setPriority(String tag, String dataType, int syncSn) throws RemoteException;

    void setMode(int syncRsn) throws RemoteException;

    void createItem(String appName, int syncRsn, String dataCategory, String dataList, String dataTypeList,
        String dataTypeResultList, String extraList) throws RemoteException;

    void syncRecords(String appName, int syncRsn, String dataCategory, List uploadDataList, List dataTypeList,
        List dataTypeResultList, boolean isLast) throws RemoteException;

    void uploadBytes(String appName, int syncRsn, String dataCategory, byte[] data,
        boolean isEnd) throws RemoteException;

    void deleteItems(String appName, String dataCategory, List dataList) throws RemoteException;

    void saveResultBytes(String appName, String dataCategory, byte[] data, boolean isEnd) throws RemoteException;

    void pushItems(String appName, String dataCategory, List dataList) throws RemoteException;

    void uploadBlob(String appName, String dataCategory, byte[] data, boolean isEnd) throws RemoteException;

    void updateTags(String appName, List dataTypeList, List dataTypeResultList) throws RemoteException;

    void putData(String appName, byte[] data, boolean isEnd) throws RemoteException;

    void updateRecord(String appName, String dataCategory, String businessCode,
        String traceId) throws RemoteException;

    void queryCloudData(String appName, String dataCategory, List cloudData) throws RemoteException;

    void getStructData(String appName, int syncSn, String dataCategory, List<String> ids) throws RemoteException;

    void getAllSyncDataTypeList() throws RemoteException;

    void reportInfo(String appName, String reportJson) throws RemoteException;

    void reportSyncRsn(String appName, String packageName, String flags) throws RemoteException;

    abstract class Stub extends Binder implements ISyncService {
        private static final String DESCRIPTOR = "com.hihonor.hncloud.aidl.ISyncService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISyncService) {
                return (ISyncService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Unlike an AIDL-generated proxy, which writes the descriptor and arguments into a Parcel
         * and calls transact on the remote binder, this proxy never touches the remote binder.
         * Each call fails with RemoteException before any data is sent, so only in-process Stub
         * subclasses answer.
         */
        private static final class Proxy implements ISyncService {
            private static final String NOT_AVAILABLE = "cloud sync service not available";

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean registerListener(EndSyncInfo callback, String key) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public boolean unregisterListener(EndSyncInfo callback, String key) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public int getState() throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public int getVersion() throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void queryStatus(String key, int flag) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void setUserId(String userId) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void setFlags(String cloudKey, boolean sessionCreated,
                boolean sessionValid) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void setCategory(CategoryTag tag, int firstFlag, int secondFlag) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void setPriority(String tag, String dataType, int syncSn) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void setMode(int syncRsn) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void createItem(String appName, int syncRsn, String dataCategory, String dataList,
                String dataTypeList, String dataTypeResultList, String extraList) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void syncRecords(String appName, int syncRsn, String dataCategory, List uploadDataList,
                List dataTypeList, List dataTypeResultList, boolean isLast) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void uploadBytes(String appName, int syncRsn, String dataCategory, byte[] data,
                boolean isEnd) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void deleteItems(String appName, String dataCategory, List dataList) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void saveResultBytes(String appName, String dataCategory, byte[] data,
                boolean isEnd) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void pushItems(String appName, String dataCategory, List dataList) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void uploadBlob(String appName, String dataCategory, byte[] data,
                boolean isEnd) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void updateTags(String appName, List dataTypeList,
                List dataTypeResultList) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void putData(String appName, byte[] data, boolean isEnd) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void updateRecord(String appName, String dataCategory, String businessCode,
                String traceId) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void queryCloudData(String appName, String dataCategory, List cloudData) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void getStructData(String appName, int syncSn, String dataCategory, List<String> ids) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void getAllSyncDataTypeList() throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void reportInfo(String appName, String reportJson) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void reportSyncRsn(String appName, String packageName, String flags) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
