/*
 * LinearLayout that leaves touches over one registered child view to its children and sends every
 * other touch through LinearLayout's default interception. setChildView must be called before the
 * first touch arrives, because onInterceptTouchEvent reads the child's window location and size.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PopWindowHelperView extends LinearLayout {
    /**
     * 子布局
     */
    private View mChildView;

    public PopWindowHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean widthFlag = false;
        boolean heightFlag = false;
        int[] position = new int[2];
        mChildView.getLocationInWindow(position);
        int width = mChildView.getWidth();
        int height = mChildView.getHeight();
        // Edges count as inside. Example: a child at window position (100, 200) sized 50 by 40
        // covers x from 100 to 150 and y from 200 to 240, so a touch at (120, 210) is not
        // intercepted.
        if (ev.getX() >= position[0] && ev.getX() <= position[0] + width) {
            widthFlag = true;
        }
        if (ev.getY() >= position[1] && ev.getY() <= position[1] + height) {
            heightFlag = true;
        }
        if (widthFlag && heightFlag) {
            // 触摸点在子布局内，不拦截
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildView(View childView) {
        mChildView = childView;
    }
}
