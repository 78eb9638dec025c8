/*
 * Draws a horizontal row of small dots through the view's vertical middle, with the first and last
 * dot each sitting one margin plus one radius in from the edges. Colours are chosen at
 * construction from the system transparent mode when the platform level is 42 or above, and are
 * chosen again when the configuration changes. Radius, margin and stroke come from dimension
 * resources. onLayout records the width and height, and onDraw uses them to work out how many dots
 * fit and how far apart they sit.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.app.UiModeManagerEx;
import com.hihonor.android.os.Build;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import logging2.NotePadLog;

/**
 * Draws a row of evenly spaced small circles across the view's width.
 */
public class MultiCircle extends View {
    private static final String CURRENT_TAG = "MultiCircle";
    private final Paint paint = new Paint();
    private int circleMargin; //外界距离
    private int circleRadius; //圆的半径
    private int circleColor;
    private float strokeWidth;
    private float viewHeight;
    private float viewWidth;
    private int shadowColor;
    /**
     * A value of -1 means the mode has not been read yet; onConfigurationChanged compares against
     * the last value stored here.
     */
    private int transparentMode = -1;

    public MultiCircle(Context context) {
        super(context);
        initResources();
    }

    public MultiCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public MultiCircle(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initResources();
    }

    private void initResources() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//解决阴影显示问题
        if (Build.VERSION.MAGIC_SDK_INT >= 42) {
            try {
                // If this call throws, the mode stays -1 and the code below falls back to the
                // normal dot and shadow colours.
                transparentMode = UiModeManagerEx.getInstance().getTransparentMode();
            } catch (Throwable t) {
                NotePadLog.error(CURRENT_TAG, "init: error");
            }
            // In transparent mode the shadow uses the dot colour itself.
            if (transparentMode == 1) {
                circleColor = getContext().getColor(R.color.multi_circle_transparent_color);
                shadowColor = circleColor;
            } else {
                circleColor = getContext().getColor(R.color.widget_row_circle);
                shadowColor = getContext().getColor(R.color.widget_row_circle_shadow);
            }
        } else {
            circleColor = getContext().getColor(R.color.widget_row_circle);
            shadowColor = getContext().getColor(R.color.widget_row_circle_shadow);
        }
        circleRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_1_5dp);
        circleMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_6dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (Build.VERSION.MAGIC_SDK_INT >= 42) {
                int transMode = UiModeManagerEx.getInstance().getTransparentMode();
                // Colours are reloaded and the view redrawn only when the mode differs from the
                // last one recorded.
                if (transparentMode != transMode) {
                    if (transMode == 1) {
                        circleColor = getContext().getColor(R.color.multi_circle_transparent_color);
                        shadowColor = circleColor;
                    } else {
                        circleColor = getContext().getColor(R.color.widget_row_circle);
                        shadowColor = getContext().getColor(R.color.widget_row_circle_shadow);
                    }
                    transparentMode = transMode;
                    invalidate();
                }
            }
        } catch (Throwable t) {
            NotePadLog.error(CURRENT_TAG, "onConfigurationChanged: error");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is reused across draws, so resetting it clears a shadow layer left over from
        // an earlier draw.
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        // This is the span between the first and last dot centres, for example 200 - 2 * (12 + 3)
        // = 170 for a width of 200, a margin of 12 and a radius of 3.
        float allCircleWidth = viewWidth - 2f * (circleMargin + circleRadius);
        // Each dot is assumed to need one diameter plus one margin; with the numbers above, 170 /
        // 18 truncates to 9 dots.
        int count = (int) (allCircleWidth / (2f * circleRadius + circleMargin));
        // A single dot leaves no gap to spread the span over, so nothing is drawn.
        if (count - 1 == 0) {
            NotePadLog.error(CURRENT_TAG, "count is zero");
            return;
        }
        // The span is spread evenly: 170 / 8 = 21.25, so the centres run from 15 to 185.
        float margin = allCircleWidth / (count - 1);
        if (!CommonUtils2.shouldHideShadow(getContext())) {
            paint.setShadowLayer(1, 0.0f, 0.0f, shadowColor);
        }
        canvas.drawCircle(circleMargin + circleRadius, viewHeight / 2f, circleRadius, paint);
        for (int i = 1; i < count; i++) {
            canvas.drawCircle(circleMargin + circleRadius + i * margin, viewHeight / 2f, circleRadius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is kept for onDraw, which otherwise has no width to lay the dots out across.
        viewHeight = bottom - top;
        viewWidth = right - left;
    }
}
