/*
 * A settings row that uses the extension description layout and, once a click listener has been
 * set, attaches it to the bound view and installs an ExtensionClickListener for preference clicks.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.notepad.R;

/**
 * ExtensionDescription
 */
public class ExtensionDescription extends Preference {
    /**
     * OnClickListener.
     */
    View.OnClickListener mOnClickListener;

    ExtensionDescription(Context context) {
        super(context);
        setLayoutResource(R.layout.extendsion_description);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // With no listener, binding leaves click handling untouched; setOnClickListener must run
        // before the row is bound to take effect.
        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
            setOnPreferenceClickListener(new ExtensionClickListener(this, view));
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
