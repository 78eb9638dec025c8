/*
 * A settings row for handwriting quick notes with a fixed title. The click listener from
 * setOnClickListener is attached on bind, so it must be set before the row binds, or before a
 * later rebind, to take effect.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.hihonor.notepad.R;

public class SettingsQuickNoteItem extends Preference {
    View.OnClickListener mOnClickListener;

    SettingsQuickNoteItem(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_quick_note_item);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(R.id.settings_quick_note_title);
        title.setText(R.string.handwriting_quick_note);
        if (null == mOnClickListener) {
            return;
        }
        view.setOnClickListener(mOnClickListener);
        // A new QuickNoteItemClickListener is built on each bind with this preference and the
        // current view.
        setOnPreferenceClickListener(new QuickNoteItemClickListener(SettingsQuickNoteItem.this, view));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
