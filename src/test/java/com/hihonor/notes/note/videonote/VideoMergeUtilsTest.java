/*
 * Two small MP4 files are built without codecs from text tracks that report "soun" or "vide"
 * handlers. VideoMergeUtils.mergeVideos joins them, and the output is reopened with MovieCreator
 * so its samples can be counted per handler. The test also checks the merge status recorded under
 * the uuid passed in.
 */
package com.hihonor.notes.note.videonote;

import static org.junit.Assert.assertEquals;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VideoMergeUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A text track that calls itself an audio or video track, so files can be made without codecs. */
    public static TextTrackImpl track(String handler, int lines) {
        // Only getHandler is overridden; timing and sample data stay those of the text track.
        TextTrackImpl track = new TextTrackImpl() {
            @Override
            public String getHandler() {
                return handler;
            }
        };
        for (int i = 0; i < lines; i++) {
            // Line i runs from i s to i+1 s, so the lines follow each other with no gaps; for
            // example, 3 lines cover 0 to 3000 ms.
            track.getSubs().add(new TextTrackImpl.Line(i * 1000L, i * 1000L + 1000L, "line" + i));
        }
        return track;
    }

    public static File write(File file, Track... tracks) throws Exception {
        Movie movie = new Movie();
        for (Track t : tracks) {
            movie.addTrack(t);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The try-with-resources block closes the stream, so the file is complete before
            // MovieCreator reads it back.
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }

    static Map<String, Integer> samplesByHandler(File file) throws Exception {
        Map<String, Integer> counts = new HashMap<>();
        for (Track t : MovieCreator.build(file.getPath()).getTracks()) {
            // merge sums the counts of tracks that share a handler, so two "soun" tracks in one
            // file add up under one key.
            counts.merge(t.getHandler(), t.getSamples().size(), Integer::sum);
        }
        return counts;
    }

    @Test
    public void videosAreJoinedTrackByTrack() throws Exception {
        File a = write(tmp.newFile("a.mp4"), track("soun", 2), track("vide", 3));
        File b = write(tmp.newFile("b.mp4"), track("soun", 4), track("vide", 1));
        File out = tmp.newFile("out.mp4");

        VideoMergeUtils.mergeVideos("note", Arrays.asList(a, b), out);

        Map<String, Integer> counts = samplesByHandler(out);
        // Exactly two keys remain: matching tracks from a and b are joined instead of being kept
        // side by side.
        assertEquals(2, counts.size());
        // The expected counts are read back from a and b, not taken from the line counts given to
        // track.
        assertEquals(samplesByHandler(a).get("soun") + samplesByHandler(b).get("soun"), (int) counts.get("soun"));
        assertEquals(samplesByHandler(a).get("vide") + samplesByHandler(b).get("vide"), (int) counts.get("vide"));
        // The status is stored under "note", the uuid given as the first argument, and reads
        // FINISH once mergeVideos has returned.
        assertEquals(Integer.valueOf(VideoMergeUtils.FINISH), VideoMergeUtils.getMergedStatusByUuid("note"));
    }
}
