/*
 * Carries two enhancement options, a cap on face count and an enhance-all switch. They travel
 * either as a Parcelable or as a Bundle built by toBundle. The parcel writes the int before the
 * flag byte, and the Parcel constructor reads them in that same order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The param.
 */
public class FaceEnhanceParameter implements Parcelable {
    public static final Creator<FaceEnhanceParameter> CREATOR = new Creator<FaceEnhanceParameter>() {
        @Override
        public FaceEnhanceParameter createFromParcel(Parcel in) {
            return new FaceEnhanceParameter(in);
        }

        @Override
        public FaceEnhanceParameter[] newArray(int size) {
            return new FaceEnhanceParameter[size];
        }
    };

    /**
     * The defaults of 10 and true apply only to the no-arg constructor; parceled copies take the
     * sender's values.
     */
    private int maxCount = 10;
    private boolean enhanceAll = true;

    public FaceEnhanceParameter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The two values are stored under these fixed keys, so whatever reads the Bundle must look
        // them up with the same strings.
        bundle.putInt("face_enhance_params_max_counts", maxCount);
        bundle.putBoolean("face_enhance_params_enhance_all", enhanceAll);
        return bundle;
    }

    @Override
    public String toString() {
        return "FaceEnhanceParameter{"
                + "maxCount=" + maxCount
                + ", enhanceAll=" + enhanceAll
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxCount);
        dest.writeByte(this.enhanceAll ? (byte) 1 : (byte) 0);
    }

    protected FaceEnhanceParameter(Parcel in) {
        this.maxCount = in.readInt();
        this.enhanceAll = in.readByte() != 0;
    }
}
