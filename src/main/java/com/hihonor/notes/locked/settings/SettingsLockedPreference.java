/*
 * Settings row that inflates the password-settings layout and, on each bind, writes the stored
 * title into its tv_title view and makes the whole row clickable with the stored listener.
 * setTitleText and setOnClickListener only store values, so a change shows only once the row is
 * bound again.
 */
package com.hihonor.notes.locked.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SettingsLockedPreference extends Preference {
    private HwTextView titleView;

    private String title;

    private View.OnClickListener clickListener;

    public SettingsLockedPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.layout_settings_password);
    }

    public void setTitleText(String titleText) {
        title = titleText;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        bindTitleView(view);
    }

    private void bindTitleView(View view) {
        view.setClickable(true);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        view.setOnClickListener(clickListener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
