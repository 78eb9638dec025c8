/*
 * Holds three public counters for pictures, voice clips and world items, with a reset that puts
 * all three back to zero.
 */
package com.hihonor.notes.note.edit.undoredo;

public class EditCount {
    public int mPicCount;
    public int mVoiceCount;
    public int mWorldCount;

    public void resetCount() {
        mWorldCount = 0;
        mPicCount = 0;
        mVoiceCount = 0;
    }

    @Override
    public String toString() {
        return "EditCount{mWorldCount=" + mWorldCount + ", mPicCount=" + mPicCount + ", mVoiceCount=" + mVoiceCount + '}';
    }
}
