/*
 * Builds the confirmation dialogs for deleting a note or a collect-center item, and relays the
 * user's choice to a DialogEventCallBack. newInstance stores the type, title and deleted flag as
 * arguments. onCreateDialog reads them back, preferring saved state when present, and branches on
 * type to one of two builders; any other type falls back to the superclass dialog. For a single
 * note with cloud sync on, the on-show listener captures the positive button and, on the first
 * delete, keeps it disabled until the acknowledgement checkbox is checked. Confirming reports the
 * delete and calls confirmDeleteNote, and any dismissal calls chooseContainer(0).
 */
package com.hihonor.notes.note.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.DialogUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwdialogpattern.HwDialogFragment;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.cloud.codec.CloudSyncUtils;
import logging2.NotePadLog;

public class NotesDialogFragment extends HwDialogFragment {
    public static final int DIALOG_INVALID_TITLE_ID = -1;
    private static final String KEY_DIALOG_DELETED = "deleted";
    private static final String KEY_DIALOG_TITLE = "title";
    private static final String KEY_DIALOG_TYPE = "type";
    private static final String TAG = "NotesDialogFragment";
    /**
     * Dialog built by either create method; the on-show listener reads its positive button from
     * here.
     */
    private AlertDialog mDeleteDialog = null;
    /**
     * Assigned only when the first-delete tip row is shown and stays null otherwise, which the
     * click and show listeners check before use.
     */
    private HwCheckBox mDeleteDialogCB;
    /**
     * Receives confirm and dismiss events; cleared in onDestroy.
     */
    private DialogEventCallBack mDialogEventCallBack;
    private int mTitleType;
    private int mType;
    private View mAnchor;
    private boolean mIsDeleted;
    /**
     * Set only by newInstance and not written to the arguments or saved state, so a fragment
     * recreated by the framework starts with false.
     */
    private boolean mIsExchange;
    /**
     * Captured when the dialog is shown; null before that.
     */
    private Button mPositiveButton;
    /**
     * Number of share options, matching the indices 0 to 2 below.
     */
    public static final int TOTAL_SHARE_COUNT = 3;
    public static final int SHARE_INDEX_TEXT = 0;
    public static final int SHARE_INDEX_ATTACHMENT = 1;
    public static final int SHARE_INDEX_EMAIL = 2;
    public static final int DIALOG_TYPE_UNKNOWN = -1;
    public static final int DIALOG_TYPE_DELETE = 1;
    public static final int DIALOG_TYPE_COLLECT_CENTER_DELETE = 2;
    /**
     * The quit and share types use resource ids as their values; onCreateDialog sends them, like
     * any type other than 1 or 2, to the superclass dialog.
     */
    public static final int DIALOG_TYPE_QUIT = R.string.dialog_notedetail_quit_confirm_message;
    public static final int DIALOG_TYPE_SHARE = R.array.menu_share_type;
    public static final int DIALOG_HAS_TEXT = 2;
    public static final int DIALOG_NO_TEXT = 1;
    public static final int DIALOG_WHICH_BUTTON0 = 0;
    public static final int DIALOG_WHICH_BUTTON1 = 1;
    public static final int DIALOG_WHICH_BUTTON2 = 2;

    /**
     * These static accessors let the anonymous listeners below reach private state through an
     * explicit fragment reference.
     */
    static void applyPositiveButtonTextColor(NotesDialogFragment notesDialogFragment, Button button, int i) {
        notesDialogFragment.setPositiveButtonTextColor(button, i);
    }

    static CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(NotesDialogFragment notesDialogFragment) {
        return notesDialogFragment.mOnCheckedChangeListener;
    }

    static HwCheckBox getDeleteDialogCheckBox(NotesDialogFragment notesDialogFragment) {
        return notesDialogFragment.mDeleteDialogCB;
    }

    static AlertDialog getDeleteDialog(NotesDialogFragment notesDialogFragment) {
        return notesDialogFragment.mDeleteDialog;
    }

    static Button getPositiveButton(NotesDialogFragment notesDialogFragment) {
        return notesDialogFragment.mPositiveButton;
    }

    static void setPositiveButton(NotesDialogFragment notesDialogFragment, Button button) {
        notesDialogFragment.mPositiveButton = button;
    }

    /**
     * isExchange is kept only in the field; the argument bundle carries type, title and the
     * deleted flag, the three values onCreateDialog restores.
     */
    public static NotesDialogFragment newInstance(int titleType, int type, boolean isDeleted, boolean isExchange) {
        NotesDialogFragment dialogFragment = new NotesDialogFragment();
        dialogFragment.mType = type;
        dialogFragment.mTitleType = titleType;
        dialogFragment.mIsDeleted = isDeleted;
        dialogFragment.mIsExchange = isExchange;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DIALOG_TYPE, type);
        bundle.putInt(KEY_DIALOG_TITLE, titleType);
        bundle.putBoolean(KEY_DIALOG_DELETED, isDeleted);

        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * i is a color resource id; the color is applied only while the fragment is attached and the
     * button exists, so late listener callbacks do nothing.
     */
    private void setPositiveButtonTextColor(Button button, int i) {
        Context activity = getActivity();
        if (activity != null && isAdded() && button != null) {
            button.setTextColor(activity.getResources().getColor(i));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // A non-null bundle is saved state from onSaveInstanceState and takes precedence over the
        // original arguments; the else branch expects arguments, which newInstance always sets.
        if (bundle != null) {
            mTitleType = bundle.getInt(KEY_DIALOG_TITLE);
            mType = bundle.getInt(KEY_DIALOG_TYPE);
            mIsDeleted = bundle.getBoolean(KEY_DIALOG_DELETED);
        } else {
            mTitleType = getArguments().getInt(KEY_DIALOG_TITLE);
            mType = getArguments().getInt(KEY_DIALOG_TYPE);
            mIsDeleted = getArguments().getBoolean(KEY_DIALOG_DELETED);
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("NotesDialogFragment --> onCreateDialog --> mTitleType = ");
        sb.append(mTitleType);
        sb.append(", mType = ");
        sb.append(mType);
        NotePadLog.debug(TAG, sb.toString());
        // Example: mType 1 builds the single-note dialog, 2 the collect-center one, and a value
        // such as DIALOG_TYPE_QUIT falls through to super.onCreateDialog.
        int i = mType;
        if (i == 1) {
            return createDeleteNotesDialog();
        } else if (i != DIALOG_TYPE_COLLECT_CENTER_DELETE) {
            return super.onCreateDialog(bundle);
        } else {
            return createDeleteCollectCenterDialog();
        }
    }

    /**
     * Shows the plural message for a count of one and wires the shared delete listener; unlike the
     * note dialog it sets no on-show listener, anchor or follow-hand mode, so its positive button
     * is never disabled here.
     */
    private Dialog createDeleteCollectCenterDialog() {
        NotePadLog.info(TAG, "create Delete CollectCenter Dialog");
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notepad_delete, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String deleteText = getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(dialogView);
        // The negative button has no listener, so tapping it only dismisses, which still reaches
        // onDismiss.
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null).setPositiveButton(deleteText,
                mDeleteListener);
        mDeleteDialog = builder.create();
        HwTextView confirmDeleteView = (HwTextView) dialogView.findViewById(R.id.confirm_delete);
        confirmDeleteView.setText(getContext().getResources().getQuantityString(R.plurals.dialog_delete_collect_center, 1,
                Integer.valueOf(1)));
        return mDeleteDialog;
    }

    /**
     * The views are adjusted after create, which works because they are looked up in the same
     * inflated dialogView passed to setView.
     */
    private Dialog createDeleteNotesDialog() {
        NotePadLog.info(TAG, "create delete one note dialog");
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notepad_delete, null, false);
        // Cloud sync counts as on only when the switch is open and syncing is supported; the
        // on-show listener re-checks the same pair.
        boolean isCloudSyncOn = CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String deleteText = getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(dialogView);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null).setPositiveButton(deleteText,
                mDeleteListener);
        mDeleteDialog = builder.create();
        // Plain-text path for sync off, an already deleted note (recently-deleted wording) or the
        // exchange case; no on-show listener is installed here, so the positive button keeps its
        // default enabled state.
        if (!isCloudSyncOn || mIsDeleted || mIsExchange) {
            HwTextView confirmDeleteView = (HwTextView) dialogView.findViewById(R.id.confirm_delete);
            if (mIsDeleted) {
                confirmDeleteView.setText(getContext().getString(R.string.dialog_recently_deleted_note_single));
            } else {
                confirmDeleteView.setText(getContext().getString(R.string.dialog_delete_note));
            }
        } else {
            // Installed only in the cloud-sync branch, so button gating happens only there.
            mDeleteDialog.setOnShowListener(mDialogOnShowListener);
            HwTextView confirmDeleteView = (HwTextView) dialogView.findViewById(R.id.confirm_delete);
            confirmDeleteView.setVisibility(View.GONE);
            HwTextView confirmDeleteContentView = (HwTextView) dialogView.findViewById(R.id.confirm_delete_content);
            confirmDeleteContentView.setVisibility(View.VISIBLE);
            confirmDeleteContentView.setText(getContext().getString(R.string.hn_dialog_cloud_delete_note));
            // On the first delete, the tip and a tappable checkbox row appear; the on-show
            // listener uses the checkbox assigned here to decide whether to lock the positive
            // button.
            if (SettingsUtils.isFirstDelete()) {
                HwTextView confirmDeleteTipView = (HwTextView) dialogView.findViewById(R.id.confirm_delete_tip);
                confirmDeleteTipView.setVisibility(View.VISIBLE);
                confirmDeleteTipView.setText(getContext().getString(R.string.hn_dialog_cloud_delete_tip));
                RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_content_read_rl);
                relativeLayout.setVisibility(View.VISIBLE);
                mDeleteDialogCB = (HwCheckBox) dialogView.findViewById(R.id.dialog_content_read_cb);
                relativeLayout.setOnClickListener(mDialogCheckOnClickListener);
            }
        }
        // With no anchor the dialog follows the touch position; otherwise it is attached to the
        // given anchor.
        View anchor = mAnchor;
        if (anchor == null) {
            DialogUtils2.setFollowHand(mDeleteDialog, true);
        } else {
            DialogUtils2.setAnchorView(mDeleteDialog, anchor);
        }
        return mDeleteDialog;
    }

    /**
     * Reports a delete count of one, cancels the dialog and then asks the callback to delete;
     * cancelling also dismisses, so onDismiss runs as well.
     */
    private final DialogInterface.OnClickListener mDeleteListener = (dialog, i) -> {
        NotePadReporter.reportDelete(getActivity(), 1);
        dialog.cancel();
        if (mDialogEventCallBack != null) {
            mDialogEventCallBack.confirmDeleteNote();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the callback stops confirm or dismiss events from reaching the host after
        // destruction; both uses check it for null.
        mDialogEventCallBack = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (mDialogEventCallBack != null) {
            mDialogEventCallBack.chooseContainer(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the two delete types get recoloured buttons: shared colors are updated first, then
        // the positive button (-1 is BUTTON_POSITIVE) is tinted with the theme's colorError.
        int i = mType;
        if ((DIALOG_TYPE_DELETE == i) || (DIALOG_TYPE_COLLECT_CENTER_DELETE == i)) {
            Dialog dialog = getDialog();
            if (dialog instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                ChangeViewColorController.updateAlertDialogButtonColor(getContext(), alertDialog, true);
                TextView button = alertDialog.getButton(-1);
                // Returns quietly if the button is not yet available or the fragment has no
                // context.
                if (button == null || getContext() == null) {
                    return;
                }
                button.setTextColor(CommonUtils2.getAttrColor(getContext(), android.R.attr.colorError));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Writes the same three keys that onCreateDialog reads back; mIsExchange and mAnchor are
        // not saved.
        bundle.putInt(KEY_DIALOG_TYPE, mType);
        bundle.putInt(KEY_DIALOG_TITLE, mTitleType);
        bundle.putBoolean(KEY_DIALOG_DELETED, mIsDeleted);
    }

    /**
     * Must be set before the user acts for events to be delivered; it is not saved, so a recreated
     * fragment starts without one.
     */
    public void setCallBack(DialogEventCallBack dialogEventCallBack) {
        mDialogEventCallBack = dialogEventCallBack;
    }

    /**
     * Read when the note dialog is built, so it must be set before onCreateDialog; null selects
     * follow-hand positioning.
     */
    public void setAnchorView(View view) {
        mAnchor = view;
    }

    /**
     * Lets a tap anywhere on the checkbox row toggle the box; the change then reaches
     * mOnCheckedChangeListener once onShow has attached it.
     */
    private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getDeleteDialogCheckBox(NotesDialogFragment.this) == null) {
                return;
            }
            getDeleteDialogCheckBox(NotesDialogFragment.this)
                    .setChecked(!getDeleteDialogCheckBox(NotesDialogFragment.this)
                            .isChecked());
        }
    };

    private DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            if (dialogInterface == null) {
                return;
            }
            if (getDeleteDialog(NotesDialogFragment.this) == null) {
                return;
            }
            // The positive button is fetched at show time, when the dialog has created its
            // buttons.
            NotesDialogFragment.setPositiveButton(
                    NotesDialogFragment.this, getDeleteDialog(NotesDialogFragment.this)
                            .getButton(DialogInterface.BUTTON_POSITIVE));
            if (getActivity() == null) {
                return;
            }
            // Sync state is re-read at show time. Example: if this is not the first delete, or
            // there is no checkbox row, the button is enabled in the delete color; on a first
            // delete with the row, it is disabled in the disabled red until the box is checked.
            if ((CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported()) && getPositiveButton(NotesDialogFragment.this) != null) {
                if (!SettingsUtils.isFirstDelete() || getDeleteDialogCheckBox(NotesDialogFragment.this) == null) {
                    getPositiveButton(NotesDialogFragment.this).setEnabled(true);
                    applyPositiveButtonTextColor(NotesDialogFragment.this,
                            getPositiveButton(NotesDialogFragment.this), R.color.delete_text_color);
                    return;
                }
                getPositiveButton(NotesDialogFragment.this).setEnabled(false);
                applyPositiveButtonTextColor(NotesDialogFragment.this,
                        getPositiveButton(NotesDialogFragment.this), R.color.red_icon_disable_color);
                // Attached only after the positive button was found non-null, which the checked
                // listener relies on.
                getDeleteDialogCheckBox(NotesDialogFragment.this)
                        .setOnCheckedChangeListener(getOnCheckedChangeListener(NotesDialogFragment.this));
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            final StringBuilder sb = new StringBuilder();
            sb.append("setOnCheckedChangeListener = ");
            sb.append(isChecked);
            NotePadLog.info(TAG, sb.toString());

            if (isChecked) {
                getPositiveButton(NotesDialogFragment.this).setEnabled(true);
                applyPositiveButtonTextColor(NotesDialogFragment.this,
                        getPositiveButton(NotesDialogFragment.this), R.color.delete_text_color);
                return;
            }
            getPositiveButton(NotesDialogFragment.this).setEnabled(false);
            applyPositiveButtonTextColor(NotesDialogFragment.this,
                    getPositiveButton(NotesDialogFragment.this), R.color.red_icon_disable_color);
        }
    };
}
