/*
 * Draws a rounded-rectangle drop shadow the size of this layout using the platform
 * transparency-sense engine. Each onDraw converts a 26dp corner radius to pixels and passes it to
 * drawShadow. drawShadow builds a path over the view's full bounds, configures a new engine with
 * fixed blur, colour and offset, and draws the shadow onto the canvas.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.android.vieweffect.HnMAGETransparencySenseEngine;

import util.DensityUtils;

public class ShadowView extends RelativeLayout {
    private static final int SHADOW_BLUR_RADIUS = 32;
    private static final int SHADOW_OFFSET_X = 0;
    private static final int SHADOW_OFFSET_Y = 3;
    /**
     * Black at 15% opacity.
     */
    private static final int SHADOW_COLOR = Color.argb(0.15F, 0, 0, 0);
    /**
     * Kept so that onDraw can convert the corner radius to pixels.
     */
    private Context mContext;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr, int styleResId) {
        super(context, attrs, defStyleAttr, styleResId);
        mContext = context;
        // A layout skips onDraw by default. Clearing the flag lets the shadow be drawn.
        setWillNotDraw(false);
    }

    /**
     * Returns early on a null canvas or view; the path starts at the view's own origin, so it
     * covers its full bounds.
     */
    private void drawShadow(Canvas canvas, View view, int radius) {
        if (canvas == null || view == null) {
            return;
        }

        int shadowWidth = view.getWidth();
        int shadowHeight = view.getHeight();

        RectF rectF = new RectF(0, 0, shadowWidth, shadowHeight);
        Path path = new Path();
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // A new engine is built on each draw, so no configuration carries over between frames.
        HnMAGETransparencySenseEngine hnMAGETransparencySenseEngine = new HnMAGETransparencySenseEngine();
        hnMAGETransparencySenseEngine.configDropShadow(SHADOW_BLUR_RADIUS, SHADOW_COLOR, SHADOW_OFFSET_X, SHADOW_OFFSET_Y);
        hnMAGETransparencySenseEngine.drawDropShadow(canvas, path);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cornerRadius = DensityUtils.dpToPx(mContext, 26);
        // The shadow is painted after the layout's own background drawing; children are drawn
        // afterwards, so they sit above it.
        super.onDraw(canvas);
        drawShadow(canvas, this, cornerRadius);
    }

}
