/*
 * Runs the note editor fragment through its life: it builds the editor view and its helpers,
 * handles the back key, split-screen changes and new launch intents, and releases what it owns on
 * destroy and detach. onCreateView inflates the layout, starts the presenter and creates the audio
 * player, then wraps the note manager in a NoteSynchronizer. onNewIntent reads the folder id and
 * note type from the new intent, may save the current note and drop the note manager, and rebuilds
 * state through initFromIntentAndBundle. onDestroy and onDetach dismiss the dialogs and unregister
 * the receivers and listeners the fragment created, and null most references so a second call
 * finds nothing to release.
 */
package com.example.android.notepad;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.HandWritingHelper;
import com.example.android.notepad.handwriting.views.HandWritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.richtext.style.StyleDefaults;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.PreferenceUtils;
import com.example.android.notepad.util.ReportUtils;
import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderSelector;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.hishare.ShareHelper;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The fragment implements many listener interfaces, so it can pass itself as the callback to the
 * note manager, handwriting panel, scroll view, share helper, folder selector, settings service
 * and lock views.
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
    HandWritingPanel.HandWritingListener, TagChangeListener, NoteRichContentLayout.FontStyleCallback,
    View.OnClickListener, NoteEditorScrollView.Callback, HandWritingLayout.StylusTouchListener, ShareCallback,
    FolderSelector.FolderSelectListener, SettingsService.SettingsCallback, LockedViewCallback, EventListener2 {
    NoteRichContentLayout richContentLayout;
    /**
     * Created at the end of onCreateView from noteManager, this fragment and the inflated view;
     * onDestroy closes it and sets it to null, so it is null before the view exists and after
     * destruction.
     */
    private com.example.android.notepad.editor.NoteSynchronizer editorPresenter;
    private FocusChangeListener focusChangeListener;
    /**
     * These three global layout listeners are created along with the fragment and hold a reference
     * to it; onDestroy removes each one from the scroll view's ViewTreeObserver.
     */
    private  ViewTreeObserver.OnGlobalLayoutListener mScrollListener = new ScrollLayoutListener(this);
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener contentGlobalLayoutListener = new ContentGlobalLayoutListener(this);
    /**
     * Set again in onCreateView when a fragment tagged "dialog" is still present on a big screen,
     * so the existing image dialog reports to this instance.
     */
    private ImageDialogFragment dialogFragment = null;
    /**
     * Inserts recognized text into the scroll view's graffiti view and does nothing if the scroll
     * view or graffiti view is null; when the host is NotePadActivity, onDestroy removes it from
     * the note list fragment.
     */
    private StringCallback graffitiCallback = result -> {
        if (mScrollView != null) {
            HandWritingLayout graffitiView = mScrollView.getGraffitiView();
            if (graffitiView != null) {
                graffitiView.insertText(result);
            }
        }
    };
    protected HandWritingHelper handWritingHelper;
    /**
     * If it has not finished by onDestroy, it is cancelled with true passed to cancel.
     */
    SaveTask mSaveTask;
    /**
     * Used by onInsertImageFinishedInBack to post its toast and share bookkeeping as one task.
     */
    Handler mHandler = new EditorHandler(this);
    SettingsService settingsService;
    CalendarEvent eventHelper;
    AudioPlayer audioPlayer;

    interface EditorCallback {
        void onItemSelected(int position);

        void onBackPressed2();

        void onDeleteRequested();

        void onSaveRequested();

        void onRefresh();

        void onSave();

        void onCancel2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AppLogger.i(TAG, "EditorFragment   onCreateView start");

        mView = inflater.inflate(R.layout.layout_notecontent_container, container, false);
        lockImage = mView.findViewById(R.id.detail_tool_appbar_lock_view);
        lockLayout = mView.findViewById(R.id.tool_appbar_lock_layout);
        // A tap on the lock icon switches locked mode on or off.
        lockImage.setOnClickListener((view1) -> {
            toggleLockedMode();
        });
        lockToolbarLayout = mView.findViewById(R.id.detail_tool_appbar_lock);
        updateContentPadding();
        // The presenter is created and started on every view creation, before any restored state
        // is read.
        mPresenter = new com.hihonor.android.notepad.presenter.EditorPresenter(getActivity());
        dataHelper = new NotesDataHelper(mContext);
        mPresenter.start();
        bigImageShown = false;
        // The lookup runs only on big screens; whatever fragment is tagged "dialog" is cast to
        // ImageDialogFragment and pointed at this new fragment instance.
        if (getFragmentManager().findFragmentByTag("dialog") != null &&
                DeviceUtils.isBigScreen(getActivity())) {
            dialogFragment = (ImageDialogFragment) getFragmentManager()
                .findFragmentByTag("dialog");
            dialogFragment.setEditorFragment(this);
        }

        // for SaveInstanceState
        if (savedInstanceState != null) {
            AppLogger.i(TAG, "EditorFragment onCreateView savedInstanceState !=null");
            // The folder id comes back from saved state, and FOLD_ID_DEFAULT is used when the key
            // is absent.
            foldId = (savedInstanceState.getLong("editor_fold_id", FOLD_ID_DEFAULT));
        }
        // When state is restored and the editor was opened from a chooser, the voice file may be
        // gone; if it is missing but the file at the saved uri path exists, that file is copied
        // into the cache directory under the voice file's name. Example: name "/a/rec.amr" is
        // missing and the uri file exists, so it is copied to cacheDir/rec.amr. Both strings must
        // be non-empty.
        if (savedInstanceState != null && isFromChooser()) {
            String voiceName = savedInstanceState.getString(VOICE_NAME);
            String voiceUri = savedInstanceState.getString(VOICE_URI);
            if (!TextUtils.isEmpty(voiceName) && !TextUtils.isEmpty(voiceUri) && mContext != null) {
                File voiceFile = new File(voiceName);
                File voiceUriFile = new File(voiceUri);
                if (!voiceFile.exists() && voiceUriFile.exists()) {
                    IntentUtils.copyFile(voiceUriFile, new File(mContext.getCacheDir(), voiceFile.getName()));
                }
            }
        }
        AppLogger.i(TAG, "EditorFragment   onCreateView end");
        // On tablets the navigation bar takes the toolbar background color; the check uses
        // getActivity, but the call goes through mActivity.
        if (getActivity() != null && DeviceUtils.isPad(getActivity())) {
            mActivity.getWindow().setNavigationBarColor(mActivity.getColor(R.color.magic_toolbar_bg));
        }
        audioPlayer = new AudioPlayer();

        // Built last because it needs both noteManager and the inflated mView.
        editorPresenter = new com.example.android.notepad.editor.NoteSynchronizer(noteManager, this, mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareHelper = null;
        if (eventHelper != null) {
            eventHelper.onDestroy();
        }
        if (glassReceiver != null && mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(glassReceiver);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Loader 22 is destroyed if it exists; a NullPointerException from the loader manager is
        // caught and logged, so the rest of teardown still runs.
        try {
            if (getLoaderManager().getLoader(22) != null) {
                getLoaderManager().destroyLoader(22);
            }
        } catch (NullPointerException exception) {
            AppLogger.e(TAG, "the loaderinfo of LoaderManager may be null");
        }
        // An editable note hosted by NoteEditor deletes its backup file on destroy; read-only
        // notes keep it.
        if (!isReadOnly && (getActivity() instanceof NoteEditor)) {
            AppLogger.i(TAG, "when destroy fragment to remove bak file.");
            FileUtils.removeBakFile(getActivity());
        }
        // The text style manager is stopped and the input method leak workaround applied only when
        // the host is not NotePadActivity.
        if (!(mActivity instanceof NotePadActivity)) {
            StyleDefaults.stopTextStyleManager(getContext());
            DeviceUtils.fixInputMethodManagerLeak(getActivity());
        }
        dismissPopup();
        if (null != editorPresenter) {
            editorPresenter.close();
            editorPresenter = null;
        }
        if ((agreementDialog != null) && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
        if (infoAlertDialog != null) {
            infoAlertDialog.dismiss();
            infoAlertDialog = null;
        }
        if (mVolumeSeekBar != null) {
            mVolumeSeekBar.setOnSeekBarChangeListener(null);
        }
        if (mOverflowMenu != null) {
            AppLogger.i(TAG, "mPopMenu.dismiss();");
            mOverflowMenu.dismiss();
        }
        // The note manager is released and cleared here but stays non-null, because later steps
        // log it and call its onDestroy.
        if (noteManager != null) {
            noteManager.release();
            noteManager.clear();
        }

        if (audioPlayer != null) {
            audioPlayer.onDestroy();
            audioPlayer = null;
        }

        if (quickNoteHelper != null) {
            quickNoteHelper.setCallback(null);
            quickNoteHelper = null;
        }
        if (layoutChangeListener != null && toolbar != null) {
            toolbar.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        // When a watcher is set, titleEditText must be non-null here, since it is used without a
        // check.
        if (mTextWatcher != null) {
            titleEditText.removeTextChangedListener(mTextWatcher);
            mTextWatcher = null;
        }
        if (focusChangeListener != null) {
            focusChangeListener = null;
        }
        if (mActivity instanceof NotePadActivity) {
            NoteListFragment noteListFragment = ((NotePadActivity) mActivity).getNoteListFragment();
            if (noteListFragment != null) {
                noteListFragment.removeGraffitiCallback(graffitiCallback);
            }
        }
        if (mScrollView != null) {
            mScrollView.unregisterPenObserver();
        }
        onNoteStateChanged();
        // A save that is still running is cancelled so it does not finish after the fragment is
        // gone.
        if (mSaveTask != null && !mSaveTask.isFinished()) {
            mSaveTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        if (confirmDialog2 != null) {
            confirmDialog2.dismiss();
            confirmDialog2 = null;
        }

        dismissAlertDialog();

        // Each non-null dialog in the list is dismissed, then the list is dropped, so a repeat
        // call skips the loop.
        if (dialogList != null) {
            for (int dialog = 0; dialog < dialogList.size(); dialog++) {
                if (dialogList.get(dialog) != null) {
                    dialogList.get(dialog).dismiss();
                }
            }
            dialogList = null;
        }
        if (noteManager != null) {
            AppLogger.i(TAG, "onDestroy mNoteManager=" + noteManager);
        }
        if (mScrollView != null && null != globalLayoutListener) {
            mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        if (mScrollView != null && null != mScrollListener) {
            mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(mScrollListener);
        }
        if (mScrollView != null && null != contentGlobalLayoutListener) {
            mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(contentGlobalLayoutListener);
        }
        if (settingsService != null) {
            settingsService.release();
        }
        // If the user entered edit mode (now or earlier) and the note was not saved,
        // ACTION_ENTER_EDIT is broadcast through the activity.
        if (!mIsSaved && (isInEditMode || hasEnteredEdit) && mActivity != null) {
            IntentUtils.sendActionBroadcast(mActivity, ACTION_ENTER_EDIT);
        }

        // The note manager's own onDestroy runs after release and clear, near the end of teardown.
        if (noteManager != null) {
            noteManager.onDestroy();
        }

        if (handWritingHelper != null) {
            handWritingHelper.onDestroy();
            handWritingHelper = null;
        }
        contentView = null;
    }
    @Override
    public void onDetach() {
        AppLogger.i(TAG, "onDetach");
        // The auth type is saved before the pending authentication context is cancelled and
        // cleared.
        if (fusionAuthContext != null) {
            LockUtils.saveAuthType(getContext(), LockUtils.getAuthType(getContext()));
            FusionAuth.getInstance().cancelAuth(fusionAuthContext);
            fusionAuthContext = null;
        }
        if (null != deviceDialog) {
            deviceDialog.dismiss();
            deviceDialog = null;
        }
        if (null != mFaceDialog) {
            mFaceDialog.dismiss();
            mFaceDialog = null;
        }
        if (null != exportDialog) {
            exportDialog.dismiss();
            exportDialog = null;
        }

        if (null != lockDialog) {
            lockDialog.dismiss();
            lockDialog = null;
        }

        if (deleteDialog2 != null) {
            deleteDialog2.dismiss();
            deleteDialog2 = null;
        }
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
            popupWindow2 = null;
        }
        // Clears the device observer held by ApplicationHolder.
        ApplicationHolder.setDeviceObserver(null);
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged so detach continues. Both image receivers are unregistered through the
        // application context.
        if (addImageReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(ApplicationHolder.getContext())
                        .unregisterReceiver(addImageReceiver);
            } catch (IllegalArgumentException ex) {
                AppLogger.i(TAG, "unregisterAddImageBroadcastReceiver error");
            }
        }
        if (cancelAddImageReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(ApplicationHolder.getContext())
                        .unregisterReceiver(cancelAddImageReceiver);
            } catch (IllegalArgumentException ex) {
                AppLogger.i(TAG, "unregister cancel add ImageBroadcastReceiver error");
            }
        }

        super.onDetach();
        // The same preference listener is removed from the default, editor and lock preferences,
        // and also from the private preferences when LockManager provides them; it is then set to
        // null so this block runs only once.
        if (prefsChangeListener != null && getActivity() != null) {
            PreferenceUtils.getDefaultPreferences(getActivity())
                    .unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
            PreferenceUtils.getEditorPreferences(getActivity())
                    .unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
            LockUtils.getLockPreferences(getActivity())
                    .unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
            Optional<SharedPreferences> optional = LockManager.getInstance().getPrivatePreferences();
            if (optional.isPresent()) {
                optional.get()
                        .unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
            }
            prefsChangeListener = null;
        }
        dismissPopupWindow();
        // The share refresh receiver is unregistered from the local broadcast manager; an error is
        // only logged if either reference is null.
        if (mShareRefreshReceiver != null && mActivity != null) {
            try {
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mShareRefreshReceiver);
            } catch (IllegalArgumentException e) {
                AppLogger.e(TAG, "UnRegisterInPcReceiver error");
            }
        } else {
            AppLogger.e(TAG, "UnregisterShareReceiver occur null.");
        }
        // This receiver is unregistered from the activity itself rather than from the local
        // broadcast manager.
        if (getActivity() != null && activityReceiver != null) {
            getActivity().unregisterReceiver(activityReceiver);
            activityReceiver = null;
        }
        // Clears the rich content layout's activity and callback so it stops pointing back at the
        // activity and this fragment.
        if (richContentLayout != null) {
            richContentLayout.setActivity(null);
            richContentLayout.setCallback(null);
        }
    }

    @Override
    public void onInsertImageFinishedInBack(long usedTime) {
        AppLogger.i(TAG, "onInsertImageFinishedInBack usedTime = " + usedTime);
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> {
            Activity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.toast_for_share_many_pictures, Toast.LENGTH_SHORT).show();
            }
            markShareReceived();
        });
    }

    /**
     * Back is always consumed and returns true: it sets backPressed and syncs the selection, then
     * starts a save with true if the note can be saved, or quits otherwise. Any other key returns
     * false so the caller can handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
            syncSelectionState();
            if (canBeSaved()) {
                startSaveTask(true);
            } else {
                onQuitActionBarClick();
            }
            return true;
        }
        return false;
    }
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // The split-screen flag goes into the preferences file named IS_SPLIT_SCREEN with commit,
        // which writes synchronously; then the menu is rebuilt, the word count updated and the
        // lock view re-centered. getActivity must be non-null.
        getActivity().getSharedPreferences(IS_SPLIT_SCREEN, 0).edit()
                .putBoolean(IS_SPLIT_SCREEN, isInMultiWindowMode).commit();
        getActivity().invalidateOptionsMenu();
        AppLogger.i(TAG, "In multi-window mode and edit mode hide the "
                + "total number of word in note.");
        updateWordCount();
        centerLockView();
    }
    protected void onNewIntent(Intent intent) {
        AppLogger.i(TAG, "onNewIntent");
        if (intent == null) {
            return;
        }
        setIntent(intent);
        // On pads the folder id is read from the activity's intent, otherwise from mIntent, and
        // only when this.intent is non-null; a missing extra gives FOLD_ID_DEFAULT.
        Intent startIntent = DeviceUtils.isPad(getActivity())
                ? (getActivity()).getIntent() : mIntent;
        if (this.intent != null) {
            foldId = (IntentUtils.getLongExtra(startIntent,
                    "foldId", FOLD_ID_DEFAULT));
        }
        if (mIntent != null) {
            // The note type extra defaults to TAB_TYPE when absent.
            isHandWritingType =
                    IntentUtils.getIntExtra(mIntent, "note_type", TAB_TYPE) == 3;
            getDataFromBundle(mIntent);
            // For a launch from the note pad activity, the current note is saved first only if a
            // manager exists, its mode is not 2, it is not empty, saving is not disabled and
            // checkSaveState(false) returns 0. The manager is then detached and set to null so
            // initFromIntentAndBundle(null) starts from a new one.
            if (IntentUtils.getIntExtra(mIntent,
                    "from", 0) == NOTE_PAD_ACTIVITY_FROM) {
                ReportUtils.reportAddNoteFromWidgetSubscription(getActivity());
                if (noteManager != null && noteManager.getCurrentMode() != 2
                        && !noteManager.isEmpty() && !FileUtils.isSaveDisabled(getActivity())
                        && noteManager.checkSaveState(false) == 0) {
                    noteManager.save(false, false, false);
                }
                favoriteMenuEnabled = true;
                if (noteManager != null) {
                    noteManager.setViewCallback(null);
                    noteManager = null;
                }
                initFromIntentAndBundle(null);
            } else if (ACTION_EDIT.equals(mIntent.getAction())) {
                handleSearchIntent(false);
                favoriteMenuEnabled = true;
                if (noteManager != null) {
                    noteManager.setViewCallback(null);
                    noteManager = null;
                }
                initFromIntentAndBundle(null);
            } else if (NOTE_WIDGET.equals(mIntent.getAction())) {
                AppLogger.i(TAG,
                    "handleReStartIntent from ACTION_NOTE_WIDGET,mNoteManager: " + noteManager);
                initFromIntentAndBundle(null);
            }
        }
        applyEmptyState();
        // The bottom bar stays hidden on pads after a new intent.
        if (bottomBar4 != null && DeviceUtils.isPad(getActivity())) {
            bottomBar4.setVisibility(View.GONE);
        }
        // In NotePadActivity, any audio playing is stopped and the player marked not playing.
        if (getActivity() instanceof NotePadActivity && audioPlayer != null) {
            audioPlayer.stopPlay();
            audioPlayer.setPlaying(false);
        }

        // A new or reused note manager starts unmodified and unchanged, with isDirty set to true
        // and the stopped and widget-launch flags cleared.
        if (noteManager != null) {
            noteManager.setModified(false);
            noteManager.setContentChanged(false);
            noteManager.resetState();
            hasStopped = false;
            isDirty = true;
            isWidgetLaunch = false;
        }
        if (handWritingHelper != null) {
            handWritingHelper.clearState();
        }
    }

}
