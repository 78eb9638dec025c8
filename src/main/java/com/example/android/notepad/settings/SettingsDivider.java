/*
 * A settings preference that shows only a divider layout; binding adds nothing beyond the parent's
 * behavior.
 */
package com.example.android.notepad.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.notepad.R;

/**
 * SettingsDivider
 */
public class SettingsDivider extends Preference {
    SettingsDivider(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_drawer_divider_view);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
}
