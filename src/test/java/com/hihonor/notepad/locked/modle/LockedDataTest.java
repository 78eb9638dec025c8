/*
 * Checks three conversions of LockedData: to JSON and back, to ContentValues and back through a
 * cursor row, and from malformed JSON. The sample sets the uuid, locked status, original title and
 * the spare columns data1 and data10. That way each round trip covers both ends of the spare
 * columns.
 */
package com.hihonor.notepad.locked.modle;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockedDataTest {
    private static LockedData sample() {
        LockedData data = new LockedData();
        data.setUuid("u-1");
        data.setLockedStatus(1);
        data.setOriginTitle("secret");
        data.setData1("first");
        data.setData10("last");
        return data;
    }

    @Test
    public void jsonRoundTripKeepsRowAndSpareColumns() {
        LockedData back = LockedData.json2LockedData(LockedData.lockData2Json(sample()));
        assertEquals("u-1", back.getUuid());
        assertEquals("secret", back.getOriginTitle());
        assertEquals("first", back.getData1());
        assertEquals("last", back.getData10());
    }

    @Test
    public void contentValuesReadBackFromACursorRow() {
        ContentValues values = LockedData.parseContentValueFromModel(sample());
        List<String> columns = new ArrayList<>(values.keySet());
        // The cursor's columns are the ContentValues keys in their iteration order. The row below
        // fills values in that same order, so each name lines up with its value.
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = values.get(columns.get(i));
        }
        cursor.addRow(row);
        // A new cursor sits before its first row, so without moveToFirst every read would fail.
        cursor.moveToFirst();
        LockedData read = new LockedData().setLockedData(new LockedData(), cursor, false, null);
        assertEquals("u-1", read.getUuid());
        assertEquals(1, read.getLockedStatus());
        assertEquals("first", read.getData1());
        assertEquals("last", read.getData10());
    }

    @Test
    public void malformedJsonGivesADefaultModel() {
        // Input that does not parse gives a model with default fields, here a null uuid, instead
        // of an exception.
        LockedData data = LockedData.json2LockedData("{not json");
        assertEquals(null, data.getUuid());
    }
}
