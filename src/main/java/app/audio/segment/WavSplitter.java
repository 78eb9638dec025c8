/*
 * Splits a WAV file into pieces of roughly splitLength bytes. split converts that byte budget into
 * a whole number of seconds. splitByDuration then cuts everything after the first 44 bytes into
 * parts holding that many seconds of bytes. Each part copies the source's first 44 bytes as its
 * header, with the RIFF size and data size fields patched for the part. The code relies on a
 * canonical 44-byte header, with the byte rate at bytes 28 to 31 and the data starting at byte 44.
 */
package app.audio.segment;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;

/**
 * wav音频切分器
 */
public class WavSplitter implements AudioSplitter {
    @Override
    public void split(File audioFile, int splitLength, SplitCallback splitFileCallback) {
        long startTime = System.currentTimeMillis();
        Log.i("WavSpliter", "splitLength:" + splitLength);
        // A non-positive splitLength returns here without calling any callback method, unlike the
        // later checks.
        if (splitLength <= 0) {
            Log.w("WavSpliter", "params invalid");
            return;
        }
        if (!FileUtils2.isNonEmptyFile(audioFile)) {
            Log.w("WavSpliter", "audioFile invalid");
            splitFileCallback.onError();
            return;
        }
        int duration = MediaUtils.getMediaDuration(audioFile);
        if (duration == 0) {
            Log.w("WavSpliter", "duration is 0");
            splitFileCallback.onError();
            return;
        }
        if (audioFile.length() <= splitLength) {
            splitFileCallback.noNeedSplit();
            return;
        }
        int splitDuration = 0;
        int audioDuration = MediaUtils.getMediaDuration(audioFile);
        if (audioFile != null && audioFile.length() > 0) {
            // Example: a 20,000,000-byte, 120,000 ms file with splitLength 5,000,000 gives 0.25 ×
            // 120,000 / 1000 = 30 seconds. A budget under one second truncates to 0 and is
            // rejected just below.
            splitDuration = (int) ((splitLength * 1.0f / (float) audioFile.length()) * audioDuration / 1000.0f);
        }
        Log.i("WavSpliter", "splitDuration:" + splitDuration);
        if (splitDuration <= 0) {
            Log.w("WavSpliter", "splitDuration invalid");
            splitFileCallback.onError();
            return;
        }

        try {
            splitByDuration(audioFile, splitDuration, splitFileCallback);
            Log.i("WavSpliter", "split success, cast time:" + (System.currentTimeMillis() - startTime));
            splitFileCallback.onSuccess();
        } catch (Exception e) {
            Log.e("WavSpliter", "splitWavFile error:" + e.getMessage());
            splitFileCallback.onError();
        }
    }

    public static void splitByDuration(File audio, int partDurationInSeconds,
                                       SplitCallback splitCallback) throws IOException {
        if (partDurationInSeconds <= 0) {
            splitCallback.onError();
            Log.e("WavSpliter", "partDurationInSeconds invalid");
            return;
        }
        int audioDuration = MediaUtils.getMediaDuration(audio);
        int audioDurationInSeconds = audioDuration / 1000;
        // Example: 125,400 ms with 30-second parts gives 125 / 30 = 4, and since 4 × 30,000 =
        // 120,000 is below 125,400, one more part makes 5.
        int splitSize = audioDurationInSeconds / partDurationInSeconds;
        // One extra part is added only when the division leaves a remainder to be covered.
        if ((long) partDurationInSeconds * 1000L * splitSize < audioDuration) {
            splitSize += 1;
        }
        Log.e("WavSpliter", "partDurationInSeconds splitSize: " + splitSize);
        RandomAccessFile readFile = null;
        try {
            // 读取原始音频文件
            readFile = new RandomAccessFile(audio, "r");

            // 读取WAV文件头部
            byte[] header = new byte[44];
            // The header is read once and reused as the template header for every part.
            readFile.read(header);

            // 计算每个部分的数据大小
            int byteRate = ((header[31] & 0xFF) << 24) | ((header[30] & 0xFF) <<
                    16) | ((header[29] & 0xFF) << 8) | (header[28] & 0xFF);
            // Example: 30 seconds at a byte rate of 176,400 gives partSize 5,292,000 bytes.
            int partSize = partDurationInSeconds * byteRate;

            // 拆分音频文件
            int dataSize = (int) (readFile.length() - 44);
            int offset = 0;
            int part = 0;
            while (offset < dataSize) {
                String fileName = splitCallback.getSplitFilePath(splitSize, part);
                RandomAccessFile writeFile = null;
                try {
                    // 写入每个部分的WAV文件
                    writeFile = new RandomAccessFile(fileName, "rw");
                    writeFile.write(header);
                    // Update Chunk Size and Data Size for the split part
                    int currentPartSize = Math.min(partSize, dataSize - offset);
                    // For a 44-byte header the RIFF size is 36 plus the data length, and bytes 40
                    // to 43 hold the data length.
                    writeIntLittleEndian(writeFile, 4, 36 + currentPartSize);
                    writeIntLittleEndian(writeFile, 40, currentPartSize);
                    // 写入数据部分
                    byte[] partData = new byte[currentPartSize];
                    readFile.seek(44 + offset);
                    readFile.read(partData);
                    writeFile.write(partData);

                    // 更新偏移量
                    offset += partSize;
                    part++;

                    // part was already incremented, so part - 1 is this file's index. splitSize
                    // comes from the reported duration, while the number of files written follows
                    // from dataSize and partSize.
                    splitCallback.onSplitFileCreate(fileName, splitSize, part - 1);
                } finally {
                    FileUtils2.closeQuietly(writeFile);
                }
            }
        } finally {
            FileUtils2.closeQuietly(readFile);
        }
    }

    /**
     * Writes value at offset least significant byte first; each write(int) call stores only the
     * low 8 bits of its argument.
     */
    public static void writeIntLittleEndian(RandomAccessFile file, int offset, int value) throws IOException {
        file.seek(offset);
        file.write(value & 0xFF);
        file.write((value >> 8) & 0xFF);
        file.write((value >> 16) & 0xFF);
        file.write((value >> 24) & 0xFF);
    }
}
