/*
 * Maps PhotoItem objects to rows of the WallPaper table and back, using Room's statement helpers.
 * The constructor builds each statement holder once: an INSERT OR REPLACE adapter binding 32
 * columns, a delete adapter keyed on hash, and shared delete statements. Every write runs its
 * statement inside a database transaction that commits only when setTransactionSuccessful is
 * reached; otherwise endTransaction in finally rolls it back. The read path binds a row limit,
 * walks the resulting cursor and copies each column into a new PhotoItem.
 */
package app.wallpaper.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import b0.k_2;

import java.util.ArrayList;
import java.util.List;

import z.a_2;
import z.b_2;

public final class WallpaperDaoImpl implements WallpaperDao {
    /**
     * Single database handle used for every transaction, assertion and query below; the statement
     * holders are bound to the same instance in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Built once and reused by both insert methods, so the single and batch paths share the same
     * column list and binding.
     */
    private final EntityInsertionAdapter<PhotoItem> __insertAdapterOfPhotoItem;

    /**
     * Matches rows by hash only, so other differing fields on the passed item have no effect on
     * which rows are removed.
     */
    private final EntityDeletionOrUpdateAdapter<PhotoItem> __deleteAdapterOfPhotoItem;

    /**
     * Reusable delete statement for deleteByHash; it is acquired and released around each call
     * rather than created anew.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByHash;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * The constructor only builds the statement holders; each createQuery is supplied here, so the
     * SQL text sits beside the binding code that must match it.
     */
    public WallpaperDaoImpl(final RoomDatabase db) {
        this.__db = db;
        this.__insertAdapterOfPhotoItem = new EntityInsertionAdapter<PhotoItem>(db) {
            @Override
            public String createQuery() {
                // A row that clashes with an existing primary or unique key is replaced instead of
                // raising a conflict, so re-inserting an item overwrites it. The 32 placeholders
                // line up one-to-one with the 32 listed columns.
                return "INSERT OR REPLACE INTO `WallPaper` (`mLibraryId`,`localId`,`hash`,`path`,`width`,`height`,`clarity`,`aestheticScore`,`categoryIds`,`subLabelIds`,`transformation`,`isFiltered`,`isAnalysisComplete`,`analysisTimeStamp`,`engineVersion`,`filterConfigCheckSum`,`compConfigCheckSum`,`dofCompResultInFoldState`,`dofCompLabelInFoldState`,`dofCompClipVtrInFoldState`,`dofCompResultInUnFoldState`,`dofCompLabelInUnFoldState`,`dofCompClipVtrInUnFoldState`,`nDofCompResultInFoldState`,`nDofCompLabelInFoldState`,`nDofCompClipVtrInFoldState`,`nDofCompResultInUnFoldState`,`nDofCompLabelInUnFoldState`,`nDofCompClipVtrInUnFoldState`,`reserve1`,`reserve2`,`reserve3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(k_2 statement, PhotoItem item) {
                // Parameter numbers follow the column order of the INSERT text: 1 is mLibraryId
                // and 32 is reserve3. Adding or moving a column means changing the list, the
                // placeholder count and every index here together.
                statement.K(1, item.mLibraryId);
                // Nullable text fields take a separate branch from non-null ones; primitive fields
                // such as width, height, clarity and the timestamp have no null case.
                if (item.localId == null) {
                    statement.V(2);
                } else {
                    statement.F(2, item.localId);
                }
                if (item.hash == null) {
                    statement.V(3);
                } else {
                    statement.F(3, item.hash);
                }
                if (item.path == null) {
                    statement.V(4);
                } else {
                    statement.F(4, item.path);
                }
                statement.K(5, item.width);
                statement.K(6, item.height);
                statement.j(7, item.clarity);
                statement.j(8, item.aestheticScore);
                if (item.categoryIds == null) {
                    statement.V(9);
                } else {
                    statement.F(9, item.categoryIds);
                }
                if (item.subLabelIds == null) {
                    statement.V(10);
                } else {
                    statement.F(10, item.subLabelIds);
                }
                statement.K(11, item.transformation);
                // Booleans are stored as 0 or 1: an item with isFiltered true writes 1 into column
                // 12, which getUnfilteredWallpapers then excludes through isFiltered = 0.
                int isFilteredValue;
                if (item.isFiltered) {
                    isFilteredValue = 1;
                } else {
                    isFilteredValue = 0;
                }
                statement.K(12, isFilteredValue);
                // Written as 1 or 0; only rows written with true (1) satisfy the
                // isAnalysisComplete = 1 condition of the unfiltered query.
                long isAnalysisCompleteValue;
                if (item.isAnalysisComplete) {
                    isAnalysisCompleteValue = 1L;
                } else {
                    isAnalysisCompleteValue = 0L;
                }
                statement.K(13, isAnalysisCompleteValue);
                statement.K(14, item.analysisTimeStamp);
                statement.K(15, item.engineVersion);
                // Both checksum columns must be non-null for a row to be returned by
                // getUnfilteredWallpapers, so an item saved with either one null stays out of that
                // result.
                if (item.filterConfigCheckSum == null) {
                    statement.V(16);
                } else {
                    statement.F(16, item.filterConfigCheckSum);
                }
                if (item.compConfigCheckSum == null) {
                    statement.V(17);
                } else {
                    statement.F(17, item.compConfigCheckSum);
                }
                if (item.dofCompResultInFoldState == null) {
                    statement.V(18);
                } else {
                    statement.F(18, item.dofCompResultInFoldState);
                }
                if (item.dofCompLabelInFoldState == null) {
                    statement.V(19);
                } else {
                    statement.F(19, item.dofCompLabelInFoldState);
                }
                if (item.dofCompClipVtrInFoldState == null) {
                    statement.V(20);
                } else {
                    statement.F(20, item.dofCompClipVtrInFoldState);
                }
                if (item.dofCompResultInUnFoldState == null) {
                    statement.V(21);
                } else {
                    statement.F(21, item.dofCompResultInUnFoldState);
                }
                if (item.dofCompLabelInUnFoldState == null) {
                    statement.V(22);
                } else {
                    statement.F(22, item.dofCompLabelInUnFoldState);
                }
                if (item.dofCompClipVtrInUnFoldState == null) {
                    statement.V(23);
                } else {
                    statement.F(23, item.dofCompClipVtrInUnFoldState);
                }
                if (item.nDofCompResultInFoldState == null) {
                    statement.V(24);
                } else {
                    statement.F(24, item.nDofCompResultInFoldState);
                }
                if (item.nDofCompLabelInFoldState == null) {
                    statement.V(25);
                } else {
                    statement.F(25, item.nDofCompLabelInFoldState);
                }
                if (item.nDofCompClipVtrInFoldState == null) {
                    statement.V(26);
                } else {
                    statement.F(26, item.nDofCompClipVtrInFoldState);
                }
                if (item.nDofCompResultInUnFoldState == null) {
                    statement.V(27);
                } else {
                    statement.F(27, item.nDofCompResultInUnFoldState);
                }
                if (item.nDofCompLabelInUnFoldState == null) {
                    statement.V(28);
                } else {
                    statement.F(28, item.nDofCompLabelInUnFoldState);
                }
                if (item.nDofCompClipVtrInUnFoldState == null) {
                    statement.V(29);
                } else {
                    statement.F(29, item.nDofCompClipVtrInUnFoldState);
                }
                if (item.reserve1 == null) {
                    statement.V(30);
                } else {
                    statement.F(30, item.reserve1);
                }
                if (item.reserve2 == null) {
                    statement.V(31);
                } else {
                    statement.F(31, item.reserve2);
                }
                if (item.reserve3 == null) {
                    statement.V(32);
                } else {
                    statement.F(32, item.reserve3);
                }
            }
        };
        this.__deleteAdapterOfPhotoItem = new EntityDeletionOrUpdateAdapter<PhotoItem>(db) {
            @Override
            public String createQuery() {
                // Only the hash column drives the delete, and every row sharing that hash is
                // removed. Because SQL equality with NULL is never true, rows whose stored hash is
                // NULL are never matched, and an item with a null hash removes nothing.
                return "DELETE FROM `WallPaper` WHERE `hash` = ?";
            }

            @Override
            public void bind(k_2 statement, PhotoItem item) {
                if (item.hash == null) {
                    statement.V(1);
                } else {
                    statement.F(1, item.hash);
                }
            }
        };
        // Same WHERE clause as the entity delete adapter, but driven by a plain string so callers
        // can delete without a PhotoItem.
        this.__preparedStmtOfDeleteByHash = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM WallPaper WHERE hash = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Wallpaper";
            }
        };
    }

    @Override
    public void insertWallpapers(List<PhotoItem> list) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it runs before the transaction begins.
        this.__db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction: if the third of five items throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the first two as well.
        this.__db.beginTransaction();
        try {
            this.__insertAdapterOfPhotoItem.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // Running endTransaction in finally ends the transaction on every path, committing
            // only when setTransactionSuccessful was reached; without it the database would stay
            // inside an open transaction.
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteWallpaperData(PhotoItem photoItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter binds the item's hash and executes the delete; every row with that hash
            // is removed, and an absent hash simply changes nothing.
            this.__deleteAdapterOfPhotoItem.handle(photoItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertWallpaperData(PhotoItem photoItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Same adapter as the batch insert, so a single item also replaces any clashing row;
            // the transaction wraps just this one statement.
            this.__insertAdapterOfPhotoItem.insert(photoItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<PhotoItem> getUnfilteredWallpapers(int limit) {
        // Selects rows with both checksums set, isFiltered 0 and isAnalysisComplete 1, at most
        // limit of them; in SQLite a negative LIMIT means no bound, so limit -1 returns every
        // match while limit 0 returns an empty list.
        String sql = "SELECT * FROM WallPaper WHERE filterConfigCheckSum IS NOT NULL AND compConfigCheckSum IS NOT NULL  AND isFiltered = 0 AND isAnalysisComplete = 1 LIMIT ?";
        // The second argument is the number of bind parameters, matching the single ? used for
        // LIMIT.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, (long) limit);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = b_2.b(this.__db, query, false, null);
        // The try spans every cursor read so the finally block closes the cursor even if a column
        // lookup or read throws.
        try {
            // Index values are fetched once per query, from the cursor and each column name,
            // before the loop, and reused for every row.
            int indexOfMLibraryId = a_2.d(cursor, "mLibraryId");
            int indexOfLocalId = a_2.d(cursor, "localId");
            int indexOfHash = a_2.d(cursor, "hash");
            int indexOfPath = a_2.d(cursor, "path");
            int indexOfWidth = a_2.d(cursor, "width");
            int indexOfHeight = a_2.d(cursor, "height");
            int indexOfClarity = a_2.d(cursor, "clarity");
            int indexOfAestheticScore = a_2.d(cursor, "aestheticScore");
            int indexOfCategoryIds = a_2.d(cursor, "categoryIds");
            int indexOfSubLabelIds = a_2.d(cursor, "subLabelIds");
            int indexOfTransformation = a_2.d(cursor, "transformation");
            int indexOfIsFiltered = a_2.d(cursor, "isFiltered");
            int indexOfIsAnalysisComplete = a_2.d(cursor, "isAnalysisComplete");
            int indexOfAnalysisTimeStamp = a_2.d(cursor, "analysisTimeStamp");
            int indexOfEngineVersion = a_2.d(cursor, "engineVersion");
            int indexOfFilterConfigCheckSum = a_2.d(cursor, "filterConfigCheckSum");
            int indexOfCompConfigCheckSum = a_2.d(cursor, "compConfigCheckSum");
            int indexOfDofCompResultInFoldState = a_2.d(cursor, "dofCompResultInFoldState");
            int indexOfDofCompLabelInFoldState = a_2.d(cursor, "dofCompLabelInFoldState");
            int indexOfDofCompClipVtrInFoldState = a_2.d(cursor, "dofCompClipVtrInFoldState");
            int indexOfDofCompResultInUnFoldState = a_2.d(cursor, "dofCompResultInUnFoldState");
            int indexOfDofCompLabelInUnFoldState = a_2.d(cursor, "dofCompLabelInUnFoldState");
            int indexOfDofCompClipVtrInUnFoldState = a_2.d(cursor, "dofCompClipVtrInUnFoldState");
            int indexOfNDofCompResultInFoldState = a_2.d(cursor, "nDofCompResultInFoldState");
            int indexOfNDofCompLabelInFoldState = a_2.d(cursor, "nDofCompLabelInFoldState");
            int indexOfNDofCompClipVtrInFoldState = a_2.d(cursor, "nDofCompClipVtrInFoldState");
            int indexOfNDofCompResultInUnFoldState = a_2.d(cursor, "nDofCompResultInUnFoldState");
            int indexOfNDofCompLabelInUnFoldState = a_2.d(cursor, "nDofCompLabelInUnFoldState");
            int indexOfNDofCompClipVtrInUnFoldState = a_2.d(cursor, "nDofCompClipVtrInUnFoldState");
            int indexOfReserve1 = a_2.d(cursor, "reserve1");
            int indexOfReserve2 = a_2.d(cursor, "reserve2");
            int indexOfReserve3 = a_2.d(cursor, "reserve3");
            // The list is sized from the row count up front; with no matching rows the method
            // returns an empty list, never null.
            List<PhotoItem> items = new ArrayList<PhotoItem>(cursor.getCount());
            // Each row becomes a fresh PhotoItem, with fields copied in the same column order that
            // the INSERT binds them.
            while (cursor.moveToNext()) {
                PhotoItem item = new PhotoItem();
                item.mLibraryId = cursor.getInt(indexOfMLibraryId);
                item.localId = cursor.getString(indexOfLocalId);
                item.hash = cursor.getString(indexOfHash);
                item.path = cursor.getString(indexOfPath);
                item.width = cursor.getInt(indexOfWidth);
                item.height = cursor.getInt(indexOfHeight);
                item.clarity = cursor.getFloat(indexOfClarity);
                item.aestheticScore = cursor.getFloat(indexOfAestheticScore);
                item.categoryIds = cursor.getString(indexOfCategoryIds);
                item.subLabelIds = cursor.getString(indexOfSubLabelIds);
                item.transformation = cursor.getInt(indexOfTransformation);
                boolean isFiltered;
                // Any nonzero stored value reads as true, so a row holding 2 would also come back
                // as filtered; here the WHERE clause already limits it to 0.
                if (cursor.getInt(indexOfIsFiltered) != 0) {
                    isFiltered = true;
                } else {
                    isFiltered = false;
                }
                item.isFiltered = isFiltered;
                boolean isAnalysisComplete;
                // Likewise any nonzero value is true; the WHERE clause limits returned rows to 1,
                // so this is always true for items from this method.
                if (cursor.getInt(indexOfIsAnalysisComplete) != 0) {
                    isAnalysisComplete = true;
                } else {
                    isAnalysisComplete = false;
                }
                item.isAnalysisComplete = isAnalysisComplete;
                item.analysisTimeStamp = cursor.getLong(indexOfAnalysisTimeStamp);
                item.engineVersion = cursor.getInt(indexOfEngineVersion);
                // Both checksum fields are non-null here because the query's WHERE clause requires
                // it.
                item.filterConfigCheckSum = cursor.getString(indexOfFilterConfigCheckSum);
                item.compConfigCheckSum = cursor.getString(indexOfCompConfigCheckSum);
                item.dofCompResultInFoldState = cursor.getString(indexOfDofCompResultInFoldState);
                item.dofCompLabelInFoldState = cursor.getString(indexOfDofCompLabelInFoldState);
                item.dofCompClipVtrInFoldState = cursor.getString(indexOfDofCompClipVtrInFoldState);
                item.dofCompResultInUnFoldState = cursor.getString(indexOfDofCompResultInUnFoldState);
                item.dofCompLabelInUnFoldState = cursor.getString(indexOfDofCompLabelInUnFoldState);
                item.dofCompClipVtrInUnFoldState = cursor.getString(indexOfDofCompClipVtrInUnFoldState);
                item.nDofCompResultInFoldState = cursor.getString(indexOfNDofCompResultInFoldState);
                item.nDofCompLabelInFoldState = cursor.getString(indexOfNDofCompLabelInFoldState);
                item.nDofCompClipVtrInFoldState = cursor.getString(indexOfNDofCompClipVtrInFoldState);
                item.nDofCompResultInUnFoldState = cursor.getString(indexOfNDofCompResultInUnFoldState);
                item.nDofCompLabelInUnFoldState = cursor.getString(indexOfNDofCompLabelInUnFoldState);
                item.nDofCompClipVtrInUnFoldState = cursor.getString(indexOfNDofCompClipVtrInUnFoldState);
                item.reserve1 = cursor.getString(indexOfReserve1);
                item.reserve2 = cursor.getString(indexOfReserve2);
                item.reserve3 = cursor.getString(indexOfReserve3);
                items.add(item);
            }
            return items;
        } finally {
            // The cursor is closed before the query object is dealt with, whether the loop
            // finished or threw.
            cursor.close();
            query.r();
        }
    }

    @Override
    public void deleteByHash(String hash) {
        // Unlike the entity delete, this binds the hash before opening the transaction, directly
        // on the shared statement.
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is taken for this call and must be handed back; release in finally
        // returns it for reuse even when the delete throws.
        k_2 statement = this.__preparedStmtOfDeleteByHash.acquire();
        if (hash == null) {
            statement.V(1);
        } else {
            statement.F(1, hash);
        }
        this.__db.beginTransaction();
        try {
            // Executed inside a transaction so the delete commits only once
            // setTransactionSuccessful is reached.
            statement.h();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release comes after endTransaction, so the statement is not handed back for reuse
            // while its transaction is still open.
            this.__preparedStmtOfDeleteByHash.release(statement);
        }
    }
}
