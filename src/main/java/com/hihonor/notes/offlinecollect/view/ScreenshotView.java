/*
 * Draws a screenshot as a rounded card centred in the view and animates it shrinking, sliding
 * vertically by a set offset and fading out. Callers provide the bitmap with setOriginalBitmap,
 * the drawing area and start size with setWidth and setHeight, and the end size and offset with
 * the setTo* methods, then call startAnimation. ObjectAnimator drives setAnimationWidth and
 * setAnimationHeight by property name, and each frame invalidates the view so onDraw redraws the
 * smaller rectangle. After recycleBitmaps frees both bitmaps, onDraw draws nothing.
 */
package com.hihonor.notes.offlinecollect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.notepad.R;

import logging2.NotePadLog;

/**
 * 自定义ScreenshotView用于实现截屏动画
 */
public class ScreenshotView extends View {
    private final Paint bitmapPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private final Paint cardPaint = new Paint();
    /**
     * Loaded once from resources and used for both corner radii of all three rounded rectangles.
     */
    private int cornerRadius;
    /**
     * height and width are the fixed drawing area. animationHeight and animationWidth are the
     * current card size, which moves toward toHeight and toWidth.
     */
    private int height;
    private float animationHeight;
    private float toHeight;
    private int width;
    private float animationWidth;
    private float toWidth;
    private float toTranslationY;
    private Bitmap originalBitmap;
    private Bitmap shadowBitmap;
    private BitmapShader originalShader;
    
    public ScreenshotView(Context context) {
        this(context, null);
    }
    
    public ScreenshotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ScreenshotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_xlarge);
    }
    
    /**
     * recycle bitmap
     */
    public void recycleBitmaps() {
        NotePadLog.info("ScreenshotView", "recycleBitmap");
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
        }
    }
    
    /**
     * Start animation:
     * <br>
     * The screenshot image is resized to its final size while fading to 0.8 alpha
     * <br>
     * It is translated to its final position, then fades out
     * <br>
     * After the translation the target view fades in
     *
     * @param listener    listener
     * @param targetImage view faded in after the translation
     */
    public void startAnimation(Animator.AnimatorListener listener, View targetImage) {
        // The property names must match the setAnimationWidth and setAnimationHeight setters,
        // which ObjectAnimator finds by reflection. The start values are the current fields, so
        // setWidth and setHeight must be called first.
        ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("animationWidth", animationWidth, toWidth),
                PropertyValuesHolder.ofFloat("animationHeight", animationHeight, toHeight));
        
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.8f);
        // The setters only store values, so the view is invalidated on each frame to redraw at the
        // new size.
        oa1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        oa1.setDuration(600);
        oa2.setDuration(600);
        
        // Timeline: the resize and the fade to 0.8 run from 0 to 600 ms. The translation starts at
        // 300 ms and ends at 600 ms. fadeOut and the target image fade-in then both run from 600
        // to 1200 ms.
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, toTranslationY);
        oa3.setStartDelay(300);
        oa3.setDuration(300);
        oa3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animates the target view, not this one, starting it at half alpha.
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(targetImage, "alpha", 0.5f, 1.0f);
                fadeIn.setDuration(600);
                fadeIn.start();
            }
        });
        
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 0.8f, 0);
        fadeOut.setDuration(600);
        
        // run animation
        AnimatorSet animatorSet = new AnimatorSet();
        // The listener is on the whole set, so its end callback fires only after fadeOut ends,
        // about 1200 ms in.
        animatorSet.addListener(listener);
        // oa1, oa2 and oa3 start together, and oa3 then waits out its 300 ms delay. fadeOut is
        // chained after oa3 alone.
        animatorSet.play(oa1).with(oa3).with(oa2);
        animatorSet.play(oa3).before(fadeOut);
        animatorSet.start();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null || cardPaint == null || shadowPaint == null || bitmapPaint == null) {
            return;
        }
        // Once recycleBitmaps has run, both bitmaps report recycled and these checks skip drawing.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            NotePadLog.error("ScreenshotView", "onDraw mOriginalBitmap is  recycled");
            return;
        }
        if (shadowBitmap == null || shadowBitmap.isRecycled()) {
            NotePadLog.error("ScreenshotView", "onDraw mShadowBitmap is  recycled");
            return;
        }
        
        // Centres the card. For example, width 1080 and animationWidth 540 give offsetX 270 and
        // desRight 810. The int cast can shift it by under a pixel. The shadow, the bitmap and the
        // card are then drawn in that order on the same rectangle.
        int offsetX = (int) (((float) width - animationWidth) * 0.5f);
        int offsetY = (int) (((float) height - animationHeight) * 0.5f);
        float desRight = offsetX + animationWidth;
        float desBottom = offsetY + animationHeight;
        
        // draw shadow
        canvas.drawRoundRect(offsetX, offsetY, desRight, desBottom, cornerRadius, cornerRadius, shadowPaint);
        
        // draw bitmap
        canvas.drawRoundRect(offsetX, offsetY, desRight, desBottom, cornerRadius, cornerRadius, bitmapPaint);
        
        // draw card
        canvas.drawRoundRect(offsetX, offsetY, desRight, desBottom, cornerRadius, cornerRadius, cardPaint);
    }
    
    public void setAnimationHeight(float height) {
        this.animationHeight = height;
    }
    
    public void setAnimationWidth(float width) {
        this.animationWidth = width;
    }
    
    /**
     * Sets both the drawing area and the animation start height; setWidth does the same for width.
     */
    public void setHeight(int height) {
        this.animationHeight = height;
        this.height = height;
    }
    
    /**
     * set original bitmap
     * @param bitmap bitmap
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // The bitmap must be non-null, because extractAlpha is called on it directly. The
        // alpha-only copy is kept in shadowBitmap and freed by recycleBitmaps.
        shadowBitmap = originalBitmap.extractAlpha();
        // The shaders have no local matrix, so the bitmap is not scaled to the rectangle. The
        // rectangle shows whatever part of the bitmap lies under it.
        originalShader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(originalShader);
        
        shadowPaint.setShader(new BitmapShader(shadowBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        shadowPaint.setColor(Color.parseColor("#99000000"));
        // An OUTER blur of radius 12 paints only outside the shape's edge, so the shadow appears
        // as a halo around the card.
        shadowPaint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.OUTER));
        
        // The card paint pairs the alpha mask with a resource colour and is drawn last, over the
        // bitmap.
        cardPaint.setShader(new BitmapShader(shadowBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        cardPaint.setColor(getContext().getColor(R.color.magic_color_blur_card_thick));
    }
    
    /**
     * set final height
     * @param toHeight toHeight
     */
    public void setToHeight(int toHeight) {
        NotePadLog.info("ScreenshotView", "setToHeight:" + toHeight);
        this.toHeight = toHeight;
    }
    
    /**
     * set final translationY
     * @param toTranY toTranY
     */
    public void setToTranY(float toTranY) {
        this.toTranslationY = toTranY;
    }
    
    /**
     * set final width
     * @param width width
     */
    public void setToWidth(int width) {
        this.toWidth = width;
    }
    
    public void setWidth(int width) {
        this.animationWidth = width;
        this.width = width;
    }
}
