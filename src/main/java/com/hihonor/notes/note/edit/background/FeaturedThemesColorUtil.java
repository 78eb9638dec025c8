/*
 * Maps an integer theme key to Android color resource identifiers for several text and tint roles,
 * and tells which keys belong to themed groups. Keys -23 through -16 select eight solid themes and
 * keys 9 through 15 select seven others. Every getter switches over these keys and falls back to
 * its own default resource for anything else. The methods are stateless and independent, so
 * callers may use them in any order. isFeaturedTheme and isSolidColor let a caller check a key's
 * group before choosing a getter. Only getFeaturedThemeColorForJs resolves a color, turning the
 * Level 1 resource into a hex string through the application context.
 */
package com.hihonor.notes.note.edit.background;

import com.hihonor.notepad.R;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.notes.share.ShareStyleHelper;

/**
 * Description: 特色主题颜色工具类
 */
public class FeaturedThemesColorUtil {
    /**
     * 获取特色主题的L1颜色，用于文字
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorLevel1(int colorNumber) {
        // Returns an R.color identifier, not a resolved ARGB value, so the caller must still
        // resolve it through Resources or a Context. For example, -19 yields
        // solid_color_forest_text_1 and 12 yields business_2_color_text_1.
        switch (colorNumber) {
            // Keys -16 to -23 are exactly the range isSolidColor accepts, so every solid key has
            // its own Level 1 resource here.
            case -16:
                return R.color.solid_color_sea_text_1;
            case -17:
                return R.color.solid_color_mountain_text_1;
            case -18:
                return R.color.solid_color_desert_text_1;
            case -19:
                return R.color.solid_color_forest_text_1;
            case -20:
                return R.color.solid_color_travel_text_1;
            case -21:
                return R.color.solid_color_music_text_1;
            case -22:
                return R.color.solid_color_delicacies_text_1;
            case -23:
                return R.color.solid_color_pet_text_1;
            // Case 10 comes before case 9 here and in the other switches. Label order has no
            // effect on matching, so only the pairing of 9 with blue and 10 with green matters.
            case 10:
                return R.color.green_color_text_1;
            case 9:
                return R.color.blue_color_text_1;
            case 11:
                return R.color.business_1_color_text_1;
            case 12:
                return R.color.business_2_color_text_1;
            case 13:
                return R.color.business_3_color_text_1;
            case 14:
                return R.color.business_4_color_text_1;
            case 15:
                return R.color.business_5_color_text_1;
            // Reached by 0 to 8, by 16 and above, and by keys below -23 such as -24, which
            // isFeaturedTheme still accepts. All of them get the generic primary text color.
            default:
                return R.color.magic_text_primary;
        }
    }

    /**
     * 获取特色主题的L2颜色，用于文字
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorLevel2(int colorNumber) {
        // Uses the same key-to-theme pairing as Level 1 with each theme's _2 resource, e.g. -20
        // gives solid_color_travel_text_2. When adding a key, the case lists of all switches in
        // this class must stay aligned.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_2;
            case -17:
                return R.color.solid_color_mountain_text_2;
            case -18:
                return R.color.solid_color_desert_text_2;
            case -19:
                return R.color.solid_color_forest_text_2;
            case -20:
                return R.color.solid_color_travel_text_2;
            case -21:
                return R.color.solid_color_music_text_2;
            case -22:
                return R.color.solid_color_delicacies_text_2;
            case -23:
                return R.color.solid_color_pet_text_2;
            case 10:
                return R.color.green_color_text_2;
            case 9:
                return R.color.blue_color_text_2;
            case 11:
                return R.color.business_1_color_text_2;
            case 12:
                return R.color.business_2_color_text_2;
            case 13:
                return R.color.business_3_color_text_2;
            case 14:
                return R.color.business_4_color_text_2;
            case 15:
                return R.color.business_5_color_text_2;
            // Unknown keys fall back to the generic secondary text color rather than a theme
            // resource.
            default:
                return R.color.magic_color_text_secondary;
        }
    }

    /**
     * 获取特色主题的L3颜色，用于文字
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorLevel3(int colorNumber) {
        // The third text level follows the same key mapping, e.g. 14 returns
        // business_4_color_text_3.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_3;
            case -17:
                return R.color.solid_color_mountain_text_3;
            case -18:
                return R.color.solid_color_desert_text_3;
            case -19:
                return R.color.solid_color_forest_text_3;
            case -20:
                return R.color.solid_color_travel_text_3;
            case -21:
                return R.color.solid_color_music_text_3;
            case -22:
                return R.color.solid_color_delicacies_text_3;
            case -23:
                return R.color.solid_color_pet_text_3;
            case 10:
                return R.color.green_color_text_3;
            case 9:
                return R.color.blue_color_text_3;
            case 11:
                return R.color.business_1_color_text_3;
            case 12:
                return R.color.business_2_color_text_3;
            case 13:
                return R.color.business_3_color_text_3;
            case 14:
                return R.color.business_4_color_text_3;
            case 15:
                return R.color.business_5_color_text_3;
            // The fallback is the generic tertiary text color, matching Level 1 and Level 2, which
            // fall back to primary and secondary.
            default:
                return R.color.magic_color_text_tertiary;
        }
    }

    /**
     * 获取View的选中颜色
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getViewSelectedColor(int colorNumber) {
        // Unlike the other getters, this one groups keys instead of giving each its own resource.
        // Solid keys -16 to -23 have no case, so they share the default with unthemed keys.
        switch (colorNumber) {
            // Keys 9 and 10 fall through together to the light functional color.
            case 10:
            case 9:
                return R.color.notepad_magic_functional_light;
            // Keys 11 through 15 fall through together to the dark functional color. A new key in
            // this group needs its own case label here as well.
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return R.color.notepad_magic_functional_dark;
            // For example, getViewSelectedColor(-16) lands here and returns
            // notepad_magic_functional, even though isFeaturedTheme(-16) is true.
            default:
                return R.color.notepad_magic_functional;
        }
    }

    /**
     * 获取特色主题的透明度90%颜色
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorTransparency90(int colorNumber) {
        // Maps each key to its theme's 90% transparency resource, e.g. 11 gives
        // business_1_color_text_transparency_90.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_transparency_90;
            case -17:
                return R.color.solid_color_mountain_text_transparency_90;
            case -18:
                return R.color.solid_color_desert_text_transparency_90;
            case -19:
                return R.color.solid_color_forest_text_transparency_90;
            case -20:
                return R.color.solid_color_travel_text_transparency_90;
            case -21:
                return R.color.solid_color_music_text_transparency_90;
            case -22:
                return R.color.solid_color_delicacies_text_transparency_90;
            case -23:
                return R.color.solid_color_pet_text_transparency_90;
            case 10:
                return R.color.green_color_text_transparency_90;
            case 9:
                return R.color.blue_color_text_transparency_90;
            case 11:
                return R.color.business_1_color_text_transparency_90;
            case 12:
                return R.color.business_2_color_text_transparency_90;
            case 13:
                return R.color.business_3_color_text_transparency_90;
            case 14:
                return R.color.business_4_color_text_transparency_90;
            case 15:
                return R.color.business_5_color_text_transparency_90;
            // Unthemed keys get the avatar icon foreground color rather than a text-family
            // resource.
            default:
                return R.color.magic_color_avatar_icon_fg_icon;
        }
    }

    /**
     * 获取特色主题的透明度86%颜色
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorTransparency86(int colorNumber) {
        // Uses the same key mapping as getFeaturedThemeColorTransparency86ForToolBar. The two
        // switches differ only in their default, so a change to one case list usually needs the
        // same change in the other.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_transparency_86;
            case -17:
                return R.color.solid_color_mountain_text_transparency_86;
            case -18:
                return R.color.solid_color_desert_text_transparency_86;
            case -19:
                return R.color.solid_color_forest_text_transparency_86;
            case -20:
                return R.color.solid_color_travel_text_transparency_86;
            case -21:
                return R.color.solid_color_music_text_transparency_86;
            case -22:
                return R.color.solid_color_delicacies_text_transparency_86;
            case -23:
                return R.color.solid_color_pet_text_transparency_86;
            case 10:
                return R.color.green_color_text_transparency_86;
            case 9:
                return R.color.blue_color_text_transparency_86;
            case 11:
                return R.color.business_1_color_text_transparency_86;
            case 12:
                return R.color.business_2_color_text_transparency_86;
            case 13:
                return R.color.business_3_color_text_transparency_86;
            case 14:
                return R.color.business_4_color_text_transparency_86;
            case 15:
                return R.color.business_5_color_text_transparency_86;
            // The default is magic_color_primary, the same fallback
            // getFeaturedThemeColorTransparency10 uses, so both return one resource for an unknown
            // key.
            default:
                return R.color.magic_color_primary;
        }
    }

    /**
     * 获取特色主题的透明度86%颜色--工具栏专用
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorTransparency86ForToolBar(int colorNumber) {
        // Every themed key returns exactly what getFeaturedThemeColorTransparency86 returns, e.g.
        // -22 gives solid_color_delicacies_text_transparency_86 from both.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_transparency_86;
            case -17:
                return R.color.solid_color_mountain_text_transparency_86;
            case -18:
                return R.color.solid_color_desert_text_transparency_86;
            case -19:
                return R.color.solid_color_forest_text_transparency_86;
            case -20:
                return R.color.solid_color_travel_text_transparency_86;
            case -21:
                return R.color.solid_color_music_text_transparency_86;
            case -22:
                return R.color.solid_color_delicacies_text_transparency_86;
            case -23:
                return R.color.solid_color_pet_text_transparency_86;
            case 10:
                return R.color.green_color_text_transparency_86;
            case 9:
                return R.color.blue_color_text_transparency_86;
            case 11:
                return R.color.business_1_color_text_transparency_86;
            case 12:
                return R.color.business_2_color_text_transparency_86;
            case 13:
                return R.color.business_3_color_text_transparency_86;
            case 14:
                return R.color.business_4_color_text_transparency_86;
            case 15:
                return R.color.business_5_color_text_transparency_86;
            // Only this fallback separates it from the non-toolbar variant: unknown keys get the
            // toolbar icon color instead of the primary color.
            default:
                return R.color.magic_toolbar_icon;
        }
    }

    /**
     * 获取特色主题的透明度20%颜色
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorTransparency20(int colorNumber) {
        // Returns the 20% transparency resource for each theme, e.g. -18 gives
        // solid_color_desert_text_transparency_20.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_transparency_20;
            case -17:
                return R.color.solid_color_mountain_text_transparency_20;
            case -18:
                return R.color.solid_color_desert_text_transparency_20;
            case -19:
                return R.color.solid_color_forest_text_transparency_20;
            case -20:
                return R.color.solid_color_travel_text_transparency_20;
            case -21:
                return R.color.solid_color_music_text_transparency_20;
            case -22:
                return R.color.solid_color_delicacies_text_transparency_20;
            case -23:
                return R.color.solid_color_pet_text_transparency_20;
            case 10:
                return R.color.green_color_text_transparency_20;
            case 9:
                return R.color.blue_color_text_transparency_20;
            case 11:
                return R.color.business_1_color_text_transparency_20;
            case 12:
                return R.color.business_2_color_text_transparency_20;
            case 13:
                return R.color.business_3_color_text_transparency_20;
            case 14:
                return R.color.business_4_color_text_transparency_20;
            case 15:
                return R.color.business_5_color_text_transparency_20;
            // Unthemed keys fall back to the horizontal divider color.
            default:
                return R.color.magic_color_divider_horizontal;
        }
    }

    /**
     * 获取特色主题的透明度10%颜色
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorTransparency10(int colorNumber) {
        // Returns the 10% transparency resource for each theme, e.g. 9 gives
        // blue_color_text_transparency_10.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_transparency_10;
            case -17:
                return R.color.solid_color_mountain_text_transparency_10;
            case -18:
                return R.color.solid_color_desert_text_transparency_10;
            case -19:
                return R.color.solid_color_forest_text_transparency_10;
            case -20:
                return R.color.solid_color_travel_text_transparency_10;
            case -21:
                return R.color.solid_color_music_text_transparency_10;
            case -22:
                return R.color.solid_color_delicacies_text_transparency_10;
            case -23:
                return R.color.solid_color_pet_text_transparency_10;
            case 10:
                return R.color.green_color_text_transparency_10;
            case 9:
                return R.color.blue_color_text_transparency_10;
            case 11:
                return R.color.business_1_color_text_transparency_10;
            case 12:
                return R.color.business_2_color_text_transparency_10;
            case 13:
                return R.color.business_3_color_text_transparency_10;
            case 14:
                return R.color.business_4_color_text_transparency_10;
            case 15:
                return R.color.business_5_color_text_transparency_10;
            // The fallback is the plain primary color, not a 10% variant, for any key outside
            // -23..-16 and 9..15.
            default:
                return R.color.magic_color_primary;
        }
    }

    /**
     * 获取特色主题的透明度5%颜色
     *
     * @param colorNumber 颜色索引
     * @return 颜色值
     */
    public static int getFeaturedThemeColorTransparency5(int colorNumber) {
        // Returns the 5% transparency resource for each theme, e.g. -21 gives
        // solid_color_music_text_transparency_5.
        switch (colorNumber) {
            case -16:
                return R.color.solid_color_sea_text_transparency_5;
            case -17:
                return R.color.solid_color_mountain_text_transparency_5;
            case -18:
                return R.color.solid_color_desert_text_transparency_5;
            case -19:
                return R.color.solid_color_forest_text_transparency_5;
            case -20:
                return R.color.solid_color_travel_text_transparency_5;
            case -21:
                return R.color.solid_color_music_text_transparency_5;
            case -22:
                return R.color.solid_color_delicacies_text_transparency_5;
            case -23:
                return R.color.solid_color_pet_text_transparency_5;
            case 10:
                return R.color.green_color_text_transparency_5;
            case 9:
                return R.color.blue_color_text_transparency_5;
            case 11:
                return R.color.business_1_color_text_transparency_5;
            case 12:
                return R.color.business_2_color_text_transparency_5;
            case 13:
                return R.color.business_3_color_text_transparency_5;
            case 14:
                return R.color.business_4_color_text_transparency_5;
            case 15:
                return R.color.business_5_color_text_transparency_5;
            // Unknown keys get a search view color resource as the fallback.
            default:
                return R.color.custom_search_view_business_color;
        }
    }

    /**
     * 判断是否是特色主题
     *
     * @param color 颜色
     * @return true表示是特色主题
     */
    public static boolean isFeaturedTheme(int color) {
        // The second clause has no lower bound, so any key at or below -16 counts. For example,
        // -30 returns true while isSolidColor(-30) is false, and every getter maps -30 to its
        // default. Keys 0 to 8 and 16 and above return false.
        return (color >= 9 && color <= 15)
                || (color <= -16);
    }

    /**
     * 判断是否是纯色主题
     *
     * @param color 颜色
     * @return true表示是纯色
     */
    public static boolean isSolidColor(int color) {
        // Accepts exactly the eight keys -23 to -16 that have solid theme cases in the getters.
        // Every key that passes here also passes isFeaturedTheme, but not the reverse.
        return (color >= -23 && color <= -16);
    }

    /**
     * 获取特色主题的色值，供JS使用
     *
     * @param color 颜色
     * @return 色值
     */
    public static String getFeaturedThemeColorForJs(int color) {
        // Every branch below assigns before its break, so this initial null is always replaced
        // before the return.
        String colorStr = null;
        // Converts the same resource getFeaturedThemeColorLevel1 returns for each key, using
        // ShareStyleHelper.colorToHex and the application context from RichTextUtils. That context
        // must therefore be available for any themed key.
        switch (color) {
            case -16:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_sea_text_1);
                break;
            case -17:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_mountain_text_1);
                break;
            case -18:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_desert_text_1);
                break;
            case -19:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_forest_text_1);
                break;
            case -20:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_travel_text_1);
                break;
            case -21:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_music_text_1);
                break;
            case -22:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_delicacies_text_1);
                break;
            case -23:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.solid_color_pet_text_1);
                break;
            case 10:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.green_color_text_1);
                break;
            case 9:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.blue_color_text_1);
                break;
            case 11:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.business_1_color_text_1);
                break;
            case 12:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.business_2_color_text_1);
                break;
            case 13:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.business_3_color_text_1);
                break;
            case 14:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.business_4_color_text_1);
                break;
            case 15:
                colorStr = ShareStyleHelper.colorToHex(
                        RichTextUtils.getAppContext(), R.color.business_5_color_text_1);
                break;
            // Unlike getFeaturedThemeColorLevel1, whose default is the magic_text_primary
            // resource, unknown keys here get a fixed hex literal. No resource lookup and no
            // context are involved on this path.
            default:
                colorStr = "#191919";
                break;
        }
        // For themed keys the result is the hex text from colorToHex; for every other key it is
        // the literal above.
        return colorStr;
    }
}
