/*
 * Runs a note editor screen: it saves, cancels or deletes the current note through a note manager,
 * switches between text editing and graffiti mode, masks the content while the note is locked, and
 * opens other screens such as the full note editor and the calendar insert screen. State is shared
 * through fields such as the note manager, the editor status with its search query, the new-note
 * and back-quit flags, menu items and views, so many methods check these for null before using
 * them. Saving runs from saveNotes or cancelEditing into canBeSaved, which chooses between
 * starting a save task and quitting or deleting the note. A nested callback interface lists the
 * requests the fragment can send to its host.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingController;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.sync.NoteSynchronizer;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.app.HwFragmentContainer;
import com.hihonor.android.notepad.background.BackgroundResources;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderSelector;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.password.LockedDialogInfo;
import com.hihonor.android.notepad.locked.password.LockedPasswordManager;
import com.hihonor.android.notepad.locked.store.LockedNoteStore;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import java.util.ArrayList;

/**
 * The fragment implements many listener and callback interfaces so that the note manager,
 * handwriting layer, scroll view, share, folder picker, settings, lock view and event sources can
 * call back into it. Several of these overrides, such as onBackRequested, notifyChanged and
 * isEditable2, only forward to the fragment's own methods.
 */
public class EditorFragment extends Fragment implements NoteManager.ViewCallback,
        HandWritingController.HandWritingListener,
        TagChangeListener,
        NoteRichContentLayout.FontStyleCallback,
        View.OnClickListener,
        NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener,
        ShareCallback,
        FolderSelector.FolderSelectListener,
        SettingsService.SettingsCallback,
        LockedViewCallback,
        EventListener2 {

    /**
     * Playback is stopped by cancelEditing when the audio bar (bottomBar3) is visible while the
     * user leaves with unsaved changes.
     */
    AudioPlayer audioPlayer;

    NoteRichContentLayout richContentLayout;
    /**
     * Holds the search query (mQuery), which is used for highlighting and is passed on when
     * opening the detail editor.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();
    protected HandwritingSession handWritingHelper;
    LockedNoteStore lockManager;

    /**
     * Used to post the delayed save runnable, which runs 30 ms after startDelayedSave is called.
     */
    Handler mHandler = new EditorHandler(this);

    /**
     * Only passed to the edit-info report after a save or a cancel.
     */
    private NoteSynchronizer editorPresenter;

    /**
     * Updates the lock menu items to match the lock state of the note.
     */
    private void updateLockMenuIcons() {
        // Nothing is updated unless a note with a prefix UUID is loaded, because the lock state is
        // looked up by the string form of that UUID.
        if (noteManager != null && noteManager.getNoteable() != null
                && noteManager.getNoteable().getPrefixUuid() != null) {
            // Two menu items are kept in step, and each is null-checked on its own. When locked,
            // both show the filled lock icon, the unlock title and a checked state; otherwise they
            // show the plain lock icon, the lock title and an unchecked state.
            if (lockManager.isLocked(noteManager.getNoteable().getPrefixUuid().toString())) {
                if (lockItem != null) {
                    lockItem.setIcon(R.drawable.ic_lock_filled);
                    lockItem.setTitle(R.string.notepad_menu_unlock);
                    lockItem.setChecked(true);
                }
                if (lockMenuItem != null) {
                    lockMenuItem.setIcon(R.drawable.ic_lock_filled);
                    lockMenuItem.setTitle(R.string.notepad_menu_unlock);
                    lockMenuItem.setChecked(true);
                }
            } else {
                if (lockItem != null) {
                    lockItem.setIcon(R.drawable.ic_menu_lock);
                    lockItem.setTitle(R.string.notepad_menu_lock);
                    lockItem.setChecked(false);
                }
                if (lockMenuItem != null) {
                    lockMenuItem.setIcon(R.drawable.ic_menu_lock);
                    lockMenuItem.setTitle(R.string.notepad_menu_lock);
                    lockMenuItem.setChecked(false);
                }
            }
        }
    }

    /**
     * Open the note detail editor.
     *
     * @param graffiti whether is graffiti mode
     */
    private void openNoteDetails(boolean graffiti) {
        if (noteManager == null) {
            return;
        }
        Noteable noteable = noteManager.getNoteable();
        // Missing or delete-flagged notes are logged and never opened.
        if (noteable == null || noteable.getDeleteFlag()) {
            AppLogger.w("EditorFragment", "openNoteDetails note not exists or deleted");
            return;
        }
        // The note id travels inside a nested bundle under "notedataid", next to fixed extras for
        // mode 2 and open type 1. The graffiti flag and folder id are always added, while the
        // audio URL and query are added only when present.
        Intent intent2 = new Intent("android.hihonor.intent.action.note.edit");
        intent2.setClass(getActivity(), NoteEditor.class);
        intent2.putExtra("mode", 2);
        if (noteable.getData2() != null) {
            intent2.putExtra("audio_url", noteable.getData2());
        }
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", noteable.getId());
        intent2.putExtra("bundle", bundle);
        if (!TextUtils.isEmpty(mStatus.mQuery)) {
            intent2.putExtra("query", mStatus.mQuery);
        }
        intent2.putExtra("graffiti", graffiti);
        intent2.putExtra("open_type", 1);
        intent2.putExtra("foldId", noteable.getFoldId());
        // The detail editor is started through startActivitySafely rather than by calling
        // startActivity directly.
        DeviceUtils.startActivitySafely(this, intent2);
    }

    /**
     * Adjust the position of the LockView
     */
    private void centerLockView() {
        if (contentLayout == null || mContext == null) {
            AppLogger.w("EditorFragment", "setLockViewPadding error");
            return;
        }
        RelativeLayout.LayoutParams lockViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is measured with UNSPECIFIED specs so that its natural height is known before
        // layout, and that height is then used for the margin.
        contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int lockViewHeight = contentLayout.getMeasuredHeight();

        // Large screens just center the view in its parent and skip the margin calculation.
        if (DeviceUtils.isLargeScreen(getContext())) {
            lockViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(lockViewParams);
            return;
        }

        boolean isHalfScreen = false;
        Activity activity = getActivity();
        if (activity instanceof NotePadActivity) {
            // A column count of exactly 2 in NotePadActivity counts as half screen, which then
            // uses the landscape formula.
            int screenNum = DeviceUtils.getColumnCount(mContext);
            isHalfScreen = screenNum == 2;
        }
        int lockViewTopMargin = 0;

        // Example: with a screen height of 2400 and a view height of 400, the top margin is (2400
        // - 400) / 2 = 1000 in landscape or half screen. In portrait with a status bar of 100, it
        // is 1000 - 100 = 900.
        if (DeviceUtils.isLandscape(mContext) || isHalfScreen) {
            lockViewTopMargin = (DeviceUtils.getScreenHeight(mContext) - lockViewHeight) / 2;
        } else {
            int cutoutHeight = DeviceUtils.getStatusBarHeight(mContext);
            lockViewTopMargin = (DeviceUtils.getScreenHeight(mContext) - lockViewHeight) / 2
                    - cutoutHeight;
        }
        lockViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lockViewParams.topMargin = lockViewTopMargin;
        contentLayout.setLayoutParams(lockViewParams);
    }

    /**
     * When saveRecordingResource is true, the note is not written here and the scroll view jumps
     * to the top instead. Otherwise saveNote runs with the current mode.
     */
    final void saveNotes(boolean saveRecordingResource) {
        AppLogger.i("EditorFragment", "save notes");
        // Editing state is restored and the manager is prepared to leave before anything is saved.
        restoreEditingState();
        if (noteManager != null) {
            noteManager.prepareToLeave();
            if (!saveRecordingResource) {
                noteManager.saveNote(false, noteManager.getCurrentMode());
            } else {
                mScrollView.scrollTo(0, 0);
                AppLogger.d("EditorFragment", "savaNotes : it is save in recording time");
            }
            // After leaving, the handwriting menu icon is reset to the tinted linear icon, but
            // only if handwriting is enabled.
            if (handwritingMenuItem != null && noteManager.isHandwritingEnabled()) {
                MenuItem menuItem = handwritingMenuItem;
                Drawable d = getActivity().getDrawable(R.drawable.ic_handwriting_linear);
                DeviceUtils.tintDrawable(d, getContext());
                menuItem.setIcon(d);
            }
        }
        // Editing is finished and the selection synced before canBeSaved is checked, so the check
        // sees the final content.
        richContentLayout.finishEditing();
        syncSelectionState();
        // A savable note starts the save task, with the quit flag read from the intent. An
        // unsavable note that is forced or already existing is deleted, and its saved id removed,
        // if the manager reports it empty; otherwise the editor quits. An unsavable new note just
        // quits.
        if (canBeSaved()) {
            startSaveTask(CalendarEvent.isQuitRequested(mIntent));
        } else {
            if (isForceSave || !isNewNote) {
                if (noteManager != null && noteManager.isEmpty()) {
                    doNoteDeleteOperation();
                    removeSavedNoteId();
                } else {
                    onQuitActionBarClick();
                }
            } else {
                onQuitActionBarClick();
            }
        }
        OrientationUtils.reportEditInfo(editorPresenter, getContext());
        // The change flag is cleared after every save attempt. The graffiti save report is sent
        // only in graffiti mode.
        isNoteChanged = false;
        if (graffitiMode) {
            OrientationUtils.reportNoteEditGraffititSave(getActivity());
        }
    }

    final void enterGraffitiMode() {
        if (mScrollView != null) {
            // Scrolling is disabled and the handwriting session is put into its graffiti state;
            // each step is skipped when its object is null.
            mScrollView.setAllowScroll(false);
        }
        if (handWritingHelper != null) {
            handWritingHelper.setIsGraffitiState(true);
        }
    }

    /**
     * Resolves the favourite label color from the theme. Non-favourites use textColorPrimary,
     * while favourites use a separate fixed attribute id.
     */
    private void applyTextColor(boolean isFavorite) {
        if (favoriteLabel != null) {
            int colorAttr = android.R.attr.textColorPrimary;
            if (isFavorite) {
                colorAttr = 33620227;
            }
            int textColor = DeviceUtils.getThemeColor(getActivity(), colorAttr);
            favoriteLabel.setTextColor(textColor);
        }
    }

    /**
     * Shows or hides the lock mask over the note content.
     */
    final void setLockedMaskView(boolean isLocked) {
        // Returns early without a container, root view or activity. Any loading dialog is
        // dismissed and cleared first, so it never stays above the mask.
        if (mContainer == null || mContainer.getRootView() == null || getActivity() == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (lockImage != null) {
            lockImage.setContentDescription(mContext.getString(R.string.notepad_has_locked));
        }
        if (lockIcon != null) {
            lockIcon.setContentDescription(mContext.getString(R.string.notepad_has_locked));
        }
        // When locked, the bottom bar, content container and scroll view are hidden, and the
        // options menu is turned off.
        int bottomBarVisibility = isLocked ? View.GONE : View.VISIBLE;
        if (bottomBar4 != null) {
            bottomBar4.setVisibility(bottomBarVisibility);
        }
        int contentContainerVisibility = isLocked ? View.GONE : View.VISIBLE;
        if (contentContainer != null) {
            contentContainer.setVisibility(contentContainerVisibility);
        }
        if (mScrollView != null) {
            mScrollView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        }
        setHasOptionsMenu(!isLocked);
        // A locked note gets a plain fragment background color. An unlocked note gets the drawable
        // for its background style, but only when a note manager exists.
        if (isLocked) {
            mContainer.getRootView().setBackgroundColor(
                    getActivity().getColor(R.color.notepad_fragment_background_color));
        } else if (noteManager != null) {
            int drawableRes = BackgroundResources.getBackgroundDrawableRes(
                    BackgroundResources.getBackgroundStyle(noteManager.getBackgroundType()));
            mContainer.getRootView().setBackground(getResources().getDrawable(drawableRes));
        } else {
            AppLogger.d("EditorFragment", "setLockedMaskView invalid branch");
        }
        // In NoteEditor, ADJUST_NOTHING keeps the window from resizing for the keyboard while
        // locked, and ADJUST_RESIZE restores resizing when unlocked.
        if (getActivity() instanceof NoteEditor
                && getActivity().getWindow() != null) {
            if (isLocked) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        mContainer.findViewById(R.id.lock_content).setVisibility(isLocked ? View.VISIBLE : View.GONE);
        // Both listeners share lastClickTime as a one-second debounce. A click at t is handled, a
        // click at t+600 ms is ignored, and a click at t+1200 ms is handled again. lastClickTime
        // is updated only when a click is handled.
        mContainer.findViewById(R.id.lock_view).setOnClickListener(v -> {
            mContainer.findViewById(R.id.unlock_view).setClickable(false);
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastClickTime > 1000) {
                handleUnlockClick(3);
                lastClickTime = nowTime;
            }
        });
        mContainer.findViewById(R.id.unlock_view).setOnClickListener(v -> {
            mContainer.findViewById(R.id.unlock_view).setClickable(true);
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastClickTime > 1000) {
                handleUnlockClick(3);
                lastClickTime = nowTime;
            }
        });
    }

    /**
     * Bind password dialog button listener.
     */
    private void bindPasswordDialogButtons() {
        // Does nothing until the password dialog exists. The buttons are looked up on it and each
        // may be null.
        if (lockDialog2 == null) {
            return;
        }

        // The dialog info is built once, and its lock type is read only when OK is tapped, which
        // then starts lock setup.
        LockedDialogInfo dialogInfo = LockedPasswordManager
                .getInstance().createDialogInfo(1, getActivity(), null, null);
        Button cancel = lockDialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancel != null) {
            // Setting a listener directly on an AlertDialog button replaces the dialog's own
            // handler, so the dialog does not dismiss itself; cancel therefore calls
            // dismissAlertDialog explicitly.
            cancel.setOnClickListener(v -> dismissAlertDialog());
        }

        Button ok = lockDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setOnClickListener(v -> startLockSetup(dialogInfo.getLockType()));
        }
    }

    private void startDelayedSave() {
        if (noteManager != null && mHandler != null) {
            // The manager is prepared first, and the save itself runs 30 ms later on the handler.
            // Nothing happens if the manager or handler is null.
            noteManager.prepareDelayedSave();
            mHandler.postDelayed(new DelayedSaveRunnable(this), 30L);
        }
    }

    /**
     * Add pictures to the handwritten note.
     */
    final void addShareImages() {
        if (shareImageUris != null && shareImageUris.size() > 0) {
            // When cloud resolution returns a list, it replaces the shared URIs in place. The
            // count is taken afterwards, so it reflects the resolved list.
            ArrayList<Uri> cloudUris = IntentUtils.resolveShareUris(getActivity(), shareImageUris, true);
            if (cloudUris != null) {
                shareImageUris.clear();
                shareImageUris.addAll(cloudUris);
            }
            int uriCount = shareImageUris.size();
            AppLogger.i("EditorFragment", "Add multiple share images.");
            startLoadingImages(shareImageUris);
            if (noteManager != null) {
                // The pending image count is reset to 0 before any image is added.
                noteManager.setPendingImageCount(0);
            }
            // With at most 50 URIs, each is added with the second argument false and the last
            // true. Above 50, the last argument is false and only indices 50 and later get true.
            // Example: for 60 URIs, indices 0-49 pass false and 50-59 pass true.
            if (uriCount <= 50) {
                for (int i = 0; i < uriCount; i++) {
                    addShareImage(shareImageUris.get(i), false, uriCount, true);
                }
            } else {
                for (int i = 0; i < uriCount; i++) {
                    // images after the first 50 are flagged differently
                    addShareImage(shareImageUris.get(i), i >= 50, uriCount, false);
                }
            }

        }
    }

    /**
     * Highlight/unhighlight the given words.
     *
     * @param isEnabled Whether to highlight or not
     */
    final void applySearchQuery(boolean isEnabled) {
        // With no query, nothing is highlighted or unhighlighted. The title is touched only when
        // it has text, and it receives the query when enabled or an empty string otherwise.
        if (!TextUtils.isEmpty(mStatus.mQuery)) {
            if (titleEditText != null && !TextUtils.isEmpty(titleEditText.getText())) {
                String highlightStr = isEnabled ? mStatus.mQuery : "";
                titleEditText.highlightText(titleEditText.getText().toString(),
                        highlightStr);
            }
            if (noteManager != null) {
                noteManager.highlightQuery(mStatus.mQuery, isEnabled);
            }
        }
    }

    @Override
    public void onBackRequested() {
        quit();
    }

    void cancelEditing() {
        // The first branch runs at most once per fragment because it sets isBackQuit. In it, the
        // manager is cancelled with saving disabled, audio is stopped when the audio bar shows,
        // and a quitting save task starts if the note can be saved.
        if (!isBackQuit && needsSave()) {
            if (noteManager != null) {
                noteManager.prepareToLeave();
                noteManager.setCancelled(true);
                noteManager.setSaveEnabled(false);
            }
            if (isNewNote) {
                OrientationUtils.reporCreateCancel(getActivity());
            }
            // bottomBar3 and audioPlayer are dereferenced without null checks, so both must exist
            // by the time a cancel with changes happens.
            if (bottomBar3.getVisibility() == View.VISIBLE) {
                audioPlayer.stopPlayback();
            }
            isBackQuit = true;
            OrientationUtils.reportCancel(getActivity());
            syncSelectionState();
            if (canBeSaved()) {
                startSaveTask(true);
            } else {
                onQuitActionBarClick();
            }
            OrientationUtils.reportEditInfo(editorPresenter, getContext());
            if (noteManager != null) {
                noteManager.setQuitting(true);
            }
        } else {
            if (noteManager != null) {
                noteManager.prepareToLeave();
            }

            if (isNewNote) {
                OrientationUtils.reporCreateCancel(getActivity());
            }
            // backPressed is set just before the check. Outside split mode with a callback, the
            // editor is therefore finished or returned; in split mode outside multi-window, the
            // host callback is asked to delete instead.
            backPressed = true;
            if (DeviceUtils.isSplitMode(getActivity())
                    && callback != null && !DeviceUtils.isInMultiWindowMode(getActivity())) {
                callback.onDeleteRequested();
            } else if (isBackQuit || backPressed) {
                finishEditorOrReturn();
            } else {
                AppLogger.d("EditorFragment", "exit editor mode, do nothing");
            }
        }
    }

    @Override
    public void onFontStyleClosed() {
        if (getActivity() == null) {
            return;
        }
        // The options menu is re-enabled only when it currently shows no items and
        // canShowOptionsMenu allows it. exitGraffitiMode sets that flag to true.
        if (optionsMenu != null && !optionsMenu.hasVisibleItems()
                && canShowOptionsMenu) {
            setHasOptionsMenu(true);
        }
    }

    /**
     * Shows the empty or locked detail state requested by the intent.
     */
    protected void applyEmptyState() {
        if (mIntent == null) {
            return;
        }
        // An "emptyDetail" intent hides the bottom bar, content and scroll view, uses the main
        // color background and turns the lock view off. Otherwise "lockDetail" decides only the
        // bottom bar, and the content container is shown.
        boolean isDataEmpty = IntentUtils.getBooleanExtra(mIntent, "emptyDetail", false);
        if (isDataEmpty) {
            // The lock mask is cleared first; the views it shows are then hidden again for the
            // empty state.
            setLockedMaskView(false);
            if (bottomBar4 != null) {
                bottomBar4.setVisibility(View.GONE);
            }
            if (contentContainer != null) {
                contentContainer.setVisibility(View.GONE);
            }
            if (mScrollView != null) {
                mScrollView.setVisibility(View.GONE);
            }
            if (mContainer != null && mContainer.getRootView() != null) {
                mContainer.getRootView().setBackgroundColor(
                        getActivity().getColor(R.color.notepad_main_color));
            }
            updateLockView(false);
        } else {
            boolean isDataLocked = IntentUtils.getBooleanExtra(mIntent, "lockDetail", false);

            int bottomBarVisibility = isDataLocked ? View.GONE : View.VISIBLE;
            if (bottomBar4 != null) {
                bottomBar4.setVisibility(bottomBarVisibility);
            }
            if (contentContainer != null) {
                contentContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Exit graffiti mode enter edit mode
     */
    public void exitGraffitiMode() {
        // The handwriting panel is animated and the options menu re-enabled only when an animated
        // view exists.
        if (animatedView != null) {
            setHasOptionsMenu(true);
            animateHandwritingPanel(true);
        }
        if (richContentLayout != null) {
            richContentLayout.setShowDetail(false);
        }
        Activity activity = getActivity();
        // The linear handwriting icon is restored unless pen mode is active.
        if (handwritingMenuItem != null && !IntentUtils.isPenModeActive(getContext()) && activity != null) {
            handwritingMenuItem.setIcon(activity.getDrawable(R.drawable.ic_handwriting_linear));
        }

        if (noteManager != null) {
            // The previous mode is captured before switching to mode 1. If it was 3, the cursor is
            // shown and edit focus requested again. The refresh flag is true only for a new note
            // that is still empty.
            int mode = noteManager.getCurrentMode();
            noteManager.setCurrentMode(1);
            if (handWritingHelper != null) {
                handWritingHelper.refreshState(false, isNewNote && noteManager.isEmpty());
            }

            // coming back from graffiti mode: show the cursor again
            if (mode == 3) {
                noteManager.setCursorVisible(true);
                noteManager.requestEditFocus();
            }
        }
        setAttachmentsState(0);

        // report graffiti edit duration time
        long endTime = System.currentTimeMillis();
        Activity reportActivity = getActivity();
        // The duration is the time since graffitiStartTime. For example, a start at 10,000 and an
        // end at 25,000 report 15,000 in the event string; the report is skipped with a warning
        // when there is no activity.
        endTime = endTime - graffitiStartTime;
        if (reportActivity == null) {
            AppLogger.w("NotePadReporter", "reportNoteEditGraffititTime error");
        } else {
            OrientationUtils.reportEvent(reportActivity,
                    256, "{NOTE_EDIT_GRAFFITIT_TIME:" + endTime + "}");
        }

        restoreEditingState();
        // Set last, after editing state is restored, so onFontStyleClosed may restore the menu
        // from here on.
        canShowOptionsMenu = true;
    }

    @Override
    public void notifyChanged() {
        if (noteManager != null) {
            noteManager.notifyContentChanged();
        }
    }

    @Override
    public boolean isEditable2() {
        return isEditable();
    }

    @Override
    public void onShareSucceeded() {
        AppLogger.i("EditorFragment", "share success");
    }

    /**
     * Get Animator for the activity transition type.
     *
     * @param v    The view to animate
     * @param type The animator type
     * @return The animator
     */
    public Animator getAnimator(View v, int type, boolean animate) {
        // Assumes the host activity is a NotePadActivity. It returns null, meaning no animation,
        // when there is no split container or view, or when two columns are shown.
        HwFragmentContainer container = ((NotePadActivity) getActivity()).getSplitContainer();
        if (container == null || v == null) {
            return null;
        }
        if (container.getColumnsNumber() == 2) {
            return null;
        }
        return container.getAnimator(v, type, animate);
    }

    public void addToCalendar() {
        AppLogger.d("EditorFragment", "syncToCalendar->");
        // The time range is computed from the selected ids before the bundle is read. Nothing is
        // launched without a manager or bundle.
        updateTimeRange(mSelectedIds);
        if (noteManager == null) {
            return;
        }
        Bundle bundle = noteManager.getBundle();
        if (bundle == null) {
            return;
        }
        AppLogger.d("EditorFragment", new StringBuilder().append("addToCalendar : mStartTime->")
                .append(mStartTime).append(", mEndTime->").append(endTime).toString());
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The calendar extras are added to the manager's bundle, and the reminder keys are removed
        // from it; a runtime exception during removal is only logged.
        bundle.putLong("beginTime", mStartTime);
        bundle.putLong("endTime", endTime);
        bundle.putString("founder_packagename", getPackageName());
        try {
            bundle.remove("reminderText");
            bundle.remove("reminderTime");
        } catch (RuntimeException e) {
            AppLogger.e("EditorFragment", "addToCalendar remove exception");
        }
        i.putExtras(bundle);
        androidx.core.app.b_2.a(getContext(), i);
        // setFlags overwrites the earlier flag, so the intent carries only FLAG_ACTIVITY_CLEAR_TOP
        // when it is started as an insert of an event item.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setAction(Intent.ACTION_INSERT);
        i.setType("vnd.android.cursor.item/event");

        DeviceUtils.startActivitySafely(this, i);
        // The selection and time range are reset after launching, so the next call starts fresh.
        mSelectedIds = null;
        mStartTime = 0;
        endTime = 0;
    }

    public void refreshNoteView() {
        if (noteManager != null) {
            // Content is refreshed and then auto-saved without extra arguments, only when a
            // manager exists.
            noteManager.refreshContent();
            autoSave(false, null, null);
        }
    }

    /**
     * Requests the editor sends to its host. onDeleteRequested is called by cancelEditing in split
     * mode when not in multi-window.
     */
    interface EditorCallback {

        void onItemSelected(int index);

        void onSaveRequested();

        void onCancel2();

        void onRefresh();

        void onSave();

        void onDeleteRequested();

        void onBackPressed2();
    }

}
