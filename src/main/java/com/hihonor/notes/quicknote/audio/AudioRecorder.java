package com.hihonor.notes.quicknote.audio;

/**
 * The microphone recording as the to-do screen's sound wave sees it: the level of each block
 * read, told to a volume listener.
 */
public final class AudioRecorder {
    private AudioRecorder() {
    }

    /**
     * Told the level of the sound being recorded, once for each block read.
     */
    public interface VolumeListener {
        void onVolume(int volumeVal);
    }
}
