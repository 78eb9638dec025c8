/*
 * Wraps an AlertDialog that asks whether to save a draft before leaving. The positive button calls
 * the listener's onSave and the negative button calls onDiscard, each after dismissing the dialog.
 * The dialog is built once in the constructor, so show can be called more than once, and the
 * listener can be set or replaced at any time before a click.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;

/**
 * Dialog shown while quit without save
 */
public class DraftQuitDialog {

    private final AlertDialog dialog;
    private SaveTipListener listener;
    private Context context;

    /**
     * DraftQuitDialog
     *
     * @param context context
     */
    public DraftQuitDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.draft_quit_dialog_title);
        builder.setPositiveButton(R.string.dialog_notedetail_savechange, this::onPositiveClicked);
        builder.setNegativeButton(R.string.btn_dialog_quickrecord_back, this::onNegativeClicked);
        dialog = builder.create();
        // A back press or a tap outside closes the dialog without calling either listener method.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onSave();
        }
    }

    private void onNegativeClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onDiscard();
        }
    }

    public void show() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        // This is called after show, because an AlertDialog's buttons exist only once it has been
        // shown (getButton returns null before that).
        ChangeViewColorController.updateAlertDialogButtonColor(context, dialog);
    }

    public void setSaveTipListener(SaveTipListener listener) {
        this.listener = listener;
    }


    public interface SaveTipListener {
        /**
         * Save the draft
         */
        void onSave();

        /**
         * Discard the draft
         */
        void onDiscard();
    }
}
