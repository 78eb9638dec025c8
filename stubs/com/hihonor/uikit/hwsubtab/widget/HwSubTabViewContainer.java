/* Stand-in for the device UI kit's HwSubTabViewContainer (outside code, not served): the horizontally scrolling row
 * of sub tab views, with the strip that holds them and draws the selected tab's indicator line. */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HwSubTabViewContainer extends HorizontalScrollView {
    private final SlidingTabStrip tabStrip;

    public HwSubTabViewContainer(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public SlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    /** The row of tab views; draws an indicator under the selected one. */
    public static class SlidingTabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition = -1;

        public SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            indicatorHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
            indicatorPaint.setColor(0xFF256FFF);
        }

        public void setSelectedIndicatorColor(int color) {
            indicatorPaint.setColor(color);
            invalidate();
        }

        void setSelectedPosition(int position) {
            selectedPosition = position;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}
