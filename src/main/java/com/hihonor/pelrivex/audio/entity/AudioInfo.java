package com.hihonor.pelrivex.audio.entity;

/**
 * Audio information class
 */
public class AudioInfo {
    private int sampleRate; // Sample rate, indicating the number of audio samples collected per second (Hz)
    private int bitsPerSample; // Number of bits per sample, indicating bit depth (e.g., 16-bit)
    private int channelCount; // Number of audio channels (e.g., 1 for mono, 2 for stereo)
    /**
     * May be null, for example when built from AudioType.fromString with an unknown string.
     */
    private AudioType type; // Audio format type (e.g., MP3)
    /**
     * No unit is fixed by this class; callers must agree on one when setting and reading it.
     */
    private int duration; // Audio duration

    /**
     * Constructor for basic audio information
     *
     * @param sampleRate   Audio sample rate (Hz)
     * @param channelCount Number of audio channels
     * @param type         Audio format type
     * @param duration     Audio duration
     */
    public AudioInfo(int sampleRate, int channelCount, AudioType type, int duration) {
        // bitsPerSample is not a parameter here, so it stays 0 until setBitsPerSample is called.
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.type = type;
        this.duration = duration;
    }

    /**
     * Get the number of bits per audio sample
     *
     * @return Returns the value of bitsPerSample
     */
    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Get the number of audio channels
     *
     * @return Returns the value of channelCount
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Get audio duration
     *
     * @return Returns the audio duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Get audio sample rate
     *
     * @return Returns the value of sampleRate
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Get audio format type
     *
     * @return Returns the audio type
     */
    public AudioType getType() {
        return type;
    }

    /**
     * Set the number of bits per audio sample
     *
     * @param bitsPerSample The bits per sample to set
     */
    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * Set the number of audio channels
     *
     * @param channelCount The number of channels to set
     */
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * Set the audio duration
     *
     * @param duration The audio duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Set the audio sample rate
     *
     * @param sampleRate The sample rate to set
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Set the audio format type
     *
     * @param type The audio type to set
     */
    public void setType(AudioType type) {
        this.type = type;
    }

    /**
     * Convert audio information to string representation
     *
     * @return Returns the audio information as a string
     */
    @Override
    public String toString() {
        // Prints the type through AudioType.toString, so it shows the lower-case extension such as
        // "mp3", or "null".
        return "AudioInfo{" +
                "sampleRate=" + sampleRate +
                ", bitsPerSample=" + bitsPerSample +
                ", channelCount=" + channelCount +
                ", type=" + type +
                ", duration=" + duration +
                '}';
    }
}
