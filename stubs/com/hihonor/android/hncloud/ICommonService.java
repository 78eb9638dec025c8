/*
 * Stand-in for the cloud service's ICommonService binder interface (outside code, not served). The cloud service
 * itself is a remote server and is not rebuilt: a binder from another process gets a proxy that reports the
 * service as not available through RemoteException, the error path the SDK's callers already take.
 */
package com.hihonor.android.hncloud;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.android.hncloud.aidl.SyncData;

import java.util.ArrayList;
import java.util.List;

/**
 * These are the calls an app makes to the cloud sync service, of which queryBundle comes in two
 * overloads. Stub is the local binder side and attaches itself under DESCRIPTOR in its
 * constructor. Proxy wraps a binder from another process and answers every call with a
 * RemoteException without sending a transaction. Its asBinder gives back the wrapped binder, not
 * the proxy.
 */
public interface ICommonService extends IInterface {
    int updateCount(int state, int stoppedState, long latestSyncTime) throws RemoteException;

    Bundle callWithBundle(String appName, Bundle params) throws RemoteException;

    Bundle queryBundle(String appName, Bundle params) throws RemoteException;

    Bundle syncWithIds(String appName, String dataCategory, String guid, int[] syncSnList, Bundle params)
        throws RemoteException;

    Bundle syncWithParams(String appName, String dataCategory, String guid, int fromSyncSn, int endSyncSn,
        int limit, Bundle params) throws RemoteException;

    Bundle syncWithData(String appName, String dataCategory, List<SyncData> syncDataList,
        ArrayList<String> requiredFields, Bundle params) throws RemoteException;

    void queryHisVerV2(String appName, String dataCategory, String guid, int fromSyncSn, int endSyncSn, int limit,
        Bundle params, EndSyncInfo callback) throws RemoteException;

    long getLastSyncTime(String callerName) throws RemoteException;

    int getVersion() throws RemoteException;

    Bundle queryBundle(String callerName) throws RemoteException;

    Bundle request(Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements ICommonService {
        private static final String DESCRIPTOR = "com.hihonor.hncloud.aidl.ICommonService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static final class Proxy implements ICommonService {
            private static final String NOT_AVAILABLE = "cloud service not available";

            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public int updateCount(int state, int stoppedState, long latestSyncTime) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public Bundle callWithBundle(String appName, Bundle params) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public Bundle queryBundle(String appName, Bundle params) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public Bundle syncWithIds(String appName, String dataCategory, String guid, int[] syncSnList,
                Bundle params) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public Bundle syncWithParams(String appName, String dataCategory, String guid, int fromSyncSn,
                int endSyncSn, int limit, Bundle params) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public Bundle syncWithData(String appName, String dataCategory, List<SyncData> syncDataList,
                ArrayList<String> requiredFields, Bundle params) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public void queryHisVerV2(String appName, String dataCategory, String guid, int fromSyncSn,
                int endSyncSn, int limit, Bundle params, EndSyncInfo callback) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public long getLastSyncTime(String callerName) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public int getVersion() throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public Bundle queryBundle(String callerName) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public Bundle request(Bundle params) throws RemoteException {
                throw new RemoteException(NOT_AVAILABLE);
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
