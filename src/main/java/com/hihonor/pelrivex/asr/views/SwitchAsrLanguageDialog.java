/*
 * Shows a confirmation dialog with a checkbox; on agree it clears the stored agreement switch when
 * the box is checked and then calls the listener handed to showDialog. The dialog is built once in
 * the constructor, and the theme set through updateStyleThem is reused for the button colors on
 * every show.
 */
package com.hihonor.pelrivex.asr.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.asr.ui.ItemStyle;
import app.voice.util.CommonUtils2;
import app.voice.util.PreferenceUtil2;

public class SwitchAsrLanguageDialog {
    private AlertDialog dialog;
    private Context context;
    private HwCheckBox checkBox;
    private ConfirmListener confirmListener;
    private ItemStyle colorTheme;

    public SwitchAsrLanguageDialog(Context context) {
        this.context = context;
        // Null when context is null or inflation fails; showDialog then only stores the listener.
        this.dialog = createDialog();
    }

    private AlertDialog createDialog() {
        if (context == null) {
            return null;
        }
        View view = View.inflate(context, R.layout.layout_switch_asr_language_when_recording_dialog, null);
        if (view == null) {
            return null;
        }
        checkBox = view.findViewById(R.id.hwcheckbox_switch_asr_language);
        return new AlertDialog.Builder(context).setTitle(R.string.switch_asr_when_recording_dialog_title).setView(view)
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    // Clearing happens before the listener runs, so the listener already sees the
                    // cleared preference.
                    if (checkBox != null && checkBox.isChecked()) {
                        PreferenceUtil2.clearAgreementSwitch(context);
                    }
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }).setNegativeButton(android.R.string.cancel, null).create();
    }

    public void showDialog(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        if (dialog == null) {
            return;
        }
        // A dialog already showing is dismissed and shown again; button colors are applied after
        // show, once the buttons exist.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        int checked = colorTheme != null ? colorTheme.getCheckboxTint() : CommonUtils2.getColor2(context, R.color.magic_accent);
        CommonUtils2.setDialogButtonColor(context, dialog, checked, false);
    }

    public void updateStyleThem(ItemStyle colorTheme) {
        // Without the checkbox the theme is not stored either, so later shows fall back to
        // magic_accent.
        if (checkBox == null) {
            return;
        }
        this.colorTheme = colorTheme;
        int checked = colorTheme != null ? colorTheme.getCheckboxTint() : CommonUtils2.getColor2(context, R.color.magic_accent);
        CommonUtils2.setCheckBoxTint(checkBox, checked);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
