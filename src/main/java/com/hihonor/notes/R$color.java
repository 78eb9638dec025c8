package com.hihonor.notes;

/**
 * Holds the integer IDs of the app's color resources, one constant per entry. Each ID packs the
 * package byte 0x7f, the color type byte 0x06 and a 16-bit entry index. Code passes these to
 * Resources or ContextCompat lookups rather than using the number as a color itself. The values
 * are fixed when the app is built, so code should refer to them only by name and never store the
 * numbers, because adding or removing a color shifts every later index.
 */
public final class R$color {
    /**
     * Entry indices start at 0 and rise by exactly one per constant with no gaps. This entry is
     * index 0, and the last entry, 0x7f060162, is index 0x162 (354), which makes 355 colors in
     * all. Names with an uppercase first letter come first because entries are ordered by plain
     * character codes, and uppercase letters sort before lowercase ones.
     */
    public static final int CS_blue = 0x7f060000;
    public static final int CS_red_color = 0x7f060001;
    public static final int PC_focused_color = 0x7f060002;
    /**
     * Names with the abc_, design_ and cardview_ prefixes sit in the same sorted run as the app's
     * own names. Adding an app color that sorts before one of them changes that library color's ID
     * too.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060003;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060004;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060005;
    public static final int abc_btn_colored_text_material = 0x7f060006;
    public static final int abc_color_highlight_material = 0x7f060007;
    public static final int abc_decor_view_status_guard = 0x7f060008;
    public static final int abc_decor_view_status_guard_light = 0x7f060009;
    public static final int abc_hint_foreground_material_dark = 0x7f06000a;
    public static final int abc_hint_foreground_material_light = 0x7f06000b;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000c;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000d;
    public static final int abc_primary_text_material_dark = 0x7f06000e;
    public static final int abc_primary_text_material_light = 0x7f06000f;
    public static final int abc_search_url_text = 0x7f060010;
    public static final int abc_search_url_text_normal = 0x7f060011;
    public static final int abc_search_url_text_pressed = 0x7f060012;
    public static final int abc_search_url_text_selected = 0x7f060013;
    public static final int abc_secondary_text_material_dark = 0x7f060014;
    public static final int abc_secondary_text_material_light = 0x7f060015;
    public static final int abc_tint_btn_checkable = 0x7f060016;
    public static final int abc_tint_default = 0x7f060017;
    public static final int abc_tint_edittext = 0x7f060018;
    public static final int abc_tint_seek_thumb = 0x7f060019;
    public static final int abc_tint_spinner = 0x7f06001a;
    public static final int abc_tint_switch_track = 0x7f06001b;
    public static final int accent_material_dark = 0x7f06001c;
    public static final int accent_material_light = 0x7f06001d;
    public static final int ai_box_select_border_color = 0x7f06001e;
    public static final int ai_box_select_color = 0x7f06001f;
    public static final int ai_sumy_bottomsheet_bg_new = 0x7f060020;
    public static final int ai_sumy_magic_text_highlight = 0x7f060021;
    public static final int ai_sumy_selector_button_text = 0x7f060022;
    public static final int ai_sumy_toolbar_end_gradient_color = 0x7f060023;
    public static final int aigc_pad_background_color = 0x7f060024;
    public static final int aigc_yoyo_background_color = 0x7f060025;
    public static final int aigc_yoyo_dark_color = 0x7f060026;
    public static final int aigc_yoyo_light_color = 0x7f060027;
    public static final int alert_content_color = 0x7f060028;
    public static final int alpha_family_body_gradient_color = 0x7f060029;
    public static final int alpha_overlay_body_bg_default = 0x7f06002a;
    public static final int alpha_overlay_section_bg_default = 0x7f06002b;
    public static final int alpha_overlay_section_bg_trans = 0x7f06002c;
    public static final int alpha_overlay_section_text_trans = 0x7f06002d;
    public static final int alpha_scroller_active_text = 0x7f06002e;
    public static final int alpha_scroller_inactive_text = 0x7f06002f;
    public static final int alpha_scroller_invalid_text = 0x7f060030;
    public static final int alpha_scroller_selected_text = 0x7f060031;
    public static final int alpha_scroller_sliding_text_background = 0x7f060032;
    public static final int androidx_core_ripple_material_light = 0x7f060033;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060034;
    public static final int attr_control_actived_alpha = 0x7f060035;
    public static final int audio_bg_color_dark = 0x7f060036;
    public static final int audio_bg_color_default = 0x7f060037;
    public static final int audio_bg_color_light = 0x7f060038;
    public static final int background_floating_material_dark = 0x7f060039;
    public static final int background_floating_material_light = 0x7f06003a;
    public static final int background_material_dark = 0x7f06003b;
    public static final int background_material_light = 0x7f06003c;
    public static final int bg_button_play_deep = 0x7f06003d;
    public static final int black = 0x7f06003e;
    public static final int black_5_percent = 0x7f06003f;
    public static final int black_twenty_percent = 0x7f060040;
    public static final int blue_color_text_1 = 0x7f060041;
    public static final int blue_color_text_2 = 0x7f060042;
    public static final int blue_color_text_3 = 0x7f060043;
    public static final int blue_color_text_transparency_10 = 0x7f060044;
    public static final int blue_color_text_transparency_20 = 0x7f060045;
    /**
     * The suffixes compare as text, not as numbers, so _5 sorts after _20 and ahead of _60. Each
     * IDs follow that text order, for example 0x7f060045 for _20 and 0x7f060046 for _5.
     */
    public static final int blue_color_text_transparency_5 = 0x7f060046;
    public static final int blue_color_text_transparency_60 = 0x7f060047;
    public static final int blue_color_text_transparency_86 = 0x7f060048;
    public static final int blue_color_text_transparency_90 = 0x7f060049;
    public static final int bottom_sheet_indicate_view_color = 0x7f06004a;
    public static final int bottom_sheet_indicate_view_color_dark = 0x7f06004b;
    public static final int bottomsheet_bg = 0x7f06004c;
    public static final int bottomsheet_bg_new = 0x7f06004d;
    public static final int bright_foreground_disabled_material_dark = 0x7f06004e;
    public static final int bright_foreground_disabled_material_light = 0x7f06004f;
    public static final int bright_foreground_inverse_material_dark = 0x7f060050;
    public static final int bright_foreground_inverse_material_light = 0x7f060051;
    public static final int bright_foreground_material_dark = 0x7f060052;
    public static final int bright_foreground_material_light = 0x7f060053;
    public static final int business_1_color_text_1 = 0x7f060054;
    public static final int business_1_color_text_2 = 0x7f060055;
    public static final int business_1_color_text_3 = 0x7f060056;
    public static final int business_1_color_text_transparency_10 = 0x7f060057;
    public static final int business_1_color_text_transparency_20 = 0x7f060058;
    public static final int business_1_color_text_transparency_5 = 0x7f060059;
    public static final int business_1_color_text_transparency_60 = 0x7f06005a;
    public static final int business_1_color_text_transparency_86 = 0x7f06005b;
    public static final int business_1_color_text_transparency_90 = 0x7f06005c;
    public static final int business_2_color_text_1 = 0x7f06005d;
    public static final int business_2_color_text_2 = 0x7f06005e;
    public static final int business_2_color_text_3 = 0x7f06005f;
    public static final int business_2_color_text_transparency_10 = 0x7f060060;
    public static final int business_2_color_text_transparency_20 = 0x7f060061;
    public static final int business_2_color_text_transparency_5 = 0x7f060062;
    public static final int business_2_color_text_transparency_60 = 0x7f060063;
    public static final int business_2_color_text_transparency_86 = 0x7f060064;
    public static final int business_2_color_text_transparency_90 = 0x7f060065;
    public static final int business_3_color_text_1 = 0x7f060066;
    public static final int business_3_color_text_2 = 0x7f060067;
    public static final int business_3_color_text_3 = 0x7f060068;
    public static final int business_3_color_text_transparency_10 = 0x7f060069;
    public static final int business_3_color_text_transparency_20 = 0x7f06006a;
    public static final int business_3_color_text_transparency_5 = 0x7f06006b;
    public static final int business_3_color_text_transparency_60 = 0x7f06006c;
    public static final int business_3_color_text_transparency_86 = 0x7f06006d;
    public static final int business_3_color_text_transparency_90 = 0x7f06006e;
    public static final int business_4_color_text_1 = 0x7f06006f;
    public static final int business_4_color_text_2 = 0x7f060070;
    public static final int business_4_color_text_3 = 0x7f060071;
    public static final int business_4_color_text_transparency_10 = 0x7f060072;
    public static final int business_4_color_text_transparency_20 = 0x7f060073;
    public static final int business_4_color_text_transparency_5 = 0x7f060074;
    public static final int business_4_color_text_transparency_60 = 0x7f060075;
    public static final int business_4_color_text_transparency_86 = 0x7f060076;
    public static final int business_4_color_text_transparency_90 = 0x7f060077;
    public static final int business_5_color_text_1 = 0x7f060078;
    public static final int business_5_color_text_2 = 0x7f060079;
    public static final int business_5_color_text_3 = 0x7f06007a;
    public static final int business_5_color_text_transparency_10 = 0x7f06007b;
    public static final int business_5_color_text_transparency_20 = 0x7f06007c;
    public static final int business_5_color_text_transparency_5 = 0x7f06007d;
    public static final int business_5_color_text_transparency_60 = 0x7f06007e;
    public static final int business_5_color_text_transparency_86 = 0x7f06007f;
    public static final int business_5_color_text_transparency_90 = 0x7f060080;
    public static final int button_alpha_white = 0x7f060081;
    public static final int button_attachment_delete = 0x7f060082;
    public static final int button_material_dark = 0x7f060083;
    public static final int button_material_light = 0x7f060084;
    public static final int button_pressed = 0x7f060085;
    public static final int capsule_bg_color = 0x7f060086;
    public static final int capsule_button_default = 0x7f060087;
    public static final int card_background_color_selector = 0x7f060088;
    public static final int card_background_color_selector_dark = 0x7f060089;
    public static final int card_background_color_selector_translucent = 0x7f06008a;
    public static final int cardview_dark_background = 0x7f06008b;
    public static final int cardview_light_background = 0x7f06008c;
    public static final int cardview_shadow_end_color = 0x7f06008d;
    public static final int cardview_shadow_start_color = 0x7f06008e;
    public static final int checkbox_themeable_attribute_color = 0x7f06008f;
    public static final int chronometer_text = 0x7f060090;
    public static final int close_bg_light_color = 0x7f060091;
    public static final int close_light_color = 0x7f060092;
    /**
     * colorAccent comes before color_100 because 'A' (0x41) sorts before '_' (0x5F). Renaming
     * either constant can reorder them and shift their IDs.
     */
    public static final int colorAccent = 0x7f060093;
    public static final int colorBackground = 0x7f060094;
    public static final int colorBackgroundDark = 0x7f060095;
    public static final int colorDialogBG = 0x7f060096;
    public static final int colorForeground = 0x7f060097;
    public static final int colorForegroundInverseBorder = 0x7f060098;
    public static final int colorPrimary = 0x7f060099;
    public static final int colorPrimaryDark = 0x7f06009a;
    public static final int colorTertiary = 0x7f06009b;
    /**
     * color_100 and color_101 are only names. Their IDs, 0x7f06009c and 0x7f06009d, are entry
     * indices 156 and 157, not color values.
     */
    public static final int color_100 = 0x7f06009c;
    public static final int color_101 = 0x7f06009d;
    public static final int color_accent_honor = 0x7f06009e;
    public static final int color_edit_card_background_alpha = 0x7f06009f;
    public static final int color_error = 0x7f0600a0;
    public static final int color_error_tertiary_content_alpha = 0x7f0600a1;
    public static final int color_foreground = 0x7f0600a2;
    public static final int color_foreground_inverse_border = 0x7f0600a3;
    public static final int color_foreground_inverse_border_trans = 0x7f0600a4;
    public static final int color_foreground_secondary_content_alpha = 0x7f0600a5;
    public static final int color_foreground_tertiary_content_alpha = 0x7f0600a6;
    public static final int color_frame_line_four = 0x7f0600a7;
    public static final int color_frame_line_new = 0x7f0600a8;
    public static final int color_frame_line_one = 0x7f0600a9;
    public static final int color_frame_line_three = 0x7f0600aa;
    public static final int color_frame_line_two = 0x7f0600ab;
    public static final int color_gray_10 = 0x7f0600ac;
    public static final int color_gray_5 = 0x7f0600ad;
    public static final int color_grid_bg_view = 0x7f0600ae;
    public static final int color_grid_view = 0x7f0600af;
    public static final int color_list_pressed_bg = 0x7f0600b0;
    public static final int color_magic_accent_alpha20 = 0x7f0600b1;
    public static final int color_magic_tertiary = 0x7f0600b2;
    public static final int color_note_temp_tab = 0x7f0600b3;
    public static final int color_recoding_bg = 0x7f0600b4;
    public static final int color_selected_item = 0x7f0600b5;
    public static final int color_share_bg_bus1 = 0x7f0600b6;
    public static final int color_share_bg_bus1_line_center = 0x7f0600b7;
    public static final int color_share_bg_bus1_line_start = 0x7f0600b8;
    public static final int color_share_bg_bus2 = 0x7f0600b9;
    public static final int color_share_bg_bus2_line_center = 0x7f0600ba;
    public static final int color_share_bg_bus2_line_start = 0x7f0600bb;
    public static final int color_share_bg_bus3 = 0x7f0600bc;
    public static final int color_splitline = 0x7f0600bd;
    public static final int color_toolbar_bg = 0x7f0600be;
    public static final int color_waveform_graduation_time = 0x7f0600bf;
    public static final int color_waveform_handle_long_color = 0x7f0600c0;
    public static final int color_waveform_tag_line_uncheck = 0x7f0600c1;
    public static final int color_waveform_wave_line = 0x7f0600c2;
    public static final int cover_choice_radio_background_color = 0x7f0600c3;
    public static final int crop_color = 0x7f0600c4;
    public static final int crop_end_color = 0x7f0600c5;
    public static final int cs_button_text_color_white = 0x7f0600c6;
    public static final int custom_bg_line = 0x7f0600c7;
    public static final int custom_black = 0x7f0600c8;
    /**
     * The hex-like text in these names is part of the name only. The constant holds the resource
     * ID (here index 0xc9), and the color itself is read at run time through that ID.
     */
    public static final int custom_business_color_000000 = 0x7f0600c9;
    public static final int custom_business_color_091f3c = 0x7f0600ca;
    public static final int custom_business_color_103667 = 0x7f0600cb;
    public static final int custom_business_color_366399 = 0x7f0600cc;
    public static final int custom_business_color_9bad89 = 0x7f0600cd;
    public static final int custom_business_color_d4e5ed = 0x7f0600ce;
    public static final int custom_collect_card_background_light = 0x7f0600cf;
    public static final int custom_collect_card_background_night = 0x7f0600d0;
    public static final int custom_color_000000_25 = 0x7f0600d1;
    public static final int custom_color_22382a = 0x7f0600d2;
    public static final int custom_color_22382a_60 = 0x7f0600d3;
    public static final int custom_color_293957 = 0x7f0600d4;
    public static final int custom_color_293957_60 = 0x7f0600d5;
    public static final int custom_color_3e244c = 0x7f0600d6;
    public static final int custom_color_5f4a33 = 0x7f0600d7;
    public static final int custom_color_5f4a33_60 = 0x7f0600d8;
    public static final int custom_color_6b7a99 = 0x7f0600d9;
    public static final int custom_color_6b7a99_60 = 0x7f0600da;
    public static final int custom_color_6b8fb3 = 0x7f0600db;
    public static final int custom_color_6f7ec2_30 = 0x7f0600dc;
    public static final int custom_color_7a9985 = 0x7f0600dd;
    public static final int custom_color_7a9985_60 = 0x7f0600de;
    public static final int custom_color_7f997a = 0x7f0600df;
    public static final int custom_color_826b99 = 0x7f0600e0;
    public static final int custom_color_857a99 = 0x7f0600e1;
    public static final int custom_color_859c82 = 0x7f0600e2;
    public static final int custom_color_859c82_20 = 0x7f0600e3;
    public static final int custom_color_8db8a4_30 = 0x7f0600e4;
    public static final int custom_color_8fadcc_30 = 0x7f0600e5;
    public static final int custom_color_998a6b = 0x7f0600e6;
    public static final int custom_color_99947a = 0x7f0600e7;
    public static final int custom_color_99947a_60 = 0x7f0600e8;
    public static final int custom_color_9cc8d3_30 = 0x7f0600e9;
    public static final int custom_color_a9ffffff = 0x7f0600ea;
    public static final int custom_color_gray_5_dark = 0x7f0600eb;
    public static final int custom_color_waveform_surfaceview_bg = 0x7f0600ec;
    public static final int custom_function_bt_pressed_color = 0x7f0600ed;
    public static final int custom_function_bt_pressed_color_dark = 0x7f0600ee;
    public static final int custom_function_bt_pressed_color_light = 0x7f0600ef;
    public static final int custom_function_bt_unpressed_color = 0x7f0600f0;
    public static final int custom_function_bt_unpressed_color_dark = 0x7f0600f1;
    public static final int custom_function_bt_unpressed_color_light = 0x7f0600f2;
    public static final int custom_function_item_pressed_color = 0x7f0600f3;
    public static final int custom_function_item_unpressed_color = 0x7f0600f4;
    public static final int custom_magic_color_avatar_icon_fg_icon_light = 0x7f0600f5;
    public static final int custom_magic_color_gray_5_light = 0x7f0600f6;
    public static final int custom_magic_color_primary_light = 0x7f0600f7;
    public static final int custom_magic_control_normal_light = 0x7f0600f8;
    public static final int custom_paper_shadow = 0x7f0600f9;
    public static final int custom_screenshot_float_bg = 0x7f0600fa;
    public static final int custom_search_track_color_dark = 0x7f0600fb;
    public static final int custom_search_view_business_color = 0x7f0600fc;
    public static final int custom_seek_bar_spinner_after_dark = 0x7f0600fd;
    public static final int custom_seek_bar_spinner_after_light = 0x7f0600fe;
    public static final int custom_seek_bar_spinner_before_dark = 0x7f0600ff;
    public static final int custom_seek_bar_spinner_before_light = 0x7f060100;
    public static final int custom_text_color_primary_activited = 0x7f060101;
    public static final int custom_trans = 0x7f060102;
    public static final int custom_white = 0x7f060103;
    public static final int dark_button_normal = 0x7f060104;
    public static final int dark_button_pressed = 0x7f060105;
    public static final int dark_paper_bg_line = 0x7f060106;
    public static final int dark_paper_bg_line_deep = 0x7f060107;
    public static final int dark_paper_bg_shadow = 0x7f060108;
    public static final int dark_paper_bg_text = 0x7f060109;
    public static final int default_pen_color = 0x7f06010a;
    public static final int default_shadow_color = 0x7f06010b;
    public static final int default_shadow_color_dark = 0x7f06010c;
    /**
     * Capital letters inside a name do not affect its place here, since only the first differing
     * character decides. deleteBigBackgroundRed sorts after default_shadow_color_dark because 'l'
     * follows 'f'.
     */
    public static final int deleteBigBackgroundRed = 0x7f06010d;
    public static final int deleteSmallBackgroundRed = 0x7f06010e;
    public static final int deleteViewColor = 0x7f06010f;
    public static final int delete_text_color = 0x7f060110;
    public static final int design_bottom_navigation_shadow_color = 0x7f060111;
    public static final int design_box_stroke_color = 0x7f060112;
    public static final int design_dark_default_color_background = 0x7f060113;
    public static final int design_dark_default_color_error = 0x7f060114;
    public static final int design_dark_default_color_on_background = 0x7f060115;
    public static final int design_dark_default_color_on_error = 0x7f060116;
    public static final int design_dark_default_color_on_primary = 0x7f060117;
    public static final int design_dark_default_color_on_secondary = 0x7f060118;
    public static final int design_dark_default_color_on_surface = 0x7f060119;
    public static final int design_dark_default_color_primary = 0x7f06011a;
    public static final int design_dark_default_color_primary_dark = 0x7f06011b;
    public static final int design_dark_default_color_primary_variant = 0x7f06011c;
    public static final int design_dark_default_color_secondary = 0x7f06011d;
    public static final int design_dark_default_color_secondary_variant = 0x7f06011e;
    public static final int design_dark_default_color_surface = 0x7f06011f;
    public static final int design_default_color_background = 0x7f060120;
    public static final int design_default_color_error = 0x7f060121;
    public static final int design_default_color_on_background = 0x7f060122;
    public static final int design_default_color_on_error = 0x7f060123;
    public static final int design_default_color_on_primary = 0x7f060124;
    public static final int design_default_color_on_secondary = 0x7f060125;
    public static final int design_default_color_on_surface = 0x7f060126;
    public static final int design_default_color_primary = 0x7f060127;
    public static final int design_default_color_primary_dark = 0x7f060128;
    public static final int design_default_color_primary_variant = 0x7f060129;
    public static final int design_default_color_secondary = 0x7f06012a;
    public static final int design_default_color_secondary_variant = 0x7f06012b;
    public static final int design_default_color_surface = 0x7f06012c;
    public static final int design_error = 0x7f06012d;
    public static final int design_fab_shadow_end_color = 0x7f06012e;
    public static final int design_fab_shadow_mid_color = 0x7f06012f;
    public static final int design_fab_shadow_start_color = 0x7f060130;
    public static final int design_fab_stroke_end_inner_color = 0x7f060131;
    public static final int design_fab_stroke_end_outer_color = 0x7f060132;
    public static final int design_fab_stroke_top_inner_color = 0x7f060133;
    public static final int design_fab_stroke_top_outer_color = 0x7f060134;
    public static final int design_icon_tint = 0x7f060135;
    public static final int design_snackbar_background_color = 0x7f060136;
    public static final int dialog_button_selected_bg_color = 0x7f060137;
    public static final int dim_foreground_disabled_material_dark = 0x7f060138;
    public static final int dim_foreground_disabled_material_light = 0x7f060139;
    public static final int dim_foreground_material_dark = 0x7f06013a;
    public static final int dim_foreground_material_light = 0x7f06013b;
    public static final int dr_scan_review_bg_color = 0x7f06013c;
    public static final int drawer_background_color = 0x7f06013d;
    public static final int edittext_press_color = 0x7f06013e;
    public static final int emui_color_gray_1 = 0x7f06013f;
    public static final int emui_color_gray_10 = 0x7f060140;
    public static final int emui_color_gray_7 = 0x7f060141;
    public static final int enable_selector = 0x7f060142;
    public static final int eraser_bt_color = 0x7f060143;
    public static final int error_color_material_dark = 0x7f060144;
    public static final int error_color_material_light = 0x7f060145;
    public static final int event_card_bg = 0x7f060146;
    public static final int fab_background_color = 0x7f060147;
    public static final int fab_light_scenes = 0x7f060148;
    public static final int fab_shadow_color = 0x7f060149;
    public static final int fab_shadow_color_button = 0x7f06014a;
    public static final int filter_item_not_selected_bg = 0x7f06014b;
    public static final int folder_list_header_item_bg = 0x7f06014c;
    /**
     * The eight folder tag colors take consecutive IDs 0x7f06014d through 0x7f060154. Code that
     * steps through them by adding an offset to folder_tag_color_1 relies on that run staying
     * unbroken, and any new name that sorts between them would break it.
     */
    public static final int folder_tag_color_1 = 0x7f06014d;
    public static final int folder_tag_color_2 = 0x7f06014e;
    public static final int folder_tag_color_3 = 0x7f06014f;
    public static final int folder_tag_color_4 = 0x7f060150;
    public static final int folder_tag_color_5 = 0x7f060151;
    public static final int folder_tag_color_6 = 0x7f060152;
    public static final int folder_tag_color_7 = 0x7f060153;
    public static final int folder_tag_color_8 = 0x7f060154;
    public static final int font_cancle_bt_color = 0x7f060155;
    /**
     * The numbered names sort as text, so _1, _11, _2, _4, _6, _8 is the order. Only these numbers
     * exist; _3, _5 and others have no constant.
     */
    public static final int font_magic_color_1 = 0x7f060156;
    public static final int font_magic_color_11 = 0x7f060157;
    public static final int font_magic_color_2 = 0x7f060158;
    public static final int font_magic_color_4 = 0x7f060159;
    public static final int font_magic_color_6 = 0x7f06015a;
    public static final int font_magic_color_8 = 0x7f06015b;
    public static final int font_magic_color_gray_10 = 0x7f06015c;
    public static final int font_pad_pop_pressed_color = 0x7f06015d;
    public static final int font_size_item_bg_color = 0x7f06015e;
    public static final int font_style_bg_color_item_bg = 0x7f06015f;
    public static final int font_style_pop_pressed_color = 0x7f060160;
    public static final int fontstyle_background_color = 0x7f060161;
    /**
     * This is the highest index in the table. A new color whose name sorts after this one would
     * take 0x7f060163, while one that sorts earlier would push this entry's ID up by one.
     */
    public static final int foreground_material_dark = 0x7f060162;
}
