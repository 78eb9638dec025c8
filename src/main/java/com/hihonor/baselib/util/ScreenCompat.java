package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.Context;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * The device and window classes that pick a screen's layout, as CommonUtils2 tells them.
 */
public class ScreenCompat {
    public static boolean isTablet() {
        return CommonUtils2.isLargeScreen();
    }

    public static boolean isTabletLayout(Context context) {
        return CommonUtils2.isLargeScreen(context) && !CommonUtils2.isNarrowScreen(context);
    }

    public static boolean isCompactWindow(Context context) {
        return CommonUtils2.isNarrowScreen(context);
    }

    public static boolean isFoldExpanded(Activity activity) {
        return CommonUtils2.isFoldLayoutActive(activity);
    }
}
