/*
 * Holds yaw, roll and pitch threshold arrays, with a separate set for AI-face generation, plus an
 * angle-difference threshold. Values arrive either from a result Bundle through parseFromBundle,
 * which overwrites this instance's fields and returns it in a VisionResult, or from a Parcel
 * through CREATOR and the protected constructor. writeToParcel writes them back in the same order
 * the constructor reads them. Getters return the stored arrays themselves, so changing an element
 * changes this object.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facegenerate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.Arrays;

/**
 * get Yaw、Roll、Pitch for AiFace And CopyFace
 */
public class FacePoseThreshold implements Parcelable {
    /**
     * The Parcelable machinery uses this to rebuild instances and arrays; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<FacePoseThreshold> CREATOR = new Creator<FacePoseThreshold>() {
        @Override
        public FacePoseThreshold createFromParcel(Parcel in) {
            return new FacePoseThreshold(in);
        }

        @Override
        public FacePoseThreshold[] newArray(int size) {
            return new FacePoseThreshold[size];
        }
    };
    private float[] yawRange;
    private float[] yawRangeAiFace;
    private float[] rollRange;
    private float[] rollRangeAiFace;
    private float[] pitchRange;
    private float[] pitchRangeAiFace;
    /**
     * Set to 20 when parsed from a Bundle lacking its key, but stays 0 after the no-argument
     * constructor.
     */
    private int angleDiffThreshold;

    public float[] getRollRangeAiFace() {
        return rollRangeAiFace;
    }

    /**
     * get AngleDiffThreshold
     *
     * @return int AngleDiffThreshold
     */
    public int getAngleDiffThreshold() {
        return angleDiffThreshold;
    }

    /**
     * get Roll
     *
     * @return float[] Roll
     */
    public float[] getRollRange() {
        return rollRange;
    }

    /**
     * get yaw
     *
     * @return float[] yawRange
     */
    public float[] getYawRange() {
        return yawRange;
    }

    /**
     * get yaw AiFace
     *
     * @return float[] yawRangeAiFace
     */
    public float[] getYawRangeAiFace() {
        return yawRangeAiFace;
    }

    /**
     * get Pitch
     *
     * @return float[] pitchRange
     */
    public float[] getPitchRange() {
        return pitchRange;
    }

    /**
     * get Pitch For AiFace
     *
     * @return float[] pitchRangeAiFace
     */
    public float[] getPitchRangeAiFace() {
        return pitchRangeAiFace;
    }

    /**
     * Constructor
     */
    public FacePoseThreshold() {

    }

    /**
     * Reads in the exact order writeToParcel writes: the three plain ranges, then the three
     * AI-face ranges, then the int. This order differs from the field declaration order, and
     * reordering either method alone misassigns every value after the change. A null array written
     * by writeFloatArray comes back as null.
     */
    protected FacePoseThreshold(Parcel in) {
        yawRange = in.createFloatArray();
        rollRange = in.createFloatArray();
        pitchRange = in.createFloatArray();
        yawRangeAiFace = in.createFloatArray();
        rollRangeAiFace = in.createFloatArray();
        pitchRangeAiFace = in.createFloatArray();
        angleDiffThreshold = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Bundled into FacePoseThreshold fields
     *
     * @param bundle The source from which data is extracted
     * @return PoseThreshold Result
     */
    public VisionResult<FacePoseThreshold> parseFromBundle(Bundle bundle) {
        // A null Bundle returns code 101 with no data and leaves the fields as they were; a
        // missing "resultCode" also yields 101. Absent range keys set the matching field to null.
        if (bundle == null) {
            return new VisionResult<FacePoseThreshold>(101, null);
        }
        int resultCode = bundle.getInt("resultCode", 101);
        yawRange = bundle.getFloatArray("bundle_key_face_pose_threshold_yaw_range");
        rollRange = bundle.getFloatArray("bundle_key_face_pose_threshold_roll_range");
        pitchRange = bundle.getFloatArray("bundle_key_face_pose_threshold_pitch_range");
        yawRangeAiFace = bundle.getFloatArray("bundle_key_face_pose_threshold_yaw_range_ai_face");
        rollRangeAiFace = bundle.getFloatArray("bundle_key_face_pose_threshold_roll_range_ai_face");
        pitchRangeAiFace = bundle.getFloatArray("bundle_key_face_pose_threshold_pitch_range_ai_face");
        angleDiffThreshold = bundle.getInt("bundle_key_face_pose_angle_diff_threshold", 20);
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public String toString() {
        return "FacePoseThreshold{" + "yawRange=" + Arrays.toString(yawRange) + ", yawRangeAiFace="
                + Arrays.toString(yawRangeAiFace) + ", rollRange=" + Arrays.toString(rollRange) + ", rollRangeAiFace="
                + Arrays.toString(rollRangeAiFace) + ", pitchRange=" + Arrays.toString(pitchRange)
                + ", pitchRangeAiFace=" + Arrays.toString(pitchRangeAiFace) + ", angleDiffThresh="
                + angleDiffThreshold + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(yawRange);
        dest.writeFloatArray(rollRange);
        dest.writeFloatArray(pitchRange);
        dest.writeFloatArray(yawRangeAiFace);
        dest.writeFloatArray(rollRangeAiFace);
        dest.writeFloatArray(pitchRangeAiFace);
        dest.writeInt(angleDiffThreshold);
    }

}
