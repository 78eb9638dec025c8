/*
 * Holds an image feature vector with its model version and two floats, alpha and beta, and moves
 * it between processes either as a Parcelable or as a flat Bundle. convertToBundle writes the four
 * fields under fixed keys. convertToVisionResult reads a result Bundle back into this same
 * instance, first trying a parcelled ImageFeatureVector and then the flat keys. It then wraps the
 * instance with the result code.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import annotation.RemoteMethod;

/**
  * 图像特征向量
  *
  */
@RemoteMethod
public class ImageFeatureVector implements Parcelable {
    /**
     * convertToBundle and the fallback path of convertToVisionResult share these four keys, so
     * renaming one breaks the round trip.
     */
    private static final String BUNDLE_KEY_VERSION = "key_model_version";

    private static final String BUNDLE_KEY_VECTOR = "key_vector";

    private static final String BUNDLE_KEY_ALPHA = "key_alpha";

    private static final String BUNDLE_KEY_BETA = "key_beta";

    public static final Creator<ImageFeatureVector> CREATOR = new Creator<ImageFeatureVector>() {
        @Override
        public ImageFeatureVector createFromParcel(Parcel in) {
            return new ImageFeatureVector(in);
        }

        @Override
        public ImageFeatureVector[] newArray(int size) {
            return new ImageFeatureVector[size];
        }
    };

    private String mModelVersion;

    private float[] mFeatureVector;

    private float mAlpha;

    private float mBeta;

    public ImageFeatureVector() {
    }

    public ImageFeatureVector(String modelVersion, float[] featureVector, float alpha, float beta) {
        this.mModelVersion = modelVersion;
        this.mFeatureVector = featureVector;
        this.mAlpha = alpha;
        this.mBeta = beta;
    }

    /**
     * Reads in the order writeToParcel writes: version, vector, alpha, beta.
     */
    protected ImageFeatureVector(Parcel in) {
        this.mModelVersion = in.readString();
        this.mFeatureVector = in.createFloatArray();
        this.mAlpha = in.readFloat();
        this.mBeta = in.readFloat();
    }

    /**
     * Prints only the length and first element so a long vector stays short in logs. For example,
     * [0.5, 0.2, 0.1] yields ", mFeatureVector size =3, mFeatureVector[0] = 0.5".
     */
    private String printFeatureVector() {
        if (mFeatureVector == null) {
            return "null";
        }
        if (mFeatureVector.length == 0) {
            return ", mFeatureVector size =0";
        }
        return ", mFeatureVector size =" + mFeatureVector.length + ", mFeatureVector[0] = "
                + mFeatureVector[0];
    }

    /**
      * convertToBundle
      *
      * @return Bundle
      */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat(BUNDLE_KEY_ALPHA, mAlpha);
        bundle.putFloat(BUNDLE_KEY_BETA, mBeta);
        bundle.putFloatArray(BUNDLE_KEY_VECTOR, mFeatureVector);
        bundle.putString(BUNDLE_KEY_VERSION, mModelVersion);
        return bundle;
    }

    /**
      * 将调用结果的Bundle封装为VisionResult
      *
      * @param bundle 调用结果bundle
      * @return 封装后的结果
      */
    public VisionResult<ImageFeatureVector> convertToVisionResult(Bundle bundle) {
        int resultCode;
        if (bundle != null) {
            // Without this loader the Bundle cannot rebuild the ImageFeatureVector entry read
            // below.
            bundle.setClassLoader(ImageFeatureVector.class.getClassLoader());
            // A missing "resultCode" reads as 0.
            resultCode = bundle.getInt("resultCode");
            Parcelable parcelable = bundle.getParcelable("image_text_match_output");
            // A parcelled result is copied field by field into this object. Anything else,
            // including a missing entry, falls back to the flat keys. There a missing float reads
            // as 0.0f and a missing array or string as null.
            if (parcelable instanceof ImageFeatureVector) {
                ImageFeatureVector imageFeatureVector = (ImageFeatureVector) parcelable;
                this.mModelVersion = imageFeatureVector.getModelVersion();
                this.mFeatureVector = imageFeatureVector.getFeatureVector();
                this.mAlpha = imageFeatureVector.getAlpha();
                this.mBeta = imageFeatureVector.getBeta();
            } else {
                this.mFeatureVector = bundle.getFloatArray(BUNDLE_KEY_VECTOR);
                this.mAlpha = bundle.getFloat(BUNDLE_KEY_ALPHA);
                this.mBeta = bundle.getFloat(BUNDLE_KEY_BETA);
                this.mModelVersion = bundle.getString(BUNDLE_KEY_VERSION);
            }
        } else {
            // A null Bundle yields code 101 and leaves the fields as they were.
            resultCode = 101;
        }
        // Returns this object itself, so the caller's instance is the one that was filled in.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public float getBeta() {
        return mBeta;
    }

    public float[] getFeatureVector() {
        return mFeatureVector;
    }

    public String getModelVersion() {
        return mModelVersion;
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public void setBeta(float beta) {
        this.mBeta = beta;
    }

    public void setFeatureVector(float[] featureVector) {
        this.mFeatureVector = featureVector;
    }

    public void setModelVersion(String modelVersion) {
        this.mModelVersion = modelVersion;
    }

    @Override
    public String toString() {
        return "ImageFeatureVector{" + "mModelVersion='" + mModelVersion + '\''
                + printFeatureVector() + ", mAlpha=" + mAlpha + ", mBeta=" + mBeta + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mModelVersion);
        // writeFloatArray also records the length, or a null marker, which createFloatArray reads
        // back.
        dest.writeFloatArray(mFeatureVector);
        dest.writeFloat(mAlpha);
        dest.writeFloat(mBeta);
    }
}
