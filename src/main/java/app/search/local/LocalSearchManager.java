/*
 * Runs keyword and filter searches over notes in the app database and in an older store reached
 * through NotesDataHelper, and returns EntityNoteBean lists for display. The public search method
 * reads the query flag, note type, tag and folder-edit state from a QueryConditionsBean, then
 * hands off to a tag filter, a note-type search, a paged all-notes search, a folder-edit search or
 * a lock-filtered keyword search; most of these paths end in sortByKeywordMatch. Database rows
 * become beans through toNoteBeanList or toNoteBeans, which also fill in folder names and colours,
 * and mergeAndSort folds old-store results into the new ones. Paged loops poll isQueryCancelled,
 * which reads the external query task this instance holds weakly. searchLocalByNoteId is a
 * separate entry point that finds matching attachments, elements and imported PDF pages inside one
 * note.
 */
package app.search.local;

import android.text.TextUtils;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityWithContentListNote;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.magicsearch.QueryResultBean;
import com.hihonor.notes.search.magicsearch.SearchQueryManager;
import com.hihonor.notes.search.mmsearch.SearchQueryManagerOld;
import app.search.SearchLogger;
import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each instance owns one NotesDataHelper built on the application context and at most one weakly
 * held query task. The sort mode is read again from NotesUtils on every search call. Apart from
 * that, the only state the methods carry between steps is what they write back into the
 * QueryConditionsBean: order, total, offset and the part-query tag.
 */
public class LocalSearchManager {
    /**是否在最近删除标签*/
    private static final int SEARCH_TAG_DELETE = 1;
    /**一个月转成的毫秒*/
    private static final long MONTH_MILLISECOND = 30 * 24 * 60 * 60 * 1000L;
    private static final String TAG = "LocalSearchManager";
    /**
     * Value of getPartQueryTag that marks a first, capped batch. isPartQueryFull and the total
     * calculations cap results only when the tag equals this value.
     */
    private static final int PART_QUERY = 1;
    /**
     * Cap for part queries. It is the page size in searchAllNotes, the largest list returned, and
     * the base of the reported total, where 51 means that more results exist.
     */
    private static final int PART_QUERY_MAX_COUNT = 50;
    /**
     * Page size in searchAllNotes when the query is not a part query. It is also the base for the
     * picture overtime set in searchAllTagNotes, doubled to 400 when the total exceeds 400.
     */
    private static final int BACKUP_QUERY_MAX_COUNT = 200;
    /**
     * Tag strings compared with queryBean.getTag() in searchByTag and getNotesInTag. "all" makes
     * searchByTag run the paged all-notes search.
     */
    private static final String ALL = "all";
    private static final String RECORD = "record";
    private static final String DOC = "doc";
    private static final String CARD = "card";
    private static final String TABLE = "table";
    private static final String VIDEO = "video";
    private static final String TODO = "todo";
    /**
     * Result-type strings given to QueryResultBean by buildAttachResult and searchLocalByNoteId.
     */
    private static final String HANDWRITING_OCR = "handWriting_ocr";
    private static final String PICTURE = "picture";
    private static final String ELEMENT = "element";
    private static final String PDF = "pdf";
    /**
     * Gateway to the older note store. It supplies old keyword hits, old deleted notes and the old
     * notes merged into tag views.
     */
    private NotesDataHelper dataHelper;

    /**
     * Weak reference, so this manager does not keep a query task alive. Each constructor sets at
     * most one of the two references, and isQueryCancelled checks whichever is non-null.
     */
    private WeakReference<SearchQueryManagerOld.ExternalQueryTask> oldTaskRef;

    private WeakReference<SearchQueryManager.ExternalQueryTask> taskRef;

    /**
     * With both task references null, isQueryCancelled returns false, so paged loops run until
     * they get a short page.
     */
    public LocalSearchManager() {
        dataHelper = new NotesDataHelper(
                HnNotePadApplication.getAppContext());
    }

    public LocalSearchManager(SearchQueryManager.ExternalQueryTask task) {
        taskRef = new WeakReference<>(task);
        dataHelper = new NotesDataHelper(
                HnNotePadApplication.getAppContext());
    }

    public LocalSearchManager(SearchQueryManagerOld.ExternalQueryTask task) {
        oldTaskRef = new WeakReference<>(task);
        dataHelper = new NotesDataHelper(
                HnNotePadApplication.getAppContext());
    }


    /**
     * After this call isQueryCancelled reports false, so any later paged query runs to its end.
     */
    public void clearTaskRefs() {
        oldTaskRef = null;
        taskRef = null;
    }

    /**
     * True when either held task reports that it was cancelled. The title and content paging loops
     * check it before each page, and searchAllTagNotes checks it twice.
     */
    private boolean isQueryCancelled() {
        return (taskRef != null && taskRef.get().isCancel())
                || (oldTaskRef != null && oldTaskRef.get().isCancel());
    }

    //region New Search
    /**
     * 搜索入口
     *
     * @param queryBean queryBean
     */
    public List<EntityNoteBean> search(QueryConditionsBean queryBean) {
        if (queryBean == null) {
            return new ArrayList<>();
        }
        String searchKey = queryBean.getSearchKey();
        int noteType = queryBean.getNoteType();
        boolean isFolderEdit = queryBean.isFolderEdit();
        // A sort mode of 0 selects modify-time ordering everywhere in this class; any other value
        // selects create-time ordering.
        long sortOrder = NotesUtils.getSortMode(HnNotePadApplication.getAppContext());
        // Note type 12 is treated as the recycle bin. It picks recycle-bin old data, deleted-note
        // queries and delete-time sorting.
        boolean isInDeleteFolder = noteType == 12;
        // Query flag 6 or note type 10 searches only the older store, with no tag, folder or lock
        // filter.
        if (queryBean.getQueryFlag() == 6
                || noteType == 10) {
            return sortByKeywordMatch(queryOldSearchList(searchKey, isInDeleteFolder, sortOrder),
                    searchKey);
        }
        // 标签内筛选
        if (queryBean.getQueryFlag() == 7) {
            return sortByKeywordMatch(getNotesInTag(queryBean, sortOrder), searchKey);
        }
        // The all tag is returned in searchByTag's order: new and old title matches first, then
        // content matches. The other tags go through sortByKeywordMatch.
        if (queryBean.getQueryFlag() == 8
                && TextUtils.equals(queryBean.getTag(), ALL)) {
            return searchByTag(queryBean, sortOrder);
        }
        if (queryBean.getQueryFlag() == 8) {
            return sortByKeywordMatch(searchByTag(queryBean, sortOrder), searchKey);
        }
        // Flag 9 results keep the order of their database query and are not sorted by keyword.
        if (queryBean.getQueryFlag() == 9) {
            return searchByNoteType(queryBean, sortOrder);
        }
        // The negated authentication state is passed as searchInFolderEdit's isInLockedFolder
        // argument. An unauthenticated session therefore gets the lock-aware queries, and an
        // authenticated one gets the IgnoreLock variants.
        boolean isNotAuthenticated = !PasswordAuthManager.getInstance().isAuthenticated();
        // Cutoff 30 days before now, used by the recycle-bin queries. For example, now =
        // 3,000,000,000,000 gives 2,997,408,000,000.
        long tenMillis = System.currentTimeMillis() - MONTH_MILLISECOND;

        // 文件夹编辑页面
        if (isFolderEdit) {
            List<EntityNoteBean> noteList = searchInFolderEdit(queryBean, sortOrder, tenMillis,
                    isNotAuthenticated);
            return sortByKeywordMatch(noteList, searchKey);
        }

        // Every other flag runs the lock-filtered keyword search. It covers live notes, or
        // recycle-bin notes when the note type is 12.
        List<EntityNoteBean> noteList = searchNotesWithLockFilter(queryBean, sortOrder, tenMillis);
        return sortByKeywordMatch(noteList, searchKey);
    }

    /**
     * 转换为展示用的笔记列表，选中的笔记不在结果中时清空其 id
     */
    private List<EntityNoteBean> toNoteBeanList(List<EntityWithContentListNote> list,
                                                NoteKey.StringNoteKey selectUuid) {
        List<EntityNoteBean> showNoteBeanList = new ArrayList<>();
        // The excluded uuids are fetched before the empty check, so this query also runs when the
        // input is empty. Rows whose uuid is in this list are skipped entirely.
        List<String> lockNoteUuidList = AppDatabase.getDatabase().noteDao().queryExcludedNoteUuids();
        if (list == null || list.size() == 0) {
            return showNoteBeanList;
        }
        Map<String, EntityFolder> allFolderMap = loadFolderMap();
        boolean hasKey = false;
        // Input order is kept; each kept row becomes a new bean with folder info filled in.
        for (EntityWithContentListNote withContentListNote : list) {
            EntityNoteBean entityNoteBean = new EntityNoteBean();
            if (lockNoteUuidList.contains(withContentListNote.uuid)) {
                continue;
            }
            entityNoteBean.syncFrom(withContentListNote);
            // Only beans for which LockedUtils.isNoteLocked returns true are added. All other rows
            // are dropped here even though the database query matched them.
            boolean locked = LockedUtils.isNoteLocked(entityNoteBean);
            if (locked) {
                fillFolderInfo(entityNoteBean, allFolderMap);
                showNoteBeanList.add(entityNoteBean);
                // hasKey records whether the caller's selected note (lastId) is among the kept
                // beans. Once it becomes true it stays true, so the equality check stops running.
                if (selectUuid != null && !hasKey) {
                    hasKey = withContentListNote.uuid.equals(selectUuid.getLastId());
                }
            }
        }
        // If the input was non-empty but the selected note was not kept, lastId is reset to an
        // empty string. An empty or null input returns early and leaves the selection unchanged,
        // and a null selection is never touched.
        if (!hasKey && selectUuid != null) {
            selectUuid.setLastId("");
        }
        return showNoteBeanList;
    }

    /**
     * 填充笔记的文件夹信息
     *
     * @param noteBean     noteBean
     * @param allFolderMap folder map
     */
    private void fillFolderInfo(EntityNoteBean noteBean,
                                Map<String, EntityFolder> allFolderMap) {
        // Type 100 beans and beans with an empty uuid get no folder info. A folderUuid that is
        // missing from the map, which holds only status-1 folders, leaves name and colour unset.
        if (noteBean.type != 100 && !TextUtils.isEmpty(noteBean.uuid)) {
            EntityFolder folder = allFolderMap.get(noteBean.folderUuid);
            if (folder != null) {
                noteBean.folderName = folder.getDisplayName();
                noteBean.folderColor = folder.color;
            }
        }

        // Types 5 and 6 get magic search type 2 whether or not the folder lookup succeeded.
        if (noteBean.type == 6
                || noteBean.type == 5) {
            noteBean.setMagicSearchType(2);
        }
    }

    /**
     * 标题匹配的排在前面，其次是标题为空且摘要匹配的，最后是其他笔记
     *
     * @param noteList     noteList
     * @param searchString searchString
     */
    private List<EntityNoteBean> sortByKeywordMatch(List<EntityNoteBean> noteList, String searchString) {
        // A null or empty list, or an empty key, returns the input unchanged, possibly null.
        // Example with key "ab": title "xaby" goes first; empty title with summary "ab" goes
        // second; title "x" with summary "ab" goes third, because a non-empty title stops the
        // summary check. contains is case-sensitive.
        if (CollectionUtils.isEmpty(noteList) || TextUtils.isEmpty(searchString)) {
            return noteList;
        }
        List<EntityNoteBean> titleMatch = new ArrayList<>(); // 标题匹配
        List<EntityNoteBean> titleEmptyAbstractMatch = new ArrayList<>(); // 标题为空且摘要匹配
        List<EntityNoteBean> contentMatch = new ArrayList<>(); // 其他（主要是正文）
        // Three-way stable partition: order within each group matches input order, and null
        // entries are dropped.
        for (EntityNoteBean note : noteList) {
            if (note == null) {
                continue;
            }
            if (note.title != null && note.title.contains(searchString)) {
                titleMatch.add(note);
            } else if (TextUtils.isEmpty(note.title) && note.summary != null
                    && note.summary.contains(searchString)) {
                titleEmptyAbstractMatch.add(note);
            } else {
                contentMatch.add(note);
            }
        }

        List<EntityNoteBean> sortedList = new ArrayList<>();
        sortedList.addAll(titleMatch);
        sortedList.addAll(titleEmptyAbstractMatch);
        sortedList.addAll(contentMatch);
        return sortedList;
    }

    /**
     * 按笔记类型查询笔记
     */
    private List<EntityNoteBean> searchByNoteType(QueryConditionsBean queryBean, long sortOrder) {
        // A card tag takes precedence over the note type.
        if (TextUtils.equals(queryBean.getTag(), CARD)) {
            return searchCardNotes(queryBean, sortOrder);
        }
        if (queryBean.getNoteType() == 1) {
            List<EntityNoteBean> noteList = searchAllNotes(queryBean, sortOrder);
            // partQueryTag is read after searchAllNotes, which may have set it to 3; in that case
            // the full size is stored and nothing is cut. With tag 1: 80 matches give total 51 and
            // the first 50 beans; exactly 50 give total 51 and all 50 beans; 30 give total 30.
            int partQueryTag = queryBean.getPartQueryTag();
            int size = noteList.size();
            if (partQueryTag == PART_QUERY) {
                queryBean.setTotal(size < PART_QUERY_MAX_COUNT ? size : PART_QUERY_MAX_COUNT + 1);
                return size > PART_QUERY_MAX_COUNT ? noteList.subList(0, PART_QUERY_MAX_COUNT) : noteList;
            }
            queryBean.setTotal(size);
            return noteList;
        } else if (queryBean.getNoteType() == 2) {
            // Types 2, 6 and 13 each run one unpaged LIKE query with the key wrapped in %
            // wildcards ("ab" becomes "%ab%"). Any other type returns an empty list.
            String searchString = queryBean.getSearchKey();
            String likePattern = "%" + searchString + "%";
            return queryNotesOfHandwriting(sortOrder, likePattern, searchString, queryBean.getSelectUuid());
        } else if (queryBean.getNoteType() == 6) {
            String searchKey = queryBean.getSearchKey();
            String likePattern = "%" + searchKey + "%";
            return queryNotesOfDocType(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
        } else if (queryBean.getNoteType() == 13) {
            String searchKey = queryBean.getSearchKey();
            String likePattern = "%" + searchKey + "%";
            return queryCardNotes(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
        }
        return new ArrayList<>();
    }

    /**
     * 按标签 tab 查询笔记
     */
    private List<EntityNoteBean> searchByTag(QueryConditionsBean queryBean, long sortOrder) {
        // getTag must be non-null, because a switch on a null String throws NullPointerException.
        // Unrecognised tags fall through to an empty list.
        switch (queryBean.getTag()) {
            case RECORD:
                return searchRecordNotes(queryBean, sortOrder);
            case TABLE:
                return searchTableNotes(queryBean, sortOrder);
            case DOC:
                return searchDocNotes(queryBean, sortOrder);
            case VIDEO:
                return searchVideoNotes(queryBean, sortOrder);
            case CARD:
                return searchCardNotes(queryBean, sortOrder);
            case ALL:
                // Same capping as in searchByNoteType. The tag is read after searchAllNotes, which
                // may have changed it.
                List<EntityNoteBean> noteList = searchAllNotes(queryBean, sortOrder);
                int partQueryTag = queryBean.getPartQueryTag();
                int size = noteList.size();
                if (partQueryTag == PART_QUERY) {
                    queryBean.setTotal(size < PART_QUERY_MAX_COUNT ? size : PART_QUERY_MAX_COUNT + 1);
                    return size > PART_QUERY_MAX_COUNT ? noteList.subList(0, PART_QUERY_MAX_COUNT) : noteList;
                }
                queryBean.setTotal(size);
                return noteList;
            default:
                break;
        }
        return new ArrayList<>();
    }

    private List<EntityNoteBean> searchCardNotes(QueryConditionsBean queryBean, long sortOrder) {
        // The card uuid lookup takes no lock list. The lock filter is applied only to the note
        // query in searchByAttachUuids.
        List<String> uuid = AppDatabase.getDatabase().attachDao().queryCardNoteUuids();
        if (CollectionUtils.isEmpty(uuid)) {
            return new ArrayList<>();
        }
        return searchByAttachUuids(queryBean, sortOrder, uuid);
    }

    private List<EntityNoteBean> searchRecordNotes(QueryConditionsBean queryBean, long sortOrder) {
        List<Integer> list = new ArrayList<>();
        // The record and table uuid lookups already apply the lock filter, and searchByAttachUuids
        // applies it again to the note query.
        addLockedFilter(queryBean, list);
        List<String> uuid = AppDatabase.getDatabase().noteDao().queryRecordNoteUuids(list);
        if (CollectionUtils.isEmpty(uuid)) {
            return new ArrayList<>();
        }
        return searchByAttachUuids(queryBean, sortOrder, uuid);
    }

    /**
     * Keyword search limited to the given note uuids, then converted by toNoteBeanList. It passes
     * 0 as the first query argument, as the other live-note queries do, while the recycle-bin
     * queries pass 1.
     */
    private List<EntityNoteBean> searchByAttachUuids(QueryConditionsBean queryBean,
                                                     long sortOrder, List<String> uuid) {
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        String searchString = queryBean.getSearchKey();
        String likePattern = "%" + searchString + "%";
        List<EntityWithContentListNote> noteList;
        if (sortOrder == 0) {
            noteList = AppDatabase.getDatabase().noteDao()
                    .searchNotesInUuidsByModifyTime(0, list, likePattern, searchString, uuid);
        } else {
            noteList = AppDatabase.getDatabase().noteDao()
                    .searchNotesInUuidsByCreateTime(0, list, likePattern, searchString, uuid);
        }
        return toNoteBeanList(noteList, queryBean.getSelectUuid());
    }

    private List<EntityNoteBean> searchTableNotes(QueryConditionsBean queryBean, long sortOrder) {
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        List<String> uuid = AppDatabase.getDatabase().noteDao().queryTableNoteUuids(list);
        if (CollectionUtils.isEmpty(uuid)) {
            return new ArrayList<>();
        }
        return searchByAttachUuids(queryBean, sortOrder, uuid);
    }

    private List<EntityNoteBean> searchVideoNotes(QueryConditionsBean queryBean, long sortOrder) {
        List<String> uuid = AppDatabase.getDatabase().attachDao().getVideoParentUuids();
        if (CollectionUtils.isEmpty(uuid)) {
            return new ArrayList<>();
        }
        return searchByAttachUuids(queryBean, sortOrder, uuid);
    }

    private List<EntityNoteBean> searchDocNotes(QueryConditionsBean queryBean, long sortOrder) {
        List<String> uuid = AppDatabase.getDatabase().attachDao().getAllParentUuids();
        if (CollectionUtils.isEmpty(uuid)) {
            return new ArrayList<>();
        }
        return searchByAttachUuids(queryBean, sortOrder, uuid);
    }

    /**
     * Two-phase search. Title matches are paged first, then content matches, and each phase is
     * merged with its share of the old-store results. The title phase is returned alone when it
     * fills a part query.
     */
    private List<EntityNoteBean> searchAllNotes(QueryConditionsBean queryBean, long sortOrder) {
        List<Integer> lockList = new ArrayList<>();
        addLockedFilter(queryBean, lockList);

        String searchKey = queryBean.getSearchKey();

        // The order must be stored before paging, because queryEntityPage and
        // queryEntityPageWithContent read queryBean.getOrder() and not the sortOrder argument.
        queryBean.setOrder(sortOrder);
        String likePattern = "%" + searchKey + "%";
        // Page size is 50 for part queries and 200 otherwise.
        int capacity = queryBean.getPartQueryTag()==PART_QUERY? PART_QUERY_MAX_COUNT: BACKUP_QUERY_MAX_COUNT;
        List<EntityWithContentListNote> list = new ArrayList<>();
        List<EntityWithContentListNote> entityWithContentListNotes =queryTitleMatchesPaged(queryBean,likePattern,capacity,lockList);
        if(CollectionUtils.isNotEmpty(entityWithContentListNotes)){
            list.addAll(entityWithContentListNotes);
        }
        NotePadLog.i(TAG,"getSearchNote title size:" + list.size() + ", " + queryBean.getPartQueryTag());
        List<EntityNoteBean> oldList = queryOldSearch(queryBean, false, sortOrder);
        List<EntityNoteBean> oldNoteBeans = new ArrayList<>();
        // Old title hits and title-less summary hits are moved into oldNoteBeans for the title
        // phase. The remaining old notes are kept for the content phase.
        oldList = splitByKeyword(queryBean, oldList, oldNoteBeans);
        // 标题
        List<EntityNoteBean> titleNoteBeans = toNoteBeanList(list, queryBean.getSelectUuid());
        // mergeAndSort appends the old title-phase hits to titleNoteBeans and sorts that list in
        // place.
        mergeAndSort(oldNoteBeans, titleNoteBeans, sortOrder, false);
        // With tag 1, 50 or more title beans, new and old merged, end the search here. The list
        // can exceed 50 because old hits are added after paging.
        if (isPartQueryFull(queryBean.getPartQueryTag(), titleNoteBeans.size())) {
            return titleNoteBeans;
        }

        // 正文
        list.clear();
        int offset = 0;
        while (!isQueryCancelled()) {
            List<EntityWithContentListNote> contentNotes = queryEntityPage(queryBean, likePattern, capacity, offset, lockList);
            int contentSize = contentNotes != null ? contentNotes.size() : 0;
            if (contentSize > 0) {
                list.addAll(contentNotes);
            }
            if (isPartQueryFull(queryBean.getPartQueryTag(), list.size())) {
                // Stores the size of the last page fetched when a part query fills up.
                queryBean.setOffset(contentSize);
                break;
            }
            // For a part query the loop always ends after one page: a full page breaks at the
            // check above, and a short one breaks below. Otherwise paging continues, and the tag
            // is written as 3 on queryBean, which the caller sees afterwards. Example with page
            // size 200: pages of 200, 200 and 35 come from offsets 0, 200 and 400, then the loop
            // stops.
            queryBean.setPartQueryTag(3);
            if (contentSize < capacity) {
                break;
            }
            offset += capacity;
        }
        List<EntityNoteBean> contentNoteBeans = toNoteBeanList(list, queryBean.getSelectUuid());
        // The remaining old notes are merged into the content beans, which are then appended after
        // the title beans, so every title-phase bean precedes every content-phase bean.
        mergeAndSort(oldList, contentNoteBeans, sortOrder, false);
        titleNoteBeans.addAll(contentNoteBeans);
        return titleNoteBeans;
    }

    private boolean isPartQueryFull(int queryTag, int size) {
        // Only tag 1 can be full; tag 3, written by searchAllNotes, never is. Example: tag 1 with
        // 50 rows is full, and tag 1 with 49 rows is not.
        return queryTag == PART_QUERY && size >= PART_QUERY_MAX_COUNT;
    }

    private List<EntityWithContentListNote> queryTitleMatchesPaged(
            QueryConditionsBean queryBean, String keyword, int pageSize, List<Integer> lockList) {
        List<EntityWithContentListNote> result = new ArrayList<>();
        int offset = 0;
        // Stops on cancellation, on the first page that fills a part query, or on a null or short
        // page. A full page advances the offset by pageSize.
        while (!isQueryCancelled()) {
           List<EntityWithContentListNote> page = queryEntityPageWithContent(queryBean, keyword, pageSize, offset, lockList);
            if (CollectionUtils.isNotEmpty(page)) {
                result.addAll(page);
            }
            if (isPartQueryFull(queryBean.getPartQueryTag(), result.size())) {
                break;
            }
            if (page == null || page.size() < pageSize) {
                break;
            }
            offset += pageSize;
        }
        return result;
    }
    private List<EntityNoteBean> splitByKeyword(QueryConditionsBean queryBean, List<EntityNoteBean> oldList,
                                                List<EntityNoteBean> oldNoteBeans) {
        // A null or empty input is returned as is, and oldNoteBeans is left untouched. Otherwise
        // title hits, then title-less summary hits, are appended to the caller's oldNoteBeans, and
        // the remaining notes are returned.
        if (CollectionUtils.isEmpty(oldList)) {
            return oldList;
        }
        String searchString = queryBean.getSearchKey();
        EntityNoteBean note;
        List<EntityNoteBean> contentMatchList = new ArrayList<>(); // 第二优先: 旧数据的正文匹配
        List<EntityNoteBean> oldNotes = new ArrayList<>();
        // 对关键词进行优先级排序
        for (EntityNoteBean noteBean : oldList) {
            note = noteBean;
            if (note == null) {
                continue;
            }
            if (note.title != null && note.title.contains(searchString)) {
                oldNoteBeans.add(note);
            } else if (TextUtils.isEmpty(note.title)
                    && note.summary != null
                    && note.summary.contains(searchString)) {
                contentMatchList.add(note);
            } else {
                oldNotes.add(note);
            }
        }
        oldNoteBeans.addAll(contentMatchList);
        NotePadLog.i(TAG, "sort old size: " + oldNoteBeans.size() + " , " + oldNotes.size());
        return oldNotes;
    }

    private void mergeAndSort(List<EntityNoteBean> oldNoteBeans, List<EntityNoteBean> contentNoteBeans,
                              long sortOrder, boolean isInRecycleBin) {
        // When the old list is null or empty, contentNoteBeans keeps its query order unsorted.
        // Otherwise the old beans are appended and the whole list is sorted in place.
        if (oldNoteBeans != null && oldNoteBeans.size() > 0) {
            NotePadLog.i(TAG,
                    "sort list , new size: " + contentNoteBeans.size()
                            + " , old size: " + oldNoteBeans.size());
            contentNoteBeans.addAll(oldNoteBeans);
            // List.sort is stable, so the second sort decides the order and ties keep the time
            // order from the first. Outside the recycle bin: beans A(isTop 1, time 5), B(0, 9),
            // C(1, 7) end as C, A, B. In the recycle bin, delete time descending comes first
            // instead.
            if (isInRecycleBin) {
                if (sortOrder == 0) {
                    contentNoteBeans.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
                } else {
                    contentNoteBeans.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
                }
                contentNoteBeans.sort(Comparator.comparing(EntityNoteBean::getDeleteTime).reversed());
            } else {
                if (sortOrder == 0) {
                    contentNoteBeans.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
                } else {
                    contentNoteBeans.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
                }
                contentNoteBeans.sort(Comparator.comparing(EntityNote::getIsTop).reversed());
            }
        }
    }

    private List<EntityNoteBean> queryOldSearch(QueryConditionsBean queryBean,
                                                boolean isInRecycleBin, long sortOrder) {
        String searchString = queryBean.getSearchKey();
        // The last argument tells the old store whether this is a part query.
        return dataHelper.queryOldSearchNotes(searchString,
                isInRecycleBin, sortOrder, queryBean.getPartQueryTag() ==PART_QUERY);
    }

    private List<EntityWithContentListNote> queryEntityPage(
            QueryConditionsBean queryBean, String keyword, int limit, int offset, List<Integer> lockList) {
        // Content-phase page: up to limit rows starting at offset, ordered by modify time when the
        // stored order is 0, otherwise by create time.
        NotePadLog.i(TAG, "local query offset :" + offset + " , " + queryBean.getOrder());
        if (queryBean.getOrder() == 0) {
            return AppDatabase.getDatabase().noteDao().searchNoteContentPageByModifyTime(0, lockList, keyword,
                    queryBean.getSearchKey(), limit, offset);
        }
        return AppDatabase.getDatabase().noteDao().searchNoteContentPageByCreateTime(0, lockList, keyword,
                queryBean.getSearchKey(),
                limit, offset);
    }

    /**
     * Title-phase page (searchNoteTitlePage…). The DAO argument order differs from
     * queryEntityPage, with the lock list last.
     */
    private   List<EntityWithContentListNote> queryEntityPageWithContent(
            QueryConditionsBean bean, String keyword, int pageSize, int offset,
            List<Integer> lockList) {
        if (bean.getOrder() == 0) {
            return AppDatabase.getDatabase().noteDao().searchNoteTitlePageByModifyTime(0, keyword,
                    bean.getSearchKey(), pageSize, offset, lockList);
        } else {
            return AppDatabase.getDatabase().noteDao().searchNoteTitlePageByCreateTime(0, keyword,
                    bean.getSearchKey(), pageSize, offset, lockList);
        }
    }

    private QueryResultBean buildAttachResult(String noteId, EntityAttach attach) {
        // Attach type 0 yields a handwriting OCR result and type 11 a picture result, both with
        // the page id taken from data1. Every other type returns null, and the caller skips it.
        switch (attach.attachType) {
            case 0:
                QueryResultBean handwritingBean = new QueryResultBean(noteId, HANDWRITING_OCR);
                handwritingBean.setPageId(attach.data1);
                handwritingBean.setAttachId(attach.uuid);
                return handwritingBean;
            case 11:
                QueryResultBean pictureBean = new QueryResultBean(noteId, PICTURE);
                pictureBean.setPageId(attach.data1);
                pictureBean.setAttachId(attach.uuid);
                return pictureBean;
            default:
                return null;
        }
    }
    //endregion

    //region Search In Tag
    /**
     * 标签内筛选
     *
     * @param queryBean queryBean
     * @param sortOrder sortOrder
     */
    private List<EntityNoteBean> getNotesInTag(QueryConditionsBean queryBean, long sortOrder) {
        NotePadLog.i(TAG, "getNotesInTag queryBean.getNoteType(): " + queryBean.getNoteType() +
                " queryBean.getTag(): " + queryBean.getTag());
        // Note type 12 takes precedence over the tag and returns recently deleted notes.
        if (queryBean.getNoteType() == 12) {
            return getRecentlyDeletedNotes(sortOrder);
        }
        // getTag must be non-null for this switch. Any unlisted tag, including "all", goes to
        // searchAllTagNotes.
        switch (queryBean.getTag()) {
            case TODO:
                return getTodoNotes(sortOrder);
            case RECORD:
                return getRecordNotesInTag(queryBean, sortOrder);
            case TABLE:
                return getTableNotes(queryBean, sortOrder);
            case DOC:
                return getDocNotes(queryBean, sortOrder);
            case VIDEO:
                return getVideoNotes(queryBean, sortOrder);
            case CARD:
                return getCardScanNotes(queryBean, sortOrder);
            default:
                return searchAllTagNotes(queryBean, sortOrder);
        }
    }

    private List<EntityNoteBean> getRecentlyDeletedNotes(long sortOrder) {
        List<EntityNoteBean> oldNotes = new ArrayList<>();
        List<EntityListNote> recentlyDeleteNotes;
        // Same 30-day cutoff as in search, recomputed here because this path does not receive it.
        long tenMillis = System.currentTimeMillis() - MONTH_MILLISECOND;
        if (sortOrder == 0) {
            recentlyDeleteNotes = AppDatabase.getDatabase().noteDao().getDeletedNotesByModifyTime(1, tenMillis);
        } else {
            recentlyDeleteNotes = AppDatabase.getDatabase().noteDao().getDeletedNotesByCreateTime(1, tenMillis);
        }
        Map<String, EntityFolder> allFolderMap = loadFolderMap();
        if (recentlyDeleteNotes != null) {
            // Unlike toNoteBeans, these rows are not filtered on deleteFlag. A null query result
            // is tolerated.
            for (EntityListNote note : recentlyDeleteNotes) {
                EntityNoteBean entityNoteBean = new EntityNoteBean();
                entityNoteBean.syncFrom(note);
                fillFolderInfo(entityNoteBean, allFolderMap);
                oldNotes.add(entityNoteBean);
            }
        }
        List<EntityNoteBean> oldnoteBeanList = dataHelper.queryOldDeletedNotes();
        if (!CollectionUtils.isEmpty(oldnoteBeanList)) {
            oldNotes.addAll(oldnoteBeanList);
        }
        // Old deleted notes are appended first and the whole list is then sorted by the chosen
        // time, newest first, so new and old notes interleave.
        if (sortOrder == 0) {
            oldNotes.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
        } else {
            oldNotes.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
        }
        return oldNotes;
    }

    /**
     * 待办笔记
     */
    private List<EntityNoteBean> getTodoNotes(long sortOrder) {
        List<EntityListNote> noteList;
        if (sortOrder == 0) {
            // No lock filter and no keyword. toNoteBeans drops rows whose deleteFlag is not 0.
            noteList = AppDatabase.getDatabase().noteDao().queryTodoNotesByModifyTime();
        } else {
            noteList = AppDatabase.getDatabase().noteDao().queryTodoNotesByCreateTime();
        }
        return toNoteBeans(noteList);
    }

    private List<EntityNoteBean> getVideoNotes(QueryConditionsBean queryBean, long sortOrder) {
        NotePadLog.i(TAG, "getAllVideoInTag");
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        // Note uuids come from the attachment table; with none, an empty list is returned before
        // any note query runs.
        List<String> uuidList = AppDatabase.getDatabase().attachDao().getVideoParentUuids();
        if (CollectionUtils.isEmpty(uuidList)) {
            return new ArrayList<>();
        }
        List<EntityListNote> noteList;
        if (sortOrder == 0) {
            noteList = AppDatabase.getDatabase().noteDao().queryNotesInUuidsByModifyTime(uuidList, list);
        } else {
            noteList = AppDatabase.getDatabase().noteDao().queryNotesInUuidsByCreateTime(uuidList, list);
        }
        return toNoteBeans(noteList);
    }

    private List<EntityNoteBean> getDocNotes(QueryConditionsBean queryBean, long sortOrder) {
        NotePadLog.i(TAG, "getAllDocInTag");
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        List<String> uuidList = AppDatabase.getDatabase().attachDao().getAllParentUuids();
        if (CollectionUtils.isEmpty(uuidList)) {
            return new ArrayList<>();
        }
        List<EntityListNote> noteList;
        if (sortOrder == 0) {
            noteList = AppDatabase.getDatabase().noteDao().queryNotesInUuidsByModifyTime(uuidList, list);
        } else {
            noteList = AppDatabase.getDatabase().noteDao().queryNotesInUuidsByCreateTime(uuidList, list);
        }
        return toNoteBeans(noteList);
    }

    private List<EntityNoteBean> getTableNotes(QueryConditionsBean queryBean, long sortOrder) {
        NotePadLog.i(TAG, "getAllTableInTag");
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        List<EntityListNote> noteList;
        // Table notes are queried directly with the lock list, with no uuid pre-lookup.
        if (sortOrder == 0) {
            noteList = AppDatabase.getDatabase().noteDao().queryTableNotesByModifyTime(list);
        } else {
            noteList = AppDatabase.getDatabase().noteDao().queryTableNotesByCreateTime(list);
        }
        return toNoteBeans(noteList);
    }

    private List<EntityNoteBean> getRecordNotesInTag(QueryConditionsBean queryBean, long sortOrder) {
        NotePadLog.i(TAG, "getAllRecordInTag");
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);

        List<EntityListNote> noteList = null;
        // Record notes are likewise queried directly with the lock list.
        if (sortOrder == 0) {
            noteList = AppDatabase.getDatabase().noteDao().queryRecordNotesByModifyTime(list);
        } else {
            noteList = AppDatabase.getDatabase().noteDao().queryRecordNotesByCreateTime(list);
        }
        return toNoteBeans(noteList);
    }

    private List<EntityNoteBean> getCardScanNotes(QueryConditionsBean queryBean, long sortOrder) {
        NotePadLog.i(TAG, "getAllCardScanInTag");
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        // Card note uuids come from the attachment table and are then filtered by the lock list in
        // the note query.
        List<String> uuidList = AppDatabase.getDatabase().attachDao().queryCardNoteUuids();
        if (CollectionUtils.isEmpty(uuidList)) {
            return new ArrayList<>();
        }
        List<EntityListNote> noteList;
        if (sortOrder == 0) {
            noteList = AppDatabase.getDatabase().noteDao().queryNotesInUuidsByModifyTime(uuidList, list);
        } else {
            noteList = AppDatabase.getDatabase().noteDao().queryNotesInUuidsByCreateTime(uuidList, list);
        }
        return toNoteBeans(noteList);
    }

    private List<EntityNoteBean> searchAllTagNotes(QueryConditionsBean queryBean, long sortOrder) {
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        NotePadLog.i(TAG, "get all search in tag :" + queryBean.getPartQueryTag());
        List<EntityListNote> noteList = null;
        // A part query fetches only the first 50 rows, passing sortOrder to the DAO. Other queries
        // fetch every note in the chosen order.
        if (queryBean.getPartQueryTag() == PART_QUERY) {
            noteList = AppDatabase.getDatabase().noteDao().queryNotesPage(list, sortOrder, PART_QUERY_MAX_COUNT, 0);
        } else {
            if (sortOrder == 0) {
                noteList = AppDatabase.getDatabase().noteDao().getNotesByModifyTime(0, list);
            } else {
                noteList = AppDatabase.getDatabase().noteDao().getNotesByCreateTime(0, list);
            }
        }
        List<EntityNoteBean> noteBeanList = toNoteBeans(noteList);
        // If cancelled here, the new-store beans are returned without old notes and without
        // setting a total.
        if (isQueryCancelled()) {
            return noteBeanList;
        }
        List<EntityNoteBean> sortList = new ArrayList<>();
        // Note type 15 skips the old-store merge, so oldTotal stays 0.
        boolean isInLockedFolder = (queryBean.getNoteType() == 15);
        NotePadLog.i(TAG, "getAllSearchNoteInTag isInLockedTab: " + isInLockedFolder);
        int oldTotal = 0;
        if (!isInLockedFolder) {
            oldTotal = dataHelper.queryOldAllNotesByOrder(sortList,
                    sortOrder, true, list, queryBean.getPartQueryTag() == PART_QUERY);
            mergeAndSort(sortList, noteBeanList, sortOrder, false);
        }
        if (queryBean.getPartQueryTag() == PART_QUERY) {
            // The part-query total is the database count plus oldTotal, not the list size.
            // Example: 120 + 30 = 150 keeps an overtime of 200; 500 + 0 makes it 400.
            queryBean.setTotal(AppDatabase.getDatabase().noteDao().countAllNotesIncludeHidden(list) + oldTotal);
        } else {
            queryBean.setTotal(noteBeanList.size());
        }
        MagicSearchDispatcher.getInstance().getQueryManager().setPictureOvertime(
                queryBean.getTotal() > 400 ? BACKUP_QUERY_MAX_COUNT * 2 : BACKUP_QUERY_MAX_COUNT);
        if (!isQueryCancelled() && queryBean.getPartQueryTag() == PART_QUERY) {
            // Merged old notes can push the list past 50, so it is cut to the first 50 after
            // sorting; subList returns a view of the merged list.
            if (noteBeanList.size() > PART_QUERY_MAX_COUNT) {
                noteBeanList = noteBeanList.subList(0, PART_QUERY_MAX_COUNT);
                return noteBeanList;
            }
        }
        return noteBeanList;
    }

    // endregion

    //region Search In Folderd Edit & Locked Notes
    /**
     * 忽略加密状态搜索笔记
     */
    private List<EntityNoteBean> getAllNotesIgnoreLock(QueryConditionsBean queryBean, long sortOrder) {
        NotePadLog.i(TAG, "getAllNotesIgnoreLock");

        List<EntityWithContentListNote> noteList = null;
        List<Integer> list = new ArrayList<>();
        // Both lock-state values are queried, whatever the show-type preference.
        list.add(1);
        list.add(0);
        String searchKey = queryBean.getSearchKey();
        int noteType = queryBean.getNoteType();
        String likePattern = "%" + searchKey + "%";
        List<String> folderUuids = queryBean.getFolderIds();


        // getFolderIds must be non-null. A non-empty list runs the folder-limited queries, which
        // take no lock list. With note type 10 no query runs, noteList stays null, and only old
        // results come back.
        if (noteType != 10 && sortOrder == 0) {
            if (folderUuids.size() > 0) {
                noteList = AppDatabase.getDatabase().noteDao().searchAllNotesInFoldersByModifyTime(0, likePattern, folderUuids, searchKey);
            } else {
                noteList = AppDatabase.getDatabase().noteDao().searchNotesByModifyTime(0, list, likePattern, searchKey);
            }
        }
        if (noteType != 10 && sortOrder != 0) {
            if (folderUuids.size() > 0) {
                noteList = AppDatabase.getDatabase().noteDao().searchAllNotesInFoldersByCreateTime(0, likePattern, folderUuids, searchKey);
            } else {
                noteList = AppDatabase.getDatabase().noteDao().searchNotesByCreateTime(0, list, likePattern, searchKey);
            }
        }

        List<EntityNoteBean> noteBeanList = new ArrayList<>();
        // The old store is searched only for types 1 and 10, with recycle-bin data off.
        if (noteType == 1 || noteType == 10) {
            noteBeanList = queryOldSearchList(searchKey, false, sortOrder);
        }
        List<EntityNoteBean> listNotes = toNoteBeanList(noteList, queryBean.getSelectUuid());
        mergeAndSort(noteBeanList, listNotes, sortOrder, false);
        return listNotes;
    }


    private List<EntityNoteBean> queryNotesOfDocTypeIgnoreLock(long sortOrder, String likePattern, String searchKey,
                                                               NoteKey.StringNoteKey selectUuid) {
        // Each IgnoreLock helper calls the searchAll… DAO method, while its lock-aware partner
        // calls the matching search… method with the same arguments.
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchAllDocNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchAllDocNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }


    private Map<String, EntityFolder> loadFolderMap() {
        // Only folders with status 1 are mapped. Entries with a null or empty uuid are skipped,
        // and for a repeated uuid the later folder wins. The map is rebuilt on every conversion
        // call.
        List<EntityFolder> folderList = AppDatabase.getDatabase().folderDao().getFoldersByStatus(1);
        Map<String, EntityFolder> folderMap = new HashMap<>();
        for (EntityFolder folder : folderList) {
            if (folder != null && !TextUtils.isEmpty(folder.uuid)) {
                folderMap.put(folder.uuid, folder);
            }
        }
        return folderMap;
    }

    private List<EntityNoteBean> queryCardNotes(long sortOrder,
                                                String likePattern,
                                                String searchKey, NoteKey.StringNoteKey
                                                        selectUuid) {
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchCardNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchCardNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }

    private List<EntityNoteBean> queryCardNotesIgnoreLock(long sortOrder, String likePattern, String searchKey,
                                                          NoteKey.StringNoteKey selectUuid) {
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchAllCardNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchAllCardNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }

    private List<EntityNoteBean> queryNotesOfDocType(long sortOrder, String likePattern, String searchKey,
                                                     NoteKey.StringNoteKey selectUuid) {
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchDocNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchDocNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }

    private List<EntityNoteBean> queryNotesOfHandwritingIgnoreLock(long sortOrder, String likePattern, String searchKey,
                                                                   NoteKey.StringNoteKey selectUuid) {
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchAllHandwritingNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchAllHandwritingNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }

    private List<EntityNoteBean> queryLockedNotes(long sortOrder, String likePattern, String searchKey,
                                                      NoteKey.StringNoteKey selectUuid) {
        // Shares its DAO calls with queryLockedNotesIgnoreLock.
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchLockedNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchLockedNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }

    private List<EntityNoteBean> queryNotesOfHandwriting(long sortOrder, String likePattern, String searchKey,
                                                         NoteKey.StringNoteKey selectUuid) {
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchHandwritingNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchHandwritingNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }

    /**
     * isInDeleteFolder selects recycle-bin old data. It is called with no partial-query cap, and the
     * returned list must not be null because size() is logged.
     */
    private List<EntityNoteBean> queryOldSearchList(String searchKey, boolean isInDeleteFolder, long sortOrder) {
        List<EntityNoteBean> last = dataHelper.queryOldSearchNotes(searchKey, isInDeleteFolder, sortOrder, false);
        NotePadLog.i(TAG, "oldSearchList: " + last.size());
        return last;
    }

    private List<EntityNoteBean> queryLockedNotesIgnoreLock(long sortOrder, String likePattern, String searchKey,
                                                  NoteKey.StringNoteKey selectUuid) {
        return toNoteBeanList(sortOrder == 0
                ? AppDatabase.getDatabase().noteDao().searchLockedNotesByModifyTime(0, likePattern, searchKey)
                : AppDatabase.getDatabase().noteDao().searchLockedNotesByCreateTime(0, likePattern, searchKey), selectUuid);
    }

    private List<EntityNoteBean> queryDeletedNotesIgnoreLock(long sortOrder, String likePattern, String searchKey,
                                                  NoteKey.StringNoteKey selectUuid, long tenMillis) {
        // The database query takes no sort order. The list is ordered only by mergeAndSort's
        // recycle-bin keys, and only when old deleted results exist.
        List<EntityWithContentListNote> deletedNotes = AppDatabase.getDatabase().noteDao()
                .searchAllRecentlyDeletedNotes(1, likePattern, searchKey, tenMillis);
        List<EntityNoteBean> noteBeanList = queryOldSearchList(searchKey, true, sortOrder);
        List<EntityNoteBean> listNotes = toNoteBeanList(deletedNotes, selectUuid);
        mergeAndSort(noteBeanList, listNotes, sortOrder, true);
        return listNotes;
    }

    private List<EntityNoteBean> queryLocalAndOldNotes(long sortOrder, String likePattern, String searchKey,
                                                       NoteKey.StringNoteKey selectUuid, long tenMillis) {
        // Same flow as queryDeletedNotesIgnoreLock, using searchRecentlyDeletedNotes in place of
        // searchAllRecentlyDeletedNotes.
        List<EntityWithContentListNote> deletedNotes = AppDatabase.getDatabase().noteDao()
                .searchRecentlyDeletedNotes(1, likePattern, searchKey, tenMillis);
        List<EntityNoteBean> noteBeanList = queryOldSearchList(searchKey, true, sortOrder);
        List<EntityNoteBean> listNotes = toNoteBeanList(deletedNotes, selectUuid);
        mergeAndSort(noteBeanList, listNotes, sortOrder, true);
        return listNotes;
    }

    private List<EntityNoteBean> searchNotesWithLockFilter(QueryConditionsBean queryBean, long sortOrder,
                                                           long tenMillis) {
        NotePadLog.i(TAG, "getAllNotesIgnoreLock");
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        String searchKey = queryBean.getSearchKey();
        int noteType = queryBean.getNoteType();
        String likePattern = "%" + searchKey + "%";

        List<EntityWithContentListNote> noteList;
        boolean isInDeleteFolder = noteType == 12;
        List<EntityNoteBean> oldNotes;
        // The recycle-bin branch passes no lock list; the live branch passes the list built by
        // addLockedFilter.
        if (isInDeleteFolder) {
            // 最近删除的笔记
            noteList = AppDatabase.getDatabase().noteDao()
                    .searchAllRecentlyDeletedNotes(SEARCH_TAG_DELETE, likePattern, searchKey, tenMillis);
            oldNotes = queryOldSearchList(searchKey, isInDeleteFolder, sortOrder);
        } else {
            if (sortOrder == 0) {
                noteList =
                        AppDatabase.getDatabase().noteDao().searchNotesByModifyTime(0, list, likePattern, searchKey);
            } else {
                noteList = AppDatabase.getDatabase().noteDao().searchNotesByCreateTime(0, list, likePattern, searchKey);
            }
            oldNotes = queryOldSearchList(searchKey, isInDeleteFolder, sortOrder);
        }
        List<EntityNoteBean> noteBeanList = toNoteBeanList(noteList, queryBean.getSelectUuid());
        // isInDeleteFolder makes mergeAndSort order by delete time instead of pinning.
        mergeAndSort(oldNotes, noteBeanList, sortOrder, isInDeleteFolder);
        return noteBeanList;
    }

    private List<EntityNoteBean> searchInFolderEdit(QueryConditionsBean queryBean, long sortOrder, long tenMillis, boolean isInLockedFolder) {
        List<EntityNoteBean> noteList;
        boolean isHandwriting = (queryBean.getNoteType() == 2);
        boolean isDocPage = (queryBean.getNoteType() == 6);
        boolean isCardNote = (queryBean.getNoteType() == 13);
        boolean isLockedNote = (queryBean.getNoteType() == 15);
        boolean isDeleteNote = (queryBean.getNoteType() == 12);
        String searchKey = queryBean.getSearchKey();
        String likePattern = "%" + searchKey + "%";
        // The first match wins, in this order: deleted (12), card (13), handwriting (2), doc (6),
        // locked (15), then a general search.
        if (isInLockedFolder) {
            if (isDeleteNote) {
                noteList = queryLocalAndOldNotes(sortOrder, likePattern, searchKey,
                        queryBean.getSelectUuid(), tenMillis);
            } else if (isCardNote) {
                noteList = queryCardNotes(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
            } else if (isHandwriting) {
                noteList = queryNotesOfHandwriting(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
            } else if (isDocPage) {
                noteList =
                        queryNotesOfDocType(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
            } else if (isLockedNote) {
                noteList = queryLockedNotes(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
            } else {
                noteList = searchNotesInFolders(queryBean, sortOrder);
            }
        } else {
            if (isDeleteNote) {
                // 搜索删除页笔记
                noteList = queryDeletedNotesIgnoreLock(sortOrder, likePattern, searchKey, queryBean.getSelectUuid(), tenMillis);
            } else if (isCardNote) {
                noteList = queryCardNotesIgnoreLock(sortOrder, likePattern, searchKey,
                        queryBean.getSelectUuid());
            } else if (isHandwriting) {
                noteList = queryNotesOfHandwritingIgnoreLock(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
            } else if (isDocPage) {
                noteList = queryNotesOfDocTypeIgnoreLock(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
            } else if (isLockedNote) {
                noteList = queryLockedNotesIgnoreLock(sortOrder, likePattern, searchKey, queryBean.getSelectUuid());
            } else {
                noteList = getAllNotesIgnoreLock(queryBean, sortOrder);
            }
        }
        return noteList;
    }

    private List<EntityNoteBean> searchNotesInFolders(QueryConditionsBean queryBean, long sortOrder) {
        List<EntityWithContentListNote> noteList = null;
        String searchString = queryBean.getSearchKey();
        int noteType = queryBean.getNoteType();
        String likePattern = "%" + searchString + "%";
        List<String> folderUuids = queryBean.getFolderIds();
        List<Integer> list = new ArrayList<>();
        addLockedFilter(queryBean, list);
        // Same shape as getAllNotesIgnoreLock, except the whole-store query uses the lock list
        // from addLockedFilter instead of both states.
        if (noteType != 10 && sortOrder == 0) {
            if (folderUuids.size() > 0) {
                noteList = AppDatabase.getDatabase().noteDao()
                        .searchNotesInFoldersByModifyTime(0, likePattern, folderUuids, searchString);
            } else {
                noteList = AppDatabase.getDatabase().noteDao()
                        .searchFolderNotesByModifyTime(0, likePattern, searchString, list);
            }
        }
        if (noteType != 10 && sortOrder != 0) {
            if (folderUuids.size() > 0) {
                noteList = AppDatabase.getDatabase().noteDao()
                        .searchNotesInFoldersByCreateTime(0, likePattern, folderUuids, searchString);
            } else {
                noteList = AppDatabase.getDatabase().noteDao()
                        .searchFolderNotesByCreateTime(0, likePattern, searchString, list);
            }
        }
        List<EntityNoteBean> noteBeanList = new ArrayList<>();
        if (noteType == 1 || noteType == 10) {
            noteBeanList = queryOldSearchList(searchString, false, sortOrder);
        }
        List<EntityNoteBean> listNotes = toNoteBeanList(noteList, queryBean.getSelectUuid());
        mergeAndSort(noteBeanList, listNotes, sortOrder, false);
        return listNotes;
    }

    /**
     * 生成加密过滤条件
     *
     * @param list lock states to query
     */
    private void addLockedFilter(QueryConditionsBean queryBean, List<Integer> list) {
        int isLockedList = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext());
        NotePadLog.i(TAG, "generateLockedFilter isShowLocked:" + isLockedList);
        // Appends to the caller's list without clearing it. Worked cases: note type 15 gives [1]
        // whatever the preference; show type 2 gives [0]; any other show type gives [0, 1].
        if (queryBean.getNoteType() == 15) {
            list.add(1); // 需要加密
        } else {
            if (isLockedList == 2) {
                list.add(0); // 不需要加密
            } else {
                list.add(0);
                list.add(1);
            }
        }
    }

    /**
     * 转换为展示用的笔记列表，跳过已删除的笔记
     */
    private List<EntityNoteBean> toNoteBeans(List<EntityListNote> list) {
        List<EntityNoteBean> showNoteBeanList = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return showNoteBeanList;
        }
        EntityNoteBean noteBean;
        Map<String, EntityFolder> allFolderMap = loadFolderMap();
        // Keeps input order and skips null rows and rows whose deleteFlag is not 0. Unlike
        // toNoteBeanList, there is no exclusion or lock check.
        for (EntityListNote entityNote : list) {
            noteBean = new EntityNoteBean();
            if (entityNote == null || entityNote.deleteFlag != 0) {
                continue;
            }
            noteBean.syncFrom(entityNote);
            fillFolderInfo(noteBean, allFolderMap);
            showNoteBeanList.add(noteBean);
        }
        return showNoteBeanList;
    }
    //endregion

    // region other usages
    public List<QueryResultBean> searchLocalByNoteId(List<PdfPageState> pdfPageStateList,
                                                     String noteId, String searchString) {
        List<QueryResultBean> resultList = new ArrayList<>();
        // Both null and empty keys return an empty list. A key of only spaces passes this check.
        if (TextUtils.isEmpty(searchString)) {
            NotePadLog.e(TAG, "doLocalSearchByNoteId: keyword can not be null");
            return resultList;
        }
        // The search string is split on single spaces into a Set, so duplicate words are queried
        // once. Empty words produced by repeated or leading spaces are dropped.
        String[] arraySearchString = searchString.split(" ");
        Set<String> keyWords = new HashSet<>();
        keyWords.addAll(Arrays.asList(arraySearchString));
        keyWords.remove("");
        // Attachments are searched only when the recognize engine is available; elements are
        // always searched.
        if (HnEngineFactory.checkRecognizeEngineAvailable()) {
            List<EntityAttach> attachList = new ArrayList<>();
            String keyword;
            for (String likePattern : keyWords) {
                keyword = "%" + likePattern + "%";
                List<EntityAttach> attachesList = AppDatabase.getDatabase()
                        .attachDao().getAttachesByPathAndType(noteId, keyword);
                if (!(attachesList == null || attachesList.isEmpty())) {
                    // An attachment that matches two words is added twice and yields two results.
                    attachList.addAll(attachesList);
                }
            }
            if (!attachList.isEmpty()) {
                int size = attachList.size();
                for (int i = 0; i < size; ++i) {
                    EntityAttach attach = attachList.get(i);
                    QueryResultBean attachResult = buildAttachResult(noteId, attach);
                    if (attachResult == null) {
                        continue;
                    }
                    // Every result carries the whole keyword set, not just the word that matched
                    // it.
                    attachResult.setKeyWords(keyWords);
                    resultList.add(attachResult);
                }
            }
        }
        List<EntityElement> elementList = new ArrayList<>();
        for (String likePattern : keyWords) {
            String keyword = "%" + likePattern + "%";
            List<EntityElement> ocrList = AppDatabase.getDatabase()
                    .elementDao().getElementsByNoteAndType(noteId, keyword);
            if (!(ocrList == null || ocrList.isEmpty())) {
                // As with attachments, an element that matches two words is added once per word.
                elementList.addAll(ocrList);
            }
        }

        if (!elementList.isEmpty()) {
            int size = elementList.size();
            for (int i = 0; i < size; ++i) {
                EntityElement element = elementList.get(i);
                QueryResultBean model = new QueryResultBean(noteId, ELEMENT);
                model.setPageId(element.pageUuid);
                model.setElementId(element.uuid);
                model.setKeyWords(keyWords);
                resultList.add(model);
            }
        }
        // Imported PDF pages are added whatever the keyword: every non-null page whose entity page
        // has importFilePage other than 0, with the page uuid and import file uuid.
        if (CollectionUtils.isNotEmpty(pdfPageStateList)) {
            // 只保留导入文件的页面
            for (PdfPageState entity : pdfPageStateList.stream()
                    .filter(pdfPageState -> pdfPageState != null && pdfPageState.getEntityPage() != null
                            && pdfPageState.getEntityPage().importFilePage != 0)
                    .collect(Collectors.toList())) {
                if (entity == null) {
                    continue;
                }
                QueryResultBean model = new QueryResultBean(noteId, PDF);
                model.setPageId(entity.getEntityPage().uuid);
                model.setAttachId(entity.getEntityPage().importFileUuid);
                model.setKeyWords(keyWords);
                resultList.add(model);
            }
        }
        SearchLogger.logDebug(TAG, "doLocalSearchByNoteId search size:" + resultList.size());
        return resultList;
    }

    // endregion
}
