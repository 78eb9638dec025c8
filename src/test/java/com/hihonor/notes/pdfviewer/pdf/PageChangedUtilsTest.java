/*
 * Checks that the changed-page sets stored per note merge by union, and that clearing one note
 * leaves the others untouched. Pages are strings, and each note id keys its own set.
 */
package com.hihonor.notes.pdfviewer.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PageChangedUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a HashSet so that comparisons ignore order and duplicates.
     */
    private static Set<String> pages(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    public void changedPagesMergePerNoteAndClearOnlyThatNote() {
        PageChangedUtils.mergePages(context, "note-a", pages("1", "2"));
        // A second merge for the same note adds to its set, so note-a ends with pages 1, 2 and 3.
        PageChangedUtils.mergePages(context, "note-a", pages("3"));
        PageChangedUtils.mergePages(context, "note-b", pages("9"));
        assertEquals(pages("1", "2", "3"), PageChangedUtils.readPages(context, "note-a"));

        PageChangedUtils.clearPages(context, "note-a");
        assertTrue(PageChangedUtils.readPages(context, "note-a").isEmpty());
        assertEquals(pages("9"), PageChangedUtils.readPages(context, "note-b"));
        // Only note-b still has changes after note-a was cleared, so the map of all changes has
        // one entry.
        assertEquals(1, PageChangedUtils.readAllChanged(context).size());
    }
}
