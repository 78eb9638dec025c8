/*
 * Binds a switch row to the auto-save setting. Every bind shows the value SettingsUtils reports,
 * and every toggle is written back through SettingsUtils.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * Switch row for saving notes automatically, read and written through SettingsUtils (on when never
 * set).
 */
public class SettingsAutoSaveProgram extends Preference {
    private Activity activity;

    SettingsAutoSaveProgram(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.settings_image_search_program);
        setTitle(R.string.settings_auto_save_title);
        this.activity = activity;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        HwSwitch hs = view.findViewById(R.id.switch_widgets);
        // The stored state is applied before this bind's listener is attached, so showing it is
        // not reported to that listener as a change.
        hs.setChecked(SettingsUtils.isAutoSaveEnabled(activity));
        hs.setOnCheckedChangeListener((buttonView, isChecked) -> SettingsUtils.setAutoSave(activity, isChecked));
    }
}
