/*
 * Posts high-importance notifications that open a specific note in NoteEditorActivity when tapped.
 * One shared instance is reached through getInstance. The usual order is
 * createNotificationChannel, then createOpenNotePendingIntent for the note, then showNotification
 * with that intent. The channel must exist before posting, since Android 8 and later drop
 * notifications whose channel id has not been registered. The Random field is the only state kept
 * between calls.
 */
package com.hihonor.notes.note.edit.share;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;

import logging2.NotePadLog;

import java.util.Random;

public class ExportNotificationManager {
    private static final String NOTIFICATION_CHANNEL_ID_IMPORT_NOTE =
            "notepad_import_notification_channel";

    private static final String TAG = "ExportNotificationManager";

    /**
     * One generator shared by all calls, so each shown notification gets a fresh id and normally
     * does not replace an earlier one.
     */
    private final Random notificationRandom = new Random();

    public static ExportNotificationManager getInstance() {
        // The holder class is initialized by the JVM only on first access, which gives lazy,
        // thread-safe creation without locking.
        return SingletonHolder.getInstance3();
    }

    public void createNotificationChannel(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "createNotificationChannel context is null");
            return;
        }

        NotificationChannel channel =
                new NotificationChannel(NOTIFICATION_CHANNEL_ID_IMPORT_NOTE,
                        context.getString(R.string.notification_channel_import_note),
                        NotificationManager.IMPORTANCE_HIGH);
        channel.setName(context.getString(R.string.notification_channel_import_note));
        NotificationManager notificationManager =
                context.getSystemService(NotificationManager.class);
        // Registering an already existing channel id is allowed by Android, so calling this more
        // than once does not fail.
        notificationManager.createNotificationChannel(channel);
    }

    public PendingIntent createOpenNotePendingIntent(Context context, String noteUuid,
                                                    String foldId) {
        // A null return is tolerated by showNotification, which then posts a notification with no
        // tap action.
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.warn(TAG, "context is null");
            return null;
        }

        NotePadLog.info(TAG, "createOpenNotePendingIntent,noteUuid\uff1a" + noteUuid);
        Intent action = new Intent(context, NoteEditorActivity.class);
        action.setAction("android.hihonor.intent.action.note.edit");
        action.putExtra("isFromCollection", true);
        action.putExtra("iswebnote", true);
        action.putExtra("mode", 2);

        Bundle bundle = new Bundle();
        bundle.putString("notedataid", noteUuid);
        action.putExtra("bundle", bundle);
        if (!TextUtils.isEmpty(foldId)) {
            action.putExtra("foldId", foldId);
        }
        // NEW_TASK is required to start an activity from outside an activity context; CLEAR_TOP
        // reuses an editor already on the back stack.
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        action.setType("vnd.android-dir/notes-list");
        // The request code comes from the note uuid, so notes get separate PendingIntents, while a
        // repeat for the same note reuses one and FLAG_UPDATE_CURRENT overwrites its extras, for
        // example a newer foldId.
        return PendingIntent.getActivity(context, noteUuid.hashCode(),
                action, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void showNotification(Context context, PendingIntent pendingIntent, String title,
                                 String wordBody) {
        if (context == null) {
            NotePadLog.warn(TAG, "showNotification context is null");
            return;
        }
        int notificationId = Math.abs(notificationRandom.nextInt());
        NotePadLog.info(TAG, "showNotification, notificationId:" + notificationId);
        NotificationCompat.Builder cBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_IMPORT_NOTE)
                        .setSmallIcon(R.drawable.ic_launcher_icon)
                        .setPriority(0)
                        .setAutoCancel(true);
        // Title, text and tap action are each optional; empty or null values are simply left off
        // the notification.
        if (pendingIntent != null) {
            cBuilder.setContentIntent(pendingIntent);
        }

        if (!TextUtils.isEmpty(title)) {
            cBuilder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(wordBody)) {
            cBuilder.setContentText(wordBody);
        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            NotePadLog.warn(TAG, "showNotification manager is null");
            return;
        }
        notificationManager.notify(notificationId, cBuilder.build());
    }


    private static class SingletonHolder {
        private static final ExportNotificationManager INSTANCE = new ExportNotificationManager();

        static ExportNotificationManager getInstance3() {
            return INSTANCE;
        }
    }
}
