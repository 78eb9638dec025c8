/*
 * Loads, filters, sorts and changes notes and folders for the note list, doing every database step
 * off the main thread and returning results through a ListPresenterCallback. getAllNote picks lock
 * states from the privacy setting, queries notes by note type, folder and order, and can merge in
 * legacy notes from NotesDataHelper. It packs notes, folders and counts into an EntityNoteBeanTemp
 * that onPostExecute hands to the callback. Delete, mark-delete, favorite, pin and move operations
 * write through AppDatabase DAOs and then update exchange sync, the search index, alarms and
 * history for the same uuids. lastTaskId is shared across calls so a new list load cancels the
 * previous one, and mDataHelper and mEventHelper are created once and then reused.
 */
package com.hihonor.notes.list.presenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.animation.AnimatedViews;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.thread.ThreadPool2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.manager.NoteVoiceNotifyHelper;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchCallback2;
import com.hihonor.notes.search.SearchResultBean;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import logging2.NotePadLog;

import textutils.StringUtils;

import app.ellipsize.DeleteCallback;
import app.ellipsize.EventHelper;
import app.ellipsize.NoteHost;
import app.ellipsize.PermissionHost;

/**
 * Presenter behind the note list screen; each public operation schedules its own background work,
 * and only the load and folder operations report back through the callback.
 */
public class NoteDataListPresenter implements INoteListPresenter {
    private static final int ORDER_TYPE_TITLE = 2;
    private static final String TAG = "NoteDataListPresenter";

    /**
     * Created on the first call to deleteNotes(Context, List) and reused by later calls.
     */
    private NotesDataHelper mDataHelper = null;
    /**
     * Built on first use with the note host fragment found at that time, then reused for later
     * deletions.
     */
    private EventHelper mEventHelper = null;
    private final int INVALID_ID = -1;
    /**
     * Handle of the pending getAllNote task; -1 means none has been submitted yet, so there is
     * nothing to cancel.
     */
    private int lastTaskId = -1;

    /**
     * UI side of the presenter; getAllNote calls setRecyclerList and then showDialogInNeed, and
     * search calls updateSearchUI on the main thread.
     */
    public interface ListPresenterCallback {
        void intentToEditer(EntityNoteBean entityNoteBean, AnimatedViews animatedViews);

        void intentToPdf(EntityNoteBean entityNoteBean, Boolean bool, AnimatedViews animatedViews);

        void setRecyclerList(List<EntityNoteBean> noteList, List<EntityFolder> folderList, int oldFormatsNumber, List<EntityFolder> subFolderList, int folderLevel);

        void showDialogInNeed(int taskNumber, int oldFormatsNumber);

        void updateFavoriteStateUI();

        void updateSearchUI(List<EntityNoteBean> list, List<SearchResultBean> list2, QueryConditionsBean queryConditionsBean);
    }

    /**
     * Result holder that getAllNote fills in doInBackground and reads in onPostExecute; empty
     * lists, zero counts and folderLevel -1 are what the UI gets when a branch sets nothing.
     */
    class EntityNoteBeanTemp {
        List<EntityNoteBean> entityNoteList = new ArrayList();
        List<EntityFolder> entityFolderList = new ArrayList();
        List<EntityFolder> entitySubFolderList = new ArrayList();
        int oldFormatsNumber = 0;
        int taskNumber = 0;
        int folderLevel = -1;

        EntityNoteBeanTemp() {
        }
    }

    /**
     * Chooses the search mode from the conditions, checked in a fixed order: note type 12 gives
     * flag 5, type 10 gives 6, folder editing gives 4, and otherwise the flag is 1 if picture
     * search is supported and 3 if not. A type 12 query made while editing a folder therefore
     * still gets 5.
     */
    private void setQueryFlag(QueryConditionsBean queryConditionsBean) {
        if (queryConditionsBean.getNoteType() == 12) {
            queryConditionsBean.setQueryFlag(5);
            return;
        }
        if (queryConditionsBean.getNoteType() == 10) {
            queryConditionsBean.setQueryFlag(6);
        } else if (queryConditionsBean.isFolderEdit()) {
            queryConditionsBean.setQueryFlag(4);
        } else {
            if (!MagicSearchDispatcher.getInstance().isPicSearchSupported()) {
                queryConditionsBean.setQueryFlag(3);
                return;
            }
            queryConditionsBean.setQueryFlag(1);
        }
    }

    /**
     * Only order value 2 reorders the list; for any other order, and for null or empty lists, the
     * list is returned unchanged in the order the caller built.
     */
    private List<EntityNoteBean> sortByOrderType(long order, List<EntityNoteBean> list) {
        if (!CollectionUtils.isEmpty(list) && order == 2) {
            // Builds a new sorted list rather than sorting in place, so the caller must use the
            // returned list.
            list = list.stream().sorted(new Comparator<EntityNoteBean>() {

                // Collator for the default locale, so titles are compared by language rules
                // instead of raw character codes.
                final Collator collator = Collator.getInstance();

                @Override
                public int compare(EntityNoteBean entityNoteBean, EntityNoteBean entityNoteBean2) {
                    // Null entries compare as equal to anything, so they stay near where they were
                    // instead of throwing.
                    if (entityNoteBean == null || entityNoteBean2 == null) {
                        return 0;
                    }
                    // Pinned notes come first: an isTop of 1 sorts before 0 whatever the titles
                    // are.
                    if (entityNoteBean.getIsTop() != entityNoteBean2.getIsTop()) {
                        return entityNoteBean.getIsTop() > entityNoteBean2.getIsTop() ? -1 : 1;
                    }
                    // Display titles are read with the same helper the list uses, and a null title
                    // becomes empty text so the collator never gets null.
                    String title = StringUtils.defaultIfNull(NotesUtils.getNoteDisplayTitle(entityNoteBean, false), "");
                    String title2 = StringUtils.defaultIfNull(NotesUtils.getNoteDisplayTitle(entityNoteBean2, false), "");
                    int compareResult = this.collator.compare(title, title2);
                    // Equal titles fall back to modify time, newest first: with times 200 and 100,
                    // the note modified at 200 comes first.
                    if (compareResult == 0) {
                        if (entityNoteBean.getModifyTime() == entityNoteBean2.getModifyTime()) {
                            return 0;
                        }
                        return entityNoteBean2.getModifyTime() > entityNoteBean.getModifyTime() ? 1 : -1;
                    }
                    return compareResult;
                }
            }).collect(Collectors.toList());
        }
        return list;
    }

    /**
     * Copies the note into a new bean if any of its attachments matches the requested voice
     * category, otherwise returns null; ALL always copies. A note with a null or empty attachment
     * list matches no category except ALL.
     */
    public EntityNoteBean dealNoteByType(EntityListNote note, int voiceType) {
        EntityNoteBean bean = new EntityNoteBean();
        List<EntityAttach> attList = note.attList;
        switch (voiceType) {
            case VoiceType.ALL:
                bean.syncFrom(note);
                return bean;
            // Memo category: a type 26 attachment whose details name the record assistant package
            // and carry one of the three AI recording markers.
            case VoiceType.MEMO:
                if (attList != null && !attList.isEmpty()) {
                    for (EntityAttach attach : attList) {
                        if (attach.attachType == 26 && attach.attachDetails.contains("com.hihonor.recordassistant")
                                && (attach.attachDetails.contains("aiMemo") || attach.attachDetails.contains("aiStudy")
                                || attach.attachDetails.contains("ai_meeting_recordings"))) {
                            bean.syncFrom(note);
                            return bean;
                        }
                    }
                }
                break;
            // Note category: a type 19 attachment, a type 1 attachment with mimetype audio/x-wav,
            // or a type 2 audio/x-wav attachment whose file name has no "_import".
            case VoiceType.NOTE:
                if (attList != null && !attList.isEmpty()) {
                    for (EntityAttach attach : attList) {
                        int attachType = attach.attachType;
                        // The condition is the negation of the three accepted cases above, so any
                        // other attachment is skipped and the loop keeps looking.
                        if (attachType != 19 && (attachType != 1 || !TextUtils.equals(attach.mimetype, "audio/x-wav"))
                                && (attach.attachType != 2 || !TextUtils.equals(attach.mimetype, "audio/x-wav")
                                || attach.fileName.contains("_import"))) {
                            continue;
                        }
                        bean.syncFrom(note);
                        return bean;
                    }
                }
                break;
            // Recorder category: a type 26 attachment from the sound recorder package that carries
            // neither call record marker.
            case VoiceType.RECORDER:
                if (attList != null && !attList.isEmpty()) {
                    for (EntityAttach attach : attList) {
                        if (attach.attachType == 26 && attach.attachDetails.contains("com.hihonor.soundrecorder")
                                && !attach.attachDetails.contains("callRecord")
                                && !attach.attachDetails.contains("thirdCallRecord")) {
                            bean.syncFrom(note);
                            return bean;
                        }
                    }
                }
                break;
            case VoiceType.TELEPHONE:
                if (attList != null && !attList.isEmpty()) {
                    for (EntityAttach attach : attList) {
                        // Two alternatives joined by the lower-precedence or: record assistant
                        // attachments without any AI marker, or sound recorder attachments
                        // carrying a call record marker, both of type 26.
                        if (attach.attachType == 26 && attach.attachDetails.contains("com.hihonor.recordassistant")
                                && !attach.attachDetails.contains("aiMemo") && !attach.attachDetails.contains("aiStudy")
                                && !attach.attachDetails.contains("ai_meeting_recordings") || attach.attachType == 26
                                && attach.attachDetails.contains("com.hihonor.soundrecorder")
                                && attach.attachDetails.contains("callRecord")) {
                            bean.syncFrom(note);
                            return bean;
                        }
                    }
                }
                break;
            // Watch category: any attachment of type 25 qualifies.
            case VoiceType.WATCHES:
                if (attList != null && !attList.isEmpty()) {
                    for (EntityAttach attach : attList) {
                        if (attach.attachType == 25) {
                            bean.syncFrom(note);
                            return bean;
                        }
                    }
                }
                break;
            // Application category only considers attachments whose mimetype contains "audio/";
            // every other attachment is skipped.
            case VoiceType.APPLICATION:
                if (attList != null && !attList.isEmpty()) {
                    for (EntityAttach attach : attList) {
                        if (!attach.mimetype.contains("audio/")) {
                            continue;
                        }
                        // A type 26 attachment counts if it is a third party call recording from
                        // the sound recorder, or if it names neither of the two recorder packages.
                        if (attach.attachType == 26) {
                            if (attach.attachDetails.contains("com.hihonor.soundrecorder")
                                    && attach.attachDetails.contains("thirdCallRecord")) {
                                bean.syncFrom(note);
                                return bean;
                            }
                            if (!attach.attachDetails.contains("com.hihonor.soundrecorder")
                                    && !attach.attachDetails.contains("com.hihonor.recordassistant")) {
                                bean.syncFrom(note);
                                return bean;
                            }
                        }
                        int attachType = attach.attachType;
                        // Any other audio attachment matches unless its type is 25, 26, 19 or 2,
                        // or it is type 1 with audio/x-wav. For example, a type 1 attachment with
                        // audio/mpeg matches, while type 1 with audio/x-wav does not.
                        if (attachType != 25 && attachType != 26 && attachType != 19
                                && (attachType != 1 || !TextUtils.equals(attach.mimetype, "audio/x-wav"))
                                && attach.attachType != 2) {
                            bean.syncFrom(note);
                            return bean;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void deleteNotes(final Context context, final String... uuid) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (uuid == null) {
                    return;
                }
                List<String> uuidList = Arrays.asList(uuid);
                // Links from appended notes and calendar events are undone before the note rows go
                // away.
                AppendedNoteUtils.removeAppendNoteUpstreams(uuidList);
                NoteEventManager.disassociateEvents(uuidList);
                AigcAgent.getInstance().deleteCaches(uuid);
                AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(uuid);
                // Report code 101 marks deletion by uuid; deleteNotesByTime reports 102.
                NotePadReporter.reportDeleteNotes(101, uuidList, uuidList.size());
                AppDatabase.getDatabase().alertsDao().deleteAlertsByNoteUuids(uuid);
                AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uuid);
                // The number of deleted pages is kept only for the log line that follows.
                int deletedPages = AppDatabase.getDatabase().pageDao().deletePageByNoteUuid(uuid);
                AppLogger.getInstance().log(NoteDataListPresenter.TAG, "warning", "delete notes, uuid: " + uuidList + "pageDao:deletePageByNoteUuid deleteNotes " + deletedPages);
                AppDatabase.getDatabase().elementDao().deleteElementsByNoteUuids(uuid);
                NotesUtils.deleteDirectories(context, uuid);
                // Exchange sync, the search index, the legacy data mark and the history files are
                // updated after the database rows are gone.
                ExchangeUtils.sendExchangeSyncByUuids(true, Arrays.asList(uuid));
                MagicSearchDispatcher.getInstance().getIndexManager().delete(uuidList);
                new NotesDataHelper(context).markOldDataIfMigrationed(Arrays.asList(uuid), true);
                HistoryFileUtils.deleteHistoryEntries(context, uuid);
                AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(uuid);
            }
        });
    }

    @Override
    public void deleteNotesByTime(final Context context, final long timeStamp) {
        ThreadPool2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> uuidList = AppDatabase.getDatabase().noteDao().getUuidsBeforeTime(timeStamp);
                // A null or empty id list ends the task, so no report or sync is sent when nothing
                // matched.
                if (uuidList == null || uuidList.size() <= 0) {
                    return;
                }
                AppendedNoteUtils.removeAppendNoteUpstreams(uuidList);
                NoteEventManager.disassociateEvents(uuidList);
                // The DAO and cache calls take an array while the appended note, event, sync and
                // index calls take the list, so both forms are kept.
                String[] uuids = uuidList.toArray(new String[uuidList.size()]);
                AigcAgent.getInstance().deleteCaches(uuids);
                AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(uuids);
                NotePadReporter.reportDeleteNotes(102, uuidList, uuidList.size());
                AppDatabase.getDatabase().alertsDao().deleteAlertsByNoteUuids(uuids);
                AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uuids);
                int deletedPages = AppDatabase.getDatabase().pageDao().deletePageByNoteUuid(uuids);
                AppLogger.getInstance().log(NoteDataListPresenter.TAG, "warning", "delete notes by time, uuid: " + uuidList + "pageDao delete number: " + deletedPages);
                AppDatabase.getDatabase().elementDao().deleteElementsByNoteUuids(uuids);
                NotesUtils.deleteDirectories(context, uuids);
                ExchangeUtils.sendExchangeSyncByUuids(true, uuidList);
                MagicSearchDispatcher.getInstance().getIndexManager().delete(uuidList);
                new NotesDataHelper(context).markOldDataIfMigrationed(Arrays.asList(uuids), true);
                HistoryFileUtils.deleteHistoryEntries(context, uuids);
                AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(uuids);
            }
        });
    }

    @Override
    public void getAllNote(final ListPresenterCallback listPresenterCallback, final int noteType, final String folderId, final long order, final boolean isIncludeOld, final boolean isIncludeExchange, final boolean showAllLocked, final NoteKey.StringNoteKey selectUuid) {
        final List<Integer> lockStatus = new ArrayList<>();
        // With show type 2, lock state depends on the view unless showAllLocked is set: type 15
        // loads only locked notes ([1]), types 10 and 12 load both ([0,1]), and other types load
        // only unlocked ones ([0]). Any other show type loads both states.
        if (LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getInstance()) == 2) {
            if (showAllLocked) {
                lockStatus.add(0);
                lockStatus.add(1);
            } else {
                if (noteType != 15) {
                    lockStatus.add(0);
                }
                if (noteType == 15 || noteType == 10 || noteType == 12) {
                    lockStatus.add(1);
                }
            }
        } else {
            lockStatus.add(0);
            lockStatus.add(1);
        }
        TimeLogger.logStep("NoteDtatListPresenter getallnote");
        // A new load cancels the pending one so an older, slower query does not replace a newer
        // result.
        if (this.lastTaskId != -1) {
            ThreadManager.getInstance().cancelTask(this.lastTaskId);
        }
        NotePadLog.info(TAG, "note getAllNote noteType:" + noteType + " folderId:" + folderId);
        this.lastTaskId = ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, EntityNoteBeanTemp>(new String[0]) {
            @Override
            protected EntityNoteBeanTemp doInBackground(String... params) {
                NotePadLog.info(NoteDataListPresenter.TAG, "noteType: " + noteType);
                // the recycle bin (type 12) shows notes marked as deleted
                int deleteFlag;
                // The test reduces to noteType != 12, so only the recycle bin reads rows with
                // deleteFlag 1.
                if (noteType == 1 || noteType != 12) {
                    deleteFlag = 0;
                } else {
                    deleteFlag = 1;
                }
                List<EntityNoteBean> oldDeletedNotes = null;
                List<EntityListNote> entityListNotes;
                List<EntityNoteBean> oldNotes;
                int folderLevel;
                if (deleteFlag != 1) {
                    // Folder view (type 100) needs a folder id; with a null id it falls through to
                    // the general query.
                    if (noteType == 100 && folderId != null) {
                        // Order 0 sorts by modify time and any other value by create time; order 2
                        // is re-sorted later by title.
                        if (order == 0) {
                            entityListNotes = AppDatabase.getDatabase().noteDao().getFolderNotesByModifyTime(deleteFlag, lockStatus, folderId);
                        } else {
                            entityListNotes = AppDatabase.getDatabase().noteDao().getFolderNotesByCreateTime(deleteFlag, lockStatus, folderId);
                        }
                        folderLevel = FolderDataController.getLevelByUuid(folderId);
                        oldNotes = null;
                    } else if (noteType == 16) {
                        // View 16 filters by lock state only and passes the order value straight
                        // to the DAO.
                        entityListNotes = AppDatabase.getDatabase().noteDao().getNotesByLockStatus(lockStatus, order);
                        folderLevel = -1;
                        oldNotes = null;
                    } else {
                        if (order == 0) {
                            entityListNotes = AppDatabase.getDatabase().noteDao().getNotesByModifyTime(deleteFlag, lockStatus);
                        } else {
                            entityListNotes = AppDatabase.getDatabase().noteDao().getNotesByCreateTime(deleteFlag, lockStatus);
                        }
                        // Legacy notes are merged only into views 1 and 10 and are queried with
                        // both lock states, whatever lockStatus holds.
                        if (isIncludeOld && (noteType == 1 || noteType == 10)) {
                            List<Integer> oldLockStatus = new ArrayList<>();
                            oldLockStatus.add(0);
                            oldLockStatus.add(1);
                            oldNotes = new NotesDataHelper(HnNotePadApplication.getInstance()).queryOldNotesByOrder(order, true, oldLockStatus);
                        } else {
                            oldNotes = null;
                        }
                        folderLevel = -1;
                    }
                } else {
                    // deleted notes of the last 30 days
                    long deleteTime = System.currentTimeMillis() - 2592000000L;
                    if (order == 0) {
                        entityListNotes = AppDatabase.getDatabase().noteDao().getDeletedNotesByModifyTime(deleteFlag, deleteTime);
                    } else {
                        entityListNotes = AppDatabase.getDatabase().noteDao().getDeletedNotesByCreateTime(deleteFlag, deleteTime);
                    }
                    // Legacy deleted notes are read with no time cutoff and merged below.
                    oldDeletedNotes = new NotesDataHelper(HnNotePadApplication.getInstance()).queryOldDeletedNotes();
                    oldNotes = null;
                    folderLevel = -1;
                }
                List<String> exchangeUuids = AppDatabase.getDatabase().noteDao().getExchangeNoteUuids();
                EntityNoteBeanTemp entityNoteBeanTemp = new EntityNoteBeanTemp();
                List<String> folderUuids = AppDatabase.getDatabase().folderDao().getFolderUuids();
                // A folder id found among the folder uuids resets the level to -1; otherwise the
                // level from the branch above is kept.
                entityNoteBeanTemp.folderLevel = folderUuids == null || !folderUuids.contains(folderId) ? folderLevel : -1;
                List<EntityNoteBean> noteList = new ArrayList<>();
                // View 10 builds nothing from the new note rows, so it lists only the legacy notes
                // merged below.
                if (entityListNotes != null && noteType != 10) {
                    boolean isSelectFound = false;
                    for (EntityListNote entityListNote : entityListNotes) {
                        EntityNoteBean entityNoteBean = new EntityNoteBean();
                        // Exchange notes are left out entirely when isIncludeExchange is false, so
                        // they are never checked against the selected uuid either.
                        if (!isIncludeExchange && exchangeUuids.contains(entityListNote.uuid)) {
                            continue;
                        }
                        entityNoteBean.syncFrom(entityListNote);
                        // Each note with a first attachment costs one extra attachment query, used
                        // for the preview and the video mark.
                        if (!TextUtils.isEmpty(entityNoteBean.firstAttachUuid)) {
                            EntityAttach attachByUuid = AppDatabase.getDatabase().attachDao().getAttachByUuid(entityNoteBean.firstAttachUuid);
                            entityNoteBean.isFirstAttachVideo = attachByUuid != null && EditWebFragment.isVideoMark(attachByUuid.attachDetails);
                            entityNoteBean.setFirstAttach(attachByUuid);
                        }
                        // Views 13, 15, 2 and 6 keep only favorites, locked notes, non-handwritten
                        // notes and handwritten notes; every other view keeps all rows and tags
                        // exchange notes.
                        if (noteType == 13) {
                            if (entityNoteBean.favorite == 1) {
                                noteList.add(entityNoteBean);
                            }
                        } else if (noteType == 15) {
                            if (entityNoteBean.lockStatus == 1) {
                                noteList.add(entityNoteBean);
                            }
                        } else if (noteType == 2) {
                            if (!FolderDataController.isHandwrittenNote(entityNoteBean.type)) {
                                noteList.add(entityNoteBean);
                            }
                        } else if (noteType == 6) {
                            if (FolderDataController.isHandwrittenNote(entityNoteBean.type)) {
                                noteList.add(entityNoteBean);
                            }
                        } else {
                            entityNoteBean.setIsExchange(exchangeUuids.contains(entityListNote.uuid));
                            noteList.add(entityNoteBean);
                        }
                        // The check covers every row that was not skipped as exchange, including
                        // rows filtered out of the view above.
                        if (selectUuid != null && !isSelectFound && entityListNote.uuid.equals(selectUuid.getLastId())) {
                            isSelectFound = true;
                        }
                    }
                    // When the remembered selection is not among the loaded rows, its last id is
                    // cleared so the UI does not point at a missing note.
                    if (!isSelectFound) {
                        if (selectUuid != null) {
                            selectUuid.setLastId("");
                        }
                    }
                }
                if (deleteFlag == 1 && oldDeletedNotes != null && oldDeletedNotes.size() > 0) {
                    noteList.addAll(oldDeletedNotes);
                    if (order == 0) {
                        // List.sort is stable, so sorting by time first and then by delete time
                        // leaves the newest deletions on top and ties in time order.
                        noteList.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
                    } else {
                        noteList.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
                    }
                    noteList.sort(Comparator.comparing(EntityNoteBean::getDeleteTime).reversed());
                }
                if (isIncludeOld && oldNotes != null && oldNotes.size() > 0) {
                    noteList.addAll(oldNotes);
                    if (order == 0) {
                        noteList.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
                    } else {
                        noteList.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
                    }
                    noteList.sort(Comparator.comparing(EntityNoteBean::getDeleteTime).reversed());
                }
                // Title order (order 2) is applied last, so it overrides the time ordering built
                // above.
                List<EntityNoteBean> sortedNotes = NoteDataListPresenter.this.sortByOrderType(order, noteList);
                List<EntityFolder> folders = AppDatabase.getDatabase().folderDao().getFolders(1);
                // Every subfolder gets its note count, but they are kept only for folder view 100.
                for (EntityFolder entityFolder : AppDatabase.getDatabase().folderDao().getSubFolders(folderId, 1, "default_account_uuid")) {
                    entityFolder.count = FolderDataController.getCount(entityFolder);
                    if (noteType == 100) {
                        entityNoteBeanTemp.entitySubFolderList.add(entityFolder);
                    }
                }
                entityNoteBeanTemp.entityNoteList.addAll(sortedNotes);
                entityNoteBeanTemp.entityFolderList.addAll(folders);
                // Old format notes are counted only for view 1; other views report 0.
                entityNoteBeanTemp.oldFormatsNumber = noteType == 1 ? new NotesDataHelper(HnNotePadApplication.getInstance()).queryMigrationNotesCount() : 0;
                // Once the migration setting reaches 3, taskNumber stays 0.
                if (SettingsUtils.getShowMigrationTodo() < 3) {
                    entityNoteBeanTemp.taskNumber = AppDatabase.getDatabase().taskDao().getTaskCount();
                }
                return entityNoteBeanTemp;
            }

            @Override
            protected void onPostExecute(EntityNoteBeanTemp entityNoteBeanTemp) {
                if (listPresenterCallback != null) {
                    listPresenterCallback.setRecyclerList(entityNoteBeanTemp.entityNoteList, entityNoteBeanTemp.entityFolderList,
                            entityNoteBeanTemp.oldFormatsNumber, entityNoteBeanTemp.entitySubFolderList, entityNoteBeanTemp.folderLevel);
                    // Called after the list is set, with the same old format count.
                    listPresenterCallback.showDialogInNeed(entityNoteBeanTemp.taskNumber, entityNoteBeanTemp.oldFormatsNumber);
                }
            }
        });
    }

    @Override
    public void getSearchNote(final ListPresenterCallback listPresenterCallback, final long order, String searchKey, List<String> folderIds, int noteType, boolean isOnlyOld, boolean isIncludeExchange, NoteKey.StringNoteKey selectUuid, boolean isFolderEdit) {
        QueryConditionsBean queryConditionsBean = new QueryConditionsBean();
        queryConditionsBean.setFolderIds(folderIds);
        queryConditionsBean.setNoteType(noteType);
        queryConditionsBean.setOnlyOld(isOnlyOld);
        queryConditionsBean.setSearchKey(searchKey);
        queryConditionsBean.setSelectUuid(selectUuid);
        NotePadLog.info(TAG, "is edit folder :" + isFolderEdit);
        queryConditionsBean.setFolderEdit(isFolderEdit);
        int dataShowType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getInstance());
        NotePadLog.info(TAG, "getSearchNote isShowLocked:" + dataShowType);
        queryConditionsBean.setLockedShowType(dataShowType);
        setQueryFlag(queryConditionsBean);
        MagicSearchDispatcher.getInstance().getQueryManager().query(queryConditionsBean, new SearchCallback2() {
            @Override
            public void onSuccess(final List<EntityNoteBean> noteList, final List<SearchResultBean> resultList, final QueryConditionsBean resultConditions) {
                // Results are posted to the main thread whatever thread onSuccess runs on, since
                // the callback updates UI.
                ThreadManager.getInstance().postToMain(() -> {
                    if (listPresenterCallback != null) {
                        listPresenterCallback.updateSearchUI(noteList, resultList, resultConditions);
                    }
                });
            }
        });
    }

    @Override
    public void markDeleteNotes(final List<String> noteIds, final List<Long> oldIds, final int deleteFlag) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Delete time is now when marking deleted (flag 1) and 0 for any other flag, so
                // restoring a note also clears its delete time.
                long currentTimeMillis = 0;
                if (deleteFlag == 1) {
                    currentTimeMillis = System.currentTimeMillis();
                    AppLogger.getInstance().log(NoteDataListPresenter.TAG, "info", "mark notes delete: " + String.valueOf(noteIds));
                }
                // For new notes the flag is written first, then sync, migration failure records,
                // search category, alarms and voice notifications are brought in line with it.
                if (noteIds != null && noteIds.size() > 0) {
                    AppDatabase.getDatabase().noteDao().updateDeleteFlag(noteIds, deleteFlag, currentTimeMillis);
                    ExchangeUtils.sendExchangeSyncByUuids(true, noteIds);
                    MigrationAttach.removeFailInfos(noteIds, "note_migration_fail_key");
                    MagicSearchDispatcher.getInstance().getIndexManager().updateCategory(noteIds);
                    HnNotePadApplication application = HnNotePadApplication.getInstance();
                    // Alarms are refreshed only when the application instance exists.
                    if (application != null) {
                        NotePadAlertManager.getInstance(application).updateAlertAlarm();
                    }
                    NoteVoiceNotifyHelper noteVoiceNotifyHelper = NoteVoiceNotifyHelper.getInstance();
                    // Each voice notification tied to an affected note is cancelled by its uuid.
                    Iterator<String> it = noteIds.iterator();
                    while (it.hasNext()) {
                        noteVoiceNotifyHelper.cancelNotificationByNoteUuid(it.next());
                    }
                }
                if (oldIds != null && oldIds.size() > 0) {
                    // The legacy helper gets true for restore (flag 0) and false otherwise.
                    new NotesDataHelper(HnNotePadApplication.getInstance()).markDeleteNotes(oldIds, deleteFlag == 0, null);
                    MagicSearchDispatcher.getInstance().getIndexManager().updateOldCategory(oldIds);
                }
            }
        });
    }

    @Override
    public void updateFavorite(final ListPresenterCallback listPresenterCallback, final String uuid, final int favorite) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getDatabase().noteDao().updateFavorite(uuid, favorite, 1);
                NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.getInstance(), 0, 2, 1);
            }
        });
    }

    @Override
    public void updateFolderParentByUuid(final ListPresenterCallback listPresenterCallback, final ArrayList<String> folderId, final String folderParentId) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                AppDatabase.getDatabase().folderDao().updateFolderParent(folderId, folderParentId, System.currentTimeMillis());
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (listPresenterCallback != null) {
                    listPresenterCallback.updateFavoriteStateUI();
                }
            }
        });
    }

    @Override
    public void updateFolderShowTop(final Context context, final ListPresenterCallback listPresenterCallback, final String uuid, final int isTop) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                AppDatabase.getDatabase().folderDao().updateFolderTop(uuid, isTop);
                ExchangeUtils.sendExchangeSyncByUuid(true, uuid);
                int folderCount = AppDatabase.getDatabase().folderDao().getFolderCount();
                NotePadReporter.reportTopFolder(context, 2, isTop, folderCount);
                NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.getInstance(), 0, 2, 1);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                listPresenterCallback.updateFavoriteStateUI();
            }
        });
    }

    @Override
    public void updateNoteFolderByUuid(final ArrayList<String> noteId, final String folderId) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getDatabase().noteDao().updateFolderUuid(noteId, folderId);
            }
        });
    }

    @Override
    public void updateShowTop(final ListPresenterCallback listPresenterCallback, final String uuid, final int isTop) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<String> uuids = new ArrayList<>();
                uuids.add(uuid);
                AppDatabase.getDatabase().noteDao().updateIsTop(uuids, isTop);
                NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.getInstance(), 0, 2, 1);
                MagicSearchDispatcher.getInstance().getIndexManager().updateCategory(uuids);
            }
        });
    }

    @Override
    public void deleteNotes(final Context context, List<Long> list) {
        if (context == null || list == null) {
            return;
        }
        if (this.mDataHelper == null) {
            this.mDataHelper = new NotesDataHelper(context);
        }
        this.mDataHelper.deleteNotes(list, new DeleteCallback() {
            @Override
            public void onDeleteCallback(List<Noteable> deletedNotes) {
                // A null or empty result leaves calendar events alone.
                if (deletedNotes == null || deletedNotes.isEmpty()) {
                    return;
                }
                // Events are unlinked only when the context is an activity that also acts as a
                // PermissionHost and its note list fragment, found by class name tag, is a
                // NoteHost.
                if ((context instanceof PermissionHost) && (context instanceof Activity)) {
                    Fragment fragment = ((Activity) context).getFragmentManager().findFragmentByTag(NotePadNewFragment.class.getName());
                    if (fragment instanceof NoteHost) {
                        if (NoteDataListPresenter.this.mEventHelper == null) {
                            NoteDataListPresenter.this.mEventHelper = new EventHelper((NoteHost) fragment);
                        }
                        NoteDataListPresenter.this.mEventHelper.disassociateEventNote(deletedNotes);
                    }
                }
            }
        });
    }

    /**
     * Runs a search with conditions the caller built; unlike the other overload it does not set
     * the lock show type or call setQueryFlag.
     */
    public void getSearchNote(final ListPresenterCallback listPresenterCallback, QueryConditionsBean queryConditionsBean) {
        MagicSearchDispatcher.getInstance().getQueryManager().query(queryConditionsBean, new SearchCallback2() {
            @Override
            public void onSuccess(final List<EntityNoteBean> noteList, final List<SearchResultBean> resultList, final QueryConditionsBean resultConditions) {
                ThreadManager.getInstance().postToMain(() -> {
                    if (listPresenterCallback != null) {
                        listPresenterCallback.updateSearchUI(noteList, resultList, resultConditions);
                    }
                });
            }
        });
    }

    /**
     * Voice categories selected in dealNoteByType; the values are the switch cases there.
     */
    static class VoiceType {
        private static final int ALL = 0;
        private static final int APPLICATION = 6;
        private static final int MEMO = 1;
        private static final int NOTE = 2;
        private static final int RECORDER = 3;
        private static final int TELEPHONE = 4;
        private static final int WATCHES = 5;

        VoiceType() {
        }
    }
}
