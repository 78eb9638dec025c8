/*
 * Header helpers shared by the WAV merger. readWavHeader walks the RIFF header to find the
 * data-size field and the first PCM byte. It returns an open stream positioned at the PCM data,
 * which the caller must close. fixWrongBlockAlign and correctBlockAlign rewrite the size and
 * blockAlign fields in place. The class also converts ints to and from little-endian bytes and
 * closes streams quietly.
 */
package app.audio.segment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.qualanex.VoiceLogger;

public class WavUtil {
    // fmt块允许的最大长度，同时也是读取缓冲区大小
    private static final int FMT_LEN = 2048;

    /**
     * stream is positioned at the first PCM byte, dataLengthOffset is the file offset of the data
     * chunk's size field, and dataOffset is the offset of the first PCM byte.
     */
    public static class WavHeaderInfo {
        public FileInputStream stream;
        public int dataLengthOffset;
        public int dataOffset;

        /**
         * The constructor is private, so only readWavHeader creates instances.
         */
        private WavHeaderInfo() {
        }
    }

    /**
     * Decodes the first four bytes of data as a little-endian int; an array shorter than four
     * bytes makes getInt throw BufferUnderflowException.
     */
    public static int readIntLittleEndian(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // 设置ByteBuffer的字节序为小端序
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // 读取一个int
        return buffer.getInt();
    }

    /**
     * 按实际data长度重写RIFF块长度和data块长度，并修正blockAlign
     */
    public static void fixWrongBlockAlign(File wavFile) {
        // Does nothing if the header cannot be read or its data size field is zero, because
        // readWavHeader returns null in both cases.
        WavHeaderInfo headerInfo = readWavHeader(wavFile);
        if (headerInfo == null || headerInfo.stream == null) {
            return;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            int bufferSize = 2048;
            byte[] tempBuf = new byte[bufferSize];
            int dataLen = 0;
            int len;
            // The stream starts at the first PCM byte, so counting to end of file gives the data
            // length, including any trailing chunk.
            while ((len = headerInfo.stream.read(tempBuf)) > -1) {
                dataLen += len;
            }

            randomAccessFile = new RandomAccessFile(wavFile, "rw");
            randomAccessFile.seek(4);
            randomAccessFile.write(WavUtil.intToLittleEndianBytes(
                    headerInfo.dataOffset + dataLen - 8), 0, 4);

            randomAccessFile.seek(headerInfo.dataLengthOffset);
            randomAccessFile.write(intToLittleEndianBytes(dataLen), 0, 4);

            correctBlockAlign(randomAccessFile);
            VoiceLogger.logInfo("WavMergeUtil", "fixWrongBlockAlign dataLen final size:" + dataLen);
        } catch (Exception e) {
            VoiceLogger.logError("WavMergeUtil",
                    "fixWrongBlockAlign IOException: " + e.getMessage());
        } finally {
            closeQuietly(randomAccessFile);
            closeQuietly(headerInfo.stream);
        }
    }

    /**
     * Reads the channel count at byte 22 and bits per sample at byte 34 as single bytes, then sets
     * blockAlign to channels × bits / 8, so 2 channels at 16 bits give 4.
     */
    public static void correctBlockAlign(RandomAccessFile randomAccessFile) throws IOException {
        byte[] b = new byte[1];
        // 声道数
        randomAccessFile.seek(22);
        randomAccessFile.read(b);
        byte channel = b[0];

        randomAccessFile.seek(32);
        randomAccessFile.read(b);
        byte blockAlign = b[0];

        // 采样位数
        randomAccessFile.seek(34);
        randomAccessFile.read(b);
        int correctBlockAlign = channel * b[0] / 8;

        if (blockAlign != correctBlockAlign) {
            randomAccessFile.seek(32);
            // write(int) stores one byte at offset 32, so only the low byte of the two-byte
            // blockAlign field is changed.
            randomAccessFile.write(correctBlockAlign);
        }
    }

    /**
     * Example: 3036 (0x0BDC) becomes the bytes DC 0B 00 00.
     */
    public static byte[] intToLittleEndianBytes(int data) {
        ByteBuffer buffer = ByteBuffer.allocate(4); // allocate 4 bytes for an int
        buffer.order(ByteOrder.LITTLE_ENDIAN); // Set the ByteOrder to little-endian
        buffer.putInt(data); // Put the int into the buffer
        // Get the bytes from the buffer
        return buffer.array();
    }

    public static WavHeaderInfo readWavHeader(File audioFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(audioFile);
            byte[] temp = new byte[4];
            WavHeaderInfo headerInfo = new WavHeaderInfo();
            // The first three reads consume the 12-byte RIFF descriptor, and the next two read the
            // id and size of the chunk that follows, which is treated as the fmt chunk.
            fis.read(temp); // ChunkID, must be "RIFF"

            fis.read(temp); // ChunkSize
            fis.read(temp); // Format

            // ChunkID
            fis.read(temp); // fmt or any other str
            // ChunkSize (fmt 块的大小)
            fis.read(temp);
            int fmtLen = WavUtil.readIntLittleEndian(temp);
            // 读取剩余header，丢弃
            byte[] fmtBuf = new byte[FMT_LEN];
            // An fmt chunk larger than the 2048-byte buffer raises an IOException, which the catch
            // below turns into a null result.
            if (fmtLen > FMT_LEN) {
                VoiceLogger.logError("WavMergeUtil", "File: " + audioFile.getName() + ", had a wrong header length.");
                throw new IOException("fmtLen exceeds buffer size: " + fmtLen);
            }
            fis.read(fmtBuf, 0, fmtLen);

            // ChunkID
            fis.read(temp);
            // 新偏移量
            int dataIdIndex = 24 + fmtLen;
            // Any chunk other than "data" here, such as fact or LIST, is skipped.
            boolean factFlag = temp[0] != 'd' || temp[1] != 'a' || temp[2] != 't' || temp[3] != 'a';
            if (factFlag) {
                // 若存在 Extended Format Part, 读取size, 加上这个字段8byte;
                fis.read(temp);
                int extendSize = WavUtil.readIntLittleEndian(temp);
                fis.skip(extendSize);
                fis.read(temp);
                // Exactly one non-data chunk is skipped, adding its 8 id and size bytes. Example:
                // fmtLen 16 and a 26-byte extra chunk give 40 + 8 + 26 = 74, so dataOffset is 78.
                dataIdIndex = dataIdIndex + 8 + extendSize;
            }
            // Data chunk size
            int len = fis.read(temp);
            VoiceLogger.logInfo("WavMergeUtil", "data size: " + len);
            int dataLen = WavUtil.readIntLittleEndian(temp);
            VoiceLogger.logInfo("WavMergeUtil", "dataLen size: " + dataLen);

            // dataLen = 0 则不需要合入
            if (dataLen == 0) {
                closeQuietly(fis);
                return null;
            }


            headerInfo.dataLengthOffset = dataIdIndex;
            headerInfo.dataOffset = dataIdIndex + 4;
            headerInfo.stream = fis;
            return headerInfo;
        } catch (IOException e) {
            VoiceLogger.logError("WavMergeUtil", "FileInputStream  occur IOException.");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException err) {
                    VoiceLogger.logError("WavMergeUtil", "FileInputStream close occur IOException.");
                }
            }

        }
        // Reached only after an IOException, with the stream already closed.
        return null;
    }

    /**
     * Accepts null and logs close failures instead of throwing, so callers can use it in finally
     * blocks.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                VoiceLogger.logWarning("WavMergeUtil", "closeStream, close error");
            }
        }
    }
}
