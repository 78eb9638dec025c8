package com.hihonor.uikit.hnstackviewitempattern.widget;

import android.view.View;
import android.view.WindowManager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers for the system blur features.
 */
public class BlurReflectionUtil {
    private static final String TAG = "BlurReflectionUtil";

    // reflection
    private static String WINDOW_MANAGER_EX_CLASS = "com.hihonor.android.view.WindowManagerEx";

    private static String LAYOUT_PARAMS_EX_CLASS = "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";

    private static String VIEW_EX_CLASS = "com.hihonor.android.view.ViewEx";

    /**
     * Null when the class or constructor is missing. Every public method checks its handle, logs,
     * and returns instead of throwing.
     */
    private static final Constructor LAYOUT_PARAMS_EX_CONSTRUCTOR = createLayoutParamsExConstructor();

    private static final Method GET_BLUR_FEATURE_ENABLED_METHOD = HwReflectUtil.getMethod("getBlurFeatureEnabled",
        new Class<?>[0], WINDOW_MANAGER_EX_CLASS);

    private static final Method SET_BLUR_MODE_METHOD = HwReflectUtil
        .getMethod("setBlurMode", new Class<?>[] {View.class, int.class}, WINDOW_MANAGER_EX_CLASS);

    private static final Method ADD_HW_FLAGS_METHOD = HwReflectUtil
        .getMethod("addHwFlags", new Class<?>[] {int.class}, LAYOUT_PARAMS_EX_CLASS);

    private static final Method SET_BLUR_STYLE_METHOD = HwReflectUtil
        .getMethod("setBlurStyle", new Class<?>[] {int.class}, LAYOUT_PARAMS_EX_CLASS);

    private static final Method SET_BLUR_ENABLED_METHOD = HwReflectUtil
        .getMethod("setBlurEnabled", new Class<?>[] {View.class, boolean.class}, VIEW_EX_CLASS);

    private static final Method SET_BLUR_CORNER_RADIUS_METHOD = HwReflectUtil
        .getMethod("setBlurCornerRadius", new Class<?>[] {View.class, int.class, int.class}, VIEW_EX_CLASS);

    private BlurReflectionUtil() {}

    /**
     * Only lookup failures are caught here; both log and yield null.
     */
    private static Constructor createLayoutParamsExConstructor() {
        try {
            Class layoutParamsExClass = Class.forName(LAYOUT_PARAMS_EX_CLASS);
            return layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
        } catch (ClassNotFoundException e) {
            HnLogger.error(TAG, "LayoutParamsEx class not found: " + LAYOUT_PARAMS_EX_CLASS);
        } catch (NoSuchMethodException e) {
            HnLogger.error(TAG, "LayoutParamsExClass constructor not found: " + LAYOUT_PARAMS_EX_CLASS);
        }
        return null;
    }

    /**
     * Adds flags to a LayoutParamsEx instance.
     *
     * @param layoutParamsEx the LayoutParamsEx instance
     * @param flags the flags to add
     */
    public static void addHwFlags(Object layoutParamsEx, int flags) {
        if (ADD_HW_FLAGS_METHOD == null) {
            HnLogger.error(TAG, "METHOD_ADDHWFLAGS is null");
            return;
        }
        // Instance method: layoutParamsEx should be the one built by getLayoutParamsExInstance.
        HwReflectUtil.invokeMethod(layoutParamsEx, ADD_HW_FLAGS_METHOD, flags);
    }

    /**
     * Returns whether the blur feature is enabled.
     *
     * @return true if enabled, false otherwise or if the check fails
     */
    public static boolean getBlurFeatureEnabled() {
        if (GET_BLUR_FEATURE_ENABLED_METHOD == null) {
            HnLogger.error(TAG, "METHOD_GETBLURFEATUREENABLED is null");
            return false;
        }
        // Static call with no arguments. Any non-Boolean result, including null, counts as
        // disabled.
        Object result = HwReflectUtil.invokeMethod(GET_BLUR_FEATURE_ENABLED_METHOD);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * Creates a LayoutParamsEx instance wrapping the given layout params.
     *
     * @param params the window layout params
     * @return the LayoutParamsEx instance, or null on failure
     */
    public static Object getLayoutParamsExInstance(WindowManager.LayoutParams params) {
        // Returns null when the constructor is unavailable or construction throws.
        if (LAYOUT_PARAMS_EX_CONSTRUCTOR != null) {
            try {
                return LAYOUT_PARAMS_EX_CONSTRUCTOR.newInstance(params);
            } catch (IllegalAccessException e) {
                HnLogger.error(TAG, "IllegalAccessException when create LayoutParamsEx instance.");
            } catch (InstantiationException e) {
                HnLogger.error(TAG, "InstantiationException when create LayoutParamsEx instance.");
            } catch (InvocationTargetException e) {
                HnLogger.error(TAG, "InvocationTargetException when create LayoutParamsEx instance.");
            }
        } else {
            HnLogger.error(TAG, "LayoutParamsEx constructor is null, create instance failed");
        }
        return null;
    }

    /**
     * Sets the blur corner radius of a view.
     *
     * @param view the view
     * @param firstRadius the first radius argument
     * @param secondRadius the second radius argument
     */
    public static void setBlurCornerRadius(View view, int firstRadius, int secondRadius) {
        if (SET_BLUR_CORNER_RADIUS_METHOD == null) {
            HnLogger.error(TAG, "METHOD_SETBLURCORNERRADIUS is null");
            return;
        }
        // Static method with a null receiver. The arguments go in the order view, int, int, as in
        // the lookup signature.
        HwReflectUtil.invokeMethod(null, SET_BLUR_CORNER_RADIUS_METHOD, view, firstRadius, secondRadius);
    }

    /**
     * Enables or disables blur on a view.
     *
     * @param view the view
     * @param enable whether blur is enabled
     */
    public static void setBlurEnabled(View view, boolean enable) {
        if (SET_BLUR_ENABLED_METHOD == null) {
            HnLogger.error(TAG, "METHOD_SETBLURENABLED is null");
            return;
        }
        // Static method with a null receiver, taking the view and the flag.
        HwReflectUtil.invokeMethod(null, SET_BLUR_ENABLED_METHOD, view, enable);
    }

    /**
     * Sets the blur mode of a view.
     *
     * @param view the view
     * @param mode the blur mode
     */
    public static void setBlurMode(View view, int mode) {
        if (SET_BLUR_MODE_METHOD == null) {
            HnLogger.error(TAG, "METHOD_SETBLURMODE is null");
            return;
        }
        // Static method with a null receiver, taking the view and the mode.
        HwReflectUtil.invokeMethod(null, SET_BLUR_MODE_METHOD, view, mode);
    }

    /**
     * Sets the blur style on a LayoutParamsEx instance.
     *
     * @param layoutParamsEx the LayoutParamsEx instance
     * @param style the blur style
     */
    public static void setBlurStyle(Object layoutParamsEx, int style) {
        if (SET_BLUR_STYLE_METHOD == null) {
            HnLogger.error(TAG, "METHOD_SETBLURSTYLE is null");
            return;
        }
        // Instance method invoked on the given LayoutParamsEx object.
        HwReflectUtil.invokeMethod(layoutParamsEx, SET_BLUR_STYLE_METHOD, style);
    }
}
