/*
 * A settings row that uses the notify layout and, once a click listener has been set, attaches it
 * to the bound view and installs a NotifyClickListener for preference clicks.
 */
package com.example.android.notepad.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.notepad.R;

/**
 * SettingsNotify
 */
public class SettingsNotify extends Preference {
    /**
     * OnClickListener.
     */
    View.OnClickListener mOnClickListener;

    SettingsNotify(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_notify);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // With no listener, binding leaves click handling untouched; setOnClickListener must run
        // before the row is bound to take effect.
        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
            setOnPreferenceClickListener(new NotifyClickListener(this, view));
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
