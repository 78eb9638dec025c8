/*
 * Lays out a row of colour swatches with a fixed gap and maps a tap on the row to one swatch.
 * initWeight can replace the default gap (dimension magic_dimens_max_start) with dimen_10dp. It
 * then gives the first child no margins and every later child that gap as its start margin.
 * onTouchEvent reuses the same gap at ACTION_UP to find which slot the touch x falls in, assuming
 * every child is as wide as the first. It clicks that child, then still passes the event to
 * LinearLayout.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;

public class RichColorPanelLayout extends LinearLayout {
    private static final int DOUBLE = 2;

    private static final int CHILD_INDEX_ONE = 1;

    /**
     * Start gap before each child after the first. The touch mapping uses the same value, so it
     * must match the margins actually applied.
     */
    private int mMargin = getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);

    public RichColorPanelLayout(Context context) {
        super(context);
    }

    public RichColorPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichColorPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setlayoutparam() {
        int count = getChildCount();
        // With zero or one child no margins are changed.
        if (count > CHILD_INDEX_ONE) {
            for (int index = 0; index < count; index++) {
                ViewGroup.LayoutParams params = getChildAt(index).getLayoutParams();
                // Stops at the first child without LinearLayout params, leaving it and any later
                // children as they were.
                if (!(params instanceof LayoutParams)) {
                    return;
                }
                LayoutParams px = (LayoutParams) params;
                if (index == 0) {
                    px.setMarginStart(0);
                    px.setMarginEnd(0);
                    getChildAt(index).setLayoutParams(px);
                } else {
                    px.setMarginStart(mMargin);
                    px.setMarginEnd(0);
                    getChildAt(index).setLayoutParams(px);
                }
            }
        }
    }

    /**
     * Switches to the smaller child margin when requested and re-applies the children's margins.
     *
     * @param show show
     */
    public void initWeight(boolean show) {
        if (show) {
            // Passing false leaves the current gap as it is rather than restoring the default;
            // only the margins are reapplied.
            mMargin = this.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        }
        setlayoutparam();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int count = getChildCount();
            int childWidth = getChildAt(0).getMeasuredWidth();
            // Each slot is one child width plus one gap, shifted back by half a gap so that a gap
            // is split at its middle between its neighbours. Example: padding 16, gap 20, width
            // 48, x 100 gives (100 - 16 + 10) / 68 = 1, the second child.
            int index = (int) (event.getX() - getPaddingStart() + ((double) mMargin / DOUBLE)) / (childWidth + mMargin);
            // Clamping sends touches in the padding or past the last child to the nearest end
            // child.
            if (index < 0) {
                index = 0;
            }
            if (index >= count) {
                index = count - 1;
            }
            if (index >= 0 && index < count) {
                getChildAt(index).callOnClick();
            }
        }
        return super.onTouchEvent(event);
    }
}
