package com.hihonor.aipluginengine.vision.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Input video And perform format conversion operations on the input video
 */
public class InputVideo {
    /**
     * TAG for logging information
     */
    private static final String TAG = "Video";

    /**
     * minimum frame width
     */
    private static final int FRAME_WIDTH_MIN = 144;

    /**
     * Maximum frame width
     */
    private static final int FRAME_WIDTH_MAX = 2160;

    /**
     * Format of input video source
     */
    private int mVideoSource;

    /**
     * The data content of the input video
     */
    private String mPath;

    /**
     * Input video configuration
     */
    public InputVideo() {
    }

    /**
     * Check the Path parameter, return false if it is null, otherwise return true
     *
     * @param path path
     * @return Is the parameter empty, if empty, return to false, otherwise, return to true
     */
    private boolean checkVideoNotNull(String path) {
        if (path == null) {
            RunLog.e("Video", "Input video is null");
            return false;
        }
        return true;
    }

    /**
     * Check the validity of the input video source
     *
     * @param context       context
     * @param maxVideoLimit The maximum duration of the video
     * @param minVideoLimit The minimum duration of the video
     * @return 210 if the input video source is valid, otherwise 200
     * @throws IOException extract metadata from file exception
     */
    @TargetApi(10)
    public int checkVideoValid(Context context, int maxVideoLimit, int minVideoLimit) throws IOException {
        // Without a path, 200 is returned before any file is opened.
        if (mPath == null) {
            return 200;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration;
        String actVideoHeight;
        String actVideoWidth;

        try {
            FileDescriptor fd = VideoUtils.getFileDescriptor(mPath, context);
            retriever.setDataSource(fd);
            // extractMetadata returns null for a missing key. That null later fails parsing and
            // yields 200.
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            actVideoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            actVideoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } catch (IllegalArgumentException e) {
            RunLog.e(TAG, "IllegalArgumentException");
            return 200;
        } catch (IllegalStateException e) {
            RunLog.e(TAG, e.getMessage());
            return 200;
        } finally {
            // This runs on every exit from the try, including the returns in the catch blocks. It
            // releases the static descriptor opened by getFileDescriptor.
            VideoUtils.close();
            retriever.release();
        }
        RunLog.v(TAG, "duration of the video selected, onActivityResult: " + duration);
        try {
            // judge if the length of the selected video is between minVideoLimit and maxVideoLimit
            long videoDuration = Long.parseLong(duration);
            // Both bounds are inclusive and compared in milliseconds, the unit of
            // METADATA_KEY_DURATION. The log text is fixed whatever limits are passed.
            if (videoDuration < minVideoLimit || videoDuration > maxVideoLimit) {
                RunLog.e(TAG, "Invalid video length, less than 5s or larger than 10min");
                return 200;
            }

            // if size is smaller than 144 or larger than 2160, do not select this video
            int width = Math.min(Integer.parseInt(actVideoHeight), Integer.parseInt(actVideoWidth));
            // The check uses the shorter side, inclusive. For example, 1920x1080 gives 1080 and
            // passes, 3840x2160 gives 2160 and passes, and 256x100 gives 100 and fails.
            if (width >= FRAME_WIDTH_MIN && width <= FRAME_WIDTH_MAX) {
                return 210;
            }
        } catch (NumberFormatException e) {
            // This also covers a duration, height or width that was absent from the file.
            RunLog.e(TAG, e.getMessage());
            return 200;
        }
        // Reached only when the duration is in range but the shorter side is not.
        RunLog.e(TAG, "Video is smaller than 144 or larger than 2160");
        return 200;
    }

    /**
     * The input video path is converted to the Uri format
     *
     * @param path the path of input video
     * @return The path of the input video, which has been converted to the Uri format
     */
    public Uri convertPathToUri(String path) {
        // Uri.parse does not validate the string, so malformed input still yields a Uri.
        return Uri.parse(path);
    }

    /**
     * @return The storage path of the input video
     */
    public String getPath() {
        return mPath;
    }

    /**
     * Obtain input video source video source format
     *
     * @return Video source format
     */
    public int getVideoSource() {
        return mVideoSource;
    }

    /**
     * Set the path of a video
     *
     * @param newPath the path of a video
     */
    public void setPath(String newPath) {
        mPath = newPath;
    }

    /**
     * Set input video source
     *
     * @param videoSource Input video source
     */
    public void setVideoSource(int videoSource) {
        mVideoSource = videoSource;
    }
}
