/*
 * Binds a switch row to the to-do list boolean in the default shared preferences. It reads the
 * value on every bind and stores each toggle under the same key.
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
 * Switch row for the to-do list, stored in the default shared preferences under "key_todo_list" (on when never set).
 */
public class SettingsTodoListProgram extends Preference {
    private Activity activity;

    SettingsTodoListProgram(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.settings_image_search_program);
        setTitle(R.string.settings_todo_list_title);
        this.activity = activity;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        HwSwitch hs = view.findViewById(R.id.switch_widgets);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The key here must match the one written in the listener below. The state is set before
        // this bind's listener is attached, so showing it is not reported to that listener as a
        // change.
        hs.setChecked(prefs.getBoolean("key_todo_list", true));
        hs.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean("key_todo_list", isChecked).apply());
    }
}
