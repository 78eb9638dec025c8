/*
 * Maps a note's background color index to what its editor UI should use: layouts, drawables, color
 * resource IDs, a themed Context and hex color strings for a web view. Everything is static and
 * keeps no state. Each method takes the index and either branches on the two local range tests or
 * hands the index to FeaturedThemesColorUtil. The local tests are isDarkBg, which accepts 11 to
 * 15, and isBlueBg, which accepts 9 and 10. Many getters only forward to another getter here, so
 * editing a shared getter changes every alias built on it. getBackgroundModel turns the same index
 * into a BackGroundModel value.
 */
package com.hihonor.notes.note.edit.background;

import android.content.Context;
import android.view.ContextThemeWrapper;

import app.collect.anim.CollectDrawable;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.share.ShareStyleHelper;

/**
 * ColorSelectController
 *
 */
public class ColorSelectController {
    /**
     * Index that getBackgroundModel maps to IS_BLUE. It is also one of the two values isBlueBg
     * accepts, though isBlueBg compares against the literal 9 rather than this constant.
     */
    public static final int BLUE_MODEL_INDEX = 9;
    /**
     * Upper bound, inclusive, of the range isDarkBg accepts. isDarkBg repeats the literal 15, so
     * changing this constant alone does not move the range.
     */
    public static final int DARK_MODEL_MAX_INDEX = 15;
    /**
     * Lower bound, inclusive, of the dark range. isDarkBg also writes it as a literal, so both
     * must change together.
     */
    public static final int DARK_MODEL_MIN_INDEX = 11;
    /**
     * Index value with no case in getBackgroundModel, so it falls to IS_NORMAL, and
     * isNormalModel(-1) is true.
     */
    public static final int DEFAULT_COLOR_ID = -1;
    /**
     * Hex color string in #RRGGBB form.
     */
    public static final String DEFAULT_MODEL_COLOR = "#191919";
    /**
     * Index that getBackgroundModel maps to IS_GREEN. isBlueBg also accepts it, so every "blue"
     * branch in this class covers green too.
     */
    public static final int GREEN_MODEL_INDEX = 10;

    /**
     * Picks the list-item layout for single-choice dialogs: the night layout for dark indexes 11
     * to 15, the regular layout otherwise.
     */
    public static int getAdapterStyleLayoutResourceId(int colorIndex) {
        if (isDarkBg(colorIndex)) {
            return R.layout.select_dialog_single_night;
        }
        return R.layout.select_dialog_single;
    }

    /**
     * 根据不同主题获取asrImageButton按钮下三角图标
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return 下三角图标
     */
    protected static final int getAsrImageButtonDrawableId(int colorIndex, boolean isPressed) {
        // Dark is tested first, but the dark and blue ranges do not overlap, so order only matters
        // if either range is widened.
        if (isDarkBg(colorIndex)) {
            if (isPressed) {
                return R.drawable.ic_triangle_open_night;
            }
            return R.drawable.ic_triangle_white;
        }
        // Blue and green, indexes 9 and 10, keep the same pressed icon as the default case; only
        // their unpressed icon differs.
        if (isBlueBg(colorIndex)) {
            if (isPressed) {
                return R.drawable.ic_triangle_open;
            }
            return R.drawable.ic_triangle_black;
        }
        // Every index outside 9 to 15 ends here, including negative solid-color indexes.
        if (isPressed) {
            return R.drawable.ic_triangle_open;
        }
        return R.drawable.ic_triangle;
    }

    /**
     * 不同主题获取asrImageButton图标
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return drawable
     */
    protected static int getAsrImageColorResourceId(int colorIndex, boolean isPressed) {
        // Returns exactly what getAsrImageResourceId returns for the same arguments.
        return getAsrImageResourceId(colorIndex, isPressed);
    }

    /**
     * 不同主题获取asrImageButton图标
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return drawable
     */
    protected static final int getAsrImageResourceId(int colorIndex, boolean isPressed) {
        // Dark indexes get night variants in both states so the voice-to-text icon stays visible
        // on a dark background.
        if (isDarkBg(colorIndex)) {
            if (isPressed) {
                return R.drawable.ic_voice_to_text_open_night;
            }
            return R.drawable.ic_voice_to_text_enable_night;
        }
        // For 9 and 10 the results match the default branch below, so today this branch changes
        // nothing; it is a separate hook for blue and green.
        if (isBlueBg(colorIndex)) {
            if (isPressed) {
                return R.drawable.ic_voice_to_text_open;
            }
            return R.drawable.ic_voice_to_text_enable;
        }
        if (isPressed) {
            return R.drawable.ic_voice_to_text_open;
        }
        return R.drawable.ic_voice_to_text_enable;
    }

    /**
     * 不同主题获取音频编辑文本颜色
     *
     * @param colorIndex colorIndex
     * @return color
     */
    public static int getAudioEditTextColorResourceId(int colorIndex) {
        // Example: index 12 yields the dark gray, 10 yields the light gray, and 0 or -20 yields
        // the plain gray.
        if (isDarkBg(colorIndex)) {
            return R.color.custom_color_gray_5_dark;
        }
        if (isBlueBg(colorIndex)) {
            return R.color.custom_magic_color_gray_5_light;
        }
        return R.color.magic_color_gray_5;
    }

    /**
     * 获取背景主题对应的模式
     *
     * @param colorIndex colorIndex
     * @return BackgroundModel
     */
    public static BackGroundModel getBackgroundModel(int colorIndex) {
        // Each of the 15 listed indexes has its own model. Example: 13 gives IS_BUSINESS_3, -18
        // gives IS_SOLID_COLOR_DESERT, and 5 or -1 gives IS_NORMAL.
        switch (colorIndex) {
            // Literal values here duplicate BLUE_MODEL_INDEX and GREEN_MODEL_INDEX, and 11 to 15
            // duplicate the dark range bounds, so a change to those constants must be mirrored in
            // these cases.
            case 9:
                return BackGroundModel.IS_BLUE;
            case 10:
                return BackGroundModel.IS_GREEN;
            case 11:
                return BackGroundModel.IS_BUSINESS_1;
            case 12:
                return BackGroundModel.IS_BUSINESS_2;
            case 13:
                return BackGroundModel.IS_BUSINESS_3;
            case 14:
                return BackGroundModel.IS_BUSINESS_4;
            case 15:
                return BackGroundModel.IS_BUSINESS_5;
            // Solid-color themes use negative indexes, -16 down to -23, which keeps them apart
            // from the positive palette indexes.
            case -16:
                return BackGroundModel.IS_SOLID_COLOR_SEA;
            case -17:
                return BackGroundModel.IS_SOLID_COLOR_MOUNTAIN;
            case -18:
                return BackGroundModel.IS_SOLID_COLOR_DESERT;
            case -19:
                return BackGroundModel.IS_SOLID_COLOR_FOREST;
            case -20:
                return BackGroundModel.IS_SOLID_COLOR_TRAVEL;
            case -21:
                return BackGroundModel.IS_SOLID_COLOR_MUSIC;
            case -22:
                return BackGroundModel.IS_SOLID_COLOR_DELICACIES;
            case -23:
                return BackGroundModel.IS_SOLID_COLOR_PET;
            // Any unlisted index, including 0 to 8, DEFAULT_COLOR_ID and values below -23, is
            // treated as the normal model.
            default:
                return BackGroundModel.IS_NORMAL;
        }
    }

    /**
     * 获取对应主题的Context
     *
     * @param colorIndex colorIndex
     * @param context    context
     * @return context
     */
    public static Context getCurThemeContext(int colorIndex, Context context) {
        // 系统资源包中的主题样式
        int themeId = 33947656;
        // Dark indexes 11 to 15 swap in the alternative theme; every other index keeps the first
        // one.
        if (isDarkBg(colorIndex)) {
            themeId = 33947853;
        }
        // A new wrapper is built on each call, so the result is never null and is not cached;
        // callers that need it repeatedly should keep the returned Context.
        return new ContextThemeWrapper(context, themeId);
    }

    /**
     * 获取js webview 识别的卡片颜色
     *
     * @param context    context
     * @param colorIndex colorIndex
     * @return String Color
     */
    public static String getDefaultJsFontColor(Context context, int colorIndex) {
        // Featured themes take their string straight from FeaturedThemesColorUtil, so an index
        // that isFeaturedTheme accepts never reaches the switch below.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            return FeaturedThemesColorUtil.getFeaturedThemeColorForJs(colorIndex);
        }
        // Indexes 5 to 8 each have a dark-mode and a light-mode color pair, chosen by the system
        // dark-mode state of the passed Context, not by the note background.
        switch (colorIndex) {
            case 5:
                // Example: for index 5 with the device in dark mode the result is the hex of
                // custom_color_7a9985; in light mode it is the hex of custom_color_22382a.
                return CommonUtils2.isDarkMode(context)
                        ? ShareStyleHelper.colorToHex(context, R.color.custom_color_7a9985) :
                        ShareStyleHelper.colorToHex(context, R.color.custom_color_22382a);
            case 6:
                return CommonUtils2.isDarkMode(context)
                        ? ShareStyleHelper.colorToHex(context, R.color.custom_color_99947a) :
                        ShareStyleHelper.colorToHex(context, R.color.custom_color_5f4a33);
            case 7:
                return CommonUtils2.isDarkMode(context)
                        ? ShareStyleHelper.colorToHex(context, R.color.custom_color_6b7a99) :
                        ShareStyleHelper.colorToHex(context, R.color.custom_color_293957);
            case 8:
                return CommonUtils2.isDarkMode(context)
                        ? ShareStyleHelper.colorToHex(context, R.color.custom_color_826b99) :
                        ShareStyleHelper.colorToHex(context, R.color.custom_color_3e244c);
            // Every other index, dark and blue ones included, falls back to the hex form of
            // magic_primary.
            default:
                return ShareStyleHelper.colorToHex(context, R.color.magic_primary);
        }
    }

    /**
     * 根据不同主题获disabled颜色
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDisabledColorResourceId(int colorIndex) {
        // Disabled color is the featured-theme level-3 color, the same value
        // getTertiaryColorResourceId and getMagicColorTertiaryResourceId return.
        return getTertiaryColorResourceId(colorIndex);
    }

    /**
     * 根据不同主题获取分割线颜色
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDividerLineColorResourceId(int colorIndex) {
        // Unlike most getters here there is no isFeaturedTheme check; the index goes straight to
        // FeaturedThemesColorUtil, which alone decides the result for non-featured indexes.
        return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency20(colorIndex);
    }

    /**
     * 不同主题获取drawable高亮color
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDrawableHighlightColor(int colorIndex) {
        // Returns exactly what getHighLightColorResourceId returns.
        return getHighLightColorResourceId(colorIndex);
    }

    /**
     * 不同主题获取drawable1color
     * magic_color_bg
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDrawableLayerColorInfo1(int colorIndex) {
        // Default layer color; it is replaced only when the index is a featured theme, so dark and
        // blue indexes keep magic_color_bg here.
        int colorId = R.color.magic_color_bg;
        // Layers 1, 2 and 4 all switch to the same featured level-1 color, so under a featured
        // theme those three layers share a color.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            colorId = FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(colorIndex);
        }
        return colorId;
    }

    /**
     * 不同主题获取drawable2color
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDrawableLayerColorInfo2(int colorIndex) {
        // Layer 2 defaults to the avatar foreground color and, under a featured theme, uses the
        // same level-1 color as layer 1.
        int colorId = R.color.magic_color_avatar_icon_fg_default;
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            colorId = FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(colorIndex);
        }
        return colorId;
    }

    /**
     * 不同主题获取drawable3color
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDrawableLayerColorInfo3(int colorIndex) {
        // Layer 3 is the only layer that switches to the 90 transparency variant under a featured
        // theme.
        int colorId = R.color.magic_color_avatar_icon_fg_icon;
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            colorId = FeaturedThemesColorUtil.getFeaturedThemeColorTransparency90(colorIndex);
        }
        return colorId;
    }

    /**
     * 不同主题获取drawable4color
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDrawableLayerColorInfo4(int colorIndex) {
        // Layer 4 defaults to the avatar background color and, like layers 1 and 2, switches to
        // level 1.
        int colorId = R.color.magic_color_avatar_icon_bg_default;
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            colorId = FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(colorIndex);
        }
        return colorId;
    }

    /**
     * 不同主题获取drawable5color
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getDrawableLayerColorInfo5(int colorIndex) {
        // Layer 5 follows the same rule as getIconPrimaryColorResourceId: magic_color_primary by
        // default, the 86 transparency variant under a featured theme.
        int colorId = R.color.magic_color_primary;
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            colorId = FeaturedThemesColorUtil.getFeaturedThemeColorTransparency86(colorIndex);
        }
        return colorId;
    }

    /**
     * getFavouriteAnimatedDrawable
     *
     * @param context    context
     * @param colorIndex colorIndex
     * @return CollectDrawable
     */
    public static CollectDrawable getFavouriteAnimatedDrawable(Context context, int colorIndex) {
        // The star drawable is inflated through the theme-wrapped Context, so for dark indexes it
        // resolves against the alternative theme chosen by getCurThemeContext.
        Context curThemeContext = getCurThemeContext(colorIndex, context);
        // Both collect and release states switch to the light variants together for indexes 9 and
        // 10, so the animation never mixes light and regular frames.
        int collect = isBlueBg(colorIndex) ? R.drawable.star_collect_light : R.drawable.star_collect;
        int release = isBlueBg(colorIndex) ? R.drawable.star_cancel_light : R.drawable.star_cancel;
        // The Context passed in is always wrapped, so this condition depends only on
        // getCurThemeContext returning an object.
        if (curThemeContext != null) {
            return new CollectDrawable(curThemeContext, true, collect, release);
        }
        return null;
    }

    /**
     * High Blue Color
     *
     * @param colorIndex colorIndex
     * @return Color
     */
    public static int getHighBlueColorResourceId(int colorIndex) {
        // Returns exactly what getHighLightColorResourceId returns.
        return getHighLightColorResourceId(colorIndex);
    }

    /**
     * 获取HighLight Color Resource Id
     *
     * @param colorIndex colorIndex
     * @return Color Resource Id
     */
    public static final int getHighLightColorResourceId(int colorIndex) {
        // Example: index 14 gives the dark functional color, 9 gives the light one, and 3 or -17
        // keeps this default.
        int resourceId = R.color.notepad_magic_functional;
        if (isDarkBg(colorIndex)) {
            resourceId = R.color.notepad_magic_functional_dark;
        } else if (isBlueBg(colorIndex)) {
            resourceId = R.color.notepad_magic_functional_light;
        }
        return resourceId;
    }

    /**
     * 获取HwSeekBarTrack BackgroundColor
     *
     * @param colorIndex colorIndex
     * @return BackgroundColor
     */
    public static int getHwSeekBarTrackBackgroundColor(int colorIndex) {
        // Dark indexes are checked before the others and get their own track color.
        if (isDarkBg(colorIndex)) {
            return R.color.custom_search_track_color_dark;
        }
        // Solid-color indexes share the light track color with blue and green; which indexes count
        // as solid is decided by FeaturedThemesColorUtil.isSolidColor.
        if (isBlueBg(colorIndex) || FeaturedThemesColorUtil.isSolidColor(colorIndex)) {
            return R.color.custom_magic_control_normal_light;
        }
        return R.color.magic_control_normal;
    }

    /**
     * 不同主题获取enablecolor
     *
     * @param colorIndex      colorIndex
     * @param shouldPressable shouldPressable
     * @return color
     */
    public static int getIconEnableColorResourceId(int colorIndex, boolean shouldPressable) {
        // Under a featured theme the flag picks between the 86 transparency variant when true and
        // level 3 when false; without one it picks primary text or tertiary text.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            if (shouldPressable) {
                return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency86(colorIndex);
            }
            return FeaturedThemesColorUtil.getFeaturedThemeColorLevel3(colorIndex);
        }
        // Non-featured indexes, dark and blue ones included, get the same two colors here, because
        // no dark or blue test is made.
        if (shouldPressable) {
            return R.color.magic_text_primary;
        }
        return R.color.magic_color_text_tertiary;
    }

    /**
     * 不同主题获取iconPressedcolor1
     *
     * @param colorIndex      colorIndex
     * @param shouldPressable shouldPressable
     * @return color
     */
    protected static int getIconPressedColorResourceId1(int colorIndex, boolean shouldPressable) {
        // Pressed color 1 uses the 10 transparency variant when the flag is true and the 5 variant
        // when false, so the true state is the stronger tint.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            if (shouldPressable) {
                return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency10(colorIndex);
            }
            return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency5(colorIndex);
        }
        if (shouldPressable) {
            return R.color.magic_control_normal_2;
        }
        return R.color.magic_control_normal;
    }

    /**
     * 不同主题获取iconPressedcolor2
     *
     * @param colorIndex      colorIndex
     * @param shouldPressable shouldPressable
     * @return color
     */
    protected static int getIconPressedColorResourceId2(int colorIndex, boolean shouldPressable) {
        // Pressed color 2 sits one step above pressed color 1 in both states: 20 against 10 when
        // true, 10 against 5 when false.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            if (shouldPressable) {
                return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency20(colorIndex);
            }
            return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency10(colorIndex);
        }
        if (shouldPressable) {
            return R.color.magic_listcard_highlight_notepad;
        }
        return R.color.magic_control_normal_2;
    }

    /**
     * 不同主题获取iconPressedcolor3
     *
     * @param colorIndex      colorIndex
     * @param shouldPressable shouldPressable
     * @return color
     */
    protected static int getIconPressedColorResourceId3(int colorIndex, boolean shouldPressable) {
        // This variant branches on dark and blue ranges instead of featured themes, so its result
        // does not depend on FeaturedThemesColorUtil.
        if (isDarkBg(colorIndex)) {
            if (shouldPressable) {
                return R.color.custom_function_bt_pressed_color_dark;
            }
            return R.color.custom_function_bt_unpressed_color_dark;
        }
        if (isBlueBg(colorIndex)) {
            if (shouldPressable) {
                return R.color.custom_function_bt_pressed_color_light;
            }
            return R.color.custom_function_bt_unpressed_color_light;
        }
        if (shouldPressable) {
            return R.color.custom_function_bt_pressed_color;
        }
        return R.color.custom_function_bt_unpressed_color;
    }

    /**
     * 不同主题获取iconPressedcolor4
     *
     * @param colorIndex      colorIndex
     * @param shouldPressable shouldPressable
     * @return color
     */
    protected static int getIconPressedColorResourceId4(int colorIndex, boolean shouldPressable) {
        // Same featured-theme pair as getIconPressedColorResourceId1; only the non-featured
        // fallbacks differ, using function-item colors.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            if (shouldPressable) {
                return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency10(colorIndex);
            }
            return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency5(colorIndex);
        }
        if (shouldPressable) {
            return R.color.custom_function_item_pressed_color;
        }
        return R.color.custom_function_item_unpressed_color;
    }

    /**
     * 不同主题获取iconPressedcolor5
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getIconPressedColorResourceId5(int colorIndex) {
        // Example: index 11 gives the dark audio background, 10 gives the light one, and 0 gives
        // the default unless isSolidColor accepts it.
        if (isDarkBg(colorIndex)) {
            return R.color.audio_bg_color_dark;
        }
        if (isBlueBg(colorIndex)) {
            return R.color.audio_bg_color_light;
        }
        // Solid-color indexes reach this test only after the dark and blue checks fail, and then
        // share the light audio background with blue and green.
        if (FeaturedThemesColorUtil.isSolidColor(colorIndex)) {
            return R.color.audio_bg_color_light;
        }
        return R.color.audio_bg_color_default;
    }

    /**
     * 不同主题获取icon 主要色彩
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getIconPrimaryColorResourceId(int colorIndex) {
        // Featured themes use the 86 transparency variant; every other index uses
        // magic_color_primary regardless of dark or blue.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency86(colorIndex);
        }
        return R.color.magic_color_primary;
    }

    /**
     * 不同主题获取icon 次要色彩
     *
     * @param colorIndex colorIndex
     * @return color
     */
    protected static int getIconSecondaryColorResourceId(int colorIndex) {
        return getSecondaryColorResourceId(colorIndex);
    }

    /**
     * 不同主题获取选中颜色
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return color
     */
    public static int getIconSelectColorResourceId(int colorIndex, boolean isPressed) {
        // The flag picks the selected-view color when true and the 86 transparency variant when
        // false, so a featured theme reuses its icon primary color for the unselected state.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            if (isPressed) {
                return FeaturedThemesColorUtil.getViewSelectedColor(colorIndex);
            }
            return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency86(colorIndex);
        }
        // Non-featured selected icons use the functional color, the same default that
        // getHighLightColorResourceId starts from.
        if (isPressed) {
            return R.color.notepad_magic_functional;
        }
        return R.color.magic_color_primary;
    }

    /**
     * Equivalent to isDarkBg: true only for indexes 11 to 15.
     */
    public static final boolean getIdDark(int colorIndex) {
        if (isDarkBg(colorIndex)) {
            return true;
        }
        return false;
    }

    /**
     * 不同主题获取asrImageButton下三角图标drawable
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return drawable
     */
    protected static int getImageButtonDrawableId(int colorIndex, boolean isPressed) {
        // Returns exactly what getAsrImageButtonDrawableId returns.
        return getAsrImageButtonDrawableId(colorIndex, isPressed);
    }

    /**
     * 不同主题获取标题栏图标的颜色
     *
     * @param colorIndex colorIndex
     * @return color
     */
    public static int getMagicAppbarIconColorResourceId(int colorIndex) {
        // Returns exactly what getToolBarIconPrimaryColorResourceId returns.
        return getToolBarIconPrimaryColorResourceId(colorIndex);
    }

    /**
     * 所有的主题颜色magic_color_primary
     *
     * @param colorIndex colorIndex
     * @return color
     */
    public static int getMagicColorPrimaryResourceId(int colorIndex) {
        // Returns exactly what getIconPrimaryColorResourceId returns.
        return getIconPrimaryColorResourceId(colorIndex);
    }

    /**
     * magic_color_text_tertiary  禁用
     *
     * @param colorIndex colorIndex
     * @return color
     */
    public static int getMagicColorTertiaryResourceId(int colorIndex) {
        // Returns exactly what getTertiaryColorResourceId returns.
        return getTertiaryColorResourceId(colorIndex);
    }

    /**
     * MenuInsert getMenuInsertBackgroundDrawable
     *
     * @param colorIndex colorIndex
     * @return Drawable
     */
    public static int getMenuInsertBackgroundDrawable(int colorIndex) {
        // Default background drawable; only dark indexes and indexes that isSolidColor accepts
        // replace it, and the dark test wins if both could apply.
        int id = R.drawable.graffiti_tool_common_bg;
        // Blue and green indexes 9 and 10 have no branch here, so they keep the common drawable
        // unless isSolidColor accepts them.
        if (isDarkBg(colorIndex)) {
            id = R.drawable.graffiti_tool_common_bg_dark;
        } else if (FeaturedThemesColorUtil.isSolidColor(colorIndex)) {
            id = R.drawable.graffiti_tool_common_bg_light;
        }
        return id;
    }

    /**
     * 不同theme获取主色彩
     *
     * @param colorIndex colorIndex
     * @return primary Color
     */
    protected static final int getPrimaryColorResourceId(int colorIndex) {
        // Level 1 comes straight from FeaturedThemesColorUtil without an isFeaturedTheme check, so
        // that class decides the value for every index.
        return FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(colorIndex);
    }

    /**
     * 不同theme获取搜索框背景颜色
     *
     * @param colorIndex colorIndex
     * @return search plate color
     */
    protected static int getSearchPlateDrawableResourceId(int colorIndex) {
        // The search plate uses the 5 transparency variant, the same call
        // getIconPressedColorResourceId1 makes when its flag is false under a featured theme.
        return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency5(colorIndex);
    }

    /**
     * 获取次要颜色
     *
     * @param colorIndex colorIndex
     * @return second Color
     */
    protected static int getSecondaryColorResourceId(int colorIndex) {
        // Level 2 is shared by getIconSecondaryColorResourceId and getTextHintColorResourceId, so
        // changing this changes both.
        return FeaturedThemesColorUtil.getFeaturedThemeColorLevel2(colorIndex);
    }

    /**
     * 不同主题获取SeekBar后段颜色
     *
     * @param colorIndex colorIndex
     * @return color
     */
    public static int getSeekAfterColorResourceId(int colorIndex) {
        // The after and before getters use the same dark, blue, default branching, so any new
        // range should be added to both to keep the two segments matched.
        if (isDarkBg(colorIndex)) {
            return R.color.custom_seek_bar_spinner_after_dark;
        }
        if (isBlueBg(colorIndex)) {
            return R.color.custom_seek_bar_spinner_after_light;
        }
        return R.color.seek_bar_spinner_after;
    }

    /**
     * getSeekBeforeColorResourceId
     *
     * @param colorIndex colorIndex
     * @return SeekBefore Color
     */
    public static int getSeekBeforeColorResourceId(int colorIndex) {
        // Example: index 15 gives the dark before-color and 9 gives the light one; all other
        // indexes use seek_bar_spinner_before.
        if (isDarkBg(colorIndex)) {
            return R.color.custom_seek_bar_spinner_before_dark;
        }
        if (isBlueBg(colorIndex)) {
            return R.color.custom_seek_bar_spinner_before_light;
        }
        return R.color.seek_bar_spinner_before;
    }

    /**
     * 不同主题获取选中颜色
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return color
     */
    public static int getSelectedColorResourceId(int colorIndex, boolean isPressed) {
        // Returns exactly what getIconSelectColorResourceId returns.
        return getIconSelectColorResourceId(colorIndex, isPressed);
    }

    /**
     * Featured level-3 color, reached directly or through getDisabledColorResourceId and
     * getMagicColorTertiaryResourceId.
     */
    protected static int getTertiaryColorResourceId(int colorIndex) {
        return FeaturedThemesColorUtil.getFeaturedThemeColorLevel3(colorIndex);
    }

    /**
     * 获取高亮文字color
     *
     * @param colorIndex colorIndex
     * @return textHighlight Color
     */
    public static int getTextHighlightColorResourceId(int colorIndex) {
        // Same dark, then blue, then default pattern as getHighLightColorResourceId, but with the
        // text-highlight color family.
        int accentColorResId = R.color.hn_magic_color_text_highlight;
        if (isDarkBg(colorIndex)) {
            accentColorResId = R.color.hn_magic_color_text_highlight_dark;
        } else if (isBlueBg(colorIndex)) {
            accentColorResId = R.color.hn_magic_color_text_highlight_light;
        }
        return accentColorResId;
    }

    /**
     * 不同主题获取提示文字的颜色
     *
     * @param colorIndex colorIndex
     * @return HintColor
     */
    protected static int getTextHintColorResourceId(int colorIndex) {
        // Hint text uses the level-2 color, the same value as getIconSecondaryColorResourceId.
        return getSecondaryColorResourceId(colorIndex);
    }

    /**
     * 获取标题栏图标的颜色
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return Toolbar Color
     */
    public static int getToolBarIconEnableColorResourceId(int colorIndex, boolean isPressed) {
        // Featured themes use the toolbar-specific 86 variant here instead of the general one used
        // by getIconEnableColorResourceId.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            if (isPressed) {
                return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency86ForToolBar(colorIndex);
            }
            return FeaturedThemesColorUtil.getFeaturedThemeColorLevel3(colorIndex);
        }
        if (isPressed) {
            return R.color.magic_toolbar_icon;
        }
        return R.color.magic_color_text_tertiary;
    }

    /**
     * 获取标题栏图标主要色彩
     *
     * @param colorIndex colorIndex
     * @return Toolbar Primary Color
     */
    protected static int getToolBarIconPrimaryColorResourceId(int colorIndex) {
        // Only featured themes change this; every other index, dark or blue, gets
        // magic_toolbar_icon.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency86ForToolBar(colorIndex);
        }
        return R.color.magic_toolbar_icon;
    }

    /**
     * 不同主题获取ToolBarIcon选中颜色
     *
     * @param colorIndex colorIndex
     * @param isPressed  isPressed
     * @return Color
     */
    public static int getToolBarIconSelectColorResourceId(int colorIndex, boolean isPressed) {
        // Identical to getIconSelectColorResourceId except that a non-featured unselected icon
        // gets the toolbar icon color instead of magic_color_primary.
        if (FeaturedThemesColorUtil.isFeaturedTheme(colorIndex)) {
            if (isPressed) {
                return FeaturedThemesColorUtil.getViewSelectedColor(colorIndex);
            }
            return FeaturedThemesColorUtil.getFeaturedThemeColorTransparency86(colorIndex);
        }
        if (isPressed) {
            return R.color.notepad_magic_functional;
        }
        return R.color.magic_toolbar_icon;
    }

    /**
     * 获取网页显示的相关色彩
     *
     * @param colorIndex colorIndex 颜色下标
     * @return String webview
     */
    public static String getWebViewContentColor(int colorIndex) {
        // Unlike getDefaultJsFontColor, this asks FeaturedThemesColorUtil for every index, with no
        // isFeaturedTheme check and no fallback of its own.
        return FeaturedThemesColorUtil.getFeaturedThemeColorForJs(colorIndex);
    }

    /**
     * 判断是不是蓝色系
     *
     * @param colorIndex colorIndex
     * @return Get Is BlueBg
     */
    public static boolean isBlueBg(int colorIndex) {
        // True for 9 and 10, so every "blue" branch in this class serves green backgrounds as
        // well.
        return colorIndex == 9 || colorIndex == 10;
    }

    /**
     * 判断是否商务模式
     *
     * @param colorIndex 颜色容器下标
     * @return boolean
     */
    public static boolean isDarkBg(int colorIndex) {
        // Inclusive range 11 to 15, the five business backgrounds from getBackgroundModel.
        return colorIndex >= 11 && colorIndex <= 15;
    }

    /**
     * 是否是默认模式
     *
     * @param colorIndex 颜色下标
     * @return boolean
     */
    public static boolean isNormalModel(int colorIndex) {
        // True for every index without its own case in getBackgroundModel, which includes 0 to 8
        // and DEFAULT_COLOR_ID.
        return getBackgroundModel(colorIndex) == BackGroundModel.IS_NORMAL;
    }

    /**
     * 背景模式
     */
    public enum BackGroundModel {
        /**
         * 蓝色
         */
        IS_BLUE,
        /**
         * 绿色
         */
        IS_GREEN,
        /**
         * 商务1
         */
        IS_BUSINESS_1,
        /**
         * 商务2
         */
        IS_BUSINESS_2,
        /**
         * 商务3
         */
        IS_BUSINESS_3,
        /**
         * 商务4
         */
        IS_BUSINESS_4,
        /**
         * 商务5
         */
        IS_BUSINESS_5,
        /**
         * 海
         */
        IS_SOLID_COLOR_SEA,
        /**
         * 山
         */
        IS_SOLID_COLOR_MOUNTAIN,
        /**
         * 沙漠
         */
        IS_SOLID_COLOR_DESERT,
        /**
         * 森林
         */
        IS_SOLID_COLOR_FOREST,
        /**
         * 旅游
         */
        IS_SOLID_COLOR_TRAVEL,
        /**
         * 音乐
         */
        IS_SOLID_COLOR_MUSIC,
        /**
         * 美食
         */
        IS_SOLID_COLOR_DELICACIES,
        /**
         * 宠物
         */
        IS_SOLID_COLOR_PET,
        /**
         * 默认
         */
        IS_NORMAL
    }
}
