/*
 * Inserts an old-layout to-do and asks the sync provider's stop-sync method to delete it by its
 * notes id. It then checks both reply counts and that the row is gone. A second test checks that a
 * scene-change call with no extras returns null. Helper and provider calls run on a worker thread
 * through onBinder.
 */
package com.hihonor.notes.cloudsync.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.task.TaskDataHelper;

/**
 * The HiCloud app stops the notes' sync and has the records of its account deleted: its notepad_cloud_STOPSYNC call
 * to SyncContentProvider removes the listed shorthand (an old-layout to-do) and answers the counts.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncContentProviderTest {
    @Test
    public void stopSyncDeletesTheListedRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskNoteData old = new TaskNoteData();
        // The notes id is the key that the delete list names and that queryTaskByUuid looks up.
        old.setNotesId("cloud-todo-1");
        old.setBody("Renew the passport");
        onBinder(() -> new TaskDataHelper(app).insertTaskNote(old, 0));
        // The row is confirmed present first, so the null check at the end proves the deletion.
        assertNotNull(onBinder(() -> new TaskDataHelper(app).queryTaskByUuid("cloud-todo-1")));

        SerializableMap deleteData = new SerializableMap();
        // The delete data maps the record kind "shorthand" to the list of ids to remove.
        deleteData.setMap(Collections.singletonMap("shorthand", Collections.singletonList("cloud-todo-1")));
        Bundle extras = new Bundle();
        // The map is handed over as a Serializable under the deleteData key.
        extras.putSerializable("deleteData", deleteData);
        Bundle answer = onBinder(() -> app.getContentResolver().call(
                Uri.parse("content://com.hihonor.provider.NotePad.cloudSync"), "notepad_cloud_STOPSYNC", null, extras));

        // Both counts are 1 for the single listed id.
        assertEquals(1, answer.getInt("delete_total_count"));
        assertEquals(1, answer.getInt("delete_sucess_count"));
        assertNull(onBinder(() -> new TaskDataHelper(app).queryTaskByUuid("cloud-todo-1")));
    }

    @Test
    public void sceneChangeWithoutExtrasIsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With null extras, the provider returns null instead of a reply bundle.
        assertNull(onBinder(() -> app.getContentResolver().call(
                Uri.parse("content://com.hihonor.provider.NotePad.cloudSync"), "sync_scene_change", null, null)));
    }

    /**
     * Runs the work on a new single-thread executor and blocks until it returns.
     */
    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
