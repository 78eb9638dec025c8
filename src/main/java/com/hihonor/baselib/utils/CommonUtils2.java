package com.hihonor.baselib.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.app.ActivityOptions;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.TextView;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
    // ==== members the launcher calls ====
    // Types outside java.* and the imports above are written in full, so that this block needs no
    // new import lines.

    /** Pane count of a window wide enough for the list and the note side by side. */
    private static final int TWO_PANES = 2;

    /** Column types of the column grid (HwColumnSystem): text content, and a row of buttons. */
    private static final int COLUMN_TYPE_CONTENT = 16;

    private static final int COLUMN_TYPE_BUTTON = 4;

    /** The system setting that holds the stylus's smart handwriting switch (1 on, 0 off). */
    private static final String SMART_HANDWRITING_SWITCH = "smart_handwriting_switch";

    /** The system app lock: its switch and the packages it locks (secure settings). */
    private static final String APP_LOCK_SWITCH = "app_lock_func_status";

    private static final String APP_LOCK_LIST = "app_lock_list";

    /** The packages the user lets open over the lock screen (secure setting, one string). */
    private static final String OPEN_LOCK_PACKAGES = "open_lock_screen_packages";

    /** Device features of the app are read from system properties under this prefix. */
    private static final String FEATURE_PREFIX = "ro.config.hn_notepad.";

    /** The prefix of the notes' attachment URIs: the app's provider and the attachments' root. */
    private static final String ATTACH_URI_ROOT = "content://com.hihonor.notepad/notes";

    private static final String WATERMARK_CONTENT_KEY = "addWatermarkContent";

    private static final String DEFAULT_WATERMARK = "sys-default-watermark";

    private static final String RECORDING_ACTIVITY = "com.hihonor.notepad.record.spinner.AudioSpinnerListActivity";

    private static volatile boolean sHasNavigationBar = true;

    private static volatile boolean sPendingRecordingRequest;

    // ---- windows and system bars ----

    /**
     * The app's window look: system bars in the theme's background colour, with dark icons on the
     * light theme and light ones on the dark theme, and the display cutout used on its short edges.
     */
    public static void applyWindowStyle(android.view.Window window, Activity activity) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Context context = activity == null ? window.getContext() : activity;
        int background = getAttrColor(context, android.R.attr.colorBackground);
        window.setStatusBarColor(background);
        window.setNavigationBarColor(background);
        View decorView = window.getDecorView();
        int lightBars = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(isDarkMode(context) ? flags & ~lightBars : flags | lightBars);
        applyCutoutMode(window, activity);
    }

    /**
     * Lets the window use the display cutout on the screen's short edges.
     */
    public static void applyCutoutMode(android.view.Window window, Activity activity) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    /**
     * Shows the activity full screen (no status bar) or, for false, with the status bar again.
     */
    public static void applyWindowFlag(Activity activity, boolean isFullScreen) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Lays the activity's content out edge to edge, under the status and navigation bars.
     */
    public static void applyImmersiveMode(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * A dialog's window: along the bottom and full width in narrow windows, centred in wide ones.
     */
    public static void applyDialogStyle(Context context, android.app.Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        android.view.Window window = dialog.getWindow();
        boolean isNarrow = isNarrowScreen(context);
        window.setGravity(isNarrow ? android.view.Gravity.BOTTOM : android.view.Gravity.CENTER);
        window.setLayout(isNarrow ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reads once, at the app's start, whether the device shows a navigation bar.
     */
    public static void initNavigationBar() {
        Resources system = Resources.getSystem();
        int resId = system.getIdentifier("config_showNavigationBar", "bool", "android");
        sHasNavigationBar = resId == 0 || system.getBoolean(resId);
    }

    /**
     * The window has a navigation bar: by its bottom inset once laid out, else by the device.
     */
    public static boolean hasNavigationBar(Activity activity) {
        android.view.WindowInsets insets = rootInsets(activity);
        if (insets != null) {
            return insets.getInsets(android.view.WindowInsets.Type.navigationBars()).bottom > 0;
        }
        return sHasNavigationBar;
    }

    private static android.view.WindowInsets rootInsets(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView().getRootWindowInsets();
    }

    /**
     * The height of the system bars at the bottom of the activity's window (the navigation bar),
     * 0 before the window is laid out.
     */
    public static int getBottomInset(Activity activity) {
        android.view.WindowInsets insets = rootInsets(activity);
        return insets == null ? 0 : insets.getInsets(android.view.WindowInsets.Type.systemBars()).bottom;
    }

    /**
     * The system bars' height at the top of the window (status bar and cutout): from the
     * activity's insets once laid out, else the status bar's height.
     */
    public static int getTopInset(Context context) {
        if (context instanceof Activity) {
            android.view.WindowInsets insets = rootInsets((Activity) context);
            if (insets != null) {
                return insets.getInsets(android.view.WindowInsets.Type.systemBars()
                        | android.view.WindowInsets.Type.displayCutout()).top;
            }
        }
        return getStatusBarHeight(context);
    }

    /**
     * The navigation bar's height that the system sets for the device; 0 where it has none.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!sHasNavigationBar) {
            return 0;
        }
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * The depth of the display cutout (notch) into the window, on whichever edge it is.
     */
    public static int getNotchHeight(Activity activity) {
        android.view.WindowInsets insets = rootInsets(activity);
        if (insets == null || insets.getDisplayCutout() == null) {
            return 0;
        }
        android.view.DisplayCutout cutout = insets.getDisplayCutout();
        return Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    public static boolean hasNotchCutout(Activity activity) {
        return getNotchHeight(activity) > 0;
    }

    public static int getTopInsetOverride(Activity activity) {
        return isBottomSplitWindow(activity) ? 0 : getTopInset(activity);
    }

    /**
     * The activity's window is the lower (or right) one of a split screen: it starts below the
     * status bar.
     */
    public static boolean isBottomSplitWindow(Activity activity) {
        if (activity == null || !activity.isInMultiWindowMode() || activity.getWindow() == null) {
            return false;
        }
        int[] location = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(location);
        return location[1] > getStatusBarHeight(activity) || location[0] > 0;
    }

    /**
     * Whether the activity's window resizes for the keyboard (its soft input mode is
     * adjustResize).
     */
    public static boolean getSoftInputMode(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        return (activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    // ---- activities, contexts and views ----

    /**
     * The activity that the context is or wraps; null for other contexts.
     */
    public static Activity getActivityContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * The activity is there to be worked with: not finishing and not destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int getActivityWidth(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : getScreenWidth(activity);
    }

    public static int getActivityHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        int height = activity.getWindow().getDecorView().getHeight();
        return height > 0 ? height : getScreenHeight(activity);
    }

    /**
     * The height of the activity's window that its content can use: the window less its system
     * bars.
     */
    public static int getAvailableHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    /**
     * The width the activity's content has; the given width where it is not known yet (no
     * activity, or not laid out).
     */
    public static int getAvailableWidth(Context context, int defaultWidth) {
        Activity activity = getActivityContext(context);
        if (activity == null || activity.getWindow() == null) {
            return defaultWidth;
        }
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int width = content == null ? 0 : content.getWidth();
        return width > 0 ? width : defaultWidth;
    }

    /**
     * The view's top edge on the screen.
     */
    public static int getScreenY(View view) {
        if (view == null) {
            return 0;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * The place on the screen (a view's top left corner) lies in the screen's top strip, no lower
     * than the status bar: the view's window starts at the top of the screen.
     */
    public static boolean isInScreenTop(Activity activity, int[] location) {
        return location != null && location.length > 1 && location[1] <= getStatusBarHeight(activity);
    }

    /**
     * Closes the bottom sheet's activity at once, without a closing animation.
     */
    public static void finishActivity(String tag, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NotePadLog.info(tag, "finishActivity");
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Lets go of the activity's views that the input method manager still holds after the
     * activity is destroyed.
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager manager =
                activity.getSystemService(android.view.inputmethod.InputMethodManager.class);
        if (manager == null) {
            return;
        }
        for (String name : new String[] {"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                java.lang.reflect.Field field = android.view.inputmethod.InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object held = field.get(manager);
                if (held instanceof View && ((View) held).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                NotePadLog.info(TAG, "fixInputMethodManagerLeak: no field " + name);
            }
        }
    }

    /**
     * Gives the long-press's haptic answer.
     */
    public static void dealWithLongClickHaptics(Context context) {
        if (context == null) {
            return;
        }
        android.os.Vibrator vibrator = context.getSystemService(android.os.Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(android.os.VibrationEffect.createPredefined(android.os.VibrationEffect.EFFECT_HEAVY_CLICK));
        }
    }

    /**
     * The editor's bottom menu bar takes the touches on its own area, so none falls through to the
     * note under it.
     */
    public static void bindEditorContainer(ViewGroup container) {
        if (container != null) {
            container.setClickable(true);
        }
    }

    /**
     * The title field of a note: it keeps the text's own direction and the keyboard stays beside
     * it (no full-screen input in landscape).
     */
    public static void initEditText(android.widget.EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
        editText.setImeOptions(editText.getImeOptions() | android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Sets the columns of the privacy page: the text on the content columns, the buttons on the
     * button columns of the grid.
     */
    public static void adjustColumnLayouts(Activity activity,
            com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout contentLayout,
            com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout buttonLayout) {
        applyColumnLayout(activity, contentLayout);
        if (buttonLayout != null) {
            buttonLayout.setColumnType(COLUMN_TYPE_BUTTON);
        }
    }

    /**
     * Holds a page's text to the content columns of the grid.
     */
    public static void applyColumnLayout(Activity activity,
            com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout layout) {
        if (layout != null) {
            layout.setColumnType(COLUMN_TYPE_CONTENT);
        }
    }


    /**
     * Whether the touch-exploration screen reader is on.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        android.view.accessibility.AccessibilityManager manager =
                context.getSystemService(android.view.accessibility.AccessibilityManager.class);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    // ---- window classes, panes and modes ----

    /**
     * How many panes the window shows: 2 (the list and the note side by side) in a window of the
     * medium width class or wider, else 1.
     */
    public static int getPaneCount(Context context) {
        return context != null && !isNarrowScreen(context) ? TWO_PANES : 1;
    }

    /**
     * The width of the list pane: its share of the window's width in a two-pane window; the given
     * width (e.g. MATCH_PARENT) in a one-pane window.
     */
    public static int getListWidth(Context context, int defaultWidth) {
        if (getPaneCount(context) != TWO_PANES) {
            return defaultWidth;
        }
        int windowWidth = getAvailableWidth(context, getScreenWidth(context));
        return Math.round(windowWidth * getDisplayRate(context));
    }

    /**
     * Whether a new note opens in the detail pane beside the list (a two-pane window).
     */
    public static boolean isAddDetailEnabled(Activity activity) {
        return getPaneCount(activity) == TWO_PANES;
    }

    /**
     * When the device splits the main screen into the list and the note: 0 never (phones), 1 only
     * in landscape (tablets), 2 in both orientations (foldables unfolded).
     */
    public static int getSplitType(Context context) {
        if (configuration(context).smallestScreenWidthDp < NARROW_WIDTH_DP) {
            return 0;
        }
        return isFoldDevice(context) ? 2 : 1;
    }

    /**
     * The kind of device: 0 phone, 1 foldable, 2 tablet, 3 desktop (the app on a desktop screen).
     */
    public static int getDeviceType(Context context) {
        if (isDesktopMode(context)) {
            return 3;
        }
        if (isFoldDevice(context)) {
            return 1;
        }
        return isLargeScreen(context) ? 2 : 0;
    }

    /**
     * The window's width class: 0 compact (below 600dp), 1 medium, 2 expanded (840dp and wider).
     */
    public static int getScreenType(Context context) {
        int widthDp = configuration(context).screenWidthDp;
        if (widthDp >= THREE_COLUMN_WIDTH_DP) {
            return 2;
        }
        return widthDp >= NARROW_WIDTH_DP ? 1 : 0;
    }

    /**
     * The width class of the whole screen (see getScreenType(Context)).
     */
    public static int getScreenType() {
        return getScreenType(null);
    }

    /**
     * The fold state of a foldable: 1 unfolded, 2 folded; 0 on other devices. Read from the
     * system's fold screen manager where it has one, else from the width of the screen.
     */
    public static int getFoldState(Context context) {
        try {
            Class<?> clazz = Class.forName(FOLD_SCREEN_MANAGER);
            Object state = clazz.getMethod("getFoldableState").invoke(null);
            if (state instanceof Integer) {
                return (Integer) state;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException | NullPointerException e) {
            NotePadLog.debug(TAG, "getFoldState: no fold screen manager");
        }
        if (!isFoldDevice(context)) {
            return 0;
        }
        return configuration(context).smallestScreenWidthDp >= NARROW_WIDTH_DP ? 1 : 2;
    }

    /**
     * The app runs on a desktop screen (the desk UI mode).
     */
    public static boolean isDesktopMode(Context context) {
        return (configuration(context).uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    /**
     * The device's screen is extended to another display (a connected or cast screen that shows
     * presentations).
     */
    public static boolean isExtendedDisplay(Context context) {
        if (context == null) {
            return false;
        }
        android.hardware.display.DisplayManager manager =
                context.getSystemService(android.hardware.display.DisplayManager.class);
        if (manager == null) {
            return false;
        }
        for (android.view.Display display : manager.getDisplays(
                android.hardware.display.DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            if (display.getDisplayId() != android.view.Display.DEFAULT_DISPLAY) {
                return true;
            }
        }
        return false;
    }

    /**
     * The share of the window's width that the list takes beside the note: 2/5 in the expanded
     * width class, 1/2 in the medium one, all of it in a narrow window.
     */
    public static float getDisplayRate(Context context) {
        switch (getScreenType(context)) {
            case 2:
                return 0.4f;
            case 1:
                return 0.5f;
            default:
                return 1.0f;
        }
    }

    /**
     * The share of the window's width that the note takes beside the list.
     */
    public static float getContentWidthRatio(Context context) {
        return 1.0f - getDisplayRate(context);
    }

    /**
     * The width of the folder side panel: 68dp collapsed to its icons, 280dp open.
     */
    public static int getPanelWidth(Context context, boolean isCollapsed) {
        return dpToPx(context, isCollapsed ? 68 : 280);
    }

    public static int getScreenRotation(Activity activity) {
        if (activity == null) {
            return android.view.Surface.ROTATION_0;
        }
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * The screen's diagonal in inches.
     */
    public static double getScreenInches(Context context) {
        DisplayMetrics displayMetrics = metrics(context);
        double widthInches = displayMetrics.widthPixels / (double) displayMetrics.xdpi;
        double heightInches = displayMetrics.heightPixels / (double) displayMetrics.ydpi;
        return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    /**
     * The screen's height less the status bar and the navigation bar.
     */
    public static int getVisibleAreaHeight(Context context) {
        return getScreenHeight(context) - getStatusBarHeight(context) - getNavigationBarHeight(context);
    }

    /**
     * The screen's density: the scale from the web page's CSS pixels to the screen's pixels.
     */
    public static float getScreenScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The width of a page's large thumbnail: the screen's shorter side.
     */
    public static int getThumbnailWidth() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * The standard 56dp action bar height in pixels.
     */
    public static int getActionBarHeightDp56() {
        return Math.round(56 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The spacing the app keeps between its action bar and the content (8dp).
     */
    public static int getAppSpacing(Context context) {
        return dpToPx(context, 8);
    }

    /** Size of the picture dragged out of a lasso selection (56dp square). */
    public static int getDragDropWidth(Context context) {
        return dpToPx(context, 56);
    }

    public static int getDragDropHeight(Context context) {
        return dpToPx(context, 56);
    }

    /** Size of the picture of a lasso selection being saved (40dp square). */
    public static int getSaveWidth(Context context) {
        return dpToPx(context, 40);
    }

    public static int getSaveHeight(Context context) {
        return dpToPx(context, 40);
    }

    /**
     * The index of the user's font size: 0 small, 1 standard, 2 large, 3 larger, 4 largest.
     */
    public static int getFontSizeRate(Context context) {
        float fontScale = configuration(context).fontScale;
        if (fontScale < 1.0f) {
            return 0;
        } else if (fontScale < 1.15f) {
            return 1;
        } else if (fontScale < 1.3f) {
            return 2;
        } else if (fontScale < 1.45f) {
            return 3;
        }
        return 4;
    }

    /**
     * The user chose one of the big font sizes.
     */
    public static boolean isBigFontMode(Context context) {
        return getFontSizeRate(context) >= 3;
    }

    /**
     * The list shows its big expanding title in narrow windows held upright.
     */
    public static boolean isBigTitleSupported(Context context) {
        return isNarrowScreen(context) && !isLandscapeOrientation(context);
    }

    /**
     * The app's layouts are the compact ones (the screen is not a large one).
     */
    public static boolean isCompactLayout() {
        return !isLargeScreen();
    }

    /**
     * A text size one sp smaller than the given one (in pixels), to step a text down until it fits.
     */
    public static int getStepDownTextSize(Context context, int textSizePx) {
        return textSizePx - Math.max(1, Math.round(spToPx(context, 1)));
    }

    /**
     * The dimension that the theme gives the attribute, in pixels; 0 when it gives none.
     */
    public static float getAttrDimension(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            return array.getDimension(0, 0f);
        } finally {
            array.recycle();
        }
    }

    /**
     * The float that the theme gives the attribute (an alpha, a scale); 1 when it gives none.
     */
    public static float getFloatAttr(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            return array.getFloat(0, 1f);
        } finally {
            array.recycle();
        }
    }

    /**
     * The colour resource's colour in the context's theme; 0 for an id the resources do not hold.
     */
    public static int getColor(Context context, int colorResId) {
        try {
            return context.getColor(colorResId);
        } catch (Resources.NotFoundException e) {
            NotePadLog.error(TAG, "getColor: no colour " + colorResId);
            return 0;
        }
    }

    /**
     * A colour dark enough to want light lines and text over it.
     */
    public static boolean isDarkColor(int color) {
        return android.graphics.Color.luminance(color) < 0.5f;
    }

    /**
     * The drawable resource in the given colour, as its own copy.
     */
    public static Drawable getTintedDrawable(Context context, int drawableId, int color) {
        Drawable drawable = context.getDrawable(drawableId);
        return tintDrawable(drawable, color);
    }

    /**
     * The drawable ready to be set as a compound drawable: its own copy, bounded to its intrinsic
     * size, mirrored in right-to-left layouts.
     */
    public static Drawable adaptDrawable(Drawable drawable, Context context) {
        if (drawable == null) {
            return null;
        }
        Drawable adapted = drawable.mutate();
        adapted.setBounds(0, 0, adapted.getIntrinsicWidth(), adapted.getIntrinsicHeight());
        adapted.setAutoMirrored(true);
        return adapted;
    }

    /**
     * The drawable drawn the way round of the layout direction: mirrored right to left.
     */
    public static Drawable getMirroredDrawable(Drawable drawable, Context context) {
        if (drawable == null) {
            return null;
        }
        Drawable mirrored = drawable.mutate();
        mirrored.setAutoMirrored(true);
        mirrored.setLayoutDirection(isRtlLayout() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return mirrored;
    }

    /**
     * A layout of the view's text in its paint, wrapped at the width, cut to the lines with an
     * ellipsis.
     */
    public static android.text.StaticLayout createStaticLayout(android.widget.TextView textView, int width,
            int maxLines) {
        CharSequence text = textView.getText() == null ? "" : textView.getText();
        return android.text.StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), Math.max(width, 1))
                .setMaxLines(Math.max(maxLines, 1))
                .setEllipsize(android.text.TextUtils.TruncateAt.END)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
    }

    /**
     * A layout of the given number of lines in the view's text style, to measure line heights with:
     * as wide as the view (at least the given width).
     */
    public static android.text.StaticLayout getTextLayout(android.widget.TextView textView, int minWidth,
            int lineCount) {
        if (textView == null || lineCount < 1) {
            return null;
        }
        StringBuilder lines = new StringBuilder("A");
        for (int i = 1; i < lineCount; i++) {
            lines.append("\nA");
        }
        int width = Math.max(textView.getWidth(), Math.max(minWidth, 1));
        return android.text.StaticLayout.Builder.obtain(lines, 0, lines.length(), textView.getPaint(), width)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
    }

    // ---- text ----

    /**
     * The text cut with an ellipsis to the width in the paint; whole when there is no width yet.
     */
    public static String ellipsizeByWidth(String text, android.text.TextPaint paint, int width) {
        if (TextUtils.isEmpty(text) || paint == null || width <= 0) {
            return text;
        }
        return TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString();
    }

    /**
     * The part of a search hit's text to show: the text itself when it is short enough, else a
     * piece of at most maxLength characters that starts shortly before the keyword (marked with a
     * leading ellipsis). A hit with a thumbnail beside it has half the room.
     */
    public static String getKeywordExcerpt(Context context, String text, String keyword, int maxLength,
            boolean hasThumb, boolean isTitle) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String source = isTitle ? text : text.replace('\n', ' ');
        int room = Math.max(1, hasThumb ? maxLength / 2 : maxLength);
        if (source.length() <= room) {
            return source;
        }
        int index = TextUtils.isEmpty(keyword) ? -1
                : source.toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault()));
        if (index < 0) {
            return source.substring(0, room);
        }
        // A few characters before the keyword stay, so the hit is read in its place.
        int start = Math.max(0, index - Math.min(room / 4, 10));
        int end = Math.min(source.length(), start + room);
        return (start > 0 ? "\u2026" : "") + source.substring(start, end);
    }

    /**
     * The text to show for a hit that was cut to its view's width: the cut text while it still
     * holds the keyword, else the full text from the keyword on, after an ellipsis.
     */
    public static String getHighlightDisplayText(String fittedText, String fullText, String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(fullText) || fittedText == null) {
            return fittedText;
        }
        Locale locale = Locale.getDefault();
        String lowerKeyword = keyword.toLowerCase(locale);
        if (fittedText.toLowerCase(locale).contains(lowerKeyword)) {
            return fittedText;
        }
        int index = fullText.toLowerCase(locale).indexOf(lowerKeyword);
        return index <= 0 ? fittedText : "\u2026" + fullText.substring(index);
    }

    /**
     * The text with the characters that XML gives a meaning (&, <, >, quotes) written as entities,
     * as the notes store them.
     */
    public static String escapeXml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private static final Pattern DIGITS = Pattern.compile("\\d+");

    /** A phone-like number: at least 3 digits, which may be grouped by spaces or dashes. */
    private static final Pattern NUMBER_RANGE = Pattern.compile("\\+?\\d(?:[\\d\\- ]*\\d){2,}");

    /** A time of day: hours 0-23 and minutes, with an optional am/pm. */
    private static final Pattern TIME_RANGE =
            Pattern.compile("(?<!\\d)(?:[01]?\\d|2[0-3])[:\uff1a][0-5]\\d(?:\\s?(?:[aApP][mM]))?(?!\\d)");

    private static final int RANGE_KIND_NUMBER = 1;

    private static final int RANGE_KIND_TIME = 2;

    /**
     * The runs of digits in the text.
     */
    public static String[] extractNumbers(String text) {
        List<String> numbers = new ArrayList<>();
        if (text != null) {
            java.util.regex.Matcher matcher = DIGITS.matcher(text);
            while (matcher.find()) {
                numbers.add(matcher.group());
            }
        }
        return numbers.toArray(new String[0]);
    }

    /**
     * The phone-like numbers in the text, as {count, then per match: kind, start, inclusive end}.
     */
    public static int[] findNumberRanges(String text) {
        return findRanges(text, NUMBER_RANGE, RANGE_KIND_NUMBER);
    }

    /**
     * The times of day in the text, as {count, then per match: kind, start, inclusive end}.
     */
    public static int[] findTimeRanges(String text) {
        return findRanges(text, TIME_RANGE, RANGE_KIND_TIME);
    }

    private static int[] findRanges(String text, Pattern pattern, int kind) {
        if (TextUtils.isEmpty(text)) {
            return new int[0];
        }
        List<int[]> ranges = new ArrayList<>();
        java.util.regex.Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            ranges.add(new int[] {kind, matcher.start(), matcher.end() - 1});
        }
        int[] result = new int[1 + ranges.size() * 3];
        result[0] = ranges.size();
        for (int i = 0; i < ranges.size(); i++) {
            System.arraycopy(ranges.get(i), 0, result, 1 + i * 3, 3);
        }
        return result;
    }

    /**
     * The text holds Arabic letters.
     */
    public static boolean isArabicText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.ARABIC
                    || block == Character.UnicodeBlock.ARABIC_SUPPLEMENT
                    || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                    || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B) {
                return true;
            }
        }
        return false;
    }

    /**
     * A font element's text for the diagnosis export: the user's words are masked, each visible
     * character by "*", so the exported file shows the note's structure without its content.
     */
    public static String convertFontText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder masked = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            masked.append(Character.isWhitespace(c) ? c : '*');
        }
        return masked.toString();
    }

    /**
     * A document's title from its file name: the name without its extension.
     */
    public static String getTitleByName(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name).trim();
    }

    /**
     * A new note's title from the time it was made.
     */
    public static String getStringResource(Context context, String currentTime) {
        return currentTime == null ? "" : currentTime.trim();
    }

    /**
     * A new drawing note's title: the time it was made and the size of its page.
     */
    public static String getStringResourceSized(Context context, String currentTime, int width, int height) {
        return String.format(Locale.getDefault(), "%s %d\u00d7%d", getStringResource(context, currentTime), width,
                height);
    }

    public static boolean floatEquals(float first, float second) {
        return Math.abs(first - second) < 1e-6f;
    }

    public static boolean isCollectionEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(java.util.Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }

    /**
     * The task or the id is missing.
     */
    public static boolean hasEmpty(Object task, String id) {
        return task == null || TextUtils.isEmpty(id);
    }

    public static String getBundleString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    /**
     * A new id without dashes.
     */
    public static String generateUniqueId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The prefixed uuids of the notes (each note's getPrefixUuid()); empty when none has one. The
     * notes are read through that accessor by name, as this class is built before the note types.
     */
    public static java.util.Optional<List<String>> getPrefixUuids(List<?> notes) {
        if (notes == null || notes.isEmpty()) {
            return java.util.Optional.empty();
        }
        List<String> uuids = new ArrayList<>();
        for (Object note : notes) {
            if (note == null) {
                continue;
            }
            try {
                Object uuid = note.getClass().getMethod("getPrefixUuid").invoke(note);
                if (uuid != null && !TextUtils.isEmpty(uuid.toString())) {
                    uuids.add(uuid.toString());
                }
            } catch (ReflectiveOperationException e) {
                NotePadLog.error(TAG, "getPrefixUuids: no prefix uuid on " + note.getClass().getSimpleName());
            }
        }
        return uuids.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(uuids);
    }

    // ---- language ----

    public static String getLanguage(Context context) {
        return configuration(context).getLocales().get(0).getLanguage();
    }

    public static String getLanguageLowerCase() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
    }

    /**
     * The user's locale as a language tag (e.g. "zh-CN"), for the handwriting recogniser.
     */
    public static String getLocaleString() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The script the user's language is written in (e.g. "Latn", "Hans", "Arab").
     */
    public static String getSystemScript() {
        return android.icu.util.ULocale.addLikelySubtags(android.icu.util.ULocale.getDefault()).getScript();
    }

    // ---- dates ----

    private static java.util.Calendar calendarOf(long time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * The time is on a day after today.
     */
    public static boolean isAfterToday(long time) {
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(java.util.Calendar.MINUTE, 0);
        tomorrow.set(java.util.Calendar.SECOND, 0);
        tomorrow.set(java.util.Calendar.MILLISECOND, 0);
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        return time >= tomorrow.getTimeInMillis();
    }

    public static boolean isCurrentYear(long time) {
        return calendarOf(time).get(java.util.Calendar.YEAR)
                == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /**
     * A group id for the time's month: year * 100 + month (1-12), e.g. 202503.
     */
    public static int getMonthId(long time) {
        java.util.Calendar calendar = calendarOf(time);
        return calendar.get(java.util.Calendar.YEAR) * 100 + calendar.get(java.util.Calendar.MONTH) + 1;
    }

    /**
     * A group id for the time's year: the year itself.
     */
    public static int getYearId(long time) {
        return calendarOf(time).get(java.util.Calendar.YEAR);
    }

    /**
     * The time's month by its name in the user's language.
     */
    public static String formatMonth(long time) {
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMM");
        return new java.text.SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date(time));
    }

    /**
     * The time's year as a number in the user's digits.
     */
    public static String formatYear(long time) {
        return String.format(Locale.getDefault(), "%d", getYearId(time));
    }

    /**
     * The date in the user's long date format, in the time zone.
     */
    public static String formatDate(Context context, java.util.TimeZone timeZone, long time) {
        java.text.DateFormat format = android.text.format.DateFormat.getLongDateFormat(context);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new java.util.Date(time));
    }

    /**
     * A formatted date put into the surrounding text with its own direction kept (in
     * right-to-left languages the digits and separators keep their order).
     */
    public static CharSequence formatLocalDate(Context context, java.util.TimeZone timeZone, String formattedDate)
            throws java.text.ParseException {
        if (formattedDate == null) {
            return "";
        }
        return android.text.BidiFormatter.getInstance().unicodeWrap(formattedDate);
    }

    /**
     * A task's sub-ordinal date from the old data: a number of milliseconds as it stands, or an
     * ISO date ("2024-05-01" or with a time); 0 when there is none.
     */
    public static long formatSubOrdinalDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        String text = value.trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            NotePadLog.debug(TAG, "formatSubOrdinalDate: not a number, read as a date");
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                java.util.Date date = new java.text.SimpleDateFormat(pattern, Locale.ROOT).parse(text);
                if (date != null) {
                    return date.getTime();
                }
            } catch (java.text.ParseException e) {
                NotePadLog.debug(TAG, "formatSubOrdinalDate: not " + pattern);
            }
        }
        return 0L;
    }

    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    // ---- files and pictures ----

    /**
     * Copies the file into the folder under its own name, replacing a file of that name.
     */
    public static boolean copyFileToDir(String sourcePath, String dirPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File source = new File(sourcePath);
        File dir = new File(dirPath);
        if (!source.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
            NotePadLog.error(TAG, "copyFileToDir: no source file or no folder");
            return false;
        }
        try {
            java.nio.file.Files.copy(source.toPath(), new File(dir, source.getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            NotePadLog.error(TAG, "copyFileToDir: " + e.getMessage());
            return false;
        }
    }

    /**
     * Moves everything in one folder into another (the target's files of the same names are
     * replaced) and removes the emptied source folder. True when nothing is left to move.
     */
    public static boolean cutGeneralFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        if (!from.exists()) {
            return true;
        }
        if (!from.isDirectory()) {
            NotePadLog.error(TAG, "cutGeneralFile: not a folder");
            return false;
        }
        File to = new File(toPath);
        if (!to.isDirectory() && !to.mkdirs()) {
            NotePadLog.error(TAG, "cutGeneralFile: cannot make the target folder");
            return false;
        }
        boolean isMoved = true;
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                File target = new File(to, child.getName());
                if (child.isDirectory()) {
                    isMoved &= cutGeneralFile(child.getPath(), target.getPath());
                } else {
                    try {
                        java.nio.file.Files.move(child.toPath(), target.toPath(),
                                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        NotePadLog.error(TAG, "cutGeneralFile: " + e.getMessage());
                        isMoved = false;
                    }
                }
            }
        }
        return from.delete() && isMoved;
    }

    public static boolean deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * The picture file decoded in full colour.
     */
    public static Bitmap decodeFileWide(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeStream(InputStream input) {
        return input == null ? null : BitmapFactory.decodeStream(input);
    }

    /**
     * The content URI prefix under which the current user's note attachments are shared.
     */
    public static String getAttachRootPath(Context context) {
        return ATTACH_URI_ROOT;
    }

    /**
     * The attachment's content URI: the root, the note's uuid and the file's name.
     */
    public static String buildAttachContentUri(Context context, com.hihonor.notes.db.entity.EntityAttach attach,
            String rootPath) {
        if (attach == null) {
            return null;
        }
        String root = TextUtils.isEmpty(rootPath) ? getAttachRootPath(context) : rootPath;
        return root + "/" + Uri.encode(attach.parentUuid) + "/" + Uri.encode(attach.fileName);
    }

    /**
     * The file a URI names: the file itself for a file URI; for a content URI a copy of its
     * content in the app's cache under the content's own name. Null when it cannot be read.
     */
    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        if (context == null || !"content".equals(uri.getScheme())) {
            return null;
        }
        String name = getFilePath(uri, context);
        if (TextUtils.isEmpty(name) || !isSafeFileName(name)) {
            name = generateUniqueId();
        }
        File dir = new File(context.getCacheDir(), "uri_files");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File copy = new File(dir, new File(name).getName());
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return null;
            }
            java.nio.file.Files.copy(input, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return copy;
        } catch (IOException | SecurityException e) {
            NotePadLog.error(TAG, "getFileFromUri: " + e.getMessage());
            return null;
        }
    }

    /**
     * The path of a file URI, or the display name of a content URI's file (its name with the
     * extension).
     */
    public static String getFilePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (!"content".equals(uri.getScheme()) || context == null) {
            return uri.getPath();
        }
        try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[] {android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            NotePadLog.error(TAG, "getFilePath: " + e.getMessage());
        }
        return uri.getLastPathSegment();
    }

    /**
     * The URI's MIME type: as its provider gives it, else by the file name's extension.
     */
    public static String getMimeType(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (context != null && "content".equals(uri.getScheme())) {
            String type = context.getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(String.valueOf(getFilePath(uri, context)));
        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    // ---- settings ----

    private static SharedPreferences defaultPreferences(Context context) {
        Context storage = getStorageContext(context);
        return storage.getSharedPreferences(storage.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A flag in the app's default settings (the preference screens' store).
     */
    public static boolean getDefaultBoolean(Context context, String key, boolean defaultValue) {
        return defaultPreferences(context).getBoolean(key, defaultValue);
    }

    public static int getDefaultInt(Context context, String key, int defaultValue) {
        return defaultPreferences(context).getInt(key, defaultValue);
    }

    /**
     * A list of numbers kept in the shared "com.android.notepad" settings as one string of
     * comma-separated numbers; the default while none is kept (or it does not read).
     */
    public static List<Integer> getIntList(Context context, String key, List<Integer> defaultList) {
        String stored = notepadPreferences(context).getString(key, null);
        if (TextUtils.isEmpty(stored)) {
            return defaultList;
        }
        List<Integer> values = new ArrayList<>();
        for (String part : stored.split(",")) {
            try {
                values.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, "getIntList: not a list of numbers under " + key);
                return defaultList;
            }
        }
        return values;
    }

    /**
     * The pens kept in the pen box (a JSON list in the shared settings); empty when none is kept.
     */
    public static List<com.hihonor.notes.penbox.PenBoxItemBean> getPenBoxItemList(Context context, String key) {
        String json = notepadPreferences(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<com.hihonor.notes.penbox.PenBoxItemBean> items = new com.google.gson.Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<List<com.hihonor.notes.penbox.PenBoxItemBean>>() {
                    }.getType());
            return items == null ? new ArrayList<>() : items;
        } catch (com.google.gson.JsonParseException e) {
            NotePadLog.error(TAG, "getPenBoxItemList: not a list of pens");
            return new ArrayList<>();
        }
    }

    /**
     * The watermark text the user set (kept in the watermark settings); the marker of the
     * system's default watermark while none is set.
     */
    public static String getWatermarkContent(Context context, SharedPreferences preferences) {
        if (preferences == null) {
            return DEFAULT_WATERMARK;
        }
        return preferences.getString(WATERMARK_CONTENT_KEY, DEFAULT_WATERMARK);
    }

    // ---- permissions, packages and system settings ----

    /**
     * Throws a SecurityException unless the caller (or the app itself) holds the permission.
     */
    public static void checkPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new SecurityException("no permission to check");
        }
        context.enforceCallingOrSelfPermission(permission, "needs " + permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission)
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Adds the platform's own intent flags (the vendor's Intent#addHwFlags) where the platform
     * has them; elsewhere the intent stays as it is.
     */
    public static Intent addSecureFlag(Intent intent, int flags) {
        if (intent == null) {
            return null;
        }
        try {
            Intent.class.getMethod("addHwFlags", int.class).invoke(intent, flags);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            NotePadLog.debug(TAG, "addSecureFlag: the platform has no such flags");
        }
        return intent;
    }

    /**
     * Turns the stylus's smart handwriting switch off in the system settings.
     */
    public static void closeSmartHandwritingSwitch(Context context) {
        if (context == null) {
            return;
        }
        try {
            Settings.System.putInt(context.getContentResolver(), SMART_HANDWRITING_SWITCH, 0);
        } catch (SecurityException | IllegalArgumentException e) {
            NotePadLog.error(TAG, "closeSmartHandwritingSwitch: " + e.getMessage());
        }
    }

    /**
     * The app is locked by the system's app lock (its switch on and the app in its list).
     */
    public static boolean isAppLocked(Context context) {
        if (context == null) {
            return false;
        }
        if (Settings.Secure.getInt(context.getContentResolver(), APP_LOCK_SWITCH, 0) != 1) {
            return false;
        }
        String lockedPackages = Settings.Secure.getString(context.getContentResolver(), APP_LOCK_LIST);
        return lockedPackages != null && lockedPackages.contains(context.getPackageName());
    }

    /**
     * The packages the user lets open over the lock screen (one string, as the system keeps it);
     * empty when none.
     */
    public static String getOpenLockPackages(Context context, int userId) {
        if (context == null) {
            return "";
        }
        String packages = Settings.Secure.getString(context.getContentResolver(), OPEN_LOCK_PACKAGES);
        return packages == null ? "" : packages;
    }

    /**
     * The taskbar (dock) is switched on in the system settings.
     */
    public static boolean isDockEnabled(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(), "dock_enable", 0) == 1;
    }

    /**
     * The app still shows a notification (a reminder) the user has not dealt with.
     */
    public static boolean hasUnNotePadAlert(Context context) {
        if (context == null) {
            return false;
        }
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        return manager != null && manager.getActiveNotifications().length > 0;
    }

    /**
     * The battery mode: 1 normal, 3 power saving (the system's battery saver on); 0 unknown.
     */
    public static int getPowerSavingMode(Context context) {
        android.os.PowerManager manager = context == null ? null : context.getSystemService(android.os.PowerManager.class);
        if (manager == null) {
            return 0;
        }
        return manager.isPowerSaveMode() ? 3 : 1;
    }

    public static boolean isAndroidVersionAboveNine() {
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P;
    }

    /**
     * A recording that was asked for before the screen could start it; nothing asks for one yet,
     * so it stays false until a request is recorded.
     */
    public static boolean hasPendingRecordingRequest() {
        return sPendingRecordingRequest;
    }

    /**
     * Takes up the pending recording request: opens the recording sheet.
     */
    public static void createNewRecording(Activity activity) {
        sPendingRecordingRequest = false;
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, RECORDING_ACTIVITY);
        startActivitySafely(activity, intent);
    }

    // ---- features of the device (system properties; off where the device does not set them) ----

    private static boolean feature(String name, boolean defaultValue) {
        return SystemProperties.getBoolean(FEATURE_PREFIX + name, defaultValue);
    }

    /** The device runs the on-device AI features (correction, summaries). */
    public static boolean isAiSupported(Context context) {
        return feature("ai", false);
    }

    public static boolean isAiToolSupported() {
        return feature("ai_tool", false);
    }

    public static boolean isAiToolDisabled() {
        return feature("ai_tool_disabled", false);
    }

    public static boolean isAiToolAllowed() {
        return feature("ai_tool_allowed", false);
    }

    public static boolean isAgiSummaryEnabled() {
        return feature("agi_summary", false);
    }

    /**
     * The level of the AI outline the device gives: 0 none, 1 outline, 2 outline and mind map.
     */
    public static int getOutlineAbility(Context context) {
        return SystemProperties.getInt(FEATURE_PREFIX + "outline_ability", 0);
    }

    public static boolean isCardScanSupported() {
        return feature("card_scan", false);
    }

    /** The cloud's cover pictures are off (no cloud resource service on the device). */
    public static boolean isCloudCoverDisabled() {
        return feature("cloud_cover_disabled", true);
    }

    /** The cloud's background pictures are off (no cloud resource service on the device). */
    public static boolean isCloudResDisabled() {
        return feature("cloud_res_disabled", true);
    }

    public static boolean isAudioSourceSwitchEnabled() {
        return feature("audio_source_switch", false);
    }

    /** Phone numbers, times and links in notes are recognised and linked: the settings switch (on while never set). */
    public static boolean isAutoLinkEnabled() {
        return defaultSwitch("key_auto_link");
    }

    public static boolean isCustomNotificationEnabled() {
        return feature("custom_notification", false);
    }

    /** A demonstration unit (a shop's display device). */
    public static boolean isDemoVersion() {
        return "demo".equalsIgnoreCase(SystemProperties.get("ro.hw.vendor", ""));
    }

    /** The device can run the setting's feature. */
    public static boolean isDeviceCapable(Context context) {
        return feature("capable", true);
    }

    public static boolean isEraserPressureSupported(Context context) {
        return feature("eraser_pressure", false);
    }

    public static boolean isExtendedCapsuleSupported(Context context) {
        return feature("extended_capsule", false);
    }

    /** The device offers the stylus's extra tools (shapes, maths, laser, ruler, magnifier). */
    public static boolean isExtendedToolDevice() {
        return feature("extended_tool", false);
    }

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




    public static CharSequence formatDialogTitle(Context context, String title) {
        return title;
    }

    // ---- layout direction, region and locale ----

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }


    public static boolean isChinaRegion() {
        return "CN".equalsIgnoreCase(SystemProperties.get("ro.product.locale.region", ""));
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


    /**
     * Ends a screen that only hosts a dialog, once that dialog has closed.
     */
    public static void releaseActivity(String tag, Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            NotePadLog.info(tag, "release activity");
            activity.finish();
        }
    }

    public static boolean isNarrowWidth(int widthPx) {
        return widthPx < NARROW_WIDTH_DP * Resources.getSystem().getDisplayMetrics().density;
    }


    public static boolean isPhone(Context context) {
        return !isLargeScreen(context) && !isFoldDevice(context);
    }

    public static boolean isLargeScreen() {
        return configuration(null).smallestScreenWidthDp >= NARROW_WIDTH_DP;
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

    public static boolean isFoldLayoutActive(Activity activity) {
        return isFoldDevice(activity) && isWideScreen(activity);
    }

    public static boolean isThreeColumnLayout(Activity activity) {
        return activity != null && configuration(activity).screenWidthDp >= THREE_COLUMN_WIDTH_DP;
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


    private static SharedPreferences notepadPreferences(Context context) {
        return getStorageContext(context).getSharedPreferences(NOTEPAD_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getIntSetting(Context context, String key, int defaultValue) {
        return notepadPreferences(context).getInt(key, defaultValue);
    }

    public static void putIntSetting(Context context, String key, int value) {
        notepadPreferences(context).edit().putInt(key, value).apply();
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


    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    // ---- window, screen and orientation ----


    public static boolean isPortraitMode(Context context) {
        return configuration(context).orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The configuration's orientation: 1 portrait, 2 landscape.
     */
    public static int getOrientation(Context context) {
        return configuration(context).orientation;
    }


    public static boolean isLargeScreen(Context context) {
        return configuration(context).smallestScreenWidthDp >= NARROW_WIDTH_DP;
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
        return getStorageContext(context).getSharedPreferences(name, Context.MODE_PRIVATE);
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





    /**
     * Starts the activity for a result; a missing one is logged, not thrown.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            NotePadLog.error(TAG, "startActivityForResultSafely: " + e.getMessage());
            return false;
        }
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




    /**
     * The app's data directory, under which the notes' files live.
     */
    public static String getAppDataPath(Context context) {
        return context.getApplicationInfo().dataDir;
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

    /**
     * The drawable tinted with the context theme's colour for icons in their normal state.
     */
    public static Drawable tintDrawable(Drawable drawable, Context context) {
        return tintDrawable(drawable, getAttrColor(context, android.R.attr.colorControlNormal));
    }

    // ---- values in the shared "com.android.notepad" settings ----










    // ---- still more helpers by the names callers use ----

    public static boolean isNonChinaRegion() {
        return !isChinaRegion();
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


    public static void putString(Context context, String key, String value) {
        notepadPreferences(context).edit().putString(key, value).apply();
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

    /**
     * A small (flip) foldable showing its outer screen: a vertically folding device, folded.
     */
    public static boolean isExternalSmallFold() {
        return isVerticalFoldDevice() && getFoldState(null) == 2;
    }

    /**
     * The report of a hand-off launch; its event id is not in the app's files, so it is only logged.
     */
    public static void reportHandOffLaunch(Context context, String from) {
        NotePadLog.info(TAG, "reportHandOffLaunch {from:" + from + "}");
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
        android.preference.PreferenceManager.getDefaultSharedPreferences(getStorageContext(context))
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

    // ---- pen and device state read from the system ----

    /**
     * The taskbar is pinned: the system's effective taskbar status is 2. A missing setting, or no
     * application context yet, reads as not pinned.
     */
    public static boolean isTaskbarPinned() {
        Context context = com.hihonor.baselib.ui.RichTextUtils.getAppContext();
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "taskbar_effective_status", 0) == 2;
    }

    /**
     * The device lets the pencil sleep, which the pressure eraser needs.
     */
    public static boolean isPencilSleepEnabled() {
        return feature("pencil_sleep", false);
    }

    /**
     * The first of the two device features that let the lasso select shapes.
     */
    public static boolean isFeatureOneSupported() {
        return feature("lasso_feature_one", false);
    }

    /**
     * The second of the two device features that let the lasso select shapes.
     */
    public static boolean isFeatureTwoSupported() {
        return feature("lasso_feature_two", false);
    }

    /**
     * The device writes with the pen only by default (fingers scroll) until the user chooses.
     */
    public static boolean isOnlyPenSupported(Context context) {
        return context != null && feature("only_pen", false);
    }

    /**
     * The screen has a notch: the window reports a display cutout.
     */
    public static boolean isNotchScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    // ---- flags of the device read through feature() ----

    /** How a background thumbnail is drawn: its size, corner radius and border. */
    public static class ImageStyle {
        public final int width;
        public final int height;
        public final int radius;
        public final int borderWidth;
        public final int borderColor;

        public ImageStyle(int width, int height, int radius, int borderWidth, int borderColor) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }
    }

    /** The bitmap scaled to the style's size, with rounded corners and the style's border. */
    public static Bitmap applyImageStyle(Context context, Bitmap bitmap, ImageStyle style) {
        if (bitmap == null || style == null || style.width <= 0 || style.height <= 0) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(style.width, style.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, style.width, style.height);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, style.width, style.height, true);
        paint.setShader(new android.graphics.BitmapShader(scaled,
                android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, style.radius, style.radius, paint);
        if (style.borderWidth > 0) {
            android.graphics.Paint border = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            border.setStyle(android.graphics.Paint.Style.STROKE);
            border.setStrokeWidth(style.borderWidth);
            border.setColor(style.borderColor);
            float half = style.borderWidth / 2f;
            rect.inset(half, half);
            canvas.drawRoundRect(rect, style.radius, style.radius, border);
        }
        return result;
    }

    public static boolean startActivitySafely(androidx.fragment.app.Fragment fragment, Intent intent) {
        if (fragment == null || intent == null || fragment.getContext() == null) {
            return false;
        }
        try {
            fragment.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            NotePadLog.error(TAG, "startActivitySafely: " + e.getMessage());
            return false;
        }
    }

    /** The application's window is smaller than the display in both directions (a freeform window). */
    public static boolean isFreeformMode() {
        Context context = com.hihonor.baselib.ui.RichTextUtils.getAppContext();
        if (context == null) {
            return false;
        }
        Configuration config = configuration(context);
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        float density = display.density;
        return config.screenWidthDp * density < display.widthPixels - 1
                && config.screenHeightDp * density < display.heightPixels - 1;
    }

    public static boolean isPresetConfigEnabled() {
        return feature("preset_config", false);
    }

    public static boolean isSmartHandwritingSupported(Context context) {
        return context != null && feature("smart_handwriting", false);
    }

    /** Turns the stylus's smart handwriting switch on in the system settings, in the given mode. */
    public static void openSmartHandwritingSwitch(Activity activity, int mode) {
        if (activity == null) {
            return;
        }
        try {
            Settings.System.putInt(activity.getContentResolver(), SMART_HANDWRITING_SWITCH, mode);
        } catch (SecurityException | IllegalArgumentException e) {
            NotePadLog.error(TAG, "openSmartHandwritingSwitch: " + e.getMessage());
        }
    }

    /** The settings' image search switch (SettingsImageSearchProgram), on while never set. */
    public static boolean isImageSearchNeeded() {
        return defaultSwitch("key_image_search_need");
    }

    public static boolean isSpecialProduct() {
        return feature("special_product", false);
    }

    public static boolean isLiteMode() {
        return feature("lite_mode", false);
    }

    public static boolean isLiteVersion() {
        return feature("lite_version", false);
    }

    public static boolean isLocalSource() {
        return feature("local_source", false);
    }

    public static boolean isOfflineMode() {
        return feature("offline_mode", false);
    }

    public static boolean isNewSystemVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isRestrictedDevice() {
        return feature("restricted_device", false);
    }

    public static boolean isRestrictedDevice(Context context) {
        return context != null && isRestrictedDevice();
    }

    /** The device offers no note lock: the list's bottom menu then shows select all in its place. */
    public static boolean isLockFeatureDisabled() {
        return feature("lock_disabled", false);
    }

    public static boolean isRestrictedMode() {
        return feature("restricted_mode", false);
    }

    public static boolean isInRestrictedMode(Context context) {
        return context != null && isRestrictedMode();
    }

    /**
     * A selection holding the handwritten preset note is restricted: that note is not locked (the PDF menu drops its
     * lock item for it too).
     */
    public static boolean containsRestricted(List<String> noteIds) {
        Context context = com.hihonor.notes.HnNotePadApplication.getInstance();
        return noteIds != null && noteIds.stream().anyMatch(uuid ->
                com.hihonor.notepad.db.data.HandPresetNotesHelper.isPresetNoteUuid(uuid, context));
    }


    public static boolean isSpaceEdition() {
        return feature("space_edition", false);
    }

    public static boolean isSpecialDevice() {
        return feature("special_device", false);
    }

    public static boolean isSpecialOemName() {
        return feature("special_oem_name", false);
    }

    public static boolean isSpeechUnavailable() {
        return feature("speech_unavailable", false);
    }

    public static boolean isTorveNixEnabled() {
        return feature("torvenix", false);
    }

    public static boolean isVerticalFoldDevice() {
        return feature("vertical_fold", false);
    }

    public static boolean isVerticalInwardFoldDevice() {
        return feature("vertical_inward_fold", false);
    }

    public static boolean isWpsFeatureEnabled() {
        return feature("wps", false);
    }

    public static boolean isVideoCollectSupported(Context context) {
        return context != null && feature("video_collect", false);
    }

    public static boolean isSupportAiDock(Context context) {
        return context != null && isDockEnabled(context) && feature("ai_dock", false);
    }

    public static boolean isSupportedPlatform(Context context) {
        return context != null && feature("supported_platform", true);
    }

    /** The settings switch of playing recordings back in the note (on while never set). */
    public static boolean isRecordPlaybackNeeded() {
        return defaultSwitch("key_record_playback");
    }

    /** A settings switch that its row keeps in the default shared preferences, on while never set. */
    private static boolean defaultSwitch(String key) {
        Context context = com.hihonor.baselib.ui.RichTextUtils.getAppContext();
        return context == null || getDefaultBoolean(context, key, true);
    }

    public static boolean needRoundCorners() {
        return feature("round_corners", false);
    }

    public static boolean needForceUpdateInsets() {
        return feature("force_update_insets", false);
    }

    public static boolean isSoftInputRestoreOnly() {
        return feature("soft_input_restore_only", false);
    }

    public static boolean isSoftInputOverrideAllowed() {
        return feature("soft_input_override", false);
    }

    public static boolean useAlternateExpandDetails() {
        return feature("alternate_expand_details", false);
    }

    public static boolean useShortExpandService() {
        return feature("short_expand_service", false);
    }

    public static boolean useSummaryGroupAlert() {
        return feature("summary_group_alert", false);
    }

    public static boolean useTemplateConnector() {
        return feature("template_connector", false);
    }

    public static boolean isLayoutRefreshNeeded() {
        return feature("layout_refresh", true);
    }

    /** The screen is locked: the keyguard shows. */
    public static boolean isScreenLocked(Context context) {
        if (context == null) {
            return false;
        }
        android.app.KeyguardManager keyguard = context.getSystemService(android.app.KeyguardManager.class);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /** A face is enrolled for unlocking (the framework's biometric check). */
    public static boolean isFaceEnabled(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        android.hardware.biometrics.BiometricManager manager =
                context.getSystemService(android.hardware.biometrics.BiometricManager.class);
        return manager != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE)
                && manager.canAuthenticate() == android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** The game assistant's do-not-disturb is on. */
    public static boolean isInGameDndOn(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "game_dnd_mode", 0) == 1;
    }

    /** The imported file is of a type the app opens: a PDF or an image. */
    public static boolean isImportFileTypeValid(String mimeType) {
        return mimeType != null && ("application/pdf".equals(mimeType) || mimeType.startsWith("image/"));
    }

    /** A wide screen of a foldable device in the given fold state (1 expanded). */
    public static boolean isFoldWide(int foldState) {
        return foldState == 1 && isFoldExpanded();
    }

    public static boolean isInMagicWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode() && !isFreeformMode(activity)
                && feature("magic_window", false);
    }


    /** The activity shows on a cast (secondary) display. */
    public static boolean isInPcCastWindow(Activity activity) {
        return activity != null && activity.getDisplay() != null
                && activity.getDisplay().getDisplayId() != android.view.Display.DEFAULT_DISPLAY;
    }

    /** The display the context shows on is as big as the device's own screen. */
    public static boolean isFullScreenDisplay(Context context) {
        if (context == null) {
            return false;
        }
        DisplayMetrics own = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics shown = context.getResources().getDisplayMetrics();
        return shown.widthPixels >= own.widthPixels && shown.heightPixels >= own.heightPixels;
    }

    public static void saveAlarmState(Context context, int state) {
        putIntSetting(context, "alarm_state", state);
    }

    public static void setToBeAlertStatus(Context context, int status) {
        putIntSetting(context, "to_be_alert_status", status);
    }

    /** Keeps whether the app runs in its compatibility mode, as the alarm state above is kept. */
    public static void setCompatMode(Context context, boolean isCompatMode) {
        putBoolean(context, "compat_mode", isCompatMode);
    }

    /** Keeps the pinned (top) state of the handwritten preset note when its content is saved. */
    public static void updateTopState(Context context, int isTop) {
        putIntSetting(context, "top_state", isTop);
    }

    public static void saveDisplayRate(Context context, float rate) {
        getSharedPreferences(context, NOTEPAD_PREFERENCES).edit().putFloat("display_rate", rate).apply();
    }

    public static void setFullScreenState(Context context, boolean isFullScreen) {
        putBoolean(context, "full_screen_state", isFullScreen);
    }

    public static void markServiceStarted(Context context, String serviceName) {
        putBoolean(context, serviceName + "_started", true);
    }

    public static boolean canRefreshWidget(Context context) {
        return context != null && isUserUnlocked2(context);
    }

    private static volatile boolean sDrawingToBitmap;
    private static volatile boolean sExportDrawing;
    private static volatile boolean sFoldGestureEnabled = true;
    private static volatile boolean sFoldInputEnabled = true;

    public static void setDrawingToBitmap(boolean isDrawing) {
        sDrawingToBitmap = isDrawing;
    }

    public static void setExportDrawing(boolean isExporting) {
        sExportDrawing = isExporting;
    }

    public static void setFoldGestureEnabled(boolean isEnabled) {
        sFoldGestureEnabled = isEnabled;
    }

    public static void setFoldInputEnabled(boolean isEnabled) {
        sFoldInputEnabled = isEnabled;
    }

    public static void setupWindow(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            applyWindowStyle(activity.getWindow(), activity);
        }
    }






    // ---- more members callers use ----

    /** The activity is the note editor (the full-page editor, not the list with a detail pane). */
    public static boolean isNoteEditorScreen(Activity activity) {
        return activity != null
                && "com.hihonor.notes.note.NoteEditorActivity".equals(activity.getClass().getName());
    }

    /** The device is told not to ask for the privacy statement's update. */
    public static boolean shouldSkipPrivacyUpdate() {
        return feature("skip_privacy_update", false);
    }

    /** The device starts the privacy welcome screen in a task of its own. */
    public static boolean shouldStartInNewTask() {
        return feature("start_in_new_task", false);
    }

    /** The nova product line, whose pressed menus have their own background. */
    public static boolean isNovaTheme(Context context) {
        return feature("nova", false);
    }

    /** Blur costs too much now: the device saves power. */
    public static boolean shouldSkipBlur(Context context) {
        return getPowerSavingMode(context) == 3;
    }

    /** Pages in the magic theme draw on the card background colour. */
    public static boolean isMagicThemeEnabled(Context context) {
        return feature("magic_theme", false);
    }

    /** Links in texts stay plain text (no link spans) on this device. */
    public static boolean isLinkSpanDisabled(Context context) {
        return feature("link_span_disabled", false);
    }

    /** The user hides the notch in the system's display settings (the area beside it is black). */
    public static boolean isHideNotchEnabled(Context activity) {
        return activity != null
                && Settings.Secure.getInt(activity.getContentResolver(), "display_notch_status", 0) == 1;
    }

    /** The system lets chosen apps open over the lock screen (see getOpenLockPackages). */
    public static boolean isOpenLockEnabled(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "open_lock_screen_status", 0) == 1;
    }

    /** The safe bottom (room kept above the gesture bar) is off for this window or device. */
    public static boolean isSafeBottomUnsupported(Activity activity) {
        return activity == null || activity.isInMultiWindowMode() || !feature("safe_bottom", false);
    }

    /** The user's safe bottom setting; on unless switched off. */
    public static boolean isSafeBottomEnabled(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "safe_bottom_enable", 1) == 1;
    }

    /**
     * Starts the activity on the device's default display (a new task, as the context may be the
     * application); false when it could not be started.
     */
    public static boolean startActivityOnDefaultDisplay(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityOptions options = ActivityOptions.makeBasic().setLaunchDisplayId(Display.DEFAULT_DISPLAY);
        return startActivityWithOptions(context, intent, options.toBundle());
    }

    /**
     * Whether the touch falls on a clickable span of the text view's text.
     */
    public static boolean isTouchOnSpan(TextView textView, MotionEvent event) {
        if (isOutsideText(textView, event) || !(textView.getText() instanceof Spanned)) {
            return false;
        }
        int offset = textView.getOffsetForPosition(event.getX(), event.getY());
        return ((Spanned) textView.getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }

    /**
     * Whether the touch lies beside the laid-out text: above or below its lines, or left or right
     * of the line it is at (also when the view has no layout yet).
     */
    public static boolean isOutsideText(TextView textView, MotionEvent event) {
        if (textView == null || event == null || textView.getLayout() == null) {
            return true;
        }
        Layout layout = textView.getLayout();
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            return true;
        }
        int line = layout.getLineForVertical(y);
        return x < layout.getLineLeft(line) || x > layout.getLineRight(line);
    }

    // ---- members the editor (note/**) calls ----

    /**
     * The played or recorded time that the duration labels show: whole seconds, in milliseconds,
     * as formatDuration(millis, withHours) shows it in either form.
     */
    public static int getDurationMillis(int millis, boolean withHours) {
        return millis / 1000 * 1000;
    }

    /**
     * Lets a duration label be read out: its content description speaks the time of millis in
     * hours, minutes and seconds of the context's language (e.g. "1 minute, 5 seconds").
     */
    public static void updateTimeView(Context context, TextView timeView, long millis) {
        if (timeView == null) {
            return;
        }
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        long totalSeconds = Math.max(millis, 0L) / 1000;
        List<Measure> measures = new ArrayList<>();
        if (totalSeconds >= 3600) {
            measures.add(new Measure(totalSeconds / 3600, MeasureUnit.HOUR));
        }
        if (totalSeconds >= 60) {
            measures.add(new Measure(totalSeconds % 3600 / 60, MeasureUnit.MINUTE));
        }
        measures.add(new Measure(totalSeconds % 60, MeasureUnit.SECOND));
        timeView.setContentDescription(MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)
                .formatMeasures(measures.toArray(new Measure[0])));
    }

    /**
     * The activity's window is one of a split screen and stands upright (taller than wide).
     */
    public static boolean isSplitScreenPortrait(Activity activity) {
        return isInSplitWindow(activity) && isPortraitMode(activity);
    }

    /** The device records phone calls, so the call can be the recording's audio source. */
    public static boolean isCallRecordSupported() {
        return feature("call_record", false);
    }

    /** The device keeps the soft keyboard hidden for the voice text, which is then not focused. */
    public static boolean shouldHideKeyboard() {
        return feature("hide_keyboard", false);
    }

    /**
     * Tells the list whether its size stays fixed while its items change (the list is fixed
     * unless the activity is in PC split mode), so it lays itself out again only where it is not.
     */
    public static void updateRecyclerViewState(androidx.recyclerview.widget.RecyclerView recyclerView,
            boolean fixed) {
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(fixed);
        }
    }

    // ---- members the list and cover screens ask ----

    /**
     * The card and voice centers gather what notes already hold, so their lists have no add button.
     */
    public static boolean isFabHiddenType(int contentType) {
        return contentType == com.hihonor.notes.folder.FolderConst.GroupType.ITEM_TYPE_CARD_CENTER
                || contentType == com.hihonor.notes.folder.FolderConst.GroupType.ITEM_TYPE_VOICE_CENTER;
    }

    /**
     * A screen's own title view shows its text in bold, as titles do.
     */
    public static void setTitleStyle(TextView titleView) {
        if (titleView != null) {
            titleView.setTypeface(android.graphics.Typeface.create(titleView.getTypeface(),
                    android.graphics.Typeface.BOLD));
        }
    }

    /** The note table, as the app's provider serves it. */
    private static final Uri NOTES_URI = Uri.parse("content://com.hihonor.provider.NotePad/notes");

    /**
     * Saves the uuid of the handwritten preset note that the note table holds under the key that
     * HandPresetNotesHelper.isPresetNoteUuid reads; without such a note the saved uuid stays.
     */
    public static void setPresetNoteId(Context context) {
        try (android.database.Cursor cursor = context.getContentResolver().query(NOTES_URI,
                new String[]{"uuid"}, "default_note = ?", new String[]{"hand_preset"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                putString(context, "preset_note_uuid", cursor.getString(0));
            }
        }
    }

    /**
     * The device keeps recordings' texts from being edited (a device feature, as isAiToolDisabled
     * is for the AI tools); off where the device does not set it.
     */
    public static boolean isEditingDisabled() {
        return feature("editing_disabled", false);
    }

    /**
     * Outside the PC split layout the list holds its items to the window's content columns
     * (padding at each side); in the split pane it takes no side padding. Top and bottom stay.
     */
    public static void setListPaddingForSplit(View listView, boolean paddingSplit) {
        if (listView == null) {
            return;
        }
        int side = paddingSplit
                ? com.hihonor.baselib.util.CommonUtils.getHorizontalPadding(listView.getContext()) : 0;
        listView.setPaddingRelative(side, listView.getPaddingTop(), side, listView.getPaddingBottom());
    }

    /**
     * Plays the named haptic effect where the device's vibrator supports it.
     */
    public static void performHaptic(String effectId) {
        com.hihonor.android.os.VibratorEx vibrator = new com.hihonor.android.os.VibratorEx();
        if (vibrator.isSupportHwVibrator(effectId)) {
            vibrator.setHwVibrator(effectId);
        }
    }

    /** The query parameter of the uri, "" when it has none. */
    public static String getUriParam(Uri uri, String key) {
        String value = uri == null ? null : uri.getQueryParameter(key);
        return value == null ? "" : value;
    }
}
