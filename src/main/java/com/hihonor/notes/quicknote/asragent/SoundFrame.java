package com.hihonor.notes.quicknote.asragent;

/**
 * A frame of audio data written to asr lib.
 */
class SoundFrame {
    byte[] mData;
    int mFrameSize;

    SoundFrame(byte[] data, int offset, int length) {
        mData = new byte[length];
        // offset + length must lie within data or arraycopy throws.
        System.arraycopy(data, offset, mData, 0, length);
        mFrameSize = length;
    }
}
