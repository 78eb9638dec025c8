package com.hihonor.baselib.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.utils.CommonUtils2;

/**
 * The reminder screens' toolbar and status bar set-up.
 */
public class ToolbarUtils {
    private ToolbarUtils() {
    }

    /**
     * Keeps the toolbar clear of the status bar when the window lays its content out under it.
     */
    public static void initToolbar(Activity activity, HwToolbar toolbar) {
        if (activity == null || toolbar == null || activity.getWindow() == null) {
            return;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            toolbar.setPadding(0, CommonUtils2.getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * Enabled, the window keeps the status bar's room; disabled, the content is laid out under the
     * status bar, which stays drawn over it.
     */
    public static void setStatusBarEnabled(Activity activity, boolean enabled) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        if (enabled) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
