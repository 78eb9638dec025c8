/*
 * Draws the crop screen's dimmed overlay with a rounded transparent window, whose rectangle
 * CropFragment reads to place its guidelines and BitmapTarget passes to the image view. Paper
 * size, direction and cover mode are set first. onSizeChanged then calls updateLayout, which sizes
 * and centres the window from the view height, screen class and paper ratio and rebuilds the
 * paths. onDraw paints the mask and a shadowed window shape, clears the window, and in cover mode
 * adds a gradient strip down the window's left edge.
 */
package com.hihonor.notes.pdfviewer.main.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

public class RectMaskView extends View {
    public int shadowColor;
    public int cornerRadius = 24;
    /**
     * Replaced in init by a colour resource, as is shadowColor.
     */
    public int maskColor = Color.GRAY;
    public int maskAlpha = 255;
    public int shadowRadius = 50;
    public int shadowDx = 10;
    public int shadowDy = 10;
    public int fillColor = 0xFFFFFF;
    /**
     * In cover mode this radius rounds the window's right-hand corners, as the radii array in
     * updateLayout places it.
     */
    public float bottomCornerRadius = 48f;
    /**
     * Zero keeps the gradient strip's right-hand corners square.
     */
    public float gradientBottomRadius = 0;
    private float viewWidth, viewHeight;
    private float paperWidth, paperHeight;
    private float cropWidth, cropHeight;
    private Paint paint;
    private RectF cropRect, gradientRect;
    private Path maskPath, cropPath, gradientPath;
    private PorterDuffXfermode clearXfermode;
    private int direction;
    private boolean isCoverCrop;
    private LinearGradient gradientShader;

    public RectMaskView(Context context) {
        this(context, null);
    }

    public RectMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        maskColor = context.getColor(R.color.bottomsheet_bg);
        shadowColor = context.getColor(R.color.default_shadow_color);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPath = new Path();
        cropPath = new Path();
        gradientPath = new Path();
        // Drawing goes to a software layer, so the CLEAR pass in onDraw erases only this view's
        // pixels and the path shadow layer is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeping the largest size seen means a later shrink does not shrink the window; a width
        // of 1080 followed by 900 stays 1080.
        viewWidth = Math.max(w, viewWidth);
        viewHeight = Math.max(h, viewHeight);
        updateLayout();

    }

    public void updateLayout() {
        // Until a non-zero size arrives, no paths are built and getCropRect returns null.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            NotePadLog.error("RectMaskView", "context == null");
            return;
        }
        if (!(context instanceof Activity)) {
            NotePadLog.error("RectMaskView", "!(context instanceof Activity)");
            return;
        }
        float percentage;
        int radius = cornerRadius;
        float bottomRadius = bottomCornerRadius;

        if (CommonUtils2.isNarrowScreen(context)) {
            if (CommonUtils2.isFoldDevice(context) || CommonUtils2.isLargeScreen((Activity) context)) {
                percentage = 0.4f;
                // The radii are scaled into local copies, so the stored fields keep their values
                // and every call in this branch gives the same result.
                radius *= 0.4f;
                bottomRadius = (int) (bottomRadius * 0.4f);
            } else {
                percentage = 0.5f;
            }
        } else if (CommonUtils2.isFoldStateActive() && CommonUtils2.isFoldLayoutActive((Activity) context)) {
            percentage = 0.4f;
            radius *= 0.4f;
            bottomRadius = (int) (bottomRadius * 0.4f);
        } else {
            percentage = 0.5f;
        }

        // Direction 0 gives a tall window: a 2000px view at 0.5 yields height 1000 and width 750.
        // Otherwise height is 1000 × 0.75 = 750 and width 750 × 1.33 = 997.5.
        if (direction == 0) {
            cropHeight = viewHeight * percentage;
            cropWidth = cropHeight * 0.75f;
        } else {
            cropHeight = viewHeight * percentage;
            cropHeight *= 0.75f;
            cropWidth = cropHeight * 1.33f;
        }
        // At least 48dp of horizontal space is kept. With a width of 1080 and 48dp = 144px, 997.5
        // is cut to 936, and the height follows as 936 × 0.75 = 702.
        if (cropWidth + CommonUtils2.dpToPx(context, 48) > viewWidth) {
            cropWidth = viewWidth - CommonUtils2.dpToPx(context, 48);
            if (direction == 0) {
                cropHeight = cropWidth * 1.33f;
            } else {
                cropHeight = cropWidth * 0.75f;
            }
        }

        if (!isCoverCrop && paperHeight != 0 && paperWidth != 0) { // 非封皮保持原比例
            if (direction == 0) {
                // Height comes from the long-to-short paper ratio in direction 0 and the
                // short-to-long ratio otherwise; 210 by 297 with width 750 gives about 1060.7.
                cropHeight = (1.0f * Math.max(paperWidth, paperHeight) / Math.min(paperWidth, paperHeight) * cropWidth);
            } else {
                cropHeight = (1.0f * Math.min(paperWidth, paperHeight) / Math.max(paperWidth, paperHeight) * cropWidth);
            }
        }

        maskPath.reset();
        maskPath.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        // A new centred rectangle is created on each update, so a rectangle fetched earlier keeps
        // the old bounds; width 750 in 1080 gives left 165.
        cropRect = new RectF((viewWidth - cropWidth) / 2, (viewHeight - cropHeight) / 2, ((viewWidth - cropWidth) / 2 + cropWidth), (((viewHeight - cropHeight) / 2) + cropHeight));
        cropPath.reset();
        if (isCoverCrop) {
            // Radii go in corner order top-left, top-right, bottom-right, bottom-left, so the left
            // corners use radius and the right corners use bottomRadius.
            cropPath.addRoundRect(cropRect, new float[]{radius, radius, bottomRadius, bottomRadius, bottomRadius, bottomRadius, radius, radius}, Path.Direction.CW);
        } else {
            cropPath.addRoundRect(cropRect, radius, radius, Path.Direction.CW);
        }

        if (isCoverCrop) {
            // The gradient runs horizontally across the first 30dp of the window and is clamped
            // beyond that. Its strip covers the window's full height at its left edge.
            gradientShader = new LinearGradient((viewWidth - cropWidth) / 2.0f, (viewHeight - cropHeight) / 2.0f, (viewWidth - cropWidth) / 2.0f + getResources().getDimension(R.dimen.dimen_30dp), (viewHeight - cropHeight) / 2.0f, getContext().getColor(R.color.crop_color), getContext().getColor(R.color.crop_end_color), Shader.TileMode.CLAMP);
            gradientRect = new RectF((viewWidth - cropWidth) / 2.0f, (viewHeight - cropHeight) / 2.0f, (viewWidth - cropWidth) / 2.0f + getResources().getDimension(R.dimen.dimen_30dp), ((viewHeight - cropHeight) / 2.0f + cropHeight));
            gradientPath.reset();
            gradientPath.addRoundRect(gradientRect, new float[]{radius, radius, gradientBottomRadius, gradientBottomRadius, gradientBottomRadius, gradientBottomRadius, radius, radius}, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // Resetting before each pass stops the colour, shadow layer and xfermode of one pass
        // leaking into the next.
        paint.reset();
        paint.setColor(maskColor);
        paint.setAlpha(maskAlpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(maskPath, paint);

        paint.reset();
        paint.setColor(shadowColor);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Drawing the window shape with a shadow first, then clearing the same shape, leaves only
        // the shadow visible around a transparent window.
        canvas.drawPath(cropPath, paint);

        paint.reset();
        paint.setXfermode(clearXfermode);
        canvas.drawPath(cropPath, paint);
        paint.setXfermode(null);

        // The gradient is drawn after the clear, so it sits inside the window rather than being
        // erased.
        if (isCoverCrop) {
            paint.reset();
            paint.setShader(gradientShader);
            canvas.drawPath(gradientPath, paint);
        }
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setIsCoverCrop(boolean isCoverCrop) {
        this.isCoverCrop = isCoverCrop;
    }

    public boolean getIsCoverCrop() {
        return isCoverCrop;
    }

    public void setPaperHeight(float paperHeight) {
        this.paperHeight = paperHeight;
    }

    public void setPaperWidth(float paperWidth) {
        this.paperWidth = paperWidth;
    }
}
