/*
 * Works out how wide a snack bar should be and how much padding it gets, on phones, tablets and
 * fold screens. calculateSuggestWidth builds an HwColumnSystem for the context and picks a column
 * span from the system's total column count, the orientation and the screen's dpi ratio. The
 * result is that span's width plus the horizontal padding on both sides. On a vertical inward-fold
 * device that is folded, and whose context resolves to no Activity, the layout width is first
 * reduced by the display's decoration safe insets, which are read through reflection. The fold
 * flag, the WindowManager and an optional column override are kept in static fields shared by
 * every caller.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnsnackbar.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Snack bar util, support phone/pad/fold screen.
 */
public final class HnSnackBarUtil {
    private static final int COLUMN_COUNT_2 = 2;
    private static final int COLUMN_COUNT_4 = 4;
    private static final int COLUMN_COUNT_6 = 6;
    private static final int COLUMN_COUNT_8 = 8;
    private static final int COLUMN_COUNT_12 = 12;

    /**
     * Expected xdpi / ydpi ratio of a proportional screen.
     */
    private static final float DENSITY_RATIO_NORMAL = 1;

    /**
     * Allowed deviation of the xdpi / ydpi ratio from DENSITY_RATIO_NORMAL.
     */
    private static final float DENSITY_RATIO_TOLERANCE = 0.2f;

    private static final String FOLD_SCREEN_MANAGER_EX_CLASS = "com.hihonor.android.fsm.HwFoldScreenManagerEx";
    private static final String IS_VERTICAL_INWARD_FOLD_METHOD = "isVerticalInwardFoldDevice";
    private static final String GET_DISPLAY_MODE_METHOD = "getDisplayMode";
    private static final String LAYOUT_PARAMS_EX_CLASS = "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";
    private static final String GET_DISPLAY_DECO_REGION_METHOD = "getDisplayDecoRegion";
    private static final String DISPLAY_DECO_REGION_EX_CLASS = "com.hihonor.android.view.DisplayDecoRegionEx";
    private static final String GET_DECO_SAFE_INSET_METHOD = "getDecoSafeInset";

    private static final String TAG = "HnSnackBarUtil";
    private static final int DISPLAY_MODE_DEFAULT = 0;
    private static final int DISPLAY_MODE_FOLDED = 2;
    /**
     * Column span used only when calculateSuggestWidth is called with isOverrideColumns true. It
     * is 0 until setColumn runs, and one value is shared by all callers.
     */
    private static int mColumnOverride;
    /**
     * Cached result of the fold-device query. It stays null while the reflective lookup fails, so
     * the lookup is tried again on each call.
     */
    private static Boolean mVerticalInwardFold;
    /**
     * WindowManager taken from the first context that reaches getDisplayDecoSafeInset, then reused
     * for every later context.
     */
    private static WindowManager mWindowManager;

    private HnSnackBarUtil() {
    }

    /**
     * Get snack bar suggest width.
     *
     * @param context the context
     * @return the snack bar suggest width
     */
    public static int calculateSuggestWidth(Context context) {
        return calculateSuggestWidth(context, false);
    }

    /**
     * Get the horizontal content padding into Snack bar.
     *
     * @param context the context
     * @return the horizontal content padding
     */
    public static int getContentPaddingHorizontal(Context context) {
        // Uses the shadow elevation dimension as padding. calculateSuggestWidth adds it once for
        // each side.
        return context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_shadow_elevation);
    }

    /**
     * Get the vertical content padding into Snack bar.
     *
     * @param context the context
     * @return the vertical content padding
     */
    public static int getContentPaddingVertical(Context context) {
        // Elevation plus the shadow's vertical offset. For example, 8px + 4px gives 12px.
        return context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_shadow_elevation)
            + context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_shadow_offset_y);
    }

    /**
     * Set snack bar width constraint.
     *
     * @param column the column number
     * @return always true
     */
    public static boolean setColumn(int column) {
        // Only stores the value. It takes effect on a later calculateSuggestWidth(context, true)
        // call and is never range-checked.
        mColumnOverride = column;
        return true;
    }

    /**
     * Calculate snack bar suggest width.
     *
     * @param context the context
     * @param isOverrideColumns if column's num has been overridden
     * @return the snack bar suggest width
     */
    public static int calculateSuggestWidth(Context context, boolean isOverrideColumns) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        HwColumnSystem system = new HwColumnSystem(context, 0);
        if (isVerticalInwardFold()) {
            // Adjusts the width only in folded mode and when no Activity can be unwrapped from the
            // context, for example for an Application context.
            if (getDisplayMode() == DISPLAY_MODE_FOLDED && getActivity(context) == null) {
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                float density = displayMetrics.density;
                Rect rect = new Rect();
                rect = getDisplayDecoSafeInset(context);
                // Subtracts both side insets from the layout width before the column system is
                // recomputed. For example, 1080px with insets left 0 and right 100 gives 980px.
                width -= (rect.right + rect.left);
                system.updateConfigation(context, width, height, density);
            }
        }
        // With an override of 0, for example before setColumn was called, getColumnWidth is asked
        // for zero columns.
        int columnCount = isOverrideColumns ? mColumnOverride : getColumnCount(context, system, displayMetrics);
        // The column width is truncated to int before the padding is added. For example, a
        // 6-column width of 600.7px with 24px padding gives 600 + 48 = 648.
        return (int) system.getColumnWidth(columnCount) + (getContentPaddingHorizontal(context) * 2);
    }

    private static int getDisplayMode() {
        // Falls back to the default mode when the reflective call returns anything other than an
        // Integer. Unlike the fold flag, this is queried fresh on every call.
        int displayMode = DISPLAY_MODE_DEFAULT;
        Object result = HwReflectUtil.callMethod(FOLD_SCREEN_MANAGER_EX_CLASS, GET_DISPLAY_MODE_METHOD, null, null,
                FOLD_SCREEN_MANAGER_EX_CLASS);
        if (result instanceof Integer) {
            displayMode = (int) result;
        } else {
            HnLogger.error(TAG, "DisplayMode is not instanceof Integer.");
        }
        return displayMode;
    }

    private static boolean isVerticalInwardFold() {
        // Constructs the manager and calls its method only until a Boolean has been obtained.
        // After that the cached value is returned directly.
        if (mVerticalInwardFold == null) {
            Object result = null;
            Object foldScreenManager = HwReflectUtil.getConstructedInstance(FOLD_SCREEN_MANAGER_EX_CLASS, null, null);
            if (foldScreenManager != null) {
                result = HwReflectUtil.callMethod(foldScreenManager, IS_VERTICAL_INWARD_FOLD_METHOD, null, null,
                        FOLD_SCREEN_MANAGER_EX_CLASS);
                if (result instanceof Boolean) {
                    mVerticalInwardFold = (Boolean) result;
                }
            }
            if (mVerticalInwardFold == null) {
                HnLogger.error(TAG, "misVerticalInwardFoldDevice is null");
            }
        }
        // An unknown result, where the field is still null, is treated as not a fold device.
        return Boolean.TRUE.equals(mVerticalInwardFold);
    }

    private static int getColumnCount(Context context, HwColumnSystem system,
            DisplayMetrics displayMetrics) {
        int columnCount = system.getTotalColumnCount();
        boolean isPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // A total of 4 stays 4 and 12 becomes 6. Any count other than 4, 8 or 12 passes through
        // unchanged, so a total of 2 gives 2.
        switch (columnCount) {
            case COLUMN_COUNT_4:
                return COLUMN_COUNT_4;
            case COLUMN_COUNT_8:
                // In landscape, 8 columns become 6 only when xdpi/ydpi is within 0.2 of 1. For
                // example, 400/400 gives 6, while 400/300 (a ratio of 1.33) gives 4.
                if (isPortrait || Math.abs(displayMetrics.xdpi / displayMetrics.ydpi
                        - DENSITY_RATIO_NORMAL) < DENSITY_RATIO_TOLERANCE) {
                    return COLUMN_COUNT_6;
                } else {
                    return COLUMN_COUNT_4;
                }
            case COLUMN_COUNT_12:
                return COLUMN_COUNT_6;
            default:
                return columnCount;
        }
    }

    private static Activity getActivity(Context context) {
        // Application is checked first so an application context never counts as an Activity.
        if (context instanceof Application) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // In snackbar, the class of incoming context may be ContextThemeWrapper,
        // which needs be unwrapped to get the context.
        if (context instanceof ContextThemeWrapper) {
            // Recurses through nested theme wrappers until it reaches an Activity, an Application
            // or some other context type, the last giving null.
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    private static Rect getDisplayDecoSafeInset(Context context) {
        Rect declaredRect = new Rect();
        // The WindowManager is resolved once. If the service is not a WindowManager, an empty Rect
        // is returned and the width is left unchanged.
        if (mWindowManager == null) {
            Object systemObject = context.getSystemService(Context.WINDOW_SERVICE);
            if (systemObject instanceof WindowManager) {
                mWindowManager = (WindowManager) systemObject;
            } else {
                HnLogger.error(TAG, "Failed to get WindowManager");
                return declaredRect;
            }
        }
        Object[] argsValue = new Object[1];
        Class<?>[] argsType = new Class<?>[1];
        // getCurrentWindowMetrics is an Android 11 (API 30) API.
        WindowInsets insets = mWindowManager.getCurrentWindowMetrics().getWindowInsets();
        try {
            Class<?> cls = Class.forName(LAYOUT_PARAMS_EX_CLASS);
            Class<?> clsDeco = Class.forName(DISPLAY_DECO_REGION_EX_CLASS);
            argsType[0] = insets.getClass();
            argsValue[0] = insets;
            // The lookup uses the runtime class of the insets object, so it matches only a method
            // declared with exactly that parameter type.
            Method getDisplayDecoRegionMethod = cls.getDeclaredMethod(GET_DISPLAY_DECO_REGION_METHOD, argsType);
            // Invoked with a null receiver, so getDisplayDecoRegion is called as a static method.
            Object resultObject = getDisplayDecoRegionMethod.invoke(null, argsValue);
            // A null region leaves the empty Rect in place, so no inset is subtracted.
            if (resultObject!=null) {
                Method getDecoSafeInsetMethod =  clsDeco.getDeclaredMethod(GET_DECO_SAFE_INSET_METHOD, null);
                declaredRect = (Rect) getDecoSafeInsetMethod.invoke(resultObject, null);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Any reflection failure also leaves the empty Rect, so the caller subtracts nothing.
            HnLogger.error(TAG, "initDecoRegion error!");
        }
        return declaredRect;
    }
}
