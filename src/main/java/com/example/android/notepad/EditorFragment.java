/*
 * Hosts the note editor, reached through noteManager, and answers the callbacks of the editor's
 * views, handwriting, tags, sharing, folders, settings, locking and calendar events. The lock tips
 * flow puts fingerprint-binding, face-binding and tips dialogs into mDialogQueue, and
 * showNextQueuedDialog shows them one at a time, using mQueuedDialog to mark the dialog on screen.
 * Dialogs are also added to dialogList when it exists. Unlock clicks check the note's locked-data
 * record before choosing a dialog or a toast. Keyboard changes are measured against the decor
 * view, and step scrolling sends a delayed message to mHandler after each step.
 */
package com.example.android.notepad;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.handwriting.HandWritingHelper;
import com.example.android.notepad.handwriting.views.HandWritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.AudioWaveDrawer;
import com.example.android.notepad.ui.EditorViewHelper;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.distribute.DistributeConnector;
import com.hihonor.android.notepad.distribute.DistributeManager;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderPicker;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.hishare.ShareHelper;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.manager.LockVerifier;
import com.hihonor.android.notepad.locked.manager.LockedDialogInfo;
import com.hihonor.android.notepad.locked.manager.LockedPasswordManager;
import com.hihonor.android.notepad.locked.presenter.LockManager;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.notepad.presenter.EditorPresenter;
import com.hihonor.android.notepad.wps.WpsHelper;
import com.hihonor.android.notepad.wps.WpsResultReceiver;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import base.text.util.helper.LogTextBuilder;
import base.ui.drawable.FavoriteDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * encapsulate note manager to show and edit note.
 *
 */
public class EditorFragment extends Fragment
        implements NoteManager.ViewCallback, HandWritingPanel.HandWritingListener, TagChangeListener,
        NoteRichContentLayout.FontStyleCallback, View.OnClickListener, NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener, ShareCallback, FolderPicker.FolderSelectListener,
        SettingsService.SettingsCallback, LockedViewCallback, EventListener2 {

    /**
     * Only the end callback does anything: it sets mAnimatedView to GONE. The view stays visible
     * for the whole animation and takes no layout space afterwards.
     */
    private class HideAnimationListener implements Animation.AnimationListener {
        HideAnimationListener(EditorLockVerifyListener listener) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimatedView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    }

    /**
     * Holds the editor state that is written to a Parcel: the scroll position, the cursor position
     * and the search query. A value of -1 means the position was never set.
     */
    static class NoteEditorStatus implements Parcelable {
        public static final Parcelable.Creator<NoteEditorStatus> CREATOR = new NoteEditorStatusCreator();
        int mScrollPosition = -1;
        int mCursorPosition = -1;
        String mQuery;

        /**
         * Reads the fields in the order writeToParcel writes them: int, String, int. If the two
         * orders differ, the scroll and cursor values end up in the wrong fields.
         */
        NoteEditorStatus(Parcel parcel) {
            mScrollPosition = parcel.readInt();
            mQuery = parcel.readString();
            mCursorPosition = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // When the parcel is null, nothing is written.
            if (parcel != null) {
                parcel.writeInt(mScrollPosition);
                parcel.writeString(mQuery);
                parcel.writeInt(mCursorPosition);
            }
        }

        /**
         * Gives the same defaults as the field initializers: both positions -1 and no query.
         */
        NoteEditorStatus() {
            mScrollPosition = -1;
            mQuery = null;
            mCursorPosition = -1;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Passes the current noteManager to ImageShareActivity, but only for the share-refresh action
     * and only when the named image already exists in the app cache directory.
     */
    private class ShareRefreshReceiver extends BroadcastReceiver {
        ShareRefreshReceiver(EditorLockVerifyListener listener) {}

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.i("EditorFragment", "share data on receive.");
            // A null intent or a null action becomes an empty string, so the equality check
            // returns false and nothing is dereferenced.
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            if (noteManager != null && TextUtils.equals(action, "com.hihonor.notepad.action.share.refresh")
                    && new File(getContext().getCacheDir(), "DADKKWPOGJKA.jpg").exists()) {
                AppLogger.i("EditorFragment", "Share receiver refresh action,to set noteManager.");
                ImageShareActivity.setNoteManager(noteManager);
            }
        }
    }
    SettingsService mSettingsService;
    LockManager lockManager;
    CalendarEvent mCalendarEvent;
    private FocusChangeListener focusChangeListener;
    protected FolderPicker mFolderPicker;
    NoteRichContentLayout mRichContentLayout;
    EditorController mEditorController;
    private NoteSynchronizer mNoteSynchronizer;
    protected HandWritingHelper handWritingHelper;
    NoteSaveTask mSaveTask;
    DistributeManager mDistributeManager;
    /**
     * Starts with both positions at -1 and a null query until the editor state is recorded.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();
    private LockVerifier.VerifyListener mLockVerifyListener = new EditorLockVerifyListener(this);
    private LockVerifier.VerifyListener mUnlockVerifyListener = new EditorUnlockVerifyListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener mScrollListener = new EditorScrollLayoutListener(this);
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new EditorGlobalLayoutListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener = new EditorKeyboardLayoutListener(this);
    FavoriteDrawable mFavoriteDrawable = null;
    FavoriteDrawable mUnfavoriteDrawable = null;
    private EditorDialogFragment mDialogFragment = null;
    DistributeConnector.Callback mDistributeCallback = new EditorDistributeCallback(this);
    private Runnable mRefreshRunnable = new EditorRefreshRunnable(this);
    /**
     * Sends text to the graffiti view of mScrollView. The text is dropped when either the scroll
     * view or its graffiti view is missing.
     */
    private TextInputCallback mTextInputCallback = text -> {
        NoteEditorScrollView scrollView = this.mScrollView;
        if (scrollView != null) {
            HandWritingLayout graffitiView = scrollView.getGraffitiView();
            if (graffitiView != null) {
                graffitiView.inputText(text);
            }
        }
    };
    private TextWatcher mContentTextWatcher = new EditorContentTextWatcher(this);
    private View.OnClickListener mClickListener = new EditorClickListener(this);
    Runnable mDelayedRunnable = new EditorDelayedRunnable(this);
    private View.OnClickListener mReminderClickListener = new EditorReminderClickListener(this);
    private View.OnClickListener mTagClickListener = new EditorTagClickListener(this);
    private Runnable mHideRunnable = new EditorHideRunnable(this);
    /**
     * Receives the delayed message that scrollEditorByStep sends after every step; EditorHandler
     * decides what it does.
     */
    Handler mHandler = new EditorHandler(this);
    private EditorController.Listener mEditorControllerListener = new EditorControllerListener(this);

    /**
     * Runs only while the fragment has an activity and resources. On the first run (no tips shown
     * yet), bind dialogs for supported but unenrolled biometrics are queued before the
     * non-cancelable tips dialog, and the queue is then started. After that it only shows a toast.
     */
    final void showLockTipsDialog() {
        if (getActivity() != null && getResources() != null) {
            if (!LockUtils.hasShownLockTips(mContext)) {
                View fingerView = getLayoutInflater().inflate(R.layout.dialog_bind_finger_id, null, false);
                View faceView = getLayoutInflater().inflate(R.layout.dialog_bind_face_id, null, false);
                // Offer binding a fingerprint or a face first when the device supports it but none is enrolled.
                if (LockUtils.isFingerprintSupported(mContext) && !LockUtils.isFingerprintEnrolled(mContext)) {
                    AlertDialog bindDialog = createBindDialog(fingerView, true);
                    // When the queue refuses a dialog, the method returns and nothing already
                    // queued is shown.
                    if (bindDialog != null && !mDialogQueue.offer(bindDialog)) {
                        return;
                    }
                }
                if (LockUtils.isFaceSupported(mContext) && !LockUtils.isFaceEnrolled(mContext)) {
                    AlertDialog bindDialog = createBindDialog(faceView, false);
                    if (bindDialog != null && !mDialogQueue.offer(bindDialog)) {
                        return;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.notepad_note_locked_title))
                        .setMessage(getResources().getString(R.string.notepad_note_locked_tips))
                        .setNegativeButton(R.string.cs_confirm, null);
                // Because the dialog cannot be cancelled, the user has to press the confirm button
                // to close it.
                builder.setCancelable(false);
                AlertDialog tipsDialog = builder.create();
                if (dialogList != null) {
                    dialogList.add(tipsDialog);
                }
                // Display starts only after the tips dialog is queued, so any bind dialogs queued
                // before it appear first, in the queue's own order.
                if (mDialogQueue.offer(tipsDialog)) {
                    showNextQueuedDialog();
                }
            } else {
                LogTextBuilder.showToast(this, R.string.notepad_note_locked, 0);
            }
        }
    }

    /**
     * show the next queued dialog once the current one is dismissed.
     */
    private void showNextQueuedDialog() {
        // mQueuedDialog is non-null while a queued dialog is on screen. Any call made then leaves
        // the queue untouched, and the dismiss listener clears the field and calls again. For
        // example, a queue of [fingerprint, tips] shows the fingerprint dialog first, then the
        // tips dialog once it is dismissed, and stops when the queue is empty.
        if (mDialogQueue.isEmpty()) {
            return;
        }

        if (mQueuedDialog == null && IntentUtils.canShowDialog(this)) {
            mQueuedDialog = mDialogQueue.poll();

            if (mQueuedDialog != null) {
                // The dialog is only taken off the queue while dialogs can be shown, so it stays
                // queued otherwise.
                if (!mQueuedDialog.isShowing() && IntentUtils.canShowDialog(this)) {
                    mQueuedDialog.show();
                    // The listener is attached after show(); dismissing the dialog both releases
                    // the slot and moves on to the next dialog.
                    mQueuedDialog.setOnDismissListener(dialogInterface -> {
                        mQueuedDialog = null;
                        // try showing next dialog if exists
                        showNextQueuedDialog();
                    });
                }
            }
        }
    }

    /**
     * @return The state should adapt to split screen.
     */
    private boolean isSplitScreen() {
        // Returns true when the activity is in multi-window mode.
        return IntentUtils.isMultiWindow(getActivity());
    }

    /**
     * Needs an activity, a context, a note with a prefix UUID, and a lockManager that holds locked
     * data for that UUID; without any of these it returns (logging when the note or lockManager is
     * missing). It then chooses between three things: an unlock prompt or password setup, a toast
     * saying the device lacks support, or a dialog for content that is already locked.
     */
    private void handleUnlockClick(int position) {
        if (getActivity() == null || noteManager == null || mContext == null) {
            return;
        }
        Noteable noteData = noteManager.getNoteable();
        if (noteData == null || noteData.getPrefixUuid() == null) {
            AppLogger.w("EditorFragment", LogTextBuilder.createBuilder("dealWithClickUnLock if noteData == null ")
                    .append(noteData == null).toString());
            return;
        }
        if (lockManager == null || !lockManager.hasLockedData(noteData.getPrefixUuid().toString())) {
            AppLogger.w("EditorFragment",
                    LogTextBuilder.createBuilder("dealWithClickUnLock if iLockedDataPresenter == null ")
                    .append(lockManager == null).toString());
            return;
        }
        // This local isLocked hides the field of the same name. Its value comes from the
        // locked-data record that dataHelper looks up by the note's UUID.
        boolean isLocked = LockedAccountManager
                .isLockedData(dataHelper.getLockedDataByDataUUId(noteData.getPrefixUuid().toString()));
        if (!isLocked && isFavoriteEnabled) {
            if (LockedPasswordManager.isPasswordSet(mContext)) {
                showUnlockDialog(position);
            } else {
                // This writes the field, not the local, so the fragment's stored lock flag is
                // cleared before the setup dialog appears.
                this.isLocked = false;
                LockedDialogInfo info = LockedPasswordManager.getInstance()
                        .createDialogInfo(2, getActivity(), null, null);
                // The dialog's button starts the unlock intent for a result, so the outcome comes
                // back to this fragment.
                AlertDialog unlockDialog = LockedPasswordManager.getInstance().createDialog(getActivity(),
                        info.getTitle(), info.getSummary(),
                        (dialog, which) -> DeviceUtils.startActivityForResult(this,
                                LockedAccountManager.getUnlockIntent(), 11));
                if (dialogList != null) {
                    dialogList.add(unlockDialog);
                }
                Activity activity = getActivity();
                // The dialog is shown only while the fragment is added and the activity is not
                // finishing. Otherwise it is created (and listed) but never shown.
                if (isAdded() && activity != null && !activity.isFinishing()) {
                    unlockDialog.show();
                }
            }
            return;
        }
        if (!isFavoriteEnabled) {
            OrientationUtils.reportEvent(getActivity(), 538);
            Toast.makeText(getActivity(), R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isLocked) {
            OrientationUtils.reportEvent(mContext, 539);
            String showHint = getActivity().getString(R.string.notepad_locked_note_content);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(showHint)
                    .setNegativeButton(R.string.Dialog_EditNote_UnsupportedOK, null);
            builder.setCancelable(true);
            AlertDialog lockedDialog = builder.create();
            if (dialogList != null) {
                dialogList.add(lockedDialog);
            }
            // The locked-content dialog appears only when IntentUtils.canShowDialog allows it for
            // this fragment.
            if (IntentUtils.canShowDialog(this)) {
                lockedDialog.show();
            }
        } else {
            AppLogger.w("EditorFragment", "dealWithClickUnLock invalid branch");
        }
    }

    private void checkTodoState() {
        if (mTodoCount != 0 && mDoneCheckBox != null && !mDoneCheckBox.isChecked() && noteManager != null) {
            refreshCheckState();
        }
    }

    /**
     * Acts only after WpsResultReceiver reports the conversion as finished. A result of 0 with a
     * non-empty file path counts as success, and the path goes into the success toast, formatted
     * with Locale.ROOT. Any other result shows the failure toast.
     */
    final void handleWpsExportResult() {
        if (WpsResultReceiver.isConvertFinished()) {
            WpsHelper.unregisterWpsBroadcastReceiver(getActivity());
            if (WpsResultReceiver.getConvertResult() == 0 && !TextUtils.isEmpty(WpsResultReceiver.getConvertFilePath())) {
                String toastString = String.format(Locale.ROOT, getResources().getString(
                        R.string.notepad_export_wps_save_success), WpsResultReceiver.getConvertFilePath());
                Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT).show();
                OrientationUtils.reportEvent(getContext(), 425);
            } else {
                Toast.makeText(getActivity(), R.string.notepad_export_wps_save_failed, Toast.LENGTH_SHORT).show();
                OrientationUtils.reportTimes(getContext(), 2);
            }
            // Clearing the finished flag stops later calls from unregistering again or repeating
            // the toast for the same conversion.
            WpsResultReceiver.setConvertFinished(false);
        }
    }

    /**
     *  notify keyboard show status.
     */
    final void notifyKeyboardState(boolean keyboardShow) {
        // Without an activity, the state is forwarded at once with false as the first argument.
        if (mActivity == null) {
            if (handWritingHelper != null) {
                handWritingHelper.updateKeyboardState(false, keyboardShow);
            }
            return;
        }
        final View decorView = mActivity.getWindow().getDecorView();
        Rect windowVisibleDisplayFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        // Compares the decor height with the visible frame height. For example, a 2400 px decor
        // with a 2280 px visible frame gives a difference of 120; with a 130 px navigation bar
        // that is at most ignoreH, so the state is forwarded directly.
        int visibleH = windowVisibleDisplayFrame.bottom - windowVisibleDisplayFrame.top;
        int ignoreH = IntentUtils.getNavigationBarHeight(mActivity);
        int heightDifference = decorView.getHeight() - visibleH;
        if (heightDifference <= ignoreH) {
            if (handWritingHelper != null) {
                handWritingHelper.updateKeyboardState(false, keyboardShow);
            }
            return;
        }
        // A larger difference, such as 1000 px while the keyboard covers the screen, hands the
        // work to a KeyboardStateLayoutListener, which runs on the next global layout of the decor
        // view.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardStateLayoutListener(this, decorView, keyboardShow));
    }

    /**
     * Only type 3 does anything: it reports an event and starts the unlock intent for a result.
     * Any other type is ignored.
     */
    private void startLockSetup(int type) {
        Intent intentProxy = LockedAccountManager.getUnlockIntent();
        if (type == 3) {
            OrientationUtils.reportEventWithParam(mContext, 524, "oper", 1);
            DeviceUtils.startActivityForResult(this, intentProxy, 11);
        }
    }

    /**
     * scroll the editor by one small step and notify the handler.
     */
    final void scrollEditorByStep() {
        // Scrolls by 1 px on a pad in landscape with the keyboard shown, and by 2 px otherwise.
        // The direction is positive (down) when mIsReverseScroll is set and negative (up)
        // otherwise, so a phone step calls scrollBy(0, -2). Each step closes the scroll hint
        // window and then sends the handler message after a 1 ms delay.
        if (mScrollView != null && mContext != null) {
            boolean isPad = DeviceUtils.isPadMode(mContext);
            boolean isLandscapeKeyboard = isPad && DeviceUtils.isLandscape(mContext) && isKeyboardShown();
            int step = isLandscapeKeyboard ? 1 : 2;
            if (mIsReverseScroll) {
                mScrollView.scrollBy(0, step);
            } else {
                mScrollView.scrollBy(0, -step);
            }
            if (mScrollHintWindow != null && mScrollHintWindow.isShowing()) {
                mScrollHintWindow.dismiss();
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(1234, 1L);
            }
        }
    }
}
