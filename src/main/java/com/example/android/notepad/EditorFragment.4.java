/*
 * Lets a user edit a note and handles the flows around that editing: saving, voice input, incoming
 * share and calendar intents, choosing capture sources, and leaving the editor. Saves go through
 * NoteManager, either on an AsyncDialog worker via SaveRunnable or directly on the calling thread.
 * handleShareIntent only reads the launching intent into mCameraUri, shareImageUris and
 * mPendingTitle; handleShareData later turns those pending values into note content, so the first
 * must run before the second. Voice input is driven through audioPlayer together with noteManager,
 * and updateSaveButtonState recomputes the save button after state changes such as a recording
 * start.
 */
package com.example.android.notepad;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.handwriting.HandwritingModelHelper;
import com.example.android.notepad.handwriting.views.HandWritingViewHelper;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.AppConfig;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.NavigationHelper;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.ToastHelper;
import com.example.android.notepad.widget.IntentHandler;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.distribute.ShareTarget;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventCallback;
import com.hihonor.android.notepad.folder.ui.NoteFolderManager;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternal;
import com.hihonor.notepad.R;

import common.base.util.text.LogTextBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class EditorFragment extends Fragment
        implements NoteManager.ViewCallback, HandWritingViewHelper.HandWritingListener,
        TagChangeListener, NoteRichContentLayout.FontStyleCallback, View.OnClickListener,
        NoteEditorScrollView.Callback, HandWritingLayout.StylusTouchListener,
        ShareCallback, NoteFolderManager.FolderSelectListener, SettingsService.SettingsCallback,
        LockedViewCallback, EventCallback {
    /**
     * Created only by handleShareIntent for a calendar edit intent; it parses the intent bundle
     * into mPendingTitle and supplies the event detail whose title is copied into the title field.
     */
    CalendarEvent eventHelper;
    /**
     * Speech recognizer helper used for recording and transcription; every use below checks it for
     * null first.
     */
    SpeechRecognizerHelper audioPlayer;

    /**
     * Receives the enabled or disabled state of the save button; when it is null,
     * updateSaveButtonState does nothing.
     */
    private NoteSynchronizer editorPresenter;
    /**
     * Reports whether the graffiti (handwriting) view is empty; a non-empty view turns on the
     * notify and refresh flags in both save paths below.
     */
    protected HandwritingModelHelper handwritingModelHelper;

    /**
     * Passed with every updateSaveButton call, so the button keeps the same click handler whether
     * it is being enabled or disabled.
     */
    private View.OnClickListener mTagClickListener = new SaveButtonClickListener(this);
    /**
     * The single callback instance handed to audioPlayer on both attach and initAsr, so every
     * recognizer session reports back through the same object.
     */
    private SpeechRecognizerHelper.Callback audioCallback = new SpeechRecognizerCallback(this);

    /**
     * Hides animatedView by setting it to GONE once its animation ends, so the view stops taking
     * layout space; the start and repeat callbacks do nothing.
     */
    private class HideAnimationListener implements Animation.AnimationListener {

        HideAnimationListener(AnimationOwner owner) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            EditorFragment.this.animatedView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    // Saves the note on the dialog's worker with the given flags
    public class SaveRunnable implements Runnable {
        boolean forceSave;
        boolean notifyUser;
        boolean refresh;

        /**
         * The three flags are forwarded unchanged to NoteManager.saveNote when run executes.
         */
        public SaveRunnable(boolean forceSave, boolean notifyUser, boolean refresh) {
            this.forceSave = forceSave;
            this.notifyUser = notifyUser;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            EditorFragment.this.noteManager.saveNote(forceSave, notifyUser, refresh);
        }
    }

    /**
     * Editor lifecycle notifications; each method returns nothing, and onActionRequested carries
     * an int action code.
     */
    interface EditorListener {
        void onActionRequested(int action);

        void onContentChanged();

        void onEditStarted();

        void onEditFinished();

        void onNoteSaved();

        void onNoteDeleted();

        void onNoteClosed();
    }

    /**
     * save note
     */
    final void saveNoteOperation() {
        // No manager means there is nothing to sync or save, so the call is a no-op.
        if (this.noteManager == null) {
            return;
        }
        // The text fields and content are synced into the model first so the save captures what is
        // currently on screen.
        this.noteManager.syncTextFields();
        this.noteManager.syncContent();
        boolean notifyUser = false;
        boolean refresh = false;
        // Both flags follow the handwriting state: a non-empty graffiti view gives notifyUser and
        // refresh true, otherwise both stay false, while forceSave is always false on this path.
        if (handwritingModelHelper != null && !handwritingModelHelper.getGraffitiViewEmpty()) {
            notifyUser = true;
            refresh = true;
        }

        // Without a dialog the save is skipped entirely and only an error is logged.
        AsyncDialog asyncDialog = getToolbarPopup();
        if (null == asyncDialog) {
            AppLogger.error(TAG, "doNoteSaveOperation asyncDialog is null");
            return;
        }
        // The save runs on the dialog's worker while the save-note message is shown, and
        // SaveErrorCallback receives failures.
        asyncDialog.showDialog(new SaveRunnable(false, notifyUser, refresh),
                new SaveErrorCallback(this), R.string.Dialog_EditNote_SaveNote, false);
    }

    // Leaves voice input, restores editing and saves the note
    static void finishVoiceInputAndSave(EditorFragment fragment) {
        // The editing flags are reset before any manager call, so they are cleared even when
        // noteManager is null; in that case saveNoteOperation then returns at its own null check.
        fragment.hasStopped = false;
        fragment.mIsRestored = true;
        fragment.mIsHandwriting = false;
        NoteManager noteManager = fragment.noteManager;
        if (noteManager != null) {
            // Content is synced before the cursor, editing and touch are turned back on and
            // recording mode is left.
            noteManager.syncContent();
            fragment.noteManager.setCursorVisible(true);
            fragment.noteManager.setRecordingMode(false);
            fragment.noteManager.setEditEnabled(true);
            fragment.noteManager.setTouchEnabled(true);
        }
        SpeechRecognizerHelper audioPlayer = fragment.audioPlayer;
        if (audioPlayer != null) {
            // Recognition is stopped before the save so that no further recognized text arrives
            // while the note is written.
            audioPlayer.stopAsr();
        }
        fragment.saveNoteOperation();
    }

    /**
     * The button is disabled when the note is read-only, or when the trimmed title, the content
     * and recording state are all empty or off. For example, a title of "  " trims to "" and with
     * empty content and no recording the button is disabled; the same note while recording is
     * enabled.
     */
    private void updateSaveButtonState() {
        if (titleEditText == null) {
            return;
        }
        // The title is read before the other null checks, so a missing titleEditText returns
        // before the manager is touched.
        String title = titleEditText.getText().toString().trim();
        if (noteManager == null || mActivity == null || editorPresenter == null) {
            return;
        }
        if ((TextUtils.isEmpty(title) && noteManager.isEmpty() && !mIsRecording) || noteManager.isReadOnly()) {
            editorPresenter.updateSaveButton(false, mTagClickListener);
        } else {
            editorPresenter.updateSaveButton(true, mTagClickListener);
        }
    }

    /**
     * Only when the intent carries either extra are both extras removed and the recommendation
     * text cleared; a null intent or intent without these keys changes nothing.
     */
    private void clearLookAtExtras() {
        Bundle extras = null;
        if (null != mIntent) {
            extras = mIntent.getExtras();
        }
        if (null != extras && (extras.containsKey("recommend_info") || extras.containsKey("look_at_type"))) {
            mIntent.removeExtra("look_at_type");
            mIntent.removeExtra("recommend_info");
            if (noteManager != null) {
                noteManager.setRecommendText("");
            }
        }
    }

    /**
     * Takes one of two exits: after a back press or a move, both flags are cleared, then a
     * widget-launched editor returns to the home screen and any other editor just finishes.
     * Otherwise the notes list activity is started with CLEAR_TOP, the launch mode is set through
     * NavigationHelper, and this activity finishes.
     */
    final void finishEditorOrReturn() {
        if (null == getActivity()) {
            return;
        }
        if (backPressed || mIsMoving) {
            // Clearing both flags here means the next call takes the list-returning path unless
            // one of them is set again.
            mIsMoving = false;
            backPressed = false;
            if (IntentHandler.isWidgetIntent(getActivity().getIntent())) {
                IntentUtils.returnToHome(getActivity());
            } else {
                getActivity().finish();
            }
        } else {
            Intent intent = new Intent(getActivity(), NotePadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DeviceUtils.startActivityFromFragment(this, intent);
            new NavigationHelper(getActivity()).setLaunchMode(2);
            getActivity().finish();
        }
    }

    /**
     * Builds the ordered entries for the capture chooser: the local device header if available,
     * take photo, scan if supported, pick photo, then for each online remote device a header
     * followed by its photo and scan entries when that device supports them. Header rows use first
     * argument 0 and third argument -1, action rows use 1 with 0 for photo, 1 for scan and 2 for
     * pick; the second argument is 0 for the local device and 1 for remote ones. Example: local
     * available, scan enabled, one online remote supporting only photo gives six entries.
     */
    final List<ShareTarget> buildShareTargetList() {
        List<ShareTarget> targets = new ArrayList<>();
        List<DeviceInfoExternal> deviceExternalList = ApplicationHolder.getDeviceList()
                .getList();
        // local device
        if (ApplicationHolder.isLocalDeviceAvailable()) {
            // The local device record is refreshed before its header entry is added.
            ApplicationHolder.refreshLocalDevice();
            targets.add(new ShareTarget(0, 0, -1, "", mContext.getString(R.string.local_device)));
        }

        String takePhotoLabel = getString(R.string.take_photo);
        String scanLabel = getString(R.string.notepad_notes_scan);
        String pickPhotoLabel = getString(R.string.pickPhoto);
        targets.add(new ShareTarget(1, 0, 0, "", takePhotoLabel, R.drawable.ic_btn_photos_item, ""));
        AppLogger.info(TAG, "ProductConfig.IS_SUPPORT_SCANDOCUMENT: " + FeatureSwitch.IS_SUPPORT_SCANDOCUMENT);
        AppLogger.info(TAG, "HnNotePadApplication.getIsInPCScreen(mContext): " + HnNotePadApplication
                .isExternalDisplayMode(mContext));
        if (FeatureSwitch.IS_SUPPORT_SCANDOCUMENT && !HnNotePadApplication.isExternalDisplayMode(mContext)) {
            // scanning is not offered on the PC screen
            targets.add(new ShareTarget(1, 0, 1, "", scanLabel, R.drawable.ic_scandocument_item, ""));
        }
        // Picking from the gallery is only offered for the local device; no remote pick entry is
        // built.
        targets.add(new ShareTarget(1, 0, 2, "", pickPhotoLabel, R.drawable.ic_gallery_item, ""));

        // remote devices
        for (DeviceInfoExternal deviceInfo : deviceExternalList) {
            // Offline devices are skipped completely, header included.
            if (!ApplicationHolder.isDeviceOnline(deviceInfo)) {
                continue;
            }
            // The remote label is formatted with Locale.ROOT so the device name is inserted
            // without locale-specific formatting.
            targets.add(new ShareTarget(0, 1, -1, deviceInfo.getDeviceId(),
                    String.format(Locale.ROOT, mContext.getString(R.string.remote_device),
                            deviceInfo.getDeviceName())));

            if (ApplicationHolder.supportsPhoto(deviceInfo)) {
                targets.add(new ShareTarget(1, 1, 0, deviceInfo.getDeviceId(), takePhotoLabel,
                        R.drawable.ic_btn_photos_item, deviceInfo.getDeviceName()));
            }

            if (ApplicationHolder.supportsScan(deviceInfo)) {
                targets.add(new ShareTarget(1, 1, 1, deviceInfo.getDeviceId(), scanLabel,
                        R.drawable.ic_scandocument_item, deviceInfo.getDeviceName()));
            }
        }
        return targets;
    }

    /**
     * Finds the menu button view by walking the window structure: the decor view's first child is
     * taken as the title container if it is a LinearLayout, or else its own first child must be
     * one. The container's last child is cast to a ViewGroup, and that group's last child is
     * returned; null comes back when any level is missing or empty.
     */
    final View findMenuView() {
        Window window = getActivity().getWindow();
        View view = ((ViewGroup) window.getDecorView()).getChildAt(0);
        LinearLayout titleContainer = null;
        if (view instanceof LinearLayout) {
            AppLogger.info(TAG, "getMenueView decorView get childview");
            titleContainer = (LinearLayout) view;
        } else if (view instanceof ViewGroup) {
            // In the nested case a first child that is not a LinearLayout ends the search with
            // null.
            View titleView = ((ViewGroup) view).getChildAt(0);
            if (!(titleView instanceof LinearLayout)) {
                return null;
            }
            AppLogger.info(TAG, "getMenueView hwDecorCaptionView get childview");
            titleContainer = (LinearLayout) titleView;
        }

        if (titleContainer == null) {
            return null;
        }

        int count = titleContainer.getChildCount();
        // The last child of the title container is cast to ViewGroup without a type check, so a
        // non-group child there would throw.
        if ((count > 0) && (((ViewGroup) titleContainer.getChildAt(count - 1)).getChildCount() > 0)
                && (getActivity() != null)) {
            int buttonCount = ((ViewGroup) titleContainer.getChildAt(count - 1)).getChildCount();
            // On a folded, not unfolded device and on other devices alike, the last child, at
            // index buttonCount - 1, is returned.
            if (DeviceUtils.isFolded(getActivity()) && (!DeviceUtils.isUnfolded(getActivity()))) {
                return ((ViewGroup) titleContainer.getChildAt(count - 1)).getChildAt(
                        buttonCount - 1);
            }
            return ((ViewGroup) titleContainer.getChildAt(count - 1)).getChildAt(
                    buttonCount - 1);
        }
        return null;
    }

    /**
     * Pushes pending text from the activity into the manager, then wires audio playback for the
     * loaded note. It dereferences noteManager without a check, so it must only run once the
     * manager exists.
     */
    final void syncNoteDataFromActivity() {
        // Empty pending values are skipped so they never overwrite text the manager already holds.
        if (!TextUtils.isEmpty(mText)) {
            this.noteManager.setContentText(mText);
        }
        if (!TextUtils.isEmpty(mLastText)) {
            this.noteManager.setExtraText(mLastText);
        }
        Noteable note = this.noteManager.getNote();
        if (note != null) {
            // In the two-column list layout the note's data2 value becomes the audio path; an
            // empty path hides the header layout, otherwise it is passed to the player as speech
            // text.
            if (mActivity instanceof NotePadActivity && ((NotePadActivity) mActivity).isTwoColumns()) {
                if (this.audioPlayer != null) {
                    audioPlayer.attach(mContext, audioCallback, getContext());
                    mLastText = note.getData2();
                    audioPath = mLastText;
                    this.noteManager.setExtraText(audioPath);
                    if (TextUtils.isEmpty(audioPath)) {
                        if (headerLayout != null) {
                            headerLayout.setVisibility(View.GONE);
                        }
                    } else {
                        this.audioPlayer.setSpeechText(note.getData2());
                    }
                }
            } else if (mActivity instanceof NoteEditor) {
                // In the standalone editor activity, data2 is always copied into mLastText and,
                // when a player exists, set as its speech text.
                mLastText = note.getData2();
                if (this.audioPlayer != null) {
                    this.audioPlayer.attach(mContext, audioCallback, getContext());
                    this.audioPlayer.setSpeechText(mLastText);
                }
            }
        } else if (mActivity instanceof NoteEditor) {
            Noteable noteEntity = this.noteManager.getNote();
            if (noteEntity != null) {
                mLastText = noteEntity.getData2();
                if (this.audioPlayer != null) {
                    this.audioPlayer.attach(mContext, audioCallback, getContext());
                    this.audioPlayer.setSpeechText(mLastText);
                }
            }
        }
        // Runs in every case, whichever branch above was taken.
        refreshOnRecordingStop();
    }

    /**
     * The work is queued on the shared background executor, and DataLoadRunnable receives this
     * fragment and the pending data.
     */
    final void runOnDataExecutor(String pendingData) {
        BackgroundExecutor.getInstance().execute(new DataLoadRunnable(this, pendingData));
    }

    /**
     * Consumes the values handleShareIntent stored. The intent flag
     * "share_intent_has_been_received" gates both blocks so shared content is not added twice.
     */
    private void handleShareData() {
        AppLogger.info(TAG, "handleShareData");

        Intent intent = getActivity().getIntent();
        boolean hasAddedIntent = false;
        if (intent != null) {
            hasAddedIntent = IntentUtils.getBoolean(intent, "share_intent_has_been_received", false);
        }
        AppLogger.info(TAG, "handleSendDataFormShare");
        if (!hasAddedIntent) {
            // A missing or empty camera Uri means the share was text only, so the text path is
            // taken instead of adding an image.
            if ((mCameraUri == null) || TextUtils.isEmpty(mCameraUri.toString())) {
                handleSendText(false);
            } else {
                refreshNoteContent();
                // The image is added immediately when storage permission is not needed or
                // requestPermission reports it as available; otherwise nothing is added in this
                // call.
                if (!DeviceUtils.needsStoragePermission() || PermissionUtils.requestPermission(EditorFragment.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, 109)) {
                    addSharedImage(mCameraUri, true);
                }
            }
        }
        if (!hasAddedIntent) {
            AppLogger.info(TAG, "handleMultipleDataFormShare");
            // Multiple images are only processed when at least one Uri was collected, using the
            // same permission gate as the single image.
            if ((shareImageUris != null) && (shareImageUris.size() >= 1)) {
                refreshNoteContent();
                if (!DeviceUtils.needsStoragePermission() || PermissionUtils.requestPermission(EditorFragment.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, 109)) {
                    addShareImages();
                }
            }
        }
    }

    // Drops the list's focus when it points at the note open in this editor
    static void clearFocusItemIfCurrent(EditorFragment fragment) {
        if (fragment.mActivity instanceof NotePadActivity) {
            NoteManager noteManager = fragment.noteManager;
            if (noteManager != null && noteManager.getNote() != null
                    && ((NotePadActivity) fragment.mActivity).getListFragment().getCurrentFocusItemId()
                    == fragment.noteManager.getNote().getId()) {
                ((NotePadActivity) fragment.mActivity).getListFragment().setCurrentFocusItemId(-1L);
            }
        }
    }

    // check split screen mode
    final boolean isSplitScreenMode(Activity currentActivity) {
        if (currentActivity == null) {
            return false;
        }
        int widthType = AppConfig.getInstance().getWidthType(currentActivity);
        return widthType == 102 || widthType == 100 || widthType == 101;
    }

    /**
     * Reads the launching intent into pending fields without changing note content. A typeless
     * intent is only used for calendar edits; typed intents are split into text send, single image
     * send and multiple image send.
     */
    private void handleShareIntent() {
        AppLogger.info(TAG, "handleShareIntent");
        Intent intent = getActivity().getIntent();
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        Bundle extras = intent.getExtras();
        // With no MIME type only the extras matter, and a missing bundle ends handling with a
        // warning.
        if (type == null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                AppLogger.warn(TAG, "extras is null");
                return;
            }
            if ("android.hihonor.intent.action.note.edit".equals(action) && CalendarEvent.isCalendarIntent(intent)) {
                eventHelper = new CalendarEvent(this);
                mPendingTitle = eventHelper.parseBundle(bundle);
                if (!TextUtils.isEmpty(mPendingTitle) && IntentUtils.shouldReplaceFullWidthSpace()) {
                    String ideographicSpaceChar = String.valueOf('\u3000');
                    if (mPendingTitle.toString().contains(ideographicSpaceChar)) {
                        mPendingTitle = mPendingTitle.toString()
                                .replace('\u3000', '\u0020');
                    }
                }
                // The event's own title, when present and non-empty, is written into the title
                // field directly.
                if (titleEditText != null && eventHelper.getEventDetail() != null) {
                    if (!TextUtils.isEmpty(eventHelper.getEventDetail().getTitle())) {
                        titleEditText.setText(eventHelper.getEventDetail().getTitle());
                    }
                }
            }

        } else if (extras != null) {
            AppLogger.info(TAG, "handleShareIntent --> type = " + type);
            if (Intent.ACTION_SEND.equals(action) && type.startsWith("text/")) {
                AppLogger.info(TAG, "handleShareIntent --> text send");
                // A file path passed in extras is accepted only if it is non-empty, not the
                // literal string "null", exists, and lies outside the app's data directory; the
                // empty and "null" cases return before fillShareData.
                if (extras.containsKey("isUCM") && extras.containsKey("file")) {
                    String uriPath = extras.getString("file");
                    if (TextUtils.isEmpty(uriPath) || uriPath.equals("null")) {
                        return;
                    }
                    File uriFile = new File(uriPath);
                    if (uriFile.exists() && !isInAppDataDir(uriFile)) {
                        mCameraUri = Uri.fromFile(uriFile);
                    }
                } else if (extras.containsKey("share_screenshot_as_stream")) {
                    Parcelable streamParcelable = extras.getParcelable("share_screenshot_as_stream");
                    if (streamParcelable != null && streamParcelable instanceof Uri) {
                        mCameraUri = (Uri) streamParcelable;
                    }
                }

                // A file-scheme stream only produces a toast; handling continues and fillShareData
                // still runs.
                Parcelable uriParcelable = extras.getParcelable(Intent.EXTRA_STREAM);
                if (uriParcelable != null && uriParcelable instanceof Uri) {
                    Uri uri = (Uri) uriParcelable;
                    if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                        LogTextBuilder.showToast(EditorFragment.this,
                                R.string.toast_for_more_type_files, Toast.LENGTH_SHORT);
                    }
                }
                fillShareData(extras);
            } else if (Intent.ACTION_SEND.equals(action) && type.startsWith("image/")) {
                AppLogger.info(TAG, "handleShareIntent --> image send");
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    Parcelable parcelableExtra = extras.getParcelable(Intent.EXTRA_STREAM);
                    if (parcelableExtra instanceof Uri) {
                        mHelper = Optional.ofNullable(mHelper)
                                .orElse(new NotesDataHelper(getContext()));
                        Uri uri = (Uri) parcelableExtra;
                        // A single shared image is rejected with a toast when it is a cached
                        // image, ignored when it is a file inside the app data directory, and
                        // otherwise kept as the camera Uri.
                        if (mHelper.isCachedImage(uri)) {
                            AppLogger.warn(TAG, "image send find cached uri");
                            Toast.makeText(getActivity(), R.string.notepad_image_no_support,
                                    Toast.LENGTH_LONG).show();
                        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null
                                && isInAppDataDir(new File(uri.getPath()))) {
                            AppLogger.warn(TAG, "image send uri in app data dir");
                        } else {
                            mCameraUri = uri;
                        }
                    }
                }
                fillShareData(extras);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && (type.startsWith(
                    "image/") || type.startsWith("*/*"))) {
                AppLogger.info(TAG, "handleShareIntent --> muliple send");
                // The list is replaced before reading, so any earlier Uris are dropped even if
                // reading the extras fails.
                shareImageUris = new ArrayList<>();
                List<Uri> uriList = null;
                try {
                    uriList = extras
                            .getParcelableArrayList(Intent.EXTRA_STREAM);
                } catch (IndexOutOfBoundsException ex) {
                    AppLogger.error(TAG, "IndexOutOfBoundsException handleShareIntent ");
                }
                if (uriList == null) {
                    AppLogger.warn(TAG, "getParcelableArrayList error");
                    return;
                }
                long beginTime = System.currentTimeMillis();
                AppLogger.info(TAG, "addShareImageUri beginTime: " + beginTime);
                int size = uriList.size();
                mHelper = Optional.ofNullable(mHelper)
                        .orElse(new NotesDataHelper(getContext()));
                boolean isNotesShown = true;
                // Cached images are filtered out with at most one toast per share; for example
                // three Uris with the second cached leave two in shareImageUris and show one
                // toast.
                for (int i = 0; i < size; i++) {
                    Uri uri = uriList.get(i);
                    if (mHelper.isCachedImage(uri)) {
                        AppLogger.warn(TAG, "find cached uri");
                        if (isNotesShown) {
                            LogTextBuilder.showToast(EditorFragment.this,
                                    R.string.notepad_image_no_support, Toast.LENGTH_LONG);
                            isNotesShown = false;
                        }
                    } else {
                        shareImageUris.add(uri);
                    }
                }
                long endTime = System.currentTimeMillis();
                AppLogger.info(TAG, LogTextBuilder.start("addShareImageUri cost time(ms): ").append(
                        (endTime - beginTime)).toString());
            }
        }
    }

    /**
     * voice on click, open mic
     */
    final void onVoiceClick() {
        if ((mContext != null) && DeviceUtils.isMicBusy(mContext)) {
            ToastHelper.getInstance().showRecordingBusyToast((mContext));
            return;
        }
        if ((mContext != null) && QuickNoteManager.isRecordingActive()) {
            ContextThemeWrapper context = new ContextThemeWrapper(mContext, 33947656);
            ToastHelper.getInstance()
                    .showErrorToast(context, R.string.toast_error_recording_device_busy);
            return;
        }
        if ((this.audioPlayer != null) && (this.audioPlayer.getRecordedDuration() >= VOICE_RECORD_MAX_IN_MILLISECONDS)) {
            ToastHelper.getInstance()
                    .showToast(EditorFragment.this.getContext(), R.string.dialog_notepad_record_max,
                            Toast.LENGTH_LONG);
            return;
        }

        if ((this.noteManager != null) && this.noteManager.isSpeechActive()) {
            this.noteManager.stopSpeech();
        } else {
            // When a reinit is pending, this click only reinitializes recognition, clears the flag
            // and sets audioPending, returning before prepareRecording and startRecording.
            if (asrNeedsReinit && mContext != null && audioPlayer != null) {
                asrNeedsReinit = false;
                AppLogger.info(TAG, "onVoiceClickCallback reinitialize asr");
                audioPlayer.initAsr(mContext, audioCallback, getContext());
                audioPending = true;
                return;
            }

            // Shortcut launches skip this initAsr call.
            if (!mIsShortcut) {
                if (audioPlayer != null) {
                    audioPlayer.initAsr(mContext, audioCallback, getContext());
                }
            }

            // Leaving handwriting mode switches input to voice, refreshes the input view and turns
            // writing off in the model, with the second flag true only for a new note that is
            // still empty.
            if (this.noteManager != null && this.noteManager.isHandwritingMode()) {
                this.noteManager.setInputMode(INPUT_MODE_VOICE);
                this.noteManager.refreshInputView();
                if (handwritingModelHelper != null) {
                    handwritingModelHelper.setWritingState(false,
                            isNewNote && this.noteManager.isEmpty());
                }
                // The handwriting menu icon is reset to its tinted linear form, and editing state
                // is restored only when that menu item exists.
                if (null != handwritingMenuItem) {
                    Drawable icon = getActivity().getDrawable(R.drawable.ic_handwriting_linear);
                    DeviceUtils.tintIcon(icon, getContext());
                    handwritingMenuItem.setIcon(icon);
                    restoreEditingState();
                }
            }
            prepareRecording();
            startRecording();
            // Called after recording starts so the button is recomputed with the new recording
            // state.
            updateSaveButtonState();
            OrientationUtils.reportVoiceTextSubscription(getActivity());
        }
    }

    // Saves the note right away, without the progress dialog
    static void saveNoteDirectly(EditorFragment fragment) {
        NoteManager noteManager = fragment.noteManager;
        if (noteManager != null) {
            noteManager.syncTextFields();
            fragment.noteManager.syncContent();
            HandwritingModelHelper helper = fragment.handwritingModelHelper;
            boolean hasGraffiti = false;
            if (helper != null && !helper.getGraffitiViewEmpty()) {
                hasGraffiti = true;
            }
            fragment.noteManager.saveNote(true, hasGraffiti, hasGraffiti);
        }
    }

    /**
     * if is can be saved
     */
    private boolean canBeSaved() {
        AppLogger.info(TAG, "ifCanBeSaved");
        boolean ifCanBeSaved = false;
        if (noteManager == null) {
            return false;
        }
        if (needsSave() && !this.noteManager.isEmpty()) {
            ifCanBeSaved = true;
        }
        LogTextBuilder.logFlag("ifCanBeSaved ", ifCanBeSaved, TAG);
        return ifCanBeSaved;
    }

}
