/*
 * Carries one layout block (an integer id plus the corner points of its outline) between
 * processes, either as a Parcelable or rebuilt from a Bundle through fromBundle. writeToParcel and
 * the Parcel constructor must keep the same field order, an int then a typed Point array, or
 * unparcelling reads the wrong bytes. The corner-point setter stores a copy of the array, so later
 * changes to the caller's array do not reach the block.
 */
package com.hihonor.mcs.intelligence.visionkit.data.visionlayout;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 图片块描述
 */
public class VisionLayoutBlock implements Parcelable {
    /**
     * 图片块ID
     */
    @SerializedName("blockId")
    private int blockId = -1;

    /**
     * 图片块角点坐标
     */
    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];

    public static final Creator<VisionLayoutBlock> CREATOR = new Creator<VisionLayoutBlock>() {
        @Override
        public VisionLayoutBlock createFromParcel(Parcel in) {
            return new VisionLayoutBlock(in);
        }

        @Override
        public VisionLayoutBlock[] newArray(int size) {
            return new VisionLayoutBlock[size];
        }
    };

    public VisionLayoutBlock() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.blockId);
        // A null array is written as a null marker, and createTypedArray then gives back null, so
        // a null cornerPoints survives the round trip as null.
        dest.writeTypedArray(cornerPoints, flags);
    }

    protected VisionLayoutBlock(Parcel in) {
        this.blockId = in.readInt();
        this.cornerPoints = in.createTypedArray(Point.CREATOR);
    }

    public static VisionLayoutBlock fromBundle(Bundle bundle) {
        VisionLayoutBlock block = new VisionLayoutBlock();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without "blockId" yields id 0,
            // not the field default of -1.
            block.setBlockId(bundle.getInt("blockId"));
            Parcelable[] points = bundle.getParcelableArray("cornerPoints");
            if (points != null) {
                // Copies the Parcelable[] into a typed Point[]; an element that is not a Point
                // makes copyOf throw ArrayStoreException.
                block.setCornerPoints(Arrays.copyOf(points, points.length, Point[].class));
            }
        }
        return block;
    }

    // sdk SetFunction, Start
    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setCornerPoints(Point[] cornerPoints) {
        // Null stays null; otherwise the array is cloned shallowly, so the Point objects
        // themselves are still shared with the caller.
        this.cornerPoints = cornerPoints == null ? null : cornerPoints.clone();
    }
    // sdk SetFunction, End
}
