/*
 * Draws the ruled or grid lines behind handwritten content, or nothing while state is non-zero.
 * Each draw excludes the vertical bands of image attachments and hands spacing and vertical-line
 * settings to a GridDrawer. Measurement copies the height of the linked HandWritingLayout so both
 * cover the same area. A static lookup maps a background type number to its drawable resource.
 */
package com.hihonor.notes.handwriting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.handwriting.GridDrawer;
import com.hihonor.notes.handwriting.ViewDrawer;
import viewer.RelayoutCallback;

import java.util.List;

/**
 * 手写笔记背景线
 */
public class HandWritingBackground extends View implements RelayoutCallback {

    /**
     * state : 0 ： 默认背景，状态 1：全部隐藏
     */
    private int state = 0;

    /**
     * Replaced with a new GridDrawer on every onDraw.
     */
    private ViewDrawer drawer;
    private HandWritingLayout graffitiLayout;
    /**
     * 图片附件区域，绘制背景时跳过
     */
    private List<ImageAttach> tableRects;

    /**
     * Spacing value handed to the drawer as is; the setter does not redraw, so a change shows on
     * the next draw.
     */
    private int horizontalGrid = 0;
    /**
     * 是否绘制竖线
     */
    private boolean drawVerticalLine = false;

    /**
     * Types 1 to 3 select line drawables and 4 to 6 select grid drawables. Any other value, such
     * as 0 or 7, falls back to the default style.
     */
    public static int getBackgroundDrawable(int type) {
        switch (type) {
            case 1:
                return R.drawable.background_line_24;
            case 2:
                return R.drawable.background_line_12;
            case 3:
                return R.drawable.background_line_6;
            case 4:
                return R.drawable.background_grid_24;
            case 5:
                return R.drawable.background_grid_12;
            case 6:
                return R.drawable.background_grid_6;
            default:
                return R.drawable.background_default_style;
        }
    }

    /**
     * A fresh layout pass re-runs onMeasure, which re-syncs this view's height with the
     * handwriting layout.
     */
    @Override
    public void requestRelayout() {
        requestLayout();
    }

    public HandWritingBackground(Context context) {
        super(context);
    }

    public HandWritingBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state != 0) {
            return;
        }
        drawer = new GridDrawer();
        if (tableRects != null) {
            for (ImageAttach table : tableRects) {
                // Attachment top and bottom are dp values converted to pixels. Clipping out a
                // full-width band keeps lines from being drawn under each image; clipOutRect needs
                // API 26 or later.
                int top = CommonUtils2.dpToPx(getContext(), table.getTop());
                int bottom = CommonUtils2.dpToPx(getContext(), table.getBottom());
                canvas.clipOutRect(new Rect(0, top, getWidth(), bottom));
            }
        }
        drawer.draw(this, canvas, horizontalGrid, drawVerticalLine);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is overridden only after setGraffitiView has linked a layout and the two
        // heights differ; otherwise the normal measurement stands.
        if (graffitiLayout != null) {
            if (getMeasuredHeight() != graffitiLayout.getMeasuredHeight()) {
                setMeasuredDimension(getMeasuredWidth(), graffitiLayout.getMeasuredHeight());
            }
        }
    }

    /**
     * 是否绘制竖线
     * @param drawVerticalLine true绘制竖线，false不绘制竖线
     */
    public void setDrawVerticalLine(boolean drawVerticalLine) {
        this.drawVerticalLine = drawVerticalLine;
    }

    public void setGraffitiView(HandWritingLayout graffitiLayout) {
        this.graffitiLayout = graffitiLayout;
    }

    public void setHorizontalGrid(int line) {
        this.horizontalGrid = line;
    }

    /**
     * Kept by reference and read on each draw, with no redraw requested here.
     */
    public void setTableRect(List<ImageAttach> rect) {
        tableRects = rect;
    }
}
