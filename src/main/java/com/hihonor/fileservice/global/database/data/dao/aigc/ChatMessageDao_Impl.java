/*
 * Maps chat message entities to and from the `chat_message` table through one RoomDatabase.
 * Adapters built once in the constructor hold the insert, update, delete and history-purge SQL.
 * Each write method binds an entity or argument, runs inside a database transaction, and commits
 * only if no exception escapes. The two queries bind their filters into pooled query objects and
 * turn every cursor row into a fresh ChatMessageEntity, column by column. Entity getters feed the
 * same twelve columns in the same order throughout, and the entity's sender is stored in the
 * `type` column.
 */
package com.hihonor.fileservice.global.database.data.dao.aigc;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.fileservice.global.database.data.entity.aigc.ChatMessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatMessageDao_Impl implements ChatMessageDao {
    // Every adapter and query in this class runs against this database and shares its
    // transactions.
    private final RoomDatabase __db;
    // Holds the compiled INSERT OR REPLACE statement, which is reused for every insertChatMessage
    // call.
    private final EntityInsertionAdapter<ChatMessageEntity> __insertionAdapterOfChatMessageEntity;
    // Deletes and updates address rows only by the entity's id, so the entity must carry the id of
    // an existing row.
    private final EntityDeletionOrUpdateAdapter<ChatMessageEntity> __deletionAdapterOfChatMessageEntity;
    private final EntityDeletionOrUpdateAdapter<ChatMessageEntity> __updateAdapterOfChatMessageEntity;
    // Shared by deleteHistory; it is acquired and released on each call rather than rebuilt.
    private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

    // Builds all four statement holders up front. Their SQL is compiled when a statement is first
    // acquired and then reused, so constructing the DAO costs no SQL work.
    public ChatMessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // Bind positions 1 to 12 follow this column list. nullif turns an id of 0 into
                // NULL rather than writing 0. OR REPLACE deletes any row that conflicts on a
                // unique or primary key before inserting, so re-inserting id 7 overwrites row 7
                // instead of failing.
                return "INSERT OR REPLACE INTO `chat_message` (`id`,`file_path`,`message`,`message_id`,`type`,`time_stamp`,`webView_id`,`extend_data1`,`extend_data2`,`extend_data3`,`extend_data4`,`extend_data5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChatMessageEntity value) {
                // The id is a primitive long and is always bound, even when it is 0; the SQL's
                // nullif handles the 0 case.
                statement.bindLong(1, value.getId());
                // Each nullable String is bound with bindNull when null because Android's SQLite
                // binding rejects a null passed to bindString.
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
                if (value.getMsgId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getMsgId());
                }
                // The entity's sender value goes into the `type` column, and queries read it back
                // from there.
                if (value.getSender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getSender());
                }
                if (value.getTimeStamp() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTimeStamp());
                }
                if (value.getWebViewId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getWebViewId());
                }
                if (value.getExtendData1() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getExtendData1());
                }
                if (value.getExtendData2() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getExtendData2());
                }
                if (value.getExtendData3() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getExtendData3());
                }
                if (value.getExtendData4() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getExtendData4());
                }
                if (value.getExtendData5() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getExtendData5());
                }
            }
        };
        this.__deletionAdapterOfChatMessageEntity = new EntityDeletionOrUpdateAdapter<ChatMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id decides which row goes; all other entity fields are ignored. An
                // entity whose id matches no row deletes nothing.
                return "DELETE FROM `chat_message` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChatMessageEntity value) {
                // Binds the entity's id as the single WHERE argument.
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfChatMessageEntity = new EntityDeletionOrUpdateAdapter<ChatMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // Rewrites every column of the row whose id is bound at position 13. OR ABORT
                // makes a constraint violation throw and undo this statement, and the caller's
                // transaction then rolls back.
                return "UPDATE OR ABORT `chat_message` SET `id` = ?,`file_path` = ?,`message` = ?,`message_id` = ?,`type` = ?,`time_stamp` = ?,`webView_id` = ?,`extend_data1` = ?,`extend_data2` = ?,`extend_data3` = ?,`extend_data4` = ?,`extend_data5` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChatMessageEntity value) {
                // Position 1 receives the same id as position 13, so the row's key is set to its
                // current value and does not change.
                statement.bindLong(1, value.getId());
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
                if (value.getMsgId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getMsgId());
                }
                if (value.getSender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getSender());
                }
                if (value.getTimeStamp() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTimeStamp());
                }
                if (value.getWebViewId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getWebViewId());
                }
                if (value.getExtendData1() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getExtendData1());
                }
                if (value.getExtendData2() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getExtendData2());
                }
                if (value.getExtendData3() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getExtendData3());
                }
                if (value.getExtendData4() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getExtendData4());
                }
                if (value.getExtendData5() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getExtendData5());
                }
                // Matches the row to update by the entity's own id; if no row has that id, the
                // update changes nothing.
                statement.bindLong(13, value.getId());
            }
        };
        this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The bound is inclusive, so a row stamped exactly at the cutoff is deleted too.
                // Timestamps are bound as strings. If the column holds text they compare character
                // by character, so "9" sorts after "10" unless all stamps share one width.
                return "DELETE FROM chat_message WHERE time_stamp <= ?";
            }
        };
    }

    // All mapped columns are long or String, so no type converter classes are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertChatMessage(ChatMessageEntity entity) {
        // Throws if called from within a suspending coroutine transaction, where this blocking
        // call would not join that transaction.
        __db.assertNotSuspendingTransaction();
        // The transaction wraps the insert so it commits as one unit. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls it back.
        __db.beginTransaction();
        try {
            // Returns the row id SQLite assigned to the inserted row; a replaced row comes back
            // under the id of its new row.
            long _result = __insertionAdapterOfChatMessageEntity.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and failure, so the transaction is always closed and never
            // leaked open on this thread.
            __db.endTransaction();
        }
    }

    @Override
    public void updateChatMessage(ChatMessageEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows affected, but that count is discarded here.
            // Callers cannot tell a missing row from a successful update.
            __updateAdapterOfChatMessageEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteChatMessage(ChatMessageEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with update, the affected-row count is dropped, so deleting an absent id returns
            // normally.
            __deletionAdapterOfChatMessageEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteHistory(String timeStamp) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. It must be handed back in the finally block or
        // later calls would keep compiling new ones.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
        int _argIndex = 1;
        // With a null cutoff the condition `time_stamp <= NULL` is never true, so nothing is
        // deleted and 0 is returned.
        if (timeStamp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, timeStamp);
        }
        // Arguments are bound before the transaction starts; only the execution itself runs inside
        // it.
        __db.beginTransaction();
        try {
            // Returns how many rows the DELETE removed, which is the value given back to the
            // caller.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after the transaction ends so the statement can be reused by the next
            // deleteHistory call.
            __preparedStmtOfDeleteHistory.release(_stmt);
        }
    }

    @Override
    public List<ChatMessageEntity> getChatMessages(String filePath, String timeStamp) {
        // The inner query takes the ten newest rows for the path stamped strictly before the
        // cutoff, and the outer query re-sorts them oldest first. With rows stamped 01 to 15 and
        // cutoff 13, the inner query picks 12 down to 03, and the caller gets 03 through 12 in
        // that order.
        final String _sql = "SELECT * FROM (SELECT * FROM chat_message WHERE file_path = ? AND time_stamp < ? ORDER BY time_stamp DESC LIMIT 10) ORDER BY time_stamp";
        // Takes a pooled query object with two argument slots; it goes back to the pool in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null path or timestamp is bound as NULL. Equality or comparison with NULL is never
        // true in SQL, so that call returns an empty list.
        if (filePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filePath);
        }
        _argIndex = 2;
        if (timeStamp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, timeStamp);
        }
        // Like the write methods, this blocking read refuses to run inside a suspending coroutine
        // transaction.
        __db.assertNotSuspendingTransaction();
        // The false flag returns the cursor as is without copying it, and null means the query
        // takes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once by name before the loop. A missing column throws,
            // so renaming a table column requires changing these names too.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfWebViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "webView_id");
            final int _cursorIndexOfExtendData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data1");
            final int _cursorIndexOfExtendData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data2");
            final int _cursorIndexOfExtendData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data3");
            final int _cursorIndexOfExtendData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data4");
            final int _cursorIndexOfExtendData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data5");
            // Sized to the cursor's row count, which is at most ten here because of the LIMIT.
            final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChatMessageEntity _item;
                _item = new ChatMessageEntity();
                final long _tmpId;
                // The id is read with getLong and is not null-checked; a NULL id would come back
                // as 0.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPath;
                // Each text column is checked for NULL first so the entity field is set to null
                // rather than to a read value.
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _item.setPath(_tmpPath);
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.setContent(_tmpContent);
                final String _tmpMsgId;
                if (_cursor.isNull(_cursorIndexOfMsgId)) {
                    _tmpMsgId = null;
                } else {
                    _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                }
                _item.setMsgId(_tmpMsgId);
                final String _tmpSender;
                // The `type` column is mapped back into the entity's sender field, mirroring the
                // insert and update binds.
                if (_cursor.isNull(_cursorIndexOfSender)) {
                    _tmpSender = null;
                } else {
                    _tmpSender = _cursor.getString(_cursorIndexOfSender);
                }
                _item.setSender(_tmpSender);
                final String _tmpTimeStamp;
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _tmpTimeStamp = null;
                } else {
                    _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                }
                _item.setTimeStamp(_tmpTimeStamp);
                final String _tmpWebViewId;
                if (_cursor.isNull(_cursorIndexOfWebViewId)) {
                    _tmpWebViewId = null;
                } else {
                    _tmpWebViewId = _cursor.getString(_cursorIndexOfWebViewId);
                }
                _item.setWebViewId(_tmpWebViewId);
                final String _tmpExtendData1;
                if (_cursor.isNull(_cursorIndexOfExtendData1)) {
                    _tmpExtendData1 = null;
                } else {
                    _tmpExtendData1 = _cursor.getString(_cursorIndexOfExtendData1);
                }
                _item.setExtendData1(_tmpExtendData1);
                final String _tmpExtendData2;
                if (_cursor.isNull(_cursorIndexOfExtendData2)) {
                    _tmpExtendData2 = null;
                } else {
                    _tmpExtendData2 = _cursor.getString(_cursorIndexOfExtendData2);
                }
                _item.setExtendData2(_tmpExtendData2);
                final String _tmpExtendData3;
                if (_cursor.isNull(_cursorIndexOfExtendData3)) {
                    _tmpExtendData3 = null;
                } else {
                    _tmpExtendData3 = _cursor.getString(_cursorIndexOfExtendData3);
                }
                _item.setExtendData3(_tmpExtendData3);
                final String _tmpExtendData4;
                if (_cursor.isNull(_cursorIndexOfExtendData4)) {
                    _tmpExtendData4 = null;
                } else {
                    _tmpExtendData4 = _cursor.getString(_cursorIndexOfExtendData4);
                }
                _item.setExtendData4(_tmpExtendData4);
                final String _tmpExtendData5;
                if (_cursor.isNull(_cursorIndexOfExtendData5)) {
                    _tmpExtendData5 = null;
                } else {
                    _tmpExtendData5 = _cursor.getString(_cursorIndexOfExtendData5);
                }
                _item.setExtendData5(_tmpExtendData5);
                // Rows are appended in cursor order, which is ascending time_stamp from the outer
                // ORDER BY.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both steps run even if
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ChatMessageEntity> getChatMessagesByWebViewId(String webViewId) {
        // Selects only the single newest row for the web view, ordered by time_stamp descending.
        // The outer SELECT passes that row through unchanged; if two rows share the newest stamp,
        // which one returns is not defined by this SQL.
        final String _sql = "SELECT * FROM (SELECT * FROM chat_message WHERE webView_id = ? ORDER BY time_stamp DESC LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null webViewId is bound as NULL, which matches no row and yields an empty list.
        if (webViewId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, webViewId);
        }
        __db.assertNotSuspendingTransaction();
        // Same cursor handling as getChatMessages: no copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfWebViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "webView_id");
            final int _cursorIndexOfExtendData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data1");
            final int _cursorIndexOfExtendData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data2");
            final int _cursorIndexOfExtendData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data3");
            final int _cursorIndexOfExtendData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data4");
            final int _cursorIndexOfExtendData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_data5");
            // Capacity is 0 or 1 because the query is limited to one row.
            final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChatMessageEntity _item;
                _item = new ChatMessageEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _item.setPath(_tmpPath);
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.setContent(_tmpContent);
                final String _tmpMsgId;
                if (_cursor.isNull(_cursorIndexOfMsgId)) {
                    _tmpMsgId = null;
                } else {
                    _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                }
                _item.setMsgId(_tmpMsgId);
                final String _tmpSender;
                if (_cursor.isNull(_cursorIndexOfSender)) {
                    _tmpSender = null;
                } else {
                    _tmpSender = _cursor.getString(_cursorIndexOfSender);
                }
                _item.setSender(_tmpSender);
                final String _tmpTimeStamp;
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _tmpTimeStamp = null;
                } else {
                    _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                }
                _item.setTimeStamp(_tmpTimeStamp);
                final String _tmpWebViewId;
                if (_cursor.isNull(_cursorIndexOfWebViewId)) {
                    _tmpWebViewId = null;
                } else {
                    _tmpWebViewId = _cursor.getString(_cursorIndexOfWebViewId);
                }
                _item.setWebViewId(_tmpWebViewId);
                final String _tmpExtendData1;
                if (_cursor.isNull(_cursorIndexOfExtendData1)) {
                    _tmpExtendData1 = null;
                } else {
                    _tmpExtendData1 = _cursor.getString(_cursorIndexOfExtendData1);
                }
                _item.setExtendData1(_tmpExtendData1);
                final String _tmpExtendData2;
                if (_cursor.isNull(_cursorIndexOfExtendData2)) {
                    _tmpExtendData2 = null;
                } else {
                    _tmpExtendData2 = _cursor.getString(_cursorIndexOfExtendData2);
                }
                _item.setExtendData2(_tmpExtendData2);
                final String _tmpExtendData3;
                if (_cursor.isNull(_cursorIndexOfExtendData3)) {
                    _tmpExtendData3 = null;
                } else {
                    _tmpExtendData3 = _cursor.getString(_cursorIndexOfExtendData3);
                }
                _item.setExtendData3(_tmpExtendData3);
                final String _tmpExtendData4;
                if (_cursor.isNull(_cursorIndexOfExtendData4)) {
                    _tmpExtendData4 = null;
                } else {
                    _tmpExtendData4 = _cursor.getString(_cursorIndexOfExtendData4);
                }
                _item.setExtendData4(_tmpExtendData4);
                final String _tmpExtendData5;
                if (_cursor.isNull(_cursorIndexOfExtendData5)) {
                    _tmpExtendData5 = null;
                } else {
                    _tmpExtendData5 = _cursor.getString(_cursorIndexOfExtendData5);
                }
                _item.setExtendData5(_tmpExtendData5);
                _result.add(_item);
            }
            // Returns a list with zero or one entity, never more; callers must handle the empty
            // case.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
