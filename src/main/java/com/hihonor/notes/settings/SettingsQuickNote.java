package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;

/**
 * Settings row for quick notes. Its summary reads on when the dock's quick note is on (the row is
 * shown with the dock, whose status change refreshes it), or when the overlay permission is granted
 * and the quick note entrance is switched on, as the quick note settings' switch shows; off otherwise; clicks go to the listener set through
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
            boolean isOn = DockUtils.getQuickNoteNewStatus(getContext()) >= 1
                    || Settings.canDrawOverlays(getContext()) && QuickNoteUtils.isShowEntrance(getContext());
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
