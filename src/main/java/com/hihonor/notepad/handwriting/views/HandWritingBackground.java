/*
 * Page background behind the handwriting layer. getBackgroundResource maps a mode to a line or
 * grid drawable for thumbnails, while onDraw paints the grid itself through a GridDrawer, using
 * the stored row count and vertical-line flag. onMeasure copies the height of the
 * HandWritingLayout set through setGraffitiView, so the background spans the same area as the
 * strokes.
 */
package com.hihonor.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.GridDrawer;
import com.hihonor.notepad.handwriting.ViewDrawer;
import ui.graffiti.BackgroundPage;

public class HandWritingBackground extends View implements BackgroundPage {
    private int mode = 0;

    private HandWritingLayout graffitiLayout;

    private int horizontalGrid = 0;

    private boolean drawVerticalLine = false;

    private ViewDrawer renderer;

    public HandWritingBackground(Context context) {
        super(context);
    }

    public HandWritingBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Modes 1 to 3 are ruled lines and 4 to 6 are grids, each group labelled 24, 12 and 6 in its
     * drawable names. 0 and any other value give the default style.
     */
    public static int getBackgroundResource(int mode) {
        int id;
        switch (mode) {
            case 1:
                id = R.drawable.background_line_24;
                break;
            case 2:
                id = R.drawable.background_line_12;
                break;
            case 3:
                id = R.drawable.background_line_6;
                break;
            case 4:
                id = R.drawable.background_grid_24;
                break;
            case 5:
                id = R.drawable.background_grid_12;
                break;
            case 6:
                id = R.drawable.background_grid_6;
                break;
            default:
                id = R.drawable.background_default_style;
                break;
        }
        return id;
    }

    @Override
    public void requestRelayout() {
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing happens only in mode 0, and a new GridDrawer is created on every draw.
        if (mode != 0) return;
        renderer = new GridDrawer();
        renderer.draw(this, canvas, horizontalGrid, drawVerticalLine);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 与标注层保持相同高度
        if (graffitiLayout != null) {
            int height = graffitiLayout.getMeasuredHeight();
            // If the layout has not been measured yet its measured height is 0, and this view
            // takes that height too.
            if (getMeasuredHeight() != height) {
                setMeasuredDimension(getMeasuredWidth(), height);
            }
        }
    }

    /**
     * These setters only store values and do not request a redraw; the values are used on the next
     * onDraw.
     */
    public void setDrawVerticalLine(boolean drawVerticalLine) {
        this.drawVerticalLine = drawVerticalLine;
    }

    public void setGraffitiView(HandWritingLayout graffitiLayout) {
        this.graffitiLayout = graffitiLayout;
    }

    public void setHorizontalGrid(int horizontalGrid) {
        this.horizontalGrid = horizontalGrid;
    }
}
