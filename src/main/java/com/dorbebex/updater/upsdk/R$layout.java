/*
 * Holds one integer constant, set in a static block, for the update-remind layout.
 */
package com.dorbebex.updater.upsdk;

public final class R$layout {
    public static final int update_sdk_layout_update_remind;

    static {
        update_sdk_layout_update_remind = 2131493749;
    }

    private R$layout() {
    }
}
