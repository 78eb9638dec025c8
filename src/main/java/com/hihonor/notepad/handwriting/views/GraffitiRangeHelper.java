/*
 * Turns the lowest and highest occupied positions of a StrokeHistogram into scaled values through
 * a ScaleConverter, returning 0 when no histogram was given. getRawMax gives the unscaled maximum
 * to callers in this package.
 */
package com.hihonor.notepad.handwriting.views;

import app.scale.ScaleConverter;

public class GraffitiRangeHelper {

    private ScaleConverter converter = new ScaleConverter();

    private StrokeHistogram histogram = null;

    public GraffitiRangeHelper(StrokeHistogram histogram, ScaleConverter converter) {
        this.histogram = histogram;
        this.converter = converter;
    }

    public int getScaledMax() {
        return (int) (histogram != null? converter.scaleValue(histogram.getMaxPosition()): 0);
    }

    int getRawMax() {
           return histogram != null? histogram.getMaxPosition(): 0;
    }

    public int getScaledMin() {
        return (int) (histogram != null? converter.scaleValue(histogram.getMinPosition()): 0);
    }

}
