package com.hihonor.notepad.db.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A folder of an old backup keeps only the folder columns, however few keys it brings.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnDefaultsTest {
    @Test
    public void oldFolderLosesTheKeyItsTableLacks() {
        ContentValues values = new ContentValues();
        values.put("uuid", "folder-1");
        values.put("name", "Work");
        values.put("type", 2);
        values.put("color", 3);

        ColumnDefaults.sanitizeValues(values, 4);

        assertFalse(values.containsKey("color"));
        assertEquals("Work", values.getAsString("name"));
    }
}
