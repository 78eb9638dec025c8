/*
 * Hosts the click-text action menu as a DialogFragment so that it can be recreated by the system.
 * The owner calls setItems before showing. onCreateDialog builds an AlertDialog from the stored
 * rows, title and listener. onSaveInstanceState keeps the rows and title in the Bundle so a
 * recreated fragment can restore them, but the listener is not saved.
 */
package com.hihonor.notes.note.edit.clicktext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;

import logging2.NotePadLog;

public class ClickTextDialogFragment extends DialogFragment {
    private static final String KEY_DIALOG_MENU_ITEMS = "key_dialog_menu_items";
    private static final String KEY_DIALOG_TITLE_TEXT = "title_text";
    private static final String KEY_DIALOG_TYPE = "type";
    private static final String KEY_OPERATE_STRINGS = "key_operate_strings";
    public static final String TAG = "ClickTextDialogFragment";
    private CharSequence[] mItem;
    private DialogInterface.OnClickListener mListener;
    private String mTitle;

    public static ClickTextDialogFragment newInstance() {
        return new ClickTextDialogFragment();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Runtime exceptions from the superclass call propagate; any other exception is logged and
        // swallowed.
        try {
            super.onActivityCreated(bundle);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            NotePadLog.error(TAG, "onActivityCreated occur exception.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        NotePadLog.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Restored values replace those from setItems; an IndexOutOfBoundsException while reading
        // is logged and the current fields are kept.
        if (bundle != null) {
            try {
                this.mTitle = bundle.getString(KEY_DIALOG_TITLE_TEXT);
                this.mItem = bundle.getCharSequenceArray(KEY_DIALOG_MENU_ITEMS);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "IndexOutOfBoundsException in onCreateDialog");
            }
        }
        // Without a listener (e.g. recreated by the system) the menu cannot work
        if (this.mListener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = this.mTitle;
        // A null title or item array just leaves that part out of the dialog.
        if (title != null) {
            builder.setTitle(CommonUtils2.formatDialogTitle(getActivity(), title));
        }
        CharSequence[] items = this.mItem;
        if (items != null) {
            builder.setItems(items, this.mListener);
        }
        // The negative button only dismisses the fragment; no operation runs.
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClickTextDialogFragment.this.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the button colors are set again after the dialog is
        // recreated.
        ChangeViewColorController.updateAlertDialogButtonColor(getContext(), getDialog());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString(KEY_DIALOG_TITLE_TEXT, this.mTitle);
        bundle.putCharSequenceArray(KEY_DIALOG_MENU_ITEMS, this.mItem);
    }

    /**
     * items must not be null, since it is cloned; the clone keeps later changes to the caller's
     * array out of the menu. Call this before show, because onCreateDialog reads these fields.
     */
    public void setItems(CharSequence[] items, String title, DialogInterface.OnClickListener listener) {
        this.mItem = items.clone();
        this.mTitle = title;
        this.mListener = listener;
    }
}
