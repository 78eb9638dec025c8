/*
 * Joins WAV recordings into one file in a save directory that WaveRecorder supplies. joinWavFile
 * takes File objects and mergeWaveFile takes paths; both name the output through createOutputPath
 * and, for two or more inputs, reach mergeWavs through mergeWav. mergeWavs copies the first usable
 * file whole and appends only the sample bytes of the rest. readWavHeader finds those sample bytes
 * by walking the RIFF chunks and leaves its stream positioned at them. Afterwards the output's
 * RIFF and data size fields are rewritten from the byte total, and fixBlockAlign checks the
 * block-align byte.
 */
package app.notes.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.notes.quicknote.QuickNoteRecorderController;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;

public class WavMerger {

    private static final String TAG = "WavMergeUtil";

    /**
     * Result of readWavHeader: an open stream positioned at the first sample byte, plus two
     * offsets into the file; the caller owns the stream and must close it.
     */
    private static class WavHeader {
        FileInputStream dataStream;
        /**
         * Offset where samples begin, four bytes past dataChunkOffset; 44 for a plain 16-byte fmt
         * chunk.
         */
        int dataLenOffset;
        /**
         * Offset of the data chunk's four-byte size field; 40 for a plain 16-byte fmt chunk.
         */
        int dataChunkOffset;
    }

    private static int readIntLittleEndian(byte[] bytes) {
        return ByteBuffer.wrap(bytes).
                order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Reads the low bytes of the channel count (offset 22), block align (32) and bits per sample
     * (34). Block align is rewritten when it differs from channels times bits over eight, e.g. 2
     * channels at 16 bits give 4.
     */
    private static void fixBlockAlign (RandomAccessFile raf)throws
            IOException {
        final int BLOCKALIGN_OFFSET = 32;
        byte[] buffer = new byte[1];
        raf.seek(22);
        raf.read(buffer);
        int numChannels = buffer[0];
        raf.seek(BLOCKALIGN_OFFSET);
        raf.read(buffer);
        int blockAlign = buffer[0];
        raf.seek(34);
        raf.read(buffer);
        int bitsPerSample = buffer[0];
        int result = (numChannels * bitsPerSample) / 8;
        if(blockAlign != result){
            raf.seek(BLOCKALIGN_OFFSET);
            // RandomAccessFile.write(int) writes only the low eight bits, matching the single byte
            // read above.
            raf.write(result);
        }
    }

    /**
     * Four bytes, least significant first: 36 becomes {36, 0, 0, 0}.
     */
    private static byte[] intToBytesLittleEndian(final int parameterInt) {
        return ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).
                order(ByteOrder.LITTLE_ENDIAN).putInt(parameterInt).array();
    }

    /**
     * True when the four bytes from offset spell the chunk id data; offset + 3 must lie inside
     * buffer.
     */
    private static boolean isDataChunk(byte[] buffer, int offset) {
        int i = offset + 1;
        boolean d = (buffer[offset] == 'd') &&
                (buffer[i++] == 'a');
        return d && (buffer[i++] == 't') && (buffer[i] == 'a');
    }

    private static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ex) {
            NotePadLog.warn(TAG, "closeStream, close error");
        }
    }

    /**
     * Creates the directory from WaveRecorder if it is missing, then appends the generated file
     * name by plain string concatenation, so no separator is added here.
     */
    private static String createOutputPath(final Context context,final String subpath, final boolean isHisAutoSave){
        String fileName = WaveRecorder.createQuickNoteFileName();
        String mergedFileName = WaveRecorder
                .getSaveFilePath(context,subpath,isHisAutoSave);
        File mergeFile = new File(mergedFileName);
        if (!mergeFile.exists()) {
            boolean mkdir = mergeFile.mkdirs();
            NotePadLog.info(TAG, "mkdir: " + mkdir);
        }
        mergedFileName += fileName;
        return mergedFileName;
    }

    /**
     * Returns the canonical path of the new file, or null for a null or empty list or any
     * IOException; a single file is copied byte for byte with no header change.
     */
    public static String joinWavFile(final Context context,
            final List<File> fileList, final String subpath,
            final boolean isHisAutoSave) {
        NotePadLog.info(TAG, "joinWavFile: ");
        if (fileList == null || fileList.size() == 0) {
            NotePadLog.info(TAG, "fileList: " + 0);
            return null;
        }
        NotePadLog.info(TAG, "fileList: " + fileList.size());
        String mergedFileName = createOutputPath(context,subpath,isHisAutoSave);
        String mergedPath = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File mergedFile = new File(mergedFileName);
        try {
            if (fileList.size() != 1) {
                NotePadLog.info(TAG, "mergeWav");
                mergeWav(fileList, mergedFile);
                // mergeWavs logs its errors and returns normally, so a missing file is the only
                // sign of failure here; throwing turns it into the null result.
                if (!mergedFile.exists()) {
                    throw new IOException("merged file was not written");
                }
            } else {
                NotePadLog.info(TAG, "copy file");
                fis = new FileInputStream(fileList.get(0));
                fos = new FileOutputStream(mergedFile);
                int length;
                byte[] buffer = new byte[2 * 1024];
                while ((length = fis.read(buffer)) > -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
            }
            mergedPath = mergedFile.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.error(TAG, "IOException: " + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "IOException: " + e.getMessage());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            NotePadLog.error(TAG, "IOException: " + e.getMessage());
                        }
                    }
                }
            } else if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "IOException: " + e.getMessage());
                }
            }
        }
        return mergedPath;
    }

    private static void mergeWav(final List<File> fileList, final File mergeFile) {
        NotePadLog.info(TAG, "mergeWav: ");
        // With fewer than two files nothing is written and no output file is created.
        if (fileList != null && fileList.size() > 1) {
            mergeWavs(fileList, mergeFile);
        }
    }

    /**
     * Path-based entry point: a lone existing path is returned as is without copying. Null comes
     * back for an empty list, a lone missing path, or a merge that left no output.
     */
    public static String mergeWaveFile(final Context context,
            final List<String> fileList, final String subpath) {
        NotePadLog.info(TAG, "mergeWaveFile");
        if (fileList == null || fileList.size() == 0) {
            return null;
        }
        if (fileList.size() == 1 && QuickNoteRecorderController.fileExists(fileList.get(0))) {
            return fileList.get(0);
        }
        String mergedPath = null;
        if (fileList.size() >= 2) {
            int wavFileNum = fileList.size();
            ArrayList<File> cacheArray = new ArrayList<>(2);
            for (int index = 0; index < wavFileNum; index++) {
                String cachePath = fileList.get(index);
                // Paths that no longer exist are dropped; if fewer than two remain, mergeWav
                // writes nothing and the existence check below yields null.
                if (QuickNoteRecorderController.fileExists(cachePath)) {
                    cacheArray.add(new File(cachePath));
                }
            }
            mergedPath = createOutputPath(context,subpath,false);
            if (!TextUtils.isEmpty(mergedPath)) {
                mergeWav(cacheArray, new File(mergedPath));
                if (!new File(mergedPath).exists()) {
                    mergedPath = null;
                }
            } else {
                NotePadLog.error(TAG, "mergedFileName is null");
            }
        } else {
            NotePadLog.info(TAG, "mergeWaveFile: else nothing matches");
        }
        return mergedPath;
    }

    /**
     * Errors are only logged, and the partial output is then deleted.
     */
    public static void mergeWavs(final List<File> files,
                                 final File mergeFile) {
        final int WAV_BUFFER_SIZE = 2 * 1024;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        // Counts every byte written, the first file's header included, which is why the size
        // fields below subtract header lengths.
        int allDataLen = 0;
        WavHeader fileHead = null;
        RandomAccessFile writeFile = null;
        try {
            fos = new FileOutputStream(mergeFile);
            byte[] buffer = new byte[WAV_BUFFER_SIZE];
            int dataLen = 0;
            int fileNum = files.size();
            boolean isFirstFile = true;
            int fileIndex;
            for (fileIndex = 0; fileIndex < fileNum; fileIndex++) {
                File file = files.get(fileIndex);
                // Missing or empty inputs and inputs that readWavHeader rejects are skipped, so
                // the first accepted file, not index 0, supplies the header.
                if (!file.exists() || file.length() == 0) {
                    NotePadLog.error(TAG, "mergeWavs file not exits or is empty:" +
                            file.getName() + " index:" + fileIndex);
                    continue;
                }
                WavHeader header = readWavHeader(file);
                if (header == null) {
                    NotePadLog.error(TAG, "mergeWavs get file header is null.");
                    continue;
                }
                if (isFirstFile) {
                    // the first file is copied whole, header included
                    isFirstFile = false;
                    closeQuietly(header.dataStream);
                    fis = new FileInputStream(file);
                } else {
                    // For later files the header stream already sits at the first sample, so only
                    // samples are appended.
                    fis = header.dataStream;
                }
                if (fis == null) {
                    continue;
                }
                while ((dataLen = fis.read(buffer)) > -1) {
                    fos.write(buffer, 0, dataLen);
                    allDataLen += dataLen;
                }
                closeQuietly(fis);
            }
            fos.flush();
            // Parsed again to find where the merged file's data size field sits, since the copied
            // header may carry an extra chunk.
            fileHead = readWavHeader(mergeFile);
            if (fileHead != null) {
                writeFile = new RandomAccessFile(mergeFile, "rw");
                writeFile.seek(4);
                // The RIFF size counts everything after the RIFF id and this field: a total of
                // 1044 bytes gives 1036.
                writeFile.write(intToBytesLittleEndian(allDataLen - 8), 0, 4);
                writeFile.seek(fileHead.dataChunkOffset);
                // Data size is the total minus the header, e.g. 1044 - 44 = 1000 with a plain
                // header.
                writeFile.write(intToBytesLittleEndian(allDataLen - fileHead.dataLenOffset), 0, 4);
                fixBlockAlign(writeFile);
                NotePadLog.info(TAG, "mergeWavs dataLen final size:" + allDataLen);
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "IOException: " + e.getMessage());
            mergeFile.delete();
        } finally {
            closeQuietly(fis);
            closeQuietly(writeFile);
            closeQuietly(fos);
            if (fileHead != null) {
                closeQuietly(fileHead.dataStream);
            }
        }
    }

    /**
     * Walks the RIFF id, size and WAVE fields, the fmt chunk and at most one other chunk before
     * data. Returns null when the data size reads as zero or on IOException.
     */
    private static WavHeader readWavHeader(final File cache) {
        FileInputStream fis = null;
        final int HEAD_BUFFER_SIZE = 2 * 1024;
        try {
            fis = new FileInputStream(cache);
            int byteLen = 4;
            byte[] buffer = new byte[byteLen];
            WavHeader fileHead = new WavHeader();
            //skip 12bytes: "RIFF"(4 bytes) + wavLen(4 bytes)+ "WAVE"(4 bytes):
            fis.read(buffer);
            fis.read(buffer);
            fis.read(buffer);

            //"fmt "(4 bytes)
            fis.read(buffer);

            //fmtLength(4 bytes)
            fis.read(buffer);
            int fmtLen = readIntLittleEndian(buffer);
            byte[] fmtBuffer = new byte[HEAD_BUFFER_SIZE];
            // fmtBuffer only receives fmt contents that are then discarded; a longer fmt chunk
            // counts as a broken header.
            if (fmtLen > HEAD_BUFFER_SIZE) {
                NotePadLog.error(TAG, "File: " + cache.getName() + ", had a wrong header length.");
                throw new IOException("fmtLen exceeds buffer size: " + fmtLen);
            }
            fis.read(fmtBuffer, 0, fmtLen);
            fis.read(buffer);
            // Bytes up to and including the chunk id just read: 12 for RIFF and WAVE, 8 for the
            // fmt id and size, the fmt body, and 4 for the id, giving 40 when fmtLen is 16.
            int headSize = 12 + 8 + fmtLen + 4;
            //skip an optional chunk before the data length
            if (!isDataChunk(buffer, 0)) {
                fis.read(buffer);
                int dataLen = readIntLittleEndian(buffer);
                // Skipped rather than read, so a chunk longer than the buffer is passed over too.
                fis.skip(dataLen);
                fis.read(buffer);
                // Adds the skipped chunk's body plus its size field and the next id: a 26-byte
                // chunk moves 40 to 74.
                headSize += dataLen + 8;
            }
            // Reads the data chunk's size field; the returned count of bytes read is only logged.
            final int uselessDataLen = fis.read(buffer);
            NotePadLog.info(TAG, "data size: " + uselessDataLen);
            int dataLen = readIntLittleEndian(buffer);
            NotePadLog.info(TAG, "dataLen size: " + dataLen);
            // A zero data size marks the file as unusable, so mergeWavs skips it.
            if (dataLen == 0) {
                closeQuietly(fis);
                return null;
            }
            fileHead.dataChunkOffset = headSize;
            fileHead.dataLenOffset = headSize + 4;
            // Left open at the first sample byte; the caller takes ownership.
            fileHead.dataStream = fis;
            return fileHead;
        } catch (IOException e) {
            NotePadLog.error(TAG, "FileInputStream  occur IOException.");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    NotePadLog.error(TAG, "FileInputStream close occur IOException.");
                }
            }
            // On IO errors null is returned, so callers skip the file.
            return null;
        }
    }
}
