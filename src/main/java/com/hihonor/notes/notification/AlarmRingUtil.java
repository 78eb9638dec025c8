/*
 * Plays the notes app's clock reminder alert: the sound URI and vibrate flag come from the
 * "notepad_notification_clock_channel_id" notification channel, the sound loops on a MediaPlayer
 * on the ring stream, and vibration runs through either the platform Vibrator or VibratorEx haptic
 * effects. startAlarm rebuilds the vibrate type, stops any earlier alarm, creates and prepares a
 * player, starts it through the caller's Handler, and then vibrates unless the zen mode is 2.
 * stopAlarm undoes both halves, and it uses the shared playing flag, playbackTask and
 * playbackHandler to remove a start that is still pending. When the player reports an error, a
 * fresh player is built for the same URI.
 */
package com.hihonor.notes.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.media.MediaPlayerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.vrsystem.IVRSystemServiceManagerEx;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 闹钟铃声与震动的播放工具
 */
public class AlarmRingUtil {

    private static final String TAG = "AlarmRingUtil";

    /**
     * 震动的模式
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};

    /**
     * context
     */
    private final Context context;

    /**
     * 声音铃声的uri
     */
    private Uri ringtoneUri;

    private Vibrator vibrator;

    private MediaPlayer mediaPlayer;

    private Runnable playbackTask;

    private Handler playbackHandler;

    private VibratorEx hwVibrator;

    /**
     * Overwritten from ringSettings by initVibrateType on each startAlarm; mapVibrateType and the
     * stop paths build effect names from it.
     */
    private String vibrateType = "follow_system_ringtone";

    /**
     * Set to true after startAlarm or a replay that does not throw; stopAlarm releases the player
     * and removes the pending start only while this is true.
     */
    private boolean playing = false;

    private VibrateSetting ringSettings;

    /**
     * Channel settings are read at construction; with a null context nothing is initialised and
     * startAlarm returns early.
     */
    public AlarmRingUtil(Context context) {
        this.context = context;
        initRingtoneAndVibrator();
    }

    /**
     * 获取勿扰模式
     *
     * @param context 上下文
     * @return 当前勿扰模式
     */
    public static int getZenMode(Context context) {
        // A null context or a missing setting falls back to SettingsEx's zen-off value, so callers
        // treat an unknown state as not in do-not-disturb.
        int zenMode;
        if (context == null) {
            Log.w(TAG, "context == null");
            return SettingsEx.Global.getZenModeOff();
        }
        try {
            zenMode = Settings.Global.getInt(context.getContentResolver(),
                    SettingsEx.Global.getZen_Mode());
        } catch (Settings.SettingNotFoundException e) {
            Log.w(TAG, "Get current zen mode fail.");
            return SettingsEx.Global.getZenModeOff();
        }
        return zenMode;
    }

    /**
     * Turns the vibrate type name into the "typeN" suffix of a "haptic.pattern.typeN" effect, e.g.
     * "standard_vibrator_knock" gives "type6" and so "haptic.pattern.type6". Unlisted names,
     * including "follow_system_ringtone", fall back to "type1".
     */
    private String mapVibrateType() {
        switch (vibrateType) {
            case "standard_vibrator_steamwhistle":
                return "type2";
            case "standard_vibrator":
                return "type1";
            case "standard_vibrator_flicker":
                return "type3";
            case "standard_vibrator_ticking":
                return "type4";
            case "standard_vibrator_dance":
                return "type5";
            case "standard_vibrator_knock":
                return "type6";
            case "standard_vibrator_woodpecker":
                return "type7";
            case "standard_vibrator_emergency":
                return "type8";
            default:
                Log.i(TAG, "other vibrate");
                return "type1";
        }
    }

    /**
     * With no channel, ringtoneUri keeps its previous value (null on the first call) and vibration
     * is off. Each call replaces ringSettings with a fresh VibrateSetting.
     */
    private void initRingtoneAndVibrator() {
        Context contexts = context;
        if (contexts == null) {
            return;
        }
        boolean vibrateOn;
        NotificationManager mNotificationManager =
                contexts.getSystemService(NotificationManager.class);
        NotificationChannel mNotificationChannel =
                mNotificationManager.getNotificationChannel("notepad_notification_clock_channel_id");
        if (mNotificationChannel != null) {
            ringtoneUri = mNotificationChannel.getSound();
        }
        ringSettings = new VibrateSetting();
        ringSettings.setRingtoneUri(ringtoneUri);

        if (mNotificationChannel != null) {
            vibrateOn = mNotificationChannel.shouldVibrate();
        } else {
            vibrateOn = false;
        }
        ringSettings.setVibrateOn(vibrateOn);
        vibrator = context.getSystemService(Vibrator.class);
        hwVibrator = new VibratorEx();
    }

    /**
     * The error listener gets the same handler, so a replay after an error schedules its start
     * through the caller's handler too.
     */
    private void initMediaPlayer(Handler mHandler) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(
                (mp, what, extra) -> onPlayerError(mHandler, mp, what, extra));
    }

    /**
     * When following the system ringtone but the ringtone URI string is "silent", the type is
     * switched to "standard_vibrator" in both the settings and the field, so startVibrator later
     * plays the type1 pattern instead of skipping vibration.
     */
    private void initVibrateType() {
        vibrateType = ringSettings.getVibrateType();
        if (vibrateType == null) {
            Log.e(TAG, "initVibrateType: mVibrateType is null");
            return;
        }

        if ("follow_system_ringtone".equals(vibrateType)) {
            Uri alarmAlertRingUri = ringSettings.getRingtoneUri();
            if (alarmAlertRingUri != null && "silent".equals(alarmAlertRingUri.toString())) {
                ringSettings.setVibrateType("standard_vibrator");
                vibrateType = "standard_vibrator";
            }
        }
        Log.i(TAG, "mVibrateType = " + vibrateType);
    }

    /**
     * 判断设备是否支持背盖变色，
     * <p>从AudioManagerEx中获取
     *
     * @return 是否支持
     */
    private boolean isDiscolorSupported() {
        // Calls isBackcoverDiscolorationSupported on AudioManagerEx by reflection; any failure,
        // such as a missing method or an invocation error, is treated as unsupported.
        try {
            AudioManagerEx audioManagerEx = new AudioManagerEx();
            Class isSupported = audioManagerEx.getClass();
            Method isSupportedMethod =
                    isSupported.getDeclaredMethod("isBackcoverDiscolorationSupported");
            return (boolean) isSupportedMethod.invoke(audioManagerEx);
        } catch (Exception e) {
            Log.e(TAG, "isDeviceSupport exception.");
            return false;
        }
    }

    /**
     * 判断是否打开了背盖变色
     *
     * @param context 上下文
     * @return 开关是否打开
     */
    private boolean isDiscolorSwitchOpen(Context context) {
        if (context == null) {
            Log.e(TAG,
                    "context is null, setContext before open switch.");
            return false;
        }
        // The setting defaults to 1 when absent, and only the value 1 counts as open; a read error
        // counts as closed.
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            // 默认打开
            int discolorValue = 1;
            try {
                discolorValue = Settings.System.getInt(resolver,
                        "discolor_schedule_reminder_enabled", 1);
                // 1 表示打开，0表示关闭
                Log.i(TAG, "discolorValue = " + discolorValue);
            } catch (Exception e) {
                Log.e(TAG, "isDiscolorSwitchOpen exception");
                return false;
            }
            return discolorValue == 1;
        }
        return false;
    }

    /**
     * 出错时的的相应事件
     */
    private boolean onPlayerError(Handler handler, MediaPlayer mp, int state, int exception) {
        Log.i(TAG, "play : Error occurred while playing audio");
        mp.stop();
        mp.release();
        try {
            replayAfterError(context, ringtoneUri, handler);
        } catch (IllegalStateException e) {
            playing = false;
        }
        return true;
    }

    //出错时播放
    private void replayAfterError(Context context, Uri mRingUri, Handler handler) {
        // The new player replaces the field. playing becomes true only if setDataSource and
        // preparePlayback return without throwing.
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, mRingUri);
            preparePlayback(mediaPlayer, mRingUri, handler);
            playing = true;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "rePlayAgain : IllegalArgumentException = ");
        } catch (SecurityException e) {
            Log.e(TAG, "rePlayAgain : SecurityException = ");
        } catch (IllegalStateException e) {
            Log.e(TAG, "rePlayAgain : IllegalStateException = ");
        } catch (IOException e) {
            Log.e(TAG, "rePlayAgain : IOException = ");
        }
    }

    /**
     * 释放mediaPlayer
     *
     * @param reset 是否重置MediaPlayer
     */
    private void releasePlayer(boolean reset) {
        // reset() is applied only to a player that is still playing, but release() always runs.
        // Nulling the field makes later calls do nothing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (reset) {
                    mediaPlayer.reset();
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 设置是否打开背盖变色
     *
     * @param mMediaPlayer mediaplayer
     * @param isOpen 是否使能背盖变色
     */
    private void setPlayerDiscolorEnable(MediaPlayer mMediaPlayer, boolean isOpen) {
        // Reflection failures are only logged, so playback goes on without discoloration.
        try {
            MediaPlayerEx mediaPlayerEx = new MediaPlayerEx();
            Class mediaPlayer = mediaPlayerEx.getClass();
            Method setEnable = mediaPlayer.getDeclaredMethod("setBackcoverDiscolorationEnable",
                    MediaPlayer.class, boolean.class);
            setEnable.invoke(mediaPlayerEx, mMediaPlayer, isOpen);
        } catch (Exception exception) {
            Log.e(TAG, "setMediaPlayerDiscolorEnable exception.");
        }
    }

    /**
     * 预播放
     *
     * @param mediaPlayer       MediaPlayer实例
     * @param ringUri           闹钟铃声的uri
     * @param handler           Handler实例
     */
    private void preparePlayback(MediaPlayer mediaPlayer, Uri ringUri, Handler handler) {
        // Discoloration is enabled on the player before startPlayer prepares it. The ringtone
        // title is later used to build the haptic effect name.
        openDiscolorSwitch(context, mediaPlayer);
        String title = RingtoneManager.getRingtone(context, ringUri).getTitle(context);
        startPlayer(mediaPlayer, title, handler);
    }

    /**
     * 播放
     */
    private void startPlayer(MediaPlayer mediaPlayer, String title, Handler handler) {
        // Prepares synchronously and loops. A negative duration is clamped to 0, so postDelayed
        // runs at once. In follow-system mode on a line motor, playback starts with the effect
        // "haptic.alarm." plus the title with spaces turned into underscores, e.g. "Morning Light"
        // gives "haptic.alarm.Morning_Light". Otherwise the start task is posted after a delay
        // equal to the clip duration, e.g. 30000 ms for a 30 s clip. The handler is stored so
        // stopAlarm can remove that task.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            int getDurationValue = mediaPlayer.getDuration();
            if (getDurationValue < 0) {
                getDurationValue = 0;
            }
            playbackTask = () -> mediaPlayer.start();
            if (TextUtils.equals("follow_system_ringtone",
                    ringSettings.getVibrateType())
                    && VibratorHelper.isSupportLineMotor()) {
                Log.i(TAG,
                        "start follow system vibrator title " + title);
                String modify = title.replace(" ", "_");
                String hwMotorEffect = "haptic.alarm." + modify;
                MediaPlayerEx.startWithVibrate(mediaPlayer, hwMotorEffect);
            } else {
                handler.removeCallbacks(playbackTask);
                playbackHandler = handler;
                handler.postDelayed(playbackTask, getDurationValue);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, " mediaPlay exception");
        }
    }

    /**
     * Returns without vibrating when, on the isSdkAtLeast25 path, VibrateHelper reports that
     * vibrate-when-ringing is off and the device is in vibrate mode. On that path a repeating
     * VibratorEx effect starts; otherwise VIBRATE_PATTERN runs on the platform Vibrator.
     */
    private void startVibrate() {
        if (VibrateHelper.isSdkAtLeast25() && !VibrateHelper.isVibrateWhenRinging(context)
                && VibrateHelper.isVibrateMode(context)) {
            return;
        }
        if (VibrateHelper.isSdkAtLeast25()) {
            Log.i(TAG, "start Vibrate " + vibrateType);
            String vibrateEffect;
            String vibrateTypeT = mapVibrateType();
            if (!TextUtils.isEmpty(vibrateTypeT)) {
                vibrateEffect = "haptic.pattern." + vibrateTypeT;
                hwVibrator.setHwVibratorRepeat(vibrateEffect, 0);
                Log.i(TAG, "vibrate type = " + vibrateTypeT);
            } else {
                Log.i(TAG, "vibrate is null");
            }
        } else {
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_PATTERN, 0);
            }
        }
    }

    /**
     * 开启震动
     */
    private void startVibrator(VibrateSetting settings) {
        if (context == null) {
            Log.e(TAG, "startVibrator mContext == null");
            return;
        }
        // VR mode is checked only when VibrateSetting.vrSupported is set.
        boolean isVRMode = false;
        IVRSystemServiceManagerEx vrManagerEx =
                IVRSystemServiceManagerEx.create(context.getApplicationContext());
        if (VibrateSetting.vrSupported && (vrManagerEx != null) && vrManagerEx.isVRMode()) {
            isVRMode = true;
        }
        // Nothing happens when vibrator is null, which startAlarm sets when the zen mode is 2.
        if (vibrator != null) {
            //当前不具备震动条件
            if (!settings.isVibrateOn() || isVRMode) {
                // While vibration is off or VR mode is on, the effect for the current type is
                // stopped (or the Vibrator is cancelled) instead of being started.
                if (VibrateHelper.isSdkAtLeast25()) {
                    String vibrateEffect;
                    String vibrateTypeT = mapVibrateType();
                    vibrateEffect = "haptic.pattern." + vibrateTypeT;
                    hwVibrator.stopHwVibrator(vibrateEffect);
                } else {
                    vibrator.cancel();
                }
                Log.i(TAG, "cancel before start vibrator.");
                return;
            }
            // "follow_system_ringtone" is skipped here because startPlayer already started its
            // vibration with startWithVibrate; "null_vibrator" gets no vibration.
            if (!Objects.equals(settings.getVibrateType(), "null_vibrator")
                    && !Objects.equals(settings.getVibrateType(),
                    "follow_system_ringtone")) {
                Log.i(TAG, "start vibrator 500");
                startVibrate();
            }
        }
    }

    /**
     * 通过反射打开背盖变色
     *
     * @param context 不能为空
     * @param mediaPlayer MediaPlayer实例
     */
    public void openDiscolorSwitch(Context context, MediaPlayer mediaPlayer) {
        // Three gates must all pass (a context, device support, the user switch) before the player
        // is enabled.
        if (context == null) {
            Log.i(TAG, "context is null");
            return;
        }
        if (!isDiscolorSupported()) {
            Log.i(TAG, "the device dose not support");
            return;
        }
        if (!isDiscolorSwitchOpen(context)) {
            Log.i(TAG, "the discolor switch closed");
            return;
        }
        Log.i(TAG, "openMPDiscolorSwitch ");
        if (mediaPlayer != null) {
            setPlayerDiscolorEnable(mediaPlayer, true);
        }
    }

    /**
     * 播放闹钟铃声
     */
    public void startAlarm(Handler mHandler) {
        if (context == null) {
            return;
        }
        // The vibrate type is refreshed before the URI check. A null URI triggers one more read
        // from the channel before the alarm is abandoned.
        initVibrateType();
        if (ringtoneUri == null) {
            initRingtoneAndVibrator();
            if (ringtoneUri == null) {
                Log.w(TAG, " alarm ring service mRingUri is exception");
                return;
            }
        }

        // The earlier alarm is stopped before the field is replaced, so the old player is released
        // and its pending start removed instead of being left behind.
        stopAlarm();
        initMediaPlayer(mHandler);
        String message = " uri is exception";
        try {

            mediaPlayer.setDataSource(context.getApplicationContext(), ringtoneUri);
        } catch (IOException e) {
            // The failure is only logged; prepare() in startPlayer then fails and logs again.
            Log.w(TAG, message);
        }

        preparePlayback(mediaPlayer, ringtoneUri, mHandler);
        // 获取勿扰模式，不是全屏勿扰(2)才震动
        if (getZenMode(context) != 2) {
            startVibrator(ringSettings);
        } else {
            // vibrator stays null for later calls until initRingtoneAndVibrator runs again, so
            // stopAlarm also skips cancelling.
            vibrator = null;
        }
        playing = true;
    }

    /**
     * 停止播放闹钟铃声和震动
     */
    public void stopAlarm() {
        // With nothing playing, only the vibrator branch runs. The stop effect name is rebuilt
        // from the current vibrateType.
        if (playing) {
            playing = false;
            if (playbackHandler != null && playbackTask != null) {
                playbackHandler.removeCallbacks(playbackTask);
            }
            releasePlayer(true);
        }
        if (vibrator != null) {
            Log.i(TAG, "cancel vibrator");
            String vibrateEffect;
            if (VibrateHelper.isSdkAtLeast25()) {
                Log.i(TAG, "11.0 cancel vibrator");
                String vibrateTypeT = mapVibrateType();
                vibrateEffect = "haptic.pattern." + vibrateTypeT;
                hwVibrator.stopHwVibrator(vibrateEffect);
            } else {
                vibrator.cancel();
            }
        }
    }
}
