package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;

/**
 * rounded corner for Capsule
 */
public class CapsuleRoundRectLayout extends RelativeLayout {
    private static final int DEFAULT_CLIP_FLAG = 2;

    // 圆角半径
    private float cornerRadius;

    // 裁剪区
    private final RectF clipRect = new RectF();

    // 裁剪路径
    private Path clipPath;

    /**
     * constructor
     *
     * @param context the context
     */
    public CapsuleRoundRectLayout(Context context) {
        this(context, null);
    }

    public String getHonorWidgetName() {
        return CapsuleRoundRectLayout.class.getName();
    }

    /**
     * constructor
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CapsuleRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the defStyleAttr
     */
    public CapsuleRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        // Needed because a RelativeLayout skips drawing by default, and the clip below relies on
        // the draw pass.
        setWillNotDraw(false);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRect);
        if (typedArray == null) {
            return;
        }

        try {
            cornerRadius = typedArray.getDimension(R.styleable.RoundRect_cornerRadius, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // clipRect is only filled in onMeasure, so drawing before the first measure gives a zero
        // height.
        final int height = (int) (clipRect.bottom - clipRect.top);
        if (getChildCount() > 0) {
            // The path is rebuilt after each measure, so later size or padding changes update
            // the clip.
            if (clipPath == null) {
                clipPath = new Path();
                // The radius is capped at half the height so the ends become full semicircles;
                // with a height of 40 and a radius of 30, 20 is used. Note that height / 2 is
                // integer division.
                if (cornerRadius > height / 2.0f) {
                    clipPath.addRoundRect(clipRect, height / 2, height / 2, Path.Direction.CW);
                } else {
                    clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
                }
            }
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The clip uses the measured size, so it matches the view for any spec mode.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        clipRect.left = getPaddingLeft();
        clipRect.top = getPaddingTop();
        clipRect.right = width - getPaddingRight();
        clipRect.bottom = height - getPaddingBottom();
        clipPath = null;
    }
}
