/*
 * Describes one segment for frame interpolation: a start time, an end time and an int rate. The
 * segment is parcelled as two longs followed by an int, and the constructor and writeToParcel
 * share that order. VideoInterpolationParameter carries these segments in its interpolationConfigs
 * list, which is written and rebuilt through this CREATOR.
 */
package com.hihonor.mcs.intelligence.visionkit.data.videogenerator;

import android.os.Parcel;
import android.os.Parcelable;

public class InterpolationInfo implements Parcelable {
    /**
     * The IF in these names is used as it stands, and it pairs with the getters and setters below.
     */
    private long startIFTime;
    private long endIFTime;
    private int interpolationRate;

    /**
     * All fields start at 0 until they are set or read from a Parcel.
     */
    public InterpolationInfo() {
    }

    /**
     * Reads start, end, then rate, mirroring writeToParcel.
     */
    protected InterpolationInfo(Parcel in) {
        this.startIFTime = in.readLong();
        this.endIFTime = in.readLong();
        this.interpolationRate = in.readInt();
    }

    public long getStartIFTime() {
        return startIFTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getEndIFTime() {
        return endIFTime;
    }

    public void setEndIFTime(long endIFTime) {
        this.endIFTime = endIFTime;
    }

    public void setStartIFTime(long startIFTime) {
        this.startIFTime = startIFTime;
    }

    @Override
    public String toString() {
        // Produces text such as InterpolationInfo{startIFTime=0, endIFTime=1000,
        // interpolationRate=2}.
        return "InterpolationInfo{" + "startIFTime=" + startIFTime + ", endIFTime=" + endIFTime
                + ", interpolationRate=" + interpolationRate + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor relies on this write order.
        dest.writeLong(this.startIFTime);
        dest.writeLong(this.endIFTime);
        dest.writeInt(this.interpolationRate);
    }

    /**
     * Rebuilds instances from a Parcel, including each entry of the interpolationConfigs list.
     */
    public static final Creator<InterpolationInfo> CREATOR = new Creator<InterpolationInfo>() {
        @Override
        public InterpolationInfo createFromParcel(Parcel in) {
            return new InterpolationInfo(in);
        }

        @Override
        public InterpolationInfo[] newArray(int size) {
            return new InterpolationInfo[size];
        }
    };
}
