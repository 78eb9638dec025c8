package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;

/**
 * The height of the system navigation bar, 0 while it is hidden (gesture navigation or a
 * minimized bar).
 */
public class NavigationBarUtils {
    private static final String NAVIGATION_BAR_MIN = "navigationbar_is_min";

    private NavigationBarUtils() {
    }

    /**
     * The navigation bar's height in pixels: from the window's insets when the context is a shown
     * activity, else from the platform dimension unless the bar is minimized.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (context instanceof Activity) {
            WindowInsets insets = getRootInsets((Activity) context);
            if (insets != null) {
                return insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            }
        }
        if (Settings.Global.getInt(context.getContentResolver(), NAVIGATION_BAR_MIN, 0) != 0) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The space the system bars take at the bottom of the activity's window.
     */
    public static int getBottomInset(Activity activity) {
        WindowInsets insets = getRootInsets(activity);
        if (insets == null) {
            return getNavigationBarHeight(activity);
        }
        return insets.getInsets(WindowInsets.Type.systemBars()).bottom;
    }

    /**
     * How far content must stay above the bottom edge to clear the navigation bar.
     */
    public static int getNavigationBarOffset(Context context) {
        return getNavigationBarHeight(context);
    }

    private static WindowInsets getRootInsets(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decorView = activity.getWindow().peekDecorView();
        return decorView == null ? null : decorView.getRootWindowInsets();
    }
}
