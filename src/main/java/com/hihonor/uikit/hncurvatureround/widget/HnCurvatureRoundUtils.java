/*
 * Builds android.graphics.Path outlines for rounded rectangles and clips canvases to them,
 * choosing between the platform's plain rounded corners and a smoother G2 curve. Every path and
 * clip method ends in buildRoundPathWithRadius for a single radius or buildRoundPathWithRadii for
 * an eight-value array, after unpacking any RectF and replacing a null context with the
 * application context found through reflection. When not even that context is found, a plain
 * platform rounded rectangle is drawn instead. The round type from the androidhnext resources and
 * the G2 switch from this library's resources are cached in static fields the first time a
 * Resources is available, so later calls skip the lookups. A separate group forwards G2 curvature
 * parameters, read from system properties or defaults, to a platform view helper through
 * reflection.
 */
package com.hihonor.uikit.hncurvatureround.widget;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.hihonor.uikit.hncurvatureround.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import shape.RoundedRectPathBuilder;

import java.lang.reflect.Method;

/**
 * 工具类
 *
 */
public class HnCurvatureRoundUtils {
    private static final String LOG_TAG = "Kit-RoundUtils";
    /**
     * Sentinel for the two caches below meaning the resource has not been read yet; only equality
     * with TYPE_CURVATURE_ROUND counts as enabled, so any other cached value means off.
     */
    private static final int UNSET_VALUE = -1;
    /**
     * Round type that selects the curvature branch in the builders; every other value, 0 included,
     * takes the plain rounded-rectangle branch.
     */
    public static final int TYPE_CURVATURE_ROUND = 1;
    /**
     * Threshold in dp, multiplied by the display density before use, so with density 3.0 only
     * radii of 36 px or more reach the G2 logic.
     */
    private static final float MIN_RADIUS_DP = 12f;
    /**
     * Application context cached by getAppContext after its first successful reflective lookup.
     */
    private static Context appContext = null;
    /**
     * Round type read from the androidhnext integer resource by initRoundType or
     * isCurvatureRoundType; once set it is never reset.
     */
    private static int cachedRoundType = UNSET_VALUE;
    /**
     * G2 switch read once from this library's hn_uikit_G2_enable integer by isG2Enabled; only the
     * value 1 enables G2.
     */
    private static int cachedG2Type = UNSET_VALUE;
    /**
     * Curvature parameters filled by loadG2Params right before setG2Enable(View, boolean) forwards
     * them.
     */
    private static float g2ParamA;
    private static float g2ParamB;
    /**
     * Length of a per-corner radii array in the form Path.addRoundRect takes: an x and a y radius
     * for each of the four corners.
     */
    private static final int RADII_COUNT = 8;
    // 系数下标
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;
    private static final int INDEX_6 = 6;
    private static final int INDEX_7 = 7;
    // 圆角系数默认值
    private static final float DOUBLE_FACTOR = 2.0f;
    /**
     * Upper clamp for the ratio in computeRadiiCoefficients; the lower clamp there is 1.
     */
    private static final float MAX_COEF_RATIO = 1.16f;
    /**
     * Each curve coefficient is multiplied by the corner radius in computeRadiiCoefficients to
     * give one offset used by the outline methods.
     */
    private static final float CURVE_COEF_1 = 0.836f;
    private static final float CURVE_COEF_2 = 0.674f;
    private static final float CURVE_COEF_3 = 0.046f;
    private static final float CURVE_COEF_4 = 0.511f;
    private static final float CURVE_COEF_5 = 0.133f;
    private static final float CURVE_COEF_6 = 0.348f;
    private static final float CURVE_COEF_7 = 0.22f;
    /**
     * Fallbacks that loadG2Params uses when the system properties are missing or do not parse.
     */
    private static final float DEFAULT_PARAM_A = 1.728f;
    private static final float DEFAULT_PARAM_B = 1.064f;
    /**
     * Keys passed to the reflective SystemPropertiesEx.get in loadG2Params.
     */
    private static final String KEY_G2_PARAM_A = "hnagp_view_round_corner_g2_param_a";
    private static final String KEY_G2_PARAM_B = "hnagp_view_round_corner_g2_param_b";
    /**
     * Method and classes reached through reflection; setG2Enable is invoked with a null receiver,
     * so it is called as a static method.
     */
    private static final String G2_ENABLE_METHOD = "setG2Enable";
    private static final String VIEW_EX_CLASS = "com.hihonor.android.view.ViewEx";
    private static final String SYSTEM_PROPERTIES_CLASS = "com.hihonor.android.os.SystemPropertiesEx";
    /**
     * One builder shared by every G2 request; it receives the caller's output Path together with
     * the scratch rect below.
     */
    private static RoundedRectPathBuilder curvatureHelper = new RoundedRectPathBuilder();
    /**
     * Scratch rectangle overwritten on every G2 build just before it is handed to curvatureHelper,
     * so no RectF is allocated per call.
     */
    private static RectF tempRect = new RectF();
    /**
     * Looked up once when the class loads; loadG2Params checks it for null and falls back to the
     * defaults.
     */
    private static final Method systemPropGetMethod = HwReflectUtil.getMethod(
            "get", new Class[]{String.class}, SYSTEM_PROPERTIES_CLASS);

    private HnCurvatureRoundUtils() {
    }

    /**
     * deprecated, use {@link #clipCanvasWithType(Context, Canvas, Path, int, RectF, float)}
     *
     * @param canvas 需要裁剪成圆角矩形的canvas
     * @param rectF  圆角矩形边框的坐标
     * @param radius 圆角的半径
     */
    @Deprecated
    public static void clipCanvas(Context context, Canvas canvas, RectF rectF, float radius) {
        if (canvas == null) {
            return;
        }
        // Always asks for the curvature type; a null or empty rect yields an empty Path, which
        // leaves the canvas with an empty clip.
        Path path = getCurvatureRoundPath(context, rectF, radius);
        canvas.clipPath(path);
    }

    /**
     * 获取圆角矩形边框path
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, RectF, float)}
     *
     * @param context Android基本上下文
     * @param rectF   表示圆角矩形边框的系数
     * @param radius  圆角矩形的半径
     * @return 表示圆边矩形边框的路径
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Context context, RectF rectF, float radius) {
        // A null or empty rect (zero or negative width or height) returns a fresh empty Path
        // before any resource is touched.
        if (rectF == null || rectF.isEmpty()) {
            return new Path();
        }
        // Seeds the round-type cache; the coordinate overload repeats this call, which returns at
        // once after the cache is set.
        initRoundTypeFromContext(context);
        return getCurvatureRoundPath(context, rectF.left, rectF.top, rectF.right, rectF.bottom, radius);
    }

    /**
     * deprecated, use {@link #clipCanvasWithType(Context, Canvas, Path, int, RectF, float)}
     *
     * @param res    表示Android的资源
     * @param canvas 需要剪切边框，变成圆角矩形的canvas
     * @param rectF  圆角矩形边框的参数系数
     * @param radius 圆角矩形半径
     */
    @Deprecated
    public static void clipCanvas(Resources res, Canvas canvas, RectF rectF, float radius) {
        if (canvas == null) {
            return;
        }
        // Resources overload with no application-context fallback: a null res skips the G2 check
        // in buildRoundPathWithRadius and always draws platform corners.
        Path path = getCurvatureRoundPath(res, rectF, radius);
        canvas.clipPath(path);
    }

    /**
     * 根据Rect和round type获取圆角Path
     *
     * @param path      可以重用的Path,可以为null
     * @param rectF     圆角矩形边框的参数
     * @param radius    圆角矩形的半径
     * @param resources 用于获取资源，
     * @param roundType 圆角类型,0,代表普通圆角;1,柔和圆角
     * @return 返回圆角边框的Path
     */
    static Path buildRoundPathFromRect(Resources resources, Path path, int roundType, RectF rectF, float radius) {
        // Unlike the older getCurvatureRoundPath overloads, this honours the caller's roundType
        // instead of forcing the curvature type.
        if (rectF == null || rectF.isEmpty()) {
            return new Path();
        }
        // Caches the round type before the builder runs isG2Usable, so a missing androidhnext
        // resource counts as the curvature type here.
        initRoundType(resources);
        return buildRoundPathWithRadius(resources, path, roundType, rectF.left, rectF.top, rectF.right, rectF.bottom,
                radius);
    }

    /**
     * deprecated, use {@link #clipCanvasWithType(Context, Canvas, Path, int, RectF, float[])}
     *
     * @param resources 表示Android的资源
     * @param canvas    用剪切边框的canvas
     * @param rectF     圆角矩形边框的参数
     * @param radius    圆角矩形的半径系数
     */
    @Deprecated
    public static void clipCanvas(Resources resources, Canvas canvas, RectF rectF, float[] radius) {
        if (canvas == null) {
            return;
        }
        // Array form; the radii must hold exactly 8 values or buildRoundPathWithRadii draws square
        // corners.
        Path path = getCurvatureRoundPath(resources, rectF, radius);
        canvas.clipPath(path);
    }

    /**
     * 根据RectF创建圆角矩形Path， 不同弧度的圆角
     *
     * @param path      可重用的Path，可以为null
     * @param rectF     圆角矩形的边框
     * @param radii     圆角矩形所有角的半径，length == 8,分别对应topLeft, topRight, bottomRight, bottomLeft.
     * @param resources 用于获取资源
     * @param roundType 圆角类型 0,代表普通圆角,1,柔和圆角
     * @return 圆角矩形的边路径
     */
    static Path buildRoundPathFromRectRadii(Resources resources, Path path,
                                            int roundType, RectF rectF, float[] radii) {
        if (rectF == null || rectF.isEmpty()) {
            return new Path();
        }
        initRoundType(resources);
        // A supplied path is reset and reused by the builder, but the empty-rect return above
        // hands back a new Path instead.
        return buildRoundPathWithRadii(resources, path, roundType, rectF.left, rectF.top,
                rectF.right, rectF.bottom, radii);
    }

    private static void loadG2Params() {
        // Properties are read only when the reflective getter exists and the SDK is at most
        // VANILLA_ICE_CREAM; on newer SDKs the defaults always apply.
        if ((systemPropGetMethod != null) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.VANILLA_ICE_CREAM)) {
            String paramA = (String) HwReflectUtil.invokeMethod(
                    null, systemPropGetMethod, new Object[]{KEY_G2_PARAM_A});
            String paramB = (String) HwReflectUtil.invokeMethod(
                    null, systemPropGetMethod, new Object[]{KEY_G2_PARAM_B});
            // Both values must be present and parse; if either fails, both fields are set to the
            // defaults below, even if the first had already parsed.
            if (paramA != null && paramB != null) {
                try {
                    g2ParamA = Float.parseFloat(paramA);
                    g2ParamB = Float.parseFloat(paramB);
                    // This early return is the only way past the defaults.
                    return;
                } catch (NumberFormatException exception) {
                    HnLogger.warning(exception.toString());
                }
            }
        }
        g2ParamA = DEFAULT_PARAM_A;
        g2ParamB = DEFAULT_PARAM_B;
    }

    /*
     * 初始化圆角类型
     * */
    private static void initRoundType(Resources res) {
        // Only the first call with non-null Resources does the lookup; after that the cached value
        // wins even when a different Resources is passed.
        if (res != null && cachedRoundType == UNSET_VALUE) {
            int roundTypeResId =
                    res.getIdentifier("hn_uikit_round_type", "integer", "androidhnext");
            // getIdentifier returns 0 for a missing resource, so a positive id means the
            // androidhnext integer exists.
            if (roundTypeResId > 0) {
                cachedRoundType = res.getInteger(roundTypeResId);
            } else {
                // 对于不支持resource的其他应用内嵌使用，默认使用柔和圆角
                cachedRoundType = HnCurvatureRoundUtils.TYPE_CURVATURE_ROUND;
            }
        }
    }

    private static boolean isG2Enabled(Resources res) {
        if (cachedG2Type == UNSET_VALUE) {
            // With null res and nothing cached, returns false without caching, so a later call
            // with Resources can still read the switch.
            if (res == null) {
                return false;
            }
            // Read directly from this library's R, with no getIdentifier check as the round type
            // needs.
            cachedG2Type = res.getInteger(R.integer.hn_uikit_G2_enable);
        }
        return cachedG2Type == HnCurvatureRoundUtils.TYPE_CURVATURE_ROUND;
    }

    private static boolean isG2Usable(Resources res) {
        // G2 needs both the library switch and the platform round type to equal 1; a disabled
        // switch short-circuits and skips the round-type lookup.
        return isG2Enabled(res) && isCurvatureRoundType(res);
    }

    /**
     * deprecated, use {@link #clipCanvasWithType(Context, Canvas, Path, int, RectF, float[])}
     *
     * @param context 上下文
     * @param canvas  用剪切边框的canvas
     * @param rectF   圆角矩形边框的参数
     * @param radius  圆角矩形的半径系数
     */
    @Deprecated
    public static void clipCanvas(Context context, Canvas canvas, RectF rectF, float[] radius) {
        if (canvas == null) {
            return;
        }
        // A null context here falls back to the application context inside getCurvatureRoundPath.
        Path path = getCurvatureRoundPath(context, rectF, radius);
        canvas.clipPath(path);
    }

    /**
     * 参考clipCanvas
     *
     * @param path       用于指定的圆角矩形边框的path
     * @param radius     圆角矩形的半径
     * @param roundRectF 圆角矩形边框的参数
     * @param context    上下文
     * @param canvas     需要剪切边框的canvas
     * @param roundType  圆角类型:0普通圆角，1柔和圆角
     */
    public static void clipCanvasWithType(Context context, Canvas canvas, Path path,
                                          int roundType, RectF roundRectF, float radius) {
        if (canvas == null) {
            return;
        }
        // The caller's path is reset and reused as the clip outline, except that a null or empty
        // rect gives a new empty Path and leaves it untouched.
        Path roundPath = getRoundPathWithType(context, path, roundType, roundRectF, radius);
        canvas.clipPath(roundPath);
    }

    /**
     * 参考clipCanvas
     *
     * @param path       用于指定的圆角矩形边框的path
     * @param radii      圆角矩形的半径系数
     * @param roundRectF 圆角矩形边框的参数
     * @param context    上下文
     * @param canvas     需要剪切边框的canvas
     * @param roundType  圆角类型:0普通圆角，1柔和圆角
     */
    public static void clipCanvasWithType(Context context, Canvas canvas, Path path,
                                          int roundType, RectF roundRectF, float[] radii) {
        if (canvas == null) {
            return;
        }
        // Same as the single-radius form; radii must hold 8 values or square corners are clipped.
        Path roundPath = getRoundPathWithType(context, path, roundType, roundRectF, radii);
        canvas.clipPath(roundPath);
    }

    /**
     * 参考clipCanvas
     *
     * @param path       用于指定的圆角矩形边框的path
     * @param radii      圆角矩形的半径系数
     * @param roundRectF 圆角矩形边框的参数
     * @param mode       修改剪切区域来自已有Regin的方式， 具体参考canvas.clipPath
     * @param context    上下文
     * @param canvas     需要剪切边框的canvas
     * @param roundTypa  圆角类型:0普通圆角，1柔和圆角
     */
    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int roundTypa,
                                          RectF roundRectF, float[] radii, Region.Op mode) {
        if (canvas == null) {
            return;
        }
        Path roundPath = getRoundPathWithType(context, path, roundTypa, roundRectF, radii);
        // mode goes straight to Canvas.clipPath, so it is bound by whatever region ops the
        // platform accepts at the running API level.
        canvas.clipPath(roundPath, mode);
    }

    /**
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, RectF, float[])}
     *
     * @param context 上下文
     * @param rectF   圆角矩形边框的系数
     * @param radius  圆角矩形的半径系数
     * @return 返回圆角矩形边框的path
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Context context, RectF rectF, float[] radius) {
        if (rectF == null || rectF.isEmpty()) {
            return new Path();
        }
        initRoundTypeFromContext(context);
        // Array overload; forces the curvature type regardless of the cached round type's use
        // elsewhere.
        return getCurvatureRoundPath(context, rectF.left, rectF.top, rectF.right, rectF.bottom, radius);
    }

    /**
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, RectF, float)}
     *
     * @param rectF  圆角矩形边框的系数
     * @param radius 圆角矩形的半径
     * @param res    表示Android的资源
     * @return 返回圆角矩形边框的path
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Resources res, RectF rectF, float radius) {
        if (rectF == null || rectF.isEmpty()) {
            return new Path();
        }
        initRoundType(res);
        // Forces the curvature type; with null res the builder skips the 12 dp rule and G2 and
        // draws platform corners.
        return getCurvatureRoundPath(res, rectF.left, rectF.top, rectF.right, rectF.bottom, radius);
    }

    /**
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, RectF, float[])}
     *
     * @param rectF  圆角矩形边框的系数
     * @param radius 圆角矩形的半径系数
     * @param res    表示Android的资源
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Resources res, RectF rectF, float[] radius) {
        if (rectF == null || rectF.isEmpty()) {
            return new Path();
        }
        initRoundType(res);
        // Array form of the call above; the radii length is checked by buildRoundPathWithRadii.
        return getCurvatureRoundPath(res, rectF.left, rectF.top, rectF.right, rectF.bottom, radius);
    }

    /**
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, float, float, float, float, float)}
     *
     * @param left   圆角矩形边框的参数系数
     * @param top    圆角矩形边框的参数系数
     * @param right  圆角矩形边框的参数系数
     * @param bottom 圆角矩形边框的参数系数
     * @param radius 圆角矩形的半径
     * @param res    表示Android的资源
     * @return 返回圆角矩形边框的path
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Resources res, float left, float top, float right, float bottom, float radius) {
        initRoundType(res);
        // Passes a null output, so a new Path is always allocated.
        return buildRoundPathWithRadius(res, null, HnCurvatureRoundUtils.TYPE_CURVATURE_ROUND,
                left, top, right, bottom, radius);
    }

    /**
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, float, float, float, float, float[])}
     *
     * @param left   圆角矩形边框的参数系数
     * @param top    圆角矩形边框的参数系数
     * @param right  圆角矩形边框的参数系数
     * @param bottom 圆角矩形边框的参数系数
     * @param radius 圆角矩形的半径系数
     * @param res    表示Android的资源
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Resources res, float left, float top, float right, float bottom, float[] radius) {
        initRoundType(res);
        // Same as the single-radius overload but through the per-corner builder.
        return buildRoundPathWithRadii(res, null, HnCurvatureRoundUtils.TYPE_CURVATURE_ROUND,
                left, top, right, bottom, radius);
    }

    /**
     * 判断当前圆角类型是否为柔和圆角
     *
     * @param res 表示Android的资源
     * @return 柔和圆角时返回true
     */
    private static boolean isCurvatureRoundType(Resources res) {
        // Reads the type only when nothing is cached. Unlike initRoundType, a missing androidhnext
        // resource returns false here without caching, so the result for a missing resource
        // depends on whether initRoundType ran first with non-null Resources and cached the
        // default 1.
        if (cachedRoundType == UNSET_VALUE) {
            if (res == null) {
                return false;
            }
            int roundTypeResId =
                    res.getIdentifier("hn_uikit_round_type", "integer", "androidhnext");
            if (roundTypeResId > 0) {
                cachedRoundType = res.getInteger(roundTypeResId);
            } else {
                return false;
            }
        }
        return cachedRoundType == HnCurvatureRoundUtils.TYPE_CURVATURE_ROUND;
    }

    /**
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, float, float, float, float, float)}
     *
     * @param context 用于获取资源
     * @param left    圆角矩形参数系数
     * @param top     圆角矩形参数系数
     * @param right   圆角矩形参数系数
     * @param bottom  圆角矩形参数系数
     * @param radius  圆角矩形的半径
     * @return 参数指定的圆角矩形的path
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Context context, float left, float top, float right,
                                             float bottom, float radius) {
        // Seeds the cache from the given context before the null check; the application-context
        // fallback below does not seed it.
        initRoundTypeFromContext(context);
        if (context == null) {
            context = getAppContext();
            if (context == null) {
                // No Resources at all: plain platform corners with no size or threshold checks.
                return roundRectPath(null, left, top, right, bottom, radius);
            }
        }
        return buildRoundPathWithRadius(context.getResources(), null,
                HnCurvatureRoundUtils.TYPE_CURVATURE_ROUND, left, top, right, bottom, radius);
    }

    /**
     * deprecated, use {@link #getRoundPathWithType(Context, Path, int, float, float, float, float, float)}
     *
     * @param context 用于获取资源
     * @param left    圆角矩形参数系数
     * @param top     圆角矩形参数系数
     * @param right   圆角矩形参数系数
     * @param bottom  圆角矩形参数系数
     * @param radius  圆角矩形的半径系数
     * @return 参数指定的圆角矩形的path
     */
    @Deprecated
    public static Path getCurvatureRoundPath(Context context, float left, float top, float right,
                                             float bottom, float[] radius) {
        initRoundTypeFromContext(context);
        if (context == null) {
            context = getAppContext();
            if (context == null) {
                // Same fallback with per-corner radii, handed to addRoundRect without a length
                // check.
                return roundRectPathWithRadii(null, left, top, right, bottom, radius);
            }
        }
        return buildRoundPathWithRadii(context.getResources(), null,
                HnCurvatureRoundUtils.TYPE_CURVATURE_ROUND, left, top, right, bottom, radius);
    }

    /**
     * Fallback used when no Resources can be found; resets any reused Path and draws platform
     * corners from the 8-value array.
     */
    private static Path roundRectPathWithRadii(Path output, float left, float top,
                                               float right, float bottom, float[] roundRadii) {
        if (output == null) {
            output = new Path();
        }
        output.reset();
        output.addRoundRect(left, top, right, bottom, roundRadii, Path.Direction.CW);
        return output;
    }

    /**
     * 获取圆角矩形边框的Path
     *
     * @param left   圆角矩形的参数系数
     * @param top    圆角矩形的参数系数
     * @param right  圆角矩形的参数系数
     * @param bottom 圆角矩形的参数系数
     * @param radius 圆角矩形的半径系数
     * @return 返回圆角矩形的边框的path
     */
    private static Path roundRectPath(Path output, float left, float top, float right, float bottom, float radius) {
        // Single-radius fallback; both corner axes use the same radius.
        if (output == null) {
            output = new Path();
        }
        output.reset();
        output.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        return output;
    }

    /**
     * 根据radius获取Path，radius表示圆角的半径
     *
     * @param output 用于存储圆角矩形path的可重用path，可以为null
     * @param left   圆角矩形的边框系数
     * @param top    圆角矩形的边框系数
     * @param right  圆角矩形的边框系数
     * @param bottom 圆角矩形的边框系数
     * @param radius 圆角的radius
     * @param res    表示Android的资源
     * @return 返回圆角矩形边框的Path
     */
    private static Path buildRoundPathWithRadius(Resources res, Path output, int roundType,
                                                 float left, float top, float right, float bottom,
                                                 float radius) {
        // Width and height are truncated to int, so 99.7 px counts as 99; they feed only the size
        // checks and the clamp below, while drawing uses the float bounds.
        final int width = (int) (right - left);
        final int height = (int) (bottom - top);
        // A supplied Path is reset and reused, otherwise a new one is made; either way it is the
        // return value.
        if (output == null) {
            output = new Path();
        } else {
            output.reset();
        }
        // Zero or negative radius draws square corners.
        if (Float.compare(radius, 0f) <= 0) {
            Log.w(LOG_TAG, "radius < 0," + radius);
            output.addRect(left, top, right, bottom, Path.Direction.CW);
            return output;
        }
        // Any type other than 1 goes straight to platform corners, skipping the dp threshold and
        // the clamp.
        if (roundType != TYPE_CURVATURE_ROUND) {
            // 普通圆角直接跳过
            if (HnLogger.isDebug()) {
                Log.d(LOG_TAG, "roundType = " + roundType);
            }
            output.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
            return output;
        }
        // Threshold is 12 dp in pixels; with density 2.75 it is 33 px, so a 32 px radius falls to
        // the plain branch at the bottom.
        if (res != null && Float.compare(radius, MIN_RADIUS_DP * res.getDisplayMetrics().density) >= 0) {
            // 半径不小于12dp时按柔和圆角处理
            float coef1 = radius * (DOUBLE_FACTOR);
            float coef2 = width / (DOUBLE_FACTOR);
            float coef3 = height / (DOUBLE_FACTOR);
            // Square box whose radius is at least half its side draws platform corners, which
            // already make a circle: width = height = 80 with radius 40 gives coef1 = 80 >= 80.
            if (width == height && Float.compare(coef1, width) >= 0) {
                // width == height时，且系数1大于圆角的宽 ==> 执行正圆角的轮廓
                output.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
                return output;
            }
            // A radius too large for either side is clamped to half the smaller side: width 100,
            // height 60, radius 40 gives coef1 = 80 > 60, so the radius becomes min(50, 30) = 30.
            if (coef1 > width || coef1 > height) {
                radius = Math.min(coef2, coef3);
            }

            if (isG2Usable(res)) {
                // 柔和圆角 && 使用G2圆角
                if (HnLogger.isDebug()) {
                    Log.d(LOG_TAG, "isKitG2Enable is true, use G2 with round Radius");
                }
                // The shared rect carries the original float bounds, not the truncated widths.
                tempRect.set(left, top, right, bottom);
                curvatureHelper.buildPath(output, tempRect, radius);

            } else {
                if (HnLogger.isDebug()) {
                    Log.d(LOG_TAG, "G2 status = false, use normal round Radius, status:"
                            + cachedG2Type + cachedRoundType);
                }
                // G2 unavailable: the possibly clamped radius is still used for the platform
                // corners.
                output.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
            }
        } else {
            if (HnLogger.isDebug()) {
                Log.d(LOG_TAG, "resource is null or radius < 12dp, " + radius);
            }
            output.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        }
        return output;
    }

    /**
     * 根据每个角的radius获取Path
     *
     * @param output    用于存储圆角矩形path的可重用path，可以为null
     * @param left      圆角矩形的边框系数
     * @param top       圆角矩形的边框系数
     * @param right     圆角矩形的边框系数
     * @param bottom    圆角矩形的边框系数
     * @param radius[8] 圆角的radius值
     * @param res       表示Android的资源
     * @return 返回圆角矩形边框的Path
     */
    private static Path buildRoundPathWithRadii(Resources res, Path output, int roundTypa,
                                                float left, float top, float right, float bottom,
                                                float[] radius) {
        if (output == null) {
            output = new Path();
        } else {
            output.reset();
        }
        // The array must hold exactly 8 values; anything else, null included, gives square corners
        // instead of an exception.
        if (radius == null || radius.length != HnCurvatureRoundUtils.RADII_COUNT) {
            Log.w(LOG_TAG, "radius is null or length != 8");
            output.addRect(left, top, right, bottom, Path.Direction.CW);
            return output;
        }
        if (roundTypa != TYPE_CURVATURE_ROUND) {
            // 普通圆角
            if (HnLogger.isDebug()) {
                Log.d(LOG_TAG, "roundType is not TYPE_CURVATURE_ROUND");
            }
            // Plain type: the full 8-value array, with separate x and y radii, goes to the
            // platform.
            output.addRoundRect(left, top, right, bottom, radius, Path.Direction.CW);
            return output;
        }
        if (res != null) {
            // 依次比较每一个圆角，判断是否会进行G2逻辑
            float radiusMin = MIN_RADIUS_DP * res.getDisplayMetrics().density;
            // 检查每个角的圆角半径是否大于圆角最小值
            for (int index = 0; index < radius.length; index++) {
                // Scans all 8 entries, x and y radii alike, and acts on the first one at or above
                // the threshold; if none qualifies, the loop ends and the plain branch after it
                // runs.
                if (Float.compare(radius[index], radiusMin) >= 0) {
                    final int width = (int) (right - left);
                    final int height = (int) (bottom - top);
                    // radiiFromArray keeps only the even entries 0, 2, 4 and 6 as top-left,
                    // top-right, bottom-right and bottom-left.
                    CornerRadii cornerRadiis = radiiFromArray(radius, width, height);
                    //正圆角的轮廓
                    if (width == height && Float.compare(cornerRadiis.getTopLeft(), cornerRadiis.getTopRight()) == 0
                            && Float.compare(cornerRadiis.getTopRight(), cornerRadiis.getBottomRight()) == 0
                            && Float.compare(cornerRadiis.getBottomRight(), cornerRadiis.getBottomLeft()) == 0
                            && Float.compare(cornerRadiis.getTopLeft(), width / DOUBLE_FACTOR) >= 0) {
                        // Reached when the box is square and all four kept radii are equal and at
                        // least half the side, e.g. 80 x 80 with each radius 40; the platform
                        // corners already form a circle.
                        output.addRoundRect(left, top, right, bottom, radius, Path.Direction.CW);
                        return output;
                    }

                    // Unlike the single-radius builder, no radius is clamped to the box before G2
                    // runs.
                    if (isG2Usable(res)) {
                        if (HnLogger.isDebug()) {
                            Log.d(LOG_TAG, "isKitG2Enable is true, use G2 with radios");
                        }
                        //  按照柔和圆角的共用规则处理 path生成
                        tempRect.set(left, top, right, bottom);
                        // RADII_COUNT / INDEX_2 is 4: one radius per corner clockwise from
                        // top-left, the form buildPathPerCorner receives; the odd y entries are
                        // not passed.
                        float[] paramRadius = new float[RADII_COUNT / INDEX_2];
                        paramRadius[INDEX_0] = cornerRadiis.getTopLeft();
                        paramRadius[INDEX_1] = cornerRadiis.getTopRight();
                        paramRadius[INDEX_2] = cornerRadiis.getBottomRight();
                        paramRadius[INDEX_3] = cornerRadiis.getBottomLeft();
                        curvatureHelper.buildPathPerCorner(output, tempRect, paramRadius);
                    } else {
                        if (HnLogger.isDebug()) {
                            Log.d(LOG_TAG, "isKitG2Enable = false, use normal radios, status:"
                                    + cachedG2Type + cachedRoundType);
                        }
                        // Without G2 the original array is used, so the y radii still apply.
                        output.addRoundRect(left, top, right, bottom, radius, Path.Direction.CW);
                    }
                    // Returns after the first qualifying entry, so the remaining entries are never
                    // inspected.
                    return output;
                }
            }
        } else if (HnLogger.isDebug()) {
            Log.i(LOG_TAG, "resources is null, use normal radius");
        }
        // Reached when res is null or every entry is below the threshold.
        output.addRoundRect(left, top, right, bottom, radius, Path.Direction.CW);
        if (HnLogger.isDebug()) {
            Log.d(LOG_TAG, "useG2 is false, All radius < 12dp");
        }
        return output;
    }

    /**
     * G2绘制轮廓
     *
     * @param rrc    每个角的半径及比例
     * @param out    用于存储圆角矩形轮廓
     * @param width  拿到View的宽度
     * @param height 拿到View的高度
     */
    private static void appendCurvatureOutline(CornerRadii rrc, Path out, float width, float height) {
        // 各角的贝塞尔系数
        float[] factorTL = null;
        // Each factor array stays null while its corner has no radius; the next corner tests that
        // null to decide whether the straight edge before it must be drawn.
        float[] factorTR = null;
        float[] factorBR = null;
        float[] factorBL = null;

        // 每个象限的绘制轮廓
        float radiusTL = rrc.getTopLeft();
        // 若左上角 <= 0 起点为原点
        if (Float.compare(radiusTL, 0f) <= 0) {
            // The outline is built in local space from (0, 0) to (width, height); a corner with
            // radius 0 or less is a sharp point at the origin.
            out.moveTo(0f, 0f);
        } else {
            // 若左上角 > 0 计算系数
            factorTL = computeRadiiCoefficients(radiusTL, rrc.getTopLeftRatio());
            // Starts on the left edge factorTL[0] below the top; three cubics then reach the top
            // edge, and the middle one swaps indices 6 and 7 between x and y, so the corner is
            // symmetric about its diagonal.
            out.moveTo(INDEX_0, factorTL[INDEX_0]);
            out.cubicTo(INDEX_0, factorTL[INDEX_1], factorTL[INDEX_3], factorTL[INDEX_2],
                    factorTL[INDEX_5], factorTL[INDEX_4]);
            out.cubicTo(factorTL[INDEX_7], factorTL[INDEX_6], factorTL[INDEX_6], factorTL[INDEX_7],
                    factorTL[INDEX_4], factorTL[INDEX_5]);
            out.cubicTo(factorTL[INDEX_2], factorTL[INDEX_3], factorTL[INDEX_1], INDEX_0,
                    factorTL[INDEX_0], INDEX_0);
        }

        float radiusTR = rrc.getTopRight();
        if (Float.compare(radiusTR, 0f) <= 0) {
            out.lineTo(width, 0f);
        } else {
            factorTR = computeRadiiCoefficients(radiusTR, rrc.getTopRightRatio());
            // The top edge is drawn only if the top-left curve ended left of where the top-right
            // curve begins; otherwise the cubic continues from the current point.
            if (factorTL == null || factorTL[INDEX_0] < width - factorTR[INDEX_0]) {
                out.lineTo(width - factorTR[INDEX_0], 0f);
            }
            out.cubicTo(width - factorTR[INDEX_1], INDEX_0, width - factorTR[INDEX_2],
                    factorTR[INDEX_3], width - factorTR[INDEX_4], factorTR[INDEX_5]);
            out.cubicTo(width - factorTR[INDEX_6], factorTR[INDEX_7],
                    width - factorTR[INDEX_7], factorTR[INDEX_6], width - factorTR[INDEX_5],
                    factorTR[INDEX_4]);
            out.cubicTo(width - factorTR[INDEX_3], factorTR[INDEX_2], width,
                    factorTR[INDEX_1], width, factorTR[INDEX_0]);
        }

        float radiusBR = rrc.getBottomRight();
        if (Float.compare(radiusBR, 0f) <= 0) {
            out.lineTo(width, height);
        } else {
            factorBR = computeRadiiCoefficients(radiusBR, rrc.getBottomRightRatio());
            // Mirrors the top-edge test down the right side: the line is drawn only if the
            // top-right curve ended above where the bottom-right curve starts.
            if (factorTR == null || factorTR[INDEX_0] < height - factorBR[INDEX_0]) {
                out.lineTo(width, height - factorBR[INDEX_0]);
            }

            out.cubicTo(width, height - factorBR[INDEX_1], width - factorBR[INDEX_3],
                    height - factorBR[INDEX_2], width - factorBR[INDEX_5],
                    height - factorBR[INDEX_4]);
            out.cubicTo(width - factorBR[INDEX_7], height - factorBR[INDEX_6],
                    width - factorBR[INDEX_6], height - factorBR[INDEX_7],
                    width - factorBR[INDEX_4], height - factorBR[INDEX_5]);
            out.cubicTo(width - factorBR[INDEX_2], height - factorBR[INDEX_3], width - factorBR[INDEX_1],
                    height, width - factorBR[INDEX_0], height);
        }

        float radiusBL = rrc.getBottomLeft();
        if (Float.compare(radiusBL, 0f) <= 0) {
            out.lineTo(0f, height);
        } else {
            factorBL = computeRadiiCoefficients(radiusBL, rrc.getBottomLeftRatio());
            // Bottom edge runs right to left, so it is drawn only when the bottom-right curve
            // ended right of where the bottom-left curve begins.
            if (factorBR == null || width - factorBR[INDEX_0] > factorBL[INDEX_0]) {
                out.lineTo(factorBL[INDEX_0], height);
            }
            out.cubicTo(factorBL[INDEX_1], height, factorBL[INDEX_2], height - factorBL[INDEX_3],
                    factorBL[INDEX_4], height - factorBL[INDEX_5]);
            out.cubicTo(factorBL[INDEX_6], height - factorBL[INDEX_7], factorBL[INDEX_7],
                    height - factorBL[INDEX_6], factorBL[INDEX_5], height - factorBL[INDEX_4]);
            out.cubicTo(factorBL[INDEX_3], height - factorBL[INDEX_2], INDEX_0,
                    height - factorBL[INDEX_1], INDEX_0, height - factorBL[INDEX_0]);

        }
        // close() supplies the left edge back to the starting point.
        out.close();
    }

    /**
     * G2绘制轮廓
     *
     * @param width     拿到View的宽度
     * @param height    拿到View的高度
     * @param radius[8] 圆角系数数组
     * @param out       用于存储圆角矩形轮廓
     */
    private static void appendRadiiOutline(float[] radius, float width, float height, Path out) {

        // Same shape as appendCurvatureOutline, but one coefficient array serves all four corners
        // and every corner is curved.
        out.moveTo(INDEX_0, radius[INDEX_0]);
        out.cubicTo(INDEX_0, radius[INDEX_1], radius[INDEX_3], radius[INDEX_2],
                radius[INDEX_5], radius[INDEX_4]);
        out.cubicTo(radius[INDEX_7], radius[INDEX_6], radius[INDEX_6], radius[INDEX_7],
                radius[INDEX_4], radius[INDEX_5]);
        out.cubicTo(radius[INDEX_2], radius[INDEX_3], radius[INDEX_1], INDEX_0, radius[INDEX_0], INDEX_0);
        // Top edge is drawn only if the two corner extents leave a gap; with width 20 and
        // radius[0] 10 the test 10 < 10 fails and the corners meet.
        if (radius[INDEX_0] < width - radius[INDEX_0]) {
            out.lineTo(width - radius[INDEX_0], INDEX_0);
        }
        out.cubicTo(width - radius[INDEX_1], INDEX_0, width - radius[INDEX_2], radius[INDEX_3],
                width - radius[INDEX_4], radius[INDEX_5]);
        out.cubicTo(width - radius[INDEX_6], radius[INDEX_7], width - radius[INDEX_7],
                radius[INDEX_6], width - radius[INDEX_5], radius[INDEX_4]);
        out.cubicTo(width - radius[INDEX_3], radius[INDEX_2], width, radius[INDEX_1], width, radius[INDEX_0]);

        // Right edge uses the same test against height.
        if (radius[INDEX_0] < height - radius[INDEX_0]) {
            out.lineTo(width, height - radius[INDEX_0]);
        }
        out.cubicTo(width, height - radius[INDEX_1], width - radius[INDEX_3], height - radius[INDEX_2],
                width - radius[INDEX_5], height - radius[INDEX_4]);
        out.cubicTo(width - radius[INDEX_7], height - radius[INDEX_6], width - radius[INDEX_6],
                height - radius[INDEX_7], width - radius[INDEX_4], height - radius[INDEX_5]);
        out.cubicTo(width - radius[INDEX_2], height - radius[INDEX_3], width - radius[INDEX_1],
                height, width - radius[INDEX_0], height);
        // Bottom edge runs right to left; the test is the top-edge test written the other way
        // round.
        if (width - radius[INDEX_0] > radius[INDEX_0]) {
            out.lineTo(radius[INDEX_0], height);
        }

        out.cubicTo(radius[INDEX_1], height, radius[INDEX_2], height - radius[INDEX_3],
                radius[INDEX_4], height - radius[INDEX_5]);
        out.cubicTo(radius[INDEX_6], height - radius[INDEX_7], radius[INDEX_7],
                height - radius[INDEX_6], radius[INDEX_5], height - radius[INDEX_4]);
        out.cubicTo(radius[INDEX_3], height - radius[INDEX_2], INDEX_0, height - radius[INDEX_1], INDEX_0,
                height - radius[INDEX_0]);
        out.close();
    }


    private static CornerRadii radiiFromArray(float[] radius, float width, float height) {
        // Reads only the even entries of the 8-value array, the x radius of each corner in
        // addRoundRect order.
        CornerRadii cornerRadii = new CornerRadii();
        cornerRadii.setTopLeft(radius[0]);
        cornerRadii.setTopRight(radius[2]);
        cornerRadii.setBottomRight(radius[4]);
        cornerRadii.setBottomLeft(radius[6]);
        return cornerRadii;
    }

    private static void normalizeRadii(CornerRadii cornerRadii, float width, float height) {
        float lt = cornerRadii.getTopLeft();
        float rt = cornerRadii.getTopRight();
        float rb = cornerRadii.getBottomRight();
        float bl = cornerRadii.getBottomLeft();
        // Sums the two radii on each edge; e.g. width 100, height 200, top-left and top-right 60,
        // others 0 give topEdge 120 and leftEdge 60.
        float topEdge = lt + rt;
        float rightEdge = rt + rb;
        float bottomEdge = rb + bl;
        float leftEdge = lt + bl;
        // Figures out if the corners have to be cut short to fit the width and height of the rect
        float widthRatio = Math.max(topEdge, bottomEdge);
        float heightRatio = Math.max(leftEdge, rightEdge);
        // Over-full edges scale all four radii by the worst ratio: in that example ratio =
        // max(120/100, 60/200) = 1.2, so each 60 becomes 50.
        if (widthRatio > width || heightRatio > height) {
            float ratio = Math.max(widthRatio / width, heightRatio / height);
            cornerRadii.setTopLeft(lt / ratio);
            cornerRadii.setTopRight(rt / ratio);
            cornerRadii.setBottomRight(rb / ratio);
            cornerRadii.setBottomLeft(bl / ratio);
        }
        // Sets the corner adjustments depending on the ratios between a corner's two
        // associated edges
        cornerRadii.setTopLeftRatio(Math.min(height / leftEdge, width / topEdge));
        cornerRadii.setTopRightRatio(Math.min(width / topEdge, height / rightEdge));
        cornerRadii.setBottomRightRatio(Math.min(height / rightEdge, width / bottomEdge));
        cornerRadii.setBottomLeftRatio(Math.min(width / bottomEdge, height / leftEdge));
    }

    private static float[] computeRadiiCoefficients(float radius, float ratio) {
        // Clamps ratio to [1, 1.16], puts it at index 0 and the seven curve constants after it,
        // then scales all eight by radius: radius 20 with ratio 1.5 gives index 0 = 1.16 * 20 =
        // 23.2 and index 1 = 0.836 * 20 = 16.72.
        ratio = (ratio < MAX_COEF_RATIO) ? ratio : MAX_COEF_RATIO;
        ratio = (ratio < 1) ? 1 : ratio;
        float[] record = new float[RADII_COUNT];
        record[INDEX_0] = ratio;

        record[INDEX_1] = CURVE_COEF_1;
        record[INDEX_2] = CURVE_COEF_2;
        record[INDEX_3] = CURVE_COEF_3;
        record[INDEX_4] = CURVE_COEF_4;
        record[INDEX_5] = CURVE_COEF_5;
        record[INDEX_6] = CURVE_COEF_6;
        record[INDEX_7] = CURVE_COEF_7;
        for (int index = 0; index < RADII_COUNT; index++) {
            record[index] *= radius;
        }
        return record;
    }

    private static float[] computeRadiiForRect(float radius, float width, float height, float ratio) {
        // Replaces ratio by the smaller of height/ratio and width/ratio before the clamp; width
        // 50, height 40, ratio 20 gives 2.0, which then clamps to 1.16.
        ratio = Math.min(height / ratio, width / ratio);
        return computeRadiiCoefficients(radius, ratio);
    }

    /*
     * 如果根据context获取圆角类型时，使用该接口
     * */
    private static void initRoundTypeFromContext(Context context) {
        // Does nothing for a null context or once a value is cached; callers' application-context
        // fallback runs after this and does not seed the cache.
        if (context == null || cachedRoundType != UNSET_VALUE) {
            return;
        }
        initRoundType(context.getResources());
    }

    /*
     * 无法直接拿到Context的，通过此处获取全局Context
     * */
    private static Context getAppContext() {
        // Cached after the first success; a failure caches nothing, so each later call retries the
        // reflection.
        if (appContext != null) {
            return appContext;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // ActivityThread.currentApplication is reached through reflection; a null result is
            // logged and the method returns null.
            Application application = (Application) HwReflectUtil.callMethod(
                    null, "currentApplication", new Class[]{}, new Object[]{}, activityThreadClass);
            if (application != null) {
                // Cached for every later call in the process.
                appContext = application.getApplicationContext();
                return appContext;
            } else {
                Log.e(LOG_TAG, "application is null");
            }
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "getAppContext:" + e.getMessage());
        }
        return null;
    }

    /**
     * 设置View g2 enable
     *
     * @param view        待设置view
     * @param g2Enable    enable标志
     * @param curvatureA  curvatureA值
     * @param curvatureB  curvatureB值
     */
    public static void setG2Enable(View view, boolean g2Enable, float curvatureA, float curvatureB) {
        try {
            // Calls ViewEx.setG2Enable through reflection; if the class is absent, only the error
            // is logged and the view is left alone.
            Class<?> clazz = Class.forName(VIEW_EX_CLASS);
            HwReflectUtil.callMethod(null, G2_ENABLE_METHOD,
                    new Class[]{android.view.View.class, boolean.class, float.class, float.class},
                    new Object[]{view, g2Enable, curvatureA, curvatureB}, clazz);
        } catch (ClassNotFoundException e) {
            HnLogger.error(e.getMessage());
        }
    }

    public static boolean isKitG2Enable(Context context) {
        if (context == null) {
            return false;
        }
        // Same switch-and-type condition that selects the G2 branch in the builders, without the
        // 12 dp rule; unless an earlier call cached the round type, a missing androidhnext
        // resource gives false here.
        return isG2Usable(context.getResources());
    }

    /**
     * 设置view g2状态
     */
    public static void setG2Enable(View view, boolean g2Enable) {
        // Parameters are read again from system properties on every call before being forwarded.
        loadG2Params();
        setG2Enable(view, g2Enable, g2ParamA, g2ParamB);
    }

    public static int getWidgetsRoundType() {
        // The overload without a view always reports the curvature type 1.
        return TYPE_CURVATURE_ROUND;
    }

    /**
     * 获取控件圆角类型。
     *
     * @return 默认返回0
     * TYPE_NORMAL_ROUND=0， TYPE_CURVATURE_ROUND=1
     */
    public static int getWidgetsRoundType(View view) {
        // view需要支持这个接口
        if (view == null || view.getResources() == null) {
            return 0;
        }
        // The opt-out flag is a view tag keyed by an androidhnext id resource; if that id is
        // missing, 0 is returned.
        int resId = view.getResources().getIdentifier(
                "hn_enable_widgets_curvature_round", "id", "androidhnext");
        if (resId <= 0) {
            if (HnLogger.isDebug()) {
                Log.i(LOG_TAG, "getWidgetsRoundType: hn_enable_widgets_curvature_round id <= 0");
            }
            return 0;
        }
        // Only an explicit Boolean false opts out; no tag, true or a non-Boolean tag all give 1.
        Object roundView = view.getTag(resId);
        // tag为false时不使用柔和圆角
        if (roundView instanceof Boolean && !(boolean) roundView) {
            return 0;
        }
        return 1;
    }

    /**
     * 容器类控件通过该接口获取自身圆角类型
     *
     * @param context        用于获取资源
     * @param originalPath   用了开辟新Path对象，避免反复创建 此参数可以为空
     * @param roundType      圆角类型
     * @param rect           圆角矩形的边框坐标
     * @param originalRadius 圆角半径
     * @return 返回圆角轮廓的Path
     */
    public static Path getRoundPathWithType(Context context, Path originalPath, int roundType,
                                            RectF rect, float originalRadius) {
        // A null or empty rect returns a new Path, not originalPath.
        if (rect == null || rect.isEmpty()) {
            return new Path();
        }
        initRoundTypeFromContext(context);

        // context 可能 null ,外部调用时 Application获取不到时
        if (context == null) {
            // Application-context fallback; its Resources reach the builder, but the round-type
            // cache is not seeded from it.
            context = getAppContext();
            if (context == null) {
                // With no context at all, roundType and the 12 dp rule are ignored and platform
                // corners are drawn into originalPath.
                return roundRectPath(originalPath, rect.left, rect.top, rect.right, rect.bottom, originalRadius);
            }
        }
        return buildRoundPathWithRadius(context.getResources(), originalPath, roundType,
                rect.left, rect.top, rect.right, rect.bottom, originalRadius);
    }

    /**
     * 容器类控件通过该接口获取自身圆角类型
     *
     * @param context        用于获取资源
     * @param originalPath   用了开辟新Path对象，避免反复创建 此参数可以为空
     * @param roundType      圆角类型
     * @param left           圆角矩形边框的参数系数
     * @param top            圆角矩形边框的参数系数
     * @param right          圆角矩形边框的参数系数
     * @param bottom         圆角矩形边框的参数系数
     * @param originalRadius 圆角半径
     * @return 返回圆角轮廓的Path
     */
    public static Path getRoundPathWithType(Context context, Path originalPath, int roundType, float left,
                                            float top, float right, float bottom, float originalRadius) {
        // No empty-rect check in the coordinate overloads; zero or inverted bounds go straight to
        // the builder.
        initRoundTypeFromContext(context);

        // context 可能 null ,外部调用时 Application获取不到时
        if (context == null) {
            context = getAppContext();
            if (context == null) {
                return roundRectPath(originalPath, left, top, right, bottom, originalRadius);
            }
        }
        return buildRoundPathWithRadius(context.getResources(), originalPath, roundType, left, top,
                right, bottom, originalRadius);
    }

    /**
     * 容器类控件通过该接口获取自身圆角类型
     *
     * @param context        用于获取资源
     * @param originalPath   用了开辟新Path对象，避免反复创建 此参数可以为空
     * @param roundType      圆角类型
     * @param rect           圆角矩形的边框坐标
     * @param radii          圆角矩形所有角的半径，length == RADII_COUNT,分别对应topLeft, topRight,
     *                       bottomRight, bottomLeft.
     * @return 返回圆角轮廓的Path
     */
    public static Path getRoundPathWithType(Context context, Path originalPath, int roundType, RectF rect,
                                            float[] radii) {
        if (rect == null || rect.isEmpty()) {
            return new Path();
        }
        initRoundTypeFromContext(context);

        // context 可能 null ,外部调用时 Application获取不到时
        if (context == null) {
            context = getAppContext();
            if (context == null) {
                // Radii reach addRoundRect here without a length check; that check lives only in
                // buildRoundPathWithRadii.
                return roundRectPathWithRadii(originalPath, rect.left, rect.top, rect.right, rect.bottom, radii);
            }
        }
        return buildRoundPathWithRadii(context.getResources(), originalPath, roundType,
                rect.left, rect.top, rect.right, rect.bottom, radii);
    }

    /**
     * 容器类控件通过该接口获取自身圆角类型
     *
     * @param context        用于获取资源
     * @param originalPath   用了开辟新Path对象，避免反复创建 此参数可以为空
     * @param roundType      圆角类型
     * @param left           圆角矩形边框的参数系数
     * @param top            圆角矩形边框的参数系数
     * @param right          圆角矩形边框的参数系数
     * @param bottom         圆角矩形边框的参数系数
     * @param radii          圆角矩形所有角的半径，length == RADII_COUNT,分别对应topLeft, topRight,
     *                       bottomRight, bottomLeft.
     * @return 返回圆角轮廓的Path
     */
    public static Path getRoundPathWithType(Context context, Path originalPath, int roundType, float left, float top,
                                            float right, float bottom, float[] radii) {
        // Coordinate form of the radii overload, with the same fallbacks and no empty-bounds
        // check.
        initRoundTypeFromContext(context);

        // context 可能 null ,外部调用时 Application获取不到时
        if (context == null) {
            context = getAppContext();
            if (context == null) {
                return roundRectPathWithRadii(originalPath, left, top, right, bottom, radii);
            }
        }
        return buildRoundPathWithRadii(context.getResources(), originalPath, roundType,
                left, top, right, bottom, radii);
    }
}
