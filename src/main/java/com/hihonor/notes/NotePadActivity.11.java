/*
 * Routes a note picked in the list to a detail view, either an embedded detail fragment or a
 * separate NoteEditorActivity. The string-keyed showNoteDetail serves the non-old list fragment
 * and the long-keyed one serves the old list. Both record mLastNoteId and move list focus before
 * building the detail intent. setNoteLastId reconciles that focus after a list reload, driven by
 * one-shot flags that it clears itself. Nested callbacks hold the activity only through a
 * WeakReference and drop events once it is gone.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.IHwActivityNotifierExImpl;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import presenter.NotePresenter;
import view.DetailPageCallback;
import view.BaseListView;
import app.ellipsize.PermissionHost;

/**
 * Hosts the list and detail panes and implements the listener interfaces through which lists,
 * dialogs and fragments call back into it.
 */
@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity
        implements NoteDataListener, RollbackListener, EditWebFragment.CallBacks, ReceiveCallback,
        PermissionHost, IThreeColumsFolderItemClickListener, TodoDeleteGuideDialog.TodoDeleteListener,
        PrivacyUpdateDialog.PrivacyUpdateListener {
    private NoteFragmentRouter mMainFragmentManager;
    private NotePresenter mNotePresenter;
    private NotePadFragmentContainer mContainer;
    private Context mContext;
    /**
     * Holds either a string key (non-old notes) or a long key (old notes); setNoteLastId(boolean)
     * swaps the kind when the list type changes.
     */
    public NoteKey mLastNoteId = NoteKey.empty(); // 记录item或列表滑动时最后一个可见（有焦点）的item id
    /**
     * Only ever reset to false, by setNoteLastId once a reloaded list has been handled.
     */
    private boolean mIsFromSaveInstance = false;
    /**
     * When true and the reloaded list has items, setNoteLastId restores focus and refreshes
     * search, then clears this flag and mIsFromSaveInstance.
     */
    private boolean mIsFromsaveInstanceNote = false;
    /**
     * One-shot: with a positive noteId and count, setNoteLastId adopts that id and refreshes the
     * right pane in a two-column layout.
     */
    private boolean mIsFavorite = false;
    /**
     * One-shot: makes the next qualifying setNoteLastId call return without touching mLastNoteId.
     */
    private boolean mIsQuitPreview = false;
    /**
     * Reinitialised by showNoteById(long) when folder mode is enabled.
     */
    private FolderLayout mFolderLayout;

    /**
     * Serves only the non-old list fragment and returns when that fragment is missing or old. The
     * id is recorded and focused before the empty check, so an empty id clears the focus and then
     * shows the empty detail.
     */
    @Override
    public void showNoteDetail(String id, boolean doNotOpenInNewWindow) {
        if (getNotePadFragment() == null || getNotePadFragment().isOld()) {
            return;
        }

        mLastNoteId = NoteKey.forString(id);
        getNotePadFragment().updateListFocusItem(mLastNoteId);
        if (TextUtils.isEmpty(id)) {
            openEmptyDetail();
            return;
        }

        // On a large screen in display mode 1 or 3 with split state 1, the editor pane opens at
        // once and the background lookup is skipped.
        if (CommonUtils2.isLargeScreen() &&
                (NoteSettingsManager.getInstance(mContext).getDisplayMode() == 1
                || NoteSettingsManager.getInstance(mContext).getDisplayMode() == 3)
                && CommonUtils2.getSplitScreenState(this) == 1) {
            judgeQuit();
            openRightContainer(getEditorFragment());
            return;
        }

        // Loads the note off the main thread, falling back to old deleted notes.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, EntityNote, EntityNote>(new String[0]) {
            @Override
            protected EntityNote doInBackground(String... strings) {
                EntityNote note =  NoteDbUtils.getNote(id, "showNoteDetail");
                if (note != null) {
                    return note;
                }

                // Returns null only when neither the live table nor the old-deleted lookup has the
                // uuid; a null note still reaches the default editor path.
                return new NotesDataHelper(HnNotePadApplication.getAppContext())
                        .queryOldDeletedNoteByUuid(id)
                        .orElse(null);
            }

            @Override
            protected void onPostExecute(EntityNote note) {
                // Types 5 and 6 go to the PDF fragment and type 100 goes to the old-note detail.
                // Type 1 only sets the video note type to 2 and still continues to the normal
                // editor.
                if (note != null && (note.type == 5
                        || note.type == 6)) {
                    VideoNoteManager.getsInstance(NotePadActivity.getContext(NotePadActivity.this)).setNoteType(1);
                    NotePadActivity.callInitPdfFragment(NotePadActivity.this, note.uuid, note.title, note.folderUuid);
                    return;
                }
                if (note != null && note.type == 1) {
                    VideoNoteManager.getsInstance(NotePadActivity.getContext(NotePadActivity.this)).setNoteType(2);
                }
                if (note != null && note.type == 100) {
                    NotePadActivity.callOpenOldNoteDetails(NotePadActivity.this, note.id, note.uuid, false);
                    return;
                }
                NotePadActivity.callInitEditorFragment(NotePadActivity.this);
                // Mode 2 with the id in a nested "bundle" extra. A null note yields foldId "" and
                // backgroundId 0.
                Intent intent = new Intent("android.hihonor.intent.action.note.edit");
                intent.setClass(NotePadActivity.getContext(NotePadActivity.this),
                        NotePadActivity.class);
                intent.putExtra("mode", 2);
                Bundle bundle = new Bundle();
                bundle.putString("notedataid", id);
                intent.putExtra("queryResult", NotePadActivity.getSearchResultFor(NotePadActivity.this, id));
                intent.putExtra("isFromSearchPage", NotePadActivity.isFromSearchPageOf(NotePadActivity.this));
                intent.putExtra("magic_search_img_uuid", NotePadActivity.getMagicSearchImgUuid(NotePadActivity.this));
                intent.putExtra("bundle", bundle);
                intent.putExtra("foldId", note != null ? note.folderUuid : "");
                intent.putExtra("backgroundId", note != null ? note.background : 0);
                // Nothing is applied when no detail host is present, so the background load then
                // has no visible effect.
                getNoteDetailsOptional().ifPresent(host -> applyDetail(intent, doNotOpenInNewWindow, id, host));
            }

            // Always replaces the host's intent, but reopens the right container only when that is
            // forced or when the host shows another note.
            private void applyDetail(Intent intent, boolean doNotOpenInNewWindow, String id, NoteFragmentHost detail) {
                detail.setIntent(intent);
                String noteId = detail.getNoteUuid();
                // Example: the host already shows "a", the id is "a" and doNotOpenInNewWindow is
                // false, so the intent is swapped in without reopening the pane. A null uuid on
                // the host always reopens it.
                if (doNotOpenInNewWindow || noteId == null || !noteId.equals(id)) {
                    NotePadActivity.callOpenRightContainer(NotePadActivity.this, detail);
                }
                // Under split state 1 the split action bar is hidden in landscape and shown in
                // portrait.
                if (CommonUtils2.getSplitScreenState(NotePadActivity.getContext(NotePadActivity.this)) == 1) {
                    NotePadLog.debug("NotePadActivity", "(!Utils.isLandScape(this)");
                    if (HnNotePadApplication.isLandScape(NotePadActivity.getContext(NotePadActivity.this))) {
                        detail.setSplitActionBarVisibility(View.GONE);
                    } else {
                        detail.setSplitActionBarVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Unlike the editor path, this intent carries noteUuid and notetitle as top-level extras, not
     * inside a nested "bundle".
     */
    private void initPdfFragment(String id, String title, String folderId) {
        NotePadActivity.this.initEditorFragment(NoteFragmentRouter.NoteType.NEW_PDF_NOTE);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("noteUuid", id);
        bundle.putString("notetitle", title);
        intent.putExtra("foldId", folderId);
        intent.putExtra("queryResult", NotePadActivity.this.getSearchText(id));
        intent.putExtra("isFromSearchPage", NotePadActivity.this.getIsSearchPage());
        // The search result data must be written into the bundle before putExtras copies it into
        // the intent, or it would be missing from the extras.
        NotePadActivity.this.setSearchResultData(NotePadActivity.this.getEntityNoteBean(id), bundle);
        intent.setClass(mContext, com.hihonor.notes.NotePadActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("isPdfNote", true);
        getNoteDetailsOptional().ifPresent(host -> host.setIntent(intent));
    }

    /**
     * Resets the hidden note's tag for the old type before replacing, so the replacement starts
     * from the reset tag.
     */
    public void replaceFragment(boolean animation, int oldNoteType) {
        mMainFragmentManager.getHiddenNote().resetTag(oldNoteType);
        replaceFragment(animation);
    }

    /**
     * Only resets the tag and performs no fragment replacement.
     */
    public void replaceFragment(int oldNoteType) {
        mMainFragmentManager.getHiddenNote().resetTag(oldNoteType);
    }

    /**
     * Replaces without animation, then tells the list (if present) that migration is complete.
     */
    public void replaceFragment() {
        replaceFragment(false);
        getNoteListOptional().ifPresent(BaseListView::migrateCompleted);
    }

    /**
     * Replaces first, then points the list at the given folder.
     */
    public void replaceFragment(boolean animation, EntityFolder entityFolder) {
        replaceFragment(animation);
        getNoteListOptional().ifPresent(l -> l.resetFolder(entityFolder));
    }

    /**
     * Returns true and opens the locked detail only for type 1 notes locked for the current user.
     * Otherwise it returns false and the prepared intent is dropped.
     */
    private boolean needOpenLockDetail(String noteUuid, int type) {
        Intent intent = new Intent();
        intent.setClass(this, NotePadActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", noteUuid);
        intent.putExtra("bundle", bundle);
        // The "lockDetail" extra is added only here, before the intent is handed to the freshly
        // initialised editor host.
        if (type == 1 && LockedUtils.isLockedForCurrentUser(noteUuid)) {
            intent.putExtra("lockDetail", true);
            initEditorFragment();
            getNoteDetailsOptional().ifPresent(host -> host.setIntent(intent));
            openRightContainer(getEditorFragment());

            if (CommonUtils2.getSplitScreenState(this) == 1) {
                getNoteDetailsOptional().ifPresent(host -> host.setSplitActionBarVisibility(View.VISIBLE));
            }
            // Selects container index 0 after the locked detail is shown.
            mContainer.setSelectedContainer(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the note in NoteEditorActivity instead of the embedded pane; a null note is only
     * logged.
     */
    @Override
    public void showNoteById(EntityNote note, boolean isGraffiti, boolean isFromSingleClickEdit) {
        if (note == null) {
            NotePadLog.warn("NotePadActivity", "openNoteDetails note not exists");
            return;
        }

        // Single-click edit wins over graffiti: single click gives 2, otherwise graffiti gives 3,
        // else 1. For example isGraffiti true and isFromSingleClickEdit true gives 2.
        int status = isFromSingleClickEdit ?
                2 : (isGraffiti ? 3 : 1);
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NoteEditorActivity.class);
        // Notes with hasRecord == 1 get an empty "audio_url" extra.
        if (note.hasRecord == 1) {
            intent.putExtra("audio_url", "");
        }
        Bundle bundle = new Bundle();
        intent.putExtra("foldId", note.folderUuid);
        intent.putExtra("backgroundId", note.background);
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());

        // PDF types (5 and 6) use flat extras keyed by noteUuid and a mode of 2 or 1 that ignores
        // graffiti. Other types use the nested bundle with notedataid and the computed status.
        if (note.type == 5
                || note.type == 6) {
            VideoNoteManager.getsInstance(mContext).setNoteType(1);
            intent.putExtra("iswebnote", false);
            // Limits the intent to this app's own package.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("mode", isFromSingleClickEdit ?
                    2 : 1);
            bundle.putString("noteUuid", note.uuid);
            setSearchResultData(getEntityNoteBean(note.uuid), bundle);
            intent.putExtra("queryResult", getSearchText(note.uuid));
            intent.putExtra("isPdfNote", true);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("iswebnote", true);
            intent.putExtra("mode", status);
            bundle.putString("notedataid", note.uuid);
            intent.putExtra("bundle", bundle);
        }

        if (note.type == 1) {
            VideoNoteManager.getsInstance(mContext).setNoteType(2);
        }
        intent.putExtra("graffiti", isGraffiti);
        // Only type 1 is marked as an annotation; the graffiti flag is passed as given.
        intent.putExtra("isAnnotation", note.type == 1);

        // Starts with request code 0.
        CommonUtils2.startActivityForResultSafely(this, intent, 0);
    }

    /**
     * Serves only the old list fragment. The split animation intent is set before the guard, so it
     * is set even when the method then returns.
     */
    @Override
    public void showNoteDetail(long id, boolean fromEditPage) {
        if (fromEditPage) {
            setSplitAnimIntent();
        }

        NoteListHost notePadFragment = getNotePadFragment();
        if (notePadFragment == null || !notePadFragment.isOld()) {
            return;
        }

        mLastNoteId = NoteKey.forLong(id);
        notePadFragment.updateListFocusItem(mLastNoteId);

        // A locked detail, once opened, ends the call before the normal old-note editor is set up.
        if (needOpenLockDetail(id)) {
            return;
        }
        initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);

        // A null host gets no intent, yet openRightContainer is still called with it.
        NoteFragmentHost detail = getEditorFragment();
        if (detail != null) {
            detail.setIntent(mNotePresenter.buildDetailIntent(NoteKey.forLong(id), this,
                    notePadFragment.getParam(), false));
        }

        openRightContainer(detail);

        // Under split state 1 the action bar follows orientation as in the string variant, but is
        // read from the router's edit fragment and skipped when that fragment is absent.
        if (CommonUtils2.getSplitScreenState(this) == 1) {
            if (mMainFragmentManager == null || mMainFragmentManager.getEditFragment() == null) {
                return;
            }

            NotePadLog.debug("NotePadActivity", "(!Utils.isLandScape(this)");
            if (HnNotePadApplication.isLandScape(this)) {
                mMainFragmentManager.getEditFragment().setSplitActionBarVisibility(View.GONE);
            } else {
                mMainFragmentManager.getEditFragment().setSplitActionBarVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the key when its kind already matches the list. An old list holding a string key gets
     * long -1, and a new list holding a long key gets "".
     */
    public void setNoteLastId(boolean isOld) {
        if (isOld) {
            if (mLastNoteId.getLastId() instanceof String) {
                mLastNoteId = NoteKey.forLong(-1L);
            }
        } else {
            if (mLastNoteId.getLastId() instanceof Long) {
                mLastNoteId = NoteKey.forString("");
            }
        }
    }

    /**
     * Runs after the old list reloads with count items and a candidate noteId. It returns early
     * without a presenter, container or old list fragment.
     */
    public void setNoteLastId(int count, long noteId) {
        if (mNotePresenter == null) {
            return;
        }

        NoteListHost notePadFragment = getNotePadFragment();
        if (notePadFragment == null || mContainer == null || !notePadFragment.isOld()) {
            return;
        }
        setSpiltLineBackgroundColor();
        // Restored-state branch: it needs at least one item and clears both restore flags before
        // deciding whether to stop.
        if (mIsFromsaveInstanceNote && mLastNoteId != null && count > 0) {
            if (notePadFragment instanceof OldNotePadNewFragment && mLastNoteId instanceof NoteKey.LongKey) {
                notePadFragment.updateListFocusItem(mLastNoteId);
            }
            refreshSearchResult();
            mIsFromSaveInstance = false;
            mIsFromsaveInstanceNote = false;
            // Stops when the device is neither narrow nor horizontal-split capable, or when split
            // state is 2 and the focused long key is in the same category. Otherwise it falls
            // through to the normal update.
            if (!(CommonUtils2.isNarrowScreen(this)
                    || CommonUtils2.isHorizontalSplitCapable())
                    || (CommonUtils2.getSplitScreenState(this) == 2
                    && notePadFragment instanceof OldNotePadNewFragment && mLastNoteId instanceof NoteKey.LongKey
                    && notePadFragment.isLastIdInSameCategory(mLastNoteId))) {
                return;
            }
        }

        // Only old long keys are updated past this point; string keys leave the method unchanged.
        if (mLastNoteId == null || !mLastNoteId.isOld()) {
            return;
        }
        if (!(mLastNoteId instanceof NoteKey.LongKey)) {
            return;
        }

        // Example: mIsFavorite true, noteId 42, count 3 makes 42 the focused id and refreshes the
        // right pane only when there are two columns.
        if (mIsFavorite && noteId > 0 && count > 0) {
            mLastNoteId.setLastId(noteId);
            mIsFavorite = false;
            if (notePadFragment instanceof OldNotePadNewFragment) {
                notePadFragment.updateListFocusItem(mLastNoteId);
            }
            int columns = mContainer.getColumnsNumber();
            if (columns == 2) {
                refreshRightFragment();
            }
        } else {
            // Consumes the flag and leaves mLastNoteId unchanged.
            if (mIsQuitPreview) {
                mIsQuitPreview = false;
                return;
            }
            mLastNoteId.setLastId(noteId);
            // Under split state 1 the id is recorded but focus and detail are left unchanged.
            if (CommonUtils2.getSplitScreenState(NotePadActivity.this) == 1) {
                return;
            }
            if (count > 0 && notePadFragment instanceof OldNotePadNewFragment) {
                notePadFragment.setCurrentFocusItemId(mLastNoteId);
                notePadFragment.updateListFocusItem(mLastNoteId);
            }
            mIsFromSaveInstance = false;
            // Refreshes the detail only in split mode when the host reports isAdd. A positive
            // noteId rebuilds the old-note intent (only if the list has a param); noteId 0 or less
            // shows the empty detail.
            if (isInSplitMode() && getNoteDetailsOptional()
                    .map(DetailPageCallback::isAdd).orElse(Boolean.FALSE)) {
                if (noteId > 0) {
                    if (notePadFragment.getParam() != null) {
                        initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);
                        Intent intent = mNotePresenter.buildDetailIntent(mLastNoteId, getBaseContext(),
                                notePadFragment.getParam(), false);
                        getNoteDetailsOptional().ifPresent(host -> host.onNewIntent(intent));
                    }
                } else {
                    Intent intent = showEmptyDetail();
                    getNoteDetailsOptional().ifPresent(host -> host.onNewIntent(intent));
                }
            }
        }
    }

    /**
     * Opens the editor activity with the id stored as a long under notedataid, whereas the string
     * paths store a string under that key.
     */
    @Override
    public void showNoteById(long id) {
        NotePadLog.debug("NotePadActivity", "show note id = " + id);
        if (CommonUtils2.isFolderModeEnabled(this) && mFolderLayout != null) {
            mFolderLayout.initData();
        }

        Intent intent = new Intent();
        intent.setClass(this, NoteEditorActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("iswebnote", false);
        intent.putExtra("mode", 2);
        bundle.putLong("notedataid", id);

        intent.putExtra("bundle", bundle);
        CommonUtils2.startActivityForResultSafely(this, intent, 0);
    }

    /**
     * Detail Layout Size Callback
     */
    public static class DetailSizeCallback implements HwNoteFragmentLayout.NoteLayoutCallback {
        /**
         * Weak so that a pending layout callback does not keep the activity alive; events after
         * collection are ignored. The private constructor limits creation to NotePadActivity.
         */
        private final WeakReference<NotePadActivity> activityRef;

        @Override
        public void onLayoutUpdate(int size) {
            NotePadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onUpdateCallBack(size);
        }

        @Override
        public void onExpandClick(boolean isFull) {
            NotePadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onExpandViewFlClick(isFull);
        }

        private DetailSizeCallback(NotePadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * notch mode ActivityRecreat ActivityContentObserver save the Activity Ref
     */
    private static class ActivityContentObserver extends ContentObserver {
        /**
         * Changes reset the notch layout only while the activity is alive and in multi-window
         * mode.
         */
        private WeakReference<NotePadActivity> activityRef;

        ActivityContentObserver(Handler handler, NotePadActivity activity) {
            super(handler);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (this.activityRef != null) {
                Activity activity = activityRef.get();
                if (activity instanceof NotePadActivity && activity.isInMultiWindowMode()) {
                    NotePadActivity ctx = (NotePadActivity) activity;
                    ctx.resetLayoutForNotchScreen();
                }
            }
        }
    }

    /**
     * receiver shortcut press
     */
    private class ShortcutReceiver extends BroadcastReceiver {
        /**
         * Only logs the shortcut broadcast; no other action is taken.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.debug("NotePadActivity", "Shortcuts on receive.");
        }
    }

    /**
     * Forwards notifier bundles to the activity's call method while the weak reference still
     * resolves.
     */
    private static class ActivityNotifierCallback implements IHwActivityNotifierExImpl.NotifierCallback {
        private WeakReference<NotePadActivity> activityRef;

        public ActivityNotifierCallback(NotePadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCall(Bundle ex) {
            if (this.activityRef != null) {
                NotePadActivity activityRefTmp = activityRef.get();
                if (activityRefTmp != null) {
                    activityRefTmp.call(ex);
                }
            }
        }
    }

    /**
     * 状态栏点击回调接口
     */
    public interface StatusBarClickListener {
        /**
         * Invoked when the status bar is clicked.
         */
        void onClickStatusBar();
    }
}
