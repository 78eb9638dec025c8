/*
 * Holds one integer constant, DialogText; no instances can be created.
 */
package com.dorbebex.updater.upsdk;

public final class R$style {
    public static final int DialogText = 2131886359;

    private R$style() {
    }
}
