/*
 * Inserts a notebook row into folds and a live note whose tag_id holds the notebook's uuid. It
 * deletes the notebook through FolderMgmt by row id and uuid, reads the note's delete_flag back,
 * then removes the note. The delete runs on a worker thread through onBinder, while the inserts
 * and checks use the writable database directly.
 */
package com.hihonor.notepad.folder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.cloud.convert.DatabaseHelper;

/**
 * Deleting a notebook of notes moves its notes to the recycle bin (delete_flag 1).
 */
@RunWith(RobolectricTestRunner.class)
public class FolderMgmtTest {
    @Test
    public void deletingANotebookMarksItsNotesDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(app).getWritableDatabase();
        ContentValues tag = new ContentValues();
        tag.put("name", "Trips");
        tag.put("uuid", "tag-trips");
        tag.put("type", 1);
        tag.put("data2", "folder-travel");
        // insert returns the new row id, which the delete call takes together with the uuid.
        long tagId = db.insert("folds", null, tag);
        ContentValues note = new ContentValues();
        note.put("title", "Packing list");
        note.put("prefix_uuid", "note-packing");
        // The note is linked to the notebook by its uuid, not by the row id.
        note.put("tag_id", "tag-trips");
        note.put("delete_flag", 0);
        db.insert("notes", null, note);

        onBinder(() -> FolderMgmt.getInstance(app).deleteNoteBookById(tagId, "tag-trips"));

        try (Cursor cursor = db.query("notes", new String[] {"delete_flag"}, "prefix_uuid = ?",
                new String[] {"note-packing"}, null, null, null)) {
            // moveToFirst is false when no row matched; getInt would then throw and fail the test.
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
        // Removes the note so later tests sharing this database do not see it.
        db.delete("notes", "prefix_uuid = ?", new String[] {"note-packing"});
    }

    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
