package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.page;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ValueCallback;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * On a wide screen a note changed in the right pane is saved when another note is picked in the
 * list (the pane is asked for the page's content first, as the back key asks it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PaneNoteSwitchTest {
    @Test
    public void noteChangedInThePaneIsSavedWhenAnotherIsPicked() throws Exception {
        saveNote("a", "Trip", "Tickets", 2_000L);
        saveNote("b", "Shopping", "Milk", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "a") >= 0 && position(list, "b") >= 0);
        tap(row(list, "a"));
        waitFor(() -> activity.getEditorFragment() != null && "a".equals(activity.getEditorFragment().getNoteUuid()));
        EditWebFragment fragment = (EditWebFragment) activity.getEditorFragment();
        // The split bar's list button puts the note into editing (and has the page make a checklist item).
        tap(fragment.getView().findViewById(R.id.tool_bar_web_add_list));

        ShadowWebView page = shadowOf(fragment.getJsWebBridge().getWebView());
        ValueCallback<String>[] answered = new ValueCallback[] {page.getLastEvaluatedJavascriptCallback()};
        tap(row(list, "b"));
        // The pane asks the page for its content; the page answers with the changed text.
        waitFor(() -> {
            ValueCallback<String> asked = page.getLastEvaluatedJavascriptCallback();
            if (asked != null && asked != answered[0] && page.getLastEvaluatedJavascript().contains("toJSONContent")) {
                answered[0] = asked;
                asked.onReceiveValue(page("<div class='checklist'>Passports</div>", "Passports"));
            }
            return "b".equals(fragment.getNoteUuid());
        });
        // Note B is shown only once A is stored.
        assertTrue(String.valueOf(note("a").htmlContent).contains("Passports"));
    }
}
