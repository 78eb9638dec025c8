/*
 * Binds to a fixed remote plugin service and hands the caller a per-service binder obtained from
 * it. bindService records the callback and service id, then asks the system to bind, with
 * connection callbacks delivered on a cached thread pool. Those connection events are re-posted to
 * mQueueHandler and handled in the two *InThread methods, which either fetch the split binder for
 * mServiceId or report an error. unbindService resets the bind state, shuts down the pool, drops
 * the callback and clears queued events, so a connection that arrives after it finds no callback
 * and unbinds again.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.personaltts.utils.LogUtil;
import com.hihonor.aipluginengine.personaltts.utils.QueueWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 远程能力调用类
 *
 */
public class AiEngineService {
    private static final String TAG = "AiEngineService";
    private static final int STATE_UNBIND = 0;
    private static final int STATE_BIND = 1;
    private ExecutorService executor;
    private ServiceConnection mConn;
    /**
     * Volatile because it is written inside the synchronized bind and unbind methods but read from
     * queued connection tasks; null means no caller is waiting.
     */
    private volatile ServiceCallback mCallback;
    /**
     * Sent to the remote service as the id for getPluginName and getSplitBinder once the
     * connection is up.
     */
    private int mServiceId;
    private Context mAppContext;
    /**
     * Holds STATE_UNBIND or STATE_BIND; only a successful bind sets STATE_BIND, and only
     * unbindService sets it back.
     */
    private AtomicInteger mBindState;
    private QueueWorker.QueueHandler mQueueHandler;

    public AiEngineService(Context context) {
        mAppContext = context.getApplicationContext();
        mBindState = new AtomicInteger(STATE_UNBIND);
        mQueueHandler = QueueWorker.newHandler("AiEngineService");
        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Connection events are queued instead of being handled on the executor thread, so
                // unbindService can discard any that have not run yet through
                // removeCallbacksAndMessages.
                mQueueHandler.post(new QueueWorker.QueueRunnable("onServiceConnected") {
                    @Override
                    public void run() {
                        onServiceConnectedInThread(name, service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mQueueHandler.post(new QueueWorker.QueueRunnable("onServiceDisconnected") {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    private void onServiceConnectedInThread(ComponentName name, IBinder service) {
        LogUtil.debug(TAG, "PERSONAL_TTS_SDK service connected ");
        // Read once into a local because unbindService may null the field at any time.
        ServiceCallback callback = mCallback;
        if (callback == null) {
            LogUtil.warning(TAG, "PERSONAL_TTS_SDK service connected, but callback has dead");
            // Nobody is waiting for this connection, so it is released rather than kept open.
            unbindService();
            return;
        }
        try {
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            LogUtil.warning(TAG, "PERSONAL_TTS_SDK pluginService " + pluginService.getPluginName(mServiceId));
            // The caller receives the split binder, not the raw service binder; a null result is
            // reported as an error with code 1001, the same code every error in this class uses.
            IBinder splitBinder = pluginService.getSplitBinder(mServiceId);
            if (splitBinder != null) {
                callback.onServiceConnected(name, splitBinder);
            } else {
                callback.onServiceError(1001, "bind service is null");
            }
        } catch (RemoteException e) {
            LogUtil.warning(TAG, "PERSONAL_TTS_SDK service connected error", e);
            callback.onServiceError(1001, "connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        LogUtil.debug(TAG, "PERSONAL_TTS_SDK service disconnected");
        // Captured before unbindService, which clears mCallback; the local keeps the caller
        // reachable for the disconnect notice.
        ServiceConnection callback = mCallback;
        unbindService();
        if (callback == null) {
            LogUtil.warning(TAG, "PERSONAL_TTS_SDK service disconnected, but callback has dead");
            return;
        }
        callback.onServiceDisconnected(name);
    }

    /**
     * 绑定远端服务
     */
    public synchronized void bindService(int serviceId, ServiceCallback callback) {
        if (callback == null) {
            LogUtil.warning(TAG, "PERSONAL_TTS_SDK bind callback is null");
            return;
        }
        // A second bind while bound is ignored and leaves the first callback and service id in
        // place.
        if (mBindState.get() == STATE_BIND) {
            LogUtil.warning(TAG, "PERSONAL_TTS_SDK bind service not repeat call");
            return;
        }
        mCallback = callback;
        mServiceId = serviceId;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine",
            "com.hihonor.aipluginengine.plugin.PluginService"));
        // Created lazily and kept across failed binds; it is shut down only when a bound
        // connection is actually released.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            boolean isBound = mAppContext.bindService(intent, Context.BIND_AUTO_CREATE, executor, mConn);
            if (!isBound) {
                LogUtil.warning(TAG, "PERSONAL_TTS_SDK bind service fail");
                try {
                    // The connection is released even though binding returned false; an
                    // IllegalArgumentException from this call is only logged before the error is
                    // reported.
                    mAppContext.unbindService(mConn);
                } catch (IllegalArgumentException e) {
                    LogUtil.warning(TAG, "PERSONAL_TTS_SDK unbind service error", e);
                }
                callback.onServiceError(1001, "bind service fail");
                return;
            }
            LogUtil.info(TAG, "PERSONAL_TTS_SDK bind service succ");
            // Set only after bindService returns true, so an unbindService before this point does
            // not call Context.unbindService.
            mBindState.set(STATE_BIND);
        } catch (SecurityException securityException) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK no permission to bind service");
            callback.onServiceError(1001, "no permission");
        }
    }

    /**
     * 解绑远程服务
     */
    public synchronized void unbindService() {
        // compareAndSet lets only one caller perform the real unbind; when the state is already
        // UNBIND the block is skipped, but the callback and queue are still cleared below.
        if (mBindState.compareAndSet(STATE_BIND, STATE_UNBIND)) {
            try {
                mAppContext.unbindService(mConn);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                LogUtil.info(TAG, "PERSONAL_TTS_SDK unbind service successfully");
            } catch (SecurityException | IllegalArgumentException exception) {
                LogUtil.warning(TAG, "PERSONAL_TTS_SDK unbind service error", exception);
            }
        }
        // Runs whether or not the service was bound, so any connection event queued later sees no
        // callback.
        mCallback = null;
        mQueueHandler.removeCallbacksAndMessages();
    }

    /**
     * 远程服务连接回调，附带绑定失败通知
     */
    public interface ServiceCallback extends ServiceConnection {
        /**
         * 服务bind失败回调
         *
         * @param errorCode 失败原因
         * @param errorMsg 失败描述
         */
        void onServiceError(int errorCode, String errorMsg);
    }
}
