package com.hihonor.notes.note.edit.background;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.notepad.R;

/**
 * Gives views and dialogs of the note screens the app's accent colour.
 */
public class ChangeViewColorController {
    private static final int[] DIALOG_BUTTONS = {
        AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL
    };

    private ChangeViewColorController() {
    }

    /**
     * Colours the text of the shown dialog's buttons; call it once the dialog shows.
     */
    public static void updateAlertDialogButtonColor(Context context, Dialog dialog) {
        if (context == null || !(dialog instanceof AlertDialog)) {
            return;
        }
        AlertDialog alertDialog = (AlertDialog) dialog;
        int color = context.getColor(R.color.magic_color_primary);
        for (int which : DIALOG_BUTTONS) {
            Button button = alertDialog.getButton(which);
            if (button != null) {
                button.setTextColor(color);
            }
        }
    }

    /**
     * Tints the text cursor and the selection handles of an edit field.
     */
    public static void updateCursorAndSelectHandleColor(TextView editText) {
        if (editText == null) {
            return;
        }
        int color = editText.getContext().getColor(R.color.magic_color_primary);
        Drawable[] drawables = {
            editText.getTextCursorDrawable(), editText.getTextSelectHandle(),
            editText.getTextSelectHandleLeft(), editText.getTextSelectHandleRight()
        };
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.mutate().setTint(color);
            }
        }
    }
}
