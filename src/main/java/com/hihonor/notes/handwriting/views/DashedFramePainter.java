/*
 * Builds the Paint for a dashed frame line when initDashPoint is called; until then the paint
 * field is null.
 */
package com.hihonor.notes.handwriting.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import app.viewer.DashPointInitializer;
import com.hihonor.notepad.R;

/**
 * a painter that paints with a dashed border.
 */

public class DashedFramePainter implements DashPointInitializer {
    /**
     * Fallback colour used when no Context is available to read graffiti_frame_line_color.
     */
    private static final int DEFAULT_FRAME_COLOR = Color.parseColor("#B3B3B3");
    private Paint paint;
    private int mode;

    public DashedFramePainter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void initDashPoint(Context context) {
        paint = new Paint();
        if (context != null) {
            paint.setColor(context.getColor(R.color.graffiti_frame_line_color));
        } else {
            paint.setColor(DEFAULT_FRAME_COLOR);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        // The intervals alternate on and off in pixels: 2 drawn, 8 skipped, repeated from phase 0.
        float[] dashPoints = {2f, 8f, 2f, 8f};
        PathEffect pathEffect = new DashPathEffect(dashPoints, 0);
        paint.setPathEffect(pathEffect);
    }
}
