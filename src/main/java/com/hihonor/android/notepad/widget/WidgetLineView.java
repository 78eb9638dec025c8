/*
 * Draws a horizontal row of evenly spaced dots across the vertical center of the view. Colors and
 * sizes are read once in init, and the width and height are taken from onLayout.
 */
package com.hihonor.android.notepad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.notepad.R;

/**
 * Draws a row of evenly spaced dots across the view.
 */
public class WidgetLineView extends View {
    private final Paint mPaint = new Paint();
    private int lineColor;
    private int headColor;
    private int dotRadius;
    private int edgeMargin;
    private float strokeWidth;
    /**
     * Set in onLayout; both are 0 before the first layout.
     */
    private float mHeight;
    private float mWidth;

    public WidgetLineView(Context context) {
        super(context);
        init();
    }

    public WidgetLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WidgetLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WidgetLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        lineColor = getContext().getColor(R.color.widget_line_color);
        headColor = getContext().getColor(R.color.widget_head_color);
        dotRadius = getContext().getResources()
            .getDimensionPixelOffset(R.dimen.dimen_2dp);
        edgeMargin = getContext().getResources()
            .getDimensionPixelOffset(R.dimen.dimen_8dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setColor(headColor);
        float headRadius = dotRadius - strokeWidth / 2 + 1;
        mPaint.setStrokeWidth(headRadius);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(lineColor);
        mPaint.setAntiAlias(true);
        // With pixel values of radius 2 and margin 8 on a 200-wide view: lineWidth = 200 - 20 =
        // 180, count = 180/12 - 1 = 14 and spaceWidth ≈ 12.86. That gives 15 dots from x = 10 to x
        // = 190.
        float lineWidth = mWidth - (edgeMargin + dotRadius) * 2;
        int count = (int) (lineWidth / (dotRadius * 2 + edgeMargin)) - 1;
        // A view too narrow to yield any spacing draws nothing.
        if (count == 0) {
            AppLogger.e("WidgetLineView", "count is zero");
            return;
        }
        float spaceWidth = lineWidth / count;
        canvas.drawCircle(edgeMargin + dotRadius, mHeight / 2, dotRadius, mPaint);
        // The loop runs from 1 to count, so count + 1 dots are drawn, and the last one sits
        // edgeMargin + dotRadius from the right edge.
        for (int i = 1; i < count + 1; i++) {
            canvas.drawCircle(i * spaceWidth + (edgeMargin + dotRadius),
                mHeight / 2, dotRadius, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = bottom - top;
        mWidth = right - left;
    }
}
