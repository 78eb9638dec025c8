/*
 * Builds a drag shadow for one view or for up to three stacked bitmap layers, each surrounded by
 * blurred shadow halos and, for the list style, laid on a rounded background card. The constructor
 * captures the view into a bitmap and derives a scale from the shadow type, the window scale and
 * the screen size. It then crops the bitmap and places the main layer rect inside blur padding
 * within unionRect. Callers may then pass extra layers with setMultiBitmap and layer centers with
 * setBitmapsDeviations, which rebuild layerRects and unionRect. onProvideShadowMetrics reports
 * unionRect and the main layer's center, and onDrawShadow renders the shadow. A single layer is
 * cached once in shadowBitmap; with more than one selection, cached per-layer bitmaps are redrawn
 * on each call using the animated alpha, scale and offsetFraction. Several calls reach hidden
 * base-class members by reflection.
 */
package com.hihonor.uikit.hndragshadowbuilder.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.hihonor.uikit.hndragshadowbuilder.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.Random;

/**
 * 自定义阴影的绘制。
 *
 * 该类继承自{@link View.DragShadowBuilder}，用于实现单张或多张图层的拖拽阴影。
 */
public class HnDragShadowBuilder extends View.DragShadowBuilder {

    /**
     * 默认阴影的透明度，默认值是242
     */
    private static final int DEFAULT_ALPHA = 242;

    /**
     * 阴影的最大透明度，默认值为255
     */
    private static final int MAX_ALPHA = 255;

    /**
     * 外阴影颜色1
     */
    private static final int SHADOW_COLOR_LIGHT_1 = 0x51000000;

    /**
     * 外阴影颜色2
     */
    private static final int SHADOW_COLOR_LIGHT_2 = 0x13000000;

    /**
     * 外阴影颜色3
     */
    private static final int SHADOW_COLOR_LIGHT_3 = 0x26000000;

    /**
     * 白天模式默认背景色
     */
    private static final int BACKGROUND_COLOR_LIGHT = 0xFFFFFFFF;

    /**
     * 夜间模式默认背景色
     */
    private static final int SHADOW_COLOR_NIGHT = 0xFF262626;

    /**
     * 描边半径
     */
    private static final int SHADOW_RADIUS_SMALL_DP = 10;

    /**
     * 描边半径
     */
    private static final int SHADOW_RADIUS_MEDIUM_DP = 30;

    /**
     * 描边半径
     */
    private static final int SHADOW_RADIUS_LARGE_DP = 60;

    /**
     * 描边半径
     */
    private static final int STROKE_WIDTH_DP = 5;

    /**
     * 圆角半径
     */
    private static final int CORNER_DP = 12;

    /**
     * view阴影的留白大小
     */
    private int shadowPaddingX;

    /**
     * Top and bottom padding; computeShadowPadding always sets it equal to shadowPaddingX.
     */
    private int shadowPaddingY;

    /**
     * 缩略图最大宽度
     */
    private int pictureMaxWidth;

    /**
     * 缩略图最大高度
     */
    private int pictureMaxHeight;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * Filled by loadScreenSize only for the picture, magic text, over-height and over-width types;
     * for the other types it stays 0.
     */
    private int screenHeight;

    // 偏离量的大小
    private int maxRandomOffset;

    /**
     * Set together with maxRandomOffset from dp values in the multi-layer draw paths, before any
     * layer is created; randomOffset reads both, and while both are still 0 it returns 0.
     */
    private int minRandomOffset;

    // 缩略图格式多选时的留白大小
    private static final int PICTURE_SIZE_DP = 70;

    // 角标中心坐标(x,y)
    private Point superscriptPoint;

    // 顶层view在拖拽图片上的偏移
    private Point topViewOffsetPoint;

    // 图片格式
    public static final int SHADOW_TYPE_PICTURE = 1;

    // 列表格式
    public static final int SHADOW_TYPE_LIST = 2;

    // 过高格式
    public static final int SHADOW_TYPE_OVERHEIGHT = 3;

    // 过宽格式
    public static final int SHADOW_TYPE_OVERWIDTH = 4;

    // 缩略图格式
    public static final int SHADOW_TYPE_THUMBNAIL = 0;

    /**
     * Magic text style; computeScale and scaleBitmap treat it the same as SHADOW_TYPE_PICTURE.
     */
    public static final int SHADOW_TYPE_MAGICTEXT = 5;

    /**
     * Drawn through drawMainShadow like the picture styles; setShadowType maps it to LAYER_SEVEN
     * for the base class.
     */
    public static final int SHADOW_TYPE_WITH_POSITION = 6;

    // 单手模式设置项
    private static final String SINGLE_HAND_MODE_KEY = "single_hand_mode";

    /**
     * Default window scale, and the fallback when the reflected window scale can't be read.
     */
    private static final float SCALE_FULL = 1.0f;

    /**
     * Window scale forced whenever the single-hand setting holds any non-empty value.
     */
    private static final float SCALE_SINGLE_HAND = 0.75f;

    /**
     * Fraction of screen width that limits picture-style width in computeScale.
     */
    private static final float SCALE_LIST = 0.8f;

    /**
     * Used as a screen fraction in computeScale: the width limit for over-height views and the
     * height limit for over-width views.
     */
    private static final float DEVIATION_SMALL = 0.15f;

    /**
     * Fraction of screen height used as the picture-style height limit.
     */
    private static final float DEVIATION_MEDIUM = 0.25f;

    /**
     * Fixed shrink applied to list-style shadows on top of the window scale.
     */
    private static final float DEVIATION_LARGE = 0.45f;
    /**
     * Added before truncation in dpToPx so that pixel values round to the nearest integer.
     */
    private static final float HALF = 0.5f;

    /**
     * Multiplier of the blur radius used by drawBlurredAlphaBitmap to shift the extracted blur
     * mask up and left.
     */
    private static final float SCALE_OVERSIZE = 1.65f;

    // 默认放大系数
    private static final float SCALE_SLIGHT = 1.1f;

    /**
     * Scale used for picture views that are wider than the width limit but lower than the height
     * limit.
     */
    private static final float SCALE_SHRINK = 0.85f;
    /**
     * These constants serve both as layer array indices and as the integer values that
     * setShadowType writes into the base class.
     */
    private static final int LAYER_ZERO = 0;
    private static final int LAYER_ONE = 1;
    private static final int LAYER_TWO = 2;
    private static final int LAYER_THREE = 3;
    private static final int LAYER_FOUR = 4;
    private static final int LAYER_FIVE = 5;
    private static final int LAYER_SEVEN = 7;

    // 拖拽阴影不响应窗口缩放
    private static final int NO_SCALE_VALUE = -100;

    // 默认的图层索引
    private static final int LAYER_DEFAULT = 0;

    /* 随机图层旋转：最小角度 */
    private static final int MIN_RANDOM_ROTATION = -4;

    /* 随机图层旋转：最大角度 */
    private static final int MAX_RANDOM_ROTATION = 4;

    /* 随机图层偏离：最小偏离值 */
    private static final int MIN_RANDOM_OFFSET = -6;

    /* 随机图层偏离：最大偏离值 */
    private static final int MAX_RANDOM_OFFSET = 6;

    // 无效值
    private static final int NO_VALUE = -1;

    /**
     * Log tag shared by every HnLogger call in this class, except loadScreenSize, which spells the
     * tag out.
     */
    private static final String TAG = "HnDragShadowBuilder";

    /**
     * Every bitmap created here uses ARGB_8888, so the transparent padding and the blur alpha are
     * kept.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    // 窗口缩放在Activity中的倍数
    private float windowScale = SCALE_FULL;

    // 最近一次缩放后位图的宽高
    private int resultWidth = NO_VALUE;

    /**
     * Height left by the most recent scaleBitmap crop; it stays NO_VALUE until scaleBitmap
     * succeeds.
     */
    private int resultHeight = NO_VALUE;

    /**
     * Each blur radius is half of its dp constant in pixels; for example, at density 3 the large
     * one is 60dp → 180px → 90.
     */
    private int smallBlurRadius;

    private int mediumBlurRadius;

    /**
     * Also sets the default shadow padding, which is twice this value.
     */
    private int largeBlurRadius;

    /**
     * 多图层时，每个图层随机偏离的比例
     */
    private float offsetFraction = 0.0f;

    /**
     * Starts at SCALE_SLIGHT, but computeScale always overwrites it in the constructor.
     */
    private float scale = SCALE_SLIGHT;

    /**
     * One of the SHADOW_TYPE_* values; it selects the scale rule, the crop rule and the draw
     * routine.
     */
    private int shadowType;
    /**
     * The raw count from the caller; layerCount holds the clamped value.
     */
    private int selectCount = 0;

    /**
     * 绘制的图层数量，最多3层。
     */
    private int layerCount = 0;

    /**
     * 每个图层bitmap的宽高。
     */
    private final int[][] layerSizes = new int[3][2];

    /**
     * 所有bitmap图片显示大小区域Rect和shadowPadding后的最大区域Rect。
     */
    private final Rect unionRect = new Rect();

    /**
     * 每个图层带阴影的bitmap。
     */
    private final Bitmap[] layerBitmaps = new Bitmap[3];

    /**
     * 每个图层的随机旋转和偏离值。
     */
    private final BitmapDeviation[] layerDeviationHolders = new BitmapDeviation[]{new BitmapDeviation(), null, null};

    /**
     * 计算各图层变换时复用的Matrix对象。
     */
    private final Matrix layerMatrix = new Matrix();
    /**
     * Its alpha is reset before every draw, because each layer sets its own alpha value on this
     * shared paint.
     */
    private Paint firstPaint = new Paint();
    /**
     * Created in drawDefaultShadow, so drawLayerShadows and drawBitmapAt may only run after that
     * call.
     */
    private Paint shadowPaint;
    private Paint backgroundPaint;
    private Paint outlinePaint;
    /**
     * Its color is set just before each drawBlurredAlphaBitmap call and decides the halo tint.
     */
    private Paint blurPaint = new Paint();
    /**
     * Its mask filter is replaced on every drawBlurredAlphaBitmap call to match the requested
     * radius.
     */
    private Paint maskPaint = new Paint();
    /**
     * Created lazily on the first blit of the cached single-layer bitmap.
     */
    private Paint drawPaint;
    /**
     * The three source bitmaps are set to null once the single-layer cache is drawn, so later
     * calls only blit shadowBitmap.
     */
    private Bitmap mainBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    /**
     * Held weakly; each user checks for a cleared reference and logs instead of drawing.
     */
    private WeakReference<Context> contextRef;

    // 阴影bitmap的缩放矩阵
    private final Matrix scaleMatrix = new Matrix();

    // view的宽度、高度
    private int viewWidth;
    /**
     * The view height captured in the constructor; it is also the divisor in computeScale, and the
     * constructor's early return keeps it non-zero.
     */
    private int viewHeight;
    /**
     * Cache for the single-layer path; in multi-layer mode it stays null, so drawing runs again on
     * every onDrawShadow call.
     */
    private Bitmap shadowBitmap = null;
    /**
     * Must be set before the first dpToPx call, which is why the constructor assigns it ahead of
     * the radius setup.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Set by recycleBitmap; after that, onDrawShadow returns at once.
     */
    private boolean recycled = false;

    // 默认透明度
    private int firstBitmapAlpha = DEFAULT_ALPHA;
    /**
     * Base alpha for the second and third layers, multiplied by the animated factor in
     * firstLayerAlphaScale when drawn.
     */
    private int secondBitmapAlpha = DEFAULT_ALPHA;
    private int thirdBitmapAlpha = DEFAULT_ALPHA;
    /**
     * Card fill color for the list style; once night mode is seen it switches to
     * SHADOW_COLOR_NIGHT and stays there for this instance.
     */
    private int nightShadowColor = BACKGROUND_COLOR_LIGHT;

    /**
     * 选中数量大于1时按图层绘制
     */
    private boolean useHardwareLayers = false;

    // 默认的圆角半径
    private float cornerRadius;
    /**
     * Per-layer alpha multipliers in [0, 1], indexed 0–2 and written by setLayerAnimatedParams.
     */
    private final float[] firstLayerAlphaScale = {1.0f, 1.0f, 1.0f};
    /**
     * Per-layer scale around each layer's own center; index 0 also scales the single-layer cache
     * and moves the superscript point.
     */
    private final float[] layerScales = {1.0f, 1.0f, 1.0f};

    // 图层随机旋转和偏离使用的随机数。
    private final Random random = new Random();

    // 生成[-4, 4)范围内的随机旋转角度。
    private float randomRotation() {
        // Maps nextFloat in [0, 1) onto [-4, 4); for example, 0.75 → 0.75 × 8 − 4 = 2 degrees.
        return random.nextFloat() * (MAX_RANDOM_ROTATION - MIN_RANDOM_ROTATION) + MIN_RANDOM_ROTATION;
    }

    /**
     * Inclusive range [min, max]; at density 2 the bounds are −12 and 12, so this is nextInt(25) −
     * 12.
     */
    private int randomOffset() {
        return random.nextInt(maxRandomOffset - minRandomOffset + 1) + minRandomOffset;
    }

    /**
     * 创建带有交换数据的DragShadowBuilder的新实例。开发者需要传入view为拖拽项。
     *
     * @param context 应用上下文, 不能为null。
     * @param view 拖拽项 不能为null。
     * @param selectCount 选中的数量
     * @param shadowType 阴影样式
     */
    public HnDragShadowBuilder(Context context, View view, int selectCount, int shadowType) {
        // On null input or a zero-size view the builder stays unconfigured: no bitmap, an empty
        // unionRect, and every setup field left at its default.
        if (context == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        contextRef = new WeakReference<>(context);
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        // shadowType must be assigned before setShadowType, which reads it to choose the
        // base-class type.
        this.selectCount = selectCount;
        this.shadowType = shadowType;
        setShadowType();
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // The multi-layer mode is decided from the raw count, before clamping, so any count above
        // 1 draws by layers.
        useHardwareLayers = this.selectCount > 1;
        clampSelectCount();
        // computeScale needs contextRef, viewWidth and viewHeight, so it runs only after they are
        // set.
        computeScale();
        this.cornerRadius = dpToPx(CORNER_DP);
        this.smallBlurRadius = dpToPx(SHADOW_RADIUS_SMALL_DP) / 2;
        this.mediumBlurRadius = dpToPx(SHADOW_RADIUS_MEDIUM_DP) / 2;
        this.largeBlurRadius = dpToPx(SHADOW_RADIUS_LARGE_DP) / 2;

        // The padding depends on largeBlurRadius, so it must follow the radius setup.
        computeShadowPadding(shadowType);

        // scaleBitmap reads scale, pictureMax* and the screen size from computeScale; a failed
        // capture yields null, and the Optional then gives null.
        mainBitmap = captureViewBitmap(view);
        mainBitmap = scaleBitmap(mainBitmap).orElse(null);
        if (mainBitmap != null) {
            layerSizes[LAYER_DEFAULT][0] = mainBitmap.getWidth();
            layerSizes[LAYER_DEFAULT][1] = mainBitmap.getHeight();

            // The main layer sits inside the padding; for example, a 300×200 bitmap with 180px
            // padding gives the rect (180,180,480,380) in a 660×560 unionRect.
            layerRects[LAYER_DEFAULT] =
                    new Rect(
                            0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
            layerRects[LAYER_DEFAULT].offset(shadowPaddingX, shadowPaddingY);

            unionRect.set(0, 0, mainBitmap.getWidth() + shadowPaddingX * 2,
                    mainBitmap.getHeight() + shadowPaddingY * 2);
        }
    }

    /**
     * Thumbnail shadows with three or more selections use a fixed 70dp margin; every other case
     * uses twice the large blur radius (180px at density 3).
     */
    private void computeShadowPadding(int shadowType) {
        if (shadowType == SHADOW_TYPE_THUMBNAIL && selectCount >= LAYER_THREE) {
            this.shadowPaddingX = dpToPx(PICTURE_SIZE_DP);
            this.shadowPaddingY = dpToPx(PICTURE_SIZE_DP);
        } else {
            this.shadowPaddingX = 2 * this.largeBlurRadius;
            this.shadowPaddingY = 2 * this.largeBlurRadius;
        }
    }

    /**
     * 图层数量最多为3
     */
    private void clampSelectCount() {
        // Caps the number of drawn layers at three; for example, 5 → 3, while 0 or 1 are kept as
        // given.
        layerCount = selectCount > LAYER_THREE ? LAYER_THREE : selectCount;
    }

    private void loadScreenSize() {
        // Reads the display size from the context's resources, so the values are in pixels.
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error("HnDragShadowBuilder", "context is null");
            return;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * 计算缩放系数和缩略图缩放后的最大宽高
     */
    private void computeScale() {
        // The window scale is loaded first because most branches multiply by it.
        loadWindowScale();
        switch (shadowType) {
            case SHADOW_TYPE_THUMBNAIL:
                scale = windowScale * SCALE_SLIGHT;
                break;
            case SHADOW_TYPE_MAGICTEXT:
            case SHADOW_TYPE_PICTURE:
                scale = SCALE_FULL;
                loadScreenSize();
                // For example, on a 1080×2340 screen the limits are 864 wide and 585 high; a
                // 1000×300 view gives 0.85 × windowScale.
                pictureMaxWidth = (int) (screenWidth * SCALE_LIST);
                pictureMaxHeight = (int) (screenHeight * DEVIATION_MEDIUM);
                if (viewWidth > pictureMaxWidth && viewHeight < pictureMaxHeight) {
                    scale = SCALE_SHRINK * windowScale;
                }
                // Checked after the width rule and overrides it: a view 1170 high gives 585 / 1170
                // = 0.5 × windowScale.
                if (viewHeight != 0 && viewHeight > pictureMaxHeight) {
                    scale = (float) pictureMaxHeight / viewHeight * windowScale;
                }
                break;
            case SHADOW_TYPE_OVERHEIGHT:
                scale = SCALE_FULL;
                loadScreenSize();
                pictureMaxWidth = (int) (screenWidth * DEVIATION_SMALL);
                pictureMaxHeight = (int) (screenHeight * DEVIATION_MEDIUM);
                // Fits the width into 15% of screen width; for example, 1080 → 162, and a 324-wide
                // view gives 0.5 × windowScale.
                scale = pictureMaxWidth / (float) viewWidth * windowScale;
                break;
            case SHADOW_TYPE_LIST:
                scale = windowScale * DEVIATION_LARGE;
                break;
            case SHADOW_TYPE_OVERWIDTH:
                scale = SCALE_FULL;
                loadScreenSize();
                // The limits are swapped relative to over-height: width is capped by screen height
                // and height by screen width.
                pictureMaxWidth = (int) (screenHeight * DEVIATION_MEDIUM);
                pictureMaxHeight = (int) (screenWidth * DEVIATION_SMALL);
                // Fits the height into pictureMaxHeight; viewHeight is non-zero because the
                // constructor returned early otherwise.
                scale = (float) pictureMaxHeight / viewHeight * windowScale;
                break;
            default:
                // Also covers SHADOW_TYPE_WITH_POSITION, which keeps full size and ignores
                // windowScale here.
                scale = SCALE_FULL;
        }
    }

    // 每个图层的偏离坐标和Rect。
    private final int[][] layerDeviations = {
            {0, 0}, {NO_VALUE, NO_VALUE}, {NO_VALUE, NO_VALUE}
    };
    /**
     * Bounds of each layer in shadow coordinates; slots 1 and 2 stay null until computeLayerRects
     * finds that many layers.
     */
    private final Rect[] layerRects = new Rect[]{new Rect(), null, null};

    /**
     * 获取bitmap的宽度信息
     *
     * @return int.获取bitmap的宽度信息
     */
    public int getImageWidth() {
        // Returns −1 both before a bitmap exists and after onDrawShadow has cached the single
        // layer and released mainBitmap.
        if (mainBitmap != null) {
            return mainBitmap.getWidth();
        }
        return -1;
    }

    /**
     * 获取缩放系数
     *
     * @return float. 获取缩放系数
     */
    public float getScale() {
        return scale;
    }

    /**
     * 返回当前拖拽图片的个数。
     *
     * @return int.返回当前拖拽图片的个数
     */
    public int getSelectCount() {
        return selectCount;
    }
    /**
     * 获取角标中心点坐标(x,y)。
     *
     * @return Point.
     */
    public Point getSuperscriptPosition() {
        // Top-right corner of the main layer after its animated scale around the center; width()/2
        // is integer division. For example, (180,180,480,380) at scale 1 gives (480,180).
        float pointX = layerRects[LAYER_DEFAULT].centerX() + layerRects[LAYER_DEFAULT].width() / 2 * layerScales[LAYER_DEFAULT];
        float pointY = layerRects[LAYER_DEFAULT].centerY() - layerRects[LAYER_DEFAULT].height() / 2 * layerScales[LAYER_DEFAULT];
        // The same Point object is reused and updated on each call.
        if (superscriptPoint == null) {
            superscriptPoint = new Point((int) pointX, (int) pointY);
        } else {
            superscriptPoint.set((int) pointX, (int) pointY);
        }

        return superscriptPoint;
    }

    /**
     * 根据同步拖拽显示的顶层view返回顶层view rect左上原点在拖拽图片上的偏移值(x,y)。
     *
     * @return Point.根据同步拖拽显示的顶层view返回顶层view rect左上原点在拖拽图片上的偏移值(x,y)
     */
    public Point getTopViewOffset() {
        // Computed on the first call and then cached, so later changes to layerRects or
        // windowScale are not reflected.
        if (topViewOffsetPoint == null) {
            topViewOffsetPoint = new Point((int) (layerRects[LAYER_DEFAULT].left * windowScale),
                    (int) (layerRects[LAYER_DEFAULT].top * windowScale));
        }
        return topViewOffsetPoint;
    }

    /**
     * 设置拖拽阴影总宽高。
     *
     * @param totalWidth totalWidth 阴影的总宽度。
     * @param totalHeight totalHeight 阴影的总高度。
     */
    public void initBitmapSize(int totalWidth, int totalHeight) {
        // Calls the hidden base-class method by name through the reflection helper.
        HwReflectUtil.callMethod(this, "updateBitmapSize", new Class[]{int.class, int.class},
                new Object[]{totalWidth, totalHeight}, View.DragShadowBuilder.class);
    }

    /**
     * 设置拖拽阴影位置。
     *
     * @param x x 阴影的x坐标。
     * @param y y 阴影的y坐标。
     */
    public void initShadowPosition(int x, int y) {
        HwReflectUtil.callMethod(this, "setShadowPosition", new Class[]{int.class, int.class},
                new Object[]{x, y}, View.DragShadowBuilder.class);
    }

    /**
     * 获取此阴影是否支持图层动画。
     */
    public boolean isSupportLayerAnimatedParams() {
        // Always true for this builder.
        return true;
    }

    /**
     * 绘制拖动阴影。
     *
     * @param canvas 画布
     */
    @Override
    public void onDrawShadow(Canvas canvas) {
        if (recycled) {
            HnLogger.warning(TAG, "already recycled, call onDrawShadow failed");
            return;
        }
        // Offset of the main layer's padded bitmap from the union origin; for example, main left
        // 360 with padding 180 and union left 0 gives a shift of 180.
        int mainDeviationX = layerRects[0].left - shadowPaddingX - unionRect.left;
        int mainDeviationY = layerRects[0].top - shadowPaddingY - unionRect.top;
        // The scale is applied before the translate, so the shift is in unscaled shadow pixels.
        canvas.scale(windowScale, windowScale);
        canvas.translate(mainDeviationX, mainDeviationY);
        // The draw block runs only while there is no cache, which in multi-layer mode means on
        // every call.
        if (shadowBitmap == null) {
            try {
                if (!useHardwareLayers) {
                    // Only the single-layer path allocates a cache; a zero or negative size raises
                    // IllegalArgumentException, which ends the draw.
                    shadowBitmap = Bitmap.createBitmap(mainBitmap.getWidth() + shadowPaddingX * 2,
                            mainBitmap.getHeight() + shadowPaddingY * 2, BITMAP_CONFIG);
                }
            } catch (IllegalArgumentException e) {
                HnLogger.error(TAG, "Create bitmap failed when calling onDrawShadow()");
                return;
            }
            Canvas mCanvas = useHardwareLayers ? canvas : new Canvas(shadowBitmap);
            // LAYER_DEFAULT is 0 here, so this clears the target to fully transparent.
            mCanvas.drawARGB(LAYER_DEFAULT, LAYER_DEFAULT, LAYER_DEFAULT, LAYER_DEFAULT);
            switch (shadowType) {
                case SHADOW_TYPE_THUMBNAIL:
                case SHADOW_TYPE_OVERWIDTH:
                case SHADOW_TYPE_OVERHEIGHT:
                case SHADOW_TYPE_MAGICTEXT:
                case SHADOW_TYPE_PICTURE:
                case SHADOW_TYPE_WITH_POSITION:
                    drawMainShadow(mCanvas);
                    break;
                case SHADOW_TYPE_LIST:
                    drawDefaultShadow(mCanvas);
                    break;
                default:
                    HnLogger.error(TAG, "invalid shadow type");
                    break;
            }
        }

        // Once the cache exists, the sources are released and each later call only blits
        // shadowBitmap.
        if (!useHardwareLayers && shadowBitmap != null) {
            mainBitmap = null;
            secondBitmap = null;
            thirdBitmap = null;
            if (drawPaint == null) {
                drawPaint = new Paint();
            }
            scaleMatrix.reset();
            // Scales the cache around its center by the main layer's animated scale.
            scaleMatrix.postScale(layerScales[LAYER_DEFAULT], layerScales[LAYER_DEFAULT], shadowBitmap.getWidth() / 2,
                    shadowBitmap.getHeight() / 2);
            canvas.drawBitmap(shadowBitmap, scaleMatrix, drawPaint);
        }
        // Undoes only the translate; the window scale stays applied to the caller's canvas.
        canvas.translate(-mainDeviationX, -mainDeviationY);
    }

    /**
     * 提供阴影大小和触摸点位置。
     *
     * @param outShadowSize 阴影的宽度和高度。
     * @param outShadowTouchPoint 阴影中的触摸点。
     */
    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Both values are multiplied by windowScale to match the scale in onDrawShadow; for
        // example, a 660×560 union at 0.75 gives 495×420.
        outShadowSize.set((int) (unionRect.width() * windowScale), (int) (unionRect.height() * windowScale));
        outShadowTouchPoint.set(
                (int) (layerRects[0].centerX() * windowScale), (int) (layerRects[0].centerY() * windowScale));
    }

    /**
     * 释放bitmaps的引用。
     */
    public void recycleBitmap() {
        HnLogger.info(TAG, "bitmaps recycled");
        // The flag is set first so that any later onDrawShadow returns before touching the
        // released bitmaps.
        recycled = true;
        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        // Recycles only the padded layer bitmaps built here; the source bitmaps are not recycled
        // by this method.
        for (int i = 0; i < layerBitmaps.length; i++) {
            if (layerBitmaps[i] != null && !layerBitmaps[i].isRecycled()) {
                layerBitmaps[i].recycle();
                layerBitmaps[i] = null;
            }
        }
    }

    public void setBitmapAlpha(int bitmapAlpha) {
        // Values outside [0, 255] are ignored and the old alpha is kept.
        if (bitmapAlpha >= 0 && bitmapAlpha <= MAX_ALPHA) {
            this.firstBitmapAlpha = bitmapAlpha;
        }
    }

    /**
     * 设置第二个和第三个图片的偏离坐标，即是：这个图层中心点相对于第一个图层中心点的偏移值。
     *
     * @param layerDeviations 第二、第三个图层的偏离坐标
     */
    public void setBitmapsDeviations(int[][] layerDeviations) {
        // Copies at most two pairs: input entry 0 goes to layer 1 and entry 1 to layer 2; a
        // shorter array leaves the remaining layer unchanged.
        if (layerDeviations == null) {
            return;
        }
        for (int i = 1; i < LAYER_THREE; i++) {
            if (i - 1 >= layerDeviations.length) {
                break;
            }
            this.layerDeviations[i][LAYER_DEFAULT] = layerDeviations[i - 1][LAYER_DEFAULT];
            this.layerDeviations[i][1] = layerDeviations[i - 1][1];
        }
        // 更新每个图层的Rect
        computeLayerRects();
    }

    /**
     * 为每层图层设置动画参数。
     *
     * @param index int,指定图层的索引,范围为[0, 2]。
     * @param alpha float,alpha值,范围为[0, 1]。
     * @param scale float,缩放比例,不小于0。
     */
    public void setLayerAnimatedParams(int index, float alpha, float scale) {
        // Invalid input is ignored without a log: an index outside [0, 2], alpha outside [0, 1],
        // or a negative scale.
        if (index < LAYER_DEFAULT || index >= LAYER_THREE || alpha < 0.0f || alpha > 1.0f || scale < 0.0f) {
            return;
        }
        firstLayerAlphaScale[index] = alpha;
        layerScales[index] = scale;
    }

    /**
     * 为HnDragShadowBuilder设置位图数组。
     *
     * @param bitmap Bitmap[]类型的数组，依次为第一、第二、第三个图层的图。
     */
    public void setMultiBitmap(Bitmap[] bitmap) {
        // The array needs at least three entries; a null entry leaves that layer null. Oversized
        // inputs may be recycled by scaleBitmap.
        mainBitmap = bitmap[0];
        mainBitmap = scaleBitmap(mainBitmap).orElse(null);
        secondBitmap = bitmap[1];
        secondBitmap = scaleBitmap(secondBitmap).orElse(null);
        thirdBitmap = bitmap[LAYER_TWO];
        thirdBitmap = scaleBitmap(thirdBitmap).orElse(null);
        // computeLayerRects uses these sizes, so setBitmapsDeviations must come after this call to
        // place layers 1 and 2 correctly.
        if (secondBitmap != null) {
            layerSizes[LAYER_ONE][0] = secondBitmap.getWidth();
            layerSizes[LAYER_ONE][LAYER_ONE] = secondBitmap.getHeight();
        }
        if (thirdBitmap != null) {
            layerSizes[LAYER_TWO][0] = thirdBitmap.getWidth();
            layerSizes[LAYER_TWO][LAYER_ONE] = thirdBitmap.getHeight();
        }
        // Resets the main rect and unionRect to the single-layer layout, discarding any earlier
        // deviation layout.
        if (mainBitmap != null) {
            // Passes the size of the scaled main bitmap.
            initBitmapSize(mainBitmap.getWidth(), mainBitmap.getHeight());
            layerSizes[LAYER_DEFAULT][LAYER_DEFAULT] = mainBitmap.getWidth();
            layerSizes[LAYER_DEFAULT][LAYER_ONE] = mainBitmap.getHeight();
            layerRects[LAYER_DEFAULT] = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
            layerRects[LAYER_DEFAULT].offset(shadowPaddingX, shadowPaddingY);
            unionRect.set(0, 0, mainBitmap.getWidth() + shadowPaddingX * 2,
                    mainBitmap.getHeight() + shadowPaddingY * 2);
        }
    }
    /**
     * 设置不可接收时是否变为透明
     *
     * @param needChange boolean类型. true 需要变为透明; false 不需要透明化
     */
    public void setNeedChangeTransparentWhenUnacceptable(boolean needChange) {
        // Writes the flag through a hidden base-class method found by name.
        HwReflectUtil.callMethod(this, "setChangeTransparentWhenUnacceptable", new Class[]{boolean.class},
                new Object[]{needChange}, View.DragShadowBuilder.class);
    }

    /**
     * 设置是否显示状态图标
     *
     * @param needIcon boolean类型. true 显示; false 不显示
     */
    public void setNeedStateIconInInitialApp(boolean needIcon) {
        // Same reflective pattern, aimed at the base class's state icon option.
        HwReflectUtil.callMethod(this, "setNeedStateIcon", new Class[]{boolean.class}, new Object[]{needIcon},
                View.DragShadowBuilder.class);
    }

    /**
     * 设置多图层时，每个图层随机偏离的比例
     */
    public void setOffsetFraction(float offset) {
        // 0 places layers at their recorded deviations; 1 uses only the random rotation and
        // offset; values in between blend the two in computeLayerMatrix.
        this.offsetFraction = offset;
    }

    public void setSecondBitmapAlpha(int secondBitmapAlpha) {
        if (secondBitmapAlpha >= 0 && secondBitmapAlpha <= MAX_ALPHA) {
            this.secondBitmapAlpha = secondBitmapAlpha;
        }
    }

    // 根据阴影样式设置系统的阴影类型。
    public void setShadowType() {
        // Writes only when the hidden base field reads as something other than NO_VALUE, which is
        // the helper's default when reading fails.
        if (HwReflectUtil.getInt(this, "mShadowType", View.DragShadowBuilder.class, NO_VALUE) != NO_VALUE) {
            int systemInteger;
            switch (shadowType) {
                case SHADOW_TYPE_THUMBNAIL:
                    systemInteger = LAYER_TWO;
                    break;
                case SHADOW_TYPE_LIST:
                    systemInteger = LAYER_THREE;
                    break;
                case SHADOW_TYPE_OVERHEIGHT:
                    systemInteger = LAYER_FOUR;
                    break;
                case SHADOW_TYPE_OVERWIDTH:
                    systemInteger = LAYER_FIVE;
                    break;
                case SHADOW_TYPE_MAGICTEXT:
                    systemInteger = LAYER_ZERO;
                    break;
                case SHADOW_TYPE_WITH_POSITION:
                    systemInteger = LAYER_SEVEN;
                    break;
                default:
                    systemInteger = LAYER_ONE;
            }
            HwReflectUtil.setInt("mShadowType", this, systemInteger, View.DragShadowBuilder.class);
        }
    }

    /**
     * 设置系统的阴影类型，取值范围为[0, 5]。
     *
     * @param type 阴影类型
     */
    public void setSystemShadowType(int type) {
        // Values outside [0, 5] are ignored.
        if (type < LAYER_ZERO || type > LAYER_FIVE) {
            return;
        }
        HwReflectUtil.setInt("mShadowType", this, type, View.DragShadowBuilder.class);
    }

    public void setThirdBitmapAlpha(int thirdBitmapAlpha) {
        if (thirdBitmapAlpha >= 0 && thirdBitmapAlpha <= MAX_ALPHA) {
            this.thirdBitmapAlpha = thirdBitmapAlpha;
        }
    }

    /**
     * The third layer is drawn first, then the second, so that the main layer drawn afterwards
     * ends up on top.
     */
    private void drawSecondAndThirdLayers(Canvas mCanvas) {
        if (layerCount == LAYER_THREE) {
            if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
                // Each padded layer bitmap and its random deviation are created once, so a layer's
                // tilt stays the same across frames.
                if (layerBitmaps[LAYER_TWO] == null) {
                    Bitmap mBitmap = Bitmap.createBitmap(thirdBitmap.getWidth() + shadowPaddingX * 2,
                            thirdBitmap.getHeight() + shadowPaddingY * 2, BITMAP_CONFIG);
                    Canvas bgCanvas = new Canvas(mBitmap);
                    bgCanvas.drawBitmap(thirdBitmap, this.shadowPaddingX, this.shadowPaddingY, null);
                    // The third layer gets the three-halo outer shadow; the second gets the
                    // lighter two-halo version below.
                    drawOuterBlurShadow(bgCanvas, thirdBitmap, 0, 0);
                    layerBitmaps[LAYER_TWO] = mBitmap;
                    float rotation = randomRotation();
                    int offsetX = randomOffset();
                    int offsetY = randomOffset();
                    layerDeviationHolders[LAYER_TWO] = new BitmapDeviation(rotation, offsetX, offsetY);
                }
                // The matrix is rebuilt on every frame from the current layer scale and
                // offsetFraction.
                computeLayerMatrix(layerMatrix, LAYER_TWO);
                // The final alpha is the base alpha times the animated factor; for example, 242 ×
                // 0.5 = 121.
                firstPaint.setAlpha((int) (thirdBitmapAlpha * firstLayerAlphaScale[LAYER_TWO]));
                mCanvas.drawBitmap(layerBitmaps[LAYER_TWO], layerMatrix, firstPaint);
            }
        }
        if (layerCount > 1) {
            if (secondBitmap != null && !secondBitmap.isRecycled()) {
                if (layerBitmaps[1] == null) {
                    Bitmap mBitmap = Bitmap.createBitmap(secondBitmap.getWidth() + shadowPaddingX * 2,
                            secondBitmap.getHeight() + shadowPaddingY * 2, BITMAP_CONFIG);
                    Canvas bgCanvas = new Canvas(mBitmap);
                    bgCanvas.drawBitmap(secondBitmap, this.shadowPaddingX, this.shadowPaddingY, null);
                    drawLightBlurShadow(bgCanvas, secondBitmap, 0, 0);
                    layerBitmaps[1] = mBitmap;
                    float rotation = randomRotation();
                    int offsetX = randomOffset();
                    int offsetY = randomOffset();
                    layerDeviationHolders[1] = new BitmapDeviation(rotation, offsetX, offsetY);
                }
                computeLayerMatrix(layerMatrix, 1);
                firstPaint.setAlpha((int) (secondBitmapAlpha * firstLayerAlphaScale[1]));
                mCanvas.drawBitmap(layerBitmaps[1], layerMatrix, firstPaint);
            }
        }
    }

    /**
     * The random offset bounds must be set before drawSecondAndThirdLayers, because that is where
     * the layer deviations are drawn.
     */
    private void drawMainShadow(Canvas mCanvas) {
        if (useHardwareLayers) {
            maxRandomOffset = dpToPx(MAX_RANDOM_OFFSET);
            minRandomOffset = dpToPx(MIN_RANDOM_OFFSET);
            drawSecondAndThirdLayers(mCanvas);
        }
        // Resets the shared paint after the side layers changed its alpha; the single-layer branch
        // uses this value directly.
        firstPaint.setAlpha(firstBitmapAlpha);
        if (useHardwareLayers) {
            if (layerBitmaps[0] == null && mainBitmap != null && !mainBitmap.isRecycled()) {
                Bitmap mBitmap = Bitmap.createBitmap(mainBitmap.getWidth() + shadowPaddingX * 2,
                        mainBitmap.getHeight() + shadowPaddingY * 2, BITMAP_CONFIG);
                Canvas bgCanvas = new Canvas(mBitmap);
                // The halos are drawn before the bitmap, so the image sits above its own shadow.
                drawInnerBlurShadow(bgCanvas, mainBitmap, 0, 0);
                bgCanvas.drawBitmap(mainBitmap, shadowPaddingX, shadowPaddingY, null);
                layerBitmaps[0] = mBitmap;
            }
            // The main layer only scales about its center; it has no rotation or offset.
            layerMatrix.reset();
            layerMatrix.postScale(layerScales[0], layerScales[0], layerBitmaps[0].getWidth() / 2,
                    layerBitmaps[0].getHeight() / 2);
            firstPaint.setAlpha((int) (firstBitmapAlpha * firstLayerAlphaScale[0]));
            mCanvas.drawBitmap(layerBitmaps[0], layerMatrix, firstPaint);
        } else {
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                drawInnerBlurShadow(mCanvas, mainBitmap, 0, 0);
                // Draws directly into the cache canvas, at the padding offset.
                mCanvas.drawBitmap(mainBitmap, shadowPaddingX, shadowPaddingY, firstPaint);
            }
        }
    }

    private void drawLightBlurShadow(Canvas bgCanvas, Bitmap mBitmap, int offsetX, int offsetY) {
        // Two soft halos whose radii are half of the stroke and corner dp values.
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error(TAG, "context is null");
            return;
        }
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha20));
        drawBlurredAlphaBitmap(bgCanvas, mBitmap, dpToPx(STROKE_WIDTH_DP) / 2, offsetX, offsetY);
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha5));
        drawBlurredAlphaBitmap(bgCanvas, mBitmap, dpToPx(CORNER_DP) / 2, offsetX, offsetY);
    }

    /**
     * 设置图层的偏移值
     *
     * @param topView 顶层view
     * @param secondView 第二层view
     * @param thirdView 第三层view
     */
    public void setBitmapsDeviations(View topView, View secondView, View thirdView) {
        // Without a top view nothing changes; a null second or third view keeps that layer's
        // previous deviation.
        if (topView == null) {
            HnLogger.error(TAG, "top view is null, cannot get deviations");
            return;
        }
        int[] topViewLocation = new int[2];
        topView.getLocationOnScreen(topViewLocation);

        if (secondView != null) {
            int[] secondViewLocation = new int[2];
            secondView.getLocationOnScreen(secondViewLocation);
            // 计算全局坐标下两个View中心点的差值
            layerDeviations[1][0] = (secondViewLocation[0] + secondView.getWidth() / 2) - (topViewLocation[0]
                    + topView.getWidth() / 2);
            layerDeviations[1][1] = (secondViewLocation[1] + secondView.getHeight() / 2) - (topViewLocation[1]
                    + topView.getHeight() / 2);
        }

        if (thirdView != null) {
            int[] thirdViewLocation = new int[2];
            thirdView.getLocationOnScreen(thirdViewLocation);
            // 计算全局坐标下两个View中心点的差值
            layerDeviations[2][0] = (thirdViewLocation[0] + thirdView.getWidth() / 2) - (topViewLocation[0]
                    + topView.getWidth() / 2);
            layerDeviations[2][1] = (thirdViewLocation[1] + thirdView.getHeight() / 2) - (topViewLocation[1]
                    + topView.getHeight() / 2);
        }

        // Rebuilds the rects right away, so layer sizes must already be known from the constructor
        // or setMultiBitmap.
        computeLayerRects();
    }

    private Bitmap captureViewBitmap(View view) {
        Bitmap mBitmap = null;
        try {
            // Uses the measured size; if it is zero, createBitmap throws, and null is returned,
            // which scaleBitmap turns into an empty result.
            mBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), BITMAP_CONFIG);
            Canvas mCanvas = new Canvas(mBitmap);
            view.draw(mCanvas);
        } catch (IllegalArgumentException exception) {
            HnLogger.error(TAG, "Create bitmap failed when get bitmap from view");
        }
        return mBitmap;
    }

    /**
     * The main layer starts at the origin, each other layer is centered at the main center plus
     * its deviation, and the padded union is merged into unionRect. Everything is then shifted so
     * that the union starts at (0,0).
     */
    private void computeLayerRects() {
        Rect[] eachViewRects = new Rect[3];
        eachViewRects[0] = new Rect(0, 0, layerSizes[0][0], layerSizes[LAYER_DEFAULT][LAYER_ONE]);
        // This replaces the padded rect; the final shift restores the padding offset.
        layerRects[0] = eachViewRects[0];

        // 计算每个图层的位置，第一个图层位于原点。
        eachViewRects[LAYER_ONE] =
                new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        eachViewRects[LAYER_TWO] =
                new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);

        if (layerCount > LAYER_ONE) {
            // For example, a 300×200 main layer and a deviation of (40,60) give the center
            // (190,160), so the rect is (40,60,340,260).
            int centerX = layerSizes[0][0] / 2 + layerDeviations[1][0];
            int centerY = layerSizes[LAYER_DEFAULT][LAYER_ONE] / 2 + layerDeviations[LAYER_ONE][LAYER_ONE];
            eachViewRects[LAYER_ONE] = new Rect(centerX - layerSizes[LAYER_ONE][0] / 2,
                    centerY - layerSizes[LAYER_ONE][LAYER_ONE] / 2, centerX + layerSizes[LAYER_ONE][0] / 2,
                    centerY + layerSizes[LAYER_ONE][LAYER_ONE] / 2);
            layerRects[LAYER_ONE] = eachViewRects[LAYER_ONE];
        }

        if (layerCount > LAYER_TWO) {
            int centerX = layerSizes[LAYER_DEFAULT][0] / 2 + layerDeviations[LAYER_TWO][LAYER_DEFAULT];
            int centerY = layerSizes[0][LAYER_ONE] / 2 + layerDeviations[LAYER_TWO][LAYER_ONE];
            eachViewRects[LAYER_TWO] = new Rect(centerX - layerSizes[LAYER_TWO][0] / 2,
                    centerY - layerSizes[LAYER_TWO][LAYER_ONE] / 2, centerX + layerSizes[LAYER_TWO][LAYER_DEFAULT] / 2,
                    centerY + layerSizes[LAYER_TWO][LAYER_ONE] / 2);
            layerRects[LAYER_TWO] = eachViewRects[LAYER_TWO];
        }

        Rect unionOfEachRect = new Rect();
        unionOfEachRect.left = Math.min(Math.min(eachViewRects[LAYER_DEFAULT].left, eachViewRects[LAYER_ONE].left),
                eachViewRects[LAYER_TWO].left) - shadowPaddingX;
        unionOfEachRect.top = Math.min(Math.min(eachViewRects[LAYER_DEFAULT].top, eachViewRects[LAYER_ONE].top),
                eachViewRects[LAYER_TWO].top) - shadowPaddingY;
        unionOfEachRect.right = Math.max(Math.max(eachViewRects[LAYER_DEFAULT].right, eachViewRects[LAYER_ONE].right),
                eachViewRects[LAYER_TWO].right) + shadowPaddingX;
        unionOfEachRect.bottom = Math.max(Math.max(eachViewRects[LAYER_DEFAULT].bottom, eachViewRects[LAYER_ONE].bottom),
                eachViewRects[LAYER_TWO].bottom) + shadowPaddingY;

        // union() keeps the earlier extent, so unionRect never shrinks. For example, (0,0,660,560)
        // joined with (-180,-180,520,440) gives (-180,-180,660,560).
        unionRect.union(unionOfEachRect);

        // Continuing the example, the shift is (180,180): the union becomes (0,0,840,740) and the
        // main rect (180,180,480,380).
        int offsetX = -unionRect.left;
        int offsetY = -unionRect.top;
        unionRect.offset(offsetX, offsetY);
        for (Rect layerRect : layerRects) {
            if (layerRect != null) {
                layerRect.offset(offsetX, offsetY);
            }
        }

        HnLogger.info(TAG, "The largest rect containing all views is: " + unionRect + "\n"
                + "Initial position of the views is: " + Arrays.toString(layerRects));
    }

    /**
     * 第三图层模糊效果。
     *
     * @param canvas 画布
     * @param layerBitmap 位图
     * @param offsetX x偏移量
     * @param offsetY y偏移量
     */
    private void drawOuterBlurShadow(Canvas canvas, Bitmap layerBitmap, int offsetX, int offsetY) {
        // Three tinted halos, from wide to tight, all built from the layer's own alpha shape.
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error(TAG, "context is null");
            return;
        }
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha10));
        drawBlurredAlphaBitmap(canvas, layerBitmap, dpToPx(70) / 2, offsetX, offsetY);
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha10));
        drawBlurredAlphaBitmap(canvas, layerBitmap, dpToPx(30) / 2, offsetX, offsetY);
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha15));
        drawBlurredAlphaBitmap(canvas, layerBitmap, dpToPx(3) / 2, offsetX, offsetY);
    }

    /**
     * 主图层模糊效果。
     *
     * @param mainCanvas 画布
     * @param layerBitmap 位图
     * @param offsetX x偏移量
     * @param offsetY y偏移量
     */
    private void drawInnerBlurShadow(Canvas mainCanvas, Bitmap layerBitmap, int offsetX, int offsetY) {
        // Three halos using the small, medium and large blur radii from the constructor, each with
        // its own dark tint.
        blurPaint.setColor(SHADOW_COLOR_LIGHT_1);
        drawBlurredAlphaBitmap(mainCanvas, layerBitmap, smallBlurRadius, offsetX, offsetY);
        blurPaint.setColor(SHADOW_COLOR_LIGHT_2);
        drawBlurredAlphaBitmap(mainCanvas, layerBitmap, mediumBlurRadius, offsetX, offsetY);
        blurPaint.setColor(SHADOW_COLOR_LIGHT_3);
        drawBlurredAlphaBitmap(mainCanvas, layerBitmap, largeBlurRadius, offsetX, offsetY);
    }

    private void loadWindowScale() {
        try {
            // Reads the window scale through a reflected static system method; any reflection
            // failure listed below falls back to 1.
            Class<?> multiWindow = Class.forName("com.hihonor.android.app.HwActivityTaskManager");
            Method method = multiWindow.getMethod("getStackScale", int.class);
            method.setAccessible(true);
            windowScale = (Float) method.invoke(null, NO_SCALE_VALUE);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | SecurityException
                | ClassNotFoundException | NoSuchMethodException e) {
            HnLogger.error(TAG, "initWindowScale Exception: " + e.getMessage());
            windowScale = SCALE_FULL;
        }
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error(TAG, "context is null");
            return;
        }
        // Any non-empty value of this global setting replaces the scale with 0.75; if the context
        // is gone, the reflected value is kept.
        if (!TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), SINGLE_HAND_MODE_KEY))) {
            windowScale = SCALE_SINGLE_HAND;
        }
    }

    /**
     * List style: each layer is a rounded card with three blurred round-rect halos under it and
     * the view bitmap on top. The paints are recreated on every call.
     */
    private void drawDefaultShadow(Canvas mainCanvas) {
        // 白天夜间模式切换
        if (Resources.getSystem().getConfiguration().isNightModeActive()) {
            nightShadowColor = SHADOW_COLOR_NIGHT;
        }
        backgroundPaint = new Paint();
        outlinePaint = new Paint();
        shadowPaint = new Paint();
        // These are the right and bottom edges of the card, not sizes; for example, 300×200 with
        // 180 padding gives the card (180,180,480,380).
        int viewWidth = layerSizes[0][0] + shadowPaddingX;
        int viewHeight = layerSizes[0][1] + shadowPaddingY;
        backgroundPaint.setAlpha(DEFAULT_ALPHA);
        backgroundPaint.setAntiAlias(true);
        // Extra layers are drawn only when a second bitmap exists, even if layerCount is 3.
        if (useHardwareLayers && secondBitmap != null) {
            maxRandomOffset = dpToPx(MAX_RANDOM_OFFSET);
            minRandomOffset = dpToPx(MIN_RANDOM_OFFSET);
            drawLayerShadows(mainCanvas, viewWidth, viewHeight);
        }
        RectF mainRectF = new RectF(shadowPaddingX, shadowPaddingY, viewWidth, viewHeight);
        if (useHardwareLayers) {
            // Built once, then only re-transformed on later frames.
            if (layerBitmaps[0] == null && mainBitmap != null && !mainBitmap.isRecycled()) {
                layerBitmaps[0] = Bitmap.createBitmap(shadowPaddingX * 2 + mainBitmap.getWidth(),
                        shadowPaddingY * 2 + mainBitmap.getHeight(), BITMAP_CONFIG);
                Canvas mainCanvas1 = new Canvas(layerBitmaps[0]);
                drawThreeBlurShadows(mainCanvas1, mainRectF);
                drawFilledRoundRect(mainCanvas1, mainRectF, nightShadowColor);
                drawBitmapAt(mainCanvas1, mainBitmap, shadowPaddingX, shadowPaddingY);
            }
            layerMatrix.reset();
            layerMatrix.postScale(layerScales[0], layerScales[0], layerBitmaps[0].getWidth() / 2,
                    layerBitmaps[0].getHeight() / 2);
            shadowPaint.setAlpha((int) (firstBitmapAlpha * firstLayerAlphaScale[0]));
            mainCanvas.drawBitmap(layerBitmaps[0], layerMatrix, shadowPaint);
        } else {
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                drawThreeBlurShadows(mainCanvas, mainRectF);
                drawFilledRoundRect(mainCanvas, mainRectF, nightShadowColor);
                drawBitmapAt(mainCanvas, mainBitmap, shadowPaddingX, shadowPaddingY);
            }
        }
    }

    /**
     * Both side layers use the card rect of the main layer's size, so their cards match the main
     * card.
     */
    private void drawLayerShadows(Canvas mainCanvas, int viewWidth, int viewHeight) {
        shadowPaint.setAntiAlias(true);
        shadowPaint.setAlpha(DEFAULT_ALPHA);
        if (layerCount == LAYER_THREE) {
            if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
                if (layerBitmaps[LAYER_TWO] == null) {
                    layerBitmaps[LAYER_TWO] = Bitmap.createBitmap(shadowPaddingX * 2 + thirdBitmap.getWidth(),
                            shadowPaddingY * 2 + thirdBitmap.getHeight(), BITMAP_CONFIG);
                    Canvas backgroundCanvas = new Canvas(layerBitmaps[LAYER_TWO]);
                    RectF backgroundRectF = computeLayerRectF(viewWidth, viewHeight, 0, 0);
                    drawThreeBlurShadows(backgroundCanvas, backgroundRectF);
                    drawFilledRoundRect(backgroundCanvas, backgroundRectF, nightShadowColor);
                    drawBitmapAt(backgroundCanvas, thirdBitmap, shadowPaddingX, shadowPaddingY);
                    float rotation = randomRotation();
                    int offsetX = randomOffset();
                    int offsetY = randomOffset();
                    layerDeviationHolders[LAYER_TWO] = new BitmapDeviation(rotation, offsetX, offsetY);
                }
                computeLayerMatrix(layerMatrix, LAYER_TWO);
                shadowPaint.setAlpha((int) (thirdBitmapAlpha * firstLayerAlphaScale[LAYER_TWO]));
                mainCanvas.drawBitmap(layerBitmaps[LAYER_TWO], layerMatrix, shadowPaint);
            }
        }
        if (layerCount > LAYER_ONE) {
            if (secondBitmap != null && !secondBitmap.isRecycled()) {
                if (layerBitmaps[LAYER_ONE] == null) {
                    layerBitmaps[LAYER_ONE] = Bitmap.createBitmap(shadowPaddingX * 2 + secondBitmap.getWidth(),
                            shadowPaddingY * 2 + secondBitmap.getHeight(), BITMAP_CONFIG);
                    Canvas secondCanvas = new Canvas(layerBitmaps[LAYER_ONE]);
                    RectF secondRectF = computeLayerRectF(viewWidth, viewHeight, 0, 0);
                    drawThreeBlurShadows(secondCanvas, secondRectF);
                    drawFilledRoundRect(secondCanvas, secondRectF, nightShadowColor);
                    drawBitmapAt(secondCanvas, secondBitmap, shadowPaddingX, shadowPaddingY);
                    float rotation = randomRotation();
                    int offsetX = randomOffset();
                    int offsetY = randomOffset();
                    layerDeviationHolders[LAYER_ONE] = new BitmapDeviation(rotation, offsetX, offsetY);
                }
                computeLayerMatrix(layerMatrix, LAYER_ONE);
                shadowPaint.setAlpha((int) (secondBitmapAlpha * firstLayerAlphaScale[LAYER_ONE]));
                mainCanvas.drawBitmap(layerBitmaps[LAYER_ONE], layerMatrix, shadowPaint);
            }
        }
    }

    /**
     * Builds the transform in order: scale about the bitmap center, then rotate about it, then
     * translate by the random offset times the fraction plus a centering delta, then by the
     * deviation times (1 − fraction).
     */
    private void computeLayerMatrix(Matrix matrix, int currentLayer) {
        matrix.reset();
        matrix.postScale(layerScales[currentLayer], layerScales[currentLayer],
                layerBitmaps[currentLayer].getWidth() / 2f, layerBitmaps[currentLayer].getHeight() / 2f);
        float degree = layerDeviationHolders[currentLayer].rotation * offsetFraction;
        matrix.postRotate(degree, layerBitmaps[currentLayer].getWidth() / 2f,
                layerBitmaps[currentLayer].getHeight() / 2f);
        // Example for x: fraction 0.5, random offset 10 → 5, main width 300 and layer width 260 →
        // 20, deviation 40 → 20; the total shift is 45.
        matrix.postTranslate(
                layerDeviationHolders[currentLayer].offsetX * offsetFraction + (layerSizes[0][0]
                        - layerSizes[currentLayer][0]) / 2f,
                layerDeviationHolders[currentLayer].offsetY * offsetFraction + (layerSizes[0][1]
                        - layerSizes[currentLayer][1]) / 2f);
        matrix.postTranslate(layerDeviations[currentLayer][0] * (1 - offsetFraction),
                layerDeviations[currentLayer][1] * (1 - offsetFraction));
    }

    private void drawBitmapAt(Canvas canvas, Bitmap layerBitmap, int left, int top) {
        // Pixel copies inside layers always use alpha 242; the per-layer alpha is applied later,
        // when the padded bitmap is drawn.
        shadowPaint.setAntiAlias(true);
        shadowPaint.setAlpha(DEFAULT_ALPHA);
        canvas.drawBitmap(layerBitmap, left, top, shadowPaint);
    }

    private void drawFilledRoundRect(Canvas canvas, RectF rectF, int nightShadowColor) {
        // This parameter hides the field of the same name; callers pass the field.
        backgroundPaint.setColor(nightShadowColor);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
    }

    private void drawBlurredAlphaBitmap(Canvas canvas, Bitmap mBitmap, int blurWidth, int offsetX, int offsetY) {
        // OUTER keeps only the blur outside the shape, so the layer's own pixels are not darkened.
        maskPaint.setMaskFilter(new BlurMaskFilter(blurWidth, BlurMaskFilter.Blur.OUTER));
        Bitmap tempBitmap = mBitmap.extractAlpha(maskPaint, null);
        // The extraction offset isn't requested, so the mask is placed at padding minus 1.65 ×
        // radius; for example, 180 − 90 × 1.65 = 31.5, which becomes 31.
        canvas.drawBitmap(tempBitmap, (int) (shadowPaddingX - blurWidth * SCALE_OVERSIZE + offsetX),
                (int) (shadowPaddingY - blurWidth * SCALE_OVERSIZE + offsetY), blurPaint);
    }

    private void drawThreeBlurShadows(Canvas canvas, RectF rectF) {
        // Same small, medium and large radii and tints as drawInnerBlurShadow, but shaped by the
        // card outline.
        drawBlurredRoundRect(canvas, rectF, SHADOW_COLOR_LIGHT_1, smallBlurRadius);
        drawBlurredRoundRect(canvas, rectF, SHADOW_COLOR_LIGHT_2, mediumBlurRadius);
        drawBlurredRoundRect(canvas, rectF, SHADOW_COLOR_LIGHT_3, largeBlurRadius);
    }

    private void drawBlurredRoundRect(Canvas canvas, RectF rectF, int stroke, int blurRadius) {
        outlinePaint.setColor(stroke);
        // An outer blur leaves the rect's interior clear for the card fill drawn afterwards.
        outlinePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, outlinePaint);
    }

    private RectF computeLayerRectF(int viewWidth, int viewHeight, int offsetX, int offsetY) {
        // The right and bottom arguments are absolute edges; the offsets shift all four sides
        // equally.
        return new RectF(shadowPaddingX + offsetX, shadowPaddingY + offsetY, viewWidth + offsetX, viewHeight + offsetY);
    }

    /**
     * 根据屏幕的size和缩放系数，对图片进行缩放和裁剪。
     *
     * @param bitmap 位图
     * @return 处理后的图片。
     */
    private Optional<Bitmap> scaleBitmap(Bitmap bitmap) {
        // Returns empty for a null or recycled input; otherwise it caps the area, crops by type
        // and returns a new software copy. The matrix is identity, so scale only limits the crop.
        if (bitmap != null && !bitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.setScale(SCALE_FULL, SCALE_FULL);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            final boolean isSpecialBitmap = shadowType == SHADOW_TYPE_OVERHEIGHT
                    || shadowType == SHADOW_TYPE_OVERWIDTH;
            if (isSpecialBitmap || shadowType == SHADOW_TYPE_PICTURE || shadowType == SHADOW_TYPE_MAGICTEXT) {
                // 图片的size不能超过屏幕宽高乘积
                int screenSize = screenWidth * screenHeight;
                int bitmapSize = bitmapWidth * bitmapHeight;
                if (bitmapSize > screenSize) {
                    // The square root of the area ratio is used as the linear factor, so the area
                    // shrinks to the screen's.
                    float bitmapFactor = (float) Math.sqrt((float) screenSize / (float) bitmapSize);
                    Matrix matrix1 = new Matrix();
                    matrix1.setScale(bitmapFactor, bitmapFactor);
                    // 创建一个新的bitmap
                    Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, true);
                    if (resultBitmap == null) {
                        // 创建新的bitmap失败，使用原来的bitmap
                        resultBitmap = bitmap;
                    } else {
                        // 缩放后的bitmap不为null，回收原来的bitmap
                        if (!bitmap.isRecycled()) {
                            // The input is recycled only once a scaled copy exists, so the
                            // caller's bitmap must not be reused.
                            bitmap.recycle();
                        }
                        bitmapWidth = resultBitmap.getWidth();
                        bitmapHeight = resultBitmap.getHeight();
                        // Tells the base class the new size through the reflective setter.
                        initBitmapSize(bitmapWidth, bitmapHeight);
                    }
                    bitmap = resultBitmap;
                }
            }
            // Keeps the top rows; for example, a height limit of 585 and scale 0.5 with a height
            // of 2000 gives a crop to 1170 rows.
            if (shadowType == SHADOW_TYPE_OVERHEIGHT && bitmapHeight * scale > pictureMaxHeight) {
                int maxHeight = (int) (pictureMaxHeight / scale);
                if (maxHeight < bitmapHeight) {
                    bitmapHeight = maxHeight;
                }
            } else if (shadowType == SHADOW_TYPE_OVERWIDTH && bitmapWidth * scale > pictureMaxWidth) {
                int maxWidth = (int) (pictureMaxWidth / scale);
                if (maxWidth < bitmapWidth) {
                    bitmapWidth = maxWidth;
                }
            }
            resultWidth = bitmapWidth;
            resultHeight = bitmapHeight;
            // Hardware bitmaps are replayed through a Picture into an ARGB_8888 bitmap; the
            // recording size applies the crop.
            if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                Picture picture = new Picture();
                Canvas recordingCanvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                recordingCanvas.drawBitmap(bitmap, 0, 0, null);
                picture.endRecording();
                Bitmap bitmap1 = Bitmap.createBitmap(picture, bitmapWidth, bitmapHeight, BITMAP_CONFIG);
                return Optional.ofNullable(bitmap1);
            } else {
                // The crop always starts at (0,0); the filter is off because the matrix doesn't
                // scale.
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
                return Optional.ofNullable(bitmap1);
            }
        } else {
            HnLogger.error(TAG, "bitmap is null or recycled");
            return Optional.empty();
        }
    }

    /**
     * @param dpValue 转化为具体的像素点。
     * @return int 转化后的像素点。
     */
    private int dpToPx(float dpValue) {
        // For example, at density 2.75, 10dp gives 27.5 + 0.5, which truncates to 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpValue, this.displayMetrics)
                + HALF);
    }

    /**
     * Random tilt in degrees and pixel offsets for one layer; computeLayerMatrix scales all three
     * by offsetFraction. The main layer uses the all-zero default.
     */
    private static class BitmapDeviation {
        private final float rotation;
        private final int offsetX;
        private final int offsetY;

        public BitmapDeviation() {
            this(0, 0, 0);
        }

        public BitmapDeviation(float rotation, int offsetX, int offsetY) {
            this.rotation = rotation;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    /**
     * 阴影样式的定义。
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShadowType {
    }
}
