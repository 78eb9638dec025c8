/*
 * A row that shows whether locked notes are displayed or hidden, with a dialog to change it. The
 * show type is stored through LockedPreferenceUtils: 1 means show, choosing hidden writes 2, and
 * any value other than 1 is shown as hidden in both the summary and the dialog. A bind sets the
 * summary and makes both the row click and the preference click open the dialog. Picking an option
 * stores the type, triggers a rebind to refresh the summary, dismisses the dialog and reports
 * event 815 with the chosen type. Opening the dialog reports event 814. dismissDialog lets the
 * owner close an open dialog.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class SettingsLockShowProgram extends Preference {

    private Activity activity;
    /**
     * The most recently created dialog. Opening again replaces the reference without dismissing an
     * earlier dialog, and dismissDialog sets it back to null.
     */
    private AlertDialog dialog;

    public SettingsLockShowProgram(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.settings_lock_show_program);
        this.activity = activity;
    }

    private void showChangeShowTypeDialog(final View view) {
        NotePadLog.info("SettingsLockShowProgram", "showChangeShowTypeDialog");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.settings_lock_show_select_dlg, null, false);
        HwTextView itemSubTitle = dialogView.findViewById(R.id.menu_item_hidden_subtitle);
        String shortCut = activity.getResources().getString(R.string.settings_locked_show_type_hidden_describe);
        String title = activity.getResources().getString(R.string.folder_name_locked_note);
        // The describe string is a format string that takes the locked folder name as its one
        // argument.
        itemSubTitle.setText(String.format(shortCut, title));
        HwRadioButton hiddenButton = dialogView.findViewById(R.id.menu_item_hidden_button);
        HwRadioButton showButton = dialogView.findViewById(R.id.menu_item_show_button);
        int isShowType = LockedPreferenceUtils.getDataShowType(activity);
        NotePadLog.info("SettingsLockShowProgram", "showChangeAudioSourceDialog isShowType: " + isShowType);
        // Example: a stored type of 1 checks the show button. A stored 2, or any other value,
        // checks the hidden button.
        if (isShowType == 1) {
            showButton.setChecked(true);
            hiddenButton.setChecked(false);
        } else {
            showButton.setChecked(false);
            hiddenButton.setChecked(true);
        }
        LinearLayout hidden = dialogView.findViewById(R.id.menu_item_hidden);
        hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockedPreferenceUtils.setDataShowType(activity, 2);
                int firstListHiddenTip = LockedPreferenceUtils.getFirstListHiddenTip(activity);
                // The first-hidden tip is set to 1 only while it still holds -1, so a value that
                // has moved off -1 is kept when hidden is chosen again.
                if (firstListHiddenTip == -1) {
                    LockedPreferenceUtils.setFirstListHiddenTip(activity, 1);
                }
                // notifyChanged makes the list rebind the row, so onBindView reads the new type
                // and updates the summary text.
                refreshSummary();
                if (dialog != null) {
                    dialog.dismiss();
                }
                NotePadReporter.reportOnceEventWithIntValue(activity, 815, "type", 2);
            }
        });
        LinearLayout show = dialogView.findViewById(R.id.menu_item_show);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockedPreferenceUtils.setDataShowType(activity, 1);
                refreshSummary();
                if (dialog != null) {
                    dialog.dismiss();
                }
                NotePadReporter.reportOnceEventWithIntValue(activity, 815, "type", 1);
            }
        });
        // The cancel button has no listener, so it only closes the dialog and leaves the type
        // unchanged.
        dialog = new AlertDialog.Builder(activity).setView(dialogView).setNegativeButton(R.string.cancel, null).create();
        dialog.setTitle(activity.getString(R.string.settings_locked_show_type));
        // The dialog is not shown while the activity is finishing, but event 814 is still reported
        // below in that case.
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
        }
        NotePadReporter.reportOnceEventCount(activity, 814);
    }

    private void refreshSummary() {
        this.notifyChanged();
    }

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    protected void onBindView(View view) {
        NotePadLog.info("SettingsLockShowProgram", "onBindView");
        super.onBindView(view);
        TextView summary = view.findViewById(R.id.summary);
        NotePadLog.info("SettingsLockShowProgram", "onBindView showtype: " + LockedPreferenceUtils.getDataShowType(activity));
        if (LockedPreferenceUtils.getDataShowType(activity) == 1) {
            summary.setText(activity.getResources().getString(R.string.settings_locked_show_type_show_title));
        } else {
            summary.setText(activity.getResources().getString(R.string.settings_locked_show_type_hidden_title));
        }
        final View.OnClickListener onClick = clickedView -> showChangeShowTypeDialog(clickedView);
        view.setOnClickListener(onClick);
        // The preference click and the raw view click share one handler, so either route opens the
        // same dialog.
        setOnPreferenceClickListener(preference -> {
            onClick.onClick(view);
            return true;
        });
    }
}
