/*
 * Reads one metadata value from a video file with MediaMetadataRetriever, which try-with-resources
 * closes after each call. An empty path or any exception yields an empty string; a key the file
 * lacks yields whatever extractMetadata returns, which can be null.
 */
package app.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.vision.log.VisionLog;

/**
 *  获取视频元数据的公共类
 *  添加了自动关闭资源的功能
 */
public class VideoMetadataUtil {
    private static final String TAG = "q";

    /**
     * 获取视频元数据的接口
     *
     * @param videoPath      视频全路径地址
     * @param metadataFormat 视频元数据的信息
     * @return 视频元数据的信息
     */
    public static String extractVideoMetadata(String videoPath, int metadataFormat) {
        if (TextUtils.isEmpty(videoPath)) {
            VisionLog.error(TAG, "videoPath is empty ");
            return "";
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(videoPath);
            return retriever.extractMetadata(metadataFormat);
        } catch (Exception e) {
            VisionLog.error(TAG, "get videoinfo exception " + e.getMessage());
            return "";
        }
    }
}
