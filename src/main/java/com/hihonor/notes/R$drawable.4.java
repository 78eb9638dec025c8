package com.hihonor.notes;

// Drawable resource ID constants.
public final class R$drawable {

    /**
     * Each ID packs three fields as 0xPPTTEEEE: package byte 0x7f, type byte 0x08 for this
     * drawable table, and a 16-bit entry index. For example, 0x7f080dd3 has entry 0x0dd3, which is
     * 3539.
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
    /**
     * "doublelayer_filled" sorts before "filled" because 'd' comes before 'f'. So a style suffix
     * does not always sit in the same place within a group.
     */
    public static final int icsvg_public_security_doublelayer_filled                            = 0x7f080df7;
    public static final int icsvg_public_security_filled                                        = 0x7f080df8;
    public static final int icsvg_public_security_regular                                       = 0x7f080df9;
    public static final int icsvg_public_select_all                                             = 0x7f080dfa;
    public static final int icsvg_public_select_all_bold                                        = 0x7f080dfb;
    public static final int icsvg_public_select_all_filled                                      = 0x7f080dfc;
    public static final int icsvg_public_select_all_regular                                     = 0x7f080dfd;
    public static final int icsvg_public_sent                                                   = 0x7f080dfe;
    public static final int icsvg_public_sent_bold                                              = 0x7f080dff;
    /**
     * The entry index runs continuously through the hex digits: 0x0dff + 1 gives 0x0e00. The
     * package and type bytes stay unchanged.
     */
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
    /**
     * This name has only a base form and no bold, filled or regular siblings. Not every icon comes
     * in all four styles.
     */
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
    /**
     * Only a filled style exists for this name, so code that builds a style variant from a base
     * name has nothing else to find here.
     */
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
    /**
     * "star_half_filled" falls between "star_filled" and "star_regular" because names are ordered
     * character by character, not grouped by icon.
     */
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
     * The toolbar_* entries use separate names of their own rather than style suffixes. They are
     * not variants of the plain-named icons with the same stem.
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
    /**
     * c2e and e2c are treated as separate names, each with a filled form and no bold or regular
     * form.
     */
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
    /**
     * "video_close" variants sort between "video_bold" and "video_filled". Because of this, one
     * icon's styles do not always sit at consecutive IDs.
     */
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
    /**
     * The entry index carries from 0x0eff to 0x0f00 here. This is just the next consecutive entry.
     */
    public static final int icsvg_public_volume_bold                                            = 0x7f080f00;
    /**
     * The volume_down variants sit between "volume_bold" and "volume_filled" for the same ordering
     * reason.
     */
    public static final int icsvg_public_volume_down                                            = 0x7f080f01;
    public static final int icsvg_public_volume_down_bold                                       = 0x7f080f02;
    public static final int icsvg_public_volume_down_filled                                     = 0x7f080f03;
    public static final int icsvg_public_volume_down_regular                                    = 0x7f080f04;
    public static final int icsvg_public_volume_filled                                          = 0x7f080f05;
    public static final int icsvg_public_volume_regular                                         = 0x7f080f06;
    public static final int icsvg_public_vpn_filled                                             = 0x7f080f07;
    public static final int icsvg_public_warning_filled                                         = 0x7f080f08;
    /**
     * Within each wifi group the "_lock" variants sort between "_filled" and "_regular". For
     * example, wifi6 runs 0x0f09 to 0x0f10 across its eight names.
     */
    public static final int icsvg_public_wifi6                                                  = 0x7f080f09;
    public static final int icsvg_public_wifi6_bold                                             = 0x7f080f0a;
    public static final int icsvg_public_wifi6_filled                                           = 0x7f080f0b;
    public static final int icsvg_public_wifi6_lock                                             = 0x7f080f0c;
    public static final int icsvg_public_wifi6_lock_bold                                        = 0x7f080f0d;
    public static final int icsvg_public_wifi6_lock_filled                                      = 0x7f080f0e;
    public static final int icsvg_public_wifi6_lock_regular                                     = 0x7f080f0f;
    public static final int icsvg_public_wifi6_regular                                          = 0x7f080f10;
    /**
     * "wifi6plus" sorts after every "wifi6_" name because '_' (0x5f) is lower than 'p' (0x70) in
     * ASCII.
     */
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
     * This is the highest drawable entry index in this class, 0x0f30, which is 3888. Together with
     * the first entry that gives 350 consecutive IDs.
     */
    public static final int icsvg_public_wlan_error                                             = 0x7f080f30;

}
