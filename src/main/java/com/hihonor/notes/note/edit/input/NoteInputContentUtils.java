/*
 * Keeps one process-wide activity class, set by setNoteEditActivity and read by getActivityClass,
 * and checks whether an intent action is ACTION_SEND or ACTION_SEND_MULTIPLE.
 */
package com.hihonor.notes.note.edit.input;

import android.content.Intent;
import android.text.TextUtils;

public class NoteInputContentUtils {
    /**
     * Volatile, so a class set on one thread is seen by readers on other threads; it is null until
     * setNoteEditActivity runs.
     */
    private static volatile Class<?> sActivityClass;

    public static Class<?> getActivityClass() {
        return sActivityClass;
    }

    public static boolean isSendAction(String action) {
        return TextUtils.equals(action, Intent.ACTION_SEND)
                || TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE);
    }

    public static void setNoteEditActivity(Class<?> noteEditActivity) {
        sActivityClass = noteEditActivity;
    }
}
