/*
 * A LinearLayout that shrinks its first child horizontally when the visible window is narrower
 * than 360 dp and maps touches back into the child's unscaled coordinates. onLayout chooses the
 * scale from the window width; dispatchTouchEvent then sends events straight to the child, with
 * their positions corrected, while that scale is between 0 and 1.
 */
package com.example.android.notepad.handwriting.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** 调色板容器 */
public class PaletteAllContainer extends LinearLayout {
    public PaletteAllContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float scale = getChildAt(0).getScaleX();
        // When the child is scaled down, this container's own dispatch is skipped: the event is
        // shifted by a 20 dp margin and only x is divided by the scale, since only the x axis is
        // scaled. At density 2 and scale 0.9, x = 400 px becomes (400 − 40) / 0.9 = 400.
        if (scale > 0 && scale < 1) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            float density = dm.density;
            float margin = 20 * density;
            float x = ev.getX();
            x -= margin;
            x /= scale;
            float y = ev.getY() - margin;
            // setLocation changes this MotionEvent object itself rather than a copy.
            ev.setLocation(x, y);

            return getChildAt(0).dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 统一适配
        Context context = getContext();
        if (context instanceof Activity) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            float density = dm.density;
            View rootView = ((Activity) context).getWindow().getDecorView();
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            float windowWidthDp = rect.width() / density;
            // Narrow windows scale the 312 dp content to fit with 20 dp on each side: a 320 dp
            // window gives (320 − 40) / 312 ≈ 0.897.
            if (windowWidthDp < 360) {
                View content = getChildAt(0);
                // The pivot is the bottom-left corner, so the content shrinks toward the left edge
                // and keeps its bottom position.
                content.setPivotX(0f);
                content.setPivotY(content.getMeasuredHeight());
                content.setScaleX((windowWidthDp - 20f * 2) / 312);
            } else {
                getChildAt(0).setScaleX(1f);
            }
        }
    }
}
