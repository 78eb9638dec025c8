package com.hihonor.notes.reminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.hihonor.notepad.R;

import java.util.Calendar;

/**
 * Picks the time of a note's reminder, started by NoteReminderHelper.showTimeSelectActivity: a
 * date, then a time of day, from the reminder time it was given (or now). The chosen time goes
 * back under "reminder_time" with the "is_strong_reminder" it came with; delete, offered when a
 * time is set ("is_show_delete"), sends back 0, the helper's value for no reminder.
 */
public class ReminderTimeSelectActivity extends Activity {
    private static final String EXTRA_REMINDER_TIME = "reminder_time";

    private static final String EXTRA_STRONG_REMINDER = "is_strong_reminder";

    private static final String EXTRA_SHOW_DELETE = "is_show_delete";

    private final Calendar calendar = Calendar.getInstance();

    private boolean isStrongReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long reminderTime = intent.getLongExtra(EXTRA_REMINDER_TIME, 0L);
        isStrongReminder = intent.getBooleanExtra(EXTRA_STRONG_REMINDER, false);
        if (reminderTime != 0L) {
            calendar.setTimeInMillis(reminderTime);
        }
        DatePickerDialog dateDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            showTimeDialog();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (intent.getBooleanExtra(EXTRA_SHOW_DELETE, false)) {
            dateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.Delete_466),
                (dialog, which) -> finishWithTime(0L));
        }
        dateDialog.setOnCancelListener(dialog -> finish());
        dateDialog.show();
    }

    private void showTimeDialog() {
        TimePickerDialog timeDialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            finishWithTime(calendar.getTimeInMillis());
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
        timeDialog.setOnCancelListener(dialog -> finish());
        timeDialog.show();
    }

    private void finishWithTime(long reminderTime) {
        Intent result = new Intent();
        result.putExtra(EXTRA_REMINDER_TIME, reminderTime);
        result.putExtra(EXTRA_STRONG_REMINDER, isStrongReminder);
        setResult(RESULT_OK, result);
        finish();
    }
}
