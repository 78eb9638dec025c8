package com.hihonor.notes.settings;

import android.preference.Preference;
import android.view.View;

/**
 * A click on the handwriting quick note row from the preference list goes to the row's listener with its bound view.
 */
class QuickNoteItemClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsQuickNoteItem preference;

    private final View view;

    QuickNoteItemClickListener(SettingsQuickNoteItem preference, View view) {
        this.preference = preference;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        preference.mOnClickListener.onClick(view);
        return true;
    }
}
