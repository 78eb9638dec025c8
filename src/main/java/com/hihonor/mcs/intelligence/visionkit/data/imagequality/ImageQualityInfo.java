/*
 * Image quality score and rank, which can be passed as a Parcelable or read from flat Bundle keys.
 * updateFromBundle copies whichever form the reply holds into this object and wraps it with the
 * reply's result code.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagequality;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * ImageQualityInfo
 */
public class ImageQualityInfo implements Parcelable {
    public static final Parcelable.Creator<ImageQualityInfo> CREATOR =
            new Parcelable.Creator<ImageQualityInfo>() {
                @Override
                public ImageQualityInfo createFromParcel(Parcel parcel) {
                    return new ImageQualityInfo(parcel);
                }

                @Override
                public ImageQualityInfo[] newArray(int size) {
                    return new ImageQualityInfo[size];
                }
            };

    /**
     * -1 marks a value that was never filled; the no-argument constructor keeps it.
     */
    private float score = -1.0F;

    private int rank = -1;

    /**
     * Reads score then rank, the same order writeToParcel writes them. Changing one order without
     * the other mixes up the values.
     */
    protected ImageQualityInfo(Parcel parcel) {
        this.score = parcel.readFloat();
        this.rank = parcel.readInt();
    }

    public int getRank() {
        return this.rank;
    }

    public float getScore() {
        return this.score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public VisionResult<ImageQualityInfo> updateFromBundle(Bundle bundle) {
        // Stays 101 for a null bundle, which returns this object unchanged.
        int resultCode = 101;
        if (bundle != null) {
            // Sets the class loader so getParcelable can rebuild an ImageQualityInfo from the
            // bundle.
            bundle.setClassLoader(ImageQualityInfo.class.getClassLoader());
            resultCode = bundle.getInt("resultCode", 101);
            if (resultCode != 0)
                return new VisionResult<ImageQualityInfo>(resultCode, this);
            Parcelable parcelable = bundle.getParcelable("image_quality_bundle_result");
            // A parcelable of any other type, or none at all, falls back to the flat keys.
            if (parcelable instanceof ImageQualityInfo) {
                score = ((ImageQualityInfo)parcelable).getScore();
                rank = ((ImageQualityInfo)parcelable).getRank();
            } else {
                // The fallback keys default to 0.0 and 0 when missing, overwriting the -1 markers.
                score = bundle.getFloat("image_quality_key_score");
                rank = bundle.getInt("image_quality_key_rank");
            }
        }
        return new VisionResult<ImageQualityInfo>(resultCode, this);
    }

    @Override
    public String toString() {
        return "ImageQualityInfo{score: " + this.score + ", rank: " + this.rank + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.score);
        parcel.writeInt(this.rank);
    }

    public void setScore(float score) {
        this.score = score;
    }

    public ImageQualityInfo() {}
}
