package com.hihonor.notes.settings;

import android.widget.CompoundButton;

import com.hihonor.baselib.util.SettingsUtils;

/**
 * Stores the voice improvement program switch of its row each time it changes.
 */
class VoiceProgramCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsVoiceImprovementProgram preference;

    VoiceProgramCheckedListener(SettingsVoiceImprovementProgram preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsUtils.setVoiceImprovementProgram(preference.getContext(), isChecked);
    }
}
