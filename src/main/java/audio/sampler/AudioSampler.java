/*
 * Base for samplers that reduce audio to one peak value per fixed period and expose the result as
 * segments. Callers configure format and period through the chained setters, then
 * startWithCallback runs the subclass's sample() under the running flag. stop() clears that flag,
 * which sampling loops poll, and drops the result. processChunk turns each chunk into a peak, and
 * SampleBuffer stores those peaks; once its last slot is written it splits them into
 * below-threshold regions for the listener passed to fetchSegments.
 */
package audio.sampler;

import android.util.Pair;

import app.recorder.ByteSlice;
import app.qualanex.VoiceLogger;

import audio.format.SegmentSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

public abstract class AudioSampler {
  private static final String TAG = AudioSampler.class.getSimpleName();
  public AudioSampler.SampleBuffer lastResult; // last sample's result
  public float samplePeriod; // microseconds
  public String filePath; // path of audio
  public int sampleRate = 16000;
  public int channelCount = 1;
  public int byteDepth = 2;
  /**
   * Set by startWithCallback and cleared by stop(); sampling loops read it to know when to quit.
   */
  public final AtomicBoolean running = new AtomicBoolean(false);
  public CompletionCallback completionCallback = CompletionCallback.NO_OP;

  public abstract AudioSampler.SampleBuffer sample();

  public void reset() {

  }

  public long getDuration() {
    return 0;
  }

  /**
   * Stores the largest sample value of the chunk at slot i, reading getLength bytes from getStart
   * in the array from toByteArray. A null or empty chunk, or a byteDepth other than 1 to 3, stores
   * 0.
   */
  public void processChunk(ByteSlice chunk, int i, SampleBuffer samples) {
    if (samples == null) {
      return;
    }
    int chunkSampleV = 0;
    if (chunk != null && chunk.getLength() != 0) {
      final int chunkLength = chunk.getLength();
      final int beginOffset = chunk.getStart();
      final byte[] buffer = chunk.toByteArray();
      switch (byteDepth) {
        case 1:
          for (int k = 0; k < chunkLength; k++) {
            int tmp = buffer[beginOffset + k] & 0xFF;
            if (chunkSampleV < tmp) {
              chunkSampleV = tmp;
            }
          }
          break;
        case 2:
          for (int k = 0; k < chunkLength; k++) {
            int tmp;
            // 16-bit little-endian: k counts samples, not bytes, so the bound check ends the loop
            // after getLength / 2 samples.
            int iTmp = beginOffset + k * 2;
            int iAddTmp = iTmp + 1;
            int count = beginOffset + chunkLength;
            if ((iAddTmp < count) && (iTmp < count)) {
              // Low byte masked, high byte keeps its sign: bytes 0x34, 0x12 give 4660, while 0x00,
              // 0x80 give -32768, which never beats the running maximum that starts at 0.
              tmp = ((buffer[iTmp] & 0xFF)
                  | (buffer[iAddTmp] << 8));
            } else {
              break;
            }
            if (chunkSampleV < tmp) {
              chunkSampleV = tmp;
            }
          }
          break;
        case 3:
          for (int k = 0; k < chunkLength; k++) {
            int tmp;
            int iTmp = beginOffset + k * 3;
            int iAddTmp = iTmp + 1;
            int count = beginOffset + chunkLength;
            if ((iAddTmp < count) && (iTmp < count) && (iTmp + 2 < count)) {
              // 24-bit little-endian with a signed top byte; here the absolute value is compared,
              // so 0x00, 0x00, 0x80 (-8388608) counts as 8388608.
              tmp = (buffer[iTmp] & 0xFF)
                  | ((buffer[iAddTmp] & 0xFF) << 8)
                  | (buffer[iTmp + 2] << 16);
            } else {
              break;
            }
            if (chunkSampleV < Math.abs(tmp)) {
              chunkSampleV = Math.abs(tmp);
            }
          }
          break;
      }
      samples.updateSample(i, Math.abs(chunkSampleV));
    } else {
      samples.updateSample(i, 0);
    }
  }

  public void notifyCompletion() {
    completionCallback.onCompletion();
  }

  public final SegmentSource start() {
    return startWithCallback(CompletionCallback.NO_OP);
  }

  /**
   * Returns SegmentSource.EMPTY for a period of 0 or less. A second start while running skips
   * sampling and returns the previous buffer, and a null callback keeps the current one.
   */
  public final SegmentSource startWithCallback(CompletionCallback completionCallback) {
    if (samplePeriod <= 0) {
      VoiceLogger.logError(TAG, "sample period must be positive");
      return SegmentSource.EMPTY;
    }

    if (running.compareAndSet(false, true)) {
      if (completionCallback != null) {
        this.completionCallback = completionCallback;
      }

      lastResult = sample();
    } else {
      VoiceLogger.logWarning(TAG, "If you want to sample again, you should stop it first, just return samples last time");
    }

    return lastResult;
  }

  /**
   * Depths of 0 or less fall back to 2 bytes; processChunk decodes depths 1, 2 and 3.
   */
  public AudioSampler setByteDepth(int byteDepth) {
    if (byteDepth <= 0) {
      VoiceLogger.logError(TAG, "byte depth should be positive");
      this.byteDepth = 2;
      return this;
    }
    this.byteDepth = byteDepth;
    return this;
  }

  public AudioSampler setChannel(ChannelLayout layout) {
    if (layout == null) {
      layout = ChannelLayout.STEREO;
    }
    channelCount = ChannelLayout.channelCountOf(layout);
    return this;
  }

  public AudioSampler setSampleRate(int sampleRate) {
    if (sampleRate <= 0) {
      VoiceLogger.logError(TAG, "sample rate should be positive");
      this.sampleRate = 16000;
      return this;
    }
    this.sampleRate = sampleRate;
    return this;
  }

  /**
   * Not checked here; startWithCallback rejects values of 0 or less.
   */
  public AudioSampler setSamplePeriod(float samplePeriod) {
    this.samplePeriod = samplePeriod;
    return this;
  }

  public AudioSampler setFilePath(String filePath) {
    this.filePath = filePath;
    return this;
  }

  /**
   * Acts only while running: reset() runs first, then the result becomes the empty buffer, and a
   * sampling loop still going sees the cleared flag and exits.
   */
  public final void stop() {
    if (running.compareAndSet(true, false)) {
      reset();
      lastResult = SampleBuffer.EMPTY;
    }
  }

  public static String getTag() {
    return TAG;
  }

  /**
   * A receipt of how much we've sampled at the moment.
   */
  public static class SampleBuffer implements SegmentSource {
    /**
     * Zero-length buffer shared as the no-result value.
     */
    public static final SampleBuffer EMPTY = new SampleBuffer(0);
    /**
     * Guards listener, threshold and the write of the last slot, so a fetchSegments call and the
     * final sample can't miss each other.
     */
    private final Object lock = new Object();
    public volatile AtomicIntegerArray samples;
    private int threshold;
    private androidx.core.util.Consumer<List<Pair<Integer, Integer>>> listener;
    /**
     * Set when the last slot arrives before any listener, so a later fetchSegments computes
     * regions at once.
     */
    private volatile boolean pendingNotify = false;

    public SampleBuffer(int length) {
      if (length < 0) {
        throw new IllegalArgumentException("length should not positive!");
      }
      samples = new AtomicIntegerArray(length);
    }

    /**
     * Pairs up boundaries into regions, dropping regions shorter than 3 samples.
     */
    private List<Pair<Integer, Integer>> filterRegions(List<Integer> boundaries) {
      final List<Pair<Integer, Integer>> regions =
          new ArrayList<>(16);

      Integer startCache;
      final int size = boundaries.size();
      // Boundaries come as start/end pairs: [1, 5, 6, 7] yields (1, 5), while (6, 7) spans one
      // sample and is dropped.
      for (int i = 0; i < size - 1; i += 2) {
        startCache = boundaries.get(i);
        Integer end = boundaries.get(i + 1);

        if (end - startCache < 3) {
          continue;
        }
        regions.add(new Pair<>(startCache, end));
      }
      return regions;
    }

    private List<Pair<Integer, Integer>> computeRegions() {
      final List<Integer> boundaries = findRegionBoundaries(threshold);
      final List<Pair<Integer, Integer>> filteredRegion = filterRegions(boundaries);
      return mergeCloseRegions(filteredRegion);
    }

    private List<Pair<Integer, Integer>> mergeCloseRegions(List<Pair<Integer, Integer>> regions) {
      if (regions.size() <= 1) {
        return regions;
      }
      final boolean[] closeFlags = new boolean[regions.size() - 1];
      final int size = regions.size();
      long gap;
      Pair<Integer, Integer> previousRegion;
      for (int i = 1; i < size; i++) {
        previousRegion = regions.get(i - 1);
        // The gap counts samples from one region's exclusive end to the next start: (1, 5) and (7,
        // 12) have gap 2, covering slots 5 and 6.
        gap = regions.get(i).first - previousRegion.second;
        closeFlags[i - 1] = gap <= 3;

        if (gap > 3) {
          continue;
        }

        for (int offset = 0; offset < gap; offset++) {
          // a sample of at least three times the threshold inside the gap keeps the regions apart
          if (samples.get(previousRegion.second + offset) >= threshold * 3) {
            closeFlags[i - 1] = false;
            break;
          }
        }
      }

      Pair<Integer, Integer> current = regions.get(0);
      final List<Pair<Integer, Integer>> mergedRegions =
          new ArrayList<>(closeFlags.length);
      final int length = closeFlags.length;
      // Extends current while flags are set and emits it when one isn't, and the last pass emits
      // whatever is open: (1, 5), (7, 12), (20, 30) with flags true, false give (1, 12) and (20,
      // 30).
      for (int k = 0; k < length; k++) {
        if (closeFlags[k]) {
          current = new Pair<>(current.first, regions.get(k + 1).second);
        } else {
          mergedRegions.add(current);
          current = regions.get(k + 1);
        }
        if (k + 1 == length) {
          mergedRegions.add(current);
        }
      }
      return mergedRegions;
    }

    /**
     * Marks each index where samples cross the threshold. Starting from "above", the first mark is
     * where values fall below it, so pairs bound runs below the threshold. An open run closes at
     * length, keeping the count even. With threshold 10, [12, 5, 4, 3, 2, 15, 1] gives [1, 5, 6,
     * 7].
     */
    private List<Integer> findRegionBoundaries(int threshold) {
      final List<Integer> boundaries = new ArrayList<>(16);
      boolean lastIsValid = true;
      boolean currentIsValid;
      final int length = samples.length();
      for (int i = 0; i < length; i++) {
        currentIsValid = samples.get(i) >= threshold;
        if (currentIsValid != lastIsValid) {
          boundaries.add(i);
        }
        lastIsValid = currentIsValid;
      }
      if (!lastIsValid) {
        boundaries.add(length);
      }
      return boundaries;
    }

    /**
     * If the last sample has already arrived, the listener is called now on this thread; otherwise
     * updateSample calls it later on the sampling thread.
     */
    @Override
    public void fetchSegments(int threshold,
                              androidx.core.util.Consumer<List<Pair<Integer, Integer>>> listener) {
      synchronized (lock) {
        this.listener = listener;
        this.threshold = threshold;
        if (pendingNotify) {
          this.threshold = threshold;
          listener.accept(computeRegions());
        }
      }
    }

    /**
     * Slots 1 through length - 2 are written without the lock. Writing the last slot completes the
     * buffer and, under the lock, either hands regions to the listener or marks them pending.
     */
    public void updateSample(int index, int sampleV) {
      if (index > 0 && index < (samples.length() - 1)) {
        samples.set(index, sampleV);
      }

      if (index == (samples.length() - 1)) {
        synchronized (lock) {
          samples.set(index, sampleV);
          if (listener != null) {
            listener.accept(computeRegions());
          } else {
            pendingNotify = true;
          }
        }
      }
    }

    @Override
    public int get(int idx) {
      return samples.get(idx);
    }

    @Override
    public int length() {
      return samples.length();
    }
  }

  public enum ChannelLayout {
    MONO(1), STEREO(2);
    private final int channelCount;

    ChannelLayout(int channelCount) {
      this.channelCount = channelCount;
    }

    public static int channelCountOf(ChannelLayout layout) {
      return layout.channelCount;
    }

    public int getChannelCount() {
      return channelCount;
    }
  }

  /**
   * Invoked when this sampler is finished sampling.
   */
  public interface CompletionCallback {
    /**
     * Default callback, which only logs a message when sampling ends.
     */
    CompletionCallback NO_OP = () -> VoiceLogger.logError(TAG, "sample finished");

    void onCompletion();
  }
}
