/*
 * Draws a full-view overlay in mColor with a rounded-rectangle cutout over an anchor view's
 * on-screen bounds, and lets touches inside the cutout go unhandled. setAnchorView captures the
 * anchor's global visible rectangle and corner radius and then redraws. onDraw paints around that
 * rectangle, and onTouchEvent uses the same rectangle to decide whether to handle a touch.
 */
package com.hihonor.notes.note.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.notepad.R;

/**
 * 气泡阴影view
 */
public class BubbleShadowView extends View {
    /**
     * The cutout is in window coordinates; null means onDraw paints nothing.
     */
    private RectF mRectF = null;
    private int mColor;
    private float mRadius;

    public BubbleShadowView(Context context) {
        super(context);
        initView(context);
    }

    public BubbleShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BubbleShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The default overlay colour comes from resources and can be replaced with setColor.
        mColor = context.getResources().getColor(R.color.custom_paper_shadow);
    }

    private RectF getShadowMaskArea(View anchorView) {
        if (anchorView != null) {
            Rect rect = new Rect();
            // Only the visible part of the anchor is captured, relative to the window root, so the
            // cutout lines up only when this view fills the window from its top-left corner.
            anchorView.getGlobalVisibleRect(rect);
            return new RectF(rect);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //没有区域的限制不绘制
        if (mRectF != null) {
            //利用区域的补集绘制遮罩颜色
            Path path = new Path();
            path.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CCW);
            // Clipping with DIFFERENCE removes the rounded rectangle from the drawable area, so
            // drawColor fills only the area around it.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(mColor);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(mRectF, mRadius, mRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the cutout goes to the default View handling, which fires any
        // OnClickListener. Inside the cutout, false is returned and this view does not consume the
        // touch.
        if (event.getX() < mRectF.left || event.getX() > mRectF.right
                || event.getY() < mRectF.top || event.getY() > mRectF.bottom) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * 设置气泡阴影的景别
     * mask area
     *
     * @param anchorView anchor view
     * @param radius     radius
     */
    public void setAnchorView(View anchorView, float radius) {
        // A null anchor clears the cutout, so the next draw paints nothing.
        mRectF = getShadowMaskArea(anchorView);
        mRadius = radius;
        invalidate();
    }

    /**
     * 设置阴影颜色
     * set shadow color
     *
     * @param color color
     */
    public void setColor(int color) {
        mColor = color;
    }
}
