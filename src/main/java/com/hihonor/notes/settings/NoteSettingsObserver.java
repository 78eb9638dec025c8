package com.hihonor.notes.settings;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the dock's settings (its multi-window interaction and its quick note status) for the quick note settings
 * screen: on a change the screen's switch follows the dock again.
 */
public class NoteSettingsObserver extends ContentObserver {
    private final QuickNoteSettingsActivity activity;

    public NoteSettingsObserver(QuickNoteSettingsActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        QuickNoteSettingsFragment fragment = activity.switchFragment;
        if (fragment != null && fragment.isAdded()) {
            fragment.syncSwitchWithState();
        }
    }
}
