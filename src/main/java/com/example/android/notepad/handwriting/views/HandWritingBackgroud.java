/*
 * A view that paints the handwriting page background and maps grid settings to background
 * drawables. Callers set the horizontal grid level and the vertical line flag, then onDraw hands
 * both to a GridBackgroundPainter while drawMode is 0, which it always is here since nothing
 * changes it. getBackgroundResId is static and maps the same grid level to a drawable resource.
 */
package com.example.android.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.example.android.notepad.handwriting.BackgroundPainter;
import com.example.android.notepad.handwriting.GridBackgroundPainter;
import com.hihonor.android.notepad.settings.BackgroundSettings;
import com.hihonor.notepad.R;

public class HandWritingBackgroud extends View implements BackgroundSettings.RefreshListener {
    private BackgroundPainter backgroundPainter;

    private int drawMode = 0;

    private int horizontalGrid = 0;

    private boolean drawVerticalLine = false;

    public HandWritingBackgroud(Context context) {
        super(context);
    }

    public HandWritingBackgroud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingBackgroud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandWritingBackgroud(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void refresh() {
        // Requests a new layout and a redraw after a settings change.
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawMode == 0) {
            // A new painter is created on every draw, so no painter state carries over between
            // frames.
            backgroundPainter = new GridBackgroundPainter();
            backgroundPainter.drawBackground(this, canvas, horizontalGrid,
                    drawVerticalLine);
        }
    }

    /**
     * Only stores the flag; the view shows it after the next redraw, such as one started by
     * refresh.
     */
    public void setDrawVerticalLine(boolean show) {
        this.drawVerticalLine = show;
    }

    public void setHorizontalGrid(int horizontalGrid) {
        this.horizontalGrid = horizontalGrid;
    }

    /**
     * Levels 1 to 3 give line backgrounds and 4 to 6 give grid backgrounds, at 24, 12 and 6 in
     * that order. For example, 5 gives background_grid_12, and 0 or any other value keeps
     * background_default_style.
     */
    public static int getBackgroundResId(int horizontalGrid) {
        int id = R.drawable.background_default_style;
        switch (horizontalGrid) {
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
        }
        return id;
    }
}
