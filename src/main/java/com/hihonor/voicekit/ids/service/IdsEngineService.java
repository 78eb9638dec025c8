/*
 * Binds through the application context to a fixed plugin service, obtains the sub-service named
 * in bind and passes its binder to an IdsConnectionCallback. Connection events arrive on an
 * executor, move to a new thread and read the volatile callback once there; a missing sub-service
 * or a RemoteException unbinds and reports a disconnect instead. unbind releases the binding at
 * most once per successful bind through a compare-and-set on connectionState, shuts down the
 * executor and clears the callback; bind and unbind are synchronized against each other.
 */
package com.hihonor.voicekit.ids.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import idslog.Logger;
import plugin.IPluginService2;

public class IdsEngineService {

    private static final String ENGINE_PKG = "com.hihonor.voiceengine";

    private static final String ENGINE_SRV = "com.hihonor.voiceengine.plugin.PluginService";

    private static final int STAT_DEFAULT = 0;

    /**
     * Set only after bindService returns true; while set, bind refuses new calls and unbind
     * performs the real unbind.
     */
    private static final int STAT_BINDING = 1;

    private String pluginName;

    private AtomicInteger connectionState;

    /**
     * Created by the first bind after idle and shut down by the unbind that releases the binding.
     */
    private ExecutorService executor;

    private android.content.Context context;

    // used to receive engine connect callback
    private volatile IdsConnectionCallback callback;

    private ServiceConnection serviceConnection;

    public IdsEngineService(Context ctx) {
        // The application context outlives the component passed in, so the binding does not depend
        // on that caller's lifecycle.
        this.context = ctx.getApplicationContext();
        connectionState = new AtomicInteger(STAT_DEFAULT);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // Moves the work off the executor thread, so the remote getSubService call and the
                // callback run on their own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onServiceConnectedInThread(name, service);
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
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
        Logger.debug("IdsEngineService", "service connected ");
        // Single read of the volatile field; the rest of the method uses this copy even if unbind
        // clears the field meanwhile.
        IdsConnectionCallback localCallback = callback;

        // check if the callback is still alive
        if (localCallback == null) {
            Logger.warn("IdsEngineService", "service connected, but callback has dead");
            unbind();
            return;
        }
        boolean connected = false;
        try {
            IPluginService2 pluginService = IPluginService2.IPluginServiceStub.asInterface(service);
            if (pluginService != null) {
                // Asks for the sub-service named in the last accepted bind; a null answer counts
                // as a failed connection.
                IBinder realService = pluginService.getSubService(pluginName);
                if (realService != null) {
                    connected = true;
                    localCallback.onServiceConnected(name, realService);
                } else {
                    Logger.error("IdsEngineService", "sub service is null");
                }
            } else {
                Logger.error("IdsEngineService", "plu service is null");
            }
        } catch (RemoteException e) {
            Logger.error("IdsEngineService", "service connected error", e);
        } finally {
            // connected is true only after a non-null sub-service was handed on, so a null plugin,
            // a null sub-service and a RemoteException all unbind and notify here.
            if (!connected) {
                unbind();
                localCallback.onServiceDisconnected(name);
            }
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        Logger.debug("IdsEngineService", "service disconnected");
        IdsConnectionCallback localCallback = callback;
        // The copy above is taken before this call because unbind nulls the field.
        unbind();
        // check if the inner callback is still alive
        if (localCallback == null) {
            Logger.warn("IdsEngineService", "service disconnected, but callback has dead");
            return;
        }
        localCallback.onServiceDisconnected(name);
    }

    public synchronized void bind(String ps, IdsConnectionCallback cb) {
        if (cb == null) {
            Logger.warn("IdsEngineService", "bind callback is null");
            return;
        }

        // Avoid abnormal multiple calls of the bind method
        if (connectionState.get() == STAT_BINDING) {
            // A repeated bind while bound is ignored, along with its new callback and plugin name.
            Logger.warn("IdsEngineService", "bind service not repeat call");
            return;
        }
        // assign value to inner variable
        this.callback = cb;
        this.pluginName = ps;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ENGINE_PKG, ENGINE_SRV));
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        try {
            if (!context.bindService(intent, Context.BIND_AUTO_CREATE, executor, serviceConnection)) {
                Logger.warn("IdsEngineService", "bind service fail");
                try {
                    // The connection is still released after a failed bind; the state stays idle,
                    // as it does after a SecurityException, so bind may be retried.
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    Logger.error("IdsEngineService", "unbind service error", e);
                }
            } else {
                Logger.info("IdsEngineService", "bind service succ");
                connectionState.set(STAT_BINDING);
            }
        } catch (SecurityException e) {
            Logger.error("IdsEngineService", "no permission to bind service");
        }
    }

    public synchronized void unbind() {
        // Only the call that moves the state from binding to idle unbinds, so a failure path and a
        // disconnect running together do not unbind twice.
        if (connectionState.compareAndSet(STAT_BINDING, STAT_DEFAULT)) {
            try {
                context.unbindService(serviceConnection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                Logger.info("IdsEngineService", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.error("IdsEngineService", "unbind service error", e);
            }
        }

        // release inner variable
        callback = null;
    }

    // receives the plugin's sub-service binder
    public interface IdsConnectionCallback extends android.content.ServiceConnection {
    }
}
