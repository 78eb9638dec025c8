/*
 * Runs a single ObjectAnimator on the view's alpha. It is built on the first attach, kept across
 * detach and attach, and started again each time the view is attached. Detaching cancels it and
 * puts the text back to full opacity.
 */
package com.hihonor.notes.screenreminder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * The hint line of the full screen reminder: its text blinks (fades out and back in, over and over)
 * while the view is attached to a window.
 */
public class BlinkTextView extends HwTextView {
    /**
     * One pass from 1.0 to MIN_ALPHA takes this long. With REVERSE repeat, a full fade out and
     * back in takes twice this, 2000 ms.
     */
    private static final long BLINK_DURATION_MS = 1000L;

    private static final float MIN_ALPHA = 0.3f;

    private ObjectAnimator mBlinkAnimator;

    public BlinkTextView(Context context) {
        super(context);
    }

    public BlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBlinkAnimator == null) {
            mBlinkAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, MIN_ALPHA);
            mBlinkAnimator.setDuration(BLINK_DURATION_MS);
            mBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mBlinkAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBlinkAnimator != null) {
            mBlinkAnimator.cancel();
        }
        // cancel leaves the alpha wherever the fade stopped, for example 0.6, so it is set back to
        // 1.0 to keep a reused view from staying dimmed.
        setAlpha(1.0f);
        super.onDetachedFromWindow();
    }
}
