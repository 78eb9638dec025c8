package com.hihonor.notes;

/**
 * Numeric identifiers for drawable resources.
 */
public final class R$drawable {
    /**
     * Every value splits as package byte, type byte and a 16-bit entry index. For 0x7f0801a6 that
     * is package 0x7f, type 0x08 and entry 0x01a6 (422). All constants in this class share the
     * 0x7f08 prefix, so only the low 16 bits tell them apart. Each value is a compile-time
     * constant, so javac inlines it into every class that reads it. If one is edited here, classes
     * compiled earlier keep the old number until they are rebuilt.
     */
    public static final int abc_ab_share_pack_mtrl_alpha           = 0x7f0801a6;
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
    /**
     * The ai_ prefix follows straight after the last abc_ entry, 0x7f0801f4 then 0x7f0801f5. Lines
     * from different prefixes share one continuous numbering and are not separate ranges.
     */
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
    /**
     * The 16-bit entry carries from 0x01ff to 0x0200 on the next line. Code that compares or masks
     * ids must treat the low 16 bits as one number, not split them by byte.
     */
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
    public static final int background_default_style               = 0x7f080262;
    public static final int background_default_style_light         = 0x7f080263;
    /**
     * This name and background_default_style_light differ only by an underscore. They are separate
     * constants with different ids, 0x7f080264 and 0x7f080263, so each one resolves to its own
     * resource.
     */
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
    /**
     * background_pointstyle and background_point_style are distinct entries, 0x7f080270 and
     * 0x7f08026d. Choosing the wrong one compiles without error but loads a different drawable.
     * The retrostyle and sketchstyle pairs below follow the same pattern.
     */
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
    /**
     * The numeric names (background_texture_1 to _4) and the word names (background_texture_one to
     * _four) are eight separate ids. Nothing here links 4 to four or 1 to one.
     */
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
    /**
     * The five ball_stroke_selector entries run 0x7f0802a8 to 0x7f0802ac. They are contiguous only
     * because the names sort together, and code should not compute one id from another by adding
     * an offset.
     */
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
    public static final int btn_checkbox_checked_mtrl          = 0x7f0802cd;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0802ce;
    public static final int btn_checkbox_unchecked_mtrl        = 0x7f0802cf;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0802d0;
    public static final int btn_handwrite_popup_color_1        = 0x7f0802d1;
    public static final int btn_handwrite_popup_color_2        = 0x7f0802d2;
    public static final int btn_handwrite_popup_color_3        = 0x7f0802d3;
    /**
     * There is no btn_handwrite_popup_color_4 entry, so _3 (0x7f0802d3) is followed directly by _5
     * (0x7f0802d4). Deriving these ids from their numeric suffix would return the wrong drawable
     * from _5 on.
     */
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
     * This is the last entry, at index 0x0316 (790). Counting from 0x01a6 gives 0x0316 - 0x01a6 +
     * 1 = 369 constants in the class.
     */
    public static final int card_layout_single_background_translucent = 0x7f080316;
}
