/*
 * Registers and removes an OnBackInvokedCallback on an activity's back dispatcher. Both methods
 * return early when the activity or the callback is null. On API levels below TIRAMISU, both
 * return without touching the dispatcher. Registration also skips activities that are finishing
 * and only logs exceptions thrown during registration. To remove a callback, the caller must pass
 * unregisterOnBackPressed the same instance it registered.
 */
package com.hihonor.office.aigc.ui;

import android.app.Activity;
import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.fileservice.global.Utils.LogUtils;

public class BackPressedHelper {
    private static final String TAG = "BackPressedHelper";

    public static void registerOnBackPressed(Activity activity,
                                             OnBackInvokedCallback onBackInvokedCallback) {
        // A finishing activity is treated like a missing one, and nothing is registered.
        if (activity == null || activity.isFinishing()) {
            LogUtils.error(TAG, "registerOnBackPressed activity null");
            return;
        }
        if (onBackInvokedCallback == null) {
            LogUtils.error(TAG, "registerOnBackPressed onBackInvokedCallback null");
            return;
        }
        LogUtils.info(TAG, "registerOnBackPressed: " + activity.getLocalClassName());
        try {
            // Below TIRAMISU the dispatcher API does not exist, so the method returns after
            // logging.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return;
            }
            OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
            if (dispatcher == null) {
                LogUtils.error(TAG, "registerOnBackPressed dispatcher null");
                return;
            }
            // PRIORITY_DEFAULT places the callback at the standard level of the dispatcher.
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        } catch (IllegalStateException illegalStateException) {
            LogUtils.error(TAG, "unRegisterCallback illegalStateException, activity:" + activity);
        } catch (Exception e) {
            LogUtils.error(TAG, "unRegisterCallback exception, activity:" + activity);
        }
    }

    public static void unregisterOnBackPressed(Activity activity,
                                                  OnBackInvokedCallback onBackInvokedCallback) {
        if (activity == null) {
            LogUtils.error(TAG, "unregisterOnBackPressed activity null");
            return;
        }
        if (onBackInvokedCallback == null) {
            LogUtils.error(TAG, "unregisterOnBackPressed mOnBackInvokedCallback null");
            return;
        }
        // The callback is removed only on TIRAMISU and later, matching where registration happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LogUtils.info(TAG, "unregisterOnBackPressed：" + activity.getLocalClassName());
            activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
        }
    }
}
