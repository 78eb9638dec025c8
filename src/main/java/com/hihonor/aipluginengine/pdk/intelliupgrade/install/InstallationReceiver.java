package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallerCallback;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.pdk.utils.tools.ParseUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes package-installer results back to the InstallerCallback registered for the same package
 * name and session id.
 */
public class InstallationReceiver extends BroadcastReceiver {
    public static final String APK_INSTALLER_PERMISSION = "com.hihonor.aipluginengine.permission.APK_INSTALLER";
    public static final String INSTALL_APK_NAME = "install_apk_name";
    public static final String INSTALL_PACKAGE_NAME = "install_package_name";
    private static final String LOG_TAG = "InstallationReceiver";
    public static final String PACKAGE_INSTALLED_ACTION_SUFFIX = ".SESSION_API_PACKAGE_INSTALLED_ACTION";
    public static final String SESSION_ID = "session_id";
    /**
     * Keyed by package name concatenated with session id, e.g. "com.x" and 12 give "com.x12"; a
     * different pair with the same concatenation shares an entry.
     */
    private static Map<String, InstallerCallback> sCallbackMap = new ConcurrentHashMap();

    /**
     * Status 0 maps to onSuccess and every other status to onFailure; the entry is removed even
     * when no callback was found, so each session is reported at most once.
     */
    private void callbackByStatus(int install_status, InstallerCallback callback, String install_package_name, int i, String str) {
        if (callback != null) {
            if (isInstallSuccess(install_status)) {
                callback.onSuccess();
            } else {
                callback.onFailure(install_status, str);
            }
        }
        unregisterCallback(install_package_name, i);
    }

    /**
     * Registering the same package and session twice replaces the earlier callback.
     */
    public static void registerCallback(String packageName, int i, InstallerCallback installerCallback) {
        RunLog.i(LOG_TAG, "registerCallback, packageName " + packageName + " sessionId " + i);
        sCallbackMap.put(packageName + i, installerCallback);
    }

    public static void unregisterCallback(String packageName, int i) {
        RunLog.i(LOG_TAG, "unregisterCallback, packageName " + packageName + " sessionId " + i);
        sCallbackMap.remove(packageName + i);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        RunLog.i(LOG_TAG, "onReceive called");
        if (context == null || intent == null) {
            RunLog.e(LOG_TAG, "context or intent is null.");
            return;
        }
        Bundle extras = null;
        try {
            extras = intent.getExtras();
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "intent.getExtras() exception: " + e.getClass().getSimpleName(), e);
            return;
        }
        String packageName = context.getPackageName();
        // Only broadcasts whose action is this app's package name plus the suffix are handled;
        // anything else, or a broadcast without extras, is ignored.
        if (extras != null && (packageName + PACKAGE_INSTALLED_ACTION_SUFFIX).equals(intent.getAction())) {
            // A missing status extra reads as 0, which is treated as success.
            int i = extras.getInt("android.content.pm.extra.STATUS");
            String string = extras.getString("android.content.pm.extra.STATUS_MESSAGE");
            String safeIntentString = ParseUtils.getSafeIntentString(intent, "install_package_name");
            String safeIntentString2 = ParseUtils.getSafeIntentString(intent, "install_apk_name");
            // A missing session id falls back to -1, so the lookup key ends in "-1" and finds only
            // a callback registered with session id -1.
            int safeIntentInt = ParseUtils.getSafeIntentInt(intent, SESSION_ID, -1);
            RunLog.i(LOG_TAG, "install status: " + i + " message: " + string + " installPackageName: " + safeIntentString + " installApkName: " + safeIntentString2);
            InstallerCallback installerCallback = sCallbackMap.get(safeIntentString + safeIntentInt);
            // Every branch ends in the same callback and cleanup; the cases differ only in what
            // they log.
            switch (i) {
                case 0:
                    RunLog.i(LOG_TAG, "success");
                    callbackByStatus(i, installerCallback, safeIntentString, safeIntentInt, string);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    RunLog.i(LOG_TAG, "failed: " + string);
                    callbackByStatus(i, installerCallback, safeIntentString, safeIntentInt, string);
                    break;
                case -1:
                    RunLog.w(LOG_TAG, "no INSTALL_PACKAGES permission");
                    callbackByStatus(i, installerCallback, safeIntentString, safeIntentInt, string);
                    break;
                default:
                    RunLog.e(LOG_TAG, "wrong status received from installer: " + i);
                    callbackByStatus(i, installerCallback, safeIntentString, safeIntentInt, string);
                    break;
            }
        }
    }

    private boolean isInstallSuccess(int install_status) {
        return install_status == 0;
    }
}
