/*
 * Carries a scene classification, a type label and a confidence, both as a Parcelable and as a
 * plain Bundle. convertToBundle writes the two values under fixed keys. convertToVisionResult
 * reads a result Bundle back into this instance, preferring a parceled SceneInfo and otherwise
 * reading those same two keys, then wraps it with the result code. The constructors, the setters
 * and the Parcel constructor all fill the same two fields.
 */
package com.hihonor.mcs.intelligence.visionkit.data.sceneclassify;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import annotation.RemoteMethod;

import app.vision.log.VisionLog;

/**
 * SceneInfo
 */
@RemoteMethod
public class SceneInfo implements Parcelable {

    private static final String TAG = "SceneInfo";

    /**
     * Creator
     */
    public static final Creator<SceneInfo> CREATOR = new Creator<SceneInfo>() {
        /**
         * createFromParcel
         *
         * @param source Parcel in
         * @return SceneInfo
         */
        @Override
        public SceneInfo createFromParcel(Parcel source) {
            return new SceneInfo(source);
        }

        /**
         * newArray
         *
         * @param size new size
         * @return SceneInfo
         */
        @Override
        public SceneInfo[] newArray(int size) {
            return new SceneInfo[size];
        }
    };

    /**
     * scene type
     */
    private String type;

    /**
     * scene confidence
     */
    private float confidence;

    /**
     * SceneInfo construct
     */
    public SceneInfo() {
    }

    /**
     * SceneInfo construct
     *
     * @param type scene type
     * @param confidence scene confidence
     */

    public SceneInfo(String type, float confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    /**
     * Reads the string before the float, matching the order in writeToParcel; swapping either side
     * would misread both values.
     */
    protected SceneInfo(Parcel in) {
        this.type = in.readString();
        this.confidence = in.readFloat();
    }

    /**
     * convertToBundle
     *
     * @return Bundle
     */
    public Bundle convertToBundle() {
        // The bundle holds no result code, so passing it to convertToVisionResult yields code 0,
        // the Bundle default for getInt, with the same type and confidence read back through the
        // fallback keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_scene_info_result_type", type);
        bundle.putFloat("key_scene_info_result_confidence", confidence);
        return bundle;
    }

    /**
     * convertToVisionResult
     *
     * @param bundle SceneInfo result bundle
     * @return SceneInfo result object
     */
    public VisionResult<SceneInfo> convertToVisionResult(Bundle bundle) {
        // This local int shadows the String field named type, which is reached through this.type
        // below. 101 remains only when the bundle is null; that case is logged and leaves the
        // fields unchanged.
        int type = 101;
        if (bundle != null) {
            // Setting the class loader lets getParcelable rebuild a SceneInfo from parceled data.
            bundle.setClassLoader(SceneInfo.class.getClassLoader());
            type = bundle.getInt("resultCode");
            Parcelable parcelable = bundle.getParcelable("key_scene_info_output");
            if (parcelable instanceof SceneInfo) {
                SceneInfo info = (SceneInfo) parcelable;
                this.type = info.getType();
                this.confidence = info.getConfidence();
            } else {
                // Missing keys give a null type and a confidence of 0.0f.
                this.type = bundle.getString("key_scene_info_result_type");
                this.confidence = bundle.getFloat("key_scene_info_result_confidence");
            }
        } else {
            VisionLog.error(TAG, "bundle is null");
        }
        return new VisionResult<SceneInfo>(type, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getConfidence
     *
     * @return scene confidence
     */
    public float getConfidence() {
        return confidence;
    }

    /**
     * getType
     *
     * @return scene type
     */
    public String getType() {
        return type;
    }

    /**
     * setConfidence
     *
     * @param confidence scene confidence
     */
    public void setConfidence(final float confidence) {
        this.confidence = confidence;
    }

    /**
     * setType
     *
     * @param type scene type
     */
    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SceneInfo{" +
            "type='" + type + '\'' +
            ", confidence=" + confidence +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeFloat(confidence);
    }
}
