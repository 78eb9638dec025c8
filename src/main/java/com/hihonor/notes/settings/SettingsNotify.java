/*
 * A settings row with a fixed layout that passes taps to a listener set from outside. The listener
 * must be set before the row is bound, because wiring happens only in onBindView.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.notepad.R;

public class SettingsNotify extends Preference {

    private View.OnClickListener clickListener;

    SettingsNotify(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_notify);
    }

    /**
     * If the listener is null at bind time, nothing is wired, and a listener set later only takes
     * effect at the next bind. Otherwise the raw view click and the preference click both call it
     * with the bound row, and the preference click reports itself handled by returning true.
     */
    private void setupView(View view) {
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
            setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        setupView(view);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }
}
