/*
 * Stores a due reminder in the app database, fires the reminder receiver's alarm broadcast, and
 * captures the posted notification before each test. Each test then taps one action by sending its
 * PendingIntent and running the IntentService that it starts. Database work runs on a one-off
 * worker thread. waitFor polls while idling the main looper, because the receiver and services
 * finish their work later. The Config adds the own-package cancel shadow to the notification
 * manager.
 */
package com.hihonor.notes.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.reminder.NoteReminderReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Job (b): the due reminder's alarm broadcast posts its notification; its snooze and dismiss actions start the
 * services they name, which snooze the reminder by five minutes or dismiss it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOwnPackageNotificationManager.class)
public class ReminderNotificationActionsTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private EntityNote note;
    /**
     * The notification the alarm posted; the tests use its action 0 as snooze and action 1 as
     * dismiss.
     */
    private Notification posted;

    @Before
    public void alarmPostsReminder() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        note = new EntityNote();
        note.uuid = NotesUtils.generateUuid();
        note.title = "Call the bank";
        note.createTime = System.currentTimeMillis();
        note.modifyTime = note.createTime;
        // Runs through onWorker because the database rejects main-thread access.
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));
        EntityAlerts alert = new EntityAlerts();
        alert.uuid = NotesUtils.generateRandomKey();
        alert.taskUuid = note.uuid;
        // One minute in the past, so the alert is already due when the broadcast arrives.
        alert.alarmTime = System.currentTimeMillis() - 60000L;
        alert.type = 1001;
        alert.state = 0;
        onWorker(() -> AppDatabase.getDatabase().alertsDao().insertAlert(alert));

        // The explicit class makes the reminder receiver the broadcast's target.
        app.sendBroadcast(new Intent(NoteReminderReceiver.NOTE_ALARM_RECEIVE_ACTION).setClass(app,
                NoteReminderReceiver.class));
        // Null while nothing is posted, so waitFor keeps polling; on timeout posted stays null and
        // the assertion fails with its message.
        posted = waitFor(() -> notifications.getAllNotifications().isEmpty()
                ? null : notifications.getAllNotifications().get(0));
        assertNotNull("the alarm broadcast posted no notification", posted);
    }

    @Test
    public void snoozeActionSetsTheReminderFiveMinutesLater() throws Exception {
        // Taken before the action runs. The alarm time was a minute before this, so a time of at
        // least before + 300000 ms (five minutes later) can only come from the snooze.
        long before = System.currentTimeMillis();
        runActionService(posted.actions[0]);

        EntityAlerts snoozed = waitFor(() -> {
            // The alert is looked up by the note's uuid and re-read on each poll until its alarm
            // time has moved.
            EntityAlerts row = onWorkerQuietly(() -> AppDatabase.getDatabase().alertsDao().findAlertByUuid(note.uuid));
            return row != null && row.alarmTime >= before + 300000L ? row : null;
        });
        assertNotNull("the reminder was not snoozed", snoozed);
        // The alert's state is still 0 after the snooze.
        assertEquals(0, snoozed.state);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The next scheduled alarm must fire exactly at the snoozed alarm time.
        assertNotNull("no alarm for the snoozed reminder", waitFor(() -> {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            return next != null && next.getTriggerAtMs() == snoozed.alarmTime ? next : null;
        }));
        // The notification posted under the snoozed alert's notifyId plus 10000 must have a sub
        // text beginning with the snooze alert time label.
        Notification shown = notifications.getNotification((int) snoozed.notifyId + 10000);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT))
                .startsWith("Reminder snooze alert time"));
    }

    @Test
    public void dismissActionRemovesTheNotification() throws Exception {
        runActionService(posted.actions[1]);

        // TRUE once nothing is posted and null otherwise, so a non-null result from waitFor means
        // the notification is gone.
        assertNotNull("the notification stayed", waitFor(() -> notifications.getAllNotifications().isEmpty()
                ? Boolean.TRUE : null));
    }

    /** Taps the action as the system does: sends its PendingIntent and runs the service that it starts. */
    private void runActionService(Notification.Action action) throws Exception {
        // Under Robolectric, sending the PendingIntent only records the service start; it does not
        // run the service.
        action.actionIntent.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the action started no service", started);
        // Class.forName loads the started component, and asSubclass throws ClassCastException if
        // it is not an IntentService.
        Class<? extends IntentService> type = Class.forName(started.getComponent().getClassName())
                .asSubclass(IntentService.class);
        // Creates the service and hands it the started intent through startCommand, with flags 0
        // and start id 1.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    /**
     * Wraps onWorker's checked exceptions so it can be called inside a Supplier lambda.
     */
    private static <T> T onWorkerQuietly(Callable<T> work) {
        try {
            return onWorker(work);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Up to 200 rounds. Each round advances the main looper by 100 ms of its clock and sleeps
        // 50 ms for other threads. A miss gives up after about 10 s of real time and 20 s of
        // looper time and returns null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The program's database refuses the main thread, as on a device: the test reads and writes it from a worker. */
    static <T> T onWorker(Callable<T> work) throws Exception {
        // A new single-thread executor for each call; get blocks until the work ends and rethrows
        // any failure wrapped in ExecutionException.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } finally {
            // Shut down even when the work fails, so no worker thread is left running.
            worker.shutdown();
        }
    }
}
