package com.hihonor.notes.note.edit.background;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabViewContainer;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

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
     * With isDelete the positive button of a delete dialog takes the warning colour instead.
     */
    public static void updateAlertDialogButtonColor(Context context, Dialog dialog, boolean isDelete) {
        updateAlertDialogButtonColor(context, dialog);
        if (!isDelete || context == null || !(dialog instanceof AlertDialog)) {
            return;
        }
        Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(context.getColor(R.color.magic_functional_red));
        }
    }

    /**
     * Colours only the negative button of the shown dialog.
     */
    public static void updateAlertDialogNegativeButtonColor(Context context, AlertDialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(context.getColor(R.color.magic_color_primary));
        }
    }

    private static int themeColor(View view, int colorRes) {
        return view.getContext().getColor(colorRes);
    }

    /**
     * Tints the icon of an image view with the given colour resource.
     */
    public static void changeImageViewSrcResource(ImageView imageView, int colorRes) {
        if (imageView == null) {
            return;
        }
        imageView.setImageTintList(ColorStateList.valueOf(themeColor(imageView, colorRes)));
    }

    /**
     * The done part of a seek bar's track and its thumb in the accent colour.
     */
    public static void updateSeekBarProgressDrawableTint(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        ColorStateList tint = ColorStateList.valueOf(themeColor(seekBar, R.color.magic_color_primary));
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
    }

    /**
     * The selected tab of a sub tab bar shows its text in the given colour.
     */
    public static void changeSubTabColor(Context context, HwSubTabWidget subTabWidget, int colorRes) {
        if (context == null || subTabWidget == null) {
            return;
        }
        HwSubTabWidget.SubTabView subTabView =
            subTabWidget.getSubTabViewAt(subTabWidget.getSelectedSubTabPostion());
        if (subTabView != null) {
            subTabView.setSubTabColor(ColorStateList.valueOf(context.getColor(colorRes)));
        }
    }

    /**
     * The line under the selected tab of a sub tab bar in the accent colour.
     */
    public static void changeIndicatorColor(Context context, HwSubTabWidget subTabWidget) {
        if (context == null || subTabWidget == null) {
            return;
        }
        HwSubTabViewContainer.SlidingTabStrip slidingTabStrip = subTabWidget.getSubTabContentView();
        if (slidingTabStrip != null) {
            slidingTabStrip.setSelectedIndicatorColor(context.getColor(R.color.notepad_magic_functional));
        }
    }

    /**
     * A bottom sheet shows its toolbar's title in its own title view, and its cancel button in
     * the primary text colour.
     */
    public static void updateHwToolbarStyle(Toolbar toolbar, ImageView cancelButton, TextView titleView) {
        if (toolbar == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(toolbar.getTitle());
        }
        if (cancelButton != null) {
            cancelButton.setImageTintList(ColorStateList.valueOf(
                themeColor(cancelButton, R.color.magic_text_primary)));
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
