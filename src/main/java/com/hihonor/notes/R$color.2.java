package com.hihonor.notes;

/**
 * Generated colour resource identifiers.
 */
public final class R$color {
    /**
     * Each value packs three fields in the usual Android layout: the top byte 0x7f is the
     * application package, the next byte 0x06 is the colour type, and the low 16 bits are the
     * entry index. For example, 0x7f060288 is entry 0x0288 (648) of type 0x06 in package 0x7f.
     */
    public static final int hwfab_pressed_dark                  = 0x7f060288;
    public static final int hwfab_pressed_translucent           = 0x7f060289;
    public static final int hwfab_selector_bg_color             = 0x7f06028a;
    public static final int hwfab_shadow_end                    = 0x7f06028b;
    public static final int hwfab_shadow_end_dark               = 0x7f06028c;
    public static final int hwfab_shadow_start                  = 0x7f06028d;
    public static final int hwfab_shadow_start_dark             = 0x7f06028e;
    public static final int hwfab_transparent                   = 0x7f06028f;
    public static final int hwfloatingbutton_bg                 = 0x7f060290;
    public static final int hwfloatingbutton_bg_dark            = 0x7f060291;
    public static final int hwfloatingbutton_bg_translucent     = 0x7f060292;
    public static final int hwfloatingbutton_disabled_shadow_end = 0x7f060293;
    public static final int hwfloatingbutton_disabled_shadow_start = 0x7f060294;
    public static final int hwfloatingbutton_icon               = 0x7f060295;
    public static final int hwfloatingbutton_icon_dark          = 0x7f060296;
    public static final int hwfloatingbutton_icon_dark_end      = 0x7f060297;
    public static final int hwfloatingbutton_icon_dark_start    = 0x7f060298;
    public static final int hwfloatingbutton_icon_end           = 0x7f060299;
    public static final int hwfloatingbutton_icon_start         = 0x7f06029a;
    public static final int hwfloatingbutton_icon_translucent   = 0x7f06029b;
    public static final int hwfloatingbutton_icon_translucent_end = 0x7f06029c;
    public static final int hwfloatingbutton_icon_translucent_start = 0x7f06029d;
    public static final int hwfloatingbutton_light              = 0x7f06029e;
    public static final int hwfloatingbutton_light_dark         = 0x7f06029f;
    public static final int hwfloatingbutton_pressed            = 0x7f0602a0;
    public static final int hwfloatingbutton_pressed_dark       = 0x7f0602a1;
    public static final int hwfloatingbutton_pressed_translucent = 0x7f0602a2;
    public static final int hwfloatingbutton_selector_bg_color  = 0x7f0602a3;
    public static final int hwfloatingbutton_selector_bg_color_default = 0x7f0602a4;
    public static final int hwfloatingbutton_shadow_end         = 0x7f0602a5;
    public static final int hwfloatingbutton_shadow_end_dark    = 0x7f0602a6;
    public static final int hwfloatingbutton_shadow_end_translucent = 0x7f0602a7;
    public static final int hwfloatingbutton_shadow_start       = 0x7f0602a8;
    public static final int hwfloatingbutton_shadow_start_dark  = 0x7f0602a9;
    public static final int hwfloatingbutton_shadow_start_translucent = 0x7f0602aa;
    public static final int hwimagebutton_bg_pressed_color_layer = 0x7f0602ab;
    public static final int hwimagebutton_bg_pressed_color_layer_dark = 0x7f0602ac;
    public static final int hwimagebutton_focused_path_color    = 0x7f0602ad;
    public static final int hwimagebutton_focused_path_color_dark = 0x7f0602ae;
    public static final int hwimagebutton_selector_circle_connected_bg_color = 0x7f0602af;
    public static final int hwimagebutton_selector_circle_connected_bg_color_dark = 0x7f0602b0;
    public static final int hwimagebutton_selector_circle_default_bg_color = 0x7f0602b1;
    public static final int hwimagebutton_selector_circle_default_bg_color_dark = 0x7f0602b2;
    public static final int hwimagebutton_selector_handup_bg_color = 0x7f0602b3;
    public static final int hwimagebutton_selector_handup_bg_color_dark = 0x7f0602b4;
    public static final int hwimagebutton_selector_icon_color   = 0x7f0602b5;
    public static final int hwimagebutton_selector_icon_color_dark = 0x7f0602b6;
    /**
     * The index keeps counting up without a gap when the name prefix changes from one widget group
     * to the next. Groups are not given separate number ranges.
     */
    public static final int hwlistpattern_selector_swipe_bg     = 0x7f0602b7;
    public static final int hwlistpattern_swipe_bg              = 0x7f0602b8;
    public static final int hwprogressbar_background_color      = 0x7f0602b9;
    public static final int hwprogressbar_background_color_dark = 0x7f0602ba;
    public static final int hwprogressbar_first_progress_color  = 0x7f0602bb;
    public static final int hwprogressbar_first_progress_color_dark = 0x7f0602bc;
    public static final int hwprogressbar_indeterminate_color   = 0x7f0602bd;
    public static final int hwprogressbar_indeterminate_color_dark = 0x7f0602be;
    public static final int hwprogressbar_secondary_progress_color = 0x7f0602bf;
    public static final int hwprogressbar_secondary_progress_color_dark = 0x7f0602c0;
    /**
     * This name is used as it stands. Its field must match the resource name character for
     * character, or lookups by that name fail.
     */
    public static final int hwradiobutton_invisiable_background  = 0x7f0602c1;
    public static final int hwscrollbarview_thumb               = 0x7f0602c2;
    public static final int hwscrollbarview_thumb_dark          = 0x7f0602c3;
    public static final int hwscrollbarview_thumb_translucent   = 0x7f0602c4;
    public static final int hwscrollbarview_track               = 0x7f0602c5;
    public static final int hwsearchview_color_control_highlight = 0x7f0602c6;
    public static final int hwsearchview_color_plate_bg         = 0x7f0602c7;
    public static final int hwsearchview_color_plate_bg_click   = 0x7f0602c8;
    public static final int hwsearchview_color_plate_bg_click_dark = 0x7f0602c9;
    public static final int hwsearchview_color_plate_bg_click_translucent = 0x7f0602ca;
    public static final int hwsearchview_color_plate_bg_dark    = 0x7f0602cb;
    public static final int hwsearchview_color_plate_bg_translucent = 0x7f0602cc;
    public static final int hwsearchview_enhanced_blur_color    = 0x7f0602cd;
    public static final int hwsearchview_focused_path_color     = 0x7f0602ce;
    public static final int hwsearchview_focused_path_color_dark = 0x7f0602cf;
    public static final int hwsearchview_focused_path_color_translucent = 0x7f0602d0;
    public static final int hwsearchview_selector_color_plate_bg = 0x7f0602d1;
    public static final int hwsearchview_selector_color_plate_bg_dark = 0x7f0602d2;
    public static final int hwsearchview_selector_color_plate_bg_translucent = 0x7f0602d3;
    public static final int hwsearchview_selector_color_search_icon = 0x7f0602d4;
    public static final int hwsearchview_selector_color_search_icon_dark = 0x7f0602d5;
    public static final int hwsearchview_selector_color_search_icon_translucent = 0x7f0602d6;
    public static final int hwseekbar_scale_color               = 0x7f0602d7;
    public static final int hwseekbar_secondary_magic_color     = 0x7f0602d8;
    public static final int hwseekbar_selector_tips_text_color  = 0x7f0602d9;
    public static final int hwseekbar_step_text                 = 0x7f0602da;
    public static final int hwseekbar_tip_text                  = 0x7f0602db;
    public static final int hwspinner_list_selector_bg_focused_magic = 0x7f0602dc;
    public static final int hwspinner_list_selector_bg_focused_magic_dark = 0x7f0602dd;
    public static final int hwspinner_selector_item_bg_magic    = 0x7f0602de;
    public static final int hwspinner_selector_item_bg_magic_dark = 0x7f0602df;
    public static final int hwspinner_selector_item_magic       = 0x7f0602e0;
    public static final int hwspinner_selector_item_magic_dark  = 0x7f0602e1;
    public static final int hwsubtab_accent                     = 0x7f0602e2;
    public static final int hwsubtab_bg_blur                    = 0x7f0602e3;
    public static final int hwsubtab_click_effect_color         = 0x7f0602e4;
    public static final int hwsubtab_click_effect_color_dark    = 0x7f0602e5;
    public static final int hwsubtab_click_effect_color_translucent = 0x7f0602e6;
    public static final int hwsubtab_color_bg                   = 0x7f0602e7;
    public static final int hwsubtab_color_bg_dark              = 0x7f0602e8;
    public static final int hwsubtab_color_bg_translucent       = 0x7f0602e9;
    public static final int hwsubtab_focused_path_color         = 0x7f0602ea;
    public static final int hwsubtab_focused_path_color_dark    = 0x7f0602eb;
    public static final int hwsubtab_focused_path_color_translucent = 0x7f0602ec;
    public static final int hwsubtab_indicator_color            = 0x7f0602ed;
    public static final int hwsubtab_indicator_color_dark       = 0x7f0602ee;
    public static final int hwsubtab_indicator_color_translucent = 0x7f0602ef;
    public static final int hwsubtab_selector_title_magic       = 0x7f0602f0;
    public static final int hwsubtab_selector_title_magic_dark  = 0x7f0602f1;
    public static final int hwsubtab_selector_title_magic_headline = 0x7f0602f2;
    public static final int hwsubtab_selector_title_magic_headline_dark = 0x7f0602f3;
    public static final int hwsubtab_selector_title_magic_headline_translucent = 0x7f0602f4;
    public static final int hwsubtab_selector_title_magic_translucent = 0x7f0602f5;
    public static final int hwsubtab_subtab_text_off            = 0x7f0602f6;
    public static final int hwsubtab_subtab_text_off_dark       = 0x7f0602f7;
    public static final int hwsubtab_subtab_text_off_translucent = 0x7f0602f8;
    public static final int hwsubtab_subtab_text_on             = 0x7f0602f9;
    public static final int hwsubtab_subtab_text_on_dark        = 0x7f0602fa;
    public static final int hwsubtab_subtab_text_on_translucent = 0x7f0602fb;
    public static final int hwswitch_magic_list_dark_disabled   = 0x7f0602fc;
    public static final int hwswitch_magic_list_secondary_text_dark = 0x7f0602fd;
    public static final int hwswitch_off_disable_dark_magic     = 0x7f0602fe;
    public static final int hwswitch_off_disable_translucent_magic = 0x7f0602ff;
    public static final int hwswitch_off_normal_dark_magic      = 0x7f060300;
    public static final int hwswitch_off_normal_translucent_magic = 0x7f060301;
    public static final int hwswitch_off_track_bg               = 0x7f060302;
    public static final int hwswitch_off_track_bg_contrast      = 0x7f060303;
    public static final int hwswitch_selector_secondary_text_magic_dark = 0x7f060304;
    public static final int hwswitch_thumb_disable              = 0x7f060305;
    public static final int hwtoggle_checked_bg_color           = 0x7f060306;
    public static final int hwtoggle_checked_bg_color_dark      = 0x7f060307;
    public static final int hwtoggle_checked_bg_color_translucent = 0x7f060308;
    public static final int hwtoggle_checked_disable_bg_color   = 0x7f060309;
    public static final int hwtoggle_checked_disable_bg_color_dark = 0x7f06030a;
    public static final int hwtoggle_checked_disable_bg_color_translucent = 0x7f06030b;
    public static final int hwtoggle_normal_bg_color            = 0x7f06030c;
    public static final int hwtoggle_normal_bg_color_dark       = 0x7f06030d;
    public static final int hwtoggle_normal_bg_color_translucent = 0x7f06030e;
    public static final int hwtoggle_normal_disable_bg_color    = 0x7f06030f;
    public static final int hwtoggle_normal_disable_bg_color_dark = 0x7f060310;
    public static final int hwtoggle_normal_disable_bg_color_translucent = 0x7f060311;
    /**
     * Names with an ic_ prefix still get type byte 0x06 because they are colour resources. The
     * type byte comes from the resource directory, not from the prefix.
     */
    public static final int ic_font_enable_selector             = 0x7f060312;
    public static final int ic_fontstyle_btn_selector           = 0x7f060313;
    public static final int ic_fontstyle_text_selector          = 0x7f060314;
    /**
     * The ic_layer_01 to ic_layer_03 suffixes are zero padded. That keeps them in numeric order
     * under string sorting, so they take consecutive indices 0x0315 to 0x0317.
     */
    public static final int ic_layer_01                         = 0x7f060315;
    public static final int ic_layer_02                         = 0x7f060316;
    public static final int ic_layer_03                         = 0x7f060317;
    public static final int ic_notepad_btn_selector             = 0x7f060318;
    public static final int ic_notepad_gravity_selector         = 0x7f060319;
    public static final int ic_notepad_paragraph_selector       = 0x7f06031a;
    public static final int ic_notepad_tag_grid_color           = 0x7f06031b;
    public static final int ic_notepad_text_tab_selector        = 0x7f06031c;
    public static final int item_bg_color                       = 0x7f06031d;
    public static final int language_select_color               = 0x7f06031e;
    public static final int lasso_text_button_selector          = 0x7f06031f;
    public static final int light_shadow_color                  = 0x7f060320;
    public static final int list_bottom_content_color           = 0x7f060321;
    public static final int list_divider_color                  = 0x7f060322;
    public static final int list_state_normal_bg                = 0x7f060323;
    public static final int list_subtitle_content_color         = 0x7f060324;
    public static final int lock_icon_color_note_cover_no       = 0x7f060325;
    /**
     * The m3_ entries sit in the same index run as the app's own names. Resources merged from
     * libraries share the one 0x7f package space in the final build.
     */
    public static final int m3_appbar_overlay_color             = 0x7f060326;
    public static final int m3_assist_chip_icon_tint_color      = 0x7f060327;
    public static final int m3_assist_chip_stroke_color         = 0x7f060328;
    public static final int m3_button_background_color_selector = 0x7f060329;
    public static final int m3_button_foreground_color_selector = 0x7f06032a;
    public static final int m3_button_outline_color_selector    = 0x7f06032b;
    public static final int m3_button_ripple_color              = 0x7f06032c;
    public static final int m3_button_ripple_color_selector     = 0x7f06032d;
    public static final int m3_calendar_item_disabled_text      = 0x7f06032e;
    public static final int m3_calendar_item_stroke_color       = 0x7f06032f;
    public static final int m3_card_foreground_color            = 0x7f060330;
    public static final int m3_card_ripple_color                = 0x7f060331;
    public static final int m3_card_stroke_color                = 0x7f060332;
    public static final int m3_chip_assist_text_color           = 0x7f060333;
    public static final int m3_chip_background_color            = 0x7f060334;
    public static final int m3_chip_ripple_color                = 0x7f060335;
    public static final int m3_chip_stroke_color                = 0x7f060336;
    public static final int m3_chip_text_color                  = 0x7f060337;
    /**
     * Each colour with a _dark or _translucent variant is a separate resource with its own index.
     * The variant ID cannot be computed from the base ID by adding an offset, because intervening
     * names can change the distance.
     */
    public static final int m3_dark_default_color_primary_text  = 0x7f060338;
    public static final int m3_dark_default_color_secondary_text = 0x7f060339;
    public static final int m3_dark_highlighted_text            = 0x7f06033a;
    public static final int m3_dark_hint_foreground             = 0x7f06033b;
    public static final int m3_dark_primary_text_disable_only   = 0x7f06033c;
    public static final int m3_default_color_primary_text       = 0x7f06033d;
    public static final int m3_default_color_secondary_text     = 0x7f06033e;
    public static final int m3_dynamic_dark_default_color_primary_text = 0x7f06033f;
    public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f060340;
    public static final int m3_dynamic_dark_highlighted_text    = 0x7f060341;
    public static final int m3_dynamic_dark_hint_foreground     = 0x7f060342;
    public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f060343;
    public static final int m3_dynamic_default_color_primary_text = 0x7f060344;
    public static final int m3_dynamic_default_color_secondary_text = 0x7f060345;
    public static final int m3_dynamic_highlighted_text         = 0x7f060346;
    public static final int m3_dynamic_hint_foreground          = 0x7f060347;
    public static final int m3_dynamic_primary_text_disable_only = 0x7f060348;
    public static final int m3_elevated_chip_background_color   = 0x7f060349;
    public static final int m3_highlighted_text                 = 0x7f06034a;
    public static final int m3_hint_foreground                  = 0x7f06034b;
    public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f06034c;
    public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f06034d;
    public static final int m3_navigation_bar_ripple_color_selector = 0x7f06034e;
    public static final int m3_navigation_item_background_color = 0x7f06034f;
    public static final int m3_navigation_item_icon_tint        = 0x7f060350;
    public static final int m3_navigation_item_text_color       = 0x7f060351;
    public static final int m3_popupmenu_overlay_color          = 0x7f060352;
    public static final int m3_primary_text_disable_only        = 0x7f060353;
    public static final int m3_radiobutton_ripple_tint          = 0x7f060354;
    /**
     * The numeric suffixes sort as strings, not as numbers. So neutral100 falls between neutral10
     * and neutral20 and takes index 0x0357. Any loop over tones that assumes increasing IDs for
     * increasing tone numbers gets 100 out of place.
     */
    public static final int m3_ref_palette_dynamic_neutral0     = 0x7f060355;
    public static final int m3_ref_palette_dynamic_neutral10    = 0x7f060356;
    public static final int m3_ref_palette_dynamic_neutral100   = 0x7f060357;
    public static final int m3_ref_palette_dynamic_neutral20    = 0x7f060358;
    public static final int m3_ref_palette_dynamic_neutral30    = 0x7f060359;
    public static final int m3_ref_palette_dynamic_neutral40    = 0x7f06035a;
    public static final int m3_ref_palette_dynamic_neutral50    = 0x7f06035b;
    public static final int m3_ref_palette_dynamic_neutral60    = 0x7f06035c;
    public static final int m3_ref_palette_dynamic_neutral70    = 0x7f06035d;
    public static final int m3_ref_palette_dynamic_neutral80    = 0x7f06035e;
    public static final int m3_ref_palette_dynamic_neutral90    = 0x7f06035f;
    public static final int m3_ref_palette_dynamic_neutral95    = 0x7f060360;
    public static final int m3_ref_palette_dynamic_neutral99    = 0x7f060361;
    /**
     * The neutral_variant run starts right after neutral99. The underscore sorts after the digits,
     * so these follow the plain neutral run rather than being mixed into it.
     */
    public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f060362;
    public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f060363;
    public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f060364;
    public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f060365;
    public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f060366;
    public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f060367;
    public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060368;
    public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f060369;
    public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f06036a;
    public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f06036b;
    public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f06036c;
    public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f06036d;
    public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f06036e;
    /**
     * Every tonal palette here has the same thirteen suffixes, 0 to 99, in the same string order.
     * For example, primary0 is 0x7f06036f and primary99 is 0x7f06037b, a span of 13 entries.
     */
    public static final int m3_ref_palette_dynamic_primary0     = 0x7f06036f;
    public static final int m3_ref_palette_dynamic_primary10    = 0x7f060370;
    public static final int m3_ref_palette_dynamic_primary100   = 0x7f060371;
    public static final int m3_ref_palette_dynamic_primary20    = 0x7f060372;
    public static final int m3_ref_palette_dynamic_primary30    = 0x7f060373;
    public static final int m3_ref_palette_dynamic_primary40    = 0x7f060374;
    public static final int m3_ref_palette_dynamic_primary50    = 0x7f060375;
    public static final int m3_ref_palette_dynamic_primary60    = 0x7f060376;
    public static final int m3_ref_palette_dynamic_primary70    = 0x7f060377;
    public static final int m3_ref_palette_dynamic_primary80    = 0x7f060378;
    public static final int m3_ref_palette_dynamic_primary90    = 0x7f060379;
    public static final int m3_ref_palette_dynamic_primary95    = 0x7f06037a;
    public static final int m3_ref_palette_dynamic_primary99    = 0x7f06037b;
    public static final int m3_ref_palette_dynamic_secondary0   = 0x7f06037c;
    public static final int m3_ref_palette_dynamic_secondary10  = 0x7f06037d;
    public static final int m3_ref_palette_dynamic_secondary100 = 0x7f06037e;
    public static final int m3_ref_palette_dynamic_secondary20  = 0x7f06037f;
    public static final int m3_ref_palette_dynamic_secondary30  = 0x7f060380;
    public static final int m3_ref_palette_dynamic_secondary40  = 0x7f060381;
    public static final int m3_ref_palette_dynamic_secondary50  = 0x7f060382;
    public static final int m3_ref_palette_dynamic_secondary60  = 0x7f060383;
    public static final int m3_ref_palette_dynamic_secondary70  = 0x7f060384;
    public static final int m3_ref_palette_dynamic_secondary80  = 0x7f060385;
    public static final int m3_ref_palette_dynamic_secondary90  = 0x7f060386;
    public static final int m3_ref_palette_dynamic_secondary95  = 0x7f060387;
    public static final int m3_ref_palette_dynamic_secondary99  = 0x7f060388;
    public static final int m3_ref_palette_dynamic_tertiary0    = 0x7f060389;
    public static final int m3_ref_palette_dynamic_tertiary10   = 0x7f06038a;
    public static final int m3_ref_palette_dynamic_tertiary100  = 0x7f06038b;
    public static final int m3_ref_palette_dynamic_tertiary20   = 0x7f06038c;
    public static final int m3_ref_palette_dynamic_tertiary30   = 0x7f06038d;
    public static final int m3_ref_palette_dynamic_tertiary40   = 0x7f06038e;
    public static final int m3_ref_palette_dynamic_tertiary50   = 0x7f06038f;
    public static final int m3_ref_palette_dynamic_tertiary60   = 0x7f060390;
    public static final int m3_ref_palette_dynamic_tertiary70   = 0x7f060391;
    public static final int m3_ref_palette_dynamic_tertiary80   = 0x7f060392;
    public static final int m3_ref_palette_dynamic_tertiary90   = 0x7f060393;
    public static final int m3_ref_palette_dynamic_tertiary95   = 0x7f060394;
    public static final int m3_ref_palette_dynamic_tertiary99   = 0x7f060395;
    /**
     * The error palette follows the same thirteen-entry pattern, from 0x7f060396 for error0 to
     * 0x7f0603a2 for error99.
     */
    public static final int m3_ref_palette_error0               = 0x7f060396;
    public static final int m3_ref_palette_error10              = 0x7f060397;
    public static final int m3_ref_palette_error100             = 0x7f060398;
    public static final int m3_ref_palette_error20              = 0x7f060399;
    public static final int m3_ref_palette_error30              = 0x7f06039a;
    public static final int m3_ref_palette_error40              = 0x7f06039b;
    public static final int m3_ref_palette_error50              = 0x7f06039c;
    public static final int m3_ref_palette_error60              = 0x7f06039d;
    public static final int m3_ref_palette_error70              = 0x7f06039e;
    public static final int m3_ref_palette_error80              = 0x7f06039f;
    public static final int m3_ref_palette_error90              = 0x7f0603a0;
    public static final int m3_ref_palette_error95              = 0x7f0603a1;
    public static final int m3_ref_palette_error99              = 0x7f0603a2;
    /**
     * The non-dynamic neutral palette starts right after error99, continuing the single increasing
     * index.
     */
    public static final int m3_ref_palette_neutral0             = 0x7f0603a3;
    public static final int m3_ref_palette_neutral10            = 0x7f0603a4;
    public static final int m3_ref_palette_neutral100           = 0x7f0603a5;
    public static final int m3_ref_palette_neutral20            = 0x7f0603a6;
    public static final int m3_ref_palette_neutral30            = 0x7f0603a7;
    public static final int m3_ref_palette_neutral40            = 0x7f0603a8;
    public static final int m3_ref_palette_neutral50            = 0x7f0603a9;
    public static final int m3_ref_palette_neutral60            = 0x7f0603aa;
    public static final int m3_ref_palette_neutral70            = 0x7f0603ab;
    public static final int m3_ref_palette_neutral80            = 0x7f0603ac;
    /**
     * neutral90 is 0x7f0603ad. Any name that sorts after it takes the next index, 0x7f0603ae, so
     * that index is not free to reuse.
     */
    public static final int m3_ref_palette_neutral90            = 0x7f0603ad;
}
