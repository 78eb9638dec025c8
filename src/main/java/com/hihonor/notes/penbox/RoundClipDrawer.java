package com.hihonor.notes.penbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing to a rounded rectangle using two saved layers and SRC_IN compositing.
 */
public class RoundClipDrawer {
    private final Paint maskPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius = 200;
    private View view;
    private Context context;

    public RoundClipDrawer(View view, Context context) {
        this.view = view;
        this.context = context;
        setupPaints();
    }

    private void setupPaints() {
        // setup clip mask (SRC_IN)
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // setup round rect fill
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * Leaves two layers saved on the canvas, and the caller must restore them. On the inner
     * restore, SRC_IN keeps content only where the rounded fill was drawn.
     */
    public void draw(Canvas canvas) {
        // Layer over the whole bounds
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        // Draw round fill rect
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        // Layer whose content is masked by the round rect when restored
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
    }

    /**
     * Bounds start empty, so nothing is clipped usefully until this is called.
     */
    public void setSize(int w, int h) {
        bounds.set(0, 0, w, h);
    }

}
