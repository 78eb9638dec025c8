/*
 * A switch row tied to the boolean "key_image_search_need" in the default shared preferences,
 * which counts as true when the key is absent. Each bind loads the stored value into the switch
 * and installs a listener that writes every change back at once with commit.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

public class SettingsImageSearchProgram extends Preference {
    private Activity activity;

    SettingsImageSearchProgram(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.settings_image_search_program);
        this.activity = activity;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        HwSwitch hs = view.findViewById(R.id.switch_widgets);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean bTips = prefs.getBoolean("key_image_search_need", true);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        hs.setChecked(bTips);
        hs.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putBoolean("key_image_search_need", isChecked).commit());
    }
}
