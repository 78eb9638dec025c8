/*
 * Frame layout that draws a blurred rounded-rectangle shadow behind its children. The constructor
 * reads the corner radius, color, per-side offsets and blur radius from styled attributes, pads
 * the content by the offsets and switches to a software layer. dispatchDraw then paints the shadow
 * inset by those same offsets before drawing the children on top. The color can be changed later
 * through setShadowViewCardColor.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android.notepad.StyleableAttrs;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.notepad.R;

public class ShadowViewCard extends FrameLayout {
    private int offsetTop;
    private int offsetBottom;
    private int offsetLeft;
    private int offsetRight;
    private int blurRadius;
    private int shadowColor;
    private int cornerRadius;

    public ShadowViewCard(@NonNull Context context) {
        this(context, null, 0);
    }

    public ShadowViewCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowViewCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            AppLogger.i("ShadowViewCard", "context == null");
        } else {
            // Each field reads a fixed index of StyleableAttrs.ShadowViewCard. Absent attributes
            // fall back to a corner radius of 0, the default note list item color, 5 dp per offset
            // and a blur radius of 10.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ShadowViewCard);
            if (typedArray != null) {
                cornerRadius = typedArray.getDimensionPixelSize(5, 0);
                shadowColor = typedArray.getColor(1, getResources().getColor(R.color.note_list_item_default));
                offsetTop = typedArray.getDimensionPixelSize(6, DeviceUtils.dpToPx(getContext(), 5f));
                offsetRight = typedArray.getDimensionPixelSize(4, DeviceUtils.dpToPx(getContext(), 5f));
                offsetLeft = typedArray.getDimensionPixelSize(2, DeviceUtils.dpToPx(getContext(), 5f));
                offsetBottom = typedArray.getDimensionPixelSize(0, DeviceUtils.dpToPx(getContext(), 5f));
                blurRadius = typedArray.getInteger(3, 10);
                typedArray.recycle();
                // Padding equal to the offsets keeps the children inside the shadow rectangle and
                // leaves the offset bands for the blur to spread into.
                setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
            }

            // The shadow relies on a BlurMaskFilter, which this view draws on a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A new Paint and filter are built on every draw, so a color set through
        // setShadowViewCardColor shows up on the next frame.
        Paint paint = new Paint();
        paint.setColor(shadowColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        float left = offsetLeft;
        float top = offsetTop;
        float right = getWidth() - offsetRight;
        float bottom = getHeight() - offsetBottom;

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);

        // Example: a 300x200 view with 5 px offsets gives a shadow rectangle from (5,5) to
        // (295,195).
        RectF border = new RectF(left, top, right, bottom);

        // The shadow is drawn first so that the children dispatched below paint over it.
        canvas.drawRoundRect(border, cornerRadius, cornerRadius, paint);
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setShadowViewCardColor(int color) {
        // invalidate schedules a redraw, so dispatchDraw repaints the shadow with the new color.
        this.shadowColor = color;
        invalidate();
    }
}
