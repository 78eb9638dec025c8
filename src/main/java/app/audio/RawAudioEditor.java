/*
 * Cuts microsecond ranges out of uncompressed PCM data by copying byte spans. It converts each
 * range to byte offsets aligned to whole frames, writes an optional header sized for the total
 * kept bytes, and then copies each span in buffered chunks. Subclasses supply the header through
 * readHeader and writeHeader; the base class uses no header.
 */
package app.audio;

import android.util.Log;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RawAudioEditor extends AudioEditor {

    public RawAudioEditor() {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void doEdit(String input, String output) {
        assert !ranges.isEmpty();

        try (FileOutputStream fo = new FileOutputStream(output);
             OutputStream o = new BufferedOutputStream(fo)) {
            try (RandomAccessFile f = new RandomAccessFile(input, "r")) {
                byte[] header = readHeader(f);

                List<Pair<Long, Long>> byteRanges = toByteRanges(input);

                long playSize = 0L;
                for (Pair<Long, Long> byteRange : byteRanges) {
                    playSize += byteRange.second - byteRange.first;
                }

                // The total number of kept bytes must be known before copying so the header can
                // state the data size.
                byte[] newHeader = writeHeader(header, playSize);

                int firstByteOffset = 0;
                if (null != newHeader && newHeader.length > 0) {
                    // The header goes straight to the file stream, before any bytes are written to
                    // the buffered stream, so it lands first in the file.
                    fo.write(newHeader);
                    firstByteOffset = newHeader.length;
                }

                for (Pair<Long, Long> byteRange : byteRanges) {
                    // Range offsets count from the start of the audio data, so the header length
                    // is added to seek past it.
                    long start = firstByteOffset + byteRange.first;
                    long total = byteRange.second - byteRange.first;

                    byte[] temp = new byte[bufferSize];
                    int read;
                    f.seek(start);
                    long copied = 0;
                    // Copying goes on only while running is true.
                    while (running) {
                        read = f.read(temp);
                        if (read != -1) {
                            copied += read;
                            // Once a read goes past the span, only the remainder is written.
                            // Example: total 1000 and a 4096-byte read write 1000 bytes.
                            if (copied > total) {
                                o.write(temp, 0, Math.toIntExact(total - (copied - read)));
                                break;
                            }

                            o.write(temp, 0, read);
                        } else {
                            break;
                        }
                    }
                }

            }
        } catch (IOException e) {
            Log.e("AudioEditor", "edit raw audio file exception, meet IOException");
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bytes equal sampleRate × channels × depth × seconds. Example: 16000 Hz, 2 channels, 2 bytes
     * and 500,000 µs give 64,000 bytes. toIntExact throws if the result does not fit in an int.
     */
    public final int microsToBytes(long dst) {
        int frameLen = channelCount * byteDepth;
        return Math.toIntExact(sampleRate * frameLen * dst / TimeUnit.SECONDS.toMicros(1));
    }

    public List<Pair<Long, Long>> toByteRanges(String input) throws IOException {
        List<Pair<Long, Long>> byteRanges = new ArrayList<>(ranges.size());
        for (Pair<Long, Long> range : ranges) {
            Pair<Long, Long> byteRange = new Pair<>(
                    alignToFrame(microsToBytes(range.first)),
                    alignToFrame(microsToBytes(range.second))
            );

            byteRanges.add(byteRange);
        }

        return byteRanges;
    }

    public byte[] readHeader(RandomAccessFile f) throws IOException {
        return new byte[0];
    }

    public byte[] writeHeader(byte[] header, long playSize) {
        return new byte[0];
    }

    /**
     * Rounds up to the next whole frame. Example: with frameLen 4, 10 becomes 12 and 12 stays 12.
     */
    public final long alignToFrame(long dst) {
        long frameLen = channelCount * byteDepth;
        long mod = dst % frameLen;
        long round = frameLen - mod;
        return round != frameLen ? dst + round : dst;
    }
}
