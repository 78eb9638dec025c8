package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.note.fragment.webMore.WebMoreUtil;
import com.hihonor.notes.reminder.ReminderTimeSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.Calendar;

/**
 * From the user's side: in a stored note opened from the list, the editor's more menu sets a reminder;
 * the time picked on the reminder screen becomes the note's alert and its alarm clock entry; a time already past is
 * reminded at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorReminderTest {
    @Test
    // Two columns: the tapped note opens in the main screen's editor pane.
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void reminderSetFromTheEditorsMoreMenuIsStoredAndScheduled() throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        setReminderFromTheEditor(at);

        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        waitFor(() -> {
            // The alert manager gathers the updates of 100 ms into one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return alarms.peekNextScheduledAlarm() != null
                    && alarms.peekNextScheduledAlarm().getTriggerAtMs() == at.getTimeInMillis();
        });
        EntityAlerts alert = storedAlert();
        assertNotNull("no alert stored for the note", alert);
        assertEquals(at.getTimeInMillis(), alert.alarmTime);
    }

    /** The picker takes a time already past; the alert manager shows a due reminder at once and sets no alarm. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aPastTimeIsRemindedAtOnce() throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -1);
        setReminderFromTheEditor(at);

        ShadowNotificationManager notifications =
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !notifications.getAllNotifications().isEmpty();
        });
        assertEquals("Shopping", notifications.getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
        // Shown, the alert is marked fired.
        waitFor(() -> storedAlert().state == 1);
        assertEquals(1, storedAlert().state);
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm());
    }

    /** Opens a stored note from the list, and sets its reminder through the more menu's picker to the day and 9:30. */
    private static void setReminderFromTheEditor(Calendar at) throws Exception {
        // A system that offers reminders (the more menu shows the item from this magic API level on).
        ShadowSystemProperties.override("ro.build.magic_api_level", "42");
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        NotePadActivity activity = startMain();
        // The application watches the alerts (and keeps their alarm) from a second after its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));

        activity.findViewById(R.id.menu_more).performClick();
        ListAdapter menu = WebMoreUtil.getInstance().webMoreListPopWindow.getListView().getAdapter();
        int item = 0;
        while (((WebMoreUtil.ItemDataWrapper) menu.getItem(item)).getId() != WebMoreUtil.DataItem.TYPE_SET_ALERT) {
            item++;
        }
        WebMoreUtil.getInstance().webMoreListPopWindow.performItemClick(item);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ReminderTimeSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        ReminderTimeSelectActivity picker =
                Robolectric.buildActivity(ReminderTimeSelectActivity.class, pick.intent).setup().get();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
    }

    private static EntityAlerts storedAlert() {
        return onWorker(() -> AppDatabase.getDatabase().alertsDao().findAlertByUuid("n1"));
    }
}
