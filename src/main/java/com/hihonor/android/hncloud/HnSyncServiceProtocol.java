package com.hihonor.android.hncloud;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.Log;

import com.hihonor.android.hncloud.aidl.CategoryTag;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HnCloud service protocol class
 *
 */
public final class HnSyncServiceProtocol {
    /**
     * Binds to the cloud sync service, registers session callbacks, and reports bind failures,
     * timeouts and service death through EndSyncInfo.onResult.
     */
    private static final String TAG = "HnSyncServiceProtocol";

    /**
     *  Bind timeout delay in milliseconds
     */
    private static final int CONNECT_TIMEOUT_DELAYED_TIME = 5000;

    /**
     *  Connection timeout message code
     */
    private static final int BIND_TIMEOUT = 101;

    /**
     * Context
     */
    public final Context context;

    /**
     * List of connections
     */
    public LinkedBlockingQueue serviceConnections = new LinkedBlockingQueue();

    /**
     * Cloud interaction Service Instance
     */
    public ISyncService remoteService;

    /**
     * cloud KEY
     */
    public final String cloudKey;

    /**
     * Data Transfer Callback
     */
    public EndSyncInfo callback;

    /**
     * Is Bound
     */
    public boolean isBound = false;

    /**
     * Bind failed
     */
    public boolean bindFailure = false;

    /**
     * Callback Registration Status: 1 unregistered, 2 registered
     */
    public int callbackRegisterStatus = 1;

    /**
     * Supplies sessionId, which is appended to cloudKey to form the listener key, and forceNew,
     * which suppresses the timeout notice.
     */
    public SyncSession config;

    /**
     * Set to false once unregisterCallback starts draining the connection queue.
     */
    public boolean isServiceConnectionsAllowed = true;

    /**
     *  Service connection status
     */
    public boolean isConnected = false;

    // true indicates that a service death is being handled. false indicates that no service death is being handled.
    // true表示正在处理service死亡，false表示不处理service死亡
    public volatile boolean isHandlingDeath = true;

    // allow bind service
    public volatile boolean isBindAllowed = true;

    /**
     * Ensures unlinkToDeath runs at most once for this instance, even when both binderDied and
     * unregisterCallback reach it.
     */
    public AtomicBoolean mDeathUnlinked = new AtomicBoolean(false);

    /**
     * Constructor
     *
     * @param context Context
     * @param cloudKey   cloud KEY
     * @param callback  Data Transfer Callback
     */
    public HnSyncServiceProtocol(Context context, String cloudKey, EndSyncInfo callback,
        SyncSession config) {
        this.context = context;
        this.cloudKey = cloudKey;
        this.callback = callback;
        this.config = config;
    }

    /**
     * Runs on the main looper, so the bind timeout fires on the UI thread. A message arriving
     * after a successful connect is ignored by onBindFailed.
     */
    public Handler mBindTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            if (message.what != BIND_TIMEOUT) {
                return;
            }
            onBindFailed();
        }
    };

    public static void sendTimeOutMessage(HnSyncServiceProtocol protocol) {
        try {
            Bundle bundle = new Bundle();
            // Sent to the caller as result code 10014 with a 70000 ms timeout in the bundle. A
            // null callback throws NullPointerException, which is not caught.
            bundle.putLong("timeOut", 70000);
            protocol.callback.onResult(10014, 0, 0, bundle);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendTimeOutMessage error", e);
        }
    }

    public void cancelBindTimeout() {
        mBindTimeoutHandler.removeMessages(BIND_TIMEOUT);
    }

    /**
     * Sync End
     *
     * @param tag      tag
     * @param dataType dataType
     * @param syncSn   syncSn
     */
    public void endSyncDatatype(String tag, String dataType, int syncSn) {
        LogUtil.i(TAG,
            "endSyncDatatype, syncTpe = " + tag + ", dataCategory = " + dataType + ", ctagSyncSn = " + syncSn);
        ensureServiceConnected(new ConnectedAction() {
            @Override
            public void onStart() throws RemoteException {
                LogUtil.i(TAG, "endSyncDatatype");
                // The timeout notice is skipped only when the session is forceNew; the priority
                // call always follows.
                if (!config.forceNew) {
                    sendTimeOutMessage(HnSyncServiceProtocol.this);
                }
                remoteService.setPriority(tag, dataType, syncSn);
            }

            @Override
            public void onFinish() {
                return;
            }

            @Override
            public void onData(byte[] result) {
                return;
            }
        }, callback);
    }

    /**
     * Asks the cloud service whether this app may sync (the answer comes through the callback).
     */
    public void hasPermission(int flag) {
        ensureServiceConnected(new HasPermissionProtocol(this, flag), callback);
    }

    /**
     * Starts a sync round with the category tag known locally.
     */
    public void startSync(int syncOrder, int syncRsn, CategoryTag categoryTag) {
        ensureServiceConnected(new SyncCategoryTagProtocol(this, syncOrder, syncRsn, categoryTag), callback);
    }

    /**
     * Downloads the files of the given items of a data category.
     */
    public void downUnstructFile(int syncRsn, String appName, String dataCategory, List dataItems) {
        ensureServiceConnected(new DownUnstructFileTask(this, syncRsn, appName, dataCategory, dataItems), callback);
    }

    /**
     * Ends the sync of all data types with their results.
     */
    public void endSync(String appName, List dataTypeList, List dataTypeResultList) {
        ensureServiceConnected(new EndSyncTask(this, appName, dataTypeList, dataTypeResultList), callback);
    }

    /**
     * Asks the cloud service for the records of the given ids (the answer comes through the callback).
     */
    public void getStructData(String appName, int syncSn, String dataCategory, List<String> ids) {
        ensureServiceConnected(new ConnectedAction() {
            @Override
            public void execute() throws RemoteException {
                sendTimeOutMessage(HnSyncServiceProtocol.this);
                remoteService.getStructData(appName, syncSn, dataCategory, ids);
            }
        }, callback);
    }

    /**
     * Asks the cloud service for all data types to sync (the answer comes through the callback).
     */
    public void getAllSyncDataTypeList() {
        ensureServiceConnected(new ConnectedAction() {
            @Override
            public void execute() throws RemoteException {
                sendTimeOutMessage(HnSyncServiceProtocol.this);
                remoteService.getAllSyncDataTypeList();
            }
        }, callback);
    }

    /**
     * Hands a report of this sync run to the cloud service.
     */
    public void reportInfo(String appName, String reportJson) {
        ensureServiceConnected(new ConnectedAction() {
            @Override
            public void execute() throws RemoteException {
                remoteService.reportInfo(appName, reportJson);
            }
        }, callback);
    }

    /**
     * Hands the end-of-sync report to the cloud service as reportInfo does, then drops the
     * callback: the sync has ended.
     */
    public void reportEndInfo(String appName, String reportJson, EndSyncInfo endInfo) {
        ensureServiceConnected(new ConnectedAction() {
            @Override
            public void execute() throws RemoteException {
                remoteService.reportInfo(appName, reportJson);
                unregisterCallback(endInfo, false);
            }
        }, endInfo);
    }

    /**
     * Tells the cloud service why this app syncs.
     */
    public void reportSyncRsn(String appName, String packageName, String flags) {
        ensureServiceConnected(new ConnectedAction() {
            @Override
            public void execute() throws RemoteException {
                remoteService.reportSyncRsn(appName, packageName, flags);
            }
        }, callback);
    }

    /**
     *  Connect the underlying service
     *
     * @param callback   Data Transfer Callback
     * @param callback2  Data Transfer Callback
     */
    public void ensureServiceConnected(final IDataCallback callback, EndSyncInfo callback2) {
        LogUtil.i(TAG, "isServiceConnected isBound = " + isBound + " isConnect =" + isConnected + ", allow = "
            + isBindAllowed + ", mCallbackRegisterStatus: " + RegisterState.getStateName(callbackRegisterStatus));
        // Once binderDied has cleared isBindAllowed, no further work is dispatched, and the
        // caller's action is silently dropped.
        if (!isBindAllowed) {
            return;
        }
        if (isConnected) {
            try {
                registerCallback(callback, true, callback2);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "serviceConnection error1", e);
                // A RemoteException on a connection believed live triggers a fresh bind instead of
                // failing the request.
                bindCloudService(callback, callback2);
            } catch (Exception e2) {
                LogUtil.e(TAG, "serviceConnection error2", e2);
            }
        } else {
            bindCloudService(callback, callback2);
        }
    }

    /**
     *  Bind the cloud services
     *
     * @param dataCallback Data Transfer Callback
     * @param callback   Data Transfer Callback
     */
    public void bindCloudService(IDataCallback dataCallback, EndSyncInfo callback) {
        if (!isBindAllowed) {
            LogUtil.w(TAG, "No need to bind the service");
            return;
        }
        LogUtil.i(TAG, "bindCloudService");

        final ServiceConnection serviceConnection = new CloudServiceConnection(this, dataCallback,
            callback);
        LogUtil.i(TAG, "doBindService");

        Intent intent = new Intent();
        intent.setAction("com.hihonor.hncloud.SYNC");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.hihonor.hncloud");

        // The application context is used, so the binding is not tied to the caller's component
        // lifecycle. The connection is queued only when the bind call succeeds.
        isBound = context.getApplicationContext().bindService(intent,
            serviceConnection, Context.BIND_AUTO_CREATE);
        if (isBound) {
            try {
                serviceConnections.offer(serviceConnection);
            } catch (Exception e) {
                LogUtil.e(TAG, "offer serviceConnection exception:" + e.getMessage());
            }
        }
        Log.d(TAG, "isBound-->" + isBound);
        if (!isBound) {
            LogUtil.e(TAG, "cloud service unbind ");
            onBindFailed();
        } else {
            // This clears the one-shot failure latch, so a later onBindFailed can report 10050
            // again.
            bindFailure = false;
            if (!isConnected) {
                LogUtil.i(TAG, "send bind timeout message");
                // Any earlier pending timeout is removed first, so only one 5000 ms timer is ever
                // outstanding.
                cancelBindTimeout();
                Message timeOutMsg = Message.obtain();
                timeOutMsg.what = BIND_TIMEOUT;
                mBindTimeoutHandler.sendMessageDelayed(timeOutMsg, CONNECT_TIMEOUT_DELAYED_TIME);
            }
        }
    }

    public void onBindFailed() {
        LogUtil.i(TAG, "bind service failed: " + bindFailure + ", mIsConnect:" + isConnected);
        // Code 10050 is reported at most once per failed attempt, and never while connected.
        if (!bindFailure && !isConnected) {
            bindFailure = true;
            serverErrorCallBack(10050);
        }
    }

    /**
     *  Register callback
     *
     * @param callback Data Transfer Callback
     * @param flag  Is connected
     */
    public synchronized void registerCallback(IDataCallback callback, boolean flag, EndSyncInfo callback2)
        throws RemoteException {
        try {
            // Status 1 means unregistered and 2 means registered. The status moves to 2 only when
            // remoteService exists. The listener key is cloudKey followed by sessionId.
            if (callbackRegisterStatus == 1 && remoteService != null) {
                LogUtil.i(TAG, "registerCallback returns "
                    + remoteService.registerListener(callback2, cloudKey + config.sessionId));
                callbackRegisterStatus = 2;
            }
            LogUtil.i(TAG, "registerCallback registered: " + RegisterState.getStateName(callbackRegisterStatus));
            // onStart runs even if registration was skipped because remoteService was null.
            callback.onStart();
        } catch (TransactionTooLargeException e) {
            LogUtil.e(TAG, "registerCallback error", e);
            // Only TransactionTooLargeException is turned into onFinish; other RemoteExceptions
            // reach the caller.
            callback.onFinish();
        }
        // With flag false, the callback is torn down right after the action, which also unbinds
        // every queued connection.
        if (!flag) {
            unregisterCallback(callback2, false);
        }
    }

    /**
     * exception CallBack
     *
     * @param callBackCode CallBackCode
     */
    public void serverErrorCallBack(int callBackCode) {
        LogUtil.i(TAG, "serverErrorCallBack, callBackCode: " + callBackCode);
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 0);
            // The code goes to the callback with resultCode 0 in the bundle. A RemoteException is
            // only logged.
            callback.onResult(callBackCode, 0, 0, bundle);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "cloud service disconnected RemoteException = " + e.toString());
        }
    }

    /**
     *  Set handle death flag
     *
     * @param protocol protocol instance
     * @param handlingDeath Is processing service death
     * @return the value set
     */
    public static boolean setHandlingDeath(HnSyncServiceProtocol protocol, boolean handlingDeath) {
        protocol.isHandlingDeath = handlingDeath;
        return handlingDeath;
    }

    /**
     *  Set the connection status
     *
     * @param protocol protocol instance
     * @param connect Service connection status
     * @return the value set
     */
    public static boolean setConnected(HnSyncServiceProtocol protocol, boolean connect) {
        protocol.isConnected = connect;
        return connect;
    }

    /**
     *  Binder Unregisters the service death notification
     *
     * @param deathRecipient Binder observer
     */
    public void unlinkDeathRecipient(final IBinder.DeathRecipient deathRecipient) {
        try {
            IBinder localClientBinder = remoteService.asBinder();
            // The flag stays set after a failed unlink, so no further attempt is made.
            if (localClientBinder != null && !mDeathUnlinked.get()) {
                mDeathUnlinked.set(true);
                localClientBinder.unlinkToDeath(deathRecipient, 0);
                LogUtil.i(TAG, "unlinkToDeath successfully");
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "unlink to death exception: " + ex.getMessage());
        }
    }

    /**
     *  Unregister Callback
     * @param callback Data Transfer Callback
     * @param isForce Is forced callback
     */
    public void unregisterCallback(EndSyncInfo callback, boolean isForce) {
        LogUtil.i(TAG, "unregisterCallback, mIsBound: " + isBound + ", force: " + isForce);
        // Without force, nothing is done unless a bind succeeded. binderDied passes true so
        // cleanup still runs after the service dies.
        if (!isBound && !isForce) {
            return;
        }
        if (callbackRegisterStatus == 2 && remoteService != null) {
            try {
                LogUtil.d(TAG, "aidl unregisterCallback");
                remoteService.unregisterListener(callback, cloudKey + config.sessionId);
            } catch (RemoteException e1) {
                LogUtil.e(TAG, "aidl unregisterCallback error", e1);
            } catch (Exception e2) {
                LogUtil.e(TAG, "aidl unregisterCallback exception", e2);
            }
            // The status is reset to 1 even if the remote call threw, so the next register call
            // will run again.
            callbackRegisterStatus = 1;
        }
        if (serviceConnections.isEmpty()) {
            LogUtil.i(TAG, "unregisterCallback-> mServiceConnections is isEmpty");
            return;
        }
        LogUtil.i(TAG, "unbindService, size: " + serviceConnections.size());

        isServiceConnectionsAllowed = false;
        try {
            // Every queued connection is unbound. An IllegalArgumentException stops the drain and
            // skips the death unlink, though the state below is still reset.
            while (!serviceConnections.isEmpty()) {
                ServiceConnection conn = (ServiceConnection) serviceConnections.poll();
                if (conn != null) {
                    context.getApplicationContext().unbindService(conn);
                }
            }
            if (remoteService != null) {
                unlinkDeathRecipient(deathRecipient);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "unregisterCallback error", e);
        }
        // These fields are cleared last, after the unbind and unlink, because unlinkDeathRecipient
        // needs remoteService.
        isConnected = false;
        isBound = false;
        remoteService = null;
    }

    /**
     * death Listener
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtil.e(TAG, "binderDied, handling: " + isHandlingDeath);
            // Binding is disabled first, so no new bind can race with the teardown below.
            isBindAllowed = false;
            // isHandlingDeath starts as true, and nothing shown here sets it to false, so this
            // branch runs only after something else resets the flag. It then guards against
            // handling the same death twice.
            if (remoteService != null && !isHandlingDeath) {
                setHandlingDeath(HnSyncServiceProtocol.this, true);
                unlinkDeathRecipient(this);
                unregisterCallback(callback, true);
                // Code 10013 is sent only after the cleanup, by which time remoteService is
                // already null.
                serverErrorCallBack(10013);
            }
        }
    };
}
