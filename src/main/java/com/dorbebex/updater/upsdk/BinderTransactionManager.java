/*
 * Keeps one process-wide table of update listeners keyed by package name and connects them to a
 * remote service over Binder. registerListener records a listener, builds a single shared
 * CallbackStub on first use, and puts that stub into the caller's Bundle. Through the stub,
 * registerCallback stores the service's ServiceCallback in serviceBinder and links to its death.
 * onCommand parses status text and hands it to dispatchAppStatus for the listener registered under
 * the matching package. sendRequestPermissions depends on serviceBinder, so it only sends its
 * command after registerCallback has run.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.update.DownloadStatus;
import app.update.InteractionCallback;

import app.update.util.Logger2;
import hf.ServiceCallback;
import kf.CallbackStub;
import api.UpdateApi;

/**
 * Single shared instance, so registered listeners and the stored callback live as long as this
 * object; listenerMap is the only field of a concurrent type.
 */
public class BinderTransactionManager {

    /**
     * 由于全局变量存储的监听回调接口
     */
    private final ConcurrentHashMap<String, InteractionCallback> listenerMap = new ConcurrentHashMap<>();

    /**
     * 更新动作回调。
     */
    private CallbackStub updateListener;

    /**
     * service binder
     */
    private ServiceCallback serviceBinder;

    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private BinderTransactionManager() {
        // Left null so that the first registerListener call builds the shared stub.
        updateListener = null;
    }

    /**
     * 获取 BinderTransactionManager 对象。
     *
     * @return BinderTransactionManager. 对象
     */
    public static BinderTransactionManager getInstance() {
        // InstanceHolder is initialized on the first call here, and the JVM's class initialization
        // creates the instance once even if several threads call at the same time.
        return InstanceHolder.instance;
    }

    /**
     * 反注册更新动作回调。
     */
    private void unRegisterListener(String packageName) {
        // Reached only from the install-success branch of dispatchAppStatus. After this the
        // package gets no further status callbacks until registerListener is called again for it.
        listenerMap.remove(packageName);
        Logger2.logInfo("BinderTransactionManager", "unRegisterListener end, size=" + listenerMap.size());
    }

    /**
     * Turns one parsed status into one callback on the given listener, chosen by the status code;
     * for example, status 2004 calls onDownloadProgress and nothing else. Each call sits in its
     * own try, so a listener that throws is logged instead of propagating into onCommand.
     */
    private void dispatchAppStatus(DownloadStatus appStatusInfo, InteractionCallback listener) {
        if (appStatusInfo == null) {
            Logger2.logWarning("BinderTransactionManager", "info is null");
            return;
        }

        if (listener == null) {
            Logger2.logWarning("BinderTransactionManager", "listener is null");
            return;
        }

        switch (appStatusInfo.getStatus()) {
            case 2003: // 下载开始
                try {
                    listener.onDownloadStart(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2004: // 下载进度
                try {
                    listener.onDownloadProgress(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2005: // 下载完成
                try {
                    listener.onDownloadSuccess(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2006: // 下载失败
                try {
                    listener.onDownloadFail(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2007: // 下载暂停
                try {
                    listener.onDownloadPause(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2008: // 下载取消
                try {
                    listener.onDownloadInstallCancel(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2009: // 等待下载
                try {
                    listener.onDownloadWaiting(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2011: // 安装开始
                try {
                    listener.onInstallStart(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            case 2012: // 安装完成
                try {
                    listener.onInstallSuccess(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                } finally {
                    // In finally so that the listener is dropped even when onInstallSuccess
                    // throws.
                    unRegisterListener(appStatusInfo.getPackageName());
                }
                break;

            case 2013: // 安装失败
                try {
                    listener.onInstallFail(appStatusInfo);
                } catch (Exception e) {
                    Logger2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;

            // Codes without a case, such as 2010 or 2002, are dropped without a log.
            default:
                break;
        }
    }

    /**
     * Opens a view intent for the URI read from the sys_updater_transfer_page_uri_string resource,
     * limited to one fixed package. Any Throwable, including a missing target activity, is logged
     * and swallowed, so callers never see an exception.
     */
    public void startTransferPage(Context context) {
        try {
            String transferPageUri = context.getApplicationContext().getString(R.string.sys_updater_transfer_page_uri_string);
            Uri uri = Uri.parse(transferPageUri);

            Intent serviceIntent = new Intent(Intent.ACTION_VIEW, uri);
            serviceIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Clearing the component and selector leaves resolution to the action, category, data
            // and the package set below.
            serviceIntent.setComponent(null);
            serviceIntent.setSelector(null);
            serviceIntent.putExtra("event", 1100);
            serviceIntent.setPackage("com.hihonor.systemappsupdater");

            boolean isActivity = context instanceof Activity;
            Logger2.logInfo("BinderTransactionManager", "start transfer page, isActivity=" + isActivity);
            // Android throws when an activity is started from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (!isActivity) {
                serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(serviceIntent);
            Logger2.logInfo("BinderTransactionManager", "start transfer page end");
        } catch (Throwable throwable) {
            Logger2.logError("BinderTransactionManager", "start transfer page error " + throwable);
        }
    }

    /**
     * Stores listener under packageName, then writes the shared stub into bundleTmp under
     * "updateListener". A null listener leaves any existing entry in place, but the stub is still
     * built and written. A null bundleTmp throws NullPointerException at the final put, after the
     * map has already changed.
     */
    public void registerListener(String packageName, InteractionCallback listener, Bundle bundleTmp) {
        if (listener != null) {
            // ConcurrentHashMap rejects a null key, so a null packageName throws here before the
            // stub is created.
            listenerMap.remove(packageName);
            listenerMap.put(packageName, listener);
        }

        Logger2.logInfo("BinderTransactionManager", "listenerMap=" + listenerMap.size());

        // Built once and reused: every registered package shares this single stub, and each bundle
        // receives the same binder object.
        if (updateListener == null) {
            updateListener = new CallbackStub() {
                @Override
                public void onCommand(int commandID, String strContent) {
                    Logger2.logVerbose("BinderTransactionManager", "receive command=" + commandID);
                    // Only command 6100 is acted on; every other command ID is logged and ignored.
                    if (6100 == commandID) {
                        if (TextUtils.isEmpty(strContent)) {
                            Logger2.logWarning("BinderTransactionManager", "data is empty");
                            return;
                        }

                        try {
                            DownloadStatus appStatusInfo = new DownloadStatus();
                            // Any parse failure is caught by the Throwable handler below and only
                            // logged.
                            appStatusInfo.parse(strContent);

                            String packageName = appStatusInfo.getPackageName();
                            if (TextUtils.isEmpty(packageName)) {
                                Logger2.logWarning("BinderTransactionManager", "appStatusInfo package name is empty");
                                return;
                            }

                            // Routing uses the package name inside the payload, so a status for
                            // a.b reaches only the listener registered under a.b.
                            InteractionCallback listener = listenerMap.get(packageName);
                            if (listener == null) {
                                Logger2.logVerbose("BinderTransactionManager", "listener is null");
                                return;
                            }

                            dispatchAppStatus(appStatusInfo, listener);
                        } catch (Throwable throwable) {
                            Logger2.logWarning("BinderTransactionManager", "receive command error," + throwable);
                        }
                    }
                }

                // Runs from the death recipient registered in registerCallback. It tells each
                // registered listener that the service has shut down, keeps the map entries, and
                // then clears serviceBinder.
                private void onBinderDied() {
                    Logger2.logWarning("BinderTransactionManager", "binderDied");
                    try {
                        for (String key : listenerMap.keySet()) {
                            InteractionCallback listener = listenerMap.get(key);
                            if (listener != null) {
                                listener.onServiceShutdown();
                            }
                        }
                    } catch (Throwable t) {
                        Logger2.logWarning("BinderTransactionManager", "on Service Shutdown error," + t);
                    }

                    // With serviceBinder null, sendRequestPermissions logs a warning and sends
                    // nothing until registerCallback supplies a new callback.
                    serviceBinder = null;
                }

                @Override
                public void registerCallback(ServiceCallback callback) {
                    Logger2.logInfo("BinderTransactionManager", "registerCallback callback=" + callback);
                    // Assigned before the null check, so passing null clears a previously stored
                    // callback.
                    serviceBinder = callback;
                    if (callback != null) {
                        try {
                            IBinder binder = callback.asBinder();
                            // Flags are 0. If the remote process is already dead, linkToDeath
                            // throws and the error is only logged.
                            binder.linkToDeath(() -> onBinderDied(), 0);
                        } catch (Throwable throwable) {
                            Logger2.logError("BinderTransactionManager", "linkToDeath error " + throwable);
                        }
                    }
                }
            };
        }

        bundleTmp.putBinder("updateListener", updateListener);
    }

    /**
     * Does nothing when FontAdapter reports that the post-notifications permission is already
     * granted. Otherwise it needs serviceBinder from registerCallback: it sends command 6101 with
     * null content, then opens the transfer page. If sendCommand throws, the page is not opened
     * and the error is logged.
     */
    public void sendRequestPermissions(Context context) {
        try {
            UpdateApi fontAdapter = FontAdapter.getInstance();
            boolean hasPermission;
            hasPermission = fontAdapter.hasPostNotificationsPermission(context);

            Logger2.logInfo("BinderTransactionManager", "has notification permissions: " + hasPermission);
            if (hasPermission) {
                return;
            }

            if (serviceBinder != null) {
                Logger2.logInfo("BinderTransactionManager", "send request permissions message");

                serviceBinder.sendCommand(6101, null);

                startTransferPage(context);
            } else {
                Logger2.logWarning("BinderTransactionManager", "serviceBinder is null");
            }
        } catch (Throwable throwable) {
            Logger2.logError("BinderTransactionManager", "send request permissions message, catch error, " + throwable);
        }
    }

    /**
     * 单例实例持有者
     */
    private static class InstanceHolder {
        /**
         * BinderTransactionManager 对象实例。
         */
        private static final BinderTransactionManager instance = new BinderTransactionManager();

        /**
         * Private so that the holder serves only to carry the lazily created instance.
         */
        private InstanceHolder() {
        }
    }

}
