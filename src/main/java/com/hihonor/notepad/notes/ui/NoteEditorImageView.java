/*
 * An image view that, on narrow screens, draws its drawable clipped to rounded corners and sizes
 * itself from a pair of picture values. onDraw turns the drawable into a bitmap and draws a
 * rounded rect into an offscreen layer. It then composites the bitmap over that rect with SRC_IN,
 * so only pixels inside the rounded shape remain. Other screens, and drawing errors, fall back to
 * the normal ImageView drawing. onMeasure replaces the measured size only after both
 * setPictureParams and setView have supplied data.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;

public class NoteEditorImageView extends ImageView {
    private static final String TAG = "NoteEditorImageView";
    /**
     * Corner radius in pixels, used when no context is available.
     */
    private static final int DEFAULT_RADIUS = 16;
    /**
     * Extra pixels taken off the available width before the resize width is computed.
     */
    private static final int OTHER_VIEW_WIDTH = 10;
    private ViewGroup mView;
    /**
     * Private copy of the caller's array. Element 0 is the divisor of the aspect ratio and is
     * passed to computeResizeWidth; the ratio is element 1 divided by element 0.
     */
    private long[] mPictureParams;
    private Bitmap mBitmap;
    private Paint mPaint;
    private RectF mRectF;
    private Rect mRectSrc;
    private Rect mRectDest;
    private Xfermode mXfermode;
    private int mRadius;

    public NoteEditorImageView(Context context) {
        super(context);
        initParams();
    }

    public NoteEditorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public NoteEditorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    /**
     * A drawable that is not a BitmapDrawable is rendered into a new ARGB_8888 bitmap of its
     * intrinsic size, which is also stored in mBitmap. An intrinsic size of 0 or less makes
     * createBitmap throw IllegalArgumentException, which onDraw catches.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The bitmap of a BitmapDrawable is returned directly; onDraw stores it in mBitmap.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        mBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return mBitmap;
    }

    private int getBorderRadius(Context context) {
        if (context == null) {
            return DEFAULT_RADIUS;
        }
        return CommonUtils2.getDimensionPixelSize(context, R.dimen.defaultCornerRadiusS);
    }

    private void initParams() {
        // SRC_IN keeps the bitmap's pixels only where the rounded rect drawn first is opaque.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mRadius = getBorderRadius(getContext());
        mPaint = new Paint();
        mRectSrc = new Rect();
        mRectDest = new Rect();
        mRectF = new RectF();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout is requested again so onMeasure recomputes the size from the new available width.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (canvas != null && drawable != null && CommonUtils2.isNarrowScreen(getContext())) {
            try {
                // For a BitmapDrawable its own bitmap is used directly.
                mBitmap = drawableToBitmap(drawable);
                if (mBitmap == null) {
                    Log.e(TAG, "drawableToBitmap is null");
                    super.onDraw(canvas);
                    return;
                }
                // The source rect covers the whole bitmap and the destination covers the whole
                // view, so the bitmap is stretched to the view's size.
                mRectSrc.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mRectDest.set(0, 0, getWidth(), getHeight());
                mRectF.set(mRectDest.left, mRectDest.top, mRectDest.right, mRectDest.bottom);
                mPaint.reset();
                mPaint.setAntiAlias(true);
                // The offscreen layer limits SRC_IN to the rounded rect alone, not to whatever the
                // canvas already holds.
                int saveCount = canvas.saveLayer(mRectF, null);
                canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
                // The xfermode is set only after the rect is drawn, so the rect itself is drawn
                // normally.
                mPaint.setXfermode(mXfermode);
                canvas.drawBitmap(mBitmap, mRectSrc, mRectDest, mPaint);
                canvas.restoreToCount(saveCount);
            } catch (IllegalArgumentException e) {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
        // The bitmap made for this frame is freed after each draw, so a new one is built on every
        // onDraw; a BitmapDrawable's own bitmap is only released, not recycled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            if (!(drawable instanceof BitmapDrawable)) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no params, a zero divisor or no parent, the size from super.onMeasure is kept.
        if (mPictureParams == null || mPictureParams[0] == 0 || mView == null) {
            return;
        }
        // For params {800, 600} the rate is 0.75.
        float rate = (float) mPictureParams[1] / (float) mPictureParams[0];
        int parentWidth = CommonUtils2.getAvailableWidth(getContext(), 0);
        // The available width is used only when it is positive and smaller than the parent's
        // measured width; otherwise the parent's width is used.
        if (parentWidth >= mView.getMeasuredWidth() || parentWidth <= 0) {
            parentWidth = mView.getMeasuredWidth();
        }
        int widthNew = NotesUtils.computeResizeWidth(
            parentWidth - NotesUtils.getDefaultIconSizeForWideScreen(getContext()) - OTHER_VIEW_WIDTH,
            getContext(), mPictureParams[0]);
        // With widthNew 600 and rate 0.75 the height is 450; the fraction is dropped by the int
        // cast.
        this.setMeasuredDimension(widthNew, (int) (widthNew * rate));
    }

    public void setPictureParams(long[] pictureParams) {
        if (pictureParams == null) {
            return;
        }
        // Cloning means later changes to the caller's array do not affect measuring. A null
        // argument keeps the previous params.
        mPictureParams = pictureParams.clone();
    }

    public void setView(ViewGroup view) {
        this.mView = view;
    }
}
