/*
 * Static helpers that read display size, density, rotation, system bar sizes and system settings
 * through a Context or window service. Most methods return 0, false or an empty Rect when the
 * context or a service is missing instead of throwing. The curved-screen flags come from a system
 * property read once at class load. sInsetsRect is a lazily filled cache shared by every caller.
 * sCurrentDisplayMode is only stored here, through setCurrentDisplayMode, for callers to read
 * back.
 */
package com.hihonor.penkit.impl.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.DisplayInfoEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;

import java.util.List;

/**
 * 屏幕相关工具类
 */
public class DisplayUtils {
    /**
     * 是否曲面屏
     */
    public static final boolean IS_CURVED_SIDE_DISP = !SystemPropertiesEx.get("msc.config.curved_side_disp", "").isEmpty();
    /**
     * 是否可折叠
     */
    public static final boolean IS_FOLD_ABLE = HwFoldScreenManagerEx.isFoldable();
    /**
     * 用于判断是否是曲面屏
     */
    private static final String HW_CURVED_SIDE_DISP = SystemPropertiesEx.get("msc.config.curved_side_disp", "");
    /**
     * 单手模式标志，该值通过Settings.Global.getString获取是否为空用于判断是否开启了单手模式。
     */
    public static final String SINGLE_HAND_MODE = "single_hand_mode";
    public static final int FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS =
            0x00000080;
    /**
     * 该值通过Settings.Secure.getInt获取判断开启了抬头曲面
     */
    private static final String DISPLAY_SIDE_STATUS = "display_side_status";
    private static final String TAG = "DisplayUtils";
    /**
     * 当前应用所在屏幕的显示模式
     */
    private static int sCurrentDisplayMode = 0;
    /**
     * Stays empty on non-curved devices; on curved ones it is filled once by getDisplaySafeInsets.
     * The same object is returned to every caller, so mutating the returned Rect changes the
     * cache.
     */
    private static Rect sInsetsRect = new Rect();

    private DisplayUtils() {
    }

    /**
     * dp单位转换为PIX
     *
     * @param dp     dp值
     * @param context context
     * @return 转换的PIX
     */
    public static int dpToPixel(float dp, Context context) {
        if (context == null) {
            // Without a context the dp value is returned unconverted, as if density were 1.
            return (int) dp;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Rounded to the nearest pixel, e.g. 3dp at density 1.75 is 5.25, giving 5; 16dp at
        // density 2.75 gives 44.
        return Math.round(dp * metrics.density);
    }

    /**
     * 获取ActionBar高度
     *
     * @param context context
     * @return int actionBarHeight
     */
    public static int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int actionBarSize = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute is false when the theme lacks the attribute, leaving the height 0;
        // otherwise the theme dimension is converted to whole pixels.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return actionBarSize;
    }

    /**
     * getCurrentDisplayMode
     *
     * @return int sCurrentDisplayMode
     */
    public static int getCurrentDisplayMode() {
        return sCurrentDisplayMode;
    }

    /**
     * 获取屏幕的矩形
     *
     * @param context context
     * @return 屏幕矩形
     */
    public static Rect getDisplayRect(Context context) {
        if (context == null) {
            return new Rect();
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            return new Rect();
        }
        // getRealMetrics reports the full default display, including system bar areas, whatever
        // display the context belongs to.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /**
     * get display safe insets
     *
     * @return 安全区域的Rect
     */
    public static Rect getDisplaySafeInsets() {
        // Non-curved screens get the shared empty Rect without asking the platform.
        if (!isCurvedSideScreen()) {
            return sInsetsRect;
        }
        // An empty cache means not queried yet, so an empty platform result is queried again on
        // the next call.
        if (!sInsetsRect.isEmpty()) {
            return sInsetsRect;
        }
        sInsetsRect = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        Logger.i(TAG, "getDisplaySafeInsets rect:" + sInsetsRect);
        return sInsetsRect;
    }

    /**
     * 获取底部导航栏的高度
     *
     * @param context context
     * @return 底部导航栏的高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int navigationBarHeight = 0;
        boolean isNavBarShowing = isNavBarShowing(context);
        // A hidden bar reports 0 without looking up the resource.
        if (!isNavBarShowing) {
            return navigationBarHeight;
        }

        Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimension is absent, leaving the height 0; the value is
        // the framework dimension, not the bar's current on-screen size.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * 获取当前窗口所在的屏幕方向
     *
     * @param context 传递过来的context
     * @return 0  Surface.ROTATION_0预设   1  Surface.ROTATION_90 90  2  Surface.ROTATION_180 180  3 Surface.ROTATION_270 270
     */
    public static int getOrientation(Context context) {
        if (context == null) {
            return 0;
        }

        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            return 0;
        }
        // Rotation of the default display, returned as a value from 0 to 3.
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * 获取屏幕的真实高度
     *
     * @param context         context
     * @param orignalDisplayH 原始的displayHeight
     * @return int 屏幕的真实高度
     */
    public static int getRealHeight(Context context, int orignalDisplayH) {
        // screenSize starts at (0,0), so if no WindowManager is returned the max below yields
        // orignalDisplayH.
        Point screenSize = new Point();
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager instanceof WindowManager) {
            Display display = ((WindowManager) windowManager).getDefaultDisplay();
            getRealSize(display, screenSize);
        }

        // Takes the larger height, e.g. original 2340 and logical 2400 give 2400.
        int realHeight = Math.max(orignalDisplayH, screenSize.y);
        Logger.i(TAG, "realHeight:" + realHeight);
        return realHeight;
    }

    /**
     * 获取默认屏幕的真实高度
     *
     * @param context context
     * @return 屏幕真实高度
     */
    public static int getRealScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowManager instanceof WindowManager)) {
            return 0;
        }

        Display display = ((WindowManager) windowManager).getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        Point screenSize = new Point();
        // getRealSize includes system bar areas, unlike getSize.
        display.getRealSize(screenSize);
        return screenSize.y;
    }

    /**
     * 获取默认屏幕的真实宽度
     *
     * @param context context
     * @return 屏幕真实宽度
     */
    public static int getRealScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            Logger.w(TAG, "wm == null");
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        return screenSize.x;
    }

    private static void getRealSize(Display display, Point size) {
        // Leaves size unchanged on null input, so callers keep their (0,0) point.
        if (display == null || size == null) {
            return;
        }
        DisplayInfoEx displayInfo = new DisplayInfoEx();
        DisplayInfoEx.getDisplayInfo(display, displayInfo);
        // Uses the logical size from the extended display info rather than Display.getRealSize.
        size.set(displayInfo.getLogicalWidth(), displayInfo.getLogicalHeight());
        // Display id 0 is the default display; other displays are only logged.
        if (display.getDisplayId() != 0) {
            Logger.w(TAG, "getRealSize display: " + display.getDisplayId() + "," + size);
        }
    }

    /**
     * 获取屏幕的真实宽度，非折叠屏直接返回原始宽度
     *
     * @param context        context
     * @param orignalDisplayW 原始的displayWidth
     * @return 屏幕的真实宽度
     */
    public static int getRealWidth(Context context, int orignalDisplayW) {
        // Non-foldable devices return the input unchanged and skip the lookup; getRealHeight has
        // no such gate.
        if (!HwFoldScreenManagerEx.isFoldable()) {
            return orignalDisplayW;
        }
        Point screenSize = new Point();
        Object wm = context.getSystemService(Context.WINDOW_SERVICE);
        if (wm instanceof WindowManager) {
            Display display = ((WindowManager) wm).getDefaultDisplay();
            getRealSize(display, screenSize);
        }
        // Larger width wins, e.g. original 1080 and logical 2200 give 2200.
        int realWidth = Math.max(orignalDisplayW, screenSize.x);
        Logger.i(TAG, "realWidth:" + realWidth);
        return realWidth;
    }

    /**
     * 获取屏幕缩放因子
     *
     * @param context context
     * @return 屏幕缩放因子
     */
    public static float getScaleDensity(Context context) {
        if (context == null) {
            Logger.i(TAG, "getScaleDensity context wrong");
            // Returns 0 on null context, so callers that divide by it must check.
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.density;
    }

    /**
     * 获取屏幕DPI
     *
     * @param context 当前的context
     * @return 屏幕DPI
     */
    public static float getScreenDpi(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi is an int widened to float, e.g. 480 becomes 480.0.
        return metrics.densityDpi;
    }

    /**
     * 获取状态栏的高度
     *
     * @param context context
     * @return statusBarHeight 状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        Resources resources = context.getResources();
        // Same lookup as the navigation bar, but without checking whether the bar shows.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = resources.getDimensionPixelSize(id);
        }
        return statusBarHeight;
    }

    /**
     * 是否为曲面屏
     *
     * @return 是否为曲面屏
     */
    public static boolean isCurvedSideScreen() {
        // Reads the same property value as IS_CURVED_SIDE_DISP, captured once at class load.
        return !TextUtils.isEmpty(HW_CURVED_SIDE_DISP);
    }

    /**
     * 真正查询是否开启了抬头曲面
     *
     * @param mContext context
     * @return 是否开启了抬头曲面
     */
    public static boolean isDisplayCurvedSide(Context context) {
        if (context == null) {
            return false;
        }
        // Devices without the curved property report true without reading the setting.
        if (!IS_CURVED_SIDE_DISP) {
            return true;
        }
        int display_side_status =
                Settings.Secure.getInt(context.getContentResolver(), DISPLAY_SIDE_STATUS, 0);
        return display_side_status != 0;
    }

    /**
     * 判断当前有没有打开单手模式
     *
     * @param context context
     * @return 当前有没有打开单手模式
     */
    public static boolean isLazyState(Context context) {
        if (context == null) {
            return false;
        }
        // Any non-empty value counts as on; a missing setting gives null and so false.
        return !TextUtils.isEmpty(
                Settings.Global.getString(context.getContentResolver(), SINGLE_HAND_MODE));
    }

    /**
     * 判断是否锁屏
     *
     * @param context context
     * @return boolean
     */
    public static boolean isLockScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLockScreen = false;
        KeyguardManager km = context.getSystemService(KeyguardManager.class);
        if (km == null) {
            return isLockScreen;
        }
        // 屏幕锁定返回true
        if (km.inKeyguardRestrictedInputMode()) {
            isLockScreen = true;
        }
        return isLockScreen;
    }

    /**
     * 判断当前是否有虚拟导航栏
     *
     * @param context context
     * @return 是否有虚拟导航栏
     */
    public static boolean isNavBarShowing(Context context) {
        if (context == null) {
            return false;
        }

        boolean isNavBarHidden = false;
        // A nonzero value of either setting makes the method report false; both default to 0, so
        // missing settings mean the bar counts as showing.
        isNavBarHidden = Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0) != 0;
        if (isNavBarHidden) {
            return false;
        }

        isNavBarHidden = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0;
        if (isNavBarHidden) {
            return false;
        }

        Logger.i(TAG, " isNavBarShowing navigationbar ready.");
        return true;
    }

    /**
     * 判断导航栏在屏幕左侧还是右侧,在底部返回false
     * 比较物理真实高度与逻辑上的高度，一致的话，说明导航栏在左右。
     *
     * @param context context
     * @return 导航栏是否在左右两侧
     */
    public static boolean isNavigationBarOnLeftOrRight(Context context) {
        if (context == null) {
            return false;
        }
        // With no visible bar there is nothing to place, so false.
        boolean isNavBarShowing = isNavBarShowing(context);
        if (!isNavBarShowing) {
            return false;
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            Logger.w(TAG, "windowManager == null");
            return false;
        }
        Display display = wm.getDefaultDisplay();
        Point realscreenSize = new Point();
        // Real size includes bar areas while getSize excludes them; when heights match the bar
        // takes no vertical space and sits at a side, e.g. real 2400 and app 2400 give true, app
        // 2274 gives false.
        display.getRealSize(realscreenSize);
        Point appScreenSize = new Point();
        display.getSize(appScreenSize);

        return realscreenSize.y == appScreenSize.y;
    }

    /**
     * 判断当前顶部界面是否为设置中打开的HTML页面
     *
     * @param context context
     * @return 是否是特殊界面
     */
    public static boolean isSpecialPage(Context context) {
        String topActName;
        String originActivityName;
        ActivityManager.RunningTaskInfo runningTaskInfo;

        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            Logger.i(TAG, "get activity manager failed");
            return false;
        }
        // Asks only for the single top task.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
            runningTaskInfo = runningTaskInfoList.get(0);
            if (runningTaskInfo == null) {
                Logger.i(TAG, "failed to get runningTaskInfo");
                return false;
            }
            topActName = runningTaskInfo.topActivity.getClassName();
            if (!"com.android.htmlviewer.HTMLViewerActivity".equals(topActName)) {
                return false;
            }
            // A missing origActivity gives a null name and so false below.
            originActivityName = runningTaskInfo.origActivity == null
                    ? null : runningTaskInfo.origActivity.getPackageName();
            // Only an HTML viewer launched from the settings package counts as special.
            if ("com.android.settings".equals(originActivityName) && !TextUtils.isEmpty(originActivityName)) {
                Logger.i(TAG, "Html in the settings uses the default rectangle");
                return true;
            }
            return false;
        } else {
            Logger.i(TAG, "running task is null");
            return false;
        }
    }

    /**
     * set current display mode
     *
     * @param currentDisplayMode currentDisplayMode
     */
    public static void setCurrentDisplayMode(int currentDisplayMode) {
        DisplayUtils.sCurrentDisplayMode = currentDisplayMode;
    }
}
