/*
 * Drives the to-do create screen from its shortcut intent through to the database. It registers
 * free storage and accepts the user agreement, types a title, and presses save. It then polls the
 * task table until the title shows up or the attempts run out.
 */
package com.hihonor.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * The launcher's new to-do shortcut (action android.intent.action.TODO) opens the create screen; the typed to-do is
 * saved into the task table.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoCreateActivityTest {
    @Test
    public void shortcutCreatesToDo() throws Exception {
        // The device has free storage (the host's StatFs reports none until told).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // Accepted before the activity is built, so the flag already holds while setup runs.
        SettingsUtils.setUserAgreementAllowed(RuntimeEnvironment.getApplication(), true);
        TodoCreateActivity activity = Robolectric.buildActivity(TodoCreateActivity.class,
                new Intent("android.intent.action.TODO")).setup().get();
        ((EditText) activity.findViewById(R.id.text_todo)).setText("Call the plumber");
        activity.findViewById(R.id.save_todo).performClick();

        List<String> titles = null;
        // Polls at most 100 times, 50 ms apart (about 5 seconds), because the save is not awaited
        // directly. Each round first runs any pending main-looper work so that posted save steps
        // can advance.
        for (int i = 0; i < 100 && (titles == null || titles.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The query runs on a fresh single-thread executor and is awaited with get, which
            // keeps the database read off the test thread.
            titles = Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getDatabase().taskDao()
                    .getNoDateTasks(0).stream().map(t -> t.title).collect(Collectors.toList())).get();
        }
        assertEquals(List.of("Call the plumber"), titles);
    }
}
