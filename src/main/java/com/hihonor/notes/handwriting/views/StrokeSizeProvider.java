/*
 * Reports the largest and smallest stroke widths held in a WidthHistogram, either as raw bucket
 * keys or passed through a ScaleConverter. With a null histogram, every getter returns 0.
 */
package com.hihonor.notes.handwriting.views;

import scale.ScaleConverter;

public class StrokeSizeProvider {
    private WidthHistogram histogram = null;
    /**
     * The constructor replaces this default with its own argument.
     */
    private ScaleConverter converter = new ScaleConverter();

    public StrokeSizeProvider(WidthHistogram histogram, ScaleConverter converter) {
        this.histogram = histogram;
        this.converter = converter;
    }

    public int getMaxSize() {
        float max = 0;
        if (histogram != null) {
            final int maxWidth = histogram.getMaxWidth();
            max = converter.toScaled(maxWidth);
        }
        // Truncated toward zero: a scaled value of 7.8 returns 7.
        return (int) max;
    }

    /** 获取原始的最大值 **/
    int getRawMax() {
        int max = 0;
        if (histogram != null) {
            max = histogram.getMaxWidth();
        }
        return max;
    }

    public int getMinSize() {
        float min = 0;
        if (histogram != null) {
            final int minWidth = histogram.getMinWidth();
            min = converter.toScaled(minWidth);
        }
        // Truncated the same way as getMaxSize.
        return (int) min;
    }

    public int getRawMin() {
        int min = 0;
        if (histogram != null) {
            min = histogram.getMinWidth();
        }
        return min;
    }
}
