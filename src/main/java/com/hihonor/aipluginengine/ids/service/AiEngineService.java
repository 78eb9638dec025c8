/*
 * Binds to the plugin engine's PluginService and, once connected, asks it for the sub-service
 * binder selected by a service id, then hands that binder to the caller's ServiceCallback.
 * bindService records the callback and id, then binds with an executor. Each connection event is
 * moved onto a fresh thread, where the split binder is fetched or the failure is reported. A
 * shared atomic bind state stops bind and unbind from repeating. unbindService always clears the
 * stored callback, so events that arrive after an unbind only log a warning.
 */
package com.hihonor.aipluginengine.ids.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.ids.utils.LogUtils;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AiEngineService {
    private static final int STATE_BIND = 1;
    private static final int STATE_UNBIND = 0;
    private static final String TAG = "IdsEngineService";
    private Context mAppContext;
    /**
     * 0 while unbound and 1 after a successful bind; compareAndSet in unbindService lets only one
     * caller perform the real unbind.
     */
    private AtomicInteger mBindState;
    /**
     * Volatile because the connection threads read it while bindService and unbindService write
     * it.
     */
    private volatile ServiceCallback mCallback;
    private ServiceConnection mConn;
    private int mServiceId;
    private ExecutorService executor;

    public AiEngineService(Context context) {
        this.mAppContext = context.getApplicationContext();
        this.mBindState = new AtomicInteger(0);
        this.mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder binder) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onServiceConnectedInThread(name, binder);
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

    private void onServiceConnectedInThread(ComponentName componentName, IBinder iBinder) {
        LogUtils.debug(TAG, "service connected ");
        // Read once into a local, so a concurrent unbindService that nulls the field cannot change
        // it mid-method. Each failure path below unbinds first and then notifies this captured
        // callback.
        ServiceCallback callback = this.mCallback;
        if (callback == null) {
            LogUtils.warning(TAG, "service connected, but callback has dead");
            unbindService();
            return;
        }
        try {
            IPluginService asInterface = IPluginService.Stub.asInterface(iBinder);
            if (asInterface == null) {
                LogUtils.error(TAG, "plu service is null");
                unbindService();
                callback.onServiceDisconnected(componentName);
                return;
            }
            // mServiceId, saved by bindService, selects which binder the plugin service returns; a
            // null result is handled like a failed connection.
            IBinder splitBinder = asInterface.getSplitBinder(this.mServiceId);
            if (splitBinder == null) {
                LogUtils.error(TAG, "sub service is null");
                unbindService();
                callback.onServiceDisconnected(componentName);
                return;
            }
            callback.onServiceConnected(componentName, splitBinder);
        } catch (RemoteException e) {
            LogUtils.warning(TAG, "service connected error", e);
            unbindService();
            callback.onServiceDisconnected(componentName);
        }
    }

    private void onServiceDisconnectedInThread(ComponentName componentName) {
        LogUtils.debug(TAG, "service disconnected");
        // Captured before unbindService, which sets mCallback to null.
        ServiceCallback callback = this.mCallback;
        unbindService();
        if (callback == null) {
            LogUtils.warning(TAG, "service disconnected, but callback has dead");
        } else {
            callback.onServiceDisconnected(componentName);
        }
    }

    public synchronized void bindService(int serviceId, ServiceCallback callback) {
        if (callback == null) {
            LogUtils.warning(TAG, "bind callback is null");
            return;
        }
        // A second bind while already bound is ignored, leaving the first callback and service id
        // in place.
        if (this.mBindState.get() == 1) {
            LogUtils.warning(TAG, "bind service not repeat call");
            return;
        }
        this.mCallback = callback;
        this.mServiceId = serviceId;
        Intent intent = new Intent();
        // Same package and class as IdsServiceConstants; the target is named explicitly rather
        // than resolved from an action.
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine", "com.hihonor.aipluginengine.plugin.PluginService"));
        // Created lazily and discarded by unbindService, so a bind after an unbind gets a new
        // pool.
        if (this.executor == null) {
            this.executor = Executors.newCachedThreadPool();
        }
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE, and this overload delivers connection callbacks
            // on the executor. Android expects unbindService even when bindService returns false,
            // so the connection is released here and the state stays 0.
            if (!this.mAppContext.bindService(intent, 1, this.executor, this.mConn)) {
                LogUtils.warning(TAG, "bind service fail");
                try {
                    this.mAppContext.unbindService(this.mConn);
                } catch (IllegalArgumentException e) {
                    LogUtils.warning(TAG, "unbind service error", e);
                }
                return;
            }
            LogUtils.info(TAG, "bind service succ");
            this.mBindState.set(1);
        } catch (SecurityException e) {
            // A denied bind is only logged and the state stays 0.
            LogUtils.error(TAG, "no permission to bind service");
        }
    }

    public synchronized void unbindService() {
        // Only a transition from 1 to 0 unbinds and shuts down the executor, so repeated calls
        // from failure paths and disconnect handling do nothing more.
        if (this.mBindState.compareAndSet(1, 0)) {
            try {
                this.mAppContext.unbindService(this.mConn);
                ExecutorService executorService = this.executor;
                if (executorService != null) {
                    executorService.shutdown();
                    this.executor = null;
                }
                LogUtils.info(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtils.warning(TAG, "unbind service error", e);
            }
        }
        // Cleared even when nothing was bound, so later connection events find no callback.
        this.mCallback = null;
    }

    /**
     * Callers receive the split binder through onServiceConnected, not the plugin service binder
     * itself.
     */
    public interface ServiceCallback extends ServiceConnection {
    }
}
