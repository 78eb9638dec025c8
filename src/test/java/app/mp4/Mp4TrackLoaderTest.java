/*
 * Uses mp4parser to write a movie with one two-line text track to a temporary file. It loads the
 * file back with Mp4TrackLoader.parseFile and compares the loaded track's handler, sample count
 * and name with what was written.
 */
package app.mp4;

import static org.junit.Assert.assertEquals;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class Mp4TrackLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tracksOfAWrittenFileAreLoadedWithTheirSamples() throws Exception {
        TextTrackImpl text = new TextTrackImpl();
        text.getSubs().add(new TextTrackImpl.Line(0, 1000, "one"));
        text.getSubs().add(new TextTrackImpl.Line(1000, 2000, "two"));
        Movie movie = new Movie();
        movie.addTrack(text);
        File file = tmp.newFile("in.mp4");
        // Closing the channel and file before parsing leaves the whole container on disk when the
        // loader opens the path.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw"); FileChannel fc = raf.getChannel()) {
            new DefaultMp4Builder().build(movie).writeContainer(fc);
        }

        Movie loaded = Mp4TrackLoader.parseFile(file.getPath());
        assertEquals(1, loaded.getTracks().size());
        Track track = loaded.getTracks().get(0);
        assertEquals(text.getHandler(), track.getHandler());
        assertEquals(text.getSamples().size(), track.getSamples().size());
        // The name is built from the file name, so "in.mp4" gives "in.mp4[1]" for this single
        // track.
        assertEquals(file.getName() + "[1]", track.getName());
    }
}
