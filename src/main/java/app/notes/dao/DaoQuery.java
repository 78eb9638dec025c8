package app.notes.dao;

import android.database.Cursor;

import java.io.IOException;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import dbutil.DbUtil;
import dbutil.StringUtil2;

/**
 * Runs the DAOs' queries with every value bound: each "?" of the SQL takes the next argument, and a
 * Collection or array argument fills its "?" with one placeholder per item (the IN (...) lists).
 * Writes run in their own transaction on the calling thread, like the other DAO writes.
 */
final class DaoQuery {
    private DaoQuery() {
    }

    static RoomSQLiteQuery bind(final String sql, final Object... args) {
        final List<Object> values = new ArrayList<Object>();
        final StringBuilder builder = StringUtil2.newStringBuilder();
        int next = 0;
        for (int i = 0; i < sql.length(); i++) {
            final char c = sql.charAt(i);
            if (c != '?') {
                builder.append(c);
                continue;
            }
            final Object arg = args[next++];
            final Collection<?> items = arg instanceof Collection ? (Collection<?>) arg
                    : arg instanceof Object[] ? Arrays.asList((Object[]) arg) : null;
            if (items == null) {
                builder.append('?');
                values.add(arg);
            } else {
                StringUtil2.appendPlaceholders(builder, items.size());
                values.addAll(items);
            }
        }
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), values.size());
        for (int i = 0; i < values.size(); i++) {
            bindValue(query, i + 1, values.get(i));
        }
        return query;
    }

    private static void bindValue(final SupportSQLiteProgram program, final int index, final Object v) {
        if (v == null) {
            program.bindNull(index);
        } else if (v instanceof Double || v instanceof Float) {
            program.bindDouble(index, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            program.bindLong(index, ((Number) v).longValue());
        } else if (v instanceof Boolean) {
            program.bindLong(index, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof byte[]) {
            program.bindBlob(index, (byte[]) v);
        } else {
            program.bindString(index, v.toString());
        }
    }

    static <T> List<T> list(final RoomDatabase db, final Function<Cursor, T> row, final String sql,
            final Object... args) {
        final RoomSQLiteQuery query = bind(sql, args);
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(db, query, false, null);
        try {
            final List<T> result = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(row.apply(cursor));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** The first row, or null when there is none. */
    static <T> T first(final RoomDatabase db, final Function<Cursor, T> row, final String sql,
            final Object... args) {
        final List<T> rows = list(db, row, sql + " LIMIT 1", args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<String> strings(final RoomDatabase db, final String sql, final Object... args) {
        return list(db, DaoQuery::string0, sql, args);
    }

    static String string(final RoomDatabase db, final String sql, final Object... args) {
        return first(db, DaoQuery::string0, sql, args);
    }

    /** The int of the first column of the first row (a count), 0 when there is no row. */
    static int count(final RoomDatabase db, final String sql, final Object... args) {
        final Integer value = first(db, c -> c.isNull(0) ? 0 : c.getInt(0), sql, args);
        return value == null ? 0 : value;
    }

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    static int update(final RoomDatabase db, final String sql, final Object... args) {
        final RoomSQLiteQuery query = bind(sql, args);
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = db.compileStatement(query.getSql());
        query.bindTo(stmt);
        db.beginTransaction();
        try {
            final int changed = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return changed;
        } finally {
            db.endTransaction();
            try {
                stmt.close();
            } catch (IOException ignored) {
                // Nothing left to do once the statement is done with.
            }
            query.release();
        }
    }

    /** Runs one of a DAO's shared UPDATE/DELETE statements, binding these values in order; returns the rows changed. */
    static int run(final RoomDatabase db, final SharedSQLiteStatement statement, final Object... args) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = statement.acquire();
        for (int i = 0; i < args.length; i++) {
            bindValue(stmt, i + 1, args[i]);
        }
        db.beginTransaction();
        try {
            final int changed = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return changed;
        } finally {
            db.endTransaction();
            statement.release(stmt);
        }
    }

    static String string0(final Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getString(0);
    }
}
