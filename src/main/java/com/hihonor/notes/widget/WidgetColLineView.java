/*
 * Draws a vertical dotted track down the view's center: evenly spaced circles, short segments
 * joining neighbouring circles edge to edge, and one line from the first circle's center to the
 * last. That line is skipped when CommonUtils2.isLineHidden returns true. Sizes come from
 * resources in every constructor, and the view's size is stored in onLayout for onDraw to use.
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

public class WidgetColLineView extends View {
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
     * padding
     */
    private float edgePadding;

    /**
     * 线宽度
     */
    private float strokeWidth;

    /**
     * WidgetColLineView
     *
     */
    public WidgetColLineView(Context context) {
        super(context);
        initResources();
    }

    private void initResources() {
        lineColor = getContext().getColor(R.color.widget_col_line);
        dotRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        gap = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        edgePadding = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        // This is the distance from the first circle center to the last, after removing padding,
        // gap and radius at both ends.
        float containerHeight = viewHeight - 2 * (edgePadding + gap + dotRadius);
        float cardGap = 2 * dotRadius + gap;
        // Whole cells of one diameter plus gap, minus one, gives the number of intervals. Example:
        // height 200, padding 4, gap 8 and radius 2 give 172 / 12 = 14, so 13 intervals of about
        // 13.23. The last center then lands 14px from the bottom, matching the first center's 14px
        // from the top.
        int count = (int) (containerHeight / cardGap);
        count = count - 1;
        // With zero intervals there is no usable spacing, so drawing stops after logging.
        if (count == 0) {
            NotePadLog.error("WidgetLineView", "count is zero");
            return;
        }
        float dis = (containerHeight / count);
        //绘制第一个圆
        canvas.drawCircle(viewWidth / 2, gap + dotRadius + edgePadding, dotRadius, paint);
        //绘制空格
        for (int i = 1; i < count + 1; i++) {
            float circleY = gap + dotRadius + edgePadding;
            canvas.drawCircle(viewWidth / 2, circleY + i * dis, dotRadius, paint);
            // The segment runs from the bottom edge of circle i-1 (its center plus radius) to the
            // top edge of circle i (its center minus radius).
            canvas.drawLine(viewWidth / 2, gap + edgePadding + (i - 1) * dis + 2 * dotRadius,
                    viewWidth / 2, i * dis + gap + edgePadding, paint);
        }
        //绘制线
        if (!CommonUtils2.isLineHidden(getContext())) {
            canvas.drawLine(viewWidth / 2, gap + dotRadius + edgePadding,
                    viewWidth / 2, edgePadding + gap + dotRadius + dis * count, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored here because onDraw reads these fields rather than querying the view
        // again.
        viewHeight = bottom - top;
        viewWidth = right - left;
    }

    /**
     * WidgetColLineView
     *
     */

    public WidgetColLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * WidgetColLineView
     *
     */
    public WidgetColLineView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }
}
