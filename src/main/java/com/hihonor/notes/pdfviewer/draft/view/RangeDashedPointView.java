/*
 * Draws a grey dashed rectangle outline around its own area, as a frame layout whose children are
 * drawn over that outline.
 */
package com.hihonor.notes.pdfviewer.draft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.notepad.R;

public class RangeDashedPointView extends FrameLayout {
    private static final int defaultLineColor = Color.parseColor("#B3B3B3");
    private Paint paint;
    public RangeDashedPointView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // ViewGroups skip onDraw by default; clearing this flag lets the outline be drawn.
        setWillNotDraw(false);
        paint = new Paint();
        // The fallback grey is used only when the context is null.
        if (context != null) {
            paint.setColor(context.getColor(R.color.graffiti_frame_line_color));
        } else {
            paint.setColor(defaultLineColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        // Two pixels on and eight off, repeated, gives one dash every 10 px along each edge.
        float[] intervals = new float[] { 2f, 8f,  2f, 8f};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        paint.setPathEffect(dashPathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect runs 50 px past the measured height, so its bottom edge lies below the view's
        // bounds; the outline is drawn before super.onDraw.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight() + 50,  paint);
        super.onDraw(canvas);
    }

    public RangeDashedPointView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeDashedPointView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
