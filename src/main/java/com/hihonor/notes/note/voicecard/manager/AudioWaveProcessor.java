package com.hihonor.notes.note.voicecard.manager;

/**
 * Turns the recorder's PCM bytes into wave amplitudes: for each interval of audio (little-endian signed samples of
 * the configured format) the largest sample, as a share of the full scale (0..1), goes to the callback.
 */
public class AudioWaveProcessor {
    private final AudioFormatConfig mConfig;
    private final int mIntervalBytes;
    private IProcessCallback mCallback;
    private int mFilled;
    private int mMaxSample;

    public AudioWaveProcessor(AudioFormatConfig config) {
        mConfig = config;
        mIntervalBytes = config.sampleRate * config.intervalMs / 1000 * config.channels * config.bitsPerSample / 8;
    }

    public void setCallback(IProcessCallback callback) {
        mCallback = callback;
    }

    public synchronized void processAudioData(byte[] data) {
        if (data == null) {
            return;
        }
        int sampleBytes = mConfig.bitsPerSample / 8;
        for (int i = 0; i + sampleBytes <= data.length; i += sampleBytes) {
            int sample = sampleBytes == 1 ? (data[i] & 0xff) - 128 : (data[i + sampleBytes - 1] << 8)
                    | (data[i + sampleBytes - 2] & 0xff);
            mMaxSample = Math.max(mMaxSample, Math.abs(sample));
            mFilled += sampleBytes;
            if (mFilled >= mIntervalBytes) {
                float maxAmplitude = mMaxSample / (float) (sampleBytes == 1 ? 128 : 32768);
                mFilled = 0;
                mMaxSample = 0;
                if (mCallback != null) {
                    mCallback.onWaveArrived(maxAmplitude);
                }
            }
        }
    }

    /**
     * The recorder's audio format, and the length of audio each amplitude stands for.
     */
    public static class AudioFormatConfig {
        final int sampleRate;
        final int channels;
        final int bitsPerSample;
        final int intervalMs;

        public AudioFormatConfig(int sampleRate, int channels, int bitsPerSample, int intervalMs) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bitsPerSample = bitsPerSample;
            this.intervalMs = intervalMs;
        }
    }

    public interface IProcessCallback {
        void onWaveArrived(float maxAmplitude);
    }
}
