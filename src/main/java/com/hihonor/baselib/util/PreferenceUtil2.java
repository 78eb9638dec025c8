package com.hihonor.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;

/**
 * The app's stored choices that the settings, reminder and update code read and write: the
 * files and keys are the ones SettingsUtils uses for the same values.
 */
public class PreferenceUtil2 {
    private static final String COMMON_PREFERENCES = "common";
    private static final String VERSION_UPDATE_PREFERENCES = "notepad_version_update_sp";

    /**
     * Returns null for a null context.
     */
    public static SharedPreferences getReminderExpiredPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("reminder_expired", Context.MODE_PRIVATE);
    }

    /**
     * The user agreement, then the gray-update choice (allowed when none is stored); always
     * false outside domestic builds.
     */
    public static boolean isAllAgreementsAccepted(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = CommonUtils2.getStorageContext(context)
                .getSharedPreferences(COMMON_PREFERENCES, Context.MODE_PRIVATE);
        boolean isUserAgreed = isDemoVersion() || preferences.getBoolean(
                CommonUtils2.isChinaRegion() ? "key_allow_user_agreement_1" : "key_allow_user_agreement", false);
        boolean isUpdateAllowed = isDemoVersion() || context.getSharedPreferences(VERSION_UPDATE_PREFERENCES,
                Context.MODE_PRIVATE).getBoolean("key_allow_gray_update", true);
        return CommonUtils2.isChinaRegion() && isUserAgreed && isUpdateAllowed;
    }

    public static boolean hasMarketNewVersion(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(VERSION_UPDATE_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("market_has_new_version", false);
    }

    public static void setMarketHasNewVersion(Context context, boolean hasNew) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(VERSION_UPDATE_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean("market_has_new_version", hasNew).apply();
    }

    public static long getMarketAlertedVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(VERSION_UPDATE_PREFERENCES, Context.MODE_PRIVATE)
                .getLong("market_alerted_version_code", 0);
    }

    public static void setMarketAlertedVersionCode(Context context, long versionCode) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(VERSION_UPDATE_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putLong("market_alerted_version_code", versionCode).apply();
    }

    public static void setVideoCollectAllowed(Context context, boolean allowed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(COMMON_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_allow_video_collect", allowed)
                .putBoolean("checkbox_status_video ", allowed)
                .apply();
    }

    /**
     * The folder flags: a preset folder stays hidden until it has been used once, and the flag,
     * once set, is never cleared.
     */
    private static boolean getFolderFlag(Context context, String key) {
        if (context == null) {
            return false;
        }
        return CommonUtils2.getStorageContext(context).getSharedPreferences(COMMON_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    private static void setFolderFlag(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        CommonUtils2.getStorageContext(context).getSharedPreferences(COMMON_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    public static boolean isMyFolderShown(Context context) {
        return getFolderFlag(context, "key_show_my_folder");
    }

    public static void setShowMyFolder(Context context) {
        setFolderFlag(context, "key_show_my_folder", true);
    }

    public static boolean isGlobalCollectFolderShown(Context context) {
        return getFolderFlag(context, "key_show_global_collect_folder");
    }

    public static void setShowGlobalCollectFolder(Context context) {
        setFolderFlag(context, "key_show_global_collect_folder", true);
    }

    public static boolean isOfflineCollectFolderShown(Context context) {
        return getFolderFlag(context, "key_show_offline_collect_folder");
    }

    public static void setShowOfflineCollectFolder(Context context) {
        setFolderFlag(context, "key_show_offline_collect_folder", true);
    }

    public static boolean isVideoRecordFolderShown(Context context) {
        return getFolderFlag(context, "key_show_video_record_folder");
    }

    public static void setShowVideoRecordFolder(Context context) {
        setFolderFlag(context, "key_show_video_record_folder", true);
    }

    public static boolean isAnnotationFolderShown(Context context) {
        return getFolderFlag(context, "key_show_annotation_folder");
    }

    public static void setShowAnnotationFolder(Context context) {
        setFolderFlag(context, "key_show_annotation_folder", true);
    }

    public static boolean isCardScanFolderShown(Context context) {
        return getFolderFlag(context, "key_show_card_scan_folder");
    }

    public static void setShowCardScanFolder(Context context) {
        setFolderFlag(context, "key_show_card_scan_folder", true);
    }

    /**
     * The preset folders were moved to the first level once (an upgrade step done one time).
     */
    public static boolean isUpgradeFolder(Context context) {
        return getFolderFlag(context, "key_upgrade_folder");
    }

    public static void setUpgradeFolder(Context context) {
        setFolderFlag(context, "key_upgrade_folder", true);
    }

    /**
     * The user has dragged, renamed or otherwise arranged the folders.
     */
    public static boolean isFolderOperated(Context context) {
        return getFolderFlag(context, "key_folder_operated");
    }

    public static void setFolderOperated(Context context, boolean isOperated) {
        setFolderFlag(context, "key_folder_operated", isOperated);
    }

    /**
     * Stores the ASR dump flag in the common preferences of the app's context (the voice settings
     * set 1 when speech to text is turned off); nothing is stored before the app set its context.
     */
    public static void setAsrDumpFlag(int flag) {
        SharedPreferences preferences = getCommonPreferences(RichTextUtils.getAppContext());
        if (preferences != null) {
            preferences.edit().putInt("asr_dump_flag", flag).apply();
        }
    }

    /**
     * The text background colour last picked in the format bar (its index; negative for none), 1 before any pick.
     */
    public static int getTextBgColorIndex(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        return preferences == null ? 1 : preferences.getInt("text_bg_color_index", 1);
    }

    public static void saveTextBgColorIndex(Context context, int index) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putInt("text_bg_color_index", index).apply();
        }
    }

    /**
     * The soft keyboard's last stored height in pixels, 0 while none is stored.
     */
    public static int getKeyboardHeight() {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getAppContext());
        return preferences == null ? 0 : preferences.getInt("keyboard_height", 0);
    }

    public static SharedPreferences getCommonPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return CommonUtils2.getStorageContext(context).getSharedPreferences(COMMON_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The version code the app ran with last, 0 before the first run that stored it.
     */
    public static long getAppVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(VERSION_UPDATE_PREFERENCES, Context.MODE_PRIVATE)
                .getLong("app_version_code", 0);
    }

    public static void setAppVersionCode(Context context, long versionCode) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(VERSION_UPDATE_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putLong("app_version_code", versionCode).apply();
    }

    private static boolean isDemoVersion() {
        return "demo".equals(SystemPropertiesEx.get("msc.sys.country", ""))
                || "demo".equalsIgnoreCase(SystemPropertiesEx.get("msc.sys.vendor", ""));
    }

    /** Forgets the expired reminders recorded for the notes, as when the notes themselves are removed. */
    public static void clear() {
        getReminderExpiredPreferences(HnNotePadApplication.getAppContext()).edit().clear().apply();
    }
}
