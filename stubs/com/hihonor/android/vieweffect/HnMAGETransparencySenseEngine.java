/* Stand-in for the device's view-effect engine (outside code, not served): its drop shadow hands on to the framework's
 * canvas drawing, the path filled in the shadow colour through a blur mask, moved by the shadow's offset. */
package com.hihonor.android.vieweffect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class HnMAGETransparencySenseEngine {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float offsetX;

    private float offsetY;

    public HnMAGETransparencySenseEngine() {
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    /** The shadow's blur radius and offsets in pixels, and its colour; a radius of 0 gives a sharp shadow. */
    public void configDropShadow(float blurRadius, int color, float offsetX, float offsetY) {
        shadowPaint.setColor(color);
        shadowPaint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void drawDropShadow(Canvas canvas, Path path) {
        if (canvas == null || path == null) {
            return;
        }
        int saved = canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.drawPath(path, shadowPaint);
        canvas.restoreToCount(saved);
    }
}
