/*
 * Receives reminder broadcasts and, for the alarm, reset and boot actions, asks the alert manager
 * to rebuild all alert alarms. Any other action is only logged. A helper can also forward a note
 * id and reminder time as an in-process local broadcast under a given action.
 */
package com.hihonor.notes.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.baselib.util.NotesUtils;

import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;

public class NoteReminderReceiver extends BroadcastReceiver {
    // the intent id default value
    private static final int INTENT_DEFAULT_ID = -1;

    private static final String TAG = "NoteReminderReceiver";

    public static final String NOTE_ALERT_UPDATE = "note_ALERT_UPDATE";

    public static final String ALERT_NOTES_ID = "notes_id";
    public static final String ALERT_REMINDER_TIME = "reminder_time";

    public static final String NOTE_ALARM_RECEIVE_ACTION = "NOTE_ALARM_RECEIVE_ACTION";
    public static final String NOTE_RESET_ALARM_ACTION = "com.hihonor.android.notepad.RESETALARM_ACTION";

    /**
     * The note id and time go out under ALERT_NOTES_ID and ALERT_REMINDER_TIME, through the local
     * broadcast helper, so only receivers inside this process see it.
     */
    private void setBroadToUpdateTime(Context context, long time, String noteId, String rece) {
        if (context == null) {
            NotePadLog.error(TAG, "setBroadLaterWithUpdateTime return.");
            return;
        }
        Intent i = new Intent(rece);
        i.putExtra(ALERT_NOTES_ID, noteId);
        i.putExtra(ALERT_REMINDER_TIME, time);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(i);
    }

    /**
     * onReceive
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent is ignored without logging.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        boolean isNewTask = NotesUtils.getBooleanExtraSafely(intent, "", false);
        NotePadLog.info(TAG, "onReceive, is new task: " + isNewTask + " , action :" + action);
        // The alarm action, the reset action and the system's boot broadcast (a reboot clears the
        // alarms) lead to the same full refresh of the alert alarms.
        if (NOTE_ALARM_RECEIVE_ACTION.equals(action) || NOTE_RESET_ALARM_ACTION.equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            NotePadLog.info(TAG, "action: to do alarm");
            NotePadAlertManager.getInstance(context).updateAlertAlarm();
        }
    }
}
