/*
 * Holds an image-quality reading, a clarity score and an array of shake values, and moves it
 * between processes as a Parcelable. parseFromBundle fills this instance from a service result
 * Bundle. It prefers a parceled ImageQuality under one key and otherwise falls back to separate
 * clarity and shake keys. It then wraps the instance and the result code in a VisionResult.
 */
package com.hihonor.mcs.intelligence.visionkit.data.qualityinspect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.Arrays;

/**
 * ImageQuality result
 *
 */
public class ImageQuality implements Parcelable {
    /**
     * Creator
     */
    public static final Creator<ImageQuality> CREATOR = new Creator<ImageQuality>() {
        @Override
        public ImageQuality createFromParcel(Parcel in) {
            return new ImageQuality(in);
        }

        @Override
        public ImageQuality[] newArray(int size) {
            return new ImageQuality[size];
        }
    };

    /**
     * Image Clarity
     */
    private float clarity;

    /**
     * Image Shake
     */
    private float[] shake;

    /**
     * ImageQuality
     */
    public ImageQuality() {
    }

    /**
     * Reads clarity first and then the shake array, the same order in which writeToParcel writes
     * them.
     */
    protected ImageQuality(Parcel in) {
        clarity = in.readFloat();
        shake = in.createFloatArray();
    }

    /**
     * get image clarity
     *
     * @return image clarity
     */
    public float getClarity() {
        return clarity;
    }

    /**
     * get image shake
     *
     * @return image shake
     */
    public float[] getShake() {
        // Returns the stored array itself, so a caller's edits change this object's shake values.
        return shake;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * parse ImageQuality
     *
     * @param bundle bundle
     * @return ImageQuality result
     */
    public VisionResult<ImageQuality> parseFromBundle(Bundle bundle) {
        // 101 is kept only when the bundle is null, and in that case the fields are left
        // unchanged.
        int type = 101;
        if (bundle != null) {
            // The class loader is set first so that getParcelable can rebuild an ImageQuality from
            // the bundle's parceled data.
            bundle.setClassLoader(ImageQuality.class.getClassLoader());
            type = bundle.getInt("resultCode");
            Parcelable parcelable = bundle.getParcelable("image_quality_result");
            if (parcelable instanceof ImageQuality) {
                ImageQuality imageQuality = (ImageQuality) parcelable;
                this.clarity = imageQuality.getClarity();
                this.shake = imageQuality.getShake();
            } else {
                // In this fallback, a missing clarity key reads as 0.0f, and a missing shake key
                // leaves shake null, which toString prints as null.
                this.clarity = bundle.getFloat("key_clarity");
                this.shake = bundle.getFloatArray("key_shake");
            }
        }
        return new VisionResult<ImageQuality>(type, this);
    }

    @Override
    public String toString() {
        return "ImageQuality{" +
            "Clarity='" + clarity + '\'' +
            ", Shake=" + Arrays.toString(shake) +
            '}';
    }

    @Override
    public void writeToParcel(Parcel source, int flags) {
        source.writeFloat(clarity);
        source.writeFloatArray(shake);
    }
}
