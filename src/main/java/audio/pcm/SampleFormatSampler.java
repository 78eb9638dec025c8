package audio.pcm;

import app.recorder.AudioUtils;
import app.recorder.ByteSlice;

import audio.sampler.AudioFileSampler;

import java.util.Arrays;

/**
 * Samples a file that carries its own samples: the 16-bit values stored in the box at the file's
 * end (AudioUtils.appendAudioSamples) are spread evenly over the slots, and each slot takes the
 * stored values of its share of the time.
 */
public class SampleFormatSampler extends AudioFileSampler {
    private byte[] storedSamples = new byte[0];
    private int slots;

    @Override
    public void prepareSamplePeriod(float periodUs) {
        // Stored values are single 16-bit samples.
        channelCount = 1;
        setByteDepth(2);
    }

    @Override
    public long getDurationUs(String filePath) {
        return AudioUtils.getDuration(filePath);
    }

    @Override
    public void onPrepare() {
        storedSamples = AudioUtils.readSampleDataFromPath(filePath);
        slots = lastResult.length();
    }

    /**
     * With 1,000 stored values over 100 slots, slot 10 takes values 100 to 109; with fewer values
     * than slots a slot takes the one value its time falls in.
     */
    @Override
    public ByteSlice readChunk(float period, int i) {
        int count = storedSamples.length / 2;
        if (slots <= 0 || count == 0) {
            return ByteSlice.EMPTY;
        }
        int from = (int) ((long) i * count / slots);
        int to = Math.max(from + 1, (int) ((long) (i + 1) * count / slots));
        if (from >= count) {
            return ByteSlice.EMPTY;
        }
        return ByteSlice.wrap(Arrays.copyOfRange(storedSamples, from * 2, Math.min(to, count) * 2));
    }

    @Override
    public void reset() {
        storedSamples = new byte[0];
    }
}
