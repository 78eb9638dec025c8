/*
 * Describes one evaluated face: a support flag, an int unSupportType, a quality score and the
 * nested FaceData. It is parceled as a byte, an int, a float and then the FaceData as a nested
 * Parcelable, in the order the Parcel constructor reads them. FaceEnhanceResult holds a list of
 * these.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个人脸评估信息.
 */
public class FaceEvaluationResult implements Parcelable {
    public static final Creator<FaceEvaluationResult> CREATOR = new Creator<FaceEvaluationResult>() {
        @Override
        public FaceEvaluationResult createFromParcel(Parcel in) {
            return new FaceEvaluationResult(in);
        }

        @Override
        public FaceEvaluationResult[] newArray(int size) {
            return new FaceEvaluationResult[size];
        }
    };

    private boolean supportEnhance;
    private int unSupportType;
    private float qualityScore;

    /**
     * 人脸信息.
     */
    private FaceData faceData;

    public FaceEvaluationResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the reference as given, so later changes to that FaceData object are visible through
     * this result.
     */
    public void setFaceData(FaceData faceData) {
        this.faceData = faceData;
    }

    @Override
    public String toString() {
        // A null faceData prints as an empty string rather than "null".
        String faceDataStr = "";
        if (faceData != null) {
            faceDataStr = faceData.toString();
        }
        return "FaceEvaluationResult{"
                + "isSupportEnhance=" + supportEnhance
                + ", unSupportType=" + unSupportType
                + ", qualityScore=" + qualityScore
                + ", faceData=" + faceDataStr
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.supportEnhance ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unSupportType);
        dest.writeFloat(this.qualityScore);
        // writeParcelable stores FaceData's class name ahead of its fields, so the reader passes
        // FaceData's class loader to resolve it.
        dest.writeParcelable(this.faceData, flags);
    }

    protected FaceEvaluationResult(Parcel in) {
        this.supportEnhance = in.readByte() != 0;
        this.unSupportType = in.readInt();
        this.qualityScore = in.readFloat();
        this.faceData = in.readParcelable(FaceData.class.getClassLoader());
    }
}
