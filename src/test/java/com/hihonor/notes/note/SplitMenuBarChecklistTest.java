package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.ui.SplitMenuBar;
import com.hihonor.notes.note.fragment.EditWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job (5 d) from the start: on a wide screen (list and note side by side) the note opened from the list shows the
 * split menu bar; its list button puts the note into editing and has the page make a checklist item (the page's
 * save data with it is stored with hasTodo: EditorChecklistTableTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SplitMenuBarChecklistTest {
    @Test
    public void theBarsListButtonHasThePageMakeAChecklistItem() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));
        EditWebFragment fragment = (EditWebFragment) activity.getEditorFragment();
        View bar = fragment.getView().findViewById(R.id.split_editor_tool_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        tap(bar.findViewById(R.id.tool_bar_web_add_list));
        ShadowWebView page = shadowOf(fragment.getJsWebBridge().getWebView());
        assertEquals("javascript:hinoteBridge.exec('checklist-item')", page.getLastEvaluatedJavascript());
        assertTrue(fragment.isEditorMode());
    }

    /** The voice button that one refresh hid shows again when a later refresh allows voice. */
    @Test
    public void theVoiceButtonShowsAgainWhenALaterRefreshAllowsIt() {
        SplitMenuBar bar = new SplitMenuBar(RuntimeEnvironment.getApplication());
        bar.refreshMenuVisibleState(2, false, false, true, true);
        bar.refreshMenuVisibleState(2, false, false, true, false);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tool_bar_web_add_voice).getVisibility());
    }
}
