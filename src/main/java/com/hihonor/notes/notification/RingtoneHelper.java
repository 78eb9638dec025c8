/*
 * Plays, applies and caches ringtones for a notes app. Playback starts a MediaPlayer and,
 * depending on the caller's "from" string and a vibration setting, adds a haptic pattern. Audio
 * attributes are chosen from zen mode and a preview setting. Applying a ringtone looks up its
 * MediaStore row and, when the file sits on an outer SD path, copies it into a cache directory.
 * The copy is recorded in an XML index (original path to cache path) and scanned into MediaStore
 * before RingtoneManager stores the resulting URI. The static workProfileType and userId must be
 * set before queries run, because getEffectiveContext reads them on every call to decide whether a
 * per-user package context is used.
 */
package com.hihonor.notes.notification;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.OperationCanceledException;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.media.MediaPlayerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Ringing Tool Class
 */

public class RingtoneHelper {
    /**
     * Default notification sound setting URI
     */
    public static final Uri NOTIFICATION_SOUND_URI =
            Uri.parse("content://settings/system/notification_sound");

    /**
     * TAG
     */
    private static final String TAG = "RingtoneHelper";

    /**
     * URI_FLAG
     */
    private static final String URI_FLAG = "%";

    /**
     * SDCARD_URI_PREFIX_INNER
     */
    private static final int SDCARD_URI_PREFIX_INNER = 8;

    /**
     * STANDARD_VIBRATOR_KNOCK
     */
    private static final String STANDARD_VIBRATOR_KNOCK = "standard_vibrator_knock";

    /**
     * STANDARD_VIBRATOR_DANCE
     */
    private static final String STANDARD_VIBRATOR_DANCE = "standard_vibrator_dance";

    /**
     * STANDARD_VIBRATOR
     */
    private static final String STANDARD_VIBRATOR = "standard_vibrator";

    /**
     * STANDARD_VIBRATOR_EMERGENCY
     */
    private static final String STANDARD_VIBRATOR_EMERGENCY = "standard_vibrator_emergency";

    /**
     * STANDARD_VIBRATOR_STEAMWHISTLE
     */
    private static final String STANDARD_VIBRATOR_STEAMWHISTLE = "standard_vibrator_steamwhistle";

    /**
     * STANDARD_VIBRATOR_FLICKER
     */
    private static final String STANDARD_VIBRATOR_FLICKER = "standard_vibrator_flicker";

    /**
     * STANDARD_VIBRATOR_TICKING
     */
    private static final String STANDARD_VIBRATOR_TICKING = "standard_vibrator_ticking";

    /**
     * STANDARD_VIBRATOR_WOODPECKER
     */
    private static final String STANDARD_VIBRATOR_WOODPECKER = "standard_vibrator_woodpecker";

    /**
     * NULL_VIBRATOR
     */
    private static final String NULL_VIBRATOR = "null_vibrator";

    /**
     * DATA_CUST_AUDIO_RING
     */
    private static final String DATA_CUST_AUDIO_RING = "/data/cust/media/audio";

    /**
     * CACHE_DIR_PREFIX_CHAR
     */
    private static final String CACHE_DIR_PREFIX_CHAR = "/";

    /**
     * MEDIA_AUDIO
     */
    private static final String MEDIA_AUDIO = "media/audio";

    /**
     * CACHE_RINGTONE
     */
    private static final String CACHE_RINGTONE = "CacheRingtone";

    /**
     * CARD1
     */
    private static final String CARD1 = "phone_ringtone_title_card1";

    /**
     * CARD2
     */
    private static final String CARD2 = "phone_ringtone_title_card2";

    /**
     * ZEN_MODE_ONLY_ALARMS_VALUE
     */
    private static final int ZEN_MODE_ONLY_ALARMS_VALUE = 2;

    /**
     * HAPTIC_TYPE_1
     */
    private static final String HAPTIC_TYPE_1 = "haptic.pattern.type1";

    /**
     * HAPTIC_TYPE_2
     */
    private static final String HAPTIC_TYPE_2 = "haptic.pattern.type2";

    /**
     * HAPTIC_TYPE_3
     */
    private static final String HAPTIC_TYPE_3 = "haptic.pattern.type3";

    /**
     * HAPTIC_TYPE_4
     */
    private static final String HAPTIC_TYPE_4 = "haptic.pattern.type4";

    /**
     * HAPTIC_TYPE_5
     */
    private static final String HAPTIC_TYPE_5 = "haptic.pattern.type5";

    /**
     * HAPTIC_TYPE_6
     */
    private static final String HAPTIC_TYPE_6 = "haptic.pattern.type6";

    /**
     * HAPTIC_TYPE_7
     */
    private static final String HAPTIC_TYPE_7 = "haptic.pattern.type7";

    /**
     * HAPTIC_TYPE_8
     */
    private static final String HAPTIC_TYPE_8 = "haptic.pattern.type8";

    /**
     * Only the exact value "workprofile" turns on work-profile mode; null or any other string
     * leaves getEffectiveContext returning the context it was given.
     */
    private static String workProfileType;

    /**
     * Android user id used to build the UserHandle for the work-profile context; it stays 0 until
     * setUserId is called.
     */
    private static int userId;

    /**
     * is in workProfile
     */
    public static boolean isWorkProfile() {
        // The null check changes nothing, because equals on the literal already gives false for
        // null.
        return getWorkProfileType() != null ? "workprofile".equals(getWorkProfileType()) : false;
    }

    /**
     * Start broadcast
     *
     * @param context context
     * @param ringtoneUri Ringtone URI
     * @param from the location will setting;
     * @param mediaPlayer mediaPlayer
     * @return boolean
     */
    public static boolean startPlayback(
            final Context context, Uri ringtoneUri, String from, MediaPlayer mediaPlayer) {
        // With a null context nothing is started and false is returned.
        if (context == null) {
            return false;
        }
        // The result is true whenever a player is supplied, whether or not a vibration pattern is
        // played with it.
        if (mediaPlayer != null) {
            Log.i(TAG, "mediaPlayer hava play");
            // Empty, "timer", "detail" and "edit" sources start audio only; every other source
            // goes through the vibration choice.
            if (TextUtils.isEmpty(from) || isFromTimerDetailOrEdit(from)) {
                mediaPlayer.start();
            } else {
                playRingtoneVibration(context, ringtoneUri, from, mediaPlayer);
            }
        } else {
            return false;
        }
        return true;
    }

    private static void playRingtoneVibration(Context context, Uri ringtoneUri, String from,
            MediaPlayer mediaPlayer) {
        // The vibration setting is read only for the calendar clock source. For any other source
        // the name stays empty, and playStandardVibration then just starts the player.
        String vibratorSettingName = "";
        if ("hihonor_calendar_clock".equals(from)) {
            vibratorSettingName = VibratorHelper.getVibrateValueFromSetting(context, "clock_vibrator");
        }
        // When VibratorHelper says not to vibrate, playback starts with no haptics and the setting
        // read above is ignored.
        if (!VibratorHelper.shouldVibrate(context, from)) {
            mediaPlayer.start();
            return;
        }
        final String followSystemRingtone = "follow_system_ringtone";
        // "follow_system_ringtone" together with a linear motor derives the haptic from the
        // ringtone's display title. Otherwise a standard pattern is used, which repeats only for
        // the "phone" source.
        if (followSystemRingtone.equals(vibratorSettingName)
                && VibratorHelper.isSupportLineMotor()) {
            playSystemVibration(mediaPlayer, getRingtoneTitle(context, ringtoneUri), from);
        } else {
            playStandardVibration(mediaPlayer, vibratorSettingName, from,
                    "phone".equals(from));
        }
    }

    /**
     * playStandaryVibration
     *
     * @param mediaPlayer mediaPlayer
     * @param vibratorSettingName vibratorSettingName
     * @param from from
     * @param needRepeat needRepeat
     */
    public static void playStandardVibration(MediaPlayer mediaPlayer, String vibratorSettingName,
                                             String from, boolean needRepeat) {
        // Starts the player and then triggers one of the standard haptic patterns. A null player
        // skips the audio part, but a pattern is still requested.
        Log.i(TAG, "playStandaryVib vibValue is " + vibratorSettingName);
        // An empty setting name means audio only, so VibratorHelper is never called.
        if (TextUtils.isEmpty(vibratorSettingName)) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            return;
        }
        if (mediaPlayer != null) {
            // For the null-vibrator setting, startWithVibrate is given a null pattern and the
            // method returns before any standard pattern is requested.
            if (NULL_VIBRATOR.equals(vibratorSettingName)) {
                MediaPlayerEx.startWithVibrate(mediaPlayer, null);
                return;
            } else {
                mediaPlayer.start();
            }
        }
        // Maps the setting to a pattern name; for example "standard_vibrator_dance" becomes
        // "haptic.pattern.type5". Unknown names leave type as "", and that empty string is still
        // passed on below.
        String type = "";
        switch (vibratorSettingName) {
            case STANDARD_VIBRATOR:
                type = HAPTIC_TYPE_1;
                break;
            case STANDARD_VIBRATOR_STEAMWHISTLE:
                type = HAPTIC_TYPE_2;
                break;
            case STANDARD_VIBRATOR_FLICKER:
                type = HAPTIC_TYPE_3;
                break;
            case STANDARD_VIBRATOR_TICKING:
                type = HAPTIC_TYPE_4;
                break;
            case STANDARD_VIBRATOR_DANCE:
                type = HAPTIC_TYPE_5;
                break;
            case STANDARD_VIBRATOR_KNOCK:
                type = HAPTIC_TYPE_6;
                break;
            case STANDARD_VIBRATOR_WOODPECKER:
                type = HAPTIC_TYPE_7;
                break;
            case STANDARD_VIBRATOR_EMERGENCY:
                type = HAPTIC_TYPE_8;
                break;
            default:
                break;
        }
        // The second argument is 0 only when the source is "phone" and needRepeat is true; every
        // other case passes -1.
        if ("phone".equals(from) && needRepeat) {
            VibratorHelper.playStandardVibrator(type, 0);
        } else {
            VibratorHelper.playStandardVibrator(type, -1);
        }
    }

    /**
     * playSystemVibration
     *
     * @param mediaPlayer mediaPlayer
     * @param vibratorSettingName vibratorSettingName
     * @param from from
     */
    public static void playSystemVibration(MediaPlayer mediaPlayer, String vibratorSettingName,
            String from) {

        // Returns without starting playback when the player is null or the title is empty. Only
        // the calendar clock source starts the player here, so any other source leaves it
        // unstarted.
        if (mediaPlayer == null || TextUtils.isEmpty(vibratorSettingName)) {
            return;
        }
        Log.i(TAG, "playSystemVibrator setingRingType is " + from);
        try {
            if ("hihonor_calendar_clock".equals(from)) {
                final String replace = " ";
                // Spaces in the title become underscores; a title "Morning Dew" gives
                // "haptic.alarm.Morning_Dew".
                MediaPlayerEx.startWithVibrate(mediaPlayer,
                        "haptic.alarm." + vibratorSettingName.replace(replace, "_"));
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from a player in the wrong state is logged and swallowed,
            // so the caller is not told that playback failed.
            Log.e(TAG, "playSystemVibrator IllegalStateException");
        }
    }

    private static boolean isFromTimerDetailOrEdit(String from) {
        // True only for the three literal sources; the isEmpty check also covers null.
        return !TextUtils.isEmpty(from) && ("timer".equals(from)
                || "detail".equals(from) || "edit".equals(from));
    }

    /**
     * Query the ringtones stored in the cache directory.
     */
    public static List<RingtoneInfo> getCacheRingtones(Context context) {
        // Matches every titled row whose file path contains the cache directory anywhere. If the
        // theme directory were "T", the clause becomes "_data LIKE '%/T/CacheRingtone/%'".
        String selection = MediaStore.Audio.Media.TITLE + " IS NOT NULL AND "
                + MediaStore.Audio.Media.DATA
                + " LIKE '%" + getCacheRingtoneDir() + URI_FLAG + "'";
        return queryRingtones(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, null);
    }

    /**
     * Query ringtone infos from the media store.
     */
    private static List<RingtoneInfo> queryRingtones(Context context, Uri from, String selectionStr, String[] args) {
        // Always returns a list: it is empty when the query is skipped or fails, and it may be
        // partial when an exception hits mid-loop.
        List<RingtoneInfo> ringDataList = new ArrayList<>(10);
        Cursor cursor = null;
        boolean mThemeSupported = ThemeHelper.isThemeSupported();
        // VOLUME_NAME is requested only when themes are supported, since only then is it read to
        // build a per-volume content URI.
        String[] mCursorCols = mThemeSupported ?
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.IS_DRM, MediaStore.Audio.Media.VOLUME_NAME} :
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.IS_DRM};

        // The query runs only if the media privacy agreement is accepted and READ_MEDIA_AUDIO is
        // granted; otherwise cursor stays null and an empty list comes back.
        boolean isMediaAgree = PrivacyUtil.isMediaAgreed(context);
        boolean isMediaPermissionGranted = true;
        if (context.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            isMediaPermissionGranted = false;
        }
        try {
            if (isMediaAgree && isMediaPermissionGranted) {
                // The query goes through the application's effective context; the context argument
                // is used only for the privacy and permission checks above.
                cursor = getEffectiveContext(HnNotePadApplication.getInstance()).getContentResolver()
                        .query(from, mCursorCols, selectionStr, args, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            }
            if (cursor != null) {
                // Column indexes are looked up once before the loop, not for every row.
                int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                while (cursor.moveToNext()) {
                    RingtoneInfo bean = new RingtoneInfo();
                    int id = cursor.getInt(idIndex);
                    bean.setDisplayTitle((cursor.getString(titleIndex)));
                    if (mThemeSupported) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME));
                        bean.setContentUri(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(path), id));
                    } else {
                        bean.setContentUri(
                                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
                    }
                    // The ringtoneTitle field receives the DATA file path, not a title. That path
                    // is the key used by the cache index and by the custom-path checks.
                    bean.setRingtoneTitle(cursor.getString(pathIndex));
                    ringDataList.add(bean);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getRingInfo IllegalArgumentException:");
        } catch (SQLException | IllegalStateException | OperationCanceledException e) {
            Log.e(TAG, "getRingInfo SQL or IllegalState or OperationCanceled Exception");
        } finally {
            // The cursor is closed in finally so it is released on both the success path and the
            // exception paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringDataList;
    }

    private static Uri queryRingtoneUri(
            ContentResolver resolver, String filePath, boolean isInternal, boolean isVideo) {
        if (filePath == null) {
            return null;
        }
        Cursor c = null;
        // Internal wins over isVideo: internal audio when isInternal, else the internal video
        // table when isVideo, else external audio.
        Uri baseUri =
                isInternal
                        ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                        : isVideo
                        ? MediaStore.Video.Media.INTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        boolean mThemeSupported = ThemeHelper.isThemeSupported();
        String[] columns = mThemeSupported ?
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.VOLUME_NAME} :
                new String[] {MediaStore.Audio.Media._ID};
        String condition = "_data like ?";
        // The leading "%" makes this a suffix match, so "/Music/a.mp3" matches any _data ending in
        // that text.
        String[] selectionArgs =
                new String[] {
                        URI_FLAG + filePath
                };

        Context context = HnNotePadApplication.getInstance();
        boolean isMediaAgree = PrivacyUtil.isMediaAgreed(context);
        boolean isMediaPermissionGranted = true;
        if (context.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            isMediaPermissionGranted = false;
        }
        try {
            if (isMediaAgree && isMediaPermissionGranted) {
                c = resolver.query(baseUri, columns, condition, selectionArgs, null);
            } else {
                // Without privacy consent or the permission, null is returned with no query made.
                return null;
            }
            // Only the first matching row is used, and further matches are ignored.
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex(MediaStore.Audio.Media._ID);
                int id = c.getInt(index);
                String volumeName = mThemeSupported
                        ? c.getString(c.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME)) : null;
                // With theme support the URI is rebuilt from the row's own volume, using the video
                // table only for the external video case. Without theme support the id is appended
                // to baseUri.
                return ContentUris.withAppendedId(
                        mThemeSupported ?
                                (isVideo && !isInternal
                                        ? MediaStore.Video.Media.getContentUri(volumeName)
                                        : MediaStore.Audio.Media.getContentUri(volumeName)) : baseUri, id);
            }
        } catch (SQLiteException ex) {
            Log.e(TAG, "queryRingMusicUri SQLiteException");
        } catch (SQLException | IllegalStateException | OperationCanceledException ex) {
            Log.e(TAG, "queryRingMusicUri SQL or IllegalState or OperationCanceled Exception");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Find the media URI of a ringtone file in internal audio, external audio and internal video.
     *
     * @param context context
     * @param filePath filePath
     * @return uri
     */
    public static Uri findRingtoneUri(Context context, String filePath) {
        // Tries internal audio, then external audio, then the video lookup, and returns the first
        // hit. Null means none of the three matched.
        Uri uri = RingtoneHelper.queryRingtoneUri(
                context.getContentResolver(), filePath, true, false);
        if (uri != null) {
            return uri;
        }
        uri = RingtoneHelper.queryRingtoneUri(
                context.getContentResolver(), filePath, false, false);
        if (uri != null) {
            return uri;
        }
        return RingtoneHelper.queryRingtoneUri(context.getContentResolver(), filePath, false, true);
    }

    /**
     * get cache
     *
     * @param fileName fileName
     * @return String
     */
    public static synchronized String getCachePath(String fileName) {
        // Synchronized together with putCacheIndex on the class lock, so an index read never
        // interleaves with a put-and-commit. A null result is treated by checkRingtoneExists as
        // "no cached copy".
        RingtoneCacheIndex cacher = RingtoneCacheIndex.getInstance(getCacheIndexPath());
        return cacher.get(fileName);
    }

    /**
     * get setting value
     *
     * @param context context
     * @param key key
     * @return String
     */
    public static String getSettingValue(Context context, String key) {
        // Passes a null default, so the result is the stored value or null.
        String value = ThemeHelper.getSystemSettingOrDefault(context.getContentResolver(), key, null);
        if (value != null) {
            return value;
        } else {
            return null;
        }
    }

    /**
     * Remove the cache ringing from the list of incoming ringing tones.
     *
     * @param extralist ringInfoList
     * @return ringInfoList
     */
    public static List<RingtoneInfo> removeCacheRingtones(
            List<RingtoneInfo> extralist, Context context) {
        // A null list gives a new empty list; otherwise the given list is changed in place and
        // returned.
        if (null == extralist) {
            Log.i(TAG, "list is null");
            return new ArrayList<>();
        }
        List<RingtoneInfo> list = getCacheRingtones(getEffectiveContext(context));
        // Collects the content URIs of all ringtones already in the cache directory (initial
        // capacity 16), so entries pointing at the cached copies can be dropped.
        Set<Uri> set = new HashSet<>(SDCARD_URI_PREFIX_INNER * 2);
        // Avoid cache and external storage repeats as much as possible
        for (RingtoneInfo deleted : list) {
            Log.d(TAG, "removeCacheRingtone cacheUriSets uri=" + deleted.getContentUri());
            set.add(deleted.getContentUri());
        }
        // Scan the list to remove the cache
        for (int index = extralist.size() - 1; index >= 0; index--) {
            RingtoneInfo bean = extralist.get(index);
            if (set.contains(bean.getContentUri())) {
                Log.d(
                        TAG,
                        "removeCacheRingtone filename delete ringtone ringInfoUri="
                                + bean.getContentUri());
                extralist.remove(index);
            }
        }
        return extralist;
    }

    /**
     * Remove the ringtones whose cached copy exists.
     *
     * @param extralist ringInfoList
     * @return ringInfoList
     */
    public static List<RingtoneInfo> removeDuplicateMusic(List<RingtoneInfo> extralist) {
        if (null == extralist) {
            Log.i(TAG, "list is null");
            return new ArrayList<>();
        }
        // Index map from original file path to cache file path. Entries are matched by their DATA
        // path, which is held in ringtoneTitle.
        Map<String, String> map =
                RingtoneCacheIndex.getInstance(getCacheIndexPath()).getAll();
        // 扫链表去重
        for (int position = extralist.size() - 1; position >= 0; position--) {
            RingtoneInfo bean = extralist.get(position);
            if (map.containsKey(bean.getRingtoneTitle())) {
                String key = map.get(bean.getRingtoneTitle());
                ExternalStorageFile findex = new ExternalStorageFile(key);
                // Determine if there is a SD card file
                if (!findex.exists()) {
                    Log.e(TAG, "ReapeatMusic is not existed, do not remove");
                    continue;
                }
                Log.d(TAG, "removeReapeatMusic delete SD card file =" + bean.getRingtoneTitle());
                // Removal by index, walking backwards as in removeCacheRingtones.
                extralist.remove(position);
            }
        }
        return extralist;
    }

    private static void setRingtoneTitle(int ringType, RingtoneInfo bean) {
        if (null != bean) {
            // TYPE_RINGTONE writes the display title to the first card key and type 8 writes it to
            // the second card key; 8 is also the fallback value of getRingtone2Type. A null bean
            // writes nothing.
            if (ringType == RingtoneManager.TYPE_RINGTONE) {
                Settings.Secure.putString(
                        getEffectiveContext(HnNotePadApplication.getInstance()).getContentResolver(),
                        CARD1,
                        bean.getDisplayTitle());
            } else if (ringType == 8) {
                Settings.Secure.putString(
                        getEffectiveContext(HnNotePadApplication.getInstance()).getContentResolver(),
                        CARD2,
                        bean.getDisplayTitle());
            } else {
                Log.e(TAG, "setRingtoneUri ringType is error" + ringType);
            }
        }
    }

    /**
     * set audioStream
     *
     * @param context context
     * @param from from
     * @param mediaPlayer mediaPlayer
     */
    public static void setAudioStream(final Context context, String from, MediaPlayer mediaPlayer) {
        // MediaPlayer applies audio attributes only if they are set before prepare(), so this must
        // run before the player is prepared.
        if (context == null) {
            return;
        }
        try {
            // Sources other than the calendar clock use the notification stream when zen_mode is
            // 2, the music stream when preview is off, and otherwise the ring stream.
            if (!"hihonor_calendar_clock".equals(from)) {
                Context realContext = RingtoneHelper.getEffectiveContext(context);
                int interruptionFilter =
                        Settings.Global.getInt(realContext.getContentResolver(), "zen_mode");
                if (interruptionFilter == ZEN_MODE_ONLY_ALARMS_VALUE) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build());
                } else if (!RingtoneHelper.isRingtonePreviewEnabled()) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                    .build());
                } else {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setLegacyStreamType(AudioManager.STREAM_RING)
                                    .build());
                }
            } else {
                // The calendar clock source skips the zen check and uses the music stream when
                // preview is off, otherwise the alarm stream.
                if (!RingtoneHelper.isRingtonePreviewEnabled()) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                    .build());
                } else {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setLegacyStreamType(AudioManager.STREAM_ALARM)
                                    .build());
                }
            }
        } catch (IllegalArgumentException | Settings.SettingNotFoundException e) {
            // A missing zen_mode setting throws SettingNotFoundException; it is caught here, and
            // the player keeps whatever attributes it already had.
            Log.e(TAG, "setMediaParameter IllegalArgumentException");
        }
    }

    /**
     * Set the ringtone
     *
     * @param context context
     * @param actualRingUri actualRingUri
     * @param defaultRingUri defaultRingUri
     * @param bundle bundle
     */
    public static void applyRingtone(
            Activity context, Uri actualRingUri, Uri defaultRingUri, Bundle bundle) {
        // A null "from" never equals "message", so the "settings" category always writes the
        // default ringtone on this path.
        applyRingtoneWithBundle(context, actualRingUri, defaultRingUri, bundle, null);
    }

    /**
     * Set the ringtone
     *
     * @param context context
     * @param actualRingUri actualRingUri
     * @param defaultRingUri defaultRingUri
     * @param bundle bundle
     * @param from from
     */
    public static void applyRingtoneWithBundle(
            Activity context,
            Uri actualRingUri,
            Uri defaultRingUri,
            Bundle bundle,
            String from) {
        // A null bundle makes the call a no-op. RINGTYPE selects the RingtoneManager type, and
        // appCategory decides below whether the default is written.
        if (bundle != null) {
            int ringType = bundle.getInt("RINGTYPE");
            String appCategory = bundle.getString("appCategory");
            String appSubCategory = bundle.getString("StringappSubCategory");
            boolean isFollowSystem = bundle.getBoolean("isFollowSystem");
            String videoTitel = bundle.getString("videoTitel");

            // Looks up the row for the chosen URI; its DATA path decides whether the file lives on
            // an outer SD path.
            RingtoneInfo bean = RingtoneHelper.queryRingtoneInfo(context, actualRingUri);
            // Non-video URIs whose file is on an outer SD path are replaced by the URI of a cached
            // copy. getCustomRingtoneUri returns the original URI when caching fails.
            if (actualRingUri != null && !actualRingUri.toString().contains("video")
                    && bean != null && bean.getRingtoneTitle() != null
                    && isRingtoneInCustomPath(context, bean.getRingtoneTitle())) {
                actualRingUri = getCustomRingtoneUri(actualRingUri, ringType, context);
            }
            // The system default is written only for "phone", or for "settings" unless the source
            // is "message". The title write follows so the display name matches the stored URI.
            if (("settings".equals(appCategory) && !"message".equals(from)) || "phone".equals(appCategory)) {
                RingtoneManager.setActualDefaultRingtoneUri(
                        RingtoneHelper.getEffectiveContext(HnNotePadApplication.getInstance().getApplicationContext()),
                        ringType,
                        actualRingUri);
                RingtoneHelper.setRingtoneTitle(ringType, bean);
            }
        }
    }

    /**
     * @param type type
     */
    public static void setWorkProfileType(String type) {
        // Read by isWorkProfile on every getEffectiveContext call, so it affects every query and
        // settings write made after it.
        workProfileType = type;
    }

    private static String getWorkProfileType() {
        return workProfileType;
    }

    /**
     * @param id id
     */
    public static void setUserId(int id) {
        // Used by createWorkProfileContext only while isWorkProfile is true.
        userId = id;
    }

    /**
     * Judge whether the ringtone belongs to the calendar clock of the system manager
     *
     * @param appCategory appCategory
     * @param appSubCategory appSubCategory
     * @return true for the calendar clock of the system manager
     */
    public static boolean isManagedRingtone(String appCategory, String appSubCategory) {
        // True only for category "systemmanager" with the calendar clock subcategory. Every other
        // pair, including two empty strings, gives false, the same result isCalendarClockRingtone
        // returns.
        if (!TextUtils.isEmpty(appCategory) || !TextUtils.isEmpty(appSubCategory)) {
            if ("systemmanager".equals(appCategory)) {
                if ("hihonor_calendar_clock".equals(appSubCategory)) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * @param category category
     * @param subCategory subCategory
     * @return boolean
     */
    public static boolean isCalendarClockRingtone(String category, String subCategory) {
        // Both strings must match exactly; a null for either gives false.
        return ("systemmanager".equals(category)
                && "hihonor_calendar_clock".equals(subCategory));
    }

    /**
     * Get a declared field and make it accessible
     *
     * @param cls cls
     * @param fieldName fieldName
     * @return field
     */
    private static Field getAccessibleField(Class cls, String fieldName) {
        Field field = null;
        try {
            // getDeclaredField sees only fields declared in cls itself, not inherited ones; a
            // missing field is logged and null is returned.
            field = cls.getDeclaredField(fieldName);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "ReflectUtil accessObjectField NoSuchFieldException");
        }
        return field;
    }

    /**
     * isRingtonePreviewEnabled
     *
     * @return mPlaySound
     */
    public static boolean isRingtonePreviewEnabled() {
        // Reads the setting through the application instance on each call, using "true" as the
        // default. Only the exact string "true" enables preview, so an absent setting counts as
        // enabled.
        final String ringtonePreviewOpen = "true";
        final Context context = HnNotePadApplication.getInstance();
        final String settingName = "ringtone_preview_effect";
        final String settingValue = ThemeHelper.getSettingValueOrDefault(context.getContentResolver(),
                settingName, ringtonePreviewOpen);
        Log.i(TAG, settingName + " = " + settingValue);
        return ringtonePreviewOpen.equals(settingValue);
    }

    /**
     * Convert an external sdcard file to an inner or cache sdcard file
     *
     * @param outerUri Memory card file URI
     * @return Uri
     */
    public static Uri getCustomRingtoneUri(Uri outerUri, int RingType, Activity context) {
        Log.i(TAG, "fileUri = " + outerUri);
        // The row lookup uses the application instance, while the copy below uses the given
        // activity.
        RingtoneInfo ringInfoBean =
                RingtoneHelper.queryRingtoneInfo(HnNotePadApplication.getInstance(), outerUri);
        Uri uri = null;
        uri = RingtoneHelper.checkRingtoneExists(ringInfoBean);
        Log.d(TAG, "checkRingtoneIsexit uri=" + uri);
        // A cache hit already in MediaStore is returned directly, with no new copy.
        if (uri != null) {
            return uri;
        } else {
            Log.i(TAG, "the ringtone is not exist in inner");
            try {
                uri = RingtoneHelper.addCustomExternalRingtone(context, ringInfoBean, RingType);
                Log.i(TAG, "addCustomExternalRingtoneImpl uri=" + uri);
            } catch (IOException e) {
                Log.e(TAG, "setCustomExternalRingtone IOException:");
            }
            // When copying or scanning fails, the caller gets the original outer URI back, so
            // applying the ringtone still goes ahead.
            if (uri == null) {
                Log.i(TAG, "The file cache failed");
                return outerUri;
            }
        }
        return uri;
    }

    private static Uri addCustomExternalRingtone(Context context, RingtoneInfo bean, int ringtoneType)
            throws IOException {
        Uri dummyUri = null;
        // Copying needs mounted external storage, so an unmounted state is reported as IOException
        // to getCustomRingtoneUri.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException(
                    "External storage is not mounted. Unable to install ringtones.");
        }
        if (bean != null && bean.getRingtoneTitle() != null) {
            String ringFileTitle = bean.getRingtoneTitle();
            // The substring keeps the leading separator, so "/storage/sd/Music/a.mp3" gives
            // "/a.mp3" as the cache file name.
            String readcachefileName =
                    ringFileTitle.substring(ringFileTitle.lastIndexOf(File.separator));
            Uri fileUri = bean.getContentUri();
            File cacheFile = getCacheFile(context, readcachefileName);
            // Both streams are closed by try-with-resources even when copyStream throws.
            try (InputStream input = context.getContentResolver().openInputStream(fileUri);
                 OutputStream output = new FileOutputStream(cacheFile)) {
                if (input != null) {
                    RingtoneHelper.copyStream(input, output);
                }
            }
            // The index is written before scanning, mapping the original DATA path to the
            // canonical cache path that checkRingtoneExists looks up later.
            RingtoneHelper.putCacheIndex(bean.getRingtoneTitle(), cacheFile.getCanonicalPath());

            // Scan internal sdcard with special scanning class
            try (RingtoneScanner scanner = new RingtoneScanner(cacheFile, context)) {
                dummyUri = scanner.takeScannedUri();
            } catch (InterruptedException e) {
                throw new IOException("Audio file failed to scan as a ringtone", e);
            }
        } else {
            Log.i(TAG, "The ringtone file does not exist");
        }
        return dummyUri;
    }

    /**
     * Record the cached copy of a ringtone file in the cache index
     *
     * @param ringtonePath original ringtone path
     * @param cachePath path of the cached copy
     * @return result of saving the index
     */
    public static synchronized boolean putCacheIndex(String ringtonePath, String cachePath) {
        // Put and commit happen under one class lock; the result is whatever commit reports.
        RingtoneCacheIndex cacher = RingtoneCacheIndex.getInstance(getCacheIndexPath());
        cacher.put(ringtonePath, cachePath);
        return cacher.commit();
    }

    /**
     * is ringin in custom path
     *
     * @param context context
     * @param path path
     * @return boolean
     */
    public static boolean isRingtoneInCustomPath(Context context, String path) {
        // NFKC normalization is applied before the prefix test, so compatibility forms of the same
        // characters match. The path must be non-null, and an empty outer-path list gives false.
        String mPath = Normalizer.normalize(path, Normalizer.Form.NFKC);
        List<String> list =
                ThemeHelper.getOuterSdPaths(RingtoneHelper.getEffectiveContext(context));
        if (list.size() > 0) {
            for (String path1 : list) {
                if (mPath != null && mPath.startsWith(path1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check ringtone isexit
     *
     * @param ringInfoBean ringInfoBean
     * @return uri
     */
    public static Uri checkRingtoneExists(RingtoneInfo ringInfoBean) {
        // Returns a MediaStore URI for a cached copy only when three things hold: the index has an
        // entry for the DATA path, the cached file exists, and MediaStore has a row for it.
        // Otherwise it returns null.
        if (ringInfoBean != null && ringInfoBean.getRingtoneTitle() != null) {
            String ringFileTitle = ringInfoBean.getRingtoneTitle();
            // Computed only for the log line below.
            String readcachefileName =
                    ringFileTitle.substring(ringFileTitle.lastIndexOf(File.separator));
            String cacheFileName = getCachePath(ringInfoBean.getRingtoneTitle());
            Log.i(TAG, "checkRingtoneIsexit readcachefileName=" + readcachefileName);
            if (cacheFileName == null) {
                Log.i(TAG, "No cache file");
                return null;
            } else {
                File cacheHitFile = new File(cacheFileName);
                if (cacheHitFile.exists()) {
                    Log.i(TAG, "cache file is exist");
                    String mselection = null;
                    String previousName;
                    try {
                        // If canonicalization fails the exact-match argument is null, and the LIKE
                        // fallback below still gets its chance.
                        previousName = cacheHitFile.getCanonicalPath();
                    } catch (IOException e) {
                        previousName = null;
                        Log.e(TAG, "file.getCanonicalPath() IOException");
                    }
                    // First try an exact match on the canonical cache path.
                    mselection = MediaStore.Audio.Media.DATA + "=?";
                    String[] args = {previousName};
                    List<RingtoneInfo> liststrd =
                            RingtoneHelper.queryRingtones(
                                    HnNotePadApplication.getInstance(),
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    mselection,
                                    args);
                    if (liststrd.size() > 0) {
                        return liststrd.get(0).getContentUri();
                    }
                    mselection = MediaStore.Audio.Media.DATA + " like ?";
                    // Fallback suffix match on cache directory plus file name; with theme
                    // directory "T" and file "a.mp3" the argument is "%/T/CacheRingtone/a.mp3".
                    String[] likeArgs = {URI_FLAG + getCacheRingtoneDir() + cacheHitFile.getName()};
                    liststrd = RingtoneHelper.queryRingtones(
                            HnNotePadApplication.getInstance(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mselection,
                            likeArgs);
                    if (liststrd.size() > 0) {
                        return liststrd.get(0).getContentUri();
                    }
                }
            }
        } else {
            Log.i(TAG, "The ringtone file does not exist");
        }
        return null;
    }

    /**
     * Copy the stream
     *
     * @param input input
     * @param output output
     * @return number of copied bytes
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 8 KB chunks until read returns -1 and does not close either stream. A null
        // stream returns 0, and the int count only covers copies under 2^31 bytes.
        byte[] buffer = new byte[8192];
        int length = 0;
        int size = 0;
        if (input == null || output == null) {
            return 0;
        }
        while ((length = input.read(buffer)) != -1) {
            size += length;
            output.write(buffer, 0, length);
        }
        return size;
    }

    /**
     * Turns the asynchronous MediaScannerConnection callbacks into a blocking call. The
     * constructor connects, the connect callback starts the scan, and the completion callback puts
     * exactly one result into the queue that takeScannedUri waits on.
     */
    private static class RingtoneScanner
            implements Closeable, MediaScannerConnection.MediaScannerConnectionClient {
        private File ringtoneFile;
        private MediaScannerConnection mediaScanner;
        private LinkedBlockingQueue<Uri> scanResultQueue;

        RingtoneScanner(File file, Context context) {
            // Capacity 1, because each scanner handles one file and produces one result.
            scanResultQueue = new LinkedBlockingQueue<>(1);
            this.ringtoneFile = file;
            mediaScanner = new MediaScannerConnection(context, this);
            mediaScanner.connect();
        }

        /**
         * takeScannedUri
         *
         * @return uri
         * @throws InterruptedException InterruptedException
         */
        public Uri takeScannedUri() throws InterruptedException {
            Uri uri = this.scanResultQueue.take();
            // LinkedBlockingQueue does not accept null elements, so Uri.EMPTY stands for failure
            // in the queue and is turned back into null here.
            return Uri.EMPTY.equals(uri) ? null : uri;
        }

        /**
         * close
         */
        @Override
        public void close() {
            // Called by try-with-resources after the result has been taken.
            mediaScanner.disconnect();
        }

        /**
         * onMediaScannerConnected
         */
        @Override
        public void onMediaScannerConnected() {
            try {
                // A null MIME type lets the scanner infer the type from the file extension.
                mediaScanner.scanFile(ringtoneFile.getCanonicalPath(), null);
            } catch (IOException e) {
                Log.e(TAG, "mFile.getCanonicalPath() IOException");
                // Failure is still signalled so that takeScannedUri does not wait forever.
                scanResultQueue.offer(Uri.EMPTY);
            }
        }

        /**
         * onScanCompleted
         *
         * @param path path
         * @param uri uri
         */
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // A failed scan deletes the copied file. The index entry written earlier stays, but
            // checkRingtoneExists requires the file to exist, so it counts as no cache.
            if (uri == null) {
                if (!ringtoneFile.delete()) {
                    Log.w(TAG, "mfile delete failed");
                }
                scanResultQueue.offer(Uri.EMPTY);
            } else {
                try {
                    // put can block only if the queue is already full, which one scan per scanner
                    // does not cause.
                    scanResultQueue.put(uri);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Unable to put new ringtone Uri in queue");
                }
            }
        }
    }

    /**
     * Returns the entries of path whose names contain no dot after NFKC normalization, so
     * "notifications" is kept and "a.ogg" is dropped. A missing path, or one that is not a
     * directory, gives an empty array, while listFiles can return null.
     */
    private static File[] listExtensionlessFiles(String path) {
        File musicDir = new File(path);
        File[] files = new File[0];
        if (musicDir.exists() && musicDir.isDirectory()) {
            files =
                    musicDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String s) {
                            if (TextUtils.isEmpty(s)) {
                                return true;
                            }
                            String mPath = Normalizer.normalize(s, Normalizer.Form.NFKC);
                            final String normalizingDot = ".";
                            return !(mPath.contains(normalizingDot));
                        }
                    });
        }
        return files;
    }

    /**
     * Resolved lazily on the first findRingtonePath call. If canonicalization fails it keeps the
     * raw customization path.
     */
    private static String defaultRingPath = "";

    /**
     * findRingMusicPath
     *
     * @param name name
     * @return path
     */
    public static String findRingtonePath(String name) {
        // Canonicalization runs once, because after the first call the path is no longer empty.
        if (TextUtils.isEmpty(defaultRingPath)) {
            defaultRingPath = DATA_CUST_AUDIO_RING;
            try {
                defaultRingPath = new File(defaultRingPath).getCanonicalPath();
            } catch (IOException e) {
                Log.e(TAG, "findRingMusicPath exception");
            }
        }
        // Search order is the theme media/audio paths, then the system audio directory, the
        // preloaded directory and finally the customization directory. The first hit wins, and ""
        // means none.
        List<String> pathList = ThemeHelper.buildThemePaths(MEDIA_AUDIO);
        Log.w(TAG, "getDefaultThemePathList " + pathList.toString());
        pathList.add("/system/media/audio");
        pathList.add("/system/media/Pre-loaded");
        pathList.add(defaultRingPath);
        for (int i = 0, size = pathList.size(); i < size; i++) {
            String path = findFileInDirectory(pathList.get(i), name);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return "";
    }

    /**
     * Find a file by name in the subdirectories of a directory
     *
     * @return canonical path of the file, or an empty string
     */
    private static String findFileInDirectory(String path, String name) {
        // Searches exactly one level down: inside each dotless subdirectory of path it looks for a
        // child named name. For "/system/media/audio" and "Beep.ogg" it would return
        // ".../audio/notifications/Beep.ogg".
        File[] files = listExtensionlessFiles(path);
        if (files != null && files.length != 0) {
            // Compare the incoming file name with the file of each storage directory for deduplication
            for (File fileNameList : files) {
                // Plain files without a dot are listed too, and this check skips them.
                if (fileNameList.exists() && fileNameList.isDirectory()) {
                    File[] fileTempName = fileNameList.listFiles();
                    String tempRingPath = null;
                    if (fileTempName != null) {
                        for (File fileName : fileTempName) {
                            try {
                                tempRingPath = fileName.getCanonicalPath();
                            } catch (IOException e) {
                                Log.e(TAG, "findRingMusicPath exception");
                                // A canonicalization error stops the whole directory search with
                                // "", even if later files would match.
                                return "";
                            }
                            // 查找当前传入铃声文件
                            if (tempRingPath != null && fileName.getName().equals(name)) {
                                return tempRingPath;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Get cache tone file directory
     *
     * @return String
     */
    public static String getCacheRingtoneDir() {
        // Always starts and ends with a separator, so callers add a file name or prefix a root
        // directly; theme directory "T" gives "/T/CacheRingtone/".
        return CACHE_DIR_PREFIX_CHAR
                + ThemeHelper.getThemeDirectory()
                + File.separator
                + CACHE_RINGTONE
                + File.separator;
    }

    /**
     * getEffectiveContext
     *
     * @param context context
     * @return Context
     */
    public static Context getEffectiveContext(Context context) {
        // Every MediaStore query and settings write that goes through here follows the current
        // work-profile state.
        if (RingtoneHelper.isWorkProfile()) {
            return createWorkProfileContext(context);
        } else {
            return context;
        }
    }

    /**
     * The index file sits inside the cache ringtone directory on the sdcard path, next to the
     * cached copies.
     */
    private static String getCacheIndexPath() {
        return ThemeHelper.getSdcardPath(HnNotePadApplication.getInstance())
                + getCacheRingtoneDir()
                + ".cacheindex.xml";
    }

    /**
     * Read the second ringtone type by reflection, 8 if not found
     *
     * @return ringtone type
     */
    public static int getRingtone2Type() {
        // Starts at 8 and keeps it when the class is missing or the field value is not an Integer.
        int ringtoneType = 8;
        try {
            Class clazz = Class.forName("com.hihonor.android.media.RingtoneManagerEx");
            // The object argument is ignored by Field.get for a static field, so passing the
            // interface array has no effect on the read.
            Object mTYPE_RINGTONE2 = getFieldValue(clazz, "TYPE_RINGTONE2", clazz.getInterfaces());
            if (mTYPE_RINGTONE2 instanceof Integer) {
                ringtoneType = (Integer) mTYPE_RINGTONE2;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "com.hihonor.android.media.RingtoneManagerExnot found");
        }
        Log.w(TAG, "getRingtone2Type " + ringtoneType);
        return ringtoneType;
    }

    /**
     * getObjectValue
     *
     * @param cls cls
     * @param fieldName fieldName
     * @param <T> T
     * @param <E> E
     * @return E
     */
    public static <T, E> E getFieldValue(Class cls, String fieldName, T arg) {
        Field field = getAccessibleField(cls, fieldName);
        if (null != field) {
            try {
                // The cast to E is unchecked, so a type mismatch shows up as ClassCastException
                // where the caller assigns the result. Null means the field is missing or could
                // not be read.
                return (E) field.get(arg);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "ReflectUtil getObjectValue catch IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "ReflectUtil getObjectValue catch IllegalAccessException");
            }
        }
        return null;
    }

    /**
     * query ringtone info
     *
     * @param context context
     * @param uri uri
     * @return ringtoneInfo
     */
    public static RingtoneInfo queryRingtoneInfo(Context context, Uri uri) {
        // getEffectiveContext returns its argument or a context derived from it, so this catches a
        // null context.
        if (RingtoneHelper.getEffectiveContext(context) == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        if (null != uri) {
            String selection = "";
            selection += MediaStore.Audio.Media.TITLE + " IS NOT NULL";
            // The URI itself is queried. For a single-item URI that is the ringtone's own row, and
            // for a table URI only the first titled row is returned.
            List<RingtoneInfo> list =
                    RingtoneHelper.queryRingtones(
                            RingtoneHelper.getEffectiveContext(context),
                            uri,
                            selection,
                            null);
            if (list.size() > 0) {
                return list.get(0);
            }
            Log.i(TAG, "No ringing is found");
        }
        return null;
    }

    /**
     * getRingtoneTitle
     *
     * @param context context
     * @param uri uri
     * @return mRingtoneTitle
     */
    public static String getRingtoneTitle(Context context, Uri uri) {
        // Returns "" instead of null for a null argument or a missing row, so callers can use the
        // text directly.
        if (null == context || null == uri) {
            return "";
        }
        RingtoneInfo bean = queryRingtoneInfo(context, uri);
        if (bean != null) {
            return bean.getDisplayTitle();
        }
        return "";
    }

    /**
     * Create context when in workProfile.
     *
     * @param context Application context
     * @return context of the work profile user
     */
    private static Context createWorkProfileContext(Context context) {
        Context returnContext = context;
        if (context != null) {
            try {
                // Creates a package context for this app under the stored userId, with flags 0. On
                // NameNotFoundException the given context is returned unchanged.
                returnContext =
                        ContextEx.createPackageContextAsUser(context, context.getPackageName(),
                                0, UserHandleEx.getUserHandle(getUserId()));
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "getWorkProfileContext error");
                return returnContext;
            }
        }
        return returnContext;
    }

    private static int getUserId() {
        return userId;
    }

    /**
     * Get the cache file of a ringtone, creating the cache directory
     *
     * @return File
     */
    public static File getCacheFile(Context context, String filename) {
        File externalStorage = new File(ThemeHelper.getSdcardPath(context) + getCacheRingtoneDir());
        // mkdirs also returns false when the directory already exists, so the warning appears on
        // every call after the first.
        boolean externalStorageMakeDir = externalStorage.mkdirs();
        if (!externalStorageMakeDir) {
            Log.w(TAG, "externalStorage mkdier failed");
        }
        // Only the path is built; the file itself is created later by whoever opens an output
        // stream on it.
        return new File(ThemeHelper.getSdcardPath(context)
                + RingtoneHelper.getCacheRingtoneDir() + filename);
    }

    /**
     * build unableusing spannable string
     *
     * @param bean bean
     * @return spannableString
     */
    public static SpannableString buildUnusableTitle(RingtoneInfo bean) {
        Resources resources = HnNotePadApplication.getInstance().getResources();
        String unableString =
                resources.getString(R.string.ringtome_cannot_use);
        // Appends a newline and the "cannot use" text once; the contains check keeps repeated
        // calls from stacking it. The bean's display title is changed in place.
        if (!bean.getDisplayTitle().contains(unableString)) {
            StringBuffer displyTitleBuffer = new StringBuffer(bean.getDisplayTitle());
            displyTitleBuffer.append("\n");
            displyTitleBuffer.append(unableString);
            bean.setDisplayTitle(displyTitleBuffer.toString());
        }
        String displyTitle = bean.getDisplayTitle();
        int textSize = 20;
        // The spans cover the trailing unusable text. For "Bell" and a 10-char suffix the title
        // has 15 chars and the span runs from 5 to 15.
        int strStart = displyTitle.length() - unableString.length();
        int strEnd = displyTitle.length();
        SpannableString span =
                new SpannableString(displyTitle);
        int textColor = resources.getColor(R.color.magic_functional_red);
        // Sets the text size of the specified area of the list of cities that do not support the ringing
        span.setSpan(new AbsoluteSizeSpan(textSize), strStart, strEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the color of the text of the specified area of the city list without ringing tone
        span.setSpan(new ForegroundColorSpan(textColor), strStart, strEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Judging whether the video ring preview activity of the in-call UI is available
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasVideoRingPreview(Context context) {
        Intent intent = new Intent();
        // Targets an explicit in-call UI component; true only if the package manager resolves that
        // activity.
        intent.setClassName("com.android.incallui", "com.android.incallui.VideoRingPreviewActivity");
        return !(context.getPackageManager().resolveActivity(intent, 0) == null);
    }

    /**
     * isRingtoneValid
     *
     * @param context context
     * @param uri uri
     * @return true if the ringtone can be opened with a known length
     */
    public static boolean isRingtoneValid(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        boolean isValid = false;
        AssetFileDescriptor fd = null;
        try {
            fd = getEffectiveContext(context).getContentResolver().openAssetFileDescriptor(uri, "r");
            // Only detect the size of the ringing on the SD card
            if ((fd != null) && (fd.getLength() != -1)) {
                isValid = true;
            }
        } catch (IllegalArgumentException | FileNotFoundException e) {
            Log.e(TAG, "RingtoneHelper" + "Failed to open ringtone IllegalArgumentException " + uri);
        } finally {
            // The descriptor is closed in finally on both paths; a close failure is logged and
            // does not change the result.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    Log.e(TAG, "Log.printException(e)");
                }
            }
        }
        return isValid;
    }

    /**
     * detect the phone's vibrator.
     *
     * @param context Application context
     * @return true if the phone has vibrators
     */
    public static boolean hasVibrator(Context context) {
        if (context == null) {
            return false;
        }
        // A missing vibrator service is treated the same as having no vibrator.
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null) {
            return vibrator.hasVibrator();
        } else {
            return false;
        }
    }
}
