/*
 * Drives the voice card's segment list screen under Robolectric. Each test starts the screen with
 * the extras the card passes, registers a local broadcast receiver for the action the screen
 * should send, then checks what arrives. One test taps a segment's time view and expects the click
 * broadcast to carry the editing voice's uuid and the tapped segment. The other sends the
 * mode-change-while-recording broadcast, tears the screen down, and expects the edit-finish
 * broadcast.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;

import broadcast.LocalBroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceSpinnerListActivityTest {
    @Test
    public void listShowsTheVoiceCardSegmentsAndTappingOneTellsTheCardToPlayIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Collects every intent the receiver gets; the list is polled through waitFor rather than
        // read once, because delivery can come after the triggering call returns.
        List<Intent> clicks = new ArrayList<>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicks.add(intent);
            }
        }, new IntentFilter("spinner.ACTION_CLICK_AUDIO _WEB"));
        // As VoiceCardControlManager.showAudioTagList starts it.
        ArrayList<VoiceStopSubRecord> records = new ArrayList<>();
        // Two segments with distinct paths and names; the test finds the second by its row index,
        // so the order they are added in matters.
        records.add(new VoiceStopSubRecord("/a/1.m4a", "Segment 1", 1_000L, 0, 5_000, 0));
        records.add(new VoiceStopSubRecord("/a/2.m4a", "Segment 2", 9_000L, 5_000, 3_000, 0));
        Intent intent = new Intent(app, VoiceSpinnerListActivity.class)
                .putParcelableArrayListExtra("audio_list", records)
                .putExtra("playing_data", records.get(0))
                .putExtra("is_recording", false)
                .putExtra("editing_voice_uuid", "voice-1");
        VoiceSpinnerListActivity activity =
                Robolectric.buildActivity(VoiceSpinnerListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_audio);
        // Rows are bound only after layout, so the test waits until both children exist before
        // reading row 1.
        waitFor(() -> list.getChildCount() == 2);

        assertEquals("Segment 2", ((TextView) list.getChildAt(1).findViewById(R.id.audio_name)).getText().toString());
        // The click goes to the row's time view, not to the whole row.
        list.getChildAt(1).findViewById(R.id.audio_time).performClick();
        waitFor(() -> !clicks.isEmpty());
        assertEquals("voice-1", clicks.get(0).getStringExtra("editing_voice_uuid"));
        // The segment comes back through a parcelable extra, so the test compares its fields, not
        // its identity.
        VoiceStopSubRecord clicked = clicks.get(0).getParcelableExtra("audio_data");
        assertEquals("Segment 2", clicked.getDisplayName());
    }

    @Test
    public void modeChangeWhileRecordingClosesTheListAndReportsTheEdits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> finished = new ArrayList<>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter("spinner.ACTION_EDIT_FINISH _WEB"));
        ArrayList<VoiceStopSubRecord> records = new ArrayList<>();
        records.add(new VoiceStopSubRecord("/a/1.m4a", "Segment 1", 1_000L, 0, 5_000, 0));
        Intent intent = new Intent(app, VoiceSpinnerListActivity.class)
                .putParcelableArrayListExtra("audio_list", records)
                .putExtra("is_recording", true)
                .putExtra("editing_voice_uuid", "voice-1");
        ActivityController<VoiceSpinnerListActivity> controller =
                Robolectric.buildActivity(VoiceSpinnerListActivity.class, intent).setup();
        // As AudioLayout sends it when the mode changes during a recording.
        LocalBroadcastHelper.getInstance(app).sendBroadcast(new Intent("isChangeModeWhenRecording"));
        // Runs the queued main-looper work so the screen handles the broadcast before it is torn
        // down.
        shadowOf(Looper.getMainLooper()).idle();
        // Teardown runs before the wait; the assertion only checks that one finish broadcast
        // arrived and that it carries the editing uuid.
        controller.pause().stop().destroy();
        waitFor(() -> !finished.isEmpty());
        assertEquals("voice-1", finished.get(0).getStringExtra("editing_voice_uuid"));
    }
}
