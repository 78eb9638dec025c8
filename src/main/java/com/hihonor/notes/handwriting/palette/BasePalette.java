/*
 * Base view for palette pickers. It sets up shared sizes and a bold text paint, routes each touch
 * action to an overridable hook, and turns the subclass's isDragging flag and getColor into
 * listener calls. While isDragging is true, each event yields an in-progress color callback and a
 * redraw; UP or CANCEL always ends with a final callback when a listener is set.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;

public class BasePalette extends View {
    protected Paint textPaint;
    protected OnPaletteColorChangeListener colorChangeListener;
    /**
     * Set by subclasses in their touch hooks; also the return value of onTouchEvent.
     */
    protected boolean isDragging = false;
    protected float margin;
    protected int height;
    protected int width;
    private boolean actionUpNotify = false;

    public BasePalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float dp24 = 24f;
        final float dp312 = 312f;
        final float dp250 = 250f;
        margin = PaletteColors.dpToPx(context, dp24);
        // Fixed sizes of 24, 312 and 250 dp converted to pixels; width and height are truncated to
        // whole pixels.
        width = (int) PaletteColors.dpToPx(context, dp312);
        height = (int) PaletteColors.dpToPx(getContext(), dp250);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        int textColor = CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(true);
        final float textSize = 16f;
        textPaint.setTextSize(PaletteColors.dpToPx(getContext(), textSize));
    }

    public void onVisible() {
    }

    public int getColor() {
        return 0;
    }

    public void onDown(MotionEvent event) {
    }

    public void onMove(MotionEvent event) {
    }

    public void onUp(MotionEvent event) {
    }

    public void onRelease() {
    }

    public void onCancel(MotionEvent event) {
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
            case MotionEvent.ACTION_CANCEL:
                onCancel(event);
                break;
            default:
        }

        // If onDown left isDragging false, returning false on ACTION_DOWN means the view gets no
        // later events of that gesture.
        if (isDragging) {
            if (colorChangeListener != null) {
                colorChangeListener.onColorChanged(getColor(), false);
            }
            invalidate();
            // onRelease runs after the listener has heard the last drag position.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onRelease();
            }
        }
        // Sent on every UP or CANCEL, dragging or not, with the flag true to mark the end of the
        // gesture.
        if (colorChangeListener != null && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            colorChangeListener.onColorChanged(getColor(), true);
        }

        return isDragging;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            onVisible();
        }
    }

    // Baseline that vertically centers text in the given area
    public float getCenteredBaseline(RectF area, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float centerY = area.centerY();
        float descentAdjustment = (fontMetrics.bottom - fontMetrics.top) / 2f;
        // Example: top -20 and bottom 6 give centerY + 13 - 6 = centerY + 7, so text spanning
        // baseline - 20 to baseline + 6 covers centerY - 13 to centerY + 13.
        return centerY + descentAdjustment - fontMetrics.bottom;
    }

    public void setActionUpNotify(boolean notifyOnUp) {
        this.actionUpNotify = notifyOnUp;
    }

    public void setOnColorChangedListener(OnPaletteColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public interface OnPaletteColorChangeListener {
        void onColorChanged(int color, boolean move);
    }
}
