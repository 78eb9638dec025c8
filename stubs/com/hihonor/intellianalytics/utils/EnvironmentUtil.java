package com.hihonor.intellianalytics.utils;

import android.content.Context;

/**
 * Stand-in for the unified access SDK's environment holder (that part of the SDK is not in the
 * tree): the application context that the SDK was initialized with.
 */
public final class EnvironmentUtil {
    private static volatile Context appContext;

    private EnvironmentUtil() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
