/*
 * Checks that a stored reminder survives a reboot. The test gets past the welcome screen, stores a
 * note, sets a reminder an hour ahead and waits for the alarm to appear. It then removes every
 * scheduled alarm and confirms none come back by themselves. Finally it sends BOOT_COMPLETED and
 * expects an alarm at the same time again. The polling and database helpers come from
 * NoteReminderTest.
 */
package com.hihonor.notes.reminder;

import static com.hihonor.notes.reminder.NoteReminderTest.onWorker;
import static com.hihonor.notes.reminder.NoteReminderTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Job (f): a reboot clears the alarms; the system's BOOT_COMPLETED reaches NoteReminderReceiver, which sets the
 * stored reminder's alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class RebootRescheduleTest {
    @Test
    public void bootCompletedSetsTheStoredReminderAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // In region CN the agreement is recorded through saveFullModelAgreement; together these
        // two lines let the launcher activity open past its welcome screen.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        SettingsUtils.saveFullModelAgreement(app, true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(NotePadActivity.class, launcher).setup().get();

        EntityNote note = new EntityNote();
        note.uuid = NotesUtils.generateUuid();
        note.title = "Dentist";
        note.createTime = System.currentTimeMillis();
        note.modifyTime = note.createTime;
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));
        // Rounds to the next whole second and adds an hour, so the time matches exactly. For
        // example, 1,000,000,500 ms becomes 1,000,000 s, then 1,003,600 s, then 1,003,600,000 ms.
        long at = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        new NoteReminderHelper(activity, note.uuid).handlerReminderSet(at, 0);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Polls until the earliest alarm is the one at exactly this reminder time; other alarms
        // the app may set do not count.
        ShadowAlarmManager.ScheduledAlarm alarm = waitFor(() -> {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            return next != null && next.getTriggerAtMs() == at ? next : null;
        });
        assertNotNull("no alarm at the reminder's time", alarm);
        // The reboot: the system's alarms are gone, the database keeps the reminder.
        while (alarms.getNextScheduledAlarm() != null) {
            // getNextScheduledAlarm removes the alarm it returns, so this loop keeps going until
            // the shadow holds no alarms at all, which stands in for the reboot.
            continue;
        }
        // The supplier never gives a value, so waitFor runs all 200 rounds. Any pending
        // main-looper or worker job that would put an alarm back gets its chance before the next
        // check.
        waitFor(() -> null);
        assertNull("the cleared alarms are back before the boot broadcast", alarms.peekNextScheduledAlarm());

        // The broadcast names no target, so only a receiver declared for this action in the
        // manifest can get it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // Polls until an alarm at the same exact time as before is scheduled again.
        assertNotNull("BOOT_COMPLETED did not set the reminder's alarm again", waitFor(() -> {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            return next != null && next.getTriggerAtMs() == at ? next : null;
        }));
    }
}
