/*
 * Custom view that draws a ring with a centred icon and shows progress only after the value passes
 * half its maximum. setCurrentPro clamps the value, tells the listener whether the maximum was
 * exceeded and redraws. onDraw reads the side length saved by onMeasure and divides the stroke
 * width by the scale set through setScale. Past the halfway point, onDraw adds an arc that widens
 * from the top and an icon tinted from the top down.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.utils.ImageUtil;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * 进度条view
 *
 */
public class CircleProgress extends View {
    private float mStrokeWidth;
    private Paint mPaint;
    private RectF mRectF;
    private float mCurrentPro;
    private float mMaxPro;
    private float mWidth;
    private CircleProgressListener mCircleProgressListener;
    private float mScale = 1.0f;
    private Bitmap bm;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        mStrokeWidth = Utils.dipToPx(getContext(), 1.5f);
        mRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bm = ImageUtil.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_hnnotepad_new_page_regualr, 96);
    }

    public boolean isFull() {
        // Exact float comparison; it becomes true once setCurrentPro has clamped a larger value to
        // the maximum or has been given the maximum itself.
        return mCurrentPro == mMaxPro;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by mScale keeps the stroke in proportion with the view, which FooterView
        // shrinks by the same factor; e.g. 3 px at scale 2 is drawn as 1.5 px.
        float realStrokeWidth = mStrokeWidth / mScale;
        mPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorTertiary), PorterDuff.Mode.SRC_IN));
        mPaint.setStrokeWidth(realStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        // The view is treated as a square of side mWidth, so both centre coordinates are half the
        // width; the radius is pulled in by one full stroke width so the ring stays inside the
        // bounds.
        float centreX = mWidth / 2;
        // 圆心的y坐标
        float centreY = mWidth / 2;
        // 半径
        float radius = centreX - realStrokeWidth;
        // 绘制底部圆环
        canvas.drawCircle(centreX, centreY, radius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // 绘制中间图标
        Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        // The icon fills the middle half of the square, from width/4 to 3·width/4 on both axes.
        RectF dst = new RectF(mWidth / 4, mWidth / 4, (float) (mWidth * 1.5 / 2), (float) (mWidth * 1.5 / 2));
        canvas.drawBitmap(bm, src, dst, mPaint);
        mRectF.set(0, 0, mWidth, mWidth);
        // Up to half the maximum, only the ring and the plain icon are drawn.
        if (mCurrentPro <= mMaxPro / 2) {
            return;
        }
        // 绘制进度弧，圆弧大小按超过一半后的进度比例计算
        mPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.color_accent_honor), PorterDuff.Mode.SRC_IN));
        // pro maps the second half of the range to 0..1. With max 100 and progress 75 it is 0.5,
        // which gives a start angle of -180 and a sweep of 180. The arc therefore spreads equally
        // on both sides of the top (-90) and closes into a full circle at pro 1.
        float pro = (mCurrentPro - mMaxPro / 2) / (mMaxPro / 2);
        canvas.drawArc(mRectF, -90 - pro * 180, pro * 360, false, mPaint);

        // The tinted icon is filled downward once pro*width passes the icon's top edge at width/4.
        // Past the icon's slot height (half the view width) it is drawn in full.
        float per = pro * mWidth - mWidth / 4;
        int color = getResources().getColor(R.color.color_primary_dark);
        mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // e.g. width 96 and pro 0.5 give per 24 against centreX 48, so the top half of the icon is
        // drawn into the top half of its slot; a per below 0 (pro under 0.25) draws nothing.
        if (per >= 0 && per <= centreX) {
            src = new Rect(0, 0, bm.getWidth(), (int) (bm.getHeight() * per / centreX));
            dst = new RectF(mWidth / 4, mWidth / 4, (float) (mWidth * 1.5 / 2), per + mWidth / 4);
            canvas.drawBitmap(bm, src, dst, mPaint);
        } else if (per > centreX) {
            src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            dst = new RectF(mWidth / 4, mWidth / 4, (float) (mWidth * 1.5 / 2), (float) (mWidth * 1.5 / 2));
            canvas.drawBitmap(bm, src, dst, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
    }

    public void setCircleProgressListener(CircleProgressListener circleProgressListener) {
        this.mCircleProgressListener = circleProgressListener;
    }

    public void setCurrentPro(float currentPro) {
        // The listener is called without a null check, so one must be set before the first call.
        // Values above the maximum report maxProgress and the others report currentProgress;
        // negative values return early with no call and no redraw.
        if (currentPro < 0) {
            return;
        } else if (currentPro > mMaxPro) {
            this.mCircleProgressListener.maxProgress();
            mCurrentPro = mMaxPro;
        } else {
            this.mCircleProgressListener.currentProgress();
            mCurrentPro = currentPro;
        }
        invalidate();
    }

    public void setMaxPro(float maxPro) {
        mMaxPro = maxPro;
    }

    public void setScale(float scale) {
        mScale = scale;
    }
}
