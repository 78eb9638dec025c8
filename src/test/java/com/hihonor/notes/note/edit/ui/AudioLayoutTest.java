package com.hihonor.notes.note.edit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioLayoutTest {
    @Test
    public void showAudioViewShowsTheNotesAudioOnTheMainThread() {
        AudioLayout layout = new AudioLayout(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        // As setPerformAudioData calls it from its worker once the attachments are loaded.
        layout.showAudioView("note-1");
        shadowOf(Looper.getMainLooper()).runOneTask();

        assertEquals("note-1", layout.getNoteId());
    }
}
