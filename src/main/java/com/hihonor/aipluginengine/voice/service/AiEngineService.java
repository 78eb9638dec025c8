/*
 * Binds to a fixed plugin service component, asks it for the sub-service binder that matches a
 * caller-chosen service id, and reports the outcome to a single ServiceCallback. Binding runs
 * through a lazily created thread pool, and each connection event is posted to a QueueWorker
 * handler before the callback sees it. mBindState and mCallback are shared by the binding thread,
 * the queue and the callers. bindService must come before any callback arrives, and unbindService
 * ends the cycle by clearing the callback, the pool and the queued work, so the next bindService
 * starts fresh.
 */
package com.hihonor.aipluginengine.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.voice.utils.LogUtil;
import com.hihonor.aipluginengine.voice.utils.QueueWorker;

import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AiEngineService {
    private static final String TAG = "AsrEngineService";

    private static final int STATE_UNBIND = 0;

    private static final int STATE_BIND = 1;

    /**
     * Volatile because bindService and unbindService write it under the lock while queued
     * runnables read it without the lock; null means no one is listening, so a late connection is
     * torn down.
     */
    private volatile ServiceCallback mCallback;

    private ServiceConnection mConn;

    private int mServiceId;

    private Context mAppContext;

    /**
     * Becomes STATE_BIND only after Context.bindService returns true; the compareAndSet in
     * unbindService lets only one caller release the connection.
     */
    private AtomicInteger mBindState;

    private QueueWorker.QueueHandler mQueueHandler;

    private ExecutorService executor;

    /**
     * Extends ServiceConnection so callers receive the sub-service binder through the usual
     * onServiceConnected, plus onServiceError for failures; every failure path in this class
     * reports code 1001.
     */
    public interface ServiceCallback extends ServiceConnection {
        void onServiceError(int errCode, String msg);
    }

    public AiEngineService(Context appContext) {
        mAppContext = appContext.getApplicationContext();
        mBindState = new AtomicInteger(STATE_UNBIND);

        mQueueHandler = QueueWorker.newHandler(TAG);

        // Both callbacks only post to the queue, so the real work runs on the QueueWorker handler
        // rather than on the executor thread that delivered the event.
        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder IBinder) {
                mQueueHandler.post(new QueueWorker.QueueRunnable("onServiceConnected") {
                    @Override
                    public void run() {
                        onServiceConnectedInThread(name, IBinder);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                mQueueHandler.post(new QueueWorker.QueueRunnable("onServiceDisconnected") {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    private void onServiceConnectedInThread(ComponentName name, IBinder iBinder) {
        LogUtil.debug(TAG, "service connected ");

        // Read once into a local so that a concurrent unbindService nulling mCallback cannot
        // change it partway through this method.
        ServiceCallback callback = mCallback;
        if (callback == null) {
            LogUtil.warning(TAG, "service connected, but callback has dead");

            // No one is listening, so the binding is dropped instead of being kept open.
            unbindService();

            return;
        }

        try {
            IPluginService pluginServer = IPluginService.Stub.asInterface(iBinder);
            if (null != pluginServer) {
                // The plugin binder acts as a broker: the binder passed on is the one it returns
                // for mServiceId, so callback.onServiceConnected receives the sub-service, not the
                // plugin service itself.
                IBinder subPluginServiceBinder = pluginServer.getSplitBinder(mServiceId);
                if (null != subPluginServiceBinder) {
                    callback.onServiceConnected(name, subPluginServiceBinder);
                } else {
                    callback.onServiceError(1001, "sub service is null");
                }
            } else {
                callback.onServiceError(1001, "plu service is null");
            }
        } catch (RemoteException e) {
            LogUtil.warning(TAG, "service connected error", e);

            // service connected error
            callback.onServiceError(1001, "connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        LogUtil.debug(TAG, "service disconnected");

        // Captured before unbindService because that call sets mCallback to null; reading it
        // afterwards would always find null, and the disconnect would never reach the caller.
        ServiceCallback callback = mCallback;

        unbindService();

        if (callback == null) {
            LogUtil.warning(TAG, "service disconnected, but callback has dead");
            return;
        }

        callback.onServiceDisconnected(name);
    }

    /**
     * A null callback is only logged and nothing is reported. A second call while bound is
     * ignored, so the first callback and service id stay in effect.
     */
    public synchronized void bindService(int serviceId, ServiceCallback callback) {
        if (callback == null) {
            LogUtil.warning(TAG, "bind callback is null");
            return;
        }

        if (mBindState.get() == STATE_BIND) {
            LogUtil.warning(TAG, "bind service not repeat call");
            return;
        }

        mCallback = callback;
        mServiceId = serviceId;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.PluginService"));

        // Created per bind cycle because unbindService shuts the pool down and nulls it.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        try {
            boolean isBindSucc = mAppContext.bindService(intent, Context.BIND_AUTO_CREATE, executor, mConn);
            if (isBindSucc) {
                LogUtil.info(TAG, "bind service succ");

                mBindState.set(STATE_BIND);
            } else {
                LogUtil.warning(TAG, "bind service fail");
                // A false return from bindService can still leave the connection registered, so it
                // is released here; if it was never registered, unbindService throws
                // IllegalArgumentException, which is only logged.
                try {
                    mAppContext.unbindService(mConn);
                } catch (IllegalArgumentException e) {
                    LogUtil.warning(TAG, "unbind service error", e);
                }

                callback.onServiceError(1001, "bind service fail");
            }
        } catch (SecurityException e) {
            LogUtil.error(TAG, "no permission to bind service");
            callback.onServiceError(1001, "no permission");
        }
    }

    public synchronized void unbindService() {
        // Only the call that flips STATE_BIND to STATE_UNBIND unbinds and shuts the pool down;
        // calls made while already unbound go straight to the clearing below.
        if (mBindState.compareAndSet(STATE_BIND, STATE_UNBIND)) {
            try {
                mAppContext.unbindService(mConn);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }

                LogUtil.info(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException | NoSuchElementException e) {
                LogUtil.warning(TAG, "unbind service error", e);
            }
        }

        // Cleared unconditionally, so even an unbound instance drops its callback and its queued
        // work; a connection event that still runs later finds null and unbinds.
        mCallback = null;

        mQueueHandler.removeCallbacksAndMessages();
    }
}
