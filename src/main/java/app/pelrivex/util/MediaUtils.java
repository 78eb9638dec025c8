/*
 * Reads audio properties of media files with the platform's MediaExtractor and
 * MediaMetadataRetriever. parseAudioInfo is the main path: after checking that the file is
 * non-empty, it takes the channel count from getAudioChannelCount, the duration, bits per sample
 * and sample rate from retriever metadata, and the type from the file extension, and packs them
 * into an AudioInfo. The readers turn failures into 0 or null and log them instead of throwing.
 * Extractors and retrievers are released in a finally block or by try-with-resources.
 */
package app.pelrivex.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.pelrivex.audio.entity.AudioInfo;
import com.hihonor.pelrivex.audio.entity.AudioType;

import java.io.File;
import java.io.IOException;

import app.qualanex.VoiceLogger;

public class MediaUtils {

    /**
     * Returns the channel count of the first track whose MIME type starts with audio/, for example
     * 2 for a stereo track; it returns 0 when no such track exists or the file cannot be read.
     */
    public static int getAudioChannelCount(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);

            //遍历轨迹，找到音频轨迹
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    // getInteger throws if the format lacks the key; the catch then makes the
                    // result 0.
                    return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }

        } catch (Exception e) {
            VoiceLogger.logError(
                    "MediaUtils","Error getting audio format from file: " + filePath + "," + e.getMessage());
        } finally {
            //关闭MediaExtractor对象，并释放相关资源
            extractor.release();
        }
        return 0;
    }


    /**
     * 获取音视频时长
     *
     * @param dataSource 媒体文件
     * @return 时长，获取失败时返回0
     */
    public static int getMediaDuration(File dataSource) {
        // Stays 0 for a null or missing file, a missing duration key (parseInt of null throws) or
        // any other error; the value is in milliseconds.
        int duration = 0;
        if (dataSource != null && dataSource.exists()) {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                String dataSourcePath = FileUtils2.getCanonicalPathOrEmpty(dataSource);
                retriever.setDataSource(dataSourcePath);
                String duration_ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Integer.parseInt(duration_ms);
            } catch (Exception e) {
                Log.e("MediaUtils", "getMediaDuration error");
            }
        }
        return duration;
    }

    /**
     * Compares the play time in milliseconds; an unreadable file counts as 0, so it passes only a
     * threshold of 0 or less.
     */
    public static boolean isDurationAtLeast(File mediaFile, long durationThreshold) {
        return getMediaDuration(mediaFile) >= durationThreshold;
    }

    /**
     * Compares the size that FileUtils2.getFileSize reports, not a decoded duration, so no media
     * is parsed.
     */
    public static boolean isFileDurationAtLeast(File mediaFile, long durationThreshold) {
        return FileUtils2.getFileSize(mediaFile) >= durationThreshold;
    }

    public static AudioInfo parseAudioInfo(File audioFile) {
        if (!FileUtils2.isNonEmptyFile(audioFile)) {
            VoiceLogger.logWarning("MediaUtils", "parseAudioInfo audio file not valid!");
            return null;
        }

        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            // The extractor is opened and released inside getAudioChannelCount before the
            // retriever opens the same path, so the file is read twice.
            int channelCount = getAudioChannelCount(FileUtils2.getCanonicalPathOrEmpty(audioFile));
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(FileUtils2.getCanonicalPathOrEmpty(audioFile));

            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Missing or non-numeric metadata becomes 0 rather than an error.
            int duration = NumberUtils.parseIntOrZero(durationStr);

            String bitPerSampleStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITS_PER_SAMPLE);
            int bitPerSample = 0;
            // The empty check skips the parse, and its error log, for files that carry no
            // bits-per-sample key.
            if (!TextUtils.isEmpty(bitPerSampleStr)) {
                bitPerSample = NumberUtils.parseIntOrZero(bitPerSampleStr);
            }

            String sampleRateStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE);
            int sampleRate = NumberUtils.parseIntOrZero(sampleRateStr);

            AudioType audioType = getAudioType(FileUtils2.getCanonicalPathOrEmpty(audioFile));

            VoiceLogger.logInfo("MediaUtils", "parseAudioInfo bitPerSampleStr:" + bitPerSampleStr + ",sampleRateStr:" + sampleRateStr + ",durationStr:" + durationStr + ", bitPerSample:" + bitPerSample + ",sampleRate:" + sampleRate + ",duration:" + duration + ",audioType:" + audioType);
            AudioInfo audioInfo = new AudioInfo(sampleRate, channelCount, audioType, duration);
            audioInfo.setBitsPerSample(bitPerSample);
            return audioInfo;
        } catch (Exception e) {
            VoiceLogger.logError("MediaUtils", "parseAudioInfo error:" + e.getMessage());
        } finally {
            // Runs on success and failure alike, so the retriever is freed even when an AudioInfo
            // is returned.
            releaseRetriever(mediaMetadataRetriever);
        }
        return null;
    }

    /**
     * A null or empty path returns null before any File is built; otherwise this behaves as
     * parseAudioInfo.
     */
    public static AudioInfo parseAudioInfoFromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            VoiceLogger.logWarning("MediaUtils", "parseAudioInfo failed!");
            return null;
        }
        return parseAudioInfo(new File(filePath));
    }

    /**
     * Maps the file extension to an AudioType through AudioType.fromString; a null path gives
     * null.
     */
    private static AudioType getAudioType(String filePath) {
        if (filePath != null) {
            return AudioType.fromString(FileUtils2.getFileExtension(new File(filePath)));
        }
        return null;
    }

    /**
     * Logs the IOException from release instead of throwing it, so cleanup in a finally block
     * cannot replace the caller's result with an exception.
     */
    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        if (mmr == null) {
            return;
        }
        try {
            mmr.release();
        } catch (IOException e) {
            VoiceLogger.logWarning("MediaUtils", "retriever release error: " + e.getMessage());
        }
    }
}
