/*
 * Opens a shared PDF as a handwriting note, with the region property set to CN and the full model
 * agreement saved. It waits for the note's three pages, then picks the history entry from the
 * toolbar's more menu. The test checks that the started intent targets the history screen and
 * carries the note's uuid. It then builds that screen from the intent and waits for the
 * empty-state text while the list stays hidden.
 */
package com.hihonor.notes.cloudsync.honor.history.view;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.pdfviewer.PdfFragmentTest.openShared;
import static com.hihonor.notes.pdfviewer.PdfFragmentTest.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * In the China region the handwriting (PDF) note's more menu offers the note's history versions: the history screen
 * opens on that note and lists its versions (a new note has none).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryVerActivityTest {
    @Test
    public void pdfNoteMenuOpensItsHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // what the China consent's agree path writes
        SettingsUtils.saveFullModelAgreement(app, true);
        NoteEditorActivity editor = openShared(app);
        String uuid = ((PdfFragment) editor.getCurrentFragment()).getNoteUuid();
        // Waiting for three stored pages makes sure the import has finished before the menu is
        // used.
        waitFor(() -> pages(uuid).size() == 3);

        editor.findViewById(R.id.toolbar_more).performClick();
        // Running the main looper shows the popup, so getLatestPopupWindow returns it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        String history = app.getString(R.string.history_title);
        int item = 0;
        // Finds the history entry by its title rather than its position, so adding or reordering
        // menu entries does not break the test.
        while (!history.equals(((ItemData) menu.getAdapter().getItem(item)).mTitle)) {
            item++;
        }
        // performItemClick takes the item's view, position and id; the position is passed as the
        // id too.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        // Under Robolectric the click only records the intent, and the activity is then built from
        // it by hand.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryVerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(uuid, opened.getStringExtra("uuid"));

        // setup runs the activity through create, start and resume with the recorded intent, so it
        // reads the same uuid extra.
        HistoryVerActivity page = Robolectric.buildActivity(HistoryVerActivity.class, opened).setup().get();
        TextView empty = page.findViewById(R.id.text_view);
        // The versions load asynchronously, so the test polls until the empty text is shown.
        waitFor(() -> empty.getVisibility() == View.VISIBLE && app.getString(R.string.text_no_notes).equals(
                empty.getText().toString()));
        assertTrue(page.findViewById(R.id.list_layout).getVisibility() != View.VISIBLE);
    }
}
