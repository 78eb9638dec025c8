/*
 * Describes one image downsampling segment: a start time, an end time and a float rate, carried
 * through a Parcel as two longs and a float. writeToParcel and the Parcel constructor must keep
 * that order. VideoInterpolationParameter carries a list of these in its downsampleInfos field,
 * which is written through this CREATOR.
 */
package com.hihonor.mcs.intelligence.visionkit.data.videogenerator;

import android.os.Parcel;
import android.os.Parcelable;

public class DownsampleInfo implements Parcelable {
    /**
     * The ST and ET suffixes pair with the start and end getters and setters below.
     */
    private long downsampleST;
    private long downsampleET;
    private float downsampleRate;

    /**
     * All fields start at 0 until they are set or read from a Parcel.
     */
    public DownsampleInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: start, end, then rate.
     */
    protected DownsampleInfo(Parcel in) {
        this.downsampleST = in.readLong();
        this.downsampleET = in.readLong();
        this.downsampleRate = in.readFloat();
    }

    /**
     * 获取图片降采样开始时间
     *
     * @return 图片降采样开始时间
     */
    public long getDownsampleST() {
        return downsampleST;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取图片降采样结束时间
     *
     * @return 图片降采样结束时间
     */
    public long getDownsampleET() {
        return downsampleET;
    }

    /**
     * 设置图片降采样结束时间
     *
     * @param downsampleET 图片降采样结束时间
     */
    public void setDownsampleET(long downsampleET) {
        this.downsampleET = downsampleET;
    }

    /**
     * 设置图片降采样开始时间
     *
     * @param downsampleST 图片降采样开始时间
     */
    public void setDownsampleST(long downsampleST) {
        this.downsampleST = downsampleST;
    }

    @Override
    public String toString() {
        // Prints the three fields in braces, for example DownsampleInfo{downsampleST=0,
        // downsampleET=500, downsampleRate=0.5}.
        return "DownsampleInfo{" + "downsampleST=" + downsampleST + ", downsampleET=" + downsampleET
                + ", downsampleRate=" + downsampleRate + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor depends on this exact write order.
        dest.writeLong(this.downsampleST);
        dest.writeLong(this.downsampleET);
        dest.writeFloat(this.downsampleRate);
    }

    /**
     * Rebuilds instances from a Parcel. It is also used to recreate the downsampleInfos list.
     */
    public static final Creator<DownsampleInfo> CREATOR = new Creator<DownsampleInfo>() {
        @Override
        public DownsampleInfo createFromParcel(Parcel in) {
            return new DownsampleInfo(in);
        }

        @Override
        public DownsampleInfo[] newArray(int size) {
            return new DownsampleInfo[size];
        }
    };
}
