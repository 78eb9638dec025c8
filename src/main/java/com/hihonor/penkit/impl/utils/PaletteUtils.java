/*
 * Maps any color to the nearest of seven fixed reference colors by straight-line distance in RGB,
 * ignoring alpha, and returns that reference's key in sColorMapping.
 */
package com.hihonor.penkit.impl.utils;

import android.graphics.Color;
import android.util.SparseArray;

/**
 * PaletteUtils.
 *
 */
public class PaletteUtils {
    private static final int ALPHA_MAX_VALUE = 255;
    private static final int COLOR_SIZE = 7;
    /**
     * Keys 0 to 6 are inserted in ascending order, so keyAt(i) equals i. getOldVersionColorIndex
     * relies on exactly COLOR_SIZE entries with these keys, because get on a missing key returns
     * null and unboxing it would throw.
     */
    public static SparseArray<Integer> sColorMapping = new SparseArray<>();

    static {
        sColorMapping.put(0, 0xfffa2a2d); // red 红色
        sColorMapping.put(1, 0xffffbf00); // gold 金色 颜色
        sColorMapping.put(2, 0xff47cc47); // green 绿色
        sColorMapping.put(3, 0xff00aaee); // sky blue 天蓝色
        sColorMapping.put(4, 0xff3f56ea); // blue 蓝色
        sColorMapping.put(5, 0xff8a2be2); // blue violet 蓝紫色
        sColorMapping.put(6, 0xff191919); // black 黑色
    }

    /**
     * Returns the Euclidean distance of the red, green and blue channels, from 0 for equal colors
     * up to about 441.7 for black versus white.
     */
    private static double getCloseColorValue(int oldColor, int newColor) {
        newColor = Color.argb(ALPHA_MAX_VALUE, Color.red(newColor), Color.green(newColor), Color.blue(newColor));
        oldColor = Color.argb(ALPHA_MAX_VALUE, Color.red(oldColor), Color.green(oldColor), Color.blue(oldColor));
        int redValue = Color.red(oldColor) - Color.red(newColor);
        int greValue = Color.green(oldColor) - Color.green(newColor);
        int bluValue = Color.blue(oldColor) - Color.blue(newColor);
        double distance = redValue * redValue + greValue * greValue + bluValue * bluValue;
        return Math.sqrt(distance);
    }

    /**
     * 将颜色映射到老版本的颜色
     *
     * @param color 颜色
     * @return 索引号 索引对应的颜色
     */
    public static int getOldVersionColorIndex(int color) {
        int oldVersionIndex = 0;
        double closeValue = -1;
        for (int loop = 0; loop < COLOR_SIZE; loop++) {
            int targetColor = sColorMapping.get(loop).intValue();
            int mapIndex = sColorMapping.keyAt(loop);
            double distanceTemp = getCloseColorValue(targetColor, color);
            // The -1 sentinel lets the first candidate win, and with <= a later index wins a tie.
            // Example: 0xff000000 is about 43.3 away from 0xff191919 and farther from the rest, so
            // it maps to 6.
            if (distanceTemp <= closeValue || closeValue == -1) {
                closeValue = distanceTemp;
                oldVersionIndex = mapIndex;
            }
        }
        return oldVersionIndex;
    }
}
