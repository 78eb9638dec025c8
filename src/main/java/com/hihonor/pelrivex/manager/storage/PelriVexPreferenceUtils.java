/*
 * Stores the last chosen speech-recognition language and the translation source and target
 * language ids as ints in one private SharedPreferences file. Every getter and setter first
 * obtains that file through getAsrSP. Getters return -1 when nothing is stored or no app context
 * is available, and in that second case setters silently do nothing. Saving a new translation
 * target also moves the previous target to a second key, which keeps a two-entry history of
 * targets.
 */
package com.hihonor.pelrivex.manager.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.qualanex.VoiceLogger;

import app.pelrivex.util.ContextUtils;

/**
 * 本地存储工具类
 *
 */
public class PelriVexPreferenceUtils {
    private static final String TAG = "PelriVexPreference";
    /**
     * This is the name of the preferences file shared by every key below, so changing it makes
     * previously saved values unreachable.
     */
    private static final String HN_NOTEPAD_PELRIVEX_ASR_SP = "HN_NOTEPAD_PELRIVEX_ASR_SP";
    /**
     * The _V1 suffix is part of the stored key string, so renaming any key leaves its old value
     * unread.
     */
    private static final String KEY_SELECTED_ASR_ITEM = "KEY_SELECTED_ASR_ITEM_V1";
    private static final String KEY_SELECTED_TRANS_END_ITEM = "KEY_SELECTED_TRANS_END_ITEM_V1";
    private static final String KEY_SELECTED_TRANS_END_ITEM_SECOND = "KEY_SELECTED_TRANS_END_ITEM_SECOND_V1";
    private static final String KEY_SELECTED_TRANS_START_ITEM = "KEY_SELECTED_TRANS_START_ITEM_V1";

    /**
     * Returns null while ContextUtils.appContext is unset, and each caller checks for that before
     * use.
     */
    private static SharedPreferences getAsrSP() {
        Context context = ContextUtils.appContext;
        if (context == null) {
            VoiceLogger.logWarning(TAG,"getAsrSP context is null");
            return null;
        }
        return context.getSharedPreferences(HN_NOTEPAD_PELRIVEX_ASR_SP,
            Context.MODE_PRIVATE);
    }

    /**
     * 获取上一次转写结束语种
     * @return int
     */
    public static int getSaveTransEndItemId() {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"getSaveTransStartEndId sp is null");
            return -1;
        }
        // -1 serves both as the default for a key that was never written and as the value returned
        // above when no preferences are available.
        return asrSP.getInt(KEY_SELECTED_TRANS_END_ITEM, -1);
    }

    /**
     * 获取上一次转写结束语种
     * @return int
     */
    public static int getSaveTransEndItemIdSecond() {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"getSaveTransStartEndIdSecond sp is null");
            return -1;
        }
        return asrSP.getInt(KEY_SELECTED_TRANS_END_ITEM_SECOND, -1);
    }

    /**
     * 获取上一次选择的转写语言
     * @return int
     */
    public static int getSavedAsrItemId() {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"getSelectedAsrItemId sp is null");
            return -1;
        }
        return asrSP.getInt(KEY_SELECTED_ASR_ITEM, -1);
    }

    /**
     * 获取上一次的转写开始语种
     * @return int
     */
    public static int getSavedTransStartItemId() {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"getSelectedAsrItemId sp is null");
            return -1;
        }
        return asrSP.getInt(KEY_SELECTED_TRANS_START_ITEM, -1);
    }

    /**
     * 保存当前选择的转写语言
     * @param id int
     */
    public static void saveAsrItemId(int id) {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"saveSelectedAsrItemId sp is null");
            return;
        }
        SharedPreferences.Editor editor = asrSP.edit();
        if (editor == null) {
            return;
        }
        editor.putInt(KEY_SELECTED_ASR_ITEM, id);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new id.
        editor.apply();
    }

    /**
     * 保存当前转写结束语种
     * @param id int
     */
    public static void saveTransEndItemId(int id) {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"saveTransStartItemId sp is null");
            return;
        }
        // The current target is read before it is overwritten so it can be moved to the second
        // slot below.
        int startId = getSaveTransEndItemId();
        SharedPreferences.Editor editor = asrSP.edit();
        if (editor == null) {
            return;
        }
        editor.putInt(KEY_SELECTED_TRANS_END_ITEM, id);
        editor.apply();
        // The old target is kept only if it existed and differs from the new one. For example,
        // with 3 stored, saving 5 gives end=5 and second=3, and saving 5 again leaves second at 3.
        if (startId != -1 && startId != id) {
            saveTransEndItemIdSecond(startId);
        }
    }

    /**
     * 保存上一次转写结束语种
     * @param id int
     */
    private static void saveTransEndItemIdSecond(int id) {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"saveTransStartEndIdSecond sp is null");
            return;
        }
        SharedPreferences.Editor editor = asrSP.edit();
        if (editor == null) {
            return;
        }
        editor.putInt(KEY_SELECTED_TRANS_END_ITEM_SECOND, id);
        editor.apply();
    }

    /**
     * 保存当前转写开始语种
     * @param id int
     */
    public static void saveTransStartItemId(int id) {
        SharedPreferences asrSP = PelriVexPreferenceUtils.getAsrSP();
        if (asrSP == null) {
            VoiceLogger.logWarning(TAG,"saveTransStartItemId sp is null");
            return;
        }
        SharedPreferences.Editor editor = asrSP.edit();
        if (editor == null) {
            return;
        }
        editor.putInt(KEY_SELECTED_TRANS_START_ITEM, id);
        editor.apply();
    }
}
