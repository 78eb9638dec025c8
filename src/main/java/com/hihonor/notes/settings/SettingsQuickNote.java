/*
 * A settings row for quick notes with a fixed title and an open or closed summary. The summary
 * comes from the dock's quick note status when the dock is available, and otherwise from overlay
 * permission and the QuickNoteUtils entrance. Working out the summary also writes state: it can
 * close the dock's new quick note or move its status over to QuickNoteUtils. onBindView keeps the
 * view so refresh can update it right away, and click handling is attached only when
 * setOnClickListener has supplied a listener.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;

public class SettingsQuickNote extends Preference {
    /**
     * The last bound row view; while it is null, refresh only calls notifyChanged.
     */
    private View mView;

    View.OnClickListener mOnClickListener;

    SettingsQuickNote(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_quick_note);
    }

    /**
     * Refreshes the summary.
     */
    public void refresh() {
        // notifyChanged schedules a rebind that computes the summary again, and the direct call
        // updates the current view at once.
        notifyChanged();
        updateSummary(getContext(), mView);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getContext().getResources().getString(R.string.quick_record));
        updateSummary(getContext(), view);
        // With no listener, neither the view click nor the preference click listener is attached.
        if (null == mOnClickListener) {
            return;
        }
        view.setOnClickListener(mOnClickListener);
        setOnPreferenceClickListener(new QuickNoteClickListener(SettingsQuickNote.this, view));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    private void updateSummary(Context context,View view) {
        if (view == null || context == null) {
            return;
        }
        // When the dock package is installed but the multi-window interaction state is 0, the
        // dock's new quick note is closed before its status is read below.
        if (CommonUtils2.isPackageInstalled(context, "com.hihonor.hndockbar")
                && DockUtils.getMultiWinInteractState(context) == 0) {
            DockUtils.closeNewQuickNote(context);
        }
        TextView summary = (TextView) view.findViewById(R.id.summary);
        boolean dockInstalled = DockUtils.isDockAppAvailable(context,
                "com.hihonor.hndockbar");
        if (context.getResources() == null) {
            return;
        }
        if (dockInstalled) {
            DockUtils.dealFristOpenDock(getContext());
            // A status of 1 or more counts as open.
            if (DockUtils.getQuickNoteNewStatus(context) >= 1) {
                summary.setText(context.getResources().getString(
                        R.string.Watermark_title_open));
            } else {
                summary.setText(context.getResources()
                        .getString(R.string.Watermark_title_close));
            }
        } else {
            // Dock not available: a positive dock status is moved into QuickNoteUtils as on, and
            // the dock entry is closed. Open is then shown only if overlay drawing is allowed and
            // the entrance is shown.
            if (DockUtils.getQuickNoteNewStatus(getContext()) > 0) {
                QuickNoteUtils.setQuickNoteState(context, true);
                DockUtils.closeNewQuickNote(context);
            }
            boolean hwSwtich = QuickNoteUtils.isShowEntrance(
                    context);
            if (Settings.canDrawOverlays(context) && hwSwtich) {
                summary.setText(context.getResources()
                        .getString(R.string.Watermark_title_open));
            } else {
                summary.setText(context.getResources()
                        .getString(R.string.Watermark_title_close));
            }
        }
    }
}
