package com.dorbebex.vieweffect.hnvisualeffect2;

public final class R {

    public static final class Id {
        public static final int cancel_download = 2131296691;
        public static final int hisync_agreement_icon_1 = 2131297316;
        public static final int up_hisync_dialog_content = 2131299390;
        public static final int up_hisync_dialog_content_tip = 2131299391;
        public static final int up_hisync_download_dialog_content = 2131299392;
        public static final int up_hisync_download_dialog_progress = 2131299393;
        public static final int up_hisync_download_dialog_progress_text = 2131299394;

        private Id() {
        }
    }

    public static final class color {
        public static final int hisync_sdk_emui_accent = 2131100028;
        public static final int hisync_sdk_emui_black = 2131100029;
        public static final int hisync_sdk_emui_color_1 = 2131100030;
        public static final int hisync_sdk_emui_color_10 = 2131100031;
        public static final int hisync_sdk_emui_color_11 = 2131100032;
        public static final int hisync_sdk_emui_color_2 = 2131100033;
        public static final int hisync_sdk_emui_color_3 = 2131100034;
        public static final int hisync_sdk_emui_color_4 = 2131100035;
        public static final int hisync_sdk_emui_color_5 = 2131100036;
        public static final int hisync_sdk_emui_color_6 = 2131100037;
        public static final int hisync_sdk_emui_color_7 = 2131100038;
        public static final int hisync_sdk_emui_color_8 = 2131100039;
        public static final int hisync_sdk_emui_color_9 = 2131100040;
        public static final int hisync_sdk_emui_color_gray_1 = 2131100041;
        public static final int hisync_sdk_emui_color_gray_10 = 2131100042;
        public static final int hisync_sdk_emui_color_gray_2 = 2131100043;
        public static final int hisync_sdk_emui_color_gray_3 = 2131100044;
        public static final int hisync_sdk_emui_color_gray_4 = 2131100045;
        public static final int hisync_sdk_emui_color_gray_5 = 2131100046;
        public static final int hisync_sdk_emui_color_gray_6 = 2131100047;
        public static final int hisync_sdk_emui_color_gray_7 = 2131100048;
        public static final int hisync_sdk_emui_color_gray_8 = 2131100049;
        public static final int hisync_sdk_emui_color_gray_9 = 2131100050;
        public static final int hisync_sdk_emui_functional_blue = 2131100051;
        public static final int hisync_sdk_emui_functional_green = 2131100052;
        public static final int hisync_sdk_emui_functional_red = 2131100053;
        public static final int hisync_sdk_emui_primary = 2131100054;
        public static final int hisync_sdk_emui_white = 2131100055;
        public static final int hisync_sdk_hwbutton_pressed = 2131100056;
        public static final int upsdk_black = 2131102510;

        private color() {
        }
    }

    public static final class dimen {
        public static final int hisync_sdk_download_bar_height = 2131165568;
        public static final int hisync_sdk_download_bar_item_icon_size = 2131165569;
        public static final int hisync_sdk_download_bar_item_min_text = 2131165570;
        public static final int hisync_sdk_download_bar_item_text = 2131165571;
        public static final int hisync_sdk_emui_master_body_1 = 2131165572;
        public static final int hisync_sdk_emui_master_body_2 = 2131165573;
        public static final int hisync_sdk_emui_master_caption_1 = 2131165574;
        public static final int hisync_sdk_emui_master_caption_2 = 2131165575;
        public static final int hisync_sdk_emui_master_display_1 = 2131165576;
        public static final int hisync_sdk_emui_master_display_2 = 2131165577;
        public static final int hisync_sdk_emui_master_display_3 = 2131165578;
        public static final int hisync_sdk_emui_master_display_4 = 2131165579;
        public static final int hisync_sdk_emui_master_display_5 = 2131165580;
        public static final int hisync_sdk_emui_master_subtitle = 2131165581;
        public static final int hisync_sdk_emui_master_title_1 = 2131165582;
        public static final int hisync_sdk_emui_master_title_2 = 2131165583;
        public static final int hisync_sdk_linespacing_l = 2131165584;
        public static final int hisync_sdk_linespacing_m = 2131165585;
        public static final int hisync_sdk_linespacing_s = 2131165586;
        public static final int hisync_sdk_margin_l = 2131165587;
        public static final int hisync_sdk_margin_m = 2131165588;
        public static final int hisync_sdk_margin_s = 2131165589;
        public static final int hisync_sdk_margin_xl = 2131165590;
        public static final int hisync_sdk_margin_xs = 2131165591;
        public static final int hisync_sdk_padding_l = 2131165592;
        public static final int hisync_sdk_padding_m = 2131165593;
        public static final int hisync_sdk_padding_s = 2131165594;
        public static final int hisync_sdk_padding_xl = 2131165595;
        public static final int hisync_sdk_padding_xs = 2131165596;
        public static final int hisync_sdk_radius_l = 2131165597;
        public static final int hisync_sdk_radius_m = 2131165598;
        public static final int hisync_sdk_radius_s = 2131165599;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int cancel_download = 2131231491;
        public static final int cancel_download9 = 2131231492;
        public static final int img_text_dot_gray = 2131234656;
        public static final int upsdk_btn_emphasis_normal_layer = 2131235340;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int up_hisync_dialog = 2131493747;
        public static final int up_hisync_download_dialog = 2131493748;

        private layout() {
        }
    }

    public static final class string {
        public static final int application_sign = 2131820744;
        public static final int hi_cloud_sign = 2131821484;
        public static final int hisync_sdk_Emotion_B = 2131821506;
        public static final int hisync_sdk_Emotion_GB = 2131821507;
        public static final int hisync_sdk_Emotion_KB = 2131821508;
        public static final int hisync_sdk_Emotion_MB = 2131821509;
        public static final int hisync_sdk_Emotion_PB = 2131821510;
        public static final int hisync_sdk_Emotion_TB = 2131821511;
        public static final int hisync_sdk_cloud_app_name = 2131821512;
        public static final int hisync_sdk_download_app_fail = 2131821513;
        public static final int hisync_sdk_download_cancle_alert = 2131821514;
        public static final int hisync_sdk_download_stop_btn = 2131821515;
        public static final int hisync_sdk_install_cancle = 2131821516;
        public static final int hisync_sdk_progress_show = 2131821517;
        public static final int hisync_sdk_server_error = 2131821518;
        public static final int up_hisync_dialog_btn_cancel = 2131823198;
        public static final int up_hisync_dialog_btn_install = 2131823199;
        public static final int up_hisync_dialog_content = 2131823200;
        public static final int up_hisync_dialog_content_tip = 2131823201;
        public static final int up_hisync_download_dialog = 2131823202;

        private string() {
        }
    }

    public static final class style {
        public static final int updateDialog = 2131887669;

        private style() {
        }
    }

    public static final class xml {
        public static final int application_sign = 2132017156;
        public static final int hi_cloud_sign = 2132017162;

        private xml() {
        }
    }

    private R() {
    }
}
