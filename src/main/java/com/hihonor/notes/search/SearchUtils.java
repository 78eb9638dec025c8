/*
 * Static helpers for note search: building the result-count subtitle, reading a SearchResultBean
 * from an Intent, and deciding whether a note matches a QueryConditionsBean. matchesLockedNote
 * applies lock-status filtering and then calls matchesNoteQuery. matchesNoteQuery handles deleted,
 * favourite, type, locked and folder filters for queryFlag 4, 5 and 6 and otherwise passes the
 * note to matchesTagQuery for tag filters. matchesSubtypeQuery is a separate check for entries of
 * type 100. Null inputs yield false, an empty string or null.
 */
package com.hihonor.notes.search;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.locked.utils.LockedUtils;
import logging2.NotePadLog;

import java.util.List;

/**
 * <b><p>Description: 搜索工具类</p></b>
 *
 */
public class SearchUtils {

    private static final String TAG = "SearchUtils";

    /**
     * 根据搜索类型、搜索结果数量及查询标签获取对应的提示语
     *
     * @param context context
     * @param queryFlag 搜索类型
     * @param resultSize 用于选择复数形式的数量
     * @param displayCount 提示语中显示的数量
     * @param tagType 查询标签
     * @return 提示语
     */
    public static String getSearchSubtitle(
            Context context, int queryFlag, int resultSize, int displayCount, int tagType) {
        if (context == null) {
            return "";
        }
        // queryFlag 3 ignores tagType and uses the plain note plural; resultSize picks the plural
        // form and displayCount is the number shown, so resultSize 1 picks the singular even if
        // displayCount differs.
        if (queryFlag == 3) {
            return String.format(context.getResources()
                            .getQuantityString(R.plurals.subtitle_search_results_note, resultSize),
                    displayCount);
        }
        String subType;
        // Tag types 1 to 5 each pick a sub-tab label; any other value falls back to the plain note
        // plural.
        switch (tagType) {
            case 3:
                subType = context.getResources().getString(R.string.subtab_title_record);
                break;
            case 2:
                subType = context.getResources().getString(R.string.subtab_title_document);
                break;
            case 5:
                subType = context.getResources().getString(R.string.subtab_title_card);
                break;
            case 4:
                subType = context.getResources().getString(R.string.subtab_title_video);
                break;
            case 1:
                subType = context.getResources().getString(R.string.subtab_title_table);
                break;
            default:
                return String.format(context.getResources()
                        .getQuantityString(R.plurals.subtitle_search_results_note, resultSize),
                        displayCount);
        }
        // The tag plural is given displayCount first and the label second as format arguments.
        return String.format(context.getResources()
                        .getQuantityString(R.plurals.subtitle_search_tag_results, resultSize, displayCount,
                                subType));
    }

    /**
     * 从Intent中获取SearchResultBean
     *
     * @param intent intent
     * @param extraName extraName
     * @return SearchResultBean
     */
    public static SearchResultBean getSearchResultExtra(Intent intent, String extraName) {
        if (intent == null || TextUtils.isEmpty(extraName)) {
            return null;
        }
        Parcelable serializableExtra;
        try {
            // Any exception while reading the extra is logged and yields null.
            serializableExtra = intent.getParcelableExtra(extraName);
        } catch (Exception e) {
            NotePadLog.error(TAG, "getParcelableExtra Exception");
            return null;
        }
        // A Parcelable of any other type also yields null.
        if (serializableExtra instanceof SearchResultBean) {
            return (SearchResultBean) serializableExtra;
        }
        return null;
    }

    /**
     * 判断是否有名片类型的Attach
     *
     * @param attList attList
     * @return 是否有名片类型的Attach
     */
    private static boolean hasCardAttach(List<EntityAttach> attList) {
        if (CollectionUtils.isEmpty(attList)) {
            return false;
        }
        for (EntityAttach att : attList) {
            // A card is an attachment with attachType 6; null entries are skipped.
            if (att != null && 6 == att.attachType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有文档类型的Attach
     *
     * @param attList attList
     * @return 是否有文档类型的Attach
     */
    private static boolean hasDocAttach(List<EntityAttach> attList) {
        if (CollectionUtils.isEmpty(attList)) {
            return false;
        }
        for (EntityAttach att : attList) {
            // Either attachType 5 or a file name containing "_import" counts as a document.
            if (att != null && (5 == att.attachType
                    || (att.fileName != null && att.fileName.contains("_import")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有视频类型的Attach
     *
     * @param attList attList
     * @return 是否有视频类型的Attach
     */
    private static boolean hasVideoAttach(List<EntityAttach> attList) {
        if (CollectionUtils.isEmpty(attList)) {
            return false;
        }
        for (EntityAttach att : attList) {
            // Only the exact MIME type video/mp4 counts; other video types do not match.
            if (att != null && TextUtils.equals(att.mimetype, "video/mp4")) {
                return true;
            }
        }
        return false;
    }

    /**
     * note实体是否符合类型查询条件，仅由EntityListNote调用
     *
     * @param noteEntity noteEntity
     * @param searchCondition searchCondition
     * @return note实体是否符合类型查询条件
     */
    private static boolean matchesTagQuery(EntityListNote noteEntity, QueryConditionsBean searchCondition) {
        if (searchCondition == null || noteEntity == null) {
            return false;
        }

        // Deleted notes never match a tag query.
        if (noteEntity.deleteFlag == 1) {
            return false;
        }
        // Only queryFlag 7 and 8 filter by tag; any other flag accepts every non-deleted note.
        if (searchCondition.getQueryFlag() != 8
                && searchCondition.getQueryFlag() != 7
        ) {
            return true;
        }
        String tag = searchCondition.getTag();
        // An empty or null tag accepts every non-deleted note.
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        switch (tag) {
            case "record":
                // A record tag matches only when hasRecord is 1; otherwise it breaks out to the
                // final false.
                if (noteEntity.hasRecord == 1) {
                    return true;
                }
                break;
            case "doc":
                return hasDocAttach(noteEntity.attList);
            case "video":
                return hasVideoAttach(noteEntity.attList);
            case "card":
                return hasCardAttach(noteEntity.attList);
            case "todo":
                return noteEntity.hasTodo == 1;
            case "table":
                return NotesUtils.hasTableElement(noteEntity.data1);
            default:
                // Tags not listed above, such as "all", match notes whose type is not 100.
                return noteEntity.deleteFlag != 1 && noteEntity.type != 100;
        }
        return false;
    }

    /**
     * Note实体是否符合类型查询条件
     *
     * @param noteEntity noteEntity
     * @param condition condition
     * @return Note实体是否符合类型查询条件
     */
    public static boolean matchesSubtypeQuery(EntityNoteBean noteEntity, QueryConditionsBean condition) {
        if (condition == null || noteEntity == null) {
            return false;
        }
        // Only entries of type 100 are considered; every other type is rejected first.
        if (noteEntity.type != 100) {
            return false;
        }
        // queryFlag 5 accepts deleted entries only.
        if (condition.getQueryFlag() == 5) {
            return noteEntity.deleteFlag == 1;
        }

        int noteType = condition.getNoteType();
        if (condition.getQueryFlag() == 4) {
            // For queryFlag 4, noteType 10 or 1 wants live entries and 12 wants deleted ones;
            // noteType 12 with deleteFlag 0 gives false.
            return ((noteType == 10 || noteType == 1)
                    && noteEntity.deleteFlag != 1)
                    || (noteType == 12 && noteEntity.deleteFlag == 1);
        }

        if (noteEntity.deleteFlag == 1) {
            return false;
        }

        // queryFlag 6 accepts every live entry of type 100.
        if (condition.getQueryFlag() == 6) {
            return true;
        }

        if (condition.getQueryFlag() == 8
                || condition.getQueryFlag() == 7
        ) {
            // For queryFlag 7 and 8 only the tag "all" includes these entries, whereas
            // matchesTagQuery's fallback excludes type 100.
            return TextUtils.equals("all", condition.getTag());
        }

        return false;
    }

    /**
     * note实体是否符合查询条件，包含加密搜索
     *
     * @param noteEntity noteEntity
     * @param condition condition
     * @param searchType searchType
     * @param isNoteTab isNoteTab
     * @return note实体是否符合查询条件
     */
    public static boolean matchesLockedNote(
            EntityListNote noteEntity, QueryConditionsBean condition, int searchType, boolean isNoteTab) {
        if (condition == null || noteEntity == null) {
            return false;
        }
        // This rejection applies whatever the searchType.
        if (LockedUtils.isLockedForCurrentUser(noteEntity.uuid) && noteEntity.lockStatus == 1) {
            return false;
        }
        // searchType 1 skips the lock-status filtering below.
        if (searchType == 1) {
            return matchesNoteQuery(noteEntity, condition);
        }
        // noteType 15 keeps only locked notes. Any other noteType drops locked notes unless it is
        // 12, so a locked note with noteType 12 still reaches matchesNoteQuery.
        if (condition.getNoteType() == 15) {
            // 非加密的直接返回false
            if (noteEntity.lockStatus == 0) {
                return false;
            }
        }
        else {
            // 加密的返回false && 排除已删除
            if (noteEntity.lockStatus == 1
                    && condition.getNoteType() != 12
            ) {
                return false;
            }
        }
        // Notes that pass the lock filter still go through the full query check.
        return matchesNoteQuery(noteEntity, condition);
    }

    /**
     * note是否符合查询条件，主要的判断入口
     *
     * @param noteEntity noteEntity
     * @param condition condition
     * @return note是否符合查询条件
     */
    public static boolean matchesNoteQuery(EntityListNote noteEntity, QueryConditionsBean condition) {
        if (condition == null || noteEntity == null) {
            return false;
        }
        // 搜索结果直接剔除加密数据
        if (LockedUtils.isLockedForCurrentUser(noteEntity.uuid) && noteEntity.lockStatus == 1) {
            return false;
        }
        // queryFlag 5 lists deleted notes only, whatever their type.
        if (condition.getQueryFlag() == 5) {
            return noteEntity.deleteFlag == 1;
        }
        // queryFlag 6 lists live notes of type 100.
        if (condition.getQueryFlag() == 6) {
            return noteEntity.type == 100 && noteEntity.deleteFlag != 1;
        }
        if (condition.getQueryFlag() == 4) {
            int noteType = condition.getNoteType();
            // noteType 12 selects deleted notes; every other noteType below excludes them.
            if (noteType == 12) {
                return noteEntity.deleteFlag == 1;
            }
            if (noteEntity.deleteFlag == 1) {
                return false;
            }
            // 13 selects favourites, 2 types other than 5, 6 and 100, 6 types 5 or 6, and 15
            // locked notes; any other noteType falls through to the folder filter.
            if (noteType == 13) {
                return noteEntity.favorite == 1;
            } else if (noteType == 2) {
                return noteEntity.type != 5
                        && noteEntity.type != 6
                        && noteEntity.type != 100;
            } else if (noteType == 6) {
                return noteEntity.type == 5
                        || noteEntity.type == 6;
            } else if (noteType == 15) {
                return noteEntity.lockStatus == 1;
            }
            // 文件夹
            List<String> folderIds = condition.getFolderIds();
            // No folder ids means every live note matches; otherwise only the first id is
            // compared, so ids [A, B] match notes in A but not in B.
            if (CollectionUtils.isEmpty(folderIds)) {
                return true;
            } else {
                return TextUtils.equals(noteEntity.folderUuid, folderIds.get(0));
            }
        }
        // Any other queryFlag is handled as a tag query.
        return matchesTagQuery(noteEntity, condition);

    }
}
