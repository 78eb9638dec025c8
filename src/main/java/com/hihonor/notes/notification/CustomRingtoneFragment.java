/*
 * Lists audio files from the device media store so the user can pick one as a ringtone, previews
 * the pick with a MediaPlayer and, once preview playback starts, applies it and may pass it to a
 * notification settings provider. onResume and onQueryTextChange restart one loader with the
 * current search text. LocalRingtoneLoader then runs queryMusic and fillMusicList off the main
 * thread and drops duplicates, and onLoadFinished puts the rows into the adapter and scrolls to
 * the current ringtone. A tap on a row stores its uri in the inherited ringtoneUri and schedules a
 * ring change. onRingtonePlay sends that uri through playUri and startPlayer, and onPrepared
 * applies the choice. The player is shared state: stops and releases run under playerLock, and
 * starts run under the static playLock.
 */
package com.hihonor.notes.notification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Message;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.SearchView;

import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CustomRingtoneFragment extends RingtoneBaseFragment
        implements View.OnClickListener, SearchView.OnQueryTextListener {
    private static final String TAG = "LocalMusicFragment";

    /**
     * One id serves restartLoader and destroyLoader, so each new search replaces the running load
     * rather than adding a second one.
     */
    private static final int LOADER_MUSIC_ID = 105;

    /**
     * Static, so it is shared by every instance of this fragment. playUri holds it, so each
     * stop-then-start sequence finishes before another begins.
     */
    private static final Object playLock = new Object();

    /**
     * Set to true when startPlayer begins and overwritten in onPrepared with the result of
     * RingtoneHelper.startPlayback. Because it is static, all instances share one value.
     */
    private static boolean playbackStarted;

    /**
     * When true, getView draws every row unchecked. It comes from the intent or saved state and is
     * cleared as soon as the user taps a row.
     */
    private boolean isFollowNotification = false;

    /**
     * Guards the stop in onRingtoneStop and the stop and release in onDestroy, so a stop never
     * runs on a player that is being released.
     */
    private final Object playerLock = new Object();

    private LocalRingtoneAdapter adapter;

    private ListView listView;

    private com.hihonor.android.widget.SearchView searchView;

    /**
     * Filter text sent to the loader as "searchtext" and read by the adapter for highlighting.
     * Null means an unfiltered list.
     */
    private String searchText;

    /**
     * First choice in getPlayType, ahead of appSubCategory and appCategory.
     */
    private String setRingType;

    private MediaPlayer mediaPlayer;

    /**
     * Target passed to RingtoneHelper.applyRingtoneWithBundle when a preview starts.
     */
    private Uri ringTargetUri;

    private String packageName;

    private String channelId;

    /**
     * Written in onCreate and read in getPlayType and in the player callbacks.
     * sendVibratorToSystemManager acts only when this equals "systemmanager".
     */
    private volatile String appCategory;

    private volatile String appSubCategory;

    private HwTextView noResourceView;

    /**
     * Ring type from the intent, or -1 when the extra is absent. With -1 the loader leaves the
     * volume control stream unchanged.
     */
    private int  ringType;

    private HwTextView deleteTextView;

    /**
     * Read from the intent for the "systemmanager" category, then recomputed from the vibrator
     * setting on each forward.
     */
    private boolean vibratorEnable;

    /**
     * A tap clears the follow flag so the tapped row can show as checked, and takes transient
     * audio focus on the ring stream. It then records the row's uri as both the current and the
     * selected uri and redraws all rows so the check mark moves. Last, it hands over to the
     * inherited scheduleRingChange. Rows with a null RingtoneInfo are ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null) {
                RingtoneInfo info = adapter.getItem(position);
                if (info != null) {
                    isFollowNotification = false;
                    // Assumes the fragment is attached; getActivity() is not null-checked here.
                    AudioManager audioManager = getActivity().getSystemService(AudioManager.class);
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_RING,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    ringtoneUri = info.contentUri;
                    setSelectedUri(ringtoneUri);
                    adapter.notifyDataSetChanged();
                    scheduleRingChange();
                }
            }
        }
    };

    /**
     * Ends the preview through onRingtoneStop when the player reports completion.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            onRingtoneStop();
        }
    };

    /**
     * Builds the selection from param. With no text it matches rows with a non-null title. With
     * text it becomes "title LIKE ?" with "%text%" bound as an argument, so "rain" finds any title
     * containing it. The result is sorted by TITLE_KEY. After a caught database exception it
     * returns whatever rows were added before the failure, possibly none. The finally block closes
     * the cursor on every path.
     */
    public static ArrayList<RingtoneInfo> queryMusic(String param) {
        // 10 is only an initial capacity; the list grows as needed.
        ArrayList<RingtoneInfo> musicList = new ArrayList<>(10);
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String searchKw = "";

        String[] selectionArgs = null;
        if (TextUtils.isEmpty(param)) { // 没有参数，加标题不为null，则要查询的条件
            searchKw += MediaStore.Audio.Media.TITLE + " IS NOT NULL";
        } else {
            searchKw += MediaStore.Audio.Media.TITLE + " LIKE ?";
            selectionArgs = new String[]{"%" + param + "%"};
        }
        // Added in both branches, giving for example "title LIKE ? AND _data NOT LIKE
        // '%Ringtones%'", so files whose path contains "Ringtones" are never listed.
        searchKw += " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '%Ringtones%'";
        boolean mIsThemeSupported = ThemeHelper.isThemeSupported();
        // VOLUME_NAME is requested only when themes are supported, because fillMusicList reads
        // that column only in that case.
        String[] featureList = mIsThemeSupported
                ? new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_DRM, MediaStore.Audio.Media.VOLUME_NAME, }
                : new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_DRM, };

        Cursor cursorMusic = null;
        try {
            ContentResolver resolver = HnNotePadApplication.getAppContext().getContentResolver();
            cursorMusic = resolver.query(uri, featureList, searchKw, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
            // A null cursor means the provider returned nothing, and the empty list is returned as
            // is.
            if (cursorMusic == null) {
                return musicList;
            }
            fillMusicList(musicList, uri, mIsThemeSupported, cursorMusic);
        } catch (SQLiteException e) {
            Log.e(TAG, "loadMusicDatas SQLiteException");
        } catch (SQLException e) {
            Log.e(TAG, "loadMusicDatas SQLException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "loadMusicDatas IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.e(TAG, "loadMusicDatas OperationCanceledException");
        } finally {
            if (cursorMusic != null) {
                cursorMusic.close();
            }
        }
        return musicList;
    }

    /**
     * Reuses the player after reset() or creates one, then sets the data source and the audio
     * stream and prepares it synchronously before registering listeners. Any IOException or
     * IllegalStateException along the way is turned into an error message through setErrorMessage
     * instead of being thrown. playbackStarted is set to true before the attempt, even if it
     * fails.
     */
    private void startPlayer(final Uri uri) {
        try {
            playbackStarted = true;
            if (mediaPlayer == null) { // 如果播放器是空的
                mediaPlayer = new MediaPlayer();
            } else {
                // reset() returns the player to the idle state, which setDataSource requires on a
                // player that has been used before.
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(getActivity(), uri);
            // The stream is chosen from getPlayType and must be set before prepare(), because
            // MediaPlayer takes its audio attributes at that point.
            RingtoneHelper.setAudioStream(getActivity(), getPlayType(), mediaPlayer);
            mediaPlayer.prepare();
            if ("phone".equals(getPlayType())) {
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            // onPlayerError returns false, so MediaPlayer treats the error as unhandled and also
            // calls the completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(uri, mp, what, extra));
            mediaPlayer.setOnPreparedListener(mp -> onPrepared(uri, mp));
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
        } catch (IOException | IllegalStateException e) {
            setErrorMessage(uri);
        }
    }

    /**
     * Under the static lock it marks the inherited ringtone state valid and stops any current
     * preview, then starts the new one. A null uri or a detached fragment leaves it at the stop,
     * so playUri(null) works as a plain stop.
     */
    private void playUri(Uri uri) {
        synchronized (playLock) {
            isRingtoneValid = true;
            onRingtoneStop();
            // APP无activity保护
            if (getActivity() == null || uri == null) {
                return;
            }
            startPlayer(uri);
        }
    }

    /**
     * Acts only when appCategory is "systemmanager". It sends the uri, package name, channel id
     * and vibrator setting to a provider through ContentResolver.call with the method
     * "setRingtoneAndVibrate". IllegalArgumentException and SecurityException from the call are
     * logged; other exceptions propagate.
     */
    private void sendVibratorToSystemManager(final Uri uri) {
        Context activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "sendVibtatorToSystemManager activity is null");
            return;
        }
        Context mApplication = activity.getApplicationContext();
        if (mApplication == null || mApplication.getContentResolver() == null || TextUtils.isEmpty(appCategory)
                || !"systemmanager".equals(appCategory)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("ringtone_type", uri);
        bundle.putString("packageName", packageName);
        bundle.putString("channelId", channelId);
        String vibratorType = RingtoneHelper.getSettingValue(activity, "notification_vibrator");
        // "null_vibrator" gives false; any other setting value gives true.
        vibratorEnable = !"null_vibrator".equals(vibratorType);
        bundle.putString("vibrator_type", vibratorType); // 通知振动模式
        bundle.putBoolean("vibrator_enable", vibratorEnable); // 是否振动
        try {
            mApplication.getContentResolver().call(
                    Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider"),
                    "setRingtoneAndVibrate", null, bundle);
        } catch (IllegalArgumentException | SecurityException ex) {
            Log.w(TAG, " sendVibtatorToSystemManager security exception");
        }
    }

    /**
     * Posts message 1 with the failed uri to the inherited messageHandler, so the reaction to a
     * playback failure happens in that handler rather than in the player callback.
     */
    private void setErrorMessage(Uri uri) {
        Log.e(TAG, "setErrorMessage");
        Message message = messageHandler.obtainMessage(1);
        message.obj = uri;
        messageHandler.sendMessage(message);
    }

    /**
     * Adds a 48dp top padding only in landscape on a large screen. In every other case the
     * layout's padding stays as it is.
     */
    public static void setNoResourcePadding(HwTextView noResourceLayout, Activity activity) {
        if (activity == null || noResourceLayout == null) {
            return;
        }
        if (VibrateHelper.isLandscape(activity)) {
            if (CommonUtils2.isLargeScreen()) {
                int resourceHeight = activity.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
                noResourceLayout.setPadding(0, resourceHeight, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * setHasOptionsMenu runs before the intent null check, so the menu is enabled even without an
     * intent. On first creation the uri comes from EXTRA_RINGTONE_EXISTING_URI and is normalised
     * by initCurrentUri. On recreation it comes from the saved "lastUri". A BadParcelableException
     * or IllegalArgumentException stops the remaining extras from being read, but setSelectedUri
     * still runs afterwards.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getActivity().getIntent();
        setHasOptionsMenu(true);
        if (intent == null) {
            return;
        }

        try {
            isFollowNotification = intent.getBooleanExtra("is_follow_notification", false);
            ringType = intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1);
            if (bundle == null) {
                // 必须是Uri类型，其他类型抛出异常，需要明确忽略此标记继续执行
                ringtoneUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
                initCurrentUri();
            } else {
                // 必须是Uri类型，其他类型抛出异常，需要明确忽略此标记继续执行
                ringtoneUri = bundle.getParcelable("lastUri");
            }

            appCategory = intent.getStringExtra("app_category");
            appSubCategory = intent.getStringExtra("app_sub_category");
            setRingType = intent.getStringExtra("key_set_ring_type");
            ringTargetUri = intent.getParcelableExtra("ring_target_uri");
            // These extras are read only for the "systemmanager" category, the same condition
            // sendVibratorToSystemManager checks.
            if ("systemmanager".equals(appCategory)) {
                channelId = intent.getStringExtra("channelId");
                packageName = intent.getStringExtra("packageName");
                vibratorEnable = intent.getBooleanExtra("vibrator_enable", true);
            }

            // 外部文件的Uri转换为音频媒体的Uri
            if (ringtoneUri != null) {
                String ringUri = ringtoneUri.toString();
                if (ringUri.startsWith("content://media/external/file")) {
                    Uri newUri = Uri.parse(ringUri.replace("content://media/external/file",
                            "content://media/external/audio/media"));
                    if (newUri != null) {
                        Log.i(TAG, "ringtone from external needs convert, fromUri:" + ringUri + " toUri:"
                                + newUri.toString());
                        ringtoneUri = newUri;
                    }
                }
            }
        } catch (BadParcelableException e) {
            Log.e(TAG, "onCreate, BadParcelable exception ");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onCreate, occur IllegalArgument ");
        }
        setSelectedUri(ringtoneUri);
        Log.i(TAG, "currentUri =" + ringtoneUri);
    }

    @Override
    public Loader<List<RingtoneInfo>> onCreateLoader(int i, Bundle bundle) {
        // The bundle is the one passed to restartLoader, carrying "searchtext". ringType goes
        // along so the loader can pick the volume stream.
        return new LocalRingtoneLoader(getActivity(), bundle, ringType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // super is called only when both the menu and the inflater are non-null.
        if (menu == null || inflater == null) {
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Restores the follow flag from saved state, overriding the intent value read in onCreate. It
     * creates the adapter before the list is wired so setAdapter receives it, hides the delete
     * button, uses single-choice mode and applies the no-results padding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            isFollowNotification = savedInstanceState.getBoolean("is_follow_notification", false);
        }
        adapter = new LocalRingtoneAdapter(getActivity(), false);
        View localView = inflater.inflate(R.layout.local_ringtone_fragment, container, false);
        // 处理删除按钮
        deleteTextView = (HwTextView) localView.findViewById(R.id.ringtone_del_textview);
        if (deleteTextView != null) {
            deleteTextView.setVisibility(View.GONE);
        }
        listView = (ListView) localView.findViewById(R.id.lv_local_ringtone);
        if (listView != null) {
            // When ThemeHelper reports accessibility enabled, the list itself is excluded from
            // accessibility.
            if (ThemeHelper.isAccessibilityEnabled(getContext())) {
                listView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(itemClickListener);
            listView.setAdapter(adapter);
        }
        noResourceView = (HwTextView) localView.findViewById(R.id.no_resource_layout);
        setNoResourcePadding(noResourceView, getActivity());
        return localView;
    }

    /**
     * Releases the player under playerLock and sets it to null, so any later onRingtoneStop skips
     * it and the next startPlayer creates a new one. It then destroys the music loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (playerLock) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        getLoaderManager().destroyLoader(LOADER_MUSIC_ID);
    }

    @Override
    public void onLoaderReset(Loader<List<RingtoneInfo>> loader) {
    }

    /**
     * Stops playback through the inherited helper and gives up the audio focus taken on a row tap
     * before calling super.
     */
    @Override
    public void onPause() {
        //停止所有正在播放的铃声
        stopAnyPlayingRingtone();
        AudioManager audioManager = getActivity().getSystemService(AudioManager.class);
        audioManager.abandonAudioFocus(null);
        super.onPause();
    }

    /**
     * Every path returns false, leaving the SearchView's default handling in place. Null text, or
     * an activity without a custom action bar view, is ignored. Otherwise each change restarts the
     * loader with the new text.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText == null) {
            return false;
        }
        if (!hasCustomActionBar()) { // 只有在显示了自定义的ActionBar时才执行搜索
            return false;
        }
        searchText = newText;

        Bundle bundle = new Bundle();
        bundle.putString("searchtext", searchText);
        getLoaderManager().restartLoader(LOADER_MUSIC_ID, bundle, this);
        Log.i(TAG, "check the method onQueryTextChange()");
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Reloads on every resume with the current filter, so the list picks up media changes while
     * the search is kept. An IllegalStateException from the loader manager is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Bundle args = new Bundle();
            args.putString("searchtext", searchText);
            getLoaderManager().restartLoader(LOADER_MUSIC_ID, args, this);
        } catch (IllegalStateException e) {
            Log.e(TAG, " resume exception");
        }
    }

    /**
     * Saves the uri and follow flag that onCreate and onCreateView read back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putParcelable("lastUri", ringtoneUri);
        outState.putBoolean("is_follow_notification", isFollowNotification);
        super.onSaveInstanceState(outState);
    }

    /**
     * Clears the stored filter and empties the search box; the false argument sets the text
     * without submitting it.
     */
    public void exitSearch() {
        searchText = null;
        if (searchView != null) {
            searchView.setQuery("", false);
        }
        Log.i(TAG, "exitSearch:" + searchView);
    }

    /**
     * The ringtone picked on this screen differs from the one it was opened with.
     */
    public boolean hasUnsavedChanges() {
        // Objects.equals treats two nulls as equal, so a screen with no ringtone on either side
        // reports no change.
        return !Objects.equals(ringtoneUri, selectedUri);
    }

    /**
     * Asks whether to leave the screen without the picked ringtone; discarding closes the screen.
     */
    public void showDiscardDialog() {
        // A detached fragment shows nothing. The positive button finishes the activity; the
        // negative button only dismisses the dialog.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.Dialog_EditNote_DiscardChange)
                .setPositiveButton(R.string.Dialog_NoteDetail_DiscardChange, (dialog, which) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public boolean hasCustomActionBar() {
        // True only when the activity has an action bar carrying a custom view.
        ActionBar bar = getActivity().getActionBar();
        return bar != null && bar.getCustomView() != null;
    }

    /**
     * Returns the first non-empty value in the order setRingType, appSubCategory, appCategory, or
     * null if all are empty. For example, an empty setRingType and appSubCategory "phone" give
     * "phone", which makes startPlayer register completionListener.
     */
    private String getPlayType() {
        Log.i(TAG, "getAppPlayType, mSetingRingType is " + setRingType + ", appSubCategory is "
                + appSubCategory + ", mAppCategory is " + appCategory);
        if (!TextUtils.isEmpty(setRingType)) {
            return setRingType;
        } else if (!TextUtils.isEmpty(appSubCategory)) {
            return appSubCategory;
        } else if (!TextUtils.isEmpty(appCategory)) {
            return appCategory;
        } else {
            return null;
        }
    }

    private void initCurrentUri() {
        if (ringtoneUri == null) {
            Log.e(TAG, "initCurrentUri： currentUri = null");
            return;
        }
        if (ringtoneUri.toString() != null && ringtoneUri.toString().contains("video")) {
            return;
        }
        String[] featureList = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_DRM,
                MediaStore.Audio.Media.VOLUME_NAME,
        };
        Context activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "initCurrentUri： activity = null");
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        // try-with-resources closes the cursor on every path, including the caught exceptions.
        try (Cursor cursor = resolver.query(ringtoneUri, featureList, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int id = cursor.getInt(idIndex);
                int volumeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME);
                Uri uri = MediaStore.Audio.Media.getContentUri(cursor.getString(volumeIndex));
                ringtoneUri = ContentUris.withAppendedId(uri, id);
                Log.i(TAG, "initCurrentUri = " + ringtoneUri);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "initCurrentUri SQLiteException");
        } catch (SQLException e) {
            Log.e(TAG, "initCurrentUri SQLException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "initCurrentUri IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.e(TAG, "initCurrentUri OperationCanceledException");
        }
    }

    /**
     * 将查询到的字段信息填充list
     *
     * @param musicList 歌曲信息集合
     * @param uri 资源路径
     * @param mIsThemeSupported 是否支持主题
     * @param cursorMusic 查询结果
     */
    private static void fillMusicList(ArrayList<RingtoneInfo> musicList, Uri uri, boolean mIsThemeSupported,
                                      Cursor cursorMusic) {
        // Column indexes are looked up once before the loop. For each row, ringtoneTitle receives
        // the file path and displayTitle the media title.
        int idCol = cursorMusic.getColumnIndex(MediaStore.Audio.Media._ID);
        int titleCol = cursorMusic.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int dataCol = cursorMusic.getColumnIndex(MediaStore.Audio.Media.DATA);
        int isDrmCol = cursorMusic.getColumnIndex(MediaStore.Audio.Media.IS_DRM);
        while (cursorMusic.moveToNext()) {
            int id = cursorMusic.getInt(idCol);
            RingtoneInfo ringtoneInfo = new RingtoneInfo();
            ringtoneInfo.ringtoneTitle = cursorMusic.getString(dataCol);
            ringtoneInfo.displayTitle = cursorMusic.getString(titleCol);
            String filePath = cursorMusic.getString(dataCol);
            cursorMusic.getInt(isDrmCol);

            // With themes supported, the base uri is rebuilt from each row's volume. Otherwise the
            // EXTERNAL_CONTENT_URI passed in is used for every row.
            if (mIsThemeSupported) {
                int volumeCol = cursorMusic.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME);
                uri = MediaStore.Audio.Media.getContentUri(cursorMusic.getString(volumeCol));
            }
            ringtoneInfo.contentUri = ContentUris.withAppendedId(uri, id);
            // Rows whose file no longer exists on storage are dropped, so the list can be shorter
            // than the cursor.
            if (new ExternalStorageFile(filePath).exists()) {
                musicList.add(ringtoneInfo);
            }
        }
    }

    /**
     * 音频错误后做操作
     *
     * @param uri 音频地址
     * @param mp 播放器
     * @param what 错误码
     * @param extra 错误码
     * @return false
     */
    private boolean onPlayerError(Uri uri, MediaPlayer mp, int what, int extra) {
        // Reuses the same error message path as a failed prepare in startPlayer.
        setErrorMessage(uri);
        return false;
    }

    /**
     * 播放器准备完毕
     *
     * @param uri 资源路径
     * @param mp 播放器
     */
    private void onPrepared(Uri uri, MediaPlayer mp) {
        // The result uses the mediaPlayer field rather than mp. The ringtone is applied only when
        // RingtoneHelper does not treat the categories as managed and playback actually started.
        // The provider call after the if runs either way.
        playbackStarted = RingtoneHelper.startPlayback(getActivity(), uri, getPlayType(), mediaPlayer);
        if (!RingtoneHelper.isManagedRingtone(appCategory, appSubCategory)) {
            if (playbackStarted) {
                Bundle bundle = new Bundle();
                bundle.putInt("RINGTYPE", ringType);
                bundle.putString("appCategory", appCategory);
                bundle.putString("StringappSubCategory", appSubCategory);
                bundle.putBoolean("isFollowSystem", false);
                bundle.putString("videoTitel", null);
                RingtoneHelper.applyRingtoneWithBundle(getActivity(), uri, ringTargetUri, bundle, setRingType);
            }
        }
        sendVibratorToSystemManager(uri);
    }

    /**
     * 播放完成后回调
     *
     * @param mp 播放器
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        // Skips the work when the fragment is detached, or when the activity is both finishing and
        // destroyed. Otherwise it releases the audio focus held for the preview.
        if (getActivity() == null || (getActivity().isFinishing() && getActivity().isDestroyed())) {
            return;
        }
        AudioManager audioManager = getActivity().getSystemService(AudioManager.class);
        audioManager.abandonAudioFocus(null);
    }

    /**
     * With items in the adapter the hint becomes INVISIBLE, which keeps its space in the layout.
     * With no items it is shown. Its text switches to R.string.no_musics only when the fragment
     * arguments contain "keyword"; a BadParcelableException while checking counts as no key.
     */
    protected void updateNoResource() {
        if (noResourceView == null) {
            return;
        }
        RingtoneBaseAdapter mAdapter = adapter;
        if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
            noResourceView.setVisibility(View.INVISIBLE);
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            noResourceView.setVisibility(View.VISIBLE);
            return;
        }
        boolean hasKey = false;
        try {
            hasKey = bundle.containsKey("keyword");
        } catch (BadParcelableException e) {
            Log.e(TAG, "updateNoResource BadParcelableException");
        }

        if (hasKey) {
            noResourceView.setText(R.string.no_musics);
        }
        noResourceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRingtonesUpdated() {
        // Redraws the rows so getView and isEnabled read the current customRingtones set again.
        BaseAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the adapter's rows with the new data and scrolls to the row whose contentUri equals
     * ringtoneUri. If ringtoneUri is null it scrolls to row 0, and if no row matches the selection
     * is left unchanged. For example, three rows with the match at index 2 give setSelection(2).
     * updateNoResource runs even for null or empty data.
     */
    @Override
    public void onLoadFinished(android.content.Loader<List<RingtoneInfo>> loader, List<RingtoneInfo> data) {
        AdapterView lvView = listView;
        if (adapter != null && lvView != null) {
            adapter.clear();
            adapter.setItems(data);
            if (data != null && data.size() > 0) {
                int musicCount = data.size();
                for (int musicIndex = 0; musicIndex < musicCount; musicIndex++) {
                    if (ringtoneUri != null) {
                        if (ringtoneUri.equals(data.get(musicIndex).contentUri)) {
                            lvView.setSelection(musicIndex);
                            break;
                        }
                    } else {
                        lvView.setSelection(musicIndex);
                        break;
                    }
                }
            }
            updateNoResource();
        }
    }

    @Override
    public void onRingtonePlay() {
        // Plays whichever uri is current, including null, which only stops the preview.
        playUri(ringtoneUri);
    }

    @Override
    public void onRingtoneStop() {
        // Stops only a player that is playing and keeps it, so startPlayer can reset and reuse it.
        // An IllegalStateException from a player in the wrong state is logged, not thrown.
        synchronized (playerLock) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    Log.i(TAG, "mMediaPlayer has stop");
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "LocalMusicFragment, stopRing IllegalStateException is");
            }
        }
    }

    /**
     * Caches each row's views in the row's tag, so a recycled row skips the findViewById calls.
     */
    public static class ItemHolder {
        CheckedTextView checkedText;
        View divider;
    }

    /**
     * 本地音乐列表中音乐项的adapter
     */
    private class LocalRingtoneAdapter extends RingtoneBaseAdapter<RingtoneInfo> implements HnCardGroupCallback {
        private LayoutInflater inflater;

        LocalRingtoneAdapter(Context context, boolean hasLocal) {
            super(context, R.layout.ringtone_local_item);
            inflater = context.getSystemService(LayoutInflater.class);
        }

        @Override
        public boolean isEnabled(int pos) {
            Uri contentUri = null;
            // Positions outside 0..count-1, such as -1, and rows with a null uri count as enabled.
            // Only rows whose uri is in customRingtones are disabled.
            if (getItems() != null && pos >= 0 && pos < getCount()) { // 预防pos为-1
                contentUri = getItems().get(pos).contentUri;
            }
            return contentUri == null || !customRingtones.contains(contentUri);
        }

        /**
         * Returns the title with an accent-coloured span over each match of the filter. An empty
         * filter or a null context returns the plain title. For example, "Rain Rain" with filter
         * "rain" matches at 0, colouring 0 to 4. The search continues in " rain" from 4, finds
         * offset 1, which shifts to 5 and colours 5 to 9. The remaining empty string ends the
         * loop.
         */
        private SpannableStringBuilder highlightMatches(String filterText, String displayedTitle, Context context) {
            String lowerCaseTitle = displayedTitle.toLowerCase(Locale.ENGLISH);
            SpannableStringBuilder resultSpannableText = new SpannableStringBuilder(displayedTitle);
            if (TextUtils.isEmpty(filterText) || context == null) {
                return resultSpannableText;
            }

            // The title is lowercased with Locale.ENGLISH but the filter with the default locale;
            // in locales whose case rules differ, the two may not match. The loop marks each
            // match with the theme accent color.
            TypedValue accent = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
            int startingIndex = lowerCaseTitle.indexOf(filterText.toLowerCase(Locale.getDefault()));
            while (startingIndex != -1) {
                int matchEnd = startingIndex + filterText.length();
                resultSpannableText.setSpan(new ForegroundColorSpan(accent.data), startingIndex,
                        Math.min(matchEnd, resultSpannableText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int truncatedTitleLength = lowerCaseTitle.length();
                // The search restarts after the match end, so matches never overlap: "aa" in "aaa"
                // colours only 0 to 2.
                String truncatedStringToBeChecked = lowerCaseTitle.substring(matchEnd, truncatedTitleLength);
                startingIndex = truncatedStringToBeChecked.indexOf(filterText.toLowerCase(Locale.getDefault()));
                if (startingIndex != -1) {
                    startingIndex += matchEnd;
                }
            }
            return resultSpannableText;
        }

        /**
         * All three callbacks return fixed values, -1 for both divider paddings and group 0, so
         * every row reports the same card group.
         */
        public int getDividerPaddingStart(int position) {
            return -1;
        }

        public int getDividerPaddingEnd(int position) {
            return -1;
        }

        public int getCardGroupId(int position) {
            return 0;
        }

        /**
         * Builds a row, or reuses convertView together with its cached holder. A recycled view
         * whose tag is not an ItemHolder is returned untouched, as is any row whose item is null.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view = convertView;
            ItemHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.ringtone_local_item, null);
                holder = new ItemHolder();
                holder.checkedText = (CheckedTextView) view.findViewById(R.id.checkedtextview);
                holder.divider = view.findViewById(R.id.divider_line2);
                view.setTag(holder);
            } else {
                holder = view.getTag() instanceof ItemHolder ? (ItemHolder) view.getTag() : null;
                if (holder == null) {
                    return view;
                }
            }
            // 取出当前的歌曲
            RingtoneInfo ringInfo = getItem(pos);
            if (ringInfo == null) {
                Log.i(TAG, "ringInfo is null");
                return view;
            }
            // && binds tighter than ||. The row is unchecked when the follow flag is set, or when
            // the two uris differ and are not both null. It is checked when they are equal or both
            // null.
            if (isFollowNotification || (ringtoneUri == null || !ringtoneUri.equals(ringInfo.contentUri))
                    && (ringtoneUri != null || ringInfo.contentUri != null)) {
                holder.checkedText.setChecked(false);
            } else {
                holder.checkedText.setChecked(true);
            }
            SpannableString spannableText = null;
            Uri uri = ringInfo.contentUri;
            // A row in customRingtones is forced unchecked and gets the title built by
            // RingtoneHelper.buildUnusableTitle, which replaces the search highlighting.
            if (uri != null && ringInfo.displayTitle != null && customRingtones.contains(uri)) {
                holder.checkedText.setChecked(false);
                spannableText = RingtoneHelper.buildUnusableTitle(ringInfo);
            }
            if (spannableText != null) {
                holder.checkedText.setText(spannableText);
            } else if (ringInfo.displayTitle != null) {
                String filterText = searchText;
                String displayedTitle = ringInfo.displayTitle;
                SpannableStringBuilder spannableTextValue = highlightMatches(filterText, displayedTitle, super.context);
                holder.checkedText.setText(spannableTextValue);
            }
            // Only the last row hides its divider; for five rows that is position 4.
            if (getCount() - 1 == pos) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * 本地音乐查询结果的异步加载器
     */
    public static class LocalRingtoneLoader extends AsyncResultLoader<List<RingtoneInfo>> {
        private int ringType;

        private Activity activity;

        public LocalRingtoneLoader(Activity activity, Bundle args, int ringLocaltyType) {
            super(activity, args);
            this.activity = activity;
            ringType = ringLocaltyType;
        }

        @Override
        public List<RingtoneInfo> loadInBackground() {
            // Without arguments nothing is queried and the loader delivers null. onLoadFinished
            // passes that null on to the adapter.
            if (arguments == null) {
                return null;
            }

            // A missing "searchtext" gives null, which queryMusic treats as no filter.
            String keywords = arguments.getString("searchtext", null);
            ArrayList<RingtoneInfo> musicList = queryMusic(keywords);

            applyVolumeStream();
            // 去重
            return RingtoneHelper.removeDuplicateMusic(musicList);
        }

        /**
         * Sets the stream the activity's volume keys control: STREAM_MUSIC when ringtone preview
         * is disabled, otherwise the stream RingtoneListLoader maps from ringType.
         */
        private void applyVolumeStream() {
            // -1 is the value onCreate stores when the intent lacks EXTRA_RINGTONE_TYPE.
            if (ringType == -1 || activity == null) {
                Log.e("AsyncLoader", "mMusicRingType or activity is wrong");
                return;
            }
            if (!RingtoneHelper.isRingtonePreviewEnabled()) {
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            } else {
                activity.setVolumeControlStream(RingtoneListLoader.toStreamType(ringType));
            }
        }
    }
}
