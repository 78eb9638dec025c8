/*
 * Draws a dashed rectangle along its own bounds beneath its children, with a paint built once in
 * init. The colour comes from a resource, or from a fixed fallback when no context is given.
 */
package com.hihonor.notes.pdfviewer.math;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.notepad.R;

public class MathRangeDashedPointView extends FrameLayout {
    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#B3B3B3");
    private Paint dashPaint;

    public MathRangeDashedPointView(Context context) {
        super(context);
        init(context);
    }

    public MathRangeDashedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MathRangeDashedPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ViewGroups skip onDraw by default; this call turns drawing back on.
        setWillNotDraw(false);
        this.dashPaint = new Paint();
        if (context != null) {
            this.dashPaint.setColor(context.getColor(R.color.graffiti_frame_line_color));
        } else {
            this.dashPaint.setColor(DEFAULT_LINE_COLOR);
        }
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeWidth(2.0f);
        // Dashes of 2 px separated by 8 px gaps, repeating from the start of the path.
        float[] floats = {2.0f, 8.0f, 2.0f, 8.0f};
        DashPathEffect dashPathEffect = new DashPathEffect(floats, 0.0f);
        this.dashPaint.setPathEffect(dashPathEffect);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        // The 2 px stroke is centred on the view's edges, so half of it falls outside the bounds
        // and is clipped. FrameLayout draws its children after onDraw, so they appear on top of
        // the outline.
        canvas.drawRect(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight(), this.dashPaint);
        super.onDraw(canvas);
    }
}
