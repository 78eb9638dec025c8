/*
 * A base view for palette panels with a fixed size of 312 × 250 dp, a 24 dp margin and a bold 16
 * dp text paint in the theme's primary text colour. onTouchEvent passes each action to the onDown,
 * onMove, onUp and onCancel hooks, which set mConsumed. When an event is consumed it reports
 * getColor to the listener, redraws and, on ACTION_UP, calls onInteractionEnd. refresh runs each
 * time the window becomes visible; getColor and all hooks do nothing unless a subclass overrides
 * them.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.android.notepad.util.DeviceUtils;

/** 面板基础view */
public class BasePalette extends View {
    /** 颜色监听 */
    public interface ColorChangeListener {
        /**
         * 颜色改变
         *
         * @param color 颜色
         */
        void onColorChanged(int color);
    }

    protected int mWidth;

    protected int mHeight;

    protected float mMargin;

    protected Paint mTextPaint;

    protected ColorChangeListener mListener;

    /**
     * Set by subclass touch hooks and never reset here, so its value persists across events until
     * a hook changes it.
     */
    protected boolean mConsumed = false;

    public BasePalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMargin = PaletteUtils.dpToPx(context, 24f);
        mWidth = (int) PaletteUtils.dpToPx(context, 312);
        mHeight = (int) PaletteUtils.dpToPx(getContext(), 250f);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(DeviceUtils.getThemeColor(context, android.R.attr.textColorPrimary));
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(PaletteUtils.dpToPx(getContext(), 16f));
    }

    /** 获取文字基线 */
    public float getTextBaseline(RectF rect, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the text box vertically on the rectangle: with top −15 and bottom 4, the
        // baseline is centerY + 19/2 − 4 = centerY + 5.5.
        float pickerTextBaseline =
                rect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        return pickerTextBaseline;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
            default:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onCancel(event);
                }
                break;
        }
        // The listener, the redraw and onInteractionEnd all run only when a hook has marked the
        // event consumed.
        if (mConsumed) {
            if (mListener != null) {
                mListener.onColorChanged(getColor());
            }
            invalidate();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onInteractionEnd();
            }
        }
        // Returning false for ACTION_DOWN means the view gets no further events of that gesture.
        return mConsumed;
    }

    public void onMove(MotionEvent event) {}

    public void onDown(MotionEvent event) {}

    public void onUp(MotionEvent event) {}

    public void onCancel(MotionEvent event) {}

    public void refresh() {}

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            refresh();
        }
    }

    public void onInteractionEnd() {}

    /**
     * 设置颜色监听器
     *
     * @param listener 监听器
     */
    public void setOnColorChangedListener(ColorChangeListener listener) {
        mListener = listener;
    }

    public int getColor() {
        return 0;
    }
}
