/*
 * Describes one segment in which frames are copied: a start time, an end time and a copy rate,
 * carried through a Parcel as two longs and then an int. The Parcel constructor and writeToParcel
 * share that order, and this is how the class travels inside the copyInfos list of
 * VideoInterpolationParameter.
 */
package com.hihonor.mcs.intelligence.visionkit.data.videogenerator;

import android.os.Parcel;
import android.os.Parcelable;

public class CopyFrameInfo implements Parcelable {
    private long startCopyTime;
    private long endCopyTime;
    private int copyRate;

    /**
     * All fields start at 0 until the setters or the Parcel constructor fill them.
     */
    public CopyFrameInfo() {
    }

    /**
     * Reads start, end and rate in the order writeToParcel writes them.
     */
    protected CopyFrameInfo(Parcel in) {
        this.startCopyTime = in.readLong();
        this.endCopyTime = in.readLong();
        this.copyRate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startCopyTime);
        dest.writeLong(this.endCopyTime);
        dest.writeInt(this.copyRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 设置复制帧结束时间
     *
     * @param endCopyTime 要复制的帧时间戳结束时间点
     */
    public void setEndCopyTime(long endCopyTime) {
        this.endCopyTime = endCopyTime;
    }

    /**
     * 设置复制帧开始时间
     *
     * @param startCopyTime 要复制的帧时间戳起始时间点
     */
    public void setStartCopyTime(long startCopyTime) {
        this.startCopyTime = startCopyTime;
    }

    @Override
    public String toString() {
        // Produces text such as CopyFrameInfo{startCopyTime=100, endCopyTime=200, copyRate=2},
        // which also appears when the parent parameter list is printed.
        return "CopyFrameInfo{" + "startCopyTime=" + startCopyTime + ", endCopyTime=" + endCopyTime + ", copyRate="
                + copyRate + '}';
    }

    /**
     * Lets Parcel rebuild instances, including each entry of a typed list created with this
     * CREATOR.
     */
    public static final Creator<CopyFrameInfo> CREATOR = new Creator<CopyFrameInfo>() {
        @Override
        public CopyFrameInfo createFromParcel(Parcel in) {
            return new CopyFrameInfo(in);
        }

        @Override
        public CopyFrameInfo[] newArray(int size) {
            return new CopyFrameInfo[size];
        }
    };
}
