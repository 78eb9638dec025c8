/*
 * Drives a note editor screen: it reacts to how the editor was launched (shortcut actions, search
 * results, shared text, calendar events), switches between handwriting, voice recording and text
 * editing, and routes sharing through a share-type dialog. The methods read and change shared
 * fragment fields such as noteManager, audioPlayer, mHandler and several mode flags, and most of
 * them null-check those fields before use. Saves of shared content go to background executors,
 * while recording start and dialogs run on the UI thread. NoteEditorStatus carries the cursor
 * index, search query and view mode through a Parcel.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUriHelper;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.quicknote.storage.QuickNoteDirs;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.TaskExecutor;
import com.example.android.notepad.util.ToastHelper;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingViews;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.event.CalendarEvent;
import com.hihonor.android.notepad.event.EventAttachTask;
import com.hihonor.android.notepad.event.EventListener2;
import com.hihonor.android.notepad.folder.ui.FolderDialog;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.hishare.ShareHelper;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.notepad.views.ShareTypeAdapter;
import com.hihonor.android.notepad.wps.WpsHelper;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.notepad.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements many callback interfaces so the note manager, handwriting views, scroll view, share
 * helper, folder dialog, settings service, lock view and event components can all report back to
 * this single fragment.
 */
public class EditorFragment extends Fragment implements
        NoteManager.ViewCallback,
        HandWritingViews.HandWritingListener,
        TagChangeListener,
        NoteRichContentLayout.FontStyleCallback,
        View.OnClickListener,
        NoteEditorScrollView.Callback,
        HandWritingLayout.StylusTouchListener,
        ShareCallback,
        FolderDialog.FolderSelectListener,
        SettingsService.SettingsCallback,
        LockedViewCallback,
        EventListener2 {
    SettingsService settingsService;

    AudioPlayer audioPlayer;

    protected HandwritingSession handWritingHelper;

    /**
     * Editor state that can be parcelled; stopRecording reads viewMode from it to put the editor
     * back in its previous mode.
     */
    NoteEditorStatus mStatus = new NoteEditorStatus();

    LockManager lockManager;

    CalendarEvent eventHelper;

    /**
     * Handles clicks on the toolbar navigation icon; setupNavigation installs it.
     */
    private View.OnClickListener navigationClickListener = new NavigationClickListener(this);

    /**
     * Receives messages posted by this fragment, such as 1301 from the share-type dialog, and the
     * 1234 messages that stopScroll cancels.
     */
    Handler mHandler = new EditorHandler(this);
    /**
     * Passed to audioPlayer.prepare when a recording shortcut defers recording instead of starting
     * it at once.
     */
    private AudioPlayer.PlaybackCallback audioCallback = new SpeechCallbackImpl(this);

    /**
     * cursorIndex and viewMode start at -1 and mQuery at null until they are assigned.
     */
    static class NoteEditorStatus implements Parcelable {
        int cursorIndex = -1;
        String mQuery = null;
        int viewMode = -1;

        /**
         * Parcelable needs this static CREATOR to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<NoteEditorStatus> CREATOR = new NoteEditorStatusCreator();

        /**
         * Reads an int, a string and an int, in the same order writeToParcel writes them; changing
         * one order without the other would mix up the restored fields.
         */
        NoteEditorStatus(Parcel parcel) {
            cursorIndex = parcel.readInt();
            mQuery = parcel.readString();
            viewMode = parcel.readInt();
        }

        NoteEditorStatus() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int arg1) {
            // A null parcel is skipped instead of throwing.
            if (parcel == null) {
                return;
            }
            parcel.writeInt(cursorIndex);
            parcel.writeString(mQuery);
            parcel.writeInt(viewMode);
        }
    }

    interface EditorCallback {
        void onItemSelected(int id);

        void onBackPressed2();

        void onCancel2();

        void onSave();

        void onSaveRequested();

        void onDeleteRequested();

        void onRefresh();
    }

    /**
     * Returns from handwriting to text editing: it ends an active handwriting session, makes the
     * note editable again, then either stops recording or saves, and brings back the handwriting
     * panel and the options menu.
     */
    final void resumeEditing() {
        onNoteStateChanged();
        hasStopped = false;
        mIsRestored = true;
        mIsHandwriting = false;
        // The flag is cleared before finishSession, so the session is only finished while it is
        // marked active.
        if (handWritingActive && handWritingHelper != null) {
            handWritingActive = false;
            handWritingHelper.finishSession();
        }
        if (noteManager != null) {
            noteManager.resetEditState();
            noteManager.restoreFocus();
            noteManager.setCursorVisible(true);
            noteManager.refreshView();
            noteManager.setReadOnlyMode(false);
            // Marking content changed means the save below treats the note as modified even if
            // nothing was typed.
            noteManager.setContentChanged(true);
        }
        // When the recording bar is showing, stopping the recording takes the place of the direct
        // save; mIsSwitching is set before stopRecord is called.
        if (bottomBar3.getVisibility() == View.VISIBLE) {
            mIsSwitching = true;
            audioPlayer.stopRecord();
        } else {
            saveNotes(false);
        }
        if (noteManager != null) {
            noteManager.setInputEnabled(true);
        }
        // The panel is animated back in, with the linear handwriting icon, only when it is
        // currently not visible.
        if (animatedView != null && animatedView.getVisibility() != View.VISIBLE) {
            if (handwritingMenuItem != null) {
                handwritingMenuItem.setIcon(getActivity().getDrawable(R.drawable.ic_handwriting_linear));
            }
            animateHandwritingPanel(true);
        }
        // Turns the options menu back on after editing resumes.
        setHasOptionsMenu(true);
        canShowOptionsMenu = true;
    }

    /**
     * GONE rather than INVISIBLE, so the icon frees its space; the toolbar layout is updated even
     * when expandIcon is null.
     */
    private void setExpandIconVisible(boolean visible) {
        View view = expandIcon;
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (view != null) {
            view.setVisibility(visibility);
        }
        updateToolbarLayout();
    }

    private void saveSharedContent() {
        AppLogger.i(TAG, "saveShareContentIfNeeded");
        // Returns early when the note has no unsaved changes or is empty. If noteManager is null
        // this check is skipped, the background task finds no manager and does nothing, and
        // markShareReceived still runs.
        if (noteManager != null && (!noteManager.hasUnsavedChanges() || noteManager.isEmpty())) {
            AppLogger.d(TAG, "saveShareContentIfNeeded --> save failed or it's unnecessary");
            return;
        }
        // The save runs off the UI thread; the lambda copies noteManager into a local so a later
        // change of the field cannot swap managers partway through the calls.
        BackgroundExecutor.getInstance().execute(() -> {
            NoteManager manager = noteManager;
            if (manager != null) {
                manager.setContentChanged(true);
                manager.setReadOnlyMode(false);
                manager.saveNote(false, false, false);
            }
        });
        // Runs right after the save is queued, not after it finishes.
        markShareReceived();
    }

    /**
     * Turns a search-result launch into a new intent that opens the matching note in mode 2. It
     * acts only when the URI's NoteEditor parameter is "search" and the query extra is not empty.
     */
    private void handleSearchIntent(boolean result) {
        Intent intent = mIntent;
        Intent newintent = new Intent(INTENT_ACTION_NEW);
        newintent.setPackage(getPackageName());
        Uri uri;
        if (intent == null || intent.getData() == null) {
            return;
        }
        uri = intent.getData();
        String uriScheme = DeviceUtils.getUriParameter(uri, "NoteEditor");
        if ("search".equals(uriScheme)) {
            String query = IntentUtils.getStringExtra(intent, KEY_QUERY);
            if (!TextUtils.isEmpty(query)) {
                // With result false, the current note is saved first, but only if it is not
                // already in mode 2, is not empty, is not blocked by FileUtils.shouldSkipSave and
                // validateContent returns 0.
                if (!result && noteManager != null) {
                    if (noteManager.getCurrentMode() != 2 && !noteManager.isEmpty()
                                    && !FileUtils.shouldSkipSave(getActivity())
                                    && (0 == noteManager.validateContent(false))
                    ) {
                        noteManager.saveNote(false, false, false);
                    }
                }
                newintent.putExtra(SearchManager.QUERY, query);

                String current_uuid = IntentUtils.getStringExtra(intent, KEY_UUID);
                // With no uuid extra, the uuid is looked up from the numeric id parameter in the
                // URI.
                if (TextUtils.isEmpty(current_uuid)) {
                    uriScheme = DeviceUtils.getUriParameter(uri, "id");
                    long position = DeviceUtils.parseLong(uriScheme);
                    current_uuid = mHelper.queryUuidByIdInContents(position).getUuid();
                }

                Bundle setbunble = new Bundle();
                Noteable tempET = mHelper.queryNoteByUuid(current_uuid, false);
                // If no note matches the uuid the method returns without setting mIsMoving or
                // replacing the intent.
                if (tempET == null) {
                    AppLogger.i(TAG, "handleSearchIntent:note is null");
                    return;
                }
                newintent.putExtra("bundle", setbunble);
                newintent.putExtra("mode", 2);
                setbunble.putLong(NOTEDATAID, tempET.getId());
                // mIsMoving is set before the fragment's intent is replaced by the new one.
                mIsMoving = true;
                setIntent(newintent);
            }
        }
    }

    private void setupNavigation() {
        // Both the activity and the toolbar are needed; if either is null, the save button state
        // is not updated here either.
        if (mActivity != null && toolbar != null) {
            Drawable navigationIcon = mActivity.getDrawable(R.drawable.ic_back);
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(navigationClickListener);
            ActionBarEx.setStartIcon(mActivity.getActionBar(), toolbar, false, null, null);
            updateSaveButtonState();
        }
    }

    /**
     * Moves keyboard focus from the scroll view's container to the view of the element the note
     * manager reports as focused.
     */
    static void moveFocusToCurrentElement(EditorFragment fragment) {
        ScrollView scrollView = fragment.mScrollView;
        if (scrollView != null) {
            View container = scrollView.findViewById(R.id.all_container);
            if (container != null) {
                // Clearing the container's focus first lets the focused element's view take focus
                // below.
                container.clearFocus();
            }
        }
        NoteManager manager = fragment.noteManager;
        if (manager != null) {
            NoteElement element = manager.getFocusedElement();
            if (element != null) {
                View contentView = element.getContentView();
                if (contentView != null) {
                    // Making the view focusable in touch mode lets requestFocus succeed while the
                    // device is in touch mode.
                    contentView.setFocusableInTouchMode(true);
                    contentView.requestFocus();
                }
            }
        }
    }

    /**
     * Inserts pending shared text into the note and saves it, then handles a calendar event
     * carried by the launch intent. isLongSketch skips the content refresh before insertion.
     */
    private void handleSendText(boolean isLongSketch) {
        AppLogger.i(TAG, "handleSendText");
        if (noteManager == null) {
            return;
        }
        if (mPendingTitle != null && !TextUtils.isEmpty(mPendingTitle)) {
            if (!isLongSketch) {
                refreshNoteContent();
            }
            noteManager.insertText(mPendingTitle);
            saveSharedContent();
        }

        // For event intents, an event that is already saved is attached to the note by
        // EventAttachTask using eventHelper's event; otherwise SendTextRunnable is queued and the
        // note data is synced. Intents without an event only sync.
        boolean flag = CalendarEvent.isEventIntent(mIntent);
        if (flag) {
            boolean eventSave = CalendarEvent.isEventSaved(mIntent);
            if (eventSave) {
                new EventAttachTask(noteManager, eventHelper.getEvent(), new AttachCallback(this)).execute();
            } else {
                TaskExecutor.getInstance().execute(new SendTextRunnable(this));
                syncNoteDataFromActivity();
            }
        } else {
            syncNoteDataFromActivity();
        }
    }

    /**
     * Shows or hides the lock mask for the current note based on the given preferences.
     */
    final void refeshLockState(SharedPreferences shp) {
        if (shp == null) {
            return;
        }

        boolean isPasswordPast = shp.getBoolean("pw_validity_period_value", false);
        boolean isLocked = false;
        // When pw_validity_period_value is true the mask is removed no matter whether the note is
        // locked.
        if (isPasswordPast) {
            setLockedMaskView(false);
        } else {
            // An empty uuid, when there is no manager, note or prefix uuid, leaves isLocked false
            // and the mask untouched.
            String uuid = ((noteManager != null) && (noteManager.getCurrentNote() != null)
                            && (noteManager.getCurrentNote().getPrefixUuid() != null))
                            ? noteManager.getCurrentNote().getPrefixUuid().toString()
                            : "";
            if (!TextUtils.isEmpty(uuid)) {
                isLocked = lockManager.isNoteLocked(uuid);
            }
            // isWidgetLaunch is only ever set to true here, never reset to false.
            if (isLocked) {
                setLockedMaskView(true);
                isWidgetLaunch = isLocked;
            }
        }
    }

    private void requestPrint(Context input) {
        // noteManager must be non-null; there is no guard.
        noteManager.doPrintOperation(input);
    }

    /**
     * Starts a voice recording after a series of checks: context, whether audio is occupied,
     * whether a quick note is already recording, and free storage. A failed busy or storage check
     * shows a toast; a missing context, player or activity returns silently.
     */
    final void startRecording2() {
        if (mContext == null) {
            return;
        }

        if (DeviceUtils.isAudioOccupied(mContext)) {
            ToastHelper.getInstance().showRecordingBusyToast(mContext);
            return;
        }

        if (QuickNoteManager.isRecording()) {
            // The toast uses a context wrapped with a fixed theme id.
            Context ctx = new ContextThemeWrapper(mContext, 33947656);
            ToastHelper.getInstance().showToast(ctx, R.string.toast_error_recording_device_busy);
            return;
        }

        if (!QuickNoteDirs.hasEnoughSpace(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT)
                            .show();
            return;
        }

        if (audioPlayer == null || mActivity == null) {
            return;
        }

        // The navigation bar color and the recording start are posted to the UI thread.
        // audioPlayer is checked again inside because the field may change before the runnable
        // runs.
        mActivity.runOnUiThread(() -> {
            if (DeviceUtils.isNavigationBarColorNeeded(mActivity) && mActivity.getWindow() != null) {
                mActivity.getWindow().setNavigationBarColor(mActivity.getColor(R.color.notepad_main_edit_color));
            }
            if (audioPlayer != null) {
                audioPlayer.startRecord();
            }
        });
    }

    /**
     * Moves focus from the title to the last note element and puts the cursor at its end, so
     * typing continues after the existing content; an empty or null element list changes nothing
     * beyond clearing the title focus.
     */
    static void focusLastElement(EditorFragment fragment) {
        EditText text = fragment.titleEditText;
        if (text != null && fragment.noteManager != null) {
            text.clearFocus();
            List<NoteElement> elements = fragment.noteManager.getElements();
            if (elements != null && !elements.isEmpty()) {
                NoteElement element = elements.get(elements.size() - 1);
                if (element != null) {
                    element.requestFocus();
                    element.moveCursorToEnd();
                }
            }
        }
    }

    /**
     * Applies the launch intent's shortcut action. Each check runs on its own, so one intent can
     * meet several of them, and any match sends the enter-edit broadcast at the end.
     */
    private void shortcutsEnter(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("android.intent.action.NEW".equals(intent.getAction())) {
            isInEditMode = true;
        }
        if ("android.intent.action.NEW_AUDIO".equals(intent.getAction())
                        || intent.getBooleanExtra("android.intent.action.glass_start", false)) {
            isInEditMode = true;
            boolean isRecordIconClickabled = LocationPrivacyUtils.isRecordEnabled(mActivity);
            boolean isCalling = LocationPrivacyUtils.isInCall(mActivity);
            // Recording is only allowed when recording is enabled and no call is active. A
            // shortcut launch starts at once; other launches prepare the player and set
            // audioPending so recording can start later.
            if (isRecordIconClickabled && !isCalling) {
                if (mIsShortcut) {
                    startRecording2();
                } else {
                    if (audioPlayer != null) {
                        audioPlayer.prepare(mContext, audioCallback, getContext());
                    }
                    audioPending = true;
                }
            } else if (settingsService != null && settingsService.canRequest()) {
                settingsService.showPermissionDialog(1);
            }
        }
        if ("android.intent.action.TODO".equals(intent.getAction())) {
            isInEditMode = true;
            // noteManager is used without a null check here.
            noteManager.setTodoMode(true);
        }
        // The otherDevice extra triggers the camera path as well as the device fields stored
        // below.
        if ("android.intent.action.CAMERA".equals(intent.getAction())
                        || IntentUtils.getBooleanExtra(intent, "otherDevice", false)) {
            isInEditMode = true;
            takePicture2(true, 3);
        }
        if (IntentUtils.getBooleanExtra(intent, "otherDevice", false)) {
            fromOtherDevice = true;
            // deviceID and token extras are stored in mOriginalTitle and mOriginalContent.
            mOriginalTitle = IntentUtils.getStringExtra(intent, "deviceID");
            mOriginalContent = IntentUtils.getStringExtra(intent, "token");
        }
        Uri shortcutsUri = intent.getData();
        // A data URI equal to SCHEMA_NEW also counts as entering edit mode.
        if (shortcutsUri != null
                        && TextUtils.equals(SCHEMA_NEW, shortcutsUri.toString())) {
            hasEnteredEdit = true;
        }
        if (isInEditMode || hasEnteredEdit) {
            if (mActivity != null) {
                IntentUtils.sendActionBroadcast(mActivity,
                        INTENT_ACTION_ENTER_EDIT);
            }
        }
    }

    private void showOverLaidPic(Context cmt) {
        // The dialog is only built while the fragment is added and its activity is not finishing.
        boolean hasContext = getActivity() != null && isAdded() && !getActivity().isFinishing();
        if (cmt == null || !hasContext || cmt.getResources() == null) {
            return;
        }
        AlertDialog.Builder overBuilder = new AlertDialog.Builder(cmt);
        overBuilder.setTitle(R.string.hn_grantpermission_dlg_title);
        overBuilder.setMessage(cmt.getResources().getString(R.string.notepad_picture_edit_dialog));
        overBuilder.setNegativeButton(cmt.getResources().getString(R.string.Dialog_NoteDetail_DiscardChange), null)
                        .setPositiveButton(cmt.getResources().getString(R.string.Dialog_EditNote_UnsupportedOK),
                                        (dlg, which) -> exportNote(1));
        // The dialog is kept in the deleteDialog field; its positive button calls exportNote(1)
        // and the negative button just closes it.
        deleteDialog = overBuilder.create();
        deleteDialog.show();
    }

    // Shares the note at once when no type choice is needed, else offers the share types.
    final void showShareTypeDialog(Context context) {
        if (context == null) {
            return;
        }
        // A direct share writes the share file, stores its path in mTempPath and skips the dialog.
        boolean sharedDirectly = false;
        if (noteManager != null) {
            boolean hasHandwriting = ShareUriHelper.containsHandwriting(noteManager);
            if (shouldShareDirectly(hasTextContent(noteManager), ShareUriHelper.containsText(noteManager),
                    ShareUriHelper.isOverSize(noteManager.getNoteContent()), hasHandwriting)) {
                mTempPath = ShareUriHelper.createShareFile(context, noteManager);
                sharedDirectly = true;
            }
        }
        if (sharedDirectly) {
            return;
        }
        OrientationUtils.reportShareNoteSubscription(context);
        // The document option is offered only when the region is supported, the document app is
        // installed and export is enabled.
        boolean canExportDocument = DeviceUtils.isWpsSupportedRegion()
                && DeviceUtils.isAppInstalled(context, COMPONENT_PACKAGE_WPS)
                && WpsHelper.isExportEnabled(mContext);
        boolean textShareable = noteManager != null
                && (hasTextContent(noteManager) || ShareUriHelper.containsText(noteManager));
        ShareTypeAdapter adapter = new ShareTypeAdapter(context, true, canExportDocument, isTextOnly(), textShareable);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.notepad_share_type_title));
        builder.setAdapter(adapter, (shareDialog, which) -> {
            // Indices outside the adapter's range are ignored.
            if (which < 0 || which >= adapter.getCount()) {
                return;
            }
            int shareType = (Integer) adapter.getItem(which);
            if (context == null) {
                return;
            }
            // Adapter items are string resource ids, and the chosen id selects the share type.
            // Picture and text both call shareNote, and the value of isShareEnabled set just
            // before is the only difference between them.
            if (shareType == R.string.notepad_share_type_picture) {
                isShareEnabled = true;
                shareNote();
                OrientationUtils.reportShareTypeImage(getActivity());
                OrientationUtils.reportNoteShareCaseImage(getActivity());
            } else if (shareType == R.string.notepad_share_type_text) {
                isShareEnabled = false;
                shareNote();
                OrientationUtils.reportShareTypeText(getActivity());
                OrientationUtils.reportNoteShareCaseText(getActivity());
            } else if (shareType == R.string.notepad_share_type_document) {
                // For documents, a document app version below WPS_MIN_VERSION shows a dialog:
                // cancel falls back to shareAsDocument when the content is text only or has
                // shareable text, and the other button opens the app store. A new enough version
                // posts message 1301 instead.
                long wpsVersion = DeviceUtils.getVersionCode(context, COMPONENT_PACKAGE_WPS);
                if (DeviceUtils.isWpsSupportedRegion() && DeviceUtils.isAppInstalled(context, COMPONENT_PACKAGE_WPS)
                        && WpsHelper.isExportEnabled(mContext)) {
                    if (wpsVersion < WPS_MIN_VERSION) {
                        AlertDialog.Builder versionBuilder = new AlertDialog.Builder(context);
                        versionBuilder.setTitle(R.string.notepad_version_note)
                                .setMessage(R.string.notepad_export_wps_version)
                                .setNegativeButton(R.string.cancel, (dlg, button) -> {
                                    OrientationUtils.reportClick(context, 424);
                                    if (isTextOnly() || textShareable) {
                                        shareAsDocument(getActivity(), false);
                                    }
                                }).setPositiveButton(R.string.notepad_export_wps_go, (dlg, button) -> {
                                    OrientationUtils.reportClick(context, 423);
                                    DeviceUtils.openAppStore(context, COMPONENT_PACKAGE_WPS);
                                });
                        wpsVersionDialog = versionBuilder.create();
                        // The version dialog is shown only while the fragment is still active.
                        if (IntentUtils.isFragmentActive(this)) {
                            AlertDialog dialog = wpsVersionDialog;
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                    } else {
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(1301);
                        }
                    }
                } else if (!isTextOnly() && !textShareable) {
                    AppLogger.e(TAG, "wps not installed and not only txt.");
                } else {
                    shareAsDocument(getActivity(), false);
                }
                OrientationUtils.reportShareTypeAll(getActivity());
                OrientationUtils.reportClick(context, 437);
            } else if (shareType == R.string.notepad_share_type_devices) {
                if (shareHelper != null && noteManager != null) {
                    // Device sharing sends a one-element list holding the current note id; an id
                    // of -1 means there is no valid note, so it is only logged.
                    List<Long> shareAbleIds = new ArrayList<>();
                    long index = noteManager.getNoteId();
                    if (index == -1L) {
                        AppLogger.i(TAG, "editor fragment share notes, curId error id = " + index);
                    } else {
                        shareAbleIds.add(index);
                        shareHelper.shareNotes(shareAbleIds);
                        OrientationUtils.reportEventWithExtra(mContext, 436, "{EVENT_HISHARE:1}");
                        AppLogger.i(TAG, "editor fragment share notes, size = " + shareAbleIds.size());
                    }
                }
            } else {
                AppLogger.e(TAG, "showShareTypeDialog invalid branch");
            }
        });
        // Cancel only reports the click; the dialog closes by itself.
        builder.setNegativeButton(R.string.cancel, (shareDialog, which) -> OrientationUtils.reportClick(context, 420));
        shareTypeDialog = builder.create();
        // The list gets no dividers and no vertical scroll bar.
        shareTypeDialog.getListView().setDividerHeight(0);
        shareTypeDialog.getListView().setVerticalScrollBarEnabled(false);
        // It is shown only while the fragment is active and not already showing, so repeated calls
        // do not stack dialogs.
        if (IntentUtils.isFragmentActive(this) && !shareTypeDialog.isShowing()) {
            shareTypeDialog.show();
        }
    }

    final void stopRecording() {
        // Does nothing unless a recording is in progress.
        if (!mIsRecording) {
            return;
        }
        if (audioPlayer != null) {
            audioPlayer.stopRecord();
            // Attachment state is reset to 0 only when a player exists to stop.
            setAttachmentsState(0);
        }
        if (mStatus != null) {
            // Restores the view mode held in mStatus, which is -1 if it was never set.
            updateEditorMode(mStatus.viewMode);
        }
        if (noteManager != null) {
            noteManager.setInputEnabled(true);
        }
    }

    /**
     * Removes any queued 1234 messages so no pending step of that kind runs after this call.
     */
    final void stopScroll() {
        if (mHandler.hasMessages(1234)) {
            mHandler.removeMessages(1234);
        }
    }

}
