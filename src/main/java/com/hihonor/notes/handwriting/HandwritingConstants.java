package com.hihonor.notes.handwriting;

/**
 * Versions of the draw file format from which a stroke item's property block holds more fields.
 */
public final class HandwritingConstants {
    /**
     * From this version on, the property block holds the table flag and each point its orientation.
     */
    public static final int SIZE_ITEM_PROPERTY = 7;

    /**
     * From this version on, the property block holds the rotate angle and the alpha.
     */
    public static final int SIZE_ITEM_PROPERTY_EXPAND_FULL = 8;

    /**
     * From this version on, the property block holds the item id.
     */
    public static final int SIZE_ITEM_PROPERTY_EXPAND_INFO = 9;

    /**
     * From this version on, the property block holds the colour.
     */
    public static final int SIZE_ITEM_PROPERTY_EXPAND_CURSOR = 11;

    private HandwritingConstants() {
    }
}
