/*
 * A mutable pair of an int flag and a long recording time; both are 0 until they are set.
 */
package com.hihonor.notes.todo;

public class NotePadReporterEntrty {
    private int mFlg;
    private long mRecoringTime;

    public int getFlg() {
        return mFlg;
    }

    public long getRecoringTime() {
        return mRecoringTime;
    }

    public void setFlg(int flg) {
        mFlg = flg;
    }

    public void setRecoringTime(long recoringTime) {
        mRecoringTime = recoringTime;
    }
}
