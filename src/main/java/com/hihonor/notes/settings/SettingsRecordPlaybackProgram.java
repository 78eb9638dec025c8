/*
 * Binds a switch row to a boolean in the default shared preferences. The value is read again on
 * every bind, and each toggle is written back under the same key.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * Switch row for playing recordings back in the note, stored in the default shared preferences under "key_record_playback" (on when never set).
 */
public class SettingsRecordPlaybackProgram extends Preference {
    private Activity activity;

    SettingsRecordPlaybackProgram(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.settings_image_search_program);
        setTitle(R.string.settings_record_playback_title);
        this.activity = activity;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        HwSwitch hs = view.findViewById(R.id.switch_widgets);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The read and the write use the same literal key, so they must be changed together or the
        // switch will stop showing what it stored.
        hs.setChecked(prefs.getBoolean("key_record_playback", true));
        hs.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean("key_record_playback", isChecked).apply());
    }
}
