/*
 * Fills itself with a background colour and cuts transparent rounded-rectangle holes through it.
 * setHoleRect replaces the hole list and redraws. onDraw paints the colour in an offscreen layer,
 * clears each hole with a CLEAR paint, then composites the layer so the content behind the view
 * shows through the holes.
 */
package com.hihonor.notes.note.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * hole view
 */
public class HolesView extends View {
    /**
     * Holds the holes in drawing order; setHoleRect replaces the whole list.
     */
    private final List<HoleRect> holeRects = new ArrayList<>();
    private Paint paint;
    private int mBgColor = Color.WHITE;

    public HolesView(Context context) {
        super(context);
        init();
    }

    public HolesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HolesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // CLEAR makes covered pixels fully transparent, so the black colour never shows;
        // anti-aliasing softens the hole edges.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer limits CLEAR to this view's own fill. Holes become transparent in
        // the layer, and restoreToCount composites that layer onto the canvas.
        int saved = canvas.saveLayer(null, null);
        canvas.drawColor(mBgColor);
        for (HoleRect rect : holeRects) {
            canvas.drawRoundRect(rect, HoleRect.cornerRadiusOf(rect),
                    HoleRect.cornerRadiusOf(rect), paint);
        }
        canvas.restoreToCount(saved);
    }

    /**
     * set hole rects
     *
     * @param rects rects
     */
    public void setHoleRect(@Nullable List<HoleRect> rects) {
        // The list itself is copied, so later changes to the caller's list do not affect drawing,
        // but the HoleRect objects are shared. A null list clears all holes.
        holeRects.clear();
        if (rects != null) {
            holeRects.addAll(rects);
        }
        invalidate();
    }

    /**
     * 设置背景色
     */
    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    /**
     * holerect
     */
    public static class HoleRect extends RectF {
        /**
         * corner radius
         */
        private float cornerRadius;

        /**
         * cornerRadius starts at 0, which draws square-cornered holes.
         */
        public HoleRect() {
        }

        public HoleRect(float left, float top, float right, float bottom) {
            super(left, top, right, bottom);
        }

        /**
         * onDraw uses this value for both the x and y radius, so hole corners are circular.
         */
        static float cornerRadiusOf(HoleRect rect) {
            return rect.cornerRadius;
        }

        public float getCornerRadius() {
            return cornerRadius;
        }

        public void setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
        }
    }
}
