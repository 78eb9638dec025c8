/*
 * Keeps one shared instance over the application's private "note_settings" preferences. It returns
 * the stored layout mode (0 when never written) and the general and assistant switch values (both
 * 0 when never written). Static tests sort a mode or switch value into a kind. The display, view,
 * theme and screen getters all return that same stored layout mode. Only the layout mode can be
 * written here.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The note list settings kept in the app's preferences: the layout mode of the note list
 * (0 and 2 the list, 1 the grid, 3 the big grid; restored from a backup's "layout_mode" too)
 * and the on/off switches read by the screens (1 on, anything else off).
 */
public class NoteSettingsManager {
    private static final String PREFS_NAME = "note_settings";

    private static final String KEY_LAYOUT_MODE = "layout_mode";

    private static final String KEY_SETTING = "setting_switch";

    private static final String KEY_ASSISTANT_SETTING = "assistant_setting";

    private static final int MODE_LIST = 0;

    private static final int MODE_GRID = 1;

    private static final int MODE_LIST_COMPACT = 2;

    private static final int MODE_BIG_GRID = 3;

    private static final int SWITCH_ON = 1;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NoteSettingsManager sInstance;

    private final SharedPreferences mPreferences;

    private NoteSettingsManager(Context context) {
        // The application context is used, so the kept instance holds no activity. Once an
        // instance exists, the context passed to later getInstance calls is ignored.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static NoteSettingsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NoteSettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new NoteSettingsManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * A mode outside 0 to 3 passes neither this test nor isGideMode, so both return false for it.
     */
    public static boolean isListStyle(int mode) {
        return mode == MODE_LIST || mode == MODE_LIST_COMPACT;
    }

    public static boolean isGideMode(int mode) {
        return mode == MODE_GRID || mode == MODE_BIG_GRID;
    }

    /**
     * The list layouts show narrow single-column items.
     */
    public static boolean isNarrowMode(int mode) {
        return isListStyle(mode);
    }

    /**
     * The grid layouts show wide multi-column items.
     */
    public static boolean isWideMode(int mode) {
        return isGideMode(mode);
    }

    public static boolean isEnabled(int setting) {
        return setting == SWITCH_ON;
    }

    public static boolean isSettingOn(int setting) {
        return isEnabled(setting);
    }

    public int getLayoutMode() {
        return mPreferences.getInt(KEY_LAYOUT_MODE, MODE_LIST);
    }

    public void setLayoutMode(int layoutMode) {
        // apply() updates the in-memory value at once, so a following getLayoutMode sees it; the
        // disk write happens in the background.
        mPreferences.edit().putInt(KEY_LAYOUT_MODE, layoutMode).apply();
    }

    public int getDisplayMode() {
        return getLayoutMode();
    }

    public int getDisplayType() {
        return getLayoutMode();
    }

    public int getViewMode() {
        return getLayoutMode();
    }

    public int getViewStyle() {
        return getLayoutMode();
    }

    public int getThemeMode() {
        return getLayoutMode();
    }

    public int getScreenMode() {
        return getLayoutMode();
    }

    public boolean isSmallGridMode() {
        // True only for mode 1; the big grid (3) does not count.
        return getLayoutMode() == MODE_GRID;
    }

    public int getSetting() {
        // The default of 0 makes isEnabled false for a switch that was never written.
        return mPreferences.getInt(KEY_SETTING, 0);
    }

    public int getSettings() {
        return getSetting();
    }

    public int getAssistantSetting() {
        return mPreferences.getInt(KEY_ASSISTANT_SETTING, 0);
    }
}
