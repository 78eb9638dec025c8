/*
 * Runs the note editor screen's helpers: a dialog fragment for deleting, quitting and sharing,
 * loader callbacks that build a NoteManager off the main thread and bind it to the editor, a
 * broadcast receiver, and an editor callback interface. Data flows from
 * NoteLoaderCallbacks.onCreateLoader, which hands the presenter's undo/redo manager to a
 * NoteContentLoader, through loadInBackground, which builds or reuses the NoteManager, and back to
 * onLoadFinished. That method snapshots backup data on a background executor, binds the note,
 * wires the handwriting view, then replays any pending activity result. The dialog's kind, title
 * and deleted flag survive recreation under the keys "type", "title" and "deleted". The receiver
 * holds the fragment only weakly.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import outline.text.log.helper.LogTextBuilder;
import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.handwriting.views.HandWritingController;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.undo.NoteSynchronizer;
import com.example.android.notepad.undo.UndoRedoTaskManager;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.event.NoteEventListener;
import com.hihonor.android.notepad.folder.ui.FolderSelector;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.hishare.ShareCallback;
import com.hihonor.android.notepad.locked.view.LockedViewCallback;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Implements many view, handwriting, tag, share, folder, settings, lock and event callbacks so
 * that one fragment instance is the listener for all of them; the nested loader types call back
 * into its fields and methods.
 */
public class EditorFragment extends Fragment
    implements NoteManager.ViewCallback,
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
        NoteEventListener {

    /**
     * Supplies the UndoRedoTaskManager that the loader and the handwriting view share; when it is
     * null, the loader gets a null manager and the handwriting view is not rewired.
     */
    private NoteSynchronizer editorPresenter;

    protected HandwritingSession mHandWritingHelper;

    NoteEditorStatus mStatus = new NoteEditorStatus();

    /**
     * Pushes a query string into the handwriting view, if one exists, so its search text follows
     * the note being opened; onLoadFinished invokes it with the loader's query.
     */
    private StringCallback graffitiCallback =
        string -> {
            if (mScrollView != null) {
                HandWritingLayout graffitiView = mScrollView.getGraffitiView();
                if (graffitiView != null) {
                    graffitiView.setQueryText(string);
                }
            }
        };

    /**
     * Dialog whose content is chosen by mType: 1 builds the single-note delete dialog, while the
     * other cases are matched against resource IDs. Create it through newInstance so the arguments
     * bundle exists for onCreateDialog.
     */
    public static class ImageDialogFragment extends DialogFragment {

        /**
         * Doubles as the share selector in the share case, where the values 1 and 2 pick which
         * share items are listed.
         */
        int mTitleType;

        EditorFragment mEditorFragment;

        Button mPositiveButton;

        /**
         * Assigned only when the cloud-sync checkbox row is shown, so it stays null for every
         * other delete layout.
         */
        CheckBox mCheckBox;

        AlertDialog mAlertDialog;

        boolean mIsDeleted;

        int mType;

        /**
         * Each listener receives this dialog fragment, so it can read mType, mCheckBox and
         * mEditorFragment when a button or the checkbox fires.
         */
        private DialogInterface.OnClickListener dialogClickListener = new DialogButtonListener(this);

        private View.OnClickListener checkBoxClickListener = new CheckBoxRowClickListener(this);

        CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new DeleteCheckedChangeListener(this);

        private DialogInterface.OnShowListener showListener = new DeleteDialogShowListener(this);

        private DialogInterface.OnClickListener deleteClickListener = new DeleteConfirmListener(this);

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Resets the editor's dialog-showing marker to 0 and clears the saved cursor index to
            // -1 on every dismissal, whether the user confirmed or cancelled.
            if (mEditorFragment != null) {
                mEditorFragment.setDialogFragmentShow(0);
                if (mEditorFragment.mStatus != null) {
                    mEditorFragment.mStatus.cursorIndex = -1;
                }
            }
        }

        /**
         * Cancelling a DialogFragment also dismisses it, so after this resumes note saving,
         * onDismiss still runs its reset.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (mEditorFragment == null) {
                return;
            }
            mEditorFragment.resumeNoteSaving();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int titleRes = mTitleType;
            // Both branches overwrite the initial value. Saved state wins after recreation;
            // otherwise the arguments from newInstance are read, which must be present.
            if (savedInstanceState != null) {
                titleRes = savedInstanceState.getInt("title");
            } else {
                titleRes = getArguments().getInt("title");
            }
            mTitleType = titleRes;
            // Type and deleted flag are restored only from saved state; on first creation they
            // already hold the values set by newInstance.
            if (savedInstanceState != null) {
                mType = savedInstanceState.getInt("type");
                mIsDeleted = savedInstanceState.getBoolean("deleted");
            }
            AppLogger.d("EditorFragment",
                LogTextBuilder.start("NotesDialogFragment --> onCreateDialog --> mTitleType = ").append(mTitleType)
                    .append(", mType = ").append(mType).toString());
            switch (mType) {
                case 1:
                    //stand for delete one by one note.
                    AppLogger.i("EditorFragment", "create delete one note dialog");
                    // Read-only status comes from the host editor; with no editor attached it
                    // counts as writable.
                    boolean readOnly;
                    if (mEditorFragment != null) {
                        readOnly = mEditorFragment.isReadOnly;
                    } else {
                        readOnly = false;
                    }
                    // A null context is treated as cloud sync switched off, so the plain delete
                    // text is shown.
                    boolean cloudSyncOpen = getContext() == null ? false : CloudSyncManager
                        .getInstance(getContext().getApplicationContext())
                        .getSwitchState(getContext().getApplicationContext());
                    View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.dialog_notepad_delete, null, false);
                    TextView mTextView = view.findViewById(R.id.confirm_delete);
                    String textResource;
                    // Text choice for the delete dialog: with mIsDeleted true the recently-deleted
                    // text is used whatever the sync state; otherwise sync on and not read-only
                    // reveals the checkbox row with the cloud text, and any other mix uses the
                    // plain delete text.
                    if (mIsDeleted) {
                        textResource = getString(R.string.dialog_recently_deleted_note_single);
                    } else {
                        if (cloudSyncOpen && !readOnly) {
                            //show checkbox
                            RelativeLayout checkboxLayout = view.findViewById(R.id.dialog_content_read_rl);
                            checkboxLayout.setVisibility(View.VISIBLE);
                            //change text.
                            textResource = getString(R.string.dialog_cloud_delete_note);
                            mCheckBox = view.findViewById(R.id.dialog_content_read_cb);
                            // The whole row toggles the checkbox, not just the box itself.
                            checkboxLayout.setOnClickListener(checkBoxClickListener);
                        } else {
                            textResource = getString(R.string.dialog_delete_note);
                        }
                    }
                    mTextView.setText(textResource);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    String positiveString = getString(R.string.Dialog_MultiSelect_Delete);
                    builder.setView(view);
                    // The negative button has no listener, so it only closes the dialog; the
                    // positive button runs the delete confirmation.
                    builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                        .setPositiveButton(positiveString, deleteClickListener);
                    mAlertDialog = builder.create();
                    // The show listener runs once the dialog is actually displayed, when its
                    // buttons exist.
                    mAlertDialog.setOnShowListener(showListener);
                    // Before the dialog is shown this button may be null, so coloring here can be
                    // skipped; onResume applies the same error color again later.
                    Button positiveButton = mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        if (getContext() != null) {
                            positiveButton.setTextColor(
                                DeviceUtils.getThemeColor(getContext(), android.R.attr.colorError));
                        }
                    }
                    return mAlertDialog;

                // Quit confirmation: both buttons go to the shared click listener, which tells
                // discard from save by the button pressed.
                case R.string.dialog_notedetail_quit_confirm_message:
                    return new AlertDialog.Builder(getActivity()).setTitle(titleRes)
                        .setNegativeButton(R.string.Dialog_EditNote_DiscardChange, dialogClickListener)
                        .setPositiveButton(R.string.dialog_notedetail_savechange, dialogClickListener)
                        .create();
                case R.array.menu_share_type:
                    String[] shareTypes = getResources().getStringArray(R.array.share_type);
                    String[] userChoose = null;

                    // Example with three share types: titleRes 2 lists all three when the androidx
                    // check passes, or the first two when it fails; titleRes 1 lists items 1 and
                    // 2, or only item 1. Any other title or array length leaves userChoose null.
                    if (titleRes == 1 && shareTypes.length == 3) {
                        if (androidx.core.app.b_2.J(getActivity())) {
                            userChoose = new String[]{shareTypes[1], shareTypes[2]};
                        } else {
                            userChoose = new String[]{shareTypes[1]};
                        }
                    } else if (titleRes == 2 && shareTypes.length == 3) {
                        if (androidx.core.app.b_2.J(getActivity())) {
                            userChoose = new String[]{shareTypes[0], shareTypes[1], shareTypes[2]};
                        } else {
                            userChoose = new String[]{shareTypes[0], shareTypes[1]};
                        }
                    }
                    return new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.Dialog_NoteDetail_ShareTo)
                        .setItems(userChoose, dialogClickListener)
                        .create();
                default:
                    break;
            }
            // Types that match no case fall back to the base DialogFragment dialog.
            return super.onCreateDialog(savedInstanceState);
        }

        public void setEditorFragment(EditorFragment editorFragment) {
            mEditorFragment = editorFragment;
        }

        /**
         * Runtime exceptions from the base call are rethrown unchanged; only checked exceptions
         * are logged and swallowed.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            try {
                super.onActivityCreated(savedInstanceState);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                AppLogger.e("EditorFragment", "onActivityCreated Exception.");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (outState == null) {
                //just in case.
                outState = new Bundle();
            }
            // These keys must match the ones read in onCreateDialog, or a recreated dialog would
            // fall back to defaults of 0 and false.
            outState.putInt("type", mType);
            outState.putInt("title", mTitleType);
            outState.putBoolean("deleted", mIsDeleted);
        }

        /**
         * Sets the fields directly for the first creation and also stores them as arguments, which
         * onCreateDialog reads when there is no saved state.
         */
        public static ImageDialogFragment newInstance(int titleType, int type, boolean isDeleted) {
            ImageDialogFragment imageDialogFragment = new ImageDialogFragment();
            imageDialogFragment.mType = type;
            imageDialogFragment.mTitleType = titleType;
            imageDialogFragment.mIsDeleted = isDeleted;
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putInt("title", titleType);
            args.putBoolean("deleted", isDeleted);
            imageDialogFragment.setArguments(args);
            return imageDialogFragment;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Repeats the error color on the delete button each time the dialog resumes, because
            // the button exists only once the dialog is showing.
            if (1 == mType) {
                Dialog dialog = getDialog();
                if (dialog != null && dialog instanceof AlertDialog) {
                    Button positiveButton = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
                    if (positiveButton != null && getContext() != null) {
                        positiveButton.setTextColor(DeviceUtils.getThemeColor(getContext(),
                            android.R.attr.colorError));
                    }
                }
            }
        }

        /**
         * The color argument is a color resource ID resolved through the resources, not a raw ARGB
         * value.
         */
        final void setButtonTextColor(Button button, int color) {
            if (button != null) {
                button.setTextColor(getResources().getColor(color));
            }
        }
    }

    // Loader callbacks for the note.
    class NoteLoaderCallbacks implements LoaderManager.LoaderCallbacks<NoteManager> {
        /**
         * Used only by onCreateLoader; the local noteable in onLoadFinished shadows this field.
         */
        private Noteable noteable;

        private String mQuery;

        private int mode;

        private Bundle loaderBundle;

        private int loaderType;

        NoteLoaderCallbacks(Noteable note, String query, int EdiMode, Bundle bundle, int type) {
            this.noteable = note;
            this.mQuery = query;
            this.mode = EdiMode;
            loaderBundle = bundle;
            loaderType = type;
        }

        /**
         * Order matters: the backup snapshot starts first, the note is bound, the handwriting view
         * is rewired, the loader is destroyed, a pending result is replayed, and only then is the
         * editor's NoteManager marked ready.
         */
        @Override
        public void onLoadFinished(Loader<NoteManager> loader, NoteManager noteManager) {
            LogTextBuilder.logWithMode(LogTextBuilder.start("EditFragment  onLoadFinished mMode  ==  "), mode,
                "EditorFragment");
            // The backup snapshot is taken only for a NoteEditor host and a note that is not
            // flagged deleted.
            if (!skipBakData) {
                if (noteManager != null && getActivity() instanceof NoteEditor) {
                    Noteable noteable = noteManager.getNoteable();
                    if (noteable != null && !noteable.getDeleteFlag()) {
                        // Notes with a positive ID are re-read from the database so the snapshot
                        // reflects the stored row rather than the loader's in-memory copy.
                        if (noteable.getId() > 0 && mContext != null) {
                            AppLogger.i("EditorFragment", "start query");
                            noteable = new NotesDataHelper(mContext).querySepecifiedNote(noteable.getId());
                            AppLogger.i("EditorFragment", "end query");
                        }
                        AppLogger.i("EditorFragment", "prepareBakData");
                        final Noteable sNoteable = noteable;
                        // The snapshot, the createdTime assignment (taken from the note ID) and
                        // the prefix UUID file write run off the main thread; a missing prefix
                        // UUID is written as an empty string.
                        BackgroundExecutor.getInstance().execute(() -> {
                            noteData = new NoteData();
                            noteData.syncFrom(sNoteable, mContext);
                            if (sNoteable != null) {
                                createdTime = sNoteable.getId();
                            }
                            String uuid;
                            if (TextUtils.isEmpty(noteData.getPrefixUuid())) {
                                uuid = "";
                            } else {
                                uuid = noteData.getPrefixUuid().toString();
                            }
                            FileUtils.writePrefixUuid(getActivity(), uuid);
                        });
                    }
                }
            }
            AppLogger.i("EditorFragment", "NoteData end");
            cursorHidden = true;
            favoriteMenuEnabled = true;
            // Only a NoteContentLoader carries a handwriting session; any other loader binds with
            // null.
            if (loader instanceof NoteContentLoader) {
                bindNote(noteManager, mode, ((NoteContentLoader) loader).graffitiState);
            } else {
                bindNote(noteManager, mode, null);
            }
            if (mScrollView != null && editorPresenter != null) {
                HandWritingLayout graffitiView = mScrollView.getGraffitiView();
                if (graffitiView != null) {
                    // update undo and redo manager
                    graffitiView.setUndoRedoTaskManager(editorPresenter.getUndoRedoTaskManager());
                    // The query is pushed, and focus moves to the note's ID, only when the manager
                    // holds a note.
                    if (noteManager != null && noteManager.getNoteable() != null) {
                        Noteable noteable = noteManager.getNoteable();
                        graffitiCallback.onResult(mQuery);
                        graffitiView.onFocusChanged(noteable.getId());
                    }
                }
            }

            AppLogger.i("EditorFragment", "destroyLoader");
            // Destroying loader 22 after delivery means a later init with that ID builds a fresh
            // loader rather than redelivering this result.
            getLoaderManager().destroyLoader(22);
            // An activity result that arrived before loading finished is handled now that the note
            // is bound, then cleared so it runs at most once.
            if (mResult != null) {
                handleActivityResult(mResult.requestCode, mResult.resultCode, mResult.data);
                mResult = null;
            }
            handleShareData();
            updateLockMenuIcons();
            // Refers to the fragment's own NoteManager field, not the method parameter of the same
            // name.
            if (EditorFragment.this.noteManager != null) {
                EditorFragment.this.noteManager.setReady(true);
            }
        }

        /**
         * Each new loader receives the presenter's current undo/redo manager, or null when there
         * is no presenter.
         */
        @Override
        public Loader<NoteManager> onCreateLoader(int id, Bundle args) {
            UndoRedoTaskManager undoRedoTaskManager = null;
            if (editorPresenter != null) {
                undoRedoTaskManager = editorPresenter.getUndoRedoTaskManager();
            }
            return new NoteContentLoader(getActivity(), noteable, loaderBundle, mFoldId, mDisplayMode, loaderType,
                undoRedoTaskManager);
        }

        @Override
        public void onLoaderReset(Loader<NoteManager> loader) {
            AppLogger.d("EditorFragment", "reset");
        }
    }

    /**
     * Loads the note manager in the background.
     */
    static class NoteContentLoader extends AsyncTaskLoader {

        /**
         * Created lazily on the first background load and reused by later loads of the same
         * loader.
         */
        private HandwritingSession graffitiState;

        private Context mContext;

        private Noteable noteable;

        private Bundle loaderBundle;

        private long noteId;

        private int sourceType;

        private int loaderType;

        /**
         * Cached after the first load, so reloads reuse one manager and only refresh its arguments
         * and state.
         */
        private NoteManager noteManager;

        private UndoRedoTaskManager undoRedoManager;

        public NoteContentLoader(
            Context context, Noteable note, Bundle bundle, long id, int type, int loadType,
            UndoRedoTaskManager taskManager) {
            super(context);
            this.mContext = context;
            this.noteable = note;
            loaderBundle = bundle;
            noteId = id;
            sourceType = type;
            loaderType = loadType;
            noteManager = null;
            this.undoRedoManager = taskManager;
        }

        /**
         * Does nothing until loadInBackground has built the manager at least once.
         */
        static void updateLoaderArguments(NoteContentLoader loader, Bundle bundle, boolean flag) {
            NoteManager noteManager = loader.noteManager;
            if (noteManager != null) {
                noteManager.updateArguments(bundle, flag);
            }
        }

        @Override
        public Object loadInBackground() {
            AppLogger.i("EditorFragment", " NoteManagerLoader LoadInBackground... ");
            if (graffitiState == null) {
                graffitiState = new HandwritingSession();
            }
            // The builder runs only once per loader. The content handler and the manager share the
            // same undo/redo manager, so edits and undo history stay in one place.
            if (noteManager == null) {
                NoteManager.Builder builder = new NoteManager.Builder();
                builder.setHandwritingSession(graffitiState);
                builder.setContentHandler(new NoteContentHandler(undoRedoManager));
                builder.setUndoRedoTaskManager(undoRedoManager);
                builder.setContext(mContext);
                builder.setSource(noteable, noteId, sourceType, isHandWritingType);
                noteManager = builder.create();
            }
            noteManager.setArguments(loaderBundle);
            // A bundle means restoring a saved editor state; without one the manager starts in the
            // mode given by loaderType.
            if (loaderBundle != null) {
                noteManager.restoreState(loaderBundle);
            } else {
                noteManager.setDefaultMode(loaderType);
            }
            return noteManager;
        }
    }

    /**
     * This class receives shutdown, time and timezone change broadcasts
     */
    public static class NotePadReceiver extends BroadcastReceiver {
        /**
         * A weak reference keeps a registered receiver from holding a destroyed fragment in
         * memory; once it is cleared, broadcasts are ignored.
         */
        private WeakReference<EditorFragment> editorFragmentWeakReference;

        public NotePadReceiver(EditorFragment editorFragment) {
            editorFragmentWeakReference = new WeakReference<>(editorFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EditorFragment editorFragment = editorFragmentWeakReference.get();
            if (editorFragment == null) {
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Shutdown finishes the pending update, while a time or timezone change re-renders
            // content that depends on the display mode; any other action is ignored.
            if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                editorFragment.updateFinish();
            } else if ("android.intent.action.TIMEZONE_CHANGED".equals(action)
                || "android.intent.action.TIME_SET".equals(action)) {
                editorFragment.onDisplayModeContent();
            }
        }
    }

    /**
     * Contract through which the editor reports item selection, delete, cancel, save, refresh and
     * back requests to its host.
     */
    interface EditorCallback {
        void onItemSelected(int id);

        void onDeleteRequested();

        void onCancel();

        void onSaveRequested();

        void onRefresh();

        void onSave();

        void onBackRequested();
    }

}
