/*
 * Feeds rows to DbSearchHelper.copyToMatrixCursor and reads the copy. A title loses only its
 * leading list marker, and rows that come through a SuggestionsCursor all survive, with the first
 * note still first.
 */
package app.cloud.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.hihonor.notepad.db.data.SuggestionsCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbSearchHelperTest {
    @Test
    public void onlyTheLeadingListMarkerIsTakenOffASearchResult() {
        MatrixCursor rows = new MatrixCursor(new String[]{"title"});
        // Each title also holds " - " further in, and that must stay, so only the marker at the
        // very start may be removed.
        rows.addRow(new Object[]{"\u221a call Bob - about the trip"});
        rows.addRow(new Object[]{"- buy milk - 2 bottles"});

        Cursor result = DbSearchHelper.copyToMatrixCursor(rows);

        assertTrue(result.moveToFirst());
        assertEquals("call Bob - about the trip", result.getString(0));
        assertTrue(result.moveToNext());
        assertEquals("buy milk - 2 bottles", result.getString(0));
    }

    @Test
    public void aFreshSuggestionCursorKeepsItsFirstNote() {
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "title", "modified", "first_attach_name",
                "prefix_uuid"});
        rows.addRow(new Object[]{1L, "call Bob", 1_000L, null, null});
        rows.addRow(new Object[]{2L, "buy milk", 2_000L, null, null});

        // The SuggestionsCursor wraps the two rows together with the string "b". The copy must
        // still hold both rows, and column 1 of its first row must be the first note's title.
        Cursor result = DbSearchHelper.copyToMatrixCursor(
                new SuggestionsCursor(RuntimeEnvironment.getApplication(), rows, "b"));

        assertEquals(2, result.getCount());
        assertTrue(result.moveToFirst());
        assertEquals("call Bob", result.getString(1));
    }
}
