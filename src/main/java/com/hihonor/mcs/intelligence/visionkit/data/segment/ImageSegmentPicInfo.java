/*
 * Carries one segment image as a Parcelable for the segmentation result: its type code, raw bytes,
 * width, height and an optional left point. The setters fill it, writeToParcel flattens it, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.hihonor.mcs.intelligence.visionkit.data.segment;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ImageSegmentPicInfo
 */
public class ImageSegmentPicInfo implements Parcelable {

    private int  type;

    private byte[] blob;

    private int width;

    private int height;

    /**
     * Set only for crop images by SegmentationResult; it stays null for mask images.
     */
    private Point leftPoint;

    /**
     * ImageSegmentPicInfo Constructor
     */
    public ImageSegmentPicInfo() {
    }

    /**
     * @param bytes image bytes data
     */
    public void setBytes(byte[] bytes) {
        this.blob = bytes;
    }

    /**
     * @param type image type value
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param width set image width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @param height set image height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param leftPoint set image left point.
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
        // Writes type, blob, width, height and left point in that order, and the Parcel
        // constructor reads them in the same order. The bytes go through writeBlob, so they must
        // be read back with readBlob rather than with a byte-array read.
        dest.writeInt(this.type);
        dest.writeBlob(this.blob);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeParcelable(this.leftPoint, flags);
    }

    protected ImageSegmentPicInfo(Parcel in) {
        this.type = in.readInt();
        this.blob = in.readBlob();
        this.width = in.readInt();
        this.height = in.readInt();
        this.leftPoint = in.readParcelable(Point.class.getClassLoader());
    }

    public static final Creator<ImageSegmentPicInfo> CREATOR = new Creator<ImageSegmentPicInfo>() {
        @Override
        public ImageSegmentPicInfo createFromParcel(Parcel source) {
            return new ImageSegmentPicInfo(source);
        }

        @Override
        public ImageSegmentPicInfo[] newArray(int size) {
            return new ImageSegmentPicInfo[size];
        }
    };
}
