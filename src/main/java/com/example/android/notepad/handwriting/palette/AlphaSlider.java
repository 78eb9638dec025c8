/*
 * A horizontal alpha slider view: it draws a preview circle split between a reference colour and
 * the current colour with its alpha, a checker-backed track that fades from transparent to the
 * opaque RGB, and a round thumb whose position stands for alpha 0 to 255. Touches on the track
 * move the thumb, turn its position back into mAlpha, and report the resulting ARGB to the alpha
 * and colour listeners. The RGB, alpha and reference colour come from PaletteSettings when the
 * window becomes visible or syncFromSettings runs, and from setColor and setColorAlpha otherwise.
 * All geometry is rebuilt from fixed dp sizes on every onDraw and mirrored for right-to-left
 * layouts.
 */
package com.example.android.notepad.handwriting.palette;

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

import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.notepad.R;

/**
 * Alpha值调节条
 *
 */
public class AlphaSlider extends View {
    /** 滑动监听 */
    public interface AlphaChangeListener {
        /**
         * 透明度改变
         *
         * @param color 带透明度的颜色
         */
        void onAlphaChanged(int color);
    }

    /** 颜色监听 */
    public interface ColorChangeListener {
        /**
         * 颜色改变
         *
         * @param color 颜色
         */
        void onColorChanged(int color);
    }

    private Paint mGradientPaint;

    /**
     * Fills shapes with the repeating checker bitmap, so a partly transparent colour drawn over it
     * shows how transparent it is.
     */
    private Paint mCheckerPaint;

    private Paint mThumbPaint;

    private Paint mShadowPaint;

    private Paint mColorPaint;

    private RectF mTrackRect;

    private RectF mThumbRect;

    /**
     * Bounds of the preview circle: at the left end in left-to-right layout, at the right end when
     * mirrored.
     */
    private RectF mLeftCircle;

    private Bitmap mBackgroundBitmap;

    private AlphaChangeListener mAlphaListener;

    private ColorChangeListener mListener;

    /**
     * Width of the white ring left around the coloured centre of the thumb.
     */
    private float mThumbInset;

    private float mThumbWidth;

    private Paint mBorderPaint;

    private boolean mIsDragging;

    /**
     * Colour shown on the half of the preview circle away from the track; replaced by the previous
     * colour from PaletteSettings whenever the window becomes visible.
     */
    private int mColor = 0xFF00FF00;

    /**
     * Current alpha, expected in 0 to 255; getColor combines it with mRgb.
     */
    private int mAlpha = 255;

    private int mRgb;

    /**
     * Refreshed at the start of each onDraw, so it is still false while init runs.
     */
    private boolean mIsRtl;

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The gradient runs from transparent at the alpha-0 end to the fully opaque RGB at the
     * alpha-255 end; in RTL the start and end x are swapped, so full opacity sits at the left edge
     * of the track.
     */
    private LinearGradient getAlphaShader() {
        int alphaRightColor = Color.argb(255, Color.red(mRgb), Color.green(mRgb), Color.blue(mRgb));
        if (mIsRtl) {
            return new LinearGradient(
                    mTrackRect.right,
                    0f,
                    mTrackRect.left,
                    0f,
                    Color.TRANSPARENT,
                    alphaRightColor,
                    Shader.TileMode.CLAMP);
        }
        return new LinearGradient(
                mTrackRect.left,
                0f,
                mTrackRect.right,
                0f,
                Color.TRANSPARENT,
                alphaRightColor,
                Shader.TileMode.CLAMP);
    }

    /**
     * Any alpha carried in mRgb is dropped; only mAlpha decides the alpha of the returned colour.
     */
    private int getColor() {
        return Color.argb(mAlpha, Color.red(mRgb), Color.green(mRgb), Color.blue(mRgb));
    }

    /**
     * Builds the paints and a first set of rectangles; onDraw rebuilds mLeftCircle and mTrackRect,
     * so these rectangles matter mainly to touches that come before the first draw.
     */
    private void init(Context context) {
        mBackgroundBitmap =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.color_alpha_backgroud);

        mCheckerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader checkerShader =
                new BitmapShader(mBackgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mCheckerPaint.setShader(checkerShader);
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbInset = PaletteUtils.dpToPx(context, 1.5f);

        // Translucent black with an outer blur of 6 px, drawn under the thumb so the thumb looks
        // raised.
        mShadowPaint.setColor(0x32000000);
        mShadowPaint.setStyle(Paint.Style.FILL);
        int shadowRadius = 6;

        mShadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
        float trackWidth = PaletteUtils.dpToPx(context, 150f);
        float viewWidth = PaletteUtils.dpToPx(context, 194f);
        float viewHeight = PaletteUtils.dpToPx(context, 44);
        mThumbWidth = PaletteUtils.dpToPx(context, 14f);
        float radius = PaletteUtils.dpToPx(context, 4f);
        float circleSize = PaletteUtils.dpToPx(context, 28f);
        float pandingLeft = PaletteUtils.dpToPx(context, 40f);
        // mIsRtl is still false at this point, so the left-to-right branch is the one that builds
        // these rectangles.
        if (mIsRtl) {
            mLeftCircle = new RectF(viewWidth - circleSize, radius * 2, viewWidth, circleSize + radius * 2);
        } else {
            mLeftCircle = new RectF(0, radius * 2, circleSize, radius * 2 + circleSize);
        }
        float t = radius * 2f;
        mTrackRect = new RectF(pandingLeft, t, trackWidth + pandingLeft, viewHeight - t);

        // The thumb starts flush with the right end of the track, the position for alpha 255 in
        // left-to-right layout.
        float thumbLeft = mTrackRect.right - mThumbWidth;
        float thumbRight = mTrackRect.right;
        float thumbTop = mTrackRect.top - radius;
        float thumbBottom = mTrackRect.bottom + radius;

        mThumbRect = new RectF(thumbLeft, thumbTop, thumbRight, thumbBottom);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(PaletteUtils.dpToPx(getContext(), 0.5f));
        mBorderPaint.setColor(getResources().getColor(R.color.recent_slider_color));
    }

    /** 按位置放置滑块，并限制在轨道范围内 */
    public void positionThumb(RectF thumbRect, float x) {
        // Centres the thumb on x and then pushes it back inside the track; with the track at 40 to
        // 190 px and a 14 px thumb, x = 42 gives 35 to 49, which is clamped to 40 to 54.
        thumbRect.left = x - mThumbWidth / 2;
        thumbRect.right = thumbRect.left + mThumbWidth;

        if (thumbRect.left < mTrackRect.left) {
            thumbRect.left = mTrackRect.left;
            thumbRect.right = thumbRect.left + mThumbWidth;
        }
        if (thumbRect.right > mTrackRect.right) {
            thumbRect.right = mTrackRect.right;
            thumbRect.left = thumbRect.right - mThumbWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is recomputed from dp sizes on every draw, so a change of layout direction
        // shows up on the next redraw.
        mIsRtl = DeviceUtils.isRtl();
        float trackWidth = PaletteUtils.dpToPx(getContext(), 150f);
        float viewWidth = PaletteUtils.dpToPx(getContext(), 194f);
        float viewHeight = PaletteUtils.dpToPx(getContext(), 44);
        mThumbWidth = PaletteUtils.dpToPx(getContext(), 14f);
        float radius = PaletteUtils.dpToPx(getContext(), 4f);
        float circleSize = PaletteUtils.dpToPx(getContext(), 28f);
        float pandingLeft = PaletteUtils.dpToPx(getContext(), 40f);
        if (mIsRtl) {
            mLeftCircle = new RectF(viewWidth - circleSize, radius * 2, viewWidth, circleSize + radius * 2);
            // Mirrored layout: at density 1 the circle covers 166 to 194 px and the track 4 to 154
            // px, against 0 to 28 and 40 to 190 in left-to-right layout.
            mTrackRect = new RectF(viewWidth - pandingLeft - trackWidth, radius * 2, viewWidth - pandingLeft,
                    viewHeight - radius * 2);
        } else {
            mLeftCircle = new RectF(0, radius * 2, circleSize, radius * 2 + circleSize);
            mTrackRect = new RectF(pandingLeft, radius * 2, trackWidth + pandingLeft, viewHeight - radius * 2);
        }

        float circleRadius = mLeftCircle.height() / 2f;

        // The checker disc is 1 px smaller than the circle so its edge stays hidden under the
        // colour halves.
        canvas.drawCircle(mLeftCircle.centerX(), mLeftCircle.centerY(), circleRadius - 1f, mCheckerPaint);

        // circle color
        if (mIsRtl) {
            // Arcs are measured clockwise from 3 o'clock, so 90 to 270 degrees is the left half;
            // in both directions the half nearer the track shows the current colour with alpha and
            // the other half shows mColor.
            mColorPaint.setColor(getColor());
            canvas.drawArc(mLeftCircle, 90f, 180f, true, mColorPaint);
            mColorPaint.setColor(mColor);
            canvas.drawArc(mLeftCircle, 270f, 180f, true, mColorPaint);
        } else {
            mColorPaint.setColor(mColor);
            canvas.drawArc(mLeftCircle, 90f, 180f, true, mColorPaint);
            mColorPaint.setColor(getColor());
            canvas.drawArc(mLeftCircle, 270f, 180f, true, mColorPaint);
        }

        // Inset by 0.25 dp, half of the 0.5 dp stroke, so the border lies fully inside the
        // circle's bounds.
        canvas.drawCircle(mLeftCircle.centerX(), mLeftCircle.centerY(),
                mLeftCircle.width() / 2f - PaletteUtils.dpToPx(getContext(), 0.25f), mBorderPaint);

        // Color bar
        // preapare shader
        LinearGradient alphaShader = getAlphaShader();
        mGradientPaint.setShader(alphaShader);
        // get inner rect for track
        RectF innerTrackRect =
                new RectF(
                        mTrackRect.left + 1,
                        mTrackRect.top + 1,
                        mTrackRect.right - 1,
                        mTrackRect.bottom - 1);
        // paint checker pattern into background rect

        float trackRadius = mTrackRect.height() / 2f;

        canvas.drawRoundRect(innerTrackRect, trackRadius, trackRadius, mCheckerPaint);

        // paint color track
        canvas.drawRoundRect(mTrackRect, trackRadius, trackRadius, mGradientPaint);

        // positionThumb
        float x;
        if (mIsRtl) {
            // Maps alpha 0..255 to a centre point; for example alpha 255 gives left + width -
            // thumb/2, the thumb centre at the right end. Alpha 0 puts the thumb at the other end.
            x = mTrackRect.right - mThumbWidth / 2 - (mTrackRect.width() - mThumbWidth) * mAlpha / 255f;
        } else {
            // Left-to-right, at density 1: alpha 0 gives x = 47 (thumb at 40 to 54), alpha 255
            // gives 47 + 136 = 183 (thumb at 176 to 190), and alpha 128 gives about 115.3.
            x = mTrackRect.left + mThumbWidth / 2 + (mTrackRect.width() - mThumbWidth) * mAlpha / 255f;
        }
        positionThumb(mThumbRect, x);

        // draw thumb
        float thumbRadius = mThumbRect.width() / 2f;

        // Drawn in layers: blurred shadow, then the white thumb, then a smaller rounded rect in
        // the current colour, which leaves a white ring mThumbInset wide.
        canvas.drawRoundRect(mThumbRect, thumbRadius, thumbRadius, mShadowPaint);
        mThumbPaint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(mThumbRect, thumbRadius, thumbRadius, mThumbPaint);
        mThumbPaint.setColor(getColor());
        RectF insetThumbRect =
                new RectF(
                        mThumbRect.left + mThumbInset,
                        mThumbRect.top + mThumbInset,
                        mThumbRect.right - mThumbInset,
                        mThumbRect.bottom - mThumbInset);
        canvas.drawRoundRect(insetThumbRect, insetThumbRect.width() / 2, insetThumbRect.width() / 2,
                mThumbPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mIsDragging = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts as a drag only if it lands inside the track rectangle; a press
                // anywhere else leaves mAlpha unchanged.
                mIsDragging = mTrackRect.contains(event.getX(), event.getY());
                if (mIsDragging) {
                    // The global sliding flag stays set until ACTION_UP or ACTION_CANCEL clears
                    // it.
                    PaletteSettings.setSliding(true);
                    positionThumb(mThumbRect, event.getX());
                    if (DeviceUtils.isRtl()) {
                        // Inverse of the right-to-left mapping in onDraw: the distance from the
                        // thumb's right edge to the track's right end, scaled to 0 to 255 and
                        // truncated.
                        mAlpha = (int) ((mTrackRect.right - mThumbRect.right) /
                                (mTrackRect.width() - mThumbWidth) * 255f);
                    } else {
                        // Inverse of the left-to-right mapping in onDraw; at density 1 a thumb
                        // left edge of 108 px gives 68 / 136 × 255 = 127.5, stored as 127.
                        mAlpha =
                                (int)
                                        ((mThumbRect.left - mTrackRect.left) /
                                                (mTrackRect.width() - mThumbWidth) * 255f);
                    }
                    // The alpha listener gets the full ARGB colour, not the bare alpha value.
                    if (mAlphaListener != null) {
                        mAlphaListener.onAlphaChanged(getColor());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    positionThumb(mThumbRect, event.getX());
                    if (DeviceUtils.isRtl()) {
                        mAlpha = (int) ((mTrackRect.right - mThumbRect.right) /
                                (mTrackRect.width() - mThumbWidth) * 255f);
                    } else {
                        mAlpha =
                                (int)
                                        ((mThumbRect.left - mTrackRect.left) /
                                                (mTrackRect.width() - mThumbWidth) * 255f);
                    }
                    if (mAlphaListener != null) {
                        mAlphaListener.onAlphaChanged(getColor());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ending the gesture clears the sliding flag and returns false, so no colour
                // callback or redraw follows.
                PaletteSettings.setSliding(false);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                PaletteSettings.setSliding(false);
                mIsDragging = false;
                break;
            default:
                break;
        }
        // While dragging, every handled event also notifies the colour listener and schedules a
        // redraw that moves the thumb.
        if (mIsDragging) {
            if (mListener != null) {
                mListener.onColorChanged(getColor());
            }
            invalidate();
        }
        return mIsDragging;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // Reloads all three values each time the slider becomes visible, which overwrites any
            // value set earlier through setColor or setColorAlpha.
            mColor = PaletteSettings.getPreviousColor();
            mRgb = PaletteSettings.getRgb();
            mAlpha = PaletteSettings.getAlpha();
        }
    }

    /**
     * 设置颜色
     *
     * @param rgb rgb值
     */
    public void setColor(int rgb) {
        // Keeps the current alpha and notifies only the colour listener; the alpha listener is not
        // called.
        mRgb = rgb;
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    /** 设置颜色透明度 */
    public void setColorAlpha(int alpha) {
        // The value is stored without range checks; onDraw and getColor expect it to be within 0
        // to 255.
        mAlpha = alpha;
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        invalidate();
    }

    /** 设置透明度监听 */
    public void setOnAlphaChange(AlphaChangeListener listner) {
        mAlphaListener = listner;
    }

    /** 设置颜色改变监听器 */
    public void setOnColorChangedListener(ColorChangeListener listener) {
        mListener = listener;
    }

    public void syncFromSettings() {
        // The RGB is set before setColorAlpha so that its notification and redraw already use the
        // new colour.
        mRgb = PaletteSettings.getRgb();
        int alpha = PaletteSettings.getAlpha();
        setColorAlpha(alpha);
    }
}
