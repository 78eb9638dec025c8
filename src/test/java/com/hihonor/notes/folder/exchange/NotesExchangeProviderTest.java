/*
 * Drives the provider through a ContentResolver as the mail app would. The calling pid is tied to
 * a running process registered under the mail package, and then an account row, a folder row and a
 * note row are inserted. The first test finds the note again by its four keys. The second inserts
 * the same note a second time with a later modified time and reads the stored entity to check
 * which times change. Every provider and database call goes through onBinder, so it runs on a
 * separate thread and the test waits for its result.
 */
package com.hihonor.notes.folder.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The e-mail app syncs an Exchange account's notes through NotesExchangeProvider: it adds the account, the
 * account's folder and a note, then finds the note again by the account's name and type and the note's guid.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesExchangeProviderTest {
    /**
     * Root of the provider's URIs; the path segment appended to it (exchange_folder, exchange_tags
     * or exchange_notes) selects what each call inserts or queries.
     */
    private static final String BASE = "content://com.hihonor.provider.notepad.exchange.note/";

    @Test
    public void emailAppAddsAndFindsAnExchangeNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo email = new ActivityManager.RunningAppProcessInfo("com.hihonor.email", 4242,
                new String[]{"com.hihonor.email"});
        // Registers one running process with pid 4242 under the mail package, and the next line
        // makes 4242 the calling pid, so the provider finds the mail package when it looks up its
        // caller.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(email));
        ShadowBinder.setCallingPid(4242);
        ContentResolver resolver = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("name", "ann@example.com");
        values.put("type", "com.android.email.exchange");
        // One ContentValues grows across the inserts. The folder row gets name and type, the tags
        // row adds collectionId and displayName, and the note row adds guid, title, content and
        // modified on top, so each later row also carries the account keys.
        onBinder(() -> resolver.insert(Uri.parse(BASE + "exchange_folder"), values));
        values.put("collectionId", "notes-1");
        values.put("displayName", "Work");
        onBinder(() -> resolver.insert(Uri.parse(BASE + "exchange_tags"), values));
        values.put("guid", "server-note-7");
        values.put("title", "Quarterly plan");
        values.put("content", "Budget review on Friday");
        values.put("modified", 1_700_000_000_000L);
        // The returned URI ends with the new row's id, which parseId extracts; a positive id shows
        // a row was written.
        long noteId = ContentUris.parseId(onBinder(() -> resolver.insert(Uri.parse(BASE + "exchange_notes"), values)));
        assertTrue(noteId > 0);

        // The query selects on all four keys the caller knows, bound through the argument array,
        // and try-with-resources closes the cursor.
        try (Cursor cursor = onBinder(() -> resolver.query(Uri.parse(BASE + "exchange_notes"), null,
                "name=? AND type=? AND collectionId=? AND guid=?",
                new String[]{"ann@example.com", "com.android.email.exchange", "notes-1", "server-note-7"}, null))) {
            assertTrue(cursor.moveToFirst());
            assertEquals(noteId, cursor.getLong(cursor.getColumnIndex("_id")));
        }
    }

    /** A newer copy of a note the account already has replaces it; the note keeps its creation time. */
    @Test
    public void aNewerCopyOfAnExchangeNoteKeepsItsCreationTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo email = new ActivityManager.RunningAppProcessInfo("com.hihonor.email", 4242,
                new String[]{"com.hihonor.email"});
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(email));
        ShadowBinder.setCallingPid(4242);
        ContentResolver resolver = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("name", "ann@example.com");
        values.put("type", "com.android.email.exchange");
        onBinder(() -> resolver.insert(Uri.parse(BASE + "exchange_folder"), values));
        values.put("collectionId", "notes-1");
        values.put("displayName", "Work");
        onBinder(() -> resolver.insert(Uri.parse(BASE + "exchange_tags"), values));
        values.put("guid", "server-note-7");
        values.put("title", "Quarterly plan");
        values.put("content", "Budget review on Friday");
        values.put("modified", 1_700_000_000_000L);
        long noteId = ContentUris.parseId(onBinder(() -> resolver.insert(Uri.parse(BASE + "exchange_notes"), values)));
        // Same account, collection and guid with new content and a modified time 100 000 ms later;
        // the test expects this insert to update the row it already got back as noteId.
        values.put("content", "Budget review moved to Monday");
        values.put("modified", 1_700_000_100_000L);
        onBinder(() -> resolver.insert(Uri.parse(BASE + "exchange_notes"), values));

        // The note is read by the id from the first insert; modifyTime must hold the second
        // insert's time and createTime the first insert's.
        EntityNote note = onBinder(() -> AppDatabase.getDatabase().noteDao().getNoteById(noteId));
        assertEquals(1_700_000_100_000L, note.modifyTime);
        assertEquals(1_700_000_000_000L, note.createTime);
    }

    /**
     * Submits the work to a new single-thread executor and blocks on get(), which returns its
     * result or rethrows its failure wrapped in an ExecutionException.
     */
    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
