/*
 * Handles SQLite corruption reports by logging the database path and the free storage blocks. It
 * then closes the database if it is still open. Finally, it renames the database file and its
 * -journal, -shm and -wal companions by appending ".corrupt". For an open database the paths come
 * from the attached-database list, read before closing; otherwise only the database's own path is
 * used. Failures to close or rename are logged and never rethrown.
 */
package com.hihonor.notepad.db.data;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 当数据库损坏时重命名数据库文件
 */
public class CorruptDatabaseHandler implements DatabaseErrorHandler {
    private static final String TAG = "g0";

    private void logStorageAvailable() {
        try {
            // getAvailableBlocks reports a count of blocks, not bytes; if StatFs throws
            // IllegalArgumentException, only this log line is lost.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long availableBlocks = statFs.getAvailableBlocks();
            NotePadLog.error(TAG, "Storage avail = " + availableBlocks);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Error retrieving memory information. IllegalArgumentException ");
        }
    }

    private void closeAndDeleteFiles(SQLiteDatabase sqLiteDatabase) {
        // The attached list is read first, while the connection is still open.
        List<Pair<String, String>> attachedDbPairs = sqLiteDatabase.getAttachedDbs();
        try {
            sqLiteDatabase.close();
        } catch (SQLiteException exception) {
            NotePadLog.error(TAG, "SQLiteException");
        } finally {
            if (attachedDbPairs != null) {
                int size = attachedDbPairs.size();
                for (int idx = 0; idx < size; idx++) {
                    renameIfValid((attachedDbPairs.get(idx)).second);
                }
            } else {
                // With no attached list, only the main database path is renamed.
                renameIfValid(sqLiteDatabase.getPath());
            }
        }
    }

    private void renameIfValid(String dbFilePath) {
        // Skips empty or blank paths and ":memory:", which has no file on disk.
        if (!TextUtils.isEmpty(dbFilePath) && !":memory:".equalsIgnoreCase(dbFilePath)
                && dbFilePath.trim().length() != 0) {
            renameDatabaseFiles(dbFilePath);
        }
    }

    /**
     * 修改备忘录数据库文件名
     * 旧文件：name.db + name.db-journal + name.db-shm + name.db-wal
     * 新文件：name.db.corrupt+ name.db-journal.corrupt
     *        + name.db-shm.corrupt + name.db-wal.corrupt
     *
     * @param path 数据库文件路径
     */
    private void renameDatabaseFiles(String path) {
        NotePadLog.error(TAG, "renameDatabaseFile: " + path);
        // Each companion is tried separately, so a missing -wal or -shm file does not stop the
        // others.
        renameFile(path);
        renameFile(path + "-journal");
        renameFile(path + "-shm");
        renameFile(path + "-wal");
    }

    /**
     * 将一个旧文件重命名为一个新文件
     *
     * @param path 原文件路径
     */
    private void renameFile(String path) {
        try {
            // Missing files are skipped without logging; the new name is built from the path as
            // passed, e.g. "notes.db" becomes "notes.db.corrupt".
            File oldFile = new File(path).getCanonicalFile();
            if (oldFile.exists()) {
                String newPath = path + ".corrupt";
                File newFile = new File(newPath);
                // renameTo reports failure by returning false rather than throwing, so the result
                // is only logged.
                boolean isRenameSuccess = oldFile.renameTo(newFile);
                if (isRenameSuccess) {
                    NotePadLog.error(TAG, "rename database file to corrupted: " + newPath);
                } else {
                    NotePadLog.error(TAG, "rename database file fail: " + newPath);
                }
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "file rename fail cause of IOException");
        }
    }

    @Override
    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
        // A null database is logged and ignored.
        if (sqLiteDatabase == null) {
            NotePadLog.error(TAG, " onCorruption sqLiteDatabase == null return");
            return;
        }
        NotePadLog.info(TAG, " onCorruption " + sqLiteDatabase.getPath());
        logStorageAvailable();
        // An open database is closed before its files are renamed; a closed one has its own path
        // renamed directly.
        if (sqLiteDatabase.isOpen()) {
            NotePadLog.info(TAG, " sqLiteDatabase isOpen ");
            closeAndDeleteFiles(sqLiteDatabase);
        } else {
            NotePadLog.info(TAG, " sqLiteDatabase isNotOpen ");
            renameIfValid(sqLiteDatabase.getPath());
        }
    }
}
