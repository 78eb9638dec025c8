/*
 * Read-only queries about the current window and device. They cover display density, multi-window,
 * split-screen and fold state, orientation, theme, navigation settings and the soft keyboard.
 * Vendor calls through ActivityManagerEx, HwFoldScreenManagerEx and reflection catch lookup errors
 * and fall back to 0, -1 or false. The methods share no state; isInFreeFormMode only reads
 * MultiWindowReflection.instance.
 */
package app.pelrivex.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.BaseBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public class UiUtils2 {
    /**
     * Base density is the real LCD density, falling back to the reported one and then 0;
     * persist.sys.dpi overrides the current value. Example: base 480 and current 420 give 0.875; a
     * current of 0 gives 1.
     */
    public static float getDensityRatio(){
        int density = SystemPropertiesEx.getInt("ro.sf.real_lcd_density", SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
        int current = SystemPropertiesEx.getInt("persist.sys.dpi", density);
        return  current == 0 ? 1 : current * 1.0f / density;
    }

    /**
     * Returns 0 for a non-Activity context or when the vendor call throws or is missing.
     */
    public static int getActivityWindowMode(Context context) {
        if (!(context instanceof Activity)) {
            Log.e("UiUtils", "context is null or context is not activity.");
            return 0;
        }
        Activity activity = (Activity) context;
        try {
            return ActivityManagerEx.getActivityWindowMode(activity);
        } catch (Exception | NoSuchMethodError e) {
            Log.e("UiUtils", "getActivityWindowMode NoSuchMethodError");
            return 0;
        }
    }

    public static Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        // Unwraps ContextWrapper layers through getBaseContext until it finds an Activity, and
        // returns null when the chain ends without one.
        for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    /**
     * view must be non-null whenever context is; the keyboard is hidden through the view's window
     * token.
     */
    public static void hideSoftInput(Context context, View view) {
        if(context != null) {
            Object imService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imService instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) imService;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static boolean isOffscreenRatios(Activity activity) {
        if (activity == null) {
            Log.i("UiUtils", "isOffscreenRatios activity is null, return false");
            return false;
        }
        // A missing method or a failing bundle read leaves the result false.
        BaseBundle bundle = null;
        try {
            bundle = ActivityManagerEx.getSplitScreenInfo();
        } catch (NoSuchMethodError e) {
            Log.e("UiUtils", "isOffscreenRatios ActivityManagerEx.getSplitScreenInfo() method not found");
        }
        boolean isSpecialSplitScreen = false;
        if (bundle != null) {
            try {
                isSpecialSplitScreen = bundle.getBoolean("isOffscreenRatios", false);
            } catch (Exception e) {
                Log.e("UiUtils", "isOffscreenRatios failed to get isOffscreenRatios from bundle");
            }
        }
        Log.i("UiUtils", "isOffscreenRatios special split screen: " + isSpecialSplitScreen);
        return isSpecialSplitScreen;
    }

    /**
     * Raw screen coordinates are checked first against the view's screen position and then against
     * its window position; the edges count as inside, so x equal to left plus width passes.
     */
    public static boolean isTouchInsideView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] viewXY = new int[2];
        view.getLocationOnScreen(viewXY);
        int touchX = (int) event.getRawX();
        int touchY = (int) event.getRawY();
        if (touchX < viewXY[0] || touchX > viewXY[0] + view.getWidth() || touchY < viewXY[1] || touchY > viewXY[1] + view.getHeight()) {
            view.getLocationInWindow(viewXY);
            if (touchX < viewXY[0] || touchX > viewXY[0] + view.getWidth() || touchY < viewXY[1] || touchY > viewXY[1] + view.getHeight()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Maps the font scale to a level: 0.85 gives 0, 1.0 gives 1, 1.15 gives 2, 1.3 gives 3 and
     * 1.45 gives 4. Any other scale, including 0 for a null context, gives 1.
     */
    public static int getFontSizeLevel(Context context) {
        Log.w("UiUtils", "getFontSize()");
        float fontScale = 0.0f;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    fontScale = configuration.fontScale;
                }
            }
        }
        if (Math.abs(fontScale - 1.45f) <= 1.0E-7d) {
            return 4;
        }
        if (Math.abs(fontScale - 1.3f) <= 1.0E-7d) {
            return 3;
        }
        if (Math.abs(fontScale - 1.15f) <= 1.0E-7d) {
            return 2;
        }
        if (Math.abs(fontScale - 1.0f) <= 1.0E-7d) {
            return 1;
        }
        if (Math.abs(fontScale - 0.85f) <= 1.0E-7d) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the bottom IME inset of the root window, or 0 when the insets are unavailable.
     */
    public static int getKeyboardHeight(View view) {
        if (view == null || view.getRootView() == null) {
            Log.e("UiUtils", "isKeyboardShow view is null!");
            return 0;
        }
        WindowInsets currentInsets = view.getRootView().getRootWindowInsets();
        if (currentInsets == null) {
            return 0;
        }
        Insets insets = currentInsets.getInsets(WindowInsets.Type.ime());
        if (insets == null) {
            return 0;
        }
        return insets.bottom;
    }

    public static boolean isRtlLayout() {
        return View.LAYOUT_DIRECTION_RTL
                == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    /**
     * Reads the platform dimen navigation_bar_height through the context's resources.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    /**
     * Returns true only when both secure settings read 0, and a missing setting also reads as 0.
     */
    public static boolean isGestureNavigation(Context context) {
        if (context == null) {
            return false;
        }
        int hwGestureMode = Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0);
        int furyGestureMode = Settings.Secure.getInt(context.getContentResolver(), "enable_navbar", 0);
        if (hwGestureMode == 0 && furyGestureMode == 0) {
            return true;
        }
        return false;
    }

    /**
     * Any Throwable from the fold API leaves the state at 0, so the result is false.
     */
    public static boolean isVerticalInwardFolded() {
        boolean isVerticalInwardFolded = false;
        int currentState = 0;
        try {
            if (HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
                currentState = HwFoldScreenManagerEx.getDisplayMode();
            }
        } catch (Throwable throwable) {
            Log.w("UiUtils", "getVerticalInwardFoldDeviceState not support");
        }

        // 显示模式 2 对应竖向内折状态
        if (currentState == 2) {
            isVerticalInwardFolded = true;
        }
        return isVerticalInwardFolded;
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        final Configuration config = context.getApplicationContext().getResources().getConfiguration();
        // Keeps only the night-mode bits of uiMode before the comparison.
        final int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Non-Activity contexts get -1 and reflection failures get 0; only window mode 102 returns
     * true.
     */
    public static boolean isInFreeFormMode(Context context) {
        if (context == null) {
            Log.i("UiUtils", "isInFreeFormMode : activity is null, return false");
            return false;
        }
        MultiWindowReflection reflection;
        synchronized (MultiWindowReflection.class) {
            reflection = MultiWindowReflection.instance;
        }
        int currentMode;
        if (!(context instanceof Activity)) {
            currentMode = -1;
        } else {
            Activity activity = (Activity) context;
            try {
                Class<?> managerClass = reflection.activityManagerClass;
                Object result;
                // The method getActivityWindowMode(Activity) is looked up on activityManagerClass
                // and invoked on activityManagerInstance; a null or non-Integer result falls back
                // to 0.
                if (managerClass != null && reflection.activityManagerInstance != null
                        && (result = managerClass.getDeclaredMethod("getActivityWindowMode", Activity.class)
                        .invoke(reflection.activityManagerInstance, activity)) != null && result instanceof Integer) {
                    currentMode = (Integer) result;
                } else {
                    currentMode = 0;
                }
            } catch (NoSuchMethodException e) {
                Log.e(reflection.tag, "isMultiWindow has NoSuchMethodException");
                currentMode = 0;
            } catch (InvocationTargetException e) {
                Log.e(reflection.tag, "isMultiWindow has InvocationTargetException");
                currentMode = 0;
            } catch (IllegalAccessException e) {
                Log.e(reflection.tag, "isMultiWindow has IllegalAccessException");
                currentMode = 0;
            } catch (IllegalArgumentException e) {
                Log.e(reflection.tag, "isMultiWindow has IllegalArgumentException");
                currentMode = 0;
            }
        }
        // 窗口模式 102 视为自由窗口
        if (currentMode == 102) {
            return true;
        }
        return false;
    }

    public static boolean isInMultiWindowMode2(Context context) {
        if (!(context instanceof Activity)) {
            Log.e("UiUtils", "context is null or context is not activity.");
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isInMultiWindowMode();
    }

    /**
     * Rotation 270 or 90 counts as landscape. Any other rotation, or a missing WindowManager
     * treated as 0, falls back to the configuration's orientation.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        if (Surface.ROTATION_270 == rotation) {
            return true;
        }
        WindowManager windowManager2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Surface.ROTATION_90 != (windowManager2 != null ? windowManager2.getDefaultDisplay().getRotation() : Surface.ROTATION_0)) {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
        }
        return true;
    }

    /**
     * editText must be non-null. It selects all and takes focus at once, then posts the
     * show-keyboard request on the view's queue 100 ms later.
     */
    public static void showSoftInputDelayed(HwEditText editText) {
        if (editText.getContext() == null) {
            return;
        }
        editText.selectAll();
        editText.requestFocus();
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }, 100);
    }
}
