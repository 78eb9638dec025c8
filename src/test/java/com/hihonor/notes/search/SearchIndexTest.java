package com.hihonor.notes.search;

import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.newNoteEditor;
import static com.hihonor.notes.note.NoteEditorActivityTest.page;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.nb.searchmanager.client.SearchServiceProxy;
import com.hihonor.nb.searchmanager.client.model.IndexData;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;

import notes.database.NoteDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job (7 e): a note written in the editor is handed to the device's search index through the program's index writer
 * (MagicSearchDispatcher's SearchIndexManagerOld), where the device search finds it by a word of its text; a month
 * in recently deleted, it is purged at the launcher's next start and drops out of the index.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexTest {
    @Test
    public void savedNoteIsIndexedAndFoundAndDeletedNoteDropsOut() throws Exception {
        NoteEditorActivity editor = newNoteEditor(startList());
        EditWebFragment fragment = editor.getEditWebFragment();
        fragment.getTitleEditText().setText("Shopping");
        leave(editor, page("<div>Buy oat milk</div>", "Buy oat milk"));
        String uuid = fragment.getNoteUuid();

        waitFor(() -> found("oat").contains(uuid));
        assertTrue(found("cheese").isEmpty());

        // Deleted from the list a month ago: the launcher's start purges notes 30 days in recently deleted.
        EntityNote deleted = note(uuid);
        deleted.deleteFlag = 1;
        deleted.deleteTime = System.currentTimeMillis() - 31L * 24 * 3600 * 1000;
        Thread writer = new Thread(() -> NoteDbUtils.insertOrReplaceNote(deleted));
        writer.start();
        writer.join();
        startList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        waitFor(() -> !found("oat").contains(uuid));
        assertNull(note(uuid));
    }

    /** The identifiers of the notepad's items that the device search finds for the word. */
    private static List<String> found(String word) {
        List<String> ids = new ArrayList<>();
        for (IndexData item : new SearchServiceProxy(RuntimeEnvironment.getApplication())
                .search("com.hihonor.notepad", word)) {
            ids.add((String) item.get("identifier"));
        }
        return ids;
    }
}
