/*
 * Holds integer constants named for the SDK's strings, one per name. BinderTransactionManager
 * reads a field named sys_updater_transfer_page_uri_string through R.string and passes it to
 * Context.getString to get the URI it opens. Fields with an inline value are constant expressions.
 * The others are blank finals set in the static block, so their values are read when this class
 * initializes rather than fixed into the callers.
 */
package com.dorbebex.updater.upsdk;

public final class R$string {
    public static final int app_download_cancel;
    public static final int app_download_continue;
    /**
     * Inline values like this one are copied into any class that uses them, so changing the value
     * means rebuilding those classes.
     */
    public static final int app_list_item_update_version_name = 2131820732;
    public static final int app_list_net_not_connect_des;
    public static final int app_market_provider_uri_string;
    public static final int app_package_dialog_tip;
    public static final int cert_begin_tag = 2131820911;
    public static final int cert_end_tag = 2131820912;
    public static final int mobile_network_remind_title;
    public static final int sys_updater_agreement_sign_uri_string;
    public static final int sys_updater_deeplink = 2131823032;
    public static final int sys_updater_provider_uri_string;
    public static final int sys_updater_remind_uri_string;
    /**
     * Blank final; its value comes from the static block below.
     */
    public static final int sys_updater_transfer_page_uri_string;
    public static final int update_app_size;
    public static final int update_app_version;
    public static final int update_btn_cancel;
    public static final int update_btn_go_to_update;
    public static final int update_btn_notify_update;
    public static final int update_describe = 2131823208;
    public static final int update_dialog_download_tip;
    public static final int update_dialog_tip;
    public static final int update_get_info_fail;
    public static final int update_message_update_fail;
    public static final int update_message_updating;
    public static final int update_new_version_found;
    public static final int update_no_new_version;
    public static final int update_sdk_text_font_family_light = 2131823217;
    public static final int update_sdk_text_font_family_medium = 2131823218;
    public static final int update_sdk_text_font_family_regular = 2131823219;

    static {
        app_download_cancel = 2131820730;
        app_download_continue = 2131820731;
        app_list_net_not_connect_des = 2131820733;
        app_market_provider_uri_string = 2131820734;
        app_package_dialog_tip = 2131820736;
        mobile_network_remind_title = 2131822079;
        sys_updater_agreement_sign_uri_string = 2131823031;
        sys_updater_provider_uri_string = 2131823033;
        sys_updater_remind_uri_string = 2131823034;
        sys_updater_transfer_page_uri_string = 2131823035;
        update_app_size = 2131823203;
        update_app_version = 2131823204;
        update_btn_cancel = 2131823205;
        update_btn_go_to_update = 2131823206;
        update_btn_notify_update = 2131823207;
        update_dialog_download_tip = 2131823209;
        update_dialog_tip = 2131823210;
        update_get_info_fail = 2131823211;
        update_message_update_fail = 2131823213;
        update_message_updating = 2131823214;
        update_new_version_found = 2131823215;
        update_no_new_version = 2131823216;
    }

    private R$string() {
    }
}
