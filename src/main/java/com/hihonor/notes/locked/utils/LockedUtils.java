/*
 * Static helpers for locked notes. They copy a note's original fields into ContentValues, build
 * the placeholder text and XML that stand in for locked content, build the system lock-screen
 * setup intent, count locked notes off the calling thread, and decide for each note whether it is
 * locked. The lock checks combine three pieces of shared state: whether password verification has
 * passed, whether privacy mode is on, and the application's locked and unlocked uuid lists.
 * isNoteLockedByState, and the lockStatus 1 branch of isLockedNote, compute the exact complement
 * of isLockedForCurrentUser.
 */
package com.hihonor.notes.locked.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.NoteEditorActivity;

import java.util.List;

import logging2.NotePadLog;

/**
 * Locked Note Tools Class
 */
public class LockedUtils {
    /**
     * Copy original content fields from LockedData to ContentValues.
     *
     * @param values      target ContentValues to be updated.
     * @param lockedData  LockedData containing the original content.
     */
    public static void copyOriginFields(ContentValues values, LockedData lockedData) {
        // Attachment columns, including the title, are copied first and then text and HTML. Each
        // helper does nothing when either argument is null.
        copyAttachFields(values, lockedData);
        copyContentFields(values, lockedData);
    }

    public static void copyContentFields(ContentValues values, LockedData lockedData) {
        if (values != null && lockedData != null) {
            values.put("content_text", lockedData.getOriginContent());
            values.put("html", lockedData.getOriginHtml());
        }
    }

    /**
     * Restores the title column as well as the attachment name and the data1, data2 and data5
     * columns.
     */
    public static void copyAttachFields(ContentValues values, LockedData lockedData) {
        if (values != null && lockedData != null) {
            values.put("first_attach_name", lockedData.getOriginFirstAttachName());
            values.put("data1", lockedData.getOriginData1());
            values.put("data2", lockedData.getOriginData2());
            values.put("data5", lockedData.getOriginData5());
            values.put("title", lockedData.getOriginTitle());
        }
    }

    /**
     * Construct XML representation of Locked Note
     *
     * @param context Application Context
     * @return XML string representation of locked note
     */
    public static String buildLockedNoteXml(Context context) {
        if (context == null) {
            return "";
        }
        // The placeholder text is XML-escaped, so characters such as < or & in the localized
        // string cannot break the markup. A null context gives an empty string, not an empty note.
        return "<note><element type=\"Text\"><hw_font size =\"1.0\">"
                + CommonUtils2.escapeXml(getLockedContentText(context)) + "</hw_font></element></note>";
    }

    public static String getLockedContentText(Context context) {
        if (context == null) {
            return "";
        }
        return context.getString(R.string.notepad_locked_note_content);
    }

    /**
     * Targets the system Settings package to set up a screen lock for app-lock use. The minimum
     * quality asks for some credential of any strength, and disabled options are hidden.
     */
    public static Intent createLockScreenSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.SETUP_LOCK_SCREEN");
        intent.setPackage("com.android.settings");
        intent.putExtra("is_app_lock", true);
        intent.putExtra("minimum_quality", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
        intent.putExtra("hide_disabled_prefs", true);
        intent.putExtra("has_challenge", false);
        return intent;
    }

    /**
     * Check if any one note is Accessible
     */
    public static boolean isAnyNoteAccessible(List<String> uuids) {
        if (CollectionUtils.isEmpty(uuids)) {
            return false;
        }
        // Verification and privacy mode are read once, so every uuid is judged against the same
        // state. The loop returns true at the first uuid that isLockedForCurrentUser would also
        // report as locked, and an empty list gives false.
        boolean isVerified = PasswordAuthManager.getInstance().isVerified();
        boolean isSpecialContent = LockedPreferenceUtils.isPrivacyMode();
        for (String uuid : uuids) {
            if (isSpecialContent) {
                if (!isVerified || HnNotePadApplication.getInstance().isInLockedList(uuid)) {
                    return true;
                }
            } else if (!HnNotePadApplication.getInstance().isInUnlockedList(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if lockedData is a new locked data version
     */
    public static boolean isNewLockedDataVersion(LockedData lockedData) {
        // Only versions above 1 count as new: version 1 gives false, version 2 gives true, and
        // null gives false.
        if (lockedData == null) {
            return false;
        }
        return lockedData.getLockedDataVersion() > 1;
    }

    /**
     * check if have lock note db DATA
     *
     * @param callback <code>LockDataCallback</code>
     */
    public static void hasLockData(final LockDataCallback callback) {
        // The count query runs in doInBackground, not on the caller's thread. The result reaches
        // the callback through onPostExecute, and a null callback drops it.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                int result = AppDatabase.getDatabase().noteDao().countLockedNotes();
                return result > 0;
            }

            @Override
            protected void onPostExecute(Boolean hasLockData) {
                super.onPostExecute(hasLockData);
                if (callback != null) {
                    callback.onResult(hasLockData);
                }
            }
        });
    }

    /**
     * In privacy mode, gives true when verification has not passed or the uuid is in the locked
     * list. Outside privacy mode, gives true when the uuid is not in the unlocked list. Example:
     * privacy mode on, verified, uuid absent from the locked list gives false.
     */
    public static boolean isLockedForCurrentUser(String uuid) {
        boolean isAuthPassed = PasswordAuthManager.getInstance().isVerified();
        boolean isPrivacyMode = LockedPreferenceUtils.isPrivacyMode();
        // 是隐私模式下的锁定笔记
        boolean shouldBeLockedInPrivateMode = isPrivacyMode
                                              && (HnNotePadApplication.getInstance().isInLockedList(uuid) || !isAuthPassed);
        // 非隐私模式下未解锁的笔记
        boolean shouldBeLockedInNonePrivateMode = !isPrivacyMode && !HnNotePadApplication.getInstance().isInUnlockedList(uuid);
        return shouldBeLockedInPrivateMode || shouldBeLockedInNonePrivateMode;
    }

    /**
     * Check note entity is Locked Note,consider the lock state
     */
    public static boolean isNoteLocked(EntityNote entityNote) {
        // A null entity gives false; otherwise the check is delegated with the entity's uuid and
        // lockStatus.
        if (entityNote == null) {
            return false;
        }
        return isLockedNote(entityNote.uuid, entityNote.lockStatus);
    }

    /**
     * Check if note is Locked
     */
    public static boolean isLockedNote(String uuid, int lockStatus) {
        // An empty uuid gives false, and any lockStatus other than 1 gives true. For lockStatus 1
        // the result is the complement of isLockedForCurrentUser. Example: privacy mode off with
        // the uuid in the unlocked list gives true.
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        if (lockStatus == 1) {
            boolean isVerified = PasswordAuthManager.getInstance().isVerified();
            boolean isSpecialContent = LockedPreferenceUtils.isPrivacyMode();
            return (isSpecialContent && isVerified && !HnNotePadApplication.getInstance().isInLockedList(uuid))
                    || (!isSpecialContent && HnNotePadApplication.getInstance().isInUnlockedList(uuid));
        }
        return true;
    }

    /**
     * Same expression as the lockStatus 1 branch of isLockedNote, with no uuid or status check
     * first.
     */
    public static boolean isNoteLockedByState(String uuid) {
        boolean isVerified = PasswordAuthManager.getInstance().isVerified();
        boolean isSpecialContent = LockedPreferenceUtils.isPrivacyMode();
        return (isSpecialContent && isVerified && !HnNotePadApplication.getInstance().isInLockedList(uuid))
                || (!isSpecialContent && HnNotePadApplication.getInstance().isInUnlockedList(uuid));
    }

    /**
     * NotePadActivity always follows lockState. NoteEditorActivity follows it only when the pane
     * count is 1 and otherwise has FLAG_SECURE cleared, and any other activity always has it
     * cleared. Example: NoteEditorActivity with 2 panes and lockState true ends with the flag
     * cleared.
     */
    public static void setScreenSecurityFlag(Activity activity, boolean lockState) {
        if (activity == null || activity.getWindow() == null) {
            NotePadLog.error("LockedUtils", "setScreenSecurityFlag activity is null.");
            return;
        }
        int appearanceMode = CommonUtils2.getPaneCount(activity);
        if ((activity instanceof NoteEditorActivity && appearanceMode == 1)
            || (activity instanceof NotePadActivity && appearanceMode == 2)) {
            // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
            // displays.
            if (lockState) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            if (activity instanceof NotePadActivity && lockState) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Receives true when the database holds at least one locked note.
     */
    public interface LockDataCallback {
        void onResult(boolean hasLockData);
    }
}
