/*
 * The note pickers are built from intents shaped as their callers send them. Each test waits for
 * the picked note's row with rowTitled, clicks it, then clicks the toolbar's confirm icon found by
 * confirmButton. The link picker is checked through its result intent, and the widget picker
 * through the card record it rewrites in shared preferences. The helpers are public and static so
 * other tests can find picker rows and the confirm icon the same way.
 */
package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.noteselect.NoteSelectActivity;
import com.hihonor.notes.noteselect.NoteSelectForWidgetActivity;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The note pickers, started as their callers start them, hand the chosen notes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSelectActivityTest {
    @Test
    public void theLinkNotePickerReturnsThePickedNotesAndLeavesOutTheCallingNote() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        Context app = RuntimeEnvironment.getApplication();
        // As AppendNoteManager.selectAppendedNotes asks for the notes to link to note n1.
        Intent intent = new Intent().setClass(app, NoteSelectActivity.class)
                .putExtra("from_scene", 2)
                .putExtra("is_need_exclude_preset", true)
                .putExtra("note_count_limit", 50)
                .putStringArrayListExtra("note_select_exclude_uuid", new ArrayList<>(Collections.singletonList("n1")));
        // setup drives the activity through create, start and resume, so its list starts loading.
        NoteSelectActivity picker = Robolectric.buildActivity(NoteSelectActivity.class, intent).setup().get();
        RecyclerView notes = picker.findViewById(R.id.note_select_recyclerview);
        // Rows load off the main thread, so the test polls until Meeting's row appears.
        waitFor(() -> rowTitled(notes, "Meeting") != null);

        // n1 is in the exclude list, so its row must never be built.
        assertNull(rowTitled(notes, "Shopping"));
        rowTitled(notes, "Meeting").performClick();
        confirmButton(picker.findViewById(R.id.hwtoolbar)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only the clicked note comes back: n2 alone, and n1 is absent because it was excluded.
        assertEquals(Collections.singletonList("n2"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_uuid"));
    }

    @Test
    public void theWidgetPickerPutsThePickedNoteOnTheSingleNoteCard() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        Context app = RuntimeEnvironment.getApplication();
        // Single-note card 7 shows n1, as its provider records it.
        SharedPreferences cards = CommonUtils2.getSharedPreferences(app, "single_widget_data");
        // The key "7" matches the CARD_ID extra below. commit writes synchronously, so the picker
        // finds the record as soon as it starts.
        cards.edit().putString("7", new JSONObject().put("uuid", "n1").put("card_type", 9)
                .put("from_note", false).toString()).commit();
        // As the card's "choose a note" tap sends it (CardNotesWidgetService, EditPadgeActivity).
        Intent intent = new Intent("android.hihonor.intent.action.note.widget.single")
                .setClass(app, NoteSelectForWidgetActivity.class)
                .putExtra("CARD_ID", 7)
                .putExtra("from_scene", 1);
        NoteSelectForWidgetActivity picker = Robolectric.buildActivity(NoteSelectForWidgetActivity.class, intent)
                .setup().get();
        RecyclerView notes = picker.findViewById(R.id.note_select_recyclerview);
        waitFor(() -> rowTitled(notes, "Meeting") != null);

        rowTitled(notes, "Meeting").performClick();
        confirmButton(picker.findViewById(R.id.hwtoolbar)).performClick();

        // The widget picker sets no result; it only finishes after confirm.
        assertTrue(picker.isFinishing());
        // The card record may be rewritten after finishing, so the test polls. The check relies on
        // JSONObject writing "uuid":"n2" with no spaces.
        waitFor(() -> cards.getString("7", "").contains("\"uuid\":\"n2\""));
    }

    @Test
    public void theLinkNotePickerHasOnePagePerTab() {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), NoteSelectActivity.class)
                .putExtra("from_scene", 2);
        NoteSelectActivity picker = Robolectric.buildActivity(NoteSelectActivity.class, intent).setup().get();
        ViewPager2 pages = picker.findViewById(R.id.note_select_viewPager);
        HwSubTabWidget tabs = picker.findViewById(R.id.note_select_subTab);

        // The pager must offer exactly as many pages as the sub-tab widget has tabs, or a tab
        // would point at no page.
        assertEquals(tabs.getSubTabCount(), pages.getAdapter().getItemCount());
    }

    /** The picker's row that shows the title, or null. */
    public static View rowTitled(RecyclerView list, String title) {
        // Idling first lets pending binding and layout finish. Only attached children are
        // searched, so a row scrolled out of view gives null.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.item_title);
            // contentEquals compares by characters, so a styled title still matches its plain
            // text.
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The toolbar's end (confirm) icon, the image button that is not the navigation button. */
    public static View confirmButton(Toolbar toolbar) {
        // If several children match, the last one in child order wins; if none match, the result
        // is null.
        View confirm = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Gravity.END is the relative-direction flag plus RIGHT, so a button laid out with
            // plain RIGHT gravity does not match.
            if (child instanceof ImageButton && child.getLayoutParams() instanceof Toolbar.LayoutParams
                    && (((Toolbar.LayoutParams) child.getLayoutParams()).gravity & android.view.Gravity.END)
                    == android.view.Gravity.END) {
                confirm = child;
            }
        }
        return confirm;
    }
}
