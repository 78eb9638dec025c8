/*
 * Each test builds an AudioLayout on the application context and idles the main looper to clear
 * work posted during construction. It then calls one method as its callers do and runs exactly one
 * queued main-thread task before checking the result.
 */
package com.hihonor.notes.note.edit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioLayoutTest {
    @Test
    public void showAudioViewShowsTheNotesAudioOnTheMainThread() {
        AudioLayout layout = new AudioLayout(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        // As setPerformAudioData calls it from its worker once the attachments are loaded.
        layout.showAudioView("note-1");
        // runOneTask runs only the next posted task, so the note id must be set by that single
        // post.
        shadowOf(Looper.getMainLooper()).runOneTask();

        assertEquals("note-1", layout.getNoteId());
    }

    @Test
    public void stopAudioRecordForVoiceCardStopsAndTellsTheCaller() {
        AudioLayout layout = new AudioLayout(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> stopped = new ArrayList<>();

        // As EditWebFragment calls it before saving the note.
        layout.stopAudioRecordForVoiceCard(stopped::add);
        shadowOf(Looper.getMainLooper()).runOneTask();

        // The callback receives exactly one TRUE, neither more nor fewer.
        assertEquals(Collections.singletonList(Boolean.TRUE), stopped);
    }
}
