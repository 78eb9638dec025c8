/*
 * Carries the inputs of an intelligent image composition request through a Parcel: face rectangles
 * as an int array, an output scale string, a count of interest regions and a crop rule as a plain
 * int. Values come in only through the four-argument constructor or the Parcel constructor, since
 * the class has no setters or getters.
 */
package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Intelligent composition input parameter object: face rectangles, output scale,
 * number of interest regions and crop rule.
 */
public class ImageCompositionParam implements Parcelable {
    private int[] faceRect;

    private String scale;

    private int numInterest;

    private int cropRule;

    public ImageCompositionParam() {
    }

    /**
     * The face array is kept by reference, so later changes by the caller show through. Any int is
     * accepted as cropRule, although CropRule.getRule() yields only 0 to 3.
     */
    public ImageCompositionParam(int[] faceRect, String scale, int numInterest, int cropRule) {
        this.faceRect = faceRect;
        this.scale = scale;
        this.numInterest = numInterest;
        this.cropRule = cropRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ImageCompositionParam{" +
                "faceRect=" + Arrays.toString(faceRect) +
                ", scale='" + scale + '\'' +
                ", numInterest=" + numInterest +
                ", cropRule=" + cropRule +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order faceRect, scale, numInterest, cropRule, which the Parcel
        // constructor reads back in the same order, so a new field must take the same position in
        // both. A null faceRect is written as a null array and comes back null from
        // createIntArray.
        dest.writeIntArray(this.faceRect);
        dest.writeString(this.scale);
        dest.writeInt(this.numInterest);
        dest.writeInt(this.cropRule);
    }

    protected ImageCompositionParam(Parcel in) {
        this.faceRect = in.createIntArray();
        this.scale = in.readString();
        this.numInterest = in.readInt();
        this.cropRule = in.readInt();
    }

    public static final Parcelable.Creator<ImageCompositionParam> CREATOR =
            new Parcelable.Creator<ImageCompositionParam>() {
                @Override
                public ImageCompositionParam createFromParcel(Parcel source) {
                    return new ImageCompositionParam(source);
                }

                @Override
                public ImageCompositionParam[] newArray(int size) {
                    return new ImageCompositionParam[size];
                }
            };
}
