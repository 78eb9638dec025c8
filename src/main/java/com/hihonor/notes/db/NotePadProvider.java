/*
 * ContentProvider that exposes the notes database to other apps by URI path. Each matched code
 * maps to one table, and insert, query and update run SQL through the Room open helper fetched
 * from AppDatabase.getDatabase() on every call, so they follow whichever storage is current. The
 * "common" table's "group" column is renamed both ways: incoming values are rewritten to the
 * backtick-quoted column, and query results are copied into a MatrixCursor that labels the column
 * "group_flag". File access is served separately: openFile returns read-write descriptors under a
 * per-note root, and openTypedAssetFile generates and returns image thumbnails. call stores
 * annotation info, while delete and getType do nothing.
 */
package com.hihonor.notes.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.annotation.AnnotationBean;
import com.hihonor.notes.annotation.AnnotationManager;

import logging2.NotePadLog;

import notes.database.NoteDbUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * 便签对外提供查询、插入和更新的 ContentProvider
 */
public class NotePadProvider extends ContentProvider {
    /**
     * Codes 5 and 8 are file paths, not tables: insert and update throw on them, query finds no
     * table, and only the two open methods act on them.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static  {
        uriMatcher.addURI("com.hihonor.provider.NotePad", "notes", 1);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "tasks", 2);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "folders", 3);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "attachments", 4);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "thumbs/*", 5);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "pages", 6);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "elements", 7);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "file/upstream", 8);
        uriMatcher.addURI("com.hihonor.provider.NotePad", "commons", 9);
    }
    private static final String TAG = "SuperNotePadProvider";
    /**
     * Appended to the app's data directory to find generated thumbnails.
     */
    private static final String PATH_THUMB_DIR = "/thumbs/";
    private static final String QUERY_PARAM_NAME = "name";
    private static final String QUERY_PARAM_LOCAL_ID = "localId";
    /**
     * Prefix for thumbnail file names; for example, "a.jpg" becomes "listitem_a.jpg".
     */
    private static final String PREFIX_LISTITEM = "listitem_";

    /**
     * 缩略图宽高
     */
    private static final int THUMB_IMAGE_SIZE = 50;

    @Override
    public boolean onCreate() {
        // Does not touch the database; each operation opens it when it runs.
        NotePadLog.info(TAG, "NewNotePadProvider onCreate");
        return true;
    }

    /**
     * If the provider has no context, the notification is skipped with a warning rather than
     * failing the write that came before it.
     */
    private void notifyChange3(Uri uri) {
        Context context = getContext();
        if (context == null) {
            NotePadLog.warn(TAG, "context is null in setNotifyChange");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(uri, null);
    }

    /**
     * group is an SQL keyword, so the key is rewritten to the backtick-quoted column name before
     * Room builds the statement. When both keys are present, only group_flag is moved and the
     * plain group key is left as it is.
     */
    private void checkGroup(ContentValues values) {
        if (values.containsKey("group_flag")) {
            String group_flag = values.getAsString("group_flag");
            values.remove("group_flag");
            values.put("`group`", group_flag);
        } else if (values.containsKey("group")) {
            String group = values.getAsString("group");
            values.remove("group");
            values.put("`group`", group);
        }
    }

    /**
     * Copies every row into a MatrixCursor so that "group" is exposed as "group_flag", the same
     * name checkGroup accepts on write. Every value is read with getString, so numbers come back
     * as text. The input cursor is closed. A null input returns null, and null column names return
     * the original cursor.
     */
    public Cursor toMatrixCursor(Cursor cursor) {
        if (cursor == null) {
            NotePadLog.error(TAG, "matrixCursorFromCursorForCommon paramter invalid");
        } else {
            String[] columnNames = cursor.getColumnNames();
            if (columnNames == null) {
                NotePadLog.warn(TAG, "get columnNames null");
                return cursor;
            } else {
                // Only the label changes; position and data stay the same. For example, columns
                // [id, group, data] become [id, group_flag, data].
                int group_index = cursor.getColumnIndex("group");
                if (group_index >= 0) {
                    columnNames[group_index] = "group_flag";
                }
                MatrixCursor matrixCursor = new MatrixCursor(columnNames);
                int colLen = cursor.getColumnCount();
                // Rewinds to before the first row so the copy starts at row 0 even if the cursor
                // was already moved.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String[] rowData = new String[colLen];
                    for (int i = 0; i < colLen; i++) {
                        rowData[i] = cursor.getString(i);
                    }
                    matrixCursor.addRow(rowData);
                }
                cursor.close();
                return matrixCursor;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        Bundle bundle;
        NotePadLog.info(TAG, "NotePadProvider  call ");
        if (extras == null) {
            return super.call(method, arg, extras);
        }
        if (TextUtils.equals("setNotePadInfo", method)) {
            String packageName = extras.getString("appName");
            Uri uriImg = extras.getParcelable("URI_IMG");
            Uri uriEnt = extras.getParcelable("URI_ENT");
            Uri compositeImgUri =
                    extras.getParcelable("URI_COMPOSITE_IMG");
            AnnotationBean annotationBean =
                    new AnnotationBean(packageName, uriImg, uriEnt, compositeImgUri);
            AnnotationManager.getInstance().setAnnotationInfo(annotationBean, getContext());
            bundle = new Bundle();
            bundle.putBoolean("result", true);
        } else {
            bundle = super.call(method, arg, extras);
        }
        return bundle;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion is not supported here; it always reports 0 rows.
        return 0;
    }

    /**
     * Picks the table from the URI code and runs the insert inside a transaction that is committed
     * only when rowId > 0. On success it returns the URI with the row id appended (for example, id
     * 42 on .../notes gives .../notes/42) and notifies observers of it. A rowId of 0 or less
     * throws IllegalArgumentException. That is not a SQLException, so it reaches the caller after
     * a rollback, whereas a SQLException is logged and null is returned.
     */
    private Uri insertNoteAtomically(Uri uri, ContentValues values) {
        long tempRowId;
        int match = uriMatcher.match(uri);
        String tableName;
        NotePadLog.info(TAG, "Database operation insert uri: " + uri);
        SupportSQLiteOpenHelper helper = AppDatabase.getDatabase().getOpenHelper();
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        Uri insertedUri = null;
        switch (match) {
            case 1:
                tableName = "note";
                break;
            case 2:
                tableName = "task";
                break;
            case 3:
                tableName = "folder";
                break;
            case 4:
                tableName = "attachment";
                break;
            // File-path codes and unmatched URIs throw before any transaction is opened.
            case 5:
            case 8:
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            case 6:
                tableName = "page";
                break;
            case 7:
                tableName = "element";
                break;
            case 9:
                tableName = "common";
                checkGroup(values);
                break;
        }
        try {
            db.beginTransaction();
            NotePadLog.info(TAG, "beginTransaction");
            // 0 is the "no conflict algorithm" setting, so a constraint violation surfaces as an
            // exception instead of being resolved.
            tempRowId = db.insert(tableName, 0, values);
            NotePadLog.warn(TAG, "rowId:" + tempRowId);
            if (tempRowId > 0) {
                db.setTransactionSuccessful();
                NotePadLog.info(TAG, "insertNoteAtomically setTransactionSuccessful!");
                insertedUri = ContentUris.withAppendedId(uri, tempRowId);
                notifyChange3(insertedUri);
            } else {
                throw new IllegalArgumentException("Failed to insert note");
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertNoteAtomically setTransactionSuccessful exception");
        } finally {
            NotePadLog.info(TAG, "insertNoteAtomically endTransaction!");
            // Ends the transaction: it commits if setTransactionSuccessful was reached and rolls
            // back otherwise.
            db.endTransaction();
        }
        return insertedUri;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues defaultValues;
        if (initialValues != null) {
            // Copies the values so that checkGroup's key rewriting does not change the caller's
            // ContentValues.
            defaultValues = new ContentValues(initialValues);
        } else {
            defaultValues = new ContentValues();
        }
        return insertNoteAtomically(uri, defaultValues);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri note, @NonNull String mode) {
        String callPkg = getCallingPackage();
        // Only the calendar provider package is accepted; any other caller gets null.
        if (!TextUtils.equals("com.android.providers.calendar", callPkg)) {
            NotePadLog.error(TAG, "no permission");
            return null;
        }
        try {
            // localId selects the note's root directory through NoteDbUtils, and name is a file
            // relative to that root.
            String uuid = note.getQueryParameter(QUERY_PARAM_LOCAL_ID);
            String fileName = note.getQueryParameter(QUERY_PARAM_NAME);
            if (TextUtils.isEmpty(fileName)) {
                NotePadLog.error(TAG, "fileName is null");
                return null;
            }
            String rootPath = NoteDbUtils.getRootPathDir(uuid, getContext(), TAG);
            if (TextUtils.isEmpty(rootPath)) {
                NotePadLog.error(TAG, "rootPath is null");
                return null;
            }
            ParcelFileDescriptor pfd;
            int type = uriMatcher.match(note);
            // Only the file/upstream path opens anything; other URIs get null.
            if (type == 8) {
                NotePadLog.info(TAG, "open file upload Files uuid is " + uuid);
                File outFile = new File(rootPath, fileName);
                // Compares canonical paths, so names like "../x" that resolve outside rootPath are
                // refused.
                if (!isInsideDir(new File(rootPath), outFile)) {
                    NotePadLog.error(TAG, "upload Files, file is outside root path");
                    return null;
                }
                if (outFile.exists()) {
                    // Opens only an existing file, in read-write mode; nothing is created.
                    pfd = ParcelFileDescriptor.open(outFile, ParcelFileDescriptor.MODE_READ_WRITE);
                } else {
                    NotePadLog.warn(TAG, "upload Files, file is not exist");
                    pfd = null;
                }
            } else {
                NotePadLog.info(TAG, "open file undefined.");
                pfd = null;
            }
            return pfd;
        } catch (IOException | UnsupportedOperationException e) {
            NotePadLog.error(TAG, "open file exception happened");
        }
        return null;
    }

    /**
     * Resolves both paths canonically, following ".." and symlinks, and requires the file path to
     * begin with the directory plus a separator. The separator keeps a sibling such as
     * /data/notesX from matching /data/notes. A file equal to the directory returns false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Refuses any name that contains a path separator or is exactly "..", so the name cannot climb
     * out of its parent directory.
     */
    private static boolean isPlainName(String name) {
        return !name.contains(File.separator) && !"..".equals(name);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri note, @NonNull String mimeTypeFilter,
            Bundle opts) throws FileNotFoundException {
        // 匹配 Uri 类型
        int match = uriMatcher.match(note);
        NotePadLog.info(TAG, "match: " + match);
        // 创建缩略图文件
        if (match == 5) {
            // A name like "id__img.jpg" splits into uuid "id" and file "img.jpg". Only the first
            // two parts are used, so "a__b__c" gives uuid "a" and file "b".
            String fileName = note.getLastPathSegment();
            File imageFile;
            if (fileName != null && fileName.contains("__")) {
                String uuid = fileName.split("__")[0];
                fileName = fileName.split("__")[1];
                if (!isPlainName(uuid) || !isPlainName(fileName)) {
                    throw new FileNotFoundException("invalid file name");
                }
                imageFile = new File(NotesUtils.getImageFile(getContext(), uuid), fileName);
            } else {
                // Without "__", the name is resolved in the shared image directory; a null name
                // skips the check.
                if (fileName != null && !isPlainName(fileName)) {
                    throw new FileNotFoundException("invalid file name");
                }
                imageFile = new File(NotesUtils.getImageDir(getContext()), fileName);
            }
            // The thumbnail is named from the file part only, for example "listitem_img.jpg".
            String thumbName = PREFIX_LISTITEM + fileName;
            String imageFilePath;
            try {
                imageFilePath = imageFile.getCanonicalPath();
            } catch (IOException ioException) {
                NotePadLog.warn(TAG, "openTypedAssetFile -> IOException");
                // A failed canonical path is passed on to generateThumbnail as null.
                imageFilePath = null;
            } catch (SecurityException securityException) {
                NotePadLog.warn(TAG, "openTypedAssetFile -> get file permission deny");
                imageFilePath = null;
            }
            NotesUtils.generateThumbnail(getContext(), imageFilePath, thumbName,
                    THUMB_IMAGE_SIZE, THUMB_IMAGE_SIZE);
            // Opens the thumbnail under dataDir/thumbs/. If none exists, ParcelFileDescriptor.open
            // throws FileNotFoundException, which reaches the caller.
            File thumbDir = new File(getContext().getApplicationInfo().dataDir + PATH_THUMB_DIR);
            File thumbFile = new File(thumbDir, thumbName);
            // 通过 ParcelFileDescriptor 创建 AssetFileDescriptor
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(
                    thumbFile, ParcelFileDescriptor.MODE_READ_ONLY);
            // Offset 0 with UNKNOWN_LENGTH exposes the whole file.
            return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        return super.openTypedAssetFile(note, mimeTypeFilter, opts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = uriMatcher.match(uri);
        SupportSQLiteOpenHelper helper = AppDatabase.getDatabase().getOpenHelper();
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        // Stays null for unmatched codes, including 5 and 8, which leaves querySql empty.
        String tableName = null;
        SQLiteQueryBuilder mSqLiteQueryBuilder = new SQLiteQueryBuilder();
        NotePadLog.info(TAG, "query uri and code " + match);
        switch (match) {
            case 1:
                tableName = "note";
                break;
            case 2:
                tableName = "task";
                break;
            case 3:
                tableName = "folder";
                break;
            case 4:
                tableName = "attachment";
                break;
            case 6:
                tableName = "page";
                break;
            case 7:
                tableName = "element";
                break;
            case 9:
                tableName = "common";
                break;
            default:
                NotePadLog.warn(TAG, "query uri no match" + "Unknown URI " + uri);
                break;
        }
        String limit = null;
        String querySql = "";
        if (tableName != null) {
            mSqLiteQueryBuilder.setTables(tableName);
            // No grouping, having or limit is applied. selectionArgs are bound by db.query, not
            // spliced into the SQL text.
            querySql = mSqLiteQueryBuilder.buildQuery(projection, selection, null, null, sortOrder, limit);
        }
        Cursor cursor;
        if (selectionArgs != null) {
            cursor = db.query(querySql, selectionArgs);
        } else {
            cursor = db.query(querySql);
        }
        // Only "common" results are copied, so that their group column is relabelled.
        if (match != 9) {
            return cursor;
        }
        return toMatrixCursor(cursor);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        SupportSQLiteOpenHelper helper = AppDatabase.getDatabase().getOpenHelper();
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        String tableName;
        NotePadLog.info(TAG, "Database operation update uri: " + uri);
        // Unlike query, unknown and file-path codes throw here.
        switch (match) {
            case 1:
                tableName = "note";
                break;
            case 2:
                tableName = "task";
                break;
            case 3:
                tableName = "folder";
                break;
            case 4:
                tableName = "attachment";
                break;
            case 6:
                tableName = "page";
                break;
            case 7:
                tableName = "element";
                break;
            case 9:
                tableName = "common";
                checkGroup(values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No conflict algorithm is applied, and observers of the collection URI are notified even
        // when count is 0.
        int count = db.update(tableName, 0, values, selection, selectionArgs);
        notifyChange3(uri);
        return count;
    }
}
