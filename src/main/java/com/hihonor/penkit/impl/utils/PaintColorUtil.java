/*
 * Maps palette color ids to color resources and keeps a most-recently-used list of common color
 * ids in shared preferences under keys "palette_common_colors0" to "palette_common_colors12". A
 * valid id is an index into PAINT_COLOR_VALUES; getColorIdFromAll resolves it to a color int and
 * falls back to id 124. getPaletteCommonSize reports between 7 and 13 stored entries.
 * getCommonColorByIndex reads one slot, supplying defaults for slots never written.
 * setCommonColorByIndex uses both to put a new id in front, shift the older ids back, and drop the
 * last one once 13 are stored.
 */
package com.hihonor.penkit.impl.utils;

import android.content.Context;

import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.kitpaint.HnHandWritingCommon;

/**
 * PaintColorUtil.
 *
 */
public class PaintColorUtil implements HnHandWritingCommon {
    private static final String TAG = "PaintColorUtil";

    /**
     * 137 resource ids: seven magic colors at indices 0 to 6, then ten rows of 13, each row a
     * black shade followed by twelve hues. Index 124 is palette_black_color_10.
     */
    private static final int[] PAINT_COLOR_VALUES =
            new int[] {
                R.color.magic_color_8,
                R.color.magic_color_11,
                R.color.magic_color_4,
                R.color.magic_color_2,
                R.color.magic_color_1,
                R.color.magic_color_6,
                R.color.magic_color_gray_10,
                R.color.palette_black_color_1,
                R.color.palette_color_red_50,
                R.color.palette_color_orange_50,
                R.color.palette_color_cerulean_y_50,
                R.color.palette_color_gamboge_50,
                R.color.palette_color_sheen_green_50,
                R.color.palette_color_lime_50,
                R.color.palette_color_turquoise_50,
                R.color.palette_color_cerulean_b_50,
                R.color.palette_color_azure_50,
                R.color.palette_color_ultramarine_50,
                R.color.palette_color_blue_violet_50,
                R.color.palette_color_red_purple_50,
                R.color.palette_black_color_2,
                R.color.palette_color_red_100,
                R.color.palette_color_orange_100,
                R.color.palette_color_cerulean_y_100,
                R.color.palette_color_gamboge_100,
                R.color.palette_color_sheen_green_100,
                R.color.palette_color_lime_100,
                R.color.palette_color_turquoise_100,
                R.color.palette_color_cerulean_b_100,
                R.color.palette_color_azure_100,
                R.color.palette_color_ultramarine_100,
                R.color.palette_color_blue_violet_100,
                R.color.palette_color_red_purple_100,
                R.color.palette_black_color_3,
                R.color.palette_color_red_200,
                R.color.palette_color_orange_200,
                R.color.palette_color_cerulean_y_200,
                R.color.palette_color_gamboge_200,
                R.color.palette_color_sheen_green_200,
                R.color.palette_color_lime_200,
                R.color.palette_color_turquoise_200,
                R.color.palette_color_cerulean_b_200,
                R.color.palette_color_azure_200,
                R.color.palette_color_ultramarine_200,
                R.color.palette_color_blue_violet_200,
                R.color.palette_color_red_purple_200,
                R.color.palette_black_color_4,
                R.color.palette_color_red_300,
                R.color.palette_color_orange_300,
                R.color.palette_color_cerulean_y_300,
                R.color.palette_color_gamboge_300,
                R.color.palette_color_sheen_green_300,
                R.color.palette_color_lime_300,
                R.color.palette_color_turquoise_300,
                R.color.palette_color_cerulean_b_300,
                R.color.palette_color_azure_300,
                R.color.palette_color_ultramarine_300,
                R.color.palette_color_blue_violet_300,
                R.color.palette_color_red_purple_300,
                R.color.palette_black_color_5,
                R.color.palette_color_red_400,
                R.color.palette_color_orange_400,
                R.color.palette_color_cerulean_y_400,
                R.color.palette_color_gamboge_400,
                R.color.palette_color_sheen_green_400,
                R.color.palette_color_lime_400,
                R.color.palette_color_turquoise_400,
                R.color.palette_color_cerulean_b_400,
                R.color.palette_color_azure_400,
                R.color.palette_color_ultramarine_400,
                R.color.palette_color_blue_violet_400,
                R.color.palette_color_red_purple_400,
                R.color.palette_black_color_6,
                R.color.palette_color_red_500,
                R.color.palette_color_orange_500,
                R.color.palette_color_cerulean_y_500,
                R.color.palette_color_gamboge_500,
                R.color.palette_color_sheen_green_500,
                R.color.palette_color_lime_500,
                R.color.palette_color_turquoise_500,
                R.color.palette_color_cerulean_b_500,
                R.color.palette_color_azure_500,
                R.color.palette_color_ultramarine_500,
                R.color.palette_color_blue_violet_500,
                R.color.palette_color_red_purple_500,
                R.color.palette_black_color_7,
                R.color.palette_color_red_600,
                R.color.palette_color_orange_600,
                R.color.palette_color_cerulean_y_600,
                R.color.palette_color_gamboge_600,
                R.color.palette_color_sheen_green_600,
                R.color.palette_color_lime_600,
                R.color.palette_color_turquoise_600,
                R.color.palette_color_cerulean_b_600,
                R.color.palette_color_azure_600,
                R.color.palette_color_ultramarine_600,
                R.color.palette_color_blue_violet_600,
                R.color.palette_color_red_purple_600,
                R.color.palette_black_color_8,
                R.color.palette_color_red_700,
                R.color.palette_color_orange_700,
                R.color.palette_color_cerulean_y_700,
                R.color.palette_color_gamboge_700,
                R.color.palette_color_sheen_green_700,
                R.color.palette_color_lime_700,
                R.color.palette_color_turquoise_700,
                R.color.palette_color_cerulean_b_700,
                R.color.palette_color_azure_700,
                R.color.palette_color_ultramarine_700,
                R.color.palette_color_blue_violet_700,
                R.color.palette_color_red_purple_700,
                R.color.palette_black_color_9,
                R.color.palette_color_red_800,
                R.color.palette_color_orange_800,
                R.color.palette_color_cerulean_y_800,
                R.color.palette_color_gamboge_800,
                R.color.palette_color_sheen_green_800,
                R.color.palette_color_lime_800,
                R.color.palette_color_turquoise_800,
                R.color.palette_color_cerulean_b_800,
                R.color.palette_color_azure_800,
                R.color.palette_color_ultramarine_800,
                R.color.palette_color_blue_violet_800,
                R.color.palette_color_red_purple_800,
                R.color.palette_black_color_10,
                R.color.palette_color_red_900,
                R.color.palette_color_orange_900,
                R.color.palette_color_cerulean_y_900,
                R.color.palette_color_gamboge_900,
                R.color.palette_color_sheen_green_900,
                R.color.palette_color_lime_900,
                R.color.palette_color_turquoise_900,
                R.color.palette_color_cerulean_b_900,
                R.color.palette_color_azure_900,
                R.color.palette_color_ultramarine_900,
                R.color.palette_color_blue_violet_900,
                R.color.palette_color_red_purple_900
            };

    // 常用颜色对应的色卡ID
    private static final int[] COMMON_COLOR_INDEX = new int[] {73, 75, 78, 80, 82, 83, 124};

    private PaintColorUtil() {}

    /**
     * getColorValuesLen.
     *
     * @return 长度
     */
    public static int getColorValuesLen() {
        // Currently 137, so valid ids run from 0 to 136.
        return PAINT_COLOR_VALUES.length;
    }

    /**
     * 外界传入id获取颜色.
     *
     * @return 获取颜色值
     * @param context 上下文
     * @param index   颜色ID
     */
    public static int getColorIdFromAll(Context context, int index) {
        // After logging, a null context yields 0 rather than a resolved color.
        if (context == null) {
            Logger.e(TAG, " getColorIdFromAll context == null");
            return 0;
        }

        if (index >= 0 && index < PAINT_COLOR_VALUES.length) {
            // Context.getColor turns the resource id into an ARGB int, so callers get a color
            // value, not a resource id.
            return context.getColor(PAINT_COLOR_VALUES[index]);
        } else {
            // 返回默认色
            return context.getColor(PAINT_COLOR_VALUES[124]);
        }
    }

    /**
     * setCommonColorByIndex.
     *
     * @param indexNum color id
     * @param context  上下文
     */
    public static void setCommonColorByIndex(Context context, int indexNum) {
        // getPaletteCommonSize always returns a value from 7 to 13.
        int colorcount = getPaletteCommonSize(context);
        int[] colorNew;
        // Sizes below 13 grow the list by one slot. Size 13 keeps the length, so the last entry
        // falls off. Example: 7 stored ids give an array of 8.
        if (colorcount > 0 && colorcount < 13) {
            colorNew = new int[colorcount + 1];
        } else if (colorcount == 13) {
            colorNew = new int[colorcount];
        } else {
            colorNew = new int[7];
        }
        // 查找新的颜色在历史颜色中是否存在。存在直接退出
        for (int vLoop = 0; vLoop < colorcount; vLoop++) {
            if (indexNum == getCommonColorByIndex(context, vLoop)) {
                return;
            }
        }

        int offset = 0;
        // 站在第一 元素
        colorNew[offset] = indexNum;
        offset++;
        // 复制原来的
        for (int vLoop = 0; vLoop < colorcount && colorNew.length > vLoop + 1; vLoop++) {
            colorNew[offset] = getCommonColorByIndex(context, vLoop);
            offset++;
        }
        // 存储颜色
        for (int vLoop = 0; vLoop < colorNew.length; vLoop++) {
            // Every slot is written, including defaults read for slots never stored. Example:
            // defaults {73,75,78,80,82,83,124} plus new id 10 store [10,73,75,78,80,82,83,124].
            Utils.writeToSP(context, "palette_common_colors" + vLoop, colorNew[vLoop]);
        }
    }

    /**
     * 获取常用颜色面板中常用颜色的数量.
     *
     * @param context 上下文
     * @return 常用颜色数量
     */
    public static int getPaletteCommonSize(Context context) {
        int count = 0;
        // -1 marks a missing key, since isInNormalColor rejects negatives.
        int initcolor = -1;
        // Counting stops at the first missing or out-of-range slot, so a gap hides any entries
        // after it.
        for (int vLoop = 0; vLoop < 13; vLoop++) {
            if (isInNormalColor(Utils.readInSP(context, "palette_common_colors" + vLoop, initcolor))) {
                count++;
            } else {
                break;
            }
        }
        // Below 7 the size is still 7, because slots 0 to 6 always have defaults in
        // getCommonColorByIndex.
        if (count >= 7) {
            return count;
        }
        return 7;
    }

    /**
     * isInNormalColor.
     *
     * @param indexNum 颜色id
     * @return true 正常False 非法
     */
    public static boolean isInNormalColor(int indexNum) {
        // The bounds are 0 to PAINT_COLOR_VALUES.length - 1, and they decide which stored values
        // count as set.
        if (indexNum >= 0 && indexNum < PAINT_COLOR_VALUES.length) {
            return true;
        }
        return false;
    }

    /**
     * 根据颜色id获取常用颜色值.
     *
     * @param context 上下文
     * @param colorId 颜色id
     * @return 常用颜色值
     */
    public static int getCommonColorByIndex(Context context, int colorId) {
        // Slots 0 to 6 default to COMMON_COLOR_INDEX and slots 7 to 12 default to id 124. Any
        // other argument is returned unchanged. Stored values are returned without range checks.
        if (colorId >= 0 && colorId < 7) {
            return Utils.readInSP(context, "palette_common_colors" + colorId, COMMON_COLOR_INDEX[colorId]);
        } else if (colorId >= 0 && colorId < 13) {
            return Utils.readInSP(context, "palette_common_colors" + colorId, 124);
        } else {
            return colorId;
        }
    }
}
