/*
 * Builds a drag shadow for an ImageView: a 40% scale snapshot with rounded corners and a soft
 * shadow around it. The framework calls onProvideShadowMetrics before onDrawShadow, and that order
 * matters. The first call reads the blur and offset sizes, sets the shadow size and touch point,
 * and renders the snapshot into mDragBitmap; the second call draws from those fields. Images
 * taller than 384dp contribute only their middle 384dp. If the drawable is not a BitmapDrawable,
 * or the scaled size rounds to zero, mDragBitmap stays null and no shadow image is drawn.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

/**
 * 自定义拖拽阴影类
 */
public class HnDragShadowBuilder extends View.DragShadowBuilder
{
    private static final float FORTY_PERCENT = 0.4f;

    private static final int HEIGHT_LIMIT = 384;

    private static final int DOUBLE = 2;

    private static final int SHADOW_TOP = 40;

    private Bitmap mDragBitmap;

    private int mImageWidth;

    private int mImageHeight;

    private Context mContext;

    // 阴影半径
    private int blurRadius;

    // y偏移
    private int yOffset;

    // 阴影宽
    private int shadowWidth;

    // 阴影高
    private int shadowHeight;

    private Paint mPaint;

    /**
     * Stays 0 when the view or its context is null, which gives square corners.
     */
    private int mRadius = 0;

    /**
     * HnDragShadowBuilder.
     *
     * @param aView View
     */
    public HnDragShadowBuilder(View aView)
    {
        super(aView);
        mPaint = new Paint();
        if (aView != null && aView.getContext() != null)
        {
            mContext = aView.getContext();
            mRadius = aView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.magic_corner_radius_mediums);
        }
    }

    /**
     * 获取带圆角图片.
     *
     * @param bitmap 需要加圆角的图片
     * @return 带圆角的图片
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap)
    {
        // First an opaque rounded rectangle is painted, then SRC_IN keeps the source pixels only
        // where that rectangle is. The result is the bitmap with rounded corners on a transparent
        // background. A new bitmap is allocated on each call.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
            .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
            .getHeight());
        final RectF rectF = new RectF(rect);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public void onDrawShadow(Canvas canvas)
    {
        if (mDragBitmap != null)
        {
            Paint paint = new Paint();
            // The shadow layer blurs a translucent black copy of the rectangle, shifted down by
            // yOffset.
            paint.setShadowLayer(blurRadius, 0, yOffset,
                Color.parseColor("#1A000000"));
            // Inset by blurRadius so the blur stays inside the padding added in
            // onProvideShadowMetrics. The +12 and +8 edges keep the shadow rectangle just inside
            // the snapshot drawn at +10.
            canvas.drawRoundRect(
                new RectF(12 + blurRadius, 12 + blurRadius - yOffset,
                    mDragBitmap.getWidth() + blurRadius + 8,
                    mDragBitmap.getHeight() + blurRadius - yOffset + 8),
                mRadius + 3, mRadius + 3, paint);
            Bitmap bitmap = getRoundedCornerBitmap(mDragBitmap);
            if (bitmap != null)
            {
                // Example: with blurRadius 48 and yOffset 9, the snapshot is drawn at (58, 49) and
                // the shadow rectangle starts at (60, 51).
                canvas.drawBitmap(bitmap, blurRadius + 10, blurRadius
                    - yOffset + 10, mPaint);
            }
        }
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint)
    {
        super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
        blurRadius = mContext.getResources().getDimensionPixelSize(
            R.dimen.dimen_16dp);
        yOffset = mContext.getResources().getDimensionPixelSize(
            R.dimen.dimen_3dp);
        // 阴影比Image稍大点
        shadowWidth = blurRadius * 2 + 20;
        shadowHeight = blurRadius * 2 + 20;
        if (getView() instanceof ImageView)
        {
            ImageView icon = (ImageView) getView();
            mImageWidth = icon.getWidth();
            mImageHeight = icon.getHeight();
            int maxHeight = CommonUtils2.dpToPx(icon.getContext(), HEIGHT_LIMIT);
            int imageWidth;
            int imageHeight;
            int scaledY;
            // Example at density 3 (maxHeight 1152 px): a 1000x800 view gives 400x320 with no
            // shift. A 1000x2000 view gives 400x460, since 1152 * 0.4 = 460.8 truncates to 460,
            // and scaledY becomes 1.
            if (mImageHeight < maxHeight)
            {
                imageWidth = (int) (mImageWidth * FORTY_PERCENT);
                imageHeight = (int) (mImageHeight * FORTY_PERCENT);
                scaledY = 0;
            }
            else
            {
                imageWidth = (int) (mImageWidth * FORTY_PERCENT);
                imageHeight = (int) (maxHeight * FORTY_PERCENT);
                scaledY = 1;
            }
            shadowSize.set(shadowWidth + imageWidth,
                shadowHeight + imageHeight);
            // The touch point sits horizontally centered and 40 px below the shadow's top edge.
            shadowTouchPoint.set((shadowWidth + imageWidth) / DOUBLE,
                SHADOW_TOP);
            Drawable drawable = icon.getDrawable();
            if (drawable instanceof BitmapDrawable)
            {
                ((BitmapDrawable) drawable).getBitmap();
                // Bitmap.createBitmap throws for non-positive sizes. A view under 3 px on either
                // axis truncates to 0 here.
                if (imageWidth > 0 && imageHeight > 0)
                {
                    mDragBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
                        Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mDragBitmap);
                    if (scaledY != 0)
                    {
                        // The shift is applied before scaling, so it is measured in bitmap pixels.
                        // For the 2000 px example, (2000 - 1152) / 2 = 424 in integer math, times
                        // 0.4 gives -169.6. This centers the kept slice vertically.
                        canvas.translate(0f,
                            (-((mImageHeight - maxHeight) / DOUBLE)
                                * FORTY_PERCENT));
                    }
                    else
                    {
                        canvas.translate(0f, 0f);
                    }
                    // The whole view is drawn at 40% scale; anything outside the bitmap bounds is
                    // cut off.
                    canvas.scale(FORTY_PERCENT, FORTY_PERCENT);
                    icon.draw(canvas);
                }
            }
        }
    }
}
