package com.hihonor.notes.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * Switch row for recognising links (phone numbers, addresses, dates) in notes, stored in the default shared preferences under "key_auto_link" (on when never set).
 */
public class SettingsAutoLinkProgram extends Preference {
    private Activity activity;

    SettingsAutoLinkProgram(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.settings_image_search_program);
        setTitle(R.string.settings_auto_link_title);
        this.activity = activity;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        HwSwitch hs = view.findViewById(R.id.switch_widgets);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        hs.setChecked(prefs.getBoolean("key_auto_link", true));
        hs.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean("key_auto_link", isChecked).apply());
    }
}
