/*
 * Checks PlaySpeedSeekBarLayout's mapping between playback speed and seek bar progress. Speed 1.5
 * maps to progress 2, an out-of-range 3.0 falls back to progress 0 and speed 0.5, and only changes
 * flagged as from the user reach the speed listener.
 */
package com.hihonor.pelrivex.audio.settings.view;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaySpeedSeekBarLayoutTest {
    private final PlaySpeedSeekBarLayout layout = new PlaySpeedSeekBarLayout(RuntimeEnvironment.getApplication());

    @Test
    public void speedMapsToProgressAndBack() {
        layout.setPlaySpeed(1.5f);

        assertEquals(2, layout.seekBar.getProgress());
        assertEquals(1.5f, layout.getPlaySpeed(), 0.001f);
    }

    @Test
    public void speedOutsideRangeFallsBackToSlowest() {
        layout.setPlaySpeed(1.5f);
        // Setting 1.5 first ensures the progress 0 that follows comes from the fallback and not
        // from the initial value.
        layout.setPlaySpeed(3.0f);

        assertEquals(0, layout.seekBar.getProgress());
        assertEquals(0.5f, layout.getPlaySpeed(), 0.001f);
    }

    @Test
    public void onlyUserDragsReachTheSpeedListener() {
        List<Float> speeds = new ArrayList<>();
        layout.setOnSpeedChangeListener(speeds::add);

        layout.setPlaySpeed(2.0f);
        // setPlaySpeed(2.0) must not notify; this user drag to progress 1 must, with speed 1.0.
        layout.seekBarListener.onProgressChanged(layout.seekBar, 1, true);

        assertEquals(1, speeds.size());
        assertEquals(1.0f, speeds.get(0), 0.001f);
    }
}
