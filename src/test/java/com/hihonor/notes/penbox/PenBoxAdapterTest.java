/*
 * Checks the pen box adapter's reordering and removal on a list with three pens followed by two
 * empty slots, where a slot with drawable 0 counts as empty. Moves work on the list passed in,
 * report through a callback, and are refused when they would go into an empty slot. Removal takes
 * an index and ignores one that is out of range.
 */
package com.hihonor.notes.penbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PenBoxAdapterTest {
    private static PenBoxItemBean pen(int res) {
        return new PenBoxItemBean(res, 0, 0, null);
    }

    /**
     * Drawable 0 is what marks a slot as empty.
     */
    private static PenBoxItemBean empty() {
        return new PenBoxItemBean(0, 0, 0, null);
    }

    @Test
    public void pensReorderButNeverIntoTheEmptySlots() {
        List<PenBoxItemBean> items = new ArrayList<>(List.of(pen(1), pen(2), pen(3), empty(), empty()));
        PenBoxAdapter adapter = new PenBoxAdapter(RuntimeEnvironment.getApplication(), items);
        List<int[]> moves = new ArrayList<>();
        adapter.setOnItemMovedCallback((from, to) -> moves.add(new int[]{from, to}));

        // Index 2 is the last pen and can move, while index 3 is the first empty slot and cannot.
        assertTrue(adapter.isMovablePosition(2));
        assertFalse(adapter.isMovablePosition(3));

        // Moving index 0 to index 2 takes pen 1 out and puts it after the others: [1,2,3] becomes
        // [2,3,1].
        adapter.moveItem(0, 2);
        assertEquals(List.of(2, 3, 1), List.of(items.get(0).getDrawableRes(), items.get(1).getDrawableRes(),
                items.get(2).getDrawableRes()));
        // Index 4 is an empty slot, so the move is refused, pen 1 stays at index 2, and the
        // callback count stays at 1.
        adapter.moveItem(2, 4);
        assertEquals(1, items.get(2).getDrawableRes());
        assertEquals(1, moves.size());

        // Removes pen 2 at index 0; the call with -1 changes nothing, so 5 items become 4 and pen
        // 3 moves to the front.
        adapter.removeItem(0);
        adapter.removeItem(-1);
        assertEquals(4, adapter.getItemCount());
        assertEquals(3, items.get(0).getDrawableRes());
    }
}
