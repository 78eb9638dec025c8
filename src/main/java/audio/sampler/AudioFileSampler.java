/*
 * Samples an audio file into one peak value per period, on a background thread. sample() checks
 * the path and lets the subclass set up through prepareSamplePeriod. It then derives the byte size
 * of one period, sizes the buffer from the file's duration and calls onPrepare. It hands the
 * buffer to a SampleTask on the shared AsyncTask pool and returns it at once, still unfilled. The
 * task pulls each period's bytes from readChunk, reduces them with processChunk, and on exit fires
 * the completion callback and then the optional listener.
 */
package audio.sampler;

import android.os.AsyncTask;
import android.util.Log;

import app.pelrivex.util.MediaUtils;
import app.recorder.ByteSlice;
import app.qualanex.VoiceLogger;

import java.io.File;
import java.util.concurrent.TimeUnit;

public abstract class AudioFileSampler extends AudioSampler {
  private static final String TAG = AudioFileSampler.class.getSimpleName();
  private OnSampleCompleteListener listener;
  public int bytesPerPeriod;
  public int bytesPerSample;

  public static String getTag() {
    return TAG;
  }

  @Override
  public SampleBuffer sample() {
    if (filePath == null) {
      VoiceLogger.logError(TAG, "invalid file to sample, nothing will do");
      return SampleBuffer.EMPTY;
    }

    final File audioFile = new File(filePath);
    if (!audioFile.isFile() || !audioFile.exists()) {
      VoiceLogger.logError(TAG, "invalid file to sample, nothing will do");
      return SampleBuffer.EMPTY;
    }

    prepareSamplePeriod(samplePeriod);

    bytesPerSample = channelCount * byteDepth;
    bytesPerPeriod = (int) (bytesPerSample * sampleRate * samplePeriod / TimeUnit.SECONDS.toMicros(1L));

    // Rounds down to whole frames so a period never ends mid-sample: mono 16-bit at 16000 Hz over
    // 100000 us gives 3200 bytes, unchanged, while stereo 16-bit (4 bytes) over 33333 us gives
    // 2133, trimmed to 2132.
    bytesPerPeriod -= bytesPerPeriod % bytesPerSample;
    getDurationUs(filePath);

    long sizeOfFileInMilliseconds = MediaUtils.getMediaDuration(audioFile) * 1000L;

    if (sizeOfFileInMilliseconds < 0) {
      VoiceLogger.logError(TAG, "invalid duration!");
      return SampleBuffer.EMPTY;
    }

    Log.i(TAG, "preSample " + sizeOfFileInMilliseconds + " samplePeriodUs "
        + samplePeriod + " bytesPerPeriod " + bytesPerPeriod + " bytePerSample " + bytesPerSample
        + " byteDepth " + byteDepth + " channelCount " + channelCount
        + " originSampleRate " + sampleRate);

    // One slot per period: a scaled duration of 10000000 with a period of 100000 gives 100 slots,
    // each 0 until written.
    lastResult = new SampleBuffer(Math.round(sizeOfFileInMilliseconds /
        samplePeriod));

    onPrepare();

    // lastResult must be assigned before this, since the task captures that object and fills it
    // while the caller already holds it.
    runSampleTask(samplePeriod);

    return lastResult;
  }

  public abstract void prepareSamplePeriod(float periodUs);

  public abstract long getDurationUs(String filePath);

  public void runSampleTask(float period) {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new SampleTask(period, lastResult));
  }

  public abstract ByteSlice readChunk(float period, int i);

  public void onPrepare() {

  }

  public void setOnSampleCompleteListener(OnSampleCompleteListener listener) {
    this.listener = listener;
  }

  public class SampleTask implements Runnable {
    private final SampleBuffer samples;
    private final float period;
    private int index;

    private SampleTask(float period, SampleBuffer samples) {
      this.samples = samples;
      this.period = period;
    }

    @Override
    public void run() {
      try {
        Thread.currentThread().setName("Audio Sample Thread");
        AudioFileSampler.getTag();
        final int length = samples.length();
        // Clearing running through stop() ends the loop early, and the remaining slots keep their
        // initial 0.
        while (running.get() && index < length) {
          processChunk(readChunk(period, index), index, samples);
          index++;
        }
        AudioFileSampler.getTag();
      } finally {
        notifyCompletion();
        // Read once into a local, so a listener cleared concurrently can't turn null between the
        // check and the call.
        final OnSampleCompleteListener completeListener = listener;
        if (completeListener != null) {
          completeListener.onSampleComplete(samples);
        }
      }
    }
  }

  public interface OnSampleCompleteListener {
    void onSampleComplete(SampleBuffer samples);
  }
}
