package com.example.android.notepad.quicknote.asragent;

/**
 * Used for defining audio frame of asr feed data interface transmission
 */
class SoundFrame {
    /**
     * Data retention
     */
    byte[] mData;
    /**
     * data length
     */
    int mFrameSize;

    /**
     * Copies the bytes so that later writes into the ring buffer do not alter a frame that is
     * still queued.
     */
    SoundFrame(byte[] inData, int readIndex, int readSize) {
        mData = new byte[readSize];
        System.arraycopy(inData, readIndex, mData, 0, readSize);
        mFrameSize = readSize;
    }
}
