/*
 * Declares the data access for notes. It serves the note list, folders, search, widgets and the
 * note picker, and covers tab and badge counts, single-field updates, soft and hard deletes, and
 * cloud-sync reads with guid handling. Many queries come in pairs with identical parameters whose
 * names differ only by ModifyTime or CreateTime. Paged queries take limit and offset in an order
 * that varies from method to method. The six default methods each forward to one abstract member
 * with arguments unchanged, so all behaviour lives in the abstract queries.
 */
package app.notes.dao;

import androidx.lifecycle.LiveData;

import com.hihonor.notes.cloudsync.honor.bean.CloudDownloadFileBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudLargeNoteBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteHistoryBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.db.entity.EntityCheckedNote;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityListNoteForSearch;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.db.entity.EntityWithContentListNote;
import com.hihonor.notes.reminder.NoteAlertRelationBean;
import com.hihonor.notes.search.magicsearch.SearchCategoryBean;
import com.hihonor.notes.search.magicsearch.SearchEntityListNote;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 便签数据操作
 *
 */
public interface NoteDao {
    /**
     * getAllUuids forwards here, so the two names return the same list.
     */
    List<String> getAllNoteUuids();

    int countNotesByPathAndUuid(String path, String uuid);

    /**
     * Single-uuid delete; deleteAllNotesByUuID takes varargs, deleteByUuids a List and deleteNotes
     * a List of entities.
     */
    void deleteNoteByUuid(String uuid);

    List<EntityListNote> getListNotesByUuidAndTypes(String noteUuid);

    CloudNoteHistoryBean getNoteHistoryBean(String uuid);

    int countAllNotes();

    int countNotesSync();

    /**
     * Paging comes offset first, then limit. queryNotesPage and the query* picker methods take
     * limit first, so check the order when moving between them.
     */
    List<EntityListNote> getListNotesModifiedAfter(long time, String folderUuid, List<Integer> noteType, int offset,
            int limit);

    int countAllNotesByTypes(List<Integer> noteType);

    /**
     * One of several title setters: updateNoteTitleAndTime also takes a time, and updateTitle also
     * takes a title type.
     */
    void updateNoteTitle(String uuid, String title);

    List<EntityListNote> getListNotesByTypeForCloud(int status);

    String getNoteTitle(String noteUuid);

    List<String> getNoteUuidsInOrder();

    List<EntityListNote> getListNotesByFolderType(int folderType);

    int countNotesByTypesSync(List<Integer> noteType);

    List<EntityCheckedNote> getCheckedNotes();

    /**
     * List form with an int status; the single-note updateNoteStatus takes the status as a String.
     */
    void updateNotesStatus(List<String> noteUuids, int noteStatus);

    void updateNotesParent(String parentId, int type);

    List<EntityWithContentListNote> getNotesWithContentByParentAndTime(int type, String folderUuid, String keyword);

    void updateNoteTitleAndTime(String uuid, String title, long time);

    List<String> getDirtyNoteUuids();

    List<String> getNoteUuidsByUuids(List<String> uuids);

    void updateNoteAlertRelation(String noteUuid, int noteType, int status);

    List<EntityWithContentListNote> getNotesWithContentByTypeAndTime(int type, String folderUuid, String keyword);

    List<EntityWithContentListNote> getNotesWithContentByParentAndTimeLimit(int type, String folderUuid,
            String keyword, List<Integer> noteType);

    List<EntityListNote> getListNotesByParentAndTime(int noteType, long nowTime);

    List<EntityNote> getNotesByFolderAndType(String noteParentUuid, int type);

    /**
     * Here offset comes before limit, after the keyword.
     */
    List<EntityWithContentListNote> getNotesWithContentPaged(int type, List<Integer> noteType, String folderUuid,
            String keyword, int offset, int limit);

    int countNotesByFolder(String folderUuid);

    List<EntityWithContentListNote> getNotesWithContentSorted(int type, String folderUuid, String keyword);

    List<EntityListNote> getListNotesByStatus(List<Integer> noteType, int status);

    int countNotesByParentUuid(String parentUuid);

    List<String> getDeletedNoteUuids();

    List<EntityListNote> getListNotesAfterTime(int noteType, long time);

    void updateNoteColor(String uuid, int color);

    List<SearchCategoryBean> getSearchCategories(List<String> noteUuids);

    List<EntityListNote> getListNotesByUuidsAndFolder(List<String> uuids, String folderUuid);

    List<EntityListNote> getListNotesForCloud(List<Integer> noteType, int status);

    int countNotesByUuid(String uuid);

    EntityNote getNoteByFolderAndUuid(String folderUuid, String uuid);

    List<EntityListNote> getListNotesPaged(List<Integer> noteType, int limit);

    List<String> getNoteParentUuids(List<String> uuids);

    List<String> getNoteUuidsByParentUuid(String parentUuid);

    /**
     * Soft-delete variants differ by input: a List here, one uuid in markNoteDeleted, varargs in
     * markNotesDeletedByUuid, and a uuid with an explicit deleteTime in markDeleted.
     */
    void markNotesDeleted(List<String> uuids);

    /**
     * Returns an int; updateNotes forwards here unchanged.
     */
    int updateNotesBatch(List<EntityNote> notes);

    List<CloudNoteTagBean> getNoteTagBeansByUuids(List<String> uuids);

    int countNotesByType(String noteUuid, List<Integer> noteType);

    List<String> getAllNoteFolderUuids(List<Integer> noteType);

    List<String> getLockedNoteUuids();

    int countNotesByFolderAndTitle(String folderUuid, String title);

    List<EntityListNote> getListNotesByTypesSorted(List<Integer> noteType, int sortOrder);

    List<String> getAlertNoteUuids();

    int countPendingNotes();

    EntityNote getNoteByParentAndUuid(String parentUuid, String uuid);

    int countNotesByTitle(String title);

    /**
     * Same offset-then-limit order as getNotesWithContentPaged.
     */
    List<EntityWithContentListNote> getNotesWithContentByTypesPaged(int type, List<Integer> noteType,
            String folderUuid, String keyword, int offset, int limit);

    List<String> getNoteUuidsByTypeList(List<String> uuids);

    NoteAlertRelationBean getNoteAlertRelation(String noteUuid);

    void markNoteDeleted(String uuid);

    List<EntityListNote> getListNotesByTypesAll(List<Integer> noteTypes);

    int countNotesByTypes(List<Integer> noteType);

    /**
     * List form with a status argument; clearNoteAlert clears one uuid and takes no status.
     */
    void clearNoteAlerts(List<String> uuids, int status);

    List<EntityWithContentListNote> getNotesWithContentByParentAndTypes(int type, String folderUuid, String keyword,
            List<Integer> noteType);

    List<EntityListNote> getListNotesByStatusAndTypes(int status, List<Integer> noteType);

    List<String> getTopNoteUuids();

    String getNoteFolderUuid(String uuid);

    List<EntityNote> getAllNotes();

    List<EntityListNote> getListNotesByTypeAndTime(List<Integer> noteType, long time, int offset, int limit);

    /**
     * Overloaded by countDirtyNotes(List<String> accountUuids); this form has no account
     * parameter.
     */
    int countDirtyNotes();

    /**
     * Takes a String[]; getNoteEntitiesByUuids takes a List, and getNotesByUuidList adds an int
     * noteType.
     */
    List<EntityNote> getNotesByUuids(String[] uuids);

    LiveData<List<CloudNoteTagBean>> getNoteTagBeansLiveData();

    List<EntityWithContentListNote> getNotesWithContentAfterTime(int type, String folderUuid, String keyword,
            long time);

    /**
     * Takes a single uuid with an int status and a long time.
     */
    void updateNotesBatchTime(String uuid, int status, long time);

    List<SearchCategoryBean> getAllSearchCategories();

    List<EntityListNote> getListNotesByParentAndTimeLimit(List<Integer> noteType, long time, int offset, int limit);

    List<EntityWithContentListNote> getNotesWithContentByTypes(int type, String folderUuid, String keyword);

    List<EntityWithContentListNote> getNotesWithContentBySort(int type, String folderUuid, String keyword);

    List<EntityWithContentListNote> getNotesWithContentByUuids(int noteType, String parentUuid, List<String> uuids,
            String noteUuid);

    List<EntityListNote> getListNotesForType(List<Integer> noteType);

    void updateNotesStatusAndTime(List<String> uuids, int status, long time);

    int countDirtyNotesByTypes(List<Integer> noteType);

    List<EntityWithContentListNote> getNotesWithContentByUuidsAsc(int noteType, String parentUuid, List<String> uuids,
            String noteUuid);

    List<EntityWithContentListNote> getNotesWithContentByTypesAndUuids(int type, List<Integer> noteType,
            String folderUuid, String keyword, List<String> uuids);

    List<EntityWithContentListNote> getNotesWithContentByTypeList(int type, String folderUuid, String keyword);

    List<EntityWithContentListNote> getNotesWithContentByCreatedAsc(int type, String folderUuid, String keyword);

    List<EntityListNote> getListNotesByType(List<Integer> noteType);

    int countDeletedNotes();

    List<EntityListNote> getListNotesByColor(List<Integer> noteType, int color);

    List<EntityListNote> getListNotesByTypeList(List<Integer> noteType, long nowTimestamp);

    SearchCategoryBean getSearchCategory(String uuid);

    List<EntityListNote> getListNotesByParentAndTypes(List<Integer> noteType, long time, int offset, int limit);

    List<EntityWithContentListNote> getNotesWithContentByCreatedDesc(int type, String folderUuid, String keyword);

    String getNoteTitleByUuid(String noteUuid);

    List<String> getAllFolderUuids();

    /**
     * Sets only the time; updateModifiedTimeAndDirty also touches the dirty state.
     */
    void updateNoteModifiedTime(String uuid, long time);

    /**
     * Looks the note up by its numeric id, not by the uuid string that getNoteByUuid uses.
     */
    EntityNote getNoteById(long id);

    List<EntityListNote> getListNotesByIdRange(long noteId, int offset, int limit);

    int countNotesByTypesAll(List<String> uuids);

    List<EntityListNote> getListNotesByRelatedAlert(String uuid);

    String getNoteContentSnippet(String noteUuid);

    void updateNotesFlag(List<String> uuid, int modified);

    /**
     * Batch insert returning a long[]; insertOrReplace takes one note and returns a boxed Long,
     * and replaceNoteEntity returns an int.
     */
    long[] insertNotes(List<EntityNote> notes);

    List<EntityWithContentListNote> getNotesWithContentByUuidsDesc(int noteType, String parentUuid, List<String> uuids,
            String noteUuid);

    List<EntityWithContentListNote> getNotesWithContentByTypesAndFolder(int type, List<Integer> noteType,
            String folderUuid, String keyword);

    List<SearchEntityListNote> getSearchEntityNotes(int offset, int limit);

    /**
     * updateNoteByUuid takes the same four arguments plus a long time; here modifyTime is an int.
     */
    int updateNoteContent(String status, String uuid, String parentUuid, int modifyTime);

    int countDeletedNotesByTypes(List<Integer> noteType);

    List<EntityNote> getAllNoteEntities();

    void updateNoteSyncState(String uuid, String status, long time);

    int countLockedNotes();

    /**
     * Requires an ArrayList rather than any List. updateFolderUuid forwards here, so its callers
     * need an ArrayList too.
     */
    void updateNotesFolder(ArrayList<String> folderUuidUpdate, String uuid);

    String getNoteTextByUuid(String noteUuid);

    List<EntityListNote> getAllListNotes();

    List<String> getNoteUuidsByFolder(String folderUuid);

    List<EntityListNote> getListNotesByTime(List<Integer> noteType, long time, int offset, int limit);

    List<CloudLargeNoteBean> getLargeNoteBeans(List<String> uuids, List<String> fileTypes);

    List<EntityListNote> getListNotesByParent(String folderUuid, List<Integer> noteType, int limit);

    /**
     * Varargs hard delete by uuid.
     */
    void deleteAllNotesByUuID(String... uuidList);

    int updateNoteByUuid(String status, String uuid, String parentUuid, int modifyTime, long time);

    void updateNotesTypeByUuids(String status, String uuid, String noteUuid);

    List<EntityWithContentListNote> getNotesWithContentByModifiedAsc(int type, String folderUuid, String keyword);

    /**
     * Takes every flag as a String, including color, which updateNoteColor takes as an int.
     */
    void updateNoteFlags(String uuid, String isRemoteEncrypt, String color, String type);

    List<EntityListNote> getListNotesByParentAndType(List<Integer> noteType, long time, int offset, int limit);

    /**
     * Varargs uuids; most other batch lookups here take a List.
     */
    List<String> getNoteTitlesByUuids(String... uuids);

    /**
     * Range bounds come first, then offset before limit.
     */
    List<EntityListNote> getListNotesByRange(long startTime, long endTime, int offset, int limit);

    int countLockedNotesByTypes(List<Integer> noteType);

    /**
     * A String[] of uuids plus a single noteType, unlike getNotesByUuids, which takes the array
     * alone.
     */
    List<EntityNote> getNotesByUuidList(String[] uuids, int noteType);

    int countNotesModifiedAfter(long time);

    List<EntityListNote> getListNotesByLockAndTypes(int isLocked, List<Integer> noteType);

    int countAlertNotesByTypes(List<Integer> noteType);

    /**
     * Returns LiveData, so the rows arrive through observers. observeAllNotes returns the tag-bean
     * LiveData instead of this one.
     */
    LiveData<List<EntityListNote>> getAll();

    /**
     * Returns EntityPartNote rows, as getPartNoteByUuid does for one uuid, rather than full
     * EntityNote rows.
     */
    List<EntityPartNote> getAllNoteByUuids(List<String> uuids);

    EntityNote getNoteByUuid(String uuid);

    EntityPartNote getPartNoteByUuid(String uuid);

    List<EntityListNote> getListNotesForSync(List<Integer> noteType, long time, int offset, int limit);

    List<EntityNote> getNoteEntitiesByUuids(List<String> uuids);

    int countNotesByTag(String tag);

    List<EntityWithContentListNote> getNotesWithContentByModifiedDesc(int type, String folderUuid, String keyword);

    List<EntityWithContentListNote> getNotesWithContentByTypesAndTag(int type, List<Integer> noteType,
            String folderUuid, String keyword);

    void updateNoteSearchText(String uuid, String searchText);

    EntityNote getNoteByType(int noteType);

    int countNotesByUuids(List<String> uuids);

    /**
     * The result is a boxed Long, not a primitive, so unboxing it needs care.
     */
    Long insertOrReplace(EntityNote entityNote);

    List<EntityListNote> getListNotesByFolderAndStatus(String folderUuid, List<Integer> noteType, int status);

    /**
     * Six arguments in a fixed order: uuid, time, type, issearch, isLocked, isAudioarricon.
     */
    void updateNoteDetails(String uuid, long time, String type, String issearch, int isLocked, int isAudioarricon);

    List<CloudDownloadFileBean> getDownloadFiles();

    List<EntityWithContentListNote> getNotesWithContentByTitleAsc(int type, String folderUuid, String keyword);

    List<CloudNoteHistoryBean> getNoteHistoryBeans(List<String> uuids);

    void updateNotesType(List<String> uuids, int type);

    EntityNote getNoteByUuidAndTitle(String uuid, String title);

    void clearNotesContent(List<String> uuids);

    List<EntityWithContentListNote> getNotesWithContentByTitleDesc(int type, String folderUuid, String keyword);

    int countAlertNotes();

    List<CloudNoteTagBean> getNoteTagBeans();

    List<String> getAllCloudIds();

    List<EntityListNote> getListNotesForSearch(List<Integer> noteType, long time, int offset, int limit);

    int countTopNotes();

    void clearNoteAlert(String uuid);

    List<EntityWithContentListNote> getNotesWithContentByFolder(int type, String folderUuid, String keyword);

    List<EntityListNote> getListNotesByUuidsAndTypes(List<String> uuids, List<Integer> noteType);

    List<EntityWithContentListNote> getNotesWithContentByTag(int type, String folderUuid, String keyword);

    void updateNoteLockStatus(String uuid, int isLocked);

    int countTopNotesByTypes(List<Integer> noteType);

    int countEncryptedNotes();

    List<EntityWithContentListNote> getNotesWithContentByKeyword(int type, String folderUuid, String keyword);

    List<EntityListNote> getListNotesByTimeAndFolder(List<Integer> noteType, long time, int offset, int limit);

    int countNotesWithAttach();

    List<EntityWithContentListNote> getNotesWithContentByTypesAndFolders(int type, List<Integer> noteType,
            String folderUuid, String keyword, List<String> folderUuids);

    List<String> getUuidsByFilter(List<Integer> noteType);

    EntityListNoteForSearch getListNoteForSearch(String uuid);

    List<SearchEntityListNote> getSearchEntityNotesByUuids(Set<String> uuids);

    void updateNoteType(String uuid, String type);

    List<String> getNoteUuidsForSearch(String title);

    void updateNoteDescription(String uuid, String description);

    int countEncryptedNotesByTypes(List<Integer> noteType);

    List<String> getPendingNoteUuids(long startTime);

    List<EntityListNote> getListNotesByTag(List<Integer> noteType, int tag);

    List<String> getAllNoteTitles();

    List<EntityListNote> getListNotesByLock(List<Integer> noteType, int isLocked);

    List<EntityListNote> getListNotesByFolderAndTypes(List<Integer> noteType, long time, int offset, int limit);

    /**
     * Entity-based writers differ in result: this one and replaceNoteEntity return an int, while
     * update returns nothing.
     */
    int updateNoteEntityFlags(EntityNote entityNote);

    /**
     * offset comes before limit, and noteType goes last; getNotesWithContentByRangeAndTypes has
     * the same shape.
     */
    List<EntityWithContentListNote> getNotesWithContentByRange(int type, String folderUuid, String keyword,
            int offset, int limit, List<Integer> noteType);

    List<EntityListNote> getDirtyListNotes();

    List<EntityListNote> getListNotesByAlert(List<Integer> noteType, int alert);

    /**
     * uuids comes last, after a single noteUuid.
     */
    void updateNotesSyncAndTime(int status, long time, int type, String noteUuid, List<String> uuids);

    List<EntityListNote> getTopListNotes();

    int replaceNoteEntity(EntityNote entityNote);

    List<EntityWithContentListNote> getNotesWithContentByRangeAndTypes(int type, String folderUuid, String keyword,
            int offset, int limit, List<Integer> noteType);

    int countNotesWithAttachByTypes(List<Integer> noteType);

    List<CloudNoteTagBean> getTagBeansByNoteUuids(List<String> uuids);

    List<EntityListNote> getListNotesByFolderTypes(int type, List<Integer> noteType, String folderUuid);

    void update(EntityNote entityNote);

    /**
     * uuid is the fourth argument, between modifiedTime and asrContent.
     */
    void updateAsrContent(int asrType, int asrStatus, long modifiedTime, String uuid, String asrContent,
            String asrPath);

    void updateBackgroundByUuid(String uuid, int background);

    /**
     * Overloaded; the other form takes an explicit modifiedTime, while this one has no time
     * parameter.
     */
    void updateModifiedTimeAndDirty(String uuid);

    void updateModifiedTimeAndDirty(String uuid, long modifiedTime);

    void updateSearchByUuid(String uuid, String search);

    List<String> getNoteUuidsNotInList(List<String> uuids);

    void updateNoteTopStatus(String uuid, int isTop);

    String getNoteFolderUuidByParent(String folderUuid);

    /**
     * The int position comes first, before the uuid.
     */
    void updateNoteFieldsByUuid(int position, String uuid, String content);

    List<EntityListNote> getListNotesByTypesPaged(List<Integer> noteType, long time, int offset, int limit);

    void markNotesDeletedByUuid(String... uuids);

    /**
     * noteUuid is the third argument, after title and content.
     */
    void updateNoteFieldsAll(String title, String content, String noteUuid, int type);

    List<EntityWithContentListNote> getNotesWithContentBeforeTime(int type, String folderUuid, String keyword,
            long time);

    String getNoteSearchText(String uuid);

    List<EntityWithContentListNote> getNotesWithContentByUuidsForSearch(int noteType, String parentUuid,
            List<String> uuids, String noteUuid);

    void clearNoteParents(List<String> uuids);

    List<EntityListNote> getListNotesByTagAndTypes(int type, List<Integer> noteType, String tag);

    List<EntityListNote> getListNotesBySortOrder(List<Integer> noteType);

    List<String> getEmptyNoteUuids();

    /**
     * Both uuid and status are Strings here, unlike updateNotesStatus.
     */
    void updateNoteStatus(String uuid, String status);

    List<EntityListNote> getListNotesByFoldersAndTypes(List<String> folderUuids, List<Integer> noteType);

    List<EntityListNote> getListNotesByTypesOnly(List<Integer> noteType);

    List<EntityWithContentListNote> getNotesWithContentForSearch(int type, String folderUuid, String keyword);

    List<EntityListNote> getListNotesAfterModified(List<Integer> noteType, long time, int offset, int limit);

    List<EntityListNote> getListNotesByUuidSet(Set<String> uuids);

    /*
     * Queries the folder and list screens call by these names.
     */
    default LiveData<List<CloudNoteTagBean>> observeAllNotes() {
        // Returns getNoteTagBeansLiveData's object as is.
        return getNoteTagBeansLiveData();
    }

    /**
     * The one total count with no lockStatus parameter.
     */
    int countAllNotesTotal();

    /**
     * Each count from here on takes its lockStatus as a List<Integer> chosen by the caller. The
     * IncludeHidden forms take the same kind of list.
     */
    int countAllNotesIncludeHidden(List<Integer> lockStatus);

    int countTextNotes(List<Integer> lockStatus);

    int countTextNotesIncludeHidden(List<Integer> lockStatus);

    int countDefaultHandwriteNotes(List<Integer> lockStatus);

    int countDefaultHandwriteNotesIncludeHidden(List<Integer> lockStatus);

    int countFavoriteNotes(List<Integer> lockStatus);

    int countFavoriteNotesIncludeHidden(List<Integer> lockStatus);

    int countRecordingNotes(List<Integer> lockStatus);

    int countCardScanNotes(List<Integer> lockStatus);

    /**
     * folderUuid comes before lockStatus.
     */
    int countNotesInFolder(String folderUuid, List<Integer> lockStatus);

    int countAllDeletedNotes();

    int countDeletedNotesSince(long time);

    int countErrorFolderNotes();

    /**
     * Takes two folder uuids: folderUuid first, then errorFolderUuid.
     */
    void resetErrorFolderNotes(String folderUuid, String errorFolderUuid);

    List<String> getAllNoteNames();

    List<String> getExchangeNoteUuids();

    List<String> getUuidsBeforeTime(long time);

    /**
     * Takes folder uuids as a String[], as deleteNotesByFolders does.
     */
    List<EntityNote> getNotesByFolderUuids(String[] folderUuids);

    /**
     * deleteFlag comes first. The folder forms add folderUuid as the last argument.
     */
    List<EntityListNote> getNotesByModifyTime(int deleteFlag, List<Integer> lockStatus);

    List<EntityListNote> getNotesByCreateTime(int deleteFlag, List<Integer> lockStatus);

    List<EntityListNote> getFolderNotesByModifyTime(int deleteFlag, List<Integer> lockStatus, String folderUuid);

    List<EntityListNote> getFolderNotesByCreateTime(int deleteFlag, List<Integer> lockStatus, String folderUuid);

    /**
     * The deleted-note lists take a deleteTime instead of lockStatus.
     */
    List<EntityListNote> getDeletedNotesByModifyTime(int deleteFlag, long deleteTime);

    List<EntityListNote> getDeletedNotesByCreateTime(int deleteFlag, long deleteTime);

    /**
     * order is a long, as in queryNotesPage and queryTopNote.
     */
    List<EntityListNote> getNotesByLockStatus(List<Integer> lockStatus, long order);

    default int updateNotes(List<EntityNote> notes) {
        // Returns updateNotesBatch's int unchanged.
        return updateNotesBatch(notes);
    }

    /**
     * Takes modifyTime along with the List of uuids.
     */
    void updateDeleteFlag(List<String> uuids, int deleteFlag, long modifyTime);

    /**
     * The single-note favourite setter takes a dirty value, while updateFavoriteStatus for a List
     * takes none.
     */
    void updateFavorite(String uuid, int favorite, int dirty);

    void updateFavoriteStatus(List<String> uuids, int favorite);

    default void updateFolderUuid(ArrayList<String> uuids, String folderUuid) {
        // Passes the ArrayList through without copying, in the same order.
        updateNotesFolder(uuids, folderUuid);
    }

    /**
     * List form; updateNoteTopStatus sets one uuid.
     */
    void updateIsTop(List<String> uuids, int isTop);

    default List<String> getAllUuids() {
        // Same result as getAllNoteUuids.
        return getAllNoteUuids();
    }

    default int countPendingSync() {
        // Alias of countPendingNotes.
        return countPendingNotes();
    }

    default void updateFavoriteState(List<String> uuids, int favorite) {
        // Makes the same call as updateFavoriteStatus, so both names set the same state.
        updateFavoriteStatus(uuids, favorite);
    }

    String getHtmlContent(String uuid);

    String getAsrContent(String uuid);

    int getNoteType(String uuid);

    String getGuidByUuid(String uuid);

    int getLockStatus(String uuid);

    List<String> getNoteUuidsByAccount(String accountUuid);

    /**
     * countNoteByUuidAndGuid and getNoteByUuidAndGuid match on uuid and guid together.
     */
    int countNoteByUuidAndGuid(String uuid, String guid);

    EntityNote getNoteByUuidAndGuid(String uuid, String guid);

    /**
     * The first argument is a folder uuid, not a note uuid.
     */
    EntityNote queryNoteByGuid(String folderUuid, String guid);

    /**
     * markRestored takes only the uuid and no time.
     */
    void markDeleted(String uuid, long deleteTime);

    void markRestored(String uuid);

    /**
     * Overloaded; the other form also takes modifyTime.
     */
    void updateData3(String uuid, String data3);

    void updateData3(String uuid, String data3, long modifyTime);

    /**
     * Returns an int.
     */
    int resetNoteGuid(String uuid);

    void updateNoteDirty(String uuid, int dirty);

    void updateNoteFolder(String uuid, String folderUuid);

    void updateRelateNote(String uuid, String relateNote);

    /**
     * uuid, guid, unstructGuid, then dirty; the next method adds modifyTime at the end.
     */
    int updateGuidAndDirty(String uuid, String guid, String unstructGuid, int dirty);

    int updateGuidDirtyAndModifyTime(String uuid, String guid, String unstructGuid, int dirty, long modifyTime);

    List<EntityListNote> queryNotesByFolder(String folderUuid);

    List<String> queryNoteUuidsByFolderUuids(List<String> folderUuids);

    void updateTitle(String uuid, String title, String titleType);

    void updateSyncStatusAndModifyTime(String uuid, int status, long modifyTime);

    /** Widget cards: the newest non-deleted notes of the given lock states, pinned first. */
    List<EntityListNote> queryAllNotesByModifyTime(List<Integer> lockStatus, int limit);

    /**
     * Same parameters as queryAllNotesByModifyTime.
     */
    List<EntityListNote> queryAllNotesByCreateTime(List<Integer> lockStatus, int limit);

    List<EntityListNote> queryFavoriteNotesByModifyTime(List<Integer> lockStatus, int limit);

    List<EntityListNote> queryFavoriteNotesByCreateTime(List<Integer> lockStatus, int limit);

    /**
     * folderUuid comes first, then lockStatus and limit.
     */
    List<EntityListNote> queryFolderNotesByModifyTime(String folderUuid, List<Integer> lockStatus, int limit);

    List<EntityListNote> queryFolderNotesByCreateTime(String folderUuid, List<Integer> lockStatus, int limit);

    /** Handwritten notes (types 5 and 6). */
    List<EntityListNote> queryDefaultHandwritingNotesByModifyTime(List<Integer> lockStatus, int limit);

    List<EntityListNote> queryDefaultHandwritingNotesByCreateTime(List<Integer> lockStatus, int limit);

    /** Text notes (every type but 5 and 6). */
    List<EntityListNote> queryTextHandwritingNotesByModifyTime(List<Integer> lockStatus, int limit);

    List<EntityListNote> queryTextHandwritingNotesByCreateTime(List<Integer> lockStatus, int limit);

    /**
     * Takes only a limit, with no lockStatus.
     */
    List<EntityListNote> queryLockedNotesByModifyTime(int limit);

    List<EntityListNote> queryLockedNotesByCreateTime(int limit);

    /** The note a new single-note card shows: the first unlocked note in list order (0 = modify time). */
    EntityNote queryTopNote(long sortOrder);

    /** Search: notes whose title or text contains the keyword (likeKeyword is "%keyword%"). */
    List<EntityWithContentListNote> searchNotesByModifyTime(int deleteFlag, List<Integer> lockStatus, String likeKeyword, String keyword);

    /**
     * Same parameters as searchNotesByModifyTime.
     */
    List<EntityWithContentListNote> searchNotesByCreateTime(int deleteFlag, List<Integer> lockStatus, String likeKeyword, String keyword);

    /**
     * The InUuids variants add a List of uuids as the last argument.
     */
    List<EntityWithContentListNote> searchNotesInUuidsByModifyTime(int deleteFlag, List<Integer> lockStatus, String likeKeyword, String keyword, List<String> uuids);

    List<EntityWithContentListNote> searchNotesInUuidsByCreateTime(int deleteFlag, List<Integer> lockStatus, String likeKeyword, String keyword, List<String> uuids);

    /**
     * folderUuids sits between likeKeyword and keyword, so the two keyword strings are not
     * adjacent.
     */
    List<EntityWithContentListNote> searchNotesInFoldersByModifyTime(int deleteFlag, String likeKeyword, List<String> folderUuids, String keyword);

    List<EntityWithContentListNote> searchNotesInFoldersByCreateTime(int deleteFlag, String likeKeyword, List<String> folderUuids, String keyword);

    /**
     * Same argument order as searchNotesInFoldersByModifyTime.
     */
    List<EntityWithContentListNote> searchAllNotesInFoldersByModifyTime(int deleteFlag, String likeKeyword, List<String> folderUuids, String keyword);

    List<EntityWithContentListNote> searchAllNotesInFoldersByCreateTime(int deleteFlag, String likeKeyword, List<String> folderUuids, String keyword);

    /** Notes of the folders still shown (not deleted). */
    List<EntityWithContentListNote> searchFolderNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword, List<Integer> lockStatus);

    /**
     * lockStatus is the last argument here.
     */
    List<EntityWithContentListNote> searchFolderNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword, List<Integer> lockStatus);

    /** Text notes (the "text" tab); the All variants include locked notes. */
    List<EntityWithContentListNote> searchHandwritingNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword);

    /**
     * Same three parameters as the ModifyTime form, with no lockStatus.
     */
    List<EntityWithContentListNote> searchHandwritingNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchAllHandwritingNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchAllHandwritingNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword);

    /** Handwritten notes (the "handwriting" tab, types 5 and 6). */
    List<EntityWithContentListNote> searchDocNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchDocNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchAllDocNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchAllDocNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword);

    /** Favourite notes. */
    List<EntityWithContentListNote> searchCardNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchCardNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchAllCardNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchAllCardNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword);

    /**
     * Takes no lockStatus.
     */
    List<EntityWithContentListNote> searchLockedNotesByModifyTime(int deleteFlag, String likeKeyword, String keyword);

    List<EntityWithContentListNote> searchLockedNotesByCreateTime(int deleteFlag, String likeKeyword, String keyword);

    /** Deleted notes whose delete time is at or after since, newest delete first. */
    List<EntityWithContentListNote> searchRecentlyDeletedNotes(int deleteFlag, String likeKeyword, String keyword, long since);

    /**
     * Same parameters as searchRecentlyDeletedNotes, since last.
     */
    List<EntityWithContentListNote> searchAllRecentlyDeletedNotes(int deleteFlag, String likeKeyword, String keyword, long since);

    /** One page of the notes whose text contains the keyword. */
    List<EntityWithContentListNote> searchNoteContentPageByModifyTime(int deleteFlag, List<Integer> lockStatus, String likeKeyword, String keyword, int limit, int offset);

    /**
     * lockStatus comes second and limit precedes offset.
     */
    List<EntityWithContentListNote> searchNoteContentPageByCreateTime(int deleteFlag, List<Integer> lockStatus, String likeKeyword, String keyword, int limit, int offset);

    /** One page of the notes whose title contains the keyword. */
    List<EntityWithContentListNote> searchNoteTitlePageByModifyTime(int deleteFlag, String likeKeyword, String keyword, int limit, int offset, List<Integer> lockStatus);

    /**
     * In the title page, lockStatus moves to the last argument; in the content page it is second.
     */
    List<EntityWithContentListNote> searchNoteTitlePageByCreateTime(int deleteFlag, String likeKeyword, String keyword, int limit, int offset, List<Integer> lockStatus);

    /** Notes left out of search results: those of deleted folders. */
    List<String> queryExcludedNoteUuids();

    /**
     * The record and table uuid lists take only lockStatus.
     */
    List<String> queryRecordNoteUuids(List<Integer> lockStatus);

    List<String> queryTableNoteUuids(List<Integer> lockStatus);

    List<EntityListNote> queryRecordNotesByModifyTime(List<Integer> lockStatus);

    List<EntityListNote> queryRecordNotesByCreateTime(List<Integer> lockStatus);

    List<EntityListNote> queryTableNotesByModifyTime(List<Integer> lockStatus);

    List<EntityListNote> queryTableNotesByCreateTime(List<Integer> lockStatus);

    List<EntityListNote> queryTodoNotesByModifyTime();

    List<EntityListNote> queryTodoNotesByCreateTime();

    /**
     * uuids comes first, then lockStatus.
     */
    List<EntityListNote> queryNotesInUuidsByModifyTime(List<String> uuids, List<Integer> lockStatus);

    List<EntityListNote> queryNotesInUuidsByCreateTime(List<String> uuids, List<Integer> lockStatus);

    /** One page of the notes of the given lock states in list order (0 = modify time). */
    List<EntityListNote> queryNotesPage(List<Integer> lockStatus, long sortOrder, int limit, int offset);

    /** Note picker: visible-folder notes, all notes, text notes and handwritten notes; limit -1 = all. */
    List<EntityListNote> queryNotes(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /**
     * Same four parameters, in the same order, as queryNotes.
     */
    List<EntityListNote> queryAllNotes(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    List<EntityListNote> queryTextNotes(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    List<EntityListNote> queryGraffitiNotes(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /** The same lists with the pinned notes first. */
    List<EntityListNote> queryNotesWithPin(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /**
     * Same parameters as queryNotesWithPin.
     */
    List<EntityListNote> queryTextNotesWithPin(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /**
     * deleteNote and deleteNotes take entities and return an int; the deletes by account or folder
     * return nothing.
     */
    int deleteNote(EntityNote note);

    int deleteNotes(List<EntityNote> notes);

    void deleteNotesByAccount(String accountUuid);

    void deleteNotesByFolder(String folderUuid);

    /**
     * Folder uuids as a String[], as in getNotesByFolderUuids.
     */
    void deleteNotesByFolders(String[] folderUuids);

    /**
     * folderUuid comes first, then the int dirty value.
     */
    List<EntityNote> getDirtyNotes(String folderUuid, int dirty);

    EntityNote getNoteByUuidAndDefaultNote(String uuid, String defaultNote);

    /**
     * Looks up by guids, while getNoteHistoryBeans takes uuids.
     */
    List<CloudNoteHistoryBean> queryHistoryByGuids(List<String> guids);

    /**
     * Takes account uuids plus note uuids; getLargeNoteBeans takes uuids plus file types.
     */
    List<CloudLargeNoteBean> queryLargeNotes(List<String> accountUuids, List<String> uuids);

    List<CloudNoteTagBean> queryCloudNoteTags(List<String> accountUuids);

    /**
     * countNotes and countDirtyNotes here take account uuids, not note types.
     */
    int countNotes(List<String> accountUuids);

    int countDirtyNotes(List<String> accountUuids);

    List<EntityListNote> queryNotesNeedRename(List<String> uuids, String folderUuid);

    /**
     * Five arguments: deleteFlag, deleteTime, dirty, then a single folderUuid before the
     * folderUuids list.
     */
    void markNotesDeleteByFolderUuids(int deleteFlag, long deleteTime, int dirty, String folderUuid, List<String> folderUuids);

    /**
     * Reads the related uuids for a List; updateRelateNote writes one note's value.
     */
    List<String> getRelateNoteUuids(List<String> uuids);

    /**
     * Takes no lockStatus, unlike countDefaultHandwriteNotes.
     */
    int getHandwriteNoteCount();

    /** Notes kept out of the system search index: deleted, locked, or in a deleted folder. */
    List<String> getInvisibleNoteUuids();

    /** 1 while the note exists and is not deleted, else 0. */
    int queryNoteState(String uuid);

    /** Records whether the note has a downloaded picture and which one comes first. */
    void updateImageInfo(int hasAttachment, String firstAttachUuid, String uuid);

    /** The note's AIGC sync info, the JSON kept in data3. */
    String getAigcSyncInfo(String uuid);

    /** The file name of the note's thumbnail attachment (type 15), null when it has none. */
    String getThumbnailPath(String noteUuid);

    /** Notes, not deleted, that hold more than one voice card (voice attachments of distinct groups). */
    int getMultiVoiceNoteCount();

    /** Saves the PDF note's reading position (the engine's JSON) in its description. */
    void updateReadPosition(String noteUuid, String readPosition);

    /** The note's dirty (update) flag, 0 when the note is not there. */
    int queryUpdateFlag(String noteUuid);

    /** The folder uuid of each note not deleted, one row a note, for counting notes by folder. */
    List<String> queryTotalCounts();

    /** Notes not deleted that hold a type 19 attachment (the one the thumbnail is drawn from) and no thumbnail (type 15). */
    List<String> getErrorThumbnailNoteIds();

    /** As queryNotes, each note with its thumbnail attachment (type 15) in attList. */
    List<EntityListNote> queryNotesForThumbnail(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /** As queryNotesWithPin, each note with its thumbnail attachment (type 15) in attList. */
    List<EntityListNote> queryNotesWithPinForThumbnail(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /** As queryGraffitiNotes, each note with its thumbnail attachment (type 15) in attList. */
    List<EntityListNote> queryGraffitiNotesForThumbnail(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /** As queryTextNotes, each note with its thumbnail attachment (type 15) in attList. */
    List<EntityListNote> queryTextNotesForThumbnail(List<Integer> lockStatus, int deleteFlag, int limit, int offset);

    /** Notes not deleted whose title or text matches the LIKE pattern, top first, newest change first. */
    List<EntityListNote> searchListNotes(String likePattern);

    /** The cloud's sign-out, keeping the unsynced rows: rows of these accounts still to upload lose their guid. */
    void clearDirtyGuids(List<String> accountUuids);

    /** The cloud's sign-out, keeping local rows: rows of these accounts lose their guid. */
    void clearGuids(List<String> accountUuids);

    /** Rows of these accounts that came from the cloud and have no local change: deleted when the cloud's data is. */
    List<String> queryDeletableUuids(List<String> accountUuids);

    /**
     * The List-based hard delete that follows queryDeletableUuids in the account methods here.
     */
    void deleteByUuids(List<String> uuids);

    /** Moves every row of the account into the folder; the number moved. */
    int moveToFolder(String folderUuid, String accountUuid);
}
