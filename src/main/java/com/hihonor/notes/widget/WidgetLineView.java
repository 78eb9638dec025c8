/*
 * Draws a horizontal dotted track across the view's vertical center: evenly spaced circles, short
 * segments joining neighbouring circles edge to edge, and one line from the first circle's center
 * to the last. That line is skipped when CommonUtils2.isLineHidden returns true. Unlike the column
 * view there is no extra edge padding. Sizes come from resources in each constructor, and the view
 * size comes from onLayout.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import logging2.NotePadLog;

public class WidgetLineView extends View {
    /**
     * color
     */
    private int lineColor;
    /**
     * mPaint
     */
    private final Paint paint = new Paint();

    /**
     * width
     */
    private float viewWidth;

    /**
     * height
     */
    private float viewHeight;

    /**
     * radius
     */
    private int dotRadius;

    /**
     * gap
     */
    private int gap;

    /**
     * 线宽度
     */
    private float strokeWidth;

    /**
     * WidgetLineView
     *
     */
    public WidgetLineView(Context context) {
        super(context);
        initResources();
    }

    private void initResources() {
        lineColor = getContext().getColor(R.color.widget_col_line);
        dotRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        gap = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        // This is the span from the first circle center to the last, leaving gap plus radius at
        // each end.
        float containerWidth = viewWidth - 2 * (gap + dotRadius);
        float cardGap = 2 * dotRadius + gap;
        // Example: width 100, gap 8 and radius 2 give 80 / 12 = 6 cells, so 5 intervals of 16,
        // with centers at 10, 26, 42, 58, 74 and 90.
        int count = (int) (containerWidth / cardGap);
        count = count - 1;
        // With zero intervals, nothing is drawn and an error is logged.
        if (count == 0) {
            NotePadLog.error("WidgetLineView", "count is zero");
            return;
        }
        float dis = (containerWidth / count);
        //绘制第一个圆
        canvas.drawCircle(gap + dotRadius, viewHeight / 2, dotRadius, paint);
        //绘制空格
        for (int i = 1; i < count + 1; i++) {
            canvas.drawCircle(gap + dotRadius + i * dis, viewHeight / 2, dotRadius, paint);
            // Example for i=1 with those numbers: the segment runs from 12, the right edge of the
            // first circle, to 24, the left edge of the second.
            canvas.drawLine(gap + (i - 1) * dis + 2 * dotRadius,
                    viewHeight / 2, gap + i * dis, viewHeight / 2, paint);
        }
        //绘制线
        if (!CommonUtils2.isLineHidden(getContext())) {
            canvas.drawLine(gap + dotRadius, viewHeight / 2,
                    gap + dotRadius + dis * count, viewHeight / 2, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored here for onDraw, which uses these fields instead of reading the size
        // again.
        viewHeight = bottom - top;
        viewWidth = right - left;
    }

    /**
     * WidgetLineView
     *
     */

    public WidgetLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * WidgetLineView
     *
     */
    public WidgetLineView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }
}
