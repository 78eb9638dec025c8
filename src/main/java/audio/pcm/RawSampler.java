package audio.pcm;

import app.qualanex.VoiceLogger;
import app.recorder.ByteSlice;

import audio.sampler.AudioFileSampler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

/**
 * Samples a headerless PCM file at the rate, channel count and byte depth set on the sampler: one
 * period's bytes are read straight from the file for each slot.
 */
public class RawSampler extends AudioFileSampler {
    private static final String TAG = RawSampler.class.getSimpleName();

    /**
     * Bytes before the PCM data; none in a raw file.
     */
    public int dataOffset;

    @Override
    public void prepareSamplePeriod(float periodUs) {
        dataOffset = 0;
    }

    @Override
    public long getDurationUs(String filePath) {
        long bytesPerSecond = (long) sampleRate * channelCount * byteDepth;
        long dataBytes = new File(filePath).length() - dataOffset;
        if (dataBytes <= 0 || bytesPerSecond <= 0) {
            return 0L;
        }
        return dataBytes * TimeUnit.SECONDS.toMicros(1L) / bytesPerSecond;
    }

    /**
     * Slot i holds the bytes of period i; past the end of the data the slot is empty.
     */
    @Override
    public ByteSlice readChunk(float period, int i) {
        if (bytesPerPeriod <= 0) {
            return ByteSlice.EMPTY;
        }
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            file.seek(dataOffset + (long) i * bytesPerPeriod);
            byte[] chunk = new byte[bytesPerPeriod];
            int read = file.read(chunk);
            return read > 0 ? ByteSlice.slice(chunk, 0, read) : ByteSlice.EMPTY;
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "read pcm chunk failed");
            return ByteSlice.EMPTY;
        }
    }
}
