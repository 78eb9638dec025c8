/*
 * Client side of the brain connection. connect binds to a fixed service component, the
 * ServiceConnection stores the remote IBrain once the platform delivers it, and executeTrigger
 * sends a parameter map through IBrain.execute. Calls must wait for connect and the onConnect
 * notice, because executeTrigger returns false while brainService is null. For calls with a
 * timeout, a map of pending callbacks keyed by a random id decides whether the caller gets
 * onResult or onTimeout, whichever claims the entry first. A lock serializes connect and
 * disconnect.
 */
package com.hihonor.brain;

import android.os.RemoteException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.ArrayMap;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BrainClient {
    private static final String TAG = "BrainClient";

    private volatile boolean connected;
    private String packageName;
    private final Object lock = new Object();
    private Context context;

    private Handler handler = null;
    private volatile IBrain brainService = null; //用以保存服务提供的brain接口实例
    /**
     * Caller callbacks still waiting for a result or a timeout, keyed by a per-call UUID; entries
     * are only added when executeTrigger gets a positive timeout.
     */
    private ConcurrentHashMap<String, BrainCallback> pendingCallbacks = new ConcurrentHashMap();
    private BrainConnectListener connectListener;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BrainLogger.info(TAG, "connected.");
            connected = true;
            // asInterface returns the local object when the service runs in this process,
            // otherwise a proxy that marshals calls through the binder.
            brainService = IBrain.BrainStub.asInterface(service);
            if (connectListener != null) {
                connectListener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            BrainLogger.info(TAG, "disconnect.");
            // Only brainService is cleared and connected stays true, because the binding is still
            // registered. A later connect() therefore returns true without binding again, and
            // isConnected reports false until onServiceConnected runs again.
            brainService = null;
            if (connectListener != null) {
                connectListener.onDisconnect();
            }
        }
    };

    public BrainClient(Context context) {
        // Without a context, handler and packageName stay null and connect and disconnect return
        // false.
        if (context == null) {
            BrainLogger.warn(TAG, "context is null in construct method");
            return;
        }
        this.context = context;
        this.packageName = this.context.getPackageName();
        // Timeout tasks from executeTrigger are posted to this main-looper handler, so onTimeout
        // runs on the main thread.
        this.handler = new Handler(this.context.getMainLooper());
        BrainLogger.info(TAG, "version is 1.1.1");
    }

    public boolean isConnected() {
        // connected turns true as soon as bindService accepts the request, before the service is
        // delivered, so both values are needed.
        return brainService != null && connected;
    }

    /**
     * Builds the map sent to the service: a copy of params plus callingPkg, id and, only when
     * triggerType is non-null and differs from biz, category. These keys overwrite same-named
     * entries from params. Example: triggerType "T" with biz "B" gives id "B" and category "T";
     * triggerType "B" with biz "B" gives only id "B"; a null biz gives id "".
     */
    private ArrayMap<String, Object> buildParams(String triggerType, String biz, Map<String, Object> params) {
        ArrayMap<String, Object> extra = new ArrayMap<>();
        if (params != null) {
            extra.putAll(params);
        }
        extra.put("callingPkg", this.packageName);
        extra.put("id", biz != null ? biz : "");
        if (triggerType != null && !triggerType.equals(biz)) {
            extra.put("category", triggerType);
        }
        return extra;
    }

    private void logCall(String method) {
        BrainLogger.debug(TAG, String.format(Locale.ENGLISH, "call %s, caller is %s", method, packageName));
    }

    /**
     * 绑定Brain服务，绑定成功之后才可使用其他api接口
     *
     * @param connectListener 连接状态监听
     * @return 是否连接
     */
    public boolean connect(final BrainConnectListener connectListener) {
        logCall("connect");
        // A non-null brainService means an earlier bind already delivered the service; nothing is
        // done and false is returned, the same as with no context.
        if (context == null || brainService != null) {
            BrainLogger.warn(TAG, "context is null or brainApi is not null");
            return false;
        }
        synchronized (lock) {
            if (connected) {
                BrainLogger.warn(TAG, "Brain service has been bound, no need to rebind");
            } else {
                this.connectListener = connectListener;
                Intent intent = new Intent();
                intent.setPackage("com.hihonor.brain");
                intent.setAction("com.hihonor.brain.action.BIND_BRAIN_SERVICE");
                intent.setComponent(new ComponentName("com.hihonor.brain", "com.hihonor.brain.BrainService"));
                try {
                    // true from bindService only means the request was accepted; brainService
                    // stays null until onServiceConnected runs on the main thread, so callers
                    // should wait for onConnect.
                    connected = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    BrainLogger.info(TAG, "ret = " + connected);
                } catch (SecurityException e) {
                    // connected keeps its earlier false value, so the method returns false.
                    BrainLogger.error(TAG, "SecurityException in bindService");
                }
            }
            return connected;
        }
    }

    /**
     * * 主动解绑服务 * * @return 是否解绑成功
     */
    public boolean disconnect() {
        logCall("disconnect");
        if (context == null) {
            BrainLogger.warn(TAG, "context is null");
            return false;
        }
        synchronized (lock) {
            if (connected) {
                try {
                    context.unbindService(serviceConnection);
                    // The platform does not call onServiceDisconnected for an explicit unbind, so
                    // state is reset here and the listener's onDisconnect is not invoked.
                    connected = false;
                    brainService = null;
                    return true;
                } catch (IllegalArgumentException e) {
                    // unbindService throws this when the connection is not registered with this
                    // context; the state is left as it was.
                    BrainLogger.error(TAG, "IllegalArgumentException in disconnect");
                    return false;
                }
            }
            BrainLogger.warn(TAG, "Brain service is not connecting with the current process in disconnect");

            return false;
        }
    }

    public boolean executeTrigger(final String triggerType, String biz, Map<String, Object> params, final BrainCallback resultCallback, long timeout) {
        logCall("executeTrigger");
        // False before onServiceConnected has delivered the service, and again after disconnect.
        if (brainService == null) {
            return false;
        }
        final ArrayMap<String, Object> extra = buildParams(triggerType, biz, params);
        // Without a result callback the request goes out with a null callback binder; true then
        // only means the binder call did not throw.
        if (resultCallback == null) {
            try {
                brainService.execute(extra, null);
                return true;
            } catch (Exception e) {
                BrainLogger.error(TAG, "Exception in execute trigger");
                return false;
            }
        }
        // The random id ties together the wrapper, the pending-map entry and the delayed timeout
        // task.
        final String callbackId = UUID.randomUUID().toString();
        BrainCallback brainCallback = new BrainCallback() {
            @Override
            public void onResult(Map res) throws RemoteException {
                BrainCallback removed = pendingCallbacks.remove(callbackId);
                // With a timeout, delivery goes to whatever the remove returned: the caller's
                // callback if the result beat the timer, or null if the timer already fired, so a
                // late result is dropped. Without a timeout no entry exists, and the callback set
                // through setResultCallback is used instead. Example with timeout 10000: a reply
                // at 3 s is delivered and the task at 10 s finds nothing; a reply at 12 s comes
                // after onTimeout and is ignored.
                BrainCallback realResultCallback = timeout > 0 ? removed : this.resultCallback;
                if (realResultCallback != null) {
                    realResultCallback.onResult(res);
                }
            }
        };
        brainCallback.setResultCallback(resultCallback);
        if (timeout > 0) {
            // The caller's own callback is stored, not the wrapper. ConcurrentHashMap.remove is
            // atomic, so only the first of onResult and the timer task finds the entry.
            pendingCallbacks.put(callbackId, resultCallback);
            // on timeout, detach the caller's callback and report the timeout if no result arrived
            handler.postDelayed(() -> {
                brainCallback.clearResultCallback();
                BrainCallback callback = pendingCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onTimeout();
                }
            }, timeout);
        }
        try {
            brainService.execute(extra, brainCallback);
        } catch (Exception e) {
            // Removing the entry keeps the pending timer from also calling onTimeout, since the
            // caller already sees false.
            pendingCallbacks.remove(callbackId);
            BrainLogger.error(TAG, "Exception in execute trigger");
            return false;
        }
        return true;
    }
}
