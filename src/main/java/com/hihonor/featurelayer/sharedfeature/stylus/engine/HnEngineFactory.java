/*
 * Reports at runtime which optional pen-kit features are present, by trying Class.forName on known
 * class names, and creates recognition and gesture engines. Most checks read the static mContext
 * and return false until setPenEngineContext or isSupportStylusTool has stored a context, so one
 * of those must run first. The paint and lasso checks also go through isHnStylusFeatureExist,
 * which rejects some device types. The recognition engine manager is reached only by reflection:
 * getInstance(Context) first, then getHnRecognizeEngine(int) or getSupportEngineCodeList() on the
 * returned object.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.stylus.penengine.feature.recg.IRecognizeFeaturePolicy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * HnEngineFactory
 */
public class HnEngineFactory {
    /**
     * Fully qualified class names looked up with Class.forName. A feature counts as present only
     * when its class loads; Class.forName(String) also initializes the class, so its static
     * initializers run during a check.
     */
    private static final String HIHONOR_PENKIT_SUNIA_PACKAGE_NAME =
            "com.hihonor.penkit.impl.paint.HnPenEngineImpl";
    private static final String ASSOC_CORRECT_PACKAGE_NAME =
            "com.hihonor.penkit.impl.aiadapter.AiBaiduIntelligentOperator";
    private static final String RECOGNIZE_ENGINE_MANAGER_NEW =
            "com.hihonor.penkit.impl.note.recognization.engine.HnRecognizeEngineManager";
    private static final String TAG = "StylusSdk-" + HnEngineFactory.class.getSimpleName();
    private static final String DRAFT_MANAGER_PACKAGE_NAME =
            "com.hihonor.penkit.impl.note.element.layer.DraftManager";
    private static final String RULER_PACKAGE_NAME =
            "com.hihonor.penkit.impl.ruler.view.RulerView";
    private static final String SHAPE_PACKAGE_NAME =
            "com.hihonor.penkit.impl.note.observer.ISelectedShapeObserver";
    private static final String HONOR_RECOGNIZE_CLASS_NAME =
            "com.hihonor.penkit.feature.recg.HnRecognizeEngineImpl";
    private static final String HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME =
            "com.hihonor.penkit.impl.adapter.HnStylusToolImpl";
    private static final String LASER_VIEW_PACKAGE_NAME =
            "com.hihonor.penkit.impl.note.view.LaserView";
    private static final String AMP_PACKAGE_NAME =
            "com.hihonor.penkit.impl.amplifier.AmplifierMask";
    private static final String MATH_PACKAGE_NAME =
            "com.hihonor.penkit.impl.note.element.view.math.DragMathView";
    /**
     * Distinct bit flags that checkEngineCapabilities ORs together.
     */
    private static final int NOTHING_SUPPORT = 0;
    private static final int RECOGNIZE_SUPPORT = 1;
    private static final int PAINT_SUPPORT = 16;
    /**
     * Static context shared by every check. It is written by isSupportStylusTool and
     * setPenEngineContext, passed as is to HnRecognizeEngine, and may be null.
     */
    private static Context mContext;

    /**
     * Only static members, so instances are never needed.
     */
    private HnEngineFactory() {
    }

    /**
     * check Assoc Correct Available
     *
     * @return true or false
     */
    public static boolean checkAssocCorrectAvailable() {
        // Fails without a stored context even though the class lookup itself does not use it.
        if (mContext == null) {
            Log.e(TAG, "checkAssocCorrectAvailable fail, context is null");
            return false;
        }
        try {
            Class<?> cls = Class.forName(ASSOC_CORRECT_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "AiBaiduIntelligentOperator class not found.");
            return false;
        }
        return true;
    }

    /**
     * check Draft Available
     *
     * @return true or false
     */
    public static boolean checkDraftAvailable() {
        // Has no context guard, so it works before any context has been stored.
        try {
            Class<?> cls = Class.forName(DRAFT_MANAGER_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "DraftManager class not found.");
            return false;
        }
        return true;
    }

    /**
     * check capabilities of engine
     *
     * @return true or false
     */
    public static int checkEngineCapabilities() {
        // With both engines present the result is 1 | 16 = 17, with only paint it is 16, and with
        // neither it is 0.
        int capabilities = NOTHING_SUPPORT;

        if (checkRecognizeEngineAvailable()) {
            capabilities |= RECOGNIZE_SUPPORT;
        }
        if (checkPaintEngineAvailable()) {
            capabilities |= PAINT_SUPPORT;
        }
        return capabilities;
    }

    /**
     * check Funtion Valid For NotePad
     *
     * @param modName  modName
     * @param funcName funcName
     * @return true or false
     */
    public static boolean checkFuntionValidForNotePad(String modName, String funcName) {
        // Null arguments are rejected here before they reach Utils.checkFuntionValid.
        if (modName == null || funcName == null) {
            Log.e(TAG, "modName or funcName is null");
            return false;
        }
        return Utils.checkFuntionValid(modName, funcName);
    }

    /**
     * check Laser Available
     *
     * @return true or false
     */
    public static boolean checkLaserAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkLaserAvailable fail, context is null");
            return false;
        }
        try {
            Class<?> cls = Class.forName(LASER_VIEW_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LaserView class not found.");
            return false;
        }
        return true;
    }

    /**
     * check Lasso Available
     *
     * @return true or false
     */
    public static boolean checkLassoAvailable() {
        // Uses the same test as checkPaintEngineAvailable, so lasso and paint support always
        // agree.
        if (mContext == null) {
            Log.e(TAG, "checkLassoAvailable fail, context is null");
            return false;
        }
        return isHnStylusFeatureExist();
    }

    /**
     * check Math Available
     *
     * @return true or false
     */
    public static boolean checkMathAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkMathAvailable fail, context is null");
            return false;
        }
        try {
            Class<?> cls = Class.forName(MATH_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "DragMathView class not found.");
            return false;
        }
        return true;
    }

    /**
     * check Paint Engine Available
     *
     * @return true or false
     */
    public static boolean checkPaintEngineAvailable() {
        // Also requires a supported device type, through isHnStylusFeatureExist.
        if (mContext == null) {
            Log.e(TAG, "checkPaintEngineAvailable fail, context is null");
            return false;
        }
        return isHnStylusFeatureExist();
    }

    /**
     * check Recognize Engine Available
     *
     * @return true or false
     */
    public static boolean checkRecognizeEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkRecognizeEngineAvailable fail, context is null");
            return false;
        }
        try {
            Class<?> cls = Class.forName(HONOR_RECOGNIZE_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "RecognizeEngine class not found.");
            return false;
        }
        return true;
    }

    /**
     * get GestureEngine
     *
     * @return GestureEngine
     */
    public synchronized static GestureEngine getGestureEngine() {
        // Returns a new engine on every call; synchronized only serializes the creation.
        return new GestureEngine();
    }

    /**
     * get Hn Recognize Engine
     *
     * @return HnRecognizeEngine
     */
    public synchronized static HnRecognizeEngine getHnRecognizeEngine() {
        // Passes the stored mContext, which is null if no context has been set yet.
        return new HnRecognizeEngine(mContext);
    }

    /**
     * get Hn Recognize Engine New
     *
     * @param context context
     * @param modeType modeType
     * @return IRecognizeFeaturePolicy
     */
    public synchronized static IRecognizeFeaturePolicy getHnRecognizeEngineNew(Context context,
                                                                               int modeType) {
        // Returns null when the class or a method is missing, when invocation fails, or when the
        // result is not an IRecognizeFeaturePolicy. A null context throws NullPointerException at
        // getApplicationContext, because that case is not caught.
        try {
            Class<?> managerClazz = Class.forName(RECOGNIZE_ENGINE_MANAGER_NEW);
            Method getBehaviourAuthInstatnce =
                    managerClazz.getMethod("getInstance", Context.class);
            Object manager =
                    getBehaviourAuthInstatnce.invoke(
                            null, context.getApplicationContext());
            Method getHnRecognizeEngine =
                    managerClazz.getMethod("getHnRecognizeEngine", int.class);
            Object engine =
                    getHnRecognizeEngine.invoke(manager,
                            modeType);
            if (engine instanceof IRecognizeFeaturePolicy) {
                return (IRecognizeFeaturePolicy) engine;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getHnRecognizeEngineNew class not found.");
            return null;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.i(TAG, "getHnRecognizeEngineNew is empty not supported.");
            return null;
        }
        return null;
    }

    /**
     * getRecognizeEngineCodeList
     *
     * @param context context
     * @return engineCodeList
     */
    public synchronized static int[] getRecognizeEngineCodeList(Context context) {
        // Uses the same reflective path as getHnRecognizeEngineNew, but the invoked method's
        // return value is cast straight to int[]. Lookup and invocation failures return null.
        try {
            Class<?> managerClazz = Class.forName(RECOGNIZE_ENGINE_MANAGER_NEW);
            Method getBehaviourAuthInstatnce =
                    managerClazz.getMethod("getInstance", Context.class);
            Object manager =
                    getBehaviourAuthInstatnce.invoke(
                            null, context.getApplicationContext());
            Method getSupportEngineCodeList =
                    managerClazz.getMethod("getSupportEngineCodeList");
            return (int[]) getSupportEngineCodeList.invoke(manager);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "HnStylusToolImpl class not found.");
            return null;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.i(TAG, "is empty not supported.");
            return null;
        }
    }

    /**
     * isAmpAvailable
     *
     * @return true or false
     */
    public static boolean isAmpAvailable() {
        // No context guard; only the class lookup decides.
        try {
            Class<?> cls = Class.forName(AMP_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "isAmpAvailable: AMP class not found");
            return false;
        }
        return true;
    }

    /**
     * isHnStylusFeatureExist
     *
     * @return true or false
     */
    public static boolean isHnStylusFeatureExist() {
        if (mContext == null) {
            Log.e(TAG, "isHnStylusFeatureExist fail, context is null");
            return false;
        }
        // Types 0 and 3, which the log describes as a phone or a small foldable, report the
        // feature as absent before any class lookup.
        int deviceType = Utils.isPhoneOrPadorFold(mContext);
        if (deviceType == 0 || deviceType == 3) {
            Log.i(TAG, "current device is phone or little fold");
            return false;
        }
        try {
            Class<?> cls = Class.forName(HIHONOR_PENKIT_SUNIA_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "sunia PenEngine class not found.");
            return false;
        }
        return true;
    }

    /**
     * judge isRulerSupport
     *
     * @return true or false
     */
    public static boolean isRulerSupport() {
        if (mContext == null) {
            Log.e(TAG, "isRulerSupport fail, context is null");
            return false;
        }
        try {
            Class<?> cls = Class.forName(RULER_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "isRulerSupport class not found.");
            return false;
        }
        return true;
    }

    /**
     * judge isShapeFeatureSupport
     *
     * @return true or false
     */
    public static boolean isShapeFeatureSupport() {
        if (mContext == null) {
            Log.e(TAG, "isShapeFeatureSupport fail, context is null");
            return false;
        }
        try {
            Class<?> cls = Class.forName(SHAPE_PACKAGE_NAME);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "isShapeFeatureSupport class not found.");
            return false;
        }
        return true;
    }

    /**
     * isSupportStylusTool
     *
     * @param context context
     * @return true or false
     */
    public static boolean isSupportStylusTool(Context context) {
        // The argument is stored before the null check, so passing null also clears the shared
        // context and makes every guarded check fail afterwards.
        mContext = context;
        if (mContext == null) {
            Log.e(TAG, "check isSupportHwReader fail, context is null.");
            return false;
        }

        if (isHnStylusFeatureExist()) {
            try {
                // True requires both the feature check and a public setPenType(int) on
                // HnStylusToolImpl. A missing class or method falls through to false.
                Method setPenType = Class.forName(HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME)
                        .getMethod("setPenType", int.class);
                if (null != setPenType) {
                    Log.i(TAG, "is empty supported");
                    return true;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HnStylusToolImpl class not found.");
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
            }
        } else {
            Log.i(TAG, "HnStylusFeature is NOT installed on this device!");
        }
        return false;
    }

    /**
     * set context for PenEngine
     *
     * @param context context
     */
    public static void setPenEngineContext(Context context) {
        // A null context is logged but still stored, which resets the shared context.
        if (context == null) {
            Log.e(TAG, "setPenEngineContext fail, context is null");
        }
        mContext = context;
    }

    /**
     * get Hn key recognize engine
     *
     * @param context context
     * @return HnRecognizeEngineNew
     */
    public synchronized static HnRecognizeEngineNew getHnRecognizeEngineNew(Context context) {
        // This overload skips reflection and builds HnRecognizeEngineNew directly from the
        // application context; a null context throws.
        return new HnRecognizeEngineNew(context.getApplicationContext());
    }
}
