/*
 * Computes an audio file's duration in whole seconds. Paths ending in .pcm are sized by file
 * length, any other path is read through MediaMetadataRetriever, and an argument failure gives 0.
 */
package com.hihonor.intelligent.util;

import java.io.IOException;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * 音频加工工具类
 */
public class AudioUtil {
    private static final Integer DEFAULT_NUM = 1000;

    private static final int SIZE = 32000;

    private static final String TAG = "AudioUtil";

    private AudioUtil() {
    }

    /**
     * 根据音频路径获取音频时长（秒）
     *
     * @param url 音频路径
     * @return int
     */
    public static int getDuration(String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith(".pcm")) {
            return getPcmDuration(url);
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (url != null) {
                mmr.setDataSource(url);
            }
            // The metadata duration is in milliseconds, and integer division truncates, so 2,999
            // ms gives 2 seconds.
            Integer num = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return num / DEFAULT_NUM;
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, e.getMessage());
        } finally {
            try {
                // The retriever is released in finally, so it is freed on both the success and the
                // failure path.
                mmr.release();
            } catch (IOException e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 根据音频路径获取音频时长（秒，PCM）
     *
     * @param urlPcm 音频路径
     * @return int
     */
    public static int getPcmDuration(String urlPcm) {
        if (!TextUtils.isEmpty(urlPcm)) {
            File file = new File(urlPcm);
            long length = file.length();
            // Rounds up: a 64,001-byte file gives 64001 / 32000 = 2.00003, so 3 seconds. A missing
            // file has length 0 and gives 0.
            return (int) Math.ceil(length / (double) SIZE);
        }
        return 0;
    }
}
