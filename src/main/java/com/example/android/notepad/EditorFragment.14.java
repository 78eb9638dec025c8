/*
 * Part of the note editor fragment. It builds the editor state from a saved bundle or from the
 * launching intent, then starts a loader for the note. The other methods answer callbacks from the
 * editor's views: background, gravity and font-style changes, image paths and messages that add
 * attachments, word-count visibility, recording state, popups for text and folder selection, and a
 * dialog that binds fingerprint or face unlock. State is shared through fields such as mStatus,
 * noteManager, mScrollView and richContentLayout, and many methods null-check these because
 * callbacks can arrive before the views exist or after the fragment is detached. NoteEditorStatus
 * carries the cursor index, query and view mode across restores.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.handwriting.views.HandWritingToolbar;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.ScreenUtils;
import com.hihonor.android.notepad.background.BackgroundResources;
import com.hihonor.android.notepad.common.ExchangeFolderUtils;
import com.hihonor.android.notepad.database.tag.TagManager;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderPopupWindow;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.utils.LockUtils;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This fragment is the main container for the note editor.
 */
public class EditorFragment extends Fragment
    implements NoteManager.ViewCallback,
        HandWritingToolbar.ToolbarListener,
        TagChangeListener,
        NoteRichContentLayout.FontStyleCallback,
        View.OnClickListener,
        NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener,
        ShareCallback,
        FolderPopupWindow.FolderSelectListener,
        SettingsService.SettingsCallback,
        LockedViewCallback,
        EventListener2 {
    /**
     * Calendar-event helper. When it is null, event intents take the plain note-id path, and
     * onImagePathReceived returns early.
     */
    CalendarEvent eventHelper;

    /**
     * Non-null while a folder popup exists; showFolderPicker will not open a second one while this
     * is set.
     */
    protected FolderPopupWindow mFolderPicker;

    NoteRichContentLayout richContentLayout;

    /**
     * Editor state saved across instance restores.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();

    /**
     * A saved bundle takes precedence over the intent. With a bundle, mStatus is read from
     * "editor_status" and only note_type is read from the intent. Without one, the intent supplies
     * the graffiti flag, mode, query, note and focus index. Graffiti then forces view mode 3 in
     * both cases. Finally the note loader is restarted with the data, query, mode, bundle and
     * focus index, and the word count is refreshed.
     */
    private void initFromIntentAndBundle(Bundle bundle) {
        boolean isNoteNeedLock;
        // Add for reminder
        hasAddRemind = RemindUtils.isGeoReminderEnable(getActivity());
        Noteable data = null;
        int focusIndex = -1;

        if (mIntent != null) {
            // note_type defaults to 5, so handwriting is set only when the extra is exactly 3.
            isHandWritingType = IntentUtils.getIntExtra(mIntent, "note_type", 5) == 3;
        }
        if (bundle != null) { // Restore editor, grid showing status
            // Then set data for note editor
            mStatus = bundle.getParcelable("editor_status");
            // A bundle without a saved status falls back to a fresh status in view mode 0.
            if (mStatus == null) {
                mStatus = new NoteEditorStatus();
                mStatus.viewMode = 0;
            }
        } else {
            if (mIntent != null) { // Restore state from intent
                mIsGraffiti =
                        IntentUtils.getBooleanExtra(mIntent, "graffiti", false);
                if (mScrollView != null) {
                    // The scroll view may not exist yet; the flag is still kept in mIsGraffiti and
                    // applied to the mode below.
                    mScrollView.setPenClick(mIsGraffiti);
                }
                mStatus.viewMode = IntentUtils.getIntExtra(mIntent, "mode", 0);
                mStatus.mQuery = IntentUtils.getStringExtra(mIntent, "query");
                Bundle extras = IntentUtils.getBundleExtra(mIntent, "bundle");
                Optional<Noteable> noteable = Optional.empty();
                if (extras != null) {
                    // An existing calendar event is looked up by its uuid; new events and ordinary
                    // intents fall through to the notedataid path.
                    if (CalendarEvent.isEventIntent(mIntent)
                            && eventHelper != null
                            && !CalendarEvent.isNewEvent(mIntent)) {
                        String uuid = extras.getString("uuid");
                        Noteable queryNote = mHelper.queryNoteByUuid(uuid, false);
                        // The note behind the event is gone: the helper is told, a toast is shown
                        // and the activity finishes. The early return skips both the loader start
                        // and the word-count update.
                        if (queryNote == null) {
                            // The created note was deleted.
                            eventHelper.onNoteDeleted(getActivity());
                            Resources mResources = getContext().getResources();
                            String errorString = mResources.getString(R.string.notepad_note_deleted);
                            Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
                            getActivity().finish();
                            return;
                        }
                        AttachmentNoteable eventNoteable =
                                mHelper.queryEventAttachmentByNoteUuid(uuid);
                        noteable = Optional.of(queryNote);
                        noteable.ifPresent(
                                item -> {
                                    mId = item.getId();
                                    long newFold = item.getFoldId();
                                    // The fragment's folder id follows the folder of the loaded
                                    // note.
                                    if (foldId != newFold) {
                                        foldId = newFold;
                                    }
                                    if (eventNoteable != null) {
                                        item.A(eventNoteable.getData1());
                                    }
                                });

                    } else {
                        // getLong returns 0 when "notedataid" is absent, so the lookup then uses
                        // id 0.
                        mId = extras.getLong("notedataid");
                        noteable = getNoteById(mId);
                    }
                }

                if (noteable.isPresent()) {
                    data = noteable.get();
                }

                // No note was found. For example, emptyDetail=true gives mode 2; otherwise mode 0
                // starts a new note, overriding any "mode" extra.
                if (data == null) {
                    boolean emptyDetail =
                            IntentUtils.getBooleanExtra(mIntent, "emptyDetail", false);
                    mStatus.viewMode = emptyDetail ? 2 : 0;
                } else {
                    // Notes in a view-only exchange folder are forced into mode 2, whatever mode
                    // the intent asked for.
                    if (ExchangeFolderUtils.isViewOnly(data.getExtendFields())) {
                        mStatus.viewMode = 2;
                    }
                    // A note with a prefix uuid gets the data1 of its event attachment passed to
                    // A, as on the calendar-event path above.
                    if (!TextUtils.isEmpty(data.getPrefixUuid())) {
                        String uuid = data.getPrefixUuid().toString();
                        AttachmentNoteable eventAttachmentNoteable =
                                mHelper.queryEventAttachmentByNoteUuid(uuid);
                        if (eventAttachmentNoteable != null) {
                            data.A(eventAttachmentNoteable.getData1());
                        }
                    }
                }
                // The lock state is stored in preferences before the loader starts.
                isNoteNeedLock = isNoteLocked(data);
                LockUtils.saveNoteLockState(mContext,
                        "LOCK_PREFERENCE_NOTE_IS_LOCKED", isNoteNeedLock);
                // isNewNote is true only for mode 0. The chained assignment gives isReadOnly and
                // mIsHandwriting that same value.
                isNewNote = mStatus.viewMode == 0;
                isReadOnly = mIsHandwriting = isNewNote;
                // The focus index is read only from the intent; restored editors keep -1.
                focusIndex = IntentUtils.getIntExtra(mIntent, "focus_element_index", -1);
            }
        }
        // Graffiti overrides every other mode, including a restored one.
        if (mIsGraffiti) {
            mStatus.viewMode = 3;
        }

        if (bundle != null) {
            this.deviceName = androidx.core.app.b_2.a(bundle, "note_distribute_name", "");
        }

        AppLogger.i(
                TAG,
                " buildFromIntentAndBundle in is null ? : " + (data == null));
        NoteLoaderCallbacks loaderCallback =
                new NoteLoaderCallbacks(data, mStatus.mQuery, mStatus.viewMode, bundle, focusIndex);
        // The loader starts only while the fragment is attached. restartLoader drops any earlier
        // loader for LOADER_NOTE, and forceLoad starts the load at once.
        if (isAdded()) {
            this.getLoaderManager().restartLoader(LOADER_NOTE, null, loaderCallback).forceLoad();
        }

        updateWordCount();
    }

    private void fillShareData(Bundle bundle) {
        AppLogger.i("EditorFragment", "getAndFillShareData");
        // 1024 is only the initial capacity; longer text still fits.
        StringBuffer bufferTitleAndText = new StringBuffer(1024);
        // The subject goes on its own line above the text. For example, subject "Hi" and text
        // "Body" give "Hi\nBody"; a subject alone keeps its trailing newline.
        if (bundle.containsKey(Intent.EXTRA_SUBJECT)) {
            bufferTitleAndText.append(bundle.getString(Intent.EXTRA_SUBJECT));
            bufferTitleAndText.append("\n");
        }
        if (bundle.containsKey(Intent.EXTRA_TEXT)) {
            bufferTitleAndText.append(bundle.getString(Intent.EXTRA_TEXT));
        }
        mPendingTitle = bufferTitleAndText.toString();
        // When enabled, every full-width space in the shared text becomes an ordinary space.
        if (IntentUtils.isFullWidthSpaceReplaceEnabled()) {
            if (mPendingTitle.toString().contains(String.valueOf('　'))) {
                mPendingTitle = mPendingTitle.toString().replace('　', ' ');
            }
        }
    }

    @Override
    public void onShowFontStyle() {
        // Without a created options menu the call is ignored; otherwise the fragment stops
        // contributing options-menu items.
        if (optionsMenu == null) {
            return;
        }
        setHasOptionsMenu(false);
    }

    /**
     * Handles an image path delivered for the current note.
     *
     * @param imagePath path of the image
     */
    @Override
    public void onImagePathReceived(String imagePath) {
        // An empty path or a missing event helper is logged and ignored, and a deleted note takes
        // no images.
        if (TextUtils.isEmpty(imagePath) || null == eventHelper) {
            AppLogger.w(TAG, "eventHelper or imagePath is null");
            return;
        }

        if (mIsDeleted) {
            return;
        }

        // The data-executor work runs only when the helper reports that the ImagePathHandler was
        // allowed.
        if (eventHelper.executeIfAllowed(new ImagePathHandler(this, imagePath))) {
            runOnDataExecutor(imagePath);
        }
    }

    // Builds the dialog asking to bind fingerprint or face unlock
    private AlertDialog createBindDialog(View verifyDialogView, boolean isFinger) {
        // A null view gives an empty title and no tip text. Otherwise isFinger chooses the
        // fingerprint or face strings for both the title and the tips.
        String title;
        if (verifyDialogView == null) {
            title = "";
        } else if (isFinger) {
            title = getResources().getString(R.string.notepad_bind_finger);
            ((TextView) verifyDialogView.findViewById(R.id.tips_text))
                    .setText(getResources().getString(R.string.notepad_finger_ask));
        } else {
            title = getResources().getString(R.string.notepad_bind_face);
            ((TextView) verifyDialogView.findViewById(R.id.tips_text)).setText(R.string.notepad_face_ask);
        }
        // Both buttons report the same event code for the chosen method: "oper" is 0 for declining
        // and 1 for binding. Both also detach the view from its parent, so the same view can be
        // placed in a later dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title)
                .setView(verifyDialogView)
                .setNegativeButton(
                        R.string.Dialog_NoteDetail_DiscardChange,
                        (dialog, which) -> {
                            if (verifyDialogView != null
                                    && verifyDialogView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) verifyDialogView.getParent())
                                        .removeView(verifyDialogView);
                            }
                            OrientationUtils.reportEvent(
                                    mContext,
                                    isFinger ? 529 : 528,
                                    "oper",
                                    0);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        R.string.notepad_dialog_bind,
                        (dialog, which) -> {
                            OrientationUtils.reportEvent(
                                    mContext,
                                    isFinger ? 529 : 528,
                                    "oper",
                                    1);
                            if (isFinger) {
                                // Binding only records the matching bind flag in preferences and
                                // shows a short toast (duration 0 is Toast.LENGTH_SHORT).
                                LockUtils.saveBindState(
                                        mContext, "LOCK_PREFERENCE_FINGERS_BIND", true);
                                Toast.makeText(getContext(), R.string.notepad_finger_has_bind, 0).show();
                            } else {
                                LockUtils.saveBindState(
                                        mContext, "LOCK_PREFERENCE_FACES_BIND", true);
                                Toast.makeText(getContext(), R.string.notepad_face_has_bind, 0).show();
                            }
                            if (verifyDialogView instanceof ViewGroup) {
                                if (verifyDialogView.getParent() != null) {
                                    ((ViewGroup) verifyDialogView.getParent()).removeView(verifyDialogView);
                                }
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        });
        // Not cancelable, so the user has to press one of the two buttons.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The dialog is also recorded in dialogList when that list exists.
        if (dialogList != null) {
            dialogList.add(dialog);
        }
        return dialog;
    }

    /**
     * Runs only for view modes 0 and 1 and outside multi-window mode. Other cases just log.
     */
    private void updateWordCountVisibility(int visibility) {
        if (wordCountView == null || noteManager == null || mStatus == null || !isAdded()) {
            return;
        }
        int mode = mStatus.viewMode;
        if (mode != 0 && mode != 1) {
            AppLogger.i(TAG, "return not in edit mode.");
        } else if (ScreenUtils.isInMultiWindowMode(getContext())) {
            AppLogger.i(TAG, "return in multi-window mode. ");
        } else {
            if (visibility == View.VISIBLE) {
                int wordCount = noteManager.getWordCount();
                // The label is reformatted only when the count changes; lastWordCount caches the
                // last shown value.
                if (wordCount != lastWordCount) {
                    String format = getResources().getString(R.string.notepad_details_numbers);
                    wordCountView.setText(String.format(format, Integer.valueOf(wordCount)));
                    lastWordCount = wordCount;
                }
                // A note with zero words hides the label even when VISIBLE was requested.
                if (wordCount == 0) {
                    visibility = View.GONE;
                }
            }
            // The 500 ms animation runs only when the visibility actually changes.
            if (wordCountView.getVisibility() != visibility) {
                AppLogger.d(TAG, "set total number of word in note: " + visibility);
                AnimationUtils.setVisibilityWithAnimation(wordCountView, visibility, 500L);
            }
        }
    }

    /**
     * Callers must make sure noteManager is set; there is no null check here.
     */
    private void markNoteModified() {
        noteManager.setModified(true);
    }

    /**
     * The recording flag goes to both the rich content layout and the scroll view.
     */
    private void setRecording(boolean isRecording) {
        if (richContentLayout != null) {
            richContentLayout.setIsRecording(isRecording);
        }
        if (mScrollView != null) {
            mScrollView.setIsRecording(isRecording);
            // When recording starts while editing, the current EditText's line count is kept in
            // recordingLineCount. In any other case it is reset to 0. With no current element the
            // value is left unchanged.
            if (noteManager != null && noteManager.getCurrentElement() != null) {
                if (noteManager.isEditing() && isRecording) {
                    View contentView = noteManager.getCurrentElement().getContentView();
                    if (contentView instanceof EditText) {
                        recordingLineCount = ((EditText) contentView).getLineCount();
                    }
                } else {
                    recordingLineCount = 0;
                }
            }
        }
    }

    // Shows the popup above the touch point when there is room for it, otherwise below it
    private void showTextPopupWindow() {
        // Needs the popup, its anchor and a touch point; without any of them nothing is shown.
        if (popupWindow2 == null || popupAnchorView == null || touchPoint == null) {
            AppLogger.e(TAG, "mPopupWindow or view or location is null.");
            return;
        }
        View contentView = popupWindow2.getContentView();
        // Measuring with 0 specs (MeasureSpec.UNSPECIFIED) gives the content's natural size before
        // it is shown.
        contentView.measure(0, 0);
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        popupAnchorView.getLocationInWindow(location);
        int top = getTopBoundary();
        // Centres the popup horizontally on the touch x.
        int xOffset = (int) (touchPoint.x - measuredWidth / 2.0F);
        int margin = ScreenUtils.dpToPx(mActivity, 8.0F);
        AppLogger.d(TAG, "view.getHeight():" + popupAnchorView.getHeight() + ",location.y:" + touchPoint.y);
        boolean showAbove;
        // When the anchor's top lies above the top boundary, the hidden part (top - location[1])
        // is taken off the touch y before checking whether the popup fits above.
        if (location[1] >= top) {
            showAbove = touchPoint.y > measuredHeight + margin;
        } else {
            showAbove = (int) touchPoint.y - (top - location[1]) > measuredHeight + margin;
        }
        int yOffset;
        // showAsDropDown starts at the anchor's bottom, so -(height - y) moves to the touch row.
        // For example, height 1000, y 300, popup 100 and margin 24 give -824 above, or -676 below.
        if (showAbove) {
            yOffset = -(popupAnchorView.getHeight() - (int) touchPoint.y) - measuredHeight - margin;
        } else {
            yOffset = -(popupAnchorView.getHeight() - (int) touchPoint.y) + margin;
        }
        // The popup is shown only while the fragment is attached and the activity is not
        // finishing.
        if (isAdded() && mActivity != null && !mActivity.isFinishing()) {
            popupWindow2.showAsDropDown(popupAnchorView, xOffset, yOffset);
        }
    }

    @Override
    public void onGravityChanged(int removeOrAddGravity) {
        // Ignored until the note manager exists.
        if (noteManager != null) {
            noteManager.applyGravity(removeOrAddGravity);
        }
    }

    /**
     * Adds the image and/or text carried by the message to the note.
     *
     * @param msg message holding the image path and text content
     */
    private void handleAddImageMessage(Message msg) {
        // Text alone goes through pickAttachments with no URIs. A path and text go together. A
        // path alone is added with addImage2. With neither, nothing happens.
        String path = msg.getData().getString("path");
        String content = msg.getData().getString("content");
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(content)) {
            AppLogger.i(TAG, "handleAddImage only add text");
            ArrayList<Uri> mUris = new ArrayList<>();
            ArrayList<String> mTexts = new ArrayList<>();
            mTexts.add(content);
            pickAttachments(mUris, mTexts, true);
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The path is turned into a file Uri.
        Uri imageUri = Uri.fromFile(new File(path));
        if (!TextUtils.isEmpty(content)) {
            ArrayList<Uri> mUris = new ArrayList<>();
            mUris.add(imageUri);
            ArrayList<String> mTexts = new ArrayList<>();
            mTexts.add(content);
            pickAttachments(mUris, mTexts, true);
        } else {
            addImage2(imageUri, true);
        }
    }

    @Override
    public void onBackgroundSelected(int index) {
        if (mScrollView != null) {
            mScrollView.setGridType(index);
        }
        if (noteManager != null) {
            // backgroundChanged is set only for user selections, not while the manager is
            // restoring the saved background.
            if (!noteManager.isRestoringBackground()) {
                backgroundChanged = true;
            }
            noteManager.setBackgroundIndex(index);
        }
    }

    @Override
    public void refreshBackgroundAdapter() {
        if (noteManager == null) {
            return;
        }
        String oldSkinName = BackgroundResources.getBackgroundName(noteManager.getBackgroundIndex());
        int offsetValue = BackgroundResources.getBackgroundOffset(oldSkinName);
        // Offsets outside 0..3 fall back to 0. For example, an offset of 5 selects the first
        // adapter entry.
        if (offsetValue < 0 || offsetValue > 3) {
            offsetValue = 0;
        }
        if (richContentLayout != null && richContentLayout.getBackgroundAdapter() != null) {
            richContentLayout.getBackgroundAdapter().setSelectedIndex(offsetValue);
            richContentLayout.getBackgroundAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Starts counting the images that are about to be loaded and shows the loading dialog.
     */
    private void startLoadingImages(ArrayList<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        // The counter is created lazily and then reset to the number of URIs, e.g. 3 images give a
        // count of 3. An empty or null list shows no dialog.
        if (mPendingCount == null) {
            mPendingCount = new AtomicInteger(0);
        }
        mPendingCount.set(uris.size());
        showShareWaitDialog(R.string.loading);
        imagesLoaded = false;
    }

    /**
     * Folder selection bullet
     *
     * @param item TagData
     */
    protected void showFolderPicker(TagData item) {
        // Returns without a context or an item.
        if (mContext == null) {
            return;
        }
        if (null == item) {
            return;
        }
        // Other popups are dismissed first, even when an existing folder picker then blocks a new
        // one.
        dismissPopup();
        if (mFolderPicker != null) {
            return;
        }
        cacheViewPadding();

        String title = null;
        // A null uuid, or a uuid with no tag name, gives an empty title.
        Optional<String> tagNameOptional =
                item.getUuid() == null
                        ? Optional.ofNullable("")
                        : TagManager.getInstance(getContext()).getTagNameByUuid(item.getUuid());

        if (!tagNameOptional.isPresent()) {
            tagNameOptional = Optional.ofNullable("");
        }

        title = tagNameOptional.get();
        mFolderPicker = new FolderPopupWindow(mActivity, false, mTitle, mCurrentMode, mSavedMode);
        mFolderPicker.setCurrentFolderName(TagViewData.localizeFolderName(title, mContext));
        mFolderPicker.setOnPopupWindowClickLister(this);
        mList = TagManager.getInstance(mContext).getTags(true, 4);
        mFolderPicker.setAnimationStyle(R.style.popwin_anim_style);
        // The popup's height limit is the content height minus the anchor's height.
        int height = anchorView.getHeight();
        mFolderPicker.setData(mList, true, getContentHeight() - height, getScaledContainerWidth());
        mFolderPicker.setOnDismissListener(new FolderDismissListener(this));
        // isLoading is set only when the popup is actually shown on mView.
        if (mView != null) {
            showPopupMenu(mContext, mView, mFolderPicker);
            isLoading = true;
        }
    }

    /**
     * Only a NotePadActivity host that has a selection container is updated.
     */
    private void selectContainer(int index) {
        if (mActivity instanceof NotePadActivity) {
            AppLogger.d(TAG, "mActivity instanceof NotePadActivity");
            if (((NotePadActivity) mActivity).getSelectionContainer() != null) {
                ((NotePadActivity) mActivity).getSelectionContainer().setSelectedContainer(index);
            }
        }
    }

    /**
     * Returns the background's offset, or 0 when there is no target, so a 0 result can also mean
     * nothing was applied.
     */
    private int applyBackground(View target, int whichbg) {
        if (target == null || getResources() == null) {
            return 0;
        }
        String background = BackgroundResources.getBackgroundName(whichbg);
        int mBackGroundId = BackgroundResources.getBackgroundResId(background);
        target.setBackground(getResources().getDrawable(mBackGroundId));
        int bgOffset = BackgroundResources.getBackgroundOffset(background);
        return bgOffset;
    }

    /**
     * The parcel order cursorIndex, mQuery, viewMode in writeToParcel must match the read order in
     * the Parcel constructor. Both int fields default to -1.
     */
    static class NoteEditorStatus implements Parcelable {
        int cursorIndex = -1;

        String mQuery = null;

        int viewMode = -1;

        /**
         * Needed by Parcelable; getParcelable("editor_status") rebuilds the status through it.
         */
        public static final Parcelable.Creator<NoteEditorStatus> CREATOR = new NoteEditorStatusCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // A null parcel is skipped and nothing is written.
            if (out != null) {
                out.writeInt(cursorIndex);
                out.writeString(mQuery);
                out.writeInt(viewMode);
            }
        }

        NoteEditorStatus(Parcel in) {
            cursorIndex = in.readInt();
            mQuery = in.readString();
            viewMode = in.readInt();
        }

        NoteEditorStatus() {
        }
    }

    /**
     * Groups the cancel, delete, item-selection, refresh, save and back actions into one contract.
     */
    interface EditorCallback {
        void onCancel2();

        void onDeleteRequested();

        void onItemSelected(int index);

        void onRefresh();

        void onSave();

        void onSaveRequested();

        void onBackPressed2();
    }

}
