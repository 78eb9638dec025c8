/*
 * Maps an integer template style id to the Android resources and colours used to draw a shared
 * note: background drawable or colour, border, phone top image, text colours and a short style
 * name. Every method is static and keeps no state; each is a switch or if-chain on the id, with
 * negative ids, 2–4, 5–8 and 9–15 handled as groups and any other id falling to a default branch.
 * The text colour getters resolve colour resources through resolveColorResource, so they need a
 * non-null Context. For some ids they also pick a light or dark variant from
 * CommonUtils2.isDarkMode. getFontType and normalizeMode turn a selected view id and an output
 * mode into small integer codes.
 */
package com.hihonor.notes.share;

import android.content.Context;
import android.graphics.Color;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

/**
 * 分享样式辅助工具类
 */
public class ShareStyleHelper {

    /**
     * 背景样式
     */
    public static int getBackgroundResource(int templateStyle, boolean isDarkMode) {
        // The returned id is a drawable for most ids but an R.color id for -21 to -16, so the
        // result may be either kind of resource. Only 2, 3, 4 and the default branch read
        // isDarkMode; e.g. style 3 with isDarkMode true gives background_retrostyle_night, while
        // style 5 gives share_background_basic_1_style in both modes.
        switch (templateStyle) {
            case 5:
                return R.drawable.share_background_basic_1_style;
            case 6:
                return R.drawable.share_background_basic_2_style;
            case 7:
                return R.drawable.share_background_basic_3_style;
            case 8:
                return R.drawable.share_background_basic_4_style;
            case 9:
                return R.drawable.background_business_content_bg_01;
            case 10:
                return R.drawable.background_business_content_bg_02;
            case 11:
                return R.drawable.background_business_content_bg_03;
            case 12:
                return R.drawable.background_business_content_bg_04;
            case 13:
                return R.drawable.share_business_content_bg_1;
            case 14:
                return R.drawable.share_business_content_bg_2;
            case 15:
                return R.drawable.share_business_content_bg_3;
            case -23:
                return R.drawable.background_solid_pet;
            case -22:
                return R.drawable.share_background_solid_delicacies;
            case -21:
                return R.color.solid_color_music_background;
            case -20:
                return R.color.solid_color_travel_background;
            case -19:
                return R.color.solid_color_forest_background;
            case -18:
                return R.color.solid_color_desert_background;
            case -17:
                return R.color.solid_color_mountain_background;
            case -16:
                return R.color.solid_color_sea_background;
            case 2:
                return isDarkMode ? R.drawable.background_sketchstyle_night : R.drawable.background_sketchstyle_light;
            case 3:
                return isDarkMode ? R.drawable.background_retrostyle_night : R.drawable.background_retrostyle_light;
            case 4:
                return isDarkMode ? R.drawable.background_pointstyle_night : R.drawable.background_pointstyle_light;
            // Any id not listed, such as 0, 1, 16 or -15, lands here and gets the default light or
            // night drawable.
            default:
                return isDarkMode ? R.drawable.background_default_night : R.drawable.background_default_light;
        }
    }

    /**
     * 是否为不透明样式
     */
    public static boolean isSolidStyle(int templateStyle) {
        // Only -23, -22, -21 and -20 return true; the other negative ids that
        // getBackgroundResource handles, -19 to -16, return false here.
        switch (templateStyle) {
            case -23:
            case -22:
            case -21:
            case -20:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否为纯色或部分业务样式
     */
    public static boolean isSolidOrBusinessStyle(int templateStyle) {
        // Covers all eight negative ids from -23 to -16 plus 11, 13, 14 and 15; 9, 10 and 12
        // return false, e.g. isSolidOrBusinessStyle(12) is false though getBorderResource(12)
        // gives the business border.
        switch (templateStyle) {
            case -23:
            case -22:
            case -21:
            case -20:
            case -19:
            case -18:
            case -17:
            case -16:
            case 11:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取边框样式
     */
    public static int getBorderResource(int templateStyle) {
        // Every negative id and every id from 9 to 15 share share_bg_border_business_default,
        // while 2 to 8 each get their own border drawable.
        switch (templateStyle) {
            case -23:
            case -22:
            case -21:
            case -20:
            case -19:
            case -18:
            case -17:
            case -16:
                return R.drawable.share_bg_border_business_default;
            case 5:
                return R.drawable.share_bg_border_basic_1;
            case 6:
                return R.drawable.share_bg_border_basic_2;
            case 7:
                return R.drawable.share_bg_border_basic_3;
            case 8:
                return R.drawable.share_bg_border_basic_4;
            case 2:
                return R.drawable.share_bg_border_sketch;
            case 3:
                return R.drawable.share_bg_border_retro;
            case 4:
                return R.drawable.share_bg_border_point;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return R.drawable.share_bg_border_business_default;
            // 0 is not a valid resource id, so for unlisted ids such as 0 or 1 the result must be
            // checked before it is used as a border.
            default:
                return 0;
        }
    }

    /**
     * 根据模板和主题模式，获取时间/位置/水印字体色值
     *
     * @param context       context
     * @param templateStyle 模板id
     */
    public static int getSecondaryTextColor(Context context, int templateStyle) {
        // Without a Context no resource can be read, so 0 is returned, which as an ARGB int is
        // fully transparent black.
        if (context == null) {
            return 0;
        }
        // Negative ids and 9–15 each resolve one fixed colour resource regardless of theme; only
        // 5–8 and the default branch read the current theme through CommonUtils2.isDarkMode.
        switch (templateStyle) {
            case -23:
                return resolveColorResource(context, R.color.solid_color_pet_text_1);
            case -22:
                return resolveColorResource(context, R.color.solid_color_delicacies_text_1);
            case -21:
                return resolveColorResource(context, R.color.solid_color_music_text_1);
            case -20:
                return resolveColorResource(context, R.color.solid_color_travel_text_1);
            case -19:
                return resolveColorResource(context, R.color.solid_color_forest_text_1);
            case -18:
                return resolveColorResource(context, R.color.solid_color_desert_text_1);
            case -17:
                return resolveColorResource(context, R.color.solid_color_mountain_text_1);
            case -16:
                return resolveColorResource(context, R.color.solid_color_sea_text_1);
            // For 5–8 the light colour resources are the same ones getPrimaryTextColor uses, while
            // the dark ones differ, so in dark mode secondary text gets its own shade.
            case 6:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_998a6b) :
                        resolveColorResource(context, R.color.custom_color_5f4a33);
            case 7:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_6b8fb3) :
                        resolveColorResource(context, R.color.custom_color_293957);
            case 8:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_857a99) :
                        resolveColorResource(context, R.color.custom_color_3e244c);
            case 5:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_7f997a) :
                        resolveColorResource(context, R.color.custom_color_22382a);
            case 9:
                return resolveColorResource(context, R.color.blue_color_text_1);
            case 10:
                return resolveColorResource(context, R.color.green_color_text_1);
            case 11:
                return resolveColorResource(context, R.color.business_1_color_text_1);
            case 12:
                return resolveColorResource(context, R.color.business_2_color_text_1);
            case 13:
                return resolveColorResource(context, R.color.business_3_color_text_1);
            case 14:
                return resolveColorResource(context, R.color.business_4_color_text_1);
            case 15:
                return resolveColorResource(context, R.color.business_5_color_text_1);
            default:
                // The default branch skips resolveColorResource: dark mode yields opaque white,
                // light mode reads the theme's android:textColorPrimary attribute through
                // CommonUtils2.getAttrColor.
                return CommonUtils2.isDarkMode(context) ? Color.WHITE :
                        CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary);
        }
    }

    /**
     * 根据模板和主题模式，获取正文字体色值
     *
     * @param context       context
     * @param templateStyle 模板id
     */
    public static int getPrimaryTextColor(Context context, int templateStyle) {
        // Same null guard as getSecondaryTextColor: 0 comes back with no resource lookup.
        if (context == null) {
            return 0;
        }
        // For negative ids, 9–15 and the default branch this returns exactly the same colours as
        // getSecondaryTextColor; the two methods differ only in the dark-mode shades chosen for
        // 5–8.
        switch (templateStyle) {
            case 7:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_6b7a99) :
                        resolveColorResource(context, R.color.custom_color_293957);
            case 6:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_99947a) :
                        resolveColorResource(context, R.color.custom_color_5f4a33);
            case 8:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_826b99) :
                        resolveColorResource(context, R.color.custom_color_3e244c);
            case 5:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_7a9985) :
                        resolveColorResource(context, R.color.custom_color_22382a);
            case -23:
                return resolveColorResource(context, R.color.solid_color_pet_text_1);
            case -22:
                return resolveColorResource(context, R.color.solid_color_delicacies_text_1);
            case -21:
                return resolveColorResource(context, R.color.solid_color_music_text_1);
            case -20:
                return resolveColorResource(context, R.color.solid_color_travel_text_1);
            case -19:
                return resolveColorResource(context, R.color.solid_color_forest_text_1);
            case -18:
                return resolveColorResource(context, R.color.solid_color_desert_text_1);
            case -17:
                return resolveColorResource(context, R.color.solid_color_mountain_text_1);
            case -16:
                return resolveColorResource(context, R.color.solid_color_sea_text_1);
            case 9:
                return resolveColorResource(context, R.color.blue_color_text_1);
            case 10:
                return resolveColorResource(context, R.color.green_color_text_1);
            case 11:
                return resolveColorResource(context, R.color.business_1_color_text_1);
            case 12:
                return resolveColorResource(context, R.color.business_2_color_text_1);
            case 13:
                return resolveColorResource(context, R.color.business_3_color_text_1);
            case 14:
                return resolveColorResource(context, R.color.business_4_color_text_1);
            case 15:
                return resolveColorResource(context, R.color.business_5_color_text_1);
            default:
                return CommonUtils2.isDarkMode(context) ? Color.WHITE :
                        CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary);
        }
    }

    /**
     * 根据模板和主题模式，获取60透明度文本的色值
     *
     * @param context       context
     * @param templateStyle 模板id
     */
    public static int getTransparentTextColor(Context context, int templateStyle) {
        if (context == null) {
            return 0;
        }
        // Each id resolves its own resource with a 60 suffix instead of applying an alpha to the
        // primary colour, so changing a primary text colour leaves its translucent counterpart
        // unchanged.
        switch (templateStyle) {
            case -23:
                return resolveColorResource(context, R.color.solid_color_pet_text_transparency_60);
            case -22:
                return resolveColorResource(context, R.color.solid_color_delicacies_text_transparency_60);
            case -21:
                return resolveColorResource(context, R.color.solid_color_music_text_transparency_60);
            case -20:
                return resolveColorResource(context, R.color.solid_color_travel_text_transparency_60);
            case -19:
                return resolveColorResource(context, R.color.solid_color_forest_text_transparency_60);
            case -18:
                return resolveColorResource(context, R.color.solid_color_desert_text_transparency_60);
            case -17:
                return resolveColorResource(context, R.color.solid_color_mountain_text_transparency_60);
            case -16:
                return resolveColorResource(context, R.color.solid_color_sea_text_transparency_60);
            case 9:
                return resolveColorResource(context, R.color.blue_color_text_transparency_60);
            case 10:
                return resolveColorResource(context, R.color.green_color_text_transparency_60);
            case 11:
                return resolveColorResource(context, R.color.business_1_color_text_transparency_60);
            case 12:
                return resolveColorResource(context, R.color.business_2_color_text_transparency_60);
            case 13:
                return resolveColorResource(context, R.color.business_3_color_text_transparency_60);
            case 14:
                return resolveColorResource(context, R.color.business_4_color_text_transparency_60);
            case 15:
                return resolveColorResource(context, R.color.business_5_color_text_transparency_60);
            case 6:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_99947a_60) :
                        resolveColorResource(context, R.color.custom_color_5f4a33_60);
            case 7:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_6b7a99_60) :
                        resolveColorResource(context, R.color.custom_color_293957_60);
            case 5:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.custom_color_7a9985_60) :
                        resolveColorResource(context, R.color.custom_color_22382a_60);
            // Ids with no case here, including 8 and 2–4, fall to this branch and get the
            // watermark content colour for the current theme instead of a template-specific shade.
            default:
                return CommonUtils2.isDarkMode(context) ?
                        resolveColorResource(context, R.color.watermark_content_color_night) :
                        resolveColorResource(context, R.color.watermark_content_color_light);
        }
    }

    /**
     * 获取顶部背景样式
     *
     * @param templateMode 模板id
     * @return 背景图片样式
     */
    public static int getPhoneTopBackgroundResource(int templateMode) {
        // Only 9, 10, 12, 13, 14 and 15 have a top image; 11 and every other id return -1.
        if (templateMode == 9) {
            return R.drawable.background_business_01_phone_top;
        } else if (templateMode == 10) {
            return R.drawable.background_business_02_phone_top;
        } else if (templateMode == 12) {
            return R.drawable.background_business_04_phone_top;
        } else if (templateMode == 13) {
            return R.drawable.share_business_bg_1_up;
        } else if (templateMode == 14) {
            return R.drawable.share_business_bg_2_up;
        } else if (templateMode == 15) {
            return R.drawable.share_business_bg_3_up;
        }
        // -1 marks "no top image", a different sentinel from the 0 that getBorderResource returns,
        // so a check written for one method does not fit the other.
        return -1;
    }

    /**
     * 判断是否为自定义样式
     *
     * @param templateMode 模板id
     */
    public static boolean isCustomStyle(int templateMode) {
        // A plain threshold: every id from 11 upward counts, including 13–15 and the 101–107 ids
        // that getStyleName knows, while all negative ids and 0–10 do not.
        return templateMode >= 11;
    }

    /**
     * 判断是否为手机业务样式
     *
     * @param templateMode 模板id
     */
    public static boolean isBusinessPhoneStyle(int templateMode) {
        // True only for 9 and 10; 12, which also has a phone top image, returns false.
        return templateMode == 9
                || templateMode == 10;
    }

    /**
     * 色值转换成16进制字符串
     */
    public static String colorToHex(Context context, int color) {
        // The int argument is treated as a colour resource id, not an ARGB value, and is resolved
        // first; without a Context the result is null.
        if (context != null) {
            int resolveColor = resolveColorResource(context, color);
            // Masking with 0xffffff drops the alpha byte before formatting six upper-case hex
            // digits, e.g. a resolved 0x80FF8800 becomes "#FF8800", so translucency is lost in the
            // string.
            return String.format("#%06X", 0xffffff & resolveColor);
        }
        return null;
    }

    /**
     * 根据字体的資源id获取对应的字体code.
     *
     * @param selectFont 字体資源id
     * @return 字体type
     */
    public static int getFontType(int selectFont) {
        int fontType;
        // Compares the given view id against the three font option ids: share_font_hei gives 2,
        // share_font_song 3, share_font_roboto 4, and any other id gives 1.
        switch (selectFont) {
            case R.id.share_font_hei:
                fontType = 2;
                break;
            case R.id.share_font_song:
                fontType = 3;
                break;
            case R.id.share_font_roboto:
                fontType = 4;
                break;
            default:
                fontType = 1;
                break;
        }
        return fontType;
    }


    /**
     * 颜色资源id 转argb色值
     *
     * @param default_style resId
     * @return 色值
     */
    public static int resolveColorResource(Context context, int default_style) {
        if (context != null) {
            // The colour resource is read back as text and passed to Color.parseColor, which
            // accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for anything else;
            // an unknown id makes getString throw Resources.NotFoundException instead of reaching
            // the 0 fallback.
            String content = context.getResources().getString(default_style);
            if (content != null) {
                return Color.parseColor(content);
            }
        }
        // Reached only with a null Context or a null string, giving 0, which is fully transparent.
        return 0;
    }

    /**
     * 获取模板名称
     */
    public static String getStyleName(int templateId) {
        // Two ids share each name, one from 101–107 and one from 5–11: e.g. 105 and 9 both give
        // "bus1", 101 and 5 both give "normal1"; 12–15, negative ids and anything else fall to
        // "default".
        switch (templateId) {
            case 105:
            case 9:
                return "bus1";
            case 106:
            case 10:
                return "bus2";
            case 107:
            case 11:
                return "bus3";
            case 101:
            case 5:
                return "normal1";
            case 102:
            case 6:
                return "normal2";
            case 103:
            case 7:
                return "normal3";
            case 104:
            case 8:
                return "normal4";
            default:
                return "default";
        }
    }

    /**
     * 模板输出模式，0~4 统一为 1
     *
     * @param mode mode
     * @return normal mode
     */
    public static int normalizeMode(int mode) {
        // Collapses 0 through 4 to 1 and passes everything else through unchanged, e.g. 3 becomes
        // 1 and 1 stays 1, while 5 and -1 are returned as they are.
        if (mode == 0 || mode == 1
                || mode == 2 || mode == 3
                || mode == 4) {
            return 1;
        } else {
            return mode;
        }
    }


}
