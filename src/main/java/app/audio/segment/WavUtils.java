/*
 * Checks a WAV header by comparing its stored block-align byte with the value computed from its
 * channel-count and bits-per-sample bytes. Only paths ending in .wav (any case) are read. An empty
 * or non-WAV path, or a read failure, yields true, so false means a definite mismatch.
 */
package app.audio.segment;

import android.text.TextUtils;

import app.pelrivex.util.FileUtils2;
import app.qualanex.VoiceLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class WavUtils {
    private static final String TAG = "WavUtils";

    public static boolean isValidWav(String wavPath) {
        if (TextUtils.isEmpty(wavPath) || !wavPath.toLowerCase(Locale.ROOT).endsWith(".wav")) {
            return true; // 非 WAV 文件直接返回 true
        }

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(wavPath, "r");
            // The offsets follow the canonical WAV header; only the low byte of each little-endian
            // field is read.
            randomAccessFile.seek(22);  // 获取声道数
            byte[] buffer = new byte[1];
            randomAccessFile.read(buffer);
            byte numChannels = buffer[0];

            // 获取 block align 数据
            randomAccessFile.seek(32);
            randomAccessFile.read(buffer);
            byte wantBlock = buffer[0];

            // 获取 bit per sample
            randomAccessFile.seek(34);
            randomAccessFile.read(buffer);
            byte bitsPerSample = buffer[0];

            // For stereo 16-bit audio, 2 * 16 / 8 = 4, which must equal the stored block align.
            int realBlock = numChannels * bitsPerSample / 8;

            VoiceLogger.logInfo(TAG, "validateBlockAlign:  rightBlockAlign = " + realBlock + ", blockAlign = " + wantBlock);
            return wantBlock == realBlock;
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "validateBlockAlign error");
        } finally {
            FileUtils2.closeQuietly(randomAccessFile);
        }

        return true;
    }

}
