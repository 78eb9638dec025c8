/*
 * Relays package installer results to waiting callers. A caller registers an InstallerCallback
 * under a package name and session id. When the installer's status broadcast arrives with this
 * app's own action, onReceive reads the status and identifiers and looks up the callback under the
 * same key. callbackByStatus then reports success or failure and removes the entry. The callback
 * table is static and concurrent, so registration and delivery may happen on different threads,
 * and an entry serves a single result.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallerCallback;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.pdk.utils.tools.ParseUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallationReceiver extends BroadcastReceiver {
    public static final String APK_INSTALLER_PERMISSION = "com.hihonor.aipluginengine.permission.APK_INSTALLER";
    public static final String INSTALL_APK_NAME = "install_apk_name";
    public static final String INSTALL_PACKAGE_NAME = "install_package_name";
    private static final String LOG_TAG = "InstallationReceiver";
    public static final String PACKAGE_INSTALLED_ACTION_SUFFIX = ".SESSION_API_PACKAGE_INSTALLED_ACTION";
    public static final String SESSION_ID = "session_id";
    /**
     * Keyed by the package name joined directly with the session id, e.g. "com.example.app" and 12
     * give "com.example.app12". registerCallback, unregisterCallback and onReceive must all build
     * the key this way.
     */
    private static Map<String, InstallerCallback> sCallbackMap = new ConcurrentHashMap();

    /**
     * Every status other than STATUS_SUCCESS goes to onFailure with the raw status code, including
     * STATUS_PENDING_USER_ACTION and unknown codes. The entry is removed even when no callback was
     * found, so a later broadcast for the same key reaches nobody.
     */
    private void callbackByStatus(int status, InstallerCallback callback, String packageName, int sessionId, String statusMessage) {
        if (callback != null) {
            if (isInstallSuccess(status)) {
                callback.onSuccess();
            } else {
                callback.onFailure(status, statusMessage);
            }
        }
        unregisterCallback(packageName, sessionId);
    }

    public static void registerCallback(String packageName, int sessionId, InstallerCallback installerCallback) {
        RunLog.i(LOG_TAG, "registerCallback, packageName " + packageName + " sessionId " + sessionId);
        // A second registration for the same package and session replaces the earlier callback.
        sCallbackMap.put(packageName + sessionId, installerCallback);
    }

    public static void unregisterCallback(String packageName, int sessionId) {
        RunLog.i(LOG_TAG, "unregisterCallback, packageName " + packageName + " sessionId " + sessionId);
        sCallbackMap.remove(packageName + sessionId);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        RunLog.i(LOG_TAG, "onReceive called");
        if (context == null || intent == null) {
            RunLog.e(LOG_TAG, "context or intent is null.");
            return;
        }
        Bundle extras = null;
        // A runtime exception here ends handling with only a log entry, so no callback fires and
        // the entry stays registered.
        try {
            extras = intent.getExtras();
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "intent.getExtras() exception: " + e.getClass().getSimpleName(), e);
            return;
        }
        String packageName = context.getPackageName();
        // Only broadcasts whose action is this app's package name plus the suffix are handled.
        // Other broadcasts, or ones without extras, are ignored and leave callbacks registered.
        if (extras != null && (packageName + PACKAGE_INSTALLED_ACTION_SUFFIX).equals(intent.getAction())) {
            // These keys are the platform's PackageInstaller.EXTRA_STATUS and
            // EXTRA_STATUS_MESSAGE. A missing status reads as 0, which equals STATUS_SUCCESS.
            int status = extras.getInt("android.content.pm.extra.STATUS");
            String statusMessage = extras.getString("android.content.pm.extra.STATUS_MESSAGE");
            String installPackageName = ParseUtils.getSafeIntentString(intent, "install_package_name");
            String installApkName = ParseUtils.getSafeIntentString(intent, "install_apk_name");
            // A missing session id gives -1, so the lookup key ends in "-1" and only finds a
            // callback registered with that id.
            int sessionId = ParseUtils.getSafeIntentInt(intent, SESSION_ID, -1);
            RunLog.i(LOG_TAG, "install status: " + status + " message: " + statusMessage + " installPackageName: " + installPackageName + " installApkName: " + installApkName);
            InstallerCallback installerCallback = sCallbackMap.get(installPackageName + sessionId);
            // Every branch makes the same call; the cases differ only in log level and message.
            switch (status) {
                case PackageInstaller.STATUS_SUCCESS:
                    RunLog.i(LOG_TAG, "success");
                    callbackByStatus(status, installerCallback, installPackageName, sessionId, statusMessage);
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    RunLog.i(LOG_TAG, "failed: " + statusMessage);
                    callbackByStatus(status, installerCallback, installPackageName, sessionId, statusMessage);
                    break;
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    RunLog.w(LOG_TAG, "no INSTALL_PACKAGES permission");
                    callbackByStatus(status, installerCallback, installPackageName, sessionId, statusMessage);
                    break;
                default:
                    RunLog.e(LOG_TAG, "wrong status received from installer: " + status);
                    callbackByStatus(status, installerCallback, installPackageName, sessionId, statusMessage);
                    break;
            }
        }
    }

    private boolean isInstallSuccess(int status) {
        return status == PackageInstaller.STATUS_SUCCESS;
    }
}
