package com.hihonor.notes.note.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoUIPresenter;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;

import app.viewmodel.BaseListViewModel;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;

/**
 * The details screen of a web (rich text) note: a WebView driven through JsWebBridge, with the
 * note's data kept by NoteWebViewManager.
 */
public class EditWebFragment extends BaseLifecycleFragment implements NoteFragmentHost<EditWebFragment> {
    private static final String TAG = "EditWebFragment";
    private static final String KEY_NOTE_UUID = "NOTE_UUID";
    /**
     * The note background a note without a stored one shows, as NoteWebViewManager starts with.
     */
    private static final int DEFAULT_BACKGROUND_ID = 1;
    /**
     * NoteWebViewManager's mode of text editing (3 is the graffiti mode).
     */
    private static final int MODE_EDIT = 1;

    /**
     * The hosting screen, told when the fragment's layout needs a refresh.
     */
    public interface CallBacks {
        void refreshLayoutOnFrament();

        void deleteNotesOnMore(boolean isDelete);

        void docClick(String docUuid, int position);

        void isFavoriteNoteRefresh();

        void judgeQuit();

        void openNewEditor(EntityNote entityNote);

        void openOldEditor();

        void refreshNoteFragment();

        void refreshSplitFavorite(String uuid, boolean isFavorite);

        void setQuitPicturePreview();

        void showNoteDetail(EntityNoteBean bean);
    }

    /**
     * Told once a save (or the decision that nothing needs saving) has finished.
     */
    public interface SaveCallBack {
        void onSaveEnd();
    }

    /**
     * The editor as seen by ReceiveShareManager while shared content is inserted.
     */
    public interface ReceiveShareInterface {
        void changeEditMode();

        boolean isEditMode();

        void showWaitDialogShare();
    }

    private Intent mIntent;
    private String mNoteUuid;
    private NoteCardSharedTransition mSharedTransition;
    private boolean mIsDeleteNote;
    private boolean mIsLassoLongPressed;
    private boolean mIsSearchMode;
    private boolean mIsRecording;
    private boolean mIsForbidUserEdit;
    private boolean mIsQuitKeyPressed;
    private boolean mIsSaveBtnEnable;
    private boolean mIsFavorite;
    private CallBacks mCallBacks;
    private View mRootView;
    private WebView mWebView;
    private JsWebBridge mJsWebBridge;
    private JsUndoRedoUIPresenter mJsUndoRedoUIPresenter;
    private NoteWebViewManager mNoteWebViewManager;
    /**
     * Where the shown note is read and stored; the note manager and the share flows use the same.
     */
    private IDatabaseStrategy mDatabaseStrategy = new DefaultDatabaseStrategy();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CallBacks) {
            mCallBacks = (CallBacks) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mNoteUuid = savedInstanceState.getString(KEY_NOTE_UUID);
        } else {
            mNoteUuid = readNoteUuid(mIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mWebView = new WebView(inflater.getContext());
        root.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mJsWebBridge = new JsWebBridge(mWebView);
        mJsUndoRedoUIPresenter = new JsUndoRedoUIPresenter(this, root);
        mRootView = root;
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NOTE_UUID, mNoteUuid);
    }

    private static String readNoteUuid(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(KEY_NOTE_UUID);
    }

    @Override
    public BaseListViewModel getViewModel() {
        // The editor has no list view model.
        return null;
    }

    @Override
    public NoteFragmentRouter.NoteType getDetailsType() {
        return NoteFragmentRouter.NoteType.NEW_WEB_NOTE;
    }

    @Override
    public String getNoteUuid() {
        return mNoteUuid;
    }

    @Override
    public boolean isForbidGlobalGesture() {
        return mIsForbidUserEdit || mIsSearchMode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mIsQuitKeyPressed = true;
            return dealBackPress();
        }
        return false;
    }

    /**
     * Back leaves the search mode first; true when the press was used here.
     */
    public boolean dealBackPress() {
        if (mIsSearchMode) {
            quitSearchMode();
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        String noteUuid = readNoteUuid(intent);
        if (!TextUtils.isEmpty(noteUuid) && !TextUtils.equals(noteUuid, mNoteUuid)) {
            mNoteUuid = noteUuid;
            if (mNoteWebViewManager != null) {
                mNoteWebViewManager.initNoteData(noteUuid);
            }
        }
    }

    @Override
    public void onRestart() {
        mIsQuitKeyPressed = false;
        if (mCallBacks != null) {
            mCallBacks.refreshLayoutOnFrament();
        }
    }

    @Override
    public void requestQuit(SaveCallBack saveCallBack, boolean isInOperation) {
        // Callers that only want the editor left pass no callback.
        SaveCallBack callBack = saveCallBack != null ? saveCallBack : () -> { };
        if (mNoteWebViewManager == null) {
            callBack.onSaveEnd();
            return;
        }
        mNoteWebViewManager.requestQuit(isInOperation, callBack);
    }

    /**
     * Keys the screen did not use itself.
     */
    public boolean onEditKeyDown(int keyCode, KeyEvent keyEvent) {
        return onKeyDown(keyCode, keyEvent);
    }

    /**
     * True when the note is open for editing (not only shown).
     */
    public boolean isEditorMode() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isEditingStatus();
    }

    /**
     * True while the note is in its graffiti (drawing) editing mode.
     */
    public boolean isEditGraffitiMode() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isEditGraffitiMode();
    }

    /**
     * A video attachment carries its screenshot in its details.
     */
    public static boolean isVideoMark(String attachDetails) {
        return !TextUtils.isEmpty(attachDetails) && attachDetails.contains("videoScreenShot:{");
    }

    public void setListSearchMode(boolean isSearchMode) {
        mIsSearchMode = isSearchMode;
    }

    /**
     * The list beside the editor changed the favorite state of a note; the shown note's menu
     * follows it.
     */
    public void refreshFavoriteMenu(String noteUuid, boolean isFavorite) {
        if (!TextUtils.equals(noteUuid, mNoteUuid)) {
            return;
        }
        mIsFavorite = isFavorite;
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public void requestWebViewFocus() {
        if (mWebView != null) {
            mWebView.requestFocus();
        }
    }

    @Override
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public void setSharedTransition(NoteCardSharedTransition sharedTransition) {
        mSharedTransition = sharedTransition;
    }

    public void setIsDeleteNote(boolean isDeleteNote) {
        mIsDeleteNote = isDeleteNote;
    }

    public void setIsLassoLongPressed(boolean isLassoLongPressed) {
        mIsLassoLongPressed = isLassoLongPressed;
    }

    public NoteWebViewManager getNoteWebViewManager() {
        return mNoteWebViewManager;
    }

    public IDatabaseStrategy getDatabaseStrategy() {
        return mDatabaseStrategy;
    }

    public JsWebBridge getJsWebBridge() {
        return mJsWebBridge;
    }

    public JsWebBridge getWebBridge() {
        return mJsWebBridge;
    }

    public JsUndoRedoUIPresenter getJsUndoRedoUIPresenter() {
        return mJsUndoRedoUIPresenter;
    }

    public boolean isSearchMode() {
        return mIsSearchMode;
    }

    public void quitSearchMode() {
        mIsSearchMode = false;
        if (mJsWebBridge != null) {
            mJsWebBridge.clearSearchHighlight();
        }
    }

    public void moveSearchHighlight(boolean isUp) {
        if (mIsSearchMode && mJsWebBridge != null) {
            mJsWebBridge.moveSearchHighlight(isUp);
        }
    }

    public boolean isNoteBeenEdited() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited();
    }

    public boolean getIsRecoding() {
        return mIsRecording;
    }

    public boolean isQuitKeyPressed() {
        return mIsQuitKeyPressed;
    }

    public boolean getIsForbidUserEdit() {
        return mIsForbidUserEdit;
    }

    /**
     * Stops the user from editing while the assistant works on the note.
     */
    public void forbidUserEdit(boolean isForbid) {
        mIsForbidUserEdit = isForbid;
        if (mJsWebBridge != null) {
            mJsWebBridge.setEditState(!isForbid);
        }
    }

    public void forbidUserEdit() {
        forbidUserEdit(true);
    }

    public void restoreUserEdit() {
        forbidUserEdit(false);
    }

    public void setSaveBtnEnable(boolean isEnable) {
        mIsSaveBtnEnable = isEnable;
    }

    /**
     * The editor's own toolbar, or null before the view exists.
     */
    public HwToolbar getActionBar() {
        return mRootView == null ? null : mRootView.findViewById(R.id.hwtoolbar_edit);
    }

    @Override
    public void setSplitActionBarVisibility(int visibility) {
        View toolbar = getActionBar();
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(visibility);
    }

    @Override
    public void showConver(boolean isShow) {
        View coverLayout = mRootView == null ? null : mRootView.findViewById(R.id.cover_layout);
        if (coverLayout == null) {
            return;
        }
        NotePadLog.info(TAG, "showConver " + isShow);
        coverLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The screen the editor is shown in, or null while it is not attached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * The background of the shown note, which decides the colours of the editor's bars and views.
     */
    public int getBackgroundId() {
        return mNoteWebViewManager != null ? mNoteWebViewManager.getBackgroundId() : DEFAULT_BACKGROUND_ID;
    }

    /**
     * The notes list was touched while a graffiti was drawn: the note with the strokes drawn so far
     * is saved.
     */
    public void abnormalGraffitisave() {
        GraffitiManager graffitiManager = mNoteWebViewManager == null ? null : mNoteWebViewManager.getGraffitiManager();
        if (graffitiManager != null && isEditGraffitiMode() && graffitiManager.getGraffitiChanged(false)) {
            mNoteWebViewManager.saveNoteAllData(() -> { });
        }
    }

    /**
     * Another note was chosen in the list: what was drawn or written is saved before the editor
     * shows the other one.
     */
    public void listChangeSaveGraffiti() {
        if (mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited()) {
            mNoteWebViewManager.saveNoteAllData(() -> { });
        } else {
            abnormalGraffitisave();
        }
    }

    /**
     * Leaves the graffiti mode (saving what was drawn) and goes back to text editing.
     */
    public void closeHandWriteIfNeed() {
        if (mNoteWebViewManager == null || !isEditGraffitiMode()) {
            return;
        }
        abnormalGraffitisave();
        mNoteWebViewManager.changeCurrentMode(MODE_EDIT, false);
    }

    /**
     * A running recording in the note is stopped.
     */
    public void closeAudioRecordIfNeeded() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        if (mJsWebBridge != null) {
            mJsWebBridge.stopRecord(null);
        }
    }

    /**
     * The editor has no font style panel open outside the web page; the page's own closes with its focus.
     */
    public void closeFontStyleLayout() {
        NotePadLog.info(TAG, "closeFontStyleLayout");
    }

    /**
     * The unlock of a locked note was cancelled: its content stays covered.
     */
    public void cancelAuth() {
        showConver(true);
    }

    /**
     * Text sent to the app while this note is open goes into the note.
     */
    public void handleNoteInputAction(Intent intent) {
        if (intent == null || mJsWebBridge == null) {
            return;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            mJsWebBridge.addText(text);
        }
    }

    /**
     * The screen lost its focus (a dialog or another window came up): what was edited is saved.
     */
    public void onWindowFocusLost() {
        if (mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited()) {
            mNoteWebViewManager.autoSaveNote(false, isEditorMode(), false, false, null);
        }
    }

    /**
     * A search hit in a picture: the picture with this uuid is brought into view.
     */
    public void updateImgLocation(String picUuid) {
        if (mJsWebBridge != null && !TextUtils.isEmpty(picUuid)) {
            mJsWebBridge.focusImageById(picUuid);
        }
    }

    /**
     * The note's page is shown or hidden (e.g. while a full screen view lies over it).
     */
    public void updateSurfaceShowState(boolean isShow) {
        if (mJsWebBridge != null) {
            mJsWebBridge.showWebView(isShow);
        }
    }
}
