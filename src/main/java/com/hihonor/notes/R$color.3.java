package com.hihonor.notes;

/*
 * Generated resource identifiers for colour resources.
 */
public final class R$color {
  /**
   * Each value packs three fields: the top byte 0x7f is the app's own package, the next byte 0x06
   * is the resource type shared by every entry here, and the low 16 bits are the entry index. For
   * example, 0x7f0608a9 has entry index 0x08a9, which is 2217. These values are assigned by the
   * resource build step and are regenerated on every build, so editing them by hand is overwritten
   * and risks pointing at the wrong resource.
   */
  public static final int magic_launchercard_public_text_tertiary_inverse=0x7f0608a9;
  public static final int magic_launchercard_public_text_tertiary_inverse_dark=0x7f0608aa;
  public static final int magic_list_separator_text=0x7f0608ab;
  public static final int magic_list_separator_text_dark=0x7f0608ac;
  public static final int magic_list_separator_text_translucent=0x7f0608ad;
  public static final int magic_listcard_bg=0x7f0608ae;
  public static final int magic_listcard_bg_dark=0x7f0608af;
  public static final int magic_listcard_bg_translucent=0x7f0608b0;
  public static final int magic_listcard_highlight_notepad=0x7f0608b1;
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
  public static final int magic_menu_bg=0x7f0608be;
  public static final int magic_menu_bg_dark=0x7f0608bf;
  public static final int magic_menu_separator=0x7f0608c0;
  public static final int magic_menu_separator_dark=0x7f0608c1;
  public static final int magic_navigationbar_bg=0x7f0608c2;
  public static final int magic_navigationbar_bg_blur=0x7f0608c3;
  public static final int magic_navigationbar_bg_blur_dark=0x7f0608c4;
  public static final int magic_navigationbar_bg_blur_translucent=0x7f0608c5;
  public static final int magic_navigationbar_bg_dark=0x7f0608c6;
  public static final int magic_navigationbar_bg_translucent=0x7f0608c7;
  public static final int magic_pageindicator_dot_normal=0x7f0608c8;
  public static final int magic_placeholder=0x7f0608c9;
  public static final int magic_placeholder_dark=0x7f0608ca;
  public static final int magic_placeholder_inverse=0x7f0608cb;
  public static final int magic_placeholder_inverse_dark=0x7f0608cc;
  public static final int magic_placeholder_inverse_translucent=0x7f0608cd;
  public static final int magic_placeholder_translucent=0x7f0608ce;
  public static final int magic_primary=0x7f0608cf;
  /**
   * Ordering is by character, not by numeric value. magic_primary_5 sorts before magic_primary_50,
   * and both sort before magic_primary_dark, because '_' and digits compare lower than letters.
   */
  public static final int magic_primary_5=0x7f0608d0;
  public static final int magic_primary_50=0x7f0608d1;
  /**
   * The _dark and _translucent entries are separate resources with their own ids, not aliases of
   * the base name. Code that picks a variant must reference the specific constant it needs.
   */
  public static final int magic_primary_dark=0x7f0608d2;
  public static final int magic_primary_inverse=0x7f0608d3;
  public static final int magic_primary_inverse_dark=0x7f0608d4;
  public static final int magic_primary_inverse_translucent=0x7f0608d5;
  public static final int magic_primary_secondary_content_alpha=0x7f0608d6;
  public static final int magic_primary_tertiary_content_alpha=0x7f0608d7;
  public static final int magic_primary_tertiary_content_alpha_night=0x7f0608d8;
  public static final int magic_primary_translucent=0x7f0608d9;
  public static final int magic_segmented_immersive_text_color=0x7f0608da;
  public static final int magic_segmented_text_color=0x7f0608db;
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
  public static final int magic_selector_text_secondary=0x7f0608fa;
  public static final int magic_selector_text_secondary_dark=0x7f0608fb;
  public static final int magic_selector_text_secondary_nodisable=0x7f0608fc;
  public static final int magic_selector_text_secondary_nodisable_dark=0x7f0608fd;
  public static final int magic_selector_text_secondary_nodisable_translucent=0x7f0608fe;
  public static final int magic_selector_text_secondary_translucent=0x7f0608ff;
  public static final int magic_selector_text_tertiary=0x7f060900;
  public static final int magic_selector_text_tertiary_dark=0x7f060901;
  public static final int magic_selector_text_tertiary_translucent=0x7f060902;
  public static final int magic_start_color=0x7f060903;
  public static final int magic_start_color_dark=0x7f060904;
  public static final int magic_start_color_translucent=0x7f060905;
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
   * This name has only a _dark entry, with no base or _translucent partner. Code that builds the
   * family from a base name would find nothing to pair it with.
   */
  public static final int magic_text_alert_dialog_list_item_dark=0x7f060915;
  public static final int magic_text_disabled=0x7f060916;
  public static final int magic_text_disabled_dark=0x7f060917;
  public static final int magic_text_disabled_translucent=0x7f060918;
  public static final int magic_text_highlight_inverse=0x7f060919;
  public static final int magic_text_highlight_inverse_dark=0x7f06091a;
  public static final int magic_text_highlight_inverse_translucent=0x7f06091b;
  /**
   * This entry and magic_listcard_highlight_notepad exist only in a single form, with no _dark or
   * _translucent counterparts.
   */
  public static final int magic_text_highlight_notepad=0x7f06091c;
  public static final int magic_text_hint=0x7f06091d;
  public static final int magic_text_hint_dark=0x7f06091e;
  public static final int magic_text_hint_inverse=0x7f06091f;
  public static final int magic_text_hint_inverse_dark=0x7f060920;
  public static final int magic_text_hint_inverse_translucent=0x7f060921;
  public static final int magic_text_hint_translucent=0x7f060922;
  public static final int magic_text_inverse_disable=0x7f060923;
  public static final int magic_text_inverse_disable_dark=0x7f060924;
  public static final int magic_text_inverse_disable_translucent=0x7f060925;
  public static final int magic_text_primary=0x7f060926;
  public static final int magic_text_primary_dark=0x7f060927;
  public static final int magic_text_primary_inverse=0x7f060928;
  public static final int magic_text_primary_inverse_dark=0x7f060929;
  public static final int magic_text_primary_inverse_translucent=0x7f06092a;
  public static final int magic_text_primary_translucent=0x7f06092b;
  public static final int magic_text_secondary_inverse=0x7f06092c;
  public static final int magic_text_secondary_inverse_dark=0x7f06092d;
  public static final int magic_text_secondary_inverse_translucent=0x7f06092e;
  public static final int magic_text_tertiary_inverse=0x7f06092f;
  public static final int magic_text_tertiary_inverse_dark=0x7f060930;
  public static final int magic_text_tertiary_inverse_translucent=0x7f060931;
  public static final int magic_toast_bg=0x7f060932;
  public static final int magic_toast_bg_dark=0x7f060933;
  public static final int magic_toast_bg_translucent=0x7f060934;
  public static final int magic_toolbar_bg=0x7f060935;
  public static final int magic_toolbar_bg_blur=0x7f060936;
  public static final int magic_toolbar_bg_blur_dark=0x7f060937;
  public static final int magic_toolbar_bg_blur_maskcolor=0x7f060938;
  public static final int magic_toolbar_bg_blur_translucent=0x7f060939;
  public static final int magic_toolbar_bg_dark=0x7f06093a;
  public static final int magic_toolbar_bg_translucent=0x7f06093b;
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
  public static final int magic_tooltips_text_actived=0x7f06094e;
  public static final int magic_tooltips_text_actived_dark=0x7f06094f;
  public static final int magic_transparent=0x7f060950;
  public static final int magic_white=0x7f060951;
  /**
   * The magicui_ prefix sorts after every magic_ name because 'u' compares higher than '_'. As a
   * result, this block follows magic_white rather than sitting among the other magic_ entries.
   */
  public static final int magicui_hovered_color=0x7f060952;
  /**
   * The _2 suffix sorts before _dark because digits compare lower than letters. This is why the
   * entries alternate between the plain and _2 forms in this block.
   */
  public static final int magicui_hovered_color_2=0x7f060953;
  public static final int magicui_hovered_color_dark=0x7f060954;
  public static final int magicui_hovered_color_dark_2=0x7f060955;
  public static final int magicui_hovered_color_translucent=0x7f060956;
  public static final int magicui_hovered_color_translucent_2=0x7f060957;
  public static final int mark_quick_color_1=0x7f060958;
  public static final int mark_quick_color_2=0x7f060959;
  public static final int mark_quick_color_3=0x7f06095a;
  public static final int mark_quick_color_4=0x7f06095b;
  public static final int mark_quick_color_5=0x7f06095c;
  public static final int material_blue_grey_800=0x7f06095d;
  public static final int material_blue_grey_900=0x7f06095e;
  public static final int material_blue_grey_950=0x7f06095f;
  public static final int material_cursor_color=0x7f060960;
  public static final int material_deep_teal_200=0x7f060961;
  public static final int material_deep_teal_500=0x7f060962;
  public static final int material_divider_color=0x7f060963;
  /**
   * The numeric suffixes follow the same character ordering. neutral100 comes right after
   * neutral10, ahead of neutral20, so list position does not follow tone value. Code that loops
   * over consecutive ids cannot rely on ascending tone.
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
   * material_grey_50 sits between 300 and 600 for the same reason. The same ordering explains why
   * 800, 850 and 900 follow 600 in sequence.
   */
  public static final int material_grey_100=0x7f0609a5;
  public static final int material_grey_300=0x7f0609a6;
  public static final int material_grey_50=0x7f0609a7;
  public static final int material_grey_600=0x7f0609a8;
  public static final int material_grey_800=0x7f0609a9;
  public static final int material_grey_850=0x7f0609aa;
  public static final int material_grey_900=0x7f0609ab;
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
  public static final int material_slider_active_tick_marks_color=0x7f0609b6;
  public static final int material_slider_active_track_color=0x7f0609b7;
  public static final int material_slider_halo_color=0x7f0609b8;
  public static final int material_slider_inactive_tick_marks_color=0x7f0609b9;
  public static final int material_slider_inactive_track_color=0x7f0609ba;
  public static final int material_slider_thumb_color=0x7f0609bb;
  public static final int material_timepicker_button_background=0x7f0609bc;
  public static final int material_timepicker_button_stroke=0x7f0609bd;
  public static final int material_timepicker_clock_text_color=0x7f0609be;
  public static final int material_timepicker_clockface=0x7f0609bf;
  public static final int material_timepicker_modebutton_tint=0x7f0609c0;
  public static final int memo_dialog_checkbox_color_dark=0x7f0609c1;
  public static final int memo_float_window_btn_stroke_color=0x7f0609c2;
  public static final int memo_full_screen_btn_bg_end_color=0x7f0609c3;
  public static final int memo_full_screen_btn_bg_start_color=0x7f0609c4;
  public static final int memo_record_toolbar_white=0x7f0609c5;
  public static final int memo_text_color_primary=0x7f0609c6;
  public static final int menu_background_color_selector=0x7f0609c7;
  public static final int menu_background_color_selector_dark=0x7f0609c8;
  public static final int menu_background_color_selector_translucent=0x7f0609c9;
  public static final int menu_background_pressed_color=0x7f0609ca;
  public static final int menu_background_pressed_color_dark=0x7f0609cb;
  public static final int menu_background_pressed_color_translucent=0x7f0609cc;
  public static final int menu_bt_color=0x7f0609cd;
  public static final int menu_color_light=0x7f0609ce;
  public static final int menu_trash_bg_color=0x7f0609cf;
  public static final int menu_trash_bg_color_trans=0x7f0609d0;
  /**
   * In this block, five, four, one, three and two appear in alphabetical order, not counting
   * order. Their ids therefore do not rise with the number in the name, so nothing should compute
   * one from another by adding an offset.
   */
  public static final int momo_wave_color_frame_line_five=0x7f0609d1;
  public static final int momo_wave_color_frame_line_four=0x7f0609d2;
  public static final int momo_wave_color_frame_line_one=0x7f0609d3;
  public static final int momo_wave_color_frame_line_three=0x7f0609d4;
  public static final int momo_wave_color_frame_line_two=0x7f0609d5;
  public static final int mtrl_btn_bg_color_selector=0x7f0609d6;
  public static final int mtrl_btn_ripple_color=0x7f0609d7;
  public static final int mtrl_btn_stroke_color_selector=0x7f0609d8;
  public static final int mtrl_btn_text_btn_bg_color_selector=0x7f0609d9;
  public static final int mtrl_btn_text_btn_ripple_color=0x7f0609da;
  public static final int mtrl_btn_text_color_disabled=0x7f0609db;
  public static final int mtrl_btn_text_color_selector=0x7f0609dc;
  public static final int mtrl_btn_transparent_bg_color=0x7f0609dd;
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
   * The last id in this range is 0x7f0609f2. The next colour name in sort order takes the
   * following index, so new colours inserted before this point push this value up.
   */
  public static final int mtrl_navigation_bar_colored_ripple_color=0x7f0609f2;
}
