/*
 * Holds one int constant per drawable resource, so callers can name a drawable by field rather
 * than by raw number. Nothing is computed at run time. The class has no methods, and its only
 * constructor is private. Every field is a public static final int set from a hex literal, so each
 * is a compile-time constant that the Java compiler copies into any class that reads it. Read top
 * to bottom, the values strictly increase, which means no two fields share a number.
 */
package com.hihonor.notes;

/**
 * Numeric identifiers for drawable resources.
 */
public final class R$drawable {
    /**
     * The first run of values starts here at 0x7f0801a6 and adds exactly one per declaration,
     * ending at card_layout_single_background_translucent = 0x7f080316, which is 368 steps later.
     * Every literal in the class stays below 0x80000000, so each is a positive int. This one
     * prints in decimal as 2131231142: 0x7f080000 is 2131230720, and 0x1a6 adds 422.
     */
    public static final int abc_ab_share_pack_mtrl_alpha           = 0x7f0801a6;
    /**
     * Because these are compile-time constants, a caller that reads
     * abc_action_bar_item_background_material gets 0x7f0801a7 baked into its own bytecode. Editing
     * a value here reaches other classes only after they are recompiled too.
     */
    public static final int abc_action_bar_item_background_material = 0x7f0801a7;
    public static final int abc_btn_borderless_material            = 0x7f0801a8;
    public static final int abc_btn_check_material                 = 0x7f0801a9;
    public static final int abc_btn_check_material_anim            = 0x7f0801aa;
    public static final int abc_btn_check_to_on_mtrl_000           = 0x7f0801ab;
    public static final int abc_btn_check_to_on_mtrl_015           = 0x7f0801ac;
    public static final int abc_btn_colored_material               = 0x7f0801ad;
    public static final int abc_btn_default_mtrl_shape             = 0x7f0801ae;
    public static final int abc_btn_radio_material                 = 0x7f0801af;
    public static final int abc_btn_radio_material_anim            = 0x7f0801b0;
    public static final int abc_btn_radio_to_on_mtrl_000           = 0x7f0801b1;
    public static final int abc_btn_radio_to_on_mtrl_015           = 0x7f0801b2;
    public static final int abc_btn_switch_to_on_mtrl_00001        = 0x7f0801b3;
    public static final int abc_btn_switch_to_on_mtrl_00012        = 0x7f0801b4;
    public static final int abc_cab_background_internal_bg          = 0x7f0801b5;
    public static final int abc_cab_background_top_material         = 0x7f0801b6;
    public static final int abc_cab_background_top_mtrl_alpha       = 0x7f0801b7;
    public static final int abc_control_background_material         = 0x7f0801b8;
    public static final int abc_dialog_material_background          = 0x7f0801b9;
    public static final int abc_edit_text_material                  = 0x7f0801ba;
    public static final int abc_ic_ab_back_material                = 0x7f0801bb;
    public static final int abc_ic_arrow_drop_right_black_24dp      = 0x7f0801bc;
    public static final int abc_ic_clear_material                  = 0x7f0801bd;
    public static final int abc_ic_commit_search_api_mtrl_alpha     = 0x7f0801be;
    public static final int abc_ic_go_search_api_material          = 0x7f0801bf;
    public static final int abc_ic_menu_copy_mtrl_am_alpha          = 0x7f0801c0;
    public static final int abc_ic_menu_cut_mtrl_alpha             = 0x7f0801c1;
    public static final int abc_ic_menu_overflow_material           = 0x7f0801c2;
    public static final int abc_ic_menu_paste_mtrl_am_alpha        = 0x7f0801c3;
    public static final int abc_ic_menu_selectall_mtrl_alpha        = 0x7f0801c4;
    public static final int abc_ic_menu_share_mtrl_alpha           = 0x7f0801c5;
    public static final int abc_ic_search_api_material              = 0x7f0801c6;
    public static final int abc_ic_voice_search_api_material        = 0x7f0801c7;
    public static final int abc_item_background_holo_dark           = 0x7f0801c8;
    public static final int abc_item_background_holo_light          = 0x7f0801c9;
    public static final int abc_list_divider_material               = 0x7f0801ca;
    public static final int abc_list_divider_mtrl_alpha             = 0x7f0801cb;
    public static final int abc_list_focused_holo                   = 0x7f0801cc;
    public static final int abc_list_longpressed_holo               = 0x7f0801cd;
    public static final int abc_list_pressed_holo_dark               = 0x7f0801ce;
    public static final int abc_list_pressed_holo_light              = 0x7f0801cf;
    /**
     * Long names like this one still take a single step in the sequence, one above
     * abc_list_pressed_holo_light at 0x7f0801cf. Name length has no bearing on the numbering.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0801d0;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0801d1;
    public static final int abc_list_selector_disabled_holo_dark     = 0x7f0801d2;
    public static final int abc_list_selector_disabled_holo_light    = 0x7f0801d3;
    public static final int abc_list_selector_holo_dark             = 0x7f0801d4;
    public static final int abc_list_selector_holo_light            = 0x7f0801d5;
    public static final int abc_menu_hardkey_panel_mtrl_mult        = 0x7f0801d6;
    public static final int abc_popup_background_mtrl_mult          = 0x7f0801d7;
    public static final int abc_ratingbar_indicator_material        = 0x7f0801d8;
    public static final int abc_ratingbar_material                  = 0x7f0801d9;
    public static final int abc_ratingbar_small_material             = 0x7f0801da;
    public static final int abc_scrubber_control_off_mtrl_alpha      = 0x7f0801db;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0801dc;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0801dd;
    public static final int abc_scrubber_primary_mtrl_alpha         = 0x7f0801de;
    public static final int abc_scrubber_track_mtrl_alpha           = 0x7f0801df;
    public static final int abc_seekbar_thumb_material              = 0x7f0801e0;
    public static final int abc_seekbar_tick_mark_material          = 0x7f0801e1;
    public static final int abc_seekbar_track_material             = 0x7f0801e2;
    public static final int abc_spinner_mtrl_am_alpha               = 0x7f0801e3;
    public static final int abc_spinner_textfield_background_material = 0x7f0801e4;
    public static final int abc_star_black_48dp                     = 0x7f0801e5;
    public static final int abc_star_half_black_48dp                 = 0x7f0801e6;
    public static final int abc_switch_thumb_material               = 0x7f0801e7;
    public static final int abc_switch_track_mtrl_alpha            = 0x7f0801e8;
    public static final int abc_tab_indicator_material              = 0x7f0801e9;
    public static final int abc_tab_indicator_mtrl_alpha            = 0x7f0801ea;
    public static final int abc_text_cursor_material                = 0x7f0801eb;
    public static final int abc_text_select_handle_left_mtrl        = 0x7f0801ec;
    public static final int abc_text_select_handle_middle_mtrl      = 0x7f0801ed;
    public static final int abc_text_select_handle_right_mtrl       = 0x7f0801ee;
    public static final int abc_textfield_activated_mtrl_alpha      = 0x7f0801ef;
    public static final int abc_textfield_default_mtrl_alpha        = 0x7f0801f0;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0801f1;
    public static final int abc_textfield_search_default_mtrl_alpha   = 0x7f0801f2;
    public static final int abc_textfield_search_material           = 0x7f0801f3;
    public static final int abc_vector_test                          = 0x7f0801f4;
    public static final int ai_abs_summary_btn_bg                  = 0x7f0801f5;
    public static final int ai_anim_star                           = 0x7f0801f6;
    public static final int ai_box_item_select_bg                  = 0x7f0801f7;
    public static final int ai_icsvg_chapter_overview              = 0x7f0801f8;
    public static final int ai_icsvg_coherence                     = 0x7f0801f9;
    public static final int ai_icsvg_meeting_summary               = 0x7f0801fa;
    public static final int ai_icsvg_mind_map                      = 0x7f0801fb;
    public static final int ai_icsvg_summary_call                  = 0x7f0801fc;
    public static final int ai_icsvg_summary_copy                  = 0x7f0801fd;
    public static final int ai_icsvg_summary_more                  = 0x7f0801fe;
    public static final int ai_icsvg_summary_normal                = 0x7f0801ff;
    public static final int ai_icsvg_summary_retry                 = 0x7f080200;
    public static final int ai_note_agent                         = 0x7f080201;
    public static final int ai_notes_item_bg                       = 0x7f080202;
    public static final int ai_prompt_a                           = 0x7f080203;
    public static final int ai_prompt_b                           = 0x7f080204;
    public static final int ai_summary_bottomsheet_shadow          = 0x7f080205;
    public static final int ai_summary_btn_icon                   = 0x7f080206;
    public static final int ai_sumy_bottomsheet_shadow             = 0x7f080207;
    public static final int ai_sumy_content_button                 = 0x7f080208;
    public static final int ai_sumy_content_button_pressed         = 0x7f080209;
    public static final int ai_sumy_content_button_selected        = 0x7f08020a;
    public static final int ai_sumy_corner_button_background       = 0x7f08020b;
    public static final int ai_sumy_dis_speaker_btn_pressed_shape   = 0x7f08020c;
    public static final int ai_sumy_distinguish_speakers_control_bg = 0x7f08020d;
    public static final int ai_sumy_drop_down_button_background     = 0x7f08020e;
    public static final int ai_sumy_gradient_background             = 0x7f08020f;
    public static final int ai_sumy_hwbutton_default_magic_no_disable = 0x7f080210;
    public static final int ai_sumy_hwbutton_listcard               = 0x7f080211;
    public static final int ai_sumy_ic_pause                       = 0x7f080212;
    public static final int ai_sumy_ic_public_yoyo_close            = 0x7f080213;
    public static final int ai_sumy_ic_public_yoyo_close_v2        = 0x7f080214;
    public static final int ai_sumy_meeting_type_bold              = 0x7f080215;
    public static final int ai_sumy_shape_add_into_note_background = 0x7f080216;
    public static final int ai_sumy_shape_add_into_note_bg         = 0x7f080217;
    public static final int ai_sumy_shape_button_background       = 0x7f080218;
    public static final int ai_sumy_toolbar_button                = 0x7f080219;
    public static final int ai_sumy_toolbar_button_pressed        = 0x7f08021a;
    public static final int ai_sumy_toolbar_item_selector         = 0x7f08021b;
    public static final int ai_sumy_up_corner_bg_no_shadow         = 0x7f08021c;
    public static final int ai_sumy_up_corner_button_background   = 0x7f08021d;
    public static final int ai_sweep_down_alpha_mask              = 0x7f08021e;
    public static final int ai_sweep_white_mask                   = 0x7f08021f;
    public static final int aigc_stop_icon                        = 0x7f080220;
    public static final int amap_car                              = 0x7f080221;
    public static final int amap_end                              = 0x7f080222;
    public static final int amap_start                            = 0x7f080223;
    public static final int amap_through                          = 0x7f080224;
    public static final int anim_icsvg_hnnotepad_note_filled      = 0x7f080225;
    public static final int anim_icsvg_hnnotepad_note_filled_dark  = 0x7f080226;
    public static final int anim_icsvg_hnnotepad_todo_filled       = 0x7f080227;
    public static final int anim_icsvg_hnnotepad_todo_filled_dark  = 0x7f080228;
    /**
     * The animated_favorite variants sit next to each other and run 0x7f080229 to 0x7f08022d, one
     * value per variant. A neighbouring field is therefore never more than one away within this
     * run.
     */
    public static final int animated_favorite                     = 0x7f080229;
    public static final int animated_favorite_filled              = 0x7f08022a;
    public static final int animated_favorite_filled_light         = 0x7f08022b;
    public static final int animated_favorite_filled_small         = 0x7f08022c;
    public static final int animated_favorite_light               = 0x7f08022d;
    public static final int app_bar_lock_selector                 = 0x7f08022e;
    public static final int app_bar_unlock_selector                = 0x7f08022f;
    public static final int asr_icsvg_public_defraudcall            = 0x7f080230;
    public static final int asr_icsvg_public_defraudcall_bold       = 0x7f080231;
    public static final int asr_icsvg_public_defraudcall_filled     = 0x7f080232;
    public static final int asr_icsvg_public_defraudcall_regular    = 0x7f080233;
    public static final int asr_icsvg_public_refresh                = 0x7f080234;
    public static final int asr_icsvg_public_refresh_bold            = 0x7f080235;
    public static final int asr_icsvg_public_refresh_filled          = 0x7f080236;
    public static final int asr_icsvg_public_refresh_regular          = 0x7f080237;
    public static final int asr_icsvg_public_thumbsdown               = 0x7f080238;
    public static final int asr_icsvg_public_thumbsdown_bold          = 0x7f080239;
    public static final int asr_icsvg_public_thumbsdown_filled        = 0x7f08023a;
    public static final int asr_icsvg_public_thumbsdown_regular       = 0x7f08023b;
    public static final int asr_icsvg_public_thumbsup                 = 0x7f08023c;
    public static final int asr_icsvg_public_thumbsup_bold            = 0x7f08023d;
    public static final int asr_icsvg_public_thumbsup_filled          = 0x7f08023e;
    public static final int asr_icsvg_public_thumbsup_regular         = 0x7f08023f;
    public static final int asr_language_select_normal              = 0x7f080240;
    public static final int asr_language_select_pressed             = 0x7f080241;
    public static final int asr_lauguage_select_selector            = 0x7f080242;
    public static final int audio_edit_tag_item_middle_background    = 0x7f080243;
    public static final int audio_playing                          = 0x7f080244;
    public static final int avd_hide_password                      = 0x7f080245;
    public static final int avd_show_password                      = 0x7f080246;
    public static final int backgroud_audio_perform_divider         = 0x7f080247;
    public static final int background_basic_1_style               = 0x7f080248;
    public static final int background_basic_2_style               = 0x7f080249;
    public static final int background_basic_3_style               = 0x7f08024a;
    public static final int background_basic_4_style               = 0x7f08024b;
    public static final int background_business_01                 = 0x7f08024c;
    public static final int background_business_01_phone_top       = 0x7f08024d;
    public static final int background_business_02                 = 0x7f08024e;
    public static final int background_business_02_phone_top       = 0x7f08024f;
    public static final int background_business_03                 = 0x7f080250;
    public static final int background_business_03_pad_top         = 0x7f080251;
    public static final int background_business_03_phone_top       = 0x7f080252;
    public static final int background_business_04                 = 0x7f080253;
    public static final int background_business_04_phone_top       = 0x7f080254;
    public static final int background_business_1                  = 0x7f080255;
    public static final int background_business_1_top              = 0x7f080256;
    public static final int background_business_2                  = 0x7f080257;
    public static final int background_business_2_top              = 0x7f080258;
    public static final int background_business_3                  = 0x7f080259;
    public static final int background_business_3_top              = 0x7f08025a;
    public static final int background_business_content_bg_01      = 0x7f08025b;
    public static final int background_business_content_bg_02      = 0x7f08025c;
    public static final int background_business_content_bg_03      = 0x7f08025d;
    public static final int background_business_content_bg_04      = 0x7f08025e;
    public static final int background_cover_select                = 0x7f08025f;
    public static final int background_default_light               = 0x7f080260;
    public static final int background_default_night               = 0x7f080261;
    /**
     * Fields whose names differ only by a suffix are separate constants with separate values. For
     * example, background_default_style is 0x7f080262 and background_default_style_light is
     * 0x7f080263, so picking the wrong one loads a different resource rather than failing.
     */
    public static final int background_default_style               = 0x7f080262;
    public static final int background_default_style_light         = 0x7f080263;
    public static final int background_defaultstyle_light          = 0x7f080264;
    public static final int background_defualtstyle               = 0x7f080265;
    public static final int background_grid_12                    = 0x7f080266;
    public static final int background_grid_24                    = 0x7f080267;
    public static final int background_grid_6                     = 0x7f080268;
    public static final int background_lasso_button               = 0x7f080269;
    public static final int background_line_12                    = 0x7f08026a;
    public static final int background_line_24                    = 0x7f08026b;
    public static final int background_line_6                     = 0x7f08026c;
    public static final int background_point_style               = 0x7f08026d;
    public static final int background_point_style_light          = 0x7f08026e;
    public static final int background_point_style_night          = 0x7f08026f;
    public static final int background_pointstyle                = 0x7f080270;
    public static final int background_pointstyle_light           = 0x7f080271;
    public static final int background_pointstyle_night           = 0x7f080272;
    public static final int background_retro_style               = 0x7f080273;
    public static final int background_retro_style_light          = 0x7f080274;
    public static final int background_retro_style_night          = 0x7f080275;
    public static final int background_retrostyle                = 0x7f080276;
    public static final int background_retrostyle_light           = 0x7f080277;
    public static final int background_retrostyle_night           = 0x7f080278;
    public static final int background_scale_lock_selector        = 0x7f080279;
    public static final int background_sketch_style              = 0x7f08027a;
    public static final int background_sketch_style_light          = 0x7f08027b;
    public static final int background_sketch_style_night          = 0x7f08027c;
    public static final int background_sketchstyle               = 0x7f08027d;
    public static final int background_sketchstyle_light           = 0x7f08027e;
    public static final int background_sketchstyle_night           = 0x7f08027f;
    /**
     * Each numbered solid-colour entry and each corner variant below gets its own value, from
     * 0x7f080280 here to 0x7f080291 for the pet top-right entry, 18 fields in a row.
     */
    public static final int background_solid_color_1_sea            = 0x7f080280;
    public static final int background_solid_color_2_mountain       = 0x7f080281;
    public static final int background_solid_color_3_desert         = 0x7f080282;
    public static final int background_solid_color_4_forest         = 0x7f080283;
    public static final int background_solid_color_5_travel_bottom_left = 0x7f080284;
    public static final int background_solid_color_5_travel_bottom_right = 0x7f080285;
    public static final int background_solid_color_5_travel_top_left     = 0x7f080286;
    public static final int background_solid_color_5_travel_top_right    = 0x7f080287;
    public static final int background_solid_color_6_music_bottom_left   = 0x7f080288;
    public static final int background_solid_color_6_music_bottom_right  = 0x7f080289;
    public static final int background_solid_color_6_music_top_left      = 0x7f08028a;
    public static final int background_solid_color_6_music_top_right     = 0x7f08028b;
    public static final int background_solid_color_7_delicacies_bottom_left = 0x7f08028c;
    public static final int background_solid_color_7_delicacies_bottom_right = 0x7f08028d;
    public static final int background_solid_color_7_delicacies_top_right   = 0x7f08028e;
    public static final int background_solid_color_8_pet_bottom_left        = 0x7f08028f;
    public static final int background_solid_color_8_pet_bottom_right       = 0x7f080290;
    public static final int background_solid_color_8_pet_top_right          = 0x7f080291;
    public static final int background_solid_delicacies            = 0x7f080292;
    public static final int background_solid_desert                = 0x7f080293;
    public static final int background_solid_forest                = 0x7f080294;
    public static final int background_solid_mountain              = 0x7f080295;
    public static final int background_solid_music_style           = 0x7f080296;
    public static final int background_solid_musicl                = 0x7f080297;
    public static final int background_solid_pet                   = 0x7f080298;
    public static final int background_solid_sea                   = 0x7f080299;
    public static final int background_solid_travel                = 0x7f08029a;
    public static final int background_solid_travel_style          = 0x7f08029b;
    public static final int background_spinner_audio_pressed        = 0x7f08029c;
    public static final int background_texture_1                   = 0x7f08029d;
    public static final int background_texture_2                   = 0x7f08029e;
    public static final int background_texture_3                   = 0x7f08029f;
    public static final int background_texture_4                   = 0x7f0802a0;
    public static final int background_texture_four                = 0x7f0802a1;
    public static final int background_texture_one                 = 0x7f0802a2;
    public static final int background_texture_three               = 0x7f0802a3;
    public static final int background_texture_two                 = 0x7f0802a4;
    public static final int background_video_thumb                 = 0x7f0802a5;
    public static final int ball_point_pen                       = 0x7f0802a6;
    public static final int ball_point_pen_color                  = 0x7f0802a7;
    public static final int ball_stroke_selector_1                = 0x7f0802a8;
    public static final int ball_stroke_selector_2                = 0x7f0802a9;
    public static final int ball_stroke_selector_3                = 0x7f0802aa;
    public static final int ball_stroke_selector_4                = 0x7f0802ab;
    public static final int ball_stroke_selector_5               = 0x7f0802ac;
    public static final int beautify_handwriting_target_font_four = 0x7f0802ad;
    public static final int beautify_handwriting_target_font_one  = 0x7f0802ae;
    public static final int beautify_handwriting_target_font_three = 0x7f0802af;
    public static final int beautify_handwriting_target_font_two   = 0x7f0802b0;
    public static final int bg_aigc_gradient                       = 0x7f0802b1;
    public static final int bg_check_mark_2_2                      = 0x7f0802b2;
    public static final int bg_check_mark_2_4                      = 0x7f0802b3;
    public static final int bg_color_panel                         = 0x7f0802b4;
    public static final int bg_edittext_item_pressed_left          = 0x7f0802b5;
    public static final int bg_edittext_item_pressed_middle        = 0x7f0802b6;
    public static final int bg_edittext_item_pressed_right         = 0x7f0802b7;
    public static final int bg_edittext_item_pressed_whole        = 0x7f0802b8;
    public static final int bg_page                                = 0x7f0802b9;
    public static final int black_color                           = 0x7f0802ba;
    public static final int black_color_select                     = 0x7f0802bb;
    public static final int black_color_selector                   = 0x7f0802bc;
    public static final int blue_color                            = 0x7f0802bd;
    public static final int blue_color_select                      = 0x7f0802be;
    public static final int blue_color_selector                   = 0x7f0802bf;
    public static final int blur_toolbar_back                    = 0x7f0802c0;
    public static final int bookmark_empty_icon                   = 0x7f0802c1;
    public static final int bookmark_empty_icon_gray              = 0x7f0802c2;
    public static final int bookmark_empty_list_icon              = 0x7f0802c3;
    public static final int bookmark_item_drag_bg                 = 0x7f0802c4;
    public static final int bookmark_item_select_bg              = 0x7f0802c5;
    public static final int border_selector                       = 0x7f0802c6;
    public static final int bottom_sheet_preview_bg               = 0x7f0802c7;
    public static final int bottomsheet_shadow                   = 0x7f0802c8;
    public static final int btn_alarm_alert                     = 0x7f0802c9;
    public static final int btn_alarm_alert_normal              = 0x7f0802ca;
    public static final int btn_alarm_alert_pressed            = 0x7f0802cb;
    public static final int btn_bg                             = 0x7f0802cc;
    /**
     * Because all values are distinct compile-time constants, any set of these fields can serve as
     * case labels in one switch statement. A switch over btn_checkbox_checked_mtrl (0x7f0802cd)
     * and btn_checkbox_unchecked_mtrl (0x7f0802cf) compiles without a duplicate-label error.
     */
    public static final int btn_checkbox_checked_mtrl          = 0x7f0802cd;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0802ce;
    public static final int btn_checkbox_unchecked_mtrl        = 0x7f0802cf;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0802d0;
    public static final int btn_handwrite_popup_color_1        = 0x7f0802d1;
    public static final int btn_handwrite_popup_color_2        = 0x7f0802d2;
    public static final int btn_handwrite_popup_color_3        = 0x7f0802d3;
    public static final int btn_handwrite_popup_color_5        = 0x7f0802d4;
    public static final int btn_handwrite_popup_color_6        = 0x7f0802d5;
    public static final int btn_handwrite_popup_color_7        = 0x7f0802d6;
    public static final int btn_mark_menu_color_1               = 0x7f0802d7;
    public static final int btn_mark_menu_color_2              = 0x7f0802d8;
    public static final int btn_mark_menu_color_3              = 0x7f0802d9;
    public static final int btn_mark_menu_color_4             = 0x7f0802da;
    public static final int btn_mark_menu_color_5             = 0x7f0802db;
    public static final int btn_menu_color                    = 0x7f0802dc;
    public static final int btn_menu_color_1                  = 0x7f0802dd;
    public static final int btn_menu_color_2                  = 0x7f0802de;
    public static final int btn_menu_color_3                 = 0x7f0802df;
    public static final int btn_menu_color_4                 = 0x7f0802e0;
    public static final int btn_menu_color_5                 = 0x7f0802e1;
    public static final int btn_menu_color_6                 = 0x7f0802e2;
    public static final int btn_menu_color_7                 = 0x7f0802e3;
    public static final int btn_menu_color_7_dark_mode        = 0x7f0802e4;
    public static final int btn_menu_color_circle             = 0x7f0802e5;
    public static final int btn_menu_color_circle_outline     = 0x7f0802e6;
    public static final int btn_menu_color_new                = 0x7f0802e7;
    public static final int btn_menu_color_no_arrow           = 0x7f0802e8;
    public static final int btn_menu_color_ring              = 0x7f0802e9;
    public static final int btn_menu_color_selector           = 0x7f0802ea;
    public static final int btn_quick_note_camera_selector      = 0x7f0802eb;
    public static final int btn_quick_note_dock_camera_selector = 0x7f0802ec;
    public static final int btn_quick_note_dock_images_selector = 0x7f0802ed;
    public static final int btn_quick_note_dock_record_selector = 0x7f0802ee;
    public static final int btn_quick_note_images_selector      = 0x7f0802ef;
    public static final int btn_quick_note_record_selector      = 0x7f0802f0;
    public static final int btn_radio_off_mtrl                 = 0x7f0802f1;
    public static final int btn_radio_off_to_on_mtrl_animation  = 0x7f0802f2;
    public static final int btn_radio_on_mtrl                 = 0x7f0802f3;
    public static final int btn_radio_on_to_off_mtrl_animation  = 0x7f0802f4;
    public static final int btn_tag_color_blue_dark            = 0x7f0802f5;
    public static final int btn_tag_color_blue_indigo          = 0x7f0802f6;
    public static final int btn_tag_color_blue_light           = 0x7f0802f7;
    public static final int btn_tag_color_green                = 0x7f0802f8;
    public static final int btn_tag_color_orange               = 0x7f0802f9;
    public static final int btn_tag_color_purple               = 0x7f0802fa;
    public static final int btn_tag_color_red                  = 0x7f0802fb;
    public static final int btn_tag_color_yellow               = 0x7f0802fc;
    public static final int btn_toast_bg                       = 0x7f0802fd;
    public static final int btn_tranlation_bg                  = 0x7f0802fe;
    public static final int bullet_selector                    = 0x7f0802ff;
    public static final int button_click_pressed                = 0x7f080300;
    public static final int button_click_selector              = 0x7f080301;
    public static final int cancel_button_style                 = 0x7f080302;
    public static final int cancel_download                    = 0x7f080303;
    public static final int cancel_download9                   = 0x7f080304;
    public static final int capsule_bg_only_press_layer         = 0x7f080305;
    public static final int capsule_bg_with_press_layer         = 0x7f080306;
    public static final int capsule_hwbutton_default_magic       = 0x7f080307;
    public static final int capsule_hwbutton_default_magic_disable_drawable = 0x7f080308;
    public static final int capsule_hwbutton_default_magic_drawable   = 0x7f080309;
    public static final int capsule_hwbutton_default_magic_pressed_layer = 0x7f08030a;
    public static final int capsule_icon_button_fg              = 0x7f08030b;
    public static final int capsule_magicui_hovered             = 0x7f08030c;
    public static final int card_cancel_button_background       = 0x7f08030d;
    public static final int card_layout_bottom_background       = 0x7f08030e;
    public static final int card_layout_bottom_background_dark  = 0x7f08030f;
    public static final int card_layout_bottom_background_translucent = 0x7f080310;
    public static final int card_layout_middle_background      = 0x7f080311;
    public static final int card_layout_middle_background_dark  = 0x7f080312;
    public static final int card_layout_middle_background_translucent = 0x7f080313;
    public static final int card_layout_single_background       = 0x7f080314;
    public static final int card_layout_single_background_dark   = 0x7f080315;
    /**
     * This field closes the first run at 0x7f080316. The next declaration starts a new run at a
     * higher value.
     */
    public static final int card_layout_single_background_translucent = 0x7f080316;

  /**
   * A new run starts here at 0x7f0805b2, above the 0x7f080316 that precedes it. From here each
   * declaration is one higher than the last, through ic_gallery_edit_color_1 = 0x7f08070b, which
   * is 345 steps on. Blank lines between declarations do not affect the numbering.
   */
  public static final int hwfab_icon_add_dark_large = 0x7f0805b2;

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

  /**
   * The selector variants for the plain, dark and translucent forms occupy three consecutive
   * values, 0x7f0805d5, 0x7f0805d6 and 0x7f0805d7. Code that chooses among them by theme must pass
   * the matching field.
   */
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
   * The filled folder icons pair each numbered entry with its _dark companion in adjacent slots.
   * ic_folder_filled_1 is 0x7f0806e9, its dark form is 0x7f0806ea, and the pattern continues up to
   * ic_folder_filled_def_dark at 0x7f0806fa.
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
   * This field ends the second run at 0x7f08070b. The following declaration jumps to 0x7f0809c7.
   */
  public static final int ic_gallery_edit_color_1 = 0x7f08070b;

    /**
     * A third run begins at 0x7f0809c7 and again rises by one per field, ending at
     * icsvg_public_autorotate_on_filled = 0x7f080b03, which is 316 steps later. These declarations
     * omit the spaces around the equals sign, but the values are the same kind of int literal as
     * elsewhere.
     */
    public static final int ic_write_pencil_stroke_4=0x7f0809c7;
    public static final int ic_write_pencil_stroke_4_new=0x7f0809c8;
    public static final int ic_write_pencil_stroke_5=0x7f0809c9;
    public static final int ic_write_pencil_stroke_5_new=0x7f0809ca;
    public static final int ic_write_stroke_public_shadow=0x7f0809cb;
    public static final int ic_yoyo_inside_auto=0x7f0809cc;
    public static final int icon_stop_bold=0x7f0809cd;
    public static final int icon_svg_public_save_to_notes=0x7f0809ce;
    public static final int icon_update=0x7f0809cf;
    public static final int icsvg_add_filled=0x7f0809d0;
    public static final int icsvg_audio_method_all=0x7f0809d1;
    public static final int icsvg_audio_method_sys=0x7f0809d2;
    public static final int icsvg_delete_filled_background=0x7f0809d3;
    public static final int icsvg_delete_filled_body=0x7f0809d4;
    public static final int icsvg_delete_filled_head=0x7f0809d5;
    public static final int icsvg_handwriting_adjustment_local=0x7f0809d6;
    public static final int icsvg_handwriting_adjustment_local_check=0x7f0809d7;
    public static final int icsvg_hnnotepad_123=0x7f0809d8;
    public static final int icsvg_hnnotepad_123_bold=0x7f0809d9;
    public static final int icsvg_hnnotepad_123_regular=0x7f0809da;
    public static final int icsvg_hnnotepad_abc=0x7f0809db;
    public static final int icsvg_hnnotepad_abc_bold=0x7f0809dc;
    public static final int icsvg_hnnotepad_abc_regular=0x7f0809dd;
    public static final int icsvg_hnnotepad_align_left=0x7f0809de;
    public static final int icsvg_hnnotepad_align_right=0x7f0809df;
    public static final int icsvg_hnnotepad_astext=0x7f0809e0;
    public static final int icsvg_hnnotepad_astext_bold=0x7f0809e1;
    public static final int icsvg_hnnotepad_astext_regular=0x7f0809e2;
    public static final int icsvg_hnnotepad_attachment=0x7f0809e3;
    public static final int icsvg_hnnotepad_attachment_bold=0x7f0809e4;
    public static final int icsvg_hnnotepad_attachment_regular=0x7f0809e5;
    public static final int icsvg_hnnotepad_b=0x7f0809e6;
    public static final int icsvg_hnnotepad_background=0x7f0809e7;
    public static final int icsvg_hnnotepad_background_bold=0x7f0809e8;
    public static final int icsvg_hnnotepad_background_regular=0x7f0809e9;
    /**
     * The ball_pen family takes six adjacent values, 0x7f0809ea through 0x7f0809ef. The _local
     * forms are distinct constants from their plain counterparts, not aliases of them.
     */
    public static final int icsvg_hnnotepad_ball_pen=0x7f0809ea;
    public static final int icsvg_hnnotepad_ball_pen_bold=0x7f0809eb;
    public static final int icsvg_hnnotepad_ball_pen_bold_local=0x7f0809ec;
    public static final int icsvg_hnnotepad_ball_pen_local=0x7f0809ed;
    public static final int icsvg_hnnotepad_ball_pen_regualr=0x7f0809ee;
    public static final int icsvg_hnnotepad_ball_pen_regualr_local=0x7f0809ef;
    public static final int icsvg_hnnotepad_bottom=0x7f0809f0;
    public static final int icsvg_hnnotepad_bottom_bold=0x7f0809f1;
    public static final int icsvg_hnnotepad_bottom_regular=0x7f0809f2;
    public static final int icsvg_hnnotepad_center=0x7f0809f3;
    public static final int icsvg_hnnotepad_center_aligned=0x7f0809f4;
    public static final int icsvg_hnnotepad_center_bold=0x7f0809f5;
    public static final int icsvg_hnnotepad_center_regular=0x7f0809f6;
    public static final int icsvg_hnnotepad_diamond=0x7f0809f7;
    public static final int icsvg_hnnotepad_diamond_bold=0x7f0809f8;
    public static final int icsvg_hnnotepad_diamond_regular=0x7f0809f9;
    public static final int icsvg_hnnotepad_document_correction=0x7f0809fa;
    public static final int icsvg_hnnotepad_double_arrow=0x7f0809fb;
    public static final int icsvg_hnnotepad_double_arrow_bold=0x7f0809fc;
    public static final int icsvg_hnnotepad_double_arrow_regular=0x7f0809fd;
    public static final int icsvg_hnnotepad_eraser_2=0x7f0809fe;
    public static final int icsvg_hnnotepad_eraser_2_bold=0x7f0809ff;
    public static final int icsvg_hnnotepad_eraser_2_regular=0x7f080a00;
    public static final int icsvg_hnnotepad_extract_text=0x7f080a01;
    public static final int icsvg_hnnotepad_file_toolbar=0x7f080a02;
    public static final int icsvg_hnnotepad_file_toolbar_bold=0x7f080a03;
    public static final int icsvg_hnnotepad_file_toolbar_regular=0x7f080a04;
    public static final int icsvg_hnnotepad_fontcolor=0x7f080a05;
    public static final int icsvg_hnnotepad_fontcolor_bold=0x7f080a06;
    public static final int icsvg_hnnotepad_fontcolor_regular=0x7f080a07;
    public static final int icsvg_hnnotepad_highlighter_bold=0x7f080a08;
    public static final int icsvg_hnnotepad_highlighter_local=0x7f080a09;
    public static final int icsvg_hnnotepad_highlighter_regular=0x7f080a0a;
    public static final int icsvg_hnnotepad_i=0x7f080a0b;
    public static final int icsvg_hnnotepad_important=0x7f080a0c;
    public static final int icsvg_hnnotepad_important_bold=0x7f080a0d;
    public static final int icsvg_hnnotepad_important_regular=0x7f080a0e;
    public static final int icsvg_hnnotepad_justify=0x7f080a0f;
    public static final int icsvg_hnnotepad_justify_bold=0x7f080a10;
    public static final int icsvg_hnnotepad_justify_regular=0x7f080a11;
    public static final int icsvg_hnnotepad_laser=0x7f080a12;
    public static final int icsvg_hnnotepad_laser_bold=0x7f080a13;
    public static final int icsvg_hnnotepad_laser_regular=0x7f080a14;
    public static final int icsvg_hnnotepad_lasso=0x7f080a15;
    public static final int icsvg_hnnotepad_lasso_bold=0x7f080a16;
    public static final int icsvg_hnnotepad_lasso_rectangle=0x7f080a17;
    public static final int icsvg_hnnotepad_lasso_rectangle_bold=0x7f080a18;
    public static final int icsvg_hnnotepad_lasso_rectangle_regular=0x7f080a19;
    public static final int icsvg_hnnotepad_lasso_regular=0x7f080a1a;
    public static final int icsvg_hnnotepad_left=0x7f080a1b;
    public static final int icsvg_hnnotepad_left_bold=0x7f080a1c;
    public static final int icsvg_hnnotepad_left_regular=0x7f080a1d;
    public static final int icsvg_hnnotepad_locationnotify=0x7f080a1e;
    public static final int icsvg_hnnotepad_locationnotify_bold=0x7f080a1f;
    public static final int icsvg_hnnotepad_locationnotify_regular=0x7f080a20;
    public static final int icsvg_hnnotepad_mark=0x7f080a21;
    public static final int icsvg_hnnotepad_mark_bold=0x7f080a22;
    public static final int icsvg_hnnotepad_mark_bold_local=0x7f080a23;
    public static final int icsvg_hnnotepad_mark_local=0x7f080a24;
    public static final int icsvg_hnnotepad_mark_regualr=0x7f080a25;
    public static final int icsvg_hnnotepad_mark_regualr_local=0x7f080a26;
    public static final int icsvg_hnnotepad_math=0x7f080a27;
    public static final int icsvg_hnnotepad_math_bold=0x7f080a28;
    public static final int icsvg_hnnotepad_math_regular=0x7f080a29;
    public static final int icsvg_hnnotepad_new_page=0x7f080a2a;
    public static final int icsvg_hnnotepad_new_page_bold=0x7f080a2b;
    public static final int icsvg_hnnotepad_new_page_regualr=0x7f080a2c;
    public static final int icsvg_hnnotepad_oldnotes=0x7f080a2d;
    public static final int icsvg_hnnotepad_oldnotes_bold=0x7f080a2e;
    public static final int icsvg_hnnotepad_oldnotes_regular=0x7f080a2f;
    public static final int icsvg_hnnotepad_overstrking=0x7f080a30;
    public static final int icsvg_hnnotepad_overstrking_bold=0x7f080a31;
    public static final int icsvg_hnnotepad_overstrking_regular=0x7f080a32;
    public static final int icsvg_hnnotepad_paragraphback=0x7f080a33;
    public static final int icsvg_hnnotepad_paragraphback_bold=0x7f080a34;
    public static final int icsvg_hnnotepad_paragraphback_regular=0x7f080a35;
    public static final int icsvg_hnnotepad_paragraphforward=0x7f080a36;
    public static final int icsvg_hnnotepad_paragraphforward_bold=0x7f080a37;
    public static final int icsvg_hnnotepad_paragraphforward_regular=0x7f080a38;
    public static final int icsvg_hnnotepad_paragraphmarks=0x7f080a39;
    public static final int icsvg_hnnotepad_paragraphmarks_bold=0x7f080a3a;
    public static final int icsvg_hnnotepad_paragraphmarks_one=0x7f080a3b;
    public static final int icsvg_hnnotepad_paragraphmarks_regular=0x7f080a3c;
    public static final int icsvg_hnnotepad_paragraphmarks_three=0x7f080a3d;
    public static final int icsvg_hnnotepad_paragraphmarks_two=0x7f080a3e;
    public static final int icsvg_hnnotepad_pdf=0x7f080a3f;
    public static final int icsvg_hnnotepad_pdf_bold=0x7f080a40;
    public static final int icsvg_hnnotepad_pdf_filled=0x7f080a41;
    public static final int icsvg_hnnotepad_pdf_regular=0x7f080a42;
    public static final int icsvg_hnnotepad_pen=0x7f080a43;
    public static final int icsvg_hnnotepad_pen_bold=0x7f080a44;
    public static final int icsvg_hnnotepad_pen_bold_local=0x7f080a45;
    public static final int icsvg_hnnotepad_pen_local=0x7f080a46;
    public static final int icsvg_hnnotepad_pen_regular=0x7f080a47;
    public static final int icsvg_hnnotepad_pen_regular_local=0x7f080a48;
    public static final int icsvg_hnnotepad_pencil=0x7f080a49;
    public static final int icsvg_hnnotepad_pencil_bold=0x7f080a4a;
    public static final int icsvg_hnnotepad_pencil_bold_local=0x7f080a4b;
    public static final int icsvg_hnnotepad_pencil_local=0x7f080a4c;
    public static final int icsvg_hnnotepad_pencil_regualr=0x7f080a4d;
    public static final int icsvg_hnnotepad_pencil_regualr_local=0x7f080a4e;
    public static final int icsvg_hnnotepad_pentagon=0x7f080a4f;
    public static final int icsvg_hnnotepad_pentagon_bold=0x7f080a50;
    public static final int icsvg_hnnotepad_pentagon_regular=0x7f080a51;
    public static final int icsvg_hnnotepad_readmode=0x7f080a52;
    public static final int icsvg_hnnotepad_readmode_bold=0x7f080a53;
    public static final int icsvg_hnnotepad_readmode_regular=0x7f080a54;
    public static final int icsvg_hnnotepad_rectangle=0x7f080a55;
    public static final int icsvg_hnnotepad_rectangle_bold=0x7f080a56;
    public static final int icsvg_hnnotepad_rectangle_regular=0x7f080a57;
    public static final int icsvg_hnnotepad_reduce=0x7f080a58;
    public static final int icsvg_hnnotepad_reduce_bold=0x7f080a59;
    public static final int icsvg_hnnotepad_reduce_regular=0x7f080a5a;
    public static final int icsvg_hnnotepad_remarks=0x7f080a5b;
    public static final int icsvg_hnnotepad_right=0x7f080a5c;
    public static final int icsvg_hnnotepad_right_arrow=0x7f080a5d;
    public static final int icsvg_hnnotepad_right_arrow_bold=0x7f080a5e;
    public static final int icsvg_hnnotepad_right_arrow_regular=0x7f080a5f;
    public static final int icsvg_hnnotepad_right_bold=0x7f080a60;
    public static final int icsvg_hnnotepad_right_regular=0x7f080a61;
    public static final int icsvg_hnnotepad_ring=0x7f080a62;
    public static final int icsvg_hnnotepad_ring_bold=0x7f080a63;
    public static final int icsvg_hnnotepad_ring_regular=0x7f080a64;
    public static final int icsvg_hnnotepad_ruler_local=0x7f080a65;
    public static final int icsvg_hnnotepad_savepic=0x7f080a66;
    public static final int icsvg_hnnotepad_shadow=0x7f080a67;
    public static final int icsvg_hnnotepad_shape=0x7f080a68;
    public static final int icsvg_hnnotepad_shape_bold=0x7f080a69;
    public static final int icsvg_hnnotepad_shape_regualr=0x7f080a6a;
    public static final int icsvg_hnnotepad_sheet=0x7f080a6b;
    public static final int icsvg_hnnotepad_sheet_bold=0x7f080a6c;
    public static final int icsvg_hnnotepad_sheet_regular=0x7f080a6d;
    public static final int icsvg_hnnotepad_stop=0x7f080a6e;
    public static final int icsvg_hnnotepad_strikethrough=0x7f080a6f;
    public static final int icsvg_hnnotepad_strikethrough_bold=0x7f080a70;
    public static final int icsvg_hnnotepad_strikethrough_regular=0x7f080a71;
    public static final int icsvg_hnnotepad_style=0x7f080a72;
    public static final int icsvg_hnnotepad_style_bold=0x7f080a73;
    public static final int icsvg_hnnotepad_style_more_regular=0x7f080a74;
    public static final int icsvg_hnnotepad_style_regular=0x7f080a75;
    public static final int icsvg_hnnotepad_tag=0x7f080a76;
    public static final int icsvg_hnnotepad_tag_filled=0x7f080a77;
    public static final int icsvg_hnnotepad_text=0x7f080a78;
    public static final int icsvg_hnnotepad_text_bold=0x7f080a79;
    public static final int icsvg_hnnotepad_text_regualr=0x7f080a7a;
    public static final int icsvg_hnnotepad_tilt=0x7f080a7b;
    public static final int icsvg_hnnotepad_tilt_bold=0x7f080a7c;
    public static final int icsvg_hnnotepad_tilt_regular=0x7f080a7d;
    public static final int icsvg_hnnotepad_timenotify=0x7f080a7e;
    public static final int icsvg_hnnotepad_timenotify_bold=0x7f080a7f;
    public static final int icsvg_hnnotepad_timenotify_regular=0x7f080a80;
    public static final int icsvg_hnnotepad_todos=0x7f080a81;
    public static final int icsvg_hnnotepad_todos_bold=0x7f080a82;
    public static final int icsvg_hnnotepad_todos_regular=0x7f080a83;
    public static final int icsvg_hnnotepad_top=0x7f080a84;
    public static final int icsvg_hnnotepad_top_bold=0x7f080a85;
    public static final int icsvg_hnnotepad_top_regular=0x7f080a86;
    public static final int icsvg_hnnotepad_transform=0x7f080a87;
    public static final int icsvg_hnnotepad_transform_bold=0x7f080a88;
    public static final int icsvg_hnnotepad_transform_regular=0x7f080a89;
    public static final int icsvg_hnnotepad_triangle=0x7f080a8a;
    public static final int icsvg_hnnotepad_triangle_bold=0x7f080a8b;
    public static final int icsvg_hnnotepad_triangle_regular=0x7f080a8c;
    public static final int icsvg_hnnotepad_u=0x7f080a8d;
    public static final int icsvg_hnnotepad_uderline=0x7f080a8e;
    public static final int icsvg_hnnotepad_uderline_bold=0x7f080a8f;
    public static final int icsvg_hnnotepad_uderline_regular=0x7f080a90;
    public static final int icsvg_hnnotepad_vertical_center=0x7f080a91;
    public static final int icsvg_hnnotepad_vertical_center_bold=0x7f080a92;
    public static final int icsvg_hnnotepad_vertical_center_regular=0x7f080a93;
    public static final int icsvg_hnnotepad_video=0x7f080a94;
    public static final int icsvg_hnnotepad_video_bold=0x7f080a95;
    public static final int icsvg_hnnotepad_video_filled=0x7f080a96;
    public static final int icsvg_hnnotepad_video_regular=0x7f080a97;
    public static final int icsvg_hnnotepad_voice_to_text=0x7f080a98;
    public static final int icsvg_hnnotepad_voice_to_text_bold=0x7f080a99;
    public static final int icsvg_hnnotepad_voice_to_text_filled=0x7f080a9a;
    public static final int icsvg_hnnotepad_voice_to_text_regular=0x7f080a9b;
    public static final int icsvg_hnrecorder_a=0x7f080a9c;
    public static final int icsvg_hnrecorder_a_filled=0x7f080a9d;
    public static final int icsvg_hnrecorder_order=0x7f080a9e;
    public static final int icsvg_hnrecorder_order_bold=0x7f080a9f;
    public static final int icsvg_hnrecorder_order_regular=0x7f080aa0;
    public static final int icsvg_hnrecorder_rename_filled=0x7f080aa1;
    public static final int icsvg_hnrecorder_skip_silence=0x7f080aa2;
    public static final int icsvg_hnrecorder_skip_silence_bold=0x7f080aa3;
    public static final int icsvg_hnrecorder_skip_silence_filled=0x7f080aa4;
    public static final int icsvg_hnrecorder_skip_silence_regular=0x7f080aa5;
    public static final int icsvg_hnrecorder_speed_one=0x7f080aa6;
    public static final int icsvg_hnrecorder_speed_one_bold=0x7f080aa7;
    public static final int icsvg_hnrecorder_speed_one_regular=0x7f080aa8;
    public static final int icsvg_hnrecorder_speed_onepointfive=0x7f080aa9;
    public static final int icsvg_hnrecorder_speed_onepointfive_bold=0x7f080aaa;
    public static final int icsvg_hnrecorder_speed_onepointfive_regular=0x7f080aab;
    public static final int icsvg_hnrecorder_speed_pointfive=0x7f080aac;
    public static final int icsvg_hnrecorder_speed_pointfive_bold=0x7f080aad;
    public static final int icsvg_hnrecorder_speed_pointfive_regular=0x7f080aae;
    public static final int icsvg_hnrecorder_speed_two=0x7f080aaf;
    public static final int icsvg_hnrecorder_speed_two_bold=0x7f080ab0;
    public static final int icsvg_hnrecorder_speed_two_regular=0x7f080ab1;
    public static final int icsvg_hnrecorder_start_filled=0x7f080ab2;
    public static final int icsvg_hnrecorder_stop_filled=0x7f080ab3;
    public static final int icsvg_hnrecorder_voice_to_text=0x7f080ab4;
    public static final int icsvg_hnrecorder_voice_to_text_bold=0x7f080ab5;
    public static final int icsvg_hnrecorder_voice_to_text_regular=0x7f080ab6;
    public static final int icsvg_hnrecorder_voicecut=0x7f080ab7;
    public static final int icsvg_hnrecorder_voicecut_bold=0x7f080ab8;
    public static final int icsvg_hnrecorder_voicecut_filled=0x7f080ab9;
    public static final int icsvg_hnrecorder_voicecut_regular=0x7f080aba;
    public static final int icsvg_hnrecorder_voiceup_open=0x7f080abb;
    public static final int icsvg_hnrecorder_voiceup_open_bold=0x7f080abc;
    public static final int icsvg_hnrecorder_voiceup_open_filled=0x7f080abd;
    public static final int icsvg_hnrecorder_voiceup_open_regular=0x7f080abe;
    public static final int icsvg_hnyoyo_writing_tools_color=0x7f080abf;
    public static final int icsvg_ink_restoration_local=0x7f080ac0;
    public static final int icsvg_ink_restoration_local_check=0x7f080ac1;
    public static final int icsvg_more_local=0x7f080ac2;
    public static final int icsvg_notepad_photo_bold=0x7f080ac3;
    public static final int icsvg_public_4g=0x7f080ac4;
    public static final int icsvg_public_4g_bold=0x7f080ac5;
    public static final int icsvg_public_4g_filled=0x7f080ac6;
    public static final int icsvg_public_4g_regular=0x7f080ac7;
    public static final int icsvg_public_about=0x7f080ac8;
    public static final int icsvg_public_about_bold=0x7f080ac9;
    public static final int icsvg_public_about_doublelayer_filled=0x7f080aca;
    public static final int icsvg_public_about_filled=0x7f080acb;
    public static final int icsvg_public_about_regular=0x7f080acc;
    public static final int icsvg_public_add=0x7f080acd;
    public static final int icsvg_public_add_bold=0x7f080ace;
    public static final int icsvg_public_add_filled=0x7f080acf;
    public static final int icsvg_public_add_norm=0x7f080ad0;
    public static final int icsvg_public_add_norm_bold=0x7f080ad1;
    public static final int icsvg_public_add_norm_doublelayer_filled=0x7f080ad2;
    public static final int icsvg_public_add_norm_filled=0x7f080ad3;
    public static final int icsvg_public_add_norm_regular=0x7f080ad4;
    public static final int icsvg_public_add_regular=0x7f080ad5;
    public static final int icsvg_public_ai_auto_filled=0x7f080ad6;
    public static final int icsvg_public_airtickets=0x7f080ad7;
    public static final int icsvg_public_airtickets_bold=0x7f080ad8;
    public static final int icsvg_public_airtickets_filled=0x7f080ad9;
    public static final int icsvg_public_airtickets_regular=0x7f080ada;
    public static final int icsvg_public_albums=0x7f080adb;
    public static final int icsvg_public_albums_bold=0x7f080adc;
    public static final int icsvg_public_albums_filled=0x7f080add;
    public static final int icsvg_public_albums_regular=0x7f080ade;
    public static final int icsvg_public_allergies=0x7f080adf;
    public static final int icsvg_public_allergies_bold=0x7f080ae0;
    public static final int icsvg_public_allergies_filled=0x7f080ae1;
    public static final int icsvg_public_allergies_regular=0x7f080ae2;
    public static final int icsvg_public_app=0x7f080ae3;
    public static final int icsvg_public_app_add_create_icon=0x7f080ae4;
    public static final int icsvg_public_app_bold=0x7f080ae5;
    public static final int icsvg_public_app_filled=0x7f080ae6;
    public static final int icsvg_public_app_regular=0x7f080ae7;
    public static final int icsvg_public_app_text_create_icon=0x7f080ae8;
    public static final int icsvg_public_app_write_create_icon=0x7f080ae9;
    public static final int icsvg_public_appstore=0x7f080aea;
    public static final int icsvg_public_appstore_bold=0x7f080aeb;
    public static final int icsvg_public_appstore_filled=0x7f080aec;
    public static final int icsvg_public_appstore_regular=0x7f080aed;
    public static final int icsvg_public_arrowdown=0x7f080aee;
    public static final int icsvg_public_arrowdown12=0x7f080aef;
    public static final int icsvg_public_arrowdown12_bold=0x7f080af0;
    public static final int icsvg_public_arrowdown12_regular=0x7f080af1;
    public static final int icsvg_public_arrowdown_bold=0x7f080af2;
    public static final int icsvg_public_arrowdown_filled=0x7f080af3;
    public static final int icsvg_public_arrowdown_filled12=0x7f080af4;
    public static final int icsvg_public_arrowdown_regular=0x7f080af5;
    public static final int icsvg_public_arrowup=0x7f080af6;
    public static final int icsvg_public_arrowup12=0x7f080af7;
    public static final int icsvg_public_arrowup12_bold=0x7f080af8;
    public static final int icsvg_public_arrowup12_regular=0x7f080af9;
    public static final int icsvg_public_arrowup_bold=0x7f080afa;
    public static final int icsvg_public_arrowup_filled=0x7f080afb;
    public static final int icsvg_public_arrowup_filled12=0x7f080afc;
    public static final int icsvg_public_arrowup_regular=0x7f080afd;
    public static final int icsvg_public_autorotate=0x7f080afe;
    public static final int icsvg_public_autorotate_bold=0x7f080aff;
    public static final int icsvg_public_autorotate_filled=0x7f080b00;
    public static final int icsvg_public_autorotate_on=0x7f080b01;
    public static final int icsvg_public_autorotate_on_bold=0x7f080b02;
    /**
     * This is the last field of the third run, at 0x7f080b03. The next declaration starts at
     * 0x7f080dd3.
     */
    public static final int icsvg_public_autorotate_on_filled=0x7f080b03;


    /**
     * A fourth run starts at 0x7f080dd3 and climbs by one per field to icsvg_public_wlan_error =
     * 0x7f080f30, which is 349 steps on. The wide alignment padding has no effect on the values.
     */
    public static final int icsvg_public_return_regular                                         = 0x7f080dd3;
    public static final int icsvg_public_ring_off                                               = 0x7f080dd4;
    public static final int icsvg_public_ring_off_bold                                          = 0x7f080dd5;
    public static final int icsvg_public_ring_off_filled                                        = 0x7f080dd6;
    public static final int icsvg_public_ring_off_regular                                       = 0x7f080dd7;
    public static final int icsvg_public_rotate                                                 = 0x7f080dd8;
    public static final int icsvg_public_rotate_bold                                            = 0x7f080dd9;
    public static final int icsvg_public_rotate_filled                                          = 0x7f080dda;
    public static final int icsvg_public_rotate_regular                                         = 0x7f080ddb;
    public static final int icsvg_public_safe_ai_face_swap                                      = 0x7f080ddc;
    public static final int icsvg_public_safe_ai_face_swap_bold                                 = 0x7f080ddd;
    public static final int icsvg_public_safe_ai_face_swap_regular                              = 0x7f080dde;
    public static final int icsvg_public_safe_message_interception                              = 0x7f080ddf;
    public static final int icsvg_public_safe_message_interception_bold                         = 0x7f080de0;
    public static final int icsvg_public_safe_message_interception_regular                      = 0x7f080de1;
    public static final int icsvg_public_safe_telephone_interception                            = 0x7f080de2;
    public static final int icsvg_public_safe_telephone_interception_bold                       = 0x7f080de3;
    public static final int icsvg_public_safe_telephone_interception_regular                    = 0x7f080de4;
    /**
     * Fields that share a stem cluster together. icsvg_public_save, save_bold, save_filled and
     * save_regular hold 0x7f080de5, 0x7f080de6, 0x7f080de7 and 0x7f080de8 in that order. Swapping
     * one for another in a caller changes which drawable is loaded.
     */
    public static final int icsvg_public_save                                                   = 0x7f080de5;
    public static final int icsvg_public_save_bold                                              = 0x7f080de6;
    public static final int icsvg_public_save_filled                                            = 0x7f080de7;
    public static final int icsvg_public_save_regular                                           = 0x7f080de8;
    public static final int icsvg_public_scan                                                   = 0x7f080de9;
    public static final int icsvg_public_scan_bold                                              = 0x7f080dea;
    public static final int icsvg_public_scan_filled                                            = 0x7f080deb;
    public static final int icsvg_public_scan_regular                                           = 0x7f080dec;
    public static final int icsvg_public_screenshot                                             = 0x7f080ded;
    public static final int icsvg_public_screenshot_bold                                        = 0x7f080dee;
    public static final int icsvg_public_screenshot_filled                                      = 0x7f080def;
    public static final int icsvg_public_screenshot_regular                                     = 0x7f080df0;
    public static final int icsvg_public_search                                                 = 0x7f080df1;
    public static final int icsvg_public_search_bold                                            = 0x7f080df2;
    public static final int icsvg_public_search_filled                                          = 0x7f080df3;
    public static final int icsvg_public_search_regular                                         = 0x7f080df4;
    public static final int icsvg_public_security                                               = 0x7f080df5;
    public static final int icsvg_public_security_bold                                          = 0x7f080df6;
    public static final int icsvg_public_security_doublelayer_filled                            = 0x7f080df7;
    public static final int icsvg_public_security_filled                                        = 0x7f080df8;
    public static final int icsvg_public_security_regular                                       = 0x7f080df9;
    public static final int icsvg_public_select_all                                             = 0x7f080dfa;
    public static final int icsvg_public_select_all_bold                                        = 0x7f080dfb;
    public static final int icsvg_public_select_all_filled                                      = 0x7f080dfc;
    public static final int icsvg_public_select_all_regular                                     = 0x7f080dfd;
    public static final int icsvg_public_sent                                                   = 0x7f080dfe;
    public static final int icsvg_public_sent_bold                                              = 0x7f080dff;
    public static final int icsvg_public_sent_filled                                            = 0x7f080e00;
    public static final int icsvg_public_sent_regular                                           = 0x7f080e01;
    public static final int icsvg_public_sent_reply                                             = 0x7f080e02;
    public static final int icsvg_public_sent_reply_bold                                        = 0x7f080e03;
    public static final int icsvg_public_sent_reply_filled                                      = 0x7f080e04;
    public static final int icsvg_public_sent_reply_regular                                     = 0x7f080e05;
    public static final int icsvg_public_setting_ai_zoom                                        = 0x7f080e06;
    public static final int icsvg_public_setting_ai_zoom_bold                                   = 0x7f080e07;
    public static final int icsvg_public_setting_ai_zoom_filled                                 = 0x7f080e08;
    public static final int icsvg_public_setting_ai_zoom_regular                                = 0x7f080e09;
    public static final int icsvg_public_settings                                               = 0x7f080e0a;
    public static final int icsvg_public_settings_bold                                          = 0x7f080e0b;
    public static final int icsvg_public_settings_filled                                        = 0x7f080e0c;
    public static final int icsvg_public_settings_regular                                       = 0x7f080e0d;
    public static final int icsvg_public_share                                                  = 0x7f080e0e;
    public static final int icsvg_public_share_bold                                             = 0x7f080e0f;
    public static final int icsvg_public_share_filled                                           = 0x7f080e10;
    public static final int icsvg_public_share_regular                                          = 0x7f080e11;
    public static final int icsvg_public_shortcut_morecard                                      = 0x7f080e12;
    public static final int icsvg_public_shortcut_morecard_bold                                 = 0x7f080e13;
    public static final int icsvg_public_shortcut_morecard_filled                               = 0x7f080e14;
    public static final int icsvg_public_shortcut_morecard_regular                              = 0x7f080e15;
    public static final int icsvg_public_showallfolder                                          = 0x7f080e16;
    public static final int icsvg_public_shuffle                                                = 0x7f080e17;
    public static final int icsvg_public_shuffle_bold                                           = 0x7f080e18;
    public static final int icsvg_public_shuffle_filled                                         = 0x7f080e19;
    public static final int icsvg_public_shuffle_regular                                        = 0x7f080e1a;
    public static final int icsvg_public_shut                                                   = 0x7f080e1b;
    public static final int icsvg_public_shut_bold                                              = 0x7f080e1c;
    public static final int icsvg_public_shut_filled                                            = 0x7f080e1d;
    public static final int icsvg_public_shut_regular                                           = 0x7f080e1e;
    public static final int icsvg_public_sidebar_off                                            = 0x7f080e1f;
    public static final int icsvg_public_sidebar_off_bold                                       = 0x7f080e20;
    public static final int icsvg_public_sidebar_off_filled                                     = 0x7f080e21;
    public static final int icsvg_public_sidebar_off_regular                                    = 0x7f080e22;
    public static final int icsvg_public_sidebar_open                                           = 0x7f080e23;
    public static final int icsvg_public_sidebar_open_bold                                      = 0x7f080e24;
    public static final int icsvg_public_sidebar_open_filled                                    = 0x7f080e25;
    public static final int icsvg_public_sidebar_open_regular                                   = 0x7f080e26;
    public static final int icsvg_public_sign_filled                                            = 0x7f080e27;
    public static final int icsvg_public_single_cycle                                           = 0x7f080e28;
    public static final int icsvg_public_single_cycle_bold                                      = 0x7f080e29;
    public static final int icsvg_public_single_cycle_filled                                    = 0x7f080e2a;
    public static final int icsvg_public_single_cycle_regular                                   = 0x7f080e2b;
    public static final int icsvg_public_single_next                                            = 0x7f080e2c;
    public static final int icsvg_public_single_next_bold                                       = 0x7f080e2d;
    public static final int icsvg_public_single_next_filled                                     = 0x7f080e2e;
    public static final int icsvg_public_single_next_regular                                    = 0x7f080e2f;
    public static final int icsvg_public_single_previous                                        = 0x7f080e30;
    public static final int icsvg_public_single_previous_bold                                   = 0x7f080e31;
    public static final int icsvg_public_single_previous_filled                                 = 0x7f080e32;
    public static final int icsvg_public_single_previous_regular                                = 0x7f080e33;
    public static final int icsvg_public_single_watch                                           = 0x7f080e34;
    public static final int icsvg_public_single_watch_bold                                      = 0x7f080e35;
    public static final int icsvg_public_single_watch_filled                                    = 0x7f080e36;
    public static final int icsvg_public_single_watch_regular                                   = 0x7f080e37;
    public static final int icsvg_public_smart_association_local                                = 0x7f080e38;
    public static final int icsvg_public_smartscreen                                            = 0x7f080e39;
    public static final int icsvg_public_smartscreen_bold                                       = 0x7f080e3a;
    public static final int icsvg_public_smartscreen_filled                                     = 0x7f080e3b;
    public static final int icsvg_public_smartscreen_regular                                    = 0x7f080e3c;
    public static final int icsvg_public_sounds                                                 = 0x7f080e3d;
    public static final int icsvg_public_sounds_bold                                            = 0x7f080e3e;
    public static final int icsvg_public_sounds_filled                                          = 0x7f080e3f;
    public static final int icsvg_public_sounds_regular                                         = 0x7f080e40;
    public static final int icsvg_public_sqcode                                                 = 0x7f080e41;
    public static final int icsvg_public_sqcode_bold                                            = 0x7f080e42;
    public static final int icsvg_public_sqcode_filled                                          = 0x7f080e43;
    public static final int icsvg_public_sqcode_regular                                         = 0x7f080e44;
    public static final int icsvg_public_star                                                   = 0x7f080e45;
    public static final int icsvg_public_star_bold                                              = 0x7f080e46;
    public static final int icsvg_public_star_filled                                            = 0x7f080e47;
    public static final int icsvg_public_star_half_filled                                       = 0x7f080e48;
    public static final int icsvg_public_star_regular                                           = 0x7f080e49;
    public static final int icsvg_public_stopwatch                                              = 0x7f080e4a;
    public static final int icsvg_public_stopwatch_bold                                         = 0x7f080e4b;
    public static final int icsvg_public_stopwatch_filled                                       = 0x7f080e4c;
    public static final int icsvg_public_stopwatch_regular                                      = 0x7f080e4d;
    public static final int icsvg_public_storage                                                = 0x7f080e4e;
    public static final int icsvg_public_storage_bold                                           = 0x7f080e4f;
    public static final int icsvg_public_storage_filled                                         = 0x7f080e50;
    public static final int icsvg_public_storage_regular                                        = 0x7f080e51;
    public static final int icsvg_public_story                                                  = 0x7f080e52;
    public static final int icsvg_public_story_bold                                             = 0x7f080e53;
    public static final int icsvg_public_story_filled                                           = 0x7f080e54;
    public static final int icsvg_public_story_regular                                          = 0x7f080e55;
    public static final int icsvg_public_super_power_saving_filled                              = 0x7f080e56;
    public static final int icsvg_public_superterminal_filled                                   = 0x7f080e57;
    public static final int icsvg_public_switch_audio                                           = 0x7f080e58;
    public static final int icsvg_public_switch_audio_bold                                      = 0x7f080e59;
    public static final int icsvg_public_switch_audio_filled                                    = 0x7f080e5a;
    public static final int icsvg_public_switch_audio_regular                                   = 0x7f080e5b;
    public static final int icsvg_public_switch_camera                                          = 0x7f080e5c;
    public static final int icsvg_public_switch_camera_bold                                     = 0x7f080e5d;
    public static final int icsvg_public_switch_camera_filled                                   = 0x7f080e5e;
    public static final int icsvg_public_switch_camera_regular                                  = 0x7f080e5f;
    public static final int icsvg_public_system_forward                                         = 0x7f080e60;
    public static final int icsvg_public_system_forward_bold                                    = 0x7f080e61;
    public static final int icsvg_public_system_forward_filled                                  = 0x7f080e62;
    public static final int icsvg_public_system_forward_regular                                 = 0x7f080e63;
    public static final int icsvg_public_tag                                                    = 0x7f080e64;
    public static final int icsvg_public_tag_bold                                               = 0x7f080e65;
    public static final int icsvg_public_tag_filled                                             = 0x7f080e66;
    public static final int icsvg_public_tag_regular                                            = 0x7f080e67;
    public static final int icsvg_public_text                                                   = 0x7f080e68;
    public static final int icsvg_public_text_bold                                              = 0x7f080e69;
    public static final int icsvg_public_text_filled                                            = 0x7f080e6a;
    public static final int icsvg_public_text_regular                                           = 0x7f080e6b;
    public static final int icsvg_public_themes                                                 = 0x7f080e6c;
    public static final int icsvg_public_themes_bold                                            = 0x7f080e6d;
    public static final int icsvg_public_themes_filled                                          = 0x7f080e6e;
    public static final int icsvg_public_themes_regular                                         = 0x7f080e6f;
    public static final int icsvg_public_thumbsdown                                             = 0x7f080e70;
    public static final int icsvg_public_thumbsdown_bold                                        = 0x7f080e71;
    public static final int icsvg_public_thumbsdown_filled                                      = 0x7f080e72;
    public static final int icsvg_public_thumbsdown_regular                                     = 0x7f080e73;
    public static final int icsvg_public_thumbsup                                               = 0x7f080e74;
    public static final int icsvg_public_thumbsup_bold                                          = 0x7f080e75;
    public static final int icsvg_public_thumbsup_filled                                        = 0x7f080e76;
    public static final int icsvg_public_thumbsup_regular                                       = 0x7f080e77;
    public static final int icsvg_public_time                                                   = 0x7f080e78;
    public static final int icsvg_public_time_bold                                              = 0x7f080e79;
    public static final int icsvg_public_time_filled                                            = 0x7f080e7a;
    public static final int icsvg_public_time_regular                                           = 0x7f080e7b;
    public static final int icsvg_public_timer                                                  = 0x7f080e7c;
    public static final int icsvg_public_timer_bold                                             = 0x7f080e7d;
    public static final int icsvg_public_timer_filled                                           = 0x7f080e7e;
    public static final int icsvg_public_timer_regular                                          = 0x7f080e7f;
    public static final int icsvg_public_timercircle_filled                                     = 0x7f080e80;
    public static final int icsvg_public_tips                                                   = 0x7f080e81;
    public static final int icsvg_public_tips_bold                                              = 0x7f080e82;
    public static final int icsvg_public_tips_doublelayer_filled                                = 0x7f080e83;
    public static final int icsvg_public_tips_filled                                            = 0x7f080e84;
    public static final int icsvg_public_tips_regular                                           = 0x7f080e85;
    public static final int icsvg_public_todo                                                   = 0x7f080e86;
    public static final int icsvg_public_todo_bold                                              = 0x7f080e87;
    public static final int icsvg_public_todo_doublelayer_filled                                = 0x7f080e88;
    public static final int icsvg_public_todo_filled                                            = 0x7f080e89;
    public static final int icsvg_public_todo_regular                                           = 0x7f080e8a;
    /**
     * The icsvg_public_toolbar_ entries run unbroken from 0x7f080e8b here to
     * icsvg_public_toolbar_volume_filled at 0x7f080ed0, 70 consecutive values.
     */
    public static final int icsvg_public_toolbar_add                                            = 0x7f080e8b;
    public static final int icsvg_public_toolbar_add_card                                       = 0x7f080e8c;
    public static final int icsvg_public_toolbar_add_norm                                       = 0x7f080e8d;
    public static final int icsvg_public_toolbar_blocked                                        = 0x7f080e8e;
    public static final int icsvg_public_toolbar_calendar                                       = 0x7f080e8f;
    public static final int icsvg_public_toolbar_camera                                         = 0x7f080e90;
    public static final int icsvg_public_toolbar_cancel                                         = 0x7f080e91;
    public static final int icsvg_public_toolbar_clean                                          = 0x7f080e92;
    public static final int icsvg_public_toolbar_cloud_exercise                                 = 0x7f080e93;
    public static final int icsvg_public_toolbar_comfirm                                        = 0x7f080e94;
    public static final int icsvg_public_toolbar_comments                                       = 0x7f080e95;
    public static final int icsvg_public_toolbar_contacts                                       = 0x7f080e96;
    public static final int icsvg_public_toolbar_copy                                           = 0x7f080e97;
    public static final int icsvg_public_toolbar_delete                                         = 0x7f080e98;
    public static final int icsvg_public_toolbar_download                                       = 0x7f080e99;
    public static final int icsvg_public_toolbar_edit                                           = 0x7f080e9a;
    public static final int icsvg_public_toolbar_favorite                                       = 0x7f080e9b;
    public static final int icsvg_public_toolbar_favorite_filled                                = 0x7f080e9c;
    public static final int icsvg_public_toolbar_file                                           = 0x7f080e9d;
    public static final int icsvg_public_toolbar_floating_window                                = 0x7f080e9e;
    public static final int icsvg_public_toolbar_folder_move                                    = 0x7f080e9f;
    public static final int icsvg_public_toolbar_forward                                        = 0x7f080ea0;
    public static final int icsvg_public_toolbar_gift                                           = 0x7f080ea1;
    public static final int icsvg_public_toolbar_health                                         = 0x7f080ea2;
    public static final int icsvg_public_toolbar_health_connect                                 = 0x7f080ea3;
    public static final int icsvg_public_toolbar_help                                           = 0x7f080ea4;
    public static final int icsvg_public_toolbar_intercept                                      = 0x7f080ea5;
    public static final int icsvg_public_toolbar_list                                           = 0x7f080ea6;
    public static final int icsvg_public_toolbar_location                                       = 0x7f080ea7;
    public static final int icsvg_public_toolbar_lock                                           = 0x7f080ea8;
    public static final int icsvg_public_toolbar_message                                        = 0x7f080ea9;
    public static final int icsvg_public_toolbar_more12                                         = 0x7f080eaa;
    public static final int icsvg_public_toolbar_move                                           = 0x7f080eab;
    public static final int icsvg_public_toolbar_music                                          = 0x7f080eac;
    public static final int icsvg_public_toolbar_navigation_drawer_expansion                    = 0x7f080ead;
    public static final int icsvg_public_toolbar_navigation_drawer_fold                         = 0x7f080eae;
    public static final int icsvg_public_toolbar_newfolder                                      = 0x7f080eaf;
    public static final int icsvg_public_toolbar_next                                           = 0x7f080eb0;
    public static final int icsvg_public_toolbar_notification                                   = 0x7f080eb1;
    public static final int icsvg_public_toolbar_official_service                               = 0x7f080eb2;
    public static final int icsvg_public_toolbar_password                                       = 0x7f080eb3;
    public static final int icsvg_public_toolbar_phonecall                                      = 0x7f080eb4;
    public static final int icsvg_public_toolbar_photos                                         = 0x7f080eb5;
    public static final int icsvg_public_toolbar_previous                                       = 0x7f080eb6;
    public static final int icsvg_public_toolbar_privacy                                        = 0x7f080eb7;
    public static final int icsvg_public_toolbar_recorder                                       = 0x7f080eb8;
    public static final int icsvg_public_toolbar_refresh                                        = 0x7f080eb9;
    public static final int icsvg_public_toolbar_reset                                          = 0x7f080eba;
    public static final int icsvg_public_toolbar_restriction                                    = 0x7f080ebb;
    public static final int icsvg_public_toolbar_return                                         = 0x7f080ebc;
    public static final int icsvg_public_toolbar_save                                           = 0x7f080ebd;
    public static final int icsvg_public_toolbar_scan                                           = 0x7f080ebe;
    public static final int icsvg_public_toolbar_search                                         = 0x7f080ebf;
    public static final int icsvg_public_toolbar_select_all                                     = 0x7f080ec0;
    public static final int icsvg_public_toolbar_select_all_filled                              = 0x7f080ec1;
    public static final int icsvg_public_toolbar_sent                                           = 0x7f080ec2;
    public static final int icsvg_public_toolbar_setting                                        = 0x7f080ec3;
    public static final int icsvg_public_toolbar_share                                          = 0x7f080ec4;
    public static final int icsvg_public_toolbar_sort                                           = 0x7f080ec5;
    public static final int icsvg_public_toolbar_sqcode                                         = 0x7f080ec6;
    public static final int icsvg_public_toolbar_star                                           = 0x7f080ec7;
    public static final int icsvg_public_toolbar_star_filled                                    = 0x7f080ec8;
    public static final int icsvg_public_toolbar_system_forward                                 = 0x7f080ec9;
    public static final int icsvg_public_toolbar_time                                           = 0x7f080eca;
    public static final int icsvg_public_toolbar_tips                                           = 0x7f080ecb;
    public static final int icsvg_public_toolbar_todo                                           = 0x7f080ecc;
    public static final int icsvg_public_toolbar_video                                          = 0x7f080ecd;
    public static final int icsvg_public_toolbar_voice                                          = 0x7f080ece;
    public static final int icsvg_public_toolbar_volume                                         = 0x7f080ecf;
    public static final int icsvg_public_toolbar_volume_filled                                  = 0x7f080ed0;
    public static final int icsvg_public_top                                                    = 0x7f080ed1;
    public static final int icsvg_public_top_bold                                               = 0x7f080ed2;
    public static final int icsvg_public_top_filled                                             = 0x7f080ed3;
    public static final int icsvg_public_top_regular                                            = 0x7f080ed4;
    public static final int icsvg_public_touchpad                                               = 0x7f080ed5;
    public static final int icsvg_public_touchpad_bold                                          = 0x7f080ed6;
    public static final int icsvg_public_touchpad_filled                                        = 0x7f080ed7;
    public static final int icsvg_public_touchpad_regular                                       = 0x7f080ed8;
    public static final int icsvg_public_translate_c2e                                          = 0x7f080ed9;
    public static final int icsvg_public_translate_c2e_filled                                   = 0x7f080eda;
    public static final int icsvg_public_translate_e2c                                          = 0x7f080edb;
    public static final int icsvg_public_translate_e2c_filled                                   = 0x7f080edc;
    public static final int icsvg_public_triple_nile                                            = 0x7f080edd;
    public static final int icsvg_public_triple_nile_bold                                       = 0x7f080ede;
    public static final int icsvg_public_triple_nile_filled                                     = 0x7f080edf;
    public static final int icsvg_public_triple_nile_regular                                    = 0x7f080ee0;
    public static final int icsvg_public_tumi                                                   = 0x7f080ee1;
    public static final int icsvg_public_tumi_bold                                              = 0x7f080ee2;
    public static final int icsvg_public_tumi_filled                                            = 0x7f080ee3;
    public static final int icsvg_public_tumi_regular                                           = 0x7f080ee4;
    public static final int icsvg_public_ultra_power_saver_filled                               = 0x7f080ee5;
    public static final int icsvg_public_unlock                                                 = 0x7f080ee6;
    public static final int icsvg_public_unlock_bold                                            = 0x7f080ee7;
    public static final int icsvg_public_unlock_filled                                          = 0x7f080ee8;
    public static final int icsvg_public_unlock_regular                                         = 0x7f080ee9;
    public static final int icsvg_public_untop                                                  = 0x7f080eea;
    public static final int icsvg_public_untop_bold                                             = 0x7f080eeb;
    public static final int icsvg_public_untop_filled                                           = 0x7f080eec;
    public static final int icsvg_public_untop_regular                                          = 0x7f080eed;
    public static final int icsvg_public_vibrate_filled                                         = 0x7f080eee;
    public static final int icsvg_public_vibration                                              = 0x7f080eef;
    public static final int icsvg_public_vibration_bold                                         = 0x7f080ef0;
    public static final int icsvg_public_vibration_filled                                       = 0x7f080ef1;
    public static final int icsvg_public_vibration_regular                                      = 0x7f080ef2;
    public static final int icsvg_public_video                                                  = 0x7f080ef3;
    public static final int icsvg_public_video_bold                                             = 0x7f080ef4;
    public static final int icsvg_public_video_close                                            = 0x7f080ef5;
    public static final int icsvg_public_video_close_bold                                       = 0x7f080ef6;
    public static final int icsvg_public_video_close_filled                                     = 0x7f080ef7;
    public static final int icsvg_public_video_close_regular                                    = 0x7f080ef8;
    public static final int icsvg_public_video_filled                                           = 0x7f080ef9;
    public static final int icsvg_public_video_regular                                          = 0x7f080efa;
    public static final int icsvg_public_voice                                                  = 0x7f080efb;
    public static final int icsvg_public_voice_bold                                             = 0x7f080efc;
    public static final int icsvg_public_voice_filled                                           = 0x7f080efd;
    public static final int icsvg_public_voice_regular                                          = 0x7f080efe;
    public static final int icsvg_public_volume                                                 = 0x7f080eff;
    public static final int icsvg_public_volume_bold                                            = 0x7f080f00;
    public static final int icsvg_public_volume_down                                            = 0x7f080f01;
    public static final int icsvg_public_volume_down_bold                                       = 0x7f080f02;
    public static final int icsvg_public_volume_down_filled                                     = 0x7f080f03;
    public static final int icsvg_public_volume_down_regular                                    = 0x7f080f04;
    public static final int icsvg_public_volume_filled                                          = 0x7f080f05;
    public static final int icsvg_public_volume_regular                                         = 0x7f080f06;
    public static final int icsvg_public_vpn_filled                                             = 0x7f080f07;
    public static final int icsvg_public_warning_filled                                         = 0x7f080f08;
    public static final int icsvg_public_wifi6                                                  = 0x7f080f09;
    public static final int icsvg_public_wifi6_bold                                             = 0x7f080f0a;
    public static final int icsvg_public_wifi6_filled                                           = 0x7f080f0b;
    public static final int icsvg_public_wifi6_lock                                             = 0x7f080f0c;
    public static final int icsvg_public_wifi6_lock_bold                                        = 0x7f080f0d;
    public static final int icsvg_public_wifi6_lock_filled                                      = 0x7f080f0e;
    public static final int icsvg_public_wifi6_lock_regular                                     = 0x7f080f0f;
    public static final int icsvg_public_wifi6_regular                                          = 0x7f080f10;
    public static final int icsvg_public_wifi6plus                                              = 0x7f080f11;
    public static final int icsvg_public_wifi6plus_bold                                         = 0x7f080f12;
    public static final int icsvg_public_wifi6plus_filled                                       = 0x7f080f13;
    public static final int icsvg_public_wifi6plus_lock                                         = 0x7f080f14;
    public static final int icsvg_public_wifi6plus_lock_bold                                    = 0x7f080f15;
    public static final int icsvg_public_wifi6plus_lock_filled                                  = 0x7f080f16;
    public static final int icsvg_public_wifi6plus_lock_regular                                 = 0x7f080f17;
    public static final int icsvg_public_wifi6plus_regular                                      = 0x7f080f18;
    public static final int icsvg_public_wifi7                                                  = 0x7f080f19;
    public static final int icsvg_public_wifi7_bold                                             = 0x7f080f1a;
    public static final int icsvg_public_wifi7_filled                                           = 0x7f080f1b;
    public static final int icsvg_public_wifi7_lock                                             = 0x7f080f1c;
    public static final int icsvg_public_wifi7_lock_bold                                        = 0x7f080f1d;
    public static final int icsvg_public_wifi7_lock_filled                                      = 0x7f080f1e;
    public static final int icsvg_public_wifi7_lock_regular                                     = 0x7f080f1f;
    public static final int icsvg_public_wifi7_regular                                          = 0x7f080f20;
    public static final int icsvg_public_wifi7plus                                              = 0x7f080f21;
    public static final int icsvg_public_wifi7plus_bold                                         = 0x7f080f22;
    public static final int icsvg_public_wifi7plus_filled                                       = 0x7f080f23;
    public static final int icsvg_public_wifi7plus_lock                                         = 0x7f080f24;
    public static final int icsvg_public_wifi7plus_lock_bold                                    = 0x7f080f25;
    public static final int icsvg_public_wifi7plus_lock_filled                                  = 0x7f080f26;
    public static final int icsvg_public_wifi7plus_lock_regular                                 = 0x7f080f27;
    public static final int icsvg_public_wifi7plus_regular                                      = 0x7f080f28;
    public static final int icsvg_public_wireless_projection                                    = 0x7f080f29;
    public static final int icsvg_public_wireless_projection_bold                               = 0x7f080f2a;
    public static final int icsvg_public_wireless_projection_filled                             = 0x7f080f2b;
    public static final int icsvg_public_wireless_projection_regular                            = 0x7f080f2c;
    public static final int icsvg_public_wisdom_corrects_mistakes_local                         = 0x7f080f2d;
    public static final int icsvg_public_wlan                                                   = 0x7f080f2e;
    public static final int icsvg_public_wlan_bold                                              = 0x7f080f2f;
    /**
     * This field ends the fourth run at 0x7f080f30. The next declaration resumes at 0x7f0810ae.
     */
    public static final int icsvg_public_wlan_error                                             = 0x7f080f30;

    /**
     * The final run starts at 0x7f0810ae and adds one per declaration through
     * yoyo_select_audio_colored = 0x7f08123d, which is 399 steps later. That last value prints in
     * decimal as 2131235389: 0x7f080000 is 2131230720, and 0x123d adds 4669.
     */
    public static final int note_paper_metting_land = 0x7f0810ae;
    /**
     * The note_paper_ entries come in groups of four, plain, _dark, _dark_land and _land, each
     * group on consecutive values. For example, monthly_plan spans 0x7f0810af to 0x7f0810b2.
     */
    public static final int note_paper_monthly_plan = 0x7f0810af;
    public static final int note_paper_monthly_plan_dark = 0x7f0810b0;
    public static final int note_paper_monthly_plan_dark_land = 0x7f0810b1;
    public static final int note_paper_monthly_plan_land = 0x7f0810b2;
    public static final int note_paper_read_book = 0x7f0810b3;
    public static final int note_paper_read_book_dark = 0x7f0810b4;
    public static final int note_paper_read_book_dark_land = 0x7f0810b5;
    public static final int note_paper_read_book_land = 0x7f0810b6;
    public static final int note_paper_staff = 0x7f0810b7;
    public static final int note_paper_staff_dark = 0x7f0810b8;
    public static final int note_paper_staff_dark_land = 0x7f0810b9;
    public static final int note_paper_staff_land = 0x7f0810ba;
    public static final int note_paper_swot = 0x7f0810bb;
    public static final int note_paper_swot_dark = 0x7f0810bc;
    public static final int note_paper_swot_dark_land = 0x7f0810bd;
    public static final int note_paper_swot_land = 0x7f0810be;
    public static final int note_paper_task = 0x7f0810bf;
    public static final int note_paper_task_dark = 0x7f0810c0;
    public static final int note_paper_task_dark_land = 0x7f0810c1;
    public static final int note_paper_task_land = 0x7f0810c2;
    public static final int note_paper_weekly_plan = 0x7f0810c3;
    public static final int note_paper_weekly_plan_dark = 0x7f0810c4;
    public static final int note_paper_weekly_plan_dark_land = 0x7f0810c5;
    public static final int note_paper_weekly_plan_land = 0x7f0810c6;
    public static final int note_paper_word_book = 0x7f0810c7;
    public static final int note_paper_word_book_dark = 0x7f0810c8;
    public static final int note_paper_word_book_dark_land = 0x7f0810c9;
    public static final int note_paper_word_book_land = 0x7f0810ca;
    public static final int note_paper_wrong_book = 0x7f0810cb;
    public static final int note_paper_wrong_book_dark = 0x7f0810cc;
    public static final int note_paper_wrong_book_dark_land = 0x7f0810cd;
    public static final int note_paper_wrong_book_land = 0x7f0810ce;
    public static final int note_preview = 0x7f0810cf;
    public static final int note_smart_cover_yellow = 0x7f0810d0;
    public static final int note_smart_cover_yellow_hor = 0x7f0810d1;
    public static final int notepad_folder_background = 0x7f0810d2;
    public static final int notepad_folder_background_src = 0x7f0810d3;
    public static final int notepad_hwbutton_default_magic_no_disable = 0x7f0810d4;
    public static final int notepad_magic_card_effect_background = 0x7f0810d5;
    public static final int notepad_magic_card_effect_background_src = 0x7f0810d6;
    public static final int notepad_menu = 0x7f0810d7;
    public static final int notes_upgrade_page = 0x7f0810d8;
    public static final int notification_action_background = 0x7f0810d9;
    public static final int notification_bg = 0x7f0810da;
    public static final int notification_bg_low = 0x7f0810db;
    public static final int notification_bg_low_normal = 0x7f0810dc;
    public static final int notification_bg_low_pressed = 0x7f0810dd;
    public static final int notification_bg_normal = 0x7f0810de;
    public static final int notification_bg_normal_pressed = 0x7f0810df;
    public static final int notification_button_background = 0x7f0810e0;
    public static final int notification_cancel_button_background = 0x7f0810e1;
    public static final int notification_grid_filled = 0x7f0810e2;
    public static final int notification_icon_background = 0x7f0810e3;
    public static final int notification_template_icon_bg = 0x7f0810e4;
    public static final int notification_template_icon_low_bg = 0x7f0810e5;
    public static final int notification_tile_bg = 0x7f0810e6;
    public static final int notification_toolbar_filled = 0x7f0810e7;
    public static final int notify_panel_notification_icon_bg = 0x7f0810e8;
    public static final int office_aigc_dark_selector = 0x7f0810e9;
    public static final int office_aigc_default_selector = 0x7f0810ea;
    public static final int office_aigc_feedback_item_checked = 0x7f0810eb;
    public static final int office_aigc_feedback_item_default = 0x7f0810ec;
    public static final int office_aigc_feedback_selector = 0x7f0810ed;
    public static final int office_aigc_submit_selector = 0x7f0810ee;
    public static final int office_aigc_submit_selector_gray = 0x7f0810ef;
    public static final int offline_collect_button_pressed_bg = 0x7f0810f0;
    public static final int offline_collect_card_bg = 0x7f0810f1;
    public static final int overseas_beautify_handwriting_target_font_one = 0x7f0810f2;
    public static final int overseas_beautify_handwriting_target_font_three = 0x7f0810f3;
    public static final int overseas_beautify_handwriting_target_font_two = 0x7f0810f4;
    public static final int paint_color = 0x7f0810f5;
    public static final int palette_text_bg = 0x7f0810f6;
    public static final int pdf_preview_share_bg = 0x7f0810f7;
    public static final int pen_bg = 0x7f0810f8;
    public static final int pen_color = 0x7f0810f9;
    public static final int pen_potential_deletion_bold = 0x7f0810fa;
    public static final int pen_potential_deletion_regular = 0x7f0810fb;
    public static final int pen_stroke_selector_1 = 0x7f0810fc;
    public static final int pen_stroke_selector_2 = 0x7f0810fd;
    public static final int pen_stroke_selector_3 = 0x7f0810fe;
    public static final int pen_stroke_selector_4 = 0x7f0810ff;
    public static final int pen_stroke_selector_5 = 0x7f081100;
    public static final int pen_unify_button_stroke = 0x7f081101;
    public static final int penbox_ballpen = 0x7f081102;
    public static final int penbox_ballpen_color = 0x7f081103;
    public static final int penbox_highlighter = 0x7f081104;
    public static final int penbox_highlighter_color = 0x7f081105;
    public static final int penbox_mark = 0x7f081106;
    public static final int penbox_mark_color = 0x7f081107;
    public static final int penbox_pen = 0x7f081108;
    public static final int penbox_pen_color = 0x7f081109;
    public static final int penbox_pencil = 0x7f08110a;
    public static final int penbox_pencil_color = 0x7f08110b;
    public static final int pencil = 0x7f08110c;
    public static final int pencil_color = 0x7f08110d;
    public static final int pencil_single_button_stroke = 0x7f08110e;
    public static final int pencil_stroke_selector_1 = 0x7f08110f;
    public static final int pencil_stroke_selector_2 = 0x7f081110;
    public static final int pencil_stroke_selector_3 = 0x7f081111;
    public static final int pencil_stroke_selector_4 = 0x7f081112;
    public static final int pencil_stroke_selector_5 = 0x7f081113;
    public static final int picker_icon_background_press_shape = 0x7f081114;
    public static final int picker_icon_background_selector = 0x7f081115;
    public static final int picker_icon_background_shape = 0x7f081116;
    public static final int pop_gallery = 0x7f081117;
    public static final int pop_item_bg = 0x7f081118;
    public static final int pop_item_bg_transparent = 0x7f081119;
    public static final int pop_item_selector = 0x7f08111a;
    public static final int pop_last_item_bg = 0x7f08111b;
    public static final int pop_last_item_bg_transparent = 0x7f08111c;
    public static final int pop_last_item_selector = 0x7f08111d;
    public static final int preference_list_divider_material = 0x7f08111e;
    public static final int preset_for_grid_en = 0x7f08111f;
    public static final int preset_for_grid_zh = 0x7f081120;
    public static final int press_notification_button_background = 0x7f081121;
    public static final int preview_btn_tips_bg = 0x7f081122;
    public static final int public_sidebar_off_bold = 0x7f081123;
    public static final int public_sidebar_open_bold = 0x7f081124;
    public static final int quick_note_bg = 0x7f081125;
    public static final int quick_note_button_selector_white = 0x7f081126;
    public static final int quick_note_dock_camare_pressed = 0x7f081127;
    public static final int quick_note_dock_camera = 0x7f081128;
    public static final int quick_note_dock_images = 0x7f081129;
    public static final int quick_note_dock_images_pressed = 0x7f08112a;
    public static final int quick_note_dock_record = 0x7f08112b;
    public static final int quick_note_dock_record_pressed = 0x7f08112c;
    public static final int quick_note_tips_bg = 0x7f08112d;
    public static final int quick_note_tips_triangle = 0x7f08112e;
    public static final int r_ball_point_pen = 0x7f08112f;
    public static final int r_ball_point_pen_color = 0x7f081130;
    public static final int r_erase = 0x7f081131;
    public static final int r_erase_pixel = 0x7f081132;
    public static final int r_highlighter = 0x7f081133;
    public static final int r_highlighter_color = 0x7f081134;
    public static final int r_lasso = 0x7f081135;
    public static final int r_pen_bg = 0x7f081136;
    public static final int r_pen_color = 0x7f081137;
    public static final int r_pencil = 0x7f081138;
    public static final int r_pencil_color = 0x7f081139;
    public static final int r_write = 0x7f08113a;
    public static final int record_notification = 0x7f08113b;
    public static final int recorder_animation = 0x7f08113c;
    public static final int recorder_animation_rtl = 0x7f08113d;
    public static final int recorder_tag_button_background = 0x7f08113e;
    public static final int recorder_tag_button_background_pressed = 0x7f08113f;
    public static final int recorder_tag_button_background_selector = 0x7f081140;
    public static final int red_color = 0x7f081141;
    public static final int red_color_select = 0x7f081142;
    public static final int red_color_selector = 0x7f081143;
    public static final int regression_select_bg = 0x7f081144;
    public static final int regression_select_bg_norm = 0x7f081145;
    public static final int regression_select_bg_remove = 0x7f081146;
    public static final int regression_select_bg_remove_norm = 0x7f081147;
    public static final int reminder_time_select_bg = 0x7f081148;
    public static final int ringtone_listselector = 0x7f081149;
    public static final int rotate_scale_guide = 0x7f08114a;
    public static final int round_corners = 0x7f08114b;
    public static final int rounded_layout_background = 0x7f08114c;
    public static final int selector_bg_aigc_add_bookmark = 0x7f08114d;
    public static final int selector_more_button_bg = 0x7f08114e;
    public static final int selector_toolbar_button_press = 0x7f08114f;
    public static final int shape_default_chip = 0x7f081150;
    public static final int shape_delete_small_bg_red = 0x7f081151;
    public static final int shape_edit_folder_spinner_background = 0x7f081152;
    public static final int shape_edit_folder_spinner_background_press = 0x7f081153;
    public static final int shape_edit_folder_spinner_background_transparent = 0x7f081154;
    public static final int shape_fav_small_bg_yellow = 0x7f081155;
    public static final int shape_fontstyle_button_background = 0x7f081156;
    public static final int shape_item_storke = 0x7f081157;
    public static final int shape_move_small_bg_blue = 0x7f081158;
    public static final int shape_oval_switch_bg_cycle = 0x7f081159;
    public static final int shape_oval_switch_bg_default = 0x7f08115a;
    public static final int shape_pdf_preview_page_bg = 0x7f08115b;
    public static final int shape_pdf_preview_page_bg_s = 0x7f08115c;
    public static final int shape_pdf_preview_page_w = 0x7f08115d;
    public static final int shape_pressed_add_bookmark = 0x7f08115e;
    public static final int shape_recording_background = 0x7f08115f;
    public static final int shape_recording_edit_background = 0x7f081160;
    public static final int shape_rename_small_bg_cyan = 0x7f081161;
    public static final int shape_template_paper = 0x7f081162;
    public static final int shape_template_paper_land = 0x7f081163;
    public static final int shape_top_small_bg_green = 0x7f081164;
    public static final int share_background_basic_1_style = 0x7f081165;
    public static final int share_background_basic_2_style = 0x7f081166;
    public static final int share_background_basic_3_style = 0x7f081167;
    public static final int share_background_basic_4_style = 0x7f081168;
    public static final int share_background_solid_delicacies = 0x7f081169;
    public static final int share_basic_template_1 = 0x7f08116a;
    public static final int share_basic_template_2 = 0x7f08116b;
    public static final int share_basic_template_3 = 0x7f08116c;
    public static final int share_basic_template_4 = 0x7f08116d;
    public static final int share_bg_border_basic_1 = 0x7f08116e;
    public static final int share_bg_border_basic_2 = 0x7f08116f;
    public static final int share_bg_border_basic_3 = 0x7f081170;
    public static final int share_bg_border_basic_4 = 0x7f081171;
    public static final int share_bg_border_business_default = 0x7f081172;
    public static final int share_bg_border_point = 0x7f081173;
    public static final int share_bg_border_retro = 0x7f081174;
    public static final int share_bg_border_sketch = 0x7f081175;
    public static final int share_business_bg_1_down = 0x7f081176;
    public static final int share_business_bg_1_up = 0x7f081177;
    public static final int share_business_bg_2_down = 0x7f081178;
    public static final int share_business_bg_2_up = 0x7f081179;
    public static final int share_business_bg_3_down = 0x7f08117a;
    public static final int share_business_bg_3_up = 0x7f08117b;
    public static final int share_business_content_bg_1 = 0x7f08117c;
    public static final int share_business_content_bg_2 = 0x7f08117d;
    public static final int share_business_content_bg_3 = 0x7f08117e;
    public static final int share_business_template_1 = 0x7f08117f;
    public static final int share_business_template_2 = 0x7f081180;
    public static final int share_business_template_3 = 0x7f081181;
    public static final int share_default_template_1 = 0x7f081182;
    public static final int share_default_template_2 = 0x7f081183;
    public static final int share_default_template_3 = 0x7f081184;
    public static final int share_default_template_4 = 0x7f081185;
    public static final int share_new_business_template_1 = 0x7f081186;
    public static final int share_new_business_template_2 = 0x7f081187;
    public static final int share_new_business_template_3 = 0x7f081188;
    public static final int share_new_business_template_4 = 0x7f081189;
    public static final int share_solid_delicacies = 0x7f08118a;
    public static final int share_solid_desert = 0x7f08118b;
    public static final int share_solid_forest = 0x7f08118c;
    public static final int share_solid_line_bg_delicacies = 0x7f08118d;
    public static final int share_solid_line_bg_desert = 0x7f08118e;
    public static final int share_solid_line_bg_forest = 0x7f08118f;
    public static final int share_solid_line_bg_mountain = 0x7f081190;
    public static final int share_solid_line_bg_music = 0x7f081191;
    public static final int share_solid_line_bg_pet = 0x7f081192;
    public static final int share_solid_line_bg_sea = 0x7f081193;
    public static final int share_solid_line_bg_travel = 0x7f081194;
    public static final int share_solid_mountain = 0x7f081195;
    public static final int share_solid_music = 0x7f081196;
    public static final int share_solid_pet = 0x7f081197;
    public static final int share_solid_sea = 0x7f081198;
    public static final int share_solid_travel = 0x7f081199;
    public static final int share_template_business_line_bg_1 = 0x7f08119a;
    public static final int share_template_business_line_bg_2 = 0x7f08119b;
    public static final int share_template_business_line_bg_3 = 0x7f08119c;
    public static final int side_folder_add_icon = 0x7f08119d;
    public static final int sidebar_left = 0x7f08119e;
    public static final int sidebar_right = 0x7f08119f;
    public static final int simple_list_image_bg = 0x7f0811a0;
    public static final int sketch_menu_bg = 0x7f0811a1;
    public static final int sketch_menu_bg_theme = 0x7f0811a2;
    public static final int sketch_paintview_bg = 0x7f0811a3;
    public static final int sketch_transparent_bg = 0x7f0811a4;
    public static final int smart_association_bold = 0x7f0811a5;
    public static final int smart_association_illustration_bitmap = 0x7f0811a6;
    public static final int smart_association_regular = 0x7f0811a7;
    /**
     * Each smart_cover_bottom entry is paired with an _hor form in the next slot.
     * smart_cover_bottom1 is 0x7f0811a8, and smart_cover_bottom1_hor is 0x7f0811a9.
     */
    public static final int smart_cover_bottom1 = 0x7f0811a8;
    public static final int smart_cover_bottom1_hor = 0x7f0811a9;
    public static final int smart_cover_bottom2 = 0x7f0811aa;
    public static final int smart_cover_bottom2_hor = 0x7f0811ab;
    public static final int smart_cover_bottom3 = 0x7f0811ac;
    public static final int smart_cover_bottom3_hor = 0x7f0811ad;
    public static final int smart_cover_bottom4 = 0x7f0811ae;
    public static final int smart_cover_bottom4_hor = 0x7f0811af;
    public static final int smart_cover_bottom5 = 0x7f0811b0;
    public static final int smart_cover_bottom5_hor = 0x7f0811b1;
    public static final int smart_cover_bottom6 = 0x7f0811b2;
    public static final int smart_cover_bottom6_hor = 0x7f0811b3;
    public static final int smart_cover_bottom7 = 0x7f0811b4;
    public static final int smart_cover_bottom7_hor = 0x7f0811b5;
    public static final int smart_cover_clearday_img = 0x7f0811b6;
    public static final int smart_cover_clearday_img_hor = 0x7f0811b7;
    public static final int smart_cover_colorful_img = 0x7f0811b8;
    public static final int smart_cover_colorful_img_hor = 0x7f0811b9;
    public static final int smart_cover_flow_img = 0x7f0811ba;
    public static final int smart_cover_flow_img_hor = 0x7f0811bb;
    public static final int smart_cover_girdle = 0x7f0811bc;
    public static final int smart_cover_girdle_hor = 0x7f0811bd;
    public static final int smart_cover_happy_img = 0x7f0811be;
    public static final int smart_cover_happy_img_hor = 0x7f0811bf;
    public static final int smart_cover_indentation = 0x7f0811c0;
    public static final int smart_cover_indentation_hor = 0x7f0811c1;
    public static final int smart_cover_order_img = 0x7f0811c2;
    public static final int smart_cover_order_img_hor = 0x7f0811c3;
    public static final int smart_cover_peak_img = 0x7f0811c4;
    public static final int smart_cover_peak_img_hor = 0x7f0811c5;
    public static final int smart_cover_rippling_img = 0x7f0811c6;
    public static final int smart_cover_rippling_img_hor = 0x7f0811c7;
    public static final int smart_cover_text_bg = 0x7f0811c8;
    public static final int smart_cover_text_bg_hor = 0x7f0811c9;
    public static final int snackbar_bg = 0x7f0811ca;
    public static final int snackbar_button_pressed_bg = 0x7f0811cb;
    public static final int solid_color_delicacies = 0x7f0811cc;
    public static final int solid_color_desert = 0x7f0811cd;
    public static final int solid_color_forest = 0x7f0811ce;
    public static final int solid_color_mountain = 0x7f0811cf;
    public static final int solid_color_music = 0x7f0811d0;
    public static final int solid_color_pet = 0x7f0811d1;
    public static final int solid_color_sea = 0x7f0811d2;
    public static final int solid_color_travel = 0x7f0811d3;
    public static final int star_cancel = 0x7f0811d4;
    public static final int star_cancel_light = 0x7f0811d5;
    public static final int star_cancel_small = 0x7f0811d6;
    public static final int star_collect = 0x7f0811d7;
    public static final int star_collect_light = 0x7f0811d8;
    public static final int star_filled = 0x7f0811d9;
    public static final int stroke_list_ballpen = 0x7f0811da;
    public static final int stroke_list_mark = 0x7f0811db;
    public static final int stroke_list_pen = 0x7f0811dc;
    public static final int stroke_list_pencil = 0x7f0811dd;
    public static final int submit_button_style = 0x7f0811de;
    public static final int svg_arrow_down = 0x7f0811df;
    public static final int svg_cancel = 0x7f0811e0;
    public static final int svg_close = 0x7f0811e1;
    public static final int svg_file_more_bold = 0x7f0811e2;
    public static final int svg_file_more_regular = 0x7f0811e3;
    public static final int svg_home = 0x7f0811e4;
    public static final int svg_ic_menu_sidebar = 0x7f0811e5;
    public static final int svg_public_phone = 0x7f0811e6;
    public static final int svg_public_sidebar_off = 0x7f0811e7;
    public static final int svg_public_sidebar_open = 0x7f0811e8;
    public static final int svg_share_font_selected_bg = 0x7f0811e9;
    public static final int svg_share_font_unselected_bg = 0x7f0811ea;
    public static final int svg_share_template_selected_bg = 0x7f0811eb;
    public static final int swot_cn_yellow_bg = 0x7f0811ec;
    public static final int swot_en_yellow_bg = 0x7f0811ed;
    public static final int template_color_select = 0x7f0811ee;
    public static final int test_custom_background = 0x7f0811ef;
    public static final int test_level_drawable = 0x7f0811f0;
    public static final int time = 0x7f0811f1;
    public static final int todo_card_bg = 0x7f0811f2;
    public static final int todo_migration_static = 0x7f0811f3;
    public static final int todo_preview = 0x7f0811f4;
    public static final int todo_text_cursor = 0x7f0811f5;
    public static final int toobar_end_gradient_color = 0x7f0811f6;
    public static final int toobar_start_gradient_color = 0x7f0811f7;
    public static final int tool_bar_favorite_check_bg = 0x7f0811f8;
    public static final int tool_up_bg = 0x7f0811f9;
    public static final int toolbar_item_pressed_white = 0x7f0811fa;
    public static final int toolbar_item_selector = 0x7f0811fb;
    public static final int toolbar_item_selector_white = 0x7f0811fc;
    public static final int toolbar_share_icon = 0x7f0811fd;
    public static final int tooltip_frame_dark = 0x7f0811fe;
    public static final int tooltip_frame_light = 0x7f0811ff;
    public static final int top_camera = 0x7f081200;
    public static final int top_tool_bar_background = 0x7f081201;
    public static final int top_tool_bar_divider = 0x7f081202;
    public static final int top_tool_bar_picture_border = 0x7f081203;
    public static final int top_tool_black_selected_disable = 0x7f081204;
    public static final int top_tool_black_selected_enable = 0x7f081205;
    public static final int top_tool_black_unselected_disable = 0x7f081206;
    public static final int top_tool_black_unselected_enable = 0x7f081207;
    public static final int transparent_shape = 0x7f081208;
    public static final int up_collapse_icon = 0x7f081209;
    public static final int update_dot_bg = 0x7f08120a;
    public static final int upgrade_dialog_style = 0x7f08120b;
    public static final int upsdk_btn_emphasis_normal_layer = 0x7f08120c;
    public static final int upsdk_cancel_bg = 0x7f08120d;
    public static final int upsdk_cancel_normal = 0x7f08120e;
    public static final int upsdk_cancel_pressed_bg = 0x7f08120f;
    public static final int upsdk_third_download_bg = 0x7f081210;
    public static final int upsdk_update_all_button = 0x7f081211;
    public static final int voice_card_drag_shadow_dark_cn = 0x7f081212;
    public static final int voice_card_drag_shadow_dark_oversea = 0x7f081213;
    public static final int voice_card_drag_shadow_light_cn = 0x7f081214;
    public static final int voice_card_drag_shadow_light_oversea = 0x7f081215;
    public static final int voice_card_settings = 0x7f081216;
    public static final int wave_voice_background = 0x7f081217;
    public static final int wave_voice_fullscreen_background = 0x7f081218;
    public static final int wave_voice_top_background = 0x7f081219;
    public static final int weekly_plan_yellow_bg = 0x7f08121a;
    public static final int welcome_page_pdf = 0x7f08121b;
    public static final int welcome_page_recoding = 0x7f08121c;
    public static final int welcome_page_syn = 0x7f08121d;
    public static final int welcome_page_web = 0x7f08121e;
    public static final int welcome_page_welcome = 0x7f08121f;
    public static final int widget_bg = 0x7f081220;
    public static final int widget_edit_ic_launcher_icon = 0x7f081221;
    public static final int widget_item_selector_single = 0x7f081222;
    public static final int widget_pressed_bg = 0x7f081223;
    public static final int widget_shape_edit_card_item_bg = 0x7f081224;
    public static final int wisdom_corrects_mistakes_bold = 0x7f081225;
    public static final int wisdom_corrects_mistakes_illustration_bitmap = 0x7f081226;
    public static final int wisdom_corrects_mistakes_regular = 0x7f081227;
    public static final int wisdom_cover_apply_disable = 0x7f081228;
    public static final int wisdom_cover_apply_enable = 0x7f081229;
    public static final int wisdom_cover_apply_selector = 0x7f08122a;
    public static final int wisdom_cover_edit_disable = 0x7f08122b;
    public static final int wisdom_cover_edit_enable = 0x7f08122c;
    public static final int wisdom_cover_edit_selector = 0x7f08122d;
    public static final int wisdom_cover_more_disable = 0x7f08122e;
    public static final int wisdom_cover_more_enable = 0x7f08122f;
    public static final int wisdom_cover_more_selector = 0x7f081230;
    public static final int write = 0x7f081231;
    public static final int yellow_color = 0x7f081232;
    public static final int yellow_color_select = 0x7f081233;
    public static final int yellow_color_selector = 0x7f081234;
    public static final int yoyo_prompt_background = 0x7f081235;
    public static final int yoyo_prompt_background_default = 0x7f081236;
    public static final int yoyo_prompt_background_select = 0x7f081237;
    public static final int yoyo_prompt_brainstorm = 0x7f081238;
    public static final int yoyo_prompt_interview = 0x7f081239;
    public static final int yoyo_prompt_presentation = 0x7f08123a;
    public static final int yoyo_prompt_regular = 0x7f08123b;
    public static final int yoyo_prompt_training = 0x7f08123c;
    /**
     * This is the highest value in the class, 0x7f08123d. Any field added later in the same
     * sequence would follow it, and its value would need to stay distinct from every value above.
     */
    public static final int yoyo_select_audio_colored = 0x7f08123d;

    /**
     * Being private, this constructor stops any other class from creating an instance, and the
     * class is final as well. All access goes through the static fields, for example
     * R$drawable.ic_back, which evaluates to 0x7f08068b.
     */
    private R$drawable() {}
}
