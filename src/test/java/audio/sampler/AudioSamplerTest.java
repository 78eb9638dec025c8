/*
 * Covers quiet-region detection in AudioSampler.SampleBuffer, the per-chunk peak that processChunk
 * stores, and GrowableSampleBuffer growing from a capacity of zero.
 */
package audio.sampler;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import app.recorder.ByteSlice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import waveform.GrowableSampleBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioSamplerTest {
    private static List<Pair<Integer, Integer>> quietRegions(int gapLevel) {
        AudioSampler.SampleBuffer buffer = new AudioSampler.SampleBuffer(20);
        List<List<Pair<Integer, Integer>>> delivered = new ArrayList<>();
        // Registered before any sample is written; the test expects exactly one delivered list
        // once slots 1 to 19 are filled.
        buffer.fetchSegments(10, delivered::add);
        for (int i = 1; i < 20; i++) {
            // The quiet slots are 5 to 9, 12 to 14 and the single slot 17; slots 10 and 11 take
            // gapLevel.
            boolean quiet = (i >= 5 && i < 10) || (i >= 12 && i < 15) || i == 17;
            buffer.updateSample(i, quiet ? 1 : (i == 10 || i == 11) ? gapLevel : 100);
        }
        assertEquals(1, delivered.size());
        return delivered.get(0);
    }

    @Test
    public void quietRunsAreFoundAndCloseOnesJoined() {
        // Each region ends one past its last slot, and the lone slot 17 is in neither result; at
        // level 20 the two runs are joined across slots 10 and 11 into 5 to 15.
        assertEquals(Arrays.asList(new Pair<>(5, 10), new Pair<>(12, 15)), quietRegions(100));
        assertEquals(Arrays.asList(new Pair<>(5, 15)), quietRegions(20));
    }

    @Test
    public void eachSlotHoldsThePeakOfItsChunk() {
        AudioSampler sampler = new AudioSampler() {
            @Override
            public SampleBuffer sample() {
                // Never called here; only processChunk is exercised.
                return null;
            }
        };
        AudioSampler.SampleBuffer buffer = new AudioSampler.SampleBuffer(3);
        // 16-bit little endian: 0x0102 = 258, 0x0300 = 768, 0xFFFF = -1
        sampler.processChunk(ByteSlice.wrap(new byte[] {2, 1, 0, 3, -1, -1}), 1, buffer);
        assertEquals(768, buffer.get(1));
    }

    @Test
    public void growableBufferStartingEmptyKeepsItsSamples() {
        GrowableSampleBuffer buffer = new GrowableSampleBuffer(0);
        for (int i = 0; i < 3; i++) {
            // Writes past the starting capacity of zero.
            buffer.updateSample(i, 7);
        }
        assertEquals(7, buffer.get(2));
    }
}
