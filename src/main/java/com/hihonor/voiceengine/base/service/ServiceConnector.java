/*
 * Manages one binding to the voice engine's capability service and relays connection events to a
 * single ServiceCallback. bindService stores the callback, binds through an executor and sets
 * bindState to 1 on success. The system's connection events are re-posted to a named task queue,
 * where dispatchConnected and onServiceDisconnectedInThread read the current callback. unbind
 * resets bindState to 0 with compare-and-set, shuts down the executor and clears the callback, so
 * events handled afterwards find no callback.
 */
package com.hihonor.voiceengine.base.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import base.logging.AsrQueueWorker;
import base.logging.SdkLog;

/**
 * Service Connector
 */
public class ServiceConnector {
    private final AsrQueueWorker.TaskQueue handler;

    private final ServiceConnection serviceConnection;

    private final Context context;

    /**
     * 0 means not bound, 1 means a bind succeeded and has not yet been undone; it blocks repeated
     * binds and double unbinds.
     */
    private final AtomicInteger bindState;

    /**
     * Marked volatile so writes made by bindService and unbind are visible to the queued tasks
     * that read it.
     */
    private volatile ServiceCallback callback;

    /**
     * Created lazily on bind and shut down on unbind; the system delivers ServiceConnection
     * callbacks on it before they are re-posted to the queue.
     */
    private ExecutorService executor;

    /**
     * Constructor
     *
     * @param context the application context
     */
    public ServiceConnector(Context context) {
        // The application context keeps the binding from holding on to a shorter-lived context
        // such as an Activity.
        this.context = context.getApplicationContext();
        this.bindState = new AtomicInteger(0);
        this.handler = AsrQueueWorker.obtainQueue("ServiceConnector");
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Re-posting moves connection handling off the executor thread and onto the queue,
                // where it is ordered with disconnect events.
                handler.post(new AsrQueueWorker.TaggedTask("onServiceConnected") {
                    @Override
                    public void run() {
                        ServiceConnector.this.dispatchConnected(name, service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                handler.post(new AsrQueueWorker.TaggedTask("onServiceDisconnected") {
                    @Override
                    public void run() {
                        ServiceConnector.this.onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    private void dispatchConnected(ComponentName name, IBinder binder) {
        SdkLog.logInfo("ServiceConnector", "service connected ");
        // Reads the volatile field once, so a concurrent unbind cannot null it between the check
        // and the call.
        ServiceConnector.ServiceCallback cb = this.callback;
        if (cb != null) {
            if (binder != null) {
                cb.onServiceConnected(name, binder);
            } else {
                // A null binder is reported as error 1001 instead of being passed on.
                cb.onServiceError(1001, "voice engine service is null");
            }
        } else {
            SdkLog.logWarn("ServiceConnector", "service connected, but callback has dead");
            // No callback is waiting for this connection, so the binding is released.
            this.unbind();
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        SdkLog.logInfo("ServiceConnector", "service disconnected");
        // The callback is captured before unbind, because unbind clears the field.
        ServiceConnection cb = this.callback;
        // Unbinding first returns bindState to 0, so a later bindService can bind again.
        this.unbind();
        if (cb != null) {
            cb.onServiceDisconnected(name);
        } else {
            SdkLog.logWarn("ServiceConnector", "service disconnected, but callback has dead");
        }
    }

    /**
     * Binds the voice engine capability service
     *
     * @param cb callback to handle connection results/states
     */
    public void bindService(ServiceConnector.ServiceCallback cb) {
        if (cb == null) {
            SdkLog.logWarn("ServiceConnector", "bind callback is null");
            return;
        }
        // A repeat call while bound returns early without storing the new callback.
        if (bindState.get() == 1) {
            SdkLog.logWarn("ServiceConnector", "bind service not repeat call");
            return;
        }

        callback = cb;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.service.AiCapabilityEngineService"));
        // BIND_AUTO_CREATE starts the service if it is not running, and BIND_IMPORTANT raises its
        // priority to that of the client.
        int serviceFlags = Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT;

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            // The executor overload of bindService, available from API level 29, delivers
            // ServiceConnection callbacks on the executor instead of the main thread.
            boolean bindSucc = context.bindService(intent, serviceFlags, executor, serviceConnection);
            if (!bindSucc) {
                SdkLog.logWarn("ServiceConnector", "bind service fail");
                // bindState stays 0 after a failure, so the caller may try again.
                cb.onServiceError(1001, "bind service fail");
            } else {
                SdkLog.logInfo("ServiceConnector", "bind service succ");
                // Set only after a successful bind, so unbind's compare-and-set has a binding to
                // release.
                bindState.set(1);
            }
        } catch (SecurityException s) {
            SdkLog.logError("ServiceConnector", "no permission to bind service");
            cb.onServiceError(1001, "no permission");
        }
    }


    /**
     * Unbind the service
     */
    public void unbind() {
        // compareAndSet lets only one racing caller perform the unbind; calls made while not bound
        // skip straight to clearing state.
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(serviceConnection);
                if (null != executor) {
                    // shutdown lets tasks already submitted finish but accepts no new ones, and
                    // the next bind creates a fresh pool.
                    executor.shutdown();
                    executor = null;
                }
                SdkLog.logInfo("ServiceConnector", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException s) {
                SdkLog.logWarnWithThrowable("ServiceConnector", "unbind service error", s);
            }
        }
        callback = null;
        handler.cancelAll();
    }

    /**
     * Service callback interface
     */
    public interface ServiceCallback extends ServiceConnection {
        /**
         * Notify error
         *
         * @param error   error code
         * @param message error message
         */
        void onServiceError(int error, String message);
    }
}
