package com.hihonor.notes.settings;

import android.preference.Preference;
import android.view.View;

/**
 * A click on the quick note row from the preference list goes to the row's listener with its bound view.
 */
class QuickNoteClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsQuickNote preference;

    private final View view;

    QuickNoteClickListener(SettingsQuickNote preference, View view) {
        this.preference = preference;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        preference.mOnClickListener.onClick(view);
        return true;
    }
}
