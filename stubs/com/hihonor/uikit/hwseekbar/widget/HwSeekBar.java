/*
 * Stand-in for the device UI kit's HwSeekBar (outside code, not served): a plain android.widget.SeekBar with
 * the kit's constructors; setTip marks the given number of evenly spaced tip points on the track; the kit's
 * OnSeekBarChangeListener, which gets this HwSeekBar, is handed on through the framework listener.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class HwSeekBar extends android.widget.SeekBar {
    private static final float TIP_RADIUS_DP = 2f;

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int tipCount;

    private boolean showTipText;

    private boolean showTip;

    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(HwSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(HwSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(HwSeekBar.this);
            }
        });
    }

    public void setTip(boolean showTipText, int tipCount, boolean showTip) {
        this.showTipText = showTipText;
        this.tipCount = Math.max(tipCount, 0);
        this.showTip = showTip;
        invalidate();
    }

    public void setShowTipText(boolean showTipText) {
        this.showTipText = showTipText;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipCount < 2) {
            return;
        }
        float radius = TIP_RADIUS_DP * getResources().getDisplayMetrics().density;
        float start = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        tipPaint.setColor(tipColor());
        for (int i = 0; i < tipCount; i++) {
            canvas.drawCircle(start + width * i / (tipCount - 1), centerY, radius, tipPaint);
        }
    }

    private int tipColor() {
        return getProgressTintList() != null ? getProgressTintList().getDefaultColor() : 0xFF9E9E9E;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HwSeekBar seekBar);

        void onStopTrackingTouch(HwSeekBar seekBar);
    }
}
