/*
 * Wraps a platform transparency-sense engine that is reached only by reflection, so callers can
 * configure and draw highlight strokes and inner shadows without compiling against it. The
 * constructor builds the engine once and keeps it in a field. The config methods forward their
 * arguments through HwReflectUtil.callMethod, and the draw methods then use that configured state
 * to paint onto a caller's Canvas. Inner-shadow settings are built separately as
 * HnMAGEInnerShadowParameter objects, each holding its own reflected instance, and are passed as a
 * list through configInnerShadows.
 */
package com.hihonor.uikit.hntransmode.wrapper;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.util.ArrayList;

public class HnMAGETransparencySenseEngineProxy {
    /**
     * Fully qualified name that reflection uses to load the engine class.
     */
    private static final String engineClassName =
            "com.hihonor.android.vieweffect.HnMAGETransparencySenseEngine";

    /**
     * The '$' in this name is the standard binary name of a nested class.
     */
    private static final String shadowParameterClassName =
            "com.hihonor.android.vieweffect.HnMAGETransparencySenseEngine$HnMAGEInnerShadowParameter";

    /**
     * Stays null if getConstructedInstance yields null; the guarded methods then return without
     * doing anything.
     */
    private Object engine;

    public HnMAGETransparencySenseEngineProxy() {
        engine = HwReflectUtil.getConstructedInstance(engineClassName, null, null);
    }

    public void configHighLightStroke(int width, int color, float radius, float cornerRadius,
                                      long[] lineColors, float[] lineIntensityArray) {
        if (engine == null) {
            return;
        }
        // The class array must match the engine's method signature exactly and stay in step with
        // params; the boxed primitives in params are unboxed by reflection to fit int.class and
        // float.class.
        Class[] paramClass = new Class[] {int.class, int.class, float.class, float.class,
                long[].class, float[].class};
        Object[] params = new Object[] {width, color, radius, cornerRadius,
                lineColors, lineIntensityArray};
        HwReflectUtil.callMethod(engine,"configHighLightStroke", paramClass, params, engineClassName);
    }

    public void configHighLightStroke(int strokeWidth, float strokeCornerRadius, Rect rect,
                                      long[] longs, float[] floats) {
        if (engine == null) {
            return;
        }
        // This overload takes a Rect for the stroke area instead of a width, color and radius.
        Class[] paramClass = new Class[] {int.class, float.class, Rect.class, long[].class, float[].class};
        Object[] params = new Object[] {strokeWidth, strokeCornerRadius, rect, longs, floats};
        HwReflectUtil.callMethod(engine,"configHighLightStroke", paramClass, params, engineClassName);
    }

    public void configHighLightStrokeBlendMode(BlendMode mode) {
        Class[] paramClass = new Class[] {BlendMode.class};
        Object[] params = new Object[] {mode};
        HwReflectUtil.callMethod(engine,"configHighLightStrokeBlendMode", paramClass, params, engineClassName);
    }

    public static class HnMAGEInnerShadowParameter {
        /**
         * The reflected engine-side parameter object that configInnerShadows collects; it is null
         * when construction by reflection fails.
         */
        public Object shadowParameter;

        private float[] gradientStart;

        private float[] gradientEnd;

        public HnMAGEInnerShadowParameter(int lineColor, float shadowWidth, float shadowHeight,
            float shadowRadius, int shadowType, BlendMode blendMode,
            float[] gradientStart, float[] gradientEnd, long[] lineColors, float[] lineIntensityArray) {
            // Keeps local copies of both gradient arrays, so the getters return them even when
            // shadowParameter is null.
            this.gradientStart = gradientStart;
            this.gradientEnd = gradientEnd;
            Class[] paramClass = new Class[] {int.class, float.class, float.class, float.class, int.class,
                    BlendMode.class, float[].class, float[].class, long[].class, float[].class};
            Object[] params = new Object[] {lineColor, shadowWidth, shadowHeight, shadowRadius,
                    shadowType, blendMode, gradientStart, gradientEnd, lineColors, lineIntensityArray};
            shadowParameter = HwReflectUtil.getConstructedInstance(shadowParameterClassName, paramClass, params);
        }

        public float[] getGradientEnd() {
            return gradientEnd;
        }

        public float[] getGradientStart() {
            return gradientStart;
        }

        public void setGradientEnd(float[] gradientEnd) {
            // Stores the local copy first, so the getter reflects the new value even if there is
            // no wrapped object to forward it to.
            this.gradientEnd = gradientEnd;
            if (shadowParameter == null) {
                return;
            }
            Class[] paramClass = new Class[] {float[].class};
            Object[] params = new Object[] {gradientEnd};
            HwReflectUtil.callMethod(shadowParameter,"setGradientEnd", paramClass, params, shadowParameter.getClass());
        }

        public void setGradientStart(float[] gradientStart) {
            // Same order as setGradientEnd: local copy first, then forward only when a wrapped
            // object exists.
            this.gradientStart = gradientStart;
            if (shadowParameter == null) {
                return;
            }
            Class[] paramClass = new Class[] {float[].class};
            Object[] params = new Object[] {gradientStart};
            HwReflectUtil.callMethod(shadowParameter,"setGradientStart", paramClass, params, shadowParameter.getClass());
        }
    }

    public void drawHighLightStroke(Canvas canvas, Path path) {
        if (engine == null) {
            return;
        }
        Class[] paramClass = new Class[] {Canvas.class, Path.class};
        Object[] params = new Object[] {canvas, path};
        HwReflectUtil.callMethod(engine,"drawHighLightStroke", paramClass, params, engineClassName);
    }

    public void configInnerShadows(ArrayList<HnMAGEInnerShadowParameter> shadowParameters) {
        if (engine == null) {
            return;
        }
        try {
            ArrayList<Object> params = new ArrayList<>();
            // Parameters whose reflected object is null are dropped, so the engine receives only
            // the instances that were constructed.
            for (HnMAGEInnerShadowParameter parameter : shadowParameters) {
                Object object = parameter.shadowParameter;
                if (object != null) {
                    params.add(object);
                }
            }
            // Declares the raw ArrayList type so the lookup matches the engine's
            // configInnerShadows signature.
            Class[] paramClass = new Class[] {ArrayList.class};
            Object[] innerParams = new Object[] {params};

            HwReflectUtil.callMethod(engine,"configInnerShadows", paramClass, innerParams,
                    engineClassName);
        } catch (Throwable e) {
        }
    }

    public void drawInnerShadows(Canvas canvas, Rect rect, Path path) {
        if (engine == null) {
            return;
        }
        Class[] paramClass = new Class[] {Canvas.class, Rect.class, Path.class};
        Object[] params = new Object[] {canvas, rect, path};
        HwReflectUtil.callMethod(engine,"drawInnerShadows", paramClass, params, engineClassName);
    }
}
