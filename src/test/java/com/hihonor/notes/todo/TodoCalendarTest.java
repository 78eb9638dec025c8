package com.hihonor.notes.todo;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A to-do with a reminder time reaches the calendar app: the task table's change tells the calendar's "close to"
 * provider (`todoDbChange`), and the calendar reads the to-do and its reminder time back through the notes' provider.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoCalendarTest {
    /** The calendar app's provider, as far as the notes app reaches it: told of a change, it reads the to-dos. */
    public static class CalendarCloseTo extends ContentProvider {
        /**
         * Static, so the test reads it without holding the provider instance; copy-on-write, so
         * appends from the thread running call() and reads from the polling test do not clash.
         */
        static final List<String> READ = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("todoDbChange".equals(method)) {
                // Reading back through the resolver exercises the notes provider's own tasks URI
                // and column names; each row becomes "<title> at <reminder_time>".
                try (Cursor tasks = getContext().getContentResolver().query(
                        Uri.parse("content://com.hihonor.provider.NotePad/tasks"),
                        new String[] {"title", "reminder_time"}, null, null, null)) {
                    while (tasks.moveToNext()) {
                        READ.add(tasks.getString(0) + " at " + tasks.getLong(1));
                    }
                }
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aToDoWithAReminderTimeReachesTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The external storage directory reports 1,000,000 blocks, with 500,000 free and 500,000
        // available, so a free-space check sees room to save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        SettingsUtils.setUserAgreementAllowed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                "com.hihonor.calendar.permission.READ_CALENDAR_CLOSE_TO");
        Robolectric.setupContentProvider(CalendarCloseTo.class, "com.hihonor.calendar.closeTo");
        // Cleared after registration because READ is static and could still hold entries from an
        // earlier test in the same process.
        CalendarCloseTo.READ.clear();

        TodoCreateActivity todo = Robolectric.buildActivity(TodoCreateActivity.class,
                new Intent("android.intent.action.TODO")).setup().get();
        // Advances the main looper by two simulated seconds, so delayed work posted during setup
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Within its first second the application's database observers make the alert manager on the main thread (its
        // handler needs that looper), as on a device before a user can save; the host runs the main looper only when
        // the test lets it.
        waitFor(() -> ReflectionHelpers.getStaticField(NotePadAlertManager.class, "sNotePadAlertManager") != null);
        ((EditText) todo.findViewById(R.id.text_todo)).setText("Call the plumber");
        todo.findViewById(R.id.btn_time_reminder).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is today plus one day of the month; GregorianCalendar rolls over month and year
        // ends by itself.
        GregorianCalendar tomorrow = new GregorianCalendar();
        tomorrow.add(GregorianCalendar.DAY_OF_MONTH, 1);
        ((HwDateAndTimePicker) ReflectionHelpers.getField(picker, "picker")).updateDate(tomorrow.get(GregorianCalendar.YEAR),
                tomorrow.get(GregorianCalendar.MONTH), tomorrow.get(GregorianCalendar.DAY_OF_MONTH), 9, 0);
        // Confirming the picker is what sets the reminder; the idle that follows lets posted UI
        // updates finish before saving.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        todo.findViewById(R.id.save_todo).performClick();
        // Polled rather than asserted at once, since saving may finish the activity only after
        // background work.
        waitFor(todo::isFinishing);

        // Built from the same year, month and day at 9:00 in the default time zone, with seconds
        // and milliseconds zero, so it matches what updateDate set to the millisecond.
        long nineTomorrow = new GregorianCalendar(tomorrow.get(GregorianCalendar.YEAR),
                tomorrow.get(GregorianCalendar.MONTH), tomorrow.get(GregorianCalendar.DAY_OF_MONTH), 9, 0).getTimeInMillis();
        // Polled because the change notice and the provider's read-back come after the save,
        // outside the test's own flow.
        waitFor(() -> CalendarCloseTo.READ.contains("Call the plumber at " + nineTomorrow));
    }
}
