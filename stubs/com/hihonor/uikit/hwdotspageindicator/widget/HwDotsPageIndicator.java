/* Stand-in for the device UI kit's HwDotsPageIndicator (outside code, not served): one dot per page of a ViewPager,
 * the current page's dot drawn in the focus colour. The kit can page on by itself; stopAutoPlay ends that paging. */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HwDotsPageIndicator extends View {
    private static final long AUTO_PLAY_INTERVAL_MS = 3000L;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    private int dotColor = 0x33000000;
    private int focusDotColor = 0xFF256FFF;
    private ViewPager viewPager;
    private int currentPage;
    private boolean isAutoPlaying;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (!isAutoPlaying || viewPager == null || viewPager.getAdapter() == null) {
                return;
            }
            int count = viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    private ViewPager.OnPageChangeListener userPageListener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userPageListener != null) {
                userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
            if (userPageListener != null) {
                userPageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotGap = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            currentPage = pager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    /** Also told of the page changes of the pager this indicator follows. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        userPageListener = listener;
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setFocusDotColor(int color) {
        focusDotColor = color;
        invalidate();
    }

    public void startAutoPlay() {
        isAutoPlaying = true;
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, AUTO_PLAY_INTERVAL_MS);
    }

    public void stopAutoPlay() {
        isAutoPlaying = false;
        removeCallbacks(autoPlay);
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = Math.round(count * 2 * dotRadius + Math.max(0, count - 1) * dotGap) + getPaddingLeft()
                + getPaddingRight();
        int height = Math.round(2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        float total = count * 2 * dotRadius + Math.max(0, count - 1) * dotGap;
        float x = (getWidth() - total) / 2f + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == currentPage ? focusDotColor : dotColor);
            canvas.drawCircle(x, y, dotRadius, dotPaint);
            x += 2 * dotRadius + dotGap;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
