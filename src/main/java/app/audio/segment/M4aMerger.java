/*
 * Joins the sound tracks of several MP4/M4A files into one output file with mp4parser. Each input
 * path is resolved and parsed, and one "soun" track per file is collected. The collected tracks
 * are concatenated by an AppendTrack into a new Movie, which is built and written over the target
 * file. Any exception ends the merge and is only logged, so the caller gets no failure signal.
 */
package app.audio.segment;

import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

import app.pelrivex.util.FileUtils2;

public class M4aMerger implements AudioMerger {
    @Override
    public void merge(List <File> audioFiles, File mergeAudioFile) {
        long startTime = System.currentTimeMillis();
        String tag = "M4aMerger";
        Log.e(tag, "start merge");
        Track track = null;
        try {
            List <Track> tracks = new LinkedList <>();
            for (int i = 0; i < audioFiles.size(); i++) {
                String path = FileUtils2.getCanonicalPathOrEmpty(audioFiles.get(i));
                Track soundTrack = null;
                if (!TextUtils.isEmpty(path)) {
                    // If a file has several "soun" tracks, the last one in list order is kept,
                    // because the loop overwrites soundTrack each time.
                    for (Track temp : MovieCreator.build(path).getTracks()) {
                        if ("soun".equals(temp.getHandler())) {
                            soundTrack = temp;
                        }
                    }
                }
                // A file with an empty path or no "soun" track adds nothing here, so only found
                // sound tracks are appended.
                if (soundTrack != null) {
                    tracks.add(soundTrack);
                }
            }

            Movie movie = new Movie();
            // When no input yields a sound track, an empty Movie is still built and written, so
            // the target is replaced by a container with no tracks.
            if (!tracks.isEmpty()) {
                track = new AppendTrack(tracks.toArray(new Track[tracks.size()]));
                movie.addTrack(track);
            }
            Container out = new DefaultMp4Builder().build(movie);
            // The old target is deleted first because opening a RandomAccessFile in "rw" mode does
            // not truncate, so a longer old file would leave stale bytes after the new container.
            if (mergeAudioFile.exists()) {
                mergeAudioFile.delete();
            }
            FileChannel fc = new RandomAccessFile(
                    FileUtils2.getCanonicalPathOrEmpty(mergeAudioFile), "rw").getChannel();
            out.writeContainer(fc);
            fc.close();
        } catch (Exception e) {
            Log.w(tag, "appendAacList error:" + e.getMessage());
        }
        long duration = System.currentTimeMillis() - startTime;
        Log.e(tag, "merge end,duration:" + duration);
    }
}
