/*
 * Checks the equality rules of the Note and DateTime schema types, showing which constructor
 * arguments take part in equals and which are ignored.
 */
package com.google.android.appfunctions.schema.common.v1.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.appfunctions.schema.common.v1.types.Date;
import com.google.android.appfunctions.schema.common.v1.types.DateTime;
import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay;

import org.junit.Test;

import java.util.Collections;

public class NoteTest {
    @Test
    public void notesCompareByContentNotNamespace() {
        Note a = new Note("ns1", "7", "Shopping", "milk", Collections.emptyList(), null);
        Note b = new Note("ns2", "7", "Shopping", "milk", Collections.emptyList(), null);
        Note other = new Note("ns1", "7", "Shopping", "bread", Collections.emptyList(), null);

        assertEquals(a, b);
        // Equal objects must hash alike, or they would fall into different hash buckets.
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, other);
    }

    @Test
    public void dateTimesCompareZoneDateAndTime() {
        Date date = new Date("", "d", 2024, 5, 1);
        TimeOfDay noon = new TimeOfDay("", "t", 12, 0, 0, 0);
        DateTime utc = new DateTime("a", "1", "UTC", date, noon);

        // Different first two arguments, and a Date that differs only in its own first two, still
        // give an equal DateTime.
        assertEquals(utc, new DateTime("b", "2", "UTC", new Date("x", "y", 2024, 5, 1), noon));
        // Only the zone differs here.
        assertNotEquals(utc, new DateTime("a", "1", "Asia/Shanghai", date, noon));
    }
}
