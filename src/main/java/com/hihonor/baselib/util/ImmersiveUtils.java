package com.hihonor.baselib.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * Content drawn under a transparent status bar, and the padding that keeps a view out from under
 * it.
 */
public final class ImmersiveUtils {
    private ImmersiveUtils() {
    }

    /**
     * Makes the status bar transparent and lets the window draw behind it.
     */
    public static void setTranslucentStatus(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Sets the view's top padding to the status bar's height, keeping its other paddings.
     */
    public static void applyImmersivePadding(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        view.setPaddingRelative(view.getPaddingStart(), CommonUtils2.getStatusBarHeight(activity),
                view.getPaddingEnd(), view.getPaddingBottom());
    }
}
