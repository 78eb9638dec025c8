/*
 * Maps named string entries to int identifiers. Each field is a public static final int, so other
 * code reads a field such as R$string.cancel and passes the number to the platform's resource
 * lookup, for example Resources.getString(int) or Context.getString(int), to get the text for the
 * current locale. The class has no state apart from these constants and contains no logic. Fields
 * are listed in name order, with names that start in uppercase placed before lowercase ones. The
 * numbers rise in that same order, though not always by one.
 */
package com.hihonor.pelrivex;

/**
 * Final, and every member is static. Each value is a constant expression, so Java copies the
 * number into any class that reads the field when that class is compiled. If a number here
 * changes, classes already compiled against the old value keep using it until they are compiled
 * again. Because the fields are constants, they can also serve as case labels in a switch in that
 * code.
 */
public final class R$string {
    /**
     * The three names that start with an uppercase letter come first, and their numbers are the
     * lowest. For example, 2131820571 here is below 2131820629 for
     * abc_action_bar_home_description, which matches uppercase sorting before lowercase.
     */
    public static final int ContentDescription_more = 2131820571;
    /**
     * The name Delete_466 is used as it stands. The next entry is 2131820585, eleven higher than
     * 2131820574, so an id cannot be worked out by counting fields. Always refer to the field
     * rather than to its number.
     */
    public static final int Delete_466 = 2131820574;
    public static final int Dialog_NoteDetail_ShareTo = 2131820585;
    /**
     * The abc_ run that starts here has no gaps through abc_toolbar_collapse_description. It holds
     * 27 fields from 2131820629 to 2131820655, a span of 26, each one more than the one before.
     */
    public static final int abc_action_bar_home_description = 2131820629;
    public static final int abc_action_bar_up_description = 2131820630;
    public static final int abc_action_menu_overflow_description = 2131820631;
    public static final int abc_action_mode_done = 2131820632;
    public static final int abc_activity_chooser_view_see_all = 2131820633;
    public static final int abc_activitychooserview_choose_application = 2131820634;
    /**
     * An off/on pair. Off sorts before on, so it gets the lower id: 2131820635, then 2131820636.
     * The hwswitch_capital_, hvc_switch_ and v7_preference_ pairs follow the same rule.
     */
    public static final int abc_capital_off = 2131820635;
    public static final int abc_capital_on = 2131820636;
    /**
     * The shortcut label entries run alt, ctrl, delete, enter, function, meta, shift, space, sym,
     * and their ids climb one at a time from 2131820637 to 2131820645. Each modifier has its own
     * entry, so code needing one label picks that field alone.
     */
    public static final int abc_menu_alt_shortcut_label = 2131820637;
    public static final int abc_menu_ctrl_shortcut_label = 2131820638;
    public static final int abc_menu_delete_shortcut_label = 2131820639;
    public static final int abc_menu_enter_shortcut_label = 2131820640;
    public static final int abc_menu_function_shortcut_label = 2131820641;
    public static final int abc_menu_meta_shortcut_label = 2131820642;
    public static final int abc_menu_shift_shortcut_label = 2131820643;
    public static final int abc_menu_space_shortcut_label = 2131820644;
    public static final int abc_menu_sym_shortcut_label = 2131820645;
    public static final int abc_prepend_shortcut_label = 2131820646;
    public static final int abc_search_hint = 2131820647;
    /**
     * Has a near-duplicate name. This field is 2131820648, while searchview_description_clear
     * further down is 2131822896. They are separate entries, and code reading one never gets the
     * other's text.
     */
    public static final int abc_searchview_description_clear = 2131820648;
    public static final int abc_searchview_description_query = 2131820649;
    public static final int abc_searchview_description_search = 2131820650;
    public static final int abc_searchview_description_submit = 2131820651;
    public static final int abc_searchview_description_voice = 2131820652;
    public static final int abc_shareactionprovider_share_with = 2131820653;
    public static final int abc_shareactionprovider_share_with_application = 2131820654;
    public static final int abc_toolbar_collapse_description = 2131820655;
    /**
     * The ids continue from the abc_ run without a gap: add_audio_tag is 2131820656, one above
     * abc_toolbar_collapse_description at 2131820655.
     */
    public static final int add_audio_tag = 2131820656;
    public static final int agree = 2131820668;
    public static final int ai_meeting_summary = 2131820689;
    public static final int ai_summary = 2131820695;
    public static final int aigc_report = 2131820708;
    public static final int aigc_summary_regenerate = 2131820709;
    public static final int aigc_thumbs_down = 2131820710;
    public static final int aigc_thumbs_up = 2131820711;
    public static final int aigc_un_thumbs_down = 2131820713;
    public static final int aigc_un_thumbs_up = 2131820714;
    public static final int all_speakers = 2131820722;
    public static final int androidx_startup = 2131820723;
    public static final int app_name = 2131820735;
    public static final int appbar_scrolling_view_behavior = 2131820738;
    /**
     * asr_empty_content is 2131820791. The asr_language_ block that follows starts at 2131820792,
     * one higher.
     */
    public static final int asr_empty_content = 2131820791;
    /**
     * Within the asr_language_ block, suffixes with an uppercase first letter (Arabic through
     * Vietnamese) sort before the lowercase china_ suffixes. The ids keep rising across that
     * boundary: Vietnamese is 2131820805 and china_Cantonese is 2131820806.
     */
    public static final int asr_language_Arabic = 2131820792;
    public static final int asr_language_Chinese = 2131820793;
    /**
     * Four similarly named entries are separate resources with their own ids:
     * asr_language_Chinese_Mandarin (2131820794), asr_language_china_Mandarin (2131820808),
     * hvc_chinese_mandarin (2131821595) and overseas_asr_language_Chinese (2131822634). Changing
     * what one field is used for does not affect the others.
     */
    public static final int asr_language_Chinese_Mandarin = 2131820794;
    public static final int asr_language_Indonesian = 2131820795;
    public static final int asr_language_Italian = 2131820796;
    public static final int asr_language_Japanese = 2131820797;
    public static final int asr_language_Korean = 2131820798;
    public static final int asr_language_Malay = 2131820799;
    public static final int asr_language_Polish = 2131820800;
    /**
     * Two Portuguese entries are told apart only by the _BR and _EU suffixes. Their ids are
     * adjacent, 2131820801 and 2131820802.
     */
    public static final int asr_language_Portuguese_BR = 2131820801;
    public static final int asr_language_Portuguese_EU = 2131820802;
    public static final int asr_language_Thai = 2131820803;
    public static final int asr_language_Turkish = 2131820804;
    public static final int asr_language_Vietnamese = 2131820805;
    /**
     * The china_ suffixes are in lowercase-first order: Cantonese, HeNan, Mandarin, NorthEastern,
     * ShanXi, SouthWestern, TianJin. They run one id apart from 2131820806 to 2131820812.
     */
    public static final int asr_language_china_Cantonese = 2131820806;
    public static final int asr_language_china_HeNan = 2131820807;
    public static final int asr_language_china_Mandarin = 2131820808;
    public static final int asr_language_china_NorthEastern = 2131820809;
    public static final int asr_language_china_ShanXi = 2131820810;
    public static final int asr_language_china_SouthWestern = 2131820811;
    public static final int asr_language_china_TianJin = 2131820812;
    public static final int asr_record_to_text = 2131820814;
    public static final int asr_record_to_translation = 2131820815;
    public static final int audio_edit = 2131820823;
    public static final int audio_perform_tool_bar_rename = 2131820844;
    public static final int audio_settings = 2131820847;
    /**
     * audio_source_all, audio_source_mic and audio_source_sys are separate from
     * hvc_audio_source_all and hvc_audio_source_sys. For example, audio_source_all is 2131820848
     * while hvc_audio_source_all is 2131821589. There is also no hvc_ counterpart for the mic
     * entry.
     */
    public static final int audio_source_all = 2131820848;
    public static final int audio_source_mic = 2131820849;
    public static final int audio_source_sys = 2131820851;
    public static final int audio_source_title = 2131820852;
    /**
     * Like base_url, the entries collect_url, ha_track_url and hianalytics_url are int ids, not
     * the text itself. Whatever each entry holds must be read through a resource lookup at
     * runtime, and this class never contains that text.
     */
    public static final int base_url = 2131820868;
    public static final int bottom_sheet_behavior = 2131820880;
    public static final int bottomsheet_action_expand_halfway = 2131820881;
    public static final int btn_dialog_save = 2131820884;
    public static final int cancel = 2131820901;
    public static final int cancel_feedback = 2131820904;
    public static final int change_all_speakers = 2131820913;
    public static final int chapter_overview = 2131820916;
    public static final int character_counter_content_description = 2131820917;
    public static final int character_counter_overflowed_content_description = 2131820918;
    public static final int character_counter_pattern = 2131820919;
    public static final int chip_text = 2131820934;
    public static final int clear_text_end_icon_content_description = 2131820941;
    public static final int close_asr = 2131820943;
    public static final int collect_url = 2131820956;
    public static final int complain_app_upgrade_go = 2131820990;
    public static final int complain_app_upgrade_tips = 2131820991;
    public static final int copy = 2131821014;
    public static final int copy_success_tips = 2131821017;
    /**
     * cut_failed (2131821030) and cutting (2131821031) are adjacent. Their names sort by
     * character, so "cut_" comes before "cutt".
     */
    public static final int cut_failed = 2131821030;
    public static final int cutting = 2131821031;
    public static final int delete_selected_area = 2131821048;
    public static final int detect_not_support_summary = 2131821059;
    public static final int dialog_button = 2131821062;
    public static final int dialog_remove_speech_text = 2131821115;
    public static final int distinguish_speakers = 2131821122;
    public static final int do_not_prompt = 2131821124;
    public static final int enable_now = 2131821168;
    public static final int error_icon_content_description = 2131821176;
    public static final int expand_button_title = 2131821179;
    public static final int export_asr_text = 2131821195;
    public static final int export_to_note = 2131821197;
    public static final int exposed_dropdown_menu_content_description = 2131821198;
    public static final int fab_transformation_scrim_behavior = 2131821229;
    public static final int fab_transformation_sheet_behavior = 2131821230;
    public static final int file_too_short = 2131821245;
    /**
     * generate_minutes_max_words and generate_minutes_min_words hold only ids, 2131821315 and
     * 2131821316. Any word limits they describe are in the resource text, not in these numbers.
     */
    public static final int generate_minutes_max_words = 2131821315;
    public static final int generate_minutes_min_words = 2131821316;
    public static final int ha_track_url = 2131821455;
    public static final int hianalytics_url = 2131821485;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821486;
    public static final int hnbubble_cancel_button = 2131821536;
    /**
     * The hvc_ run that starts here has no gaps. It covers 131 fields from hvc_ai_call at
     * 2131821542 to hvc_water_mark_second_row at 2131821672, a span of 130, each field one above
     * the one before.
     */
    public static final int hvc_ai_call = 2131821542;
    public static final int hvc_ai_description = 2131821543;
    public static final int hvc_ai_general = 2131821544;
    public static final int hvc_ai_generate_summary = 2131821545;
    public static final int hvc_ai_meeting_choose_title = 2131821546;
    public static final int hvc_ai_meeting_voice_title = 2131821547;
    public static final int hvc_ai_minutes = 2131821548;
    public static final int hvc_ai_save_to_new_note = 2131821549;
    public static final int hvc_ai_start_generation = 2131821550;
    public static final int hvc_ai_summary = 2131821551;
    /**
     * The spelling "generateion" is part of the field name and must be matched exactly wherever
     * the field is used. The same holds for hvc_ai_summary_generateion_completed.
     */
    public static final int hvc_ai_summary_content_generateion = 2131821552;
    public static final int hvc_ai_summary_description = 2131821553;
    public static final int hvc_ai_summary_detect_not_support = 2131821554;
    /**
     * The four hvc_ai_summary_error_tips_ entries (insufficient_words, law, network, server) are
     * consecutive, from 2131821555 to 2131821558. They are separate from the toast_network_error,
     * toast_server_error and toast_summary_law_error entries further down.
     */
    public static final int hvc_ai_summary_error_tips_insufficient_words = 2131821555;
    public static final int hvc_ai_summary_error_tips_law = 2131821556;
    public static final int hvc_ai_summary_error_tips_network = 2131821557;
    public static final int hvc_ai_summary_error_tips_server = 2131821558;
    public static final int hvc_ai_summary_fail_to_generate = 2131821559;
    public static final int hvc_ai_summary_generateion_completed = 2131821560;
    public static final int hvc_ai_summary_generating = 2131821561;
    public static final int hvc_ai_summary_generating_retry = 2131821562;
    public static final int hvc_ai_summary_minutes = 2131821563;
    public static final int hvc_ai_summary_replace = 2131821564;
    public static final int hvc_ai_summary_sure = 2131821565;
    public static final int hvc_ai_summary_template = 2131821566;
    public static final int hvc_ai_summary_to_dos = 2131821567;
    public static final int hvc_ai_summary_toast_law_error = 2131821568;
    public static final int hvc_ai_summary_topic = 2131821569;
    public static final int hvc_ai_topic = 2131821570;
    public static final int hvc_aigc_abandon_request = 2131821571;
    public static final int hvc_asr_list_china_content_title = 2131821572;
    public static final int hvc_asr_list_china_dialect_title = 2131821573;
    public static final int hvc_asr_list_header_title = 2131821574;
    public static final int hvc_asr_list_oversea_content_title = 2131821575;
    public static final int hvc_asr_text_settings = 2131821576;
    public static final int hvc_audio_asr_paused = 2131821577;
    public static final int hvc_audio_asr_working = 2131821578;
    public static final int hvc_audio_batch_edit = 2131821579;
    public static final int hvc_audio_duration = 2131821580;
    public static final int hvc_audio_info_list = 2131821581;
    public static final int hvc_audio_offline_asr_failed = 2131821582;
    public static final int hvc_audio_offline_asr_processing = 2131821583;
    public static final int hvc_audio_perform_notification_pause_btn = 2131821584;
    public static final int hvc_audio_perform_notification_pausing_status = 2131821585;
    public static final int hvc_audio_perform_notification_playing_status = 2131821586;
    public static final int hvc_audio_perform_notification_start_btn = 2131821587;
    public static final int hvc_audio_perform_notification_stop_btn = 2131821588;
    public static final int hvc_audio_source_all = 2131821589;
    public static final int hvc_audio_source_sys = 2131821590;
    public static final int hvc_brainstorm_prompt_preview_next_step = 2131821591;
    public static final int hvc_call_summary_add_to_callendar = 2131821592;
    public static final int hvc_call_summary_origin_text = 2131821593;
    public static final int hvc_chinese_dialect = 2131821594;
    public static final int hvc_chinese_mandarin = 2131821595;
    public static final int hvc_collapse_less = 2131821596;
    public static final int hvc_collapse_more = 2131821597;
    public static final int hvc_content_description_audio_play = 2131821598;
    public static final int hvc_content_generated_by_ai = 2131821599;
    public static final int hvc_continue = 2131821600;
    public static final int hvc_default_speaker_man = 2131821601;
    public static final int hvc_default_voice_card_name = 2131821602;
    public static final int hvc_description_scroll_bottom = 2131821603;
    public static final int hvc_discard_change = 2131821604;
    public static final int hvc_hidden_speaker = 2131821605;
    public static final int hvc_hide_speaker_info = 2131821606;
    /**
     * A numeric suffix sorts in plain character order, so _1 gets the lower id: 2131821607, then
     * 2131821608. The presentation keypoint_1 to keypoint_3 entries follow the same pattern, from
     * 2131821617 to 2131821619.
     */
    public static final int hvc_improve_prompt_preview_content_1 = 2131821607;
    public static final int hvc_improve_prompt_preview_content_2 = 2131821608;
    public static final int hvc_improve_prompt_preview_keypoint = 2131821609;
    public static final int hvc_improve_prompt_preview_point = 2131821610;
    public static final int hvc_interview_prompt_preview_soundtrack = 2131821611;
    public static final int hvc_interview_prompt_preview_viewpoint = 2131821612;
    public static final int hvc_list_to_dos_to_dos = 2131821613;
    public static final int hvc_matcher_tips_to_do = 2131821614;
    public static final int hvc_meeting_type = 2131821615;
    public static final int hvc_notepad_uninstall = 2131821616;
    public static final int hvc_presentation_prompt_preview_keypoint_1 = 2131821617;
    public static final int hvc_presentation_prompt_preview_keypoint_2 = 2131821618;
    public static final int hvc_presentation_prompt_preview_keypoint_3 = 2131821619;
    public static final int hvc_preview_prompt = 2131821620;
    public static final int hvc_prompt_brain_storm_meeting = 2131821621;
    public static final int hvc_prompt_interview_meeting = 2131821622;
    public static final int hvc_prompt_presentation_meeting = 2131821623;
    public static final int hvc_prompt_preview_brainstorm = 2131821624;
    public static final int hvc_prompt_preview_common_conclusion = 2131821625;
    public static final int hvc_prompt_preview_common_topic_1 = 2131821626;
    public static final int hvc_prompt_preview_common_topic_2 = 2131821627;
    public static final int hvc_prompt_preview_improve = 2131821628;
    public static final int hvc_prompt_preview_interview = 2131821629;
    public static final int hvc_prompt_preview_presentation = 2131821630;
    /**
     * The word "reqular" is spelled that way in the field name, and any use must match it exactly.
     * The neighbouring hvc_regular_prompt_preview_ fields use "regular".
     */
    public static final int hvc_prompt_preview_reqular = 2131821631;
    public static final int hvc_prompt_regular_report_meeting = 2131821632;
    public static final int hvc_prompt_training_improve_meeting = 2131821633;
    public static final int hvc_prompt_type_meeting_date = 2131821634;
    public static final int hvc_prompt_type_meeting_participant = 2131821635;
    public static final int hvc_prompt_type_meeting_theme = 2131821636;
    public static final int hvc_prompt_type_symbol_colon = 2131821637;
    public static final int hvc_regular_prompt_preview_conclusion = 2131821638;
    public static final int hvc_regular_prompt_preview_date = 2131821639;
    public static final int hvc_regular_prompt_preview_keypoint = 2131821640;
    public static final int hvc_regular_prompt_preview_keywords = 2131821641;
    public static final int hvc_regular_prompt_preview_title = 2131821642;
    public static final int hvc_regular_prompt_preview_todo = 2131821643;
    public static final int hvc_replace_origin_text_message = 2131821644;
    public static final int hvc_replace_origin_text_title = 2131821645;
    public static final int hvc_show_all_speaker = 2131821646;
    public static final int hvc_show_asr_text = 2131821647;
    public static final int hvc_show_zero_speaker = 2131821648;
    public static final int hvc_speaker_man = 2131821649;
    public static final int hvc_speaker_recognizing = 2131821650;
    public static final int hvc_subtab_recording = 2131821651;
    public static final int hvc_switch_off = 2131821652;
    public static final int hvc_switch_on = 2131821653;
    public static final int hvc_text_convert_completed = 2131821654;
    public static final int hvc_text_convert_failed = 2131821655;
    public static final int hvc_text_convert_file_duration_exceed = 2131821656;
    public static final int hvc_text_convert_file_length_exceed = 2131821657;
    public static final int hvc_text_convert_loading_message_tips = 2131821658;
    public static final int hvc_text_convert_no_network = 2131821659;
    public static final int hvc_text_no_tags = 2131821660;
    public static final int hvc_trans_transcribing_loading_message_tips = 2131821661;
    public static final int hvc_transcription_switch_message = 2131821662;
    public static final int hvc_transcription_switch_title = 2131821663;
    public static final int hvc_translation_completed = 2131821664;
    public static final int hvc_translation_fail = 2131821665;
    public static final int hvc_turn_off_switch = 2131821666;
    public static final int hvc_turn_on_asr_text = 2131821667;
    public static final int hvc_turn_on_switch = 2131821668;
    public static final int hvc_video_recording_text = 2131821669;
    public static final int hvc_view_transcribed_content = 2131821670;
    public static final int hvc_voice_enhancement = 2131821671;
    public static final int hvc_water_mark_second_row = 2131821672;
    /**
     * The hw-prefixed entries continue straight on from the hvc_ run at 2131821673. A gap of five
     * follows after hwbottomsheet_indicatearrow_half (2131821680), since the next entry,
     * hwedittext_font_family, is 2131821685.
     */
    public static final int hwadvancednumberpicker_increment_scroll_action = 2131821673;
    public static final int hwadvancednumberpicker_increment_scroll_mode = 2131821674;
    public static final int hwalphaindexerlistview_label = 2131821675;
    public static final int hwalphaindexerlistview_text_medium = 2131821676;
    public static final int hwalphaindexerlistview_text_regular = 2131821677;
    public static final int hwbottomsheet_indicatearrow_fold = 2131821678;
    public static final int hwbottomsheet_indicatearrow_full = 2131821679;
    public static final int hwbottomsheet_indicatearrow_half = 2131821680;
    public static final int hwedittext_font_family = 2131821685;
    public static final int hwedittext_password_default = 2131821686;
    public static final int hwedittext_password_hint_text = 2131821687;
    /**
     * hwnumberpicker_change1 through change6 run from 2131821688 to 2131821693, one apart. Their
     * ids follow the same order as the digits in their names.
     */
    public static final int hwnumberpicker_change1 = 2131821688;
    public static final int hwnumberpicker_change2 = 2131821689;
    public static final int hwnumberpicker_change3 = 2131821690;
    public static final int hwnumberpicker_change4 = 2131821691;
    public static final int hwnumberpicker_change5 = 2131821692;
    public static final int hwnumberpicker_change6 = 2131821693;
    public static final int hwnumberpicker_selected = 2131821694;
    public static final int hwswitch_capital_off = 2131821695;
    public static final int hwswitch_capital_on = 2131821696;
    public static final int icon_content_description = 2131821697;
    public static final int insert_into_original_note = 2131821722;
    public static final int item_view_role_description = 2131821729;
    public static final int llm_asr_error = 2131821834;
    public static final int llm_format_error = 2131821838;
    public static final int llm_generate_inaccurate = 2131821839;
    public static final int llm_generate_slow = 2131821840;
    public static final int llm_harm_info = 2131821841;
    public static final int llm_key_info_miss = 2131821842;
    public static final int llm_logic_error = 2131821847;
    /**
     * The m3_ typeface, easing and typescale entries, like the material_motion_easing_ and
     * magic_text_font_family_ ones, are plain int ids. Reading one through a string lookup gives a
     * String, not a font or animation object.
     */
    public static final int m3_ref_typeface_brand_display_regular = 2131821972;
    public static final int m3_ref_typeface_brand_medium = 2131821973;
    public static final int m3_ref_typeface_brand_regular = 2131821974;
    public static final int m3_ref_typeface_plain_medium = 2131821975;
    public static final int m3_ref_typeface_plain_regular = 2131821976;
    public static final int m3_sys_motion_easing_accelerated = 2131821977;
    public static final int m3_sys_motion_easing_decelerated = 2131821978;
    public static final int m3_sys_motion_easing_emphasized = 2131821979;
    public static final int m3_sys_motion_easing_linear = 2131821980;
    public static final int m3_sys_motion_easing_standard = 2131821981;
    public static final int m3_sys_typescale_body_large_font = 2131821982;
    public static final int m3_sys_typescale_body_medium_font = 2131821983;
    public static final int m3_sys_typescale_body_small_font = 2131821984;
    public static final int m3_sys_typescale_display_large_font = 2131821985;
    public static final int m3_sys_typescale_display_medium_font = 2131821986;
    public static final int m3_sys_typescale_display_small_font = 2131821987;
    public static final int m3_sys_typescale_headline_large_font = 2131821988;
    public static final int m3_sys_typescale_headline_medium_font = 2131821989;
    public static final int m3_sys_typescale_headline_small_font = 2131821990;
    public static final int m3_sys_typescale_label_large_font = 2131821991;
    public static final int m3_sys_typescale_label_medium_font = 2131821992;
    public static final int m3_sys_typescale_label_small_font = 2131821993;
    public static final int m3_sys_typescale_title_large_font = 2131821994;
    public static final int m3_sys_typescale_title_medium_font = 2131821995;
    public static final int m3_sys_typescale_title_small_font = 2131821996;
    public static final int magic_text_font_family_demibold = 2131821997;
    public static final int magic_text_font_family_light = 2131821998;
    public static final int magic_text_font_family_medium = 2131821999;
    public static final int magic_text_font_family_regular = 2131822000;
    /**
     * mask_list is 2131822005, five below material_clock_display_divider at 2131822006... is
     * 2131822006. The material_ entries that follow then run one apart through
     * material_timepicker_text_input_mode_description at 2131822025.
     */
    public static final int mask_list = 2131822005;
    public static final int material_clock_display_divider = 2131822006;
    public static final int material_clock_toggle_content_description = 2131822007;
    public static final int material_hour_selection = 2131822008;
    public static final int material_hour_suffix = 2131822009;
    public static final int material_minute_selection = 2131822010;
    public static final int material_minute_suffix = 2131822011;
    public static final int material_motion_easing_accelerated = 2131822012;
    public static final int material_motion_easing_decelerated = 2131822013;
    public static final int material_motion_easing_emphasized = 2131822014;
    public static final int material_motion_easing_linear = 2131822015;
    public static final int material_motion_easing_standard = 2131822016;
    public static final int material_slider_range_end = 2131822017;
    public static final int material_slider_range_start = 2131822018;
    public static final int material_timepicker_am = 2131822019;
    public static final int material_timepicker_clock_mode_description = 2131822020;
    public static final int material_timepicker_hour = 2131822021;
    public static final int material_timepicker_minute = 2131822022;
    public static final int material_timepicker_pm = 2131822023;
    public static final int material_timepicker_select_time = 2131822024;
    public static final int material_timepicker_text_input_mode_description = 2131822025;
    public static final int max_input_limit = 2131822029;
    public static final int memo_rename_tag = 2131822055;
    public static final int mind_mapping = 2131822078;
    /**
     * The mtrl_ run has no gaps. It covers 36 fields from 2131822083 to mtrl_timepicker_confirm at
     * 2131822118, a span of 35.
     */
    public static final int mtrl_badge_numberless_content_description = 2131822083;
    public static final int mtrl_chip_close_icon_content_description = 2131822084;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131822085;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131822086;
    public static final int mtrl_picker_a11y_next_month = 2131822087;
    public static final int mtrl_picker_a11y_prev_month = 2131822088;
    public static final int mtrl_picker_announce_current_selection = 2131822089;
    public static final int mtrl_picker_cancel = 2131822090;
    public static final int mtrl_picker_confirm = 2131822091;
    public static final int mtrl_picker_date_header_selected = 2131822092;
    public static final int mtrl_picker_date_header_title = 2131822093;
    public static final int mtrl_picker_date_header_unselected = 2131822094;
    public static final int mtrl_picker_day_of_week_column_header = 2131822095;
    public static final int mtrl_picker_invalid_format = 2131822096;
    public static final int mtrl_picker_invalid_format_example = 2131822097;
    public static final int mtrl_picker_invalid_format_use = 2131822098;
    public static final int mtrl_picker_invalid_range = 2131822099;
    public static final int mtrl_picker_navigate_to_year_description = 2131822100;
    public static final int mtrl_picker_out_of_range = 2131822101;
    public static final int mtrl_picker_range_header_only_end_selected = 2131822102;
    public static final int mtrl_picker_range_header_only_start_selected = 2131822103;
    public static final int mtrl_picker_range_header_selected = 2131822104;
    public static final int mtrl_picker_range_header_title = 2131822105;
    public static final int mtrl_picker_range_header_unselected = 2131822106;
    public static final int mtrl_picker_save = 2131822107;
    public static final int mtrl_picker_text_input_date_hint = 2131822108;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131822109;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131822110;
    public static final int mtrl_picker_text_input_day_abbr = 2131822111;
    public static final int mtrl_picker_text_input_month_abbr = 2131822112;
    public static final int mtrl_picker_text_input_year_abbr = 2131822113;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131822114;
    public static final int mtrl_picker_toggle_to_day_selection = 2131822115;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131822116;
    public static final int mtrl_picker_toggle_to_year_selection = 2131822117;
    public static final int mtrl_timepicker_confirm = 2131822118;
    public static final int new_default_text_tag = 2131822125;
    public static final int no_change_no_cut = 2131822135;
    public static final int not_set = 2131822141;
    /**
     * The ids jump from 2131822257 here to 2131822532 for notepad_translate_tips_no_network, a gap
     * of 275 with no field between them. This is another reason not to derive an id from a
     * neighbour's value.
     */
    public static final int note_voice_card_coherence = 2131822257;
    public static final int notepad_translate_tips_no_network = 2131822532;
    public static final int notepad_translate_tips_no_service_device = 2131822533;
    public static final int notepad_version_note = 2131822534;
    public static final int offline_meeting_not_support_toast = 2131822612;
    public static final int opinion_and_feedback = 2131822631;
    /**
     * The overseas_asr_language_ entries are a separate block from asr_language_. Among the shown
     * fields, English, French, German, Russian and Spanish appear only in this overseas_ block.
     */
    public static final int overseas_asr_language_Chinese = 2131822634;
    public static final int overseas_asr_language_English = 2131822635;
    public static final int overseas_asr_language_French = 2131822636;
    public static final int overseas_asr_language_German = 2131822637;
    public static final int overseas_asr_language_Russian = 2131822638;
    public static final int overseas_asr_language_Spanish = 2131822639;
    public static final int password_toggle_content_description = 2131822676;
    public static final int path_password_eye = 2131822678;
    public static final int path_password_eye_mask_strike_through = 2131822679;
    public static final int path_password_eye_mask_visible = 2131822680;
    public static final int path_password_strike_through = 2131822681;
    public static final int play_speed = 2131822720;
    public static final int preference_copied = 2131822755;
    public static final int preview_screenshot = 2131822780;
    public static final int record_complete_btn = 2131822836;
    public static final int restart_asr = 2131822859;
    public static final int retranscribe_empty = 2131822863;
    public static final int retry = 2131822864;
    public static final int retry_failed_asr = 2131822865;
    public static final int save_as_new_record = 2131822873;
    public static final int save_asr_audio = 2131822874;
    public static final int save_edited_file = 2131822878;
    public static final int save_selected_area = 2131822882;
    public static final int screenshot_in_unrecorded_state = 2131822889;
    public static final int search_menu_title = 2131822890;
    public static final int searchview_description_clear = 2131822896;
    public static final int seek_bar_suffix = 2131822897;
    public static final int select_speakers = 2131822900;
    public static final int share_asr_audio = 2131822922;
    public static final int show_speaker_tips = 2131822940;
    public static final int skip_mute = 2131822949;
    /**
     * status_bar_notification_info_overflow (2131822989) and stop_generation (2131822990) are
     * adjacent. This is because "sta" sorts before "sto".
     */
    public static final int status_bar_notification_info_overflow = 2131822989;
    public static final int stop_generation = 2131822990;
    public static final int submit_content = 2131823010;
    public static final int summary_collapsed_preference_list = 2131823025;
    public static final int switch_asr_when_recording_dialog_text = 2131823027;
    public static final int switch_asr_when_recording_dialog_title = 2131823028;
    public static final int tab_asr = 2131823036;
    public static final int table_copy = 2131823044;
    public static final int tag_edit = 2131823053;
    public static final int tailored = 2131823054;
    /**
     * The toast_ entries are separate resources from the hvc_ai_summary_error_tips_ entries with
     * similar meanings in their names. For example, toast_network_error is 2131823148 while
     * hvc_ai_summary_error_tips_network is 2131821557.
     */
    public static final int toast_generation_interrupted = 2131823143;
    public static final int toast_network_error = 2131823148;
    public static final int toast_server_error = 2131823159;
    public static final int toast_summary_law_error = 2131823160;
    public static final int translate_in_meeting = 2131823182;
    public static final int translate_swap = 2131823183;
    public static final int v7_preference_off = 2131823323;
    public static final int v7_preference_on = 2131823324;
    public static final int voice_edit_file_name_tail = 2131823360;
    public static final int voice_meeting_minutes = 2131823362;
    public static final int voice_to_text_in_meeting = 2131823367;
    /**
     * The zh_ entries are the last fields, and zh_Hant_TW at 2131823408 has the highest value in
     * the class. All values fit in an int below 2147483647, but they are far too large to use as
     * array indexes or list positions.
     */
    public static final int zh_Hans = 2131823405;
    public static final int zh_Hant = 2131823406;
    public static final int zh_Hant_HK = 2131823407;
    public static final int zh_Hant_TW = 2131823408;

    /**
     * The private, empty constructor together with the final class means no instance or subclass
     * can be made. The constants can only be used through static field access.
     */
    private R$string() {
    }
}
