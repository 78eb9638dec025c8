/*
 * Holds the tuning numbers for a transfer: maximum group count, maximum block size, buffer size
 * and retry count after a failure. It is a plain Parcelable value: every field is an int that
 * stays 0 until its setter runs, and a parcel carries the four fields in a fixed order. No setter
 * checks its input, so the code that builds or reads the object decides which ranges are allowed.
 */
package com.hihonor.mmsearch.sdkmms.transmit;

import android.os.Parcel;
import android.os.Parcelable;

public class TransmitConfig implements Parcelable {
    private static final String TAG = "TransmitConfig";

    /**
     * 最大组包数。
     */
    private int maxGroupNum;

    /**
     * 单个文件块大小。
     */
    private int maxBlockSize;

    /**
     * 缓存大小。
     */
    private int bufferSize;

    /**
     * 失败重试次数。
     */
    private int failRetryTimes;

    public TransmitConfig() {
    }

    /**
     * Order must match writeToParcel: maxGroupNum, maxBlockSize, bufferSize, failRetryTimes; all
     * four are ints, so a swapped pair would still parse but land in the wrong fields.
     */
    private TransmitConfig(Parcel source) {
        maxGroupNum = source.readInt();
        maxBlockSize = source.readInt();
        bufferSize = source.readInt();
        failRetryTimes = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getFailRetryTimes() {
        return failRetryTimes;
    }

    public int getMaxBlockSize() {
        return maxBlockSize;
    }

    public int getMaxGroupNum() {
        return maxGroupNum;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setFailRetryTimes(int failRetryTimes) {
        this.failRetryTimes = failRetryTimes;
    }

    public void setMaxBlockSize(int maxBlockSize) {
        this.maxBlockSize = maxBlockSize;
    }

    public void setMaxGroupNum(int maxGroupNum) {
        this.maxGroupNum = maxGroupNum;
    }

    @Override
    public String toString() {
        return "TransmitConfig{" +
                "maxGroupNum=" + maxGroupNum +
                ", maxBlockSize=" + maxBlockSize +
                ", bufferSize=" + bufferSize +
                ", failRetryTimes=" + failRetryTimes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order in which the Parcel constructor reads.
        dest.writeInt(maxGroupNum);
        dest.writeInt(maxBlockSize);
        dest.writeInt(bufferSize);
        dest.writeInt(failRetryTimes);
    }

    public static final Creator<TransmitConfig> CREATOR = new Creator<TransmitConfig>() {
        @Override
        public TransmitConfig createFromParcel(Parcel source) {
            return new TransmitConfig(source);
        }

        @Override
        public TransmitConfig[] newArray(int size) {
            return new TransmitConfig[size];
        }
    };
}
