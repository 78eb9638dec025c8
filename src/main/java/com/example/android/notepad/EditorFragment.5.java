/*
 * Drives a note editor fragment: it checks attachment limits, exports, prints and shares notes,
 * toggles favorite and locked state, starts voice recording, runs local or remote capture options,
 * shows the word count and opens reminder and lock dialogs. Most methods act through the shared
 * noteManager and read mStatus.viewMode to decide what the editor allows. Work that leaves the UI
 * thread (export and remote capture) goes through BackgroundExecutor. Results come back as Handler
 * messages to mHandler or through static callbacks. Export is one such path: startExportNote posts
 * a delayed message 1400 and runs the export in the background, and onExportFinished removes that
 * message before it shares the file or reports the failure.
 */
package com.example.android.notepad;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandwritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.log.EventTracker;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUriHelper;
import com.example.android.notepad.quicknote.asragent.HnAIAgent;
import com.example.android.notepad.quicknote.logging.QuickNoteLogger;
import com.example.android.notepad.quicknote.storage.QuickNoteDirs;
import com.example.android.notepad.reminder.AdjustTimeUtils;
import com.example.android.notepad.reminder.LocationSetupActivity;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.reminder.ReminderSetupActivity;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionHelper;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.distribute.DistributeOption;
import com.hihonor.android.notepad.distribute.IRemoteMethodProxy;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderSelectDialog;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.auth.LockManager;
import com.hihonor.android.notepad.locked.auth.LockedVerifyHelper;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.notepad.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import support.app.util.text.LogTextBuilder;

/**
 * NoteEditor fragment
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
        HandwritingPanel.HandWritingListener, TagChangeListener, NoteRichContentLayout.FontStyleCallback,
        View.OnClickListener, NoteEditorScrollView.Callback, HandWritingLayout.StylusTouchListener,
        ShareCallback, FolderSelectDialog.FolderSelectListener, SettingsService.SettingsCallback,
        LockedViewCallback, EventListener2 {
    /**
     * Player used while recording; startRecording only starts it when it is non-null, passing it
     * the record file path from noteManager.
     */
    AudioPlayer audioPlayer;

    /**
     * Handwriting session; restoreEditingState turns its graffiti state off when normal editing
     * resumes.
     */
    protected HandwritingSession handWritingHelper;

    /**
     * Holds viewMode, which isEditable and updateWordCount read: modes 0, 1 and 3 are editable,
     * and only 0 and 1 count as edit mode for the word count.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();

    /**
     * Listener passed to LockedVerifyHelper.startVerify from the verify button of the lock dialog.
     */
    private LockedVerifyHelper.VerifyListener lockListener = new ListenerOwner(this);

    /**
     * Receives message 1400 from export and 1235 or 1236 from failed remote captures; background
     * code checks it for null before sending.
     */
    Handler mHandler = new EditorHandler(this);

    /**
     * Logs the drag count before clearing it, so the log shows the value from the drag that just
     * ended; -1 marks no drag in progress.
     */
    private void resetDragState() {
        QuickNoteLogger.i("EditorFragment",
                LogTextBuilder.startWith("PC drag count:").append(dragImageCount).toString());
        dragImageCount = -1;
        dragEnded = true;
        dialogIndex = 0;
        addedDragCount = 0;
    }

    /**
     * Host callbacks; in this code toggleFavorite calls onBackPressed2 on large screens before
     * flipping the favorite state.
     */
    interface EditorCallback {
        void onBackPressed2();

        void onCancel();

        void onDeleteRequested();

        void onItemSelected(int index);

        void onSave();

        void onSaveRequested();

        void onRefresh();
    }

    /**
     * A null or empty caller package gives false; otherwise the check is a plain substring match
     * on the package name.
     */
    private boolean isFromChooser() {
        String callerPackage = IntentUtils.getCallingPackage(getContext());
        return !TextUtils.isEmpty(callerPackage) && callerPackage.contains("HwChooserActivity");
    }

    /**
     * Returns true, meaning blocked, when noteManager, the activity or resources are missing, so
     * callers never add images in that state. The toast appears only for the count check: 49
     * attachments gives false, 50 gives true with the maximum-image toast.
     */
    private boolean checkImageLimitReached() {
        if (noteManager == null || getActivity() == null || getResources() == null) {
            return true;
        }
        if (noteManager.getAttachmentCount() >= 50) {
            Toast.makeText(getActivity(), getResources().getString(R.string.Toast_EditNote_ImageMaximum),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * A full storage only shows a toast. Otherwise message 1400 is scheduled 500 ms ahead and the
     * export runs on the background executor. onExportFinished removes that message, so an export
     * done within 500 ms never lets it fire.
     */
    static void startExportNote(EditorFragment fragment) {
        if (FileUtils.isStorageFull(fragment.getActivity())) {
            LogTextBuilder.showToast(fragment, R.string.Toast_EditNote_FullStorage_344,
                    fragment.getActivity(), Toast.LENGTH_SHORT);
        } else if (fragment.noteManager != null) {
            Handler handler = fragment.mHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1400, 500L);
            }
            BackgroundExecutor.getInstance().execute(() -> fragment.exportNoteInBackground());
        }
    }

    /**
     * All four conditions must hold. A null noteManager makes the unsharable-content check false,
     * while the other three helpers receive noteManager as it is.
     */
    private boolean canShareCurrentNote() {
        boolean isLocked = ShareUriHelper.isLockedNote(noteManager);
        boolean isShareable = isShareableNote(noteManager);
        boolean isEmpty = ShareUriHelper.isEmptyNote(noteManager);
        boolean hasUnsharableContent = noteManager != null
                && ShareUriHelper.hasUnsharableContent(noteManager.getContentItems());
        return isShareable && !isEmpty && !isLocked && !hasUnsharableContent;
    }

    /**
     * Called once export completes. A null exportUri, or one whose string form is empty, counts as
     * failure: a toast is shown and the result is reported with value 1. Otherwise the exported
     * file is shared.
     */
    static void onExportFinished(EditorFragment fragment) {
        Handler handler = fragment.mHandler;
        if (handler != null) {
            handler.removeMessages(1400);
        }
        fragment.hideExportProgress();
        Uri uri = fragment.exportUri;
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            fragment.shareExportedFile(fragment.getActivity(), true);
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.notepad_export_failed),
                    Toast.LENGTH_SHORT).show();
            OrientationUtils.reportExportResult(fragment.getContext(), 1);
        }
    }

    /**
     * Stores the result in locationPermissionGranted as well as returning it, so later code can
     * read the last check without asking again.
     */
    final boolean checkLocationPermission() {
        locationPermissionGranted = PermissionHelper.getInstance().hasPermission(getActivity(),
                "android.permission.ACCESS_FINE_LOCATION");
        return locationPermissionGranted;
    }

    /**
     * Does nothing when neither lock view exists. Outside locked mode, clicks are debounced to one
     * per 1000 ms. With lastClickTime at 0, a click at 800 is ignored and a click at 1200 runs
     * handleUnlockClick(8). lastClickTime advances only when a click is handled.
     */
    final void toggleLockedMode() {
        if (lockImage == null && lockIcon == null) {
            return;
        }

        long curTime = System.currentTimeMillis();
        if (!LockManager.getInstance().isLockedMode()) {
            if ((curTime - lastClickTime) > 1000L) {
                handleUnlockClick(8);
                lastClickTime = curTime;
            }
            return;
        }

        // This path runs only in locked mode. It leaves locked mode and refreshes the list's lock
        // state before the mask, lock view and padding are updated.
        LockManager.getInstance().setLockedMode(false);
        OrientationUtils.reportEvent(mContext, 531);
        if (mActivity instanceof NotePadActivity) {
            NoteListFragment noteListFragment = ((NotePadActivity) mActivity).getNoteListFragment();
            if (noteListFragment != null) {
                noteListFragment.refreshLockState();
            }
        }
        // The mask, widget-launch flag, lock view and padding are updated only after locked mode
        // is already off, so updateContentPadding sees the new mode.
        setLockedMaskView(true);
        isWidgetLaunch = true;
        updateLockView(true);
        updateContentPadding();
    }

    /**
     * Flips the checkbox first and then derives everything from its new state: label, text color,
     * the stored favorite flag and the reported value (1 for favorite, 0 otherwise).
     * favoriteCheckBox, favoriteLabel and noteManager are dereferenced without checks.
     */
    final void toggleFavorite() {
        if (DeviceUtils.isLargeScreen(getActivity()) && callback != null) {
            callback.onBackPressed2();
        }
        if (favoriteCheckBox.isChecked()) {
            favoriteCheckBox.setChecked(false);
        } else {
            favoriteCheckBox.setChecked(true);
        }
        boolean isFavorite = favoriteCheckBox.isChecked();
        // The label shows the next available action, so a note that just became a favorite gets
        // the cancel text.
        int id = isFavorite ? R.string.ToolBar_NoteDetail_Favorites_cancel
                : R.string.ToolBar_NoteDetail_Favorites_880;
        favoriteLabel.setText(id);
        applyTextColor(isFavorite);
        noteManager.setFavorite(isFavorite);
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            AppLogger.w("NotePadReporter", "reportMarkSubscription error");
        } else {
            OrientationUtils.reportEventExtra(currentActivity, 10, "EVENT_MARK_TYPE",
                    isFavorite ? 1 : 0);
        }
        favoriteActionCount = 0;
    }

    /**
     * Needs a noteManager with loaded note data. The note id comes from "notedataid" in the
     * "bundle" extra. Without that bundle the Optional stays empty and nothing happens. The delete
     * dialog syncs only when look_at_type is present (not -1) and the note was found.
     */
    private void getDataFromBundle(Intent intent2) {
        if (noteManager == null) {
            return;
        }
        if (noteManager.getNoteData() == null) {
            return;
        }
        Optional<Noteable> noteableopt = Optional.empty();
        Bundle dbBundle = IntentUtils.getBundleExtra(intent2, "bundle");
        long noteId;
        if (dbBundle != null) {
            noteId = dbBundle.getLong("notedataid");
            noteableopt = getNoteById(noteId);
        }
        int lookAtType = IntentUtils.getIntExtra(intent2, "look_at_type", -1);
        if (lookAtType != -1 && noteableopt.isPresent()) {
            syncDeleteDialog(noteableopt.get().getId());
        }
    }

    /**
     * The wake-lock flag is cleared before any early return, so it is released even when recording
     * cannot start. The storage check runs before prepareRecording, so a full device never
     * prepares a recording.
     */
    final void startRecording() {
        AppLogger.i("EditorFragment", "onRecordingStart.");
        setWakeLockHeld(false);
        if (noteManager == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (!QuickNoteDirs.hasEnoughStorage(mContext)) {
            AppLogger.e("EditorFragment", "do not have enough storage.");
            LogTextBuilder.showToast(this, R.string.Toast_EditNote_FullStorage_344,
                    mContext, Toast.LENGTH_SHORT);
            return;
        }
        // Only a missing string resource is caught here; recording setup still continues to the
        // player start below.
        try {
            noteManager.prepareRecording();
            noteManager.setRecordingHint(mContext.getString(R.string.text_quick_record_voice_tips));
            // The traffic toast needs an attached activity, cloud mode and the further check on
            // the context to all pass.
            if (getActivity() != null && HnAIAgent.getInstance().isCloudMode()
                    && androidx.core.app.b_2.L(getContext())) {
                Toast.makeText(getActivity(), getString(R.string.mobile_traffic_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {
            AppLogger.e("EditorFragment", "onRecordingStart(): getString(text_quick_record_voice_tips)");
        }

        // The text is captured after prepareRecording and before the toolbar and attachments are
        // hidden and playback starts.
        mText = noteManager.getText();
        if (audioPlayer != null) {
            setToolbarVisibility(View.GONE);
            setAttachmentsState(View.GONE);
            audioPlayer.start(noteManager.getRecordFilePath());
        }
    }

    /**
     * Option type 0 takes a picture, 1 starts camera capture, 2 imports from cloud disk; other
     * types are ignored.
     */
    private void handleLocalOption(DistributeOption option) {
        switch (option.getOptionType()) {
            case 0:
                takePicture2(false, 1);
                break;
            case 1:
                // Records the font scale and density in effect when camera capture starts; both
                // stay unchanged if resources or configuration are unavailable.
                if (getResources() != null && getResources().getConfiguration() != null) {
                    Configuration config = getResources().getConfiguration();
                    fontScale = config.fontScale;
                    densityDpi = config.densityDpi;
                }
                startCameraCapture(1);
                break;
            case 2:
                startCloudDiskImport(1);
                break;
            default:
                break;
        }

    }

    /**
     * The option's device id is passed as the package name to IRemoteMethodProxy. The image limit
     * is checked on the calling thread, and the remote call runs on the background executor. A
     * result of -1 posts 1235 (take picture) or 1236 (scan camera) to mHandler so the failure is
     * handled on its thread.
     */
    private void handleRemoteOption(DistributeOption option) {
        switch (option.getOptionType()) {
            case 0:
                String pkgName = option.getDeviceId();
                if (!checkImageLimitReached()) {
                    OrientationUtils.reportEvent(getContext(), 434);
                    BackgroundExecutor.getInstance().execute(() -> {
                        String className = ApplicationHolder.getServiceName();
                        IRemoteMethodProxy methodProxy = new IRemoteMethodProxy(mContext, pkgName,
                                className);
                        int err = methodProxy.takePicture(ApplicationHolder.getLocalDeviceId(mContext),
                                cloudClipPath);
                        if (err == -1 && mHandler != null) {
                            Message uiMessage = Message.obtain();
                            uiMessage.what = 1235;
                            mHandler.sendMessage(uiMessage);
                        }
                    });
                }
                break;
            case 1:
                String packageName = option.getDeviceId();
                if (!checkImageLimitReached()) {
                    OrientationUtils.reportEvent(getContext(), 435);
                    BackgroundExecutor.getInstance().execute(() -> {
                        String className = ApplicationHolder.getServiceName();
                        IRemoteMethodProxy methodProxy = new IRemoteMethodProxy(mContext,
                                packageName, className);
                        int err = methodProxy.scanCamera(ApplicationHolder.getLocalDeviceId(mContext),
                                cloudClipPath);
                        if (err == -1 && mHandler != null) {
                            Message uiMessage = Message.obtain();
                            uiMessage.what = 1236;
                            mHandler.sendMessage(uiMessage);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null-safe wrapper; pickImageFromGallery pairs it with resumeNoteSaving around the picker
     * launch.
     */
    private void pauseNoteSaving() {
        if (noteManager == null) {
            return;
        }
        noteManager.pauseAutoSave();
    }

    /**
     * True only for view modes 1, 0 and 3; every other mode is read-only.
     */
    final boolean isEditable() {
        AppLogger.i("EditorFragment", "isEditable");
        int viewMode = mStatus.viewMode;
        return viewMode == 1 || viewMode == 0 || viewMode == 3;
    }

    private void resumeNoteSaving() {
        if (noteManager == null) {
            return;
        }
        noteManager.resumeAutoSave();
    }

    /**
     * The picker limit is the remaining room under 50: with 47 attachments it allows 3. At 50 or
     * more only the maximum-image toast appears. Auto-save is paused for the launch and resumed as
     * soon as startImagePicker returns.
     */
    final void pickImageFromGallery() {
        if (noteManager == null) {
            AppLogger.d("EditorFragment", "processOnMenuAttachmentClick mNoteManager is null");
            return;
        }
        int count = noteManager.getAttachmentCount();
        AppLogger.d("EditorFragment", "takePictureFromGallery: attachCount = " + count);
        if (count < 50) {
            int selectionLimit = 50 - count;
            EventTracker tracker = EventTracker.create();
            tracker.setDescription("读取图片");
            tracker.setOperation("takePictureFromGallery");
            tracker.report();
            if (FileUtils.isStorageFull(getActivity())) {
                LogTextBuilder.showToast(this, R.string.Toast_EditNote_FullStorage_344,
                        getActivity(), Toast.LENGTH_SHORT);
            } else {
                pauseNoteSaving();
                IntentUtils.startImagePicker(this, 1, selectionLimit);
                resumeNoteSaving();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.Toast_EditNote_ImageMaximum),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies only inside a NoteEditor activity. A pad in locked mode gets no padding; otherwise
     * the end side (third argument of setPaddingRelative) gets defaultPaddingStart.
     */
    final void updateContentPadding() {
        if (lockToolbarLayout == null) {
            return;
        }
        if (this.getActivity() instanceof NoteEditor && this.getResources() != null) {
            if (DeviceUtils.isPadDevice(getContext()) && LockManager.getInstance().isLockedMode()) {
                lockToolbarLayout.setPaddingRelative(0, 0, 0, 0);
            } else {
                lockToolbarLayout.setPaddingRelative(0,
                        0, getResources().getDimensionPixelOffset(R.dimen.defaultPaddingStart), 0);
            }
        }
    }

    /**
     * Returns early when the view, noteManager or status is missing, or when the fragment is not
     * added. The count is hidden in edit mode (0 or 1) while the keyboard, multi-window or
     * recording is active, and always in mode 3. Because && binds first, mode 2 with the keyboard
     * shown still shows the count. A shown count of 0 becomes GONE, so 12 words in mode 2 gives
     * VISIBLE.
     */
    final void updateWordCount() {
        int errVal = 0;
        if (wordCountView == null || noteManager == null || mStatus == null) {
            errVal = 1;
        }
        if (errVal != 0 || !isAdded()) {
            return;
        }
        int viewMode = mStatus.viewMode;
        boolean isEditMode = viewMode == 0 || viewMode == 1;
        boolean isInputActive = keyboardShown || DeviceUtils.isInMultiWindowMode(getContext()) || mIsRecording;
        boolean hideWordCount = isEditMode && isInputActive || mStatus.viewMode == 3;

        int visibility = View.GONE;
        if (hideWordCount) {
            AppLogger.i("EditorFragment", "hide total number of word in note when in edit "
                    + "mode and (keyboard is show or in multi-window mode or in recording)");
        } else {
            AppLogger.i("EditorFragment", "show detail mode or keyboard collapsed show "
                    + "total number of word in note");
            int wordCount = noteManager.getWordCount();
            String text = getResources().getString(R.string.notepad_details_numbers);
            wordCountView.setText(String.format(text, wordCount));
            // The last computed count is also kept in mOperationState.
            mOperationState = wordCount;
            visibility = wordCount == 0 ? View.GONE : View.VISIBLE;
        }
        wordCountView.clearAnimation();
        wordCountView.setVisibility(visibility);
    }

    /**
     * Chooses the setup screen by reminder type. Type 1 opens an external date picker prefilled
     * with the current time (request 1101). Type 2 opens LocationSetupActivity (1102), and type 3
     * opens ReminderSetupActivity (1103). Types 2 and 3 pass the current reminder, the last saved
     * reminder and the status mode. A null reminder or any other type does nothing.
     */
    final void openReminderSetup() {
        if (reminder == null) {
            return;
        }
        switch (reminder.getType()) {
            case 1:
                AdjustTimeUtils adjustUtils = new AdjustTimeUtils();
                if (reminder != null) {
                    adjustUtils.setToNow();
                    Intent intent = new Intent();
                    intent.setPackage("com.hihonor.calendar");
                    intent.setAction("hihonor.intent.action.AdvancedDatePickerActivity");
                    intent.setType("date.picher.activity/time");

                    Bundle extraData = new Bundle();
                    // The date extras come from adjustUtils after setToNow, so the picker opens at
                    // the present time as a solar (non-lunar) date.
                    RemindUtils.putTimeToCalendar(extraData, adjustUtils);
                    extraData.putBoolean("is_lunar_time", false);
                    intent.putExtra("date_data", extraData);
                    intent.putExtra("IS_FROM_NOTEPAD", true);
                    if (null != noteManager) {
                        mIntent.putExtra("last_saved_reminder", noteManager.getLastSavedReminder());
                    }
                    DeviceUtils.startActivityForResultSafely(this, intent, 1101);
                }
                break;
            case 2:
                Intent intent = new Intent(getActivity(), LocationSetupActivity.class);
                intent.setPackage(getPackageName());
                intent.putExtra("current_reminder", reminder);
                intent.putExtra("last_saved_reminder", noteManager.getLastSavedReminder());
                intent.putExtra("mode", getStatusType());
                DeviceUtils.startActivityForResultSafely(this, intent, 1102);
                break;
            case 3:
                intent = new Intent(getActivity(), ReminderSetupActivity.class);
                intent.setPackage(getPackageName());
                intent.putExtra("current_reminder", reminder);
                intent.putExtra("last_saved_reminder", noteManager.getLastSavedReminder());
                intent.putExtra("mode", getStatusType());
                DeviceUtils.startActivityForResultSafely(this, intent, 1103);
                break;
            default:
                break;
        }

    }

    /**
     * Needs a container and an attached activity; noteManager is then used without a check. The
     * background turns transparent and mIsPrinting is set before editing ends and the edit menu
     * hides. The print operation runs last.
     */
    static void startPrint(EditorFragment fragment) {
        if (fragment.container != null && fragment.getActivity() != null) {
            fragment.noteManager.preparePrint();
            fragment.container.setBackgroundColor(fragment.getActivity().getColor(R.color.transparent));
            OrientationUtils.reportPrint(fragment.getActivity());
            fragment.mIsPrinting = true;
            fragment.noteManager.finishEditing();
            fragment.setEditMenuVisible(false);
            Activity activity = fragment.getActivity();
            fragment.noteManager.doPrintOperation(activity);
        }
    }

    /**
     * Re-enables scrolling and turns graffiti state off; each step is skipped when its object is
     * null.
     */
    final void restoreEditingState() {
        if (mScrollView != null) {
            mScrollView.setAllowScroll(true);
        }
        if (handWritingHelper != null) {
            handWritingHelper.setIsGraffitiState(false);
        }
    }

    /**
     * Returns null when there is no context; the lock settings intent is fetched before that
     * check. With lockState true the dialog offers lock settings (request 11) and reports event
     * 527 with oper 0 for discard or 1 for settings. With false it offers verification, and the
     * returned FusionAuthContext is kept in fusionAuthContext. The dialog cannot be cancelled, is
     * added to dialogList when that list exists, and is returned unshown.
     */
    final AlertDialog createLockDialog(boolean lockState) {
        AlertDialog dialog;
        final Intent intent = LockedAccountManager.getLockSettingsIntent();
        if (getContext() == null) {
            AppLogger.e("EditorFragment", "getContext is null");
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(lockState ? R.string.notepad_lock_close
                : R.string.notepad_lock_unverify);
        builder.setMessage(lockState ? R.string.notepad_pin_reset_ask
                : R.string.notepad_pin_verify);
        if (lockState) {
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                            (dialogInterface, which) -> {
                                if (dialogInterface != null) {
                                    OrientationUtils.reportEventExtra(mContext, 527, "oper", 0);
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton(
                    R.string.hn_grantpermission_dlg_set,
                            (dialogInterface, which) -> {
                                OrientationUtils.reportEventExtra(mContext, 527, "oper", 1);
                                DeviceUtils.startActivityForResultSafely(this, intent, 11);
                            });
        } else {
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                    (dialogInterface, which) -> {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton(R.string.notepad_goto_verify,
                    (dialogInterface, which) ->
                            fusionAuthContext = LockedVerifyHelper.startVerify(
                                    getActivity(), lockListener, 2));
        }
        builder.setCancelable(false);
        dialog = builder.create();
        if (dialogList != null) {
            dialogList.add(dialog);
        }
        return dialog;
    }

}
