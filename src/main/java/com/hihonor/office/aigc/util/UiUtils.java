/*
 * Adjusts an activity's window for edge-to-edge display. adjustSystemBar makes both system bars
 * transparent, lets the decor view draw under them and paints the decor background with a color
 * resource. It then pads the decor view by the heights from getStatusBarHeight and
 * getNavigationBarHeight, keeping content clear of whichever bars the caller asks for.
 * isThreeNaviMode reads the gesture navigation setting, and adjustCameraArea lets the window
 * extend into a display cutout on the short edges.
 */
package com.hihonor.office.aigc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class UiUtils {
    public static final String TAG = UiUtils.class.getSimpleName();

    public static final int NAVI_MODE_KEY = 0;
    public static final int NAVI_MODE_GESTURE = 1;
    public static final String KEY_GESTURE_NAVIGATION = "secure_gesture_navigation";

    /**
     * 自适应刘海屏
     *
     * @param activity Activity
     */
    public static void adjustCameraArea(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        if (windowLayoutParams == null) {
            return;
        }
        // Short-edge mode lets content draw into a cutout on the top or bottom edge in either
        // orientation.
        windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /**
     * 沉浸式布局
     *
     * @param isPaddingTop    是否顶部适配
     * @param isPaddingBottom 是否底部适配
     */
    public static void adjustSystemBar(Context context, @ColorRes int statusNaviBack, boolean isPaddingTop, boolean isPaddingBottom) {
        if (context == null) {
            Log.i(TAG, "adjustSystemBar, context is null!");
            return;
        }

        // The context must be an Activity; any other Context type throws ClassCastException here.
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window == null) {
            Log.i(TAG, "adjustSystemBar, window is null!");
            return;
        }

        boolean isThreeNaviMode = isThreeNaviMode(context);
        int naviHeight = getNavigationBarHeight(context);
        int statusBarHeight = getStatusBarHeight();

        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);

        // 禁用系统导航栏针对三方应用的强制蒙板
        window.setNavigationBarContrastEnforced(false);
        // 使 DecorView 内容延伸到系统栏区域
        window.setDecorFitsSystemWindows(false);

        Log.i(TAG, "adjustSystemBar, isThreeNaviMode = " + isThreeNaviMode + ", naviHeight = " + naviHeight
                + ", statusBarHeight = " + statusBarHeight + ", isPaddingTop = " + isPaddingTop
                + ", isPaddingBottom = " + isPaddingBottom);
        // 设置状态栏和导航栏背景
        Log.d(TAG, "adjustSystemBar, setBackgroundColor color = " + Integer.toHexString(statusNaviBack));
        // statusNaviBack is a resource id resolved to a color against the activity. Because both
        // bars are transparent, this color shows through behind them.
        window.getDecorView()
                .setBackgroundColor(ContextCompat.getColor(activity, statusNaviBack)); // 设置导航栏背景色

        // Example: with statusBarHeight 96 and naviHeight 126 and both flags true, the padding is
        // 96 at the top and 126 at the bottom. A false flag gives 0, so content runs under that
        // bar.
        Log.d(TAG, "adjustSystemBar, window.setPadding");
        // 设置Padding
        window.getDecorView()
                .setPadding(
                        0,
                        isPaddingTop ? statusBarHeight : 0,
                        0,
                        isPaddingBottom ? naviHeight : 0
                );
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }

        // The height is 0 when the resource is missing or when the device defines it as false.
        int showNaviId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showNaviId == 0 || !resources.getBoolean(showNaviId)) {
            return 0;
        }

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Only reached when the bar is configured to show; the value is in pixels for the device
        // density.
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Read from system resources, so the result does not depend on the caller's context or
        // theme.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean isThreeNaviMode(Context context) {
        //0: 三键导航
        //1: 手势导航
        return Settings.Secure.getInt(context.getContentResolver(), KEY_GESTURE_NAVIGATION, NAVI_MODE_KEY) == NAVI_MODE_KEY;
    }
}
