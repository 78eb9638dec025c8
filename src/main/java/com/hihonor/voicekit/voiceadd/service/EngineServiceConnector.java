/*
 * Binds to a fixed plugin service component, asks it for the binder registered under a plugin name
 * and hands that binder to an EngineServiceCallback. Binding callbacks arrive on a cached thread
 * pool and are reposted to a named task queue, so connect and disconnect handling run on one
 * worker, and unbindService can drop pending tasks. bindState is 1 while a binding is held and 0
 * otherwise. bindService sets it only after a successful bind, and unbindService resets it, clears
 * the callback and cancels queued tasks.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import pluginremote.IPluginService;
import base.logging.SdkLog;
import base.logging.AsrQueueWorker;

public class EngineServiceConnector {
    /**
     * volatile because it is written on the caller's thread and read on the queue worker. The
     * handlers copy it to a local once, so a concurrent unbindService nulling it cannot break the
     * check-then-use.
     */
    private volatile EngineServiceCallback callback;
    private String bindName;
    private ExecutorService executor;
    private Context context;
    /**
     * 0 when unbound and 1 after a successful bind; compareAndSet in unbindService lets only one
     * caller perform the actual unbind.
     */
    private AtomicInteger bindState;
    private AsrQueueWorker.TaskQueue handler;
    private ServiceConnection connection;
    public EngineServiceConnector(Context context) {
        this.context = context.getApplicationContext();
        bindState = new AtomicInteger(0);
        handler = AsrQueueWorker.obtainQueue("AiEngineService");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder binder) {
                handler.post(new AsrQueueWorker.TaggedTask("onServiceConnected") {
                    @Override
                    public void run() {
                        handleServiceConnected(name, binder);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                handler.post(new AsrQueueWorker.TaggedTask("onServiceDisconnected") {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    private void handleServiceConnected(ComponentName name, IBinder binder) {
        SdkLog.logInfo("AiEngineService", "VOICE_ADD_SDK service connected ");
        // If unbindService cleared the callback before this task ran, the binding is released
        // instead of reported.
        EngineServiceCallback cb = callback;
        if (cb == null) {
            SdkLog.logWarn("AiEngineService",
                    "VOICE_ADD_SDK service connected, but callback has dead");
            unbindService();
            return;
        }
        try {
            IPluginService service = IPluginService.IPluginServiceStub.asInterface(binder);
            if (service == null) {
                cb.onServiceError(1001, "plugin service is null");
                return;
            }
            // The plugin service returns the binder for bindName; a null answer is reported as
            // error 1001 rather than passed on.
            IBinder realBinder = service.getBinder(bindName);
            if (realBinder != null) {
                cb.onServiceConnected(name, realBinder);
            } else {
                cb.onServiceError(1001, "bind service is null");
            }
        } catch (RemoteException e) {
            SdkLog.logWarnWithThrowable("AiEngineService", "VOICE_ADD_SDK service connected error", e);
            cb.onServiceError(1001, "connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        SdkLog.logInfo("AiEngineService", "VOICE_ADD_SDK service disconnected");
        // Captured before unbindService nulls the field, so the callback still hears about the
        // disconnect after the binding is released.
        ServiceConnection cb = callback;
        unbindService();
        if (cb == null) {
            SdkLog.logWarn("AiEngineService",
                    "VOICE_ADD_SDK service disconnected, but callback has dead");
            return;
        }
        cb.onServiceDisconnected(name);
    }

    public void bindService(String pluginName, EngineServiceCallback cb) {
        if (cb == null) {
            SdkLog.logWarn("AiEngineService", "VOICE_ADD_SDK bind callback is null");
            return;
        }
        // A second call while bound is ignored, keeping the first callback and plugin name.
        if (bindState.get() == 1) {
            SdkLog.logWarn("AiEngineService", "VOICE_ADD_SDK bind service not repeat call");
            return;
        }
        callback = cb;
        bindName = pluginName;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.PluginService"));
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            // The executor form of bindService delivers ServiceConnection callbacks on the pool
            // instead of the main thread; they are then reposted to the queue.
            boolean result = context.bindService(intent, Context.BIND_AUTO_CREATE,
                    executor, connection);
            if (result) {
                SdkLog.logInfo("AiEngineService", "VOICE_ADD_SDK bind service succ");
                bindState.set(1);
            } else {
                SdkLog.logWarn("AiEngineService", "VOICE_ADD_SDK bind service fail");
                try {
                    // Releases the connection even though binding failed; IllegalArgumentException
                    // here means it was not registered.
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    SdkLog.logWarnWithThrowable("AiEngineService", "VOICE_ADD_SDK unbind service error", e);
                }
                executor.shutdown();
                executor = null;
                cb.onServiceError(1001, "bind service fail");
            }
        } catch (SecurityException e) {
            SdkLog.logError("AiEngineService", "VOICE_ADD_SDK no permission to bind service");
            cb.onServiceError(1001, "no permission");
        }
    }

    public void unbindService() {
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                SdkLog.logInfo("AiEngineService",
                        "VOICE_ADD_SDK unbind service successfully");
            } catch (SecurityException | IllegalArgumentException e) {
                SdkLog.logWarnWithThrowable("AiEngineService", "VOICE_ADD_SDK unbind service error", e);
            }
        }
        // Cleared even when nothing was bound, so any connection task that still runs sees a null
        // callback.
        callback = null;
        // Drops the tasks still queued for this connector on the shared worker thread.
        handler.cancelAll();
    }

    public interface EngineServiceCallback extends ServiceConnection {
        void onServiceError(int errorCode, String errorDetail);
    }
}
