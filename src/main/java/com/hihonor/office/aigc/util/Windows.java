/*
 * Answers window and display questions for layout code: pixel conversion, rotation, window and
 * screen sizes, night mode and foldable state. Several checks rest on one window-mode code from
 * ActivityManagerEx.getActivityWindowMode, compared with the DISPLAY_MODE constants. isNeedFence
 * combines three of them: full mode, a wide split window and a full-width magic window. Bar
 * heights come from system dimension resources, and the freeform caption heights come from the
 * androidhnext package, falling back to 0 on any error.
 */
package com.hihonor.office.aigc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;

public class Windows {
    /**
     * Codes compared against getActivityWindowMode; 102 is the same freeform code that SpanUtils
     * passes when starting a window.
     */
    private static final int DISPLAY_MODE_FULL = 1;
    private static final int DISPLAY_MODE_SPLIT_ONE = 100;
    private static final int DISPLAY_MODE_SPLIT_TWO = 101;
    private static final int DISPLAY_MODE_MAGIC = 103;
    private static final int DISPLAY_MODE_FLOAT = 102;
    public static String TAG = "Windows";

    /**
     * dp2px
     *
     * @param dpValue dpValue
     * @return dpValue px
     */
    public static int dp2px(float dpValue) {
        // Uses the system display metrics, not a context's, and truncates: at density 2.75, 10.5
        // dp gives 28.875 and returns 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * getScreenRotate
     *
     * @param context context
     * @return Screen Rotate
     */
    public static int getScreenRotate(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                // A null context or missing WindowManager yields ROTATION_0, which looks the same
                // as a real upright rotation.
                return display.getRotation();
            }
        }
        return Surface.ROTATION_0;
    }

    public static Rect getActivityWindowRect(Context context) {
        if (context == null) {
            return new Rect();
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return new Rect();
        }
        WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
        // Bounds of the current window, not the whole display; a null context or manager gives an
        // empty Rect.
        return windowMetrics.getBounds();
    }

    public static int getActivityWindowMode(Activity activity) {
        return ActivityManagerEx.getActivityWindowMode(activity);
    }

    /**
     * isNightMode
     *
     * @param context context
     * @return isNightMode
     */
    public static boolean isNightMode(Context context) {
        // Masks the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED counts as not night.
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * getScreenWidth
     *
     * @param activity activity
     * @return Screen Width
     */
    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size in the current rotation, without
        // subtracting system decorations.
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * getScreenHeight
     *
     * @param activity activity
     * @return Screen Height
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static boolean isUnfoldVerticalSplitScreen(Activity activity) {
        if (activity == null) {
            Log.i(TAG, "activity is null");
            return false;
        }
        boolean isSplitScreenMode = activity.isInMultiWindowMode();
        boolean retFlag = false;
        // Checked only when the window is not in full mode and the activity is in multi-window
        // mode. getMetrics reports the app area, and a width above the height counts as a vertical
        // split: 1100 by 900 gives true, 900 by 1100 gives false.
        if (!isFolderScreenFullMode(activity) && isSplitScreenMode) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            if (width > height) {
                retFlag = true;
                Log.i(TAG, "in vertical split screen mode.");
            }
        }
        return retFlag;
    }

    /***
     * 是否为折叠屏设备
     */
    public static boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    public static boolean isFoldableOpenMode() {
        // 1: 展开态
        return HwFoldScreenManagerEx.isFoldable() && HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    /**
     * 是否为竖向内折设备
     *
     * @return boolean
     */
    public static boolean isVerticalInwardFoldDevice() {
        return HwFoldScreenManagerEx.isVerticalInwardFoldDevice();
    }

    /**
     * 是否为大屏折叠设备
     * @return boolean
     */
    public static boolean isBigScreenFolder() {
        // True only for foldables that are not vertical inward folds.
        return isFoldable() && !isVerticalInwardFoldDevice();
    }

    public static boolean isFolderScreenSplit(Activity activity) {
        int windowMode = getActivityWindowMode(activity);
        // Either split code counts.
        return windowMode == DISPLAY_MODE_SPLIT_ONE || windowMode == DISPLAY_MODE_SPLIT_TWO;
    }

    public static boolean isFolderScreenFullMode(Activity activity) {
        return getActivityWindowMode(activity) == DISPLAY_MODE_FULL;
    }

    public static boolean isMultiMagic(Activity activity) {
        Rect activityRect = getActivityWindowRect(activity);
        Rect screenRect = getScreenRect(activity);
        // Without a display, the width check is skipped and the mode code alone decides. With it,
        // a 2200-wide window on a 2200-wide panel in magic mode gives true, and a 1100-wide one
        // gives false.
        if (screenRect != null) {
            return getActivityWindowMode(activity) == DISPLAY_MODE_MAGIC && activityRect.width() >= screenRect.width();
        }
        return getActivityWindowMode(activity) == DISPLAY_MODE_MAGIC;
    }

    public static boolean isFolderScreenFloat(Activity activity) {
        return getActivityWindowMode(activity) == DISPLAY_MODE_FLOAT;
    }

    /**
     * 是否为需要围栏的显示模式
     *
     * @return boolean
     */
    public static boolean isNeedFence(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Short-circuits in order: full mode first, then the wide split window, then the
        // full-width magic window.
        return isFolderScreenFullMode(activity) || isUnfoldVerticalSplitScreen(activity) || isMultiMagic(activity);
    }

    /**
     * isLandscape
     *
     * @param activity activity
     * @return isLandscape
     */
    public static boolean isLandscape(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        //折叠屏展开态
        boolean isLandMode = (rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270) && isFolderScreenFullMode(activity);
        return isLandMode;
    }

    /**
     * getScreenRect
     *
     * @param context context
     * @return ScreenRect
     */
    public static Rect getScreenRect(Context context) {
        Display display = context.getDisplay();
        if (display != null) {
            // Physical mode sizes ignore rotation. A null display gives null, which isMultiMagic
            // handles by dropping its width check.
            int height = display.getMode().getPhysicalHeight();
            int width = display.getMode().getPhysicalWidth();
            return new Rect(0, 0, width, height);
        }
        return null;
    }

    /**
     * 是否显示状态栏
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean isStatusBarShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        int flag = window.getAttributes().flags;
        // Clearing FLAG_FULLSCREEN leaves flag unchanged only when that bit was already clear, so
        // the result is true exactly when the window is not fullscreen.
        return (flag & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == flag;
    }

    public static void transparentStatusBar(final Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int sysUiVisibility = window.getDecorView().getSystemUiVisibility();
        Context context = window.getContext();
        // Day mode asks for dark status bar icons; night mode clears that request so the icons
        // stay light.
        if (!Windows.isNightMode(context.getApplicationContext())) {
            sysUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            sysUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            sysUiVisibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Lets content lay out under the status bar; with the transparent color set below, the
        // window's own background shows behind the bar.
        sysUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(sysUiVisibility);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        try {
            Resources systemResources = Resources.getSystem();
            int statusBarResId = systemResources.getIdentifier("status_bar_height", "dimen", "android");
            // Any lookup failure, such as a missing resource, is caught and reported as 0.
            return systemResources.getDimensionPixelSize(statusBarResId);
        } catch (Exception e) {
            LogUtils.error(TAG, "getStatusBarHeight error");
            return 0;
        }
    }

    /**
     * 获取 Freeform 下标题栏高度（小窗）
     */
    public static int getFreeformCaptionBarHeight() {
        try {
            Resources resources = Resources.getSystem();
            // The resource is looked up in the androidhnext package. Where it is absent the lookup
            // throws and 0 is returned, so callers cannot tell a missing bar from a zero height.
            int resourceId = resources.getIdentifier("hn_freeform_decor_caption_height",
                    "dimen", "androidhnext");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            LogUtils.error(TAG, "getFreeformCaptionBarHeight error");
            return 0;
        }
    }

    /**
     * 获取 Freeform 下底部标题栏高度（小窗）
     */
    public static int getFreeformBottomCaptionBarHeight() {
        try {
            Resources resources = Resources.getSystem();
            // Same lookup as the top caption height, for the bottom caption dimension.
            int resourceId = resources.getIdentifier("hn_freeform_decor_bottom_caption_height",
                    "dimen", "androidhnext");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            LogUtils.error(TAG, "getFreeformBottomCaptionBarHeight error");
            return 0;
        }
    }
}
