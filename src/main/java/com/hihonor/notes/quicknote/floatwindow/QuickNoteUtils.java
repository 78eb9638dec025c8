/*
 * Keeps the quick-note floating entrance's settings in the private "quick_note" preferences file,
 * gives haptic feedback for it, and looks up the class of the top task's activity. Every getter
 * and setter goes through getQuickNoteSp, so a null context or app context turns reads into fixed
 * defaults and writes into a logged no-op. Vibration first tries a device-specific effect id,
 * checks that id's support once and caches it, and falls back to a plain timed vibration.
 */
package com.hihonor.notes.quicknote.floatwindow;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速笔记悬浮窗的配置读写与震动反馈工具
 */
public class QuickNoteUtils {
    private static final String TAG = "c";

    // 缓存各震动效果 id 是否被设备支持
    private static final Map<String, Boolean> hwVibratorSupportCache = new HashMap<>(3);

    /**
     * Returns false without vibrating when the id is unsupported, so the caller can fall back; on
     * true the effect has already been triggered.
     */
    private static boolean tryHwVibrate(String strId) {
        if (!isHwVibratorSupported(strId)) {
            return false;
        }
        new VibratorEx().setHwVibrator(strId);
        return true;
    }

    /**
     * 悬浮窗震动反馈
     *
     * @param strId      strId
     * @param mVibrator  mVibrator
     * @param paramLevel paramLevel
     */
    public static void vibrate(String strId, Vibrator mVibrator, int paramLevel) {
        // With no Vibrator there is no feedback at all, even when the device-specific effect would
        // be supported.
        if (mVibrator == null) {
            return;
        }
        if (tryHwVibrate(strId)) {
            return;
        }
        // Reached only when the effect id is unsupported; paramLevel is widened to long and used
        // as a duration in milliseconds, so 30 vibrates for 30 ms.
        mVibrator.vibrate(paramLevel);
    }

    /**
     * getCurrentActivityName
     *
     * @return getCurrentActivityName
     */
    public static String getCurrentActivityName() {
        String topActivityClassName = null;
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            // Asks for at most one task, the foreground one; if the extension API is missing, the
            // exception is logged and tasks stays null, so the method returns null.
            tasks = ActivityManagerEx.getTasks(1);
        } catch (NoExtAPIException e) {
            NotePadLog.error(TAG, "getCurrentActivity: NoExtAPIException");
        }
        // Null is also returned when the list is empty or when the task or its top activity is
        // null.
        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo currentActivity = tasks.get(0);
            if (currentActivity != null) {
                ComponentName topActivity = currentActivity.topActivity;
                if (topActivity != null) {
                    topActivityClassName = topActivity.getClassName();
                }
            }
        }
        return topActivityClassName;
    }

    /**
     * getQuickNoteSp
     *
     * @param context context
     * @return sp
     */
    public static SharedPreferences getQuickNoteSp(Context context) {
        if (context == null) {
            NotePadLog.debug(TAG, "getQuickNoteSp context is null");
            return null;
        }
        // A null application context gives null, which every caller treats as missing preferences.
        Context appContext = CommonUtils2.getAppContext(context);
        if (appContext == null) {
            return null;
        }
        // MODE_PRIVATE limits the file to this app, and every reader and writer here uses this one
        // file name.
        return appContext.getSharedPreferences("quick_note", Context.MODE_PRIVATE);
    }

    /**
     * 悬浮窗位置
     *
     * @param context context
     * @return 位置为1时返回true
     */
    public static boolean isEntrancePositionOne(Context context) {
        SharedPreferences sp = getQuickNoteSp(context);
        if (sp == null) {
            NotePadLog.debug(TAG, "isHideFloatWindow sp is null, return default value");
            // Without preferences it also assumes position one, matching the stored default.
            return true;
        }
        // The key must match the one in setFloatWindowPosition exactly, spelling included; an
        // absent value counts as 1, so a fresh install reports position one.
        int quickNotePosition = sp.getInt("entrance_posistion", 1);
        NotePadLog.debug(TAG, "quickNotePosition: " + quickNotePosition);
        return quickNotePosition == 1;
    }

    /**
     * 隐藏
     *
     * @param context context
     * @return true
     */
    public static boolean isHideFloatWindow(Context context) {
        SharedPreferences sp = getQuickNoteSp(context);
        if (sp == null) {
            NotePadLog.debug(TAG, "isHideFloatWindow sp is null, return default value");
            // Without preferences the entrance counts as not hidden.
            return false;
        }
        boolean isHide = sp.getBoolean("hide_entrance_switch", false);
        NotePadLog.debug(TAG, "isHideFloatWindow = " + isHide);
        return isHide;
    }

    /**
     * 是否显示悬浮窗
     *
     * @param context context
     * @return true
     */
    public static boolean isShowEntrance(Context context) {
        SharedPreferences sp = getQuickNoteSp(context);
        if (sp == null) {
            NotePadLog.debug(TAG, "isShowEntrance sp is null, return default value");
            return false;
        }
        // Quick note counts as off until setQuickNoteState has stored true under this key.
        boolean quickNoteOpen = sp.getBoolean("quick_note_switch", false);
        NotePadLog.debug(TAG, "isShowEntrance = " + quickNoteOpen);
        return quickNoteOpen;
    }

    private static boolean isHwVibratorSupported(String strId) {
        // A cached answer avoids asking the vibrator service again; the first call for an id
        // queries it and stores the result, false included.
        if (hwVibratorSupportCache.containsKey(strId)) {
            return hwVibratorSupportCache.get(strId);
        }
        boolean isSupported = new VibratorEx().isSupportHwVibrator(strId);
        hwVibratorSupportCache.put(strId, isSupported);
        return isSupported;
    }

    /**
     * setFloatWindowPosition
     *
     * @param context  context
     * @param position position
     */
    public static void setFloatWindowPosition(Context context, int position) {
        SharedPreferences sp = getQuickNoteSp(context);
        if (sp != null) {
            // apply() commits to memory at once and writes to disk in the background, so a later
            // read here already sees the new position.
            sp.edit().putInt("entrance_posistion", position).apply();
            NotePadLog.info(TAG, "setFloatWindowPosition position = " + position);
        } else {
            NotePadLog.info(TAG, "setFloatWindowPosition failed, SharedPreference is null, position = " + position);
        }
    }

    /**
     * setHideFloatWindow
     *
     * @param context context
     * @param isHide  isHide
     */
    public static void setHideFloatWindow(Context context, boolean isHide) {
        SharedPreferences sp = getQuickNoteSp(context);
        if (sp != null) {
            // As in the position setter, a null preferences object drops the change and only logs
            // it.
            sp.edit().putBoolean("hide_entrance_switch", isHide).apply();
            NotePadLog.info(TAG, "setHideFloatWindow isHide = " + isHide);
        } else {
            NotePadLog.info(TAG, "setHideFloatWindow failed, SharedPreference is null, isHide = " + isHide);
        }
    }

    /**
     * setQuickNoteState
     *
     * @param context context
     * @param isOpen  isOpen
     */
    public static void setQuickNoteState(Context context, boolean isOpen) {
        SharedPreferences sp = getQuickNoteSp(context);
        if (sp != null) {
            // isShowEntrance reads this value back, defaulting to false when it was never written.
            sp.edit().putBoolean("quick_note_switch", isOpen).apply();
            NotePadLog.info(TAG, "setQuickNoteState isOpen = " + isOpen);
        } else {
            NotePadLog.info(TAG, "setQuickNoteState failed, SharedPreference is null, isOpen = " + isOpen);
        }
    }
}
