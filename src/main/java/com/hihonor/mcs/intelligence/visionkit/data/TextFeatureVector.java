/*
 * Holds three text feature vectors (base, ft and ori) with their model version, and moves them
 * between processes as a Parcelable or as a flat Bundle. convertToBundle writes them under fixed
 * keys. convertToVisionResult fills this same instance from a result Bundle, preferring a
 * parcelled TextFeatureVector and falling back to those keys. It then wraps the instance with the
 * result code.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import annotation.RemoteMethod;

/**
  * 文本特征信息
  *
  */
@RemoteMethod
public class TextFeatureVector implements Parcelable {
    /**
     * This is the same version key string ImageFeatureVector uses. The fallback path of
     * convertToVisionResult reads back all four keys.
     */
    private static final String BUNDLE_KEY_VERSION = "key_model_version";

    private static final String BUNDLE_KEY_BASE_FEATURE = "base_feature_vector";

    private static final String BUNDLE_KEY_FT_FEATURE = "ft_feature_vector";

    private static final String BUNDLE_KEY_ORI_FEATURE = "origin_feature_vector";

    public static final Creator<TextFeatureVector> CREATOR = new Creator<TextFeatureVector>() {
        @Override
        public TextFeatureVector createFromParcel(Parcel in) {
            return new TextFeatureVector(in);
        }

        @Override
        public TextFeatureVector[] newArray(int size) {
            return new TextFeatureVector[size];
        }
    };

    private String mModelVersion;

    private float[] mBaseFeatureVector;

    private float[] mFtFeatureVector;

    private float[] mOriFeatureVector;

    public TextFeatureVector() {
    }

    public TextFeatureVector(String modelVersion, float[] baseFeatureVector,
            float[] ftFeatureVector, float[] oriFeatureVector) {
        this.mModelVersion = modelVersion;
        this.mBaseFeatureVector = baseFeatureVector;
        this.mFtFeatureVector = ftFeatureVector;
        this.mOriFeatureVector = oriFeatureVector;
    }

    /**
     * The Parcel order puts the three arrays first and the version last, unlike the Bundle layout.
     * It must match writeToParcel.
     */
    protected TextFeatureVector(Parcel in) {
        this.mBaseFeatureVector = in.createFloatArray();
        this.mFtFeatureVector = in.createFloatArray();
        this.mOriFeatureVector = in.createFloatArray();
        this.mModelVersion = in.readString();
    }

    /**
      * convertToBundle
      *
      * @return Bundle
      */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // Goes through the getters, so a subclass overriding them changes what is written.
        bundle.putString(BUNDLE_KEY_VERSION, getModelVersion());
        bundle.putFloatArray(BUNDLE_KEY_BASE_FEATURE, getBaseFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_FT_FEATURE, getFtFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_ORI_FEATURE, getOriFeatureVector());
        return bundle;
    }

    /**
      * 将调用结果的Bundle封装为VisionResult
      *
      * @param bundle 调用结果bundle
      * @return 封装后的结果
      */
    public VisionResult<TextFeatureVector> convertToVisionResult(Bundle bundle) {
        int resultCode;
        if (bundle != null) {
            // getClass() gives the runtime class's loader, which is needed to rebuild the
            // parcelled entry below.
            bundle.setClassLoader(getClass().getClassLoader());
            // A missing "resultCode" reads as 0.
            resultCode = bundle.getInt("resultCode");
            // ImageFeatureVector uses the same key. The instanceof check below sends an entry of
            // any other type to the fallback path instead of copying it.
            Parcelable parcelable = bundle.getParcelable("image_text_match_output");
            if (parcelable instanceof TextFeatureVector) {
                TextFeatureVector textFeatureVector = (TextFeatureVector) parcelable;
                this.mBaseFeatureVector = textFeatureVector.getBaseFeatureVector();
                this.mFtFeatureVector = textFeatureVector.getFtFeatureVector();
                this.mOriFeatureVector = textFeatureVector.getOriFeatureVector();
                this.mModelVersion = textFeatureVector.getModelVersion();
            } else {
                // Missing arrays or a missing version come back as null.
                this.mBaseFeatureVector = bundle.getFloatArray(BUNDLE_KEY_BASE_FEATURE);
                this.mFtFeatureVector = bundle.getFloatArray(BUNDLE_KEY_FT_FEATURE);
                this.mOriFeatureVector = bundle.getFloatArray(BUNDLE_KEY_ORI_FEATURE);
                this.mModelVersion = bundle.getString(BUNDLE_KEY_VERSION);
            }
        } else {
            // A null Bundle gives code 101 and leaves the fields unchanged.
            resultCode = 101;
        }
        // Returns this very instance, now filled in.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float[] getBaseFeatureVector() {
        return mBaseFeatureVector;
    }

    public float[] getFtFeatureVector() {
        return mFtFeatureVector;
    }

    public String getModelVersion() {
        return mModelVersion;
    }

    public float[] getOriFeatureVector() {
        return mOriFeatureVector;
    }

    public void setBaseFeatureVector(float[] baseFeatureVector) {
        this.mBaseFeatureVector = baseFeatureVector;
    }

    public void setFtFeatureVector(float[] ftFeatureVector) {
        this.mFtFeatureVector = ftFeatureVector;
    }

    public void setModelVersion(String modelVersion) {
        this.mModelVersion = modelVersion;
    }

    public void setOriFeatureVector(float[] oriFeatureVector) {
        this.mOriFeatureVector = oriFeatureVector;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each array carries its own length or a null marker, so arrays of different lengths, or
        // null ones, survive the round trip.
        dest.writeFloatArray(mBaseFeatureVector);
        dest.writeFloatArray(mFtFeatureVector);
        dest.writeFloatArray(mOriFeatureVector);
        dest.writeString(mModelVersion);
    }
}
