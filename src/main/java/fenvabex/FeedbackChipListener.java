/*
 * Toggles a chip's text in the selection set shared with the feedback dialog, switching the chip
 * between selected and default styles, and enables the dialog's submit button only while the set
 * is non-empty.
 */
package fenvabex;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.HashSet;

public class FeedbackChipListener implements View.OnClickListener {
    public final HashSet<String> selected;

    public final AlertDialog dialog;

    public FeedbackChipListener(HashSet<String> selected, AlertDialog dialog) {
        super();
        this.selected = selected;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof HwButton) {
            HwButton vButton = (HwButton) view;
            CharSequence text = vButton.getText();
            if (text != null) {
                // Membership is tested by the chip's text. For example, a first tap on a chip adds
                // it and enables submit, and a second tap removes it, disabling submit if no other
                // chip is selected.
                if (selected.contains(text.toString())) {
                    selected.remove(text.toString());
                    DialogUtils2.setButtonStyle(vButton, false);
                } else {
                    selected.add(text.toString());
                    DialogUtils2.setButtonStyle(vButton, true);
                }
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setEnabled(!selected.isEmpty());
                }
            }
        }
    }
}
