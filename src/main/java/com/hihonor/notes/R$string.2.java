package com.hihonor.notes;

/**
 * Excerpt: this part of the resource index lists string resource IDs, from
 * speech_text_dialog_msg_v_1 through zhihu_host. The rest of the class is in other parts.
 */
public final class R$string {
    /**
     * Private constructor so the class can't be instantiated; it is only a holder for static ID
     * constants.
     */
    private R$string() {
    }

    /**
     * Each value is an int constant with a constant initializer, so Java copies it into every
     * class that reads it when that class is compiled. Changing a value here has no effect on
     * already-compiled callers until they are recompiled too. The values follow the usual Android
     * resource ID layout 0xPPTTEEEE: package byte, type byte, entry index. Worked example:
     * 2131822984 is 0x7F110988, which splits into package 0x7F, type 0x11 and entry 0x0988. Every
     * constant in this excerpt shares the 0x7F11 prefix, so they all belong to the same package
     * and type.
     */
    public static final int speech_text_dialog_msg_v_1 = 2131822984;
    /**
     * IDs are not consecutive: 2131822985 and 2131822986 fall between these two names and are not
     * in this excerpt. Code must not step from one ID to the next or compute one ID from another;
     * look each one up by its field name.
     */
    public static final int speech_text_dialog_title_new = 2131822987;
    public static final int standard_vibrator = 2131822988;
    public static final int status_bar_notification_info_overflow = 2131822989;
    public static final int stop_generation = 2131822990;
    public static final int storage_permission = 2131822991;
    public static final int storage_permission_description = 2131822992;
    public static final int str_comma = 2131822993;
    public static final int str_comma_four = 2131822994;
    public static final int str_comma_three = 2131822995;
    public static final int straight_line_drawing_mode = 2131822996;
    public static final int stroke_erase = 2131822997;
    public static final int style_classic = 2131822998;
    public static final int style_vivid = 2131822999;
    /**
     * Another gap: 2131823000 lies between style_vivid and this field. The fields are ordered by
     * name, and the IDs also rise with the name order, but neither can be used to infer the other.
     */
    public static final int stylus_delete_page = 2131823001;
    public static final int stylus_gesture_navigation = 2131823003;
    public static final int stylus_gesture_navigation_alert = 2131823004;
    public static final int stylus_purchase_link_button = 2131823005;
    public static final int stylus_purchase_link_content = 2131823006;
    public static final int stylus_purchase_link_title = 2131823007;
    public static final int stylus_settings = 2131823008;
    public static final int stylus_tips = 2131823009;
    public static final int submit_content = 2131823010;
    public static final int subtab_card_scan = 2131823011;
    public static final int subtab_recording = 2131823012;
    public static final int subtab_title_card = 2131823013;
    public static final int subtab_title_document = 2131823014;
    public static final int subtab_title_record = 2131823015;
    public static final int subtab_title_table = 2131823016;
    public static final int subtab_title_video = 2131823017;
    public static final int subtitle_to_dos_expired = 2131823019;
    public static final int subtitle_to_dos_later = 2131823020;
    public static final int subtitle_to_dos_today = 2131823022;
    public static final int suggestion_content_tips = 2131823024;
    public static final int summary_collapsed_preference_list = 2131823025;
    public static final int super_meetting_recording = 2131823026;
    public static final int switch_asr_when_recording_dialog_text = 2131823027;
    public static final int switch_asr_when_recording_dialog_title = 2131823028;
    /**
     * Despite the uri_string and deeplink suffixes, these fields are int IDs, not the text itself.
     * The actual string has to be fetched through the platform's resource lookup at run time.
     */
    public static final int sys_updater_agreement_sign_uri_string = 2131823031;
    public static final int sys_updater_deeplink = 2131823032;
    public static final int sys_updater_provider_uri_string = 2131823033;
    public static final int sys_updater_remind_uri_string = 2131823034;
    public static final int sys_updater_transfer_page_uri_string = 2131823035;
    public static final int tab_asr = 2131823036;
    public static final int tab_note = 2131823037;
    public static final int tab_note_record = 2131823038;
    public static final int tab_to_dos = 2131823039;
    public static final int table_add_column = 2131823040;
    public static final int table_add_row = 2131823041;
    public static final int table_bg_color = 2131823042;
    public static final int table_clear = 2131823043;
    public static final int table_copy = 2131823044;
    public static final int table_delete_column = 2131823045;
    public static final int table_delete_row = 2131823046;
    public static final int table_get = 2131823047;
    public static final int table_insert = 2131823048;
    public static final int table_merge_cell = 2131823049;
    public static final int table_paste = 2131823050;
    public static final int table_select_all = 2131823051;
    public static final int table_unmerge_cell = 2131823052;
    public static final int tag_edit = 2131823053;
    public static final int tailored = 2131823054;
    public static final int take_photo = 2131823055;
    public static final int take_photo_info_not_connected = 2131823056;
    public static final int take_photo_info_using = 2131823057;
    public static final int take_photo_info_waitting = 2131823058;
    public static final int take_photo_with_other_device = 2131823059;
    public static final int take_photo_with_this_device = 2131823060;
    public static final int target_font = 2131823061;
    public static final int telephone = 2131823062;
    public static final int ten = 2131823063;
    public static final int text_abstract = 2131823064;
    public static final int text_abstract_share = 2131823065;
    public static final int text_applock01 = 2131823066;
    public static final int text_classified = 2131823067;
    public static final int text_handwritting_guidance = 2131823068;
    public static final int text_no_notes = 2131823070;
    public static final int text_no_tags = 2131823071;
    public static final int text_notepad_deleted_note_detail = 2131823073;
    public static final int text_notepad_deleted_note_list = 2131823074;
    public static final int text_notepad_deleted_todo_list = 2131823076;
    public static final int text_notepad_recently_deleted_note_detail = 2131823077;
    public static final int text_quick_record_voice_tips = 2131823080;
    public static final int text_quicknote_open_tips_enable = 2131823081;
    public static final int text_quicknote_open_tips_ignore = 2131823082;
    public static final int text_quicknote_open_tips_message = 2131823083;
    public static final int text_quicknote_open_tips_title = 2131823084;
    public static final int text_settings_quick_record_2 = 2131823085;
    public static final int text_settings_quick_record_3 = 2131823086;
    public static final int text_settings_quick_record_4 = 2131823087;
    public static final int text_settings_quick_record_6 = 2131823088;
    public static final int text_settings_quick_record_for_ring = 2131823089;
    public static final int text_settings_quick_record_inside = 2131823090;
    public static final int text_settings_quick_record_up_down = 2131823091;
    public static final int text_time_stamp_justnow = 2131823092;
    public static final int text_time_stamp_yesterday = 2131823093;
    public static final int text_time_tag_today = 2131823094;
    public static final int text_time_tag_tomorrow = 2131823095;
    public static final int text_title_default_handwriting = 2131823098;
    public static final int text_title_default_img = 2131823099;
    public static final int text_title_default_pdf = 2131823100;
    public static final int text_title_default_record = 2131823101;
    public static final int text_title_default_table = 2131823102;
    public static final int text_title_text_handwriting = 2131823103;
    public static final int text_to_dos_unclassified = 2131823104;
    public static final int third_party_info_rules_title = 2131823107;
    public static final int third_party_name_title = 2131823108;
    public static final int third_party_partners_list = 2131823109;
    public static final int this_folder = 2131823110;
    public static final int this_folder_capital = 2131823111;
    public static final int three = 2131823112;
    public static final int tiger = 2131823113;
    public static final int time_place_info = 2131823114;
    public static final int tips_ai_bookmark_function = 2131823115;
    public static final int tips_click_add_again = 2131823116;
    public static final int tips_for_long_press_voice = 2131823117;
    public static final int tips_for_tap_voice = 2131823118;
    public static final int tips_no_bookamrk = 2131823119;
    public static final int tips_no_support_ai_bookamrk = 2131823120;
    public static final int tips_of_not_select_all_speakers = 2131823121;
    public static final int title_recording_connector = 2131823125;
    public static final int title_recording_time = 2131823126;
    public static final int title_time_remidner = 2131823128;
    public static final int to_view = 2131823131;
    public static final int toast_abstract_law_error = 2131823132;
    public static final int toast_abstract_less_words = 2131823133;
    public static final int toast_abstract_less_words_asr = 2131823134;
    public static final int toast_abstract_only_asr = 2131823135;
    public static final int toast_abstract_overmuch_words_1 = 2131823137;
    public static final int toast_correction_only_asr = 2131823138;
    public static final int toast_error_recording_device_busy = 2131823139;
    public static final int toast_for_more_type_files = 2131823140;
    public static final int toast_format_only_asr = 2131823142;
    public static final int toast_generation_interrupted = 2131823143;
    public static final int toast_length_rewrite_only_asr = 2131823144;
    public static final int toast_llm_law_error = 2131823145;
    public static final int toast_network_error = 2131823148;
    public static final int toast_note_total_pdf_limit = 2131823149;
    public static final int toast_notepad_record_short = 2131823150;
    public static final int toast_pdf_max_limit = 2131823151;
    public static final int toast_polish_only_asr = 2131823152;
    public static final int toast_recently_restore_note_all = 2131823154;
    public static final int toast_recently_restore_note_multi = 2131823155;
    public static final int toast_recently_restore_note_single = 2131823156;
    public static final int toast_server_error = 2131823159;
    public static final int toast_summary_law_error = 2131823160;
    public static final int todo_delete_down_dialog_msg = 2131823164;
    public static final int todo_delete_up_dialog_msg = 2131823165;
    public static final int todo_edit_entrance_help_tips = 2131823166;
    public static final int todo_list = 2131823167;
    public static final int todo_list_auto_sort_content = 2131823168;
    public static final int todo_list_auto_sort_title = 2131823169;
    public static final int toolbar_menu_select_all = 2131823170;
    public static final int toolbar_noteeditor_bullet = 2131823171;
    public static final int toolbar_notepad_note_handwriting = 2131823172;
    public static final int toolbar_notepad_note_voice = 2131823173;
    public static final int toolbar_pin_to_top = 2131823174;
    public static final int toolbar_tag = 2131823175;
    public static final int top_tool_lasso_mode_default = 2131823176;
    public static final int top_tool_lasso_mode_rectangle = 2131823177;
    public static final int top_tool_lasso_select_object = 2131823178;
    public static final int top_tool_lasso_text_box = 2131823179;
    public static final int top_tool_menu_page_settings = 2131823180;
    public static final int translate_in_meeting = 2131823182;
    public static final int translate_swap = 2131823183;
    public static final int trigger_pressure_value = 2131823184;
    public static final int trigger_pressure_value_description = 2131823185;
    public static final int trigger_pressure_value_high = 2131823186;
    public static final int trigger_pressure_value_low = 2131823187;
    public static final int trigger_pressure_value_middle = 2131823188;
    public static final int turn_page_horizontally = 2131823189;
    public static final int turn_page_setting = 2131823190;
    public static final int turn_page_vertically = 2131823191;
    public static final int two = 2131823192;
    /**
     * The four unit names each get their own ID, one per field. Each unit's text is a separate
     * resource looked up by its own ID, not derived from another.
     */
    public static final int unit_B = 2131823193;
    public static final int unit_GB = 2131823194;
    public static final int unit_KB = 2131823195;
    public static final int unit_MB = 2131823196;
    public static final int untitled = 2131823197;
    public static final int up_hisync_dialog_btn_cancel = 2131823198;
    public static final int up_hisync_dialog_btn_install = 2131823199;
    public static final int up_hisync_dialog_content = 2131823200;
    public static final int up_hisync_dialog_content_tip = 2131823201;
    public static final int up_hisync_download_dialog = 2131823202;
    public static final int update_app_size = 2131823203;
    public static final int update_app_version = 2131823204;
    public static final int update_btn_cancel = 2131823205;
    public static final int update_btn_go_to_update = 2131823206;
    public static final int update_btn_notify_update = 2131823207;
    public static final int update_describe = 2131823208;
    public static final int update_dialog_download_tip = 2131823209;
    public static final int update_dialog_tip = 2131823210;
    public static final int update_get_info_fail = 2131823211;
    public static final int update_log = 2131823212;
    public static final int update_message_update_fail = 2131823213;
    public static final int update_message_updating = 2131823214;
    public static final int update_new_version_found = 2131823215;
    public static final int update_no_new_version = 2131823216;
    public static final int update_sdk_text_font_family_light = 2131823217;
    public static final int update_sdk_text_font_family_medium = 2131823218;
    public static final int update_sdk_text_font_family_regular = 2131823219;
    public static final int update_time = 2131823220;
    public static final int upsdk_app_dl_installing = 2131823221;
    public static final int upsdk_app_download_info_new = 2131823222;
    public static final int upsdk_app_size = 2131823223;
    public static final int upsdk_app_version = 2131823224;
    public static final int upsdk_cancel = 2131823225;
    public static final int upsdk_checking_update_prompt = 2131823226;
    public static final int upsdk_choice_update = 2131823227;
    public static final int upsdk_connect_server_fail_prompt_toast = 2131823228;
    public static final int upsdk_detail = 2131823229;
    public static final int upsdk_getting_message_fail_prompt_toast = 2131823230;
    public static final int upsdk_install = 2131823231;
    public static final int upsdk_no_available_network_prompt_toast = 2131823232;
    public static final int upsdk_ota_app_name = 2131823233;
    public static final int upsdk_ota_cancel = 2131823234;
    public static final int upsdk_ota_force_cancel_new = 2131823235;
    public static final int upsdk_ota_notify_updatebtn = 2131823236;
    public static final int upsdk_ota_title = 2131823237;
    public static final int upsdk_storage_utils = 2131823238;
    public static final int upsdk_store_url = 2131823239;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131823240;
    public static final int upsdk_third_app_dl_install_failed = 2131823241;
    public static final int upsdk_third_app_dl_sure_cancel_download = 2131823242;
    public static final int upsdk_update_check_no_new_version = 2131823243;
    public static final int upsdk_updating = 2131823244;
    public static final int use_bookmark = 2131823245;
    public static final int user_agreement = 2131823246;
    public static final int user_agreement_about_us_1 = 2131823247;
    public static final int user_agreement_agreement_1 = 2131823248;
    public static final int user_agreement_agreement_2 = 2131823249;
    public static final int user_agreement_ai_note_cn = 2131823250;
    public static final int user_agreement_ai_note_oversea = 2131823251;
    public static final int user_agreement_ai_prompt_indicator_1 = 2131823252;
    public static final int user_agreement_ai_prompt_indicator_1_bold = 2131823253;
    public static final int user_agreement_ai_prompt_indicator_2 = 2131823254;
    public static final int user_agreement_ai_prompt_indicator_2_china = 2131823255;
    public static final int user_agreement_ai_prompt_indicator_3 = 2131823256;
    public static final int user_agreement_ai_prompt_indicator_3_china = 2131823257;
    public static final int user_agreement_ai_prompt_indicator_4 = 2131823258;
    public static final int user_agreement_ai_prompt_indicator_4_china = 2131823259;
    public static final int user_agreement_ai_prompt_indicator_5 = 2131823260;
    public static final int user_agreement_ai_prompt_indicator_5_china = 2131823261;
    public static final int user_agreement_base_details_1 = 2131823262;
    public static final int user_agreement_base_services = 2131823263;
    public static final int user_agreement_cancellation = 2131823264;
    public static final int user_agreement_content_collection = 2131823265;
    public static final int user_agreement_content_honor_1 = 2131823266;
    public static final int user_agreement_content_server = 2131823267;
    public static final int user_agreement_content_use_rules_s = 2131823268;
    public static final int user_agreement_content_use_rules_t = 2131823269;
    public static final int user_agreement_content_your_1 = 2131823270;
    public static final int user_agreement_details_improve_speech = 2131823271;
    public static final int user_agreement_details_offline = 2131823272;
    public static final int user_agreement_details_schedule = 2131823273;
    public static final int user_agreement_details_speech = 2131823274;
    public static final int user_agreement_details_speech_2 = 2131823276;
    public static final int user_agreement_details_speech_translate = 2131823277;
    public static final int user_agreement_disclaimer_1 = 2131823278;
    public static final int user_agreement_disclaimer_2 = 2131823279;
    public static final int user_agreement_disclaimer_3 = 2131823280;
    public static final int user_agreement_expand_details = 2131823281;
    public static final int user_agreement_expand_details_1 = 2131823282;
    public static final int user_agreement_expand_details_2 = 2131823283;
    public static final int user_agreement_expand_services = 2131823284;
    public static final int user_agreement_gray_update = 2131823285;
    public static final int user_agreement_honor_content = 2131823286;
    public static final int user_agreement_honor_notes = 2131823287;
    public static final int user_agreement_law_jurisdiction_1 = 2131823288;
    public static final int user_agreement_law_jurisdiction_2 = 2131823289;
    public static final int user_agreement_modify_protocol_1 = 2131823290;
    public static final int user_agreement_modify_protocol_2 = 2131823291;
    public static final int user_agreement_select_open = 2131823292;
    public static final int user_agreement_services_1 = 2131823293;
    public static final int user_agreement_settings = 2131823294;
    public static final int user_agreement_settings_about = 2131823295;
    public static final int user_agreement_smart_handwriting_reuse = 2131823296;
    public static final int user_agreement_summary_1 = 2131823297;
    public static final int user_agreement_summary_2 = 2131823298;
    public static final int user_agreement_title = 2131823299;
    public static final int user_agreement_understand_1 = 2131823300;
    public static final int user_agreement_update_time = 2131823301;
    public static final int user_agreement_us_1 = 2131823302;
    public static final int user_agreement_your_content = 2131823303;
    public static final int user_agreement_your_content_a = 2131823304;
    public static final int user_agreement_your_content_a_1 = 2131823305;
    public static final int user_agreement_your_content_b = 2131823306;
    /**
     * The jump from 2131823306 to 2131823323 leaves sixteen values unused between
     * user_agreement_your_content_b and this field. As elsewhere, that range must not be filled in
     * or counted on by arithmetic.
     */
    public static final int v7_preference_off = 2131823323;
    public static final int v7_preference_on = 2131823324;
    public static final int vibrator_standary_dance = 2131823326;
    public static final int vibrator_standary_emergency = 2131823327;
    public static final int vibrator_standary_flicker = 2131823328;
    public static final int vibrator_standary_knock = 2131823329;
    public static final int vibrator_standary_steam_whistle = 2131823330;
    public static final int vibrator_standary_ticking = 2131823331;
    public static final int vibrator_standary_woodpecker = 2131823332;
    public static final int vibtator_default = 2131823333;
    public static final int video_add_mark = 2131823334;
    public static final int video_collect_dialog_msg1 = 2131823335;
    public static final int video_collect_dialog_msg_t_new = 2131823336;
    public static final int video_collect_dialog_title = 2131823337;
    public static final int video_collect_summary = 2131823338;
    public static final int video_collect_title = 2131823339;
    public static final int video_collect_user_agreement = 2131823340;
    public static final int video_comment_text = 2131823341;
    public static final int video_current_time_marked = 2131823342;
    public static final int video_edit_mark = 2131823343;
    public static final int video_mark_exceed = 2131823344;
    public static final int video_record_folder_name = 2131823345;
    public static final int video_record_not_support_locked_note = 2131823346;
    public static final int video_recording_text = 2131823347;
    public static final int voiceWave_layout_back_description = 2131823348;
    public static final int voice_ai_empty_asr = 2131823349;
    public static final int voice_ai_empty_coherence = 2131823350;
    public static final int voice_ai_empty_mind = 2131823351;
    public static final int voice_ai_empty_overview = 2131823352;
    public static final int voice_ai_empty_summary = 2131823353;
    public static final int voice_ai_loading_generating = 2131823354;
    public static final int voice_ai_loading_tips = 2131823355;
    public static final int voice_ai_offline_loading_msg = 2131823356;
    public static final int voice_card_recording = 2131823357;
    public static final int voice_card_save_to_note_success_toast = 2131823358;
    public static final int voice_card_text_coherence = 2131823359;
    public static final int voice_edit_file_name_tail = 2131823360;
    public static final int voice_edit_file_tail = 2131823361;
    public static final int voice_meeting_minutes = 2131823362;
    public static final int voice_offline_asr_loading_generating = 2131823363;
    public static final int voice_offline_asr_loading_msg = 2131823364;
    public static final int voice_summary_share_as = 2131823365;
    public static final int voice_to_text = 2131823366;
    public static final int voice_to_text_in_meeting = 2131823367;
    public static final int voice_to_text_privacy_notify_mic = 2131823368;
    public static final int voice_to_text_privacy_notify_mic1 = 2131823369;
    public static final int voice_to_text_privacy_statement_info_type_voice_improvement_pragram = 2131823370;
    public static final int wait_turn_picture = 2131823371;
    public static final int warn_bookmark_page_prompt = 2131823372;
    public static final int warn_bookmark_prompt = 2131823373;
    public static final int watches = 2131823374;
    public static final int water_mark_second_row = 2131823375;
    public static final int web_page_collection_from_app = 2131823376;
    public static final int week_sunday = 2131823377;
    public static final int welcome_cloud_switch = 2131823378;
    public static final int welcome_text = 2131823379;
    public static final int welcome_viewpager_cloud_content = 2131823380;
    public static final int welcome_viewpager_pdf_content = 2131823381;
    public static final int welcome_viewpager_pdf_title = 2131823382;
    public static final int welcome_viewpager_recording_content = 2131823383;
    public static final int welcome_viewpager_recording_title = 2131823384;
    public static final int welcome_viewpager_rename_content = 2131823385;
    public static final int welcome_viewpager_rename_title = 2131823386;
    public static final int welcome_viewpager_web_content = 2131823387;
    public static final int welcome_viewpager_web_title = 2131823388;
    public static final int widget_add_success = 2131823389;
    public static final int widget_already_added = 2131823390;
    public static final int widget_select_classify = 2131823391;
    public static final int widget_select_folder = 2131823392;
    public static final int widget_view_more_notes = 2131823393;
    public static final int widget_view_more_notes_detial = 2131823394;
    public static final int wisdom_abstract_tips = 2131823395;
    public static final int wisdom_abstract_tips_2 = 2131823396;
    public static final int wisdom_corrects_mistakes = 2131823397;
    public static final int wisdom_corrects_mistakes_guide = 2131823398;
    public static final int wisdom_corrects_mistakes_text = 2131823399;
    public static final int year_view = 2131823400;
    public static final int year_view_title = 2131823401;
    public static final int yozo_ui_translate_start_translate = 2131823403;
    /**
     * Like the other fields, zero holds a resource ID, not the number 0; its value is 2131823404.
     * Passing it where a numeric quantity is expected would compile without error but give the
     * wrong value.
     */
    public static final int zero = 2131823404;
    public static final int zh_Hans = 2131823405;
    public static final int zh_Hant = 2131823406;
    public static final int zh_Hant_HK = 2131823407;
    public static final int zh_Hant_TW = 2131823408;
    public static final int zhengyue = 2131823409;
    public static final int zhi_chen = 2131823410;
    public static final int zhi_chu = 2131823411;
    public static final int zhi_hai = 2131823412;
    public static final int zhi_mao = 2131823413;
    public static final int zhi_shen = 2131823414;
    public static final int zhi_si = 2131823415;
    public static final int zhi_wei = 2131823416;
    public static final int zhi_wu = 2131823417;
    public static final int zhi_xu = 2131823418;
    public static final int zhi_yin = 2131823419;
    public static final int zhi_you = 2131823420;
    public static final int zhi_zi = 2131823421;
    /**
     * Last entry of this excerpt: 2131823422 is 0x7F110B3E, entry index 0x0B3E, still under the
     * same 0x7F11 prefix as the first field.
     */
    public static final int zhihu_host = 2131823422;

}
