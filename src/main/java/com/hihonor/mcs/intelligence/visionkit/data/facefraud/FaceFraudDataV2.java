/*
 * Extends the three-field face record with a face id and a flag marking the frame result as
 * smoothed. Parceling writes type, rect, score, id and flag in that order, and the Parcel
 * constructor reads the five back the same way. Writing rejects a null rect, so any instance that
 * is parceled must have its rect set.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facefraud;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Face fraud data with face id and smoothing flag.
 */
public class FaceFraudDataV2 implements Parcelable {
    public static final Creator<FaceFraudDataV2> CREATOR = new Creator<FaceFraudDataV2>() {
        @Override
        public FaceFraudDataV2 createFromParcel(Parcel in) {
            return new FaceFraudDataV2(in);
        }

        @Override
        public FaceFraudDataV2[] newArray(int size) {
            return new FaceFraudDataV2[size];
        }
    };
    /**
     * 人脸类型.
     */
    private boolean faceType;
    /**
     * 人脸的位置信息.
     */
    private Rect faceRect;
    /**
     * 人脸分值.
     */
    private float faceScore;

    /**
     * 人脸 ID
     */
    private int faceId;

    /**
     * 该帧结果是否平滑后的结果.
     */
    private boolean isSmoothed;

    public FaceFraudDataV2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The printed label is "FaceFraudData{", the same as the three-field type, followed by the
        // two extra fields.
        return "FaceFraudData{"
                + "faceType=" + faceType
                + ", faceRect=" + faceRect
                + ", faceScore=" + faceScore
                + ", faceId=" + faceId
                + ", isSmoothed=" + isSmoothed
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.faceType ? 1 : 0));
        // A default-constructed instance has a null rect, so parceling one throws
        // IllegalArgumentException.
        if (this.faceRect == null) {
            throw new IllegalArgumentException("faceRect cannot be null");
        }
        dest.writeParcelable(this.faceRect, flags);
        dest.writeFloat(this.faceScore);
        dest.writeInt(this.faceId);
        // isSmoothed travels as the last byte; any nonzero value read back gives true.
        dest.writeByte((byte) (isSmoothed ? 1 : 0));
    }

    protected FaceFraudDataV2(Parcel in) {
        this.faceType = in.readByte() != 0;
        // Reading does not repeat the null check, so whatever rect the parcel holds is accepted.
        this.faceRect = in.readParcelable(Rect.class.getClassLoader());
        this.faceScore = in.readFloat();
        this.faceId = in.readInt();
        this.isSmoothed = in.readByte() != 0;
    }
}
