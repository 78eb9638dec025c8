package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.newNoteEditor;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.fragment.EditWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job (5 d), the Java side: a note whose page holds a checklist item and a table is stored with the flags the list's
 * search reads for its "todo" and "table" tags (hasTodo, and the table among the note's elements in data1).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorChecklistTableTest {
    @Test
    public void checklistAndTableAreStoredWithTheirFlags() throws Exception {
        NoteEditorActivity editor = newNoteEditor(startList());
        EditWebFragment fragment = editor.getEditWebFragment();
        fragment.getTitleEditText().setText("Trip");
        // The page's save data (JsSaveData) as editor.js answers toJSONContent for such a note.
        leave(editor, "{\"htmlContent\":\"<div class='checklist'>Tickets</div><table><tr><td>Day 1</td></tr></table>\","
                + "\"plainText\":\"Tickets Day 1\",\"summary\":\"Tickets\",\"noteTitle\":\"Tickets\",\"isDirty\":true,"
                + "\"noteElementInfo\":{\"text\":1,\"realText\":12,\"checklist\":1,\"table\":1}}");

        EntityNote stored = note(fragment.getNoteUuid());
        assertEquals(1, stored.hasTodo);
        assertTrue(stored.data1, NotesUtils.hasTableElement(stored.data1));
    }
}
