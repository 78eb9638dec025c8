package com.example.android.notepad;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.android.notepad.data.Data5Entrty;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.views.HandWritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.ToastHelper;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderPopupWindow;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.manager.LockedDialogInfo;
import com.hihonor.android.notepad.locked.manager.LockedPasswordManager;
import com.hihonor.android.notepad.locked.manager.LockedVerifyHelper;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.notepad.locked.store.LockedNoteStore;
import com.hihonor.android.notepad.locked.modle.LockedDataStatus;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public class EditorFragment extends Fragment
                        implements NoteManager.ViewCallback,
                    HandWritingPanel.HandWritingListener,
                    TagChangeListener,
                    NoteRichContentLayout.FontStyleCallback,
                    View.OnClickListener,
                    NoteEditorScrollView.Callback,
                    HandWritingLayout.StylusTouchListener, ShareCallback,
                    FolderPopupWindow.FolderSelectListener,
                    SettingsService.SettingsCallback,
                    LockedViewCallback,
                    EventListener2 {
    LockedNoteStore lockManager;
    CalendarEvent eventHelper;
    NoteRichContentLayout richContentLayout;
    private NoteSynchronizer mEditorPresenter;
    Runnable mRestoreRunnable = new RestoreCompleteRunnable(this);
    public class SaveRunnable implements Runnable {
        boolean saveError;
        boolean saveAndQuit;
        boolean new_note;
        public SaveRunnable(boolean saveError, boolean saveAndQuit, boolean newNote) {
            this.saveError = saveError;
            this.saveAndQuit = saveAndQuit;
            this.new_note = newNote;
        }

        @Override
        public void run() {
            mNoteManager.save(this.saveError, this.saveAndQuit, this.new_note);
        }
    }

    interface EditorCallback {
        void onEditorStateChanged(int state);

        void onEditorStarted();

        void onEditorFinished();

        void onRefresh();

        void onEditorPaused();

        void onEditorResumed();

        void onEditorUpdated();
    }

    public void showDeleteDialog(int from) {
        int Ml = from == 1 ? 483 : 479;
        if (mContext == null || mActivity == null) {
            return;
        }
        if (from == 0) {
            OrientationUtils.reportEvent(mContext, 455);
        } else {
            OrientationUtils.reportEvent(mContext, 482);
        }
        try {
            SpannableStringBuilder b = new SpannableStringBuilder(mContext.getString(R.string.Dialog_NoteDetail_Delete));

            final int ml = Ml; b.setSpan(new ForegroundColorSpan(mContext.getColor(
                        33882523)),
                    0, b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDeleteDialog2 = new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.dialog_quick_record_delete)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                              (dialog, defId) -> {
                                  OrientationUtils.reportEventWithExtra(mContext, ml, "type", 1);
                              })
                    .setPositiveButton(b, (dialog, defId) -> {

                        if (mAuidoPlayer != null) {
                            mAuidoPlayer.stopPlay();
                        }
                        if (mEditorPresenter != null) {
                            mEditorPresenter.clearUndoHistory();
                        }
                        refreshOnRecordingStop();
                        // If the note is empty after delete the audio and picture files, delete this note.
                        // Make sure mNoteManager is not null.
                        if (mNoteManager != null && mNoteManager.isEmpty()) {
                            // remove from note list that is saved before.
                            removeSavedNoteId();
                            doNoteDeleteOperation();
                        }
                        if (callback != null) {
                            callback.onRefresh();
                        }
                        OrientationUtils.reportEventWithExtra(mContext, ml, "type", 0);
                    }).create();
            if (!IntentUtils.isFragmentActive(this)) {
                return;
            }
            if (mDeleteDialog2 != null) {
                isSplitScreen();
                mDeleteDialog2.show();
            }
        } catch (Resources.NotFoundException e) {
            AppLogger.e(TAG, "deleteMediaFile(): getString(Dialog_NoteDetail_Delete)");
        }
    }

    // Starts the work thread unless it is still running.
    private void startWorkThread(int type) {
        if (mWorkThread == null || !mWorkThread.isAlive()) {
            mWorkThread = new Thread(() -> runWorkTask(type));
            mWorkThread.start();
        }
    }

    private void showRecordSaveResult() {
        if (mActivity != null && mNoteManager != null) {
            Context context = DeviceUtils.getThemedContext(mActivity);
            String savedPath = mNoteManager.exportRecording();
            if (!TextUtils.isEmpty(savedPath)) {
                Toast.makeText(context,
                        String.format(Locale.ROOT,
                        mActivity.getResources().getString(R.string.notepad_recording_save_success), savedPath),
                        Toast.LENGTH_SHORT).show();
            } else {
                AppLogger.e(TAG, "Save record failed.");
                ToastHelper.getInstance().showToast(context, R.string.notepad_recording_save_failed);
            }
            OrientationUtils.reportEvent(mContext, 484);
        } else {
            AppLogger.e(TAG, "mActivity or mNoteManager is null.");
        }
    }

    @Override
    public void onWritingModeChanged(boolean enabled) {
        if (mNoteManager != null) {
            mNoteManager.onWritingModeChanged(enabled);
        }
    }

    @Override
    public void onEraserModeChanged(boolean enabled) {
        if (mNoteManager != null) {
            mNoteManager.onEraserModeChanged(enabled);
        }
    }

    // Hides the soft keyboard when asked to and it is active, otherwise shows it when it is not.
    private void toggleSoftInput(boolean hide) {
        if (getActivity() != null && isAdded()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hide && inputMethodManager.isActive()) {
                if (mNoteManager.getFocusedView() != null) {
                    inputMethodManager.hideSoftInputFromWindow(mNoteManager.getFocusedView().getWindowToken(), 0);
                }
            } else if (!hide && !inputMethodManager.isActive()) {
                try {
                    inputMethodManager.showSoftInput(mNoteManager.getFocusedView(), InputMethodManager.SHOW_FORCED);
                } catch (NullPointerException e) {
                    AppLogger.w(TAG, "showSoftInput occur NullPointerException");
                }
            }
        }
    }

    @Override
    public void sendResultToCalendar(List<NoteElement> mList) {
        // Check if eventHelper or mIntent are null to avoid NullPointerException.
        if (eventHelper == null || mIntent == null) {
            AppLogger.w(TAG, "sendResultToCalendar eventHelper or intent is null");
            return;
        }
        eventHelper.sendResult(mIntent, mList);
    }

    private void showDarkModePrintDialog() {
        if (getActivity() != null && isAdded()) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_dark_mode_print, null, false);
            ((CheckBox) view.findViewById(R.id.dialog_content_read_cb))
                    .setOnCheckedChangeListener(new PrintTipCheckedListener(this));
            ((TextView) view.findViewById(R.id.tips_dark_mode))
                    .setText(getResources().getString(R.string.notepad_print_dialog));
            mPrintDialog = new AlertDialog.Builder(getActivity()).setView(view)
                    .setPositiveButton(R.string.notepad_print_dialog_go, new PrintConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new PrintCancelListener(this)).create();
            if (mPrintDialog != null && !getActivity().isFinishing()) {
                mPrintDialog.show();
            }
        }
    }

// Handles ctrl shortcut keys.
    public boolean handleKeyShortcut(int keyCode, KeyEvent keyEvent2) {
        int mtaStateLength8 = keyEvent2.getMetaState();
        if ((~0x1070c1 & mtaStateLength8) != 0) {
            return false;
        }
        if ((mtaStateLength8 & 0x7000) == 0) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_Z:
                if (isEditable()) {
                    if ((mEditorPresenter != null) && ((mtaStateLength8 & 0xc1) == 0)) {
                        mEditorPresenter.getUndoManager().undo();
                        return true;
                    }
                }
                return false;
            case KeyEvent.KEYCODE_Y:
                if (isEditable()) {
                    if ((mEditorPresenter != null) && ((mtaStateLength8 & 0xc1) == 0)) {
                        mEditorPresenter.getUndoManager().redo();
                        return true;
                    }
                }
                return false;
            case KeyEvent.KEYCODE_S:
                AppLogger.i(TAG, "support ctrl + s save");
                resumeEditing();
                return true;
            default:
                break;
        }
        EditText titleEdit = mTitleEdit;
        if ((titleEdit != null) && titleEdit.hasFocus()) {
            return false;
        }
        return (richContentLayout != null)
                && isEditable() && (richContentLayout.handleShortcutKey(keyCode, keyEvent2));
    }

    private void handleRestore() {
        AsyncDialog asyncDialog = getAsyncDialog();
        if (asyncDialog == null) {
            AppLogger.e(TAG, "handleRestore asyncDialog is null");
        } else {
            asyncDialog.show(new RestoreTask(this), mRestoreRunnable, -1);
        }
    }

    @Override
    public void onPenChanged(int value) {
        if (mNoteManager != null) {
            mNoteManager.onPenChanged(value);
        }
    }

    // Offers the share intent to every other app through a chooser.
    private void shareNotes(int type) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        Activity activity = getActivity();
        if (intent != null && activity != null) {
            String text = IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
            String html = IntentUtils.getStringExtra(intent, "hnnotepad_html");
            try {
                PackageManager packageManager = activity.getPackageManager();
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                List<LabeledIntent> labeledIntents = new ArrayList<>();
                for (ResolveInfo info : resolveInfos) {
                    String packageName = info.activityInfo.packageName;
                    if (!packageName.contains(activity.getPackageName())
                            && !packageName.contains("com.hihonor.android.instantshare")) {
                        intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                        if (androidx.core.app.b_2.fa(packageName)) {
                            if (!TextUtils.isEmpty(html)) {
                                intent.putExtra("hnnotepad_html", html);
                            }
                            if (!TextUtils.isEmpty(text)) {
                                intent.putExtra("android.intent.extra.TEXT", text);
                            }
                        } else {
                            if (!TextUtils.isEmpty(html)) {
                                intent.putExtra("hnnotepad_html", "");
                            }
                            if (!TextUtils.isEmpty(text)) {
                                intent.putExtra("android.intent.extra.TEXT", text);
                            }
                        }
                        DeviceUtils.setSafetyFlag(intent);
                        labeledIntents.add(new LabeledIntent(intent, packageName, info.loadLabel(packageManager), info.icon));
                    }
                }
                if (labeledIntents.size() > 0) {
                    Collections.reverse(labeledIntents);
                    Intent chooser = Intent.createChooser(labeledIntents.remove(0),
                            activity.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
                    chooser.putExtra("android.intent.extra.INITIAL_INTENTS",
                            labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]));
                    DeviceUtils.startActivitySafely(activity, chooser);
                }
            } catch (Resources.NotFoundException e) {
                AppLogger.w("ShareUtils", "shareNotes not found error");
            }
        }
    }

// Lock listener.
    private LockedVerifyHelper.VerifyCallback lockListener = new EditorLockVerifyCallback(this);

// Apply Grid Line Style
    private void applyGridLineStyle(Data5Entrty data5) {
        if ((mNoteManager == null) || (mScrollView == null) || (mScrollView.getRootView() == null)) {
            return;
        }
        int gridStyle = 0;
        if (data5 == null) {
            mNoteManager.setGridStyle(gridStyle);
        } else {
            gridStyle = DeviceUtils.parseInt(data5.getData5());
            if (!(gridStyle >= 0
                    && gridStyle <= 6)) {
                gridStyle = 0;
            }
            mNoteManager.setGridStyle(gridStyle);
        }
        if (richContentLayout == null) {
            return;
        }
        if (richContentLayout.getGridLineAdapter() != null) {
            richContentLayout.getGridLineAdapter().setGridStyle(gridStyle);
            richContentLayout.getGridLineAdapter().notifyDataSetChanged();
        }
    }

/* LockedViewCallback */
    @Override
    public void onLockedDataStatusChanged(boolean isNeedVerify, LockedDataStatus lockedDataStatus) {
        if (lockedDataStatus.ordinal() == 1) {
            updateLockMenuIcons();
        }
    }

/**
 * Locks the current note, or unlocks it when the menu item is already checked.
 *
 * @param item The menu item that was selected.
 */
private void onLockItemClick(MenuItem item) {
    if (item == null) {
        return;
    }
    if (!item.isChecked()) {
        OrientationUtils.reportEvent(mContext, 522);
        if (!LockManager.getInstance().isVerified()) {
          

            if (LockedPasswordManager.hasPassword(mContext)) {
                fusionAuthContext = LockedVerifyHelper.startVerify(getActivity(), lockListener,
                        2);
            } else {
                 isLocked = true;
                 
                LockedDialogInfo info = LockedPasswordManager.getInstance().getDialogInfo(
                        1, getActivity(), null, null);
                
                lockDialog2 = LockedPasswordManager.getInstance().createLockDialog(getActivity(),
                        info.getTitle(), info.getSummary(), (dialog, which) -> {
                            startLockSetup(info.getRequestCode());
                        });
                  Activity activity = getActivity();
                  boolean isActive = isAdded() && activity != null && !activity.isFinishing();
                if (lockDialog2 != null && isActive && !lockDialog2.isShowing()) {
                    lockDialog2.show();
                } 
                bindPasswordDialogButtons();
            }
        } else {
            String uuid = mNoteManager.getNoteData().getPrefixUuid().toString();
            lockManager.addLockedNote(uuid, mNoteManager.getNoteData());
            lockNote();
            Toast.makeText(getActivity(), R.string.notepad_note_locked, Toast.LENGTH_SHORT).show();
        }
    } else {
        if ((mNoteManager == null) || (mNoteManager.getNoteData() == null) || TextUtils.isEmpty(
                mNoteManager.getNoteData().getPrefixUuid())) {
            AppLogger.e(TAG, " onLockItemClick mNoteManager data invalid   ");
            return;
        }
        lockManager.removeLockedNote(mNoteManager.getNoteData().getPrefixUuid().toString());
        OrientationUtils.reportEvent(mContext, 533);
        Toast.makeText(getActivity(), R.string.notepad_menu_has_remove_lock, Toast.LENGTH_SHORT)
                .show();
        if ((mContext != null) && !LockUtils.isLockEnabled(mContext)) {
            updateLockView(false);
        } else {
            LockUtils.putBoolean(mContext,
                    "LOCK_PREFERENCE_NOTE_IS_LOCKED", false);
        }
    }
}

/**
 * Used to show PopupMenu
 *
 * @param context2 The context.
 * @param visibledAnchor The visibledAnchor to display the PopupMenu.
 * @param view The PopupWindow.
 */
public void showPopupMenu(Context context2, View visibledAnchor, FolderPopupWindow view) {
    if (context2 == null || visibledAnchor == null || view == null) {
        return;
    }
    final int ONE = 1;
    int[] array = new int[2];
    bottomBar2.getLocationInWindow(array);
    int height = bottomBar2.getHeight();
    if (!IntentUtils.isLargeScreen()) {
        view.showAsDropDown(visibledAnchor, 0, 0, Gravity.END);
    } else {
        view.showAtLocation(bottomBar2, Gravity.NO_GRAVITY, array[ONE - 1], array[ONE] + height);
    }
}
}
