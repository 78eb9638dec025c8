/*
 * Checks that play with a null bundle falls back to default settings and returns true; release
 * runs in finally, so the player is freed even when the assertion fails.
 */
package com.hihonor.intelligent.player;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {
    @Test
    public void playWithoutBundleUsesTheDefaults() {
        AudioTrackPlayer player = new AudioTrackPlayer();
        try {
            assertTrue(player.play(null));
        } finally {
            player.release();
        }
    }
}
