/*
 * Process-wide store of waveform amplitudes whose length follows a clock. calculateAmplitude
 * reduces each raw PCM buffer to one peak and, throttled, hands the peak of recent buffers to a
 * consumer on a background task. computeElapsedMillis measures time from the start, pause and stop
 * timestamps and backfills the sample buffer up to the length that time implies, using peaks over
 * slices of the recorded amplitudes. initFromAudioFile and initFromSamples instead load a file's
 * samples and back-date the start by its duration. The timing fields and the buffer share one
 * lock.
 */
package waveform;

import audio.format.SegmentSource;
import audio.sampler.AudioSampler;
import audio.sampler.SamplerFactory;

import android.util.Log;

import app.pelrivex.util.FileUtils2;
import app.recorder.RecorderUtils;
import app.qualanex.VoiceLogger;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class WaveformCache
{
    /**
     * Replaced wholesale by reset, adjustDuration and initFromSamples, and extended by
     * computeElapsedMillis.
     */
    private GrowableSampleBuffer samples;
    private final Object lock = new Object();
    /**
     * A value of zero or less means not started, and then computeElapsedMillis returns 0.
     */
    private long startNanos;
    /**
     * When positive and before the end time, computeElapsedMillis subtracts the span since it; -1
     * means no open pause.
     */
    private long pauseStartNanos;
    /**
     * When positive, fixes the end of the elapsed interval; -1 lets it run to the current time.
     */
    private long stopNanos;
    /**
     * Total of finished pauses, subtracted from elapsed time.
     */
    private long pausedNanos;
    private int sampleWidth = 2;
    /**
     * Elapsed microseconds are divided by this to get the expected sample count: at 200000,
     * 1,000,000 µs gives 5 samples.
     */
    private float samplesPerSecond = 200000f;
    /**
     * One peak per calculateAmplitude call, cleared by the first start and by initFromSamples; the
     * source for backfilling.
     */
    private CopyOnWriteArrayList<Integer> amplitudes = new CopyOnWriteArrayList<>();
    /**
     * Peaks gathered since the last consumer notification.
     */
    private CopyOnWriteArrayList<Integer> pendingAmplitudes = new CopyOnWriteArrayList<>();
    private Consumer<Integer> sampleConsumer;
    private int updateInterval = 100;
    private long lastUpdateMs = 0;

    /**
     * The holder class creates the instance on first access, and class initialization makes that
     * creation thread-safe.
     */
    public static class SingletonHolder 
    {
        private static final WaveformCache INSTANCE = new WaveformCache();

        public static WaveformCache get()
        {
            return INSTANCE;
        }
    }

    public static WaveformCache getInstance()
    {
        return SingletonHolder.get();
    }

    private WaveformCache() 
    {
        // 1024 slots of capacity, while length() still reports 0 until samples are written.
        samples = new GrowableSampleBuffer(1024); // default
    }

    /**
     * Runs the consumer on CompletableFuture's default async executor so the caller does not wait;
     * the field is re-read inside the task, so a consumer cleared after scheduling is not called.
     */
    private void notifyConsumer(int amplitude)
    {
        if(this.sampleConsumer == null)
            return;

        CompletableFuture.runAsync(()->{
            Consumer<Integer> consumer = this.sampleConsumer;
            if(consumer != null)
                consumer.accept(amplitude);
        });
    }

    /**
     * Truncates or zero-pads the buffer by the ratio of duration to elapsed time, then back-dates
     * the start so elapsed time reads as duration. computeElapsedMillis runs first under the
     * reentrant lock and may already append samples, which currentLength then includes. Example:
     * 50 samples over 10,000 ms with duration 12,000 gives 60 samples, the last 10 being 0.
     */
    public void adjustDuration(long duration)
    {
        synchronized (lock) 
        {
            long playtime = computeElapsedMillis();
            if (playtime <= 0 || duration <= 0) 
            {
                return;
            }
            int currentLength = samples.length();
            // The product is a long, so it does not overflow before the division.
            int newLength = (int) (currentLength * duration / playtime);
            if (newLength == currentLength) 
            {
                return;
            }
            GrowableSampleBuffer newSamples;
            if (newLength < currentLength)
            {
                newSamples = new GrowableSampleBuffer(newLength);
                for (int i = 0; i < newLength; i++) {
                    newSamples.updateSample(i, samples.get(i));
                }
            } 
            else 
            {
                newSamples = new GrowableSampleBuffer(newLength);
                for (int i = 0; i < currentLength; i++) {
                    newSamples.updateSample(i, samples.get(i));
                }
                for (int i = currentLength; i < newLength; i++) {
                    newSamples.updateSample(i, 0);
                }
            }
            samples = newSamples;
            // With pause and stop cleared below, elapsed time from here on is duration plus time
            // since this call.
            startNanos = android.os.SystemClock.elapsedRealtimeNanos() - TimeUnit.MILLISECONDS.toNanos(duration);
            pauseStartNanos = -1;
            stopNanos = -1;
            pausedNanos = 0;
        }
    }

    /**
     * Reduces one buffer of size bytes to its peak absolute sample: width 1 is unsigned around
     * 128, widths 2 and 3 are signed little-endian, and a trailing partial sample is skipped.
     * Example: width 2 with bytes 0x00, 0x80 decodes to -32768, giving peak 32768.
     */
    public void calculateAmplitude(int size, byte[] byteBuffer)
    {
        if (byteBuffer == null) 
        {
            Log.w("MediaPlayerSampleCache", "calculateAmplitude: buffer is null");
            return;
        }
        int max = 0;
        switch (sampleWidth) 
        {
            case 1: // 1 byte per sample
                for (int i = 0; i < size; i++) 
                {
                    int val = Math.abs((byteBuffer[i] & 0xFF) - 128);
                    if (val > max) max = val;
                }
                break;
            case 2: // 2 bytes per sample
                for (int i = 0; i + 1 < size; i += 2) 
                {
                    // The high byte stays a signed byte, so the shift carries the sample's sign
                    // into the int.
                    int val = byteBuffer[i] & 0xFF | (byteBuffer[i + 1] << 8);
                    val = Math.abs(val);
                    if (val > max) max = val;
                }
                break;
            case 3: // 3 bytes per sample
                for (int i = 0; i + 2 < size; i += 3) 
                {
                    int b1 = byteBuffer[i] & 0xFF;
                    int b2 = byteBuffer[i + 1] & 0xFF;
                    int b3 = byteBuffer[i + 2];
                    int val = b1 | (b2 << 8) | (b3 << 16);
                    // Bit 23 is the 24-bit sign bit; when set, the top byte is filled so the int
                    // is negative.
                    int sign = 0x00800000;

                    if ((val & sign) != 0) 
                    {
                        val |= 0xFF000000;
                    }

                    val = Math.abs(val);

                    if (val > max) max = val;
                }
                break;
            default:
                // unsupported sample width: nothing is recorded
                return;
        }
        // Each call adds exactly one peak whatever the buffer size, so amplitudes counts buffers,
        // not samples.
        amplitudes.add(max);
        pendingAmplitudes.add(max);
        // lastUpdateMs starts at 0, so the first call always notifies; afterwards at most one
        // notification per updateInterval ms, carrying the largest pending peak.
        if(System.currentTimeMillis() - lastUpdateMs >= updateInterval)
        {
            lastUpdateMs = System.currentTimeMillis();
            notifyConsumer(pendingAmplitudes.stream().max(new IntegerComparator()).orElse(0));
            pendingAmplitudes.clear();
        }
    }

    /**
     * Returns ms from start to stop or the current time, minus finished pauses and any open pause,
     * and appends samples up to elapsed µs / samplesPerSecond. Appended sample i takes the peak of
     * amplitudes in [floor(i·r), floor((i+1)·r)) with r = amplitude count / target length.
     * Example: 20 amplitudes, target 10, current 8 gives r = 2, so samples 8 and 9 take the peaks
     * of amplitudes 16–17 and 18–19.
     */
    public long computeElapsedMillis() 
    {
        synchronized (lock) 
        {
            if (startNanos <= 0) return 0;
            long endTime = stopNanos > 0 ? stopNanos : android.os.SystemClock.elapsedRealtimeNanos();
            long elapsed = endTime - startNanos - pausedNanos;
            if (pauseStartNanos > 0 && pauseStartNanos < endTime) 
            {
                elapsed -= (endTime - pauseStartNanos);
            }
            int newLength = (int)(TimeUnit.NANOSECONDS.toMicros(elapsed) / samplesPerSecond);
            int currentLength = samples.length();
            int missingSamples = newLength - currentLength;
            // When the buffer already has enough samples, as after loading a file, nothing is
            // written.
            if(missingSamples <= 0)
            {
                return TimeUnit.NANOSECONDS.toMillis(elapsed);
            }
            int amplitudesLength = amplitudes.size();
            if ( amplitudesLength == 0) 
            {
                return TimeUnit.NANOSECONDS.toMillis(elapsed);
            }
            // fill the samples missing for the elapsed time with the peak of the matching recorded amplitudes
            final double samplesPerFramebuffer = (double) amplitudesLength / newLength;
            for(int i = 0; i < missingSamples; i++)
            {
                int index = currentLength + i;
                int start = (int) Math.floor(index * samplesPerFramebuffer);
                int end = (int) Math.floor((index + 1) * samplesPerFramebuffer);
                // Clamped so a slice never reads past the list; when r < 1 some slices are empty
                // and their sample is 0.
                if (end > amplitudesLength) 
                {
                    end = amplitudesLength;
                }
                int max = 0;
                for (int j = start; j < end; j++) 
                {
                    int val = amplitudes.get(j);
                    if (val > max) max = val;
                }
                VoiceLogger.logInfo("MediaPlayerSampleCache", "update samples");
                samples.updateSample(index, max);
            }
            return TimeUnit.NANOSECONDS.toMillis(elapsed);
        }
    }

    /**
     * Largest magnitude of a sample of sampleWidth bytes, 1 << (8·width − 1): 128 for width 1,
     * 32768 for width 2.
     */
    public int getMaxAmplitude()
    {
        return (1 << sampleWidth * 8 - 1);
    }

    /**
     * Returns the live buffer; a later reset or init swaps in a new one and leaves callers holding
     * the old one.
     */
    public AudioSampler.SampleBuffer getSamples()
    {
        synchronized (lock) 
        {
            return samples;
        }
    }

    /**
     * Clears pause and stop state but keeps startNanos and the samples, so elapsed time still
     * counts from the original start.
     */
    public void resetTiming()
    {
        synchronized (lock)
        {
            if(samples == null)
            {
                samples = new GrowableSampleBuffer(1024);
            }

            pauseStartNanos = -1;
            stopNanos = -1;
            pausedNanos = 0;
        }
    }

    /**
     * Decodes the file at a sample period of 200000, the same figure as the samplesPerSecond
     * default, reads its duration and loads both through initFromSamples. Returns false for a
     * missing file, empty samples, a non-positive duration or any exception.
     */
    public boolean initFromAudioFile(File audioFile) 
    {
        if (audioFile == null || !audioFile.exists()) 
        {
            Log.w("MediaPlayerSampleCache", "initFromAudioFile: audioFile is null or does not exist");
            return false;
        }

        try 
        {
            SegmentSource source = SamplerFactory.createForFiles(
                Collections.singletonList(FileUtils2.getCanonicalPathOrEmpty(audioFile))
            ).setSamplePeriod(200000f).start();
            long fileDuration = RecorderUtils.getFileDuration(FileUtils2.getCanonicalPathOrEmpty(audioFile));
            if (source == null || source.length() == 0 || fileDuration <= 0) 
            {
                Log.w("MediaPlayerSampleCache", "initFromAudioFile: no valid samples or duration");
                return false;
            }

            initFromSamples(source, fileDuration);
            Log.i("MediaPlayerSampleCache", "initFromAudioFile: initialized with file duration = " + fileDuration + ", samples length = " + source.length());
            return true;
        } 
        catch (Exception e) 
        {
            Log.e("MediaPlayerSampleCache", "initFromAudioFile: exception", e);
            return false;
        }
    }

    /**
     * Copies the source's samples into a fresh buffer, back-dates the start by duration so elapsed
     * time matches the file, and clears amplitudes so backfill starts from new recordings.
     */
    public void initFromSamples(SegmentSource source, long duration)
    {
        synchronized (lock) 
        {
            samples = new GrowableSampleBuffer(source.length());
            for (int i = 0; i < source.length(); i++) 
            {
                samples.updateSample(i, source.get(i));
            }
            startNanos = android.os.SystemClock.elapsedRealtimeNanos() - TimeUnit.MILLISECONDS.toNanos(duration);
            pauseStartNanos = -1;
            stopNanos = -1;
            pausedNanos = 0;
            amplitudes.clear();
        }
    }

    /**
     * Empties the buffer and sets startNanos to -1, so elapsed time is 0 until start; amplitudes
     * are kept here and cleared by that next start.
     */
    public void reset() 
    {
        synchronized (lock)
        {
            samples = new GrowableSampleBuffer(1024);
            startNanos = -1;
            pauseStartNanos = -1;
            stopNanos = -1;
            pausedNanos = 0;
        }
    }

    /**
     * Adds an open pause's span to pausedNanos and closes it; with no open pause it does nothing.
     */
    public void pause() 
    {
        synchronized (lock)
        {
            if (pauseStartNanos != -1) 
            {
                pausedNanos += android.os.SystemClock.elapsedRealtimeNanos() - pauseStartNanos;
                pauseStartNanos = -1;
            }
        }
    }

    /**
     * Read by the next calculateAmplitude call, where widths other than 1 to 3 record nothing, and
     * by getMaxAmplitude.
     */
    public void setSampleWidth(int sampleWidth)
    {
        this.sampleWidth = sampleWidth;
    }

    public void setSamplesPerSecond(float samplesPerSecond) 
    {
        this.samplesPerSecond = samplesPerSecond;
    }

    public void setUpdateInterval(int updateInterval)
    {
        this.updateInterval = updateInterval;
    }

    /**
     * Only a start after reset sets the clock and clears amplitudes; a repeated start keeps the
     * start time but drops pause and stop state, including time already in pausedNanos.
     */
    public void start() 
    {
        synchronized (lock) 
        {
            if(this.startNanos <= 0)
            {
                startNanos = android.os.SystemClock.elapsedRealtimeNanos();
                amplitudes.clear();
            }
            pauseStartNanos = -1;
            stopNanos = -1;
            pausedNanos = 0;
        }
    }

    public void stop() 
    {
        synchronized (lock)
        {
            // Fixes the end of the elapsed interval until start or a reset clears it.
            stopNanos = android.os.SystemClock.elapsedRealtimeNanos();
        }
    }

    public void setTimelySampleDataConsumer(Consumer<Integer> sampleConsumer)
    {
        // Passing null turns notifications off.
        this.sampleConsumer = sampleConsumer;
    }
}
