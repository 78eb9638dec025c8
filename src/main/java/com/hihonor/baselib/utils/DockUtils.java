/*
 * Keeps the ordinary quick note and the dock quick note from running together, using
 * Settings.Secure integers for the multi-window interaction switch and the new quick note status,
 * a global switch state and a private preference. Readers return 0 or false for a null context or
 * a key that was never written, and the Uri getters let callers observe those keys.
 * dealFristOpenDock and refreshDockQuickNoteState both read the current switches first and then
 * write the new state, turning one feature off when the other goes on.
 */
package com.hihonor.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;
import com.hihonor.notes.settings.QuickNoteSettingsFragment;

import logging2.NotePadLog;

public class DockUtils {
    private static final String TAG = "DockUtils";

    /**
     * 用于判断双屏互动的开启状态
     *
     * @param context Context
     * @return int
     */
    public static int getMultiWinInteractState(Context context) {
        if (context == null) {
            return 0;
        }
        // The callers in this class treat 1 as on and 0 as off.
        return Settings.Secure.getInt(context.getContentResolver(), "multi_win_interact", 0);
    }

    /**
     * 用于监听双屏互动的开启状态
     *
     * @return Uri
     */
    public static Uri getMultiWinInteractUri() {
        // A ContentObserver can be registered on this Uri to react when the interaction switch
        // changes.
        return Settings.Secure.getUriFor("multi_win_interact");
    }

    /**
     * 用于判断点穿快记开关状态是否打开
     *
     * @param context Context
     * @return int
     */
    public static int getQuickNoteNewStatus(Context context) {
        if (context == null) {
            return 0;
        }
        // refreshDockQuickNoteState treats any value above 0 as on; this class only ever writes 0
        // and 2.
        return Settings.Secure.getInt(context.getContentResolver(), "quick_note_new_status", 0);
    }

    /**
     * 用于关闭新点穿快记的开关状态
     *
     * @param context Context
     */
    public static void closeNewQuickNote(Context context) {
        if (context == null) {
            return;
        }
        Settings.Secure.putInt(context.getContentResolver(), "quick_note_new_status", 0);
    }

    /**
     * 用于监听点穿快记开关状态是否打开
     *
     * @return Uri
     */
    public static Uri getQuickNoteNewStatusUri() {
        return Settings.Secure.getUriFor("quick_note_new_status");
    }

    /**
     * 点穿和普通快记处理：
     * 普通快记开关打开时，记录普通快记原有状态，
     * 关闭普通快记，
     * 双屏互动打开时将点穿快记状态设为2
     */
    public static void dealFristOpenDock(Context context) {
        if (context == null) {
            return;
        }
        // Nothing is saved or changed when the ordinary quick note is already off, so an earlier
        // saved state is not overwritten.
        if (QuickNoteSettingsFragment.isQuickNoteSwitchOn(context)) {
            // The entrance visibility must be saved before the next call switches it off, so these
            // two calls cannot swap order.
            setOldQuickNoteState(context, QuickNoteUtils.isShowEntrance(context));
            QuickNoteUtils.setQuickNoteState(context, false);
            try {
                // Writing Settings.Global needs a system-level permission; without it the
                // SecurityException is logged and the remaining steps still run.
                Settings.Global.putInt(context.getContentResolver(), "qucik_note_switch_state", 0);
            } catch (SecurityException e) {
                NotePadLog.error(TAG, "close SecurityException");
            }
            // Unlike refreshDockQuickNoteState, this sets status 2 without checking that the dock
            // package is installed, enabled or recent enough.
            if (getMultiWinInteractState(context) == 1) {
                setQuickNoteNewStatus(context,
                        2);
            }
        }
    }

    /**
     * 检查dock最大数量状态是否为1
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isDockMaxNumEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int dockNoteEditorStatus = Settings.Secure.getInt(context.getContentResolver(),
                "dock_max_num_statue", 0);
        // Any stored value other than 1, including a missing key, gives false.
        return dockNoteEditorStatus == 1;
    }


    /**
     * 检查应用是否已安装、可用且版本满足要求
     * @param context Context
     * @param appPkg appPkg
     * @return boolean
     */
    public static boolean isDockAppAvailable(Context context, String appPkg) {
        // The checks short-circuit left to right, so the version code is read only for an
        // installed, enabled package, and it must be at least 110006300.
        return CommonUtils2.isPackageInstalled(context, appPkg) && CommonUtils2.isPackageEnabled(
                        context, appPkg) && CommonUtils2
                        .getVersionCode(context, appPkg) >= 110006300L;
    }

    /**
     * 点穿快记：设置点穿快记开关状态的值
     *
     * @param context Context对象
     * @param status  点穿开关状态的值
     */
    public static void setQuickNoteNewStatus(Context context, int status) {
        if (context == null) {
            return;
        }
        Settings.Secure.putInt(context.getContentResolver(), "quick_note_new_status", status);
    }

    /**
     * 设置普通快记原始状态，在dock点穿业务下使用
     *
     * @param context      Context对象
     * @param isOldEnabled 是否开启快速备忘录
     */
    public static void setOldQuickNoteState(Context context, boolean isOldEnabled) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("quick_note", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // apply() updates memory at once and writes to disk asynchronously.
            sharedPreferences.edit().putBoolean("note_tips_shown",
                    isOldEnabled).apply();
            NotePadLog.info(TAG, "Set old quick note state isOpen = " + isOldEnabled);
        } else {
            NotePadLog.info(TAG, "Set old quick note state failed, "
                    + "shared preference is null, isOpen = " + isOldEnabled);
        }
    }

    /**
     * 刷新点穿快记的状态
     *
     * @param context all context
     */
    public static void refreshDockQuickNoteState(Context context) {
        if (context == null) {
            return;
        }
        boolean isQuickNoteEnabled = QuickNoteSettingsFragment.isQuickNoteSwitchOn(context);
        int newDockState = DockUtils.getQuickNoteNewStatus(context);
        // This is read before the first block can write 2, so a status raised during this call
        // does not by itself trigger the closing branch.
        boolean isDockOn = (newDockState > 0);
        // With unchanged settings the two branches exclude each other: this one needs the dock
        // package enabled and interaction at 1, while the next needs the package disabled or
        // interaction at 0.
        if (isQuickNoteEnabled && DockUtils.isDockAppAvailable(context,
                "com.hihonor.hndockbar")
                && DockUtils.getMultiWinInteractState(
                context) == 1) {
            // 展示点穿，关闭普通快记
            QuickNoteUtils.setQuickNoteState(context, false);
            try {
                Settings.Global
                        .putInt(context.getContentResolver(), "qucik_note_switch_state", 0);
            } catch (SecurityException e) {
                NotePadLog.error(TAG, "refresh dock quick note state -> SecurityException");
            }
            DockUtils.setQuickNoteNewStatus(context,
                    2);
        }
        // 关闭点穿，展示普通快记
        if (isDockOn && (!CommonUtils2.isPackageEnabled
                (context, "com.hihonor.hndockbar")
                || DockUtils.getMultiWinInteractState(
                context) == 0)) {
            // Example: status 2 with interaction switched to 0 resets the status to 0 and turns
            // the ordinary entrance and the global switch back on.
            DockUtils.closeNewQuickNote(context);
            QuickNoteUtils.setQuickNoteState(context, true);
            try {
                Settings.Global
                        .putInt(context.getContentResolver(), "qucik_note_switch_state", 1);
            } catch (SecurityException e) {
                NotePadLog.error(TAG, "refresh dock quick note state ——> SecurityException");
            }
        }
    }
}
