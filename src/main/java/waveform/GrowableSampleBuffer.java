/*
 * Sample buffer that grows its backing atomic array when a write lands past its end. Growth uses
 * double-checked locking on a private lock: the length is rechecked inside the lock, the array at
 * least doubles, and old values are copied before the field is swapped. length() reports writes
 * made, not capacity.
 */
package waveform;

import audio.sampler.AudioSampler;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class GrowableSampleBuffer extends AudioSampler.SampleBuffer
{
    private final Object lock2 = new Object();
    private AtomicInteger count = new AtomicInteger(0);

    public GrowableSampleBuffer(int samplesLength) 
    {
        super(samplesLength);
    }

    @Override
    public void updateSample(int index, int amplitude) 
    {
        if (samples.length() <= index) {
            synchronized (lock2) {
                int currentLength = samples.length();
                if (currentLength <= index) {
                    // A zero starting length stays zero when doubled, so the new length is at
                    // least index + 1.
                    int newLength = Math.max(currentLength * 2, index + 1);
                    AtomicIntegerArray newSamples = new AtomicIntegerArray(newLength);
                    for (int i = 0; i < currentLength; i++) {
                        newSamples.set(i, samples.get(i));
                    }
                    samples = newSamples;
                }
            }
        }
        super.updateSample(index, amplitude);
        // Every write is counted, rewrites of one index included, so length() can exceed the
        // highest index written plus one.
        count.getAndIncrement();
    }

    @Override
    public int length()
    {
        return count.get();
    }
}
