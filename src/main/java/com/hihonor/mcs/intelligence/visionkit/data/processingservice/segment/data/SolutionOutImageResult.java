/*
 * Carries one output image of a segmentation result across process boundaries as a Parcelable. It
 * holds the image's type code, raw bytes, width, height and, for crop images, a left point. The
 * setters fill in the values, writeToParcel flattens them, and the Parcel constructor, called
 * through CREATOR on the receiving side, rebuilds them.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * SolutionOutImageResult
 */
public class SolutionOutImageResult implements Parcelable {

    private int type;

    private byte[] bytes;

    private int width;

    private int height;

    /**
     * Set only for crop images by the segment parser; mask images leave it null, and
     * writeParcelable and readParcelable carry that null through unchanged.
     */
    private Point leftPoint;

    /**
     * SolutionOutImageResult Constructor
     */
    public SolutionOutImageResult() {
    }

    /**
     * @param bytes image bytes
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * @param type image type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param width image width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @param height image height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param leftPoint image left point
     */
    public void setLeftPoint(Point leftPoint) {
        this.leftPoint = leftPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the fixed order type, bytes, width, height, left point; the Parcel
        // constructor must read them in exactly this order, or every later value is misread.
        dest.writeInt(this.type);
        dest.writeByteArray(this.bytes);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeParcelable(this.leftPoint, flags);
    }

    protected SolutionOutImageResult(Parcel in) {
        this.type = in.readInt();
        // createByteArray allocates a new array of the length written by writeByteArray, and
        // returns null when a null array was written.
        this.bytes = in.createByteArray();
        this.width = in.readInt();
        this.height = in.readInt();
        this.leftPoint = in.readParcelable(Point.class.getClassLoader());
    }

    public static final Creator<SolutionOutImageResult> CREATOR = new Creator<SolutionOutImageResult>() {
        @Override
        public SolutionOutImageResult createFromParcel(Parcel source) {
            return new SolutionOutImageResult(source);
        }

        @Override
        public SolutionOutImageResult[] newArray(int size) {
            return new SolutionOutImageResult[size];
        }
    };
}
