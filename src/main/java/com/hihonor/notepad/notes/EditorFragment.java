package com.hihonor.notepad.notes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.fragment.EditWebFragment;

import app.viewmodel.BaseListViewModel;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;

/**
 * The details screen of a note in the old format (text, bullets, pictures, graffiti), edited
 * through the old editor's NoteManager. The note named by the intent's data uri is loaded and
 * shown in a NoteContentView under the editor's toolbar; without a uri, or for an intent marked
 * "new_note", an empty note starts in the folder the intent names. Leaving the screen saves the
 * note.
 */
public class EditorFragment extends BaseLifecycleFragment implements NoteFragmentHost<EditorFragment> {
    private static final String TAG = "EditorFragment";
    private static final String EXTRA_NEW_NOTE = "new_note";
    private static final String EXTRA_FOLD_ID = "foldId";
    private static final String EXTRA_MODE = "mode";
    /**
     * The folder of a new note when the intent names none.
     */
    private static final long FOLD_ID_DEFAULT = 1L;
    /**
     * The list index handed to the note manager when the note was not opened from a list row.
     */
    private static final int NO_LIST_INDEX = -1;

    private Intent mIntent;
    private NoteManager mNoteManager;
    private HwToolbar mToolbar;
    private NoteContentView mContentView;
    private View mCoverView;
    private boolean mIsQuitKeyPressed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        LinearLayout editorLayout = new LinearLayout(inflater.getContext());
        editorLayout.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new HwToolbar(inflater.getContext());
        mToolbar.setId(R.id.hwtoolbar_edit);
        editorLayout.addView(mToolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(inflater.getContext());
        mContentView = new NoteContentView(inflater.getContext());
        scrollView.addView(mContentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editorLayout.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        root.addView(editorLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cover takes the touches meant for the editor while the list beside it selects notes.
        mCoverView = new View(inflater.getContext());
        mCoverView.setClickable(true);
        mCoverView.setVisibility(View.GONE);
        root.addView(mCoverView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadNote(getActivity());
        return root;
    }

    /**
     * Hands the note of the current intent to a new note manager and shows it.
     */
    private void loadNote(Activity activity) {
        if (activity == null || mContentView == null) {
            return;
        }
        Intent intent = mIntent != null ? mIntent : activity.getIntent();
        Noteable note = null;
        long foldId = FOLD_ID_DEFAULT;
        int mode = NoteManager.EDITOR_MODE_SHOW_DETAIL;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && !intent.getBooleanExtra(EXTRA_NEW_NOTE, false)) {
                note = new NotesDataHelper(activity).querySepecifiedNote(uri);
            }
            foldId = intent.getLongExtra(EXTRA_FOLD_ID, FOLD_ID_DEFAULT);
            // A new note opens for input unless the intent asks for another mode.
            mode = intent.getIntExtra(EXTRA_MODE, note == null ? 0 : NoteManager.EDITOR_MODE_SHOW_DETAIL);
        }
        NotePadLog.info(TAG, "loadNote found: " + (note != null) + " mode: " + mode);
        mNoteManager = new NoteManager();
        mNoteManager.setContext(activity);
        mNoteManager.setCurrentEditMode(mode);
        mNoteManager.setData(note, foldId, NO_LIST_INDEX, false);
        mNoteManager.initView(mContentView);
    }

    @Override
    public BaseListViewModel getViewModel() {
        // The editor has no list view model.
        return null;
    }

    @Override
    public NoteFragmentRouter.NoteType getDetailsType() {
        return NoteFragmentRouter.NoteType.OLD_NOTE;
    }

    @Override
    public String getNoteUuid() {
        if (mNoteManager == null) {
            return null;
        }
        CharSequence uuid = mNoteManager.getPrefixUuid();
        return TextUtils.isEmpty(uuid) ? null : uuid.toString();
    }

    /**
     * Drawing on the note must not turn into the system's gestures.
     */
    @Override
    public boolean isForbidGlobalGesture() {
        return mNoteManager != null && mNoteManager.isEditGraffitiMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mIsQuitKeyPressed) {
            quit();
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uri oldUri = mIntent == null ? null : mIntent.getData();
        setIntent(intent);
        Uri newUri = intent == null ? null : intent.getData();
        if (newUri != null && !newUri.equals(oldUri)) {
            loadNote(getActivity());
        }
    }

    @Override
    public void onRestart() {
        mIsQuitKeyPressed = false;
    }

    /**
     * Saves the note without leaving the screen; the callback follows once the save is handed to
     * the note manager.
     */
    @Override
    public void requestQuit(EditWebFragment.SaveCallBack saveCallBack, boolean isInOperation) {
        if (mNoteManager != null) {
            mNoteManager.doSaveOperation(false, false, true);
        }
        if (saveCallBack != null) {
            saveCallBack.onSaveEnd();
        }
    }

    @Override
    public void setBacks(Activity activity) {
        // The old-format editor reports nothing back to the activity.
    }

    @Override
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    @Override
    public void setSplitActionBarVisibility(int visibility) {
        if (mToolbar != null) {
            mToolbar.setVisibility(visibility);
        }
    }

    @Override
    public void showConver(boolean isShow) {
        if (mCoverView != null) {
            mCoverView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The editor's mode (input, detail, graffiti, ...), or -1 before the note is loaded.
     */
    public int getEditorStats() {
        return mNoteManager == null ? -1 : mNoteManager.getEditMode();
    }

    public HwToolbar getActionBar() {
        return mToolbar;
    }

    public boolean isQuitKeyPressed() {
        return mIsQuitKeyPressed;
    }

    /**
     * Leaves the note: it is saved and the screen returns to the note list.
     */
    public void quit() {
        mIsQuitKeyPressed = true;
        if (mNoteManager != null) {
            mNoteManager.doSaveOperation(true, false, true);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The pen settings may have changed while the screen was away; the graffiti is drawn again.
     */
    public void onUpdateBrushState() {
        if (mNoteManager != null) {
            mNoteManager.invalidateGraffitiAll();
        }
    }
}
