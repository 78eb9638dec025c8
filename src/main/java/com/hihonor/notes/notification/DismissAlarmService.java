/*
 * Dismisses a note's reminder in the background: the IntentService worker takes the note id from
 * the NOTE_ID extra, hands it to ReminderAbilityImpl.dismissAlert and then records the action with
 * NotePadReporter.
 */
package com.hihonor.notes.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.hihonor.notes.report.NotePadReporter;

public class DismissAlarmService extends IntentService {
    public DismissAlarmService() {
        super("DismissAlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e("DismissAlarmService", "onHandleIntent intent is null");
            return;
        }
        String noteId = intent.getStringExtra("NOTE_ID");
        ReminderAbilityImpl impl = new ReminderAbilityImpl(this);
        impl.dismissAlert(noteId);
        NotePadReporter.reportExistSave(0, 0);
    }
}
