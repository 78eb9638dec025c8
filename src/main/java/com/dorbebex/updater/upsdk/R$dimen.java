/*
 * Holds three integer constants for SDK text sizes; the private constructor stops anyone creating
 * instances.
 */
package com.dorbebex.updater.upsdk;

public final class R$dimen {
    public static final int update_sdk_text_size_body1 = 2131167113;
    public static final int update_sdk_text_size_body2 = 2131167114;
    public static final int update_sdk_text_size_body3 = 2131167115;

    private R$dimen() {
    }
}
