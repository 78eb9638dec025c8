/*
 * Holds the outcome of face enhancement: a process type, the enhanced bitmap, per-face evaluation
 * entries and a result code. parseFromBundle fills this object from a result Bundle and wraps it
 * in a VisionResult. The Parcelable methods move the same four fields in a fixed order that the
 * Parcel constructor mirrors. toString reports the bitmap only by its size and joins each face
 * entry's own string.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;

/**
 * The face enhance result.
 */
public class FaceEnhanceResult implements Parcelable {
    public static final Creator<FaceEnhanceResult> CREATOR = new Creator<FaceEnhanceResult>() {
        @Override
        public FaceEnhanceResult createFromParcel(Parcel in) {
            return new FaceEnhanceResult(in);
        }

        @Override
        public FaceEnhanceResult[] newArray(int size) {
            return new FaceEnhanceResult[size];
        }
    };

    private int processType;
    private Bitmap enhanceImage;
    private ArrayList<FaceEvaluationResult> faceInfo;
    private int resultCode;

    public FaceEnhanceResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 解析返回的bundle.
     *
     * @param bundle bundle
     * @return 解析后的结果
     */
    public VisionResult<FaceEnhanceResult> parseFromBundle(Bundle bundle) {
        // A null bundle yields code 101 with no payload, and this object's fields are left as they
        // were.
        if (bundle == null) {
            return new VisionResult<>(101, null);
        }
        // The wrapper's status code comes from the "resultCode" key and defaults to 101 when that
        // key is absent. It is separate from the field filled from "face_enhance_result_code"
        // below.
        int resultCode = bundle.getInt("resultCode", 101);

        // For a missing key, getInt returns 0 and the getParcelable calls return null, so these
        // fields are overwritten even when the bundle lacks them.
        processType = bundle.getInt("face_enhance_result_process_type");
        enhanceImage = bundle.getParcelable("face_enhance_result_enhance_image");
        faceInfo = bundle.getParcelableArrayList("face_enhance_result_face_eva_info");
        this.resultCode = bundle.getInt("face_enhance_result_code");

        // The same instance is changed and returned, so a second call to parseFromBundle replaces
        // the earlier contents.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public String toString() {
        String enhanceImageStr = "null";
        if (enhanceImage != null) {
            // A 1080x1920 bitmap prints as "1080;1920"; pixel data is not included.
            enhanceImageStr = enhanceImage.getWidth() + ";" + enhanceImage.getHeight();
        }
        StringBuilder faceInfoStr = new StringBuilder();
        if (faceInfo != null && !faceInfo.isEmpty()) {
            for (FaceEvaluationResult info : faceInfo) {
                faceInfoStr.append(info.toString());
            }
        }
        return "FaceEnhanceResult{"
                + "processType=" + processType
                + ", enhanceImage=" + enhanceImageStr
                + ", faceInfo=" + faceInfoStr
                + ", resultCode=" + resultCode
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.processType);
        dest.writeParcelable(this.enhanceImage, flags);
        // The list is written as typed elements and rebuilt with FaceEvaluationResult.CREATOR, so
        // that class's parcel format is part of this one.
        dest.writeTypedList(this.faceInfo);
        dest.writeInt(this.resultCode);
    }

    protected FaceEnhanceResult(Parcel in) {
        this.processType = in.readInt();
        this.enhanceImage = in.readParcelable(Bitmap.class.getClassLoader());
        this.faceInfo = in.createTypedArrayList(FaceEvaluationResult.CREATOR);
        this.resultCode = in.readInt();
    }
}
