/*
 * Checks the title given to an imported watch recording: the connector string joins the watches
 * label with an hour-and-minute string taken from the file name after its prefix.
 */
package com.hihonor.baselib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityAttach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecordingNotesTitleUtilsTest {
    @Test
    public void anImportedWatchRecordingIsTitledFromTheTimeAfterItsPrefix() {
        Context context = RuntimeEnvironment.getApplication();
        EntityAttach watchAudio = new EntityAttach();
        watchAudio.attachType = 25;

        // Of the digits after Watch_, the ninth to twelfth, 0930, give hour 09 and minute 30; the
        // other digits do not reach the title.
        String title = RecordingNotesTitleUtils.getImportRecordingTitle(context, "", "note",
                Collections.singletonList(watchAudio), "Watch_20240102093000");

        assertEquals(context.getString(R.string.title_recording_connector, context.getString(R.string.watches),
                context.getString(R.string.title_recording_time, "09", "30")), title);
    }
}
