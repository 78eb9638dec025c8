package com.hihonor.notes.writenote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

/**
 * Solving the problem of RecyclerView displaying incompletely with nestedscrollview.
 */
public class MyRecyclerView extends HwRecyclerView {
    private float lastDownX;

    private float lastDownY;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measure with an unspecified height so that all items are laid out
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Sliding conflict handling.
        ViewParent parent = getParent();
        // Assumes an HwScrollView ancestor exists. Without one, the walk reaches a null parent and
        // throws.
        while (true) {
            if (parent instanceof HwScrollView) {
                break;
            }
            parent = parent.getParent();
        }

        HwScrollView scrollView = (HwScrollView) parent;
        int paddingHeight = scrollView.getChildAt(0).getMeasuredHeight();
        // Is the ScrollView bottom reached?
        boolean scrollViewToBottom = paddingHeight <= scrollView.getScrollY() + scrollView.getHeight();

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = e.getX();
            lastDownY = e.getY();
            if (scrollViewToBottom) {
                // If this list can be scrolled, keep the touch events from the parent
                if (canScrollVertically(1) || canScrollVertically(-1)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return super.dispatchTouchEvent(e);
    }
}
