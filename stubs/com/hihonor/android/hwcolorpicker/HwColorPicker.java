/* Stand-in for the device's HwColorPicker (outside code, not served): the dominant colour of a picture, the most
 * frequent colour after each channel is rounded to 32 levels, counted over a scaled-down copy. */
package com.hihonor.android.hwcolorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public final class HwColorPicker {
    private static final int SAMPLE_SIZE = 64;
    private static final int LEVEL_MASK = 0xF8;

    private HwColorPicker() {
    }

    /** The colours picked from a picture. */
    public static class PickedColor {
        private final int domainColor;

        public PickedColor(int domainColor) {
            this.domainColor = domainColor;
        }

        public int getDomainColor() {
            return domainColor;
        }
    }

    public static PickedColor processBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        Bitmap sample = Bitmap.createScaledBitmap(bitmap, Math.min(SAMPLE_SIZE, bitmap.getWidth()),
                Math.min(SAMPLE_SIZE, bitmap.getHeight()), true);
        Map<Integer, Integer> counts = new HashMap<>();
        int best = Color.BLACK;
        int bestCount = 0;
        for (int y = 0; y < sample.getHeight(); y++) {
            for (int x = 0; x < sample.getWidth(); x++) {
                int pixel = sample.getPixel(x, y);
                if (Color.alpha(pixel) < 0x80) {
                    continue;
                }
                int key = Color.rgb(Color.red(pixel) & LEVEL_MASK, Color.green(pixel) & LEVEL_MASK,
                        Color.blue(pixel) & LEVEL_MASK);
                int count = counts.merge(key, 1, Integer::sum);
                if (count > bestCount) {
                    bestCount = count;
                    best = key;
                }
            }
        }
        return new PickedColor(best);
    }
}
