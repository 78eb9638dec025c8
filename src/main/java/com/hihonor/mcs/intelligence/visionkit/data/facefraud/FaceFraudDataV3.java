/*
 * Face fraud record that adds an integer face code and a Bundle of extra information to the V2
 * fields. Parceling writes type, rect, score, id, smoothed flag, code and bundle in that order,
 * and the Parcel constructor reads them back the same way. An instance rebuilt from a parcel
 * always has a non-null faceRect and extraInfo. One built with the no-arg constructor starts with
 * both null.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facefraud;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Face-Fraud Result.
 */
public class FaceFraudDataV3 implements Parcelable {

    public static final Creator<FaceFraudDataV3> CREATOR = new Creator<FaceFraudDataV3>() {
        @Override
        public FaceFraudDataV3 createFromParcel(Parcel in) {
            return new FaceFraudDataV3(in);
        }

        @Override
        public FaceFraudDataV3[] newArray(int size) {
            return new FaceFraudDataV3[size];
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
     * 人脸 ID.
     */
    private int faceId;

    /**
     * 该帧结果是否平滑后的结果.
     */
    private boolean isSmoothed;

    /**
     * 人脸码.
     */
    private int faceCode;

    /**
     * 附加信息.
     */
    private Bundle extraInfo;

    public FaceFraudDataV3() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Rect and Bundle are added through their own toString, so on a directly constructed
        // instance a null prints as "null".
        return "FaceFraudDataV3{"
            + "faceType=" + faceType
            + ", faceRect=" + faceRect
            + ", faceScore=" + faceScore
            + ", faceId=" + faceId
            + ", isSmoothed=" + isSmoothed
            + ", faceCode=" + faceCode
            + ", extraInfo=" + extraInfo
            + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.faceType ? 1 : 0));
        // Unlike FaceFraudDataV2, writing does not reject a null rect; reading turns it into an
        // empty Rect.
        dest.writeParcelable(this.faceRect, flags);
        dest.writeFloat(this.faceScore);
        dest.writeInt(this.faceId);
        dest.writeByte((byte) (isSmoothed ? 1 : 0));
        // faceCode and extraInfo come after the five fields shared with V2, which keep the order
        // V2 uses.
        dest.writeInt(this.faceCode);
        // writeBundle accepts a null Bundle and marks it so that readBundle returns null; the
        // constructor then replaces that null with an empty Bundle.
        dest.writeBundle(this.extraInfo);
    }

    protected FaceFraudDataV3(Parcel in) {
        this.faceType = in.readByte() != 0;
        this.faceRect = in.readParcelable(Rect.class.getClassLoader());
        // A parcel carrying a null rect is read back as an empty Rect, so a null written by
        // writeToParcel does not make unparceling throw.
        if (this.faceRect == null) {
            this.faceRect = new Rect();
        }
        this.faceScore = in.readFloat();
        this.faceId = in.readInt();
        this.isSmoothed = in.readByte() != 0;
        this.faceCode = in.readInt();
        // The class loader passed here is the one that loaded Bundle, and the Bundle uses it to
        // resolve Parcelable values stored inside it.
        this.extraInfo = in.readBundle(Bundle.class.getClassLoader());
        // After this step extraInfo is not null on an unparceled instance, so readers can call its
        // get methods without a null check.
        if (this.extraInfo == null) {
            this.extraInfo = new Bundle();
        }
    }
}
