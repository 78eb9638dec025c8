/*
 * Part of the notes main activity: it builds the intents that open a note's detail or editor view,
 * sends incoming share, receive-file and .hdoc view intents to the editor fragment or the receive
 * presenter, and restores the last focused note after the activity is recreated. Each intent
 * carries the note's search context, taken from the current list fragment when it is in search
 * mode, plus lock and web-note flags. Restoring has two paths, chosen by the kind of key held in
 * mLastNoteId. A string key loads a note in the background and then focuses it, opening the right
 * pane in split mode. Otherwise the key is treated as a long key for old notes and a list id is
 * picked synchronously. Both paths share the router, mLastNoteId and the import flags.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.notes.ui.NoteFragmentLayout;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.hishare.NoteReceivePresenter;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteFragmentRouter.NoteType;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.edit.input.NoteInputContentUtils;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import base.BaseListView;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import app.ellipsize.PermissionHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener, RollbackListener,
        EditWebFragment.CallBacks, ReceiveCallback, PermissionHost, IThreeColumsFolderItemClickListener,
        TodoDeleteGuideDialog.TodoDeleteListener, PrivacyUpdateDialog.PrivacyUpdateListener {
    /**
     * Router for the list and detail fragments; the search helpers and initEditorFragment check it
     * for null and fall back to defaults or a warning when it is unset.
     */
    private NoteFragmentRouter mMainFragmentManager;

    /**
     * Starts at -1 and is read through getSupportPrint; being static, one value is shared by every
     * instance of the activity.
     */
    private static int mSupportPrint = -1;

    /**
     * The receive-file and .hdoc branches of handleReceiveAction skip the import, without error,
     * when this is null.
     */
    private NoteReceivePresenter mNoteReceivePresenter;

    /**
     * handlerSavedInstanceState uses the kind of this key to choose the new-note or old-note
     * restore path, and the old-note path casts it to NoteKey.LongNoteKey.
     */
    public NoteKey mLastNoteId = NoteKey.empty();

    /**
     * Set from whether handlerSavedInstanceState received a non-null bundle; both restore paths
     * read the saved "lastId" only when it is true.
     */
    private boolean mIsFromSaveInstance = false;

    /**
     * Taken from the saved "save_note" boolean, defaulting to false, on the old-note restore path.
     */
    private boolean mIsFromsaveInstanceNote = false;


    /**
     * Set as soon as an ACTION_VIEW intent for a .hdoc path arrives, even when that import is then
     * suppressed.
     */
    private boolean mIsImportHdoc = false;

    /**
     * One-shot suppression: when true at the next .hdoc ACTION_VIEW, it is cleared and that single
     * import is skipped.
     */
    private boolean mInstanceHdocFlag = false;

    /**
     * Builds an explicit edit intent aimed back at this activity, so the detail opens here. A
     * type-100 note gets only its id in the bundle and iswebnote false; any other type also
     * carries its folder, background and magic attachment id, with iswebnote true.
     */
    private Intent getNoteDetailsIntent(EntityNote note) {
        Intent intent;
        boolean isWebNote;
        intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(RichTextUtils.getAppContext(), NotePadActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        if (note.type == 100) {
            bundle.putString("notedataid", note.uuid);
            isWebNote = false;
        } else {
            intent.putExtra("mode", 2);
            bundle.putString("notedataid", note.uuid);
            intent.putExtra("foldId", note.folderUuid);
            intent.putExtra("backgroundId", note.background);
            isWebNote = true;
            intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
        }
        // getSearchText never returns null, so the bundle and the queryResult extra always hold a
        // result bean, even outside search mode.
        setSearchResultData(getEntityNoteBean(note.uuid), bundle);
        intent.putExtra("queryResult", getSearchText(note.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
        intent.putExtra("bundle", bundle);
        // The "lockDetail" extra is set here only when the note is locked.
        if (LockedUtils.isNoteLocked(note)) {
            intent.putExtra("lockDetail", true);
        }
        intent.putExtra("iswebnote", isWebNote);
        return intent;
    }

    /**
     * Unlike getNoteDetailsIntent, no target class is set, so the intent resolves by its action
     * alone. OLD_NOTE stores the id under "uuid"; other types store it under "notedataid" together
     * with the cloud-sync flags, folder and background.
     */
    private Intent getNoteEditorIntent(String uuid, String folderId, int lock, int background,
                                       boolean isCloudSyncCallBack, NoteType noteType) {
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        boolean isWebNote;
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        if (noteType == NoteType.OLD_NOTE) {
            bundle.putString("uuid", uuid);
            isWebNote = false;
            intent.putExtra("queryResult", getSearchText(uuid));
            intent.putExtra("isFromSearchPage", getIsSearchPage());
        } else {
            intent.putExtra("mode", 2);
            bundle.putString("notedataid", uuid);
            bundle.putBoolean("isCloudSyncCallBack", isCloudSyncCallBack);
            // The conflict flag comes from isCloudSyncEditingNote, given both the callback flag
            // and the note id.
            bundle.putBoolean("cloudSyncConflicts",
                    isCloudSyncEditingNote(isCloudSyncCallBack, uuid));
            intent.putExtra("queryResult", getSearchText(uuid));
            intent.putExtra("isFromSearchPage", getIsSearchPage());
            intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
            intent.putExtra("foldId", folderId);
            intent.putExtra("backgroundId", background);
            isWebNote = true;
        }
        intent.putExtra("bundle", bundle);
        // Put after the branch so both note types carry the folder id, whichever branch ran.
        intent.putExtra("foldId", folderId);
        // The stored lock value 1 is not enough by itself; the note must also be locked for the
        // current user before lockDetail is added.
        if (lock == 1
                && LockedUtils.isLockedForCurrentUser(uuid)) {
            intent.putExtra("lockDetail", true);
        }
        intent.putExtra("iswebnote", isWebNote);
        return intent;
    }

    /**
     * The layout receives the requested minimum width, and a fixed id is set so it can be looked
     * up by id after it is added.
     */
    private NoteFragmentLayout getNoteFragmentLayout(float minWidth) {
        NoteFragmentLayout layout =
                new NoteFragmentLayout(this, minWidth, false, false);
        layout.setId(655360);
        return layout;
    }

    /**
     * Returns the key only while the current fragment's param is in search mode; when the router,
     * fragment or param is missing, or search is off, it returns null.
     */
    private String getSearchKeyWords() {
        if (mMainFragmentManager != null
                && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null
                && mMainFragmentManager.getCurrentFragment().getParam().isSearchMode()) {
            return mMainFragmentManager.getCurrentFragment().getParam().getSearchKey();
        }
        return null;
    }

    /**
     * Looks for the search hit whose uuid matches. For example, in search mode with key "milk" and
     * hits for A and B, uuid B returns B's own bean, uuid C returns a new bean (C, "milk"), and
     * outside search mode C gives (C, "").
     */
    private SearchResultBean getSearchText(String uuid) {
        if (mMainFragmentManager != null
                && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null
                && mMainFragmentManager.getCurrentFragment().getParam().isSearchMode()) {
            List<SearchResultBean> list = mMainFragmentManager.getCurrentFragment().getParam().getSearchResultList();
            // With no hit list at all, every note gets a bean holding just the current search key.
            if (list == null || list.size() == 0) {
                return new SearchResultBean(uuid, mMainFragmentManager.getCurrentFragment().getParam().getSearchKey());
            }
            for (SearchResultBean searchResultBean : list) {
                if (TextUtils.equals(searchResultBean.getUuid(), uuid)) {
                    return searchResultBean;
                }
            }
            return new SearchResultBean(uuid, mMainFragmentManager.getCurrentFragment().getParam().getSearchKey());
        }
        return new SearchResultBean(uuid, "");
    }

    /**
     * Looks up the platform's status bar dimension by name; getIdentifier returns 0 when it is
     * absent, and then the height is 0.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getSupportPrint() {
        return mSupportPrint;
    }

    /**
     * Static bridge that lets code outside the instance reach the private search lookup.
     */
    static SearchResultBean getSearchResultFor(NotePadActivity activity, String uuid) {
        return activity.getSearchText(uuid);
    }

    /**
     * Routes an incoming intent by its action: send actions go to the web editor, "receive_file"
     * and .hdoc views go to the receive presenter, and anything else is ignored.
     */
    private void handleReceiveAction(Intent intent) {
        if (intent == null) {
            NotePadLog.error("NotePadActivity", "handleReceiveAction intent is null");
            return;
        }
        NotePadLog.debug("NotePadActivity", "handleReceiveAction intent action: " + intent.getAction());
        // A send action is forwarded only when the editor fragment is an EditWebFragment;
        // otherwise it is dropped without a log.
        if (NoteInputContentUtils.isSendAction(intent.getAction())) {
            NoteFragmentHost editFrag = getEditorFragment();
            if (editFrag instanceof EditWebFragment) {
                ((EditWebFragment) editFrag).handleNoteInputAction(intent);
            }
        } else if ("receive_file".equals(intent.getAction())) {
            NotePadLog.info("NotePadActivity", "receive ACTION_RECEIVE_FILE action");
            // Share status is set before the URI check, so it stays true even when the URI is
            // empty and the method returns.
            updateShareStatus(true);
            String receiveUri = IntentUtils.getStringExtra(intent, "receive_file_uri");
            if (TextUtils.isEmpty(receiveUri)) {
                NotePadLog.error("NotePadActivity", "uri from share is empty");
                return;
            }
            if (mNoteReceivePresenter != null) {
                Uri uri = Uri.parse(receiveUri);
                mNoteReceivePresenter.handleReceiveByUri(uri, true);
            }
            //防止有activity多次重启多次导入问题，导入成功，清除action
            intent.setAction(Intent.ACTION_MAIN);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            NotePadLog.info("NotePadActivity", "receive ACTION_VIEW action");
            Uri uri = intent.getData();
            // Only paths ending in .hdoc are imported; any other ACTION_VIEW URI returns with the
            // intent's action unchanged.
            if (uri == null || uri.getPath() == null || !uri.getPath().endsWith(".hdoc")) {
                return;
            }
            NotePadLog.info("NotePadActivity", "receive ACTION_VIEW action, file is hdoc");
            mIsImportHdoc = true;
            // The suppressed case returns before the action is reset to ACTION_MAIN.
            if (mInstanceHdocFlag) {
                mInstanceHdocFlag = false;
                NotePadLog.warn("NotePadActivity", "exception case import hdoc");
                return;
            }
            if (mNoteReceivePresenter != null) {
                mNoteReceivePresenter.handleReceiveByUri(intent.getData(), false);
            }
            //防止有activity多次重启多次导入问题，导入成功，清除action
            intent.setAction(Intent.ACTION_MAIN);
        }
    }

    /**
     * Restores the focused note and, where the layout allows, the right-hand detail pane.
     * configChanged decides whether PDF notes reopen and whether an already added detail fragment
     * is updated in place or given a new intent.
     */
    private void handlerSavedInstanceState(Bundle savedInstanceState, boolean configChanged) {
        mIsFromSaveInstance = savedInstanceState != null;
        // The asynchronous new-note path runs only when the key is neither old nor a long key; any
        // other key falls through to the old-note code below.
        if (!mLastNoteId.isOld() && !(mLastNoteId instanceof NoteKey.LongNoteKey)) {
            SharedPreferences sharedPreferences =
                    CommonUtils2.getStorageContext(RichTextUtils.getAppContext()).getSharedPreferences("notepad_sp", 0);
            int currentContentType = sharedPreferences.getInt("currentContentType", 1);
            // A stored content type that is a special state code makes the background lookup run
            // in restore mode (1); otherwise it runs with 0. A missing value defaults to type 1.
            int restoreSavedInstanceState = CommonUtils2.isSpecialStateCode(currentContentType) ? 1 : 0;
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, EntityNote>() {

                @Override
                protected EntityNote doInBackground(String... params) {
                    return getNoteByType(NotePadActivity.this, restoreSavedInstanceState);
                }

                @Override
                protected void onPostExecute(EntityNote entityNote) {
                    TimeLogger.logStep("handlerSavedInstanceState setRightContainer start");
                    // Checked again here because mLastNoteId is a field that can be replaced
                    // between submitting the task and receiving its result.
                    if (entityNote == null || mLastNoteId.isOld()) {
                        return;
                    }
                    if (mLastNoteId instanceof NoteKey.StringNoteKey) {
                        NoteKey.StringNoteKey lastNoteId = (NoteKey.StringNoteKey) mLastNoteId;
                        // The loaded note becomes the default focus, and only a NotePadNewFragment
                        // list is told to highlight it.
                        lastNoteId.setLastId(entityNote.uuid);
                        getNoteListOptional().ifPresent(noteListFragment -> {
                            if (noteListFragment instanceof NotePadNewFragment) {
                                noteListFragment.setCurrentFocusItemId(lastNoteId);
                            }
                        });
                        // A StringNoteKey saved under "lastId" overrides the loaded id;
                        // mLastNoteId is then replaced by a fresh key for that id and the list
                        // focus is updated to match.
                        if (isFromSaveInstance(NotePadActivity.this) && savedInstanceState != null) {
                            Serializable object = savedInstanceState.getSerializable("lastId");
                            if (object instanceof NoteKey.StringNoteKey) {
                                lastNoteId.setLastId(((NoteKey.StringNoteKey) object).getLastId());
                                mLastNoteId = NoteKey.forString(lastNoteId.getLastId());
                                if (getNotePadFragment() != null
                                        && getNotePadFragment() instanceof NotePadNewFragment) {
                                    getNotePadFragment().updateListFocusItem(mLastNoteId);
                                }
                            }
                        }
                        // Outside split mode there is no right pane, so restoring stops after
                        // setting the list focus.
                        if (!isInSplitMode()) {
                            return;
                        }
                        if (TextUtils.isEmpty(lastNoteId.getLastId())) {
                            openEmptyDetailForSavedInstance();
                        } else {
                            setLastNoteUuid(NotePadActivity.this, lastNoteId.getLastId());
                            setLastFolderUuid(NotePadActivity.this, entityNote.folderUuid);
                            setBackGroundId(NotePadActivity.this, entityNote.background);
                            // The code treats type 100 as an old note and types 5 and 6 as PDF;
                            // type 1 sets the video note type to 2.
                            boolean isOldNote = entityNote.type == 100;
                            boolean isPDF =
                                    entityNote.getType() == 5 || entityNote.getType() == 6;
                            if (entityNote.getType() == 1) {
                                VideoNoteManager.getsInstance(getContext(NotePadActivity.this)).setNoteType(2);
                            }
                            // A PDF is reopened only after a configuration change, with type 1, an
                            // empty second argument and the last folder id; without one, nothing
                            // is opened.
                            if (isPDF && !configChanged) {
                                NotePadLog.error("NotePadActivity", "HandlerSavedInstanceState isPdf and configchange false, retun.");
                                return;
                            }
                            if (isPDF && configChanged) {
                                VideoNoteManager.getsInstance(getContext(NotePadActivity.this)).setNoteType(1);
                                callInitPdfFragment(NotePadActivity.this, lastNoteId.getLastId(), "", getLastFolderUuid2(NotePadActivity.this));
                                return;
                            }
                            // The editor is set up with the matching type before the detail intent
                            // is built. If the details fragment is already added and the
                            // configuration did not change, the intent goes through onNewIntent
                            // with list_changed true; otherwise it is set and the right container
                            // is opened.
                            callInitEditorFragmentWithType(NotePadActivity.this, isOldNote ? NoteType.OLD_NOTE : NoteType.NEW_WEB_NOTE);
                            Intent intent = createDetailIntent(NotePadActivity.this, entityNote);
                            getNoteDetailsOptional().ifPresent(note -> {
                                if (!configChanged && note.isAdd()) {
                                    intent.putExtra("list_changed", true);
                                    note.onNewIntent(intent);
                                } else {
                                    note.setIntent(intent);
                                    callOpenRightContainer(NotePadActivity.this, note);
                                }
                            });
                        }
                        TimeLogger.logStep("handlerSavedInstanceState setRightContainer end");
                    }
                }
            });
            return;
        }

        //老便签处理逻辑
        NoteKey.LongNoteKey longStringNoteKey = (NoteKey.LongNoteKey) mLastNoteId;
        long curId;
        //上次记录的的点击位置
        if (longStringNoteKey.getLastId() > 0) {
            curId = longStringNoteKey.getLastId();
        } else {
            curId = Optional.ofNullable(getNotePadFragment()).map(BaseListView::getFirstId)
                    .filter(noteKey -> noteKey instanceof NoteKey.LongNoteKey)
                    .map(noteKey -> (NoteKey.LongNoteKey) noteKey)
                    .map(noteKey -> noteKey.getLastId())
                    .orElse(-1L);
            if (curId == -1L && getNotePadFragment() != null) {
                List<?> lists = getNotePadFragment().getNotesList();
                // Only the first two rows are checked. Example: [sub-header, type-100 note with id
                // 7] gives 7. [type-5 note, type-100 note] stays at -1, because a real first row
                // that is not type 100 does not lead on to the second row.
                if (lists != null && lists.size() > 0) {
                    EntityNoteBean first = (EntityNoteBean) lists.get(0);
                    if (first != null && !first.isSubHeader()) {
                        if (first.getType() == 100) {
                            curId = first.getId();
                        }
                    } else if (lists.size() > 1) {
                        EntityNoteBean bean = (EntityNoteBean) lists.get(1);
                        if (bean != null && bean.getType() == 100) {
                            curId = bean.getId();
                        }
                    }
                }
            }
        }
        // Only a positive id is stored and highlighted, and only in an OldNotePadNewFragment list.
        if (curId > 0) {
            longStringNoteKey.setLastId(curId);
            getNoteListOptional().ifPresent(noteListFragment -> {
                if (noteListFragment instanceof OldNotePadNewFragment) {
                    noteListFragment.setCurrentFocusItemId(longStringNoteKey);
                }
            });
        }
        // A saved long "lastId" replaces whatever id was picked above, even one found from the
        // list.
        if (mIsFromSaveInstance && savedInstanceState != null) {
            Serializable object = savedInstanceState.getSerializable("lastId");
            if (object instanceof NoteKey.LongNoteKey) {
                longStringNoteKey.setLastId(((NoteKey.LongNoteKey) object).getLastId());
            }
            mIsFromsaveInstanceNote = savedInstanceState.getBoolean("save_note", false);
        }
        //如果有点击位置,则在右边加载详情页
        if (longStringNoteKey.getLastId() > 0) {
            initEditorFragment(NoteType.OLD_NOTE);
            getNoteDetailsOptional().ifPresent(note -> openLastOldNoteDetail(longStringNoteKey, note));
        } else {
            getNoteDetailsOptional().ifPresent(note -> openOldNoteDetailWithoutSelection(longStringNoteKey, note));
        }
    }

    /**
     * Shows the mark view, stores true for the extended-settings tip, and registers
     * mWelcomeActivityPauseReceiver for the local reset broadcast.
     */
    private void handlingWelcomePages() {
        setContentViewMarkVisible(true);
        NotePadLog.info("NotePadActivity", "set mark view visible in handling");
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean("key_extend_setting_tips", true).apply();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.notepad.action.reset");
        LocalBroadcastManager.getInstance(this).registerReceiver(mWelcomeActivityPauseReceiver, filter);

    }

    /**
     * Static bridge into the private restore logic, passing through whether the configuration
     * changed.
     */
    static void restoreSavedInstanceState(NotePadActivity activity, Bundle savedInstanceState, boolean configurationChanged) {
        activity.handlerSavedInstanceState(savedInstanceState, configurationChanged);
    }

    /**
     * Sets the router to the new web note type; it logs a warning and does nothing when the router
     * is not yet set.
     */
    private void initEditorFragment() {
        if (mMainFragmentManager == null) {
            NotePadLog.warn("NotePadActivity", "initEditorFragment mMainFragmentManager is null,so return");
            return;
        }
        mMainFragmentManager.setNoteType(false, NoteType.NEW_WEB_NOTE);
    }
}
