/*
 * Writes a new WAV file holding chosen time ranges of an existing one. Segments are pairs of whole
 * seconds, checked against the duration MediaPlayer reports. A bytes-per-second rate is estimated
 * from the data size after the 44-byte header. The total output size is computed first, so the
 * copied header can carry corrected RIFF and data lengths; each range is then skipped to and
 * copied in 256-byte chunks. Any failed check or I/O error yields false, and an existing
 * destination file is deleted before writing.
 */
package com.hihonor.notes.quicknote.soundrecorder;

import android.media.MediaPlayer;

import com.hihonor.baselib.utils.CollectionUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class WavCutter {
    /**
     * Each skip is measured from the end of the previous list entry, so output follows list order
     * and each range is read from where the prior one left the stream.
     */
    public static boolean cutWav(String srcFilePath, String destFilePath, ArrayList<ArrayList<Long>> list) {
        if (srcFilePath == null || destFilePath == null) {
            return false;
        }
        if (!srcFilePath.toLowerCase().endsWith(".wav") || !destFilePath.toLowerCase().endsWith(".wav")) {
            return false;
        }
        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return false;
        }
        // Whole seconds from MediaPlayer's milliseconds; a zero result fails validation, because
        // every end must be positive and at most the duration.
        long durationMs = getAudioDurationMs(srcFile);
        long durationSec = durationMs / 1000;
        if (!isValidSegments(list, durationSec)) {
            return false;
        }
        File descFile = new File(destFilePath);
        if (descFile.exists()) {
            descFile.delete();
        }
        // size of the audio data behind the 44-byte WAV header
        long totSizeLong = srcFile.length() - 44;
        // Bytes per segment are estimated as (data bytes * 1000 / duration milliseconds) * length,
        // e.g. 88200 bytes over 1000 ms gives 88200 per second.
        int totOutSizeInt = getTotalOutputSize(list, totSizeLong * 1000, durationMs);
        NotePadLog.info("WavCut", "cut audio totOutSizeInt = " + totOutSizeInt);
        // ByteBuffer writes big-endian by default. The RIFF size is the data size plus 36, the
        // header bytes after the RIFF id and size fields; for example, 264600 data bytes give
        // 264636.
        ByteBuffer wavSize1 = ByteBuffer.allocate(4);
        wavSize1.putInt(totOutSizeInt + 36);
        ByteBuffer wavSize3 = ByteBuffer.allocate(4);
        wavSize3.putInt(totOutSizeInt);
        byte[] riffSizeBytes = wavSize1.array();
        byte[] dataSizeBytes = wavSize3.array();
        // WAV header sizes are stored little-endian
        reverseBytes(riffSizeBytes);
        reverseBytes(dataSizeBytes);
        byte[] header = new byte[44];
        long prevEnd = 0;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(srcFile);
            fileOutputStream = new FileOutputStream(descFile);
            // Copies the source header, then overwrites bytes 4-7 with the RIFF size and bytes
            // 40-43 with the data size; this read also leaves the stream at the start of the audio
            // data.
            fileInputStream.read(header, 0, 44);
            for (int i = 0; i < 4; i++) {
                header[i + 4] = riffSizeBytes[i];
                header[i + 40] = dataSizeBytes[i];
            }
            fileOutputStream.write(header);
            Iterator<ArrayList<Long>> it = list.iterator();
            while (it.hasNext()) {
                ArrayList<Long> next = it.next();
                long start = next.get(0).longValue();
                long end = next.get(1).longValue();
                // With 882000 data bytes over 10000 ms the rate is 88200 bytes per second, so
                // segment [2, 5] copies 264600 bytes after skipping 176400 from the previous end
                // at 0.
                int segmentSize = Integer.parseInt(String.valueOf((totSizeLong * 1000 / durationMs) * (end - start)));
                int skipSize = Integer.parseInt(String.valueOf((totSizeLong * 1000 / durationMs) * (start - prevEnd)));
                // keep byte counts even so samples stay aligned
                if (isOdd(segmentSize)) {
                    segmentSize++;
                }
                if (isOdd(skipSize)) {
                    skipSize--;
                }
                fileInputStream.skip(skipSize);
                // For example, 600 bytes are copied as two 256-byte reads followed by one 88-byte
                // read.
                if (getQuotient(segmentSize) > 0) {
                    byte[] buffer = new byte[256];
                    for (int count = 0; count < getQuotient(segmentSize); count++) {
                        int read = fileInputStream.read(buffer);
                        if (read > 0) {
                            fileOutputStream.write(buffer, 0, read);
                        }
                    }
                }
                if (getRemainder(segmentSize) > 0) {
                    byte[] remainderBuffer = new byte[getRemainder(segmentSize)];
                    int read = fileInputStream.read(remainderBuffer);
                    if (read > 0) {
                        fileOutputStream.write(remainderBuffer, 0, read);
                    }
                }
                prevEnd = end;
            }
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            NotePadLog.error("WavCut", "cut audio, open file error");
            return false;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    NotePadLog.error("WavCut", "cut audio, close fileInputStream error");
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    NotePadLog.error("WavCut", "cut audio, close fileOutputStream error");
                }
            }
        }
    }

    private static int getRemainder(int num) {
        return num % 256;
    }

    private static int getQuotient(int num) {
        return num / 256;
    }

    /**
     * Returns 0 when the file cannot be opened or prepared; the player is released on every path.
     */
    private static long getAudioDurationMs(File audioFile) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFile.getCanonicalPath());
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException | IllegalStateException e) {
            NotePadLog.error("WavCut", "getTimeLen open file error");
            return 0;
        } finally {
            mediaPlayer.release();
        }
    }

    /**
     * Accepts only a non-empty list whose entries each hold exactly two values with 0 <= start <
     * end <= duration; with a 10-second file, [2, 5] passes while [5, 5] and [3, 11] fail.
     */
    private static boolean isValidSegments(ArrayList<ArrayList<Long>> segments, long durationSec) {
        if (CollectionUtils.isEmpty(segments)) {
            return false;
        }
        Iterator<ArrayList<Long>> it = segments.iterator();
        while (it.hasNext()) {
            ArrayList<Long> next = it.next();
            if (CollectionUtils.isEmpty(next)) {
                return false;
            }
            if (next.size() != 2) {
                return false;
            }
            long start = next.get(0).longValue();
            long end = next.get(1).longValue();
            if (start < 0 || end <= 0) {
                return false;
            }
            if (end > durationSec || start >= end) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors the per-segment sizing in cutWav, rounding odd sizes up the same way, so the header
     * lengths match the bytes the copy loop requests. The caller passes bytes times 1000 and the
     * duration in milliseconds, so the quotient is bytes per second.
     */
    private static int getTotalOutputSize(ArrayList<ArrayList<Long>> segments, long totalSize, long durationSec) {
        Iterator<ArrayList<Long>> it = segments.iterator();
        int total = 0;
        while (it.hasNext()) {
            ArrayList<Long> next = it.next();
            long start = next.get(0).longValue();
            long end = next.get(1).longValue();
            int segmentSize = Integer.parseInt(String.valueOf((totalSize / durationSec) * (end - start)));
            if (isOdd(segmentSize)) {
                segmentSize++;
            }
            total += segmentSize;
        }
        return total;
    }

    private static boolean isOdd(int num) {
        return num % 2 == 1;
    }

    /**
     * Reverses the array in place by swapping mirrored positions; a 4-byte array swaps index 0
     * with 3 and 1 with 2.
     */
    private static void reverseBytes(byte[] bytes) {
        int length = bytes.length;
        for (int i = 0; i < length / 2; i++) {
            byte b = bytes[i];
            int mirror = (length - 1) - i;
            bytes[i] = bytes[mirror];
            bytes[mirror] = b;
        }
    }
}
