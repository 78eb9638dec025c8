/*
 * Builds the drag shadow for a dragged image: a soft shadow under a rounded-corner copy of the
 * view. onProvideShadowMetrics runs first. It reads the shadow sizes, sets the shadow canvas to
 * the bitmap size plus a margin, and renders the view into roundedBitmap. onDrawShadow then draws
 * the shadow rectangle and the clipped image from that state. The bitmap given to the constructor
 * supplies only its width and height.
 */
package com.hihonor.notes.handwriting.views;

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
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.notepad.R;

public class ImageDragShadowBuilder extends View.DragShadowBuilder {
    private int shadowRadius;
    private int shadowOffsetY;
    private int shadowWidth;
    private int shadowHeight;

    private int cornerRadius = 0;
    private Paint bitmapPaint = new Paint();
    private Context context;

    private Bitmap dragBitmap;
    private int dragWidth;
    private int dragHeight;
    private Bitmap roundedBitmap;

    public ImageDragShadowBuilder(View v, Bitmap bitmap) {
        super(v);

        // With a null view, context or bitmap, every field keeps its default, so the drag size is
        // 0x0 and cornerRadius is 0.
        if (v == null || v.getContext() == null || bitmap == null) {
            return;
        }
        this.context = v.getContext();
        this.dragBitmap = bitmap;
        dragHeight = bitmap.getHeight();
        dragWidth = bitmap.getWidth();
        cornerRadius = v
            .getContext()
            .getResources()
            .getDimensionPixelOffset(R.dimen.magic_corner_radius_mediums);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with its corners clipped to cornerRadius;
     * the input bitmap is only read.
     */
    private Bitmap roundCorners(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(
            bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        final Paint paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        // The mask must be drawn first, because SRC_IN keeps source pixels only where the
        // destination already has alpha.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // 关键代码：PorterDuffXfermode与Paint的目的是使上层（圆角矩形区域）覆盖下层地图，并只显示目标图区域大小
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        final Paint shadowPaint = new Paint();
        // Blur radius is shadowRadius and the shadow is shifted down by shadowOffsetY, in
        // translucent black.
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, Color.parseColor("#1A000000"));

        // roundedBitmap is set only when onProvideShadowMetrics saw an ImageView; otherwise no
        // shadow or image is drawn.
        if (roundedBitmap != null) {
            // With shadowRadius 48 and shadowOffsetY 9, the rectangle starts at (60, 51) and the
            // image at (58, 49). The rectangle's right and bottom edges also sit 2px inside the
            // image, so only its blurred shadow shows around the picture.
            canvas.drawRoundRect(new RectF(
                        shadowRadius + 12,
                        shadowRadius - shadowOffsetY + 12,
                        roundedBitmap.getWidth() + shadowRadius + 8,
                        roundedBitmap.getHeight() + shadowRadius - shadowOffsetY + 8),

                    cornerRadius + 3, cornerRadius + 3,
                    shadowPaint);

            // A new clipped bitmap is allocated on every draw.
            final Bitmap b = roundCorners(roundedBitmap);
            if (b != null) {
                canvas.drawBitmap(b, shadowRadius + 10,
                    shadowRadius - shadowOffsetY + 10, bitmapPaint);
            }
        }
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        shadowRadius = context.getResources()
            .getDimensionPixelSize(R.dimen.dimen_16dp);
        shadowOffsetY = context.getResources()
            .getDimensionPixelSize(R.dimen.dimen_3dp);
        // Adds the blur radius on both sides plus 20px. With shadowRadius 48, a 300x200 image
        // gives a 416x316 shadow.
        shadowWidth = shadowRadius * 2 + 20;
        shadowHeight = shadowRadius * 2 + 20;

        View ivImage = this.getView();
        // For views that are not an ImageView, the size and touch point stay as the superclass set
        // them from the view's own size.
        if (ivImage instanceof ImageView) {
            ImageView imageView = (ImageView) ivImage;
            int width = dragWidth;
            int height = dragHeight;
            //拖拽起来后，原图显示的框大小
            outShadowSize.set(width + shadowWidth, height + shadowHeight);
            //拖拽起来后，手指指尖距离原图上方（原图起点）的距离
            outShadowTouchPoint.set((width + shadowWidth) / 2, (height + shadowHeight) / 2);
            // Sized from the constructor's bitmap, not from the view, and drawn from the view's
            // current look.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imageView.draw(canvas);
            roundedBitmap = bitmap;
        }
    }
}
