/*
 * Keeps one shared instance that binds to a system server service while the foldable is expanded.
 * Once bound, it hands the service a bundle of options and a callback listener.
 * showTipsAndReopenWhenInner stores a copy of an intent and then calls bindSystemServerService,
 * which binds only if no binding is live. onServiceConnected dispatches the bundle, and the
 * listener callbacks later unbind. Most callbacks finish all activities through
 * ActivityStackManager and drop the stored intent. onResume instead starts that intent on the
 * default display when the device is no longer fold-expanded. mIsConnected is the shared flag that
 * every path sets or clears so that only one bind is attempted at a time.
 */
package com.hihonor.baselib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;

import app.valmebex.ipc.NotSupportListener;
import app.valmebex.ipc.NotSupportService;

import logging2.NotePadLog;

/**
 * App提示框封装类
 *
 */
public class ExpandTipsUtils {
    /**
     * Set from the bindService return value before onServiceConnected runs, then corrected there,
     * and cleared by each path that unbinds; bindSystemServerService refuses to bind while it is
     * true.
     */
    private boolean mIsConnected;
    /**
     * Holds a copy of the caller's intent with FLAG_ACTIVITY_NEW_TASK added; onResume consumes it,
     * and every other callback except onSupportChanged sets it to null.
     */
    private Intent pendingIntent;
    /**
     * Remote proxy obtained in onServiceConnected; it is null before the first connection and
     * after onServiceDisconnected.
     */
    private NotSupportService appNotSupportService;
    // 创建服务监听器
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs after a successful bind; any failure to reach the service unbinds right away so
        // mIsConnected never reports a binding that is not usable.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            NotePadLog.info("ExpandTipsUtils", "onServiceConnected");
            // asInterface may return null for a null binder; the binding is then released so a
            // later call can bind again.
            appNotSupportService = NotSupportService.Stub.asInterface(iBinder);
            if (appNotSupportService != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putLong("timeOut", 3600000L);
                    bundle.putBoolean("isNeedButton", true);
                    bundle.putString("newAssistText", null);
                    // Passing the listener is what lets the remote side drive the rest of the
                    // session; without this call no callback would ever unbind.
                    appNotSupportService.dispatchBundle(bundle, listener);
                } catch (RemoteException remoteException) {
                    NotePadLog.warn("ExpandTipsUtils", "onServiceConnected exception");
                    // The same connection object that was bound must be passed to unbind, hence
                    // this rather than a new instance.
                    unbindService(this);
                    mIsConnected = false;
                    return;
                }
            } else {
                NotePadLog.warn("ExpandTipsUtils", "onServiceConnected: mAppNotSupportService is null");
                unbindService(this);
                mIsConnected = false;
                return;
            }
            // Reached only when dispatchBundle succeeded, so the state matches the live binding
            // that the listener callbacks later release.
            mIsConnected = true;
        }

        // Only clears local state and does not unbind; clearing mIsConnected lets a later
        // bindSystemServerService call bind again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            NotePadLog.info("ExpandTipsUtils", "onServiceDisconnected ");
            appNotSupportService = null;
            mIsConnected = false;
        }
    };

    /**
     * Callbacks from the service. onFinish, onStart, onStop and onPause share one path: finish all
     * activities, unbind, clear the flag and drop the pending intent.
     */
    private final NotSupportListener listener = new NotSupportListener.Stub() {
        @Override
        public void onFinish() {
            NotePadLog.info("ExpandTipsUtils", "onPhoneOut ");
            ActivityStackManager activityStackManager = ActivityStackManager.getInstance();
            activityStackManager.finishAll();
            unbindService(serviceConnection);
            mIsConnected = false;
            pendingIntent = null;
        }

        @Override
        public void onStart() {
            NotePadLog.info("ExpandTipsUtils", "onButtonPressed ");
            ActivityStackManager activityStackManager = ActivityStackManager.getInstance();
            activityStackManager.finishAll();
            unbindService(serviceConnection);
            mIsConnected = false;
            pendingIntent = null;
        }

        @Override
        public void onStop() {
            NotePadLog.info("ExpandTipsUtils", "onTimeOut ");
            ActivityStackManager activityStackManager = ActivityStackManager.getInstance();
            activityStackManager.finishAll();
            unbindService(serviceConnection);
            mIsConnected = false;
            pendingIntent = null;
        }

        @Override
        public void onError() {
            // The only callback that keeps the binding and the activities; it just forgets the
            // pending intent.
            NotePadLog.info("ExpandTipsUtils", "onError: IExtScreenNotSupportListener");
            pendingIntent = null;
        }

        @Override
        public void onResume() {
            // Unbinds without finishing activities, then replays the stored intent only when the
            // screen is no longer fold-expanded; if it is still expanded, the intent stays stored.
            NotePadLog.info("ExpandTipsUtils", "onScreenDisplayModeChange ");
            unbindService(serviceConnection);
            mIsConnected = false;
            if ((!CommonUtils2.isFoldExpanded()) && (pendingIntent != null)) {
                // 切换到内屏时，是否需要跳转Activity
                NotePadLog.info("ExpandTipsUtils", "onScreenDisplayModeChange: start pending Activity on inner screen");
                // The application context is not an activity, so the FLAG_ACTIVITY_NEW_TASK added
                // when the intent was stored is what allows this start.
                CommonUtils2.startActivityOnDefaultDisplay(HnNotePadApplication.getAppContext(), pendingIntent);
                pendingIntent = null;
            }
        }

        @Override
        public void onPause() {
            NotePadLog.info("ExpandTipsUtils", "onGestureBack ");
            ActivityStackManager activityStackManager = ActivityStackManager.getInstance();
            activityStackManager.finishAll();
            unbindService(serviceConnection);
            mIsConnected = false;
            pendingIntent = null;
        }

        @Override
        public void onSupportChanged(boolean isSupported) {
            // Only logs; state and binding are left untouched.
            NotePadLog.info("ExpandTipsUtils", "onShowing: isShowing: " + isSupported);
        }
    };

    /**
     * Binds through the application context so that the binding does not belong to any one
     * activity; returns whether the bind request was accepted.
     */
    private boolean bindService2(Intent service, ServiceConnection serviceConnection, int onFlags) {
        return HnNotePadApplication.getAppContext().bindService(service, serviceConnection, onFlags);
    }

    public static ExpandTipsUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Unbinds through the same application context that bindService2 used, which the platform
     * requires.
     */
    private void unbindService(ServiceConnection serviceConnection) {
        HnNotePadApplication.getAppContext().unbindService(serviceConnection);
    }

    /**
     * Holder idiom: the instance is created when this nested class is first initialised, on the
     * first getInstance call, and JVM class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ExpandTipsUtils instance = new ExpandTipsUtils();

        static ExpandTipsUtils getInstance() {
            return instance;
        }
    }

    private ExpandTipsUtils() {
    }

    /**
     * 连接到服务
     * @param isNeedBind 是否需要展示提示
     */
    public void bindSystemServerService(boolean isNeedBind) {
        NotePadLog.info("ExpandTipsUtils", "bindSystemServerService mIsConnected: " + mIsConnected);
        // All three conditions must hold; otherwise the call does nothing. For example, with the
        // device folded, or with a binding already live, no bind is attempted.
        if (isNeedBind && CommonUtils2.isFoldExpanded() && !mIsConnected) {
            ComponentName componentName = new ComponentName("com.hihonor.systemserver",
                "com.hihonor.systemserver.valmebex.uinifiedtips.ExtScreenNotSupportService");
            Intent intent = new Intent("com.hihonor.systemserver.valmebex.uinifiedtips.ExtScreenNotSupportService");
            intent.setComponent(componentName);
            // A false result from bindService leaves the flag false, so the next call tries again.
            mIsConnected = bindService2(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 保存待打开的Activity，并连接服务
     * @param intent 跳转的Activity的intent
     */
    public void showTipsAndReopenWhenInner(Intent intent) {
        if (intent != null) {
            // The copy keeps later changes to the caller's intent out of the stored one.
            pendingIntent = new Intent(intent);
            pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            pendingIntent = null;
        }
        // Binding is attempted even for a null intent; the tips still show, but nothing is
        // replayed.
        bindSystemServerService(true);
    }
}
