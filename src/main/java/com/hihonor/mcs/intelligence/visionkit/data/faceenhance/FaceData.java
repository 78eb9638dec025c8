/*
 * Holds one detected face as a Parcelable: a bounding rect, three pose angles and a list of
 * landmark points. writeToParcel and the protected Parcel constructor must stay in step, because
 * they write and read the box, yaw, pitch, roll and point list in exactly that order. CREATOR
 * sends unparceling through that constructor. toString builds a debug string that copes with a
 * null box, a null list and null points inside the list.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The face data.
 */
public class FaceData implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a parcel; it hands each parcel to the
     * protected constructor.
     */
    public static final Creator<FaceData> CREATOR = new Creator<FaceData>() {
        @Override
        public FaceData createFromParcel(Parcel in) {
            return new FaceData(in);
        }

        @Override
        public FaceData[] newArray(int size) {
            return new FaceData[size];
        }
    };

    /**
     * 人脸框.
     */
    private Rect faceBox;

    /**
     * 人脸姿态 偏航.
     */
    private float yaw;

    /**
     * 人脸姿态 俯仰.
     */
    private float pitch;

    /**
     * 人脸姿态 旋转.
     */
    private float roll;

    /**
     * 人脸轮廓点.
     */
    private ArrayList<Point> faceLandmarks;

    public FaceData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Landmark points are appended back to back with no separator, so two points print as
        // "Point(1, 2)Point(3, 4)".
        StringBuilder faceLandmarksStr = new StringBuilder();
        String faceBoxStr = "null";
        if (faceBox != null) {
            faceBoxStr = faceBox.toString();
        }
        if (faceLandmarks != null) {
            for (Point point : faceLandmarks) {
                faceLandmarksStr.append(point != null ? point.toString() : "null");
            }
        }
        return "FaceData{"
                + "faceBox=" + faceBoxStr
                + ", yaw=" + yaw
                + ", pitch=" + pitch
                + ", roll=" + roll
                + ", faceLandmarks=" + faceLandmarksStr
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five writes, in this order, are the wire format. Reordering or adding a field
        // needs the same change in the Parcel constructor.
        dest.writeParcelable(this.faceBox, flags);
        dest.writeFloat(this.yaw);
        dest.writeFloat(this.pitch);
        dest.writeFloat(this.roll);
        // writeTypedList writes a marker for a null list, and createTypedArrayList reads that
        // marker back as null.
        dest.writeTypedList(this.faceLandmarks);
    }

    protected FaceData(Parcel in) {
        this.faceBox = in.readParcelable(Rect.class.getClassLoader());
        this.yaw = in.readFloat();
        this.pitch = in.readFloat();
        this.roll = in.readFloat();
        this.faceLandmarks = in.createTypedArrayList(Point.CREATOR);
    }
}
