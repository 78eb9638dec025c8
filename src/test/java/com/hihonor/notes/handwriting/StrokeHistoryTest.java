/*
 * Checks the undo history of stroke lists. Each record call stores a stroke list, and consecutive
 * records whose strokes are all true are collapsed into one. stepBack moves currentSize to the
 * record below the given size. A later record, or truncateHistory, then drops every record above
 * the current one.
 */
package com.hihonor.notes.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

public class StrokeHistoryTest {
    /**
     * Builds a list with one StrokeItem per flag, passing the flag as the first constructor
     * argument and null or false for the rest. The tests treat true as a paint stroke.
     */
    private static ArrayList<StrokeItem> strokes(boolean... paint) {
        ArrayList<StrokeItem> list = new ArrayList<>();
        for (boolean p : paint) {
            list.add(new StrokeItem(p, null, false, null));
        }
        return list;
    }

    @Test
    public void paintStrokesMergeIntoOneRecordButEraseStrokesDoNot() {
        StrokeHistory history = new StrokeHistory();
        history.record(strokes(true));
        history.record(strokes(true, true));
        // Records of size 1 and then 2, both all true, leave only size 2: the second record
        // replaces the first.
        assertFalse(history.containsSize(1));
        assertTrue(history.containsSize(2));

        // This list ends with a false stroke, so it is kept as its own record beside size 2.
        history.record(strokes(true, true, false));
        assertTrue(history.containsSize(2));
        assertTrue(history.containsSize(3));
    }

    @Test
    public void undoStepsBackAndNewRecordDropsTheRedoneTail() {
        StrokeHistory history = new StrokeHistory();
        history.record(strokes(false));
        history.record(strokes(false, false));
        history.record(strokes(false, false, false));

        // The argument picks the step, not currentSize. Here 3 lands on 2 and 1 lands on 0. Later,
        // stepBack(3) at 0 still lands on 2.
        history.stepBack(3);
        assertEquals(2, history.currentSize);
        history.stepBack(1);
        assertEquals(0, history.currentSize);

        history.stepBack(3);
        assertEquals(2, history.currentSize);
        // Removes the records above the current size 2, so 3 is gone and 2 stays.
        history.truncateHistory();
        assertFalse(history.containsSize(3));
        assertTrue(history.containsSize(2));
    }

    @Test
    public void aNewRecordAfterUndoDropsTheUndoneRecords() {
        StrokeHistory history = new StrokeHistory();
        history.record(strokes(false));
        history.record(strokes(false, false, false));
        history.record(strokes(false, false, false, false, false));
        // Stepping back from 5 lands on 3. A new 4-stroke record then drops 5 and keeps 3 and 4.
        history.stepBack(5);
        assertEquals(3, history.currentSize);

        history.record(strokes(false, false, false, false));
        assertFalse(history.containsSize(5));
        assertTrue(history.containsSize(3) && history.containsSize(4));
    }
}
