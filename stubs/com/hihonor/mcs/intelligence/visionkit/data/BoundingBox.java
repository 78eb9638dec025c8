/* Stand-in for the vision kit's BoundingBox (outside code, not served): a box given by its left/top corner and its size, parcelled in that order. */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BoundingBox implements Parcelable {
    public static final Creator<BoundingBox> CREATOR = new Creator<BoundingBox>() {
        @Override
        public BoundingBox createFromParcel(Parcel source) {
            return new BoundingBox(source.readInt(), source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public BoundingBox[] newArray(int size) {
            return new BoundingBox[size];
        }
    };

    private int left;

    private int top;

    private int width;

    private int height;

    public BoundingBox(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public String toString() {
        return "BoundingBox{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "}";
    }
}
