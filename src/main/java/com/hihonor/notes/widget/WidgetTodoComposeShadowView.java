package com.hihonor.notes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;

/**
 * widget todo compose shadow view.
 */
public class WidgetTodoComposeShadowView extends View {

    private final Paint paint = new Paint();

    private int shadowColor;

    private int circleRadius;

    private int shadowRadius;

    private int shadowOffsetY;

    private int viewWidth;

    private int viewHeight;

    private float strokeWidth;

    /**
     * WidgetTodoComposeShadowView.
     *
     * @param context context
     */
    public WidgetTodoComposeShadowView(Context context) {
        super(context);
        initDrawParams();
    }

    private void initDrawParams() {
        // Software layer is needed so Paint.setShadowLayer is drawn on a non-text shape.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowColor = getContext().getColor(R.color.widget_circleshadow_shadow);
        circleRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        shadowRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        shadowOffsetY = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_3dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    /**
     * Draws a circle in the middle of the view, with a shadow unless the check says otherwise.
     *
     * @param canvas the canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        // The shadow is skipped in dark mode; the circle itself is still drawn in the shadow
        // color.
        if (!CommonUtils.isDarkMode(getContext())) {
            paint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);
        }
        paint.setColor(shadowColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // Width and height come from onLayout; before the first layout both are 0 and the circle
        // sits at the top-left corner.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, paint);
    }

    /**
     * Called when this view should assign a size and position to all of its children.
     *
     * @param changed changed.
     * @param left    Left position of this view.
     * @param top     Top position of this view.
     * @param right   Right position of this view.
     * @param bottom  Bottom position of this view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = bottom - top;
        viewWidth = right - left;
    }

    /**
     * WidgetTodoComposeShadowView.
     *
     * @param context context
     * @param attrs   attrs
     */
    public WidgetTodoComposeShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawParams();
    }

    /**
     * WidgetTodoComposeShadowView.
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public WidgetTodoComposeShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawParams();
    }
}
