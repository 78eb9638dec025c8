/*
 * Snoozes a note's reminder on the IntentService worker thread, reading the id from
 * SNOOZE_NOTE_ID, calling ReminderAbilityImpl.snoozeAlert and reporting with a second argument of
 * 1 where dismissal uses 0.
 */
package com.hihonor.notes.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.hihonor.notes.report.NotePadReporter;

public class SnoozeAlarmService extends IntentService {
    public SnoozeAlarmService() {
        super("SnoozeAlarmsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e("SnoozeAlarmsService", "onHandleIntent intent is null");
            return;
        }
        String noteId = intent.getStringExtra("SNOOZE_NOTE_ID");
        ReminderAbilityImpl impl = new ReminderAbilityImpl(this);
        impl.snoozeAlert(noteId);
        NotePadReporter.reportExistSave(0, 1);
    }
}
