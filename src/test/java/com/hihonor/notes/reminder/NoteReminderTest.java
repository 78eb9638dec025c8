package com.hihonor.notes.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Job (a): a time reminder set on a note through the program's reminder helper is scheduled as an alarm clock entry;
 * when the system fires it, the reminder receiver posts the note's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteReminderTest {
    @Test
    public void timeReminderIsScheduledAndFiredAlarmPostsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Past the welcome screen: in China the agree button saves the agreement through this method.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        SettingsUtils.saveFullModelAgreement(app, true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(NotePadActivity.class, launcher).setup().get();

        EntityNote note = new EntityNote();
        note.uuid = NotesUtils.generateUuid();
        note.title = "Buy milk";
        note.createTime = System.currentTimeMillis();
        note.modifyTime = note.createTime;
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));

        long at = (System.currentTimeMillis() / 1000 + 4) * 1000;
        new NoteReminderHelper(activity, note.uuid).handlerReminderSet(at, 0);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = waitFor(() -> {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            return next != null && next.getTriggerAtMs() == at ? next : null;
        });
        assertNotNull("no alarm clock entry at the reminder's time", alarm);
        assertNotNull(alarm.getAlarmClockInfo());

        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        alarms.fireAlarm(alarm);

        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification posted = waitFor(() -> notifications.getAllNotifications().isEmpty()
                ? null : notifications.getAllNotifications().get(0));
        assertNotNull("the fired alarm posted no notification", posted);
        assertEquals("Buy milk", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(2, posted.actions.length);
    }

    /** Runs the main looper and lets the program's worker threads run until the value is there (10 s at most). */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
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
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } finally {
            worker.shutdown();
        }
    }
}
