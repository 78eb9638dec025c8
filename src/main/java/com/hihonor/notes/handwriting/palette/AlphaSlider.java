/*
 * Draws a horizontal opacity slider with a round preview swatch and turns touches on the track
 * into an alpha value of 0 to 255. onDraw rebuilds the track and circle from fixed dp sizes and
 * the current layout direction, then drawThumb places the thumb from alpha. onTouchEvent runs the
 * reverse mapping from thumb position back to alpha. Color and alpha are reloaded from
 * PaletteCommonUtils when the window becomes visible or syncFromPalette is called, and getColor
 * merges rgbColor's channels with alpha for every listener callback and for the thumb fill.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class AlphaSlider extends View {
    private Paint alphaPaint;
    private Paint backgroundPaint;
    private Bitmap backgroundBitmap;
    private RectF trackRect;
    private RectF circleRect;
    private Paint huePaint;
    private RectF thumbRect;
    private Paint thumbPaint;
    private Paint shadowPaint;
    private Paint borderPaint;
    /**
     * Thumb width in pixels (14 dp). Both thumb placement and the touch-to-alpha mapping subtract
     * it from the track width, so the usable travel is the track width minus one thumb.
     */
    private float thumbWidth;
    private OnSliderColorChangeListener colorChangeListener;
    private OnSliderAlphaChangeListener alphaChangeListener;
    /**
     * Gap of 1.5 dp between the white thumb body and the inner fill that shows the current color.
     */
    private float thumbInset;
    /**
     * True while a gesture is handled as a drag; also the return value of onTouchEvent.
     */
    private boolean isTouching;
    /**
     * Current opacity, 0 at the left end of the track in left-to-right layouts and 255 at the
     * right end; combined with rgbColor by getColor.
     */
    private int alpha = 255;
    /**
     * Color shown on one half of the preview circle for comparison; replaced from
     * PaletteCommonUtils.getPreviewColor when the window becomes visible.
     */
    private int baseColor = Color.GREEN;
    /**
     * Only its red, green and blue channels are used; its own alpha byte is ignored by getColor
     * and by the track gradient.
     */
    private int rgbColor = Color.TRANSPARENT;
    private boolean isRtl;
    /**
     * When true, color listeners are not called during a drag, only once when the finger lifts or
     * the gesture is cancelled.
     */
    private boolean notifyOnActionUp = false;

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the paints and a first geometry. onDraw later recomputes the track and circle
     * rectangles, but the thumb's top and bottom are set only here, because positionThumb moves
     * only left and right.
     */
    private void init(Context context) {
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_alpha_backgroud);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Tiling with REPEAT fills any shape drawn with backgroundPaint, so both the circle and
        // the track show the bitmap behind translucent colors.
        BitmapShader backgroundShader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        backgroundPaint.setShader(backgroundShader);

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final float DP_1_5 = 1.5f;
        thumbInset = PaletteColors.dpToPx(context, DP_1_5);
        int GREY_50 = 0x32000000;
        shadowPaint.setColor(GREY_50);
        shadowPaint.setStyle(Paint.Style.FILL);
        final int blurRadius = 6;
        // The OUTER blur draws only outside the shape's edge, giving the thumb a soft halo without
        // darkening its body.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
        shadowPaint.setMaskFilter(blurMaskFilter);
        final float width = 150f;
        float availableWidth = PaletteColors.dpToPx(context, width);
        final float height = 194f;
        float size = PaletteColors.dpToPx(context, height);
        final float thumbHeightDp = 44;
        float thumbHeight = PaletteColors.dpToPx(context, thumbHeightDp);
        final float thumbWidth_1 = 14;
        thumbWidth = PaletteColors.dpToPx(context, thumbWidth_1);
        final float thumbInset_4 = 4;
        float thumbInsetSize = PaletteColors.dpToPx(context, thumbInset_4);
        final float circleRadiusDp = 28;
        float circleRadius = PaletteColors.dpToPx(context, circleRadiusDp);
        final float trackInset = 40;
        float trackWidth = PaletteColors.dpToPx(context, trackInset);
        if (isRtl) {
            circleRect = new RectF(size - circleRadius, thumbInsetSize * 2, size, thumbInsetSize * 2 + circleRadius);
        } else {
            circleRect = new RectF(0, thumbInsetSize * 2, circleRadius, thumbInsetSize * 2 + circleRadius);
        }
        // The track spans 40 dp to 190 dp horizontally and 8 dp to 36 dp vertically, so it is 28
        // dp tall and its round ends have a 14 dp radius.
        trackRect = new RectF(trackWidth, thumbInsetSize * 2, availableWidth + trackWidth,
                thumbHeight - thumbInsetSize * 2);

        // The thumb starts at the track's right end and reaches 4 dp beyond the track above and
        // below (4 dp to 40 dp).
        thumbRect =
                new RectF(trackRect.right - thumbWidth, trackRect.top - thumbInsetSize, trackRect.right,
                        trackRect.bottom + thumbInsetSize);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        final float borderWidthDp = 0.5f;
        borderPaint.setStrokeWidth(PaletteColors.dpToPx(getContext(), borderWidthDp));
        borderPaint.setColor(getResources().getColor(R.color.recent_slider_color));
    }

    /**
     * Paints three layered pills: a blurred shadow, a white body, and an inner pill inset by
     * thumbInset, filled with the current translucent color.
     */
    private void drawThumb(Canvas canvas) {
        float thumbLeft;
        if (isRtl) {
            // Thumb center runs from half a thumb to width minus half a thumb. Example: track
            // 100 px, thumb 14 px, alpha 255 puts it at 93 px, alpha 0 at 7 px.
            thumbLeft = (thumbWidth / 2f + (trackRect.width() - thumbWidth) * alpha / 255.0f);
            // In right-to-left layouts alpha grows from the right edge leftwards, so the offset is
            // measured back from trackRect.right.
            thumbLeft = trackRect.right - thumbLeft;
        } else {
            thumbLeft = (thumbWidth / 2f + (trackRect.width() - thumbWidth) * alpha / 255.0f);
            thumbLeft += trackRect.left;
        }
        // positionThumb treats this value as the thumb's center, not its left edge.
        positionThumb(thumbRect, thumbLeft);
        float r;
        // A corner radius of half the width turns the rectangle into a pill.
        r = thumbRect.width() / 2f;
        canvas.drawRoundRect(thumbRect, r, r, shadowPaint);
        int WHITE = 0xFFFFFFFF;
        thumbPaint.setColor(WHITE);
        canvas.drawRoundRect(thumbRect, r, r, thumbPaint);
        thumbPaint.setColor(getColor());
        RectF rect;
        rect = new RectF(thumbRect.left + thumbInset, thumbRect.top + thumbInset, thumbRect.right - thumbInset, thumbRect.bottom - thumbInset);
        canvas.drawRoundRect(rect, rect.width() / 2f, rect.width() / 2f, thumbPaint);
    }

    /**
     * Centers the thumb on the given x and then clamps it. Example: with a track from 40 to 140 px
     * and a 14 px thumb, x = 30 first gives left 23 and is pulled back to 40..54; x = 150 gives
     * right 157 and is pulled back to 126..140.
     */
    public void positionThumb(RectF rectF, float position) {
        rectF.left = position - thumbWidth / 2f;
        rectF.right = rectF.left + thumbWidth;

        // Keep the thumb inside the track
        if (rectF.left < trackRect.left) {
            rectF.left = trackRect.left;
            rectF.right = rectF.left + thumbWidth;
        }
        if (rectF.right > trackRect.right) {
            rectF.right = trackRect.right;
            rectF.left = rectF.right - thumbWidth;
        }
    }

    /**
     * Replaces the opaque color, keeps the current alpha, redraws, and passes fromUser on as the
     * listener's executeAnimation flag.
     */
    public void setRgbColor(int rgbColor, boolean fromUser) {
        this.rgbColor = rgbColor;
        invalidate();
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor(), fromUser);
        }
    }

    /**
     * Horizontal gradient from fully transparent at the alpha-0 end to the opaque rgbColor at the
     * alpha-255 end. It is reversed in right-to-left layouts so it lines up with the thumb
     * mapping.
     */
    private LinearGradient getAlphaShader() {
        final int ALPHA_TRANSPARENT = 255;
        int endColor =
                Color.argb(ALPHA_TRANSPARENT, Color.red(rgbColor), Color.green(rgbColor), Color.blue(rgbColor));
        int startColor = Color.TRANSPARENT;
        LinearGradient linearGradient;
        if (isRtl) {
            linearGradient = new LinearGradient(trackRect.right, 0, trackRect.left, 0,
                    startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(trackRect.left, 0, trackRect.right, 0,
                    startColor, endColor, Shader.TileMode.CLAMP);
        }
        return linearGradient;
    }

    /**
     * Example: rgbColor 0xFF3366CC with alpha 128 gives 0x803366CC.
     */
    private int getColor() {
        return Color.argb(alpha, Color.red(rgbColor), Color.green(rgbColor), Color.blue(rgbColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout direction is read on each draw, so the RTL branches in drawThumb and
        // getAlphaShader follow the latest frame.
        isRtl = CommonUtils2.isRtlLayout();
        final float width = 150f;
        float availableWidth = PaletteColors.dpToPx(getContext(), width);
        final float height = 194f;
        float size = PaletteColors.dpToPx(getContext(), height);
        final float thumbHeightDp = 44;
        float thumbHeight = PaletteColors.dpToPx(getContext(), thumbHeightDp);
        final float thumbWidth_1 = 14;
        thumbWidth = PaletteColors.dpToPx(getContext(), thumbWidth_1);

        final float thumbInset_4 = 4;
        float thumbInsetSize = PaletteColors.dpToPx(getContext(), thumbInset_4);
        final float circleRadiusDp = 28;
        float circleRadius = PaletteColors.dpToPx(getContext(), circleRadiusDp);
        final float trackInset = 40;
        float trackWidth = PaletteColors.dpToPx(getContext(), trackInset);
        if (isRtl) {
            circleRect = new RectF(size - circleRadius, thumbInsetSize * 2, size, thumbInsetSize * 2 + circleRadius);
            // Mirrored track: with the 194 dp width it spans 4 dp to 154 dp, leaving room on the
            // right for the preview circle at 166 dp to 194 dp.
            trackRect = new RectF(size - trackWidth - availableWidth, thumbInsetSize * 2, size - trackWidth,
                    thumbHeight - thumbInsetSize * 2);
        } else {
            circleRect = new RectF(0, thumbInsetSize * 2, circleRadius, thumbInsetSize * 2 + circleRadius);
            trackRect = new RectF(trackWidth, thumbInsetSize * 2, availableWidth + trackWidth,
                    thumbHeight - thumbInsetSize * 2);
        }
        float radius = circleRect.height() / 2f;
        // Drawn one pixel smaller than the swatch radius so the tiled backdrop stays inside the
        // colored halves drawn over it.
        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), radius - 1f, backgroundPaint);

        // Preview circle: one half the base color, the other half the color with the current alpha
        if (isRtl) {
            huePaint.setColor(getColor());
            canvas.drawArc(circleRect, 90, 180, true, huePaint);
            huePaint.setColor(baseColor);
            canvas.drawArc(circleRect, 270, 180, true, huePaint);
        } else {
            huePaint.setColor(baseColor);
            canvas.drawArc(circleRect, 90, 180, true, huePaint);
            huePaint.setColor(getColor());
            canvas.drawArc(circleRect, 270, 180, true, huePaint);
        }
        final float radius_0_25 = 0.25f;
        // Thin ring just inside the swatch edge. The quarter-dp inset is half the 0.5 dp stroke,
        // so the stroke's outer edge meets the circle's edge.
        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(),
                circleRect.width() / 2f - PaletteColors.dpToPx(getContext(), radius_0_25), borderPaint);

        alphaPaint.setShader(getAlphaShader());
        // The backdrop is drawn 1 px inside the track so the gradient drawn next covers it fully
        // at the edges.
        RectF rectF = new RectF(trackRect);
        final float inscribed = 1;
        rectF.left += inscribed;
        rectF.top += inscribed;
        rectF.right -= inscribed;
        rectF.bottom -= inscribed;
        canvas.drawRoundRect(rectF, trackRect.height() / 2f, trackRect.height() / 2f, backgroundPaint);
        canvas.drawRoundRect(trackRect, trackRect.height() / 2f, trackRect.height() / 2f, alphaPaint);

        // The thumb is drawn last so it sits above the track.
        drawThumb(canvas);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set true on every event. Only ACTION_DOWN narrows it to whether the touch hit the track,
        // so every other event of a gesture is handled as a drag.
        isTouching = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the track returns false, so the view receives no further events
                // of that gesture.
                isTouching = trackRect.contains(event.getX(), event.getY());
                if (isTouching) {
                    // Marks the color picker as active until ACTION_UP or ACTION_CANCEL clears it.
                    PaletteCommonUtils.setColorPickerActive(true);
                    positionThumb(thumbRect, event.getX());
                    // Map the thumb position on the track to an alpha value of 0..255
                    if (CommonUtils2.isRtlLayout()) {
                        // Right-to-left measures from the track's right edge, so the far left end
                        // gives 255.
                        alpha = (int) ((trackRect.right - thumbRect.right)
                                / (trackRect.width() - thumbWidth) * 255.0f);
                    } else {
                        // Example: with a 100 px track and a 14 px thumb, a touch 50 px into the
                        // track puts the thumb's left edge 43 px in, so alpha = (int)(43 / 86 *
                        // 255) = 127. The clamp in positionThumb keeps the result within 0..255.
                        alpha = (int) ((thumbRect.left - trackRect.left)
                                / (trackRect.width() - thumbWidth) * 255.0f);
                    }
                    if (alphaChangeListener != null) {
                        alphaChangeListener.onAlphaChanged(getColor());
                    }
                }
                break;
            // Moves use the same mapping as ACTION_DOWN.
            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    positionThumb(thumbRect, event.getX());
                    if (CommonUtils2.isRtlLayout()) {
                        alpha = (int) ((trackRect.right - thumbRect.right)
                                / (trackRect.width() - thumbWidth) * 255.0f);
                    } else {
                        alpha = (int) ((thumbRect.left - trackRect.left)
                                / (trackRect.width() - thumbWidth) * 255.0f);
                    }
                    if (alphaChangeListener != null) {
                        alphaChangeListener.onAlphaChanged(getColor());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PaletteCommonUtils.setColorPickerActive(false);
                break;
            default:
                break;
        }
        // Because the flag was set true on entry, this block runs on every UP or CANCEL. It clears
        // isTouching, so the method returns false and skips the redraw below, and both listeners
        // get the final color, with the color flag true.
        if (isTouching && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            isTouching = false;
            if (colorChangeListener != null) {
                colorChangeListener.onColorChanged(getColor(), true);
            }
            if (alphaChangeListener != null) {
                alphaChangeListener.onAlphaChanged(getColor());
            }
        }
        // Reached on a down inside the track or on a move. Color listeners hear each step with the
        // flag false, unless notifyOnActionUp defers them to the release, and the view redraws to
        // follow the thumb.
        if (isTouching) {
            if (colorChangeListener != null && !notifyOnActionUp) {
                colorChangeListener.onColorChanged(getColor(), false);
            }
            invalidate();
        }

        return isTouching;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Reloads all three values each time the window is shown, without notifying listeners.
            baseColor = PaletteCommonUtils.getPreviewColor();
            rgbColor = PaletteCommonUtils.getCurrentOpaqueColor();
            alpha = PaletteCommonUtils.getCurrentAlpha();
        }
    }

    public void setActionUpNotify(boolean notifyOnActionUp) {
        this.notifyOnActionUp = notifyOnActionUp;
    }

    /**
     * Unlike onWindowVisibilityChanged, this redraws and notifies the color listener through
     * setColorAlpha, and leaves baseColor unchanged.
     */
    public void syncFromPalette() {
        rgbColor = PaletteCommonUtils.getCurrentOpaqueColor();
        setColorAlpha(PaletteCommonUtils.getCurrentAlpha());
    }

    /**
     * Stores alpha without a range check, and drawThumb places the thumb from it. The color
     * listener receives the combined color with the flag true.
     */
    public void setColorAlpha(int alpha) {
        this.alpha = alpha;
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor(), true);
        }
        invalidate();
    }

    public void setOnAlphaChange(OnSliderAlphaChangeListener onSliderAlphaChangeListener) {
        this.alphaChangeListener = onSliderAlphaChangeListener;
    }

    public void setOnColorChangedListener(OnSliderColorChangeListener onSliderColorChangeListener) {
        this.colorChangeListener = onSliderColorChangeListener;
    }

    public interface OnSliderColorChangeListener {
        void onColorChanged(int color, boolean executeAnimation);
    }

    public interface OnSliderAlphaChangeListener {
        void onAlphaChanged(int color);
    }
}
