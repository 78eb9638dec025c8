package com.hihonor.baselib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import logging2.NotePadLog;

/**
 * Runtime permission checks, and the results of the permission requests the main screen makes.
 */
public final class CompatManager {
    private static final String TAG = "CompatManager";

    private static final CompatManager INSTANCE = new CompatManager();

    private CompatManager() {
    }

    public static CompatManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result of a permission request: granted or denied is logged.
     */
    public void executePermissionCallback(String permission, int grantResult) {
        NotePadLog.info(TAG, "permission " + permission + " granted: "
                + (grantResult == PackageManager.PERMISSION_GRANTED));
    }
}
