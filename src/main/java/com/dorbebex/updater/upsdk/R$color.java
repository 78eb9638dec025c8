/*
 * Holds two integer constants for the SDK's primary and secondary colours.
 */
package com.dorbebex.updater.upsdk;

public final class R$color {
    public static final int update_sdk_color_primary = 2131102508;
    public static final int update_sdk_color_secondary = 2131102509;

    private R$color() {
    }
}
