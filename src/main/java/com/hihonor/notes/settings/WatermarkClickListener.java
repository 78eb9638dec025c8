package com.hihonor.notes.settings;

import android.preference.Preference;
import android.view.View;

/**
 * A click on the watermark row from the preference list goes to the row's listener with its bound view.
 */
class WatermarkClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsWatermark preference;

    private final View view;

    WatermarkClickListener(SettingsWatermark preference, View view) {
        this.preference = preference;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        preference.mOnClickListener.onClick(view);
        return true;
    }
}
