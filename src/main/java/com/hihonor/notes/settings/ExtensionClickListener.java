package com.hihonor.notes.settings;

import android.preference.Preference;
import android.view.View;

/**
 * A click on the extension description row from the preference list goes to the row's listener with its bound view.
 */
class ExtensionClickListener implements Preference.OnPreferenceClickListener {
    private final ExtensionDescription preference;

    private final View view;

    ExtensionClickListener(ExtensionDescription preference, View view) {
        this.preference = preference;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        preference.mOnClickListener.onClick(view);
        return true;
    }
}
