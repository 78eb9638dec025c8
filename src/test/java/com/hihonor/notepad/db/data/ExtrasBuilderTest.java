package com.hihonor.notepad.db.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExtrasBuilderTest {
    /**
     * Inserts one tasks_table row. Here reminder_type 1 comes with a time, and reminder_type 0
     * comes with time 0 for an undated task.
     */
    private static void task(SQLiteDatabase db, int deleted, int complete, int reminderType, long time) {
        ContentValues values = new ContentValues();
        values.put("delete_flag", deleted);
        values.put("complete", complete);
        values.put("reminder_type", reminderType);
        values.put("reminder_time", time);
        db.insert("tasks_table", null, values);
    }

    @Test
    public void todoGroupsCountTasksByDueBucket() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE tasks_table (_id INTEGER PRIMARY KEY, delete_flag INTEGER,"
                + " complete INTEGER, reminder_type INTEGER, reminder_time INTEGER)");
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;
        task(db, 0, 0, 1, now - 2 * day);
        task(db, 0, 0, 1, now - 3 * day);
        // One day past the start of the day after tomorrow falls in LATER and in no nearer bucket.
        task(db, 0, 0, 1, ExtrasBuilder.startOfDayAfterTomorrow() + day);
        task(db, 0, 0, 0, 0);
        task(db, 0, 1, 1, now - 2 * day);
        task(db, 1, 0, 0, 0);

        Bundle all = ExtrasBuilder.queryTodoGroups(db, null, null, 11);
        assertEquals(Arrays.asList("OUT_OF_DATE", "LATER", "NO_DATE", "COMPLETED"),
                all.getStringArrayList("TODO_TITLE"));
        // The counts are two overdue, one later, one undated and one completed. The deleted row is
        // counted in no group.
        assertEquals(Arrays.asList(2, 1, 1, 1), all.getIntegerArrayList("TODO_TITLE_COUNT"));

        // Filtering on complete = 0 drops the COMPLETED group, so only the three open buckets
        // remain.
        Bundle open = ExtrasBuilder.queryTodoGroups(db, "complete = ?", new String[] {"0"}, 11);
        assertEquals(Arrays.asList("OUT_OF_DATE", "LATER", "NO_DATE"), open.getStringArrayList("TODO_TITLE"));

        // With 200 as the last argument, only the deleted row, which has no reminder, is grouped.
        // The live rows are left out, otherwise OUT_OF_DATE would appear.
        Bundle deleted = ExtrasBuilder.queryTodoGroups(db, null, null, 200);
        assertEquals(Arrays.asList("NO_DATE"), deleted.getStringArrayList("TODO_TITLE"));
        db.close();
    }
}
