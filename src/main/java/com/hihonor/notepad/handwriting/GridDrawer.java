/*
 * Draws a faint square grid over a view's full size: horizontal lines one cell width apart, plus,
 * when asked, the vertical lines between cellCount equal columns. The paint is rebuilt from the
 * view's theme on every draw.
 */
package com.hihonor.notepad.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;

public class GridDrawer extends ViewDrawer {
    private Paint paint;

    /**
     * Uses the theme's foreground color at alpha 40 out of 255, with a 1 dp stroke.
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(CommonUtils2.getAttrColor(context, android.R.attr.colorForeground));
        paint.setAlpha(40);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(CommonUtils2.dpToPx(context, 1.0F));
    }

    @Override
    public void draw(View parent, Canvas canvas, int cellCount, boolean showVerLine) {
        // A cellCount of zero would make the cell width a division by zero.
        if (parent == null || canvas == null || cellCount == 0) {
            return;
        }

        initPaint(parent.getContext());

        int width = parent.getWidth();
        int height = parent.getHeight();

        float cellWidth = width / (float) cellCount;
        // A zero width, as before layout, leaves nothing to draw, and returning here avoids
        // dividing the height by zero.
        if (cellWidth == 0) {
            return;
        }
        // Rows are counted with the exact cell width, plus one so the last partial row is
        // covered; y positions are stored as floats so they stay aligned with the columns.
        int cells = (int) (height / cellWidth) + 1;

        float startX = 0;
        float startYInt = 0;
        float endX = 0;
        float endYInt = 0;

        int i;
        //画水平线
        for (i = 0; i < cells; i++) {
            // The first pass only advances, so no line is drawn at the top edge. Example: width
            // 1080, cellCount 10 and height 500 give cellWidth 108 and five rows, with lines at y
            // 108, 216, 324 and 432.
            if (i == 0) {
                startYInt += cellWidth;
                endYInt += cellWidth;
            } else {
                canvas.drawLine(0, startYInt, width, endYInt, paint);
                startYInt += cellWidth;
                endYInt += cellWidth;
            }
        }


        //画垂直线
        if (showVerLine == true) {
            for (i = 0; i < cellCount; i++) {
                // Skipping i 0 leaves the left edge bare, and the loop stops before the right
                // edge, so 10 cells of 108 give 9 lines at x 108 through 972.
                if (i != 0) {
                    canvas.drawLine(startX, 0, endX, height, paint);
                }
                startX += cellWidth;
                endX += cellWidth;
            }
        }
    }
}
