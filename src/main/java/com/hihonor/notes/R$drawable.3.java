package com.hihonor.notes;

/**
 * Drawable resource identifiers.
 */
public final class R$drawable {
    /**
     * Each value follows the Android resource ID layout 0xPPTTEEEE. The top byte 0x7f is the
     * application package, the next byte 0x08 is the type shared by every drawable here, and the
     * low 16 bits are the entry index. In this class the entries rise by exactly one in name
     * order. Adding, removing or renaming a drawable therefore shifts the value of every entry
     * that sorts after it. Code should refer to these fields by name and never copy a literal
     * value.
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
    /**
     * The entry index carries across a byte boundary here: 0x7f0809ff for the previous entry plus
     * one gives 0x7f080a00. The carry goes into the entry index, while the type byte stays 0x08.
     */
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
    /**
     * The sequence stays contiguous across naming groups. This ID, 0x7f080a29, is followed
     * directly by 0x7f080a2a for the next name in sort order, with no gap between groups.
     */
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
    /**
     * The icsvg_hnrecorder entries start right after the last icsvg_hnnotepad entry, 0x7f080a9b.
     * The split between these groups comes only from the sort order of the names, not from a
     * separate range.
     */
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
    /**
     * The icsvg_public entries continue the same run. Counting from 0x7f080ac4 to the last field,
     * 0x7f080b03, gives 0x3f + 1 = 64 entries in this group as shown.
     */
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
     * This is the highest value listed, 0x7f080b03. The index range from 0x09c7 up to here is
     * gapless. The field count therefore equals 0x0b03 - 0x09c7 + 1 = 317, which gives a quick
     * check that no entry is duplicated or skipped.
     */
    public static final int icsvg_public_autorotate_on_filled=0x7f080b03;
}
