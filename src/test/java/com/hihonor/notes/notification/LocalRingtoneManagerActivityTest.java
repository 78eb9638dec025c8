/*
 * Exercises the reminders' ring tone screen under Robolectric. A provider registered under the
 * media store authority supplies the tone rows, and the screen is opened with the package and
 * channel extras it is given from outside. The test then picks a tone and a vibration type and
 * checks the result intent the screen sets when back is pressed. The vibration picker is started
 * for result, so the test builds it from the captured intent and feeds its result back to the ring
 * tone screen. A second test opens the picker directly with the follow-ringtone type and checks
 * the type stored in shared preferences.
 */
package com.hihonor.notes.notification;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The system manager's notification settings open the app's ring tone screen for the reminders' clock
 * channel. A ring tone of the device's alarm tones is picked; the vibration row opens the vibration types, and the
 * type chosen there is the one the alarm code (AlarmRingUtil, through VibrateSetting) plays; leaving the screen hands
 * the ring tone and the vibration type back to the system manager, which sets them on the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRingtoneManagerActivityTest {
    /** The device's media store, holding one alarm tone among the system's (internal) sounds. */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Only the internal audio uri gets a row; any other uri gets the same columns with no
         * rows, so the screen's tone list holds exactly one entry. Row id 7 is what the expected
         * result uri ends in.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor tones = new MatrixCursor(new String[] {"_id", "title", "title_key", "volume_name",
                    "_display_name", "_data"});
            if (!MediaStore.Audio.Media.INTERNAL_CONTENT_URI.equals(uri)) {
                return tones;
            }
            tones.addRow(new Object[] {7L, "Bright Morning", "bright morning", "internal", "Bright_Morning.ogg",
                    "/system/media/audio/alarms/Bright_Morning.ogg"});
            return tones;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void systemManagerChoosesTheReminderRingAndVibration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so the screen's first query already reaches
        // this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMediaStore());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Intent fromSystemManager = new Intent()
                .setComponent(new ComponentName(app, LocalRingtoneManagerActivity.class))
                .putExtra("packageName", app.getPackageName())
                .putExtra("channelId", "notepad_notification_clock_channel_id");
        LocalRingtoneManagerActivity screen =
                Robolectric.buildActivity(LocalRingtoneManagerActivity.class, fromSystemManager).setup().get();

        ListView tones = screen.findViewById(R.id.lv_local_ringtone);
        // The adapter is set only after the media query, so the test waits until it exists and
        // holds the one tone.
        waitFor(() -> tones.getAdapter() != null && tones.getAdapter().getCount() == 1);
        // Position 0 is the only row, the tone with id 7.
        tones.performItemClick(null, 0, 0);

        screen.findViewById(R.id.ring_vibration).performClick();
        // Robolectric records the for-result start instead of launching the picker, so the test
        // builds the picker from the recorded intent.
        ShadowActivity.IntentForResult vibration = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VibratorTypeSelectActivity.class.getName(), vibration.intent.getComponent().getClassName());
        VibratorTypeSelectActivity types =
                Robolectric.buildActivity(VibratorTypeSelectActivity.class, vibration.intent).setup().get();
        RecyclerView rows = types.findViewById(R.id.sv_vibrator);
        // The picker's rows become children only after a measure and layout pass; 1080 by 4000
        // pixels gives the rows room to be laid out for the title search below.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        String knock = types.getString(R.string.vibrator_standary_knock);
        View knockRow = null;
        // The row is found by its displayed title, not by position, so its place in the list does
        // not matter; if titles repeated, the last match would win.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.main_title);
            if (knock.contentEquals(title.getText())) {
                knockRow = rows.getChildAt(i);
            }
        }
        assertNotNull("no knock row", knockRow);
        knockRow.performClick();
        // The picker is finished by hand, and its recorded result code and intent are handed to
        // the ring tone screen the way a return from the picker would deliver them.
        types.finish();
        shadowOf(screen).receiveResult(vibration.intent, shadowOf(types).getResultCode(),
                shadowOf(types).getResultIntent());
        // A fresh VibrateSetting reads the stored type, so this checks that the choice was saved,
        // not only returned.
        assertEquals("standard_vibrator_knock", new VibrateSetting().getVibrateType());

        // Back ends the screen. Its result carries the media uri built from row id 7, the chosen
        // vibration type, and the channel id it was opened with.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(screen::isFinishing);
        Intent answer = shadowOf(screen).getResultIntent();
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), answer.getParcelableExtra("ringtone_type"));
        assertEquals("standard_vibrator_knock", answer.getStringExtra("vibrator_type"));
        assertEquals("notepad_notification_clock_channel_id", answer.getStringExtra("channelId"));
    }

    @Test
    public void followRingtoneFallsBackToStandardVibrationForAToneThatCannotFollow() {
        Application app = RuntimeEnvironment.getApplication();
        // No tone is set up in this test; the expected preference shows the picker falling back
        // from following the ring tone to the standard type.
        Intent open = new Intent(app, VibratorTypeSelectActivity.class)
                .putExtra("vibrator_type", "follow_system_ringtone");
        Robolectric.buildActivity(VibratorTypeSelectActivity.class, open).setup();
        // Read straight from the shared preferences file the picker writes, not through
        // VibrateSetting.
        assertEquals("standard_vibrator", app.getSharedPreferences("notification_sp", Context.MODE_PRIVATE)
                .getString("CLOCK_ALARM_VIBRATE_TYPE", null));
    }
}
