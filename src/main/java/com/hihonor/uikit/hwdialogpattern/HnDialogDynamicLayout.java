package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * HnDialogDynamicLayout is used by dialog containers to set dynamic min height and
 * dynamic paddingVertical on short displays.
 */
public class HnDialogDynamicLayout {
    /**
     * Sentinel for an attribute left out of XML; a dimension of -1 pixels cannot be told apart
     * from unset.
     */
    private static final int UNSET_DIMENSION = -1;

    private View host;

    private Context context;

    private int smallHeight;

    private int smallPaddingVertical;

    private int hostMinimumHeight;

    private int hostPaddingTop;

    private int hostPaddingBottom;

    private boolean heightApplied;

    private boolean paddingApplied;

    /**
     * HnDialogDynamicLayout.
     *
     * @param host view
     */
    public HnDialogDynamicLayout(View host) {
        this.host = host;
        this.context = host.getContext();
        this.hostMinimumHeight = host.getMinimumHeight();
        this.hostPaddingTop = host.getPaddingTop();
        this.hostPaddingBottom = host.getPaddingBottom();
    }

    private boolean hasSmallHeight() {
        return smallHeight != UNSET_DIMENSION;
    }

    private boolean hasSmallPaddingVertical() {
        return smallPaddingVertical != UNSET_DIMENSION;
    }

    /**
     * Short means the display is strictly shorter than the configured threshold, so a display
     * exactly at the threshold uses the remembered values.
     */
    private boolean isShortDisplay() {
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int shortHeight =
            context.getResources().getDimensionPixelOffset(R.dimen.hwdialogpattern_short_display_height);
        return heightPixels < shortHeight;
    }

    /**
     * determine host minimum height and padding.
     */
    public void determineHostSize() {
        if (isShortDisplay()) {
            if (hasSmallHeight()) {
                // Set before the setter so the host's override, which calls
                // updateHostMinimumHeight, consumes the flag instead of overwriting the remembered
                // height with the small one.
                heightApplied = true;
                host.setMinimumHeight(smallHeight);
            }
            if (hasSmallPaddingVertical()) {
                paddingApplied = true;
                // A side whose remembered padding is zero stays zero; for example top 24 and
                // bottom 0 with small padding 8 becomes top 8 and bottom 0.
                host.setPaddingRelative(host.getPaddingStart(), hostPaddingTop != 0 ? smallPaddingVertical : 0,
                    host.getPaddingEnd(), hostPaddingBottom != 0 ? smallPaddingVertical : 0);
            }
        } else {
            // Restores the remembered values when the display is not short; the restore happens
            // only for attributes that were set in XML, so hosts without them are never touched.
            if (hasSmallHeight()) {
                heightApplied = true;
                host.setMinimumHeight(hostMinimumHeight);
            }
            if (hasSmallPaddingVertical()) {
                paddingApplied = true;
                host.setPaddingRelative(host.getPaddingStart(), hostPaddingTop, host.getPaddingEnd(),
                    hostPaddingBottom);
            }
        }
    }

    /**
     * resolve host attributes.
     *
     * @param context context
     * @param attrs attrs
     */
    public void resolveAttributes(Context context, AttributeSet attrs) {
        // Both fields are always written here, to the pixel value or to UNSET_DIMENSION, so this
        // must run before the first measure.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnDialogDynamicLayout);
        try {
            smallHeight = typedArray.getDimensionPixelOffset(
                R.styleable.HnDialogDynamicLayout_hnDialogSmallHeight, UNSET_DIMENSION);
            smallPaddingVertical = typedArray.getDimensionPixelOffset(
                R.styleable.HnDialogDynamicLayout_hnDialogSmallPaddingVertical, UNSET_DIMENSION);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * called by the host's {@link View#setMinimumHeight(int)} to update minimum height
     * but ignore this call if it is triggered by self {@link #determineHostSize}.
     *
     * @param minimumHeight minimum height
     */
    public void updateHostMinimumHeight(int minimumHeight) {
        // One-shot flag: exactly one setter call after determineHostSize is ignored. Any other
        // caller between the flag being set and the setter running would be lost.
        if (heightApplied) {
            heightApplied = false;
        } else {
            this.hostMinimumHeight = minimumHeight;
        }
    }

    /**
     * called by the host's {@link View#setPadding(int, int, int, int)} and
     * {@link View#setPaddingRelative(int, int, int, int)} to update padding
     * but ignore this call if it is triggered by self {@link #determineHostSize}.
     *
     * @param paddingTop paddingTop
     * @param paddingBottom paddingBottom
     */
    public void updateHostPadding(int paddingTop, int paddingBottom) {
        // Same one-shot rule as the minimum height; both setPadding and setPaddingRelative clear
        // it.
        if (paddingApplied) {
            paddingApplied = false;
        } else {
            this.hostPaddingTop = paddingTop;
            this.hostPaddingBottom = paddingBottom;
        }
    }
}
