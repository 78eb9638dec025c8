/*
 * Keeps one process-wide ACTION_PACKAGE_REPLACED receiver and notifies the registered callbacks
 * when the replaced package matches the name that NearbyBindUtils gives for the first context.
 * getInstance builds the instance and registers the receiver. The register and unregister methods
 * edit the callback set that callCallbacks walks, and every use of that set is synchronized on the
 * instance.
 */
package com.hihonor.hwddmp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 通过监听PACKAGE_REPLACED来处理旧NearBy升级/覆盖安装的场景。
 */
public class NearbyAppManager {
    /**
     * app替换的回调函数
     */
    public interface NearbyReplacedCallback {
        /**
         * callback
         */
        void appReplaces();
    }

    private static final String TAG = "MagicLink";

    /**
     * It is volatile so the double-checked test in getInstance sees a fully built instance.
     */
    private static volatile NearbyAppManager instance;

    // replaced callbacks should be thread-safe
    private final Set<NearbyReplacedCallback> replacedCallbacks = new HashSet<>();

    private static String pkgName;

    private NearbyAppManager(Context context) {
        pkgName = NearbyBindUtils.getPackageName(context);
        IntentFilter replaceIntentFilter = new IntentFilter();
        replaceIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme, and
        // getSchemeSpecificPart gives the bare name.
        replaceIntentFilter.addDataScheme("package");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getData() != null) {
                    if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                        if (pkgName.equals(intent.getData().getSchemeSpecificPart())) {
                            callCallbacks();
                        }
                    }
                }
            }
        };
        // The receiver runs on the main thread because no handler is passed. The return value is a
        // matching sticky intent or null, and only null is logged.
        Intent intent = context.getApplicationContext().registerReceiver(receiver, replaceIntentFilter);
        if (intent == null) {
            Log.i(TAG, "register Nearby install receiver failed");
        }
    }

    /**
     * The lock is held during the calls and is reentrant, so a callback that registers or
     * unregisters inside appReplaces would change the set mid-iteration, and HashSet's iterator
     * throws ConcurrentModificationException.
     */
    private synchronized void callCallbacks() {
        for (NearbyReplacedCallback callback : replacedCallbacks) {
            callback.appReplaces();
        }
    }

    /**
     * 获取单例
     *
     * @param context Context
     * @return NearbyAppManager
     */
    public static NearbyAppManager getInstance(Context context) {
        // Only the first call's context is used.
        if (instance == null) {
            synchronized (NearbyAppManager.class) {
                if (instance == null) {
                    instance = new NearbyAppManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册回调
     *
     * @param callback NearbyReplacedCallback
     * @return boolean
     */
    public boolean registerReplacedCallback(NearbyReplacedCallback callback) {
        // Returns false for a callback already present, judged by its equals and hashCode.
        boolean result = false;
        synchronized (this) {
            if (!replacedCallbacks.contains(callback)) {
                replacedCallbacks.add(callback);
                result = true;
            }
        }
        return result;
    }

    /**
     * 取消注册回调
     *
     * @param callback NearbyReplacedCallback
     * @return boolean
     */
    public synchronized boolean unregisterReplacedCallback(
            NearbyReplacedCallback callback) {
        return replacedCallbacks.remove(callback);
    }

}
