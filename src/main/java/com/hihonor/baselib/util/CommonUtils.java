package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.icu.text.MeasureFormat;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.maplibapi.HnMapManager;
import com.hihonor.maplibapi.IMapsInitializer;
import com.hihonor.maplibapi.MapLibEntry;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.util.Locale;

/**
 * Older helpers of the list, lasso, scan and widget views; the shared ones hand on to
 * CommonUtils2.
 */
public final class CommonUtils {
    private static volatile boolean sFoldGuideEnabled = true;
    private static volatile boolean sFoldLayoutEnabled = true;

    private CommonUtils() {
    }

    /**
     * Whether the fold guide may show; the list screen turns it off on a foldable device.
     */
    public static void setFoldGuideEnabled(boolean enabled) {
        sFoldGuideEnabled = enabled;
    }

    /**
     * Whether the fold layout may be used; the list screen turns it off on a foldable device.
     */
    public static void setFoldLayoutEnabled(boolean enabled) {
        sFoldLayoutEnabled = enabled;
    }

    /**
     * Logs how long the process took from its start up to this call.
     */
    public static void logStartup(Context context, String tag) {
        long elapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        NotePadLog.info(tag, "startup of " + (context == null ? "" : context.getPackageName())
                + " took " + elapsed + " ms");
    }

    /**
     * The landscape welcome page fills the screen: the status bar is hidden.
     */
    public static void applyLandscapeMode(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Gives a view the width of its columns; with a side given, the grid margin goes on its start
     * (true) or end (false) side, with none the view keeps its margins.
     */
    public static void applyColumnParams(View view, int margin, int width, Boolean isStart) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        if (isStart != null && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMarginStart(isStart ? margin : 0);
            marginParams.setMarginEnd(isStart ? 0 : margin);
        }
        view.setLayoutParams(params);
    }

    /**
     * Lays a column layout out again after its column type was changed.
     */
    public static void applyColumnLayout(Activity activity, HwColumnLinearLayout layout) {
        if (activity != null && layout != null) {
            layout.requestLayout();
        }
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils2.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return CommonUtils2.dpToPx(context, dp);
    }

    public static boolean isNightMode(Context context) {
        return CommonUtils2.isDarkMode(context);
    }

    public static boolean isDarkMode(Context context) {
        return CommonUtils2.isDarkMode(context);
    }

    public static boolean isFoldStateActive() {
        return CommonUtils2.isFoldStateActive();
    }

    public static boolean shouldUseBottomSheet(Activity activity) {
        return CommonUtils2.isWideScreen(activity);
    }

    public static boolean isChinaRegion() {
        return CommonUtils2.isChinaRegion();
    }

    public static boolean isRtlLanguage() {
        return CommonUtils2.isRtlLayout();
    }

    public static boolean isRtlLayout() {
        return CommonUtils2.isRtlLayout();
    }

    public static int getAttrColor(Context context, int attr) {
        return CommonUtils2.getAttrColor(context, attr);
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return CommonUtils2.getIntSetting(context, key, defaultValue);
    }

    public static void putIntPreference(Context context, String key, int value) {
        CommonUtils2.putIntSetting(context, key, value);
    }

    /**
     * The status bar height that the system's resources give, 0 where they give none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /**
     * The default display, whose layout mode getLayoutMode gives.
     */
    public static Display getDisplayInfo(Context context) {
        return context.getSystemService(WindowManager.class).getDefaultDisplay();
    }

    /**
     * The device's layout mode of a display (from its display service; in mode 4 the to-do card hides its dates).
     * The tree holds no such service: a display has the plain mode, 0.
     */
    public static int getLayoutMode(Display display) {
        return 0;
    }

    /**
     * The drawable drawn at its intrinsic size (1 x 1 where it has none) into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        return CommonUtils2.startActivitySafely(context, intent);
    }

    public static boolean isWideScreen(Activity activity) {
        return CommonUtils2.isWideScreen(activity);
    }

    public static boolean isUserUnlocked2(Context context) {
        return CommonUtils2.isUserUnlocked2(context);
    }

    public static boolean isRtl() {
        return CommonUtils2.isRtlLayout();
    }

    /**
     * The context the view was inflated with; null for no view.
     */
    public static Context getViewContext(View view) {
        return view == null ? null : view.getContext();
    }

    public static Context getHostContext(View view) {
        return getViewContext(view);
    }

    public static Resources getResources(Context context) {
        return context == null ? Resources.getSystem() : context.getResources();
    }

    public static boolean isNarrowScreen(Context context) {
        return CommonUtils2.isNarrowScreen(context);
    }

    public static boolean isLandscape(Context context) {
        return CommonUtils2.isLandscapeOrientation(context);
    }

    /**
     * A large (tablet-class) screen.
     */
    public static boolean isTabletMode() {
        return CommonUtils2.isLargeScreen();
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils2.getScreenHeight(context);
    }

    public static boolean launchIntentSafely(Context context, Intent intent) {
        return CommonUtils2.startActivitySafely(context, intent);
    }

    /**
     * A list number written as letters the way ordered lists of type "a" count: "1" is "a", "26"
     * is "z", "27" is "aa". Text that is not a positive number comes back as it is.
     */
    public static String numberToLetter(String number) {
        int value;
        try {
            value = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return number;
        }
        if (value <= 0) {
            return number;
        }
        StringBuilder letters = new StringBuilder();
        while (value > 0) {
            value--;
            letters.insert(0, (char) ('a' + value % 26));
            value /= 26;
        }
        return letters.toString();
    }

    /**
     * Whether a list content type is the card center group.
     */
    public static boolean isCardCenterContent(int contentType) {
        return contentType == FolderConst.GroupType.ITEM_TYPE_CARD_CENTER;
    }

    /**
     * Finishes the activity unless it is missing or already finishing.
     */
    public static void closeActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * A result with no object or no id is empty and is ignored by the caller.
     */
    public static boolean isEmptyResult(Object result, String id) {
        return result == null || TextUtils.isEmpty(id);
    }

    public static int getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /**
     * Whether the device runs on a Qualcomm chipset.
     */
    public static boolean isQcomPlatform() {
        String hardware = Build.HARDWARE;
        return hardware != null && hardware.toLowerCase(Locale.ROOT).startsWith("qcom");
    }

    /**
     * Whether a to-do list content type shows the user's own tasks: all to-dos (1) or a folder
     * (100), as opposed to the recently deleted ones (12).
     */
    public static boolean isMyTaskType(int contentType) {
        return contentType == 1 || contentType == 100;
    }

    /**
     * Lays the activity's window out over the whole screen.
     */
    public static void applyWindowLayout(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private static final int COLUMN_TYPE_CONTENT = 16;

    private static volatile boolean sTodoDoneChanged = false;

    /**
     * Whether a to-do's done state was changed outside its editor since the flag was last cleared.
     */
    public static boolean isTodoDoneChanged() {
        return sTodoDoneChanged;
    }

    public static void setTodoDoneChanged(boolean isChanged) {
        sTodoDoneChanged = isChanged;
    }

    /**
     * Gives a time view the spoken form of the duration it shows (minutes and seconds).
     */
    public static void setDurationDescription(Activity activity, TextView view, long durationMillis) {
        if (view == null) {
            return;
        }
        long totalSeconds = Math.max(durationMillis, 0L) / 1000L;
        MeasureFormat format = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE);
        view.setContentDescription(format.formatMeasures(new Measure(totalSeconds / 60L, MeasureUnit.MINUTE),
                new Measure(totalSeconds % 60L, MeasureUnit.SECOND)));
    }

    /**
     * Whether the activity runs on a car head unit.
     */
    public static boolean isCarDevice(Activity activity) {
        return activity != null && (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_CAR;
    }

    /**
     * The id of the framework's view of that name, 0 when there is none.
     */
    public static int getSystemResourceId(Activity activity, String name) {
        if (activity == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return activity.getResources().getIdentifier(name, "id", "android");
    }

    /**
     * The padding at each side that holds content to the grid's content columns on this window.
     */
    public static int getHorizontalPadding(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, COLUMN_TYPE_CONTENT);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return Math.max(columnSystem.getMargin(), (width - columnSystem.getSuggestWidth()) / 2);
    }

    /**
     * Dark navigation bar buttons on a light theme, light ones in dark mode.
     */
    public static void setNavigationBarStyle(Window window, Activity activity) {
        if (window == null || activity == null) {
            return;
        }
        applyLightBarFlag(window.getDecorView(), activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /**
     * Dark status bar icons on a light theme, light ones in dark mode.
     */
    public static void updateStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        applyLightBarFlag(activity.getWindow().getDecorView(), activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Sets the bar's light flag (dark icons) on a light theme and clears it in dark mode.
     */
    private static void applyLightBarFlag(View decorView, Activity activity, int lightFlag) {
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(CommonUtils2.isDarkMode(activity) ? flags & ~lightFlag : flags | lightFlag);
    }

    /**
     * Whether the device is of the Mxx product line that the name tells: its product or model name
     * starts with "MXX".
     */
    public static boolean isMxxProduct() {
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT.toUpperCase(Locale.ROOT);
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase(Locale.ROOT);
        return product.startsWith("MXX") || model.startsWith("MXX");
    }

    /**
     * Whether a click on a list item is to be dropped: its window's activity is finishing or
     * destroyed.
     */
    public static boolean isItemClickBlocked(Context context) {
        return context instanceof Activity && !CommonUtils2.isActivityAlive((Activity) context);
    }

    /**
     * Whether another app started the activity for a result, so that it runs without the user
     * having opened it here: its caller is a package other than this one.
     */
    public static boolean isSilentCalled(Activity activity) {
        String caller = activity == null ? null : activity.getCallingPackage();
        return caller != null && !caller.equals(activity.getPackageName());
    }

    /**
     * Fits the text view to the Tibetan script's tall glyphs, as BoNoPaddingTextView does: no
     * font padding and no fallback line spacing in the Tibetan ("bo") locale.
     */
    public static void adaptTextView(TextView textView) {
        if (textView == null || !"bo".equals(Locale.getDefault().getLanguage())) {
            return;
        }
        textView.setIncludeFontPadding(false);
        textView.setFallbackLineSpacing(false);
    }

    /**
     * Turns the list's motion effects (the physical fling and the spring back to the top) on or
     * off.
     */
    public static void setRecyclerViewEffect(HwRecyclerView recyclerView, boolean isEnabled) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.enablePhysicalFling(isEnabled);
        recyclerView.enableSpringScrollToTop(isEnabled);
    }

    /**
     * Whether the map library's implementation can be loaded in this process, which the map and
     * location calls of the place reminders rest on.
     */
    public static boolean isMapServiceSupported() {
        return MapLibEntry.getMapLibInstance(HnMapManager.PACKAGE, IMapsInitializer.class.getCanonicalName()) != null;
    }

    /**
     * The menu's more icon, mirrored with the layout in right-to-left languages.
     */
    public static Drawable adjustMenuMoreDrawable(Drawable icon, Context context) {
        if (icon != null) {
            icon.setAutoMirrored(true);
        }
        return icon;
    }
}
