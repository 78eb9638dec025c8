/*
 * Puts the About string into the row's title view if the layout has one. On each bind it attaches
 * the stored listener to both the row view and the preference click.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Row that opens the About page. Clicks on the row, or on the preference, go to the listener
 * set through setOnClickListener.
 */
public class SettingsAbout extends Preference {
    private View.OnClickListener clickListener;

    SettingsAbout(Context context) {
        super(context);
        setLayoutResource(R.layout.extension_description);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        HwTextView title = view.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(R.string.settings_about);
        }
        // Wiring happens only at bind time, so setOnClickListener must be called before the row is
        // bound; if no listener is set, this bind adds no click handling.
        if (clickListener == null) {
            return;
        }
        view.setOnClickListener(clickListener);
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passes the view from the latest bind, because every bind replaces this
                // preference click listener with a new one.
                clickListener.onClick(view);
                return true;
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }
}
