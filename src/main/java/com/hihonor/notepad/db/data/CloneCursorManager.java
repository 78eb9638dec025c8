/*
 * Builds a MatrixCursor of note rows for backup from a notes cursor and a tasks cursor.
 * initColumns must run first: it picks the target column set by version, sizes the result cursor
 * and fills columnIndexMap. Every transform step uses that map to find a target slot by name.
 * buildResult then appends all note rows, then all task rows, to that one cursor. Note values are
 * copied by column name, and comparing source and target column counts decides one of three
 * things: missing columns are filled from others, legacy fields are rebuilt, or, when both are
 * equal, only locked notes are rewritten in place. Locked notes get placeholder text, while their
 * original fields are saved as JSON in data7.
 */
package com.hihonor.notepad.db.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.clone.NotesBackupContentProvider;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import app.cloud.convert.RemoteDataConvertUtils;
import locked.LockedDataManager;
import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;

public class CloneCursorManager {
    private static final String TAG = "CloneCursorManger";
    /**
     * Target column names set by initColumns; while null, both transforms return without adding
     * rows.
     */
    private String[] columns;
    private Context context;
    /**
     * Maps each target column name to its index in columns, e.g. "_id" to 0 when it is the first
     * entry; names not in the set give null.
     */
    private Map<String, Integer> columnIndexMap;
    /**
     * Output cursor shared by both transforms and returned by buildResult; rows accumulate across
     * calls.
     */
    private MatrixCursor resultCursor;

    private static HashMap<String, String> COLUMN_ALIASES = new HashMap<String, String>(30);

    static {
        COLUMN_ALIASES.put("_id", "_id");
        COLUMN_ALIASES.put("body", "title");
        COLUMN_ALIASES.put("ordina_date", "create_time");
        COLUMN_ALIASES.put("categories_id", "fold_id");
        COLUMN_ALIASES.put("modifiedtime", "modified");
        COLUMN_ALIASES.put("notes_id", "prefix_uuid");
        COLUMN_ALIASES.put("dirty", "dirty");
        COLUMN_ALIASES.put("tag_uuid", "tag_id");
        COLUMN_ALIASES.put("unstructdata", "unstructure");
        COLUMN_ALIASES.put("data1", "data1");
        COLUMN_ALIASES.put("data2", "data2");
        COLUMN_ALIASES.put("data3", "data3");
        COLUMN_ALIASES.put("delete_time", "data4");
        COLUMN_ALIASES.put("data5", "data5");
    }

    public CloneCursorManager(Context context) {
        this.context = CommonUtils2.requireContext(context, TAG + " : context is null");
    }

    /**
     * 用户进行加锁 备份V2和V3数据 需要提前进行修改内容
     *
     * @param objData 数据内容
     */
    private void changeV2CursorData(Cursor cursor, Object[] objData) {
        // Used when the source has more columns than the target. The target title takes the source
        // content_text, content takes the source html converted by htmlToHnTxt, and html_content
        // takes the same html after decodeText. Source values are read by column name, not by the
        // index used in copyColumnData.
        if (cursor == null || objData == null || columnIndexMap == null) {
            NotePadLog.warn(TAG, "changeV2CursorData - cursor or  data  is null");
            return;
        }
        if (columnIndexMap.containsKey("title")) {
            int titlePosition = columnIndexMap.get("title");
            objData[titlePosition] = cursor.getString(cursor.getColumnIndex("content_text"));
        }
        if (columnIndexMap.containsKey("content")) {
            int contentPosition = columnIndexMap.get("content");
            objData[contentPosition] = RemoteDataConvertUtils.htmlToHnTxt(
                    cursor.getString(cursor.getColumnIndex("html")));
        }
        if (columnIndexMap.containsKey("html_content")) {
            int htmlPosition = columnIndexMap.get("html_content");
            if (context != null) {
                objData[htmlPosition] = decodeText(
                        cursor.getString(cursor.getColumnIndex("html")), context);
            }
        }
        if (columnIndexMap.containsKey("is_lunar")) {
            int isLunarPosition = columnIndexMap.get("is_lunar");
            // is_lunar is always written as "0" in this path, whatever the source row held.
            objData[isLunarPosition] = "0";
        } else {
            NotePadLog.info(TAG, "nothing need update");
        }

        // 加锁数据处理
        if (columnIndexMap.containsKey("prefix_uuid")
                && columnIndexMap.containsKey("data7")) {
            int guidPosition = columnIndexMap.get("prefix_uuid");
            int contentString = columnIndexMap.get("content");
            int htmlPosition = columnIndexMap.get("html_content");
            int allAttachName = columnIndexMap.get("first_attach_name");
            int originDataOne = columnIndexMap.get("data1");
            int originDataTwo = columnIndexMap.get("data2");
            int guidStr = columnIndexMap.get("data5");
            int titlePosition = columnIndexMap.get("title");
            // The note's prefix_uuid decides the lock. For a locked note, the current values are
            // first copied into its LockedData. Then content and title get the locked placeholder
            // text and html_content the locked note XML. The attachment name, data1 and data5
            // become "" and data2 becomes null, and the saved originals go into data7 as JSON.
            if (context != null && LockedDataManager.getInstance(context)
                    .isLocked((String) objData[guidPosition])) {
                LockedData lockedData = LockedDataManager.getInstance(context)
                        .getLockedData((String) objData[guidPosition]);
                // Originals must be saved before the overwrite below; swapping the two blocks
                // would store the placeholders instead of the real values.
                lockedData.setOriginHtml((String) objData[htmlPosition]);
                lockedData.setOriginContent((String) objData[contentString]);
                lockedData.setOriginFirstAttachName((String) objData[allAttachName]);
                lockedData.setOriginData1((String) objData[originDataOne]);
                lockedData.setOriginData2((String) objData[originDataTwo]);
                lockedData.setOriginData5((String) objData[guidStr]);
                lockedData.setOriginTitle((String) objData[titlePosition]);

                objData[contentString] = LockedUtils.getLockedContentText(context);
                objData[htmlPosition] = LockedUtils.buildLockedNoteXml(context);
                objData[allAttachName] = "";
                objData[originDataOne] = "";
                objData[originDataTwo] = null;
                objData[guidStr] = "";
                objData[titlePosition] = LockedUtils.getLockedContentText(context);
                String resultStr = LockedData.lockData2Json(lockedData);
                // 将数据存放到7的位置 代表已改变
                objData[columnIndexMap.get("data7")] = resultStr;
            }
        }
    }

    /**
     * 单个字段转换
     *
     * @param cursor 真实数据
     * @param objData 新数据
     * @param i 当前第i个数据
     */
    private void copyColumnData(Cursor cursor, Object[] objData, int i) {
        // Copies column i of the current source row into the target slot with the same name, after
        // decodeText. A source column with no same-named target column is dropped, and a target
        // slot no source column matches stays null.
        if (cursor == null || objData == null) {
            NotePadLog.warn(TAG, "createData - - cursor or  data  is null ");
            return;
        }
        String columnName = cursor.getColumnName(i);
        if (columnIndexMap != null && columnIndexMap.containsKey(columnName)) {
            int columnNum = columnIndexMap.get(columnName);
            String str = cursor.getString(i);
            if (context != null) {
                objData[columnNum] = decodeText(str, context);
            }
        }
    }

    /**
     * 内容转换
     *
     * @param content 数据内容
     * @return 转换后内容
     */
    private String decodeText(String content, Context context) {
        // Null or empty content is returned unchanged; anything else is rewritten by
        // PackageUtils.toLegacyDataPath.
        if (TextUtils.isEmpty(content) || context == null) {
            return content;
        }
        return PackageUtils.toLegacyDataPath(content);
    }

    /**
     * copyColumnData未处理过字段穿插数据
     *
     * @param objectData 源数据
     */
    private void copyFallbackColumns(Object[] objectData) {
        // Fills target columns the source lacked from values already copied into the same row, so
        // it must run after those copies. It sets uuid from prefix_uuid, content_text from title
        // and html from html_content. Each copy happens only when both names exist in the target;
        // e.g. a row with title "Shop" gets content_text "Shop".
        if (columnIndexMap.containsKey("uuid")) {
            int contentUuidPos = columnIndexMap.get("uuid");
            if (columnIndexMap.containsKey("prefix_uuid")) {
                int guidPos = columnIndexMap.get("prefix_uuid");
                objectData[contentUuidPos] = objectData[guidPos];
            }
        }

        if (columnIndexMap.containsKey("content_text")) {
            int contentTextPos = columnIndexMap.get("content_text");
            if (columnIndexMap.containsKey("title")) {
                int titlePos = columnIndexMap.get("title");
                objectData[contentTextPos] = objectData[titlePos];
            }
        }

        if (columnIndexMap.containsKey("html")) {
            int htmlPos = columnIndexMap.get("html");
            if (columnIndexMap.containsKey("html_content")) {
                int htmlContentPos = columnIndexMap.get("html_content");
                objectData[htmlPos] = objectData[htmlContentPos];
            }
        }
    }

    /**
     * 转化task数据
     *
     * @param cursor tasks数据
     */
    private void transformTaskCursor(Cursor cursor) {
        // Returns without adding rows when the cursor is null or empty, or when initColumns has
        // not set columns.
        if (cursor == null || columns == null || cursor.getCount() == 0) {
            NotePadLog.warn(TAG, "warn: task cursor is null");
            return;
        }
        // Rewinds to before the first row so the loop reads every row even if the cursor was moved
        // earlier.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String[] objData = new String[columns.length];
            // Each task row is wrapped in TaskNoteData and converted to a note model whose getters
            // supply the target values.
            Noteable noteable = RemoteDataConvertUtils.taskToNoteData(new TaskNoteData(cursor));
            // Every column name written below must exist in the target set; a missing name makes
            // get return null, and unboxing it throws NullPointerException.
            objData[columnIndexMap.get("title")] = noteable.getTitle();
            objData[columnIndexMap.get("content")]
                    = decodeText(String.valueOf(noteable.getContent()), context);
            objData[columnIndexMap.get("prefix_uuid")] = noteable.getPrefixUuid();
            // Boolean fields are stored as "1" or "0", and numeric fields as decimal text via
            // String.valueOf.
            objData[columnIndexMap.get("has_attachment")]
                    = noteable.isHasAttachment() ? "1" : "0";
            objData[columnIndexMap.get("created")]
                    = String.valueOf(noteable.getCreatedTime());
            objData[columnIndexMap.get("modified")]
                    = String.valueOf(noteable.getLastModifiedTime());
            objData[columnIndexMap.get("favorite")]
                    = noteable.isFavorite() ? "1" : "0";
            objData[columnIndexMap.get("fold_id")]
                    = String.valueOf(noteable.getFoldId());
            objData[columnIndexMap.get("tag_id")] = noteable.getTagId();
            objData[columnIndexMap.get("dirty")] = noteable.getDirty() ? "1" : "0";
            objData[columnIndexMap.get("unstructure")] = noteable.getUnstructData();
            objData[columnIndexMap.get("first_attach_name")]
                    = decodeText(noteable.getFirstAttachName(), context);
            objData[columnIndexMap.get("unstruct_uuid")] = noteable.getUnstructUuid();
            objData[columnIndexMap.get("guid")] = noteable.getGuid();
            // html_content is derived from the same content: it is converted with hnTxtToHtml,
            // then passed through decodeText.
            objData[columnIndexMap.get("html_content")] =
                    decodeText(RemoteDataConvertUtils.hnTxtToHtml(String.valueOf(noteable.getContent())), context);
            objData[columnIndexMap.get("has_todo")] = noteable.isHasTodo() ? "1" : "0";
            objData[columnIndexMap.get("extend_fields")] = noteable.getExtendFields();
            objData[columnIndexMap.get("delete_flag")] = noteable.getDeleteFlag() ? "1" : "0";
            objData[columnIndexMap.get("data1")] = noteable.getData1();
            objData[columnIndexMap.get("data2")] = noteable.getData2();
            objData[columnIndexMap.get("data3")] = noteable.getData3();
            objData[columnIndexMap.get("data4")] = noteable.getData4();
            objData[columnIndexMap.get("data5")] = noteable.getData5();
            objData[columnIndexMap.get("data6")] = noteable.getData6();
            objData[columnIndexMap.get("data7")] = noteable.getData7();
            objData[columnIndexMap.get("data8")] = noteable.getData8();
            objData[columnIndexMap.get("data9")] = noteable.getData9();
            objData[columnIndexMap.get("data10")] = noteable.getData10();
            // Fallback columns are derived only when the target set has exactly 34 columns; for
            // other sizes uuid, content_text and html stay null in task rows.
            if (columns.length == 34) {
                copyFallbackColumns(objData);
            }
            // Task rows land after any note rows already added to the same cursor.
            resultCursor.addRow(objData);
        }
        NotePadLog.info(TAG, "task transform notes end");
    }

    /**
     * 创建备份数据列数
     *
     * @param version 数据版本，2或3
     * @param cursorCount 初始行数
     */
    public void initColumns(int version, int cursorCount) {
        // Version 3 takes the current note columns, 2 the legacy ones, and any other value an
        // empty array, which yields rows with no columns.
        switch (version) {
            case 3:
                columns = NotesBackupContentProvider.getNoteColumns();
                break;
            case 2:
                columns = NotesBackupContentProvider.getLegacyNoteColumns();
                break;
            default:
                columns = new String[0];
                break;
        }

        // cursorCount is only the MatrixCursor's initial capacity; more rows can still be added.
        resultCursor = new MatrixCursor(columns, cursorCount);
        columnIndexMap = new HashMap<>(columns.length);
        // Indexes follow array order, e.g. {"_id", "title"} maps _id to 0 and title to 1; a
        // repeated name keeps its last index.
        int genIdx = 0;
        for (String column : columns) {
            columnIndexMap.put(column, genIdx++);
        }
    }

    /**
     * 创建备份数据内容
     *
     * @param noteCursor note数据
     * @param taskCursor task数据
     */
    public MatrixCursor buildResult(Cursor noteCursor, Cursor taskCursor) {
        // Notes are transformed before tasks, so note rows come first in the returned cursor;
        // calling again appends to the same cursor.
        transformNotesCursor(noteCursor);
        transformTaskCursor(taskCursor);
        return resultCursor;
    }

    /**
     * 转换cursor数据进行备份
     *
     * @param cursor 备份数据
     */
    public void transformNotesCursor(Cursor cursor) {
        // A null cursor, unset columns or an empty cursor each return before any row is added.
        if (cursor == null) {
            NotePadLog.error(TAG, "error : cursor is null");
            return;
        }
        if (columns == null) {
            return;
        }
        if (cursor.getCount() == 0) {
            NotePadLog.info(TAG, "notes cursor num is 0");
            return;
        }
        cursor.moveToPosition(-1);
        // realNum is the source width and resultNum the target width; comparing them picks the
        // branch below.
        int realNum = cursor.getColumnCount();
        int resultNum = columns.length;
        String[] objectData;
        while (cursor.moveToNext()) {
            objectData = new String[resultNum];
            for (int i = 0; i < realNum; i++) {
                copyColumnData(cursor, objectData, i);
            }
            // E.g. 10 target columns against 8 source columns fills the missing ones through
            // copyFallbackColumns, a narrower target runs changeV2CursorData, and equal widths
            // only rewrite locked notes in place.
            if (resultNum > realNum) {
                copyFallbackColumns(objectData);
                // 备份加锁数据
            } else if (resultNum < realNum) {
                changeV2CursorData(cursor, objectData);
            } else {
                // 如果存在既是加锁数据但未进行加锁操作情况进行数据转换
                if (columnIndexMap.containsKey("prefix_uuid")
                        && columnIndexMap.containsKey("data7")) {
                    int guidPosition = columnIndexMap.get("prefix_uuid");
                    int contentString = columnIndexMap.get("content_text");
                    int htmlPosition = columnIndexMap.get("html");
                    int allAttachName = columnIndexMap.get("first_attach_name");
                    int originDataOne = columnIndexMap.get("data1");
                    int originDataTwo = columnIndexMap.get("data2");
                    int guidStr = columnIndexMap.get("data5");
                    int title = columnIndexMap.get("title");
                    if (context != null && LockedDataManager.getInstance(context)
                            .isLocked(objectData[guidPosition])) {
                        LockedData lockedData = LockedDataManager.getInstance(context)
                                .getLockedData((objectData[guidPosition]));
                        lockedData.setOriginHtml(objectData[htmlPosition]);
                        lockedData.setOriginContent(objectData[contentString]);
                        lockedData.setOriginFirstAttachName(objectData[allAttachName]);
                        lockedData.setOriginData1(objectData[originDataOne]);
                        lockedData.setOriginData2(objectData[originDataTwo]);
                        lockedData.setOriginData5(objectData[guidStr]);
                        lockedData.setOriginTitle(objectData[title]);

                        objectData[contentString] = LockedUtils.getLockedContentText(context);
                        objectData[htmlPosition] = LockedUtils.buildLockedNoteXml(context);
                        objectData[allAttachName] = "";
                        objectData[originDataOne] = "";
                        objectData[originDataTwo] = null;
                        objectData[guidStr] = "";
                        objectData[title] = LockedUtils.getLockedContentText(context);
                        String resultStr = LockedData.lockData2Json(lockedData);

                        // 将数据存放到7的位置 代表已改变
                        objectData[columnIndexMap.get("data7")] = resultStr;
                    }
                }
                // Logged for every equal-width row, including rows just rewritten above.
                NotePadLog.info(TAG, " do nothing");
            }
            // Each source row yields exactly one target row in every branch.
            resultCursor.addRow(objectData);
        }
        NotePadLog.info(TAG, "V3 notes transform V2 notes end");
    }

}
