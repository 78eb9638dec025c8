/*
 * Binds to a fixed engine plugin service, fetches the sub-service named in bind and passes that
 * binder to the caller's DmConnectionCallback. Connection events are moved to fresh threads, where
 * the volatile callback is read once and either receives the sub-service or is told of a
 * disconnect; every failure path unbinds first. unbind, synchronized with bind, releases the
 * binding at most once per successful bind and clears the callback, so events that arrive later
 * are dropped.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import dmlog.Logger;
import plugin.IPluginService2;

/**
 * DmEngineProxy
 */
public class DmEngineProxy {
    private static final String TAG = "DmEngineProxy";

    private static final String ENGINE_PKG = "com.hihonor.voiceengine";

    private static final String ENGINE_SRV = "com.hihonor.voiceengine.plugin.CCNluPluginService";

    private static final int STAT_DEFAULT = 0;

    /**
     * Set only after bindService returns true; while it holds, bind ignores new calls.
     */
    private static final int STAT_BINDING = 1;

    /**
     * Sub-service name passed to getSubService when the plugin service connects; replaced by each
     * accepted bind.
     */
    private String pluginName;

    private AtomicInteger connectionState;

    /**
     * Delivers the connection callbacks; created lazily in bind, then shut down and dropped in
     * unbind, so the next bind builds a new pool.
     */
    private ExecutorService executor;

    private Context context;

    // used to receive engine connect callback
    private volatile DmConnectionCallback callback;

    private ServiceConnection serviceConnection;

    public DmEngineProxy(Context context) {
        this.context = context;
        connectionState = new AtomicInteger(STAT_DEFAULT);

        // Both events go to a new thread, so getSubService and the caller's callback never run on
        // the executor thread that delivered them.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onServiceConnectedInThread(name, service);
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                }).start();
            }
        };
    }

    private void onServiceConnectedInThread(ComponentName name, IBinder service) {
        Logger.debug(TAG, "service connected ");
        // One read of the volatile field; a concurrent unbind that clears it cannot change which
        // callback this event reports to.
        DmConnectionCallback localCallback = callback;

        // check if the callback is still alive
        if (localCallback == null) {
            Logger.warn(TAG, "service connected, but callback has dead");
            // Nobody is waiting for this connection, so the binding is released rather than held.
            unbind();
            return;
        }
        // Becomes true only once a non-null sub-service exists, so a null plugin service, a null
        // sub-service or a RemoteException all reach the cleanup in finally.
        boolean connected = false;
        try {
            IPluginService2 pluginService = IPluginService2.IPluginServiceStub.asInterface(service);
            if (pluginService != null) {
                IBinder realService = pluginService.getSubService(pluginName);
                if (realService != null) {
                    connected = true;
                    localCallback.onServiceConnected(name, realService);
                } else {
                    Logger.error(TAG, "sub service is null");
                }
            } else {
                Logger.error(TAG, "plu service is null");
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "service connected error", e);
        } finally {
            if (!connected) {
                // unbind clears the field, but the local copy still receives the disconnect.
                unbind();
                localCallback.onServiceDisconnected(name);
            }
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        Logger.debug(TAG, "service disconnected");
        // Taken before unbind, which sets the field to null.
        DmConnectionCallback localCallback = callback;
        unbind();
        // check if the inner callback is still alive
        if (localCallback == null) {
            Logger.warn(TAG, "service disconnected, but callback has dead");
            return;
        }
        localCallback.onServiceDisconnected(name);
    }

    public synchronized void bind(String pluginName, DmConnectionCallback callback) {
        if (callback == null) {
            Logger.warn(TAG, "bind callback is null");
            return;
        }

        // Avoid abnormal multiple calls of the bind method
        if (connectionState.get() == STAT_BINDING) {
            // The first call's callback and plugin name stay in place; call unbind before binding
            // with new ones.
            Logger.warn(TAG, "bind service not repeat call");
            return;
        }
        // assign value to inner variable
        this.callback = callback;
        this.pluginName = pluginName;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ENGINE_PKG, ENGINE_SRV));
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        try {
            // This overload runs the connection callbacks on the given executor rather than on the
            // main thread.
            if (!context.bindService(intent, Context.BIND_AUTO_CREATE, executor, serviceConnection)) {
                Logger.warn(TAG, "bind service fail");
                try {
                    // The connection is released even though binding failed, and the state stays
                    // idle, so bind can be retried.
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "unbind service error", e);
                }
            } else {
                Logger.info(TAG, "bind service succ");
                connectionState.set(STAT_BINDING);
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "no permission to bind service");
        }
    }

    public synchronized void unbind() {
        // Only the call that flips binding to idle unbinds, so a failure path and a disconnect
        // running together do not unbind twice.
        if (connectionState.compareAndSet(STAT_BINDING, STAT_DEFAULT)) {
            try {
                context.unbindService(serviceConnection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                Logger.info(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.error(TAG, "unbind service error", e);
            }
        }
        // release inner variable
        callback = null;
    }

    // receives the plugin's sub-service binder
    public interface DmConnectionCallback extends ServiceConnection {
    }
}
