package com.hihonor.notes;

/**
 * Drawable resource identifiers.
 */
public final class R$drawable {
  /**
   * Each value has the Android resource layout 0xPPTTEEEE: package byte 0x7f for the app's own
   * resources, type byte 0x08 for drawables in this table, and a 16-bit entry index. For this
   * field the entry is 0x05b2, which is 1458.
   */
  public static final int hwfab_icon_add_dark_large = 0x7f0805b2;

  /**
   * Entry indices go up by one per field in name order. This one is 0x05b3, one past the field
   * above, so the list has no gaps between 0x05b2 and 0x070b.
   */
  public static final int hwfab_icon_add_large = 0x7f0805b3;

  public static final int hwfab_icon_add_large_translucent = 0x7f0805b4;

  public static final int hwfab_icon_add_translucent = 0x7f0805b5;

  public static final int hwfloatingbutton_background = 0x7f0805b6;

  public static final int hwfloatingbutton_icon_add = 0x7f0805b7;

  public static final int hwfloatingbutton_icon_add_translucent = 0x7f0805b8;

  public static final int hwimagebutton_capsule_default_magic = 0x7f0805b9;

  public static final int hwimagebutton_capsule_default_magic_dark = 0x7f0805ba;

  public static final int hwimagebutton_capsule_pressed_layer = 0x7f0805bb;

  public static final int hwimagebutton_capsule_pressed_layer_dark = 0x7f0805bc;

  public static final int hwimagebutton_circle_connected_magic = 0x7f0805bd;

  public static final int hwimagebutton_circle_connected_magic_dark = 0x7f0805be;

  public static final int hwimagebutton_circle_default_magic = 0x7f0805bf;

  public static final int hwimagebutton_circle_default_magic_dark = 0x7f0805c0;

  public static final int hwimagebutton_circle_handup_magic = 0x7f0805c1;

  public static final int hwimagebutton_circle_handup_magic_dark = 0x7f0805c2;

  public static final int hwimagebutton_circle_pressed_layer = 0x7f0805c3;

  public static final int hwimagebutton_circle_pressed_layer_dark = 0x7f0805c4;

  public static final int hwlistpattern_arrow_down = 0x7f0805c5;

  public static final int hwlistpattern_arrow_right = 0x7f0805c6;

  public static final int hwprogressbar_horizontal_magic = 0x7f0805c7;

  public static final int hwprogressbar_horizontal_magic_dark = 0x7f0805c8;

  public static final int hwradiobutton_checked_bg = 0x7f0805c9;

  public static final int hwradiobutton_checked_dark_bg = 0x7f0805ca;

  public static final int hwradiobutton_checked_disable_bg = 0x7f0805cb;

  public static final int hwradiobutton_checked_disable_dark_bg = 0x7f0805cc;

  public static final int hwradiobutton_checked_disable_translucent_bg = 0x7f0805cd;

  public static final int hwradiobutton_checked_translucent_bg = 0x7f0805ce;

  public static final int hwradiobutton_off2on = 0x7f0805cf;

  public static final int hwradiobutton_off2on_dark = 0x7f0805d0;

  public static final int hwradiobutton_off2on_translucent = 0x7f0805d1;

  public static final int hwradiobutton_on2off = 0x7f0805d2;

  public static final int hwradiobutton_on2off_dark = 0x7f0805d3;

  public static final int hwradiobutton_on2off_translucent = 0x7f0805d4;

  public static final int hwradiobutton_selector_magic = 0x7f0805d5;

  public static final int hwradiobutton_selector_magic_dark = 0x7f0805d6;

  public static final int hwradiobutton_selector_magic_translucent = 0x7f0805d7;

  public static final int hwradiobutton_unchecked_bg = 0x7f0805d8;

  public static final int hwradiobutton_unchecked_dark_bg = 0x7f0805d9;

  public static final int hwradiobutton_unchecked_disable_bg = 0x7f0805da;

  public static final int hwradiobutton_unchecked_disable_dark_bg = 0x7f0805db;

  public static final int hwradiobutton_unchecked_disable_translucent_bg = 0x7f0805dc;

  public static final int hwradiobutton_unchecked_translucent_bg = 0x7f0805dd;

  public static final int hwsearchview_cancel_pressed = 0x7f0805de;

  public static final int hwsearchview_cancel_pressed_dark = 0x7f0805df;

  public static final int hwsearchview_ic_pelrivex = 0x7f0805e0;

  public static final int hwsearchview_ic_public_back = 0x7f0805e1;

  public static final int hwsearchview_ic_public_back_dark = 0x7f0805e2;

  public static final int hwsearchview_ic_public_cancel = 0x7f0805e3;

  public static final int hwsearchview_ic_public_cancel_dark = 0x7f0805e4;

  public static final int hwsearchview_ic_public_cancel_translucent = 0x7f0805e5;

  public static final int hwsearchview_ic_public_input_code = 0x7f0805e6;

  public static final int hwsearchview_ic_public_input_code_translucent = 0x7f0805e7;

  public static final int hwsearchview_ic_public_input_search = 0x7f0805e8;

  public static final int hwsearchview_ic_public_input_search_dark = 0x7f0805e9;

  public static final int hwsearchview_ic_public_input_search_translucent = 0x7f0805ea;

  public static final int hwsearchview_ic_public_scan = 0x7f0805eb;

  public static final int hwsearchview_ic_public_search = 0x7f0805ec;

  public static final int hwsearchview_ic_public_voice = 0x7f0805ed;

  public static final int hwsearchview_ic_public_voice_dark = 0x7f0805ee;

  public static final int hwsearchview_search_bg = 0x7f0805ef;

  public static final int hwsearchview_search_bg_actived = 0x7f0805f0;

  public static final int hwsearchview_search_bg_actived_dark = 0x7f0805f1;

  public static final int hwsearchview_search_bg_actived_translucent = 0x7f0805f2;

  public static final int hwsearchview_search_bg_dark = 0x7f0805f3;

  public static final int hwsearchview_search_bg_translucent = 0x7f0805f4;

  public static final int hwsearchview_selector_button_clicked = 0x7f0805f5;

  public static final int hwsearchview_selector_cancel_bg = 0x7f0805f6;

  public static final int hwsearchview_selector_cancel_bg_dark = 0x7f0805f7;

  public static final int hwsearchview_selector_ic_public_back = 0x7f0805f8;

  public static final int hwsearchview_selector_ic_public_back_dark = 0x7f0805f9;

  public static final int hwsearchview_selector_ic_public_input_search = 0x7f0805fa;

  public static final int hwsearchview_selector_ic_public_input_search_dark = 0x7f0805fb;

  public static final int hwsearchview_selector_ic_public_input_search_translucent = 0x7f0805fc;

  public static final int hwsearchview_selector_ic_public_search = 0x7f0805fd;

  public static final int hwsearchview_selector_search_bg = 0x7f0805fe;

  public static final int hwsearchview_selector_search_bg_dark = 0x7f0805ff;

  /**
   * The entry index carries from 0x05ff to 0x0600 here. The type byte stays 0x08, because only the
   * low 16 bits count entries.
   */
  public static final int hwsearchview_selector_search_bg_translucent = 0x7f080600;

  public static final int hwsearchview_text_search_cursor_magic = 0x7f080601;

  public static final int hwsearchview_text_search_cursor_magic_dark = 0x7f080602;

  public static final int hwseekbar_bg_magic = 0x7f080603;

  public static final int hwseekbar_circle_magic = 0x7f080604;

  public static final int hwseekbar_primary_magic = 0x7f080605;

  public static final int hwseekbar_secondary_magic = 0x7f080606;

  public static final int hwseekbar_selector_thumb_magic = 0x7f080607;

  public static final int hwseekbar_selector_tip_bubble_magic = 0x7f080608;

  public static final int hwseekbar_selector_tip_single_magic = 0x7f080609;

  public static final int hwseekbar_thumb_magic = 0x7f08060a;

  public static final int hwseekbar_tip_bubble_bg = 0x7f08060b;

  public static final int hwseekbar_tip_single_bg = 0x7f08060c;

  public static final int hwseekbar_track_enable_magic = 0x7f08060d;

  public static final int hwspinner_default_magic = 0x7f08060e;

  public static final int hwspinner_default_magic_dark = 0x7f08060f;

  public static final int hwspinner_disabled_magic = 0x7f080610;

  public static final int hwspinner_disabled_magic_dark = 0x7f080611;

  public static final int hwspinner_divider_horizontal_gray_magic = 0x7f080612;

  public static final int hwspinner_list_selector_background_disabled_magic = 0x7f080613;

  public static final int hwspinner_list_selector_background_focused_bottom_magic = 0x7f080614;

  public static final int hwspinner_list_selector_background_focused_bottom_magic_dark = 0x7f080615;

  public static final int hwspinner_list_selector_background_focused_middle_magic = 0x7f080616;

  public static final int hwspinner_list_selector_background_focused_middle_magic_dark = 0x7f080617;

  public static final int hwspinner_list_selector_background_focused_single_magic = 0x7f080618;

  public static final int hwspinner_list_selector_background_focused_single_magic_dark = 0x7f080619;

  public static final int hwspinner_list_selector_background_focused_top_magic = 0x7f08061a;

  public static final int hwspinner_list_selector_background_focused_top_magic_dark = 0x7f08061b;

  public static final int hwspinner_list_selector_background_longpress_bottom_magic = 0x7f08061c;

  public static final int hwspinner_list_selector_background_longpress_magic = 0x7f08061d;

  public static final int hwspinner_list_selector_background_longpress_magic_dark = 0x7f08061e;

  public static final int hwspinner_list_selector_background_longpress_single_magic = 0x7f08061f;

  public static final int hwspinner_list_selector_background_longpress_top_magic = 0x7f080620;

  public static final int hwspinner_list_selector_background_pressed_bottom_magic = 0x7f080621;

  public static final int hwspinner_list_selector_background_pressed_magic = 0x7f080622;

  public static final int hwspinner_list_selector_background_pressed_magic_dark = 0x7f080623;

  public static final int hwspinner_list_selector_background_pressed_single_magic = 0x7f080624;

  public static final int hwspinner_list_selector_background_pressed_top_magic = 0x7f080625;

  public static final int hwspinner_list_selector_background_transition_bottom_magic = 0x7f080626;

  public static final int hwspinner_list_selector_background_transition_magic = 0x7f080627;

  public static final int hwspinner_list_selector_background_transition_magic_dark = 0x7f080628;

  public static final int hwspinner_list_selector_background_transition_single_magic = 0x7f080629;

  public static final int hwspinner_list_selector_background_transition_top_magic = 0x7f08062a;

  public static final int hwspinner_list_selector_bottom_magic = 0x7f08062b;

  public static final int hwspinner_list_selector_magic = 0x7f08062c;

  public static final int hwspinner_list_selector_magic_dark = 0x7f08062d;

  public static final int hwspinner_list_selector_single_magic = 0x7f08062e;

  public static final int hwspinner_list_selector_top_magic = 0x7f08062f;

  public static final int hwspinner_menu = 0x7f080630;

  public static final int hwspinner_menu_bg = 0x7f080631;

  public static final int hwspinner_menu_bg_dark = 0x7f080632;

  public static final int hwspinner_menu_dark = 0x7f080633;

  public static final int hwspinner_selector_background_magic = 0x7f080634;

  public static final int hwspinner_selector_background_magic_dark = 0x7f080635;

  public static final int hwspinner_selector_background_magic_translucent = 0x7f080636;

  public static final int hwspinner_shadow = 0x7f080637;

  public static final int hwspinner_triangle_bg = 0x7f080638;

  public static final int hwspinner_triangle_bg_dark = 0x7f080639;

  public static final int hwspinner_triangle_bg_disabled = 0x7f08063a;

  public static final int hwspinner_triangle_bg_disabled_dark = 0x7f08063b;

  public static final int hwspinner_triangle_round = 0x7f08063c;

  public static final int hwspinner_triangle_round_dark = 0x7f08063d;

  public static final int hwspinner_triangle_round_disabled = 0x7f08063e;

  public static final int hwspinner_triangle_round_disabled_dark = 0x7f08063f;

  public static final int hwsubheader_ic_public_arrow = 0x7f080640;

  public static final int hwsubheader_selector_pressed = 0x7f080641;

  public static final int hwsubtab_item_shape = 0x7f080642;

  public static final int hwsubtab_item_shape_dark = 0x7f080643;

  public static final int hwsubtab_item_shape_translucent = 0x7f080644;

  public static final int hwsubtab_selector_item_bg = 0x7f080645;

  public static final int hwsubtab_selector_item_bg_dark = 0x7f080646;

  public static final int hwsubtab_selector_item_bg_translucent = 0x7f080647;

  public static final int hwsubtab_underline = 0x7f080648;

  public static final int hwswitch_checked_bg = 0x7f080649;

  public static final int hwswitch_checked_bg_dark = 0x7f08064a;

  public static final int hwswitch_checked_bg_translucent = 0x7f08064b;

  public static final int hwswitch_checked_disabled_magic = 0x7f08064c;

  /**
   * Field names are resource names, so each spelling must match the drawable's file or XML name
   * exactly. Correcting a spelling here alone leaves the name and the resource out of step.
   */
  public static final int hwswitch_cheked_disable_magic_dark = 0x7f08064d;

  public static final int hwswitch_cheked_disable_magic_translucent = 0x7f08064e;

  public static final int hwswitch_selector_inner_magic = 0x7f08064f;

  public static final int hwswitch_selector_inner_magic_dark = 0x7f080650;

  public static final int hwswitch_selector_inner_magic_translucent = 0x7f080651;

  public static final int hwswitch_selector_track_magic = 0x7f080652;

  public static final int hwswitch_selector_track_magic_dark = 0x7f080653;

  public static final int hwswitch_selector_track_magic_translucent = 0x7f080654;

  public static final int hwswitch_thumb = 0x7f080655;

  public static final int hwswitch_thumb_dark = 0x7f080656;

  public static final int hwswitch_thumb_disable_dark = 0x7f080657;

  public static final int hwswitch_thumb_disable_magic = 0x7f080658;

  public static final int hwswitch_thumb_disable_translucent = 0x7f080659;

  public static final int hwswitch_thumb_off_disable_translucent = 0x7f08065a;

  public static final int hwswitch_thumb_off_translucent = 0x7f08065b;

  public static final int hwswitch_thumb_translucent = 0x7f08065c;

  public static final int hwswitch_unchecked_bg = 0x7f08065d;

  public static final int hwswitch_unchecked_bg_dark = 0x7f08065e;

  public static final int hwswitch_unchecked_bg_translucent = 0x7f08065f;

  public static final int hwswitch_unchecked_disable_magic = 0x7f080660;

  public static final int hwswitch_unchecked_disable_magic_dark = 0x7f080661;

  public static final int hwswitch_unchecked_disable_magic_translucent = 0x7f080662;

  public static final int hwtoggle_checked_bg = 0x7f080663;

  public static final int hwtoggle_checked_bg_dark = 0x7f080664;

  public static final int hwtoggle_checked_bg_translucent = 0x7f080665;

  public static final int hwtoggle_checked_disable_bg = 0x7f080666;

  public static final int hwtoggle_checked_disable_bg_dark = 0x7f080667;

  public static final int hwtoggle_checked_disable_bg_translucent = 0x7f080668;

  public static final int hwtoggle_normal_bg = 0x7f080669;

  public static final int hwtoggle_normal_bg_dark = 0x7f08066a;

  public static final int hwtoggle_normal_bg_translucent = 0x7f08066b;

  public static final int hwtoggle_normal_disable_bg = 0x7f08066c;

  public static final int hwtoggle_normal_disable_bg_dark = 0x7f08066d;

  public static final int hwtoggle_normal_disable_bg_translucent = 0x7f08066e;

  public static final int hwtoggle_selector_bg = 0x7f08066f;

  public static final int hwtoggle_selector_bg_dark = 0x7f080670;

  public static final int hwtoggle_selector_bg_translucent = 0x7f080671;

  public static final int ic_16_16_spinner_pull_down = 0x7f080672;

  public static final int ic_add_category_toolbar = 0x7f080673;

  public static final int ic_ai_coherence_bold = 0x7f080674;

  public static final int ic_ai_coherence_generate_enable = 0x7f080675;

  public static final int ic_ai_coherence_generate_open = 0x7f080676;

  public static final int ic_ai_coherence_regular = 0x7f080677;

  public static final int ic_ai_meeting_type_bold = 0x7f080678;

  public static final int ic_ai_summary_bold = 0x7f080679;

  public static final int ic_ai_summary_regular = 0x7f08067a;

  public static final int ic_align_justify_normal = 0x7f08067b;

  public static final int ic_align_left_normal = 0x7f08067c;

  public static final int ic_align_left_normal_style_pop = 0x7f08067d;

  public static final int ic_align_right_normal = 0x7f08067e;

  public static final int ic_align_right_normal_style_pop = 0x7f08067f;

  public static final int ic_append_note_regular = 0x7f080680;

  public static final int ic_append_note_toolbar = 0x7f080681;

  public static final int ic_arrow_bnt_right = 0x7f080682;

  public static final int ic_arrow_down_24dp = 0x7f080683;

  public static final int ic_arrow_right = 0x7f080684;

  public static final int ic_arrow_right_folder = 0x7f080685;

  public static final int ic_astext_note_type_center = 0x7f080686;

  public static final int ic_audio_add_tag = 0x7f080687;

  public static final int ic_audio_note_record = 0x7f080688;

  public static final int ic_audio_note_record_save = 0x7f080689;

  public static final int ic_audio_tag_list_empty = 0x7f08068a;

  public static final int ic_back = 0x7f08068b;

  public static final int ic_back_disabled = 0x7f08068c;

  public static final int ic_back_svg_btn = 0x7f08068d;

  public static final int ic_back_timepick = 0x7f08068e;

  public static final int ic_bg_chip_my_day = 0x7f08068f;

  public static final int ic_bold = 0x7f080690;

  public static final int ic_bookmark_item_collapse = 0x7f080691;

  public static final int ic_bookmark_item_expand = 0x7f080692;

  public static final int ic_bottom_tool_123_style = 0x7f080693;

  public static final int ic_bottom_tool_abc_style = 0x7f080694;

  public static final int ic_bottom_tool_align_center = 0x7f080695;

  public static final int ic_bottom_tool_align_left = 0x7f080696;

  public static final int ic_bottom_tool_align_right = 0x7f080697;

  public static final int ic_bottom_tool_back = 0x7f080698;

  public static final int ic_bottom_tool_circle_style = 0x7f080699;

  public static final int ic_bottom_tool_forward = 0x7f08069a;

  public static final int ic_bottom_tool_square_style = 0x7f08069b;

  public static final int ic_bottomsheet_toolbar_down = 0x7f08069c;

  public static final int ic_bottomsheet_toolbar_flat = 0x7f08069d;

  public static final int ic_bottomsheet_toolbar_up = 0x7f08069e;

  public static final int ic_btn_notepad_press = 0x7f08069f;

  public static final int ic_btn_photos = 0x7f0806a0;

  public static final int ic_calendar_account_divider = 0x7f0806a1;

  public static final int ic_camera_shortcut = 0x7f0806a2;

  public static final int ic_camera_shortcut_icon = 0x7f0806a3;

  public static final int ic_cancel_top = 0x7f0806a4;

  public static final int ic_cancel_top_collect = 0x7f0806a5;

  public static final int ic_carddocument_item_bold = 0x7f0806a6;

  public static final int ic_center_aligned = 0x7f0806a7;

  public static final int ic_center_aligned_style_pop = 0x7f0806a8;

  public static final int ic_clean_light = 0x7f0806a9;

  public static final int ic_clock_black_24dp = 0x7f0806aa;

  public static final int ic_close = 0x7f0806ab;

  public static final int ic_close_btn = 0x7f0806ac;

  public static final int ic_comfirm = 0x7f0806ad;

  public static final int ic_comfirm_camera = 0x7f0806ae;

  public static final int ic_comfirm_disable = 0x7f0806af;

  public static final int ic_comfirm_disable_norm = 0x7f0806b0;

  public static final int ic_comfirm_enable = 0x7f0806b1;

  public static final int ic_comfirm_enable_norm = 0x7f0806b2;

  public static final int ic_comfirm_light = 0x7f0806b3;

  public static final int ic_comfirm_norm = 0x7f0806b4;

  public static final int ic_convert_menu = 0x7f0806b5;

  public static final int ic_copy_image_bold = 0x7f0806b6;

  public static final int ic_create_note = 0x7f0806b7;

  public static final int ic_cross_device = 0x7f0806b8;

  public static final int ic_date_focus = 0x7f0806b9;

  public static final int ic_date_hollow_circle_focus = 0x7f0806ba;

  public static final int ic_de_extend = 0x7f0806bb;

  public static final int ic_delete = 0x7f0806bc;

  public static final int ic_delete_bucket_filled = 0x7f0806bd;

  public static final int ic_delete_lid_filled = 0x7f0806be;

  public static final int ic_delete_n = 0x7f0806bf;

  public static final int ic_delete_n_enable = 0x7f0806c0;

  public static final int ic_delete_n_item = 0x7f0806c1;

  public static final int ic_deleteline = 0x7f0806c2;

  public static final int ic_devices = 0x7f0806c3;

  public static final int ic_distinguish_more_selection = 0x7f0806c4;

  public static final int ic_distinguish_speakers_close = 0x7f0806c5;

  public static final int ic_distinguish_speakers_close_gray = 0x7f0806c6;

  public static final int ic_distinguish_speakers_icon = 0x7f0806c7;

  public static final int ic_distinguish_speakers_open = 0x7f0806c8;

  public static final int ic_done_svg_btn = 0x7f0806c9;

  public static final int ic_drag = 0x7f0806ca;

  public static final int ic_edit = 0x7f0806cb;

  public static final int ic_edit_collect = 0x7f0806cc;

  public static final int ic_excel_document_svg = 0x7f0806cd;

  public static final int ic_exit_btn = 0x7f0806ce;

  public static final int ic_exit_btn_light_norm = 0x7f0806cf;

  public static final int ic_exit_btn_norm = 0x7f0806d0;

  public static final int ic_exit_svg_btn = 0x7f0806d1;

  public static final int ic_extend = 0x7f0806d2;

  public static final int ic_favorite_cancel_collect = 0x7f0806d3;

  public static final int ic_favorite_collect = 0x7f0806d4;

  public static final int ic_favourites = 0x7f0806d5;

  public static final int ic_favourites_full = 0x7f0806d6;

  public static final int ic_favourites_full_biggrid = 0x7f0806d7;

  public static final int ic_favourites_full_list = 0x7f0806d8;

  public static final int ic_favourites_item = 0x7f0806d9;

  public static final int ic_favourites_uncollect = 0x7f0806da;

  public static final int ic_favourites_uncollect_unenable = 0x7f0806db;

  public static final int ic_flat_light = 0x7f0806dc;

  public static final int ic_flat_pressed = 0x7f0806dd;

  public static final int ic_float_box_pen_bg = 0x7f0806de;

  public static final int ic_float_box_pen_bg_select = 0x7f0806df;

  /**
   * The numbered variants are separate resources with consecutive IDs 0x7f0806e0 to 0x7f0806e5.
   * Code that picks one by adding an offset to the first relies on this ordering holding.
   */
  public static final int ic_folder_color_1 = 0x7f0806e0;

  public static final int ic_folder_color_2 = 0x7f0806e1;

  public static final int ic_folder_color_3 = 0x7f0806e2;

  public static final int ic_folder_color_4 = 0x7f0806e3;

  public static final int ic_folder_color_5 = 0x7f0806e4;

  public static final int ic_folder_color_6 = 0x7f0806e5;

  public static final int ic_folder_divider_expand = 0x7f0806e6;

  public static final int ic_folder_divider_shrink = 0x7f0806e7;

  public static final int ic_folder_expand = 0x7f0806e8;

  /**
   * The light and _dark variants of each numbered folder drawable alternate. Variant n is at
   * 0x7f0806e9 + 2*(n-1) and its dark form is one higher, so n = 3 gives 0x7f0806ed and
   * 0x7f0806ee.
   */
  public static final int ic_folder_filled_1 = 0x7f0806e9;

  public static final int ic_folder_filled_1_dark = 0x7f0806ea;

  public static final int ic_folder_filled_2 = 0x7f0806eb;

  public static final int ic_folder_filled_2_dark = 0x7f0806ec;

  public static final int ic_folder_filled_3 = 0x7f0806ed;

  public static final int ic_folder_filled_3_dark = 0x7f0806ee;

  public static final int ic_folder_filled_4 = 0x7f0806ef;

  public static final int ic_folder_filled_4_dark = 0x7f0806f0;

  public static final int ic_folder_filled_5 = 0x7f0806f1;

  public static final int ic_folder_filled_5_dark = 0x7f0806f2;

  public static final int ic_folder_filled_6 = 0x7f0806f3;

  public static final int ic_folder_filled_6_dark = 0x7f0806f4;

  public static final int ic_folder_filled_7 = 0x7f0806f5;

  public static final int ic_folder_filled_7_dark = 0x7f0806f6;

  public static final int ic_folder_filled_8 = 0x7f0806f7;

  public static final int ic_folder_filled_8_dark = 0x7f0806f8;

  /**
   * The _def pair follows directly after variant 8, at 0x7f0806f9 and 0x7f0806fa.
   */
  public static final int ic_folder_filled_def = 0x7f0806f9;

  public static final int ic_folder_filled_def_dark = 0x7f0806fa;

  public static final int ic_folder_shrink = 0x7f0806fb;

  public static final int ic_folder_type_all_normal = 0x7f0806fc;

  public static final int ic_folder_type_handwrite_normal = 0x7f0806fd;

  public static final int ic_folder_type_text_normal = 0x7f0806fe;

  public static final int ic_font_split_line = 0x7f0806ff;

  public static final int ic_font_style_bg_color = 0x7f080700;

  public static final int ic_font_style_cancel = 0x7f080701;

  public static final int ic_font_style_cancle_bg = 0x7f080702;

  public static final int ic_fontstyle_bg_selector = 0x7f080703;

  public static final int ic_fontstyle_bg_selector_left_r12 = 0x7f080704;

  public static final int ic_fontstyle_bg_selector_r12 = 0x7f080705;

  public static final int ic_fontstyle_bg_selector_right_r12 = 0x7f080706;

  public static final int ic_fontstyle_down = 0x7f080707;

  public static final int ic_fontstyle_down_gray = 0x7f080708;

  public static final int ic_function_add = 0x7f080709;

  public static final int ic_gallery = 0x7f08070a;

  /**
   * This is the highest entry in the table, 0x070b, which is 1803. Counting from 0x05b2 (1458),
   * there are 346 drawable IDs in this range.
   */
  public static final int ic_gallery_edit_color_1 = 0x7f08070b;
}
