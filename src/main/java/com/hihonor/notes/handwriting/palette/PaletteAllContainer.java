/*
 * Shrinks its first child horizontally to fit narrow windows and remaps touches so they land on
 * the right spot in the shrunk child. onLayout sets the child's scaleX from the visible window
 * width, and dispatchTouchEvent reads that scaleX back to decide whether to convert coordinates.
 */
package com.hihonor.notes.handwriting.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PaletteAllContainer extends LinearLayout {
    public PaletteAllContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float scaleX = getChildAt(0).getScaleX();
        // A scaleX strictly between 0 and 1 means onLayout shrank the child.
        if (0 < scaleX && scaleX < 1) {
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Removes a 20 dp offset on both axes, then divides only x by scaleX because only
            // horizontal scale changes.
            float x = ev.getX() - 20 * scale;
            float y = ev.getY() - 20 * scale;

            ev.setLocation(x / scaleX, y);
            return getChildAt(0).dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Context context = getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            Rect visibleRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(visibleRect);
            float visibleWidth = visibleRect.width() / scale;
            // Width is in dp, and this runs only for an Activity context. For example, a 320 dp
            // window gives scaleX = (320 - 40) / 312 ≈ 0.897, pivoting on the left bottom corner.
            if (visibleWidth < 360) {
                View child = getChildAt(0);
                child.setPivotX(0);
                child.setPivotY(child.getMeasuredHeight());
                child.setScaleX((visibleWidth - 40) / 312);
            } else {
                getChildAt(0).setScaleX(1);
            }
        }
    }
}
