package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteRowSwipeTest {
    @Test
    public void theSwipedRowsPinButtonPinsTheNoteAndTheListShowsItFirst() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") > position(list, "n2"));

        HnSwipeLayout row = (HnSwipeLayout) row(list, "n1");
        swipeOpen(row);
        assertEquals(HnSwipeLayout.Status.Open, row.getOpenStatus());
        shadowOf(activity).clearNextStartedActivities();
        tap(row.findViewById(R.id.img_pin_top_cover));

        waitFor(() -> note("n1").isTop == 1 && position(list, "n1") < position(list, "n2"));
        // The tap was the button's: the row did not open the note.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A finger drawn leftwards across the row until its swipe panel stands open, then lifted. */
    private static void swipeOpen(HnSwipeLayout row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        float x = at[0] + row.getWidth() - 20f;
        int open = -row.findViewById(R.id.swip_bottom).getWidth();
        View root = row.getRootView();
        long down = SystemClock.uptimeMillis();
        int step = 0;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        while (row.getSurfaceView().getLeft() > open && step < 1000) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + ++step, MotionEvent.ACTION_MOVE, --x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + step, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
