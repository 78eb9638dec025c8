package com.hihonor.baselib.util;

import android.app.Activity;

/**
 * Hands the way a screen was left back to the screen that started it, as the activity's result.
 */
public class ReturnNavigator {
    private final Activity activity;

    public ReturnNavigator(Activity activity) {
        this.activity = activity;
    }

    public void setReturnType(int returnType) {
        if (activity != null) {
            activity.setResult(returnType);
        }
    }
}
