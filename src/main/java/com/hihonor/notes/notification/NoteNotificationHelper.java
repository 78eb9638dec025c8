/*
 * Posts note reminder notifications and keeps the app's notification channels in step with the
 * current strings and sounds. Channel setup runs createNotificationChannel, which builds the main
 * channel and, when reminder types are enabled, the clock channel; setClockChannelSound then
 * resolves a theme alarm ringtone through MediaStore and pushes sound changes to a system provider
 * through ContentResolver.call. Posting runs sendNotification, which builds the open-note intent,
 * the notification with snooze and dismiss actions, an optional full-screen intent and a byte
 * message in the extras. It then notifies under notifyId + 10000, which cancelNotification must be
 * given to remove it. Static state is a lazily cached NotificationManager and the clockSoundSet
 * flag.
 */
package com.hihonor.notes.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.holder.SimpleListViewHolder;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.reminder.LockFullScreenActivity;
import com.hihonor.notes.reminder.ReminderUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.screenreminder.LockUtils;

import logging2.NotePadLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Helper for reminder notifications and their channels
 *
 */
public class NoteNotificationHelper {


    /**
     * the tag of NoteNotificationHelper
     */
    public static final String NOTEPAD_NOTIFICATION_MANAGER_TAG = "NotePadNotificationManager";
    /**
     * Extra key under which the note uuid reaches SnoozeAlarmService.
     */
    private static final String SNOOZE_NOTE_ID = "SNOOZE_NOTE_ID";
    /**
     * Extra key under which the note uuid reaches DismissAlarmService.
     */
    private static final String NOTE_ID = "NOTE_ID";
    /**
     * Alarm-usage attributes, applied only when the clock channel's sound is cleared because
     * READ_MEDIA_AUDIO is not granted.
     */
    private static final AudioAttributes alarmAudioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
    /**
     * Filled lazily by getNotificationManager under its lock; several methods here fetch their own
     * manager instead of using this cache.
     */
    private static NotificationManager notificationManager;
    /**
     * Set false when the clock channel is created without audio permission, and true when
     * setClockChannelSound finds no channel sound and no user choice; volatile so readers on other
     * threads see the latest write.
     */
    private static volatile boolean clockSoundSet = false;

    /**
     * A true result means setClockChannelSound went on to look for the theme alarm ring, whether
     * or not one was found, because the flag is set before the lookup.
     */
    public static boolean isClockSoundSet() {
        return clockSoundSet;
    }

    /**
     * cancelNotification
     *
     * @param context context
     * @param taskId taskId
     */
    public static void cancelNotification(Context context, long taskId) {
        if (context == null) {
            return;
        }
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                " getMsgGroupNotificationCount taskId " + taskId);
        NotificationManager notificationManager = context
                .getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // The long is narrowed to int, so ids outside int range wrap. To remove a reminder
            // posted by sendNotification, callers pass that notification's id, notifyId + 10000.
            notificationManager.cancel((int) taskId);
        }
    }

    /**
     * Builds the alarm label shown on the full-screen reminder. Today and tomorrow show only the
     * time, other dates this year add an abbreviated date, and dates in other years also add the
     * year. For example, a time later today gives only the time, while a date in another year
     * gives month, day, year and time.
     */
    private static String buildAlarmTimeText(long alarmTime, Context context) {
        int flag = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MIDNIGHT
                | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_SHOW_TIME;
        if (!DateFormatUtils.isToday(alarmTime) && !DateFormatUtils.isTomorrow(alarmTime)) {
            if (DateFormatUtils.isThisYear(alarmTime)) {
                flag |= DateUtils.FORMAT_SHOW_DATE;
            } else {
                flag |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
            }
        }
        // Follows the device's 12/24-hour setting, so the same alarm shows as 14:30 or 2:30 PM.
        if (DateFormat.is24HourFormat(context)) {
            flag |= DateUtils.FORMAT_24HOUR;
        }
        // A zero alarm time has no real value, so the current time is formatted in its place. The
        // flags were still chosen from the zero value.
        if (alarmTime == 0) {
            return DateFormatUtils.formatDateTime(context, System.currentTimeMillis(), flag);
        }
        return DateFormatUtils.formatDateTime(context, alarmTime, flag);
    }

    public static void createNotificationChannel(Context context) {
        if (context == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "createNotificationChannel context is null");
            return;
        }
        final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The main channel is always ensured. The clock channel, used for full-screen reminders,
        // exists only while the reminder type feature is enabled.
        createMainChannel(context, notificationManager);
        if (ReminderUtils.isReminderTypeEnable()) {
            createClockChannel(context, notificationManager);
        }
    }

    /**
     * 创建待办游戏勿扰模式的通知渠道.
     *
     * @param context 上下文
     */
    public static void createNotificationChannelForGameMode(Context context) {
        if (context == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "context == null");
            return;
        }
        // The name passed here is replaced by setName below before the channel is registered, so
        // the visible name is the "other" category string. The channel is low importance, silent
        // and without vibration, so reminders in game mode do not interrupt.
        NotificationChannel channel = new NotificationChannel("com.example.android.notepad_CHANNEL_ID_TODO_FOR_GAME_MODE", context.getString(R.string.tab_note),
                NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.setName(context.getString(R.string.note_channel_category_other));
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(false);
        channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        // Uses the cached manager, which is non-null here only because context was checked above
        // and getSystemService returned a manager.
        NotificationManager manager = getNotificationManager(context);
        manager.createNotificationChannel(channel);
    }

    /**
     * Rebuilds the clock channel only when it is missing or its stored name differs from the
     * current localized string, such as after a language change. Otherwise it returns at once
     * without touching sound.
     */
    private static void createClockChannel(Context context,
            NotificationManager notificationManager) {
        String name = context.getString(R.string.reminder_channel_clock_name);
        NotificationChannel channel = notificationManager
                .getNotificationChannel("notepad_notification_clock_channel_id");

        // The audio permission decides how the sound is set up. Without it the channel is made
        // silent; with it the sound is left to setClockChannelSound after creation.
        int status = context.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO);
        boolean hasPermission = (status == PackageManager.PERMISSION_GRANTED);
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                "createClockChannel hasPermission " + hasPermission);

        if (channel != null && name.equals(channel.getName())) {
            return;
        } else {
            channel = new NotificationChannel("notepad_notification_clock_channel_id", name,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setBypassDnd(true);
            channel.enableLights(true);
            // Without permission the channel's sound is cleared and the flag reset, so
            // isClockSoundSet reports that no alarm ring was applied.
            if (!hasPermission) {
                channel.setSound(null, alarmAudioAttributes);
                clockSoundSet = false;
            }
            notificationManager.createNotificationChannel(channel);
            if (hasPermission) {
                // This runs after the channel is created, so setClockChannelSound can read it.
                setClockChannelSound(context);
            }
        }
    }

    /**
     * deleteTodoNotificationChannel
     *
     * @param context Context
     */
    public static void deleteTodoNotificationChannel(Context context) {
        // Null context is logged and ignored.
        if (context == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "createNotificationChannel context is null");
            return;
        }
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "delete todo channel.");
        NotificationManager notificationManager = getNotificationManager(context);
        // Removes the plain to-do channel id, which is separate from the game-mode id used by
        // buildNotification.
        notificationManager.deleteNotificationChannel("com.example.android.notepad_CHANNEL_ID_TODO");
    }

    /**
     * The same requestCode is used for the snooze intent, but the target service differs, so the
     * two PendingIntents stay distinct. FLAG_UPDATE_CURRENT replaces the note id in an earlier
     * intent with the same code.
     */
    private static PendingIntent createDismissPendingIntent(Context context, String noteId, int requestCode) {
        Intent noteIntent = new Intent();
        noteIntent.setClass(context, DismissAlarmService.class);
        noteIntent.putExtra(NOTE_ID, noteId);
        return PendingIntent.getService(context, requestCode, noteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Ensures the main reminder channel exists under the current localized name and that its sound
     * still resolves to an audio item. Both steps run on every call.
     */
    private static void createMainChannel(Context context,
            NotificationManager notificationManager) {
        String name = context.getString(R.string.reminder_channel_normal_name);
        NotificationChannel channel = notificationManager
                .getNotificationChannel("notepad_notification_main_channel_id");
        // Creating a channel with an existing id updates only a few fields, such as the name, on
        // the platform, so this path mainly handles first creation and renames.
        if (channel == null || !name.equals(channel.getName())) {
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "Create an agenda notification channel");
            channel = new NotificationChannel("notepad_notification_main_channel_id", name,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setBypassDnd(true);
            channel.enableLights(true);
            Uri sound = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
            // The existence check here only feeds the log. The channel gets the default
            // notification sound whether or not it resolves.
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "create ChannelSound isAudioExist:" + isAudioExist(context,sound));
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);

        }
        // Runs for both a fresh channel and an existing one. A channel the user silenced has a
        // null sound and skips the check.
        if (channel.getSound() != null) {
            //通知铃音不存在时恢复默认音
            if (!isAudioExist(context, channel.getSound())) {
                NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "change Main Channel Sound");
                Uri sound = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                // An existing channel's sound can't be changed through NotificationManager, so the
                // reset goes through the system provider call in updateChannelSound.
                updateChannelSound(context, sound, "notepad_notification_main_channel_id");
            }
        }
    }

    /**
     * createSnoozePendingIntent
     *
     * @param context Context
     * @param noteId noteId
     * @param requestCode requestCode
     * @return PendingIntent
     */
    public static PendingIntent createSnoozePendingIntent(Context context, String noteId, int requestCode) {
        // Targets SnoozeAlarmService with the note uuid. Callers pass the same request code as the
        // notification's content intent so each reminder's intents pair up.
        Intent snoozeIntent = new Intent();
        snoozeIntent.setClass(context, SnoozeAlarmService.class);
        snoozeIntent.putExtra(SNOOZE_NOTE_ID, noteId);
        return PendingIntent.getService(context, requestCode, snoozeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * getSettingString
     *
     * @param resolver ContentResolver
     * @param name String
     * @param defaultValue String
     * @return String
     */
    public static String getSettingString(ContentResolver resolver, String name,
            String defaultValue) {
        // Falls back to defaultValue only when the setting is absent. An empty stored string is
        // returned as is.
        String value = Settings.System.getString(resolver, name);
        return value == null ? defaultValue : value;
    }

    /**
     * Builds the reminder notification but does not post it. The caller adds the content intent
     * and extras. The id is used as request code for the action intents.
     */
    public static Notification.Builder buildNotification(Context context, EntityNote note, boolean isGameModeOn, int id,
            boolean isFullScreenItem) {
        // A note with a nonzero lockStatus that isNoteLocked does not report as locked gets a
        // generic locked title and no content text, so its text is not shown.
        boolean unLockNoOpen = (note.lockStatus != 0
                && !com.hihonor.notes.locked.utils.LockedUtils.isNoteLocked(note));
        String title;
        if (unLockNoOpen) {
            title = context.getResources().getString(R.string.hn_notepad_locked_note);
        } else {
            title = NotesUtils.getNoteDisplayTitle(note, false).trim();
        }

        // Drops one leading two-character list marker. For example, "- Buy milk" becomes "Buy
        // milk" and "√ Done" becomes "Done". Only the first marker is removed.
        if (title.startsWith("- ")) {
            title = title.substring(2);
        } else if (title.startsWith("√ ")) {
            title = title.substring(2);
        }

        // A null plain-text result becomes "", so getSubTitle always receives a string.
        String simpleSearchContent = NotesUtils.getPlainTextFromContent(note.searchContent);
        if (null == simpleSearchContent) {
            simpleSearchContent = "";
        }

        // getSubTitle works on the bean form, so the note's fields are copied into a fresh bean
        // first.
        EntityNoteBean noteBean = new EntityNoteBean();
        noteBean.syncFrom(note);

        String subTitle = SimpleListViewHolder.getSubTitle(context, simpleSearchContent,
                noteBean);

        String channelId;
        // Game mode takes priority: a full-screen reminder in game mode still goes to the quiet
        // game-mode channel. Otherwise type-1002 reminders use the clock channel and the rest use
        // the main channel.
        if (isGameModeOn) {
            channelId = "com.example.android.notepad_CHANNEL_ID_TODO_FOR_GAME_MODE";
        } else {
            channelId = isFullScreenItem ? "notepad_notification_clock_channel_id" : "notepad_notification_main_channel_id";
        }

        Notification.Builder mBuilder = new Notification.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setSubText(context.getResources().getString(R.string.notification_sub_text))
                .setContentTitle(title) //标题
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // Content text is added only when the note text may be shown and the subtitle is
        // non-empty. This keeps locked-note text off the lock screen.
        if (!unLockNoOpen && !TextUtils.isEmpty(subTitle)) {
            mBuilder.setContentText(subTitle); // 内容
        }
        PendingIntent pendingSnoozeIntent = createSnoozePendingIntent(context, note.uuid, id);
        PendingIntent pendingDismissIntent = createDismissPendingIntent(context, note.uuid, id);
        // Icon 0 leaves the actions without icons. The snooze label is formatted with 5, matching
        // the five-minute delay string.
        mBuilder.addAction(0,
                context.getResources().getString(R.string.reminder_five_delay,
                        5),
                pendingSnoozeIntent).addAction(
                0, context.getResources().getString(R.string.reminder_dismiss),
                pendingDismissIntent);
        return mBuilder;
    }

    /**
     * 获取通知管理器
     *
     * @param context Context
     * @return NotificationManager
     */
    public synchronized static NotificationManager getNotificationManager(Context context) {
        // A null context returns null even when a manager is already cached. The first non-null
        // context fills the cache for every later caller.
        if (context == null) {
            return null;
        }
        if (notificationManager == null) {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        return notificationManager;
    }

    /**
     * createNoteIntent
     *
     * @param context Context
     * @param note EntityNote
     * @return Intent
     */
    public static Intent createNoteIntent(Context context, EntityNote note) {
        // Builds the intent that opens the note in NoteEditorActivity. Extras depend on the note
        // type, and CLEAR_TOP reuses an editor already on the task.
        Intent noteIntent = new Intent("android.hihonor.intent.action.note.widget");
        noteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        noteIntent.setClass(context, NoteEditorActivity.class);
        switch (note.type) {
            // Types 5 and 6 open in PDF mode. The uuid goes straight into the extras under
            // "noteUuid" rather than into a nested bundle.
            case 5:
            case 6:
                noteIntent.putExtra("iswebnote", false);
                noteIntent.setPackage(context.getPackageName());
                noteIntent.putExtra("mode", 2);
                Bundle pdfBundle = new Bundle();
                pdfBundle.putString("noteUuid", note.uuid);
                noteIntent.putExtras(pdfBundle);
                noteIntent.putExtra("isPdfNote", true);
                break;
            // Type 1 opens as an annotation note, with the uuid in a nested "bundle" extra and
            // without setPackage.
            case 1:
                noteIntent.putExtra("iswebnote", false);
                Bundle bundleAnnotation = new Bundle();
                bundleAnnotation.putString("notedataid", note.uuid);
                noteIntent.putExtra("bundle", bundleAnnotation);
                noteIntent.putExtra("isAnnotation", true);
                break;
            default:
                // any other type opens as a web note
                noteIntent.putExtra("iswebnote", true);
                noteIntent.setPackage(context.getPackageName());
                noteIntent.putExtra("mode", 2);
                Bundle webBundle = new Bundle();
                webBundle.putString("notedataid", note.uuid);
                noteIntent.putExtra("bundle", webBundle);
                noteIntent.putExtra("view_from", 1);
                noteIntent.putExtra("foldId", note.folderUuid);
                noteIntent.putExtra("id", note.id);
                noteIntent.putExtra("backgroundId", note.background);
                noteIntent.putExtra("isAnnotation", note.type == 1);
                noteIntent.setType("vnd.android-dir/notes-list");
                break;
            // Although written after default, type 100 still lands here. Default handles only
            // types with no case label. This path passes the numeric id as a long instead of the
            // uuid.
            case 100: {
                noteIntent.putExtra("iswebnote", false);
                Bundle bundle1 = new Bundle();
                bundle1.putLong("notedataid", note.id);
                noteIntent.putExtra("id", note.id);
                noteIntent.putExtra("backgroundId", note.background);
                noteIntent.putExtra("bundle", bundle1);
                noteIntent.putExtra("foldId", note.folderUuid);
                break;
            }
        }
        return noteIntent;
    }

    /**
     * Reads the theme's alarm file path from system settings and maps it to an internal MediaStore
     * content URI string. It returns null when the setting is missing or no audio row matches.
     */
    private static String getClockRingPath(Context context) {
        Context effectiveContext = RingtoneHelper.getEffectiveContext(context.getApplicationContext());
        String alarmPath = getThemeSettingValue(effectiveContext, "theme_alarm_alert_path");

        Uri uri = queryRingtoneUri(alarmPath);
        if (uri == null) {
            return null;
        }
        return uri.toString();
    }

    /**
     * Looks up the internal audio row whose _data column equals the given path and builds a
     * content URI from its _ID. Query failures are logged and give null, and the cursor is closed
     * in all cases.
     */
    private static Uri queryRingtoneUri(String fileName) {
        if (fileName == null) {
            return null;
        }
        Cursor cursor = null;
        final String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE
        };
        Uri uri = null;
        try {
            Context effectiveContext = RingtoneHelper.getEffectiveContext(HnNotePadApplication.getAppContext());
            cursor = effectiveContext.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,
                    "_data = ? ", new String[]{fileName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // _ID is in the projection, so the index is valid whenever a row is returned.
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int id = cursor.getInt(idIndex);
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                    "queryDefaultRingName IllegalArgumentException occured.");
        } catch (SQLiteException e) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "queryDefaultRingName SQLiteException");
        } catch (SQLException e) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "queryDefaultRingName SQLException");
        } catch (IllegalStateException e) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "queryDefaultRingName IllegalStateException");
        } catch (OperationCanceledException e) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "queryDefaultRingName OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Treats a ringtone URI as present when a query on it returns at least one row. Null inputs, a
     * null cursor or a SQLException all give false. Other exceptions from the query are not caught
     * here.
     */
    private static boolean isAudioExist(Context context, Uri ringtone) {
        boolean isExist = false;
        if(context == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "isAudioExist context is null");
            return false;
        }
        if(ringtone == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "isAudioExist ringtone is null");
            return false;
        }
        String uriString = ringtone.toString();
        // Only the last path segment, the media id, is logged, not the full URI.
        if(!TextUtils.isEmpty(uriString) && uriString.contains("/")) {
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                "isAudioExist get sound id:" + uriString.substring(uriString.lastIndexOf("/") + 1));
        }
        try (Cursor cursor = context.getContentResolver().query(ringtone,
                null,
                null,
                null,
                null);) {
            if (null != cursor) {
                isExist = cursor.getCount() > 0;
            }
        } catch (SQLException exception) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                    "isAudioExist occur Exception");
        }
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                "isAudioExist isExist:" + isExist);
        return isExist;
    }

    /**
     * Reads the same "is_user_setting" flag that setClockChannelSound reads inline, but through
     * the application context. It defaults to false when unset.
     */
    private static boolean isUserSetClockSound() {
        boolean isUserSetSound = false;
        Context context = HnNotePadApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("notification_sp", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            isUserSetSound = sharedPreferences.getBoolean("is_user_setting", false);
        }
        return isUserSetSound;
    }

    /**
     * getThemeSettingValue
     *
     * @param context context
     * @param name name
     * @return String
     */
    public static String getThemeSettingValue(Context context, String name) {
        // Unlike getSettingString, a missing setting always yields null.
        String value = getSettingString(context.getContentResolver(), name, null);
        if (value != null) {
            return value;
        } else {
            return null;
        }
    }

    /**
     * Encodes the reminder as tag-length-value records: a one-byte tag, a one-byte length, then
     * the value. Tag 1 holds the 4-byte notifyId, 2 the 4-byte receiver count, 3 the UTF-8 app
     * title, 4 the UTF-8 body and 5 the alarm time as decimal text. For example, body "Hi" becomes
     * 04 02 48 69.
     */
    private static byte[] buildMessageBytes(Context context, EntityAlerts entityAlerts) {
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "buildMessageBytes start");
        // int only store 4bytes , range is from -2147483648 to 2147483647
        int receivers = 1;
        // Full-screen reminders (type 1002) are marked with two receivers, and all others with
        // one.
        if (entityAlerts.type == 1002) {
            receivers = 2;
        }

        // The body record is at most 257 bytes and the fixed records are small, so 4000 bytes
        // leaves room for the title.
        ByteBuffer scycBtByteBuffer = ByteBuffer.allocate(4000);
        // put Events
        scycBtByteBuffer.put((byte) 1);
        scycBtByteBuffer.put((byte) 4);
        // notifyId is narrowed to int, matching the int id posted by sendNotification.
        scycBtByteBuffer.putInt((int) entityAlerts.notifyId);
        // put Receiver
        scycBtByteBuffer.put((byte) 2);
        scycBtByteBuffer.put((byte) 4);
        scycBtByteBuffer.putInt(receivers);
        // put Title
        scycBtByteBuffer.put((byte) 3);
        byte[] title = context.getResources().getString(R.string.tab_note).getBytes(StandardCharsets.UTF_8);
        scycBtByteBuffer.put((byte) title.length);
        scycBtByteBuffer.put(title);
        //put body
        scycBtByteBuffer.put((byte) 4);
        String bodyString = entityAlerts.body;
        if (TextUtils.isEmpty(bodyString)) {
            bodyString = "";
        }
        byte[] body = bodyString.getBytes(StandardCharsets.UTF_8);
        // Length bytes are unsigned values held in a signed byte. Lengths 0–127 fit directly,
        // while 128–254 are stored as length - 256. For example, 200 becomes -56, the bit pattern
        // 0xC8.
        if (body.length < 128) {
            scycBtByteBuffer.put((byte) body.length);
            scycBtByteBuffer.put(body);
        } else if (body.length >= 128 && body.length < 255) {
            scycBtByteBuffer.put((byte) (body.length - 256));
            scycBtByteBuffer.put(body);
        } else {
            // Bodies of 255 bytes or more are sent as exactly 255 bytes: length byte 0xFF, the
            // first 252 body bytes and "...".
            scycBtByteBuffer.put((byte) -1);
            byte[] newBody = new byte[255];
            System.arraycopy(body, 0, newBody, 0, 252);
            System.arraycopy("...".getBytes(StandardCharsets.UTF_8),
                    0, newBody, 252, 3);
            scycBtByteBuffer.put(newBody);
        }
        // put alarmTime
        scycBtByteBuffer.put((byte) 5);
        // The millisecond time is written as ASCII digits. For example, a 13-digit value gives a
        // length byte of 13 followed by 13 digit bytes.
        byte[] alarmTimeByte = String.valueOf(entityAlerts.alarmTime).getBytes();
        scycBtByteBuffer.put((byte) alarmTimeByte.length);
        scycBtByteBuffer.put(alarmTimeByte);
        // The position after the last put is the encoded size. flip and get then copy exactly that
        // many bytes, not the whole 4000-byte buffer.
        int size = scycBtByteBuffer.position();
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "the byte array size is " + size);
        ((Buffer) scycBtByteBuffer).flip();
        byte[] byte_stream = new byte[size];
        scycBtByteBuffer.get(byte_stream);
        return byte_stream;
    }

    /**
     * Posts one reminder for the given alert and note. It returns early on a null context or
     * alert. The note is used without a null check.
     */
    public static void sendNotification(final Context context, EntityAlerts entityAlerts,
            EntityNote entityNote) {
        if (context == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "sendNotification: context == null");
            return;
        }
        if (entityAlerts == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "sendNotification: notePadAlert == null");
            return;
        }

        // A wake lock is taken only while the keyguard is locked, so the device wakes to show the
        // reminder. It is capped at three minutes and released in the finally block once posting
        // ends.
        PowerManager.WakeLock wakeLock = null;
        try {
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                    "isKeyguardLocked: " + LockUtils.isKeyguardLocked(context));
            if (LockUtils.isKeyguardLocked(context)) {
                PowerManager
                        powerManager = context.getSystemService(PowerManager.class);
                wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.PARTIAL_WAKE_LOCK,
                        "com.hihonor.notepad:notification");
                if (wakeLock != null && !wakeLock.isHeld()) {
                    wakeLock.acquire(3 * 60 * 1000);
                }
            }
            boolean isGameModeOn = CommonUtils2.isInGameDndOn(context);
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "isInGameDndOn: " + isGameModeOn);

            Intent notepadIntent = createNoteIntent(context, entityNote);
            notepadIntent.putExtra("com.example.android.notepad_FROM",
                    "com.example.android.notepad_TODO");
            // Long.hashCode folds the high and low 32 bits. For notifyId 42 this gives 10042, the
            // same as the posted notification id. This code is the request code for the content,
            // snooze, dismiss and full-screen intents.
            int id = Long.valueOf(entityAlerts.notifyId + 10000L)
                    .hashCode();
            // The content intent is immutable. FLAG_UPDATE_CURRENT means a re-sent reminder with
            // the same id refreshes the note extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, notepadIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // params for the new message
            boolean isFullScreenItem = (entityAlerts.type 
                            == 1002);
            Notification.Builder mBuilder = buildNotification(
                    context, entityNote, isGameModeOn, id, isFullScreenItem);
            mBuilder.setContentIntent(contentIntent);
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                    "notePadAlert.getEventId(): " + entityAlerts.notifyId);
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            int notifyId = (int) entityAlerts.notifyId;
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                    "send params isKeyGuard:" + LockUtils.isKeyguardLocked(context) + "; type= "
                            + String.valueOf(entityAlerts.type));
            // Only full-screen (type 1002) reminders attach a LockFullScreenActivity launch
            // carrying the note title, formatted alarm time and alert ids.
            if (isFullScreenItem) {
                String title
                        = NotesUtils.getNoteDisplayTitle(entityNote, false)
                        .trim();
                String alarmText = buildAlarmTimeText(entityAlerts.alarmTime, context);
                //设置全屏通知
                Intent intent = new Intent(context, LockFullScreenActivity.class);
                // NEW_TASK is set because the activity is launched from outside an activity
                // context through the notification.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 1);
                intent.putExtra("ALERT_NEW_TASK", true);
                intent.putExtra("body", title);
                intent.putExtra("content", alarmText);
                intent.putExtra("notifidationId", entityAlerts.notifyId);
                intent.putExtra("alertUUID", entityAlerts.uuid);
                intent.putExtra("notePadAlert", entityAlerts.uuid);
                NotePadReporter.reportReminderFullScreen(context);
                NotePadReporter.reportFullScreenNotifyId(context, notifyId);

                // It shares its request code with the content intent but targets a different
                // activity, so the two stay separate. Unlike the other intents, this one is
                // mutable.
                PendingIntent pendingFullScreenIntent = PendingIntent.getActivity(context,
                        Long.valueOf(entityAlerts.notifyId + 10000L)
                                .hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                // The second argument marks the full-screen intent as high priority.
                mBuilder.setFullScreenIntent(pendingFullScreenIntent, true);
            }
            Notification notification = mBuilder.build();
            // The extras Bundle of the built notification is still written to before notify, so
            // these keys travel with the posted notification.
            notification.extras.putInt("synergy.version", 1);
            notification.extras.putInt("synergy.cardID", (int) entityAlerts.notifyId);
            NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                    "notifyId: " + String.valueOf(entityAlerts.notifyId));
            notification.extras.putString("synergy.type", "conference");
            byte[] messageBytes = buildMessageBytes(context, entityAlerts);
            notification.extras.putByteArray("synergy.message", messageBytes);
            // Passed under the "synergy.action" key together with the other synergy extras.
            int[] attachedReceivers = {1, 0};
            notification.extras.putIntArray("synergy.action", attachedReceivers);
            // Posted at notifyId + 10000, which cancelNotification must receive to remove this
            // reminder.
            mNotificationManager.notify(notifyId + 10000,
                    notification);
            // Reporting happens only after notify returns without an exception.
            NotePadReporter.reportReminderSendNotify(context);
            NotePadReporter.reportSendNotifyId(context, notifyId);
        } finally {
            // Runs even when building or posting throws, so the lock is never left held beyond
            // this call.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * resetChannelName
     *
     * @param context Context
     */
    public static void resetChannelName(Context context) {
        // Only the game-mode channel is renamed. Re-submitting an existing channel through
        // createNotificationChannel updates its name to the current localized string.
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "resetChannelName");
        if (context == null) {
            return;
        }
        final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("com.example.android.notepad_CHANNEL_ID_TODO_FOR_GAME_MODE");
        if (notificationChannel != null) {
            notificationChannel.setName(context.getString(R.string.note_channel_category_other));
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Asks the system manager provider to set a channel's sound URI with a type-5 "updateChannel"
     * call. IllegalArgument and Security exceptions are logged and ignored, so the sound may stay
     * unchanged.
     */
    private static void updateChannelSound(Context context, Uri uri, String channelId) {
        if (context == null || context.getContentResolver() == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "updateChannelSound context null");
            return;
        }

        if (uri == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "updateChannelSound uri null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("package_name", "com.hihonor.notepad");
        bundle.putString("channelId", channelId);
        bundle.putInt("type", 5);
        bundle.putString("soundUri", uri.toString());
        try {
            Uri providerUri = Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider");
            context.getContentResolver()
                    .call(providerUri, "updateChannel", null, bundle);
        } catch (IllegalArgumentException | SecurityException e) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "updateChannelSound security exception");
        }
    }

    /**
     * setClockChannelSound
     *
     * @param context Context
     */
    public static void setClockChannelSound(Context context) {
        // Applies the theme alarm ring to the clock channel unless the user chose a sound. It
        // needs the channel to exist and READ_MEDIA_AUDIO to be granted, and does nothing
        // otherwise.
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "setClockChannelSound start...");
        final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = notificationManager.getNotificationChannel(
                "notepad_notification_clock_channel_id");
        int permFlag = context.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO);
        boolean hasPermission = (permFlag == PackageManager.PERMISSION_GRANTED);

        if (channel == null || !hasPermission) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, " null channel in setClockChannelSound");
            return;
        }
        Uri ringtoneUri = channel.getSound();

        // With no channel sound and no user choice, it looks up the theme alarm ring and, if one
        // is found, sends both the URI and the sound type. If the user has chosen a sound, nothing
        // is changed.
        if (ringtoneUri == null) {
            boolean isUserSetSound = false;
            SharedPreferences sharedPreferences = context.getSharedPreferences("notification_sp", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                isUserSetSound = sharedPreferences.getBoolean("is_user_setting", false);
            }
            if (!isUserSetSound) {
                // The flag is set before the lookup, so it stays true even when no alarm ring is
                // found.
                clockSoundSet = true;
                String clockPath = getClockRingPath(context);
                NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                        "clockRingPath = " + clockPath);
                if (TextUtils.isEmpty(clockPath)) {
                    NotePadLog.warn(NOTEPAD_NOTIFICATION_MANAGER_TAG, "cannot found alarm ring");
                } else {
                    updateChannelSound(context, Uri.parse(clockPath),
                            "notepad_notification_clock_channel_id");
                    updateClockChannelSoundType(context,
                            "notepad_notification_clock_channel_id");
                }
            }
        } else {
            // When a sound is already set and the user did not choose it, only the sound type is
            // sent and the URI is kept.
            if (!isUserSetClockSound()) {
                NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG,
                        "setClockChannelSound has sound = " + ringtoneUri);
                updateClockChannelSoundType(context,
                        "notepad_notification_clock_channel_id");
            }
        }
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "setClockChannelSound end....");
    }

    /**
     * Sends a type-5 "updateChannel" call with soundType 1 and no soundUri, changing how the
     * channel's existing sound is classed. Provider errors are logged as warnings and ignored.
     */
    private static void updateClockChannelSoundType(Context context, String channelId) {
        if (context == null || context.getContentResolver() == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "==== updateChannelSoundType context null");
            return;
        }
        if (context.getContentResolver() == null) {
            NotePadLog.error(NOTEPAD_NOTIFICATION_MANAGER_TAG, "==== updateChannelSoundType uri null");
            return;
        }
        NotePadLog.info(NOTEPAD_NOTIFICATION_MANAGER_TAG, "updateClockChannelSoundType");
        Bundle bundle = new Bundle();
        bundle.putInt("soundType", 1);
        bundle.putString("package_name", "com.hihonor.notepad");
        bundle.putString("channelId", channelId);
        bundle.putInt("type", 5);
        try {
            Uri providerUri = Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider");
            context.getContentResolver()
                    .call(providerUri, "updateChannel", null, bundle);
        } catch (IllegalArgumentException | SecurityException e) {
            NotePadLog.warn(NOTEPAD_NOTIFICATION_MANAGER_TAG, "updateClockChannelSoundType security exception");
        }
    }
}
