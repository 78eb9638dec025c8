/*
 * A scroll view that, when placed inside an HwBottomSheet, decides on each touch whether its
 * ancestors may intercept the gesture. While the sheet is expanded, it keeps the gesture unless
 * the finger moves down with the content already scrolled to the top, which lets the sheet take
 * that drag. The down position stored in x and y is the reference for later move events.
 */
package com.hihonor.notes.writenote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

/**
 * Solve the sliding conflict between HwBottomSheet and HwScrollView.
 */
public class MyScrollView extends HwScrollView {
    private float y;

    private float x;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        ViewParent parent = getParent();

        // Walks up the ancestors until it finds an HwBottomSheet; if none is found, it falls back
        // to plain scroll view behaviour.
        while (true) {
            if (parent instanceof HwBottomSheet) {
                break;
            }
            parent = parent.getParent();
            if (parent == null) {
                return super.dispatchTouchEvent(e);
            }
        }

        HwBottomSheet bottomSheet = (HwBottomSheet) parent;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            boolean condition = bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED;
            if (condition) {
                // An expanded sheet is blocked from intercepting from the very first event. The
                // request passes up through every ancestor ViewGroup.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            x = e.getX();
            y = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Compared with the ACTION_DOWN position, not the previous move. For example, a down
            // at 300 then a move to 280 gives 20, which blocks interception; a move to 320 gives
            // -20, and at scrollY 0 interception is allowed.
            float moveY = e.getY();

            // True when the finger moves up or stays
            boolean upDownSlide = y - moveY >= 0;

            // When the sheet is not expanded, no request is made on move, and the ancestors'
            // normal interception applies.
            boolean condition = bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED;
            if (condition) {
                // While expanded, the parent may intercept only when the finger moves down
                // and the content is already scrolled to the top.
                if (upDownSlide || getScrollY() > 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return super.dispatchTouchEvent(e);
    }
}
