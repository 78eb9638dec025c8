/*
 * Persists IntSevenRecord objects as rows of the Label table, binding its seven int fields in
 * order to labelId, labelType, edit, share, expoEffective, enlarge and fav. insertLabels writes a
 * whole list in one transaction. deleteLabel removes the row matching a record's labelId, also
 * inside a transaction.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.story.model.IntSevenRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class LabelDaoImpl implements LabelDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<IntSevenRecord> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<IntSevenRecord> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public LabelDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<IntSevenRecord>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a record that conflicts with an existing row on a unique or
                // primary-key column replaces that row rather than failing the list.
                return "INSERT OR REPLACE INTO `Label` (`labelId`,`labelType`,`edit`,`share`,`expoEffective`,`enlarge`,`fav`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, IntSevenRecord value) {
                // All seven fields are primitives bound with bindLong, so no null checks are
                // needed. first fills labelId, which the deletion adapter below also matches on.
                statement.bindLong(1, value.first);
                statement.bindLong(2, value.second);
                statement.bindLong(3, value.third);
                statement.bindLong(4, value.fourth);
                statement.bindLong(5, value.fifth);
                statement.bindLong(6, value.sixth);
                statement.bindLong(7, value.seventh);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<IntSevenRecord>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Label` WHERE `labelId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, IntSevenRecord value) {
                // Only labelId is bound, so deleteLabel removes the row with that id whatever the
                // record's other six values are.
                statement.bindLong(1, value.first);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Label";
                return _query;
            }
        };
    }

    @Override
    public void insertLabels(final List<IntSevenRecord> labels) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If any label fails, setTransactionSuccessful is skipped and endTransaction rolls
            // back the labels already written in this call.
            insertionAdapter.insert(labels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteLabel(final IntSevenRecord label) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(label);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
