/*
 * Holds a flat table of named int constants, one per string entry, with no logic, no mutable state
 * and no required order of calls. Callers read a field by name and pass the int on wherever a
 * string identifier is expected, so the names are the contract and the numbers are opaque keys.
 * The values rise strictly from the first field to the last, so all of them are distinct, but they
 * leave gaps between neighbours. Because every field is a compile-time constant, javac copies each
 * value into the classes that reference it instead of reading it here at run time.
 */
package com.hihonor.notes;

/**
 * Final with a private constructor, so it can be neither instantiated nor subclassed; it exists
 * only as a namespace for static constants. Each field is a constant variable, so a changed value
 * here only reaches classes that are recompiled against it, and already-compiled callers keep the
 * old number.
 */
public final class R$string {
    /**
     * These eight jian_zhi_ entries hold consecutive values from 2131821758 to 2131821765 in the
     * order listed. The run is contiguous in the shown code, but nothing in the class promises
     * that, so select them by name rather than by adding an index to the first.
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
     * Identifiers are case-sensitive and matched exactly, so a reference must use this spelling as
     * it stands, or it will not compile.
     */
    public final static int join_voice_improvement_pragram = 2131821766;
    public final static int jump_to_learning_no_folder_error = 2131821767;
    public final static int just_support_system_or_slient = 2131821768;
    /**
     * The three kit_dialog_ fields sit next to each other, at 2131821769 through 2131821771. The
     * sequence runs default_title, later, update, which follows the spelling of the suffixes and
     * not the order in which a dialog might show them.
     */
    public final static int kit_dialog_default_title = 2131821769;
    public final static int kit_dialog_later = 2131821770;
    public final static int kit_dialog_update = 2131821771;
    /**
     * la_yue (2131821772) and layue (2131821794) are separate constants with different values, as
     * are la_yue1 and layue1. Neither pair is an alias, so code that reads one of them never picks
     * up the other.
     */
    public final static int la_yue = 2131821772;
    public final static int la_yue1 = 2131821773;
    /**
     * The eleven language_ entries run without a gap from 2131821774 (auto) to 2131821784 (ru).
     * Their order follows the suffix spelling. It does not follow any preference or locale
     * priority, so a picker that needs a particular order has to set it out itself.
     */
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
    /**
     * The lasso_ group spans 2131821785 to 2131821793, and lasso_toast_copy_fail comes last only
     * because of its spelling. top_tool_lasso_ entries further down are a separate group with
     * unrelated values.
     */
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
     * letter_style is 2131821797 although the field above it is 2131821795, so a value one past a
     * neighbour need not belong to any field. Never derive an identifier by arithmetic on another
     * one.
     */
    public final static int letter_style = 2131821797;
    /**
     * list_drawer_all_note is 2131821798 and list_drawer_old_note is 2131821800, so the drawer ids
     * are two apart here and not adjacent.
     */
    public final static int list_drawer_all_note = 2131821798;
    public final static int list_drawer_old_note = 2131821800;
    public final static int list_drawer_old_todos = 2131821801;
    /**
     * Some list_information_ and list_purpose_ names end in _cn and others in _reuse, and each is
     * its own constant. Code that chooses between a _cn entry and another one does so elsewhere;
     * these fields only supply the ids.
     */
    public final static int list_information_aigc_yoyo_cn = 2131821802;
    public final static int list_information_smart_bookmark_reuse = 2131821803;
    public final static int list_information_smart_handwriting_reuse = 2131821804;
    public final static int list_information_smart_voice_new_cn = 2131821805;
    public final static int list_information_speech_new_cn = 2131821806;
    /**
     * The list_purpose_ entries run from 2131821807 to 2131821816 with one gap:
     * smart_bookmark_reuse is 2131821810 and smart_cover_6 is 2131821812.
     */
    public final static int list_purpose_aigc_yoyo_cn = 2131821807;
    public final static int list_purpose_calendar = 2131821808;
    public final static int list_purpose_gray_update = 2131821809;
    public final static int list_purpose_smart_bookmark_reuse = 2131821810;
    public final static int list_purpose_smart_cover_6 = 2131821812;
    public final static int list_purpose_smart_handwriting_reuse = 2131821813;
    public final static int list_purpose_smart_voice = 2131821814;
    public final static int list_purpose_speech = 2131821815;
    public final static int list_purpose_speech_translate = 2131821816;
    /**
     * The five list_settings_quick_record_ fields are consecutive (2131821817 to 2131821821). They
     * sort as entrance, hide_1, hide_2, left, right, so an index such as left=0 and right=1 cannot
     * be turned into an id by offset.
     */
    public final static int list_settings_quick_record_entrance = 2131821817;
    public final static int list_settings_quick_record_hide_1 = 2131821818;
    public final static int list_settings_quick_record_hide_2 = 2131821819;
    public final static int list_settings_quick_record_left = 2131821820;
    public final static int list_settings_quick_record_right = 2131821821;
    public final static int list_settings_watermark = 2131821822;
    public final static int list_tag_shopping = 2131821823;
    public final static int list_title_smart_bookmark_reuse = 2131821824;
    public final static int list_title_smart_handwriting_reuse = 2131821825;
    /**
     * The list_to_dos_ ids show why offsets fail. important is 2131821826 and remarks 2131821827,
     * so remarks+1 would seem to give time, but time is 2131821829 and to_dos 2131821830.
     */
    public final static int list_to_dos_important = 2131821826;
    public final static int list_to_dos_remarks = 2131821827;
    public final static int list_to_dos_time = 2131821829;
    public final static int list_to_dos_to_dos = 2131821830;
    public final static int list_view_show = 2131821833;
    /**
     * The llm_ entries break into three runs: asr_error at 2131821834, then 2131821837 to
     * 2131821843, then 2131821847 to 2131821850. Each message needs its own named field, and
     * stepping through the ids numerically would hit values that no field here uses.
     */
    public final static int llm_asr_error = 2131821834;
    public final static int llm_error_tips_task_block = 2131821837;
    public final static int llm_format_error = 2131821838;
    public final static int llm_generate_inaccurate = 2131821839;
    public final static int llm_generate_slow = 2131821840;
    public final static int llm_harm_info = 2131821841;
    public final static int llm_key_info_miss = 2131821842;
    public final static int llm_law_error_notice = 2131821843;
    public final static int llm_logic_error = 2131821847;
    public final static int llm_net_error_tips = 2131821848;
    public final static int llm_service_error_notice = 2131821849;
    public final static int llm_service_error_tips = 2131821850;
    /**
     * load_file_cannot_exceed_size and loading are adjacent only by spelling; one name suggesting
     * a limit says nothing about a number stored here, since both fields hold only identifiers.
     */
    public final static int load_file_cannot_exceed_size = 2131821852;
    public final static int loading = 2131821853;
    /**
     * The location_appname_user_agreement_content_ group is 51 consecutive values, 2131821854 to
     * 2131821904, one per field. The fields sit in the listed order, which is by name and not
     * necessarily by reading order in any text built from them.
     */
    public final static int location_appname_user_agreement_content_access_server = 2131821854;
    public final static int location_appname_user_agreement_content_connect_us = 2131821855;
    public final static int location_appname_user_agreement_content_control_server = 2131821856;
    public final static int location_appname_user_agreement_content_disclaimer = 2131821857;
    public final static int location_appname_user_agreement_content_disclaimer_a = 2131821858;
    public final static int location_appname_user_agreement_content_disclaimer_b = 2131821859;
    public final static int location_appname_user_agreement_content_disclaimer_c = 2131821860;
    public final static int location_appname_user_agreement_content_disclaimer_d = 2131821861;
    public final static int location_appname_user_agreement_content_disclaimer_e = 2131821862;
    /**
     * Inside the disclaimer fields, _one is 2131821863, _third_part 2131821864 and _two
     * 2131821866, because the suffixes sort by spelling. Code that walks sections one, two, three
     * has to name each field.
     */
    public final static int location_appname_user_agreement_content_disclaimer_one = 2131821863;
    public final static int location_appname_user_agreement_content_disclaimer_third_part = 2131821864;
    public final static int location_appname_user_agreement_content_disclaimer_third_part_one = 2131821865;
    public final static int location_appname_user_agreement_content_disclaimer_two = 2131821866;
    public final static int location_appname_user_agreement_content_disclaimer_two_part = 2131821867;
    /**
     * The two_part_a through two_part_f fields are consecutive (2131821868 to 2131821873), so
     * there are six sub-entries under two_part. The bare two_part field is 2131821867.
     */
    public final static int location_appname_user_agreement_content_disclaimer_two_part_a = 2131821868;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_b = 2131821869;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_c = 2131821870;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_d = 2131821871;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_e = 2131821872;
    public final static int location_appname_user_agreement_content_disclaimer_two_part_f = 2131821873;
    public final static int location_appname_user_agreement_content_eligibility = 2131821874;
    public final static int location_appname_user_agreement_content_honor_content_one = 2131821875;
    public final static int location_appname_user_agreement_content_honor_content_two = 2131821876;
    /**
     * modify_protocol_one has no sibling with the same prefix in this class. Only this one field
     * exists for that section.
     */
    public final static int location_appname_user_agreement_content_modify_protocol_one = 2131821877;
    public final static int location_appname_user_agreement_content_terminated_us = 2131821878;
    /**
     * terminated_us_a through _e take 2131821879 to 2131821883, and two_part and two_part_one
     * follow at 2131821884 and 2131821885.
     */
    public final static int location_appname_user_agreement_content_terminated_us_a = 2131821879;
    public final static int location_appname_user_agreement_content_terminated_us_b = 2131821880;
    public final static int location_appname_user_agreement_content_terminated_us_c = 2131821881;
    public final static int location_appname_user_agreement_content_terminated_us_d = 2131821882;
    public final static int location_appname_user_agreement_content_terminated_us_e = 2131821883;
    public final static int location_appname_user_agreement_content_terminated_us_two_part = 2131821884;
    public final static int location_appname_user_agreement_content_terminated_us_two_part_one = 2131821885;
    /**
     * use_rules_action (2131821888) falls between use_rules_a and use_rules_b because of its
     * spelling. A loop over letters a to q that steps by one from use_rules_a would land on action
     * at the second step instead of b.
     */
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
     * The location_user_agreement_ fields pair many plain entries with a _china twin. connect_us
     * is 2131821908 and connect_us_china 2131821909, and control_server_one and its twin follow
     * the same one-apart pattern.
     */
    public final static int location_user_agreement_connect_us = 2131821908;
    public final static int location_user_agreement_connect_us_china = 2131821909;
    public final static int location_user_agreement_control_server_one = 2131821910;
    public final static int location_user_agreement_control_server_one_china = 2131821911;
    public final static int location_user_agreement_disclaimer_three = 2131821912;
    public final static int location_user_agreement_smart_bookmark = 2131821913;
    public final static int location_user_agreement_smart_cover = 2131821914;
    /**
     * The plain-to-_china distance is not fixed. use_rules_bad is 2131821915 and
     * use_rules_bad_china is 2131821922 (7 apart), yet bad_a and bad_a_china are 2131821916 and
     * 2131821917 (1 apart), so a variant has to be picked by name.
     */
    public final static int location_user_agreement_use_rules_bad = 2131821915;
    public final static int location_user_agreement_use_rules_bad_a = 2131821916;
    /**
     * Letters a through i under use_rules_bad each have a plain field and a _china field here.
     * Together with the bare bad and bad_china pair, that makes twenty fields from 2131821915 to
     * 2131821934.
     */
    public final static int location_user_agreement_use_rules_bad_a_china = 2131821917;
    public final static int location_user_agreement_use_rules_bad_b = 2131821918;
    public final static int location_user_agreement_use_rules_bad_b_china = 2131821919;
    public final static int location_user_agreement_use_rules_bad_c = 2131821920;
    public final static int location_user_agreement_use_rules_bad_c_china = 2131821921;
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
    /**
     * The use_rules_laws group has the same shape with letters a through m: each letter has a
     * plain and a _china field, plus the bare laws and laws_china. laws_china (2131821942) sits
     * between the c pair and the d pair because of its spelling.
     */
    public final static int location_user_agreement_use_rules_laws = 2131821935;
    public final static int location_user_agreement_use_rules_laws_a = 2131821936;
    public final static int location_user_agreement_use_rules_laws_a_china = 2131821937;
    public final static int location_user_agreement_use_rules_laws_b = 2131821938;
    public final static int location_user_agreement_use_rules_laws_b_china = 2131821939;
    public final static int location_user_agreement_use_rules_laws_c = 2131821940;
    public final static int location_user_agreement_use_rules_laws_c_china = 2131821941;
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
    /**
     * use_rules_r and use_rules_s stand alone, at 2131821963 and 2131821964, and have no _china
     * twins in this class.
     */
    public final static int location_user_agreement_use_rules_r = 2131821963;
    public final static int location_user_agreement_use_rules_s = 2131821964;
    /**
     * locked_new_user_guide_dialog_content is 2131821965 and the old-user version is 2131821967.
     * They are two apart, so one is not the other plus one.
     */
    public final static int locked_new_user_guide_dialog_content = 2131821965;
    public final static int locked_old_user_guide_dialog_content = 2131821967;
    /**
     * lunar_calendar (2131821969) and lunarcalendar (2131821971) are distinct constants with
     * different values, and using one in place of the other selects a different entry.
     */
    public final static int lunar_calendar = 2131821969;
    public final static int lunar_month = 2131821970;
    public final static int lunarcalendar = 2131821971;
    /**
     * The m3_ref_typeface_ fields are five consecutive values, 2131821972 to 2131821976. Their
     * names describe typeface entries, but each field holds only an int.
     */
    public final static int m3_ref_typeface_brand_display_regular = 2131821972;
    public final static int m3_ref_typeface_brand_medium = 2131821973;
    public final static int m3_ref_typeface_brand_regular = 2131821974;
    public final static int m3_ref_typeface_plain_medium = 2131821975;
    public final static int m3_ref_typeface_plain_regular = 2131821976;
    /**
     * m3_sys_motion_easing_ and material_motion_easing_ below share the same five suffixes, but
     * the values differ. For example, accelerated is 2131821977 in the first group and 2131822012
     * in the second, so the groups are not interchangeable.
     */
    public final static int m3_sys_motion_easing_accelerated = 2131821977;
    public final static int m3_sys_motion_easing_decelerated = 2131821978;
    public final static int m3_sys_motion_easing_emphasized = 2131821979;
    public final static int m3_sys_motion_easing_linear = 2131821980;
    public final static int m3_sys_motion_easing_standard = 2131821981;
    /**
     * The fifteen m3_sys_typescale_ fields run with no gap from 2131821982 to 2131821996, five
     * sizes for each of body, display, headline, label and title, in name order.
     */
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
    /**
     * The four magic_text_font_family_ weights sit at 2131821997 to 2131822000 in spelling order:
     * demibold, light, medium, regular. That is not weight order, which matters if code maps a
     * weight value to one of them.
     */
    public final static int magic_text_font_family_demibold = 2131821997;
    public final static int magic_text_font_family_light = 2131821998;
    public final static int magic_text_font_family_medium = 2131821999;
    public final static int magic_text_font_family_regular = 2131822000;
    /**
     * mask_list jumps to 2131822005 right after 2131822000, another case where neighbouring fields
     * are not one apart.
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
    /**
     * material_slider_range_end (2131822017) comes before range_start (2131822018), since "end"
     * sorts before "start". Code pairing start and end must not assume start holds the lower
     * value.
     */
    public final static int material_slider_range_end = 2131822017;
    public final static int material_slider_range_start = 2131822018;
    /**
     * material_timepicker_am is 2131822019 and _pm is 2131822023, with the hour, minute and
     * mode-description fields between them, so am and pm are not adjacent.
     */
    public final static int material_timepicker_am = 2131822019;
    public final static int material_timepicker_clock_mode_description = 2131822020;
    public final static int material_timepicker_hour = 2131822021;
    public final static int material_timepicker_minute = 2131822022;
    public final static int material_timepicker_pm = 2131822023;
    public final static int material_timepicker_select_time = 2131822024;
    public final static int material_timepicker_text_input_mode_description = 2131822025;
    /**
     * The math_ fields and max_input_limit are plain identifiers. max_input_limit stores
     * 2131822029 and no numeric limit, so using it as a bound in a comparison would compare
     * against that id.
     */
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
    /**
     * The memo_ fields cover several features, with values from 2131822045 to 2131822056. The two
     * entries spelled memo_pleace_ must be referenced exactly as written.
     */
    public final static int memo_ai_chinese_insufficient_error_tips = 2131822045;
    public final static int memo_meeting_save_is_successful = 2131822046;
    public final static int memo_meeting_save_notify = 2131822047;
    public final static int memo_meeting_save_notify_reach_duration_max = 2131822048;
    public final static int memo_pleace_open_mic_tips = 2131822049;
    public final static int memo_pleace_open_spokes_man_tips = 2131822050;
    /**
     * memo_record_method_all and _sys each pair with a _tips field right after them
     * (2131822051/2131822052 and 2131822053/2131822054). Here the pairs happen to be one apart,
     * unlike other plain and variant pairs in the class.
     */
    public final static int memo_record_method_all = 2131822051;
    public final static int memo_record_method_all_tips = 2131822052;
    public final static int memo_record_method_sys = 2131822053;
    public final static int memo_record_method_sys_tips = 2131822054;
    public final static int memo_rename_tag = 2131822055;
    public final static int memo_save_to_note_partial = 2131822056;
    /**
     * memory_full_Toast mixes cases, and Java treats memory_full_toast as a different, undeclared
     * identifier.
     */
    public final static int memory_full_Toast = 2131822057;
    /**
     * The menu_ fields are scattered: card_header 2131822062, font entries 2131822066 to
     * 2131822072 with 2131822071 unused by any field here, and print at 2131822074.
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
    /**
     * The mtrl_ fields start at 2131822083. The four badge and chip entries come first, and the
     * mtrl_picker_ run follows.
     */
    public final static int mtrl_badge_numberless_content_description = 2131822083;
    public final static int mtrl_chip_close_icon_content_description = 2131822084;
    public final static int mtrl_exceed_max_badge_number_content_description = 2131822085;
    public final static int mtrl_exceed_max_badge_number_suffix = 2131822086;
    /**
     * mtrl_picker_ covers 2131822087 to 2131822117 with no gap, 31 fields in name order.
     * mtrl_timepicker_confirm follows at 2131822118.
     */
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
    /**
     * my_annotation_folder_name through new_create_export_file close this block at 2131822122. The
     * next field, further down, starts at 2131822984.
     */
    public final static int my_annotation_folder_name = 2131822119;
    public final static int neterror_tips_text = 2131822120;
    public final static int network_dialog_btn_deny = 2131822121;
    public final static int new_create_export_file = 2131822122;

    /**
     * Private and empty, so no code outside the class can create an instance. Its place between
     * the two field blocks has no effect, because field and constructor order does not matter in a
     * class body.
     */
    private R$string() {
    }

    /**
     * These fields use "public static final" while the ones above use "public final static".
     * Modifier order has no meaning in Java, so both blocks declare the same kind of constant.
     */
    public static final int speech_text_dialog_msg_v_1 = 2131822984;
    public static final int speech_text_dialog_title_new = 2131822987;
    public static final int standard_vibrator = 2131822988;
    public static final int status_bar_notification_info_overflow = 2131822989;
    public static final int stop_generation = 2131822990;
    public static final int storage_permission = 2131822991;
    public static final int storage_permission_description = 2131822992;
    /**
     * str_comma, str_comma_four and str_comma_three are three separate ids (2131822993 to
     * 2131822995). The number words in the names are not their values, and four comes before three
     * only by spelling.
     */
    public static final int str_comma = 2131822993;
    public static final int str_comma_four = 2131822994;
    public static final int str_comma_three = 2131822995;
    /**
     * straight_line_drawing_mode and stroke_erase are adjacent ids with no link between them
     * beyond name order.
     */
    public static final int straight_line_drawing_mode = 2131822996;
    public static final int stroke_erase = 2131822997;
    public static final int style_classic = 2131822998;
    public static final int style_vivid = 2131822999;
    /**
     * The stylus_ fields skip values: delete_page is 2131823001 and gesture_navigation is
     * 2131823003, and purchase_link_button, content and title run from 2131823005 to 2131823007.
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
    /**
     * The subtab_ fields, from card_scan 2131823011 to title_video 2131823017, are consecutive.
     * The three recording-related ones are not grouped together, because they sort by the full
     * name.
     */
    public static final int subtab_card_scan = 2131823011;
    public static final int subtab_recording = 2131823012;
    public static final int subtab_title_card = 2131823013;
    public static final int subtab_title_document = 2131823014;
    public static final int subtab_title_record = 2131823015;
    public static final int subtab_title_table = 2131823016;
    public static final int subtab_title_video = 2131823017;
    /**
     * subtitle_to_dos_expired is 2131823019, later 2131823020 and today 2131823022. The name order
     * expired, later, today is also not chronological.
     */
    public static final int subtitle_to_dos_expired = 2131823019;
    public static final int subtitle_to_dos_later = 2131823020;
    public static final int subtitle_to_dos_today = 2131823022;
    public static final int suggestion_content_tips = 2131823024;
    public static final int summary_collapsed_preference_list = 2131823025;
    public static final int super_meetting_recording = 2131823026;
    public static final int switch_asr_when_recording_dialog_text = 2131823027;
    public static final int switch_asr_when_recording_dialog_title = 2131823028;
    /**
     * These sys_updater_ fields end in _uri_string or _deeplink, but each holds an int id and not
     * any URI text. Code that needs the actual string has to look the id up before parsing it as a
     * URI.
     */
    public static final int sys_updater_agreement_sign_uri_string = 2131823031;
    public static final int sys_updater_deeplink = 2131823032;
    public static final int sys_updater_provider_uri_string = 2131823033;
    public static final int sys_updater_remind_uri_string = 2131823034;
    public static final int sys_updater_transfer_page_uri_string = 2131823035;
    /**
     * tab_asr, tab_note, tab_note_record and tab_to_dos are consecutive (2131823036 to
     * 2131823039). A tab index of 0 to 3 would match them only in this spelling order.
     */
    public static final int tab_asr = 2131823036;
    public static final int tab_note = 2131823037;
    public static final int tab_note_record = 2131823038;
    public static final int tab_to_dos = 2131823039;
    /**
     * The thirteen table_ fields run without gaps from 2131823040 to 2131823052. Menu code that
     * lists table actions should still name each field rather than count from table_add_column.
     */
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
    /**
     * The take_photo_ fields are consecutive, 2131823055 to 2131823060, with the three _info_
     * status entries before the two with_ device entries.
     */
    public static final int take_photo = 2131823055;
    public static final int take_photo_info_not_connected = 2131823056;
    public static final int take_photo_info_using = 2131823057;
    public static final int take_photo_info_waitting = 2131823058;
    public static final int take_photo_with_other_device = 2131823059;
    public static final int take_photo_with_this_device = 2131823060;
    public static final int target_font = 2131823061;
    public static final int telephone = 2131823062;
    /**
     * ten, three, two and zero are identifiers, not numbers. zero holds 2131823404 and two holds
     * 2131823192, so arithmetic or comparison on them gives results unrelated to the words.
     */
    public static final int ten = 2131823063;
    public static final int text_abstract = 2131823064;
    public static final int text_abstract_share = 2131823065;
    /**
     * text_applock01 ends in digits that are part of the name; it holds 2131823066 and has no
     * sibling such as text_applock02 in this class.
     */
    public static final int text_applock01 = 2131823066;
    public static final int text_classified = 2131823067;
    public static final int text_handwritting_guidance = 2131823068;
    /**
     * text_no_notes (2131823070) and text_no_tags (2131823071) are adjacent, and the text_notepad_
     * fields after them have gaps at 2131823072 and 2131823075.
     */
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
    /**
     * The time labels run justnow 2131823092, yesterday 2131823093, today 2131823094, tomorrow
     * 2131823095. The adjacency comes from the names and is not a day offset, and the first two
     * use text_time_stamp_ while the last two use text_time_tag_.
     */
    public static final int text_time_stamp_justnow = 2131823092;
    public static final int text_time_stamp_yesterday = 2131823093;
    public static final int text_time_tag_today = 2131823094;
    public static final int text_time_tag_tomorrow = 2131823095;
    /**
     * The text_title_default_ fields cover handwriting, img, pdf, record and table (2131823098 to
     * 2131823102). text_title_text_handwriting follows, so a lookup by note kind has to map each
     * kind to its field by name.
     */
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
    /**
     * title_recording_connector and title_recording_time are 2131823125 and 2131823126.
     * title_time_remidner, at 2131823128, is referenced with that exact spelling.
     */
    public static final int title_recording_connector = 2131823125;
    public static final int title_recording_time = 2131823126;
    public static final int title_time_remidner = 2131823128;
    public static final int to_view = 2131823131;
    /**
     * The toast_ fields span 2131823132 to 2131823160 with several gaps. Some end in _only_asr or
     * _law_error, and each such variant is its own id rather than a flag or suffix code derives.
     */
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
    /**
     * The three restore toasts sort all, multi, single (2131823154 to 2131823156). A count of one
     * should map to _single and larger counts to _multi or _all by explicit choice; the order here
     * is not a count order.
     */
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
    /**
     * The top_tool_lasso_ fields (2131823176 to 2131823179) are separate from the lasso_ group
     * near the top of the class, despite the shared word in their names.
     */
    public static final int top_tool_lasso_mode_default = 2131823176;
    public static final int top_tool_lasso_mode_rectangle = 2131823177;
    public static final int top_tool_lasso_select_object = 2131823178;
    public static final int top_tool_lasso_text_box = 2131823179;
    public static final int top_tool_menu_page_settings = 2131823180;
    public static final int translate_in_meeting = 2131823182;
    public static final int translate_swap = 2131823183;
    /**
     * trigger_pressure_value_high is 2131823186, low 2131823187 and middle 2131823188. The order
     * is alphabetical, so an index of low=0, middle=1, high=2 cannot be added to any base field.
     */
    public static final int trigger_pressure_value = 2131823184;
    public static final int trigger_pressure_value_description = 2131823185;
    public static final int trigger_pressure_value_high = 2131823186;
    public static final int trigger_pressure_value_low = 2131823187;
    public static final int trigger_pressure_value_middle = 2131823188;
    /**
     * turn_page_horizontally and turn_page_vertically are 2131823189 and 2131823191, with
     * turn_page_setting between them at 2131823190.
     */
    public static final int turn_page_horizontally = 2131823189;
    public static final int turn_page_setting = 2131823190;
    public static final int turn_page_vertically = 2131823191;
    public static final int two = 2131823192;
    /**
     * The unit_ fields are not in size order. unit_B is 2131823193, unit_GB 2131823194, unit_KB
     * 2131823195 and unit_MB 2131823196, so a size formatter that steps from unit_B by the power
     * of 1024 would get GB for kilobytes.
     */
    public static final int unit_B = 2131823193;
    public static final int unit_GB = 2131823194;
    public static final int unit_KB = 2131823195;
    public static final int unit_MB = 2131823196;
    public static final int untitled = 2131823197;
    /**
     * The up_hisync_ fields run from 2131823198 to 2131823202. Their values are next to the
     * update_ group that follows but unrelated to it.
     */
    public static final int up_hisync_dialog_btn_cancel = 2131823198;
    public static final int up_hisync_dialog_btn_install = 2131823199;
    public static final int up_hisync_dialog_content = 2131823200;
    public static final int up_hisync_dialog_content_tip = 2131823201;
    public static final int up_hisync_download_dialog = 2131823202;
    /**
     * The update_ fields take 2131823203 to 2131823220. The three update_sdk_text_font_family_
     * entries are identifiers like the rest and hold no font data.
     */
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
    /**
     * The upsdk_ fields run from 2131823221 to 2131823244 with no gap. upsdk_store_url, like the
     * sys_updater_ fields, is an int id and not the address text.
     */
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
    /**
     * The user_agreement_ group is one consecutive run, from user_agreement at 2131823246 to
     * your_content_b at 2131823306. Sections numbered _1 and _2 sort after shorter names with the
     * same start.
     */
    public static final int user_agreement = 2131823246;
    public static final int user_agreement_about_us_1 = 2131823247;
    public static final int user_agreement_agreement_1 = 2131823248;
    public static final int user_agreement_agreement_2 = 2131823249;
    public static final int user_agreement_ai_note_cn = 2131823250;
    public static final int user_agreement_ai_note_oversea = 2131823251;
    /**
     * ai_prompt_indicator_1 has a _bold twin instead of a _china twin, while indicators 2 through
     * 5 each have a _china twin. Code that appends _china for every index would find no such field
     * for index 1.
     */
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
     * v7_preference_off (2131823323) comes right after the last user_agreement_ value of
     * 2131823306. Off and on are adjacent, and off is the lower value only because of its
     * spelling.
     */
    public static final int v7_preference_off = 2131823323;
    public static final int v7_preference_on = 2131823324;
    /**
     * The seven vibrator_standary_ fields are consecutive from 2131823326 to 2131823332, and
     * vibtator_default follows at 2131823333. Each name must be used exactly as spelled, since
     * similar spellings are different identifiers.
     */
    public static final int vibrator_standary_dance = 2131823326;
    public static final int vibrator_standary_emergency = 2131823327;
    public static final int vibrator_standary_flicker = 2131823328;
    public static final int vibrator_standary_knock = 2131823329;
    public static final int vibrator_standary_steam_whistle = 2131823330;
    public static final int vibrator_standary_ticking = 2131823331;
    public static final int vibrator_standary_woodpecker = 2131823332;
    public static final int vibtator_default = 2131823333;
    /**
     * The video_ fields run without gaps from 2131823334 to 2131823347.
     * video_record_not_support_locked_note is a message id only and enforces no rule by itself.
     */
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
    /**
     * voiceWave_layout_back_description sorts before voice_ai_empty_asr because an uppercase W
     * comes before an underscore in character order. That explains why it leads the voice_ group
     * here.
     */
    public static final int voiceWave_layout_back_description = 2131823348;
    /**
     * The five voice_ai_empty_ fields (asr, coherence, mind, overview, summary) are consecutive
     * from 2131823349 to 2131823353, one per kind of empty result.
     */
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
    /**
     * week_sunday is the only weekday field in this class, at 2131823377.
     */
    public static final int week_sunday = 2131823377;
    public static final int welcome_cloud_switch = 2131823378;
    public static final int welcome_text = 2131823379;
    /**
     * Each welcome_viewpager_ page has a _content and a _title field with content one below title,
     * for example pdf_content 2131823381 and pdf_title 2131823382. cloud_content stands without a
     * title field.
     */
    public static final int welcome_viewpager_cloud_content = 2131823380;
    public static final int welcome_viewpager_pdf_content = 2131823381;
    public static final int welcome_viewpager_pdf_title = 2131823382;
    public static final int welcome_viewpager_recording_content = 2131823383;
    public static final int welcome_viewpager_recording_title = 2131823384;
    public static final int welcome_viewpager_rename_content = 2131823385;
    public static final int welcome_viewpager_rename_title = 2131823386;
    public static final int welcome_viewpager_web_content = 2131823387;
    public static final int welcome_viewpager_web_title = 2131823388;
    /**
     * The widget_ fields run from 2131823389 to 2131823394. widget_view_more_notes_detial is
     * referenced with that exact spelling.
     */
    public static final int widget_add_success = 2131823389;
    public static final int widget_already_added = 2131823390;
    public static final int widget_select_classify = 2131823391;
    public static final int widget_select_folder = 2131823392;
    public static final int widget_view_more_notes = 2131823393;
    public static final int widget_view_more_notes_detial = 2131823394;
    /**
     * The wisdom_ fields are 2131823395 to 2131823399. The year_view fields and
     * yozo_ui_translate_start_translate come next, and the latter is at 2131823403 with 2131823402
     * used by no field here.
     */
    public static final int wisdom_abstract_tips = 2131823395;
    public static final int wisdom_abstract_tips_2 = 2131823396;
    public static final int wisdom_corrects_mistakes = 2131823397;
    public static final int wisdom_corrects_mistakes_guide = 2131823398;
    public static final int wisdom_corrects_mistakes_text = 2131823399;
    public static final int year_view = 2131823400;
    public static final int year_view_title = 2131823401;
    public static final int yozo_ui_translate_start_translate = 2131823403;
    public static final int zero = 2131823404;
    /**
     * zh_Hans, zh_Hant, zh_Hant_HK and zh_Hant_TW are consecutive (2131823405 to 2131823408). The
     * underscores are part of Java names, so they are not locale tags and have to be mapped to one
     * explicitly.
     */
    public static final int zh_Hans = 2131823405;
    public static final int zh_Hant = 2131823406;
    public static final int zh_Hant_HK = 2131823407;
    public static final int zh_Hant_TW = 2131823408;
    public static final int zhengyue = 2131823409;
    /**
     * The twelve zhi_ fields run from 2131823410 to 2131823421 in spelling order. The eight
     * jian_zhi_ fields near the top use the same last eight suffixes, but the two groups are
     * separate constants and do not substitute for each other.
     */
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
     * zhihu_host is the largest value, 2131823422. That is 15,660,225 below Integer.MAX_VALUE
     * (2147483647), so every field here is a positive int and signed comparisons or sorting keep
     * the listed order.
     */
    public static final int zhihu_host = 2131823422;
}
