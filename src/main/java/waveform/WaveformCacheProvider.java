/*
 * Adapts the WaveformCache singleton to AudioSampler: sample() returns the cache's live buffer,
 * getDuration its elapsed time, which also backfills samples, and reset clears both the base
 * sampler and the cache.
 */
package waveform;

import audio.sampler.AudioSampler;

public class WaveformCacheProvider extends AudioSampler
{
    public static final WaveformCacheProvider INSTANCE = new WaveformCacheProvider();
    private static final WaveformCache cache = WaveformCache.getInstance();

    private WaveformCacheProvider()
    {

    }

    @Override
    public SampleBuffer sample() 
    {
        return cache.getSamples();
    }

    @Override
    public void reset() 
    {
        super.reset();
        cache.reset();
    }

    @Override
    public long getDuration() 
    {
        return cache.computeElapsedMillis();
    }
}
