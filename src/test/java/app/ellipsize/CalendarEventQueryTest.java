/*
 * Registers a ContentProvider under the "com.android.calendar" authority that answers every query
 * with one "Trip" row. The row runs from begin to end, exactly two days apart at the same clock
 * time. The test then checks that CalendarEventQuery.queryEvent gives that event a time text made
 * of both formatted dates joined by " - ".
 */
package app.ellipsize;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hihonor.notes.event.NoteEventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventQueryTest {
    /**
     * These are static so the provider, which Robolectric creates itself, can read the times the
     * test sets. They must be set before queryEvent runs.
     */
    private static long begin;
    private static long end;

    @Test
    public void eventOverSeveralDaysAtTheSameClockTimeShowsItsEndDate() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2020, Calendar.MARCH, 5, 10, 0, 0);
        begin = calendar.getTimeInMillis();
        // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, two whole days, so start and end both fall at
        // 10:00.
        end = begin + 2 * 24 * 60 * 60 * 1000L;
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        NoteEventBean window = new NoteEventBean();
        window.setBegin(begin);
        window.setEnd(end);

        List<NoteEventBean> events = new CalendarEventQuery().queryEvent(context, window, "Trip");

        assertEquals(CalendarEventQuery.formatDateTime(begin, context) + " - "
                + CalendarEventQuery.formatDateTime(end, context), events.get(0).getTime());
    }

    public static class CalendarProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // The cursor is built on the caller's projection, so the ten values below line up with
            // the ten columns queryEvent asks for, by position. MatrixCursor.addRow throws if the
            // counts differ.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored, so the same row comes back for any
            // query.
            cursor.addRow(new Object[]{"Trip", "", 0, 0, "UTC", 1, begin, end, "uuid", ""});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
