/*
 * Binds the plugin service of the voice engine package and hands a named sub-service binder to a
 * PluginConnectionListener. bind stores the listener and sub-service name, then calls bindService.
 * The system's connection callbacks are re-posted to a worker thread, where handleServiceConnected
 * asks the plugin service for the sub-service binder by name and reports either that binder or
 * error 1001. state is 1 while a bind is held and 0 otherwise. unbind both releases the bind and
 * quits the worker, which the next bind recreates.
 */
package com.hihonor.voicekit.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import pluginremote.IPluginService;
import voiceutil.Logger2;
import voiceutil.ThreadUtils;

/**
 * 绑定插件服务
 */
public class VoicePluginConnector {
    /**
     * binder出现异常时，可以通过此接口回调到外面
     */
    public interface PluginConnectionListener extends ServiceConnection {
        /**
         * 绑定service 失败时的回调
         *
         * @param errorCode 错误码
         * @param errorDetail 错误详情
         */
        void onServiceError(int errorCode, String errorDetail);
    }

    /**
     * 0 when unbound and 1 after a successful bindService; the compare-and-set from 1 to 0 in
     * unbind lets only one caller actually unbind.
     */
    private AtomicInteger state;

    private ServiceConnection connection;

    private Context context;

    /**
     * Volatile because unbind clears it while the worker thread reads it.
     */
    private volatile PluginConnectionListener callback;

    private ExecutorService executor;

    private ThreadUtils.WorkerThread worker;

    /**
     * Set by unbind after quitting the worker, so bind knows to create a new worker before further
     * connection callbacks are posted.
     */
    private volatile boolean workerQuit;

    private String subServiceName;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public VoicePluginConnector(Context context) {
        this.context = context.getApplicationContext();
        state = new AtomicInteger(0);
        worker = ThreadUtils.createWorker("VoiceEnginePluginService");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Connection events are handed to the worker thread instead of being handled on
                // the thread that delivers them.
                worker.post(new ThreadUtils.NamedRunnable("onServiceConnected") {
                    @Override
                    public void run() {
                        handleServiceConnected(name, service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                worker.post(new ThreadUtils.NamedRunnable("onServiceDisconnected") {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    private void handleServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger2.debug("VoiceEnginePluginService", "service connected ");
        // The volatile field is read once, so a concurrent unbind cannot null it between the check
        // and the calls below; if it is already gone, the bind is dropped.
        PluginConnectionListener callbackTmp = callback;
        if (callbackTmp == null) {
            Logger2.warn("VoiceEnginePluginService", "service connected, but callback has dead");
            unbind();
            return;
        }
        try {
            IPluginService pluginService = IPluginService.IPluginServiceStub.asInterface(iBinder);
            if (pluginService != null) {
                // The plugin binder serves only as a lookup: the listener receives the sub-service
                // binder found by subServiceName, not the plugin binder itself.
                IBinder binder = pluginService.getBinder(subServiceName);
                if (binder != null) {
                    callbackTmp.onServiceConnected(componentName, binder);
                } else {
                    callbackTmp.onServiceError(1001, "sub service is null");
                }
            } else {
                callbackTmp.onServiceError(1001, "plu service is null");
            }
        } catch (RemoteException e) {
            Logger2.logException("VoiceEnginePluginService", "service connected error", e);
            callbackTmp.onServiceError(1001, "connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        Logger2.debug("VoiceEnginePluginService", "service disconnected");
        // The listener is captured before unbind clears the field, so it is still told of the
        // disconnect.
        ServiceConnection callbackTmp = callback;
        unbind();
        if (callbackTmp == null) {
            Logger2.warn("VoiceEnginePluginService", "service disconnected, but callback has dead");
            return;
        }
        callbackTmp.onServiceDisconnected(name);
    }

    /**
     * 绑定voiceengine服务
     *
     * @param serviceName 子服务名
     * @param connection 连接回调
     */
    public void bind(String serviceName, PluginConnectionListener connection) {
        // 检查回调
        if (connection == null) {
            Logger2.warn("VoiceEnginePluginService", "bind callback is null");
            return;
        }
        // A second bind while bound is ignored, keeping the first listener and sub-service name.
        if (state.get() == 1) {
            Logger2.warn("VoiceEnginePluginService", "bind service not repeat call");
            return;
        }
        if (workerQuit) {
            worker = ThreadUtils.createWorker("VoiceEnginePluginService");
            workerQuit = false;
        }
        this.callback = connection;
        this.subServiceName = serviceName;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.PluginService"));
        intent.setPackage(this.context.getPackageName());
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            // When bindService returns false, unbindService is still called to drop the connection
            // record, and an IllegalArgumentException from that is only logged. The listener then
            // gets 1001 and state stays 0.
            if (!context.bindService(intent, this.connection,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
                Logger2.warn("VoiceEnginePluginService", "bind service fail");
                try {
                    context.unbindService(this.connection);
                } catch (IllegalArgumentException e) {
                    Logger2.logException("VoiceEnginePluginService", "unbind service error", e);
                }
                connection.onServiceError(1001, "bind service fail");
                return;
            }
            Logger2.info("VoiceEnginePluginService", "bind service succ");
            state.set(1);
        } catch (SecurityException e) {
            Logger2.error("VoiceEnginePluginService", "no permission to bind service");
            connection.onServiceError(1001, "no permission");
        }
    }

    /**
     * 解绑voiceengine服务
     */
    public void unbind() {
        // Unbinding and shutting down the executor happen only on the 1-to-0 transition; the
        // listener is cleared either way.
        if (state.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                Logger2.info("VoiceEnginePluginService", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException | NoSuchElementException e) {
                Logger2.logException("VoiceEnginePluginService", "unbind service error", e);
            }
        }
        callback = null;
        // The worker quits on every unbind call, even when nothing was bound, and the next bind
        // creates a new one.
        worker.quit();
        workerQuit = true;
    }
}
