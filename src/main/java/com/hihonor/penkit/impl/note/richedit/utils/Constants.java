package com.hihonor.penkit.impl.note.richedit.utils;

/**
 * chars and key for rich edit.
 * 
 */
public interface Constants
{
    /**
     * elements split
     */
    String ELEMENTS_SPLITER_CONTENT = "<>><><<<";

    /**
     * bullet prefix.
     */
    String PREFREX_BULLET = "Bullet|";

    /**
     * bullet value.
     */
    String VALUE_BULLET = "Bullet";

    /**
     * text flag.
     */
    String CONTENTTYPE_TEXT = "Text|";
    /**
     * default capacity of the map.
     */
    int MAP_DEFAULT_CAPACITY = 16;
    /**
     * illegal int value.
     */
    int ILLEGAL_INT_VALUE = -1;
}
