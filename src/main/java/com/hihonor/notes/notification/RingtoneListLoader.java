/*
 * Reads the ringtone list from the internal audio media store on a background thread and returns
 * it as RingtoneInfo entries, with the current default sound given a suffixed title and moved to
 * the front. loadInBackground first resolves the default file path from a theme setting or a
 * system property, chosen by ringType, and turns it into a content URI. loadRingtones then runs
 * createManager, which may add files from a customized alarm folder and fills the type filter
 * columns, before querying and reading the rows. Fields carry state between these steps:
 * ringTypeColumns must be filled before queryRingtones builds its selection, and defaultUri must
 * be set before rows are compared. If media consent or the audio read permission is missing, the
 * loader shows a consent dialog or requests the permission instead, and returns an empty list.
 */
package com.hihonor.notes.notification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * this loader loads the ringtones list from the media store.
 */
public class RingtoneListLoader extends AsyncResultLoader<List<RingtoneInfo>> {
    private static final String RING_DEFAULT_TITLE_NAME = "_display_name";
    private static final String RING_DEFAULT_TITLE_URI = "\""
            + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"";
    private static final String RING_DEFAULT_TITLE_KEY = "title_key";
    private static final String RING_DEFAULT_TITLE_DATA = "_data";
    private static final String SHOW_PERMISION_DIALOG_KEY = "isShowMediaPermisionDefinedDialog";
    private static final String RING_DEFAULT_TITLE_ID = "_id";
    private static final String RING_DEFAULT_TITLE_TITLE = "title";
    private static final String RING_DEFAULT_TITLE_VALUE_NAME = "volume_name";

    /**
     * Column order matters: the row readers take the media id with getLong(0), so _id must stay
     * first.
     */
    private static final String[] ringProjection = {RING_DEFAULT_TITLE_ID, RING_DEFAULT_TITLE_TITLE,
            RING_DEFAULT_TITLE_KEY, RING_DEFAULT_TITLE_VALUE_NAME, RING_DEFAULT_TITLE_NAME};
    private static final String[] mediaProjection = {RING_DEFAULT_TITLE_ID, RING_DEFAULT_TITLE_TITLE,
            RING_DEFAULT_TITLE_URI, RING_DEFAULT_TITLE_KEY, RING_DEFAULT_TITLE_VALUE_NAME};
    /**
     * Filter column names such as is_alarm; buildRingTypeFilters clears and refills this list and
     * buildSelection turns it into the query's where clause.
     */
    private final List<String> ringTypeColumns = new ArrayList<>(10);
    private boolean ready = false;
    /**
     * URI of the current default sound, compared against each loaded row's URI to pick the entry
     * that gets the default suffix.
     */
    private Uri defaultUri;
    /**
     * Cached once loadInBackground computes it; while it is non-null, later loads reuse it and do
     * not read the settings again.
     */
    private String defaultPath;
    private Activity activity;
    private int streamType;
    private String defaultRingName;
    /**
     * Bit flags select the media columns to filter on; the default TYPE_ALARM has the value 4,
     * which maps to is_alarm.
     */
    private int ringType = RingtoneManager.TYPE_ALARM;
    private boolean includeDrm = false;
    private boolean hasMuslimDefault;
    private boolean hasMuslimIran;
    private int alarmType;
    private boolean hideDefault = false;
    private boolean excludeTimer = false;
    /**
     * loadRingtones only suppresses the default marker when this tag equals "timer"; with this
     * value the tag alone does not hide it.
     */
    private String clockTag = "hihonor_calendar_clock";

    /**
     * The base loader gets a null second argument. Volume keys are bound to the media stream when
     * preview is disabled, otherwise to the stream for ringType; for example TYPE_ALARM gives
     * STREAM_ALARM.
     */
    public RingtoneListLoader(Activity ringActivity, Bundle ringInbundle) {
        super(ringActivity, null);
        this.ready = false;
        this.streamType = AudioManager.STREAM_ALARM;
        this.activity = ringActivity;
        if (ringActivity.getIntent() != null) {
            this.defaultRingName = null;
            this.hasMuslimDefault = false;
            this.hasMuslimIran = false;
            this.alarmType = -1;
        }
        if (this.ringType != -1) {
            if (!RingtoneHelper.isRingtonePreviewEnabled()) {
                this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            } else {
                this.activity.setVolumeControlStream(toStreamType(this.ringType));
            }
        }
    }

    /**
     * get Activity
     */
    static Activity getActivity(RingtoneListLoader ringtoneLoader) {
        return ringtoneLoader.activity;
    }

    /**
     * Builds an OR clause over the flag columns, reading the list from last to first; for example
     * ["is_ringtone", "is_alarm"] gives "(is_alarm=1 or is_ringtone=1)". A null list returns null,
     * which leaves the query unfiltered, and an empty list gives "()".
     */
    private static String buildSelection(List<String> ringtoneTypeColumns) {
        if (ringtoneTypeColumns == null) {
            return null;
        }
        int len = 16;
        StringBuilder result = new StringBuilder(len);
        result.append("(");
        for (int i = ringtoneTypeColumns.size() - 1; i >= 0; i--) {
            result.append(ringtoneTypeColumns.get(i));
            result.append("=1 or ");
        }
        if (ringtoneTypeColumns.size() > 0) {
            // drop the trailing "or "
            result.setLength(result.length() - 4);
        }
        result.append(")");
        return result.toString();
    }

    /**
     * Maps a RingtoneManager type to an AudioManager stream; types other than notification and
     * alarm get the fixed value 2.
     */
    public static int toStreamType(int ringtoneType) {
        int sum = 2;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_NOTIFICATION:
                return AudioManager.STREAM_NOTIFICATION;
            case RingtoneManager.TYPE_ALARM:
                return AudioManager.STREAM_ALARM;
            default:
                return sum;
        }
    }

    /**
     * Adds audio files from a customized alarm folder to the list passed in, which is the same
     * list loadRingtones fills later. If getMuslimCustomPath finds no folder, nothing is added.
     */
    private void addMuslimRingtones(List<RingtoneInfo> addRingtones) {
        String muslimCustPath = getMuslimCustomPath();
        if (muslimCustPath == null) {
            return;
        }
        String muslimRingtonePath = null;
        if (this.hasMuslimDefault) {
            muslimRingtonePath = muslimCustPath + File.separator + "default";
        } else if (this.hasMuslimIran) {
            muslimRingtonePath = muslimCustPath + File.separator + "iran";
        } else {
            Log.i("RingListLoader", "addMuslimRingtone muslimRingtonePath is null.");
        }
        // Prefix match on the file path, for example _data like '<folder>/default%', selects every
        // file under the chosen subfolder.
        StringBuilder builder = new StringBuilder(128);
        builder.append(RING_DEFAULT_TITLE_DATA);
        builder.append(" like ");
        builder.append("'").append(muslimRingtonePath).append("%'");
        String[] muslimProjection = {RING_DEFAULT_TITLE_ID, RING_DEFAULT_TITLE_TITLE,
                RING_DEFAULT_TITLE_DATA, RING_DEFAULT_TITLE_NAME};
        Cursor muslimCursor = null;
        try {
            muslimCursor = this.activity.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    muslimProjection, builder.toString(), null, null);
            if (muslimCursor != null && !muslimCursor.isClosed()) {
                while (muslimCursor.moveToNext()) {
                    RingtoneInfo info = new RingtoneInfo(getContext(), muslimCursor);
                    // The entry URI is the internal audio content URI with the row id from column
                    // 0 appended.
                    Uri muslimUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            muslimCursor.getLong(0));
                    info.contentUri = muslimUri;
                    int defaultColumnIndex = muslimCursor.getColumnIndex(RING_DEFAULT_TITLE_DATA);
                    String cursorPath = muslimCursor.getString(defaultColumnIndex);
                    // A file whose path ends with the configured default name gets the default
                    // suffix and goes to index 0, unless the default is hidden or the app runs in
                    // a work profile.
                    if (!this.hideDefault && this.defaultRingName != null && cursorPath != null
                            && cursorPath.endsWith(this.defaultRingName) && !RingtoneHelper.isWorkProfile()) {
                        StringBuilder defaultTitle = new StringBuilder(128);
                        defaultTitle.append(info.displayTitle);
                        defaultTitle.append(" (");
                        defaultTitle.append(getContext().getString(R.string.default_subhead));
                        defaultTitle.append(")");
                        info.displayTitle = defaultTitle.toString();
                        addRingtones.add(0, info);
                    } else {
                        addRingtones.add(info);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e("RingListLoader",
                    "addMuslimRingtone IllegalArgument or SQL or IllegalState or OperationCanceled Exception");
        } catch (SQLException sqlException) {
            Log.e("RingListLoader",
                    "addMuslimRingtone IllegalArgument or SQL or IllegalState or OperationCanceled Exception");
        } catch (IllegalStateException illeEception) {
            Log.e("RingListLoader",
                    "addMuslimRingtone IllegalArgument or SQL or IllegalState or OperationCanceled Exception");
        } catch (OperationCanceledException operEception) {
            Log.e("RingListLoader",
                    "addMuslimRingtone IllegalArgument or SQL or IllegalState or OperationCanceled Exception");
        } finally {
            if (muslimCursor != null) {
                muslimCursor.close();
            }
        }
    }

    /**
     * Returns the theme setting only when it names a file that exists in the internal media store;
     * otherwise it returns an empty string, so callers fall through to the system property.
     */
    private String getThemePath(String key) {
        String defSetting = RingtoneHelper.getSettingValue(RingtoneHelper.getEffectiveContext(activity), key);
        if (!TextUtils.isEmpty(defSetting) && queryUriByPath(defSetting) != null) {
            return defSetting;
        }
        return "";
    }

    /**
     * Internal audio only, sorted by title_key; the selection depends on ringTypeColumns, which
     * stays empty until createManager has run buildRingTypeFilters.
     */
    private Cursor queryRingtones() {
        return safeQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ringProjection,
                buildSelection(this.ringTypeColumns), null, RING_DEFAULT_TITLE_KEY);
    }

    /**
     * Resolves the customized alarm folder to its canonical path; if the config file is missing or
     * the lookup throws one of the caught errors, the result is null.
     */
    private String getMuslimCustomPath() {
        String hnMediaAudioPath = null;
        try {
            File customFile = HwCfgFilePolicy.getCfgFile("media/audio/muslimalarms", 0);
            if (customFile != null) {
                hnMediaAudioPath = customFile.getCanonicalPath();
            }
        } catch (IOException e) {
            Log.e("RingListLoader", "getMuslimCustPath IOException :");
        } catch (NoExtAPIException e2) {
            Log.e("RingListLoader", "getMuslimCustPath NoExtAPIException :");
        } catch (NoClassDefFoundError e3) {
            Log.e("RingListLoader", "getMuslimCustPath NoClassDefFoundError :");
        }
        return hnMediaAudioPath;
    }

    /**
     * Runs for its side effects: it adds the custom folder entries first, sets the manager type
     * and the filter columns, and binds volume keys to the stream the manager infers when preview
     * is enabled.
     */
    private RingtoneManager createManager(List<RingtoneInfo> ringtonesList) {
        if (this.hasMuslimDefault || this.hasMuslimIran) {
            addMuslimRingtones(ringtonesList);
        }
        RingtoneManager manager = new RingtoneManager(RingtoneHelper.getEffectiveContext(activity.getApplicationContext()));
        if (this.ringType != -1) {
            manager.setType(this.ringType);
            buildRingTypeFilters(this.ringType);
        }
        if (!RingtoneHelper.isRingtonePreviewEnabled()) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } else {
            activity.setVolumeControlStream(manager.inferStreamType());
        }
        manager.setIncludeDrm(this.includeDrm);
        return manager;
    }

    /**
     * Picks the default file path by type: 1 uses the theme ringtone setting or
     * ro.config.ringtone, 4 the theme alarm setting or ro.config.alarm_alert, and other types use
     * their own helpers. An unknown type returns null, so no entry is marked.
     */
    private String loadDefaultPath() {
        String defaultRingPath;
        boolean noMuslim = true;
        if (this.ringType == 1) {
            String defSetting = RingtoneHelper.getSettingValue(RingtoneHelper.getEffectiveContext(activity),
                    "theme_ringtone_path");
            defaultRingPath = queryUriByPath(defSetting) != null ? defSetting : RingtoneHelper.findRingtonePath(
                    SystemPropertiesEx.get("ro.config.ringtone", null));
        } else if (this.ringType == 4) {
            // noMuslim is cleared for alarmType -1, 1 or 4; only for any other alarmType does a
            // set custom flag leave the path null.
            if (this.alarmType == -1) {
                noMuslim = false;
            }
            if (this.alarmType == 1 || this.alarmType == 4) {
                noMuslim = false;
            }
            if ((this.hasMuslimDefault || this.hasMuslimIran) && noMuslim) {
                defaultRingPath = null;
            } else {
                String defSetting = RingtoneHelper.getSettingValue(RingtoneHelper.getEffectiveContext(activity),
                        "theme_alarm_alert_path");
                // The theme setting wins only if queryUriByPath finds it in the media store; a
                // null or unknown setting falls back to the system property.
                if (queryUriByPath(defSetting) != null) {
                    defaultRingPath = defSetting;
                } else {
                    defaultRingPath = RingtoneHelper.findRingtonePath(
                            SystemPropertiesEx.get("ro.config.alarm_alert", null));
                }
            }
        } else if (RingtoneFragment.RINGTONE2_TYPE == this.ringType) {
            defaultRingPath = getRingtone2Path();
        } else if (this.ringType == 2) {
            defaultRingPath = getNotificationPath();
        } else {
            Log.i("RingListLoader", "loadDefaultPath method param mRingType error.");
            defaultRingPath = null;
        }
        return defaultRingPath;
    }

    private String getNotificationPath() {
        String setSetting = "";
        // setSetting starts empty, so the theme path is always tried first, and the system
        // property is used only when the theme path does not resolve.
        if (TextUtils.isEmpty(setSetting)) {
            setSetting = getThemePath("theme_notification_sound_path");
        }
        if (TextUtils.isEmpty(setSetting)) {
            setSetting = RingtoneHelper.findRingtonePath(SystemPropertiesEx.get(
                    "ro.config.notification_sound", null));
        }
        return setSetting;
    }

    private String getRingtone2Path() {
        String setSetting = "";
        if (TextUtils.isEmpty(setSetting)) {
            setSetting = RingtoneHelper.findRingtonePath(SystemPropertiesEx.get(
                    "ro.config.ringtone2", null));
        }
        return setSetting;
    }

    /**
     * Looks up the file by exact _data match and builds its internal content URI from the first
     * row's _id. A null path, no matching row or a caught query error all return null.
     */
    public Uri queryUriByPath(String path) {
        if (path == null) {
            return null;
        }
        Uri defaultUri = null;
        Cursor cursor = null;
        String[] qureyId = new String[]{RING_DEFAULT_TITLE_ID, RING_DEFAULT_TITLE_TITLE};
        try {
            ContentResolver resolver = RingtoneHelper.getEffectiveContext(activity).getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, qureyId, RING_DEFAULT_TITLE_DATA
                    + " = ? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(qureyId[0]));
                defaultUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
            }
        } catch (IllegalArgumentException e) {
            Log.e("RingListLoader", "queryDefaultRingName IllegalArgumentException occured.");
        } catch (SQLiteException e) {
            Log.e("RingListLoader", "queryDefaultRingName SQLiteException");
        } catch (SQLException sqlException) {
            Log.e("RingListLoader", "queryDefaultRingName SQLException");
        } catch (IllegalStateException illeException) {
            Log.e("RingListLoader", "queryDefaultRingName IllegalStateException");
        } catch (OperationCanceledException operExecetpion) {
            Log.e("RingListLoader", "queryDefaultRingName OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultUri;
    }

    /**
     * Swallows the listed query errors and returns null, so callers must handle a null cursor as
     * well as an empty one.
     */
    private Cursor safeQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
                             String sortOrder) {
        try {
            ContentResolver sysResolver = this.activity.getContentResolver();
            return sysResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (IllegalArgumentException e) {
            Log.e("RingListLoader", "query, occur IllegalArgument error");
        } catch (SQLiteException e) {
            Log.e("RingListLoader", "query SQLiteException" + e.getMessage());
        } catch (SQLException sqlException) {
            Log.e("RingListLoader", "query SQLException");
        } catch (IllegalStateException illeException) {
            Log.e("RingListLoader", "query IllegalStateException");
        } catch (OperationCanceledException operExecetpion) {
            Log.e("RingListLoader", "query OperationCanceledException");
        }
        return null;
    }

    /**
     * Tests each bit of the type; for example type 4 gives ["is_alarm"] and type 3 gives
     * ["is_ringtone", "is_notification"]. Both ringtone bits add is_ringtone, and a repeated term
     * does not change the OR result.
     */
    private void buildRingTypeFilters(int ringtonesType) {
        List<String> filters = this.ringTypeColumns;
        filters.clear();
        if ((ringtonesType & 1) != 0) {
            filters.add("is_ringtone");
        }
        if ((RingtoneFragment.RINGTONE2_TYPE & ringtonesType) != 0) {
            filters.add("is_ringtone");
        }
        if ((ringtonesType & 2) != 0) {
            filters.add("is_notification");
        }
        if ((ringtonesType & 4) != 0) {
            filters.add("is_alarm");
        }
    }

    /**
     * Wraps the ringtone query in a MergeCursor so that more sources could be concatenated behind
     * it in the same list.
     */
    public Cursor queryMerged() {
        List<Cursor> cursors = new ArrayList<>(10);
        cursors.add(queryRingtones());
        return new MergeCursor(cursors.toArray(new Cursor[cursors.size()]));
    }

    /**
     * Order matters: the path is resolved before the URI, and the URI before loadRingtones
     * compares rows against it. The URI is looked up again on every load unless the default is
     * hidden.
     */
    @Override
    public List<RingtoneInfo> loadInBackground() {
        if (this.defaultPath == null) {
            this.defaultPath = loadDefaultPath();
        }
        if (!this.hideDefault) {
            this.defaultUri = queryUriByPath(this.defaultPath);
        }
        return loadRingtones();
    }

    @SuppressLint("UseRequiresApi")
    public List<RingtoneInfo> loadRingtones() {
        List<RingtoneInfo> loadRing = new ArrayList<>(10);
        // Must run before the query: it adds the custom folder entries to loadRing and fills the
        // filter columns that queryRingtones uses.
        createManager(loadRing);
        boolean isGranted = PrivacyUtil.isMediaAgreed(this.activity);
        boolean readPermisson = this.activity.checkSelfPermission(
                Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Rows are read only when both the in-app media consent and the READ_MEDIA_AUDIO grant are
        // present.
        if (isGranted && readPermisson) {
            Cursor cursor = null;
            try {
                cursor = queryMerged();
                if (cursor == null || cursor.isClosed()) {
                    Log.e("RingListLoader", "load ringtone cursor is null or closed!");
                    return loadRing;
                }
                Log.i("RingListLoader", "load ringtone cursor size:" + cursor.getCount());
                while (cursor.moveToNext()) {
                    RingtoneInfo ringInfo = new RingtoneInfo(getContext(), cursor);
                    String volumeName = cursor.getString(cursor.getColumnIndex(RING_DEFAULT_TITLE_VALUE_NAME));
                    Uri uri;
                    // The base URI comes from each row's own volume name, so the entry URIs match
                    // what queryUriByPath returns only for rows on the internal volume.
                    uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(volumeName),
                            cursor.getLong(0));
                    ringInfo.contentUri = uri;
                    // The marker is allowed only when the default is not hidden, timers are not
                    // excluded and the tag is not "timer".
                    boolean hasDialogGroup = (!this.hideDefault) && (!this.excludeTimer) && (!"timer".equals(this.clockTag));
                    if (this.defaultUri != null && this.defaultUri.equals(ringInfo.contentUri)
                            && hasDialogGroup && !RingtoneHelper.isWorkProfile()) {
                        StringBuilder madlsNameBuilder = new StringBuilder(128);
                        madlsNameBuilder.append(ringInfo.displayTitle);
                        madlsNameBuilder.append(" (");
                        madlsNameBuilder.append(getContext().getResources().getString(R.string.default_subhead));
                        madlsNameBuilder.append(")");
                        ringInfo.displayTitle = madlsNameBuilder.toString();
                        // Inserting at index 0 places the marked default ahead of every other
                        // entry, including custom folder entries added earlier.
                        loadRing.add(0, ringInfo);
                    } else {
                        loadRing.add(ringInfo);
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.e("RingListLoader", "loadRingDatas IllegalArgumentException error occured.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return RingtoneHelper.removeCacheRingtones(loadRing, HnNotePadApplication.getAppContext());
        }
        Log.e("RingListLoader", "calendar doesn't have read mediaAudio permisson");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("notification_sp",
                Context.MODE_PRIVATE);
        boolean isShowPermissionDialog = sharedPreferences.getBoolean(SHOW_PERMISION_DIALOG_KEY, false);
        // If no rationale is needed and the dialog has been shown before, the shared media
        // permission dialog is shown instead of a new request.
        if (!PrivacyUtil.shouldShowRationale(activity, Manifest.permission.READ_MEDIA_AUDIO)
                && isShowPermissionDialog) {
            Log.i("RingListLoader", "need to get audio permisson");
            PrivacyUtil.showMediaPermissionDialog(activity.getFragmentManager(), null);
        } else if (!sharedPreferences.getBoolean("key_media_agree", false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.permission_dialog_declaration);
            View view = LayoutInflater.from(activity).inflate(R.layout.access_contact_dialog, null, false);
            HwTextView content = view.findViewById(R.id.content_textview);
            if (content != null) {
                content.setText(R.string.permission_dialog_media);
            }
            builder.setView(view);
            builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editor.putBoolean("key_media_agree", true);
                    editor.apply();
                    PrivacyUtil.requestPermissionsSafely(getActivity(RingtoneListLoader.this),
                            new String[] {Manifest.permission.READ_MEDIA_AUDIO}, 24);
                    PrivacyUtil.setMediaPermissionDialogShown(getActivity(RingtoneListLoader.this), true);
                    PrivacyUtil.safeDismissDialog(getActivity(RingtoneListLoader.this), dialog);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editor.putBoolean("key_media_agree", false);
                    editor.apply();
                    PrivacyUtil.safeDismissDialog(getActivity(RingtoneListLoader.this), dialog);
                }
            });

            // Posted to the main thread because this method runs from loadInBackground on a worker
            // thread.
            ThreadManager.getInstance().runOnMainThread(builder::show);
        } else {
            PrivacyUtil.requestPermissionsSafely(activity, new String[] {Manifest.permission.READ_MEDIA_AUDIO}, 24);
            PrivacyUtil.setMediaPermissionDialogShown(activity, true);
        }
        // Every permission path returns an empty list at once; a grant only takes effect on a
        // later load.
        return new ArrayList<>();
    }
}
