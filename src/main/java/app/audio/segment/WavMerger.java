/*
 * Concatenates WAV files into one. The first usable file is copied whole, header included, and
 * later files add only the PCM bytes that follow their data-size field, located with
 * WavUtil.readWavHeader. Missing or empty files, and files whose header yields null, are skipped.
 * After writing, the merged file's header is read again. Its RIFF size and data size fields are
 * then rewritten from the counted data length, and blockAlign is corrected. IOExceptions are only
 * logged.
 */
package app.audio.segment;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import app.qualanex.VoiceLogger;

/**
 * wav音频拼接器
 */
public class WavMerger implements AudioMerger {
    @Override
    public void merge(List <File> audioFiles, File mergeAudioFile) {
        long startTime = System.currentTimeMillis();
        Log.i("WavMerger", "start merge");

        FileInputStream fis = null;
        WavUtil.WavHeaderInfo headerInfo = null;
        FileOutputStream os = null;
        RandomAccessFile randomAccessFile = null;
        try {
            int singleLen;
            int totalLen = 0;
            int bufferSize = 1024 * 2;
            byte[] tempBuf = new byte[bufferSize];
            os = new FileOutputStream(mergeAudioFile);

            // 以第一个文件为头（完整写入），其余文件只写入data部分
            boolean firstRead = true;
            final int size = audioFiles.size();
            for (int index = 0; index < size; index++) {
                File fileInput = audioFiles.get(index);
                // Skipped files leave firstRead set, so the header comes from the first file that
                // passes both checks.
                if (!fileInput.exists() || fileInput.length() == 0) {
                    VoiceLogger.logError("WavMergeUtil", "mergeWavs file not exits or is empty:" + fileInput.getName() + " index:" + index);
                    continue;
                }
                WavUtil.WavHeaderInfo fileHeaderInfo = WavUtil.readWavHeader(fileInput);
                if (fileHeaderInfo == null) {
                    VoiceLogger.logError("WavMergeUtil", "mergeWavs get file header is null.");
                    continue;
                }
                if (firstRead) {
                    firstRead = false;
                    // Reopened from the start so its header is copied too; the stream from
                    // readWavHeader is closed first.
                    WavUtil.closeQuietly(fileHeaderInfo.stream);
                    // Example: a first file with dataOffset 44 and 1000 data bytes moves totalLen
                    // from -44 by +1044 to 1000.
                    totalLen -= fileHeaderInfo.dataOffset;
                    fis = new FileInputStream(fileInput);
                } else {
                    // For later files, the stream from readWavHeader is already positioned just
                    // after the data-size field, so reading it yields only PCM bytes.
                    fis = fileHeaderInfo.stream;
                }

                if (fis == null) {
                    continue;
                }
                // PCM数据
                while ((singleLen = fis.read(tempBuf)) > -1) {
                    os.write(tempBuf, 0, singleLen);
                    // totalLen starts below zero by the first file's header length, so it ends as
                    // the data length only.
                    totalLen += singleLen;
                }
                WavUtil.closeQuietly(fis);
            }

            os.flush();
            // Reading the merged header again gives the first file's dataOffset and
            // dataLengthOffset, since that file's header was copied unchanged.
            headerInfo = WavUtil.readWavHeader(mergeAudioFile);
            if (headerInfo != null) {
                randomAccessFile = new RandomAccessFile(mergeAudioFile, "rw");
                // 设置RIFF块长度 = 写入的总长度 + dataOffset - 丢掉的ID和Size大小
                randomAccessFile.seek(4);
                // Example: dataOffset 44 and totalLen 3000 give a RIFF size of 3036, which
                // excludes the 8 bytes of the RIFF id and size field.
                randomAccessFile.write(
                        WavUtil.intToLittleEndianBytes(headerInfo.dataOffset + totalLen - 8),
                        0, 4);

                // 设置data块长度
                randomAccessFile.seek(headerInfo.dataLengthOffset);
                randomAccessFile.write(WavUtil.intToLittleEndianBytes(totalLen), 0, 4);

                WavUtil.correctBlockAlign(randomAccessFile);
                VoiceLogger.logInfo("WavMergeUtil", "mergeWavs dataLen final size:" + totalLen);
            }
        } catch (IOException e) {
            VoiceLogger.logError("WavMergeUtil", "IOException: " + e.getMessage());
        } finally {
            // fis may already be closed by the loop, and closing an already closed stream has no
            // effect.
            WavUtil.closeQuietly(fis);
            WavUtil.closeQuietly(randomAccessFile);
            WavUtil.closeQuietly(os);
            if (headerInfo != null) {
                // The stream opened by the second readWavHeader call on the merged file is closed
                // here.
                WavUtil.closeQuietly(headerInfo.stream);
            }
        }
        long duration = System.currentTimeMillis() - startTime;
        Log.i("WavMerger", "merge end,duration:" + duration);
    }
}
