/*
 * Hosts the editing screen for a single note and connects platform lifecycle calls to the note
 * manager, receivers, preference listeners and menus. onAttach reads the target folder and
 * favorite count from the intent and registers preference listeners and a share-refresh receiver.
 * onCreate registers the image and glass-state receivers, and onActivityCreated processes search
 * and share intents and restores a pending scan or finger unlock. User actions (pasting an image,
 * quitting, clicking media or audio controls, cancelling) go through mNoteManager, and calls that
 * depend on it do nothing while it is null. Configuration changes re-lay out padding, popups, the
 * handwriting panel and the toolbar.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.example.android.notepad.data.BaseRecord;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.textstyle.StyleDefaults;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.ui.UriContext;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.alerts.NotePadAlert;
import com.hihonor.android.notepad.data.tag.TagManager;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.NoteEventListener;
import com.hihonor.android.notepad.folder.ui.FolderPicker;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.hishare.ShareHelper;
import com.hihonor.android.notepad.locked.auth.LockManager;
import com.hihonor.android.notepad.locked.auth.LockedVerifyHelper;
import com.hihonor.android.notepad.locked.state.LockStateListener;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

/**
 * Implements many listener interfaces, so most work arrives as callbacks from views, helpers and
 * services, not as direct calls.
 */
public class EditorFragment extends Fragment
        implements NoteManager.ViewCallback, HandWritingPanel.HandWritingListener, TagChangeListener,
        NoteRichContentLayout.FontStyleCallback, View.OnClickListener,
        NoteEditorScrollView.Callback, HandWritingLayout.StylusTouchListener, ShareCallback,
        FolderPicker.FolderSelectListener, SettingsService.SettingsCallback, LockedViewCallback,
        NoteEventListener {

    /**
     * viewMode is exposed by getStatusType, and onConfigurationChanged tells the presenter that
     * content is shown only when it equals 3.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();

    private NoteSynchronizer editorPresenter;
    /**
     * Passed to LockedVerifyHelper.authenticate when a saved finger-unlock request is replayed in
     * onActivityCreated.
     */
    private LockedVerifyHelper.LockVerifyCallback lockListener2 = new LockVerifyCallbackImpl(this);
    /**
     * Used to post the delayed camera restart when a pending scan is restored.
     */
    Handler mHandler = new EditorHandler(this);
    /**
     * Cleared by dismissPopup, so after that call a picker has to be created again before it can
     * be shown.
     */
    protected FolderPicker mFolderPicker;
    protected HandwritingSession handWritingHelper;
    NoteRichContentLayout richContentLayout;

    SettingsService settingsService;
    LockStateListener lockManager;
    AudioPlayer audioPlayer;
    interface EditorCallback {
        void onModeChanged(int mode);

        void onNoteSaved();

        void onNoteCleared();

        void onEditStarted();

        void onEditFinished();

        void onDeleteRequested();

        void onContentChanged();
    }

    /**
     * add picture.
     *
     * @param clipData ClipData
     */
    public void insertCopyImageData(ClipData clipData) {
        // Each guard below logs and returns without inserting anything, so a partial or foreign
        // clip changes nothing.
        if (clipData == null) {
            AppLogger.e("EditorFragment", "insert copy image data clipData is null.");
            return;
        }
        ClipDescription description = clipData.getDescription();
        if (description == null) {
            AppLogger.e("EditorFragment", "insert copy image data description is null.");
            return;
        }
        CharSequence clipLabel = description.getLabel();
        if (clipLabel == null) {
            AppLogger.e("EditorFragment", "insert copy image data clipLabel is null.");
            return;
        }
        // Only clips whose label contains the copy marker are accepted, which keeps ordinary
        // clipboard content out of this path.
        if (!clipLabel.toString().contains("copy_note_pad_attachment")) {
            AppLogger.e("EditorFragment", "insert copy image data label is not contain copy flag.");
            return;
        }

        // Only the first item is used, and any further items in the clip are ignored.
        ClipData.Item currItem = clipData.getItemAt(0);
        if (currItem == null) {
            AppLogger.e("EditorFragment", "insert copy image data item is null.");
            return;
        }
        // 打点统计
        OrientationUtils.reportEventWithValue(mContext, 544, "type", 2);
        Uri uri = currItem.getUri();
        // A clip item with no URI ends the method silently after the event is reported.
        if (uri != null) {
            // Creates the data helper on first use and keeps it for later calls.
            mHelper = Optional.ofNullable(mHelper).orElse(new NotesDataHelper(getContext()));
            // Images already held in the cache are refused with a long toast, not inserted a
            // second time.
            if (mHelper.isCachedImage(uri)) {
                AppLogger.e("EditorFragment", "insert copy image data find cached uri.");
                Toast.makeText(getActivity(), R.string.notepad_image_no_support, Toast.LENGTH_LONG).show();
                return;
            }
            // The single URI is wrapped in a list because addPictures takes a list; unsupported
            // image types are skipped without a message.
            if(mContext!=null && IntentUtils.isSupportedImage(new UriContext(mContext, uri))) {
                ArrayList<Uri> list = new ArrayList<>();
                list.add(uri);
                addPictures(list);
            }
        }
    }

    /**
     * right indent.
     */
    @Override
    public void onRightIndent() {
        // Does nothing until a note manager exists.
        if (mNoteManager != null) {
            mNoteManager.indentRight();
        }
    }

    /**
     * onQuitActionBarClick.
     */
    public void onQuitActionBarClick() {
        AppLogger.i("EditorFragment", "doQuitActionBarClickOperation");
        if (mNoteManager == null) {
            return;
        }
        // Selection state is synced first so that canBeSaved judges the current selection.
        syncSelectionState();
        boolean needSave = canBeSaved();
        if (needSave) {
            AppLogger.i("EditorFragment", "ifCanBeSaved");
            isSplitScreen();
            // The save runs on the shared background thread pool instead of the UI thread.
            NoteSaveScheduler saveScheduler = new NoteSaveScheduler(this);
            saveScheduler.executeOnExecutor(BackgroundExecutor.getInstance().getThreadPool());
        } else {
            // Nothing to save: an empty note is deleted and its saved id forgotten, while a
            // non-empty note just leaves edit mode.
            if (mNoteManager.isEmpty()) {
                doNoteDeleteOperation();
                removeSavedNoteId();
            } else {
                // Rebuilds the options menu so it matches the state after edit mode ends.
                getActivity().invalidateOptionsMenu();
                if (mNoteManager != null && isEditable()) {
                    mNoteManager.exitEditMode();
                }
                AppLogger.i("EditorFragment", "doQuitActionBarClickOperation");
                // In a split layout outside the editor activity the host is notified; otherwise
                // the editor finishes only after a back-quit or back press.
                if (DeviceUtils.isSplitLayout(getActivity()) && callback != null
                        && !DeviceUtils.isEditorActivity(getActivity())) {
                    callback.onDeleteRequested();
                } else if (isBackQuit || backPressed) {
                    finishEditorOrReturn();
                }
            }
        }
    }

    protected void dismissPopup() {
        // The picker is dismissed and its resources released only if it is showing, but the field
        // is cleared in either case.
        if (mFolderPicker != null) {
            if (mFolderPicker.isShowing()) {
                mFolderPicker.dismiss();
                mFolderPicker.releaseResources();
            }
            mFolderPicker = null;
        }
    }

    /**
     * get edit text scroll y position.
     * @return int
     */
    public int getEditorScrollY() {
        // Returns 0 when there is no note manager yet.
        return mNoteManager != null ? mNoteManager.getEditTextScrollY() : 0;
    }

    /**
     * getStatusType.
     */
    public int getStatusType() {
        return mStatus.viewMode;
    }

    @Override
    public void onCancelClicked() {
        // Marks the content visible again, restores the manager's saved edit state and hides the
        // soft keyboard of the focused view.
        contentVisible = true;
        if (mNoteManager != null) {
            mNoteManager.restoreEditState();
        }
        IntentUtils.hideSoftInput(getActivity().getWindow().getCurrentFocus());
    }

    public void resumeNoteManager() {
        if (mNoteManager != null) {
            // Does nothing while no note manager exists.
            mNoteManager.resume();
        }
    }

    /**
     * on activity created.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.i("EditorFragment", "  EditorFragment  onActivityCreated=");
        // Search intents are handled first, then a NEW_AUDIO action sets isNewAudio, which makes
        // the next onCreateOptionsMenu call return early.
        handleSearchIntent(true);
        if (mIntent != null && "android.intent.action.NEW_AUDIO".equals(mIntent.getAction())) {
            isNewAudio = true;
        }
        setHasOptionsMenu(true);
        // Share intents are read only on a fresh start, so recreating the fragment does not import
        // shared content a second time. A bad parcel is logged instead of crashing.
        if (savedInstanceState == null) {
            try {
                handleShareIntent();
            } catch (BadParcelableException badExc) {
                AppLogger.e("EditorFragment", "onActivityCreated -> has bas parcel exception");
            }
        }
        initFromIntentAndBundle(savedInstanceState);
        // Runs after initialization from the intent and bundle, so the manager gets the read-only
        // flag as it stands at that point.
        if (mNoteManager != null) {
            mNoteManager.setReadOnly(isReadOnly);
        }

        if (savedInstanceState != null) {
            // A saved "scan_doc" flag clears itself and restarts camera capture with mode 1 after
            // 100 ms. The flag is reset first so the capture is not scheduled twice.
            imagePending = savedInstanceState.getBoolean("scan_doc");
            AppLogger.i("EditorFragment", "on activity created bundle is not null and is show scan doc : "
                    + imagePending);
            if (imagePending && mHandler != null) {
                imagePending = false;
                mHandler.postDelayed(() -> startCameraCapture(1), 100);
            }
            // Replays a finger unlock only when the saved flag is set and the feature is enabled.
            // After authenticating with lockListener2 the switch is turned off so the request does
            // not repeat.
            if (savedInstanceState.getBoolean("finger_unlock_value")) {
                if (LockUtils.isFingerUnlockEnabled(getContext())) {
                    int lockType = LockUtils.getUnlockType(getContext());
                    LockUtils.prepareUnlock(getActivity(), lockType);
                    fusionAuthContext = LockedVerifyHelper.authenticate(getActivity(), lockListener2,lockType);
                    // 关掉开关
                    LockUtils.setFingerUnlockSwitch(getContext(), false);
                }
            }
        }
    }

    /**
     * on activity result.
     *
     * @param requestCode int
     * @param resultCode  int
     * @param intent      Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The fragment's own handling runs before the superclass sees the result.
        handleActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * on attach.
     *
     * @param activity Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is stored first because the calendar lookup and receiver registration below
        // use mActivity.
        mActivity = activity;
        shareHelper = new ShareHelper(this);
        AppLogger.i("EditorFragment", " EditorFragment   onAttach");
        try {
            // Defaults are reset on each attach: folder 1 and favorite count 0. The intent comes
            // from the activity itself in the editor activity and from mIntent otherwise.
            foldId = 1L;
            favoriteActionCount = 0;
            Intent attachIntent = DeviceUtils.isEditorActivity(getActivity())
                    ? getActivity().getIntent() : mIntent;
            if (attachIntent != null) {
                foldId = IntentUtils.getLongExtra(attachIntent, "foldId", 1L);
                favoriteActionCount = IntentUtils.getIntExtra(attachIntent, "from_favorite", 0);
                // Notes from the calendar go to the tag named by the localized calendar label. If
                // no such tag exists, one is inserted with a fixed identifier and color. A result
                // of -1 means the insert failed, and foldId keeps the value read from the intent.
                if (CalendarEvent.isFromCalendar(attachIntent)) {
                    String lableName = mActivity.getResources().getString(R.string.notepad_lable_calendar);
                    BaseRecord category = new NotesDataHelper(mActivity).queryTagByName(lableName);
                    if (category != null) {
                        foldId = category.getId();
                        AppLogger.i("EditorFragment", "EditorFragment onAttach");
                    } else {
                        String lableColor = IntentUtils.formatColor("#3F56EA");
                        int id = TagManager.getInstance(mActivity).insertTag(true,
                                "5546611e$451b$4836$9100$171972052566", lableName, lableColor, "");
                        if (id == -1) {
                            AppLogger.e("EditorFragment", "insert tag fail");
                        } else {
                            foldId = id;
                        }
                    }
                }
            }
            calendarPrefs = getActivity().getSharedPreferences("addCalendarSwitch_default", Activity.MODE_PRIVATE);
        } catch (BadParcelableException badExc) {
            AppLogger.e("EditorFragment", "onAttach -> has bas parcel exception");
        }
        // One listener object is created once and registered on the location, privacy and lock
        // preferences, and on the lock manager's preferences when those are present.
        if (prefsChangeListener == null) {
            prefsChangeListener = new PrefsChangeListener(this);
        }
        if (getActivity() != null) {
            LocationPrivacyUtils.getLocationPreferences(getActivity())
                    .registerOnSharedPreferenceChangeListener(prefsChangeListener);
            LocationPrivacyUtils.getPrivacyPreferences(getActivity())
                    .registerOnSharedPreferenceChangeListener(prefsChangeListener);
            LockUtils.getPreferences(getActivity()).registerOnSharedPreferenceChangeListener(prefsChangeListener);
        }
        Optional<SharedPreferences> sharedPreferences = LockManager.getInstance().getPreferences();
        if (sharedPreferences.isPresent()) {
            sharedPreferences.get().registerOnSharedPreferenceChangeListener(prefsChangeListener);
        }
        if (mActivity == null) {
            AppLogger.i("EditorFragment", "Register share receiver mActivity is null.");
        } else {
            AppLogger.i("EditorFragment", "Register share receiver.");
            // The share-refresh receiver is created once and registered through
            // LocalBroadcastManager, so it only receives broadcasts sent inside this process.
            if(mShareRefreshReceiver == null) {
                mShareRefreshReceiver = new ShareRefreshReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hihonor.notepad.action.share.refresh");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mShareRefreshReceiver, intentFilter);
        }
    }

    /**
     * on click.
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.media_delete_btn: // 删除语音，图片按钮
                //在点击语音播放/图片各种按钮后，同步光标位置
                if (mNoteManager != null) {
                    // The cursor position is synced before deleting or playing, so the action
                    // applies to the media at the current position.
                    mNoteManager.syncCursorPosition();
                }
                showDeleteDialog(0);
                break;
            case R.id.media_play_btn: // 播放语音按钮
                //在点击播放/图片各种按钮后，同步光标位置
                if (mNoteManager != null) {
                    mNoteManager.syncCursorPosition();
                }
                audioPlayer.startPlayback();
                audioPlayer.setPlaying(true);
                // The playback duration is reported with the event.
                OrientationUtils.reportEventWithValue(mContext, 454, "time", audioPlayer.getDuration());
                break;
            case R.id.media_pause_btn: // 终止语音按钮
                audioPlayer.pausePlayback();
                audioPlayer.setPlaying(false);
                OrientationUtils.reportEvent(mContext, 478);
                break;
            case R.id.audio_pause:
                audioPlayer.pauseRecording();
                break;
            case R.id.audio_start:
                // Recording starts only if the microphone permission is already granted; otherwise
                // a request is made with code 106 and nothing starts here.
                if (PermissionUtils.checkAndRequest(this, "android.permission.RECORD_AUDIO", 106)) {
                    startRecording();
                }
                break;
            case R.id.audio_save:
                stopRecording();
                break;
            default :
                break;
        }
    }

    /**
     * on configuration changed.
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In split-screen mode the scroll view is allowed to move focus to its children again.
        if (isSplitScreenMode(getActivity()) && mScrollView != null) {
            mScrollView.setAllowRequestChildFocus(true);
        }
        // 屏幕改变后手写画板的的位置需要重新规划
        if (mScrollView != null) {
            // The handwriting panel's position is recomputed for the new screen size.
            mScrollView.syncGraffitiPosition(true);
        }

        // The options menu is switched off when showing it is not allowed.
        if (!canShowOptionsMenu) {
            setHasOptionsMenu(false);
        }
        // Open popups are closed instead of being carried across the layout change.
        dismissPopup();
        updateContainerPadding();
        dismissPopupWindow();

        // A switch to landscape flags the rich content layout so its next size change is treated
        // as such.
        if (richContentLayout != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            richContentLayout.setIsOnSizeChanged(true);
        }

        if (mNoteManager != null) {
            mNoteManager.syncCursorPosition();
            mNoteManager.onConfigurationChange(getActivity());
        }
        favoriteMenuEnabled = true;
        Context context = getContext();
        // Padding is cleared only when the host is a NoteEditor on a non-tablet device in
        // landscape and the content's parent is a ViewGroup.
        final boolean isValidContext = context instanceof NoteEditor;
        boolean isRichContentParentValid = richContentLayout != null
                && richContentLayout.getParent() != null;
        if (isValidContext && isRichContentParentValid) {
            NoteEditor editor = (NoteEditor) context;
            if (!DeviceUtils.isTabletDevice() && DeviceUtils.isLandscape(editor)
                    && richContentLayout.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) richContentLayout.getParent();
                viewGroup.setPadding(0, 0, 0, 0);
            } else {
                AppLogger.i("EditorFragment", "do not set padding");
            }
        }
        updatePhoneLandPadding();
        if (editorPresenter != null) {
            // The presenter is told the content is shown only when the view mode equals 3.
            editorPresenter.setContentShown(mStatus.viewMode == 3);
        }
        // The handwriting layout is refreshed only while handwriting is active.
        if (handWritingActive && handWritingHelper != null) {
            handWritingHelper.refreshLayout();
        }
        // 判断是否强制分离工具栏
        if (isInMultiWindow() && !DeviceUtils.isFloatingWindow(mActivity)) {
            ActionBarEx.setSplitToolbarForce(toolbar, true);
        } else {
            ActionBarEx.setSplitToolbarForce(toolbar, false);
        }
        updateContentPadding();
        centerLockView();
    }

    /**
     * on create.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context, which outlives the activity and is used for receivers
        // and event reporting.
        mContext = getContext().getApplicationContext();
        isFavoriteEnabled = LockUtils.isLockFeatureEnabled(mContext);
        pendingText = NotePadAlert.generateUuid();
        // The text style manager is started for every host except NotePadActivity.
        if (!(mActivity instanceof NotePadActivity)) {
            StyleDefaults.startTextStyleManager(getContext());
        }
        // The add-image and cancel-add-image receivers are registered only when the fragment is
        // added and not hosted by NotePadActivity.
        if (isAdded() && !(getActivity() instanceof NotePadActivity)) {
            cancelAddImageReceiver = new CancelAddImageReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hihonor.notepad.canceladdImage");
            LocalBroadcastManager.getInstance(ApplicationHolder.getContext()).registerReceiver(
                    cancelAddImageReceiver, intentFilter);
            addImageReceiver = new AddImageReceiver(this);
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.hihonor.notepad.addImage");
            LocalBroadcastManager.getInstance(ApplicationHolder.getContext()).registerReceiver(
                    addImageReceiver, intentFilter2);
        }
        // The settings service and lock state listener are created for any host. The glass
        // receiver below is registered only for a NoteEditor host.
        settingsService = new SettingsService(getActivity(), 0);
        settingsService.setListener(this);
        lockManager = new LockStateListener(this);
        if (!(getActivity() instanceof NoteEditor)) {
            return;
        }
        glassReceiver = new GlassStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // One receiver handles both the start and end glass actions.
        intentFilter.addAction("android.intent.action.glass_end");
        intentFilter.addAction("android.intent.action.glass_start");
        if (mContext != null) {
            // Registration is skipped when no application context was obtained.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(glassReceiver, intentFilter);
        }
    }

    /**
     * to create animator.
     *
     * @param transit   int
     * @param enter     boolean
     * @param nextAnim  int
     * @return Animator
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Uses the fragment's root view for the transition animator.
        return getAnimator(mView, transit, enter);
    }

    /**
     * on create options menu.
     *
     * @param menu         Menu
     * @param menuInflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Set before any early return, so it is raised on every menu creation.
        focusPending = true;
        // The first menu creation after a new-audio intent is skipped and the flag cleared, so
        // later creations build the menu normally.
        if (isNewAudio) {
            isNewAudio = false;
            return;
        }
        // No menu is built while the bottom bar is visible.
        if (bottomBar3.getVisibility() == View.VISIBLE) { // 底部栏显示就不显示menu
            return;
        }
        // Only the editor activity inflates this menu, through the activity's inflater. The menu
        // is kept in optionsMenu, and the handwriting and share icons are tinted in place.
        if (DeviceUtils.isEditorActivity(getActivity())) {
            getActivity().getMenuInflater().inflate(R.menu.note_editor_menu, menu);
            optionsMenu = menu;
            MenuItem writeMenu = menu.findItem(R.id.graffiti);
            if (writeMenu != null) {
                Drawable drawable = writeMenu.getIcon();
                DeviceUtils.tintIcon(drawable, getContext());
                writeMenu.setIcon(drawable);
            }
            MenuItem shareItem = menu.findItem(R.id.menu_share);
            if (shareItem != null) {
                Drawable drawable = shareItem.getIcon();
                DeviceUtils.tintIcon(drawable, getContext());
                shareItem.setIcon(drawable);
            }
            animatedView = findMenuView();
        }
    }
}
