/*
 * Opens a stored note in the phone editor, opens the folder popup from the title's arrow, picks a
 * folder there and waits until the note's stored row carries that folder's uuid.
 */
package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.DEFAULT_FOLDER;
import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderMoveAdapter;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.ui.EditTagPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The web editor's title arrow (a note opened from the list) shows the folders; the one picked is stored
 * with the note.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTitleFolderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTitlesArrowStoresThePickedFolderWithTheNote() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = EditWebMenuTest.openFromList(startMain(), "n1");

        tap(editor.getEditWebFragment().getView().findViewById(R.id.spinner_down));
        // The latest popup may be another window or not yet shown, so the wait needs both the
        // popup's type and its showing state.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof EditTagPopupWindow
                && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView folders = popup.getContentView().findViewById(R.id.tag_listview);
        // Rows appear only after the folders are bound; until then the view holder looked up below
        // would be null.
        waitFor(() -> folders.getChildCount() > 0);
        List<EntityFolder> nodes = ((FolderMoveAdapter) folders.getAdapter()).getVisibleNodes();
        // Skips a first row that is the default folder: with [default, Garden] the index is 1,
        // with [Garden, …] it is 0.
        int picked = DEFAULT_FOLDER.equals(nodes.get(0).uuid) ? 1 : 0;
        String target = nodes.get(picked).uuid;
        folders.findViewHolderForAdapterPosition(picked).itemView.performClick();

        // The folder is written after the click returns, so the stored note is polled until it
        // matches.
        waitFor(() -> target.equals(note("n1").folderUuid));
    }
}
