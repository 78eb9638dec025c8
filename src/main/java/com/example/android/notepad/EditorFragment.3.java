/*
 * Part of the note editor fragment. It exports the current note to an HTML file on a background
 * thread and reports the outcome to mHandler as messages. It auto-saves changed notes and
 * refreshes the lock mask and lock icons from the note's stored lock data, LockManager and the
 * favorite setting. It starts scanning, sharing, unlock and delete flows, and fits container and
 * toolbar padding to cutouts, notches and landscape rotation. Most methods share noteManager,
 * mStatus, mHandler and the lock views, and most of them do nothing when a needed view, context or
 * manager is null.
 */
package com.example.android.notepad;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.display.NotchUtils;
import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.logging.EventTracker;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.core.LockManager;
import com.hihonor.android.notepad.locked.core.LockedVerifyHelper;
import com.hihonor.android.notepad.locked.modle.LockedData;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.notepad.scandocument.CameraActivity;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
        com.example.android.notepad.handwriting.views.HandWritingPanel.HandWritingListener, TagChangeListener,
        NoteRichContentLayout.FontStyleCallback, View.OnClickListener, NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener,
        com.hihonor.android.notepad.hishare.ShareCallback,
        com.hihonor.android.notepad.folder.ui.FolderSelector.FolderSelectListener, SettingsService.SettingsCallback,
        com.hihonor.android.notepad.locked.view.LockedViewCallback, EventListener2 {
    /**
     * Holds the cursor index, query and view mode that are saved across recreation.
     * showDialogFragment writes cursorIndex, and autoSaveNote reads viewMode.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();
    /**
     * This verify callback is built around this fragment. showUnlockDialog passes the second
     * callback, lockListener2, not this one.
     */
    private LockedVerifyHelper.VerifyCallback lockListener = new ListenerOwner(this);
    private LockedVerifyHelper.VerifyCallback lockListener2 = new UnlockVerifyCallback(this);
    /**
     * Keeps the last dialog that showDialogFragment created or reused, so that it can be linked
     * back to this fragment.
     */
    private ImageDialogFragment dialogFragment = null;
    /**
     * Runs when the user confirms the dialog opened by doNoteDeleteOperation.
     */
    private Runnable deleteCallback = new DeleteNoteRunnable(this);
    /**
     * Receives the progress and result messages that saveNoteAsHtml posts from its worker thread.
     */
    Handler mHandler = new EditorHandler(this);
    private void saveNoteAsHtml() {
        // Returns early without posting any message when the activity, the note manager or the
        // handler is missing, so no failure message is sent in that case.
        if (getActivity() == null || noteManager == null || mHandler == null) {
            AppLogger.e("EditorFragment", "Save html result activity is null.");
            return;
        }
        // The title and the success format are read here, on the calling thread, while the
        // fragment is attached. The worker lambda uses only these captured values, not the
        // resources.
        final String title = noteManager.getTitle();
        final String successFormat = getString(R.string.notepad_export_wps_save_success);
        // Message 1400 is queued with a 500 ms delay before the export starts. After that, the
        // worker posts exactly one of 1303 or 1304.
        mHandler.sendEmptyMessageDelayed(1400, 500L);
        BackgroundExecutor.getInstance().execute(() -> {
            Optional<File> htmlFile;
            File htmlDir = FileUtils.getExportDir();
            if (htmlDir == null) {
                AppLogger.e("FileUtils", "Save note data to html file failed.");
                htmlFile = Optional.empty();
            } else {
                // The file name is the sanitized title plus ".html", which getUniqueFileName then
                // resolves inside the export directory. For a title of "Trip", the base name
                // "Trip.html" is passed in. An empty result is treated as a failure.
                String shRealFileName = FileUtils.getUniqueFileName(htmlDir,
                        String.format(Locale.ROOT, "%s.html", FileUtils.toValidFileName(title)));
                if (TextUtils.isEmpty(shRealFileName)) {
                    AppLogger.e("FileUtils", "get html file name failed.");
                    htmlFile = Optional.empty();
                } else {
                    htmlFile = Optional.ofNullable(new File(htmlDir, shRealFileName));
                }
            }
            // Every failure path posts 1304: no export directory, no usable name, a failed save, a
            // missing file after saving, or an error resolving the canonical path.
            if (!htmlFile.isPresent()) {
                mHandler.sendEmptyMessage(1304);
                return;
            }
            File shFile = htmlFile.get();
            // Success needs both saveAsHtml to return true and the file to exist on disk
            // afterwards.
            if (noteManager.saveAsHtml(shFile) && shFile.exists()) {
                try {
                    // The success text is built by putting the file's canonical path into the
                    // localized format, and it travels in message.obj with what = 1303.
                    String msg = String.format(Locale.ROOT,
                            successFormat, shFile.getCanonicalPath());
                    Message message = Message.obtain();
                    message.what = 1303;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    AppLogger.e("EditorFragment", "save html canonical file failed.");
                    mHandler.sendEmptyMessage(1304);
                }
            } else {
                AppLogger.e("EditorFragment", "save html file failed.");
                mHandler.sendEmptyMessage(1304);
            }
        });
    }

    /**
     * This static helper acts on the given fragment. It saves only when all of these hold: the
     * view mode is not 2, a note manager exists, the note has changed, the note is not empty,
     * storage is not low, and validateContent(false) returns 0. A note that is unchanged or empty
     * is never saved here.
     */
    static void autoSaveNote(EditorFragment fragment) {
        if (fragment.mStatus.viewMode != 2) {
            NoteManager noteManager = fragment.noteManager;
            if (noteManager != null && noteManager.hasChanged() && !fragment.noteManager.isEmpty()
                    && !FileUtils.isStorageLow(fragment.getActivity())
                    && fragment.noteManager.validateContent(false) == 0) {
                // All three save flags are passed as false.
                fragment.noteManager.saveNote(false, false, false);
            }
        }
    }

    /**
     * A new dialog is created when there is no fragment manager, no fragment tagged "dialog", or
     * the activity is no longer alive. Otherwise the existing tagged dialog is reused and relinked
     * to this fragment.
     */
    final void showDialogFragment(int type) {
        AppLogger.i("EditorFragment", "showDialogFragment");
        if (getFragmentManager() == null || getFragmentManager().findFragmentByTag("dialog") == null
                || !DeviceUtils.isActivityAlive(getActivity())) {
            dialogFragment = ImageDialogFragment.newInstance(type, type, mIsDeleted);
        } else {
            dialogFragment = (ImageDialogFragment) getFragmentManager().findFragmentByTag("dialog");
        }
        dialogFragment.setEditorFragment(this);
        // show() is skipped when the dialog is already added, which avoids adding it twice. If
        // show throws, the method returns before cursorIndex is recorded.
        try {
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(getFragmentManager(), "dialog");
            }
        } catch (IllegalStateException e) {
            AppLogger.w("EditorFragment", "IllegalStateException caught");
            return;
        } catch (Exception e2) {
            AppLogger.w("EditorFragment", "Exception caught");
            return;
        }
        // cursorIndex ends up holding the dialog type only after the show step has finished
        // without an exception.
        mStatus.cursorIndex = type;
    }

    /**
     * Never runs when the host is NotePadActivity. In editable mode the note is loaded from the
     * database by mId, and loading is skipped when mId is 0. In read-only mode the current note is
     * used only if it has a prefix UUID. A null note then goes to isNoteLocked and the owner
     * check.
     */
    final void refreshLockState() {
        if (mActivity instanceof NotePadActivity) {
            return;
        }
        Noteable note = null;
        if (!isReadOnly) {
            NotesDataHelper dataHelper = new NotesDataHelper(mActivity);
            if (mId != 0) {
                note = dataHelper.querySepecifiedNote(mId);
            }
        } else {
            if (noteManager != null) {
                if (noteManager.getCurrentNote() != null) {
                    if (noteManager.getCurrentNote().getPrefixUuid() != null) {
                        note = noteManager.getCurrentNote();
                    }
                }
            }
        }
        boolean isLocked = isNoteLocked(note);
        // These three flags are derived from one lock result. Example: for a locked note with
        // LockManager unlocked and favorites enabled, only screenLocked is true, so the unlock
        // icon is shown. If favorites are disabled, collectLocked is also true, and the first
        // branch wins.
        boolean privacyLocked = isLocked
                && !LockManager.getInstance().isUnlocked();
        boolean screenLocked = isLocked
                && LockManager.getInstance().isUnlocked();
        boolean collectLocked = isLocked
                && !isFavoriteEnabled;
        // Owner locking counts only for a locked note that has a prefix UUID and whose LockedData
        // is marked as locked by account.
        boolean isLockedByOwnner = false;
        if (note != null && !TextUtils.isEmpty(note.getPrefixUuid())) {
            LockedData ldm = dataHelper.getLockedDataByDataUUId(note.getPrefixUuid().toString());
            if (isLocked && LockedAccountManager.isLockedByAccount(ldm)) {
                isLockedByOwnner = true;
            }
        }

        // A locked state calls resumeEditing first, except in view mode 2, and then covers the
        // content with the locked mask. A note that is not locked at all hides lockLayout.
        if (privacyLocked || isLockedByOwnner || collectLocked) {
            if (mStatus != null && mStatus.viewMode != 2) {
                resumeEditing();
            }
            setLockedMaskView(true);

            if (lockImage != null) {
                lockImage.setImageResource(R.drawable.ic_menu_lock);
            }
        } else if (screenLocked) {
            if (lockImage != null) {
                lockImage.setImageResource(R.drawable.ic_unlock);
            }
        } else {
            DeviceUtils.setVisibility(lockLayout, View.GONE);
        }
    }

    /**
     * Updates the note only when a manager exists and the fragment reports that it is editable.
     */
    static void updateEditableNote(EditorFragment fragment) {
        if (fragment.noteManager != null && fragment.isEditable()) {
            fragment.noteManager.updateNote();
        }
    }

    /**
     * Any earlier progress dialog is dismissed first, so only one wait dialog exists at a time.
     * The new one cannot be cancelled by touching outside or by pressing back.
     */
    final void showShareWaitDialog(int messageId) {
        AppLogger.i("EditorFragment", "showWaitDialogForShare");
        dismissProgressDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(messageId));
        progressDialog.setCancelable(false);
        // The dialog is stored in progressDialog even when it is not shown, so a later
        // dismissProgressDialog can still reach it. It is shown only while this fragment is
        // visible.
        final ProgressDialog shareDialog = progressDialog;
        if (IntentUtils.isFragmentVisible(this) && !shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Works like refreshLockState but drives lockContainer and lockIcon. It always queries the
     * database by mId, treats mId 0 as unlocked, never calls resumeEditing, and exits when no
     * valid context is available for loading drawables.
     */
    final void refreshLockIcon() {
        Context currentContext = DeviceUtils.getValidContext(getContext());
        if (currentContext == null) {
            return;
        }
        NotesDataHelper noteHelper = new NotesDataHelper(mActivity);
        boolean isLocked = false;
        Noteable note = null;
        if (mId != 0) {
            note = noteHelper.querySepecifiedNote(mId);
            isLocked = isNoteLocked(note);
        }
        boolean privacyLocked = isLocked
                && !LockManager.getInstance().isUnlocked();
        boolean screenLocked = isLocked
                && LockManager.getInstance().isUnlocked();
        boolean collectLocked = isLocked
                && !isFavoriteEnabled;
        boolean hasLockedOwnner = false;
        if (note != null && !TextUtils.isEmpty(note.getPrefixUuid())) {
            LockedData ldm = dataHelper.getLockedDataByDataUUId(note.getPrefixUuid().toString());
            if (isLocked && LockedAccountManager.isLockedByAccount(ldm)) {
                hasLockedOwnner = true;
            }
        }

        // With privacy, owner or favorite locking, the mask and the lock icon are shown. With
        // screenLocked alone, the unlock icon is shown. Otherwise the container is hidden.
        if (privacyLocked || hasLockedOwnner || collectLocked) {
            setLockedMaskView(true);
            if (lockContainer != null && lockIcon != null) {
                lockContainer.setVisibility(View.VISIBLE);
                lockIcon.setBackground(currentContext.getDrawable(R.drawable.ic_menu_lock));
            }
        } else if (screenLocked) {
            if (lockContainer != null && lockIcon != null) {
                lockContainer.setVisibility(View.VISIBLE);
                lockIcon.setBackground(currentContext.getDrawable(R.drawable.ic_unlock));
            }
        } else {
            DeviceUtils.setVisibility(lockContainer, View.GONE);
        }
    }

    /**
     * Reports an event, then sets imagePending before the camera activity starts. The requestCode
     * argument travels as the "photo_mode" extra, while the activity result always comes back
     * under request code 5.
     */
    final void startScanDocument(int requestCode) {
        EventTracker editor = EventTracker.create();
        editor.setEventName("拍照");
        editor.setMethodName("startScanDocActivity");
        editor.report();
        imagePending = true;
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        // 传当前笔记已有的图片个数和字数
        if (noteManager != null) {
            intent.putExtra("note_image_count", noteManager.getImageCount());
            intent.putExtra("note_word_count", noteManager.getWordCount());
            intent.putExtra("photo_mode", requestCode);
        }
        DeviceUtils.startActivityForResult(this, intent, 5);
    }

    final void onNoteStateChanged() {
        if (noteManager != null) {
            noteManager.onNoteStateChanged();
        }
    }

    /**
     * Acts only in cutout mode and expects mContainer to contain both layouts. A phone inside
     * NoteEditor gets safe insets on the edit layout and the bottom safe inset on the guide
     * container. Every other case zeroes both paddings.
     */
    private void updateContainerPadding() {
        if (ActivityHelper.isCutoutMode()) {
            RelativeLayout editLayout = (RelativeLayout) mContainer.findViewById(R.id.container_edit_rl);
            RelativeLayout resultant = (RelativeLayout) mContainer.findViewById(R.id.guide_all_container);
            if (DeviceUtils.isPhone(mContext) && (getActivity() instanceof NoteEditor)) {
                ActivityHelper.applySafeInsets(editLayout, true);
                resultant.setPadding(0, 0, 0, ActivityHelper.getSafeInsetBottom());

            } else {
                editLayout.setPaddingRelative(0, 0, 0, 0);
                resultant.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * The lock-note preference is always set to true first. When locking is enabled and a context
     * exists, the lock view is updated immediately. Otherwise only the note-is-locked preference
     * is recorded.
     */
    final void lockNote() {
        LockUtils.putBoolean(mContext, "LOCK_PREFERENCE_LOCK_NOTE", true);
        if (mContext != null && LockUtils.isLockEnabled(mContext)) {
            updateLockView(true);
        } else {
            LockUtils.putBoolean(mContext, "LOCK_PREFERENCE_NOTE_IS_LOCKED", true);
        }
    }

    /**
     * The request code is stored before verification starts, so the result can be matched to it.
     * The returned auth context is kept in fusionAuthContext.
     */
    private void showUnlockDialog(int requestCode) {
        LockUtils.setVerifyRequestCode(getActivity(), requestCode);
        fusionAuthContext = LockedVerifyHelper.startVerify(getActivity(), lockListener2, requestCode);
    }

    /**
     * Content is refreshed only for a note manager whose note is not empty.
     */
    private void refreshNoteContent() {
        if (noteManager != null && !noteManager.isEmpty()) {
            noteManager.refreshContent();
        }
    }

    /**
     * Only the first attachment path is shared. Its content URI is built with the
     * "com.hihonor.notepad" authority, which must match a provider that covers the file. onSave
     * runs only when a callback exists and the activity is alive.
     */
    final void shareNoteFile() {
        try {
            if (attachmentPaths.size() > 0) {
                File file = new File(attachmentPaths.get(0));
                lastImageUri = FileProvider.getUriForFile(getActivity(), "com.hihonor.notepad", file);
                IntentUtils.shareFile(getActivity(), file, 4);
                if (callback != null && DeviceUtils.isActivityAlive(getActivity())) {
                    callback.onSave();
                }
            }
            // The list is cleared after every share attempt that reaches this line, including when
            // it was already empty. When getUriForFile throws IllegalArgumentException, this line
            // is skipped and the paths remain.
            attachmentPaths.clear();
        } catch (IllegalArgumentException e) {
            AppLogger.w("EditorFragment", "maybe Failed to find configured root that contains");
        }
    }

    /**
     * Needs the toolbar popup. When it is null the method logs and returns without asking.
     * Otherwise a confirmation dialog is shown with DeleteConfirmListener, and deleteCallback runs
     * the delete.
     */
    final void doNoteDeleteOperation() {
        AppLogger.i("EditorFragment", "doNoteDeleteOperation");
        AsyncDialog toolbarPopup = getToolbarPopup();
        if (toolbarPopup == null) {
            AppLogger.e("EditorFragment", "doNoteDeleteOperation asyncDialog is null");
            return;
        }
        toolbarPopup.showConfirmDialog(new DeleteConfirmListener(this),
                deleteCallback, R.string.Dialog_EditNote_DeleteNote);
    }

    /**
     * Needs mToolbarView, toolbar and mContext. Only a landscape phone inside NoteEditor gets
     * rotation-specific padding. Landscape non-phones are reset, and other cases only log.
     */
    private void updatePhoneLandPadding() {
        if (mToolbarView != null && toolbar != null && mContext != null) {
            if ((DeviceUtils.isPhone(mContext) && DeviceUtils.isLandscape(mContext))
                    && (getActivity() instanceof NoteEditor)) {
                if (DeviceUtils.isMultiWindow(mContext)) {
                    resetToolbarPadding();
                } else if (mActivity != null && mToolbarView != null && toolbar != null) {
                    WindowManager windowManager = mActivity.getWindowManager();
                    if (windowManager == null) {
                        AppLogger.w("EditorFragment", "setPhoneLandPadding mActivity.getWindowManager() is null ");
                        return;
                    }
                    // The rotation is compared with the Surface constants: 1 is ROTATION_90 and 3
                    // is ROTATION_270. Any other value only logs.
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    if (DeviceUtils.isMultiWindow(mActivity)) {
                        toolbar.setPadding(0, toolbar.getPaddingTop(), 0, 0);
                        return;
                    }
                    // At rotation 1 the side inset is on the left. Without cutout mode and with no
                    // visible notch, both views get the status bar height as left padding.
                    // Example: a status bar height of 80 gives toolbar padding (80, top, 0, 0).
                    // With a visible notch, both are zeroed.
                    if (rotation == 1) {
                        if (!ActivityHelper.isCutoutMode()) {
                            if (!NotchUtils.hasNotchInScreen() || NotchUtils.isNotchHidden(mContext)) {
                                int statusBarHeight = DeviceUtils.getStatusBarHeight(mContext);
                                toolbar.setPadding(statusBarHeight, toolbar.getPaddingTop(), 0, 0);
                                mToolbarView.setPadding(statusBarHeight, mToolbarView.getPaddingTop(), 0,
                                        mToolbarView.getPaddingBottom());
                            } else {
                                toolbar.setPadding(0, toolbar.getPaddingTop(), 0, 0);
                                mToolbarView.setPadding(0, mToolbarView.getPaddingTop(), 0,
                                        mToolbarView.getPaddingBottom());
                            }
                        } else if (!NotchUtils.hasNotchInScreen() || NotchUtils.isNotchHidden(mContext)) {
                            toolbar.setPadding(DeviceUtils.getStatusBarHeight(mContext)
                                    + ActivityHelper.getSafeInsetLeft(), toolbar.getPaddingTop(),
                                    ActivityHelper.getSafeInsetRight(), 0);
                            mToolbarView.setPadding(DeviceUtils.getStatusBarHeight(mContext),
                                    mToolbarView.getPaddingTop(), ActivityHelper.getSafeInsetRight(),
                                    mToolbarView.getPaddingBottom());
                        } else {
                            toolbar.setPadding(ActivityHelper.getSafeInsetLeft(), toolbar.getPaddingTop(),
                                    ActivityHelper.getSafeInsetRight(), 0);
                            mToolbarView.setPadding(0, mToolbarView.getPaddingTop(),
                                    ActivityHelper.getSafeInsetRight(), mToolbarView.getPaddingBottom());
                        }
                    } else if (rotation == 3) {
                        if (DeviceUtils.isNavigationHidden(mContext)) {
                            toolbar.setPadding(0, toolbar.getPaddingTop(), 0, 0);
                            mToolbarView.setPadding(0, mToolbarView.getPaddingTop(), 0,
                                    mToolbarView.getPaddingBottom());
                        } else if (!ActivityHelper.isCutoutMode()) {
                            if (!NotchUtils.hasNotchInScreen() || NotchUtils.isNotchHidden(mContext)) {
                                int statusBarHeight = DeviceUtils.getStatusBarHeight(mContext);
                                toolbar.setPadding(0, toolbar.getPaddingTop(), statusBarHeight, 0);
                                mToolbarView.setPadding(0, mToolbarView.getPaddingTop(), statusBarHeight,
                                        mToolbarView.getPaddingBottom());
                            } else {
                                toolbar.setPadding(0, toolbar.getPaddingTop(), 0, 0);
                                mToolbarView.setPadding(0, mToolbarView.getPaddingTop(), 0,
                                        mToolbarView.getPaddingBottom());
                            }
                        } else if (!NotchUtils.hasNotchInScreen() || NotchUtils.isNotchHidden(mContext)) {
                            int rightInset = ActivityHelper.getSafeInsetRight();
                            int statusBarHeight = DeviceUtils.getStatusBarHeight(mContext);
                            toolbar.setPadding(ActivityHelper.getSafeInsetLeft(), toolbar.getPaddingTop(),
                                    rightInset + statusBarHeight, 0);
                            mToolbarView.setPadding(0, mToolbarView.getPaddingTop(), statusBarHeight,
                                    mToolbarView.getPaddingBottom());
                        } else {
                            toolbar.setPadding(ActivityHelper.getSafeInsetLeft(), toolbar.getPaddingTop(),
                                    ActivityHelper.getSafeInsetRight(), 0);
                            mToolbarView.setPadding(0, mToolbarView.getPaddingTop(), 0,
                                    mToolbarView.getPaddingBottom());
                        }
                    } else {
                        AppLogger.w("EditorFragment", "invalid branch");
                    }
                } else {
                    AppLogger.w("EditorFragment",
                            "setPhoneLandPadding mActivity " + mActivity + " mNoteEditor = " + mToolbarView
                                    + " mSplitActionBar = " + toolbar);
                }
            } else if (DeviceUtils.isLandscape(mContext) && !DeviceUtils.isPhone(mContext)) {
                resetToolbarPadding();
            } else {
                AppLogger.w("EditorFragment", "pad need not set padding");
            }
            return;
        }
        AppLogger.w("EditorFragment",
                "updateNoteEditorAndSplitPadding mNoteEditor = " + (mToolbarView == null)
                        + " mSplitActionBar = " + toolbar + " mContext = " + mContext);
    }

    /**
     * Parcelable holder for the editor state. The defaults -1, null and -1 stand for no cursor, no
     * query and no view mode until they are set.
     */
    static class NoteEditorStatus implements Parcelable {
        int cursorIndex = -1;
        String mQuery = null;
        int viewMode = -1;

        /**
         * The Parcelable framework uses this creator to rebuild instances from a parcel.
         */
        public static final Parcelable.Creator<NoteEditorStatus> CREATOR = new NoteEditorStatusCreator();

        /**
         * Reads the fields in the same order writeToParcel writes them: int, string, int. Changing
         * either order breaks restoring.
         */
        NoteEditorStatus(Parcel parcel) {
            cursorIndex = parcel.readInt();
            mQuery = parcel.readString();
            viewMode = parcel.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the status holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null destination is ignored and nothing is written.
            if (dest != null) {
                dest.writeInt(cursorIndex);
                dest.writeString(mQuery);
                dest.writeInt(viewMode);
            }
        }

        NoteEditorStatus() {
        }
    }

    /**
     * Callbacks the host receives from the editor. shareNoteFile calls onSave after a successful
     * share.
     */
    interface EditorCallback {
        void onBackPressed2();

        void onCancel2();

        void onDeleteRequested();

        void onRefresh();

        void onSave();

        void onSaveRequested();

        void onItemSelected(int id);
    }

}
