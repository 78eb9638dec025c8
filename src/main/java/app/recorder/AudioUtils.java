/*
 * Appends even-length sample bytes to an existing file as a trailing box and reads them back from
 * the end of the file; it also reads track duration and checks for an MP4 header.
 * appendAudioSamples gets a 24-byte header from createBoxHeader, adds the samples, then
 * appendSamples writes a little-endian length and the tail marker and appends the whole box.
 * readSampleData reverses this: it reads the last eight bytes, checks the marker and seeks back by
 * the stored length.
 */
package app.recorder;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import audio.format.AudioType2;

import app.qualanex.VoiceLogger;

public final class AudioUtils {
    private static final String tag = "AudioUtils";

    private static final String[] amrHeaders = {"#!AMR\n", "#!AMR-WB\n", "#!AMR_MC1.0\n", "#!AMR-WB_MC1.0\n"};

    private static void appendSamples(File file, ByteBuffer samplesWrapBuffer) {
        // The buffer limit is sampleLen + 32, so the stored value is sampleLen + 8, which covers
        // the samples plus this length field and the marker. With 100 samples it is 108, and the
        // reader seeks 108 bytes back from the end of the file.
        samplesWrapBuffer.putInt(samplesWrapBuffer.limit() - 24);
        AudioType2.TAIL_MARKER.stream().forEach(e -> samplesWrapBuffer.put(e.byteValue()));
        ((Buffer) samplesWrapBuffer).flip();
        byte[] data = new byte[samplesWrapBuffer.limit()];
        samplesWrapBuffer.get(data);
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file, true))) {
            outputStream.write(data);
        } catch (IOException e) {
            VoiceLogger.logError(tag, "append samples to audio file failed");
        }
    }

    public static void appendAudioSamples(File file, byte[] samples) {
        if (file == null || !file.exists()) {
            VoiceLogger.logWarning(tag, "invalid audio file");
            return;
        }
        // Rejects null, empty or odd-length input, so every appended box holds whole two-byte
        // samples.
        if (samples == null || samples.length == 0 || samples.length % 2 != 0) {
            VoiceLogger.logWarning(tag, "sample bytes should be a even");
            return;
        }
        ByteBuffer bb = createBoxHeader(samples.length);
        bb.put(samples);
        appendSamples(file, bb);
    }

    private static ByteBuffer createBoxHeader(int sampleLen) {
        // The 32 extra bytes are 4 for the size, 4 for the type, 16 zero bytes, then 4 for the
        // length and 4 for the marker that appendSamples writes.
        int boxLen = sampleLen + 32;
        ByteBuffer bb = ByteBuffer.allocate(boxLen).order(ByteOrder.LITTLE_ENDIAN);
        // The box size is written big-endian through a separate buffer because the main buffer is
        // little-endian.
        ByteBuffer boxLenWrapBuffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(boxLen);
        ((Buffer) boxLenWrapBuffer).flip();
        byte[] boxLenBytes = new byte[4];
        boxLenWrapBuffer.get(boxLenBytes);
        bb.put(boxLenBytes);
        try {
            bb.put("uuid".getBytes(StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            VoiceLogger.logError(tag, "write box type failed");
        }

        // Fills the 16 header bytes that follow the uuid type with zeros.
        bb.put(new byte[16]);
        return bb;
    }

    /**
     * Returns the KEY_DURATION value of the first audio track that has one. It returns 0 for an
     * empty path, an IOException, or when no audio track has a duration.
     */
    public static long getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mType = format.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mType) && mType.startsWith("audio")) {
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        return format.getLong(MediaFormat.KEY_DURATION);
                    } else {
                        extractor.selectTrack(i);
                    }
                }
            }
        } catch (IOException ioe) {
            VoiceLogger.logError(tag, "exception when parse duration ");
        } finally {
            try {
                extractor.release();
            } catch (IllegalStateException e) {
                VoiceLogger.logError(tag, "exception when release media extractor ");
            }
        }
        return 0L;
    }

    public static byte[] readSampleData(RandomAccessFile reader) {
        if (reader == null) {
            return new byte[0];
        }

        byte[] data = new byte[0];

        try {
            long fileLen = reader.length();
            int offset = 8;
            // A file shorter than eight bytes makes this seek negative; the IOException is caught
            // below and the empty array is returned.
            reader.seek(fileLen - offset);
            byte[] tailMarkBytes = new byte[offset];
            reader.readFully(tailMarkBytes);
            List<Byte> tailMarks = AudioType2.TAIL_MARKER;
            int mSize = tailMarks.size();
            // Only bytes 4 to 7 are compared against the marker, indexed modulo its size; bytes 0
            // to 3 hold the length.
            for (int i = 4; i < offset; ++i) {
                if (tailMarks.get(i % mSize) != tailMarkBytes[i]) {
                    return data;
                }
            }
            int sampleLen = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(tailMarkBytes, 0, 4).getInt(0);
            // Accepts a length of at least 8 that is smaller than the file and under 4194304 (4
            // MiB). Anything else returns an empty array.
            if (sampleLen >= 8 && sampleLen < fileLen && sampleLen < 4194304) {
                reader.seek(fileLen - sampleLen);
                data = new byte[sampleLen - 8];
                reader.readFully(data);
            }
        }

        catch (IOException ioe) {
            VoiceLogger.logError(tag, "read sample data failed ");
        }
        return data;
    }

    public static byte[] readSampleDataFromPath(String file) {
        if (TextUtils.isEmpty(file) || !new File(file).exists()) {
            return new byte[0];
        }
        // Opens the file read-only and closes it automatically, whether the read succeeds or
        // fails.
        try (RandomAccessFile reader = new RandomAccessFile(file, "r")) {
            return AudioUtils.readSampleData(reader);
        } catch (IOException ioe) {
            VoiceLogger.logError(tag, "read sample data failed ");
        }
        return new byte[0];
    }

    /**
     * check if is audio is mp4 file
     */
    public static boolean isMp4File(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        byte[] buffer = new byte[8]; // Read first 8 bytes
        try (java.io.InputStream is = new java.io.FileInputStream(file)) {
            int bytesRead = is.read(buffer);
            if (bytesRead < 8) {
                return false; // File is less than 8 bytes
            }
            byte[] ftyp = "ftyp".getBytes(java.nio.charset.StandardCharsets.UTF_8.name());
            for (int i = 0; i < ftyp.length; i++) {
                // MP4-family files carry the "ftyp" box type at offset 4, right after the 4-byte
                // box size.
                if (buffer[i + 4] != ftyp[i]) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            VoiceLogger.logError(tag, "parse audio file header failed");
        }
        return false;
    }
}
