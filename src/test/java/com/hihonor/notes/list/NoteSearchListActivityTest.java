/*
 * Three notes are saved, the main list is started, and the F key makes it start the search screen,
 * which the test builds from the started intent. Queries typed into the search field narrow the
 * search list to the notes whose title or body holds the word, with the word coloured in the row.
 * Closing the screen clears the search text that the list fragment class keeps statically. The
 * highlighted helper reads a row's text spans to check the colouring.
 */
package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteSearchListActivityTest {
    @Test
    public void searchFromTheListFindsNotesByTitleAndTextWithTheWordsHighlighted() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        saveNote("n3", "Milk run", "to the farm", 3_000L);
        NotePadActivity main = startMain();

        // Robolectric records the started intent instead of launching the screen, so the test
        // reads it and builds the screen itself.
        main.onKeyDown(KeyEvent.KEYCODE_F, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteSearchListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NoteSearchListActivity> controller =
                Robolectric.buildActivity(NoteSearchListActivity.class, intent).setup();
        NoteSearchListActivity search = controller.get();
        // Runs posted main-thread work so the search screen's views and first load are ready
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView field = search.findViewById(R.id.real_search_view);
        assertEquals(View.VISIBLE, field.getVisibility());
        RecyclerView list = search.findViewById(R.id.notes_listview);

        // False only fills the field without submitting, so the list must follow the text as it is
        // typed.
        field.setQuery("milk", false);
        // "milk" matches n1 by its body "milk and bread" and n3 by its title "Milk run", so
        // matching ignores case; n2 has neither and must be gone.
        waitFor(() -> position(list, "n1") >= 0 && position(list, "n3") >= 0 && position(list, "n2") < 0);
        assertTrue(highlighted(row(list, "n1").findViewById(R.id.item_content), "milk"));
        // The span covers the word as the row shows it, so n3's title span reads "Milk" with its
        // capital.
        assertTrue(highlighted(row(list, "n3").findViewById(R.id.item_title), "Milk"));

        // "zebra" is in no note, so both earlier matches must leave the list.
        field.setQuery("zebra", false);
        waitFor(() -> position(list, "n1") < 0 && position(list, "n3") < 0);

        // Leaving the search screen drops the search text: the main list shows every note again.
        controller.pause().stop().destroy();
        // The fragment's search text is static, so it outlives this screen and would otherwise
        // filter the main list.
        assertEquals("", NotePadNewFragment.getSearchText());
    }

    /** Whether the text view shows word in a coloured span. */
    private static boolean highlighted(TextView view, String word) {
        CharSequence text = view.getText();
        // A plain String carries no spans, so it counts as not highlighted.
        if (!(text instanceof Spanned)) {
            return false;
        }
        // Only an exact match of the span's covered text counts, so a span over "milk " or "mil"
        // would not count.
        for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)) {
            int start = ((Spanned) text).getSpanStart(span);
            if (text.subSequence(start, ((Spanned) text).getSpanEnd(span)).toString().equals(word)) {
                return true;
            }
        }
        return false;
    }
}
