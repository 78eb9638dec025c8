/*
 * Builds a one-row cursor whose columns match the alert projection and fills the columns under
 * test. It checks that the alert read from that row returns each value through its getters, and
 * that the alert content URI is built from an id.
 */
package com.hihonor.notes.alerts;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotePadAlertTest {
    @Test
    public void readsAnAlertRowOfTheAlertProjection() {
        String[] projection = AlertProjection.getProjection();
        String[] columns = new String[projection.length];
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String column = projection[i];
            // A projection entry of the form "expr AS alias" is named by its alias in a cursor, so
            // the column name is the text after " AS ". The +4 skips the four characters of " AS
            // ".
            columns[i] = column.contains(" AS ") ? column.substring(column.indexOf(" AS ") + 4) : column;
            // Columns the test does not check get 0, so the row has a value in every position.
            row[i] = 0;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        row[indexOf(columns, "_id")] = 7;
        row[indexOf(columns, "alarm_time")] = 1700000000000L;
        row[indexOf(columns, "uuid")] = "alert-uuid";
        row[indexOf(columns, "body")] = "Buy milk";
        // This column is the one that getDescrib returns below.
        row[indexOf(columns, "reminder_data")] = "Home";
        cursor.addRow(row);

        NotePadAlert alert = NotePadAlert.fromCursor(cursor, true);
        assertEquals(7, alert.getId());
        assertEquals(1700000000000L, alert.getAlarmTime());
        assertEquals("alert-uuid", alert.getUuid());
        assertEquals("Buy milk", alert.getBody());
        assertEquals("Home", alert.getDescrib());
        // The alert URI is the alerts path with the id appended, for example 7 gives
        // ".../notepad_alerts/7".
        assertEquals("content://com.google.provider.NotePad/notepad_alerts/7",
                AlertProjection.getAlertUri(7).toString());
    }

    /**
     * Returns the position of a column name. It fails the test with that name when the projection
     * lacks the column, so a renamed column shows up as a clear error.
     */
    private static int indexOf(String[] columns, String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
