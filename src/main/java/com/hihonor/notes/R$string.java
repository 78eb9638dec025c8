package com.hihonor.notes;

/**
 * Each field is the integer ID of one string resource, passed to calls such as getString or
 * setText. The values follow the Android packed ID layout 0xPPTTEEEE: package byte, type byte,
 * 16-bit entry index. For example, 2131821758 is 0x7F1104BE, which gives package 0x7F, type 0x11
 * and entry 0x04BE (1214). Every field here shares the 0x7F11 prefix, so only the low 16 bits
 * differ between strings.
 */
public final class R$string {
    /**
     * These are static final ints with constant initializers, so the Java compiler copies the
     * literal value into every class that reads them. If a value changes, every class that uses it
     * must be recompiled. Otherwise the stale copies still point at the old entry and fetch a
     * different string, or throw Resources.NotFoundException.
     */
    public final static int jian_zhi_shen = 2131821758;
    public final static int jian_zhi_si = 2131821759;
    public final static int jian_zhi_wei = 2131821760;
    public final static int jian_zhi_wu = 2131821761;
    public final static int jian_zhi_xu = 2131821762;
    public final static int jian_zhi_yin = 2131821763;
    public final static int jian_zhi_you = 2131821764;
    public final static int jian_zhi_zi = 2131821765;
    /**
     * Values run in the same alphabetical order as the names, one apart, so the entry index rises
     * by one per field. Here 2131821765 is followed by 2131821766.
     */
    public final static int join_voice_improvement_pragram = 2131821766;
    public final static int jump_to_learning_no_folder_error = 2131821767;
    public final static int just_support_system_or_slient = 2131821768;
    public final static int kit_dialog_default_title = 2131821769;
    public final static int kit_dialog_later = 2131821770;
    public final static int kit_dialog_update = 2131821771;
    /**
     * Names that differ only by a trailing digit or by underscores are separate resources with
     * their own IDs. For example, la_yue is 2131821772, la_yue1 is 2131821773, and layue is
     * 2131821794. Choosing one in place of another compiles fine but shows a different string.
     */
    public final static int la_yue = 2131821772;
    public final static int la_yue1 = 2131821773;
    public final static int language_auto = 2131821774;
    public final static int language_cn = 2131821775;
    public final static int language_de = 2131821776;
    public final static int language_en = 2131821777;
    public final static int language_es = 2131821778;
    public final static int language_fr = 2131821779;
    public final static int language_it = 2131821780;
    public final static int language_ja = 2131821781;
    public final static int language_ko = 2131821782;
    public final static int language_pt = 2131821783;
    public final static int language_ru = 2131821784;
    public final static int lasso_adjust_intensity_confirm = 2131821785;
    public final static int lasso_copy_as_text = 2131821786;
    public final static int lasso_text_copy_all = 2131821787;
    public final static int lasso_text_copy_succeed = 2131821788;
    public final static int lasso_text_empty_result = 2131821789;
    public final static int lasso_text_exit_confirm = 2131821790;
    public final static int lasso_text_replace = 2131821791;
    public final static int lasso_text_title = 2131821792;
    public final static int lasso_toast_copy_fail = 2131821793;
    public final static int layue = 2131821794;
    public final static int layue1 = 2131821795;
    /**
     * Consecutive fields need not have consecutive values. layue1 is 2131821795 but letter_style
     * is 2131821797, so code must never compute an ID by adding an offset to a neighbouring field.
     */
    public final static int letter_style = 2131821797;
    public final static int list_drawer_all_note = 2131821798;
    public final static int list_drawer_old_note = 2131821800;
    public final static int list_drawer_old_todos = 2131821801;
    public final static int list_information_aigc_yoyo_cn = 2131821802;
    public final static int list_information_smart_bookmark_reuse = 2131821803;
    public final static int list_information_smart_handwriting_reuse = 2131821804;
    public final static int list_information_smart_voice_new_cn = 2131821805;
    public final static int list_information_speech_new_cn = 2131821806;
    public final static int list_purpose_aigc_yoyo_cn = 2131821807;
    public final static int list_purpose_calendar = 2131821808;
    public final static int list_purpose_gray_update = 2131821809;
    public final static int list_purpose_smart_bookmark_reuse = 2131821810;
    /**
     * This ID is two above the previous field (2131821810 to 2131821812), another case where
     * adjacent fields are not adjacent entries.
     */
    public final static int list_purpose_smart_cover_6 = 2131821812;
    public final static int list_purpose_smart_handwriting_reuse = 2131821813;
    public final static int list_purpose_smart_voice = 2131821814;
    public final static int list_purpose_speech = 2131821815;
    public final static int list_purpose_speech_translate = 2131821816;
    public final static int list_settings_quick_record_entrance = 2131821817;
    public final static int list_settings_quick_record_hide_1 = 2131821818;
    public final static int list_settings_quick_record_hide_2 = 2131821819;
    public final static int list_settings_quick_record_left = 2131821820;
    public final static int list_settings_quick_record_right = 2131821821;
    public final static int list_settings_watermark = 2131821822;
    public final static int list_tag_shopping = 2131821823;
    public final static int list_title_smart_bookmark_reuse = 2131821824;
    public final static int list_title_smart_handwriting_reuse = 2131821825;
    public final static int list_to_dos_important = 2131821826;
    public final static int list_to_dos_remarks = 2131821827;
    /**
     * The step from 2131821827 to 2131821829 skips an index. Iterating over a numeric range of IDs
     * would land on an entry with no field here.
     */
    public final static int list_to_dos_time = 2131821829;
    public final static int list_to_dos_to_dos = 2131821830;
    public final static int list_view_show = 2131821833;
    public final static int llm_asr_error = 2131821834;
    /**
     * The jump from 2131821834 to 2131821837 skips two indices, so these llm_ fields do not form a
     * contiguous block.
     */
    public final static int llm_error_tips_task_block = 2131821837;
    public final static int llm_format_error = 2131821838;
    public final static int llm_generate_inaccurate = 2131821839;
    public final static int llm_generate_slow = 2131821840;
    public final static int llm_harm_info = 2131821841;
    public final static int llm_key_info_miss = 2131821842;
    public final static int llm_law_error_notice = 2131821843;
    /**
     * This is four above the field before it (2131821843 to 2131821847). A range check that
     * assumes the llm_ entries sit together must use the actual field values, not the count of
     * fields.
     */
    public final static int llm_logic_error = 2131821847;
    public final static int llm_net_error_tips = 2131821848;
    public final static int llm_service_error_notice = 2131821849;
    public final static int llm_service_error_tips = 2131821850;
    public final static int load_file_cannot_exceed_size = 2131821852;
    public final static int loading = 2131821853;
    public final static int location_appname_user_agreement_content_access_server = 2131821854;
    public final static int location_appname_user_agreement_content_connect_us = 2131821855;
    public final static int location_appname_user_agreement_content_control_server = 2131821856;
    public final static int location_appname_user_agreement_content_disclaimer = 2131821857;
    public final static int location_appname_user_agreement_content_disclaimer_a = 2131821858;
    public final static int location_appname_user_agreement_content_disclaimer_b = 2131821859;
    public final static int location_appname_user_agreement_content_disclaimer_c = 2131821860;
    public final static int location_appname_user_agreement_content_disclaimer_d = 2131821861;
    public final static int location_appname_user_agreement_content_disclaimer_e = 2131821862;
    public final static int location_appname_user_agreement_content_disclaimer_one = 2131821863;
    public final static int location_appname_user_agreement_content_disclaimer_third_part = 2131821864;
    public final static int location_appname_user_agreement_content_disclaimer_third_part_one = 2131821865;
    public final static int location_appname_user_agreement_content_disclaimer_two = 2131821866;
    public final static int location_appname_user_agreement_content_disclaimer_two_part = 2131821867;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_a = 2131821868;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_b = 2131821869;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_c = 2131821870;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_d = 2131821871;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_e = 2131821872;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_f = 2131821873;
    public final static int location_appname_user_agreement_content_eligibility = 2131821874;
    public final static int location_appname_user_agreement_content_honor_content_one = 2131821875;
    public final static int location_appname_user_agreement_content_honor_content_two = 2131821876;
    public final static int location_appname_user_agreement_content_modify_protocol_one = 2131821877;
    public final static int location_appname_user_agreement_content_terminated_us = 2131821878;
    public final static int location_appname_user_agreement_content_terminated_us_a = 2131821879;
    public final static int location_appname_user_agreement_content_terminated_us_b = 2131821880;
    public final static int location_appname_user_agreement_content_terminated_us_c = 2131821881;
    public final static int location_appname_user_agreement_content_terminated_us_d = 2131821882;
    public final static int location_appname_user_agreement_content_terminated_us_e = 2131821883;
    public final static int location_appname_user_agreement_content_terminated_us_two_part = 2131821884;
    public final static int location_appname_user_agreement_content_terminated_us_two_part_one = 2131821885;
    public final static int location_appname_user_agreement_content_use_rules = 2131821886;
    public final static int location_appname_user_agreement_content_use_rules_a = 2131821887;
    public final static int location_appname_user_agreement_content_use_rules_action = 2131821888;
    public final static int location_appname_user_agreement_content_use_rules_b = 2131821889;
    public final static int location_appname_user_agreement_content_use_rules_c = 2131821890;
    public final static int location_appname_user_agreement_content_use_rules_d = 2131821891;
    public final static int location_appname_user_agreement_content_use_rules_e = 2131821892;
    public final static int location_appname_user_agreement_content_use_rules_f = 2131821893;
    public final static int location_appname_user_agreement_content_use_rules_g = 2131821894;
    public final static int location_appname_user_agreement_content_use_rules_h = 2131821895;
    public final static int location_appname_user_agreement_content_use_rules_i = 2131821896;
    public final static int location_appname_user_agreement_content_use_rules_j = 2131821897;
    public final static int location_appname_user_agreement_content_use_rules_k = 2131821898;
    public final static int location_appname_user_agreement_content_use_rules_l = 2131821899;
    public final static int location_appname_user_agreement_content_use_rules_m = 2131821900;
    public final static int location_appname_user_agreement_content_use_rules_n = 2131821901;
    public final static int location_appname_user_agreement_content_use_rules_o = 2131821902;
    public final static int location_appname_user_agreement_content_use_rules_p = 2131821903;
    public final static int location_appname_user_agreement_content_use_rules_q = 2131821904;
    /**
     * This is 2131821908 after 2131821904, a gap of four. The location_user_agreement_ group
     * starts at its own index rather than continuing the previous block.
     */
    public final static int location_user_agreement_connect_us = 2131821908;
    public final static int location_user_agreement_connect_us_china = 2131821909;
    public final static int location_user_agreement_control_server_one = 2131821910;
    public final static int location_user_agreement_control_server_one_china = 2131821911;
    public final static int location_user_agreement_disclaimer_three = 2131821912;
    public final static int location_user_agreement_smart_bookmark = 2131821913;
    public final static int location_user_agreement_smart_cover = 2131821914;
    public final static int location_user_agreement_use_rules_bad = 2131821915;
    public final static int location_user_agreement_use_rules_bad_a = 2131821916;
    /**
     * Each _china field is a separate resource from the field without the suffix, with its own ID
     * one above it here (2131821916 then 2131821917). Picking between them is left to the caller;
     * the IDs carry no region information themselves.
     */
    public final static int location_user_agreement_use_rules_bad_a_china = 2131821917;
    public final static int location_user_agreement_use_rules_bad_b = 2131821918;
    public final static int location_user_agreement_use_rules_bad_b_china = 2131821919;
    public final static int location_user_agreement_use_rules_bad_c = 2131821920;
    public final static int location_user_agreement_use_rules_bad_c_china = 2131821921;
    /**
     * The base field of this group sorts after its _a to _c variants because IDs follow name
     * order. So location_user_agreement_use_rules_bad_china (2131821922) lies between the c and d
     * entries, not first.
     */
    public final static int location_user_agreement_use_rules_bad_china = 2131821922;
    public final static int location_user_agreement_use_rules_bad_d = 2131821923;
    public final static int location_user_agreement_use_rules_bad_d_china = 2131821924;
    public final static int location_user_agreement_use_rules_bad_e = 2131821925;
    public final static int location_user_agreement_use_rules_bad_e_china = 2131821926;
    public final static int location_user_agreement_use_rules_bad_f = 2131821927;
    public final static int location_user_agreement_use_rules_bad_f_china = 2131821928;
    public final static int location_user_agreement_use_rules_bad_g = 2131821929;
    public final static int location_user_agreement_use_rules_bad_g_china = 2131821930;
    public final static int location_user_agreement_use_rules_bad_h = 2131821931;
    public final static int location_user_agreement_use_rules_bad_h_china = 2131821932;
    public final static int location_user_agreement_use_rules_bad_i = 2131821933;
    public final static int location_user_agreement_use_rules_bad_i_china = 2131821934;
    public final static int location_user_agreement_use_rules_laws = 2131821935;
    public final static int location_user_agreement_use_rules_laws_a = 2131821936;
    public final static int location_user_agreement_use_rules_laws_a_china = 2131821937;
    public final static int location_user_agreement_use_rules_laws_b = 2131821938;
    public final static int location_user_agreement_use_rules_laws_b_china = 2131821939;
    public final static int location_user_agreement_use_rules_laws_c = 2131821940;
    public final static int location_user_agreement_use_rules_laws_c_china = 2131821941;
    /**
     * As with the bad_ group, the _china base name sorts after the c entries and gets 2131821942,
     * between laws_c_china and laws_d.
     */
    public final static int location_user_agreement_use_rules_laws_china = 2131821942;
    public final static int location_user_agreement_use_rules_laws_d = 2131821943;
    public final static int location_user_agreement_use_rules_laws_d_china = 2131821944;
    public final static int location_user_agreement_use_rules_laws_e = 2131821945;
    public final static int location_user_agreement_use_rules_laws_e_china = 2131821946;
    public final static int location_user_agreement_use_rules_laws_f = 2131821947;
    public final static int location_user_agreement_use_rules_laws_f_china = 2131821948;
    public final static int location_user_agreement_use_rules_laws_g = 2131821949;
    public final static int location_user_agreement_use_rules_laws_g_china = 2131821950;
    public final static int location_user_agreement_use_rules_laws_h = 2131821951;
    public final static int location_user_agreement_use_rules_laws_h_china = 2131821952;
    public final static int location_user_agreement_use_rules_laws_i = 2131821953;
    public final static int location_user_agreement_use_rules_laws_i_china = 2131821954;
    public final static int location_user_agreement_use_rules_laws_j = 2131821955;
    public final static int location_user_agreement_use_rules_laws_j_china = 2131821956;
    public final static int location_user_agreement_use_rules_laws_k = 2131821957;
    public final static int location_user_agreement_use_rules_laws_k_china = 2131821958;
    public final static int location_user_agreement_use_rules_laws_l = 2131821959;
    public final static int location_user_agreement_use_rules_laws_l_china = 2131821960;
    public final static int location_user_agreement_use_rules_laws_m = 2131821961;
    public final static int location_user_agreement_use_rules_laws_m_china = 2131821962;
    public final static int location_user_agreement_use_rules_r = 2131821963;
    public final static int location_user_agreement_use_rules_s = 2131821964;
    public final static int locked_new_user_guide_dialog_content = 2131821965;
    public final static int locked_old_user_guide_dialog_content = 2131821967;
    public final static int lunar_calendar = 2131821969;
    public final static int lunar_month = 2131821970;
    public final static int lunarcalendar = 2131821971;
    /**
     * These IDs refer to strings whose content can be a font family or easing description rather
     * than display text. They are still string resources with the same 0x7F11 prefix and are read
     * the same way.
     */
    public final static int m3_ref_typeface_brand_display_regular = 2131821972;
    public final static int m3_ref_typeface_brand_medium = 2131821973;
    public final static int m3_ref_typeface_brand_regular = 2131821974;
    public final static int m3_ref_typeface_plain_medium = 2131821975;
    public final static int m3_ref_typeface_plain_regular = 2131821976;
    public final static int m3_sys_motion_easing_accelerated = 2131821977;
    public final static int m3_sys_motion_easing_decelerated = 2131821978;
    public final static int m3_sys_motion_easing_emphasized = 2131821979;
    public final static int m3_sys_motion_easing_linear = 2131821980;
    public final static int m3_sys_motion_easing_standard = 2131821981;
    public final static int m3_sys_typescale_body_large_font = 2131821982;
    public final static int m3_sys_typescale_body_medium_font = 2131821983;
    public final static int m3_sys_typescale_body_small_font = 2131821984;
    public final static int m3_sys_typescale_display_large_font = 2131821985;
    public final static int m3_sys_typescale_display_medium_font = 2131821986;
    public final static int m3_sys_typescale_display_small_font = 2131821987;
    public final static int m3_sys_typescale_headline_large_font = 2131821988;
    public final static int m3_sys_typescale_headline_medium_font = 2131821989;
    public final static int m3_sys_typescale_headline_small_font = 2131821990;
    public final static int m3_sys_typescale_label_large_font = 2131821991;
    public final static int m3_sys_typescale_label_medium_font = 2131821992;
    public final static int m3_sys_typescale_label_small_font = 2131821993;
    public final static int m3_sys_typescale_title_large_font = 2131821994;
    public final static int m3_sys_typescale_title_medium_font = 2131821995;
    public final static int m3_sys_typescale_title_small_font = 2131821996;
    public final static int magic_text_font_family_demibold = 2131821997;
    public final static int magic_text_font_family_light = 2131821998;
    public final static int magic_text_font_family_medium = 2131821999;
    public final static int magic_text_font_family_regular = 2131822000;
    /**
     * The step from 2131822000 to 2131822005 leaves four indices without a field here.
     */
    public final static int mask_list = 2131822005;
    public final static int material_clock_display_divider = 2131822006;
    public final static int material_clock_toggle_content_description = 2131822007;
    public final static int material_hour_selection = 2131822008;
    public final static int material_hour_suffix = 2131822009;
    public final static int material_minute_selection = 2131822010;
    public final static int material_minute_suffix = 2131822011;
    public final static int material_motion_easing_accelerated = 2131822012;
    public final static int material_motion_easing_decelerated = 2131822013;
    public final static int material_motion_easing_emphasized = 2131822014;
    public final static int material_motion_easing_linear = 2131822015;
    public final static int material_motion_easing_standard = 2131822016;
    public final static int material_slider_range_end = 2131822017;
    public final static int material_slider_range_start = 2131822018;
    public final static int material_timepicker_am = 2131822019;
    public final static int material_timepicker_clock_mode_description = 2131822020;
    public final static int material_timepicker_hour = 2131822021;
    public final static int material_timepicker_minute = 2131822022;
    public final static int material_timepicker_pm = 2131822023;
    public final static int material_timepicker_select_time = 2131822024;
    public final static int material_timepicker_text_input_mode_description = 2131822025;
    public final static int math_pop_subtitle = 2131822026;
    public final static int math_pop_title = 2131822027;
    public final static int math_quit_dialog_title = 2131822028;
    public final static int max_input_limit = 2131822029;
    public final static int meeting_summary_processing = 2131822030;
    public final static int meeting_summary_success = 2131822031;
    public final static int meeting_summary_template_auto_desc = 2131822032;
    public final static int meeting_summary_template_auto_name = 2131822033;
    public final static int meeting_summary_template_detail_desc = 2131822034;
    public final static int meeting_summary_template_detail_desc_long = 2131822035;
    public final static int meeting_summary_template_detail_pre_markdown = 2131822036;
    public final static int meeting_summary_template_todo_desc = 2131822037;
    public final static int meeting_summary_template_todo_desc_long = 2131822038;
    public final static int meeting_summary_template_todo_name = 2131822039;
    public final static int meeting_summary_template_todo_pre_markdown = 2131822040;
    public final static int meeting_summary_template_topic_desc = 2131822041;
    public final static int meeting_summary_template_topic_name = 2131822042;
    public final static int meeting_summary_template_topic_pre_markdown = 2131822043;
    public final static int meeting_type = 2131822044;
    public final static int memo_ai_chinese_insufficient_error_tips = 2131822045;
    public final static int memo_meeting_save_is_successful = 2131822046;
    public final static int memo_meeting_save_notify = 2131822047;
    public final static int memo_meeting_save_notify_reach_duration_max = 2131822048;
    public final static int memo_pleace_open_mic_tips = 2131822049;
    public final static int memo_pleace_open_spokes_man_tips = 2131822050;
    public final static int memo_record_method_all = 2131822051;
    public final static int memo_record_method_all_tips = 2131822052;
    public final static int memo_record_method_sys = 2131822053;
    public final static int memo_record_method_sys_tips = 2131822054;
    public final static int memo_rename_tag = 2131822055;
    public final static int memo_save_to_note_partial = 2131822056;
    public final static int memory_full_Toast = 2131822057;
    /**
     * 2131822057 to 2131822062 leaves a gap of five, and the menu_font_ fields that follow also
     * skip indices (2131822070 to 2131822072 to 2131822074).
     */
    public final static int menu_card_header = 2131822062;
    public final static int menu_font_bgcolor = 2131822066;
    public final static int menu_font_bottom_align = 2131822067;
    public final static int menu_font_center_align = 2131822068;
    public final static int menu_font_color = 2131822069;
    public final static int menu_font_divider = 2131822070;
    public final static int menu_font_top_align = 2131822072;
    public final static int menu_print = 2131822074;
    public final static int microphone_permission_description = 2131822076;
    public final static int midle_dividing_line = 2131822077;
    public final static int mind_mapping = 2131822078;
    public final static int mobile_network_remind_title = 2131822079;
    public final static int mobile_traffic_notification = 2131822080;
    public final static int monkey = 2131822081;
    public final static int mouse = 2131822082;
    public final static int mtrl_badge_numberless_content_description = 2131822083;
    public final static int mtrl_chip_close_icon_content_description = 2131822084;
    public final static int mtrl_exceed_max_badge_number_content_description = 2131822085;
    public final static int mtrl_exceed_max_badge_number_suffix = 2131822086;
    public final static int mtrl_picker_a11y_next_month = 2131822087;
    public final static int mtrl_picker_a11y_prev_month = 2131822088;
    public final static int mtrl_picker_announce_current_selection = 2131822089;
    public final static int mtrl_picker_cancel = 2131822090;
    public final static int mtrl_picker_confirm = 2131822091;
    public final static int mtrl_picker_date_header_selected = 2131822092;
    public final static int mtrl_picker_date_header_title = 2131822093;
    public final static int mtrl_picker_date_header_unselected = 2131822094;
    public final static int mtrl_picker_day_of_week_column_header = 2131822095;
    public final static int mtrl_picker_invalid_format = 2131822096;
    public final static int mtrl_picker_invalid_format_example = 2131822097;
    public final static int mtrl_picker_invalid_format_use = 2131822098;
    public final static int mtrl_picker_invalid_range = 2131822099;
    public final static int mtrl_picker_navigate_to_year_description = 2131822100;
    public final static int mtrl_picker_out_of_range = 2131822101;
    public final static int mtrl_picker_range_header_only_end_selected = 2131822102;
    public final static int mtrl_picker_range_header_only_start_selected = 2131822103;
    public final static int mtrl_picker_range_header_selected = 2131822104;
    public final static int mtrl_picker_range_header_title = 2131822105;
    public final static int mtrl_picker_range_header_unselected = 2131822106;
    public final static int mtrl_picker_save = 2131822107;
    public final static int mtrl_picker_text_input_date_hint = 2131822108;
    public final static int mtrl_picker_text_input_date_range_end_hint = 2131822109;
    public final static int mtrl_picker_text_input_date_range_start_hint = 2131822110;
    public final static int mtrl_picker_text_input_day_abbr = 2131822111;
    public final static int mtrl_picker_text_input_month_abbr = 2131822112;
    public final static int mtrl_picker_text_input_year_abbr = 2131822113;
    public final static int mtrl_picker_toggle_to_calendar_input_mode = 2131822114;
    public final static int mtrl_picker_toggle_to_day_selection = 2131822115;
    public final static int mtrl_picker_toggle_to_text_input_mode = 2131822116;
    public final static int mtrl_picker_toggle_to_year_selection = 2131822117;
    public final static int mtrl_timepicker_confirm = 2131822118;
    public final static int my_annotation_folder_name = 2131822119;
    public final static int neterror_tips_text = 2131822120;
    public final static int network_dialog_btn_deny = 2131822121;
    /**
     * The last value is 2131822122, which is 0x7F11062A, entry 1578. The 16-bit entry field tops
     * out at 65535, so the type has room within the packed layout.
     */
    public final static int new_create_export_file = 2131822122;
}
