/*
 * Draws a blurred rounded-rectangle shadow behind its children. The constructors read the corner
 * radius, color, four insets and blur radius from the ShadowViewCard styleable. They apply the
 * insets as relative padding and switch to a software layer. dispatchDraw then paints the blurred
 * rectangle inside those insets before the children draw over it, and setShadowViewCardColor
 * changes the color and redraws.
 */
package com.hihonor.notes.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

public class ShadowViewCard extends FrameLayout {
    private static final String TAG = "ShadowViewCard";
    private int cornerRadius;
    private int shadowColor;
    private int paddingStart;
    private int paddingEnd;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Read as an integer, default 10, and passed to BlurMaskFilter as the blur radius in pixels.
     */
    private int blurRadius;

    public ShadowViewCard(Context context) {
        this(context, null);
    }

    public ShadowViewCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowViewCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    /**
     * 设置自定义属性
     *
     * @param attrs attrs
     * @param context context
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // A null context skips the attributes, padding and software layer, leaving every size and
        // the color at 0.
        if (context == null) {
            NotePadLog.info(TAG, "context == null");
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, com.hihonor.notepad.R.styleable.ShadowViewCard);
        if (array != null) {
            try {
                // Attributes are read by styleable index; the corner radius defaults to 0 (square
                // corners), each inset to 5dp and the color to note_list_item_default.
                cornerRadius = array.getDimensionPixelSize(5, 0);
                shadowColor = array.getColor(1,
                        getResources().getColor(R.color.note_list_item_default));
                paddingTop = array.getDimensionPixelSize(6,
                        CommonUtils2.dpToPx(getContext(), 5.0f));
                paddingEnd = array.getDimensionPixelSize(4,
                        CommonUtils2.dpToPx(getContext(), 5.0f));
                paddingStart = array.getDimensionPixelSize(2,
                        CommonUtils2.dpToPx(getContext(), 5.0f));
                paddingBottom = array.getDimensionPixelSize(0,
                        CommonUtils2.dpToPx(getContext(), 5.0f));
                blurRadius = array.getInteger(3, 10);
            } catch (Resources.NotFoundException e) {
                NotePadLog.error(TAG, "NotFoundException " + e.getMessage());
            } finally {
                // The array is recycled exactly once, whether or not an exception was caught.
                array.recycle();
            }
            setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
        // The blur mask filter used in dispatchDraw needs a software layer; hardware-accelerated
        // drawing ignores mask filters.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A new Paint and mask filter are built on every draw, so a color change takes effect on
        // the next draw.
        Paint paint = new Paint();
        paint.setColor(shadowColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // The shadow uses the same insets as the padding; for example, a 100x60 view with 5px
        // insets gives the rectangle (5, 5, 95, 55), and the blur spreads out into the padding.
        int left = paddingStart;
        int top = paddingTop;
        int right = getWidth() - paddingEnd;
        int bottom = getHeight() - paddingBottom;

        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        RectF rect = new RectF(left, top, right, bottom);
        // The shadow goes down first so the children, drawn by super.dispatchDraw, sit on top of
        // it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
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

    /**
     * 设置阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    public void setShadowViewCardColor(int shadowColor) {
        // Invalidate so the new color is drawn right away.
        this.shadowColor = shadowColor;
        invalidate();
    }
}
