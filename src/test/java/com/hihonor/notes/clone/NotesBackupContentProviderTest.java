/*
 * Runs a full backup and restore through the backup provider and confirms the restored notes,
 * to-do and folder. It also checks that the restore-completed broadcast adds one dynamic shortcut,
 * and that an update through the backup provider's folder path changes only the rows its selection
 * matches. Provider and database calls go through onBinder, so they run on a worker thread while
 * the test thread waits. The restore follows the order backup_start in restore mode,
 * backup_recover_start, the row inserts, then backup_recover_complete.
 */
package com.hihonor.notes.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ShortcutManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;

import app.cloud.convert.DatabaseHelper;
import notes.database.NoteDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The phone-clone app backs the notes up through the backup provider and restores them on the new phone, as it calls
 * the provider: the methods and URIs the provider itself names, on a binder thread (here a worker thread), holding the
 * provider's read permission.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesBackupContentProviderTest {
    /**
     * Authority for the provider method calls. The three paths below are the tables that
     * backup_query has to list.
     */
    private static final Uri BACKUP = Uri.parse("content://com.hihonor.provider.NotePad.backup");
    private static final String SUPER_NOTES = "content://com.hihonor.provider.NotePad.backup/super_notes";
    private static final String SUPER_TASKS = "content://com.hihonor.provider.NotePad.backup/super_tasks";
    private static final String SUPER_FOLDERS = "content://com.hihonor.provider.NotePad.backup/super_folders";

    @Test
    public void cloneAppBacksNotesUpAndRestoresThemAfterTheyAreGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the read permission the provider checks on its callers.
        shadowOf(app).grantPermissions("com.hihonor.notepad.provider.readPermission");
        writeNote("clone-1", "Shopping", "milk and bread");
        writeNote("clone-2", "Meeting", "room 4 at ten");
        EntityTask toDo = new EntityTask();
        toDo.uuid = "clone-todo";
        toDo.accountUuid = "default_account_uuid";
        toDo.title = "Call the bank";
        EntityFolder folder = new EntityFolder();
        folder.displayName = "Receipts";
        folder.type = 1;
        folder.accountUuid = "default_account_uuid";
        // The task and folder are inserted on one worker. insertFolder returns the new folder's
        // uuid, which is used later to find the restored folder.
        String folderUuid = onBinder(() -> {
            AppDatabase.getDatabase().taskDao().insertTask(toDo);
            return FolderDataController.insertFolder(folder, "presetFolder");
        });
        ContentResolver resolver = app.getContentResolver();

        // old phone: which URIs to read, start, read the notes, done
        ArrayList<String> uris = call("backup_query", "backup", null).getStringArrayList("uri_list");
        // The same URI list is offered back to the provider on restore.
        assertTrue(uris.containsAll(List.of(SUPER_NOTES, SUPER_TASKS, SUPER_FOLDERS)));
        call("backup_start", "backup", new Bundle());
        Map<String, List<ContentValues>> rows = new LinkedHashMap<>();
        // The LinkedHashMap keeps this order, so the restore writes folders first, then notes,
        // then tasks.
        for (String uri : List.of(SUPER_FOLDERS, SUPER_NOTES, SUPER_TASKS)) {
            rows.put(uri, onBinder(() -> {
                List<ContentValues> read = new ArrayList<>();
                // A null projection reads every column. cursorRowToContentValues copies each row
                // so the values outlive the closed cursor.
                try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        ContentValues row = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, row);
                        read.add(row);
                    }
                }
                return read;
            }));
        }
        // Ends the backup session before the tables are wiped.
        call("backup_complete", null, null);

        onBinder(() -> {
            // Wipes every Room table, so the checks after the restore can only pass on restored
            // rows; the null check on clone-1 confirms the wipe.
            AppDatabase.getDatabase().clearAllTables();
            return null;
        });
        assertNull(note("clone-1"));

        // new phone: start, offer what was backed up, write each row, complete
        call("backup_start", "restore", new Bundle());
        Bundle offer = new Bundle();
        offer.putInt("version", 5);
        offer.putStringArrayList("uri_list", uris);
        // backup_recover_start answers with the URIs it accepts, and notes must be among them.
        assertTrue(call("backup_recover_start", null, offer).getStringArrayList("uri_list").contains(SUPER_NOTES));
        for (Map.Entry<String, List<ContentValues>> uri : rows.entrySet()) {
            for (ContentValues row : uri.getValue()) {
                // Each saved row is inserted back under the URI it was read from.
                onBinder(() -> resolver.insert(Uri.parse(uri.getKey()), row));
            }
        }
        // Ends the restore; the checks after it read the note, task and folder back by uuid.
        call("backup_recover_complete", null, null);

        assertEquals("Shopping", note("clone-1").title);
        assertEquals("room 4 at ten", note("clone-2").searchContent);
        assertEquals("Call the bank", onBinder(() -> AppDatabase.getDatabase().taskDao().getTaskByUuid("clone-todo")).title);
        assertEquals("Receipts", onBinder(() -> AppDatabase.getDatabase().folderDao().getFolderByUuid(folderUuid)).displayName);
    }

    @Test
    public void cloneDoneBroadcastSetsTheNewNoteShortcutUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Clears the shortcuts first, so any shortcut found afterwards comes from the broadcast.
        shortcuts.removeAllDynamicShortcuts();

        app.sendBroadcast(new Intent("com.hihonor.android.clone.CLONE_RESTORE_COMPLETED"));
        // Polls up to 100 times, idling the main looper and sleeping 20 ms each time (about two
        // seconds), until a shortcut appears.
        for (int i = 0; i < 100 && shortcuts.getDynamicShortcuts().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, shortcuts.getDynamicShortcuts().size());
    }

    @Test
    public void cloneAppUpdateChangesOnlyTheSelectedFolder() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserts two rows into folds through the data contract URI.
        for (String name : List.of("Receipts", "Travel")) {
            ContentValues fold = new ContentValues();
            fold.put("name", name);
            onBinder(() -> resolver.insert(DataContract.FOLDS_URI, fold));
        }
        ContentValues rename = new ContentValues();
        rename.put("name", "Bills");

        // Renames through the backup provider's fold_items path with a name selection, so only
        // Receipts should change.
        onBinder(() -> resolver.update(Uri.withAppendedPath(BACKUP, "fold_items"), rename, "name = ?",
            new String[] {"Receipts"}));

        // Bills now exists once and Travel is untouched, which shows the selection limited the
        // update.
        assertEquals(1, folds("Bills"));
        assertEquals(1, folds("Travel"));
    }

    /**
     * Counts the folds rows with the given name, reading that helper's database directly rather
     * than through a provider.
     */
    private static int folds(String name) throws Exception {
        return onBinder(() -> {
            try (Cursor cursor = DatabaseHelper.getInstanceFor(RuntimeEnvironment.getApplication())
                    .getReadableDatabase().query("folds", null, "name = ?", new String[] {name}, null, null, null)) {
                return cursor.getCount();
            }
        });
    }

    /**
     * Notes get fixed create and modify times of 1000. searchContent holds the body text that is
     * checked after the restore.
     */
    private static void writeNote(String uuid, String title, String text) throws Exception {
        EntityNote note = new EntityNote();
        note.uuid = uuid;
        note.title = title;
        note.searchContent = text;
        note.createTime = 1_000L;
        note.modifyTime = 1_000L;
        onBinder(() -> {
            NoteDbUtils.insertOrReplaceNote(note);
            return null;
        });
    }

    /**
     * The check after the wipe expects null for a uuid that has no note.
     */
    private static EntityNote note(String uuid) throws Exception {
        return onBinder(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid));
    }

    /**
     * Calls a provider method by name on the backup authority from a worker thread and returns the
     * provider's reply bundle.
     */
    private static Bundle call(String method, String arg, Bundle extras) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return onBinder(() -> resolver.call(BACKUP, method, arg, extras));
    }

    /**
     * Submits the work to a new single-thread executor and blocks on get. An exception thrown by
     * the work reaches the test wrapped in ExecutionException.
     */
    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
