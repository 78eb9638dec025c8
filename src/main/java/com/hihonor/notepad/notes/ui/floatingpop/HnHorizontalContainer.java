/*
 * A LinearLayout whose own onDraw output is clipped to a rounded rectangle. The corner radius and
 * a side inset are read once from dimension resources in init. On every draw, onDraw rebuilds the
 * clip path from the current padding and measured size, clips the canvas, and only then lets the
 * superclass draw.
 */
package com.hihonor.notepad.notes.ui.floatingpop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;

/**
 * LinearLayout that clips its drawing to a rounded rectangle.
 */
public class HnHorizontalContainer extends LinearLayout {
    private final Context mContext;
    private Path mClipPath;
    private float mCornerRadius;
    private RectF mRect;
    private float mBorderWidth;

    public HnHorizontalContainer(Context context) {
        this(context, null);
    }

    public HnHorizontalContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HnHorizontalContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mClipPath = new Path();
        // Both values are pixel offsets taken from resources, so they follow screen density. They
        // are stored once and never refreshed.
        mCornerRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_18dp);
        mBorderWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_1dp);
        mRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path object is reused across draws, so it must be reset first; without the reset, a
        // new rounded rect would be added on each frame.
        mClipPath.reset();
        // The left edge uses padding start plus the inset, but the right edge uses only the inset.
        // For example, width 300, height 100, paddingStart 10, top and bottom padding 4 and inset
        // 3 give the rect (13, 4, 297, 96).
        mRect.set(getPaddingStart() + mBorderWidth, getPaddingTop(), getMeasuredWidth() - mBorderWidth,
            getMeasuredHeight() - getPaddingBottom());
        mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The clip has to come before super.onDraw, so the content drawn here stays inside the
        // rounded shape.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
