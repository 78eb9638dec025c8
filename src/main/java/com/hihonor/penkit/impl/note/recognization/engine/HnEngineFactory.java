/*
 * Probes, through reflection, whether pen-kit implementation classes can be loaded, and reports
 * support for recognition, painting, lasso and the stylus tool. Every check reads one static
 * context, which setPenEngineContext or isSupportStylusTool stores. While that context is null,
 * each check logs and returns false. checkEngineCapabilities combines the recognition and paint
 * checks into a bit mask. getHnRecognizeEngine wraps the stored context in a new
 * HnRecognizeEngine.
 */
package com.hihonor.penkit.impl.note.recognization.engine;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Engine Factory
 *
 */
public class HnEngineFactory {
    private static final String HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME =
            "com.hihonor.penkit.impl.adapter.HnStylusToolImpl";

    private static final String HIHONOR_PENKIT_SUNIA_PACKAGE_NAME =
            "com.hihonor.penkit.impl.paint.HnPenEngineImpl";

    private static final String HONOR_RECOGNIZE_CLASS_NAME =
            "com.hihonor.penkit.feature.recg.HnRecognizeEngineImpl";

    private static final String TAG = "HnEngineFactory";

    /**
     * Separate bits let both capabilities share one int: recognition alone gives 0x1, paint alone
     * gives 0x10, and both give 0x11.
     */
    private static final int PAINT_SUPPORT = 0x10;

    private static final int RECOGNIZE_SUPPORT = 0x1;

    private static final int NOTHING_SUPPORT = 0x0;

    /**
     * The only state shared by all static checks. It is compared with null but never otherwise
     * validated, and both setters overwrite it, including with null.
     */
    private static Context mContext;

    private HnEngineFactory() {
    }

    /**
     * Example: when both classes load, the result is 0x0 | 0x1 | 0x10 = 0x11; with no context
     * stored, both checks fail and the result is 0.
     */
    public static int checkEngineCapabilities() {
        int ret = NOTHING_SUPPORT;

        // 识别引擎可用性校验
        if (checkRecognizeEngineAvailable()) {
            ret |= RECOGNIZE_SUPPORT;
        }

        // 绘制引擎可用性校验
        if (checkPaintEngineAvailable()) {
            ret |= PAINT_SUPPORT;
        }

        return ret;
    }

    /**
     * Lasso support uses exactly the same test as painting, so the two checks return the same
     * answer for the same context.
     */
    public static boolean checkLassoAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkLassoAvailable fail, context is null");
            return false;
        }

        return isHnStylusFeatureExist();
    }

    public static boolean checkPaintEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkPaintEngineAvailable fail, context is null");
            return false;
        }

        return isHnStylusFeatureExist();
    }

    public static boolean checkRecognizeEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkRecognizeEngineAvailable fail, context is null");
            return false;
        }

        try {
            // Availability means only that the named class can be loaded; no instance is created
            // here.
            Class<?> cls = Class.forName(HONOR_RECOGNIZE_CLASS_NAME);
            if (cls == null) {
                Log.e(TAG, "RecognizeEngine is not available.");
                return false;
            }
            return true;

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "RecognizeEngine class not found.");
            return false;
        }
    }

    /**
     * Each call builds a fresh engine from whatever context is stored at that moment, which is
     * still null if neither setter has run.
     */
    public static synchronized HnRecognizeEngine getHnRecognizeEngine() {
        return new HnRecognizeEngine(mContext);
    }

    public static boolean isHnStylusFeatureExist() {
        if (mContext == null) {
            Log.e(TAG, "isHnStylusFeatureExist fail, context is null");
            return false;
        }

        try {
            Class<?> cls = Class.forName(HIHONOR_PENKIT_SUNIA_PACKAGE_NAME);
            if (cls == null) {
                Log.e(TAG, "sunia PenEngine is not available.");
                return false;
            }
            return true;

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "sunia PenEngine class not found.");
            return false;
        }
    }

    /**
     * Side effect: the argument replaces the shared context even when it is null, which makes
     * later checks fail. True is returned only when the pen engine class loads and the stylus tool
     * class exposes setPenType(int).
     */
    public static boolean isSupportStylusTool(Context context) {
        // Singleton the context.
        mContext = context;

        if (mContext == null) {
            Log.e(TAG, "check isSupportHwReader fail, context is null.");
            return false;
        }

        Method method = null;
        Class<?> cls = null;
        if (!isHnStylusFeatureExist()) {
            Log.i(TAG, "HnStylusFeature is NOT installed on this device!");
            return false;
        }

        try {
            cls = Class.forName(HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME);
            if (cls == null) {
                Log.e(TAG, "HnStylusToolImpl is not available.");
                return false;
            }
            // getMethod finds public methods only, including inherited ones; otherwise it throws
            // NoSuchMethodException, which is caught and ends in false.
            method = cls.getMethod("setPenType", int.class);
            if (method != null) {
                Log.i(TAG, "is empty supported");
                return true;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "HnStylusToolImpl class not found.");
        } catch (NoSuchMethodException e) {
            Log.i(TAG, "is empty not supported.");
        }

        return false;
    }

    /**
     * A null context is logged but still stored, clearing any earlier context.
     */
    public static void setPenEngineContext(Context context) {
        if (context == null) {
            Log.e(TAG, "setPenEngineContext fail, context is null");
        }
        mContext = context;
    }
}
