/*
 * Shows the current recording audio source as a settings row and lets the user change it through a
 * radio-button dialog. Each bind runs initSourceView, which reads the stored value from AppUtils,
 * forces it into the range 1 to 3 and sets the description text. It then routes both the row click
 * and the preference click to showSelectDialog. The dialog is built once and kept in a field.
 * Choosing a radio button stores the new value, calls notifyChanged so the row is bound again with
 * the new text, and dismisses the dialog.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.hihonor.android.widget.pattern.HwDialogTitle;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import selbetra.AppLogger;

public class SettingsAudioSource extends Preference {
    private static final String TAG = "SettingsAudioSource";

    /**
     * Used to inflate the dialog layout, build and own the dialog, and skip showing it once the
     * activity is finishing.
     */
    private final Activity activity;
    // 1：麦克风，2：系统声音，3：全部
    private int audioSource = 1;
    /**
     * Stays null until the first showSelectDialog call, then holds the same dialog instance for
     * every later tap.
     */
    private AlertDialog dialog;

    /**
     * Only the layout is set here; the description text and click wiring wait until onBindView
     * supplies the inflated row view.
     */
    SettingsAudioSource(Activity activity) {
        super(activity);
        this.activity = activity;
        setLayoutResource(R.layout.settings_audio_source);
    }

    /**
     * Runs on every bind, so the field is refreshed from storage each time the row is redrawn. For
     * example, a stored 0 or 4 is replaced by 1 (microphone) and a warning is logged.
     */
    private void initSourceView(View contentView) {
        // 初始化页面录制音源选择
        int audioSource = AppUtils.getAudioSource();
        if (audioSource == 1 || audioSource == 2 || audioSource == 3) {
            this.audioSource = audioSource;
        } else {
            this.audioSource = 1;
            AppLogger.warn(TAG, "Use default mic for invalid audio source : " + audioSource);
        }
        // Because the value was forced into 1 to 3 above, one of the three cases below always
        // matches and textId never stays 0.
        int textId = 0;
        switch (this.audioSource) {
            case 1:
                textId = R.string.audio_source_mic;
            break;
            case 2:
                textId = R.string.audio_source_sys;
            break;
            case 3:
                textId = R.string.audio_source_all;
            break;
            default:
            break;
        }
        ((HwTextView) contentView.findViewById(R.id.audio_source_desc)).setText(textId);
        // The row view click and the preference click share one listener, so both open the same
        // dialog for the bound row view.
        final View.OnClickListener listener = view -> showSelectDialog(view);
        contentView.setOnClickListener(listener);
        setOnPreferenceClickListener(preference -> {
            listener.onClick(contentView);
            return true;
        });
    }

    /**
     * Maps the checked button to the stored code: radio_all gives 3, radio_sys gives 2, and any
     * other id, including radio_mic, gives 1.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        final int value;
        if (checkedId == R.id.radio_all) {
            value = 3;
        } else if (checkedId == R.id.radio_sys) {
            value = 2;
        } else {
            value = 1;
        }
        AppUtils.setAudioSource(value);
        // notifyChanged triggers a rebind, and initSourceView then reads the value just saved, so
        // the summary shows the new choice.
        refreshSummary();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Inflates and configures the dialog only on the first call. Later calls just show the cached
     * dialog again.
     */
    private void showSelectDialog(View contentView) {
        if (dialog == null) {
            final View dialogView = LayoutInflater.from(activity).inflate(
                    R.layout.audio_source_select_dlg, null, false);
            HwDialogTitle title = dialogView.findViewById(R.id.dialog_title);
            title.setLayoutStyle(1);
            title.setElementText(activity.getString(R.string.audio_source_title), 1);
            HnRadioGroup group = dialogView.findViewById(R.id.radio_group_asr_source);
            if (group != null) {
                // The radio group is given the direction opposite to the row's direction: LTR when
                // the row is RTL, and RTL otherwise.
                if (contentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    group.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                } else {
                    group.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                int checkId;
                // Preselects the button for the current field value; anything other than 2 or 3
                // checks the microphone button.
                if (audioSource == 2) {
                    checkId = R.id.radio_sys;
                } else if (audioSource == 3) {
                    checkId = R.id.radio_all;
                } else {
                    checkId = R.id.radio_mic;
                }
                group.check(checkId);
                // The listener is attached after check(), so preselecting the button does not call
                // onRadioChecked or write the value back.
                group.setOnCheckedChangeListener((rg, id) -> onRadioChecked(rg, id));
            }
            // The dialog is not cancelable, so it closes only through the cancel button or through
            // a radio selection, which dismisses it in onRadioChecked.
            dialog = new AlertDialog.Builder(activity).setView(dialogView)
                    .setCancelable(false).setNegativeButton(R.string.cancel, null).create();
        }
        // Prevents a second show() while the dialog is already visible, and skips showing on an
        // activity that is finishing.
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Called after a new value is saved; the rebind it causes updates the description text.
     */
    void refreshSummary() {
        notifyChanged();
    }

    /**
     * The superclass binds the row first; initSourceView then fills in the text and the click
     * handling on that bound view.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        initSourceView(view);
    }
}
