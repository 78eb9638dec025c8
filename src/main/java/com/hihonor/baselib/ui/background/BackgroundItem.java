/*
 * Maps the four paper background style keys to numeric positions, drawable resources and talkback
 * string resources, and maps an index back to a key. Every lookup is static. A key outside the
 * known set, including null, falls back to the default style's value.
 */
package com.hihonor.baselib.ui.background;

import com.hihonor.notepad.R;

import java.util.HashSet;

public class BackgroundItem {
    /**
     * Known style keys. Each lookup checks membership first, so null or unknown keys take the
     * fallback instead of reaching a string switch, which throws NullPointerException on null.
     */
    private static HashSet<String> backgroundStyles = new HashSet<String>() {
        {
            add("background_sketch_style");
            add("background_retro_style");
            add("background_point_style");
            add("background_default_style");
        }
    };

    private String style;

    public BackgroundItem(int index, String style) {
        this.style = style;
    }

    /**
     * 根据样式获取样式排序索引
     *
     * @param style 样式
     * @return 排序索引
     */
    public static int getStyleSortIndex(String style) {
        // Sort positions are 0 for default and unknown keys, then 1 to 3 for sketch, retro and
        // point. getPaperDrawable and getPaperTalkbackRes use this same numbering.
        if (!backgroundStyles.contains(style)) {
            return 0;
        }
        switch (style) {
            case "background_sketch_style":
                return 1;
            case "background_retro_style":
                return 2;
            case "background_point_style":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * 根据样式获取样式序号
     *
     * @param style 样式
     * @return 样式序号 1开始
     */
    public static int getStyleIndex(String style) {
        // Positions here start at 1, one higher than getStyleSortIndex, and getStyleKey reverses
        // them. For example, getStyleIndex("background_retro_style") gives 3, and getStyleKey(3)
        // gives back the retro key; any unknown key round-trips to the default key.
        if (!backgroundStyles.contains(style)) {
            return 1;
        }
        switch (style) {
            case "background_sketch_style":
                return 2;
            case "background_retro_style":
                return 3;
            case "background_point_style":
                return 4;
            default:
                return 1;
        }
    }

    /**
     * 根据样式获取对应image资源
     *
     * @param style 样式
     * @return image资源ID
     */
    public static int getStyleDrawable(String style) {
        // Same fallback as the other lookups: unknown keys, null included, resolve to the default
        // drawable.
        if (!backgroundStyles.contains(style)) {
            return R.drawable.background_defualtstyle;
        }
        switch (style) {
            case "background_sketch_style":
                return R.drawable.background_sketchstyle;
            case "background_retro_style":
                return R.drawable.background_retrostyle;
            case "background_point_style":
                return R.drawable.background_pointstyle;
            default:
                return R.drawable.background_defualtstyle;
        }
    }

    /**
     * 根据样式获取亮色模式对应image资源
     *
     * @param style 样式
     * @return image资源ID
     */
    public static int getStyleLightDrawable(String style) {
        // Light-mode twin of getStyleDrawable, with the same key mapping and fallback.
        if (!backgroundStyles.contains(style)) {
            return R.drawable.background_defaultstyle_light;
        }
        switch (style) {
            case "background_sketch_style":
                return R.drawable.background_sketchstyle_light;
            case "background_retro_style":
                return R.drawable.background_retrostyle_light;
            case "background_point_style":
                return R.drawable.background_pointstyle_light;
            default:
                return R.drawable.background_defaultstyle_light;
        }
    }

    public String getStyle() {
        return style;
    }

    /**
     * 根据样式索引获取样式
     *
     * @param index 样式索引
     * @return 样式
     */
    public static String getStyleKey(int index) {
        // Accepts the 1-based numbering of getStyleIndex. The value 1 and every value outside 2 to
        // 4, such as 0 or 5, give the default key.
        switch (index) {
            case 2:
                return "background_sketch_style";
            case 3:
                return "background_retro_style";
            case 4:
                return "background_point_style";
            default:
                return "background_default_style";
        }
    }

    /**
     * 获取背景样式无障碍描述
     *
     * @param index 样式索引
     * @return 无障碍描述资源
     */
    public static int getPaperTalkbackRes(int index) {
        // Takes the 0-to-3 numbering of getStyleSortIndex. 0 and any value outside 1 to 3 give the
        // default description.
        switch (index) {
            case 1:
                return R.string.notepad_talkback_Paper_1;
            case 2:
                return R.string.notepad_talkback_Paper_2;
            case 3:
                return R.string.notepad_talkback_Paper_3;
            default:
                return R.string.notepad_talkback_Default_Paper;
        }
    }

    /**
     * 获取背景样式图资源
     *
     * @param index 样式索引
     * @return 样式图资源
     */
    public static int getPaperDrawable(int index) {
        // Also keyed by getStyleSortIndex, so
        // getPaperDrawable(getStyleSortIndex("background_point_style")) is called with 3 and
        // returns the point drawable. Unknown keys sort to 0 and get the default.
        switch (index) {
            case 1:
                return R.drawable.background_sketch_style;
            case 2:
                return R.drawable.background_retro_style;
            case 3:
                return R.drawable.background_point_style;
            default:
                return R.drawable.background_default_style;
        }
    }
}
