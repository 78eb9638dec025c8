/*
 * Extends the ring tone flow with local music. A provider subclass adds one external music row
 * whose data path names a real temporary file. The ring tone screen's music row starts the music
 * picker for result; the test builds the picker itself, picks the row, presses back, and delivers
 * the picker's result to the ring tone screen. Pressing back on the ring tone screen must then
 * report the music uri as the ring tone.
 */
package com.hihonor.notes.notification;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ListView;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The music row: on the reminders' ring tone screen (opened by the system manager) the local music row
 * opens MusicManagerActivity; the music picked there comes back and is the ring tone handed to the system manager.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicManagerActivityTest {
    /**
     * Shared with the provider's query, which reads it when the picker lists music; the test sets
     * it before the screen is built.
     */
    static String musicPath;

    /** The device's media store, also holding one music file on external storage. */
    public static class MusicMediaStore extends LocalRingtoneManagerActivityTest.DeviceMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external audio uri gets the music row. Every other uri falls back to the
            // parent's rows, so the internal alarm tone list still has its one tone.
            if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                return super.query(uri, projection, selection, args, order);
            }
            MatrixCursor music = new MatrixCursor(new String[] {"_id", "title", "_data", "is_drm", "volume_name"});
            // Id 12 yields the content uri ending in /12 that the test expects back.
            music.addRow(new Object[] {12L, "Sunday Walk", musicPath, 0, "external"});
            return music;
        }
    }

    @Test
    public void musicPickedOnTheMusicRowBecomesTheReminderRing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real file on disk, so the row's data path names something that exists.
        File file = File.createTempFile("Sunday_Walk", ".mp3");
        musicPath = file.getPath();
        Uri music = Uri.parse("content://media/external/audio/media/12");
        // Gives ShadowMediaPlayer media info for the music uri, so the shadow player accepts this
        // source if the picker plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, music), new ShadowMediaPlayer.MediaInfo());
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MusicMediaStore());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Intent fromSystemManager = new Intent()
                .setComponent(new ComponentName(app, LocalRingtoneManagerActivity.class))
                .putExtra("packageName", app.getPackageName())
                .putExtra("channelId", "notepad_notification_clock_channel_id");
        LocalRingtoneManagerActivity screen =
                Robolectric.buildActivity(LocalRingtoneManagerActivity.class, fromSystemManager).setup().get();

        screen.findViewById(R.id.local_music).performClick();
        // The picker's for-result start is recorded, not launched; the test builds the picker from
        // this intent.
        ShadowActivity.IntentForResult musicRow = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MusicManagerActivity.class.getName(), musicRow.intent.getComponent().getClassName());
        MusicManagerActivity musics =
                Robolectric.buildActivity(MusicManagerActivity.class, musicRow.intent).setup().get();
        ListView rows = musics.findViewById(R.id.lv_local_ringtone);
        // Waits until the adapter is set and holds the single music row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // Back on the picker finishes it, with the picked uri as the result intent's data.
        musics.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(musics::isFinishing);
        assertEquals(music, shadowOf(musics).getResultIntent().getData());
        // Hands the picker's result to the ring tone screen as a return from the music row would.
        shadowOf(screen).receiveResult(musicRow.intent, shadowOf(musics).getResultCode(),
                shadowOf(musics).getResultIntent());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(screen::isFinishing);
        // The music uri, not an alarm tone, is now the ring tone in the screen's result.
        assertEquals(music, shadowOf(screen).getResultIntent().getParcelableExtra("ringtone_type"));
    }
}
