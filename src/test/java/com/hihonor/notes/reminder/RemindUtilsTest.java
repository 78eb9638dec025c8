/*
 * Checks how RemindUtils formats a duration in whole minutes, including the empty string it
 * returns for a null context, and that Reminder.formatTimeInfo shows both the year and the time
 * for a date in another year.
 */
package com.hihonor.notes.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemindUtilsTest {
    @Test
    public void formatsDurationsInWholeMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        // 150,000 ms is 2.5 minutes; the expected "2 minutes" shows that the part of a minute left
        // over is dropped, not rounded up.
        assertEquals("2 minutes", RemindUtils.formatTime(context, 150000L));
        assertEquals("1 minute", RemindUtils.formatTime(context, 60000L));
        // A null context gives an empty string here, not an exception.
        assertEquals("", RemindUtils.formatTime(null, 60000L));
    }

    @Test
    public void reminderTimeInAnotherYearShowsItsDateYearAndTime() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar at = Calendar.getInstance();
        // Sets March 10, 09:41:00 of next year; the milliseconds stay those of the current moment,
        // which the minute-level checks below ignore.
        at.set(at.get(Calendar.YEAR) + 1, Calendar.MARCH, 10, 9, 41, 0);
        String shown = Reminder.formatTimeInfo(context, at.getTimeInMillis());
        assertTrue(shown, shown.contains(String.valueOf(at.get(Calendar.YEAR))));
        // Checks only for the "9:41" substring, so the hour may be shown with or without a leading
        // zero.
        assertTrue(shown, shown.contains("9:41"));
    }
}
