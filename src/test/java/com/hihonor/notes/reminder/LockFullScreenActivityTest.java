/*
 * Checks an alarm-type reminder from its firing to its snooze. It stores a note and an alert that
 * is already due, sends the alarm broadcast, and expects a notification with a full-screen intent.
 * That intent must point to an activity declared to show when locked. The screen built from the
 * intent must show the note's title, and a tap on snooze must move the stored alarm at least five
 * minutes ahead and finish the screen. The database is only touched on a worker thread, through
 * onWorker and onWorkerQuietly.
 */
package com.hihonor.notes.reminder;

import static com.hihonor.notes.reminder.NoteReminderTest.onWorker;
import static com.hihonor.notes.reminder.NoteReminderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * A strong (alarm) reminder's notification carries the full-screen reminder, which the system shows over
 * the lock screen: the note's title, and the five-minute snooze, which moves the reminder and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockFullScreenActivityTest {
    @Test
    public void strongReminderShowsOverTheLockScreenAndSnoozes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EntityNote note = new EntityNote();
        note.uuid = NotesUtils.generateUuid();
        note.title = "Call the bank";
        note.createTime = System.currentTimeMillis();
        note.modifyTime = note.createTime;
        // Runs on a worker, because the database does not allow access from the main thread.
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));
        EntityAlerts alert = new EntityAlerts();
        alert.uuid = NotesUtils.generateRandomKey();
        alert.taskUuid = note.uuid;
        // Setting the alarm time one minute (60,000 ms) in the past makes the alert due as soon as
        // the receiver looks for it.
        alert.alarmTime = System.currentTimeMillis() - 60000L;
        alert.type = NoteReminderHelper.REMINDER_TYPE_ALARM;
        onWorker(() -> AppDatabase.getDatabase().alertsDao().insertAlert(alert));

        // The intent is addressed to the receiver class explicitly, so it is delivered there
        // directly and no manifest matching is involved.
        app.sendBroadcast(new Intent(NoteReminderReceiver.NOTE_ALARM_RECEIVE_ACTION).setClass(app,
                NoteReminderReceiver.class));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // waitFor returns the first notification once one is posted, or null after its 200 rounds;
        // the assertion that follows turns that null into a clear failure message.
        Notification posted = waitFor(() -> notifications.getAllNotifications().isEmpty()
                ? null : notifications.getAllNotifications().get(0));
        assertNotNull("the alarm posted no notification", posted);
        assertNotNull("the strong reminder has no full-screen screen", posted.fullScreenIntent);

        // The shadow gives back the Intent stored in the full-screen PendingIntent, so the test
        // can build the same screen the system would launch.
        Intent shown = shadowOf(posted.fullScreenIntent).getSavedIntent();
        // The screen is declared to show over the lock screen.
        assertTrue((app.getPackageManager().getActivityInfo(shown.getComponent(), 0).flags
                & ActivityInfo.FLAG_SHOW_WHEN_LOCKED) != 0);
        LockFullScreenActivity screen = Robolectric.buildActivity(LockFullScreenActivity.class, shown).setup().get();
        assertEquals("Call the bank", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The screen loads its alert in the background before the snooze can move it.
        assertNotNull(waitFor(() -> ReflectionHelpers.getField(screen, "mNotePadAlert")));

        // Takes the time just before the tap. The snoozed alarm must land at least 300,000 ms
        // (five minutes) after this point, whatever the alert's old time was.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.snooze_pause_tip).performClick();
        // Keeps re-reading the alert row on a worker until its alarm time has moved forward by
        // five minutes, since the snooze saves it asynchronously.
        EntityAlerts snoozed = waitFor(() -> {
            EntityAlerts row = onWorkerQuietly(() -> AppDatabase.getDatabase().alertsDao().findAlertByKey(alert.uuid));
            return row.alarmTime >= before + 300000L ? row : null;
        });
        assertNotNull("the reminder was not snoozed", snoozed);
        assertTrue("the screen stays", screen.isFinishing());
    }

    /**
     * Wraps the checked exceptions from onWorker in an unchecked one, because the Supplier lambda
     * given to waitFor cannot throw checked exceptions.
     */
    private static <T> T onWorkerQuietly(java.util.concurrent.Callable<T> work) {
        try {
            return onWorker(work);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
