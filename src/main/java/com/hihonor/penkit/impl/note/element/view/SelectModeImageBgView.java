/*
 * Draws the same accent-colored rounded selection outline as the solid frame, but dashed, with
 * dashes and gaps of equal length. setScale resizes the stroke, corner radius, inset and dash
 * pattern together from their base values.
 */
package com.hihonor.penkit.impl.note.element.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.element.view.edittext.CustomStyleEditText;

/**
 * 选择模式下的圆角虚线边框
 */
public class SelectModeImageBgView extends View {
    private final Paint mPaint = new Paint();
    private final RectF mRect = new RectF();

    private float halfStrokeWidth;

    // 根据缩放动态变化
    private float mPaintWidth;
    private float mDefaultWidth;

    private float mRadius;
    private float mDefaultRadius;

    /**
     * Base length of each dash and each gap: a dimension resource multiplied by SCALE_VALUE.
     */
    private float mDefaultInterval;

    public SelectModeImageBgView(Context context) {
        super(context);
        initParams();
    }

    public SelectModeImageBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public SelectModeImageBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    private void initParams() {
        int color = getResources().getColor(R.color.magic_accent);

        mDefaultRadius = getResources().getDimension(R.dimen.dimen_4dp) * CustomStyleEditText.SCALE_VALUE;
        mDefaultWidth = getResources().getDimension(R.dimen.dimen_1dp) * CustomStyleEditText.SCALE_VALUE;
        mDefaultInterval = getResources().getDimension(R.dimen.dimen_10dp) * CustomStyleEditText.SCALE_VALUE;

        mRadius = mDefaultRadius;
        mPaintWidth = mDefaultWidth;
        halfStrokeWidth = mPaintWidth / 2;

        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mPaintWidth);
        // Intervals are {on, off} with phase 0, so the pattern begins with a full dash at the
        // path's start.
        mPaint.setPathEffect(new DashPathEffect(new float[] {mDefaultInterval, mDefaultInterval}, 0));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The inset uses halfStrokeWidth as of the last setScale, so a new scale reaches the
        // rectangle only at the next measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 留出半个画笔宽度，避免描边超出view
        mRect.set(halfStrokeWidth, halfStrokeWidth, getMeasuredWidth() - halfStrokeWidth,
                getMeasuredHeight() - halfStrokeWidth);
    }

    /**
     * The dash pattern is rebuilt from the base interval so dashes keep their proportion at any
     * zoom. The inset follows the scaled half stroke width.
     */
    public void setScale(float scale) {
        // Every value comes from the base ones, so repeated calls do not compound. A 3px base
        // stroke at scale 2 becomes 6px with a 3px inset, whatever scale was set before.
        mPaintWidth = mDefaultWidth * scale;
        halfStrokeWidth = mPaintWidth / 2;
        mRadius = mDefaultRadius * scale;
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setPathEffect(new DashPathEffect(new float[] {mDefaultInterval * scale, mDefaultInterval * scale}, 0));
    }
}
