package com.hihonor.notes.note.edit.webview;

import android.content.Context;

import com.hihonor.pelrivex.manager.config.I18nMapHelper;

import java.util.HashMap;

/**
 * The localized texts handed to the editor page as one JSON object, key to text. The page's voice
 * cards are drawn by the same renderer as the voice layouts, so the texts are that renderer's
 * key-to-text map.
 */
public class I18nMap extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public static I18nMap createI18nMap(Context context) {
        I18nMap map = new I18nMap();
        map.putAll(I18nMapHelper.getMap());
        return map;
    }
}
