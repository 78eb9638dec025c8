/*
 * Tracks per-note merging of recorded clips into one MP4 and hands the result to whoever waits for
 * it. startMergeVideo records the output file and the RUNNING state. mergeVideos joins the clips'
 * audio and video tracks with mp4parser, writes them to the output, then marks the merge finished
 * and calls any registered consumer. setConsumerByUuid and the end of mergeVideos share a lock, so
 * a consumer is either handed the file by the merge or refused because the state is already
 * FINISH, in which case the caller can read getFileByUuid. setOutPutVideo marks a file finished
 * without merging.
 */
package com.hihonor.notes.note.videonote;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import app.mp4.Mp4TrackLoader;

import logging2.NotePadLog;

public class VideoMergeUtils {
    public static final int FINISH = 1;

    public static final int RUNNING = 0;

    /**
     * MP4 handler types that identify sound and video tracks; tracks with any other handler are
     * left out of the merged file.
     */
    private static final String PREFIX_AUDIO_HANDLER = "soun";

    private static final String PREFIX_VIDEO_HANDLER = "vide";

    private static final String TAG = "VideoMergeUtils";

    /**
     * All three maps are static and keyed by note UUID, so entries persist across notes until
     * removed; ConcurrentHashMap rejects null keys, which is why every entry point checks for a
     * null uuid first.
     */
    private static final Map<String, File> UUID_FILE_MAP = new ConcurrentHashMap<>();

    private static final Map<String, Consumer<File>> UUID_CONSUMER_MAP = new ConcurrentHashMap<>();

    private static final Map<String, Integer> UUID_STATE_MAP = new ConcurrentHashMap<>();

    /**
     * Always throws, so the class is used through its static methods.
     */
    private VideoMergeUtils() throws InstantiationException {
        throw new InstantiationException("u cannot instantiated me...");
    }

    /**
     * get the output file of a note.
     *
     * @param uuid is notuuid
     * @return file
     */
    public static File getFileByUuid(String uuid) {
        if (uuid == null) {
            return null;
        }
        return UUID_FILE_MAP.get(uuid);
    }

    /**
     * get the merge state of a note.
     *
     * @param uuid is notuuid
     * @return merge state, or null if unknown
     */
    public static Integer getMergedStatusByUuid(String uuid) {
        if (uuid == null) {
            return null;
        }
        // null means no merge was registered, or the last merge failed and its entries were
        // removed.
        return UUID_STATE_MAP.get(uuid);
    }

    /**
     * 合并视频.
     *
     * @param noteUuid 便签编码
     * @param videos   videos
     * @param output   是每一个视频片段组合成的文件
     */
    public static void mergeVideos(String noteUuid, List<File> videos, File output) {
        if (noteUuid == null || videos == null || output == null) {
            return;
        }
        // The output is opened read-write and closed by try-with-resources even when the merge
        // fails.
        try (FileChannel fileChannel = new RandomAccessFile(output.getCanonicalPath(), "rw").getChannel()) {
            // 1.Save the Tracks of every video
            List<Movie> mp4MovieList = new ArrayList<>();
            for (File video : videos) {
                String videoCanonicalPath = video.getCanonicalPath();
                Movie mp4Movie = Mp4TrackLoader.parseFile(videoCanonicalPath);
                mp4MovieList.add(mp4Movie);
            }
            // 2.Make every video to one track
            List<Track> videosTrack = new LinkedList<>();  // origin video data position
            List<Track> audiosTrack = new LinkedList<>();  // origin audio data position
            // Tracks are appended in the order of videos, so the list order sets playback order.
            // Example: clips A and B, each with one audio and one video track, give audiosTrack [A
            // audio, B audio] and videosTrack [A video, B video].
            for (Movie mp4Movie : mp4MovieList) {
                for (Track mp4Track : mp4Movie.getTracks()) {
                    if (PREFIX_AUDIO_HANDLER.equals(mp4Track.getHandler())) {
                        audiosTrack.add(mp4Track);  // add audio data to audios track
                    }
                    if (PREFIX_VIDEO_HANDLER.equals(mp4Track.getHandler())) {
                        videosTrack.add(mp4Track); // add video data to video track
                    }
                }
            }
            // 3.Initialization a new video
            Movie resultMovie = new Movie();
            // A kind with no tracks is skipped, so clips without sound produce a video-only file.
            if (audiosTrack.size() > 0) {
                // new TrackList instantiate the data
                resultMovie.addTrack(new AppendTrack(audiosTrack.toArray(new Track[audiosTrack.size()])));
            }
            if (videosTrack.size() > 0) {
                // new TrackList instantiate the data
                resultMovie.addTrack(new AppendTrack(videosTrack.toArray(new Track[videosTrack.size()])));
            }
            // 4. new file writer and writer the File
            new DefaultMp4Builder().build(resultMovie).writeContainer(fileChannel);
            Consumer<File> consumer;
            // State and consumer are read together under the lock shared with setConsumerByUuid,
            // so a consumer registered during the write is either fetched here or rejected there;
            // the consumer itself runs outside the lock on the merging thread.
            synchronized (UUID_CONSUMER_MAP) {
                UUID_STATE_MAP.put(noteUuid, 1);
                consumer = UUID_CONSUMER_MAP.get(noteUuid);
            }
            // The consumer entry stays in the map after it is called; removeConsumerByUuid clears
            // it.
            if (consumer != null) {
                consumer.accept(output);
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "mergeVideos error with: " + e.getMessage());
            // On failure the file and state are forgotten, so later lookups return null and a
            // pending consumer is never called.
            UUID_STATE_MAP.remove(noteUuid);
            UUID_FILE_MAP.remove(noteUuid);
        }
    }

    public static void removeConsumerByUuid(String uuid) {
        if (uuid == null) {
            return;
        }
        UUID_CONSUMER_MAP.remove(uuid);
    }

    /**
     * Returns false once the merge for uuid has finished, and the caller must then fetch the file
     * itself; a later call replaces an earlier consumer for the same uuid.
     */
    public static boolean setConsumerByUuid(String uuid, Consumer<File> consumerById) {
        if (uuid == null || consumerById == null) {
            return false;
        }
        synchronized (UUID_CONSUMER_MAP) {
            Integer state = UUID_STATE_MAP.get(uuid);
            if (state != null && state == FINISH) {
                return false;
            }
            UUID_CONSUMER_MAP.put(uuid, consumerById);
        }
        return true;
    }

    public static void setOutPutVideo(String noteUuid, File outputVideo) {
        if (noteUuid == null || outputVideo == null) {
            return;
        }
        UUID_FILE_MAP.put(noteUuid, outputVideo);
        // Goes straight to FINISH, so setConsumerByUuid refuses consumers for this note.
        UUID_STATE_MAP.put(noteUuid, FINISH);
    }

    public static void startMergeVideo(String noteUuid, File outputVideo) {
        if (noteUuid == null || outputVideo == null) {
            return;
        }
        UUID_FILE_MAP.put(noteUuid, outputVideo);
        // RUNNING lets setConsumerByUuid accept a consumer, and getFileByUuid report the output,
        // before mergeVideos completes.
        UUID_STATE_MAP.put(noteUuid, RUNNING);
    }
}
