/*
 * Draws a hue ring around a square saturation/brightness field and turns touches on them into a
 * colour. The touch that starts a gesture decides, through updateHitState, whether the ring or the
 * square is tracked until onRelease. The ring angle sets the pure hue shown by the ring thumb; the
 * square position sets saturation along x and brightness along y. getRectColor combines the two
 * into currentColor. Hue, and saturation at zero brightness, are written to preferences so that
 * onVisible and RGBText can recover them for greys and black.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 彩虹调色板
 */
public class RainbowPalette extends BasePalette {

    // 彩虹色数组
    private int[] hueColors = new int[]{
            Color.RED,    // 0° 红
            0xFFFF8000,    // 30° 橙
            Color.YELLOW,    // 60° 黄
            0xFF80FF00,    // 90° 黄绿
            Color.GREEN,    // 120° 绿
            0xFF00FF80,    // 150° 青绿
            Color.CYAN,    // 180° 青
            0xFF0080FF,    // 210° 天蓝
            Color.BLUE,    // 240° 蓝
            0xFF8000FF,    // 270° 紫
            Color.MAGENTA, // 300° 品红
            0xFFFF0080,    // 330° 玫红
            Color.RED      // 360° 红（闭合）
    };

    // 状态
    private boolean inHueRing; // 是否在色环区域
    private boolean inSatRect; // 是否在饱和度/亮度区域

    // 尺寸
    private float outerRadius = -1; // 饱和度/亮度区域外接圆半径
    private float ringWidth; // 色环宽度
    private float ringStroke = -1; // 描边宽度
    private float ringRadius = -1; // 色环中心半径

    // 画笔
    private Paint hueRingPaint; // 色环画笔
    private Paint saturationPaint; // 饱和度画笔
    private Paint valuePaint; // 亮度画笔
    private Paint thumbPaint; // 亮度滑块画笔
    private Paint selectedColorPaint; // 已选颜色画笔
    private Paint whitePaint; // 白色画笔
    private Paint fillPaint; // 填充色画笔
    private Paint shadowPaint; // 阴影画笔
    private Paint maskPaint; // 蒙版画笔

    // 圆角矩形
    private RectF rect;

    // 当前颜色
    private int currentColor;

    private float cornerRadius;

    private PointF huePoint = new PointF();  // 色相位置
    private PointF satPoint = new PointF();  // 饱和度和亮度位置

    // 圆心X坐标
    private float centerX = width / 2;
    // 圆心Y坐标
    private float centerY = height / 2;

    /**
     * Radius of the saturation/brightness thumb; the ring thumb instead uses half the ring width.
     */
    private float knobRadius;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attributes 属性
     */
    public RainbowPalette(Context context, AttributeSet attributes) {
        // centerX and centerY were set from the base class's width and height after this super
        // call returned. Every radius below is derived from centerY.
        super(context, attributes);

        // 计算环宽
        ringWidth = PaletteColors.dpToPx(context, 28);

        // 计算环半径
        ringRadius = centerY - ringWidth / 2 - PaletteColors.dpToPx(context, 4);

        // 计算饱和度/亮度区域外接圆半径
        outerRadius = ringRadius - PaletteColors.dpToPx(context, 22);
        // The ring is 28dp wide with its outer edge 4dp inside centerY, and the square's
        // circumscribed circle lies 22dp inside the ring's centre line. For example, centerY 150px
        // at density 1 gives ringRadius 150 − 14 − 4 = 132 and outerRadius 110.
        knobRadius = PaletteColors.dpToPx(context, 8);
        ringStroke = PaletteColors.dpToPx(context, 1.5f);
        cornerRadius = PaletteColors.dpToPx(context, 2);
        // initPaints must run first, because initGradients sets the colour of selectedColorPaint,
        // which initPaints creates.
        initPaints();
        initGradients();
    }

    /**
     * 初始化渐变
     */
    private void initGradients() {
        // 设置色相点位置
        huePoint.set(centerX + ringRadius, centerY);

        // 计算矩形边界
        float left = (float) (centerX + (outerRadius * Math.cos(Math.toRadians(-135))));
        // Corners at −135° and 45° on the circle of outerRadius make a square inscribed in it,
        // with half-side outerRadius·cos45°. An outerRadius of 110 gives a square about 155.6
        // wide.
        float right = (float) (centerX + (outerRadius * Math.cos(Math.toRadians(45))));
        float top = (float) (centerY + (outerRadius * Math.sin(Math.toRadians(-135))));
        float bottom = (float) (centerY + (outerRadius * Math.sin(Math.toRadians(45))));
        rect = new RectF(left, top, right, bottom);

        // onDraw replaces this shader every frame with a white-to-current-hue gradient.
        saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        saturationPaint.setShader(
                new LinearGradient(rect.left, rect.top, rect.right, rect.top, Color.WHITE,
                        Color.TRANSPARENT, Shader.TileMode.CLAMP));

        // This vertical overlay runs from transparent at the top to black at the bottom, darkening
        // the square toward zero brightness.
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setShader(
                new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, Color.TRANSPARENT,
                        Color.BLACK, Shader.TileMode.CLAMP));

        // 计算饱和度点位置
        float sx = (float) (centerX + outerRadius * Math.sin(Math.toRadians(135)));
        // sin135° and cos135° put the thumb at (rect.right, rect.top), which is saturation 1 and
        // brightness 1.
        float sy = (float) (centerY + outerRadius * Math.cos(Math.toRadians(135)));
        satPoint.set(sx, sy);

        // 默认红色
        currentColor = hueColors[0];
        selectedColorPaint.setColor(currentColor);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(hueColors[0]);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(hueColors[0]);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(0xFFFFFFFF); // 白色

        selectedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedColorPaint.setColor(hueColors[0]);

        hueRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke is as wide as the ring, so one circle drawn at ringRadius fills the whole
        // band.
        hueRingPaint.setStrokeWidth(ringWidth);
        hueRingPaint.setStyle(Paint.Style.STROKE);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x32000000); // 20%透明度的黑色
        shadowPaint.setStyle(Paint.Style.FILL);
        // OUTER blur draws only the halo outside each thumb circle, giving a soft shadow without
        // darkening the thumb itself.
        shadowPaint.setMaskFilter(
                new BlurMaskFilter(PaletteColors.dpToPx(getContext(), 2), BlurMaskFilter.Blur.OUTER));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setAlpha(0);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(2);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);

        // 设置渐变
        hueRingPaint.setShader(
                new SweepGradient(centerX, centerY, hueColors, null));
    }

    /**
     * 颜色转换
     *
     * @param hue 色相
     * @return 转换后的颜色
     */
    private int hueToColor(float hue) {
        // Clamps the hue to 0..360 and stores it before returning the fully saturated,
        // full-brightness colour, so every hue set through the ring is remembered. Hue 120 gives
        // pure green.
        if (hue < 0) hue = 0;
        if (hue > 360) hue = 360;
        PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, hue);
        float[] rgb = {hue, 1f, 1f};
        return Color.HSVToColor(rgb);
    }

    /**
     * 绘制滑块
     *
     * @param canvas 画布
     * @param center 中心点
     * @param radius 半径
     * @param paint 画笔
     */
    private void drawThumb(Canvas canvas, PointF center,
        float radius, Paint paint) {
        // 绘制阴影
        canvas.drawCircle(center.x, center.y, radius, shadowPaint);
        // 绘制白色描边
        canvas.drawCircle(center.x, center.y, radius, whitePaint);
        // 绘制填充色
        canvas.drawCircle(center.x, center.y, radius - ringStroke, paint);
    }

    /**
     * 获取矩形颜色
     *
     * @return 矩形颜色
     */
    private int getRectColor() {
        // Maps the thumb position to HSV: x from rect.left to rect.right gives saturation 0..1,
        // and y from bottom to top gives brightness 0..1. A thumb at the square's centre yields s
        // = 0.5 and v = 0.5, combined with the ring's hue. The result also becomes currentColor,
        // which getColor returns.
        float s = (satPoint.x - rect.left) / rect.width();
        float v = (rect.bottom - satPoint.y) / rect.height();

        int baseColor = selectedColorPaint.getColor();
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        hsv[1] = s;
        hsv[2] = v;

        currentColor = Color.HSVToColor(hsv);
        return currentColor;
    }

    /**
     * 绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制饱和度和亮度区域
        saturationPaint.setShader(
                new LinearGradient(rect.left, rect.top, rect.right, rect.top, Color.WHITE,
                        selectedColorPaint.getColor(), Shader.TileMode.CLAMP));

        // The white-to-hue gradient is rebuilt each frame because the hue changes. The brightness
        // overlay drawn over it adds the darkening.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, saturationPaint);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, valuePaint);

        // 绘制色环
        canvas.drawCircle(centerX, centerY, ringRadius, hueRingPaint);

        // 绘制色相滑块
        drawThumb(canvas, huePoint, ringWidth / 2, fillPaint);

        // 绘制饱和度/亮度滑块
        drawThumb(canvas, satPoint, knobRadius, thumbPaint);
        // With the thumb on the bottom edge, brightness is zero and the colour no longer holds any
        // saturation. The saturation derived from x is therefore stored for later recovery.
        if (rect.bottom - satPoint.y < 1.0e-9f) {
            PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.saturationKey,
                    (satPoint.x - rect.left) / rect.width());
        }

        super.onDraw(canvas);
    }

    /**
     * 更新命中状态
     *
     * @param x x坐标
     * @param y y坐标
     */
    private void updateHitState(float x, float y) {
        // x and y are offsets from the centre. The ring test spans the band's full width. The
        // square test uses the whole disc inside the ring, which is wider than the square; touches
        // there are clamped to the square.
        inHueRing = inRing(x, y, ringRadius + ringWidth / 2, ringRadius - ringWidth / 2);
        inSatRect = inCircle(x, y, ringRadius - ringWidth / 2);
    }

    /**
     * 圆环区域判断
     *
     * @param x x坐标
     * @param y y坐标
     * @param rOut 外半径
     * @param rIn 内半径
     * @return 是否在圆环区域
     */
    private boolean inRing(float x, float y, float rOut, float rIn) {
        // Both sides carry the factor π, so this compares the squared distance with the squared
        // radii.
        double d = (x * x + y * y) * Math.PI;
        return d < Math.PI * rOut * rOut && d > Math.PI * rIn * rIn;
    }

    /**
     * 圆形区域判断
     *
     * @param x x坐标
     * @param y y坐标
     * @param rIn 半径
     * @return 是否在圆形区域
     */
    private boolean inCircle(float x, float y, float rIn) {
        double d = (x * x + y * y) * Math.PI;
        return d < Math.PI * rIn * rIn;
    }

    /**
     * 按下事件
     *
     * @param event 触摸事件
     */
    @Override
    public void onDown(MotionEvent event) {
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;

        updateHitState(x, y);
        isDragging = true;
        PaletteCommonUtils.setColorPickerActive(true);

        if (inHueRing) {
            // atan2 yields −π..π, so angle is a fraction of a turn in −0.5..0.5, and negative
            // values wrap by adding one. A touch straight above the centre (y < 0 on screen) gives
            // −0.25: the thumb goes to −90°, at the top, and the hue is 0.75·360 = 270.
            float angle = (float) ((float) Math.atan2(y, x) / (Math.PI * 2));
            huePoint.set((float) (centerX + ringRadius * Math.cos(Math.toRadians(angle * 360))),
                    (float) (centerY + ringRadius * Math.sin(Math.toRadians(angle * 360))));
            int color = hueToColor(((angle < 0) ? angle + 1f : angle) * 360);
            selectedColorPaint.setColor(color);
            fillPaint.setColor(color);
            thumbPaint.setColor(getRectColor());
        } else if (inSatRect) {
            float tx = event.getX();
            float ty = event.getY();
            if (tx < rect.left) tx = rect.left;
            if (tx > rect.right) tx = rect.right;
            if (ty < rect.top) ty = rect.top;
            if (ty > rect.bottom) ty = rect.bottom;

            satPoint.set(tx, ty);
            thumbPaint.setColor(getRectColor());
        } else {
            // A touch outside both areas ends the gesture at once.
            PaletteCommonUtils.setColorPickerActive(false);
            isDragging = false;
        }
    }

    /**
     * 移动事件
     *
     * @param event 触摸事件
     */
    @Override
    public void onMove(MotionEvent event) {
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;

        isDragging = true;

        // The hit flags from onDown are kept. A drag that began on the ring keeps setting the hue
        // even after the finger leaves the band, and one that began in the square stays clamped to
        // it.
        if (inHueRing) {
            float angle = (float) ((float) Math.atan2(y, x) / (Math.PI * 2));
            huePoint.set((float) (centerX + ringRadius * Math.cos(Math.toRadians(angle * 360))),
                    (float) (centerY + ringRadius * Math.sin(Math.toRadians(angle * 360))));
            int color = hueToColor(((angle < 0) ? angle + 1f : angle) * 360);
            selectedColorPaint.setColor(color);
            fillPaint.setColor(color);
            thumbPaint.setColor(getRectColor());
        } else if (inSatRect) {
            float tx = event.getX();
            float ty = event.getY();
            if (tx < rect.left) tx = rect.left;
            if (tx > rect.right) tx = rect.right;
            if (ty < rect.top) ty = rect.top;
            if (ty > rect.bottom) ty = rect.bottom;

            satPoint.set(tx, ty);
            thumbPaint.setColor(getRectColor());
        } else {
            isDragging = false;
        }
    }

    /**
     * 根据当前颜色刷新滑块位置
     */
    @Override
    public void onVisible() {
        currentColor = PaletteCommonUtils.getCurrentOpaqueColor();
        float[] hsv = new float[3];
        Color.colorToHSV(currentColor, hsv);

        float hue = PaletteCommonUtils.getPrefFloat(getContext(), PaletteCommonUtils.hueKey, 0);

        // For greys and black the HSV hue is undefined, so the stored hue is kept; at zero
        // brightness the stored saturation also replaces the zero. Otherwise the colour's own hue
        // is used, unless the stored hue is 360 or more.
        if (hsv[1] < 1.0e-9f || hsv[2] < 1.0e-9f) {
            if (hsv[2] < 1.0e-9f) {
                hsv[1] = PaletteCommonUtils.getPrefFloat(getContext(),
                        PaletteCommonUtils.saturationKey, 0);
            }
        } else if (hue < 360) {
            hue = hsv[0];
        }

        // Places the ring thumb at hue degrees measured clockwise from the right on screen, the
        // same angle convention onDown uses.
        float x1 = (float) (centerX + ringRadius * Math.cos(Math.toRadians(hue)));
        float y1 = (float) (centerY + ringRadius * Math.sin(Math.toRadians(hue)));
        huePoint.set(x1, y1);
        int color = hueToColor(hue);
        selectedColorPaint.setColor(color);
        fillPaint.setColor(color);
        // Inverse of getRectColor: saturation 0.4 and brightness 0.75 put the thumb 40% across
        // from the left and 75% up from the bottom.
        satPoint.set(rect.left + (hsv[1] * rect.width()),
                rect.bottom - (hsv[2] * rect.height()));
        thumbPaint.setColor(getRectColor());
    }

    /**
     * 取消事件
     *
     * @param event 事件
     */
    @Override
    public void onCancel(MotionEvent event) {
        onRelease();
    }

    /**
     * 向上事件
     *
     * @param event 事件
     */
    @Override
    public void onUp(MotionEvent event) {
        onRelease();
    }

    /**
     * 释放触摸状态
     */
    @Override
    public void onRelease() {
        // Clears the hit flags so that onDown classifies the next gesture afresh.
        inHueRing = false;
        inSatRect = false;
        isDragging = false;
        PaletteCommonUtils.setColorPickerActive(false);
    }

    /**
     * 获取颜色
     *
     * @return 颜色
     */
    @Override
    public int getColor() {
        return currentColor;
    }
}
