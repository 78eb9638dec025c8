package com.hihonor.notepad.db.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.baselib.util.IoUtils2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * extras构建器
 */
public class ExtrasBuilder {

    public static Bundle buildEmptyResult(Cursor cursor, int fromTable) {
        // Returns an empty Bundle only when the cursor has at least one row and fromTable is 200;
        // otherwise it returns null.
        return cursor != null && cursor.getCount() > 0 && fromTable == 200
                ? new Bundle() : null;
    }

    private static long startOfToday() {
        // Gives local midnight today in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long startOfTomorrow() {
        Calendar calendar = Calendar.getInstance();
        // Setting HOUR_OF_DAY to 24 rolls a lenient Calendar into the next day, giving midnight at
        // the start of tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String buildTypeCaseSql() {
        long todayStart = startOfToday();
        long tomorrowStart = startOfTomorrow();
        long dayafterTomorrowStart = startOfDayAfterTomorrow();
        // WHEN branches are tested in order, so a completed task is 6 whatever its reminder. A
        // reminder_type 1 task due at 15:00 today is at or after todayStart and before
        // tomorrowStart, so it gets 2. Tasks with any other reminder_type fall to 5. The
        // boundaries are embedded as literals, so they hold for the moment of the call only.
        return " CASE "
                + "WHEN ( complete = 1 ) THEN 6 "
                + "WHEN ( (reminder_type = 1 ) AND (reminder_time <  " + todayStart + " ) ) "
                + "THEN 1 "
                + "WHEN ( (reminder_type = 1 ) AND (reminder_time >= " + todayStart + ")  AND (reminder_time < " + tomorrowStart + ") ) "
                + "THEN 2 "
                + "WHEN ( (reminder_type = 1 ) AND (reminder_time >= " + tomorrowStart + ")  AND (reminder_time < " + dayafterTomorrowStart + ") ) "
                + "THEN 3 "
                + "WHEN ( (reminder_type = 1 ) AND (reminder_time >= " + dayafterTomorrowStart + " ) ) "
                + "THEN 4 ELSE 5 "
                + "END AS type ";
    }

    private static String typeLabel(int type) {
        // Codes 1 to 6 match the CASE results; any other code gives null, which queryTodoGroups
        // skips.
        switch (type) {
            case 1:
                return "OUT_OF_DATE";
            case 2:
                return "TODAY";
            case 3:
                return "TOMORROW";
            case 4:
                return "LATER";
            case 5:
                return "NO_DATE";
            case 6:
                return "COMPLETED";
            default:
                return null;
        }
    }

    /**
     * Returns the time at the start of the day after tomorrow.
     *
     * @return the start of the day after tomorrow
     */
    public static long startOfDayAfterTomorrow() {
        // Adds a fixed 86,400,000 ms, one 24-hour day, to tomorrow's midnight.
        return startOfTomorrow() + 24 * 60 * 60 * 1000L;
    }

    private static Cursor queryTaskCounts(SQLiteDatabase db, String where, String[] args, int fromTable) {
        String sql = null;
        // fromTable 11 counts tasks with delete_flag 0, and 200 counts those with delete_flag 1;
        // an optional where is joined with AND, and its placeholders take args.
        if (fromTable == 11) {
            sql = where != null
                    ? "SELECT COUNT(tasks_table._id), "
                    + buildTypeCaseSql()
                    + " FROM tasks_table WHERE delete_flag = 0 AND "
                    + where
                    + " GROUP BY type "
                    : "SELECT COUNT(tasks_table._id), "
                    + buildTypeCaseSql()
                    + " FROM tasks_table WHERE delete_flag = 0  "
                    + "GROUP BY type ";
        } else if (fromTable == 200) {
            sql = where != null
                    ? "SELECT COUNT(tasks_table._id), "
                    + buildTypeCaseSql()
                    + " FROM tasks_table WHERE delete_flag = 1 AND "
                    + where
                    + " GROUP BY type "
                    : "SELECT COUNT(tasks_table._id), "
                    + buildTypeCaseSql()
                    + " FROM tasks_table WHERE delete_flag = 1  "
                    + "GROUP BY type ";
        }
        return db.rawQuery(sql, args);
    }

    public static Bundle queryTodoGroups(SQLiteDatabase db, String where, String[] args, int fromTable) {
        Cursor cursor = null;
        try {
            // Each result row is one group present, with the count in column 0 and the group code
            // in column 1.
            cursor = queryTaskCounts(db, where, args, fromTable);
            if (cursor != null) {
                int count = cursor.getCount();
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<Integer> totals = new ArrayList<>();
                // An empty result returns null; labels and counts are added in pairs, so index i
                // of both lists refers to the same group.
                if (cursor.moveToFirst()) {
                    do {
                        String title = typeLabel(cursor.getInt(1));
                        if (!TextUtils.isEmpty(title)) {
                            titles.add(title);
                            totals.add(cursor.getInt(0));
                        }
                    } while (cursor.moveToNext());
                    if (count > 0) {
                        Bundle extras = new Bundle();
                        extras.putStringArrayList("TODO_TITLE", titles);
                        extras.putIntegerArrayList("TODO_TITLE_COUNT", totals);
                        return extras;
                    }
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return of a Bundle.
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }
}
