/*
 * Draws an anti-aliased, accent-colored, rounded-rectangle outline that fills the view and serves
 * as the selection frame. The rectangle is inset by half the stroke width so the stroke, which is
 * centered on the path, stays inside the bounds. setScale resizes the stroke and corner radius
 * from their base values.
 */
package com.hihonor.penkit.impl.note.element.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.element.view.edittext.CustomStyleEditText;

/**
 * 选择模式下的圆角边框
 */
public class SelectModeBgView extends View {
    private final Paint mPaint = new Paint();
    private final RectF mRect = new RectF();

    /**
     * Set once from the base stroke in initParams and applied as the inset in onMeasure.
     */
    private float halfStrokeWidth;

    // 根据缩放动态变化
    private float mPaintWidth;
    private float mDefaultWidth;

    private float mRadius;
    private float mDefaultRadius;

    public SelectModeBgView(Context context) {
        super(context);
        initParams();
    }

    public SelectModeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public SelectModeBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    private void initParams() {
        int color = getResources().getColor(R.color.magic_accent);

        // Base sizes are dimension resources multiplied by CustomStyleEditText.SCALE_VALUE;
        // setScale multiplies these and never the current values.
        mDefaultRadius = getResources().getDimension(R.dimen.dimen_4dp) * CustomStyleEditText.SCALE_VALUE;
        mDefaultWidth = getResources().getDimension(R.dimen.dimen_1dp) * CustomStyleEditText.SCALE_VALUE;

        mRadius = mDefaultRadius;
        mPaintWidth = mDefaultWidth;
        halfStrokeWidth = mPaintWidth / 2;

        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 留出半个画笔宽度，避免描边超出view
        mRect.set(halfStrokeWidth, halfStrokeWidth, getMeasuredWidth() - halfStrokeWidth,
                getMeasuredHeight() - halfStrokeWidth);
    }

    /**
     * Because each call starts from the base values, calls do not add up: scale 1.5 and then 2
     * leaves a stroke and radius of twice the base.
     */
    public void setScale(float scale) {
        mPaintWidth = mDefaultWidth * scale;
        mRadius = mDefaultRadius * scale;
        mPaint.setStrokeWidth(mPaintWidth);
    }
}
