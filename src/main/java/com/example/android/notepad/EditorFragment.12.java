/*
 * Drives the note editor screen: it turns stylus, voice, export, share and back actions into calls
 * on a NoteManager held as state, switches view modes and shows confirmation dialogs. Quitting
 * chooses one of four outcomes: a remote-editing warning, an immediate cancel, a save-or-discard
 * dialog, or, on save, a SaveNoteTask run on the shared background thread pool. Layout helpers
 * size and pad the scroll view from rotation, notch, multi-window and navigation-bar state. Static
 * helpers take the fragment as an argument to decide whether to share the note as text or as a
 * rendered image. Background results come back as messages with numeric what codes posted to
 * mHandler.
 */
package com.example.android.notepad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.support.log.text.LogTextBuilder;
import com.example.android.notepad.data.Data5Entrty;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingPanel;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareHelper;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.background.BackgroundStyle;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.notepad.wps.WpsConverter;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.notepad.R;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Editor fragment that is registered as the listener for note, handwriting, tag, font, scroll,
 * stylus, share, folder, settings, lock and event callbacks, so most of its work starts from those
 * callbacks.
 */
public class EditorFragment extends Fragment implements
        NoteManager.ViewCallback,
        HandWritingPanel.HandWritingListener, TagChangeListener,
        NoteRichContentLayout.FontStyleCallback, View.OnClickListener, NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener, ShareCallback,
        com.hihonor.android.notepad.folder.ui.FolderPopupMenu.FolderSelectListener,
        SettingsService.SettingsCallback,
        LockedViewCallback,
        EventListener2 {
    /**
     * Holds the editor's view mode; quit() treats viewMode 2 as a state in which leaving cancels
     * at once and the save button does nothing.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();
    protected HandwritingSession handWritingHelper;
    ShareImageTask shareImageTask;
    AudioPlayer audioPlayer;
    NoteRichContentLayout richContentLayout;
    /**
     * Receives the what codes this class posts: 1302 after WPS conversion, 1239 with a path and
     * content bundle, and 1234, whose pending state onScrollPosition checks.
     */
    Handler mHandler = new EditorHandler(this);

    interface EditorCallback {
        void onRefresh();

        void onBackPressed2();

        void onSaveRequested();

        void onDeleteRequested();

        void onCancel2();

        void onItemSelected(int position);

        void onSave();
    }

    /**
     * Type 2 reports event 477 and every other type reports event 8. cameraLaunched is set before
     * the permission check, so it stays true even when that check returns early.
     */
    public void exportNote(int type) {
        if (type == 2) {
            OrientationUtils.reportEvent(getContext(), 477, "");
        } else {
            OrientationUtils.reportEvent(getContext(), 8, "");
        }
        cameraLaunched = true;
        hideSoftInput();

        // Stop until the WRITE_EXTERNAL_STORAGE permission is granted
        if (!PermissionUtils.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                105)) {
            return;
        }

        // Wait for the soft keyboard to close first
        if (isKeyboardShown()) {
            // DelayedShowRunnable runs after 100 ms; without a shown keyboard the gallery picker
            // opens at once.
            new Handler().postDelayed(
                    new DelayedShowRunnable(this), 100);
        } else {
            pickImageFromGallery();
        }
    }

    /**
     * Quit the note
     */
    public void quit() {
        // While the note is being edited remotely, quitting only shows the device sign-out warning
        // and returns without saving. If that dialog is already showing, this branch is skipped
        // and quitting falls through to the normal save path below.
        if (noteManager != null && noteManager.isRemoteEditing()
                && (confirmDialog2 == null || !confirmDialog2.isShowing())) {
            if (confirmDialog2 == null) {
                AlertDialog.Builder deviceDialog =
                        new AlertDialog.Builder(mActivity);
                // The positive button label is a spannable whose whole length, from 0 to length(),
                // is colored with a raw color resource id.
                final SpannableStringBuilder isBackDialog = new SpannableStringBuilder(
                        getActivity().getResources().getString(R.string.notepad_devices_signout));
                isBackDialog.setSpan(
                        new ForegroundColorSpan(mContext.getColor(33882523)),
                        0,
                        isBackDialog.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The dialog is built only when the activity and its resources exist; otherwise
                // confirmDialog2 stays null and the null check below shows nothing.
                if (getActivity() != null && getActivity().getResources() != null) {
                    final String button = getActivity().getResources().getString(R.string.Dialog_NoteDetail_DiscardChange);
                    confirmDialog2 = deviceDialog.setMessage(getActivity().getResources().
                            getString(R.string.notepad_devices_dialog, deviceName)).
                            setNegativeButton(button, new CancelClickListener(this)).
                            setPositiveButton(isBackDialog, (dialog, which) -> quit()).create();
                }
                if (IntentUtils.isFragmentAlive(this)) {
                    if (confirmDialog2 != null) {
                        confirmDialog2.show();
                    }
                }
            } else {
                // An existing dialog is reused rather than rebuilt, and it is shown only while the
                // fragment is alive and the dialog is hidden.
                if (IntentUtils.isFragmentAlive(this) && !confirmDialog2.isShowing()) {
                    confirmDialog2.show();
                } else {
                    AppLogger.d("EditorFragment", "dialog is showing");
                }
            }
            return;
        }

        // Ends any handwriting still in progress before the save decision is made.
        if (handWritingActive && this.handWritingHelper != null) {
            this.handWritingHelper.finishDrawing();
        }

        // With the audio bar visible, playback stops first. If confirmDialog is already up,
        // quitting stops there so that dialog is not stacked with another.
        if (bottomBar3 != null
                && bottomBar3.getVisibility() == View.VISIBLE
                && this.audioPlayer != null) {
            this.audioPlayer.stopPlaying();
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
        }

        // A dialog is needed when the content changed or the fragment has stopped since the last
        // save.
        boolean isPeriodSave = false;
        if (needsSave() || this.hasStopped) {
            isPeriodSave = true;
        }
        LogTextBuilder.logFlag(LogTextBuilder.start("isPeriodSave=")
                .append(this.hasStopped).append(";isContentChanged="), needsSave(), "EditorFragment");
        // Read-only notes, notes with nothing to save, and viewMode 2 leave through cancelEditing
        // with no prompt.
        if (isReadOnly || !isPeriodSave || mStatus.viewMode == 2) {
            cancelEditing();
            return;
        }
        // Prevents a second quit dialog while one is on screen.
        if (infoAlertDialog != null && infoAlertDialog.isShowing()) {
            return;
        }

        AppLogger.i("EditorFragment", "show quit dialog.");

        if (mActivity == null) {
            return;
        }
        // The positive button, labeled back, discards through cancelEditing; the negative button,
        // labeled save change, runs the save path.
        infoAlertDialog = new AlertDialog.Builder(mActivity)
                .setMessage(mActivity
                        .getString(R.string.dialog_notedetail_quit_confirm_message))
                .setPositiveButton(R.string.btn_dialog_quickrecord_back,
                        (dialog, which) -> cancelEditing())
                .setNegativeButton(R.string.dialog_notedetail_savechange,
                        (dialog, which) -> {
                            // Saving happens only when the host is NoteEditor; viewMode 2 makes
                            // the button do nothing.
                            if (getActivity() instanceof NoteEditor) {
                                if (this.mStatus.viewMode == 2) {
                                    return;
                                }
                                if (noteManager != null) {
                                    // Edits are committed before the rich content is copied into
                                    // noteData, so the copy includes the latest changes.
                                    noteManager.commitEdits();
                                    if (noteData != null && noteManager.getNote() != null) {
                                        noteData.setRichContent(noteManager.getNote().getRichContent());
                                    }
                                }
                                // mIsBackQuit is set before the guard below, so it stays true even
                                // when that guard skips the save.
                                this.mIsBackQuit = true;
                                // Saving needs a context, note data and a positive createdTime; a
                                // note with createdTime 0 is never saved here.
                                if (mContext == null || noteData == null || createdTime <= 0) {
                                    return;
                                }
                                // A title-only note gets its title as content text; for example,
                                // title "Shopping" with empty content saves content "Shopping".
                                if (!TextUtils.isEmpty(noteData.getTitle()) && TextUtils.isEmpty(noteData.getContentText())) {
                                    noteData.setContentText(noteData.getTitle().toString());
                                }
                                AppLogger.i("EditorFragment", "back quit save");
                                if (noteData.getRichContent() != null) {
                                    noteManager.prepareSave();
                                }
                                // SaveNoteTask runs on the shared pool from BackgroundExecutor
                                // with an empty Runnable array as its arguments.
                                new SaveNoteTask(this).executeOnExecutor(
                                        BackgroundExecutor.getInstance().getThreadPool(), new Runnable[]{});
                            }
                        }).create();
        if (IntentUtils.isFragmentAlive(this) && infoAlertDialog != null) {
            // In multi-window mode the keyboard is hidden through the decor view's window token
            // before the dialog appears; otherwise isSplitScreen is called instead.
            if (mActivity != null && mActivity.isInMultiWindowMode()
                    && getActivity() instanceof NoteEditor
                    && mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getWindow().peekDecorView()
                        .getWindowToken(), 0);
            } else {
                isSplitScreen();
            }
            infoAlertDialog.show();
        }
    }

    /**
     * Changes padding only on screens with a notch whose area is in use, and never in external
     * display mode.
     */
    public void resetLayoutForNotchScreen() {
        if (getActivity() == null) {
            return;
        }
        if (NotchUtils.hasNotchInScreen() && NotchUtils.isNotchAreaUsed(getActivity())) {
            if (HnNotePadApplication.isExternalDisplayMode(getActivity())) {
                return;
            }
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int navBarHeight = DeviceUtils.getNavigationBarHeight(getActivity());
            // In full-screen mode the navigation bar height is treated as 0, so landscape padding
            // becomes 0 as well.
            if (DeviceUtils.isFullScreenMode(getActivity())) {
                navBarHeight = 0;
            }
            // Pad the scroll view on the side the rotation requires
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    ((ScrollView) mScrollView).setPadding(0, 0, 0, 0);
                    break;

                // For example, at ROTATION_90 with the navigation bar enabled and a height of 126,
                // the left padding becomes 126.
                case Surface.ROTATION_90:
                    if (DeviceUtils.isNavigationBarEnabled()) {
                        ((ScrollView) mScrollView).setPadding(navBarHeight, 0, 0, 0);

                    } else {
                        ((ScrollView) mScrollView).setPadding(0, 0, 0, 0);
                    }
                    break;

                // At ROTATION_270, padding goes on the right only when the navigation bar is not
                // enabled.
                case Surface.ROTATION_270:
                    if (DeviceUtils.isNavigationBarEnabled()) {
                        ((ScrollView) mScrollView).setPadding(0, 0, 0, 0);
                    } else {
                        ((ScrollView) mScrollView).setPadding(0, 0, navBarHeight, 0);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void setTextColor(int textColor) {
        // The color is dropped when no NoteManager exists yet.
        if (noteManager != null) {
            noteManager.setTextColor(textColor);
        }
    }

    /**
     * Conversion runs on the calling thread and stores the result in exportUri. Message 1302 is
     * sent only afterward, so the handler sees the finished value.
     */
    public void convertWpsFile() {
        long beginTime = System.currentTimeMillis();
        WpsConverter wpsConverter = new WpsConverter();
        exportUri = wpsConverter.convert(mContext, noteManager);

        AppLogger.i("EditorFragment",
                LogTextBuilder.start(" convert wps file cost time:").append(
                        (System.currentTimeMillis() - beginTime)).append("ms").toString());
        mHandler.sendEmptyMessage(1302);
    }

    @Override
    public void onStylusTouch() {
        // Inside NotePadActivity a stylus touch opens the note details instead of entering
        // graffiti mode.
        if (getContext() instanceof NotePadActivity) {
            openNoteDetails(true);
            return;
        }
        if (noteManager == null || noteManager.isEditingDisabled()) {
            return;
        }

        // Notes with the delete flag set never enter graffiti mode; getNote() is expected to be
        // non-null at this point.
        if (noteManager.getNote().getDeleteFlag()) {
            return;
        }
        // Before graffiti mode starts, the keyboard, focus and cursor are cleared, the view mode
        // is set to 3 and the options menu is turned off; graffitiStartTime records the entry
        // moment.
        hideSoftInput();
        noteManager.clearFocus();
        this.graffitiMode = true;
        handWritingActive = true;
        noteManager.setViewMode(3);
        setHasOptionsMenu(false);
        if (animatedView != null) {
            animateHandwritingPanel(false);
        }

        if (richContentLayout != null) {
            richContentLayout.setShowDetail(true);
            richContentLayout.refreshDetailView();
        }
        notifyKeyboardState(false);
        noteManager.setCursorVisible(false);
        OrientationUtils.reportGraffitiSubscription(getActivity());
        graffitiStartTime = System.currentTimeMillis();
        enterGraffitiMode();
        canShowOptionsMenu = false;
    }

    @Override
    public void startVoiceInput() {
        isSplitScreen();
        // The word count is hidden before the permission check, so it stays hidden even when that
        // check returns early.
        if (wordCountView != null) {
            wordCountView.setVisibility(View.GONE);
        }
        // Uses request code 106; onVoiceClick runs only once RECORD_AUDIO is already granted.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO,
                106)) {
            return;
        }
        onVoiceClick();
    }

    /**
     * height is a 48dp allowance in NotePadActivity and 0 in other hosts. The external-display and
     * landscape branches return raw sums; only the multi-window and portrait branches are scaled
     * by 0.9.
     */
    public int getContentHeight() {
        int height = 0;
        if (getActivity() instanceof NotePadActivity) {
            height = (int) getActivity().getResources().getDimension(R.dimen.dimen_48dp);
        }
        int availableHeight;
        int reservedHeight;
        if (mContext != null && DeviceUtils.isMultiWindowLayout(getActivity())) {
            availableHeight = DeviceUtils.getScreenHeight(mContext) - height - getTopBarHeight();
            reservedHeight = DeviceUtils.getStatusBarHeight(mContext);
        } else {
            if (mContext != null && HnNotePadApplication.isExternalDisplayMode(mContext)) {
                return mActivity.getWindow().getDecorView().getHeight() - height
                        - DeviceUtils.getActionBarHeight(getActivity());
            }
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape subtracts the top bar, the navigation bar when it is visible, and
                // horizontal padding on both sides.
                return DeviceUtils.getScreenHeight(getContext())
                        - height
                        - getTopBarHeight()
                        - (!DeviceUtils.isNavigationBarHidden(mActivity)
                        ? DeviceUtils.getNavigationBarHeight(mContext) : 0)
                        - ActivityHelper.getHorizontalPadding() * 2;
            }
            availableHeight = DeviceUtils.getScreenHeight(getContext()) - height;
            reservedHeight = getTopBarHeight();
        }
        // For example, in portrait with screen height 2400, height 0 and top bar 200, the result
        // is (2400 - 0 - 200) * 0.9 = 1980.
        return (int) ((availableHeight - reservedHeight) * 0.9f);
    }

    /**
     * Only calls refreshPaintState(true) on the scroll view, and does nothing when the view is
     * absent.
     */
    public void scrollToTop() {
        if (this.mScrollView != null) {
            this.mScrollView.refreshPaintState(true);
        }
    }


    final void updateLockView(boolean isBackground) {
        // Returns at once when neither lock view exists.
        if (lockLayout == null && bottomLayout == null) {
            return;
        }

        // Hide the lock views unless they are requested or the note is locked
        if (!isBackground && !isNoteLocked((Noteable) null)) {
            DeviceUtils.setVisibility(lockLayout, View.GONE);
            DeviceUtils.setVisibility(lockContainer, View.GONE);
            return;
        }

        // Nothing more to show while the note is not locked
        boolean isAppRun = isNoteLocked((Noteable) null);
        if (!isAppRun) {
            return;
        }

        DeviceUtils.setVisibility(lockLayout, View.VISIBLE);
        if (lockImage != null) {
            // The icon follows LockManager's unlocked state: an open lock when unlocked, a closed
            // lock otherwise.
            if (LockManager.getInstance().isUnlocked()) {
                lockImage.setImageResource(R.drawable.ic_unlock);
            } else {
                lockImage.setImageResource(R.drawable.ic_menu_lock);
            }
        }

        // Only NotePadActivity also shows the bottom layout and lock container; the icon is drawn
        // from a themed context.
        if (getActivity() instanceof NotePadActivity) {
            Context context = DeviceUtils.getThemedContext(getContext());
            DeviceUtils.setVisibility(bottomLayout, View.VISIBLE);
            if (lockIcon != null) {
                if (LockManager.getInstance().isUnlocked()) {
                    DeviceUtils.setVisibility(lockContainer, View.VISIBLE);
                    lockIcon.setBackground(context.getDrawable(R.drawable.ic_unlock));
                } else {
                    DeviceUtils.setVisibility(lockContainer, View.VISIBLE);
                    lockIcon.setBackground(context.getDrawable(R.drawable.ic_menu_lock));
                }
            }
        }
    }

    /**
     * Returns false when there is no activity. It returns true for any host that is not
     * NoteEditor; for NoteEditor it returns true only when the screen is neither a portrait large
     * screen nor an expanded fold. For example, NoteEditor in landscape with the fold closed gives
     * isSplitWidth false and so returns true.
     */
    static boolean needSplitWidthForShare(EditorFragment fragment) {
        Activity activity = fragment.getActivity();
        boolean needSplit = false;
        if (activity == null) {
            AppLogger.e("EditorFragment", "Share if need slpit width activity is null.");
        } else {
            boolean isSplitWidth = !DeviceUtils.isLandscape(activity) && DeviceUtils.isLargeScreen(activity);
            if (!(activity instanceof NoteEditor) || !isSplitWidth && !DeviceUtils.isFoldExpanded()) {
                needSplit = true;
            }
            LogTextBuilder.logFlag("Share if need slpit width:", needSplit, "EditorFragment");
        }
        return needSplit;
    }

    /**
     * Posts message 1239 with the path under the key "path" and the title under "content"; nothing
     * is sent when mHandler is null.
     */
    private void reportRecSuccess(String path, String title) {
        if (mHandler == null) {
            AppLogger.e("EditorFragment", "reportRecSuccess mHandler is null");
            return;
        }
        Message message = Message.obtain();
        message.what = 1239;
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("content", title);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    private void setSpinnerColors(Context context, int primary) {
        if (context == null || titleView == null || appbarButton == null) {
            AppLogger.e("EditorFragment", "Spinner view is null.");
            return;
        }

        // Defaults to the theme's secondary text color and secondary color. primary 0 switches
        // both to one other theme attribute, so the text and the arrow share a color.
        int textColor = DeviceUtils.getThemeColor(context, android.R.attr.textColorSecondary);
        int drawableColor = DeviceUtils.getThemeColor(context, android.R.attr.colorSecondary);
        if (primary == 0) {
            drawableColor = DeviceUtils.getThemeColor(context, 33620227);
            textColor = drawableColor;
        }

        Drawable spinnerArrow = ContextCompat.getDrawable(context, R.drawable.ic_16_16_spinner_pull_down);
        if (spinnerArrow != null) {
            spinnerArrow.setTint(drawableColor);
            appbarButton.setImageDrawable(spinnerArrow);
        }
        titleView.setTextColor(textColor);
    }

    /**
     * Does nothing without a NoteManager or an activity.
     */
    static void shareNote(EditorFragment fragment) {
        if (fragment.noteManager == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        boolean hasImages = ShareHelper.hasImages(fragment.noteManager);
        boolean hasContent = fragment.hasContent(fragment.noteManager);
        boolean hasAudio = ShareHelper.hasAudio(fragment.noteManager);
        boolean hasHandwriting = ShareHelper.hasHandwriting(fragment.noteManager.getElements());
        // The background index comes from data5 JSON: a non-empty data4 is parsed and mapped
        // through BackgroundStyle. Any other case gives 0, including malformed JSON, where the
        // catch sets 0, and a null string, for which Gson returns null.
        int backgroundIndex;
        if (fragment.noteManager.getNote() != null) {
            String data5 = fragment.noteManager.getNote().getData5();
            try {
                Data5Entrty entrty = new Gson().fromJson(data5, Data5Entrty.class);
                backgroundIndex = entrty != null && !TextUtils.isEmpty(entrty.getData4())
                        ? BackgroundStyle.toResourceIndex(
                        BackgroundStyle.fromIndex(DeviceUtils.parseInt(entrty.getData4())))
                        : 0;
            } catch (JsonSyntaxException e) {
                AppLogger.e("EditorFragment", "JsonSyntaxException : data5 is format failed");
                backgroundIndex = 0;
            }
        } else {
            backgroundIndex = 0;
        }
        // Text sharing stores the built share text in mTempPath. Image sharing first clears the
        // selection, hides the edit toolbar and container, then starts a ShareImageTask that
        // records the flags and background index.
        if (fragment.shouldShareAsText(hasContent, hasAudio, hasHandwriting, hasImages)) {
            fragment.mTempPath = ShareHelper.buildShareText(activity, fragment.noteManager);
        } else {
            fragment.noteManager.clearSelection();
            fragment.setEditToolbarVisible(false);
            View view = fragment.containerLayout;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            Intent intent = new Intent(activity, ImageShareActivity.class);
            boolean isDarkMode = DeviceUtils.isDarkMode(activity);
            fragment.shareImageTask = fragment.new ShareImageTask(activity, intent, hasImages, hasContent,
                    hasAudio, hasHandwriting, isDarkMode, fragment.isShareEnabled, backgroundIndex);
            fragment.shareImageTask.execute(new Void[0]);
        }
    }

    /**
     * Sharing is refused when there is no manager, the note is empty or saving, the content has
     * not loaded, or the note has changed.
     */
    static boolean canShareNote(EditorFragment fragment) {
        boolean canShare = false;
        if (fragment.noteManager != null) {
            canShare = !(fragment.noteManager.isEmptyNote() || fragment.noteManager.isSaving()
                    || !fragment.isContentLoaded() || fragment.isNoteChanged);
        }
        return canShare;
    }

    /**
     * Within 200 px of the top, mIsReverseScroll is cleared; within 200 px of the view's bottom
     * edge, it is set. For example, with height 1000 and offset 850, 1000 - 850 = 150 is below
     * 200, so it is set. Outside both zones scrolling stops.
     */
    final void onScrollPosition(float offset) {
        if (offset < 200f) {
            mIsReverseScroll = false;
            // A pending message 1234 means a step is already queued, so no second step is started.
            if (mHandler != null && !mHandler.hasMessages(1234)) {
                scrollEditorByStep();
            }
        } else {
            if (mScrollView != null && mScrollView.getHeight() - offset < 200f) {
                mIsReverseScroll = true;
                if (mHandler != null && !mHandler.hasMessages(1234)) {
                    scrollEditorByStep();
                }
            } else {
                stopScroll();
            }
        }
    }
}
