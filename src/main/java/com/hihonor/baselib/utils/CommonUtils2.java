package com.hihonor.baselib.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.voice.util.TimeUtils2;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Common helpers of the app: dimensions, theme colours, device and window class, region and
 * locale, installed packages, the shared "com.android.notepad" settings and small parsers.
 */
public final class CommonUtils2 {
    private static final String TAG = "CommonUtils2";

    private static final String NOTEPAD_PREFERENCES = "com.android.notepad";

    private static final String FOLD_SCREEN_MANAGER = "com.hihonor.android.fsm.HwFoldScreenManagerEx";

    private static final String APP_MARKET_PACKAGE = "com.hihonor.appmarket";

    /** Width in dp below which a window counts as narrow (the compact width class). */
    private static final int NARROW_WIDTH_DP = 600;

    /** Width in dp from which a window has room for three columns. */
    private static final int THREE_COLUMN_WIDTH_DP = 840;

    private CommonUtils2() {
    }

    // ---- dimensions ----

    public static float dpToPxF(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int dpToPx(Context context, double dp) {
        return Math.round(dpToPxF(context, (float) dp));
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxFloat(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int floatDpToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dipToPixels(Context context, float dp) {
        return dpToPxF(context, dp);
    }

    public static int toDevicePixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float sp(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    /**
     * An exact measure spec of the given width in dp.
     */
    public static int dpToMeasureSpec(Context context, int dp) {
        return View.MeasureSpec.makeMeasureSpec(dpToPx(context, dp), View.MeasureSpec.EXACTLY);
    }

    /**
     * Scales a pixel size by the user's font scale.
     */
    public static int scaleSize(Context context, int size) {
        return Math.round(size * context.getResources().getConfiguration().fontScale);
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * A text size resource in pixels, with the user's font scale applied by its sp unit.
     */
    public static float getScaledTextSize(Context context, int resId) {
        return getDimension(context, resId);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getViewWidth(View view) {
        return view == null ? 0 : view.getWidth();
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    // ---- theme ----

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    /**
     * The colour that the context's theme gives the attribute, 0 when it gives none.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public static int getThemeAttrColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int resolveThemeAttrColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int getThemeColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static CharSequence formatDialogTitle(Context context, String title) {
        return title;
    }

    // ---- layout direction, region and locale ----

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLanguage() {
        return isRtlLayout();
    }

    public static boolean isChinaRegion() {
        return "CN".equalsIgnoreCase(SystemProperties.get("ro.product.locale.region", ""));
    }

    public static boolean isChinaVersion() {
        return isChinaRegion();
    }

    public static boolean isDomesticVersion() {
        return isChinaVersion();
    }

    /**
     * Devices sold outside China carry the Google calendar.
     */
    public static boolean hasGoogleCalendar() {
        return !isChinaRegion();
    }

    public static boolean isChineseOrTibetanOrUyghur() {
        String language = Locale.getDefault().getLanguage();
        return "zh".equals(language) || "bo".equals(language) || "ug".equals(language);
    }

    // ---- device and window class ----

    private static Configuration configuration(Context context) {
        return context == null ? Resources.getSystem().getConfiguration()
                : context.getResources().getConfiguration();
    }

    public static boolean isLandscapeOrientation(Context context) {
        return configuration(context).orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNarrowScreen(Context context) {
        return configuration(context).screenWidthDp < NARROW_WIDTH_DP;
    }

    public static boolean isCompactScreen(Context context) {
        return isNarrowScreen(context);
    }

    public static boolean isNarrowWidth(int widthPx) {
        return widthPx < NARROW_WIDTH_DP * Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isTabletDevice(Context context) {
        return configuration(context).smallestScreenWidthDp >= NARROW_WIDTH_DP;
    }

    public static boolean isPadDevice(Context context) {
        return isTabletDevice(context);
    }

    public static boolean isPhone(Context context) {
        return !isTabletDevice(context) && !isFoldDevice(context);
    }

    public static boolean isLargeScreen() {
        return configuration(null).smallestScreenWidthDp >= NARROW_WIDTH_DP;
    }

    public static boolean isTabletActivity(Activity activity) {
        return isTabletDevice(activity);
    }

    /**
     * A foldable device, by the system's fold screen manager where the device has one, else by
     * the hinge sensor.
     */
    public static boolean isFoldDevice(Context context) {
        if (isFoldStateActive()) {
            return true;
        }
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /**
     * Whether the system's fold screen manager reports a foldable device; false where it is absent.
     */
    public static boolean isFoldStateActive() {
        try {
            Class<?> clazz = Class.forName(FOLD_SCREEN_MANAGER);
            Method method = clazz.getDeclaredMethod("isFoldable");
            Object target = Modifier.isStatic(method.getModifiers()) ? null
                    : clazz.getDeclaredConstructor().newInstance();
            Object result = method.invoke(target);
            return result instanceof Boolean && (Boolean) result;
        } catch (ReflectiveOperationException | IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    /**
     * No model list ships with the app, so no device is excluded.
     */
    public static boolean isExcludedDevice() {
        return false;
    }

    public static boolean isWideLayout(Activity activity) {
        return activity != null && !isNarrowScreen(activity);
    }

    public static boolean isFoldLayoutActive(Activity activity) {
        return isFoldDevice(activity) && isWideLayout(activity);
    }

    public static boolean isThreeColumnLayout(Activity activity) {
        return activity != null && configuration(activity).screenWidthDp >= THREE_COLUMN_WIDTH_DP;
    }

    /**
     * Wide windows show a panel as a bottom sheet with columns; narrow ones take the full width.
     */
    public static boolean shouldUseBottomSheet(Activity activity) {
        return isWideLayout(activity);
    }

    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- contexts and settings ----

    public static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        return appContext == null ? context : appContext;
    }

    public static Context u0(Context context) {
        return getAppContext(context);
    }

    public static boolean isUserUnlocked2(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager == null || userManager.isUserUnlocked();
    }

    /**
     * The context whose storage can be read now: device-protected storage while the user is
     * locked, else the application's.
     */
    public static Context getStorageContext(Context context) {
        Context appContext = getAppContext(context);
        if (!isUserUnlocked2(appContext)) {
            return appContext.createDeviceProtectedStorageContext();
        }
        return appContext;
    }

    public static Context getPreferenceContext(Context context) {
        return getStorageContext(context);
    }

    private static SharedPreferences notepadPreferences(Context context) {
        return getPreferenceContext(context).getSharedPreferences(NOTEPAD_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getIntSetting(Context context, String key, int defaultValue) {
        return notepadPreferences(context).getInt(key, defaultValue);
    }

    public static void putIntSetting(Context context, String key, int value) {
        notepadPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return getIntSetting(context, key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        putIntSetting(context, key, value);
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return getIntSetting(context, key, defaultValue);
    }

    // ---- packages and activities ----

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static long getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "getVersionCode: no package " + packageName);
            return 0L;
        }
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "getAppName: no package " + packageName);
            return null;
        }
    }

    /**
     * Opens the app's page in the market, the device's own market where it is installed.
     */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (isPackageEnabled(context, APP_MARKET_PACKAGE)) {
            intent.setPackage(APP_MARKET_PACKAGE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * Starts the activity; a missing one is logged, not thrown.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            NotePadLog.error(TAG, "startActivitySafely: " + e.getMessage());
            return false;
        }
    }

    public static boolean launchIntent(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    // ---- window, screen and orientation ----

    public static boolean isLandscape(Context context) {
        return isLandscapeOrientation(context);
    }

    public static boolean isPortraitMode(Context context) {
        return configuration(context).orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The configuration's orientation: 1 portrait, 2 landscape.
     */
    public static int getOrientation(Context context) {
        return configuration(context).orientation;
    }

    public static int getScreenOrientation(Context context) {
        return getOrientation(context);
    }

    public static boolean isLargeScreen(Context context) {
        return configuration(context).smallestScreenWidthDp >= NARROW_WIDTH_DP;
    }

    public static boolean isTabletDevice() {
        return isLargeScreen();
    }


    /**
     * The window is wide enough for the list and the detail side by side.
     */
    public static boolean isTabletLayout(Activity activity) {
        return isWideLayout(activity);
    }

    public static boolean isPadLayout(Activity activity) {
        return isWideLayout(activity);
    }

    public static boolean isWideScreen(Context context) {
        return context != null && !isNarrowScreen(context);
    }

    /**
     * The activity shares the screen with another app (split screen or a multi-window mode).
     */
    public static boolean isInSplitWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }


    public static boolean isSplitMode(Context context) {
        return context instanceof Activity && isInSplitWindow((Activity) context);
    }

    /**
     * 1 while the window is in split screen, else 0.
     */
    public static int getSplitScreenState(Context context) {
        return isSplitMode(context) ? 1 : 0;
    }

    /**
     * Gesture navigation is on (the system's navigation mode 2).
     */
    public static boolean isGestureNavigation(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static int toPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /**
     * The resource's size in pixels; 0 for an id the resources do not hold.
     */
    public static int getDimensionPixelSize(Context context, int resId) {
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            NotePadLog.error(TAG, "getDimensionPixelSize: no dimen " + resId);
            return 0;
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The theme's action bar height in pixels, 0 when the theme has none.
     */
    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, metrics(context));
        }
        return 0;
    }

    /**
     * The offset with its sign turned for right-to-left layouts.
     */
    public static int getRtlOffset(Context context, int offset) {
        return isRtlLayout() ? -offset : offset;
    }

    // ---- contexts, views and preferences ----


    public static Context getContextOfView(View view) {
        return view == null ? null : view.getContext();
    }

    public static Activity getActivityFromView(View view) {
        return getActivity(view);
    }

    /**
     * The focused view inside the given one, or the view itself when nothing in it has focus.
     */
    public static View getCurrentFocusView(View view) {
        if (view == null) {
            return null;
        }
        View focused = view.findFocus();
        return focused == null ? view : focused;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getPreferenceContext(context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getNamedPreferences(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return getIntSetting(context, key, defaultValue);
    }

    public static boolean getBoolPref(Context context, String key, boolean defaultValue) {
        return notepadPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * The strings stored under the key (kept as a string set), empty when there are none.
     */
    public static List<String> getStringListPref(Context context, String key) {
        return new ArrayList<>(notepadPreferences(context).getStringSet(key, Collections.emptySet()));
    }

    // ---- packages, activities and files ----

    public static long getPackageVersionCode(Context context, String packageName) {
        return getVersionCode(context, packageName);
    }

    public static long getAppVersionCode(Context context, String packageName) {
        return getVersionCode(context, packageName);
    }

    public static boolean isClassExist(String className) {
        return isClassAvailable(className);
    }

    public static boolean safeStartActivity(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    /**
     * Starts the activity for a result; a missing one is logged, not thrown.
     */
    public static boolean safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            NotePadLog.error(TAG, "safeStartActivityForResult: " + e.getMessage());
            return false;
        }
    }


    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        return safeStartActivityForResult(activity, intent, requestCode);
    }

    /**
     * Starts the activity for a result delivered to the fragment; a missing one is logged.
     */
    public static boolean startActivityForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || intent == null) {
            return false;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            NotePadLog.error(TAG, "startActivityForResultSafely: " + e.getMessage());
            return false;
        }
    }

    public static boolean startActivityForResultSafe(Fragment fragment, Intent intent, int requestCode) {
        return startActivityForResultSafely(fragment, intent, requestCode);
    }

    public static boolean startFragmentActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        return startActivityForResultSafely(fragment, intent, requestCode);
    }

    public static boolean startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
        return startActivityForResultSafely(fragment, intent, requestCode);
    }

    /**
     * The app's data directory, under which the notes' files live.
     */
    public static String getAppDataPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static String getStoragePath(Context context) {
        return getAppDataPath(context);
    }



    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * The file's SHA-256 as hex; null when it cannot be read.
     */
    public static String computeFileHash(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return bytesToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            NotePadLog.error(TAG, "computeFileHash: " + e.getMessage());
            return null;
        }
    }

    /**
     * The pieces of the text between the keyword's occurrences, the keyword taken literally.
     */
    public static String[] splitByKeyword(String source, String keyword) {
        if (source == null) {
            return new String[0];
        }
        if (TextUtils.isEmpty(keyword)) {
            return new String[] {source};
        }
        return source.split(Pattern.quote(keyword), -1);
    }

    public static Bitmap decodeByteArrayWide(byte[] data, int offset, int length, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }

    // ---- selected folder ----

    /**
     * Stores the folder the user picked, in the notes' store ("notepad_sp") or the to-dos' store
     * ("task_sp"), under the key the lists read back ("foldUUId").
     */
    public static void saveSelectedFolderUuid(Context context, String folderUuid, boolean isNote) {
        if (context == null) {
            return;
        }
        getStorageContext(context).getSharedPreferences(isNote ? "notepad_sp" : "task_sp", Context.MODE_PRIVATE)
                .edit().putString("foldUUId", folderUuid).apply();
    }




    // ---- more names callers use for the same helpers ----

    public static int dpToPxInt(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixels(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int convertDpToPx(Context context, double dp) {
        return dpToPx(context, dp);
    }

    /**
     * Pixels to density-independent pixels, rounded.
     */
    public static int pxToDp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static float pxToSp(Context context, float px) {
        DisplayMetrics displayMetrics = metrics(context);
        return px / (displayMetrics.density * configuration(context).fontScale);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static Context getContext(Context context) {
        return context;
    }

    public static boolean isRtl() {
        return isRtlLayout();
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return isInSplitWindow(activity);
    }

    /**
     * The drawable, mutated so the tint stays its own, tinted with the colour.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }

    // ---- values in the shared "com.android.notepad" settings ----





    public static void putIntPref(Context context, String key, int value) {
        putIntSetting(context, key, value);
    }

    public static void setIntPref(Context context, String key, int value) {
        putIntSetting(context, key, value);
    }




    // ---- still more helpers by the names callers use ----

    public static boolean isNonChinaRegion() {
        return !isChinaRegion();
    }

    public static boolean isCompactMode(Context context) {
        return isNarrowScreen(context);
    }

    public static boolean isLargeScreenLayout(Activity activity) {
        return isWideLayout(activity);
    }

    public static boolean isAnyNull(Object... objects) {
        return hasNullElement(objects);
    }

    public static void setViewEnabled(View view, boolean isEnabled) {
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Sets the view's start margin in dp, when its layout params have margins.
     */
    public static void setStartMargin(View view, float marginDp) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(dpToPx(view.getContext(), marginDp));
        view.setLayoutParams(params);
    }


    /**
     * Starts the activity with the launch options; a missing one is logged, not thrown.
     */
    public static boolean startActivityWithOptions(Context context, Intent intent, Bundle options) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            NotePadLog.error(TAG, "startActivityWithOptions: " + e.getMessage());
            return false;
        }
    }

    /**
     * The digest of the text's UTF-8 bytes as hex; "" for no text or an unknown algorithm.
     */
    public static String digestHex(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            return bytesToHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            NotePadLog.error(TAG, "digestHex: no algorithm " + algorithm);
            return "";
        }
    }

    /**
     * A file name or path that cannot climb out of its folder.
     */
    public static boolean isSafeFileName(String path) {
        return !TextUtils.isEmpty(path) && !path.contains("..");
    }

    /**
     * Parses a decimal number; a malformed or missing one gives the default.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "getVersionName: no package " + packageName);
            return "";
        }
    }

    /**
     * The drawable drawn into a bitmap of the given size; null for no drawable or no size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        notepadPreferences(context).edit().putBoolean(key, value).apply();
    }


    public static String getString(Context context, String key, String defaultValue) {
        return notepadPreferences(context).getString(key, defaultValue);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        notepadPreferences(context).edit().putString(key, value).apply();
    }

    public static void putStringPref(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * A byte count as text in the largest fitting unit (B, KB, MB, GB), one decimal.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", size, units[unit]);
    }

    /**
     * The window is in the expanded width class (840dp or wider), room for three columns.
     */

    // ---- views, values and text ----

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean hasNullElement(Object... objects) {
        if (objects == null) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String formatDuration(long millis, boolean withHours) {
        return TimeUtils2.formatDuration(millis, withHours);
    }

    /**
     * Parses in the radix; a malformed number gives 0.
     */
    public static int parseInt(String value, int radix) {
        try {
            return Integer.parseInt(value, radix);
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "parseInt: not a number");
            return 0;
        }
    }

    public static int parseIntSafe(String value) {
        return parseInt(value, 10);
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "parseLong: not a number");
            return 0L;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
        }
        return builder.toString();
    }

    // ---- members used by the handwriting, list, share and settings screens ----

    private static final String STYLUS_FEATURE_PROPERTY = "ro.build.characteristics";

    /** Window height in dp below which a window counts as short (the compact height class). */
    private static final int SMALL_HEIGHT_DP = 480;

    /** Content types 10 and 12 list the recently deleted notes. */
    private static final int CONTENT_TYPE_RECENTLY_DELETED = 10;

    private static final int CONTENT_TYPE_RECENTLY_DELETED_FOLDER = 12;

    /**
     * Tablet-class builds get the extended tool set whatever the current window size is.
     */
    public static boolean isExtendedToolModel() {
        String characteristics = SystemProperties.get(STYLUS_FEATURE_PROPERTY, "");
        return characteristics != null && characteristics.contains("tablet");
    }

    /**
     * A freeform window: in multi-window mode, not picture-in-picture, and smaller than the
     * display in both directions.
     */
    public static boolean isFreeformMode(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (!activity.isInMultiWindowMode() || activity.isInPictureInPictureMode()) {
            return false;
        }
        Configuration config = configuration(activity);
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        float density = display.density;
        return config.screenWidthDp * density < display.widthPixels - 1
                && config.screenHeightDp * density < display.heightPixels - 1;
    }

    /**
     * Expanded fold: a foldable device whose screen is wide at the moment.
     */
    public static boolean isFoldExpanded() {
        return isFoldStateActive() && !isNarrowScreen(null);
    }

    public static boolean isFoldLand(Context context) {
        return isFoldDevice(context) && isLandscapeOrientation(context);
    }

    /**
     * Folded: a foldable device that shows a narrow window.
     */
    public static boolean isFolded(Context context) {
        return isFoldDevice(context) && isNarrowScreen(context);
    }

    public static boolean isPortScreen() {
        return configuration(null).orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isPhonePortScreen(Context context) {
        return isPhone(context) && !isLandscapeOrientation(context);
    }

    /**
     * The medium width class: from 600 dp up to the three-column width.
     */
    public static boolean isMediumScreen(Context context) {
        int widthDp = configuration(context).screenWidthDp;
        return widthDp >= NARROW_WIDTH_DP && widthDp < THREE_COLUMN_WIDTH_DP;
    }

    public static boolean isSmallHeightWindow(Context context) {
        return configuration(context).screenHeightDp < SMALL_HEIGHT_DP;
    }

    public static boolean isPhoneSplitMode(Activity activity) {
        return isPhone(activity) && isInSplitWindow(activity);
    }

    /**
     * The display is turned a quarter, to 90 or 270 degrees.
     */
    public static boolean isRotatedSideways(Activity activity) {
        if (activity == null || activity.getWindowManager() == null) {
            return false;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return rotation == android.view.Surface.ROTATION_90 || rotation == android.view.Surface.ROTATION_270;
    }

    /**
     * The window hides the status bar (full screen flag).
     */
    public static boolean isFullScreenWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * The content is laid out behind the status bar.
     */
    public static boolean isFullScreenLayout(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0 || isFullScreenWindow(activity);
    }

    /**
     * The system bars are hidden in an immersive mode.
     */
    public static boolean isImmersiveMode(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != 0;
    }

    /**
     * Three-key navigation (the system's navigation mode 0).
     */
    public static boolean isThreeKeyNavigation(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 0;
    }

    /**
     * Whether the navigation bar is on screen now, by the window's insets.
     */
    public static boolean isNavigationBarShowing(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.isVisible(android.view.WindowInsets.Type.navigationBars());
    }

    /**
     * The window resizes for the soft keyboard.
     */
    public static boolean shouldAdjustResize(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        int mode = ((Activity) context).getWindow().getAttributes().softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        return mode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    /**
     * The activity's theme draws a translucent window.
     */
    public static boolean isTransparentBackground(Activity activity) {
        if (activity == null) {
            return false;
        }
        TypedArray array = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }

    /**
     * The user has not finished the device's first setup yet.
     */
    public static boolean isInOobe(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1) == 0;
    }

    /**
     * The app runs as a clone in another user space than the owner's.
     */
    public static boolean isParallelSpace() {
        // Android gives each user a range of 100000 uids; the owner's user is 0.
        return android.os.Process.myUid() / 100000 != 0;
    }

    /**
     * A call is going on: the audio mode is in call or in communication.
     */
    public static boolean isInCall(Context context) {
        android.media.AudioManager audioManager = context == null ? null
                : (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == android.media.AudioManager.MODE_IN_CALL
                || mode == android.media.AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Fingerprints are enrolled on the device.
     */
    public static boolean isFingerprintEnabled(Context context) {
        if (context == null
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return false;
        }
        android.hardware.fingerprint.FingerprintManager manager =
                context.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "isFingerprintEnabled: " + e.getMessage());
            return false;
        }
    }

    /**
     * A stylus is among the connected input devices.
     */
    public static boolean isStylusConnected(Context context) {
        android.hardware.input.InputManager inputManager = context == null ? null
                : context.getSystemService(android.hardware.input.InputManager.class);
        if (inputManager == null) {
            return false;
        }
        for (int id : inputManager.getInputDeviceIds()) {
            android.view.InputDevice device = inputManager.getInputDevice(id);
            if (device != null && device.supportsSource(android.view.InputDevice.SOURCE_STYLUS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a service of the class runs in this app's process group now.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        android.app.ActivityManager manager = context == null ? null
                : (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || serviceClass == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the device's product or model is named in the list.
     */
    public static boolean isProductInList(String[] products) {
        if (products == null) {
            return false;
        }
        for (String product : products) {
            if (product != null && (product.equalsIgnoreCase(android.os.Build.PRODUCT)
                    || product.equalsIgnoreCase(android.os.Build.MODEL))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the list shows the recently deleted notes (content types 10 and 12).
     */
    public static boolean isRecentlyDeletedType(int contentType) {
        return contentType == CONTENT_TYPE_RECENTLY_DELETED || contentType == CONTENT_TYPE_RECENTLY_DELETED_FOLDER;
    }

    /**
     * The press-to-erase switch that the eraser's settings save.
     */
    public static boolean isPressEraserEnabled(Context context) {
        return getBoolPref(context, "key_press_eraser_switch", false);
    }

    /**
     * The shape recognition switch that the note screen saves.
     */
    public static boolean isShapeRecognizeEnabled(Context context) {
        return getBoolPref(context, "key_recognize_shape", false);
    }

    /**
     * Whether two stroke widths are the same to a hundredth of a pixel.
     */
    public static boolean isSameStrokeWidth(float width, float otherWidth) {
        return Math.abs(width - otherWidth) < 0.01f;
    }

    /**
     * Whether the screen point (raw coordinates) lies on the view, with padding added round it.
     */
    public static boolean isPointInView(View view, int rawX, int rawY, int padding) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] - padding && rawX <= location[0] + view.getWidth() + padding
                && rawY >= location[1] - padding && rawY <= location[1] + view.getHeight() + padding;
    }

    /**
     * Whether the screen point (raw coordinates) falls in a list row's check box column: the box
     * widened by the start and end margins, over the row's whole height centred on the box.
     */
    public static boolean isPointInCheckBox(View checkBox, int rawX, int rawY, int[] margins, int rowHeight) {
        if (checkBox == null || checkBox.getVisibility() != View.VISIBLE) {
            return false;
        }
        int startMargin = margins != null && margins.length > 0 ? margins[0] : 0;
        int endMargin = margins != null && margins.length > 1 ? margins[1] : 0;
        int[] location = new int[2];
        checkBox.getLocationOnScreen(location);
        int centerY = location[1] + checkBox.getHeight() / 2;
        int halfHeight = Math.max(rowHeight, checkBox.getHeight()) / 2;
        return rawX >= location[0] - startMargin && rawX <= location[0] + checkBox.getWidth() + endMargin
                && rawY >= centerY - halfHeight && rawY <= centerY + halfHeight;
    }

    /**
     * The eraser popup of the floating graffiti tools clears the page only: the clear button shows
     * and the clear-all button (of the note's own tool bar) is hidden.
     */
    public static void setupClearViews(View clear, View clearAll, Context context) {
        if (clear != null) {
            clear.setVisibility(View.VISIBLE);
        }
        if (clearAll != null) {
            clearAll.setVisibility(View.GONE);
        }
    }

    /**
     * A share intent lets the receiving app read the shared content but not change it.
     */
    public static void setSafetyFlag(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    // ---- dates ----

    public static boolean isThisMonth(long millis) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.setTimeInMillis(millis);
        return now.get(java.util.Calendar.YEAR) == time.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.MONTH) == time.get(java.util.Calendar.MONTH);
    }

    /**
     * From the start of the day six days ago up to now: today and the six days before.
     */
    public static boolean isWithinSevenDays(long millis) {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(java.util.Calendar.HOUR_OF_DAY, 0);
        start.set(java.util.Calendar.MINUTE, 0);
        start.set(java.util.Calendar.SECOND, 0);
        start.set(java.util.Calendar.MILLISECOND, 0);
        start.add(java.util.Calendar.DAY_OF_MONTH, -6);
        return millis >= start.getTimeInMillis() && millis <= System.currentTimeMillis();
    }

    // ---- settings ----

    /**
     * Saves the int list as comma-joined values under the key in the app's settings.
     */
    public static void putIntList(Context context, String key, List<Integer> values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (Integer value : values) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(value == null ? 0 : value);
            }
        }
        notepadPreferences(context).edit().putString(key, builder.toString()).apply();
    }

    /**
     * Writes the flag to the default shared preferences, where getDefaultBoolean reads it.
     */
    public static void setDefaultBoolean(Context context, String key, boolean value) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(getPreferenceContext(context))
                .edit().putBoolean(key, value).apply();
    }

    // ---- bitmaps, views and text ----

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap loadBitmap(Resources resources, int resId) {
        return resources == null ? null : BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Limits an image width to the widest bitmap a canvas can draw.
     */
    public static int limitMaxWidth(Context context, int width) {
        return Math.min(width, new Canvas().getMaximumBitmapWidth());
    }

    /**
     * Tints an icon with the theme's normal control colour.
     */
    public static Drawable tintIcon(Drawable drawable, Context context) {
        if (drawable == null || context == null) {
            return drawable;
        }
        return tintDrawable(drawable, getAttrColor(context, android.R.attr.colorControlNormal));
    }

    /**
     * Rounds the view's corners with the radius in pixels and clips the content to them.
     */
    public static void setViewRadius(View view, int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View outlineView, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, outlineView.getWidth(), outlineView.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A short vibration of the given length in milliseconds.
     */
    public static void vibrate(Context context, long millis) {
        android.os.Vibrator vibrator = context == null ? null : context.getSystemService(android.os.Vibrator.class);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        vibrator.vibrate(android.os.VibrationEffect.createOneShot(millis, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /**
     * The activity a context stands for, through its wrappers, or the context itself.
     */
    public static Context unwrapContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return current instanceof Activity ? current : context;
    }

    /**
     * The text of a file that ships on the class path (for example a library's assets), or null.
     */
    public static String readAssetFile(String path) {
        ClassLoader loader = CommonUtils2.class.getClassLoader();
        if (loader == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream input = loader.getResourceAsStream(path)) {
            if (input == null) {
                return null;
            }
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            NotePadLog.error(TAG, "readAssetFile: " + e.getMessage());
            return null;
        }
    }

    /**
     * Logs a note operation with the note's type and id.
     */
    public static void logNoteOperation(String operation, int noteType, String noteUuid) {
        NotePadLog.info(TAG, operation + ": type = " + noteType + ", uuid = " + noteUuid);
    }

    /**
     * A list number as letters: 1 is "a", 26 is "z", 27 is "aa". Anything else than a positive
     * number is given back as it is.
     */
    public static String numberToLetters(String number) {
        int value = parseIntOrDefault(number, 0);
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

    public static double parseDoubleSafe(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Starts the activity for a result delivered to the (androidx) fragment; a missing one is logged.
     */
    public static boolean startActivityForResultSafely(androidx.fragment.app.Fragment fragment, Intent intent,
            int requestCode) {
        if (fragment == null || intent == null) {
            return false;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            NotePadLog.error(TAG, "startActivityForResultSafely: " + e.getMessage());
            return false;
        }
    }
}
