package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.hihonor.notepad.R;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;

/**
 * Settings row for quick notes. Its summary reads on when the overlay permission is granted and
 * the quick note entrance is switched on, off otherwise; clicks go to the listener set through
 * setOnClickListener.
 */
public class SettingsQuickNote extends Preference {
    private View.OnClickListener mOnClickListener;

    SettingsQuickNote(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_quick_note);
    }

    /**
     * Rebinds the row so the summary follows the current switch state.
     */
    void refresh() {
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = view.findViewById(R.id.title);
        if (title != null) {
            title.setText(R.string.quick_record);
        }
        TextView summary = view.findViewById(R.id.summary);
        if (summary != null) {
            boolean isOn = Settings.canDrawOverlays(getContext()) && QuickNoteUtils.isShowEntrance(getContext());
            summary.setText(isOn ? R.string.Watermark_title_open : R.string.Watermark_title_close);
        }
        if (mOnClickListener == null) {
            return;
        }
        view.setOnClickListener(mOnClickListener);
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mOnClickListener.onClick(view);
                return true;
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
