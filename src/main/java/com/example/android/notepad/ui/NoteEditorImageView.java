package com.example.android.notepad.ui;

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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;

/**
 * Defines a class that override methodS of ImageView to compatible with global
 * view style and responding to the changing of screen.
 */

public class NoteEditorImageView extends ImageView {
    // Width and height of picture in note
    private long[] pictureParams;

    // the view that belongs to, to get view's width
    private ViewGroup mView;

    // round radius
    private int mRadius;

    // shape painter
    private Paint mPaint;

    // bitmap draw xfermode
    private Xfermode xfermode;

    // image resource whose size is standard for drawing
    private Bitmap mBitmap;

    // src rectangle
    private Rect srcRect;

    // dst rectangle
    private Rect dstRect;

    // round rectangle
    private RectF roundRect;

    /**
     * <p>Constructor of custom NoteEditorImageView </p>
     *
     * @param context the context of view
     */
    public NoteEditorImageView(Context context) {
        super(context);
        initParams();
    }

    /**
     * Constructor of custom NoteEditorImageView
     *
     * @param context the context of view
     * @param attrs   the AttributeSet of view
     */
    public NoteEditorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    /**
     * Constructor of custom NoteEditorImageView
     *
     * @param context  the context of view
     * @param attrs    the AttributeSet of view
     * @param defStyle the default style attribute
     */
    public NoteEditorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams();
    }

    /**
     * Constructor of custom NoteEditorImageView
     *
     * @param context      the context of view
     * @param attrs        the AttributeSet of view
     * @param defStyleAttr the default style attribute
     * @param defStyleRes  the default style resource
     */
    public NoteEditorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initParams();
    }

    private void initParams() {
        // SRC_IN keeps bitmap pixels only where the round rectangle drawn first is opaque, which
        // clips the picture to rounded corners.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Context context = getContext();
        // Falls back to a 16 px radius when no context is available.
        mRadius = context == null ? 16
            : DeviceUtils.getDimensionPixelSize(context, 33620212);
        mPaint = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();
        roundRect = new RectF();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Remeasure after a configuration change, since onMeasure depends on the available screen
        // width.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // in custom draw, canvas must not equals null
        if (canvas != null && drawable != null && DeviceUtils.isRoundCornerEnabled()) {
            try {
                // For a BitmapDrawable its own bitmap is used directly.
                if (drawable instanceof BitmapDrawable) {
                    mBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else { // 画为bitmap
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // Throws IllegalArgumentException when the intrinsic width or height is zero
                    // or negative, as with color drawables; the catch below then falls back to the
                    // default drawing.
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvasTemp = new Canvas(mBitmap);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvasTemp);
                }
                // mBitmap is null here when the BitmapDrawable holds no bitmap.
                if (mBitmap == null) {
                    Log.e("NoteEditorImageView", "drawableToBitmap is null");
                    super.onDraw(canvas);
                    return;
                }
                srcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                dstRect.set(0, 0, getWidth(), getHeight());
                roundRect.set(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
                // draw the round rectangle
                mPaint.reset();
                mPaint.setAntiAlias(true);
                // The round rectangle must be drawn before the bitmap so SRC_IN has an opaque
                // shape to keep pixels in.
                int saveCount = canvas.saveLayer(roundRect, null);
                canvas.drawRoundRect(roundRect, mRadius, mRadius, mPaint);
                // draw the bitmap intersecting with outer frame of the bitmap
                mPaint.setXfermode(xfermode);
                canvas.drawBitmap(mBitmap, srcRect, dstRect, mPaint);
                canvas.restoreToCount(saveCount);
            } catch (IllegalArgumentException e) {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
        // The temporary bitmap is created on every draw and recycled right after, so nothing is
        // kept between frames; a BitmapDrawable's own bitmap is only released, not recycled.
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
        long[] pictureParams = this.pictureParams;
        // pictureParams holds width at index 0 and height at index 1; a zero width would divide by
        // zero in the scale, so the default measurement is kept then.
        if (pictureParams != null && pictureParams[0] != 0L) {
            // If view is not ready yet, ignore it
            if (mView == null) {
                // Without the owning view there is no reference width, so the default measurement
                // from super is kept.
                return;
            }
            // use the available width when it is smaller than the parent's width
            int paddingWidthOffset = DeviceUtils.getAvailableWidth(getContext(), 0);
            int viewWidth = mView.getMeasuredWidth();
            if (paddingWidthOffset < viewWidth && paddingWidthOffset > 0) {
                viewWidth = paddingWidthOffset;
            }
            // Removes the horizontal padding and a further 10 px margin from the width before it
            // is scaled to the picture.
            viewWidth = viewWidth - IntentUtils.getHorizontalPadding(getContext()) - 10;
            viewWidth = IntentUtils.getPictureWidth(viewWidth, getContext(), pictureParams[0]);

            // Height follows the picture's aspect ratio, e.g. 1000x500 at 600 px wide gives 0.5
            // and a 300 px height.
            float scale = ((float) pictureParams[1]) / ((float) pictureParams[0]);
            setMeasuredDimension(viewWidth, (int) (viewWidth * scale));
        }
    }

    /**
     * Set the width and height of picture in note
     *
     * @param pictureParams the width/height of picture in note
     */
    public void setPictureParams(long[] pictureParams) {
        if (pictureParams == null) {
            return;
        }
        // Stores a copy so later changes to the caller's array do not alter measurement; a null
        // argument keeps the previous value.
        this.pictureParams = pictureParams.clone();
    }

    public void setView(ViewGroup mView) {
        this.mView = mView;
    }
}
