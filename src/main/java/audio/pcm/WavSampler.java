package audio.pcm;

import app.qualanex.VoiceLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Samples a WAV file: the fixed 44-byte header gives the channel count, sample rate and bits per
 * sample, and the PCM data follows it.
 */
public class WavSampler extends RawSampler {
    private static final String TAG = WavSampler.class.getSimpleName();
    private static final int HEADER_SIZE = 44;

    /**
     * An unreadable header keeps the sampler's own format.
     */
    @Override
    public void prepareSamplePeriod(float periodUs) {
        dataOffset = HEADER_SIZE;
        byte[] header = new byte[HEADER_SIZE];
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            file.readFully(header);
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "read wav header failed");
            return;
        }
        ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int channels = fields.getShort(22);
        if (channels > 0) {
            channelCount = channels;
        }
        setSampleRate(fields.getInt(24));
        setByteDepth(fields.getShort(34) / 8);
    }
}
