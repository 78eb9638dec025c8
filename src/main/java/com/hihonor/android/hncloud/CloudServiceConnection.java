/*
 * Links a bound sync service to a shared HnSyncServiceProtocol by writing that object's fields
 * directly. On connect it checks the component class name and cancels the bind timeout, then stops
 * if bindFailure is already set. Otherwise, on the first connection it creates the remote proxy
 * and a death link, marks the client connected and registers the callback. On disconnect it clears
 * the bound and connected flags and resets callbackRegisterStatus.
 */
package com.hihonor.android.hncloud;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class CloudServiceConnection implements ServiceConnection {
    public final HnSyncServiceProtocol syncClient;

    public final IDataCallback callback;

    public final boolean enabled = true;

    public final EndSyncInfo listener;

    public CloudServiceConnection(HnSyncServiceProtocol syncClient, IDataCallback callback, EndSyncInfo listener) {
        this.syncClient = syncClient;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.i("HnSyncServiceProtocol", "service connected");
        // A connection from any other component is ignored, and the bind timeout is left running
        // in that case.
        if (!TextUtils.equals(name.getClassName(), "com.hihonor.android.hncloud.aidl.SyncLogicService")) {
            LogUtil.e("HnSyncServiceProtocol", "componentName not equal\uff1a");
            return;
        }
        syncClient.cancelBindTimeout();
        if (syncClient.bindFailure) {
            LogUtil.i("HnSyncServiceProtocol", "bind sync service timeout, return.");
            return;
        }
        // A proxy is created only when none exists; if remoteService is already set, the existing
        // proxy is kept and linkToDeath is skipped.
        if (syncClient.remoteService == null) {
            LogUtil.d("HnSyncServiceProtocol", "bindCloudService onServiceConnected new syncService");
            syncClient.remoteService = ISyncService.Stub.asInterface(service);
            try {
                // The death flags are reset only after linkToDeath succeeds. On failure, error
                // 10013 is reported, but the method still goes on to mark the client connected and
                // register the callback.
                service.linkToDeath(syncClient.deathRecipient, 0);
                syncClient.mDeathUnlinked.set(false);
                syncClient.isHandlingDeath = false;
                LogUtil.i("HnSyncServiceProtocol", "linkToDeath successfully");
            } catch (RemoteException remoteException) {
                LogUtil.e("HnSyncServiceProtocol", "linkToDeath error", remoteException);
                syncClient.serverErrorCallBack(10013);
            }
        }
        syncClient.isConnected = true;
        try {
            LogUtil.i("HnSyncServiceProtocol",
                "service connected, registerStatus: " + RegisterState.getStateName(syncClient.callbackRegisterStatus));
            syncClient.registerCallback(callback, enabled, listener);
            LogUtil.i("HnSyncServiceProtocol", "service connected, registerCallback done");
        } catch (RemoteException remoteException) {
            LogUtil.e("HnSyncServiceProtocol", "onServiceConnected registerCallback error", remoteException);
            syncClient.unregisterCallback(listener, true);
            syncClient.serverErrorCallBack(10013);
        } catch (Exception error) {
            LogUtil.e("HnSyncServiceProtocol", "onServiceConnected registerCallback error2", error);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtil.i("HnSyncServiceProtocol",
            StringBuilderFactory.newStringBuilder("bindCloudService onServiceDisconnected isNeedEndSync = ")
            .append(syncClient.isServiceConnectionsAllowed).toString());
        syncClient.isBound = false;
        syncClient.isConnected = false;
        // Sets the status to 1, the value that RegisterState.getStateName reports on the next
        // connect.
        syncClient.callbackRegisterStatus = 1;
    }
}
