/*
 * Integer identifier constants for four named entries, held in a class that cannot be
 * instantiated.
 */
package com.dallara.retex.renderer;

public final class R$id {
    public static final int display = 0x7F0902DE;

    public static final int script = 0x7F09096B;

    public static final int script_script = 0x7F09096C;

    public static final int text = 0x7F090B0A;

    private R$id() {}
}
