/*
 * Holds eight integer constants, one per named entry, including an image tag. All of them are
 * blank finals set in the static block, so users read them when this class initializes rather than
 * copying them at compile time.
 */
package com.dorbebex.updater.upsdk;

public final class R$id {
    public static final int iv_update_app_icon;
    public static final int tv_app_info;
    public static final int tv_app_version;
    public static final int tv_content_title;
    public static final int tv_dialog_title;
    public static final int tv_download_tip;
    public static final int tv_message;
    public static final int update_sdk_image_tag;

    static {
        iv_update_app_icon = 2131297747;
        tv_app_info = 2131299334;
        tv_app_version = 2131299335;
        tv_content_title = 2131299341;
        tv_dialog_title = 2131299343;
        tv_download_tip = 2131299344;
        tv_message = 2131299347;
        update_sdk_image_tag = 2131299398;
    }

    private R$id() {
    }
}
