package app.cloud.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbSearchHelperTest {
    @Test
    public void onlyTheLeadingListMarkerIsTakenOffASearchResult() {
        MatrixCursor rows = new MatrixCursor(new String[]{"title"});
        rows.addRow(new Object[]{"\u221a call Bob - about the trip"});
        rows.addRow(new Object[]{"- buy milk - 2 bottles"});

        Cursor result = DbSearchHelper.copyToMatrixCursor(rows);

        assertTrue(result.moveToFirst());
        assertEquals("call Bob - about the trip", result.getString(0));
        assertTrue(result.moveToNext());
        assertEquals("buy milk - 2 bottles", result.getString(0));
    }
}
