/*
 * Draws the dotted frame of the annotation canvas: a top line on every row, a bottom line only on
 * the row matching lineIndex, and left and right edges over either the full height or a span of
 * rows. initDashPoint must run before drawDashPoints, because it creates the paint that every
 * drawLine call uses.
 */
package com.hihonor.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.hihonor.notepad.R;
import ui.graffiti.DashDrawer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 画布格线绘制实现
 */
public class GridLinePainter implements DashDrawer {


    /**
     * Row index whose bottom edge also gets a dotted line.
     */
    private int lineIndex;

    private Paint paint;

    private static final int defaultLineColor = Color.parseColor("#B3B3B3");


    public GridLinePainter(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    /**
     * 绘制标注区域的虚线边框
     */
    @Override
    public final  void drawDashPoints(Canvas canvas, int lineWidth, int canvasHeight, int rowIndex, CopyOnWriteArrayList needRedrawAreaIndex) {
        if (canvas == null) {
            return;
        }
        int startPointOffset = 2;
        int space = 8;
        // One dash period is a 2px line plus an 8px gap, matching the DashPathEffect set in
        // initDashPoint.
        int lineUti = startPointOffset + space;
        int startX;
        int stopX = lineWidth - 1;
        // startX centres the dash pattern across the width. For lineWidth 1005 the remainder is 5;
        // minus 2 gives 3, so startX is 1. For lineWidth 1001 the remainder 1 is below 2; plus 8
        // gives 9, so startX is 4.
        int horizontalShift = lineWidth % lineUti;
        if (horizontalShift < startPointOffset) {
            horizontalShift += space;
            startX = (horizontalShift)/2;
        } else {
            horizontalShift -= startPointOffset;
            startX = horizontalShift/2;
        }
        // Line centres sit 1px inside each edge so the 2px stroke stays on the canvas.
        int topCenterY = 1;
        int bottomCenterY = canvasHeight - 1;

        canvas.drawLine(
                startX,
                topCenterY,
                stopX,
                topCenterY,
                paint);

        if (rowIndex == lineIndex) {
            canvas.drawLine(
                    startX,
                    bottomCenterY,
                    stopX,
                    bottomCenterY,
                    paint);
        }

        // With a non-empty list, the edges run from its first row to three rows past its last,
        // with each row 1.6 times lineWidth tall. For lineWidth 1000 and rows [2, 3] that is y
        // 3203 to 9599. The entries are read as Integer.
        if (needRedrawAreaIndex != null && needRedrawAreaIndex.size() > 0 ) {
            int startIndex = (Integer) needRedrawAreaIndex.get(0);
            int endIndex = (Integer) needRedrawAreaIndex.get(needRedrawAreaIndex.size() - 1) + 3;
            final int lineHeight = (int) (((double) lineWidth / 1000) * 1600);
            canvas.drawLine(1, startIndex * lineHeight + 3, 1, endIndex * lineHeight - 1, paint);
            canvas.drawLine(lineWidth - 1, startIndex * lineHeight + 3, lineWidth - 1, endIndex * lineHeight - 1, paint);
        } else {
            // 左边线
            canvas.drawLine(1, 3, 1, canvasHeight - 1, paint);
            // 右边线
            canvas.drawLine(lineWidth - 1, 3, lineWidth - 1, canvasHeight - 1, paint);
        }
    }


    @Override
    public final void initDashPoint(Context context) {
        paint = new Paint();
        if (context != null) {
            paint.setColor(context.getColor(R.color.graffiti_frame_line_color));
        } else {
            // Fallback grey used when no context is given.
            paint.setColor(defaultLineColor);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);

        DashPathEffect effects = new DashPathEffect(new float[]{
            2, //线段长度
            8, //空白区域长度
            2, //线段长度
            8  //空白区域长度
        }, 0);
        paint.setPathEffect(effects);
    }
}
