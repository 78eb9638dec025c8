/*
 * Holds one face's fraud-check entry: a boolean type, its rectangle and a score. The three values
 * are parceled as a byte, a nested Rect and a float, and the Parcel constructor reads them in that
 * same order, so both sides must change together.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facefraud;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * face fraud data in face fraud result.
 */
public class FaceFraudData implements Parcelable {
    public static final Creator<FaceFraudData> CREATOR = new Creator<FaceFraudData>() {
        @Override
        public FaceFraudData createFromParcel(Parcel in) {
            return new FaceFraudData(in);
        }

        @Override
        public FaceFraudData[] newArray(int size) {
            return new FaceFraudData[size];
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

    public FaceFraudData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // faceRect goes through string concatenation, so a null rect prints as "null".
        return "FaceFraudData{"
                + "faceType=" + faceType
                + ", faceRect=" + faceRect
                + ", faceScore=" + faceScore
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.faceType ? 1 : 0));
        // A null rect is accepted here and reads back as null.
        dest.writeParcelable(this.faceRect, flags);
        dest.writeFloat(this.faceScore);
    }

    protected FaceFraudData(Parcel in) {
        this.faceType = in.readByte() != 0;
        this.faceRect = in.readParcelable(Rect.class.getClassLoader());
        this.faceScore = in.readFloat();
    }
}
