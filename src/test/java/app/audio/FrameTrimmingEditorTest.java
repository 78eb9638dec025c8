/*
 * Checks that FrameTrimmingEditor, when it cuts an m4a that carries appended raw samples, writes
 * those samples to the output exactly one time, counting them as top-level uuid boxes.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import app.recorder.AudioUtils;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.hihonor.notes.note.videonote.VideoMergeUtilsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrameTrimmingEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theTrimmedSamplesAreAppendedOnce() throws Exception {
        // Four one-second frames, followed by the raw samples the recorder appends
        File in = VideoMergeUtilsTest.write(tmp.newFile("in.m4a"), VideoMergeUtilsTest.track("soun", 4));
        AudioUtils.appendAudioSamples(in, new byte[200]);
        File out = new File(tmp.getRoot(), "out.m4a");

        FrameTrimmingEditor editor = new FrameTrimmingEditor();
        // One kept range is enough here: the check is on the appended samples, not on which frames
        // survive.
        editor.ranges.add(new Pair<>(0L, 2000000L));
        editor.doEdit(in.getPath(), out.getPath());

        int sampleBoxes = 0;
        try (IsoFile iso = new IsoFile(out.getPath())) {
            for (Box box : iso.getBoxes()) {
                if ("uuid".equals(box.getType())) {
                    sampleBoxes++;
                }
            }
        }
        // A count of two would mean the samples were copied again after the trimmed frames; zero,
        // that they were dropped.
        assertEquals(1, sampleBoxes);
    }
}
