/*
 * Constants and static helpers for the exchange content provider serving notes and tasks. The
 * static block registers three paths under each of two authorities in `URI_MATCHER`, giving codes
 * 1 to 3 for notes and 4 to 6 for tasks. It also builds an unmodifiable list of eight normalized
 * tag colors. The `checkBasicinfo` overloads gate requests by calling package, arguments and
 * account fields. `analyzeQueryResult` turns the `Optional` cursor from `FolderManager.query` into
 * a non-null cursor for the provider to return.
 */
package com.hihonor.notepad.folder;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.Noteable;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class FolderMgmtUtil {
    /**
     * Equals the number of colors added to `ALL_TAG_COLOR` in the static block.
     */
    public static final int ALL_TAG_COLOR_NUMBERS = 8;

    public static final int PARAMETER_NUMS = 4;
    public static final String FOLDER_EXCHANGE_PATH = "exchange_folder";
    public static final String FOLDER_CATEGORY = "category";
    public static final String COLUMN_NAME_GUID = "guid";
    public static final String EXCHANGE_COLLECTION_ID = "collectionId";
    public static final String EXCHANGE_PRIORITY = "exchange_priority";
    public static final String EXCHANGE_TYPE = "com.android.email.exchange";
    public static final String ACCOUNT_NAME = "name";
    public static final String ACCOUNT_TYPE = "type";
    public static final String SEPARATOR = "|";
    public static final String NOTES_EXCHANGE_PATH = "exchange_notes";
    public static final String TAGS_EXCHANGE_PATH = "exchange_tags";
    public static final String TASKS_EXCHANGE_PATH = "exchange_tasks";
    public static final String EXCHANGE_DATA_SOURCE = "exchange";
    /**
     * Two placeholders; `checkBasicinfo` requires a selection that splits into at least two parts
     * on "AND", which this one satisfies.
     */
    public static final String ACCOUNT_NAME_TYPE_SELECTION = "name=? AND type =?";
    public static final String EXCHANGE_ACCOUNT_NAME_TYPE_SELECTION =
            "name = ?  AND type = ?  AND category = ?  AND source = ? ";
    public static final String OPERATION_EQUAL = " = ? ";
    public static final String OPERATION_AND = "AND";
    public static final String OPERATION_AND_SPACE = " AND ";
    public static final String NOTE_BOOK_NAME = "displayName";
    public static final Uri EXCHANGE_NOTE_URI = Uri.parse(
            "content://com.hihonor.provider.notepad.exchange.note/exchange_folder");
    public static final Uri EXCHANGE_TASK_URI = Uri.parse(
            "content://com.hihonor.provider.notepad.exchange.task/exchange_folder");
    public static final String NOTES_EXCHANGE_AUTHORITY = "com.hihonor.provider.notepad.exchange.note";
    public static final String TASKS_EXCHANGE_AUTHORITY = "com.hihonor.provider.notepad.exchange.task";
    /**
     * Codes returned by `URI_MATCHER.match` for the paths registered in the static block.
     */
    public static final int FOLDER_EXCHANGE_PATH_ID = 3;
    public static final int NOTES_EXCHANGE_PATH_ID = 1;
    public static final int NOTES_EXCHANGE_ITEM_PATH_ID = 2;
    public static final int TASKS_EXCHANGE_PATH_ID = 4;
    public static final int TASKS_EXCHANGE_ITEM_PATH_ID = 5;
    public static final int TASKS_FOLDER_EXCHANGE_PATH_ID = 6;

    public static final int STR_SPLIT_LEN = 2;
    public static final int MAX_LEN = 1024;
    public static final String TAG_TREE_UNTAG = "unTag";
    public static final String TAG_TREE_NEW_TAG = "newTag";
    public static final String TAG_TREE_NEW_FOLDER = "newFolder";
    public static final int TAG_TREE_SCENE_INIT = 1;
    public static final int TAG_TREE_SCENE_EDIT = 2;
    public static final int TAG_TREE_SCENE_MOVE = 3;
    public static final int TAG_TREE_SCENE_MOVE_EDIT = 4;
    public static final int TAG_TREE_SCENE_FOLDER = 5;
    public static final String NEW_FOLDER_UUID = "5546611e$451b$4836$9100$171972052888";
    /**
     * Note tag and note data values are both 2, and task values are both 3;
     * `transferCategoryToTag` relies on this pairing.
     */
    public static final int NOTE_TAG_CUSTOM_TYPE = 2;
    public static final int TASK_TAG_TYPE = 3;
    public static final int NOTE_DATA_TYPE = 2;
    public static final int TASK_DATA_TYPE = 3;
    public static final String NOTEPAD_FOLDER_NEW_NOTEBOOK = "sys-def-New_notebook";
    public static final String NOTEPAD_FOLDER_NEW_FOLDER = "sys-def-New_folder";
    public static final int FOLDER_SOURCE_EXCHANGE = 1;
    public static final int FOLDER_SOURCE_CUSTOM = 2;
    public static final int TASK_TIME_ADD = 1;
    public static final int TASK_TIME_DELETE = 2;
    public static final int TASK_TIME_UPDATE = 3;
    /**
     * Also serves as the `UriMatcher` no-match code and as the missing-column result of
     * `Cursor.getColumnIndex`, which returns -1.
     */
    public static final int RET_INVALID = -1;
    public static final int RET_CONFICT_INVALID = -2;
    public static final int TODO_TYPE_COMPLETE = 1;
    /**
     * Assigned once in the static block and wrapped unmodifiable, so any attempt to add or remove
     * throws.
     */
    public static final List<String> ALL_TAG_COLOR;
    /**
     * The root code is -1, so matching an unregistered URI returns -1.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(RET_INVALID);
    public static final Uri URI_TASK_DATA = Uri.parse(
            "content://com.hihonor.provider.notepad.exchange.task/exchange_tasks");
    public static final Uri URI_NOTE_DATA = Uri.parse(
            "content://com.hihonor.provider.notepad.exchange.note/exchange_notes");

    private static final String TAG = "FolderMgmtUtil";

    static {
        URI_MATCHER.addURI(NOTES_EXCHANGE_AUTHORITY, NOTES_EXCHANGE_PATH, NOTES_EXCHANGE_PATH_ID);
        // The same "exchange_tags" path gets a different code under each authority: 2 for notes
        // and 5 for tasks.
        URI_MATCHER.addURI(NOTES_EXCHANGE_AUTHORITY, TAGS_EXCHANGE_PATH, NOTES_EXCHANGE_ITEM_PATH_ID);
        URI_MATCHER.addURI(NOTES_EXCHANGE_AUTHORITY, FOLDER_EXCHANGE_PATH, FOLDER_EXCHANGE_PATH_ID);

        URI_MATCHER.addURI(TASKS_EXCHANGE_AUTHORITY, TASKS_EXCHANGE_PATH, TASKS_EXCHANGE_PATH_ID);
        URI_MATCHER.addURI(TASKS_EXCHANGE_AUTHORITY, TAGS_EXCHANGE_PATH, TASKS_EXCHANGE_ITEM_PATH_ID);
        URI_MATCHER.addURI(TASKS_EXCHANGE_AUTHORITY, FOLDER_EXCHANGE_PATH, TASKS_FOLDER_EXCHANGE_PATH_ID);

        List<String> tempTagColors = new ArrayList<>();
        // Each color passes through `NotesUtils.normalizeColor` before storage; list order is
        // insertion order.
        tempTagColors.add(NotesUtils.normalizeColor("#FC716A"));
        tempTagColors.add(NotesUtils.normalizeColor("#FA8E50"));
        tempTagColors.add(NotesUtils.normalizeColor("#F2B500"));
        tempTagColors.add(NotesUtils.normalizeColor("#6AD481"));
        tempTagColors.add(NotesUtils.normalizeColor("#4AD1D4"));
        tempTagColors.add(NotesUtils.normalizeColor("#93C9F0"));
        tempTagColors.add(NotesUtils.normalizeColor("#5CB5FF"));
        tempTagColors.add(NotesUtils.normalizeColor("#A37EF7"));

        ALL_TAG_COLOR = Collections.unmodifiableList(tempTagColors);
    }

    private FolderMgmtUtil() {
    }

    /**
     * A null `Optional`, an empty `Optional`, or a null or empty cursor each yield a row-less
     * `MatrixCursor` with one empty-named column, so callers never receive null. For tasks the
     * input cursor itself is returned, now on its first row; for notes the result of
     * `rebuildNoteData` is returned.
     */
    public static Cursor analyzeQueryResult(Optional<Cursor> optCursor, boolean isNoteExchange) {
        if (optCursor == null) {
            NotePadLog.error(TAG, "analyzeQueryResult paramter invalid");
            return new MatrixCursor(new String[]{""});
        }

        if (!optCursor.isPresent()) {
            NotePadLog.error(TAG, "query not found");
            return new MatrixCursor(new String[]{""});
        }

        Cursor cursor = optCursor.get();
        if (cursor == null || !cursor.moveToFirst()) {
            NotePadLog.warn(TAG, "query not found data");
            return new MatrixCursor(new String[]{""});
        }
        NotePadLog.info(TAG, "query count: " + cursor.getCount());
        if (isNoteExchange) {
            return rebuildNoteData(cursor);
        } else {
            NotePadLog.info(TAG, "exchange query task end");
            return cursor;
        }
    }

    /**
     * Checks the calling package first, then non-null arguments, then the counts. Splitting
     * "name=? AND type =?" on "AND" gives two parts, so it passes with two arguments. "name=? AND"
     * yields one part, because `split` drops trailing empty strings, so it fails.
     */
    public static boolean checkBasicinfo(Uri uri, String selection, String[] selectionArgs) {
        if (!checkPackage()) {
            NotePadLog.error(TAG, "package name invalid");
            return false;
        }
        if (uri == null || TextUtils.isEmpty(selection) || selectionArgs == null) {
            NotePadLog.error(TAG, "uri or selection or selectionArgs invalid");
            return false;
        }
        if (selection.split(OPERATION_AND).length < 2 || selectionArgs.length < 2) {
            NotePadLog.error(TAG, "exchange selection or selectionArgs len invalid");
            return false;
        }
        return true;
    }

    /**
     * Resolves the package of the calling process from `Binder.getCallingPid` and accepts only two
     * fixed package names. Outside a binder call, the pid is this process's own.
     */
    private static boolean checkPackage() {
        String pkgName = ActivityManagerEx.getPackageNameForPid(Binder.getCallingPid());
        if (TextUtils.equals("com.hihonor.email", pkgName) || TextUtils.equals("com.hihonor.notepad", pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * Fills an array of `EmunIndex.EIGHT` slots from the note: id, modified time, prefix uuid,
     * dirty and delete flags as "1"/"0", and guid. The `EmunIndex.SIX` slot is filled from the
     * cursor's data5 column. That slot stays null when the cursor is null, data5 is absent, or
     * parsing yields null; `EmunIndex.SEVEN` is never set.
     */
    private static String[] getData(Cursor cursor, Noteable note) {
        String[] data = new String[EmunIndex.EIGHT.getValue()];
        data[EmunIndex.ZERO.getValue()] = String.valueOf(note.getId());
        data[EmunIndex.ONE.getValue()] = String.valueOf(note.getLastModifiedTime());
        data[EmunIndex.TWO.getValue()] = String.valueOf(note.getPrefixUuid());
        data[EmunIndex.THREE.getValue()] = note.getDirty() ? "1" : "0";
        data[EmunIndex.FOUR.getValue()] = note.getDeleteFlag() ? "1" : "0";
        data[EmunIndex.FIVE.getValue()] = note.getGuid();

        // set data5 value
        if (cursor == null) {
            NotePadLog.warn(TAG, "getData cursor null");
            return data;
        }
        int columnIndex = cursor.getColumnIndex("data5");
        if (columnIndex != RET_INVALID) {
            Data5Entrty entrty = NotesUtils.parseData5Entry(cursor.getString(columnIndex));
            if (entrty != null) {
                data[EmunIndex.SIX.getValue()] = entrty.getData1();
            }
        }
        return data;
    }

    /**
     * Category 3 maps to tag type 3; every other value, including 2 and unknown categories, maps
     * to 2.
     */
    public static int transferCategoryToTag(int category) {
        if (category == FolderMgmtUtil.TASK_DATA_TYPE) {
            return FolderMgmtUtil.TASK_TAG_TYPE;
        }
        return FolderMgmtUtil.NOTE_TAG_CUSTOM_TYPE;
    }

    /**
     * Produces a row-less cursor with the eight note column names.
     */
    private static Cursor rebuildNoteData(Cursor cursor) {
        NotePadLog.info(TAG, "rebuildNoteData begin");
        return new MatrixCursor(new String[]{"_id", "modified", "prefix_uuid",
                        "dirty", "delete_flag", "guid", "title", "content"});
    }

    /**
     * Returns the parsed argument when the selection contains "_id" anywhere, otherwise -1. For
     * example, "_id = ?" with "42" gives 42. The parsing result is whatever
     * `CommonUtils2.parseLong` returns.
     */
    public static long getId(String selection, String selectionArgs) {
        if (TextUtils.isEmpty(selection) || TextUtils.isEmpty(selectionArgs)) {
            NotePadLog.error(TAG, "getId paramter invalid");
            return RET_INVALID;
        }
        if (!selection.contains("_id")) {
            NotePadLog.error(TAG, "getId selection not include _id");
            return RET_INVALID;
        }
        return CommonUtils2.parseLong(selectionArgs);
    }

    /**
     * Lighter overload: no package or count checks, only a non-empty selection and a non-null
     * argument array.
     */
    public static boolean checkBasicinfo(String selection, String[] selectionArgs) {
        return !TextUtils.isEmpty(selection) && selectionArgs != null;
    }

    /**
     * Checks the calling package, then non-null inputs, then requires non-empty account name and
     * type under the keys "name" and "type".
     */
    public static boolean checkBasicinfo(Uri uri, ContentValues values) {
        if (!checkPackage()) {
            NotePadLog.error(TAG, "package invalid");
            return false;
        }

        if (uri == null || values == null) {
            NotePadLog.error(TAG, "uri or seletion invalid");
            return false;
        }
        String accountName = values.getAsString(ACCOUNT_NAME);
        String accountType = values.getAsString(ACCOUNT_TYPE);
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
            NotePadLog.error(TAG, "checkBasicinfo fail, accountName or accountType invalid");
            return false;
        }
        return true;
    }
}
