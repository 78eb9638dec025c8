/*
 * Custom view that draws an icon which fills from the top as progress rises through the first half
 * of its maximum. onMeasure records the side length from the measured width, and setMaxPro and
 * setCurrentPro set the range and the value. onDraw paints a hollow bitmap, then a top slice of
 * the filled bitmap over it.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.utils.ImageUtil;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * <p>
 * 进度条view
 * <p>
 */
public class ArrowProgress extends View {
    private int mStrokeWidth;
    private Paint mPaint;
    private float mCurrentPro;
    private float mMaxPro;
    private float mWidth;
    /**
     * Both bitmaps are rasterised once at construction and reused on every draw.
     */
    private Bitmap bitmap_hollow, bitmap;

    public ArrowProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {
        mStrokeWidth = Utils.dipToPx(getContext(), 1.5f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmap_hollow = ImageUtil.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_svg_new_paper_top2, 96);
        bitmap = ImageUtil.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_svg_new_paper_top1, 96);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        // The source rect uses the bitmap's width for both sides, so the bitmap is treated as
        // square and drawn into a square of side mWidth.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
        RectF dst = new RectF(0, 0, mWidth, mWidth);
        canvas.drawBitmap(bitmap_hollow, src, dst, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.color_accent_honor));
        // The filled slice grows with the ratio of progress to half the maximum. With max 100 and
        // progress 25 the ratio is 0.5, so the top half of the bitmap fills the top half of the
        // view. From half the maximum onward the whole bitmap is drawn with the full rects built
        // above.
        if (mCurrentPro <= mMaxPro / 2) {
            src = new Rect(0, 0, bitmap.getWidth(), (int) (bitmap.getWidth() * (mCurrentPro / (mMaxPro / 2))));
            dst = new RectF(0, 0, mWidth, (mCurrentPro / (mMaxPro / 2)) * mWidth);
            canvas.drawBitmap(bitmap, src, dst, mPaint);
        } else {
            canvas.drawBitmap(bitmap, src, dst, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
    }

    public void setCurrentPro(float currentPro) {
        // Negative values are ignored and cause no redraw; values above the maximum are clamped to
        // it.
        if (currentPro < 0) {
            return;
        } else if (currentPro > mMaxPro) {
            mCurrentPro = mMaxPro;
        } else {
            mCurrentPro = currentPro;
        }
        invalidate();
    }

    public void setMaxPro(float maxPro) {
        mMaxPro = maxPro;
    }
}
