package com.hihonor.notes;

// Integer resource identifiers for drawable resources.
public final class R$drawable {
    /**
     * Each value is an Android resource identifier laid out as 0xPPTTEEEE: the top byte 0x7f is
     * the application package, the next byte 0x08 is the resource type shared by every entry here,
     * and the low 16 bits are the entry index. The first entry shown, 0x7f0810ae, has index
     * 0x10ae, which is 4270.
     */
    public static final int note_paper_metting_land = 0x7f0810ae;
    /**
     * The paper variants come in groups of four: the base name, then _dark, _dark_land and _land.
     * Code that builds a name from a suffix must use exactly these spellings, because each group's
     * four ids are consecutive only because of how they sort.
     */
    public static final int note_paper_monthly_plan = 0x7f0810af;
    public static final int note_paper_monthly_plan_dark = 0x7f0810b0;
    public static final int note_paper_monthly_plan_dark_land = 0x7f0810b1;
    public static final int note_paper_monthly_plan_land = 0x7f0810b2;
    /**
     * The read_book group runs from 0x7f0810b3 to 0x7f0810b6. Its numbers are not grouped by theme
     * or orientation, so do not derive a dark or land id by adding an offset to the base id.
     */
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
    /**
     * This entry follows the last paper group and leaves no gap. Alphabetical order, not feature
     * grouping, decides where a name lands.
     */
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
    /**
     * The five pen stroke selectors hold consecutive ids, 0x7f0810fc through 0x7f081100. Even so,
     * index them through an explicit array of these constants rather than by adding to the first
     * one, since a new name sorting between them would break the arithmetic.
     */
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
    /**
     * The same holds for the pencil stroke selectors, 0x7f08110f through 0x7f081113. Any mapping
     * from a stroke level of 1 to 5 onto these should list the five fields by name.
     */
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
    /**
     * Names are used exactly as declared, so a reference must match this spelling to compile. Note
     * that the pressed camera entry is spelled differently from quick_note_dock_camera.
     */
    public static final int quick_note_dock_camare_pressed = 0x7f081127;
    public static final int quick_note_dock_camera = 0x7f081128;
    public static final int quick_note_dock_images = 0x7f081129;
    public static final int quick_note_dock_images_pressed = 0x7f08112a;
    public static final int quick_note_dock_record = 0x7f08112b;
    public static final int quick_note_dock_record_pressed = 0x7f08112c;
    public static final int quick_note_tips_bg = 0x7f08112d;
    public static final int quick_note_tips_triangle = 0x7f08112e;
    /**
     * The r_ prefixed entries form a separate set from the penbox_ and plain pen entries above.
     * They share no id range with those, so tool code must choose the set by name.
     */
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
    /**
     * The share template assets are numbered 1 to 4 in the basic, default and new business
     * families, but only 1 to 3 in the business family. A lookup by template number must handle
     * the business family having no entry 4.
     */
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
    /**
     * The business backgrounds come in _down and _up pairs per template number. Both halves of a
     * pair have to be chosen with the same number, or the top and bottom will not match.
     */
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
    /**
     * The solid themes delicacies, desert, forest, mountain, music, pet, sea and travel each
     * appear in share_solid_, share_solid_line_bg_ and solid_color_ forms. Only delicacies also
     * has share_background_solid_delicacies, so a table keyed by theme must not assume that form
     * exists for the others.
     */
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
     * Each smart cover asset has a matching _hor entry placed right after it. The bottom set runs
     * from 1 to 7, and a caller choosing by orientation must pick the pair member itself rather
     * than compute it.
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
    /**
     * SWOT backgrounds are split into cn and en variants. Code choosing one by locale needs a
     * fallback for locales that are neither.
     */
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
    /**
     * The voice card drag shadows vary along two axes, dark or light and cn or oversea, giving
     * four fields. All four combinations must be covered when selecting one.
     */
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
    /**
     * The yoyo prompt scene icons are brainstorm, interview, presentation, regular and training. A
     * lookup from scene to icon should fall back explicitly for any scene not in this list,
     * because there is no default field for it.
     */
    public static final int yoyo_prompt_brainstorm = 0x7f081238;
    public static final int yoyo_prompt_interview = 0x7f081239;
    public static final int yoyo_prompt_presentation = 0x7f08123a;
    public static final int yoyo_prompt_regular = 0x7f08123b;
    public static final int yoyo_prompt_training = 0x7f08123c;
    /**
     * This is the last identifier in the shown range, at index 0x123d. Any new name that sorts
     * before it moves it upward.
     */
    public static final int yoyo_select_audio_colored = 0x7f08123d;

    /**
     * The private constructor stops instances from being created. The class only holds constants
     * and has no state.
     */
    private R$drawable() {}
}
