/*
 * Serves note, folder and account rows to an exchange-sync client through a ContentProvider. Each
 * of delete, query, insert and update follows the same order: validate the request with
 * FolderMgmtUtil.checkBasicinfo, run MigrateExchangeManager.migrateExchangeData, then branch on
 * the FolderMgmtUtil.URI_MATCHER code and call ExchangeDataHelper. Code 1 routes to note
 * operations and code 2 to folder operations. Code 3 routes to account operations, except in
 * delete, where it removes all folders. Failures are reported as -1 counts or row ids, or as an
 * empty single-column MatrixCursor, rather than as exceptions.
 */
package com.hihonor.android.notepad.folder.exchange;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hihonor.notepad.folder.FolderMgmtUtil;
import com.hihonor.notepad.migration.MigrateExchangeManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAccount;
import com.hihonor.notes.folder.exchange.ExchangeDataHelper;

import logging2.NotePadLog;

public class NotesExchangeProvider extends ContentProvider {
    /**
     * Set once in onCreate and passed to the ExchangeDataHelper calls in delete, insert and
     * update; query never uses it.
     */
    private Context context;

    @Override
    public boolean onCreate() {
        NotePadLog.info("NotesExchangeProvider", "NotesExchangeProvider onCreate begin");
        this.context = getContext();
        NotePadLog.info("NotesExchangeProvider", "NotesExchangeProvider onCreate end ");
        // Returning true tells the framework the provider loaded.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        NotePadLog.info("NotesExchangeProvider", "exchange delete note begin");
        if (!FolderMgmtUtil.checkBasicinfo(uri, selection, selectionArgs)) {
            NotePadLog.error("NotesExchangeProvider", "delete check basic info fail");
            // Invalid requests return -1 without running the migration.
            return -1;
        }
        // Runs after validation, so a rejected request never triggers migration.
        MigrateExchangeManager.getInstance().migrateExchangeData();
        int match = FolderMgmtUtil.URI_MATCHER.match(uri);
        NotePadLog.info("NotesExchangeProvider", "exchange note query uri code : " + match);
        // Stays -1 when the code matches nothing or when a branch's argument guard fails.
        int result = -1;
        if (match != 1) {
            if (match != 2) {
                if (match != 3) {
                    NotePadLog.error("NotesExchangeProvider", "exchange note delete uri invalid");
                } else {
                    // Code 3 reads selectionArgs[0] and selectionArgs[1] without a null or length
                    // check; checkBasicinfo must already guarantee at least two arguments here.
                    result = ExchangeDataHelper.deleteAllFolder(this.context, selectionArgs[0], selectionArgs[1], 1);
                }
            } else if (selectionArgs != null && selectionArgs.length != 0) {
                result = ExchangeDataHelper.deleteFolder(this.context, selectionArgs[0], selectionArgs[1], 2, selectionArgs[2]);
            }
        } else if (selectionArgs != null && selectionArgs.length >= 3) {
            result = ExchangeDataHelper.deleteNoteById(this.context, selectionArgs[0], selectionArgs[1], selectionArgs[2]);
        }
        NotePadLog.info("NotesExchangeProvider", "exchange delete note end rowID = " + result);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        NotePadLog.info("NotesExchangeProvider", "exchange note query note begin");
        if (!FolderMgmtUtil.checkBasicinfo(uri, selection, selectionArgs)) {
            NotePadLog.error("NotesExchangeProvider", "note query check basic info fail");
            // An empty cursor with one column named by an empty string, so callers always get a
            // non-null cursor with zero rows.
            return new MatrixCursor(new String[]{""});
        }
        MigrateExchangeManager.getInstance().migrateExchangeData();
        // Default result, returned unchanged whenever no branch below replaces it.
        Cursor matrixCursor = new MatrixCursor(new String[]{""});
        int match = FolderMgmtUtil.URI_MATCHER.match(uri);
        NotePadLog.info("NotesExchangeProvider", "exchange note query uri code : " + match);
        if (match != 1) {
            if (match != 2) {
                if (match != 3) {
                    NotePadLog.error("NotesExchangeProvider", "exchange note query uri invalid");
                } else {
                    matrixCursor = ExchangeDataHelper.queryAccount(selectionArgs[0], selectionArgs[1]);
                }
            }
            // Code 2 has no query branch, so it yields the empty default cursor, as unmatched
            // codes do.
            return matrixCursor;
        }
        // Code 1 first resolves the account from selectionArgs[0] and selectionArgs[1]; an unknown
        // account returns the empty cursor.
        EntityAccount account = AppDatabase.getDatabase().accountDao().findByNameAndType(selectionArgs[0], selectionArgs[1]);
        if (account == null) {
            return matrixCursor;
        }
        // The selection is compared as an exact string, spacing and case included. Because the
        // four patterns differ, at most one branch runs, and a selection matching none of them
        // returns the empty cursor.
        if ("name=? AND type=? AND dirty=?".equals(selection)) {
            matrixCursor = ExchangeDataHelper.queryNotesByAccountId(account.uuid, 1);
        }
        if ("name=? AND type=? AND collectionId=? AND dirty=?".equals(selection)) {
            matrixCursor = ExchangeDataHelper.queryDirtyNoteData(account.uuid, 1, selectionArgs[2], selectionArgs[3]);
        }
        if ("name=? AND type=? AND prefix_uuid=?".equals(selection)) {
            // This query uses only selectionArgs[2] and not the account uuid, yet the account must
            // still exist to reach it.
            matrixCursor = ExchangeDataHelper.queryDirtyNoteuuid(selectionArgs[2]);
        }
        if ("name=? AND type=? AND collectionId=? AND guid=?".equals(selection)) {
            matrixCursor = ExchangeDataHelper.queryNoteDataByGuid(account.uuid, 1, selectionArgs[2], selectionArgs[3]);
        }
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        NotePadLog.info("NotesExchangeProvider", "exchange insert note begin");
        // Insert validates with the ContentValues overload instead of the selection overload.
        if (!FolderMgmtUtil.checkBasicinfo(uri, contentValues)) {
            NotePadLog.error("NotesExchangeProvider", "exchange insert check basic info fail");
            // On a failed check the returned URI is built from URI_NOTE_DATA, not from the request
            // URI, with -1 as the id.
            return ContentUris.withAppendedId(FolderMgmtUtil.URI_NOTE_DATA, -1);
        }
        MigrateExchangeManager.getInstance().migrateExchangeData();
        long rowId = -1;
        int match = FolderMgmtUtil.URI_MATCHER.match(uri);
        NotePadLog.info("NotesExchangeProvider", "exchange note insert uri code : " + match);
        if (match != 1) {
            if (match != 2) {
                if (match != 3) {
                    NotePadLog.error("NotesExchangeProvider", "exchange note insert uri invalid");
                } else {
                    rowId = ExchangeDataHelper.createAccountData(contentValues);
                }
            } else {
                rowId = ExchangeDataHelper.createFolderData(contentValues, this.context, 1);
            }
        } else {
            rowId = ExchangeDataHelper.insertExchangeNote(this.context, contentValues, 1);
        }
        NotePadLog.info("NotesExchangeProvider", "exchange note insert note end rowId = " + rowId);
        // The request URI with the row id appended, so an unmatched code yields a URI ending in
        // /-1.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        NotePadLog.info("NotesExchangeProvider", "exchange update note begin");
        if (!FolderMgmtUtil.checkBasicinfo(uri, selection, selectionArgs) || contentValues == null) {
            NotePadLog.error("NotesExchangeProvider", "update check basic info fail");
            return -1;
        } else if (!FolderMgmtUtil.checkBasicinfo(selection, selectionArgs)) {
            NotePadLog.error("NotesExchangeProvider", "update folder and type query condition invalid");
            return -1;
        } else {
            MigrateExchangeManager.getInstance().migrateExchangeData();
            int match = FolderMgmtUtil.URI_MATCHER.match(uri);
            NotePadLog.info("NotesExchangeProvider", "exchange update note uri code : " + match);
            int result = -1;
            // Update has no code 3 branch, so account URIs are logged as invalid and return -1.
            if (match != 1) {
                if (match != 2) {
                    NotePadLog.error("NotesExchangeProvider", "exchange update note uri invalid");
                } else if (selectionArgs != null) {
                    if (selectionArgs.length != 0) {
                        // For folders, only the "displayName" value is taken from contentValues;
                        // any other values are ignored.
                        result = ExchangeDataHelper.updateFolder(selectionArgs[0], selectionArgs[1], 2, selectionArgs[2], contentValues.getAsString("displayName"));
                    }
                }
            } else {
                // Code 1 reads selectionArgs[2] with no length check of its own.
                result = ExchangeDataHelper.updateExchangeNote(this.context, contentValues, selectionArgs[2]);
            }
            NotePadLog.info("NotesExchangeProvider", "exchange update note end rowId = " + result);
            return result;
        }
    }
}
