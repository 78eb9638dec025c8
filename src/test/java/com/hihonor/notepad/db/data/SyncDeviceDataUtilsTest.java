/*
 * Seeds the device database with one note and an attachment whose parentUuid names that note. It
 * then starts syncDeviceData and waits for the note to leave the device database. Last, it checks
 * that the attachment row is still there.
 */
package com.hihonor.notepad.db.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Executors;

/**
 * Moving the device database's notes into the app database keeps an attachment in the device
 * database until its copy is in the app database.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDeviceDataUtilsTest {
    @Test
    public void anAttachmentThatCannotBeCopiedStaysInTheDeviceDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase device = AppDatabase.getAppDeviceDatabase();
        EntityNote note = new EntityNote();
        note.uuid = "device-note";
        EntityAttach attach = new EntityAttach();
        attach.uuid = "device-attach";
        attach.parentUuid = "device-note";
        // The inserts run on a worker thread and get waits for them, so the data is in place
        // before the sync starts.
        Executors.newSingleThreadExecutor().submit(() -> {
            device.noteDao().insertNotes(Collections.singletonList(note));
            return device.attachDao().insertAll(attach);
        }).get();

        // The move is checked by polling below rather than straight after this call.
        new SyncDeviceDataUtils(app).syncDeviceData();

        boolean moved = false;
        // Polls every 100 ms for at most 100 tries, roughly 10 seconds, and stops as soon as the
        // device note list is empty.
        for (int i = 0; i < 100 && !moved; i++) {
            Thread.sleep(100);
            moved = Executors.newSingleThreadExecutor()
                    .submit(() -> device.noteDao().getAllNotes().isEmpty()).get();
        }
        // If the note never left within the polling window, the test fails here before the
        // attachment is counted.
        assertTrue(moved);
        // the copy stops at the attachment with no file name
        assertEquals(1, (int) Executors.newSingleThreadExecutor()
                .submit(() -> device.attachDao().getAll().size()).get());
    }
}
