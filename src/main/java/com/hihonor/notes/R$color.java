/*
 * Maps each color name to a fixed 32-bit int identifier, held as a public static final int in a
 * final class with no methods, no instance state and no setup code beyond the constants. Every
 * value begins with 0x7f06, and the values climb strictly from top to bottom, rising by one
 * between neighbours inside each run as the names advance in character-code order. Because each
 * field is a compile-time constant, Java copies its value into every class that reads it when that
 * class is compiled, so a changed value here reaches a caller only once that caller is recompiled
 * too.
 */
package com.hihonor.notes;

/**
 * Being final, the class cannot be subclassed; with no constructor written, Java gives it a public
 * no-argument one, but an instance would carry nothing, since every member is static and is read
 * through the class name, as in R$color.black.
 */
public final class R$color {
    /**
     * Lowest value in the table: 0x7f060000 is 2131099648 in decimal, and even the highest,
     * 0x7f0609f2 at the end, stays below 2^31, so every id is a positive int and none is 0, which
     * leaves 0 free for callers to mean no color. CS_blue and CS_red_color come before every
     * lower-case name because order goes by character code, and upper-case letters (C is 0x43)
     * sort below lower-case ones (a is 0x61).
     */
    public static final int CS_blue = 0x7f060000;
    /**
     * As compile-time constants these fields may serve as case labels in a switch, and since the
     * values ascend strictly through the class, no two names share a value, so such labels cannot
     * collide and a lookup from value back to name has one answer.
     */
    public static final int CS_red_color = 0x7f060001;
    /**
     * PC_focused_color takes 0x7f060002 for the same reason as the CS_ names: P (0x50) is still
     * below a, so the three names with an upper-case start fill the first three slots before the
     * abc_ run begins.
     */
    public static final int PC_focused_color = 0x7f060002;
    /**
     * The abc_ run spans 0x7f060003 to 0x7f06001b, 25 consecutive ids. Where a name comes in a
     * _dark and a _light form, _dark sorts first because d precedes l, so the _light partner is
     * higher; it is exactly one higher only when no other name falls between, as with 0x7f060003
     * and 0x7f060004 here.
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
    /**
     * abc_primary_text_disable_only_material_dark (0x7f06000c) sorts before
     * abc_primary_text_material_dark (0x7f06000e) because at the first differing character d is
     * below m; length plays no part unless one name is a prefix of the other.
     */
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000c;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000d;
    public static final int abc_primary_text_material_dark = 0x7f06000e;
    public static final int abc_primary_text_material_light = 0x7f06000f;
    /**
     * abc_search_url_text takes the id just below its _normal, _pressed and _selected variants
     * because a name that is a prefix of another sorts before it; the three variants then follow
     * in n, p, s order, from 0x7f060011 to 0x7f060013.
     */
    public static final int abc_search_url_text = 0x7f060010;
    public static final int abc_search_url_text_normal = 0x7f060011;
    public static final int abc_search_url_text_pressed = 0x7f060012;
    public static final int abc_search_url_text_selected = 0x7f060013;
    public static final int abc_secondary_text_material_dark = 0x7f060014;
    public static final int abc_secondary_text_material_light = 0x7f060015;
    /**
     * The six abc_tint_ names occupy 0x7f060016 to 0x7f06001b in the order btn, default, edittext,
     * seek, spinner, switch, decided by the first differing letter: seek, spinner and switch split
     * on e, p and w.
     */
    public static final int abc_tint_btn_checkable = 0x7f060016;
    public static final int abc_tint_default = 0x7f060017;
    public static final int abc_tint_edittext = 0x7f060018;
    public static final int abc_tint_seek_thumb = 0x7f060019;
    public static final int abc_tint_spinner = 0x7f06001a;
    public static final int abc_tint_switch_track = 0x7f06001b;
    /**
     * accent_material_dark and _light take 0x7f06001c and 0x7f06001d; accent_ sorts after every
     * abc_ name because its second letter c (0x63) is above b (0x62).
     */
    public static final int accent_material_dark = 0x7f06001c;
    public static final int accent_material_light = 0x7f06001d;
    /**
     * ai_ names follow accent_ since i is above c at the second letter, and every ai_ name
     * precedes every aigc_ name because at the third character _ (0x5F) is below g (0x67); inside,
     * ai_box_ comes before ai_sumy_.
     */
    public static final int ai_box_select_border_color = 0x7f06001e;
    public static final int ai_box_select_color = 0x7f06001f;
    public static final int ai_sumy_bottomsheet_bg_new = 0x7f060020;
    public static final int ai_sumy_magic_text_highlight = 0x7f060021;
    public static final int ai_sumy_selector_button_text = 0x7f060022;
    public static final int ai_sumy_toolbar_end_gradient_color = 0x7f060023;
    /**
     * The four aigc_ ids run 0x7f060024 to 0x7f060027: aigc_pad_ first, then
     * aigc_yoyo_background_color, aigc_yoyo_dark_color and aigc_yoyo_light_color in b, d, l order.
     */
    public static final int aigc_pad_background_color = 0x7f060024;
    public static final int aigc_yoyo_background_color = 0x7f060025;
    public static final int aigc_yoyo_dark_color = 0x7f060026;
    public static final int aigc_yoyo_light_color = 0x7f060027;
    /**
     * alert_content_color (0x7f060028) precedes the alpha_ names because ale sorts below alp at
     * the third letter.
     */
    public static final int alert_content_color = 0x7f060028;
    public static final int alpha_family_body_gradient_color = 0x7f060029;
    public static final int alpha_overlay_body_bg_default = 0x7f06002a;
    /**
     * Within alpha_overlay_section_, bg_default (0x7f06002b) precedes bg_trans (0x7f06002c) on d
     * below t, and text_trans follows both because b is below t.
     */
    public static final int alpha_overlay_section_bg_default = 0x7f06002b;
    public static final int alpha_overlay_section_bg_trans = 0x7f06002c;
    public static final int alpha_overlay_section_text_trans = 0x7f06002d;
    /**
     * The five alpha_scroller_ ids run 0x7f06002e to 0x7f060032; inactive precedes invalid
     * because, after the shared in, a is below v.
     */
    public static final int alpha_scroller_active_text = 0x7f06002e;
    public static final int alpha_scroller_inactive_text = 0x7f06002f;
    public static final int alpha_scroller_invalid_text = 0x7f060030;
    public static final int alpha_scroller_selected_text = 0x7f060031;
    public static final int alpha_scroller_sliding_text_background = 0x7f060032;
    /**
     * androidx_core_ takes 0x7f060033 and 0x7f060034 after every alpha_ name, since and sorts
     * above alp on n over l.
     */
    public static final int androidx_core_ripple_material_light = 0x7f060033;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060034;
    public static final int attr_control_actived_alpha = 0x7f060035;
    /**
     * audio_bg_color_dark (0x7f060036) precedes _default (0x7f060037) because after the shared d,
     * a is below e, so here _light at 0x7f060038 sits two above _dark, not one; code that pairs
     * dark and light ids by a fixed offset would pick the wrong field.
     */
    public static final int audio_bg_color_dark = 0x7f060036;
    public static final int audio_bg_color_default = 0x7f060037;
    public static final int audio_bg_color_light = 0x7f060038;
    /**
     * background_floating_material_ precedes background_material_ since f is below m, giving
     * 0x7f060039 to 0x7f06003c for the four names.
     */
    public static final int background_floating_material_dark = 0x7f060039;
    public static final int background_floating_material_light = 0x7f06003a;
    public static final int background_material_dark = 0x7f06003b;
    public static final int background_material_light = 0x7f06003c;
    /**
     * bg_button_play_deep (0x7f06003d) sorts after every background_ name because at the second
     * letter g is above a.
     */
    public static final int bg_button_play_deep = 0x7f06003d;
    /**
     * black (0x7f06003e) precedes black_5_percent (0x7f06003f) and black_twenty_percent
     * (0x7f060040): a prefix sorts first, and the digit 5 (0x35) is below the letter t.
     */
    public static final int black = 0x7f06003e;
    public static final int black_5_percent = 0x7f06003f;
    public static final int black_twenty_percent = 0x7f060040;
    /**
     * blue_color_text_1, _2 and _3 take 0x7f060041 to 0x7f060043; single digits keep text order
     * equal to numeric order here.
     */
    public static final int blue_color_text_1 = 0x7f060041;
    public static final int blue_color_text_2 = 0x7f060042;
    public static final int blue_color_text_3 = 0x7f060043;
    /**
     * The transparency suffixes sort as text, not as numbers: _10 (0x7f060044), _20 (0x45), _5
     * (0x46), _60 (0x47), _86 (0x48), _90 (0x49). _5 lands between _20 and _60, so the id for a
     * given suffix must come from its name, never from its numeric rank.
     */
    public static final int blue_color_text_transparency_10 = 0x7f060044;
    public static final int blue_color_text_transparency_20 = 0x7f060045;
    public static final int blue_color_text_transparency_5 = 0x7f060046;
    public static final int blue_color_text_transparency_60 = 0x7f060047;
    public static final int blue_color_text_transparency_86 = 0x7f060048;
    public static final int blue_color_text_transparency_90 = 0x7f060049;
    /**
     * bottom_sheet_indicate_view_color and its _dark form (0x7f06004a, 0x7f06004b) precede
     * bottomsheet_bg because at the seventh character _ (0x5F) is below s (0x73).
     */
    public static final int bottom_sheet_indicate_view_color = 0x7f06004a;
    public static final int bottom_sheet_indicate_view_color_dark = 0x7f06004b;
    /**
     * bottomsheet_bg (0x7f06004c) sits directly below bottomsheet_bg_new (0x7f06004d), the base
     * name being a prefix of the other.
     */
    public static final int bottomsheet_bg = 0x7f06004c;
    public static final int bottomsheet_bg_new = 0x7f06004d;
    /**
     * bright_foreground_disabled_, _inverse_ and plain _material_ pairs run 0x7f06004e to
     * 0x7f060053; the plain pair comes last because m is above d and i.
     */
    public static final int bright_foreground_disabled_material_dark = 0x7f06004e;
    public static final int bright_foreground_disabled_material_light = 0x7f06004f;
    public static final int bright_foreground_inverse_material_dark = 0x7f060050;
    public static final int bright_foreground_inverse_material_light = 0x7f060051;
    public static final int bright_foreground_material_dark = 0x7f060052;
    public static final int bright_foreground_material_light = 0x7f060053;
    /**
     * The business_1 family holds nine ids, 0x7f060054 to 0x7f06005c: text_1, text_2, text_3, then
     * transparency _10, _20, _5, _60, _86, _90, the same text order as the blue_ set. Families
     * business_1 to business_5 follow one another, so business_N_color_text_1 is 0x7f060054 + 9 ×
     * (N − 1) for N from 1 to 5; for N = 3 that gives 0x54 + 18 = 0x66, matching the field below.
     */
    public static final int business_1_color_text_1 = 0x7f060054;
    public static final int business_1_color_text_2 = 0x7f060055;
    public static final int business_1_color_text_3 = 0x7f060056;
    public static final int business_1_color_text_transparency_10 = 0x7f060057;
    public static final int business_1_color_text_transparency_20 = 0x7f060058;
    public static final int business_1_color_text_transparency_5 = 0x7f060059;
    public static final int business_1_color_text_transparency_60 = 0x7f06005a;
    public static final int business_1_color_text_transparency_86 = 0x7f06005b;
    public static final int business_1_color_text_transparency_90 = 0x7f06005c;
    /**
     * business_2 starts at 0x7f06005d, nine above business_1_color_text_1, and keeps the same
     * nine-name order, so business_2_color_text_transparency_5 at 0x7f060062 is again the sixth
     * slot.
     */
    public static final int business_2_color_text_1 = 0x7f06005d;
    public static final int business_2_color_text_2 = 0x7f06005e;
    public static final int business_2_color_text_3 = 0x7f06005f;
    public static final int business_2_color_text_transparency_10 = 0x7f060060;
    public static final int business_2_color_text_transparency_20 = 0x7f060061;
    public static final int business_2_color_text_transparency_5 = 0x7f060062;
    public static final int business_2_color_text_transparency_60 = 0x7f060063;
    public static final int business_2_color_text_transparency_86 = 0x7f060064;
    public static final int business_2_color_text_transparency_90 = 0x7f060065;
    /**
     * business_3 spans 0x7f060066 to 0x7f06006e, the value the formula above gives for N = 3.
     */
    public static final int business_3_color_text_1 = 0x7f060066;
    public static final int business_3_color_text_2 = 0x7f060067;
    public static final int business_3_color_text_3 = 0x7f060068;
    public static final int business_3_color_text_transparency_10 = 0x7f060069;
    public static final int business_3_color_text_transparency_20 = 0x7f06006a;
    public static final int business_3_color_text_transparency_5 = 0x7f06006b;
    public static final int business_3_color_text_transparency_60 = 0x7f06006c;
    public static final int business_3_color_text_transparency_86 = 0x7f06006d;
    public static final int business_3_color_text_transparency_90 = 0x7f06006e;
    /**
     * business_4 starts at 0x7f06006f, that is 0x54 + 27, and ends at 0x7f060077.
     */
    public static final int business_4_color_text_1 = 0x7f06006f;
    public static final int business_4_color_text_2 = 0x7f060070;
    public static final int business_4_color_text_3 = 0x7f060071;
    public static final int business_4_color_text_transparency_10 = 0x7f060072;
    public static final int business_4_color_text_transparency_20 = 0x7f060073;
    public static final int business_4_color_text_transparency_5 = 0x7f060074;
    public static final int business_4_color_text_transparency_60 = 0x7f060075;
    public static final int business_4_color_text_transparency_86 = 0x7f060076;
    public static final int business_4_color_text_transparency_90 = 0x7f060077;
    /**
     * business_5 spans 0x7f060078 to 0x7f060080; the last id of each family is its first plus 8,
     * here 0x78 + 8 = 0x80.
     */
    public static final int business_5_color_text_1 = 0x7f060078;
    public static final int business_5_color_text_2 = 0x7f060079;
    public static final int business_5_color_text_3 = 0x7f06007a;
    public static final int business_5_color_text_transparency_10 = 0x7f06007b;
    public static final int business_5_color_text_transparency_20 = 0x7f06007c;
    public static final int business_5_color_text_transparency_5 = 0x7f06007d;
    public static final int business_5_color_text_transparency_60 = 0x7f06007e;
    public static final int business_5_color_text_transparency_86 = 0x7f06007f;
    public static final int business_5_color_text_transparency_90 = 0x7f060080;
    /**
     * The five button_ names run 0x7f060081 to 0x7f060085; button_alpha_white precedes
     * button_attachment_delete on l below t, and button_pressed follows the material pair on p
     * above m.
     */
    public static final int button_alpha_white = 0x7f060081;
    public static final int button_attachment_delete = 0x7f060082;
    public static final int button_material_dark = 0x7f060083;
    public static final int button_material_light = 0x7f060084;
    public static final int button_pressed = 0x7f060085;
    /**
     * capsule_bg_color (0x7f060086) precedes capsule_button_default (0x7f060087) because after the
     * shared b, g is below u.
     */
    public static final int capsule_bg_color = 0x7f060086;
    public static final int capsule_button_default = 0x7f060087;
    /**
     * card_background_color_selector (0x7f060088), _dark (0x89) and _translucent (0x8a) come
     * before all cardview_ names, since at the fifth character _ is below v.
     */
    public static final int card_background_color_selector = 0x7f060088;
    public static final int card_background_color_selector_dark = 0x7f060089;
    public static final int card_background_color_selector_translucent = 0x7f06008a;
    public static final int cardview_dark_background = 0x7f06008b;
    public static final int cardview_light_background = 0x7f06008c;
    /**
     * cardview_shadow_end_color (0x7f06008d) sits below _start_color (0x7f06008e) because e
     * precedes s; the same end-before-start order holds for the design_fab_ and hwfloatingbutton_
     * shadow names.
     */
    public static final int cardview_shadow_end_color = 0x7f06008d;
    public static final int cardview_shadow_start_color = 0x7f06008e;
    /**
     * checkbox_, chronometer_ and the close_ pair run 0x7f06008f to 0x7f060092 in che, chr, cl
     * order.
     */
    public static final int checkbox_themeable_attribute_color = 0x7f06008f;
    public static final int chronometer_text = 0x7f060090;
    public static final int close_bg_light_color = 0x7f060091;
    public static final int close_light_color = 0x7f060092;
    /**
     * The camelCase color names take 0x7f060093 to 0x7f06009b and all precede color_100 at
     * 0x7f06009c, because at the sixth character every capital used (A is 0x41, T is 0x54) is
     * below _ (0x5F).
     */
    public static final int colorAccent = 0x7f060093;
    public static final int colorBackground = 0x7f060094;
    public static final int colorBackgroundDark = 0x7f060095;
    /**
     * colorForeground (0x7f060097) sits directly below colorForegroundInverseBorder (0x7f060098),
     * the first name being a prefix of the second; colorDialogBG before both on D below F.
     */
    public static final int colorDialogBG = 0x7f060096;
    public static final int colorForeground = 0x7f060097;
    public static final int colorForegroundInverseBorder = 0x7f060098;
    /**
     * colorPrimary (0x7f060099) precedes colorPrimaryDark (0x7f06009a) as a prefix, and
     * colorTertiary closes the camelCase run at 0x7f06009b.
     */
    public static final int colorPrimary = 0x7f060099;
    public static final int colorPrimaryDark = 0x7f06009a;
    public static final int colorTertiary = 0x7f06009b;
    /**
     * color_100 and color_101 take 0x7f06009c and 0x7f06009d, ahead of color_accent_honor, because
     * the digit 1 (0x31) is below the letter a.
     */
    public static final int color_100 = 0x7f06009c;
    public static final int color_101 = 0x7f06009d;
    public static final int color_accent_honor = 0x7f06009e;
    public static final int color_edit_card_background_alpha = 0x7f06009f;
    /**
     * color_error (0x7f0600a0) precedes color_error_tertiary_content_alpha (0x7f0600a1) as its
     * prefix.
     */
    public static final int color_error = 0x7f0600a0;
    public static final int color_error_tertiary_content_alpha = 0x7f0600a1;
    /**
     * color_foreground (0x7f0600a2) leads its group; _inverse_border and _inverse_border_trans
     * follow at 0xa3 and 0xa4, then _secondary_ and _tertiary_content_alpha at 0xa5 and 0xa6 on i,
     * s, t order.
     */
    public static final int color_foreground = 0x7f0600a2;
    public static final int color_foreground_inverse_border = 0x7f0600a3;
    public static final int color_foreground_inverse_border_trans = 0x7f0600a4;
    public static final int color_foreground_secondary_content_alpha = 0x7f0600a5;
    public static final int color_foreground_tertiary_content_alpha = 0x7f0600a6;
    /**
     * The color_frame_line_ names sort by spelling, not by the number they spell: four 0x7f0600a7,
     * new 0xa8, one 0xa9, three 0xaa, two 0xab. The momo_wave_color_frame_line_ set further down
     * follows the same rule, with five first.
     */
    public static final int color_frame_line_four = 0x7f0600a7;
    public static final int color_frame_line_new = 0x7f0600a8;
    public static final int color_frame_line_one = 0x7f0600a9;
    public static final int color_frame_line_three = 0x7f0600aa;
    public static final int color_frame_line_two = 0x7f0600ab;
    /**
     * color_gray_10 (0x7f0600ac) precedes color_gray_5 (0x7f0600ad) because 1 is below 5 at the
     * first differing digit.
     */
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
    /**
     * color_share_bg_bus1 (0x7f0600b6) is followed by its _line_center (0xb7) and _line_start
     * (0xb8) before bus2 at 0xb9: the bus1 name is a prefix of its variants, and c is below s;
     * bus3 at 0xbc carries no _line_ variants in this table.
     */
    public static final int color_share_bg_bus1 = 0x7f0600b6;
    public static final int color_share_bg_bus1_line_center = 0x7f0600b7;
    public static final int color_share_bg_bus1_line_start = 0x7f0600b8;
    public static final int color_share_bg_bus2 = 0x7f0600b9;
    public static final int color_share_bg_bus2_line_center = 0x7f0600ba;
    public static final int color_share_bg_bus2_line_start = 0x7f0600bb;
    public static final int color_share_bg_bus3 = 0x7f0600bc;
    public static final int color_splitline = 0x7f0600bd;
    public static final int color_toolbar_bg = 0x7f0600be;
    /**
     * The four color_waveform_ ids run 0x7f0600bf to 0x7f0600c2 in graduation, handle, tag, wave
     * order.
     */
    public static final int color_waveform_graduation_time = 0x7f0600bf;
    public static final int color_waveform_handle_long_color = 0x7f0600c0;
    public static final int color_waveform_tag_line_uncheck = 0x7f0600c1;
    public static final int color_waveform_wave_line = 0x7f0600c2;
    public static final int cover_choice_radio_background_color = 0x7f0600c3;
    /**
     * crop_color (0x7f0600c4) precedes crop_end_color (0x7f0600c5) because after crop_ the letter
     * c is below e.
     */
    public static final int crop_color = 0x7f0600c4;
    public static final int crop_end_color = 0x7f0600c5;
    /**
     * cs_button_text_color_white lands at 0x7f0600c6, far from CS_blue at 0x7f060000, because case
     * is compared by character code and never folded, so lower-case cs_ sorts among the c names.
     */
    public static final int cs_button_text_color_white = 0x7f0600c6;
    public static final int custom_bg_line = 0x7f0600c7;
    public static final int custom_black = 0x7f0600c8;
    /**
     * The hex-looking suffixes of the six custom_business_color_ names are only part of each name;
     * each field holds an identifier, not a color, so custom_business_color_000000 is 0x7f0600c9.
     * The suffixes sort character by character, digits before letters, ending with d4e5ed at
     * 0x7f0600ce.
     */
    public static final int custom_business_color_000000 = 0x7f0600c9;
    public static final int custom_business_color_091f3c = 0x7f0600ca;
    public static final int custom_business_color_103667 = 0x7f0600cb;
    public static final int custom_business_color_366399 = 0x7f0600cc;
    public static final int custom_business_color_9bad89 = 0x7f0600cd;
    public static final int custom_business_color_d4e5ed = 0x7f0600ce;
    /**
     * custom_collect_card_background_light (0x7f0600cf) precedes _night (0x7f0600d0) on l below n.
     */
    public static final int custom_collect_card_background_light = 0x7f0600cf;
    public static final int custom_collect_card_background_night = 0x7f0600d0;
    public static final int custom_color_000000_25 = 0x7f0600d1;
    /**
     * custom_color_22382a (0x7f0600d2) is followed directly by custom_color_22382a_60
     * (0x7f0600d3); the same base-then-suffixed pattern repeats for 293957, 5f4a33, 6b7a99, 7a9985
     * and 99947a with _60, and for 859c82 with _20.
     */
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
    /**
     * custom_color_859c82 at 0x7f0600e2 is the base of custom_color_859c82_20 at 0x7f0600e3, the
     * only _20 pairing in this run.
     */
    public static final int custom_color_859c82 = 0x7f0600e2;
    public static final int custom_color_859c82_20 = 0x7f0600e3;
    public static final int custom_color_8db8a4_30 = 0x7f0600e4;
    public static final int custom_color_8fadcc_30 = 0x7f0600e5;
    public static final int custom_color_998a6b = 0x7f0600e6;
    public static final int custom_color_99947a = 0x7f0600e7;
    public static final int custom_color_99947a_60 = 0x7f0600e8;
    public static final int custom_color_9cc8d3_30 = 0x7f0600e9;
    /**
     * custom_color_a9ffffff (0x7f0600ea) follows every suffix that starts with a digit, and
     * custom_color_gray_5_dark (0xeb) and custom_color_waveform_surfaceview_bg (0xec) follow it on
     * a, g, w order.
     */
    public static final int custom_color_a9ffffff = 0x7f0600ea;
    public static final int custom_color_gray_5_dark = 0x7f0600eb;
    public static final int custom_color_waveform_surfaceview_bg = 0x7f0600ec;
    /**
     * custom_function_bt_pressed_color (0x7f0600ed) leads its _dark and _light forms, then the
     * unpressed triple takes 0xf0 to 0xf2 because p is below u; the custom_function_item_ pair
     * follows at 0xf3 and 0xf4 since bt sorts below item.
     */
    public static final int custom_function_bt_pressed_color = 0x7f0600ed;
    public static final int custom_function_bt_pressed_color_dark = 0x7f0600ee;
    public static final int custom_function_bt_pressed_color_light = 0x7f0600ef;
    public static final int custom_function_bt_unpressed_color = 0x7f0600f0;
    public static final int custom_function_bt_unpressed_color_dark = 0x7f0600f1;
    public static final int custom_function_bt_unpressed_color_light = 0x7f0600f2;
    public static final int custom_function_item_pressed_color = 0x7f0600f3;
    public static final int custom_function_item_unpressed_color = 0x7f0600f4;
    /**
     * The four custom_magic_ ids run 0x7f0600f5 to 0x7f0600f8 in color_avatar, color_gray,
     * color_primary, control order.
     */
    public static final int custom_magic_color_avatar_icon_fg_icon_light = 0x7f0600f5;
    public static final int custom_magic_color_gray_5_light = 0x7f0600f6;
    public static final int custom_magic_color_primary_light = 0x7f0600f7;
    public static final int custom_magic_control_normal_light = 0x7f0600f8;
    /**
     * custom_paper_shadow (0x7f0600f9) precedes custom_screenshot_float_bg (0xfa) and the two
     * custom_search_ names (0xfb, 0xfc), since scr sorts below sea.
     */
    public static final int custom_paper_shadow = 0x7f0600f9;
    public static final int custom_screenshot_float_bg = 0x7f0600fa;
    public static final int custom_search_track_color_dark = 0x7f0600fb;
    public static final int custom_search_view_business_color = 0x7f0600fc;
    /**
     * The four custom_seek_bar_spinner_ ids run after_dark 0x7f0600fd, after_light 0xfe,
     * before_dark 0xff, before_light 0x7f060100; the count carries from 0xff to 0x100 like
     * ordinary addition, so ids are plain sequential numbers in their low 16 bits.
     */
    public static final int custom_seek_bar_spinner_after_dark = 0x7f0600fd;
    public static final int custom_seek_bar_spinner_after_light = 0x7f0600fe;
    public static final int custom_seek_bar_spinner_before_dark = 0x7f0600ff;
    public static final int custom_seek_bar_spinner_before_light = 0x7f060100;
    /**
     * custom_text_color_primary_activited, custom_trans and custom_white close the custom_ run at
     * 0x7f060101 to 0x7f060103 on te, tr, w order.
     */
    public static final int custom_text_color_primary_activited = 0x7f060101;
    public static final int custom_trans = 0x7f060102;
    public static final int custom_white = 0x7f060103;
    /**
     * dark_button_normal and _pressed (0x7f060104, 0x105) precede dark_paper_bg_line (0x106),
     * which sits directly below dark_paper_bg_line_deep (0x107) as its prefix.
     */
    public static final int dark_button_normal = 0x7f060104;
    public static final int dark_button_pressed = 0x7f060105;
    public static final int dark_paper_bg_line = 0x7f060106;
    public static final int dark_paper_bg_line_deep = 0x7f060107;
    public static final int dark_paper_bg_shadow = 0x7f060108;
    public static final int dark_paper_bg_text = 0x7f060109;
    /**
     * default_pen_color (0x7f06010a) precedes default_shadow_color (0x10b) and its _dark form
     * (0x10c) on p below s.
     */
    public static final int default_pen_color = 0x7f06010a;
    public static final int default_shadow_color = 0x7f06010b;
    public static final int default_shadow_color_dark = 0x7f06010c;
    /**
     * deleteBigBackgroundRed (0x7f06010d), deleteSmallBackgroundRed (0x10e) and deleteViewColor
     * (0x10f) all precede delete_text_color (0x110), because capitals sort below _, as with the
     * camelCase color names.
     */
    public static final int deleteBigBackgroundRed = 0x7f06010d;
    public static final int deleteSmallBackgroundRed = 0x7f06010e;
    public static final int deleteViewColor = 0x7f06010f;
    public static final int delete_text_color = 0x7f060110;
    /**
     * design_bottom_navigation_shadow_color (0x7f060111) precedes design_box_stroke_color (0x112)
     * because bot sorts below box.
     */
    public static final int design_bottom_navigation_shadow_color = 0x7f060111;
    public static final int design_box_stroke_color = 0x7f060112;
    /**
     * The 13 design_dark_default_ names (0x7f060113 to 0x11f) are matched by 13 design_default_
     * names (0x120 to 0x12c) in the same suffix order, so each partner is 13 (0xd) higher:
     * design_dark_default_color_error 0x114 against design_default_color_error 0x121. dark
     * precedes default on a below e.
     */
    public static final int design_dark_default_color_background = 0x7f060113;
    public static final int design_dark_default_color_error = 0x7f060114;
    public static final int design_dark_default_color_on_background = 0x7f060115;
    public static final int design_dark_default_color_on_error = 0x7f060116;
    public static final int design_dark_default_color_on_primary = 0x7f060117;
    public static final int design_dark_default_color_on_secondary = 0x7f060118;
    public static final int design_dark_default_color_on_surface = 0x7f060119;
    public static final int design_dark_default_color_primary = 0x7f06011a;
    /**
     * Within each set, _primary (0x7f06011a) precedes _primary_dark (0x11b) and _primary_variant
     * (0x11c): the prefix first, then d before v; the secondary pair follows the same rule.
     */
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
    /**
     * design_error (0x7f06012d) comes first, then the fab shadow names end, mid, start (0x12e to
     * 0x130), then the stroke names end_inner, end_outer, top_inner, top_outer (0x131 to 0x134),
     * all in spelling order.
     */
    public static final int design_error = 0x7f06012d;
    public static final int design_fab_shadow_end_color = 0x7f06012e;
    public static final int design_fab_shadow_mid_color = 0x7f06012f;
    public static final int design_fab_shadow_start_color = 0x7f060130;
    public static final int design_fab_stroke_end_inner_color = 0x7f060131;
    public static final int design_fab_stroke_end_outer_color = 0x7f060132;
    public static final int design_fab_stroke_top_inner_color = 0x7f060133;
    public static final int design_fab_stroke_top_outer_color = 0x7f060134;
    /**
     * design_icon_tint (0x7f060135) and design_snackbar_background_color (0x136) close the design_
     * run on i below s.
     */
    public static final int design_icon_tint = 0x7f060135;
    public static final int design_snackbar_background_color = 0x7f060136;
    /**
     * dialog_button_selected_bg_color (0x7f060137) precedes the four dim_foreground_ names (0x138
     * to 0x13b) because dia sorts below dim.
     */
    public static final int dialog_button_selected_bg_color = 0x7f060137;
    public static final int dim_foreground_disabled_material_dark = 0x7f060138;
    public static final int dim_foreground_disabled_material_light = 0x7f060139;
    public static final int dim_foreground_material_dark = 0x7f06013a;
    public static final int dim_foreground_material_light = 0x7f06013b;
    /**
     * dr_scan_review_bg_color (0x7f06013c) precedes drawer_background_color (0x13d) because at the
     * third character _ is below a.
     */
    public static final int dr_scan_review_bg_color = 0x7f06013c;
    public static final int drawer_background_color = 0x7f06013d;
    public static final int edittext_press_color = 0x7f06013e;
    /**
     * emui_color_gray_1 (0x7f06013f), _10 (0x140) and _7 (0x141): 1 is a prefix of 10, and 10
     * precedes 7 on its first digit.
     */
    public static final int emui_color_gray_1 = 0x7f06013f;
    public static final int emui_color_gray_10 = 0x7f060140;
    public static final int emui_color_gray_7 = 0x7f060141;
    /**
     * enable_selector, eraser_bt_color and the error_color_material_ pair run 0x7f060142 to
     * 0x7f060145 in en, era, err order.
     */
    public static final int enable_selector = 0x7f060142;
    public static final int eraser_bt_color = 0x7f060143;
    public static final int error_color_material_dark = 0x7f060144;
    public static final int error_color_material_light = 0x7f060145;
    public static final int event_card_bg = 0x7f060146;
    /**
     * The four fab_ names run 0x7f060147 to 0x7f06014a; fab_shadow_color precedes
     * fab_shadow_color_button as its prefix.
     */
    public static final int fab_background_color = 0x7f060147;
    public static final int fab_light_scenes = 0x7f060148;
    public static final int fab_shadow_color = 0x7f060149;
    public static final int fab_shadow_color_button = 0x7f06014a;
    /**
     * filter_item_not_selected_bg (0x7f06014b) precedes folder_list_header_item_bg (0x14c) on i
     * below o.
     */
    public static final int filter_item_not_selected_bg = 0x7f06014b;
    public static final int folder_list_header_item_bg = 0x7f06014c;
    /**
     * folder_tag_color_1 to _8 run 0x7f06014d to 0x7f060154; with single-digit suffixes, text
     * order equals numeric order, so folder_tag_color_k is 0x7f06014c + k for k from 1 to 8; for k
     * = 5 that is 0x151.
     */
    public static final int folder_tag_color_1 = 0x7f06014d;
    public static final int folder_tag_color_2 = 0x7f06014e;
    public static final int folder_tag_color_3 = 0x7f06014f;
    public static final int folder_tag_color_4 = 0x7f060150;
    public static final int folder_tag_color_5 = 0x7f060151;
    public static final int folder_tag_color_6 = 0x7f060152;
    public static final int folder_tag_color_7 = 0x7f060153;
    public static final int folder_tag_color_8 = 0x7f060154;
    /**
     * font_cancle_bt_color takes 0x7f060155, then font_magic_color_ runs 0x156 to 0x15c with
     * suffixes 1, 11, 2, 4, 6, 8, gray_10: _11 lands between _1 and _2, and gray_10 follows every
     * digit suffix.
     */
    public static final int font_cancle_bt_color = 0x7f060155;
    public static final int font_magic_color_1 = 0x7f060156;
    public static final int font_magic_color_11 = 0x7f060157;
    public static final int font_magic_color_2 = 0x7f060158;
    public static final int font_magic_color_4 = 0x7f060159;
    public static final int font_magic_color_6 = 0x7f06015a;
    public static final int font_magic_color_8 = 0x7f06015b;
    public static final int font_magic_color_gray_10 = 0x7f06015c;
    /**
     * font_pad_, font_size_ and the two font_style_ names take 0x7f06015d to 0x160, and
     * fontstyle_background_color follows at 0x161 because at the fifth character _ is below s.
     */
    public static final int font_pad_pop_pressed_color = 0x7f06015d;
    public static final int font_size_item_bg_color = 0x7f06015e;
    public static final int font_style_bg_color_item_bg = 0x7f06015f;
    public static final int font_style_pop_pressed_color = 0x7f060160;
    public static final int fontstyle_background_color = 0x7f060161;
    /**
     * foreground_material_dark holds 0x7f060162, the top of the run that began at 0x7f060000.
     */
    public static final int foreground_material_dark = 0x7f060162;

    /**
     * Values here resume at 0x7f060288, 0x126 above foreground_material_dark: the ids ascend
     * strictly but not contiguously through the class, so a field's value cannot be computed from
     * its position or from a neighbour across this point.
     */
    public static final int hwfab_pressed_dark                  = 0x7f060288;
    public static final int hwfab_pressed_translucent           = 0x7f060289;
    /**
     * The hwfab_ run ends with selector_bg_color, the shadow end and start pairs, and transparent
     * at 0x7f06028a to 0x28f; every hwfab_ name precedes every hwfloatingbutton_ name because a is
     * below l.
     */
    public static final int hwfab_selector_bg_color             = 0x7f06028a;
    public static final int hwfab_shadow_end                    = 0x7f06028b;
    public static final int hwfab_shadow_end_dark               = 0x7f06028c;
    public static final int hwfab_shadow_start                  = 0x7f06028d;
    public static final int hwfab_shadow_start_dark             = 0x7f06028e;
    public static final int hwfab_transparent                   = 0x7f06028f;
    /**
     * hwfloatingbutton_bg (0x7f060290), _dark (0x291), _translucent (0x292) show the order every
     * base, _dark, _translucent triple takes, since the base is a prefix and d is below t; other
     * names can fall between, as with hwsearchview_color_plate_bg further down.
     */
    public static final int hwfloatingbutton_bg                 = 0x7f060290;
    public static final int hwfloatingbutton_bg_dark            = 0x7f060291;
    public static final int hwfloatingbutton_bg_translucent     = 0x7f060292;
    /**
     * hwfloatingbutton_disabled_shadow_end (0x7f060293) precedes _start (0x294) on e below s.
     */
    public static final int hwfloatingbutton_disabled_shadow_end = 0x7f060293;
    public static final int hwfloatingbutton_disabled_shadow_start = 0x7f060294;
    /**
     * The icon names run icon (0x7f060295), icon_dark (0x296), icon_dark_end (0x297),
     * icon_dark_start (0x298), icon_end (0x299), icon_start (0x29a), then the translucent trio to
     * 0x29d; so icon_dark_end sits below plain icon_end, and the end and start ids for a theme are
     * not a fixed distance from the base.
     */
    public static final int hwfloatingbutton_icon               = 0x7f060295;
    public static final int hwfloatingbutton_icon_dark          = 0x7f060296;
    public static final int hwfloatingbutton_icon_dark_end      = 0x7f060297;
    public static final int hwfloatingbutton_icon_dark_start    = 0x7f060298;
    public static final int hwfloatingbutton_icon_end           = 0x7f060299;
    public static final int hwfloatingbutton_icon_start         = 0x7f06029a;
    public static final int hwfloatingbutton_icon_translucent   = 0x7f06029b;
    public static final int hwfloatingbutton_icon_translucent_end = 0x7f06029c;
    public static final int hwfloatingbutton_icon_translucent_start = 0x7f06029d;
    /**
     * hwfloatingbutton_light and light_dark (0x7f06029e, 0x29f) precede the pressed triple (0x2a0
     * to 0x2a2) on l below p.
     */
    public static final int hwfloatingbutton_light              = 0x7f06029e;
    public static final int hwfloatingbutton_light_dark         = 0x7f06029f;
    public static final int hwfloatingbutton_pressed            = 0x7f0602a0;
    public static final int hwfloatingbutton_pressed_dark       = 0x7f0602a1;
    public static final int hwfloatingbutton_pressed_translucent = 0x7f0602a2;
    /**
     * hwfloatingbutton_selector_bg_color (0x7f0602a3) sits directly below its _default form
     * (0x2a4).
     */
    public static final int hwfloatingbutton_selector_bg_color  = 0x7f0602a3;
    public static final int hwfloatingbutton_selector_bg_color_default = 0x7f0602a4;
    /**
     * The shadow names run end, end_dark, end_translucent, start, start_dark, start_translucent
     * from 0x7f0602a5 to 0x2aa, each end form before every start form.
     */
    public static final int hwfloatingbutton_shadow_end         = 0x7f0602a5;
    public static final int hwfloatingbutton_shadow_end_dark    = 0x7f0602a6;
    public static final int hwfloatingbutton_shadow_end_translucent = 0x7f0602a7;
    public static final int hwfloatingbutton_shadow_start       = 0x7f0602a8;
    public static final int hwfloatingbutton_shadow_start_dark  = 0x7f0602a9;
    public static final int hwfloatingbutton_shadow_start_translucent = 0x7f0602aa;
    /**
     * The 12 hwimagebutton_ names (0x7f0602ab to 0x2b6) come in base and _dark pairs, each pair
     * one apart.
     */
    public static final int hwimagebutton_bg_pressed_color_layer = 0x7f0602ab;
    public static final int hwimagebutton_bg_pressed_color_layer_dark = 0x7f0602ac;
    public static final int hwimagebutton_focused_path_color    = 0x7f0602ad;
    public static final int hwimagebutton_focused_path_color_dark = 0x7f0602ae;
    /**
     * selector_circle_connected_ (0x7f0602af) precedes selector_circle_default_ (0x2b1) because c
     * is below d.
     */
    public static final int hwimagebutton_selector_circle_connected_bg_color = 0x7f0602af;
    public static final int hwimagebutton_selector_circle_connected_bg_color_dark = 0x7f0602b0;
    public static final int hwimagebutton_selector_circle_default_bg_color = 0x7f0602b1;
    public static final int hwimagebutton_selector_circle_default_bg_color_dark = 0x7f0602b2;
    public static final int hwimagebutton_selector_handup_bg_color = 0x7f0602b3;
    public static final int hwimagebutton_selector_handup_bg_color_dark = 0x7f0602b4;
    public static final int hwimagebutton_selector_icon_color   = 0x7f0602b5;
    public static final int hwimagebutton_selector_icon_color_dark = 0x7f0602b6;
    /**
     * hwlistpattern_selector_swipe_bg (0x7f0602b7) precedes hwlistpattern_swipe_bg (0x2b8) on se
     * below sw.
     */
    public static final int hwlistpattern_selector_swipe_bg     = 0x7f0602b7;
    public static final int hwlistpattern_swipe_bg              = 0x7f0602b8;
    /**
     * The four hwprogressbar_ pairs run 0x7f0602b9 to 0x2c0 in background, first_progress,
     * indeterminate, secondary_progress order, each base one below its _dark.
     */
    public static final int hwprogressbar_background_color      = 0x7f0602b9;
    public static final int hwprogressbar_background_color_dark = 0x7f0602ba;
    public static final int hwprogressbar_first_progress_color  = 0x7f0602bb;
    public static final int hwprogressbar_first_progress_color_dark = 0x7f0602bc;
    public static final int hwprogressbar_indeterminate_color   = 0x7f0602bd;
    public static final int hwprogressbar_indeterminate_color_dark = 0x7f0602be;
    public static final int hwprogressbar_secondary_progress_color = 0x7f0602bf;
    public static final int hwprogressbar_secondary_progress_color_dark = 0x7f0602c0;
    public static final int hwradiobutton_invisiable_background  = 0x7f0602c1;
    /**
     * The hwscrollbarview_thumb triple (0x7f0602c2 to 0x2c4) precedes hwscrollbarview_track
     * (0x2c5) because h is below r.
     */
    public static final int hwscrollbarview_thumb               = 0x7f0602c2;
    public static final int hwscrollbarview_thumb_dark          = 0x7f0602c3;
    public static final int hwscrollbarview_thumb_translucent   = 0x7f0602c4;
    public static final int hwscrollbarview_track               = 0x7f0602c5;
    /**
     * hwsearchview_color_control_highlight takes 0x7f0602c6 and color_plate_bg 0x2c7, but the
     * three color_plate_bg_click names take 0x2c8 to 0x2ca before color_plate_bg_dark at 0x2cb,
     * since bg_c sorts below bg_d.
     */
    public static final int hwsearchview_color_control_highlight = 0x7f0602c6;
    public static final int hwsearchview_color_plate_bg         = 0x7f0602c7;
    public static final int hwsearchview_color_plate_bg_click   = 0x7f0602c8;
    public static final int hwsearchview_color_plate_bg_click_dark = 0x7f0602c9;
    public static final int hwsearchview_color_plate_bg_click_translucent = 0x7f0602ca;
    public static final int hwsearchview_color_plate_bg_dark    = 0x7f0602cb;
    public static final int hwsearchview_color_plate_bg_translucent = 0x7f0602cc;
    /**
     * enhanced_blur_color (0x7f0602cd) precedes the focused_path_color triple (0x2ce to 0x2d0),
     * and the two selector_ triples follow to 0x2d6, plate_bg before search_icon.
     */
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
    /**
     * The five hwseekbar_ ids run 0x7f0602d7 to 0x2db in scale, secondary, selector, step, tip
     * order, splitting on sc, sec, sel, st and t.
     */
    public static final int hwseekbar_scale_color               = 0x7f0602d7;
    public static final int hwseekbar_secondary_magic_color     = 0x7f0602d8;
    public static final int hwseekbar_selector_tips_text_color  = 0x7f0602d9;
    public static final int hwseekbar_step_text                 = 0x7f0602da;
    public static final int hwseekbar_tip_text                  = 0x7f0602db;
    /**
     * The six hwspinner_ names (0x7f0602dc to 0x2e1) form base and _dark pairs:
     * list_selector_bg_focused_magic, selector_item_bg_magic, selector_item_magic.
     */
    public static final int hwspinner_list_selector_bg_focused_magic = 0x7f0602dc;
    public static final int hwspinner_list_selector_bg_focused_magic_dark = 0x7f0602dd;
    public static final int hwspinner_selector_item_bg_magic    = 0x7f0602de;
    public static final int hwspinner_selector_item_bg_magic_dark = 0x7f0602df;
    public static final int hwspinner_selector_item_magic       = 0x7f0602e0;
    public static final int hwspinner_selector_item_magic_dark  = 0x7f0602e1;
    /**
     * The hwsubtab_ run spans 0x7f0602e2 to 0x2fb; accent and bg_blur lead, then
     * click_effect_color, color_bg, focused_path_color and indicator_color as base, _dark,
     * _translucent triples.
     */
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
    /**
     * hwsubtab_selector_title_magic (0x7f0602f0), _dark (0x2f1), _headline (0x2f2), _headline_dark
     * (0x2f3), _headline_translucent (0x2f4), then _translucent (0x2f5): the base's _translucent
     * form lands after the whole _headline group because h is below t.
     */
    public static final int hwsubtab_selector_title_magic       = 0x7f0602f0;
    public static final int hwsubtab_selector_title_magic_dark  = 0x7f0602f1;
    public static final int hwsubtab_selector_title_magic_headline = 0x7f0602f2;
    public static final int hwsubtab_selector_title_magic_headline_dark = 0x7f0602f3;
    public static final int hwsubtab_selector_title_magic_headline_translucent = 0x7f0602f4;
    public static final int hwsubtab_selector_title_magic_translucent = 0x7f0602f5;
    /**
     * The subtab_text_off triple (0x7f0602f6 to 0x2f8) precedes subtab_text_on (0x2f9 to 0x2fb)
     * because f is below n.
     */
    public static final int hwsubtab_subtab_text_off            = 0x7f0602f6;
    public static final int hwsubtab_subtab_text_off_dark       = 0x7f0602f7;
    public static final int hwsubtab_subtab_text_off_translucent = 0x7f0602f8;
    public static final int hwsubtab_subtab_text_on             = 0x7f0602f9;
    public static final int hwsubtab_subtab_text_on_dark        = 0x7f0602fa;
    public static final int hwsubtab_subtab_text_on_translucent = 0x7f0602fb;
    /**
     * The ten hwswitch_ ids run 0x7f0602fc to 0x305; off_disable_ precedes off_normal_ and
     * off_track_ in d, n, t order, and off_track_bg precedes off_track_bg_contrast as its prefix.
     */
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
    /**
     * The 12 hwtoggle_ ids (0x7f060306 to 0x311) form four triples, checked, checked_disable,
     * normal, normal_disable; checked_b sorts below checked_d, so
     * hwtoggle_checked_bg_color_translucent (0x308) sits directly below
     * hwtoggle_checked_disable_bg_color (0x309).
     */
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
     * ic_font_enable_selector (0x7f060312) precedes ic_fontstyle_btn_selector (0x313) and
     * ic_fontstyle_text_selector (0x314) because at the eighth character _ is below s.
     */
    public static final int ic_font_enable_selector             = 0x7f060312;
    public static final int ic_fontstyle_btn_selector           = 0x7f060313;
    public static final int ic_fontstyle_text_selector          = 0x7f060314;
    /**
     * ic_layer_01 to _03 use zero-padded suffixes, so text order equals numeric order and
     * ic_layer_0k is 0x7f060314 + k; for 02 that is 0x316.
     */
    public static final int ic_layer_01                         = 0x7f060315;
    public static final int ic_layer_02                         = 0x7f060316;
    public static final int ic_layer_03                         = 0x7f060317;
    /**
     * The five ic_notepad_ ids run 0x7f060318 to 0x31c in btn, gravity, paragraph, tag, text
     * order.
     */
    public static final int ic_notepad_btn_selector             = 0x7f060318;
    public static final int ic_notepad_gravity_selector         = 0x7f060319;
    public static final int ic_notepad_paragraph_selector       = 0x7f06031a;
    public static final int ic_notepad_tag_grid_color           = 0x7f06031b;
    public static final int ic_notepad_text_tab_selector        = 0x7f06031c;
    /**
     * item_bg_color (0x7f06031d), language_select_color (0x31e) and lasso_text_button_selector
     * (0x31f) follow spelling order, lan below las.
     */
    public static final int item_bg_color                       = 0x7f06031d;
    public static final int language_select_color               = 0x7f06031e;
    public static final int lasso_text_button_selector          = 0x7f06031f;
    /**
     * light_shadow_color (0x7f060320) precedes the four list_ names (0x321 to 0x324) because lig
     * sorts below lis.
     */
    public static final int light_shadow_color                  = 0x7f060320;
    public static final int list_bottom_content_color           = 0x7f060321;
    public static final int list_divider_color                  = 0x7f060322;
    public static final int list_state_normal_bg                = 0x7f060323;
    public static final int list_subtitle_content_color         = 0x7f060324;
    public static final int lock_icon_color_note_cover_no       = 0x7f060325;
    /**
     * The m3_ run starts at 0x7f060326, after lock_icon_color_note_cover_no at 0x325, because m is
     * above l.
     */
    public static final int m3_appbar_overlay_color             = 0x7f060326;
    public static final int m3_assist_chip_icon_tint_color      = 0x7f060327;
    public static final int m3_assist_chip_stroke_color         = 0x7f060328;
    /**
     * The five m3_button_ names run 0x7f060329 to 0x32d; m3_button_ripple_color precedes
     * m3_button_ripple_color_selector as its prefix.
     */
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
    /**
     * The m3_chip_ ids run 0x7f060333 to 0x337 in assist, background, ripple, stroke, text order.
     */
    public static final int m3_chip_assist_text_color           = 0x7f060333;
    public static final int m3_chip_background_color            = 0x7f060334;
    public static final int m3_chip_ripple_color                = 0x7f060335;
    public static final int m3_chip_stroke_color                = 0x7f060336;
    public static final int m3_chip_text_color                  = 0x7f060337;
    /**
     * m3_dark_ (0x7f060338 to 0x33c), m3_default_ (0x33d, 0x33e) and m3_dynamic_ (from 0x33f)
     * follow dar, def, dyn order.
     */
    public static final int m3_dark_default_color_primary_text  = 0x7f060338;
    public static final int m3_dark_default_color_secondary_text = 0x7f060339;
    public static final int m3_dark_highlighted_text            = 0x7f06033a;
    public static final int m3_dark_hint_foreground             = 0x7f06033b;
    public static final int m3_dark_primary_text_disable_only   = 0x7f06033c;
    public static final int m3_default_color_primary_text       = 0x7f06033d;
    public static final int m3_default_color_secondary_text     = 0x7f06033e;
    /**
     * The five m3_dynamic_dark_ names (0x7f06033f to 0x343) precede the m3_dynamic_default_ pair
     * (0x344, 0x345) because after dynamic_d, a is below e; highlighted, hint and
     * primary_text_disable_only close the group at 0x346 to 0x348.
     */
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
    /**
     * The three m3_navigation_bar_ names (0x7f06034c to 0x34e) precede the three
     * m3_navigation_item_ names (0x34f to 0x351) because b is below i.
     */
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
     * Each palette family holds 13 tones sorted as text: 0, 10, 100, 20, 30, 40, 50, 60, 70, 80,
     * 90, 95, 99, so neutral100 (0x7f060357) sits between neutral10 (0x356) and neutral20 (0x358).
     * The five dynamic families start 13 (0xd) apart: neutral 0x355, neutral_variant 0x362,
     * primary 0x36f, secondary 0x37c, tertiary 0x389, and a tone's id is its family start plus its
     * rank in that list, so primary50 is 0x36f + 6 = 0x375.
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
     * neutral_variant0 (0x7f060362) follows neutral99 (0x361) because the digit 9 (0x39) is below
     * _ (0x5F), so every plain neutral tone precedes every neutral_variant tone.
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
     * The dynamic primary family spans 0x7f06036f to 0x37b, its 99 tone at the start plus 12.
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
     * The error family starts at 0x7f060396, after all five dynamic families, because dynamic
     * sorts below error on d below e; it ends at 0x3a2.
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
     * The plain neutral family starts at 0x7f0603a3, exactly 13 above error0, keeping the same
     * tone order.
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
    public static final int m3_ref_palette_neutral90            = 0x7f0603ad;

  /**
   * Values resume at 0x7f0608a9, 0x4fc above m3_ref_palette_neutral90 at 0x7f0603ad, so the rule
   * that neighbours differ by one holds only inside each run.
   */
  public static final int magic_launchercard_public_text_tertiary_inverse=0x7f0608a9;
  public static final int magic_launchercard_public_text_tertiary_inverse_dark=0x7f0608aa;
  /**
   * The magic_list_separator_text triple (0x7f0608ab to 0x8ad) precedes the magic_listcard_bg
   * triple (0x8ae to 0x8b0) because at the tenth character _ is below c.
   */
  public static final int magic_list_separator_text=0x7f0608ab;
  public static final int magic_list_separator_text_dark=0x7f0608ac;
  public static final int magic_list_separator_text_translucent=0x7f0608ad;
  public static final int magic_listcard_bg=0x7f0608ae;
  public static final int magic_listcard_bg_dark=0x7f0608af;
  public static final int magic_listcard_bg_translucent=0x7f0608b0;
  /**
   * magic_listcard_highlight_notepad (0x7f0608b1) follows bg_translucent on b below h.
   */
  public static final int magic_listcard_highlight_notepad=0x7f0608b1;
  /**
   * The four magic_mask_ triples run 0x7f0608b2 to 0x8bd in extrathick, regular, thick, thin
   * order, thick before thin on c below n.
   */
  public static final int magic_mask_extrathick=0x7f0608b2;
  public static final int magic_mask_extrathick_dark=0x7f0608b3;
  public static final int magic_mask_extrathick_translucent=0x7f0608b4;
  public static final int magic_mask_regular=0x7f0608b5;
  public static final int magic_mask_regular_dark=0x7f0608b6;
  public static final int magic_mask_regular_translucent=0x7f0608b7;
  public static final int magic_mask_thick=0x7f0608b8;
  public static final int magic_mask_thick_dark=0x7f0608b9;
  public static final int magic_mask_thick_translucent=0x7f0608ba;
  public static final int magic_mask_thin=0x7f0608bb;
  public static final int magic_mask_thin_dark=0x7f0608bc;
  public static final int magic_mask_thin_translucent=0x7f0608bd;
  /**
   * magic_menu_bg and its _dark (0x7f0608be, 0x8bf) precede magic_menu_separator and its _dark
   * (0x8c0, 0x8c1).
   */
  public static final int magic_menu_bg=0x7f0608be;
  public static final int magic_menu_bg_dark=0x7f0608bf;
  public static final int magic_menu_separator=0x7f0608c0;
  public static final int magic_menu_separator_dark=0x7f0608c1;
  /**
   * magic_navigationbar_bg (0x7f0608c2) is followed by bg_blur (0x8c3) and its dark and
   * translucent forms (0x8c4, 0x8c5) before bg_dark (0x8c6), since bg_b sorts below bg_d;
   * magic_subtab_bg and magic_toolbar_bg use the same layout.
   */
  public static final int magic_navigationbar_bg=0x7f0608c2;
  public static final int magic_navigationbar_bg_blur=0x7f0608c3;
  public static final int magic_navigationbar_bg_blur_dark=0x7f0608c4;
  public static final int magic_navigationbar_bg_blur_translucent=0x7f0608c5;
  public static final int magic_navigationbar_bg_dark=0x7f0608c6;
  public static final int magic_navigationbar_bg_translucent=0x7f0608c7;
  /**
   * magic_pageindicator_dot_normal (0x7f0608c8) precedes magic_placeholder (0x8c9) because pag
   * sorts below pla.
   */
  public static final int magic_pageindicator_dot_normal=0x7f0608c8;
  /**
   * magic_placeholder (0x7f0608c9), _dark (0x8ca), the _inverse triple (0x8cb to 0x8cd), then
   * _translucent (0x8ce): the inverse group falls between dark and translucent because i is below
   * t.
   */
  public static final int magic_placeholder=0x7f0608c9;
  public static final int magic_placeholder_dark=0x7f0608ca;
  public static final int magic_placeholder_inverse=0x7f0608cb;
  public static final int magic_placeholder_inverse_dark=0x7f0608cc;
  public static final int magic_placeholder_inverse_translucent=0x7f0608cd;
  public static final int magic_placeholder_translucent=0x7f0608ce;
  /**
   * magic_primary (0x7f0608cf), _5 (0x8d0), _50 (0x8d1), _dark (0x8d2): digit suffixes precede
   * letter ones, and _5 is a prefix of _50.
   */
  public static final int magic_primary=0x7f0608cf;
  public static final int magic_primary_5=0x7f0608d0;
  public static final int magic_primary_50=0x7f0608d1;
  public static final int magic_primary_dark=0x7f0608d2;
  public static final int magic_primary_inverse=0x7f0608d3;
  public static final int magic_primary_inverse_dark=0x7f0608d4;
  public static final int magic_primary_inverse_translucent=0x7f0608d5;
  /**
   * magic_primary_secondary_content_alpha (0x7f0608d6), _tertiary_content_alpha (0x8d7) and its
   * _night form (0x8d8) come before magic_primary_translucent (0x8d9) on s and t order.
   */
  public static final int magic_primary_secondary_content_alpha=0x7f0608d6;
  public static final int magic_primary_tertiary_content_alpha=0x7f0608d7;
  public static final int magic_primary_tertiary_content_alpha_night=0x7f0608d8;
  public static final int magic_primary_translucent=0x7f0608d9;
  /**
   * magic_segmented_immersive_text_color (0x7f0608da) precedes magic_segmented_text_color (0x8db)
   * on i below t.
   */
  public static final int magic_segmented_immersive_text_color=0x7f0608da;
  public static final int magic_segmented_text_color=0x7f0608db;
  /**
   * The magic_selector_ run holds 39 ids, 0x7f0608dc to 0x902, mostly base, _dark, _translucent
   * triples in button, color, control, text order.
   */
  public static final int magic_selector_button_default=0x7f0608dc;
  public static final int magic_selector_button_default_dark=0x7f0608dd;
  public static final int magic_selector_button_default_translucent=0x7f0608de;
  public static final int magic_selector_color_primary=0x7f0608df;
  public static final int magic_selector_color_primary_dark=0x7f0608e0;
  public static final int magic_selector_color_primary_translucent=0x7f0608e1;
  public static final int magic_selector_color_secondary=0x7f0608e2;
  public static final int magic_selector_color_secondary_dark=0x7f0608e3;
  public static final int magic_selector_color_secondary_translucent=0x7f0608e4;
  public static final int magic_selector_color_tertiary=0x7f0608e5;
  public static final int magic_selector_color_tertiary_dark=0x7f0608e6;
  public static final int magic_selector_color_tertiary_translucent=0x7f0608e7;
  public static final int magic_selector_control_normal=0x7f0608e8;
  public static final int magic_selector_control_normal_dark=0x7f0608e9;
  public static final int magic_selector_control_normal_translucent=0x7f0608ea;
  public static final int magic_selector_text_color_highlight=0x7f0608eb;
  public static final int magic_selector_text_color_highlight_dark=0x7f0608ec;
  public static final int magic_selector_text_color_highlight_translucent=0x7f0608ed;
  /**
   * magic_selector_text_primary (0x7f0608ee) and _dark come first, then the disable_only,
   * inverse_disable_only and nodisable triples, and only then _translucent at 0x8f9, because dis,
   * inv, nod all sort below tra.
   */
  public static final int magic_selector_text_primary=0x7f0608ee;
  public static final int magic_selector_text_primary_dark=0x7f0608ef;
  public static final int magic_selector_text_primary_disable_only=0x7f0608f0;
  public static final int magic_selector_text_primary_disable_only_dark=0x7f0608f1;
  public static final int magic_selector_text_primary_disable_only_translucent=0x7f0608f2;
  public static final int magic_selector_text_primary_inverse_disable_only=0x7f0608f3;
  public static final int magic_selector_text_primary_inverse_disable_only_dark=0x7f0608f4;
  public static final int magic_selector_text_primary_inverse_disable_only_translucent=0x7f0608f5;
  public static final int magic_selector_text_primary_nodisable=0x7f0608f6;
  public static final int magic_selector_text_primary_nodisable_dark=0x7f0608f7;
  public static final int magic_selector_text_primary_nodisable_translucent=0x7f0608f8;
  public static final int magic_selector_text_primary_translucent=0x7f0608f9;
  /**
   * The magic_selector_text_secondary names (0x7f0608fa to 0x8ff) follow the primary layout
   * without the disable_only and inverse groups, so _translucent at 0x8ff comes after the
   * nodisable triple.
   */
  public static final int magic_selector_text_secondary=0x7f0608fa;
  public static final int magic_selector_text_secondary_dark=0x7f0608fb;
  public static final int magic_selector_text_secondary_nodisable=0x7f0608fc;
  public static final int magic_selector_text_secondary_nodisable_dark=0x7f0608fd;
  public static final int magic_selector_text_secondary_nodisable_translucent=0x7f0608fe;
  public static final int magic_selector_text_secondary_translucent=0x7f0608ff;
  public static final int magic_selector_text_tertiary=0x7f060900;
  public static final int magic_selector_text_tertiary_dark=0x7f060901;
  public static final int magic_selector_text_tertiary_translucent=0x7f060902;
  /**
   * The magic_start_color triple takes 0x7f060903 to 0x905, between magic_selector_ and
   * magic_subtab_ since st sorts between se and su.
   */
  public static final int magic_start_color=0x7f060903;
  public static final int magic_start_color_dark=0x7f060904;
  public static final int magic_start_color_translucent=0x7f060905;
  /**
   * magic_subtab_bg starts its run at 0x7f060906; the line_on, text_off and text_on triples follow
   * to 0x914, off before on on f below n.
   */
  public static final int magic_subtab_bg=0x7f060906;
  public static final int magic_subtab_bg_blur=0x7f060907;
  public static final int magic_subtab_bg_blur_dark=0x7f060908;
  public static final int magic_subtab_bg_blur_translucent=0x7f060909;
  public static final int magic_subtab_bg_dark=0x7f06090a;
  public static final int magic_subtab_bg_translucent=0x7f06090b;
  public static final int magic_subtab_line_on=0x7f06090c;
  public static final int magic_subtab_line_on_dark=0x7f06090d;
  public static final int magic_subtab_line_on_translucent=0x7f06090e;
  public static final int magic_subtab_text_off=0x7f06090f;
  public static final int magic_subtab_text_off_dark=0x7f060910;
  public static final int magic_subtab_text_off_translucent=0x7f060911;
  public static final int magic_subtab_text_on=0x7f060912;
  public static final int magic_subtab_text_on_dark=0x7f060913;
  public static final int magic_subtab_text_on_translucent=0x7f060914;
  /**
   * magic_text_alert_dialog_list_item_dark (0x7f060915) leads the magic_text_ names; the disabled
   * triple and highlight_inverse triple follow, and highlight_notepad at 0x91c comes after them
   * because inverse sorts below notepad.
   */
  public static final int magic_text_alert_dialog_list_item_dark=0x7f060915;
  public static final int magic_text_disabled=0x7f060916;
  public static final int magic_text_disabled_dark=0x7f060917;
  public static final int magic_text_disabled_translucent=0x7f060918;
  public static final int magic_text_highlight_inverse=0x7f060919;
  public static final int magic_text_highlight_inverse_dark=0x7f06091a;
  public static final int magic_text_highlight_inverse_translucent=0x7f06091b;
  public static final int magic_text_highlight_notepad=0x7f06091c;
  /**
   * magic_text_hint (0x7f06091d) and _dark (0x91e) precede the hint_inverse triple (0x91f to
   * 0x921), with hint_translucent last at 0x922.
   */
  public static final int magic_text_hint=0x7f06091d;
  public static final int magic_text_hint_dark=0x7f06091e;
  public static final int magic_text_hint_inverse=0x7f06091f;
  public static final int magic_text_hint_inverse_dark=0x7f060920;
  public static final int magic_text_hint_inverse_translucent=0x7f060921;
  public static final int magic_text_hint_translucent=0x7f060922;
  /**
   * The magic_text_inverse_disable triple (0x7f060923 to 0x925) comes before magic_text_primary
   * because i is below p.
   */
  public static final int magic_text_inverse_disable=0x7f060923;
  public static final int magic_text_inverse_disable_dark=0x7f060924;
  public static final int magic_text_inverse_disable_translucent=0x7f060925;
  /**
   * magic_text_primary (0x7f060926), _dark (0x927), the _inverse triple (0x928 to 0x92a), then
   * _translucent (0x92b), the same base, dark, inverse, translucent layout as magic_placeholder.
   */
  public static final int magic_text_primary=0x7f060926;
  public static final int magic_text_primary_dark=0x7f060927;
  public static final int magic_text_primary_inverse=0x7f060928;
  public static final int magic_text_primary_inverse_dark=0x7f060929;
  public static final int magic_text_primary_inverse_translucent=0x7f06092a;
  public static final int magic_text_primary_translucent=0x7f06092b;
  /**
   * The secondary_inverse and tertiary_inverse triples run 0x7f06092c to 0x931, each base, _dark,
   * _translucent.
   */
  public static final int magic_text_secondary_inverse=0x7f06092c;
  public static final int magic_text_secondary_inverse_dark=0x7f06092d;
  public static final int magic_text_secondary_inverse_translucent=0x7f06092e;
  public static final int magic_text_tertiary_inverse=0x7f06092f;
  public static final int magic_text_tertiary_inverse_dark=0x7f060930;
  public static final int magic_text_tertiary_inverse_translucent=0x7f060931;
  /**
   * The magic_toast_bg triple takes 0x7f060932 to 0x934, before magic_toolbar_ on a below o.
   */
  public static final int magic_toast_bg=0x7f060932;
  public static final int magic_toast_bg_dark=0x7f060933;
  public static final int magic_toast_bg_translucent=0x7f060934;
  public static final int magic_toolbar_bg=0x7f060935;
  public static final int magic_toolbar_bg_blur=0x7f060936;
  public static final int magic_toolbar_bg_blur_dark=0x7f060937;
  /**
   * magic_toolbar_bg_blur_maskcolor (0x7f060938) sits between bg_blur_dark (0x937) and
   * bg_blur_translucent (0x939) because m falls between d and t.
   */
  public static final int magic_toolbar_bg_blur_maskcolor=0x7f060938;
  public static final int magic_toolbar_bg_blur_translucent=0x7f060939;
  public static final int magic_toolbar_bg_dark=0x7f06093a;
  public static final int magic_toolbar_bg_translucent=0x7f06093b;
  /**
   * magic_toolbar_icon (0x7f06093c), the _actived triple (0x93d to 0x93f), _icon_dark (0x940), the
   * _pressed triple (0x941 to 0x943), then _icon_translucent (0x944). magic_toolbar_text repeats
   * this layout nine higher, so magic_toolbar_icon_pressed 0x941 pairs with
   * magic_toolbar_text_pressed 0x94a.
   */
  public static final int magic_toolbar_icon=0x7f06093c;
  public static final int magic_toolbar_icon_actived=0x7f06093d;
  public static final int magic_toolbar_icon_actived_dark=0x7f06093e;
  public static final int magic_toolbar_icon_actived_translucent=0x7f06093f;
  public static final int magic_toolbar_icon_dark=0x7f060940;
  public static final int magic_toolbar_icon_pressed=0x7f060941;
  public static final int magic_toolbar_icon_pressed_dark=0x7f060942;
  public static final int magic_toolbar_icon_pressed_translucent=0x7f060943;
  public static final int magic_toolbar_icon_translucent=0x7f060944;
  public static final int magic_toolbar_text=0x7f060945;
  public static final int magic_toolbar_text_actived=0x7f060946;
  public static final int magic_toolbar_text_actived_dark=0x7f060947;
  public static final int magic_toolbar_text_actived_translucent=0x7f060948;
  public static final int magic_toolbar_text_dark=0x7f060949;
  public static final int magic_toolbar_text_pressed=0x7f06094a;
  public static final int magic_toolbar_text_pressed_dark=0x7f06094b;
  public static final int magic_toolbar_text_pressed_translucent=0x7f06094c;
  public static final int magic_toolbar_text_translucent=0x7f06094d;
  /**
   * The magic_tooltips_text_actived pair (0x7f06094e, 0x94f) is followed by magic_transparent
   * (0x950) and magic_white (0x951), on to, tr, w order.
   */
  public static final int magic_tooltips_text_actived=0x7f06094e;
  public static final int magic_tooltips_text_actived_dark=0x7f06094f;
  public static final int magic_transparent=0x7f060950;
  public static final int magic_white=0x7f060951;
  /**
   * The six magicui_ ids (0x7f060952 to 0x957) follow every magic_ name because at the sixth
   * character _ (0x5F) is below u (0x75); each hovered_color form sits directly below its _2 form.
   */
  public static final int magicui_hovered_color=0x7f060952;
  public static final int magicui_hovered_color_2=0x7f060953;
  public static final int magicui_hovered_color_dark=0x7f060954;
  public static final int magicui_hovered_color_dark_2=0x7f060955;
  public static final int magicui_hovered_color_translucent=0x7f060956;
  public static final int magicui_hovered_color_translucent_2=0x7f060957;
  /**
   * mark_quick_color_1 to _5 run 0x7f060958 to 0x95c, so mark_quick_color_k is 0x7f060957 + k; for
   * k = 4 that is 0x95b.
   */
  public static final int mark_quick_color_1=0x7f060958;
  public static final int mark_quick_color_2=0x7f060959;
  public static final int mark_quick_color_3=0x7f06095a;
  public static final int mark_quick_color_4=0x7f06095b;
  public static final int mark_quick_color_5=0x7f06095c;
  /**
   * material_blue_grey_800, _900 and _950 (0x7f06095d to 0x95f) have suffixes of equal length, so
   * here text order matches numeric order.
   */
  public static final int material_blue_grey_800=0x7f06095d;
  public static final int material_blue_grey_900=0x7f06095e;
  public static final int material_blue_grey_950=0x7f06095f;
  /**
   * material_cursor_color (0x7f060960) precedes the two deep_teal_ names (0x961, 0x962) and
   * material_divider_color (0x963) in c, dee, di order.
   */
  public static final int material_cursor_color=0x7f060960;
  public static final int material_deep_teal_200=0x7f060961;
  public static final int material_deep_teal_500=0x7f060962;
  public static final int material_divider_color=0x7f060963;
  /**
   * The material_dynamic_ families repeat the m3 palette layout: neutral 0x7f060964,
   * neutral_variant 0x971, primary 0x97e, secondary 0x98b, tertiary 0x998, each 13 ids in tone
   * order 0, 10, 100, 20 and on; so material_dynamic_primary50 is 0x97e + 6 = 0x984.
   */
  public static final int material_dynamic_neutral0=0x7f060964;
  public static final int material_dynamic_neutral10=0x7f060965;
  public static final int material_dynamic_neutral100=0x7f060966;
  public static final int material_dynamic_neutral20=0x7f060967;
  public static final int material_dynamic_neutral30=0x7f060968;
  public static final int material_dynamic_neutral40=0x7f060969;
  public static final int material_dynamic_neutral50=0x7f06096a;
  public static final int material_dynamic_neutral60=0x7f06096b;
  public static final int material_dynamic_neutral70=0x7f06096c;
  public static final int material_dynamic_neutral80=0x7f06096d;
  public static final int material_dynamic_neutral90=0x7f06096e;
  public static final int material_dynamic_neutral95=0x7f06096f;
  public static final int material_dynamic_neutral99=0x7f060970;
  /**
   * neutral_variant0 (0x7f060971) follows neutral99 (0x970) for the same reason as in the m3
   * palette: 9 is below _.
   */
  public static final int material_dynamic_neutral_variant0=0x7f060971;
  public static final int material_dynamic_neutral_variant10=0x7f060972;
  public static final int material_dynamic_neutral_variant100=0x7f060973;
  public static final int material_dynamic_neutral_variant20=0x7f060974;
  public static final int material_dynamic_neutral_variant30=0x7f060975;
  public static final int material_dynamic_neutral_variant40=0x7f060976;
  public static final int material_dynamic_neutral_variant50=0x7f060977;
  public static final int material_dynamic_neutral_variant60=0x7f060978;
  public static final int material_dynamic_neutral_variant70=0x7f060979;
  public static final int material_dynamic_neutral_variant80=0x7f06097a;
  public static final int material_dynamic_neutral_variant90=0x7f06097b;
  public static final int material_dynamic_neutral_variant95=0x7f06097c;
  public static final int material_dynamic_neutral_variant99=0x7f06097d;
  public static final int material_dynamic_primary0=0x7f06097e;
  public static final int material_dynamic_primary10=0x7f06097f;
  public static final int material_dynamic_primary100=0x7f060980;
  public static final int material_dynamic_primary20=0x7f060981;
  public static final int material_dynamic_primary30=0x7f060982;
  public static final int material_dynamic_primary40=0x7f060983;
  public static final int material_dynamic_primary50=0x7f060984;
  public static final int material_dynamic_primary60=0x7f060985;
  public static final int material_dynamic_primary70=0x7f060986;
  public static final int material_dynamic_primary80=0x7f060987;
  public static final int material_dynamic_primary90=0x7f060988;
  public static final int material_dynamic_primary95=0x7f060989;
  public static final int material_dynamic_primary99=0x7f06098a;
  public static final int material_dynamic_secondary0=0x7f06098b;
  public static final int material_dynamic_secondary10=0x7f06098c;
  public static final int material_dynamic_secondary100=0x7f06098d;
  public static final int material_dynamic_secondary20=0x7f06098e;
  public static final int material_dynamic_secondary30=0x7f06098f;
  public static final int material_dynamic_secondary40=0x7f060990;
  public static final int material_dynamic_secondary50=0x7f060991;
  public static final int material_dynamic_secondary60=0x7f060992;
  public static final int material_dynamic_secondary70=0x7f060993;
  public static final int material_dynamic_secondary80=0x7f060994;
  public static final int material_dynamic_secondary90=0x7f060995;
  public static final int material_dynamic_secondary95=0x7f060996;
  public static final int material_dynamic_secondary99=0x7f060997;
  /**
   * The tertiary family ends at 0x7f0609a4, its start 0x998 plus 12.
   */
  public static final int material_dynamic_tertiary0=0x7f060998;
  public static final int material_dynamic_tertiary10=0x7f060999;
  public static final int material_dynamic_tertiary100=0x7f06099a;
  public static final int material_dynamic_tertiary20=0x7f06099b;
  public static final int material_dynamic_tertiary30=0x7f06099c;
  public static final int material_dynamic_tertiary40=0x7f06099d;
  public static final int material_dynamic_tertiary50=0x7f06099e;
  public static final int material_dynamic_tertiary60=0x7f06099f;
  public static final int material_dynamic_tertiary70=0x7f0609a0;
  public static final int material_dynamic_tertiary80=0x7f0609a1;
  public static final int material_dynamic_tertiary90=0x7f0609a2;
  public static final int material_dynamic_tertiary95=0x7f0609a3;
  public static final int material_dynamic_tertiary99=0x7f0609a4;
  /**
   * The seven material_grey_ names sort as text: 100, 300, 50, 600, 800, 850, 900, so grey_50 at
   * 0x7f0609a7 lands between grey_300 (0x9a6) and grey_600 (0x9a8).
   */
  public static final int material_grey_100=0x7f0609a5;
  public static final int material_grey_300=0x7f0609a6;
  public static final int material_grey_50=0x7f0609a7;
  public static final int material_grey_600=0x7f0609a8;
  public static final int material_grey_800=0x7f0609a9;
  public static final int material_grey_850=0x7f0609aa;
  public static final int material_grey_900=0x7f0609ab;
  /**
   * material_on_background_, _primary_ and _surface_ each take disabled, emphasis_high_type and
   * emphasis_medium in turn from 0x7f0609ac to 0x9b4, and material_on_surface_stroke follows at
   * 0x9b5 because s is above e.
   */
  public static final int material_on_background_disabled=0x7f0609ac;
  public static final int material_on_background_emphasis_high_type=0x7f0609ad;
  public static final int material_on_background_emphasis_medium=0x7f0609ae;
  public static final int material_on_primary_disabled=0x7f0609af;
  public static final int material_on_primary_emphasis_high_type=0x7f0609b0;
  public static final int material_on_primary_emphasis_medium=0x7f0609b1;
  public static final int material_on_surface_disabled=0x7f0609b2;
  public static final int material_on_surface_emphasis_high_type=0x7f0609b3;
  public static final int material_on_surface_emphasis_medium=0x7f0609b4;
  public static final int material_on_surface_stroke=0x7f0609b5;
  /**
   * The six material_slider_ ids run 0x7f0609b6 to 0x9bb in active tick, active track, halo,
   * inactive tick, inactive track, thumb order.
   */
  public static final int material_slider_active_tick_marks_color=0x7f0609b6;
  public static final int material_slider_active_track_color=0x7f0609b7;
  public static final int material_slider_halo_color=0x7f0609b8;
  public static final int material_slider_inactive_tick_marks_color=0x7f0609b9;
  public static final int material_slider_inactive_track_color=0x7f0609ba;
  public static final int material_slider_thumb_color=0x7f0609bb;
  /**
   * The five material_timepicker_ ids take 0x7f0609bc to 0x9c0 in button_background,
   * button_stroke, clock_text, clockface, modebutton order.
   */
  public static final int material_timepicker_button_background=0x7f0609bc;
  public static final int material_timepicker_button_stroke=0x7f0609bd;
  public static final int material_timepicker_clock_text_color=0x7f0609be;
  public static final int material_timepicker_clockface=0x7f0609bf;
  public static final int material_timepicker_modebutton_tint=0x7f0609c0;
  /**
   * The six memo_ ids run 0x7f0609c1 to 0x9c6; memo_full_screen_btn_bg_end_color (0x9c3) precedes
   * _start_color (0x9c4) on e below s.
   */
  public static final int memo_dialog_checkbox_color_dark=0x7f0609c1;
  public static final int memo_float_window_btn_stroke_color=0x7f0609c2;
  public static final int memo_full_screen_btn_bg_end_color=0x7f0609c3;
  public static final int memo_full_screen_btn_bg_start_color=0x7f0609c4;
  public static final int memo_record_toolbar_white=0x7f0609c5;
  public static final int memo_text_color_primary=0x7f0609c6;
  /**
   * The menu_background_color_selector triple (0x7f0609c7 to 0x9c9) precedes the
   * menu_background_pressed_color triple (0x9ca to 0x9cc) because c is below p.
   */
  public static final int menu_background_color_selector=0x7f0609c7;
  public static final int menu_background_color_selector_dark=0x7f0609c8;
  public static final int menu_background_color_selector_translucent=0x7f0609c9;
  public static final int menu_background_pressed_color=0x7f0609ca;
  public static final int menu_background_pressed_color_dark=0x7f0609cb;
  public static final int menu_background_pressed_color_translucent=0x7f0609cc;
  /**
   * menu_bt_color, menu_color_light and the menu_trash_bg_color pair take 0x7f0609cd to 0x9d0; the
   * trash base sits directly below its _trans form.
   */
  public static final int menu_bt_color=0x7f0609cd;
  public static final int menu_color_light=0x7f0609ce;
  public static final int menu_trash_bg_color=0x7f0609cf;
  public static final int menu_trash_bg_color_trans=0x7f0609d0;
  /**
   * The momo_wave_color_frame_line_ ids run 0x7f0609d1 to 0x9d5 in spelling order five, four, one,
   * three, two; momo sorts after menu because o is above e.
   */
  public static final int momo_wave_color_frame_line_five=0x7f0609d1;
  public static final int momo_wave_color_frame_line_four=0x7f0609d2;
  public static final int momo_wave_color_frame_line_one=0x7f0609d3;
  public static final int momo_wave_color_frame_line_three=0x7f0609d4;
  public static final int momo_wave_color_frame_line_two=0x7f0609d5;
  /**
   * The mtrl_ run starts at 0x7f0609d6; its eight mtrl_btn_ names end at 0x9dd, with
   * mtrl_btn_text_btn_ names before mtrl_btn_text_color_ on b below c.
   */
  public static final int mtrl_btn_bg_color_selector=0x7f0609d6;
  public static final int mtrl_btn_ripple_color=0x7f0609d7;
  public static final int mtrl_btn_stroke_color_selector=0x7f0609d8;
  public static final int mtrl_btn_text_btn_bg_color_selector=0x7f0609d9;
  public static final int mtrl_btn_text_btn_ripple_color=0x7f0609da;
  public static final int mtrl_btn_text_color_disabled=0x7f0609db;
  public static final int mtrl_btn_text_color_selector=0x7f0609dc;
  public static final int mtrl_btn_transparent_bg_color=0x7f0609dd;
  /**
   * mtrl_calendar_, mtrl_card_view_, mtrl_chip_ and mtrl_choice_chip_ follow ca, car, chi, cho
   * order from 0x7f0609de to 0x9e8.
   */
  public static final int mtrl_calendar_item_stroke_color=0x7f0609de;
  public static final int mtrl_calendar_selected_range=0x7f0609df;
  public static final int mtrl_card_view_foreground=0x7f0609e0;
  public static final int mtrl_card_view_ripple=0x7f0609e1;
  public static final int mtrl_chip_background_color=0x7f0609e2;
  public static final int mtrl_chip_close_icon_tint=0x7f0609e3;
  public static final int mtrl_chip_surface_color=0x7f0609e4;
  public static final int mtrl_chip_text_color=0x7f0609e5;
  public static final int mtrl_choice_chip_background_color=0x7f0609e6;
  public static final int mtrl_choice_chip_ripple_color=0x7f0609e7;
  public static final int mtrl_choice_chip_text_color=0x7f0609e8;
  /**
   * mtrl_error (0x7f0609e9) precedes the mtrl_fab_ triple (0x9ea to 0x9ec), the mtrl_filled_
   * triple (0x9ed to 0x9ef) and mtrl_indicator_text_color (0x9f0).
   */
  public static final int mtrl_error=0x7f0609e9;
  public static final int mtrl_fab_bg_color_selector=0x7f0609ea;
  public static final int mtrl_fab_icon_text_color_selector=0x7f0609eb;
  public static final int mtrl_fab_ripple_color=0x7f0609ec;
  public static final int mtrl_filled_background_color=0x7f0609ed;
  public static final int mtrl_filled_icon_tint=0x7f0609ee;
  public static final int mtrl_filled_stroke_color=0x7f0609ef;
  public static final int mtrl_indicator_text_color=0x7f0609f0;
  public static final int mtrl_navigation_bar_colored_item_tint=0x7f0609f1;
  /**
   * Highest value in the table: 0x7f0609f2 is 2131102194 in decimal, still below 2^31, and it
   * closes the mtrl_navigation_bar_colored_ pair started one below.
   */
  public static final int mtrl_navigation_bar_colored_ripple_color=0x7f0609f2;
}
