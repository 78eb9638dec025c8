/*
 * Groups the view's six attribute identifiers into one array and gives each attribute its position
 * in that array, so a lookup by index reads the matching attribute.
 */
package com.dallara.retex.renderer;

public final class R$styleable {
    public static final int[] LaTeXView = new int[]{
        0x7F040503, 0x7F040504, 0x7F040505, 0x7F040506,
        0x7F040507, 0x7F040508
    };

    /**
     * Each index constant must match its value's position in the array above.
     */
    public static final int LaTeXView_lv_backgroundColor = 0;

    public static final int LaTeXView_lv_foregroundColor = 1;

    public static final int LaTeXView_lv_latexText = 2;

    public static final int LaTeXView_lv_size = 3;

    public static final int LaTeXView_lv_style = 4;

    public static final int LaTeXView_lv_type = 5;

    private R$styleable() {}
}
