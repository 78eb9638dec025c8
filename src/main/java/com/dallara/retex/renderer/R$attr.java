/*
 * Integer constants that identify the view's custom attributes; the styleable array lists these
 * same values in the same order.
 */
package com.dallara.retex.renderer;

/**
 * Attribute reference identifiers used by LaTeX View.
 */
public final class R$attr {
    public static final int lv_backgroundColor = 0x7F040503;

    public static final int lv_foregroundColor = 0x7F040504;

    public static final int lv_latexText = 0x7F040505;

    public static final int lv_size = 0x7F040506;

    public static final int lv_style = 0x7F040507;

    public static final int lv_type = 0x7F040508;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$attr() {}
}
