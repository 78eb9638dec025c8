/*
 * Holds a feature switch, a bit-flag mode and a strength level. They are parceled as a byte, an
 * int and an int in that order, and the Parcel constructor reads them back the same way. The
 * static helpers test single bits of a mode value supplied by the caller, not this instance's
 * field.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The enhance config.
 */
public class FaceEnhanceConfig implements Parcelable {
    public static final Creator<FaceEnhanceConfig> CREATOR = new Creator<FaceEnhanceConfig>() {
        @Override
        public FaceEnhanceConfig createFromParcel(Parcel in) {
            return new FaceEnhanceConfig(in);
        }

        @Override
        public FaceEnhanceConfig[] newArray(int size) {
            return new FaceEnhanceConfig[size];
        }
    };

    private boolean enabled;
    private int mode;
    /**
     * Only a config built with the no-arg constructor starts at level 6; the Parcel constructor
     * overwrites it with the written value.
     */
    private int level = 6;

    public FaceEnhanceConfig() {
    }

    /**
     * 能力开关状态.
     *
     * @return 是否开启了能力开关
     */
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 强度.
     *
     * @return 强度
     */
    public int getLevel() {
        return level;
    }

    /**
     * 判断 mode 中是否设置了值为 4 的标志位.
     *
     * @param mode mode
     * @return 设置了该标志位返回true
     */
    public static boolean hasFlagBit4(int mode) {
        // Masks out the bit with value 4: mode 6 (binary 110) gives true, mode 3 (binary 011)
        // gives false.
        return (mode & 4) == 4;
    }

    /**
     * 判断 mode 中是否设置了值为 2 的标志位.
     *
     * @param mode mode
     * @return 设置了该标志位返回true
     */
    public static boolean hasFlagBit2(int mode) {
        // Masks out the bit with value 2: mode 6 (binary 110) gives true, mode 5 (binary 101)
        // gives false.
        return (mode & 2) == 2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0; on reading, any nonzero byte is taken as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mode);
        dest.writeInt(this.level);
    }

    protected FaceEnhanceConfig(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.mode = in.readInt();
        this.level = in.readInt();
    }
}
