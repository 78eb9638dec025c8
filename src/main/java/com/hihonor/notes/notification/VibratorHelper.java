/*
 * Gathers the vibration logic for the notepad's reminders. It lists the built-in alarm and
 * notification tones from the internal MediaStore and tests whether a Uri is one of them. It
 * derives the clock vibrate type from shared preferences and the clock channel's sound, and
 * decides from the ringer mode and settings whether to vibrate. It maps vibrate type names to
 * VibratorEx effect ids for stopping, and to label strings. getClockVibrateType calls
 * isVibrateRingtone, which runs a new MediaStore query on every call. The only instance state is
 * WeakHandler's fragment reference.
 */
package com.hihonor.notes.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VibratorHelper {
    private static final String TAG = "VibratorHelper";

    /**
     * 获取系统闹钟铃声列表
     */
    public static List<RingtoneInfo> getSystemAlarmList(Context context) {
        // 内置闹钟铃声
        if (context == null) {
            // A null context gets an immutable empty list; every other path returns a modifiable
            // ArrayList.
            return Collections.emptyList();
        }
        List<RingtoneInfo> retList = new ArrayList<>(10);
        // Column order matters: _ID must stay first, because each row's content Uri is built from
        // c.getLong(0).
        String[] proj = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME };
        String[] selectArgs = new String[] { "1" };
        Cursor c = null;
        try {
            // 系统响铃
            c = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj,
                    MediaStore.Audio.Media.IS_ALARM + "=?", selectArgs, null);
            if (c == null) {
                return retList;
            }
            while (c.moveToNext()) {
                RingtoneInfo rng = new RingtoneInfo(context, c);
                // 创建对应的content Uri
                rng.contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, c.getLong(0));
                retList.add(rng);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "getSystemAlarmList IllegalArgumentException");
        } catch (SQLiteException sqliteException) {
            Log.e(TAG, "getSystemAlarmList SQLiteException");
        } catch (SQLException sqlException) {
            Log.e(TAG, "getSystemAlarmList SQLException");
        } catch (IllegalStateException illegalStateException) {
            Log.e(TAG, "getSystemAlarmList IllegalStateException");
        } catch (OperationCanceledException operationCanceledException) {
            Log.e(TAG, "getSystemAlarmList OperationCanceledException");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return retList;
    }

    /**
     * 获取系统消息铃声列表
     */
    public static List<RingtoneInfo> getSystemNoticeList(Context context) {
        // 内置消息铃声
        if (context == null) {
            return Collections.emptyList();
        }
        // Works like getSystemAlarmList, but filters on IS_NOTIFICATION = 1 and has
        // IS_NOTIFICATION as the third column in place of IS_ALARM.
        List<RingtoneInfo> retList = new ArrayList<>(10);
        String[] proj = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME };
        String[] selectArgs = new String[] { "1" };
        Cursor c = null;
        try {
            // 系统响铃
            c = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj,
                    MediaStore.Audio.Media.IS_NOTIFICATION + "=?", selectArgs, null);
            if (c == null) {
                return retList;
            }
            while (c.moveToNext()) {
                RingtoneInfo rng = new RingtoneInfo(context, c);
                // 创建对应的content Uri
                rng.contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, c.getLong(0));
                retList.add(rng);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "getSystemNoticeList IllegalArgumentException");
        } catch (SQLiteException sqliteException) {
            Log.e(TAG, "getSystemNoticeList SQLiteException");
        } catch (SQLException sqlException) {
            Log.e(TAG, "getSystemNoticeList SQLException");
        } catch (IllegalStateException illegalStateException) {
            Log.e(TAG, "getSystemNoticeList IllegalStateException");
        } catch (OperationCanceledException operationCanceledException) {
            Log.e(TAG, "getSystemNoticeList OperationCanceledException");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return retList;
    }

    /**
     * getVibValueFromSetting
     */
    public static String getVibrateValueFromSetting(Context context, String appType) {
        // Returns "" for a null context, an empty appType or a null effective context. Otherwise
        // it returns the value of getClockVibrateType() whatever appType is; the secure setting
        // named by appType is read but only logged.
        String mVibrateType = "";
        if (context == null || TextUtils.isEmpty(appType)) {
            return mVibrateType;
        } else {
            Context effectiveContext = RingtoneHelper.getEffectiveContext(context);
            if (effectiveContext == null) {
                return "";
            }
            mVibrateType = getClockVibrateType();
            String settingType = Settings.Secure.getString(effectiveContext.getContentResolver(), appType);
            Log.i(TAG, "getVibValueFromSetting" + "  mVibrateType:" + mVibrateType + " settingType:" + settingType);
            return mVibrateType;
        }
    }

    /**
     * getVibrateType
     * 
     * @return vibrateType
     */
    public static String getClockVibrateType() {
        // Reads "CLOCK_ALARM_VIBRATE_TYPE" from the "notification_sp" preferences. Because
        // isSupportLineMotor returns false, defaultStr is "standard_vibrator_ticking" whatever the
        // channel sound is.
        SharedPreferences sp = HnNotePadApplication.getAppContext().getSharedPreferences("notification_sp", Context.MODE_PRIVATE);
        NotificationManager notificationManager =
                HnNotePadApplication.getAppContext().getSystemService(NotificationManager.class);
        NotificationChannel clockChannel;
        Uri sound;
        // A missing NotificationManager or channel leaves sound null, which isVibrateRingtone
        // reports as not a ringtone.
        if (notificationManager != null
                && (clockChannel = notificationManager.getNotificationChannel("notepad_notification_clock_channel_id"))
                != null) {
            sound = clockChannel.getSound();
        } else {
            sound = null;
        }
        boolean isRingtone = isVibrateRingtone(HnNotePadApplication.getAppContext(), sound, "hihonor_calendar_clock");
        boolean supportLineMotor = isSupportLineMotor();
        String defaultStr = supportLineMotor && isRingtone
                ? "follow_system_ringtone" : "standard_vibrator_ticking";
        String vibrateType = sp.getString("CLOCK_ALARM_VIBRATE_TYPE", defaultStr);
        // A stored "follow_system_ringtone" is kept only while the channel sound is a built-in
        // alarm tone. Otherwise it is replaced by "standard_vibrator_ticking" and written back
        // with commit, which blocks until the write finishes. For example, a channel sound
        // pointing at a user file gives isRingtone false, so the stored value is rewritten.
        if (!isRingtone && TextUtils.equals("follow_system_ringtone", vibrateType)) {
            vibrateType = "standard_vibrator_ticking";
            sp.edit().putString("CLOCK_ALARM_VIBRATE_TYPE", "standard_vibrator_ticking").commit();
        }
        Log.i(TAG, " vibrateType " + vibrateType + " defaultStr " + defaultStr);
        return vibrateType;
    }

    /**
     * shouldVibrate
     */
    public static boolean shouldVibrate(Context context, String appType) {
        // Normal ringer mode vibrates when "hn_vibrate_when_ringing" is on, which it is by
        // default. Silent mode vibrates only for "hihonor_calendar_clock"; for other types it
        // returns false even when vibrate-when-silent is on, because the vibrate-mode check below
        // then fails. Vibrate mode follows "vibirate_when_silent", which is off by default. For
        // example, vibrate mode with that setting unset gives false.
        if (context == null) {
            return false;
        }
        if (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            int ringerMode = AudioManagerEx
                    .getRingerModeInternal((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            Log.i(TAG, "isShouldVibrator ringerMode is " + ringerMode + ", vibrate in ring mode is "
                    + isVibrateWhenRinging(context) + ", vibrate in silente mode is " + isVibrateWhenSilent(context));
            // 响铃模式
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL && isVibrateWhenRinging(context)) {
                return true;
            }
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                if ("hihonor_calendar_clock".equals(appType)) {
                    return true;
                }
                if (!isVibrateWhenSilent(context)) {
                    return false;
                }
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && isVibrateWhenSilent(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isVibrateRingtone
     */
    public static boolean isVibrateRingtone(Context context, Uri mUri, String appType) {
        // Only three appType values are recognized. Both notification types check the notice list
        // and "hihonor_calendar_clock" checks the alarm list; any other value, a null context or a
        // null Uri gives false.
        boolean isRing = false;
        if (context == null || mUri == null) {
            return isRing;
        }
        Log.i(TAG, "appType is " + appType);
        if ("notification_vibrator".equals(appType)
                || "notification_vibrator_setting".equals(appType)) {
            isRing = isNoticeRingtone(context, mUri);
        } else if ("hihonor_calendar_clock".equals(appType)) {
            isRing = isAlarmRingtone(context, mUri);
        }
        return isRing;
    }

    /**
     * isSapareSystemAlarmRingTone
     */
    public static boolean isAlarmRingtone(Context context, Uri mUri) {
        // Runs a full MediaStore query on each call and then scans the list in order. A failed
        // query gives a short or empty list, and so false.
        List<RingtoneInfo> mSystemAlarmList = getSystemAlarmList(context);
        if (mSystemAlarmList != null && mUri != null) {
            int size = mSystemAlarmList.size();
            for (int i = 0; i < size; i++) {
                if (mUri.equals(mSystemAlarmList.get(i).contentUri)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * isSapareSystemNoticeRingTone
     */
    public static boolean isNoticeRingtone(Context context, Uri mUri) {
        // Same as isAlarmRingtone, but checks the notification tone list.
        List<RingtoneInfo> mSystemNoticeList = getSystemNoticeList(context);
        if (mSystemNoticeList != null && mUri != null) {
            int size = mSystemNoticeList.size();
            for (int i = 0; i < size; i++) {
                if (mUri.equals(mSystemNoticeList.get(i).contentUri)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * isSupportLineMotor
     */
    public static boolean isSupportLineMotor() {
        VibratorEx vibrator = new VibratorEx();
        // support is only logged; the line motor is always reported as unsupported
        boolean supLineMotor = vibrator.isSupportHwVibrator("haptic.audio_vibrate.sync");
        Log.i(TAG, "isSupportLineMotor is " + supLineMotor);
        return false;
    }

    /**
     * isVibrateReserved
     */
    public static boolean isVibrateReserved() {
        // Reads the "msc.vibrate.reserve" system property, which is false when unset.
        return SystemPropertiesEx.getBoolean("msc.vibrate.reserve", false);
    }

    /**
     * isVibrateWhenRinging
     */
    public static boolean isVibrateWhenRinging(Context context) {
        if (context == null) {
            return false;
        }
        // An unset setting counts as 1, so vibration while ringing is on by default.
        return Settings.Secure.getInt(RingtoneHelper.getEffectiveContext(context).getContentResolver(),
                "hn_vibrate_when_ringing", 1)
                == 1; // 响铃时振动
    }

    /**
     * isVibrateWhenSilent
     */
    public static boolean isVibrateWhenSilent(Context context) {
        if (context == null) {
            return false;
        }
        // An unset setting counts as 0, so vibration while silent is off by default.
        return Settings.Global.getInt(RingtoneHelper.getEffectiveContext(context).getContentResolver(),
                "vibirate_when_silent", 0)
                == 1; // 静音时振动
    }

    /**
     * playStandardVibrator
     */
    public static void playStandardVibrator(String vibratePlayMode, int totalRepeatTime) {
        Log.i(TAG, "playStandardVibrator playMode is " + vibratePlayMode);
        // A null or empty mode does nothing; otherwise the mode string and repeat count go
        // unchanged to VibratorEx.setHwVibratorRepeat.
        if (TextUtils.isEmpty(vibratePlayMode)) {
            return;
        }
        VibratorEx vibrator = new VibratorEx();
        vibrator.setHwVibratorRepeat(vibratePlayMode, totalRepeatTime);
    }

    /**
     * setVibrateTypeText
     */
    public static void setVibrateTypeText(HwTextView vibrateTypeTextView, String vibrateTypeValue) {
        if (vibrateTypeTextView == null) {
            return;
        }
        // Each known type sets its own label. The checks are independent, but at most one matches
        // because the strings differ. An unrecognized non-empty value leaves the text unchanged,
        // while a null or empty value shows the follow-ringtone label.
        if (!TextUtils.isEmpty(vibrateTypeValue)) {
            if ("follow_system_ringtone".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.follow_ringtone);
            }
            if ("standard_vibrator".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.standard_vibrator);
            }
            if ("standard_vibrator_dance".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.vibrator_standary_dance);
            }
            if ("standard_vibrator_emergency".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.vibrator_standary_emergency);
            }
            if ("standard_vibrator_flicker".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.vibrator_standary_flicker);
            }
            if ("standard_vibrator_knock".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.vibrator_standary_knock);
            }
            if ("standard_vibrator_steamwhistle".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.vibrator_standary_steam_whistle);
            }
            if ("standard_vibrator_ticking".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.vibrator_standary_ticking);
            }
            if ("standard_vibrator_woodpecker".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.vibrator_standary_woodpecker);
            }
            if ("null_vibrator".equals(vibrateTypeValue)) {
                vibrateTypeTextView. setText(R.string.null_vibrator);
            }
        } else {
            vibrateTypeTextView. setText(R.string.follow_ringtone);
        }
    }

    /**
     * setVibValueToSetting
     */
    public static void setVibrateValueToSetting(Context context, String appType, String vibValue) {
        // Writes vibValue to the secure setting named by appType. A null context or null effective
        // context does nothing. A SecurityException is logged rather than thrown, so the caller
        // gets no sign that the value was not stored.
        if (context != null) {
            Context effectiveContext = RingtoneHelper.getEffectiveContext(context);
            if (effectiveContext == null) {
                return;
            }
            try {
                Settings.Secure.putString(effectiveContext.getContentResolver(), appType, vibValue);
            } catch (SecurityException securityException) {
                Log.w(TAG, "setVibratorValueToSetting Security exception");
            }
        }
    }

    /**
     * stopVibratorForType
     */
    public static void stopVibratorForType(Context context, Uri mUri, String appType) {
        // Chooses the effect prefix by appType: the clock uses "haptic.alarm.", the phone card
        // types use "haptic.ringtone.", and the message card and notification types use
        // "haptic.notice."; unlisted types stop nothing. The type comes from
        // getVibrateValueFromSetting, so for every listed appType it is the clock vibrate type.
        if (context == null) {
            return;
        }
        // 停止振动
        if ("clock_vibrator".equals(appType)) {
            stopVibrateEffect(context, mUri, getVibrateValueFromSetting(context, appType), "haptic.alarm.");
        }
        if ("phone_vibrator_card1".equals(appType)) {
            stopVibrateEffect(context, mUri, getVibrateValueFromSetting(context, "phone_vibrator_card1"),
                    "haptic.ringtone.");
        }
        if ("phone_vibrator_card2".equals(appType)) {
            stopVibrateEffect(context, mUri, getVibrateValueFromSetting(context, "phone_vibrator_card2"),
                    "haptic.ringtone.");
        }
        if ("message_vibrator_card1".equals(appType)) {
            stopVibrateEffect(context, mUri, getVibrateValueFromSetting(context, "message_vibrator_card1"),
                    "haptic.notice.");
        }
        if ("message_vibrator_card2".equals(appType)) {
            stopVibrateEffect(context, mUri, getVibrateValueFromSetting(context, "message_vibrator_card2"),
                    "haptic.notice.");
        }
        if ("notification_vibrator".equals(appType)
                || "notification_vibrator_setting".equals(appType)) {
            stopVibrateEffect(context, mUri, getVibrateValueFromSetting(context, appType), "haptic.notice.");
        }
    }

    /**
     * Each built-in pattern name maps to a fixed effect id, from "haptic.pattern.type1" to
     * "haptic.pattern.type8". "follow_system_ringtone" instead stops an effect named after the
     * ringtone. Null and unknown names stop nothing.
     */
    private static void stopVibrateEffect(Context context, Uri mUri, String vib, String systemEffectPrefix) {
        if (vib == null) {
            return;
        }
        switch (vib) {
            case "standard_vibrator": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type1");
            }
                break;
            case "standard_vibrator_steamwhistle": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type2");
            }
                break;
            case "standard_vibrator_flicker": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type3");
            }
                break;
            case "standard_vibrator_ticking": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type4");
            }
                break;
            case "standard_vibrator_dance": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type5");
            }
                break;
            case "standard_vibrator_knock": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type6");
            }
                break;
            case "standard_vibrator_woodpecker": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type7");
            }
                break;
            case "standard_vibrator_emergency": {
                new VibratorEx().stopHwVibrator("haptic.pattern.type8");
            }
                break;
            case "follow_system_ringtone": {
                RingtoneInfo ring = RingtoneHelper.queryRingtoneInfo(context, mUri);
                if (ring != null && ring.displayTitle != null) {
                    // For example, prefix "haptic.alarm." with title "Morning Dew" gives
                    // "haptic.alarm.Morning_Dew". If the ringtone lookup or its title is null,
                    // nothing is stopped.
                    String honorEffectName = ring.displayTitle.replace(" ", "_");
                    new VibratorEx().stopHwVibrator(systemEffectPrefix + honorEffectName);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference so that a queued message does not keep it alive;
     * messages that arrive after the fragment is collected are dropped.
     */
    public static class WeakHandler extends Handler {
        private final WeakReference<RingtoneBaseFragment> ref;

        public WeakHandler(RingtoneBaseFragment mFragment) {
            ref = new WeakReference<>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RingtoneBaseFragment mFragment = ref.get();
            if (mFragment == null || msg == null) {
                return;
            }
            switch (msg.what) {
                // What 1 refreshes the vibration label, and only for RingtoneFragment instances.
                case 1:
                    if (mFragment instanceof RingtoneFragment) {
                        ((RingtoneFragment) mFragment).updateVibratorLabel();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
