/*
 * Estimates in milliseconds how long a recording takes to process. Upload time comes from the file
 * size and recognition time from the audio duration, and a fixed 2000 ms is added on top. A
 * separate estimate scales with text length.
 */
package app.pelrivex.util;

import android.text.TextUtils;

import app.qualanex.VoiceLogger;

import java.io.File;

public class TimeUtils2 {

    /**
     * A missing or empty file contributes 0 ms of upload, so only recognition time plus 2000 ms
     * remains.
     */
    public static long getEstimateTotalTime(long audioMs, String audioFilePath) {
        long uploadingTime = getEstimateUploadingTime(audioFilePath);
        long recognizerTime = getEstimateRecognizeTime(audioMs);
        VoiceLogger.logInfo("TimeUtils", "getEstimateRecognizerTime:" + uploadingTime + "," + recognizerTime);
        return uploadingTime + recognizerTime + 2000;
    }

    private static long getEstimateUploadingTime(String audioFilePath) {
        if (TextUtils.isEmpty(audioFilePath)) {
            VoiceLogger.logWarning("TimeUtils", "getEstimateUploadingTime empty");
            return 0L;
        }
        File file = new File(audioFilePath);
        if (!FileUtils2.isNonEmptyFile(file)) {
            VoiceLogger.logWarning("TimeUtils", "getEstimateUploadingTime file not valid");
            return 0L;
        }
        long fileSize = FileUtils2.getFileSize(file);
        if (fileSize <= 0) {
            VoiceLogger.logWarning("TimeUtils", "getEstimateUploadingTime file length is 0");
            return 0L;
        }
        // 简单预估，按每MB 1.28秒计算
        long uploadingTime = (long) (fileSize / 1024 / 1024 * 1.28);
        VoiceLogger.logInfo("TimeUtils", "getEstimateUploadingTime:" + uploadingTime);
        return uploadingTime * 1000;
    }

    // 预估发音频转文字的时间范围（毫秒）
    public static long getEstimateRecognizeTime(long audioDurationMillis) {
        // Duration is truncated to whole seconds; audio under 1 s gives 0.
        long nSegTime = audioDurationMillis / 1000;
        long waitSeconds;
        // The rate falls as the duration band grows, and the result is rounded up. Example: 20 s
        // gives 2.6, so 3 and then 3000 ms; 90 s gives 4.5, so 5 and then 5000 ms.
        if (nSegTime <= 15) {
            waitSeconds = (int) Math.ceil(nSegTime * 0.15);
        } else if (nSegTime <= 30) {
            waitSeconds = (int) Math.ceil(nSegTime * 0.13);
        } else if (nSegTime <= 60) {
            waitSeconds = (int) Math.ceil(nSegTime * 0.12);
        } else if (nSegTime <= 300) {
            waitSeconds = (int) Math.ceil(nSegTime * 0.05);
        } else if (nSegTime <= 600) {
            waitSeconds = (int) Math.ceil(nSegTime * 0.03);
        } else {
            waitSeconds = (int) Math.ceil(nSegTime * 0.025);
        }
        waitSeconds = 1000 * waitSeconds;
        return waitSeconds;
    }

    public static long getEstimateTextTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return 1000;
        }
        // 0.7s per 1000 words
        return (long) (1000 + (text.length() * 1.0f / 5000) * 3500 * 1);
    }
}
