/*
 * Starts AudioSpinnerListActivity with an intent that holds a list of recordings, the one playing
 * and a recording flag, then checks the rows of its RecyclerView. Tapping a row's time view is
 * expected to send a local broadcast with action spinner.ACTION_CLICK_AUDIO, carrying that row's
 * recording under audio_data. The row of the recording passed as playing shows its playing icon.
 * Each test waits for both rows to exist before reading them.
 */
package com.hihonor.notepad.record.spinner;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.StopStepsData;

import broadcast.LocalBroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioSpinnerListActivityTest {
    @Test
    public void listShowsTheNoteRecordingsAndTappingOneTellsTheEditorToPlayIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> clicks = new ArrayList<>();
        // The receiver is registered through LocalBroadcastHelper before the activity starts, and
        // it only collects the intents it gets, for the test to read later.
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicks.add(intent);
            }
        }, new IntentFilter("spinner.ACTION_CLICK_AUDIO"));
        // As AudioLayout.showAudioTagList starts it.
        ArrayList<StopStepsData> audios = new ArrayList<>();
        // The second argument is the file path, and the row also shows it as its name. The test
        // reads "Recording 2" both from the row's audio_name text and from the broadcast
        // recording's getFilePath.
        audios.add(new StopStepsData("t1", "Recording 1", 1_000L, 0, 5_000, 0));
        audios.add(new StopStepsData("t2", "Recording 2", 9_000L, 0, 3_000, 0));
        Intent intent = new Intent(app, AudioSpinnerListActivity.class)
                .putParcelableArrayListExtra("audio_list", audios)
                .putExtra("playing_data", audios.get(0))
                .putExtra("is_recording", false);
        AudioSpinnerListActivity activity =
                Robolectric.buildActivity(AudioSpinnerListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_audio);
        // The rows exist only once the RecyclerView has laid them out, so the test polls for two
        // children instead of reading them at once.
        waitFor(() -> list.getChildCount() == 2);

        assertEquals("Recording 2", ((TextView) list.getChildAt(1).findViewById(R.id.audio_name)).getText().toString());
        // The tap goes to the second row's audio_time view. The broadcast is expected to carry
        // that row's recording, not the one passed as playing.
        list.getChildAt(1).findViewById(R.id.audio_time).performClick();
        waitFor(() -> !clicks.isEmpty());
        StopStepsData clicked = clicks.get(0).getParcelableExtra("audio_data");
        assertEquals("Recording 2", clicked.getFilePath());
    }

    @Test
    public void recordingSentAsPlayingIsTheRowMarkedPlaying() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<StopStepsData> audios = new ArrayList<>();
        audios.add(new StopStepsData("t1", "Recording 1", 1_000L, 0, 5_000, 0));
        audios.add(new StopStepsData("t2", "Recording 2", 9_000L, 0, 3_000, 0));
        Intent intent = new Intent(app, AudioSpinnerListActivity.class)
                .putParcelableArrayListExtra("audio_list", audios)
                .putExtra("playing_data", audios.get(1))
                .putExtra("is_recording", false);
        AudioSpinnerListActivity activity =
                Robolectric.buildActivity(AudioSpinnerListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_audio);
        waitFor(() -> list.getChildCount() == 2);

        // Only the row whose recording came as playing_data, here the second, shows its playing
        // icon.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_audio_playing).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_audio_playing).getVisibility());
    }

    @Test
    public void headerForTheFooterOfAnEmptyTagListIsBuilt() {
        // The activity starts with an empty list and no playing recording; it serves as the
        // adapter's activity.
        AudioSpinnerListActivity activity = Robolectric.buildActivity(AudioSpinnerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioSpinnerListActivity.class)
                        .putParcelableArrayListExtra("audio_list", new ArrayList<StopStepsData>()))
                .setup().get();
        AudioTagAdapter adapter = new AudioTagAdapter(activity, new ArrayList<>());
        // With a footer requested and a null view, asking the empty list for its header at
        // position 0 still returns a view.
        adapter.setShowNavigationFooter(null, 100);
        assertNotNull(adapter.getHeaderViewAsPos(0, activity));
    }
}
