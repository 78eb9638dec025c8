/*
 * Drives a note editor screen by tying the fragment lifecycle to a note manager, an audio player,
 * a handwriting session, the note-lock dialogs and several broadcast receivers. onResume registers
 * receivers for clock and shutdown events and for calendar-sync notices, and onPause unregisters
 * them and nulls the fields so the next resume registers fresh ones. onPause autosaves and removes
 * the periodic save message 1207, and onRestart posts it again with a delay. onStop marks the
 * manager stopped and sets wasStopped, which onResume passes to notifyResumed and then clears.
 * onSaveInstanceState stores the NoteEditorStatus parcel and the note state in the bundle.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingController;
import com.example.android.notepad.log.Logger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.print.color.PrintColors;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.AppConfig;
import com.example.android.notepad.util.ColorResolver;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.PermissionHelper;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderSelector;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.manager.LockedDialogInfo;
import com.hihonor.android.notepad.locked.manager.LockedPasswordManager;
import com.hihonor.android.notepad.locked.store.LockedNoteStore;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.notepad.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * The fragment acts as the listener for the many editor, handwriting, share, folder, settings,
 * lock and event interfaces it implements, so those components call back into this one object.
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
        HandWritingController.HandWritingListener, TagChangeListener, NoteRichContentLayout.FontStyleCallback,
        View.OnClickListener, NoteEditorScrollView.Callback, HandWritingLayout.StylusTouchListener, ShareCallback,
        FolderSelector.FolderSelectListener, SettingsService.SettingsCallback,
        LockedViewCallback, EventListener2 {
    NoteRichContentLayout richContentLayout;
    LockedNoteStore lockManager;
    AudioPlayer audioPlayer;
    protected HandwritingSession handWritingHelper;
    /**
     * Scroll position, search query and view mode kept across recreation under the "editor_status"
     * key; -1 and null mean not yet set, and onResume rebuilds it if it is null.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();
    private EditorDialogFragment dialogFragment = null;
    /**
     * Posted 100 ms after each resume and removed in onPause, so it never runs while the fragment
     * is paused.
     */
    private Runnable mHideRunnable = new HideRunnable(this);

    /**
     * Besides the hide runnable, this handler carries message 1207, the periodic save that
     * onRestart schedules and onPause removes.
     */
    Handler mHandler = new EditorHandler(this);
    private AudioPlayer.Callback audioCallback = new SpeechCallbackImpl(this);
    /**
     * Parcelable holder for the editor's view state; it is written to the saved-instance bundle
     * and restored through CREATOR.
     */
    static class NoteEditorStatus implements Parcelable {
        public static final Parcelable.Creator<NoteEditorStatus> CREATOR = new NoteEditorStatusCreator();
        int scrollPosition = -1;
        int viewMode = -1;
        String mQuery;

        /**
         * Fields are read as int, string, int, the same order writeToParcel writes them; changing
         * one method without the other would mix up the values.
         */
        NoteEditorStatus(Parcel parcel) {
            scrollPosition = parcel.readInt();
            mQuery = parcel.readString();
            viewMode = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // A null parcel is skipped, so nothing is written and no exception is thrown.
            if (parcel != null) {
                parcel.writeInt(scrollPosition);
                parcel.writeString(mQuery);
                parcel.writeInt(viewMode);
            }
        }

        /**
         * Matches the field initializers: both ints start at -1 and the query starts at null, so a
         * fresh status reads as unset.
         */
        NoteEditorStatus() {
            scrollPosition = -1;
            mQuery = null;
            viewMode = -1;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel carries only an int, a string and an int, with no file
            // descriptors.
            return 0;
        }
    }

    /**
     * Holds the fragment weakly, so the registered receiver does not keep a destroyed fragment in
     * memory; once it has been collected, broadcasts are ignored.
     */
    public static class NotePadReceiver extends BroadcastReceiver {
        private WeakReference<EditorFragment> mFragmentReference;

        public NotePadReceiver(EditorFragment fragment) {
            mFragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EditorFragment fragment = mFragmentReference.get();
            if (fragment != null && intent != null) {
                String action = intent.getAction();
                // Shutdown triggers a save, and a clock or time-zone change refreshes the shown
                // times; any other action, or a null intent, does nothing.
                if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                    fragment.saveOnShutdown();
                } else if ("android.intent.action.TIMEZONE_CHANGED".equals(action)
                        || "android.intent.action.TIME_SET".equals(action)) {
                    fragment.refreshTime();
                }
            }
        }
    }

    /**
     * Set of notifications the editor can raise toward its host, covering mode changes, save,
     * delete, start and end of editing, note load and exit.
     */
    interface EditorCallback {
        void onModeChanged(int mode);

        void onNoteSaved();

        void onNoteDeleted();

        void onEditStarted();

        void onEditFinished();

        void onNoteLoaded();

        void onExit();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("EditorFragment", "onPause start");
        // The handwriting session is paused only while handwriting is active.
        if (handWritingActive && handWritingHelper != null) {
            handWritingHelper.onPause();
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mHideRunnable);
        }

        // Each receiver is unregistered and its field nulled, because onResume registers again
        // only when the field is null.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        setWakeLockHeld(true);

        if (mHandler != null) {
            Logger.i("EditorFragment", "stopPeriodicSaveOperation");
            // Removes any pending periodic save, so no timed save fires while paused; onRestart
            // posts it again.
            mHandler.removeMessages(1207);
        }

        // An autosave runs only when the note can be saved, keepLocked is off, no info alert is
        // showing and no theme switch is in progress. It passes the focused element and its cursor
        // location, or null and {0, 0} when nothing has focus.
        boolean isInfoAlertDialogShown = infoAlertDialog != null && infoAlertDialog.isShowing();
        boolean isSwitchTheme = mNoteManager == null ? false : mNoteManager.isSwitchTheme();
        Logger.i("EditorFragment", "isSwitchTheme" + isSwitchTheme);
        if (canBeSaved() && !keepLocked && !isInfoAlertDialogShown && !isSwitchTheme) {
            int[] location = new int[]{0, 0};
            NoteElement noteElement = null;
            if (mNoteManager != null && mNoteManager.getFocusedElement() != null) {
                noteElement = mNoteManager.getFocusedElement();
                location = noteElement.getCursorLocation();
            }
            autoSave(false, noteElement, location);
        }

        // The dialog fragment is dismissed on pause unless the window mode reported by DeviceUtils
        // is 2.
        if (dialogFragment != null && dialogFragment.isAdded() &&
                DeviceUtils.getWindowMode(getContext()) != 2) {
            dialogFragment.dismiss();
        }

        // Puts the menu item back to the static ic_voice drawable when pausing.
        if (mUndoMenuItem != null) {
            Drawable animIcon = getActivity().getDrawable(R.drawable.ic_voice);
            mUndoMenuItem.setIcon(animIcon);
        }
        // Handwriting content is saved only when the manager reports that the note contains
        // handwriting.
        if (handWritingHelper != null && mNoteManager != null && mNoteManager.hasHandwriting()) {
            handWritingHelper.saveContent();
        }

        Logger.i("EditorFragment", "onPause end");
    }


    /**
     * The same toolbar offset is used as the content's bottom padding and as its Y position, so
     * the content starts below the toolbar; menu items are then shown or hidden by the current
     * view mode.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mView != null) {
            int padding = DeviceUtils.getToolbarOffset(mView);
            richContentLayout.setPaddingBottomForToolBar(padding);
            richContentLayout.setY(padding);
        }
        refreshMenuItemVisibleState(menu, mStatus.viewMode);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Results are ignored when permissions is null or empty. Codes 101 and 103 forward only the
     * first permission and grant; 102 opens the reminder popup once location permission is held;
     * most other codes hand the full result to PermissionUtils with a callback for that code;
     * unknown codes do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("EditorFragment", "onRequestPermissionsResult requestCode = " + requestCode);
        if (permissions != null && permissions.length > 0) {
            switch (requestCode) {
                case 101:
                case 103:
                    PermissionHelper.getInstance().onRequestResult(permissions[0],
                            grantResults[0]);
                    break;
                case 102:
                    if (checkLocationPermission()) {
                        showReminderPopup();
                    }
                    break;
                case 105:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback105(this), null);
                    break;
                case 106:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback106(this), null);
                    break;
                case 107:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback107(this), null);
                    break;
                case 108:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback108(this), null);
                    break;
                case 109:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback109(this), null);
                    break;
                case 110:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback110(this), null);
                    break;
                case 111:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback111(this), null);
                    break;
                case 112:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback112(this), null);
                    break;
                case 113:
                    // -1 is PackageManager.PERMISSION_DENIED; a refused drop clears the pending
                    // clip data before the callback runs.
                    if (grantResults[0] == -1) {
                        Logger.i("EditorFragment", "onPermissionDenied Drop");
                        clearClipData();
                    }
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback113(this), null);
                    break;
                case 116:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions,
                            grantResults, new PermissionCallback116(this), null);
                    break;
                case 117:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions, grantResults,
                            result -> saveNoteAsHtml(), null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the stopped flag that onStop set, and refreshes the note when the activity is
     * NotePadActivity and the orientation value is 2.
     */
    public void onRestart() {
        Logger.d("EditorFragment", "onRestart <> mNoteManager is null  =" + (this.mNoteManager == null));

        if (mNoteManager != null) {
            mNoteManager.setStopped(false);
        }

        if (mNoteManager != null && getActivity() != null &&
                getActivity() instanceof NotePadActivity &&
                DeviceUtils.getScreenOrientation(getActivity()) == 2) {
            mNoteManager.refresh();
        }

        // With no note manager yet, the editor is rebuilt from the stored intent only when that
        // intent carries a "look_at_type" extra.
        if (mNoteManager == null) {
            Intent intent = mIntent;
            if (intent != null &&
                    IntentUtils.getIntExtra(intent, "look_at_type", -1) != -1) {
                initFromIntentAndBundle(null);
            }
        }

        if (isEditable()) {
            // Restarts the periodic save for editable notes; the delay of 120000 ms is two
            // minutes.
            mHandler.sendEmptyMessageDelayed(1207, 120000L);
        }
    }

    @Override
    public void onResume() {
        Logger.i("EditorFragment", "onResume start");
        Activity activity = getActivity();
        if (activity != null) {
            // 监听时间、时区变化及关机广播
            if (mReceiver == null) {
                mReceiver = new NotePadReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.TIMEZONE_CHANGED");
                filter.addAction("android.intent.action.TIME_SET");
                filter.addAction("android.intent.action.ACTION_SHUTDOWN");
                activity.registerReceiver(mReceiver, filter);
            }
            // 监听日历同步与待办转换通知
            if (mBroadcastReceiver == null) {
                mBroadcastReceiver = new CalendarSyncReceiver(this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("notify_sync_to_calendar");
                intentFilter.addAction("note_convert_todo_notify");
                activity.registerReceiver(mBroadcastReceiver, intentFilter,
                        "com.hihonor.notepad.provider.readPermission", null);
            }
        }

        if (container != null) {
            container.setBackground(null);
        }

        // Loader 22 is reloaded only when it exists and is started.
        Loader<Object> mLoader = getLoaderManager().getLoader(22);
        if (mLoader != null && mLoader.isStarted()) {
            mLoader.forceLoad();
        }
        // Content is refreshed only if the return is not from the camera or another device, there
        // are no pending changes and the audio player exists and is idle. cameraLaunched is
        // cleared afterwards, so only one resume is skipped per camera launch.
        if (mNoteManager != null && !cameraLaunched && !fromOtherDevice
                && !hasChanges && audioPlayer != null
                && !audioPlayer.isPlaying()) {
            mNoteManager.refreshContent();
        }
        cameraLaunched = false;

        if (mScrollView != null) {
            mScrollView.refreshLayout();
        }

        resumeNoteSaving();
        // The previous layout listener is removed before a new one is added, so only one is
        // attached at a time.
        mView.removeOnLayoutChangeListener(mLayoutChangeListener);
        mLayoutChangeListener = new EditorLayoutChangeListener();
        mView.addOnLayoutChangeListener(mLayoutChangeListener);
        // For NoteEditor hosts, the audio player is bound. mLastText and mText are copied from the
        // note only when data2 is non-empty, and audioUrl is prepared once because hasIntentData
        // is then cleared.
        if (getActivity() instanceof NoteEditor) {
            mIsShortcut = false;

            if (audioPlayer != null) {
                audioPlayer.bind(mContext, audioCallback, getContext());
            }
            if (mNoteManager != null && mNoteManager.getNoteData() != null &&
                    !TextUtils.isEmpty(mNoteManager.getNoteData().getData2())) {
                mLastText = mNoteManager.getNoteData().getData2();
                mText = mNoteManager.getNoteData().getContent();
            }
            if (hasIntentData && audioPlayer != null) {
                audioPlayer.prepare(audioUrl);
                hasIntentData = false;
            }
        }

        if (mActivity != null) {
            // Builds a paint with the default text size and style from ColorResolver.
            TextPaint paint = new TextPaint();
            paint.setTextSize(mActivity.getResources().getDimension(34472234));
            ColorResolver.applyPaint(paint, ColorResolver.getDefaultStyle());
        }

        setToolbarVisibility(View.VISIBLE);

        if (mStatus == null) {
            mStatus = new NoteEditorStatus();
        }

        // View modes 0, 1 and 3 reset the attachment state to 0; any other mode, including the
        // unset -1, leaves it alone.
        if (mStatus.viewMode == 1
                || mStatus.viewMode == 3
                || mStatus.viewMode == 0) {
            setAttachmentsState(0);
        }

        if (mNoteManager != null && mIsPlaying) {
            mIsPlaying = false;
            mNoteManager.resumePlayState();
            applySearchQuery(true);
        }

        if (richContentLayout != null) {
            richContentLayout.setDefaultColorContentDescription(getActivity());
        }

        // Scroll padding is adjusted only for a full-window NotePadActivity that supports a
        // navigation bar or is not a pad, and is not in desktop mode.
        if (mContext != null && mActivity != null && mScrollView != null &&
                !DeviceUtils.isInMultiWindowMode(mContext) &&
                (mActivity instanceof NotePadActivity)) {
            if (AppConfig.SUPPORT_NAVIGATION_BAR || !DeviceUtils.isPadDevice(mContext)) {
                if (!HnNotePadApplication.isDesktopMode(mContext) && mContext != null && mScrollView != null) {
                    if (!DeviceUtils.isNavigationBarHidden(mContext)) {
                        // Top padding is always 0. Bottom padding is bottomBar4's height when the
                        // navigation bar is visible and that bar exists, stays as it was when the
                        // bar is null, and is 0 when the navigation bar is hidden.
                        if (null != bottomBar4) {
                            mScrollView.setPadding(mScrollView.getPaddingLeft(), 0,
                                    mScrollView.getPaddingRight(), bottomBar4.getHeight());
                        }
                        else {
                            mScrollView.setPadding(mScrollView.getPaddingLeft(), 0,
                                    mScrollView.getPaddingRight(), mScrollView.getPaddingBottom());
                        }
                    } else {
                        mScrollView.setPadding(mScrollView.getPaddingLeft(), 0,
                                mScrollView.getPaddingRight(), 0);
                    }

                    if (null != bottomLayout &&
                            bottomLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                        // Puts bottomLayout's top margin at the status bar height so it sits below
                        // the status bar.
                        mLayoutParams.setMargins(0, DeviceUtils.getStatusBarHeight(mContext), 0, 0);
                        bottomLayout.setLayoutParams(mLayoutParams);
                    }
                }

            }
        }

        if (mHandler != null) {
            mHandler.postDelayed(mHideRunnable, 100L);
        }

        if (bottomLayout != null) {
            // bottomLayout is shown only in NotePadActivity and is removed from layout (GONE)
            // elsewhere.
            int isNotePad = 0;
            if (getActivity() instanceof NotePadActivity) {
                isNotePad = View.VISIBLE;
            } else {
                isNotePad = View.GONE;
            }
            bottomLayout.setVisibility(isNotePad);
        }

        if (lockDialog2 != null) {
            // With no lock password set, the dialog is refilled with info of type 1 and shown only
            // if the fragment is valid and the dialog is not already showing; its buttons are then
            // bound.
            if (!LockedPasswordManager.hasPassword(mContext)) {
                LockedDialogInfo lockedDialogInfo = LockedPasswordManager.getInstance().getDialogInfo(
                        1, getActivity(), null, null);
                lockDialog2.setTitle(lockedDialogInfo.getTitle());
                lockDialog2.setMessage(lockedDialogInfo.getSummary());
                if (IntentUtils.isFragmentValid(this)) {
                    if (lockDialog2 != null && !lockDialog2.isShowing()) {
                        lockDialog2.show();
                    }
                }
                bindPasswordDialogButtons();
            } else {
                dismissAlertDialog();
                // With a password, a locked note is cached by its prefix UUID, marked unlocked,
                // prompted and locked again. An unlocked note drops the mask, is reloaded unless
                // it is read-only, and has its lock view updated.
                if (isLocked) {
                    if (mNoteManager != null &&
                            mNoteManager.getNoteData() != null && mNoteManager.getNoteData().getPrefixUuid() != null) {
                        String currentNoteUuid = mNoteManager.getNoteData().getPrefixUuid().toString();
                        lockManager.putNote(currentNoteUuid, mNoteManager.getNoteData());
                        LockManager.getInstance().setUnlockedState(true);
                        showUnlockPrompt();
                        lockNote();
                    }
                } else {
                    setLockedMaskView(false);
                    if (!isReadOnly) {
                        initFromIntentAndBundle(null);

                    }
                    updateLockView(true);
                }
            }
        }
        refreshLockState();
        updateContentPadding();

        // The menu is invalidated only when the resume follows no changes; hasChanges is reset to
        // false below for the next cycle.
        if (!hasChanges) {
            invalidateOptionsMenu();
        }
        centerLockView();
        updatePhoneLandPadding();
        if (mNoteManager != null) {
            // wasStopped tells the manager whether onStop ran since the last resume; clearing it
            // means a resume without a stop reports false.
            mNoteManager.notifyResumed(wasStopped);
            this.wasStopped = false;
        }

        hasChanges = false;
        super.onResume();
        Logger.i("EditorFragment", "onResume end");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.i("EditorFragment", "EditorFragment  onSaveInstanceState");
        // A null bundle returns before super is called, so nothing is saved.
        if (outState == null) {
            return;
        }
        super.onSaveInstanceState(outState);
        outState.putParcelable("editor_status", mStatus);
        outState.putLong("editor_fold_id", foldId);
        Loader<Object> mLoader = getLoaderManager().getLoader(22);

        // The theme and configuration receiver is created only while the field is null and keeps
        // this bundle and loader; it is registered only when an activity is attached.
        if (activityReceiver == null) {
            activityReceiver = new ThemeChangeReceiver(this, outState, mLoader);
            if (getActivity() != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.hihonor.android.thememanager.applytheme");
                filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                getActivity().registerReceiver(activityReceiver, filter);
            }
        }

        // When there is no scroll view, the guide is saved as open.
        outState.putBoolean("guide_open", mScrollView != null ? mScrollView.isGuideOpen() : true);

        // Note state comes from the manager when there is one, otherwise from loader 22 if it is a
        // NoteContentLoader; with neither, no note state is written.
        if (mNoteManager != null) {
            mNoteManager.saveState(outState, false);
        } else {
            if (mLoader instanceof NoteContentLoader) {
                NoteContentLoader noteContentLoader = (NoteContentLoader) mLoader;
                NoteContentLoader.saveToBundle(noteContentLoader, outState, false);
            }
        }

        // The voice URI and temp path are saved only when the editor was opened from a chooser,
        // the path is non-empty and a manager exists.
        if (isFromChooser() && !TextUtils.isEmpty(mTempPath) && mNoteManager != null) {
            outState.putString("voice_uri", mNoteManager.getVoiceUri());
            outState.putString("voice_name", mTempPath);
        }

        // The fingerprint flag is written only as true; when fingerprint unlock is unsupported or
        // off, the key is absent.
        if (LockUtils.isFingerprintSupported(getContext()) &&
                LockUtils.isFingerprintEnabled(getContext())) {
            outState.putBoolean("finger_unlock_value", true);
        }

        outState.putBoolean("scan_doc", imagePending);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i("EditorFragment", "onStart start");
        int textColor = getActivity().getColor(R.color.notecontent_date_text_color);
        int printTextColor = getActivity().getColor(R.color.notecontent_date_text_color_print);
        // The date color is updated only when the normal and print date colors differ.
        boolean isChangeColor = textColor != printTextColor;
        if (mNoteManager != null && isChangeColor) {
            mNoteManager.updateDateColor();
        }
        PrintColors.reset();
        // 删除超时分享的文件
        File htmlFiles = IntentUtils.getShareFileDir(getActivity());
        // listFiles returns null when the share folder is missing or is not a directory, so the
        // scan is skipped.
        File[] childFiles = htmlFiles.listFiles();
        if (childFiles != null) {
            for (File file : childFiles) {
                String name = file.getName();
                if (name.endsWith(".html")) {
                    // The file name without ".html" is parsed as a creation time in milliseconds.
                    // A file made 400000 ms ago gives 400 s, which is over 360, so it is deleted;
                    // one made 300000 ms ago is kept.
                    long createTime = DeviceUtils.parseLong((name.replace(".html", "")));
                    Logger.d("EditorFragment", "(System.currentTimeMillis() - createTime)/1000:" +
                            (System.currentTimeMillis() - createTime) / 1000L);
                    // 超过6分钟的html分享文件进行删除
                    boolean isOvertime = (System.currentTimeMillis() - createTime) / 1000L > 60 * 6;
                    if (isOvertime) {
                        boolean fileResult = file.delete();
                        // A failed delete is only logged; the file is checked again on the next
                        // start.
                        if (!fileResult) {
                            Logger.i("EditorFragment", "delete share file failed ,will try again while next init");
                        }
                    }
                }
            }
        }

        Intent noteIntent = mIntent;
        Optional<Noteable> noteable = Optional.empty();

        if (noteIntent != null) {
            Bundle bundle = IntentUtils.getBundleExtra(noteIntent, "bundle");
            if (bundle != null) {
                // mId comes from the "notedataid" entry of the "bundle" extra and is used to look
                // up the note; without the bundle, noteable stays empty.
                mId = bundle.getLong("notedataid");
                noteable = getNoteById(mId);
            }
            boolean isFromLock = IntentUtils.getIntExtra(noteIntent,
                    "look_at_type", -1) != -1;

            // When opened with a "look_at_type" extra and the note exists, the notification whose
            // id is the note id cast to int is cancelled.
            if (isFromLock && noteable.isPresent()) {
                NotificationManager mNotificationManager = (NotificationManager)
                        getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel((int) noteable.get().getId());
            }
        }
        Logger.i("EditorFragment", "onStart end");
    }

    @Override
    public void onStop() {
        super.onStop();
        // When an audio player exists, playback is paused and a non-empty mLastText is saved as
        // the note's audio text.
        if (audioPlayer != null) {
            mIsShortcut = false;
            audioPlayer.onPause();
            if (mNoteManager != null) {
                if (!TextUtils.isEmpty(mLastText)) {
                    mNoteManager.saveAudioText(mLastText);
                }
            }
        }

        if (mNoteManager != null) {
            // Marks the manager stopped, which onRestart clears, and releases its resources. If
            // the fixed cache image exists, the manager is handed to ImageShareActivity.
            mNoteManager.setStopped(true);
            mNoteManager.releaseResources();
            if (new File(getContext().getCacheDir(), "DADKKWPOGJKA.jpg").exists()) {
                ImageShareActivity.setNote(mNoteManager);
            }

        }
        // Read and cleared by the next onResume through notifyResumed.
        wasStopped = true;
        Logger.i("EditorFragment", "onStop mNoteManager=" + mNoteManager);
    }

}
