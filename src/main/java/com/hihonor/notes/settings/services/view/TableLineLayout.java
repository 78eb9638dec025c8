/*
 * A LinearLayout that draws table-cell borders on top of its content. It draws a right-edge line
 * and a top line on every draw, plus a left-edge line and a bottom line chosen by three boolean
 * XML attributes. The constructor reads those flags and builds the paint once. onDraw picks which
 * flag governs the left-edge line from the default locale's text direction.
 */
package com.hihonor.notes.settings.services.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;

import java.util.Locale;

public class TableLineLayout extends LinearLayout {
    private Paint linePaint;

    private boolean startBorder;

    private boolean endBorder;

    private boolean bottomBorder;

    /**
     * Attributes are read by position in TableLinearLayout: index 2 is the start flag, 1 the end
     * flag and 0 the bottom flag, each false when absent. The finally block recycles the
     * TypedArray even if reading throws.
     */
    public TableLineLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attributeSet,
                    com.hihonor.notepad.R.styleable.TableLinearLayout);
            startBorder = a.getBoolean(2, false);
            endBorder = a.getBoolean(1, false);
            bottomBorder = a.getBoolean(0, false);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        linePaint = new Paint();
        linePaint.setColor(context.getResources()
                .getColor(R.color.magic_color_secondary));
        // The stroke width is the line_width dimension in whole pixels.
        linePaint.setStrokeWidth(getResources()
                .getDimensionPixelSize(R.dimen.line_width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Direction comes from Locale.getDefault() on each draw, not from this view's own layout
        // direction. Both the start and end flags draw the same x = 0 line: startBorder counts
        // only in left-to-right, and endBorder only in right-to-left.
        if (linePaint != null) {
            // 绘制右边框
            canvas.drawLine(width, 0, width, height, linePaint);

            // 获取当前布局的方向
            int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());

            // 判断是否是 RTL 布局
            boolean isRTL = (layoutDirection == View.LAYOUT_DIRECTION_RTL);

            // RTL 模式下反转左右边框显示
            if (!isRTL && startBorder) {
                canvas.drawLine(0, 0, 0, height, linePaint); // 左边框（RTL：右边框）
            }
            if (isRTL && endBorder) {
                canvas.drawLine(0, 0, 0, height, linePaint); // 右边框（RTL：左边框）
            }

            canvas.drawLine(0, 0, width, 0, linePaint);
            // Only bottomBorder decides the bottom line; the top line above is drawn for every
            // cell.
            if (bottomBorder) {
                canvas.drawLine(0, height, width, height, linePaint);
            }
        }
    }
}
