/*
 * Shrinks its text size so one line fits the height it is measured into. Before each measure,
 * applyAutoSize takes the height spec size, caps it by the TextView maximum height and the
 * maxHeight attribute, and subtracts padding. fitTextToHeight then steps a copied paint's text
 * size down until the font's line height fits, never going below the minimum from resources.
 */
package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * auto size textview. <br>
 */
public class CapsuleTextView extends HwTextView {
    /**
     * The value compared with getMaxHeight() to mean that no pixel maximum height is set.
     */
    private static final int NO_MAX_HEIGHT = -1;

    private float minTextSize;
    private float stepGranularity;
    /**
     * Optional cap from the CapsuleTextView_maxHeight attribute; 0 means no cap.
     */
    private float maxTextHeight;
    /**
     * A scratch copy of the view's paint, so trial sizes never change the paint used for drawing.
     */
    private TextPaint measurePaint;

    /**
     * constructor
     *
     * @param context the context
     */
    public CapsuleTextView(Context context) {
        this(context, null);
    }

    @Override
    public String getHonorWidgetName() {
        return CapsuleTextView.class.getName();
    }

    /**
     * constructor
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CapsuleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the defStyleAttr
     */
    public CapsuleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        // Loaded after super and readAttributes; a zero or negative value for either this or the
        // step turns auto sizing off.
        minTextSize = context.getResources().getDimension(R.dimen.capsule_text_auto_size_min_text_size);
        stepGranularity = context.getResources().getDimension(R.dimen.capsule_text_auto_size_step_granularity);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CapsuleTextView);
        if (typedArray == null) {
            return;
        }

        try {
            maxTextHeight = typedArray.getDimension(R.styleable.CapsuleTextView_maxHeight, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super.onMeasure so the adjusted size is used by this same measure pass.
        applyAutoSize(MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyAutoSize(int measuredHeight) {
        int maxHeight = getMaxHeight();
        // The spec size is used unless a smaller pixel maximum is set.
        int heightSource = Math.min(measuredHeight, ((maxHeight != NO_MAX_HEIGHT) ? maxHeight : measuredHeight));

        if (maxTextHeight != 0 && heightSource > maxTextHeight) {
            heightSource = (int) maxTextHeight;
        }
        int targetHeight = heightSource - getTotalPaddingBottom() - getTotalPaddingTop();
        // When padding exceeds the available height, the current size is left unchanged.
        if (targetHeight < 0) {
            return;
        }
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        }
        // Re-copied each measure so typeface and other paint settings match the view before sizes
        // are tried.
        measurePaint.set(getPaint());
        fitTextToHeight(targetHeight);
    }

    private void fitTextToHeight(int targetHeight) {
        if (minTextSize <= 0 || stepGranularity <= 0) {
            return;
        }

        // Starts from the current size, so repeated measures can only keep or shrink it, never
        // grow it back.
        float textSizeTarget = getTextSize();
        measurePaint.setTextSize(textSizeTarget);
        Paint.FontMetrics fontMetrics = measurePaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // Line height is bottom minus top of the font metrics; the loop stops as soon as the text
        // fits or the size is no longer above the minimum.
        while (needAutoSize(textHeight, targetHeight, textSizeTarget)) {
            textSizeTarget -= stepGranularity;
            measurePaint.setTextSize(textSizeTarget);
            fontMetrics = measurePaint.getFontMetrics();
            textHeight = fontMetrics.bottom - fontMetrics.top;
        }
        // A step can overshoot the minimum, e.g. 29 px with step 2 and minimum 24 tries 27, 25 and
        // 23, and is then raised back to 24.
        textSizeTarget = textSizeTarget < minTextSize ? minTextSize : textSizeTarget;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTarget);
    }

    private boolean needAutoSize(float textHeight, int targetHeight, float textSizeTarget) {
        // Both conditions must hold; text that still overflows at the minimum size stops shrinking
        // there.
        return textHeight > targetHeight && textSizeTarget > minTextSize;
    }
}
