/*
 * Reads and writes the notepad's persisted settings through Android SharedPreferences, using
 * static methods only. Most keys live in the "common" file obtained through getCommonPreferences;
 * other keys live in the ASR/translate pop-window file, the "notepad_version_update_sp" file, the
 * default preferences, or files returned to callers. Getters fall back to a fixed default, often
 * with a NotePadLog error, when the context or preferences are missing. Many consent checks
 * combine a stored flag with CommonUtils2.isChinaRegion() and isDemoVersion(), and a true demo
 * result short-circuits most of them. saveFullModelAgreement writes a batch of consent keys in one
 * editor before touching the gray-update and calendar state.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.SyncKeys;
import com.hihonor.notes.cloudsync.other.CloudTipPreferences;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.baselib.utils.CommonUtils2;

import feature.AsrFeatureChecker;

import logging2.NotePadLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own, so every call fetches its SharedPreferences afresh. Writes made with
 * apply() reach the in-memory map before the method returns, so a later getter in the same process
 * sees them even while the disk write is still pending.
 */
public class SettingsUtils {

    /**
     * Reads the per-document timestamp that setDocErrorCodeTime stores under "doc_error_code_"
     * plus the id. For example, id "abc" reads key "doc_error_code_abc". A null id is concatenated
     * as the text "null". Returns 0 when nothing was stored or the preferences cannot be opened.
     */
    public static long getDocErrorCodeTime(String documentId) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getLong("doc_error_code_"+ documentId, 0L);
        } else {
            NotePadLog.error("PreferenceUtil", "getLastSyncErrorCodeTime preference is null ");
            return 0L;
        }
    }

    /**
     * The stored flag defaults to true when the key is absent. A demo device always gets false,
     * whatever the flag says.
     */
    public static boolean isFirstOpen() {
        boolean isFirstOpen = getCommonPreferences(HnNotePadApplication.getInstance()).getBoolean(
                "key_first_open", true);
        NotePadLog.info("PreferenceUtil", " check is fist start notepad " + isFirstOpen);
        // The flag is read and logged before the demo check, so on demo devices the log still
        // shows the stored value even though the method returns false.
        return !isDemoVersion() && isFirstOpen;
    }

    /**
     * Replaces the whole stored set for "cloud_failed_common_uuid"; getHnCloudFailedCommonUuid
     * reads it back. A null set passed to putStringSet removes the entry on Android.
     */
    public static void setHnCloudFailedCommonUuid(Set<String> uuid) {
        SharedPreferences sharedPreferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putStringSet("cloud_failed_common_uuid", uuid).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setHnCloudFailedCommonUuid preference is null ");
        }
    }

    /**
     * Opens "common" directly on the given context rather than through getStorageContext. Returns
     * the wall-clock millis last written by setLastOldNoteReportTime, or 0 when nothing was
     * written or the context is null.
     */
    public static long getOldNoteCardReportTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences("common",
                Context.MODE_PRIVATE).getLong("old_note_card_report_time", 0L);
    }

    /**
     * Counterpart of setFolderOperated. Returns false for a null context, for missing preferences,
     * or when the key was never written.
     */
    public static boolean isFolderOperated(Context mContext) {
        if (mContext == null) {
            return false;
        }
        SharedPreferences sharedPreferences = getCommonPreferences(mContext);
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean("folder_is_operated", false);
    }

    /**
     * Replaces the whole stored set for "cloud_failed_note_uuid"; getHnCloudFailedNoteUuid reads
     * it back.
     */
    public static void setHnCloudFailedNoteUuid(Set<String> uuid) {
        SharedPreferences sharedPreferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putStringSet("cloud_failed_note_uuid", uuid).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setHnCloudFailedNoteUuid preference is null ");
        }
    }

    /**
     * Opens "common" directly on the context. Returns the millis last written by
     * setLastOldTasReportTime, or 0.
     */
    public static long getOldTaskCardReportTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences("common",
                Context.MODE_PRIVATE).getLong("old_task_card_report_time", 0L);
    }

    /**
     * Returns true only when all four conditions hold: the region check passes,
     * CommonUtils2.shouldSkipPrivacyUpdate() is false, the user agreement is granted, and
     * "privacy_update_status" is stored as false. An absent status counts as true, so a fresh
     * install never reports a pending update. saveFullModelAgreement writes the status back to
     * true.
     */
    public static boolean isPrivacyUpdateRequired() {
        if (!CommonUtils2.isChinaRegion()) {
            return false;
        }
        if (CommonUtils2.shouldSkipPrivacyUpdate()) {
            return false;
        }
        if (!isUserAgreementGranted(HnNotePadApplication.getInstance())) {
            return false;
        }
        SharedPreferences sharedPreferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            // For example, in the region with the agreement granted, setPrivacyUpdateStatus(false)
            // makes this return true until the status is written true again.
            return !sharedPreferences.getBoolean("privacy_update_status", true);
        }
        return false;
    }

    /**
     * Records only the first plausible keyboard height for the current layout. It returns early
     * when getImeHeightStored() already holds a positive value, or when the measured height is
     * under 300 px. For example, 800 px in portrait on a non-expanded screen with nothing stored
     * is saved as "key_ime_height_part"=800. A call with 250 is ignored.
     */
    public static void setImeHeight(int imeHeight, boolean isLandscape) {
        // getImeHeightStored chooses its key from CommonUtils2.isLandscapeOrientation, while the
        // write below chooses from the isLandscape argument. As a side effect, that call also
        // resets an over-tall stored value to 0.
        if (getImeHeightStored() > 0 || imeHeight < 300) {
            return;
        }
        HnNotePadApplication mContext = HnNotePadApplication.getInstance();
        SharedPreferences sharedPreferences = getCommonPreferences(mContext);
        NotePadLog.info("PreferenceUtil", "setImeHeight dp height : "
            + CommonUtils2.pxToDp(mContext, imeHeight));
        if (sharedPreferences != null) {
            // The four keys cover landscape or portrait crossed with fold-expanded or not.
            // getImeHeightStored reads the same four keys.
            if (isLandscape) {
                if (CommonUtils2.isFoldExpanded()) {
                    sharedPreferences.edit().putInt("key_ime_height_fsf_land", imeHeight).apply();
                } else {
                    sharedPreferences.edit().putInt("key_ime_height_land", imeHeight).apply();
                }
            } else if (CommonUtils2.isFoldExpanded()) {
                sharedPreferences.edit().putInt("key_ime_height_fsf_part", imeHeight).apply();
            } else {
                sharedPreferences.edit().putInt("key_ime_height_part", imeHeight).apply();
            }
        } else {
            NotePadLog.error("PreferenceUtil", "setImeHeight preference is null ");
        }
    }

    /**
     * Generic string getter on the "common" file. Returns "" both for an absent key and for
     * missing preferences, so callers cannot tell these cases apart. setPrefString is the writer.
     */
    public static String getPrefString(String key) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, "");
        } else {
            NotePadLog.error("PreferenceUtil", "getLastSyncErrorCodeTime preference is null ");
            return "";
        }
    }

    /**
     * Reads "common" directly on the context. Inside the region it uses
     * "key_allow_user_agreement_1", elsewhere "key_allow_user_agreement". Outside the region the
     * offline agreement alone can also grant access, but only when ASR is supported and offline
     * collection is not enabled. Unlike isUserAgreementGranted, there is no demo shortcut.
     */
    public static boolean isUserAgreementAllowed(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        boolean isAllowedUserAgreement = CommonUtils2.isChinaRegion()
                ? preferences.getBoolean("key_allow_user_agreement_1", false)
                : preferences.getBoolean("key_allow_user_agreement", false);
        // The "!isChinaRegion()" term means the offline key never grants access inside the region,
        // even if it was stored true there.
        return isAllowedUserAgreement || (preferences.getBoolean("key_allow_user_agreement_offline",
                false) && !CommonUtils2.isChinaRegion() && AsrFeatureChecker.isAsrSupported()
                && !OfflineCollectConfig.getInstance().isEnabled());
    }

    /**
     * Stores whether the app language is "zh", "ug" or "bo". For example, "en" stores false and
     * "zh" stores true. isPresetNoteLanguageChina reads the flag, and markPresetNote calls this
     * after setting its own flag.
     */
    public static void updatePresetNoteLanguage() {
        String language = CommonUtils2.getLanguage(HnNotePadApplication.getInstance());
        boolean isChina = "zh".equals(language)
                || "ug".equals(language) || "bo".equals(language);
        if (!isChina) {
            getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean(
                    "key_is_preset_note_language_china", false).apply();
        } else {
            getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean(
                    "key_is_preset_note_language_china", true).apply();
        }
    }

    /**
     * Three distinct results: 0 for a null context or missing preferences, -1 when
     * "APP_VERSION_CODE" was never written by setAppVersionCode, and the stored code otherwise.
     */
    public static long getAppVersionCode(Context context) {
        if (context == null) {
            return 0L;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        long versionCode = 0L;
        if (preferences != null) {
            versionCode = preferences.getLong("APP_VERSION_CODE", -1L);
        }
        return versionCode;
    }

    /**
     * Defaults to true when the key is absent but false when the preferences cannot be opened.
     * setOfflineAllowed writes this key together with "key_allow_offline".
     */
    public static boolean isOfflineCheckboxChecked() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("checkbox_status_offline", true);
        }
        return false;
    }

    /**
     * Overwrites the count rather than adding to it, so an increment needs
     * getNoteAiAgentShowedTimes first. Unlike the getter, this dereferences getCommonPreferences
     * without a null check, relying on the non-null context guard above.
     */
    public static void setNoteAiAgentShowedTimes(Context context, int showedTimes) {
        if (context == null) {
            return;
        }
        getCommonPreferences(context).edit().putInt(
                "note_ai_agent_showed_times", showedTimes).apply();
    }

    /**
     * Returns the last log file index saved by setLogFileIndex, or 0 when none was saved or
     * preferences are unavailable.
     */
    public static int getLogFileIndex() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("key_log_file_last_index", 0);
        } else {
            NotePadLog.error("PreferenceUtil", "getLogFileIndex preference is null ");
            return 0;
        }
    }

    /**
     * Defaults to true until updatePresetNoteLanguage has written the key.
     */
    public static boolean isPresetNoteLanguageChina() {
        return getCommonPreferences(HnNotePadApplication.getInstance())
                .getBoolean("key_is_preset_note_language_china", true);
    }

    /**
     * Stamps the current wall-clock millis under the per-document key read by getDocErrorCodeTime.
     * clearCloudErrorCodes only removes "cloud_error_" prefixes, so these entries stay until
     * overwritten.
     */
    public static void setDocErrorCodeTime(String documentId) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong("doc_error_code_"+documentId, System.currentTimeMillis()).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setLastSyncErrorCodeTime preference is null ");
        }
    }

    /**
     * Caps the stored keyboard height at a ceiling chosen by screen class and converted from dp to
     * px. The ceiling in dp is 252 landscape / 302 portrait on a narrow screen, 310/406 when
     * fold-expanded, and 392/416 otherwise. With nothing stored, the ceiling itself is returned.
     * For example, a 416 dp ceiling at density 3 is 1248 px; a stored 1200 returns 1200, and a
     * stored 0 returns 1248.
     */
    public static int getImeHeight() {
        HnNotePadApplication mContext = HnNotePadApplication.getInstance();
        SharedPreferences sharedPreferences = getCommonPreferences(mContext);
        int imeHeight = getImeHeightStored();
        if (sharedPreferences != null) {
            int maxHeight = CommonUtils2.dpToPx(mContext, CommonUtils2.isNarrowScreen(mContext) ?
                CommonUtils2.isLandscapeOrientation(mContext) ? 252 : 302 :
                CommonUtils2.isFoldExpanded() ? CommonUtils2.isLandscapeOrientation(mContext) ? 310 : 406 :
                CommonUtils2.isLandscapeOrientation(mContext) ? 392 : 416);
            // A stored 0, meaning never measured or reset by getImeHeightStored, selects the
            // ceiling rather than 0.
            imeHeight = imeHeight > 0 ? Math.min(imeHeight, maxHeight) : maxHeight;
        } else {
            NotePadLog.error("PreferenceUtil", "getImeHeight preference is null ");
        }
        NotePadLog.info("PreferenceUtil", "imeHeight " + imeHeight);
        return imeHeight;
    }

    /**
     * Counterpart of markPresetNoteUpdated. It is false until that method runs, and no method here
     * clears it.
     */
    public static boolean isPresetNoteUpdated() {
        return getCommonPreferences(HnNotePadApplication.getInstance()).getBoolean("preset_note_updated", false);
    }

    /**
     * Writes any key in the "common" file, the same store that getPrefString reads.
     */
    public static void setPrefString(String key, String value) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setLastSyncErrorCodeTime preference is null ");
        }
    }

    /**
     * No explicit null-context check is needed because getCommonPreferences returns null for a
     * null context, which leads to the logged 0 below.
     */
    public static int getNoteAiAgentShowedTimes(Context context) {
        SharedPreferences sharedPreferences = getCommonPreferences(context);
        if (sharedPreferences == null) {
            NotePadLog.error("PreferenceUtil", "getNoteAssistantInterfacesShowedTimes preference is null");
            return 0;
        }
        return sharedPreferences.getInt(
                "note_ai_agent_showed_times", 0);
    }

    /**
     * Compares the id with the one saved by setLastWindowId. A null or empty id returns false
     * without reading. For example, saved "w1" and id "w1" give true; nothing saved gives false
     * because equals(null) is false.
     */
    public static boolean isSameWindow(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            String windowId = sharedPreferences.getString("key_continue_last_window", null);
            if (id.equals(windowId)) {
                return true;
            }
        } else {
            NotePadLog.error("PreferenceUtil", "isSameWindow preference is null ");
        }
        return false;
    }

    /**
     * Takes the application object as its context and writes the code that getAppVersionCode
     * reads. Nothing is written for a null context.
     */
    public static void setAppVersionCode(HnNotePadApplication context, long appVersionCode) {
        if (context != null) {
            SharedPreferences preferences = getCommonPreferences(context);
            if (preferences != null) {
                preferences.edit().putLong("APP_VERSION_CODE", appVersionCode).apply();
            }
        }
    }

    /**
     * A stored "OVERSEA_TRANSLATOR_IS_CLOSED" always wins. Without one, the default comes from
     * getAsrClickedPopWindow(). Id 100 means not closed. Any other id means closed, unless
     * AsrItem.isTransChild(id) is true, which forces false. For example, 100 gives false, and 5
     * with isTransChild false gives true.
     */
    public static boolean isOverseaTranslatorClosed() {
        SharedPreferences mSharedPreferences = getAsrTranslatePopWindowPreferences();
        if (mSharedPreferences == null) {
            return false;
        }
        int asrClickedPopWindow = getAsrClickedPopWindow();
        boolean isClosed = false;
        if (asrClickedPopWindow != 100) {
            isClosed = true;
        }
        return mSharedPreferences.getBoolean("OVERSEA_TRANSLATOR_IS_CLOSED",
                !AsrItem.isTransChild(asrClickedPopWindow) ? isClosed : false);
    }

    /**
     * Defaults to true in every fallback, including a null context, so auto-save stays on unless
     * setAutoSave(false) was stored. Reads "common" directly on the context.
     */
    public static boolean isAutoSaveEnabled(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("key_auto_save", true);
        }
        return true;
    }

    /**
     * Stores the id that isSameWindow compares against. A null id passed to putString removes the
     * key.
     */
    public static void setLastWindowId(String id) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("key_continue_last_window", id).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setLastWindId preference is null ");
        }
    }

    /**
     * Returns null, not "", when the key is absent or preferences are missing.
     * setPrivacyContinueData is the writer.
     */
    public static String getPrivacyContinueData() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getString("key_continue_privacy", null);
        } else {
            NotePadLog.error("PreferenceUtil", "getPrivacyContinueData preference is null");
            return null;
        }
    }

    /**
     * Becomes true only after setShServiceDialogShown. Reads "common" directly on the context.
     */
    public static boolean isSmartHandwritingShown(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("common",
                Context.MODE_PRIVATE).getBoolean("key_allow_smart_handwriting_shown", false);
    }

    /**
     * Uses commit(), so the write reaches disk before returning, unlike the apply() used by most
     * setters. The boolean result of commit() is ignored.
     */
    public static void setLogFileIndex(int index) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt("key_log_file_last_index", index).commit();
        } else {
            NotePadLog.error("PreferenceUtil", "setLogFileIndex preference is null ");
        }
    }

    /**
     * Returns "" when no template was saved by setRecordingTranscriptTemplateId.
     */
    public static String getRecordingTranscriptTemplateId() {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            return preferences.getString("recording_transcript_default_template", "");
        } else {
            NotePadLog.error("PreferenceUtil", "getRecordingTranscriptTemplateId preference is null ");
            return "";
        }
    }

    /**
     * Requires the region check, the user agreement (demo counts as granted) and gray-update
     * permission, where an absent gray-update key counts as allowed. Outside the region the result
     * is always false, although both helpers are still evaluated first.
     */
    public static boolean isAllAgreementsAccepted(Context context) {
        if (context == null) {
            return false;
        }
        boolean isUserAgreed = isUserAgreementGranted(context);
        boolean isUpdateAllowed = isGrayUpdateAllowed(context, true);
        return CommonUtils2.isChinaRegion() && isUserAgreed && isUpdateAllowed;
    }

    /**
     * Sets the preset flag first and then records the language through updatePresetNoteLanguage,
     * so both keys change together on each call.
     */
    public static void markPresetNote() {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean(
                "key_preset_note", true).apply();
        updatePresetNoteLanguage();
    }

    /**
     * Returns the separate "reminder_expired" file, or null for a null context. The caller owns
     * its keys.
     */
    public static SharedPreferences getReminderExpiredPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("reminder_expired", Context.MODE_PRIVATE);
    }

    /**
     * Only an agreement value of exactly 1 counts. Any other int, including the default 0, is
     * refused unless the device is a demo. A null context returns false before the demo check, so
     * even demo devices get false then.
     */
    public static boolean checkLocationPrivacy(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "checkLocationPrivacy preference is null");
            return false;
        }
        int agreement = preferences.getInt("to_place_agreement_new", 0);
        return isDemoVersion() || agreement == 1;
    }

    /**
     * One-way flag read by isPresetNoteUpdated.
     */
    public static void markPresetNoteUpdated() {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean(
                "preset_note_updated", true).apply();
    }

    /**
     * Becomes true only through setShowAnnotationFolder, which writes true and never false.
     */
    public static boolean isAnnotationFolderShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            return preferences.getBoolean("show_annotation_folder", false);
        }
        return false;
    }

    /**
     * The int agreement uses 1 for agreed (setVoicePrivacyAgree) and 2 for refused
     * (setVoicePrivacyDisagree), and defaults to 0. Only 1 or a demo device passes.
     */
    public static boolean checkVoiceToTextPrivacy(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "checkVoiceToTextPrivacy preference is null");
            return false;
        }
        int agreement = preferences.getInt("voice_to_text_agreement_new", 0);
        return isDemoVersion() || agreement == 1;
    }

    /**
     * Uses commit() so the stored data is on disk before the method returns.
     * getPrivacyContinueData reads it.
     */
    public static void setPrivacyContinueData(String privacyData) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("key_continue_privacy", privacyData).commit();
        } else {
            NotePadLog.error("PreferenceUtil", "setPrivacyContinueData preference is null");
        }
    }

    /**
     * Becomes true only through setShowCardScanFolder.
     */
    public static boolean isCardScanFolderShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            return preferences.getBoolean("show_card_scan_folder", false);
        }
        return false;
    }

    /**
     * Outside the region this always returns true. Inside it, both "key_allow_user_agreement_1"
     * and "key_allow_full_model" must be true; saveFullModelAgreement sets the first and sets the
     * second to its isFull argument.
     */
    public static boolean isFullModelAllowed(Context context) {
        if (context == null) {
            return false;
        }
        if (CommonUtils2.isChinaRegion()) {
            SharedPreferences preferences =
                    context.getSharedPreferences("common", Context.MODE_PRIVATE);
            return preferences.getBoolean("key_allow_user_agreement_1", false) &&
                    preferences.getBoolean("key_allow_full_model", false);
        } else {
            NotePadLog.info("PreferenceUtil", "is oversea version");
            return true;
        }
    }

    /**
     * Writes the flag that isPrivacyUpdateRequired inverts and that isUserAgreementAccepted
     * requires.
     */
    public static void setPrivacyUpdateStatus(boolean status) {
        SharedPreferences sharedPreferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("privacy_update_status", status).apply();
        }
    }

    /**
     * Becomes true only through setShowGlobalCollectFolder.
     */
    public static boolean isGlobalCollectFolderShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            return preferences.getBoolean("show_global_collect_folder", false);
        }
        return false;
    }

    /**
     * Generic boolean getter with a false default. setPrefBoolean writes the same file.
     */
    public static boolean getPrefBoolean(String key) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Writes the template id returned by getRecordingTranscriptTemplateId.
     */
    public static void setRecordingTranscriptTemplateId(String templateId) {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            preferences.edit().putString("recording_transcript_default_template", templateId).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "getRecordingTranscriptTemplateId preference is null");
        }
    }

    /**
     * Becomes true only through setShowMyFolder.
     */
    public static boolean isMyFolderShown(Context mContext) {
        if (mContext == null) {
            return false;
        }
        SharedPreferences preferences = getCommonPreferences(mContext);
        if (preferences != null) {
            return preferences.getBoolean("show_my_folder", false);
        }
        return false;
    }

    /**
     * Writes into the ASR/translate pop-window file. getIdentificationClickedPopWindow reads it,
     * and getTranslateStartId derives its default from it.
     */
    public static void setIdentificationClickedPopWindow(int id) {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putInt("IDENTIFICATION_CLICKED_POP_WINDOW_KEY", id);
        editor.apply();
    }

    /**
     * Writes "common" directly on the context; isAutoSaveEnabled reads the key.
     */
    public static void setAutoSave(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("key_auto_save", enable).apply();
        }
    }

    /**
     * Becomes true only through setShowOfflineCollectFolder.
     */
    public static boolean isOfflineCollectFolderShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            return preferences.getBoolean("show_offline_collect_folder", false);
        }
        return false;
    }

    /**
     * The stored id overrides the agreement-based default in getAsrClickedPopWindow. That result
     * in turn feeds the defaults of isOverseaTranslatorClosed and getTranslateEndId.
     */
    public static void setAsrClickedPopWindow(int id) {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putInt("ASR_CLICKED_POP_WINDOW_KEY", id);
        editor.apply();
    }

    /**
     * Writer for isShowSpeakerStatus, which defaults to false.
     */
    public static void setShowSpeakerStatus(boolean status) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("show_speak_key", status).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setShowSpeakerStatus preference is null ");
        }
    }

    /**
     * Returns false both for an absent key and for missing preferences.
     */
    public static boolean isShowSpeakerStatus() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("show_speak_key", false);
        } else {
            NotePadLog.error("PreferenceUtil", "setShowSpeakerStatus preference is null ");
            return false;
        }
    }

    /**
     * Once stored, this end id replaces the default that getTranslateEndId derives from the ASR
     * choice.
     */
    public static void setTranslateEndId(int id) {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putInt("TRANSLATE_CLICKED_POP_WINDOW_END_KEY", id);
        editor.apply();
    }

    /**
     * Dereferences the preferences without a null check. isThreeColumnsExpended reads the key with
     * a true default.
     */
    public static void setThreeColumnsExpendStatus(boolean status) {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean(
                "three_columns_expend_status", status).apply();
    }

    /**
     * Becomes true only through setShowVideoRecordFolder.
     */
    public static boolean isVideoRecordFolderShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            return preferences.getBoolean("show_video_record_folder", false);
        }
        return false;
    }

    /**
     * Once stored, this start id replaces the default that getTranslateStartId derives from the
     * identification choice.
     */
    public static void setTranslateStartId(int id) {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putInt("TRANSLATE_CLICKED_POP_WINDOW_START_KEY", id);
        editor.apply();
    }

    /**
     * Writes "key_show_record_todo_delete" in the common file. The write is skipped without a log
     * when preferences are unavailable.
     */
    public static void setShowRecordTodoDelete(boolean status) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("key_show_record_todo_delete", status).apply();
        }
    }

    /**
     * Expanded (true) is the default both when the key is absent and when preferences are missing.
     */
    public static boolean isThreeColumnsExpended() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("three_columns_expend_status", true);
        } else {
            NotePadLog.error("PreferenceUtil", "getHandWritingFileManagerFileType preference is null");
            return true;
        }
    }

    /**
     * Writes the v2 key. A present v2 key also stops getAudioSource from running its first-read
     * reset, though that getter still returns 3 whenever the recorder reports the audio source as
     * unsupported.
     */
    public static void setAudioSource(int source) {
        SharedPreferences preferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("key_audio_source_v2", source);
            editor.apply();
        }
    }

    /**
     * Writer for getTranslatorUserOpenStatus.
     */
    public static void setTranslatorUserOpenStatus(boolean status) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("translator_user_allow_open", status).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setTranslatorUserOpenStatus preference is null ");
        }
    }

    /**
     * Int status with a 0 default. setShowMigrationTodo is the writer.
     */
    public static int getShowMigrationTodo() {
        SharedPreferences preferences =
            getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            return preferences.getInt("key_show_migration_todo", 0);
        }
        return 0;
    }

    /**
     * Stored in the ASR/translate pop-window file and read by isAsrOpenCtsDefault.
     */
    public static void setAsrOpenCtsDefault(boolean status) {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putBoolean("ASR_OPEN_CTS_DEFAULT", status);
        editor.apply();
    }

    /**
     * Writes any boolean key in "common". The write is skipped silently when preferences are
     * unavailable.
     */
    public static void setPrefBoolean(String key, boolean status) {
        SharedPreferences sharedPreferences =
            getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, status).apply();
        }
    }

    /**
     * An absent key counts as open (true), but missing preferences give false.
     */
    public static boolean getTranslatorUserOpenStatus() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("translator_user_allow_open", true);
        } else {
            NotePadLog.error("PreferenceUtil", "getTranslatorUserOpenStatus preference is null ");
            return false;
        }
    }

    /**
     * After any write, isOverseaTranslatorClosed returns this value and no longer derives it from
     * the ASR pop-window choice.
     */
    public static void setOverseaTranslatorClosed(boolean isClosed) {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putBoolean("OVERSEA_TRANSLATOR_IS_CLOSED", isClosed);
        editor.apply();
    }

    /**
     * Writer for getVoiceSummaryTemplateId.
     */
    public static void setVoiceSummaryTemplateId(String templateId) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("voice_summary_default_template",
                templateId).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setLastWindId preference is null ");
        }
    }

    /**
     * Becomes true only through setUpgradeFolder.
     */
    public static boolean isUpgradeFolderShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            return preferences.getBoolean("upgrade_folder", false);
        }
        return false;
    }

    /**
     * Records the user's consent choice in one editor. The base user agreement and the privacy
     * update status are set to true whatever isFull is. The full-model flag and each feature
     * consent follow isFull. The first grant is also timestamped. After the batch, the calendar
     * cancel flag is removed, gray update follows isFull, and smart handwriting is switched off
     * when the choice is not full. For example, isFull=false leaves "voice_to_text_agreement_new"
     * at 0, so checkVoiceToTextPrivacy fails and getAsrClickedPopWindow defaults to 1.
     */
    public static void saveFullModelAgreement(Context context, boolean isFull) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.info("PreferenceUtil", "save to preferences fail.");
            return;
        }
        // Read before the editor sets the same key to true below; it is the only way to detect a
        // first grant.
        boolean isAllowed = preferences.getBoolean("key_allow_user_agreement_1", false);
        NotePadLog.info("PreferenceUtil", "save to preferences, is full: " + isFull + " , " + !isAllowed);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("key_allow_full_model", isFull);
        editor.putBoolean("key_allow_user_agreement_1", true);
        editor.putBoolean("privacy_update_status", true);

        // On a first grant, stamps the time and agreement version 1, and drops any earlier
        // rejection records, so those two sets of keys never coexist after this call.
        if (!isAllowed) {
            editor.putLong("key_allowed_agreement_time", System.currentTimeMillis());
            editor.putInt("key_allowed_agreement_version", 1);
            editor.remove("key_reject_agreement_time");
            editor.remove("key_reject_agreement_version");
        }

        // ASR
        editor.putBoolean("key_allow_calendar_permission_new", isFull);
        // A refusal is stored as 0 (no decision) rather than the 2 that setVoicePrivacyDisagree
        // writes, but every reader shown here treats 0 and 2 alike.
        editor.putInt("voice_to_text_agreement_new", isFull ? 1 : 0);
        editor.putBoolean("voice_improvement_program_new", isFull);

        // Offline Collect
        editor.putBoolean("key_allow_offline", isFull);

        // Video Collect
        editor.putBoolean("key_allow_video_collect", isFull);

        // AIGC yoyo
        editor.putBoolean("checkbox_status_aigc_yoyo", isFull);

        // Smart Cover
        editor.putBoolean("key_allow_smart_cover", isFull);

        // Smart Handwriting
        editor.putBoolean("key_allow_smart_handwriting", isFull);

        // Smart BookMark
        editor.putBoolean("key_allow_smart_bookmark", isFull);

        // All keys above become visible together on this single apply(), so a reader never sees
        // part of the batch.
        editor.apply();

        // The calendar cancel flag lives in the default preferences, a different file, so it is
        // cleared by a separate edit after the common batch.
        deleteCalendarPermissionLimit();
        setGrayUpdateAllowed(context, isFull);

        if (!isFull) {
            CommonUtils2.closeSmartHandwritingSwitch(context);
        }
    }

    /**
     * Writes to the default preferences, not "common", with commit(). isAnnotationTipsShown reads
     * the same file.
     */
    public static void markAnnotationTipsShown() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(HnNotePadApplication.getInstance()).edit();
        editor.putBoolean("show_annotation_tips", true);
        editor.commit();
    }

    /**
     * Voice-to-text consent (agreement 1 or demo) is checked first. After that, an absent
     * improvement key counts as opted in. For example, agreement 1 and no key give true, while
     * agreement 0 gives false whatever the key holds.
     */
    public static boolean checkVoiceImprovementProgram(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "checkVoiceToTextPrivacy preference is null");
            return false;
        }
        if (!checkVoiceToTextPrivacy(context)) {
            return false;
        }
        return isDemoVersion() || preferences.getBoolean(
                "voice_improvement_program_new", true);
    }

    /**
     * Writer for getShowMigrationTodo. Nothing is written when preferences are unavailable.
     */
    public static void setShowMigrationTodo(int status) {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            preferences.edit().putInt("key_show_migration_todo", status).apply();
        }

    }

    /**
     * Returns "" when no template was saved by setVoiceSummaryTemplateId or the preferences are
     * missing.
     */
    public static String getVoiceSummaryTemplateId() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getString("voice_summary_default_template", "");
        } else {
            NotePadLog.error("PreferenceUtil", "setLastWindId preference is null ");
            return "";
        }
    }

    /**
     * Stored in "notepad_version_update_sp"; getMarketAlertedVersionCode reads it with a 0
     * default.
     */
    public static void setMarketAlertedVersionCode(Context context, long versionCode) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE)
                .edit().putLong("market_alerted_version_code", versionCode).apply();
    }

    /**
     * Returns the separate "writing_info_empty" file for the caller to manage. Unlike
     * getReminderExpiredPreferences, it has no null-context guard.
     */
    public static SharedPreferences getWritingInfoEmptyPreferences(Context context) {
        return context.getSharedPreferences("writing_info_empty", Context.MODE_PRIVATE);
    }

    /**
     * Writes the same key that saveFullModelAgreement sets and isAigcYoyoChecked reads.
     */
    public static void setAigcYoyoCheckbox(Context context, boolean status) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putBoolean("checkbox_status_aigc_yoyo", status).apply();
    }

    /**
     * Returns false for every context, including null; the argument is not read.
     */
    public static boolean isNotSupported(Context context) {
        return false;
    }

    /**
     * False until setPresetHandwritingNote(true) is stored.
     */
    public static boolean isPresetHandwritingNote() {
        return getCommonPreferences(HnNotePadApplication.getInstance()).getBoolean(
                "key_preset_handwriting_note", false);
    }

    /**
     * Writes the key that isCalendarPermissionAllowed reads and that saveFullModelAgreement also
     * sets to isFull.
     */
    public static void setCalendarPermissionNew(boolean isAllowed) {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean("key_allow_calendar_permission_new",
                isAllowed).apply();
    }

    /**
     * Removes the flag that setCalendarPermissionCancelled stores in the default preferences,
     * after which isCalendarPermissionCancelled returns false.
     */
    public static void deleteCalendarPermissionLimit() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(HnNotePadApplication.getInstance()).edit();
        NotePadLog.info("PreferenceUtil", "delete calendar permission limit");
        editor.remove("calendar_permission_cancel");
        editor.apply();
    }

    /**
     * Reads the flag written by setMarketHasNewVersion in "notepad_version_update_sp".
     */
    public static boolean hasMarketNewVersion(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE)
                .getBoolean("market_has_new_version", false);
    }

    /**
     * Writes the key that isSmartHandwritingAllowed reads with a true default.
     */
    public static void setSmartHandwritingAllowed(Context context, boolean allowed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putBoolean("key_allow_smart_handwriting", allowed).apply();
    }

    /**
     * Removes every key starting with "cloud_error_code_" or "cloud_error_map_", plus the exact
     * key "cloud_error_map". For example, with keys "cloud_error_code_12", "cloud_error_map_a" and
     * "doc_error_code_x", only the first two are removed. Removals are queued on one editor while
     * iterating the getAll() map and applied once at the end.
     */
    public static void clearCloudErrorCodes() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences == null) {
            return;
        }
        Map<String, ?> errorMap = sharedPreferences.getAll();
        // With no keys at all, the method returns before "cloud_error_map" is removed, which
        // leaves nothing behind since that key cannot exist in an empty file.
        if (errorMap == null || errorMap.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : errorMap.keySet()) {
            if (key == null) {
                continue;
            }
            if (key.startsWith("cloud_error_code_") ||
                    key.startsWith("cloud_error_map_")) {
                editor.remove(key);
            }
        }
        // The exact key lacks the trailing underscore that the prefix test requires, so it would
        // survive the loop without this line.
        editor.remove("cloud_error_map");
        editor.apply();
    }

    /**
     * Set to true by markPresetNote, and no method here clears it.
     */
    public static boolean isPresetNote() {
        return getCommonPreferences(HnNotePadApplication.getInstance()).getBoolean("key_preset_note", false);
    }

    /**
     * Writes the key that isSmartBookmarkAllowed reads.
     */
    public static void setSmartBookmarkAllowed(Context context, boolean allowed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putBoolean("key_allow_smart_bookmark", allowed).apply();
    }

    /**
     * Returns the code saved by setMarketAlertedVersionCode, or 0.
     */
    public static long getMarketAlertedVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE)
                .getLong("market_alerted_version_code", 0);
    }

    /**
     * Reports whether the key exists at all, which isHighDefinitionRecordOn cannot do because it
     * maps an absent key to false.
     */
    public static boolean hasHighDefinitionRecordKey() {
        return getCommonPreferences(HnNotePadApplication.getInstance()).contains("key_notepad_high_definition_record_on");
    }

    /**
     * Writes both the permission key and its checkbox key. isGrayUpdateAllowed reads only
     * "key_allow_gray_update".
     */
    public static void setGrayUpdateAllowed(Context context, boolean isAllow) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_allow_gray_update", isAllow)
                .putBoolean("checkbox_status_gray_update", isAllow)
                .apply();
    }

    /**
     * The separate pop-window file is opened on the application instance directly, not through
     * getStorageContext. Every pop-window getter returns -1 or false when this returns null.
     */
    private static SharedPreferences getAsrTranslatePopWindowPreferences() {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("ASR_TRANSLATE_POP_WINDOW_SP", Context.MODE_PRIVATE);
    }

    /**
     * One-way flag read by isNewTranslatorStyleUsed.
     */
    public static void markNewTranslatorStyleUsed() {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putBoolean("IS_FIRST_USE_NEW_TRANSLATOR_STYLE", true);
        editor.apply();
    }

    /**
     * Writes the permission key read by isOfflineAllowed and the checkbox key read by
     * isOfflineCheckboxChecked. The two readers reach "common" through different contexts.
     */
    public static void setOfflineAllowed(Context context, boolean allowed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_allow_offline", allowed)
                .putBoolean("checkbox_status_offline", allowed)
                .apply();
    }

    /**
     * Returns -1 when the pop-window file is unavailable. Otherwise it returns the stored id or
     * AsrItem.getAsrDefaultId, with no agreement-based override, unlike getAsrClickedPopWindow.
     */
    public static int getIdentificationClickedPopWindow() {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return -1;
        }
        Context context = HnNotePadApplication.getInstance();
        return preferences.getInt("IDENTIFICATION_CLICKED_POP_WINDOW_KEY",
                AsrItem.getAsrDefaultId(context));
    }

    /**
     * False until setVoiceCardLongPressTips(true) is stored.
     */
    public static boolean hasVoiceCardLongPressTips() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("key_has_voice_card_show_long_press_tips", false);
        } else {
            NotePadLog.error("PreferenceUtil", "hasVoiceCardShowLongPressTips preference is null ");
            return false;
        }
    }

    /**
     * Writes the permission key read by isSmartCoverAllowed together with its checkbox key.
     */
    public static void setSmartCoverAllowed(Context context, boolean allowed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_allow_smart_cover", allowed)
                .putBoolean("checkbox_status_smart_cover", allowed)
                .apply();
    }

    /**
     * Returns -1 when the pop-window file is unavailable. Otherwise a stored id is returned as-is,
     * and only the default depends on consent. For example, agreement 2 with nothing stored gives
     * 1, while agreement 1 gives AsrItem.getAsrDefaultId(context).
     */
    public static int getAsrClickedPopWindow() {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return -1;
        }
        Context context = HnNotePadApplication.getInstance();
        int asrDefaultId = AsrItem.getAsrDefaultId(context);
        SharedPreferences common = getCommonPreferences(context);
        if (common != null) {
            int voiceToTextAgreement = common.getInt("voice_to_text_agreement_new", 0);
            // Without the voice-to-text agreement the default falls back to id 1
            if (2 == voiceToTextAgreement || 0 == voiceToTextAgreement) {
                asrDefaultId = 1;
            }
        }
        // The override above changes only the fallback, so an id stored by setAsrClickedPopWindow
        // is returned even after the agreement is withdrawn.
        return preferences
                .getInt("ASR_CLICKED_POP_WINDOW_KEY", asrDefaultId);
    }

    /**
     * False until setVoiceCardFullScreenTips(true) is stored.
     */
    public static boolean hasVoiceCardFullScreenTips() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("key_has_voice_card_show_spokes_man_tips", false);
        } else {
            NotePadLog.error("PreferenceUtil", "hasVoiceCardShowFullScreenTips preference is null ");
            return false;
        }
    }

    /**
     * Writes only the key for the current region, the same selection that isUserAgreementGranted,
     * isUserAgreementAccepted and isOfflineAgreementGranted read. The other region's key is left
     * untouched.
     */
    public static void setUserAgreementAllowed(Context context, boolean isAllowed) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        if (CommonUtils2.isChinaRegion()) {
            preferences.edit()
                    .putBoolean("key_allow_user_agreement_1", isAllowed)
                    .apply();
        } else {
            preferences.edit()
                    .putBoolean("key_allow_user_agreement", isAllowed)
                    .apply();
        }
    }

    /**
     * Until an end id is stored, the default is recomputed from the current
     * getAsrClickedPopWindow() on every call, so it follows changes to the ASR choice.
     */
    public static int getTranslateEndId() {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return -1;
        }
        Context context = HnNotePadApplication.getInstance();
        return preferences.getInt("TRANSLATE_CLICKED_POP_WINDOW_END_KEY",
                AsrItem.getTansDefaultEndId(getAsrClickedPopWindow(), context));
    }

    /**
     * Logs the value on each read. It is false when the key was never set or the preferences are
     * missing.
     */
    public static boolean isAigcYoyoChecked(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "common preference not found.");
            return false;
        }
        boolean check = preferences.getBoolean("checkbox_status_aigc_yoyo", false);
        NotePadLog.info("PreferenceUtil", "current aigc_minutes state : " + check);
        return check;
    }

    /**
     * Compares the request with isOfflineAgreementGranted, which also counts the main user
     * agreement. For example, with the user agreement granted and no offline key stored, a request
     * for true sees an old value of true and writes nothing, so the offline key stays absent. A
     * request for false then writes false.
     */
    public static void setOfflineUserAgreementAllowed(Context context, boolean isAllowed) {
        if (context == null) {
            return;
        }
        boolean isAllowedOld = isOfflineAgreementGranted(context);
        NotePadLog.info("PreferenceUtil", "setAllowedUserAgreementOffline isAllowed: " +
                isAllowed + " isAllowedOld: " + isAllowedOld);
        if (isAllowed != isAllowedOld) {
            NotePadLog.info("PreferenceUtil", "setAllowedUserAgreementOffline update status");
            context.getSharedPreferences("common", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("key_allow_user_agreement_offline", isAllowed)
                    .apply();
        }
    }

    /**
     * Until a start id is stored, the default is recomputed from
     * getIdentificationClickedPopWindow() on every call.
     */
    public static int getTranslateStartId() {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return -1;
        }
        Context context = HnNotePadApplication.getInstance();
        return preferences.getInt("TRANSLATE_CLICKED_POP_WINDOW_START_KEY",
                AsrItem.getTansDefaultStartId(getIdentificationClickedPopWindow(), context));
    }

    /**
     * True on demo devices. Otherwise it is the stored key with a false default.
     */
    public static boolean isCalendarPermissionAllowed() {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        return isDemoVersion() || preferences.getBoolean("key_allow_calendar_permission_new", false);
    }

    /**
     * Writes the permission key read by isVideoCollectAllowed and a second checkbox key.
     */
    public static void setVideoCollectAllowed(Context context, boolean allowed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_allow_video_collect", allowed)
                .putBoolean("checkbox_status_video ", allowed)
                .apply();
    }

    /**
     * An absent key counts as open (true), but missing preferences give false.
     */
    public static boolean getAsrUserOpenStatus() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("asr_user_allow_open", true);
        } else {
            NotePadLog.error("PreferenceUtil", "getAsrUserOpenStatus preference is null ");
            return false;
        }
    }

    /**
     * Requires the region-specific agreement key and a privacy status that is not false, with an
     * absent status counting as true. Demo devices get no shortcut here. For example, in the
     * region with the agreement true and the status false, this returns false while
     * isPrivacyUpdateRequired returns true.
     */
    public static boolean isUserAgreementAccepted() {
        SharedPreferences preferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            boolean isUserAgreement = CommonUtils2.isChinaRegion()
                    ? preferences.getBoolean("key_allow_user_agreement_1", false)
                    : preferences.getBoolean("key_allow_user_agreement", false);
            return preferences.getBoolean("privacy_update_status", true)
                    && isUserAgreement;
        } else {
            return false;
        }
    }

    /**
     * Writes the key that checkVoiceImprovementProgram reads after its consent check.
     */
    public static void setVoiceImprovementProgram(Context context, boolean isAllow) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putBoolean("voice_improvement_program_new", isAllow).apply();
    }

    /**
     * Writer is setAudioPrivacyAgreed. It is false until that is called with true.
     */
    public static boolean isAudioPrivacyAgreed() {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            return preferences.getBoolean("key_audio_privacy_agree", false);
        }
        return false;
    }

    /**
     * A demo device always gets true, but a null context gives false even when defaultValue is
     * true. The default applies only when "key_allow_gray_update" was never written.
     */
    public static boolean isGrayUpdateAllowed(Context context, boolean defaultValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences versionUpdatePreferences =
        context.getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE);
        return isDemoVersion() ||
                versionUpdatePreferences.getBoolean("key_allow_gray_update", defaultValue);
    }

    /**
     * Writer for getAsrUserOpenStatus.
     */
    public static void setAsrUserOpenStatus(boolean status) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("asr_user_allow_open", status).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setAsrUserOpenStatus preference is null ");
        }
    }

    /**
     * The speech-to-text switch of the recorder: 1 is off, any other value on (0 when none is stored).
     */
    public static int getAsrSwitchState() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("asr_switch_state", 0);
        }
        NotePadLog.error("PreferenceUtil", "getAsrSwitchState preference is null ");
        return 0;
    }

    /**
     * Stores the state as given, with no range check.
     */
    public static void setAsrSwitchState(int state) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt("asr_switch_state", state).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "setAsrSwitchState preference is null ");
        }
    }

    /**
     * Returns 3 whenever the recorder reports the audio source unsupported, the preferences are
     * missing, or the v2 key is absent. The first check returns before the preferences are opened,
     * so the v2 reset below never runs on such devices.
     */
    public static int getAudioSource() {
        if (!QuickNoteSoundRecorder.getInstance().isAudioSourceSupported()) {
            return 3;
        }
        SharedPreferences preferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            // Migrate from the old key to the v2 key on first read
            if (!preferences.contains("key_audio_source_v2")) {
                // The value under "key_audio_source" is not read here. The v2 key starts at 3 and
                // the old entry is deleted, so later calls take the plain read below.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("key_audio_source_v2", 3);
                editor.remove("key_audio_source");
                editor.apply();
                return 3;
            }

            return preferences.getInt("key_audio_source_v2", 3);
        } else {
            return 3;
        }
    }

    /**
     * A demo device always gets true, and a null context gives false. The default applies only
     * when setOfflineAllowed never wrote the key.
     */
    public static boolean isOfflineAllowed(Context context, boolean defaultValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences userAgreementPreferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        return isDemoVersion() ||
                userAgreementPreferences.getBoolean("key_allow_offline", defaultValue);
    }

    /**
     * Writer for isAudioPrivacyAgreed.
     */
    public static void setAudioPrivacyAgreed(boolean isAgreed) {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            preferences.edit().putBoolean("key_audio_privacy_agree", isAgreed).apply();
        }
    }

    /**
     * Int status with a 0 default. setCloudSyncStatus is the writer.
     */
    public static int getCloudSyncStatus() {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            return preferences.getInt("cloud_sync_status", 0);
        }
        return 0;
    }

    /**
     * Inside the region only the offline permission counts. Elsewhere isOfflineAgreementGranted
     * must also hold, so a demo device outside the region, which passes isOfflineAllowed, still
     * needs the stored agreement.
     */
    public static boolean isOfflineAgreementAccepted(Context context) {
        if (CommonUtils2.isChinaRegion()) {
            return isOfflineAllowed(context, false);
        }
        boolean isOfflineAgreementGranted = isOfflineAgreementGranted(context);
        return isOfflineAllowed(context, false) && isOfflineAgreementGranted;
    }

    /**
     * One-way flag read by isCalendarDialogShown.
     */
    public static void markCalendarDialogShown() {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean(
                "key_calendar_dialog_shown_new", true).apply();
    }

    /**
     * Returns the int saved by setCollectionGuideShowed, or 0.
     */
    public static int getCollectionGuideShowed(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "checkLocationPrivacy preference is null");
            return 0;
        }
        return preferences.getInt("collection_guide_isShowed", 0);
    }

    /**
     * Unlike the other feature checks, which take a caller default, an absent key here counts as
     * allowed (true).
     */
    public static boolean isSmartHandwritingAllowed(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences userAgreementPreferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        return isDemoVersion() ||
                userAgreementPreferences.getBoolean("key_allow_smart_handwriting", true);
    }

    /**
     * Stored in the default preferences with commit(). deleteCalendarPermissionLimit removes it
     * again.
     */
    public static void setCalendarPermissionCancelled() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(HnNotePadApplication.getInstance()).edit();
        NotePadLog.warn("PreferenceUtil", "calendar permission  is cancel");
        editor.putBoolean("calendar_permission_cancel", true);
        editor.commit();
    }

    /**
     * True only when the stored int is exactly 1, the value setCollectionGuideNoTipsAgain writes.
     */
    public static boolean isCollectionGuideNoSupport(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "checkLocationPrivacy preference is null");
            return false;
        }
        return preferences.getInt("collection_guide_noSupport_cb", 0) == 1;
    }

    /**
     * A demo device always gets true, and a null context gives false. defaultValue applies only to
     * an absent key.
     */
    public static boolean isSmartBookmarkAllowed(Context context, boolean defaultValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences userAgreementPreferences = context
                .getSharedPreferences("common", Context.MODE_PRIVATE);
        return isDemoVersion() ||
                userAgreementPreferences.getBoolean("key_allow_smart_bookmark", defaultValue);
    }

    /**
     * Writer for getCloudSyncStatus.
     */
    public static void setCloudSyncStatus(int status) {
        SharedPreferences preferences = getCommonPreferences(HnNotePadApplication.getInstance());
        if (preferences != null) {
            preferences.edit().putInt("cloud_sync_status", status).apply();
        }
    }

    /**
     * Returns the millis saved by setCollectionGuideShowTime, or 0.
     */
    public static long getCollectionGuideShowTime(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "checkLocationPrivacy preference is null");
            return 0L;
        }
        return preferences.getLong("collection_guide_show_time", 0L);
    }

    /**
     * A demo device always gets true, and a null context gives false. defaultValue applies only to
     * an absent key.
     */
    public static boolean isSmartCoverAllowed(Context context, boolean defaultValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences userAgreementPreferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        return isDemoVersion() ||
                userAgreementPreferences.getBoolean("key_allow_smart_cover", defaultValue);
    }

    /**
     * Overwrites the int read by getCollectionGuideShowed.
     */
    public static void setCollectionGuideShowed(Context context, int status) {
        if (context == null) {
            return;
        }
        getCommonPreferences(context).edit()
                .putInt("collection_guide_isShowed", status)
                .apply();
    }

    /**
     * Shared accessor for the "common" file, opened on the context that
     * CommonUtils2.getStorageContext returns. It returns null only for a null context in the code
     * shown, and most callers' null checks cover that case.
     */
    public static SharedPreferences getCommonPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return CommonUtils2.getStorageContext(context).getSharedPreferences("common",
            Context.MODE_PRIVATE);
    }

    /**
     * A demo device always passes. Otherwise it reads the region-specific agreement key through
     * the storage context, the same key that setUserAgreementAllowed writes.
     */
    public static boolean isUserAgreementGranted(Context context) {
        if (context == null) {
            return false;
        }
        Context displayContext = CommonUtils2.getStorageContext(context);
        SharedPreferences preferences =
                displayContext.getSharedPreferences("common", Context.MODE_PRIVATE);
        if (CommonUtils2.isChinaRegion()) {
            return isDemoVersion() ||
                    preferences.getBoolean("key_allow_user_agreement_1", false);
        } else {
            return isDemoVersion() ||
                    preferences.getBoolean("key_allow_user_agreement", false);
        }
    }

    /**
     * Uses commit() so the start time is on disk before returning. getContinueStartTime reads it.
     */
    public static void setContinueStartTime() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong("key_continue_start_time",
                    System.currentTimeMillis()).commit();
        } else {
            NotePadLog.error("PreferenceUtil", "setContinueStartTime preference is null ");
        }
    }

    /**
     * Returns 0 when setContinueStartTime never ran.
     */
    public static long getContinueStartTime() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getLong("key_continue_start_time", 0L);
        } else {
            NotePadLog.error("PreferenceUtil", "getContinueStartTime preference is null ");
            return 0L;
        }
    }

    /**
     * True when either the offline agreement key or the region-specific user agreement is set.
     * Because of this OR, setOfflineUserAgreementAllowed treats a granted user agreement as an
     * already-granted offline one.
     */
    public static boolean isOfflineAgreementGranted(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        boolean isAllowedUserAgreement = CommonUtils2.isChinaRegion()
                ? preferences.getBoolean("key_allow_user_agreement_1", false)
                : preferences.getBoolean("key_allow_user_agreement", false);
        return  preferences.getBoolean("key_allow_user_agreement_offline", false) ||
                isAllowedUserAgreement;
    }

    /**
     * The key comes from getPickSpKey. For example, type 1 writes "key_pick_audio_sp", and any
     * type outside 0 to 2 writes under the empty key.
     */
    public static void setFileManagerFileType(int type, int fileType) {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit()
                .putInt(getPickSpKey(type), fileType)
                .apply();
    }

    /**
     * Type 0 falls back to 190 and every other type to 1, both when the key is absent and when the
     * preferences are missing.
     */
    public static int getFileManagerFileType(int type) {
        SharedPreferences sharedPreferences = getCommonPreferences(HnNotePadApplication.getInstance());
        int ppPtCeType = type == 0 ? 190
            : 1;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(getPickSpKey(type), ppPtCeType);
        } else {
            NotePadLog.error("PreferenceUtil", "getFileManagerFileType preference is null");
            return ppPtCeType;
        }
    }

    /**
     * A demo device always gets true, and a null context gives false. defaultValue applies only to
     * an absent key.
     */
    public static boolean isVideoCollectAllowed(Context context, boolean defaultValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences userAgreementPreferences =
                context.getSharedPreferences("common", Context.MODE_PRIVATE);
        return isDemoVersion() ||
                userAgreementPreferences.getBoolean("key_allow_video_collect", defaultValue);
    }

    /**
     * Writes false into the file from CloudTipPreferences under SyncKeys.firstDeleteKey, the flag
     * that isFirstDelete reads with a true default.
     */
    public static void resetFirstDeleteStatus() {
        SharedPreferences sharedPreferences =
                CloudTipPreferences.getCloudTipPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(SyncKeys.firstDeleteKey, false).apply();
        } else {
            NotePadLog.error("PreferenceUtil", "set first delete status, preference is null");
        }
    }

    /**
     * Writes 1 under "collection_guide_Support_cb". That key differs from
     * "collection_guide_noSupport_cb", which isCollectionGuideNoSupport reads.
     */
    public static void setCollectionGuideCb(Context context) {
        if (context == null) {
            return;
        }
        getCommonPreferences(context).edit()
                .putInt("collection_guide_Support_cb", 1)
                .apply();
    }

    /**
     * Sets the value that makes isCollectionGuideNoSupport return true.
     */
    public static void setCollectionGuideNoTipsAgain(Context context) {
        if (context == null) {
            return;
        }
        getCommonPreferences(context).edit()
                .putInt("collection_guide_noSupport_cb", 1)
                .apply();
    }

    /**
     * Stamps the current millis read by getCollectionGuideShowTime.
     */
    public static void setCollectionGuideShowTime(Context context) {
        if (context == null) {
            return;
        }
        long time = System.currentTimeMillis();
        getCommonPreferences(context).edit()
                .putLong("collection_guide_show_time", time)
                .apply();
    }

    /**
     * Writes false, so isFirstOpenOldNoteDetails, which defaults to true, reports false from then
     * on.
     */
    public static void setIsOpenedOldNoteDetails(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = getCommonPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit()
                .putBoolean("first_open_old_note_details", false)
                .apply();
    }

    /**
     * Writes false under "first_open_old_todo_details". No method here sets it back to true.
     */
    public static void setIsOpenedOldTodoDetails(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = getCommonPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit()
                .putBoolean("first_open_old_todo_details", false)
                .apply();
    }

    /**
     * Stamps the current millis read by getOldNoteCardReportTime, using "common" directly on the
     * context.
     */
    public static void setLastOldNoteReportTime(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common",
                Context.MODE_PRIVATE).edit()
                .putLong("old_note_card_report_time", System.currentTimeMillis()).apply();
    }

    /**
     * Stamps the current millis read by getOldTaskCardReportTime.
     */
    public static void setLastOldTasReportTime(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common",
                Context.MODE_PRIVATE).edit()
                .putLong("old_task_card_report_time", System.currentTimeMillis()).apply();
    }

    /**
     * Sets the flag that isSmartHandwritingShown reads, using "common" directly on the context.
     */
    public static void setShServiceDialogShown(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_allow_smart_handwriting_shown", true)
                .apply();
    }

    /**
     * One-way: writes true only, so isAnnotationFolderShown stays true once set.
     */
    public static void setShowAnnotationFolder(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("show_annotation_folder", true).apply();
        }
    }

    /**
     * One-way flag read by isCardScanFolderShown.
     */
    public static void setShowCardScanFolder(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("show_card_scan_folder", true).apply();
        }
    }

    /**
     * One-way flag read by isGlobalCollectFolderShown.
     */
    public static void setShowGlobalCollectFolder(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("show_global_collect_folder", true).apply();
        }
    }

    /**
     * One-way flag read by isMyFolderShown.
     */
    public static void setShowMyFolder(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("show_my_folder", true).apply();
        }
    }

    /**
     * One-way flag read by isOfflineCollectFolderShown.
     */
    public static void setShowOfflineCollectFolder(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("show_offline_collect_folder", true).apply();
        }
    }

    /**
     * One-way flag read by isVideoRecordFolderShown.
     */
    public static void setShowVideoRecordFolder(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("show_video_record_folder", true).apply();
        }
    }

    /**
     * One-way flag read by isUpgradeFolderShown.
     */
    public static void setUpgradeFolder(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("upgrade_folder", true).apply();
        }
    }

    /**
     * Marks voice-to-text as agreed (1), the only value checkVoiceToTextPrivacy accepts. It also
     * stamps the time and records version 5, the same number that setVoiceToTextPrivacyVersion
     * writes.
     */
    public static void setVoicePrivacyAgree(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "setVoicePrivacyAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            NotePadLog.error("PreferenceUtil", "setVoicePrivacyAgree editor is null");
            return;
        }
        editor.putInt("voice_to_text_agreement_new", 1);
        editor.putLong("voice_to_text_agreement_time", System.currentTimeMillis());
        editor.putInt("voice_to_text_agreement_version", 5);
        editor.apply();
    }

    /**
     * Writes 2, which checkVoiceToTextPrivacy rejects and getAsrClickedPopWindow treats like 0.
     * The time and version keys are left as they were.
     */
    public static void setVoicePrivacyDisagree(Context context) {
        if (context == null) {
            return;
        }
        getCommonPreferences(context).edit()
                .putInt("voice_to_text_agreement_new", 2)
                .apply();
    }

    /**
     * Updates only the version key and leaves the agreement value unchanged.
     */
    public static void setVoiceToTextPrivacyVersion(Context context) {
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            NotePadLog.error("PreferenceUtil", "setVoiceToTextPrivacyVersion sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            NotePadLog.error("PreferenceUtil", "setVoiceToTextPrivacyVersion editor is null");
            return;
        }
        editor.putInt("voice_to_text_agreement_version", 5);
        editor.apply();
    }

    /**
     * Every type outside 0 to 2 maps to "", so all such types share the single empty-named key in
     * setFileManagerFileType and getFileManagerFileType.
     */
    public static String getPickSpKey(int type) {
        switch (type) {
            case 0:
                return "key_pick_sp";
            case 1:
                return "key_pick_audio_sp";
            case 2:
                return "key_pick_video_sp";
            default:
                return "";
        }
    }

    /**
     * Reads the default preferences, where markAnnotationTipsShown writes.
     */
    public static boolean isAnnotationTipsShown() {
        return PreferenceManager.getDefaultSharedPreferences(HnNotePadApplication.getInstance()).getBoolean(
                "show_annotation_tips", false);
    }

    /**
     * Writer for isFolderOperated.
     */
    public static void setFolderOperated(Context context, boolean isOperated) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences == null) {
            return;
        }
        preferences.edit()
                .putBoolean("folder_is_operated", isOperated)
                .apply();
    }

    /**
     * Returns 22 when nothing was saved by setHandWritingPickType or the preferences are missing.
     */
    public static int getHandWritingPickType() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("key_hand_writing_pick_sp", 22);
        } else {
            NotePadLog.error("PreferenceUtil", "getHandWritingFileManagerFileType preference is null");
            return 22;
        }
    }

    /**
     * Set by markCalendarDialogShown. No method here clears it.
     */
    public static boolean isCalendarDialogShown() {
        return getCommonPreferences(HnNotePadApplication.getInstance())
                .getBoolean("key_calendar_dialog_shown_new", false);
    }

    public static void setPresetHandwritingNote(boolean isPreset) {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit().putBoolean(
                "key_preset_handwriting_note", isPreset).apply();
    }

    /**
     * An absent key reads as false; use hasHighDefinitionRecordKey to tell absent from false.
     */
    public static boolean isHighDefinitionRecordOn() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("key_notepad_high_definition_record_on", false);
        } else {
            NotePadLog.error("PreferenceUtil", "getHighDefinitionRecordOn preference is null ");
            return false;
        }
    }

    /**
     * Reads the default preferences. setCalendarPermissionCancelled sets the flag and
     * deleteCalendarPermissionLimit removes it.
     */
    public static boolean isCalendarPermissionCancelled() {
        return PreferenceManager.getDefaultSharedPreferences(HnNotePadApplication.getInstance())
                .getBoolean("calendar_permission_cancel", false);
    }

    /**
     * Writer for getHandWritingPickType.
     */
    public static void setHandWritingPickType(int fileMenuType) {
        getCommonPreferences(HnNotePadApplication.getInstance()).edit()
                .putInt("key_hand_writing_pick_sp", fileMenuType)
                .apply();
    }

    /**
     * Returns an empty set when the key is absent but null when the preferences are missing, so
     * callers must handle both.
     */
    public static Set<String> getHnCloudFailedCommonUuid() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getStringSet("cloud_failed_common_uuid", new HashSet<>());
        } else {
            NotePadLog.error("PreferenceUtil", "getHnCloudFailedCommonUuid preference is null ");
            return null;
        }
    }

    /**
     * Writer is setAsrOpenCtsDefault. It is false when unset or when the pop-window file is
     * unavailable.
     */
    public static boolean isAsrOpenCtsDefault() {
        SharedPreferences mSharedPreferences = getAsrTranslatePopWindowPreferences();
        if (mSharedPreferences == null) {
            return false;
        }
        return mSharedPreferences.getBoolean("ASR_OPEN_CTS_DEFAULT", false);
    }

    /**
     * Writer for hasMarketNewVersion.
     */
    public static void setMarketHasNewVersion(Context context, boolean hasNew) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("market_has_new_version", hasNew).apply();
    }

    /**
     * Returns an empty set when the key is absent but null when the preferences are missing.
     */
    public static Set<String> getHnCloudFailedNoteUuid() {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getStringSet("cloud_failed_note_uuid", new HashSet<>());
        } else {
            NotePadLog.error("PreferenceUtil", "getHnCloudFailedNoteUuid preference is null ");
            return null;
        }
    }

    /**
     * Reads two system properties on every call, with no caching. The vendor property matches
     * "demo" in any letter case, while the country property must equal "demo" exactly. For
     * example, "DEMO" counts on the vendor property but not on the country property. The empty
     * defaults mean unset properties never match.
     */
    public static boolean isDemoVersion() {
        String hwDemoProperty = SystemPropertiesEx.get("msc.sys.vendor", "");
        String hwDemoProperty2 = SystemPropertiesEx.get("msc.sys.country","");
        boolean isHwDemo = "demo".equalsIgnoreCase(hwDemoProperty);
        boolean isHwDemo2 = "demo".equals(hwDemoProperty2);
        return isHwDemo2 || isHwDemo;
    }

    /**
     * Writer for hasVoiceCardLongPressTips.
     */
    public static void setVoiceCardLongPressTips(Context context, boolean isShow) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("key_has_voice_card_show_long_press_tips", isShow).apply();
        }
    }

    /**
     * Picks the key from the current orientation and fold state. A stored height taller than the
     * screen is also written back as 0, which lets the next setImeHeight call store a fresh value.
     * For example, stored 3000 on a 2400 px screen returns 0, and setImeHeight(900) can then save
     * 900.
     */
    public static int getImeHeightStored() {
        HnNotePadApplication mContext = HnNotePadApplication.getInstance();
        SharedPreferences sharedPreferences = getCommonPreferences(mContext);
        if (sharedPreferences != null) {
            String keyName = CommonUtils2.isLandscapeOrientation(mContext)
                    ? "key_ime_height_land" : "key_ime_height_part";
            if (CommonUtils2.isFoldExpanded()) {
                keyName = CommonUtils2.isLandscapeOrientation(mContext)
                        ? "key_ime_height_fsf_land" : "key_ime_height_fsf_part";
            }
            int imeHeight = sharedPreferences.getInt(keyName, 0);
            // A stored height larger than the screen is discarded
            if (imeHeight > CommonUtils2.getScreenHeight(mContext)) {
                imeHeight = 0;
                sharedPreferences.edit().putInt(keyName, imeHeight).apply();
            }
            return imeHeight;
        } else {
            NotePadLog.error("PreferenceUtil", "getImeHeight preference is null ");
            return 0;
        }
    }

    /**
     * Defaults to true both when the flag is absent and when the preferences are missing.
     * resetFirstDeleteStatus sets it to false.
     */
    public static boolean isFirstDelete() {
        SharedPreferences sharedPreferences =
                CloudTipPreferences.getCloudTipPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(SyncKeys.firstDeleteKey, true);
        } else {
            NotePadLog.error("PreferenceUtil", "get is first delete preference is null");
            return true;
        }
    }

    /**
     * Writer for hasVoiceCardFullScreenTips.
     */
    public static void setVoiceCardFullScreenTips(Context context, boolean isShow) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getCommonPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("key_has_voice_card_show_spokes_man_tips", isShow).apply();
        }
    }

    /**
     * Set to true by markNewTranslatorStyleUsed. It is false when unset or when the pop-window
     * file is unavailable.
     */
    public static boolean isNewTranslatorStyleUsed() {
        SharedPreferences preferences = getAsrTranslatePopWindowPreferences();
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean("IS_FIRST_USE_NEW_TRANSLATOR_STYLE", false);
    }

    /**
     * Defaults to true until setIsOpenedOldNoteDetails writes false. A null context or missing
     * preferences give false instead.
     */
    public static boolean isFirstOpenOldNoteDetails(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = getCommonPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("first_open_old_note_details", true);
        }
        return false;
    }

    /**
     * Writer for isHighDefinitionRecordOn. After the first write, hasHighDefinitionRecordKey
     * reports true.
     */
    public static void setHighDefinitionRecordOn(boolean isOn) {
        SharedPreferences sharedPreferences =
                getCommonPreferences(HnNotePadApplication.getInstance());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("key_notepad_high_definition_record_on", isOn).apply();
        }
    }

    /**
     * A global system setting as an int, the default when it is unset or there is no context.
     */
    public static int getGlobalInt(Context context, String name, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return android.provider.Settings.Global.getInt(context.getContentResolver(), name, defaultValue);
    }
}
