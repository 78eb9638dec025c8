/*
 * Checks that M4aMerger joins two m4a files, each with one sound track, into a file with a single
 * sound track holding the samples of both.
 */
package app.audio.segment;

import static org.junit.Assert.assertEquals;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.hihonor.notes.note.videonote.VideoMergeUtilsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M4aMergerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int sampleCount(File file) throws Exception {
        // Counts are read back from the written files rather than taken from the numbers passed to
        // track, so the check holds whatever those files contain.
        return MovieCreator.build(file.getPath()).getTracks().get(0).getSamples().size();
    }

    @Test
    public void soundTracksAreAppendedInOrder() throws Exception {
        File a = VideoMergeUtilsTest.write(tmp.newFile("a.m4a"), VideoMergeUtilsTest.track("soun", 2));
        File b = VideoMergeUtilsTest.write(tmp.newFile("b.m4a"), VideoMergeUtilsTest.track("soun", 3));
        File out = tmp.newFile("out.m4a");

        new M4aMerger().merge(Arrays.asList(a, b), out);

        List<Track> tracks = MovieCreator.build(out.getPath()).getTracks();
        // Two inputs must not become two tracks: their samples are appended into one.
        assertEquals(1, tracks.size());
        assertEquals("soun", tracks.get(0).getHandler());
        assertEquals(sampleCount(a) + sampleCount(b), tracks.get(0).getSamples().size());
    }
}
