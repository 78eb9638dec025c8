/*
 * Posts one notification for each triggered location reminder: the reminder is read from the
 * bundle, its to-do is looked up in the database by the id under NOTEPAD_CONTENT, and a tap opens
 * that to-do in the editor.
 */
package com.hihonor.notes.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.reminder.GeoAlarmContract;
import com.hihonor.notes.reminder.GeoReciever;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.todo.ToDoEditorActivity;

/**
 * Posts a to-do's location reminder, as GeoReciever hands it over when the device enters the reminder's geofence:
 * the to-do's title and the reminder's place, opening the to-do when tapped. Runs off the main thread.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void showReminder(Context context, Bundle bundle) {
        Reminder reminder = bundle.getParcelable(GeoAlarmContract.KEY_REMINDER_TRIGGERED_ALARMID);
        EntityTask task = AppDatabase.getDatabase().taskDao()
                .queryByReminderId(bundle.getString(GeoReciever.NOTEPAD_CONTENT));
        // A missing reminder or a to-do that no longer exists means nothing is posted.
        if (reminder == null || task == null) {
            return;
        }
        // The editor starts in a new task because the intent is fired from a notification, not
        // from an activity.
        Intent open = new Intent("android.hihonor.intent.action.note.edit")
                .setClass(context, ToDoEditorActivity.class).putExtra("todo_data_uuid", task.uuid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The uuid's hash is both the notification id and the request code, so a later reminder
        // for the same to-do replaces its notification and, through FLAG_UPDATE_CURRENT, its
        // extras.
        int id = task.uuid.hashCode();
        Notification notification = new Notification.Builder(context, "notepad_notification_main_channel_id")
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(task.title)
                .setContentText(reminder.getFormattedAddress())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        // setAutoCancel removes the notification once it is tapped.
        NoteNotificationHelper.getNotificationManager(context).notify(id, notification);
    }
}
