/* Stand-in for the device UI kit's HwScrollbarView (outside code, not served): a slim scrollbar drawn beside a bound
 * scrollable view; the thumb follows the view's vertical scroll offset, range and extent, and dragging the thumb
 * scrolls the view. HwScrollbarHelper binds the two. */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HwScrollbarView extends View {
    private static final int THUMB_COLOR = Color.argb(0x66, 0, 0, 0);
    private static final float MIN_THUMB_DP = 24f;
    private static final float WIDTH_DP = 4f;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private RecyclerView scrollableView;
    private float lastTouchY;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(THUMB_COLOR);
    }

    /** Slim where its width is left to it (wrap_content), rather than the whole width a plain View takes. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(WIDTH_DP * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    void setScrollableView(RecyclerView view) {
        scrollableView = view;
        invalidate();
    }

    RecyclerView getScrollableView() {
        return scrollableView;
    }

    private boolean computeThumb() {
        if (scrollableView == null) {
            return false;
        }
        int range = scrollableView.computeVerticalScrollRange();
        int extent = scrollableView.computeVerticalScrollExtent();
        int offset = scrollableView.computeVerticalScrollOffset();
        int track = getHeight() - getPaddingTop() - getPaddingBottom();
        if (range <= extent || track <= 0) {
            return false;
        }
        float minThumb = MIN_THUMB_DP * getResources().getDisplayMetrics().density;
        float thumbHeight = Math.max(minThumb, track * (float) extent / range);
        float top = getPaddingTop() + (track - thumbHeight) * offset / (float) (range - extent);
        thumbRect.set(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + thumbHeight);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (computeThumb()) {
            float radius = thumbRect.width() / 2f;
            canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollableView == null || !computeThumb()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < thumbRect.top || event.getY() > thumbRect.bottom) {
                    return false;
                }
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int track = getHeight() - getPaddingTop() - getPaddingBottom();
                float free = track - thumbRect.height();
                if (free > 0) {
                    int range = scrollableView.computeVerticalScrollRange()
                            - scrollableView.computeVerticalScrollExtent();
                    scrollableView.scrollBy(0, Math.round(delta * range / free));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
