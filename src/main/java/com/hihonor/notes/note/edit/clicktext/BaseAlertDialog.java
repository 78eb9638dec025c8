/*
 * Shows a menu of actions for a tapped piece of note text, built by subclasses that supply the
 * menu rows as string resource IDs, the title and the text to copy. showDialog builds either a
 * DialogFragment or a plain AlertDialog from those rows. A tapped row is mapped back to a resource
 * ID through getOperations, then to an operation code through OPS_ALL, and mClicker runs the
 * matching action. Each action starts an activity, copies text or sends a broadcast, and is
 * reported through NotePadReporter.
 */
package com.hihonor.notes.note.edit.clicktext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.util.ActivityExitHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.ClipboardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.util.ArrayList;

public abstract class BaseAlertDialog {
    /**
     * Operation codes 8 to 10 continue the 0 to 7 codes declared below; every code is the position
     * of its label in OPS_ALL.
     */
    public static final int SPAN_OPER_ADD_EVENT = 9;
    public static final int SPAN_OPER_ADD_TO_BOOKMARKS = 8;
    public static final int SPAN_OPER_ADD_TODO = 10;
    public static final String CREAT_TODO_ACTIVITY = "android.hihonor.intent.action.todo.edit";
    public static final String KEY_NOTE_CONVERT_TODO = "note_convert_todo";
    public static final String NOTE_CONVERT_DATE_TYPE = "note_convert_todo_date_type";
    public static final String NOTE_CONVERT_NOTIFY = "note_convert_todo_notify";
    public static final String TASK_DUE_DATA_ID = "task_due_data_id";
    public static final String TASK_TITLE_ID = "task_title_id";
    /**
     * Order matters: the label at position n belongs to operation code n, and the click switch
     * relies on that, so reordering or inserting entries here shifts every action. Subclasses
     * offer any subset of these resources in their own order.
     */
    private static final int[] OPS_ALL = new int[]{
        R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard,
        R.string.OverFlowMenu_NoteDetail_KeyWordCall,
        R.string.OverFlowMenu_NoteDetail_KeyWordSendMessage,
        R.string.OverFlowMenu_NoteDetail_KeyWordSendEmail,
        R.string.OverFlowMenu_NoteDetail_KeyWordSaveExistingContact,
        R.string.OverFlowMenu_NoteDetail_KeyWordCreateNewContact,
        R.string.audio_perform_spinner_list_edit_btn, R.string.open, R.string.add_to_bookmarks,
        R.string.Dialog_add_event_to_calendar, R.string.create_calendar_to_do
    };
    private static final String TAG = "BaseAlertDialog";
    private static final String TAG_DIALOG = "ClickTextDialogFragment";
    public static final String ADD_CALENDAR_TIME = "times";

    public static final int SPAN_OPER_COPY = 0;
    public static final int SPAN_OPER_CALL = 1;
    public static final int SPAN_OPER_MSG = 2;
    public static final int SPAN_OPER_EMAIL = 3;
    public static final int SPAN_OPER_SAVE_CONTACT = 4;
    public static final int SPAN_OPER_NEW_CONTACT = 5;
    public static final int SPAN_OPER_EDIT_NOTE = 6;
    public static final int SPAN_OPER_OPEN = 7;

    /**
     * The text handed to the constructor, already carrying any scheme prefix a subclass adds; the
     * open, dial and contact actions use it unchanged.
     */
    private final String mText;
    private final Context mContext;
    protected JsCLickTextInfo mTextInfo;
    private DialogEventCallBack mDialogCallBack;
    /**
     * Set once the plain AlertDialog is shown and cleared when it is dismissed, so a second
     * showDialog call while it is open does nothing.
     */
    private boolean mIsDialogShowing = false;
    private String mTodoTitle;

    /**
     * Maps the tapped row to an action in two steps: row to resource ID via getOperations, then
     * resource ID to code via OPS_ALL. Example: with rows add-event, copy, edit and row 1 tapped,
     * the copy resource is found at position 0, so case 0 copies.
     */
    DialogInterface.OnClickListener mClicker = new DialogInterface.OnClickListener() {
        private int getOperationByMenuSeq(int i) {
            // The list is rebuilt at click time, so getOperations must return the same order it
            // gave when the rows were labelled, or a tap runs a different action.
            ArrayList<Integer> operations = getOperations(mContext);
            // Out-of-range rows and unknown resource IDs both yield -1, which falls to the default
            // case and does nothing.
            if (i >= operations.size() || i < 0) {
                return -1;
            }
            return getOperationByResId(operations.get(i));
        }

        // The index in OPS_ALL is the SPAN_OPER_* value of the operation
        private int getOperationByResId(int i) {
            for (int index = 0; index < OPS_ALL.length; index++) {
                if (OPS_ALL[index] == i) {
                    return index;
                }
            }
            return -1;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (getOperationByMenuSeq(i)) {
                case 0:
                    ClipboardUtils.copyText(mContext, getCopiedString());
                    NotePadReporter.reportKetwordsCopytoclipboard(mContext);
                    return;
                case 1:
                    ClipboardUtils.callNumber(dialogInterface, mText, mContext);
                    NotePadReporter.reportKetwordsCall(mContext);
                    return;
                case 2:
                    ClipboardUtils.sendMessage(mText, mContext);
                    NotePadReporter.reportKetwordsSendmessage(mContext);
                    return;
                case 3:
                    ClipboardUtils.openUri(mText, mContext);
                    NotePadReporter.reportSendEmail(mContext);
                    return;
                case 4:
                    ClipboardUtils.saveToExistingContact(mText, mContext);
                    NotePadReporter.reportKetwordsSaveTocontact(mContext);
                    return;
                case 5:
                    ClipboardUtils.createNewContact(mText, mContext);
                    NotePadReporter.reportKetwordsCreateNewcontact(mContext);
                    return;
                case 6:
                    // Without a callback the edit is still reported and logged, but nothing is
                    // edited.
                    if (mDialogCallBack != null) {
                        mDialogCallBack.editSpecialText(mTextInfo);
                    }
                    NotePadReporter.reportKetwordsEdit(mContext);
                    NotePadLog.info(TAG, "edit the text");
                    return;
                case 7:
                    if (ClipboardUtils.getLinkType(mText) == 2) {
                        ClipboardUtils.openUri(mText, mContext);
                    } else {
                        ClipboardUtils.openUri("http://" + mText, mContext);
                    }
                    NotePadReporter.reportBrowOpen(mContext);
                    return;
                case 8:
                    ClipboardUtils.addToBookmarks(mText, mContext);
                    NotePadReporter.reportBrowAddToBookmarks(mContext);
                    return;
                case 9:
                    NotePadReporter.reportOnceEventWithMsg(mContext, 548, "type");
                    sendCalendar();
                    return;
                case 10:
                    NotePadReporter.reportOnceEventWithMsg(mContext, 548, "type");
                    createTodo();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Only stores the arguments; nothing is shown until showDialog.
     */
    public BaseAlertDialog(String text, Context context) {
        mText = text;
        mContext = context;
    }

    private void createTodo() {
        if ((mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            NotePadLog.info(TAG, "Show dialog create todo.");
            long[] times = CommonUtils2.parseDateTimes(mText);
            CommonUtils2.parseDateTypes(mText);
            mContext.sendBroadcast(new Intent(NOTE_CONVERT_NOTIFY)
                    .putExtra(KEY_NOTE_CONVERT_TODO, true),
                    "com.hihonor.notepad.provider.readPermission");
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.calendar");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(CREAT_TODO_ACTIVITY);
            intent.putExtra(TASK_DUE_DATA_ID, times.length > 0 ? times[0] : 0L);
            intent.putExtra(TASK_TITLE_ID, TextUtils.isEmpty(mTodoTitle) ? "" : mTodoTitle);
            Activity activity = (Activity) mContext;
            CommonUtils2.startActivitySafely(activity, intent);
            if (mContext instanceof NoteEditorActivity) {
                new ActivityExitHelper(activity).applyExitMode(2);
                activity.finish();
            }
        }
    }

    /**
     * Broadcasts every parsed time, not just the first, restricted to this app's own package.
     */
    private void sendCalendar() {
        long[] times = CommonUtils2.parseDateTimes(mText);
        Intent intent = new Intent("notify_sync_to_calendar");
        intent.putExtra(ADD_CALENDAR_TIME, times);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Resolves each resource ID to its localized label, keeping row order so row n matches
     * getOperations index n.
     */
    private String[] getOperationStrings() {
        ArrayList<Integer> operations = getOperations(mContext);
        int size = operations.size();
        String[] operationStrings = new String[size];
        for (int i = 0; i < size; i++) {
            operationStrings[i] = mContext.getString(operations.get(i));
        }
        return operationStrings;
    }

    private void showDialogFragment() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            ClickTextDialogFragment clickTextDialogFragment;
            // An existing fragment under the tag is reused only when fragments are still in use; a
            // reused one keeps the items and listener it was given earlier.
            if (activity.getFragmentManager().findFragmentByTag(TAG_DIALOG) != null
                    && CommonUtils2.shouldUseDialogFragment(activity)) {
                clickTextDialogFragment = (ClickTextDialogFragment) activity.getFragmentManager()
                        .findFragmentByTag(TAG_DIALOG);
            } else {
                clickTextDialogFragment = ClickTextDialogFragment.newInstance();
                clickTextDialogFragment.setItems(getOperationStrings(), getShowingTitle(), mClicker);
            }
            try {
                // Checking isAdded keeps an already-added fragment from being shown twice; a show
                // after the Activity has saved its state throws IllegalStateException, which is
                // logged and dropped.
                if (!clickTextDialogFragment.isAdded()) {
                    clickTextDialogFragment.show(activity.getFragmentManager(), TAG_DIALOG);
                }
            } catch (IllegalStateException e) {
                NotePadLog.warn(ClickTextDialogFragment.TAG, "IllegalStateException catched");
            } catch (Exception e) {
                NotePadLog.warn(ClickTextDialogFragment.TAG, "Exception catched");
            }
        }
    }

    protected abstract String getCopiedString();

    protected abstract ArrayList<Integer> getOperations(Context context);

    protected abstract String getShowingTitle();

    public void setDateDesc(String str) {
        mTodoTitle = str;
    }

    public void setDialogCallBack(DialogEventCallBack dialogEventCallBack) {
        mDialogCallBack = dialogEventCallBack;
    }

    public void showDialog() {
        // Does nothing for empty text or while the plain dialog is open. mContext must be an
        // Activity here, since it is cast without a check.
        if (!(TextUtils.isEmpty(mText) || mIsDialogShowing)) {
            if (CommonUtils2.shouldUseDialogFragment((Activity) mContext)) {
                showDialogFragment();
                NotePadReporter.reportketwords(mContext);
                return;
            }
            String showingTitle = getShowingTitle();
            // The dismiss listener clears mIsDialogShowing whether the dialog closes by a row tap,
            // Cancel or back.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(CommonUtils2.formatDialogTitle(mContext, showingTitle))
                    .setItems(getOperationStrings(), mClicker)
                    .setOnDismissListener(dialog -> mIsDialogShowing = false)
                    .setNegativeButton(R.string.cancel,
                            (dialog, which) -> dialog.cancel());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Recolors the buttons after show, once they exist.
            ChangeViewColorController.updateAlertDialogButtonColor(mContext, alertDialog);
            mIsDialogShowing = true;
            NotePadReporter.reportketwords(mContext);
        }
    }
}
