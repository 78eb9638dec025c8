package com.hihonor.notes.note.videonote;

import mp4model.Mp4Movie;
import mp4model.Mp4Track;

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

import mp4builder.Mp4Writer;

import app.mp4.Mp4TrackLoader;

import logging2.NotePadLog;

import mp4tracks.Mp4TrackList;

public class VideoMergeUtils {
    public static final int FINISH = 1;

    public static final int RUNNING = 0;

    private static final String PREFIX_AUDIO_HANDLER = "soun";

    private static final String PREFIX_VIDEO_HANDLER = "vide";

    private static final String TAG = "VideoMergeUtils";

    private static final Map<String, File> UUID_FILE_MAP = new ConcurrentHashMap<>();

    private static final Map<String, Consumer<File>> UUID_CONSUMER_MAP = new ConcurrentHashMap<>();

    private static final Map<String, Integer> UUID_STATE_MAP = new ConcurrentHashMap<>();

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
        try (FileChannel fileChannel = new RandomAccessFile(output.getCanonicalPath(), "rw").getChannel()) {
            // 1.Save the Tracks of every video
            List<Mp4Movie> mp4MovieList = new ArrayList<>();
            for (File video : videos) {
                String videoCanonicalPath = video.getCanonicalPath();
                Mp4Movie mp4Movie = Mp4TrackLoader.parseFile(videoCanonicalPath);
                mp4MovieList.add(mp4Movie);
            }
            // 2.Make every video to one track
            List<Mp4Track> videosTrack = new LinkedList<>();  // origin video data position
            List<Mp4Track> audiosTrack = new LinkedList<>();  // origin audio data position
            for (Mp4Movie mp4Movie : mp4MovieList) {
                for (Mp4Track mp4Track : mp4Movie.getTracks()) {
                    if (PREFIX_AUDIO_HANDLER.equals(mp4Track.getHandler())) {
                        audiosTrack.add(mp4Track);  // add audio data to audios track
                    }
                    if (PREFIX_VIDEO_HANDLER.equals(mp4Track.getHandler())) {
                        videosTrack.add(mp4Track); // add video data to video track
                    }
                }
            }
            // 3.Initialization a new video
            Mp4Movie resultMovie = new Mp4Movie();
            if (audiosTrack.size() > 0) {
                // new TrackList instantiate the data
                resultMovie.addTrack(new Mp4TrackList(audiosTrack.toArray(new Mp4Track[audiosTrack.size()])));
            }
            if (videosTrack.size() > 0) {
                // new TrackList instantiate the data
                resultMovie.addTrack(new Mp4TrackList(videosTrack.toArray(new Mp4Track[videosTrack.size()])));
            }
            // 4. new file writer and writer the File
            Mp4Writer mp4Writer = new Mp4Writer();
            mp4Writer.withMovie(resultMovie).writeContainer(fileChannel);
            UUID_STATE_MAP.put(noteUuid, 1);
            Consumer<File> consumer = UUID_CONSUMER_MAP.get(noteUuid);
            if (consumer != null) {
                consumer.accept(output);
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "mergeVideos error with: " + e.getMessage());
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

    public static boolean setConsumerByUuid(String uuid, Consumer<File> consumerById) {
        if (uuid == null || consumerById == null) {
            return false;
        }
        Integer state = UUID_STATE_MAP.get(uuid);
        if (state != null && state == FINISH) {
            return false;
        }
        UUID_CONSUMER_MAP.put(uuid, consumerById);
        return true;
    }

    public static void setOutPutVideo(String noteUuid, File outputVideo) {
        if (noteUuid == null || outputVideo == null) {
            return;
        }
        UUID_FILE_MAP.put(noteUuid, outputVideo);
        UUID_STATE_MAP.put(noteUuid, FINISH);
    }

    public static void startMergeVideo(String noteUuid, File outputVideo) {
        if (noteUuid == null || outputVideo == null) {
            return;
        }
        UUID_FILE_MAP.put(noteUuid, outputVideo);
        UUID_STATE_MAP.put(noteUuid, RUNNING);
    }
}
