/*
 * Carries a parsed face image as raw bytes plus width, height and a result code. These are
 * parceled in that order and read back in the same order by the Parcel constructor. toString
 * reports only the byte count, or 0 for a null array, rather than the contents.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Face parsing result data.
 */
public class FaceParseResult implements Parcelable {
    public static final Creator<FaceParseResult> CREATOR = new Creator<FaceParseResult>() {
        @Override
        public FaceParseResult createFromParcel(Parcel in) {
            return new FaceParseResult(in);
        }

        @Override
        public FaceParseResult[] newArray(int size) {
            return new FaceParseResult[size];
        }
    };

    private byte[] byteImage;
    private int width;
    private int height;
    private int resultCode;

    public FaceParseResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FaceParseResult{"
                + "byteImgSize=" + (byteImage != null ? byteImage.length : 0)
                + ", width=" + width
                + ", height=" + height
                + ", resultCode=" + resultCode
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeByteArray records a null array as length -1, and createByteArray turns that back
        // into null, so a missing image survives the round trip.
        dest.writeByteArray(this.byteImage);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.resultCode);
    }

    protected FaceParseResult(Parcel in) {
        this.byteImage = in.createByteArray();
        this.width = in.readInt();
        this.height = in.readInt();
        this.resultCode = in.readInt();
    }
}
