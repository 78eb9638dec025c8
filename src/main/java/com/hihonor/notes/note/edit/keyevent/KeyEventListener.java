package com.hihonor.notes.note.edit.keyevent;

import android.app.Activity;

import logging2.NotePadLog;

/**
 * Key handling shared by the note screens.
 */
public class KeyEventListener {
    private static final String TAG = "KeyEventListener";

    private KeyEventListener() {
    }

    /**
     * Alt with Back or Escape quits: the screen and the screens of the app below it in its task
     * are closed.
     */
    public static void onAltAndQuitKeyDown(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NotePadLog.info(TAG, "alt and quit key down, quit " + activity.getClass().getSimpleName());
        activity.finishAffinity();
    }
}
