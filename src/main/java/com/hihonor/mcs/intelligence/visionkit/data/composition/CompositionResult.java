package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.BoundingBox;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import annotation.RemoteMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Intelligent composition result.
 * <pre>
 * boundingBoxList is a list of subject coordinate frames.
 * isDepthOfFiled is the depth-of-field flag of the composition.
 * </pre>
 */
@RemoteMethod
public class CompositionResult implements Parcelable {
    private static final String BUNDLE_KEY_BOUNDING_BOX = "boundingBox";

    private static final String BUNDLE_KEY_IS_DEPTH_OF_FILED = "isDepthOfFiled";

    private static final String TAG = "CompositionResult";

    private List<BoundingBox> boundingBoxList;

    private boolean isDepthOfFiled;

    public CompositionResult() {
    }

    public CompositionResult(List<BoundingBox> boundingBoxList) {
        this.boundingBoxList = boundingBoxList;
    }

    /**
     * Convert to bundle
     *
     * @return Bundle
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList so any List type can be stored, and a null list is
        // stored as null.
        bundle.putParcelableArrayList(BUNDLE_KEY_BOUNDING_BOX,
            this.boundingBoxList == null ? null : new ArrayList<BoundingBox>(this.boundingBoxList));
        bundle.putBoolean(BUNDLE_KEY_IS_DEPTH_OF_FILED, this.isDepthOfFiled);
        return bundle;
    }

    /**
     * Reads the composition output from a result bundle.
     *
     * @param data Bundle
     * @return VisionResult
     */
    public VisionResult<CompositionResult> convertToVisionResult(Bundle data) {
        int code;
        if (data != null) {
            // The class loader must be set before getParcelable so the nested CompositionResult
            // and BoundingBox entries can be unparcelled.
            data.setClassLoader(CompositionResult.class.getClassLoader());
            // A missing "resultCode" key reads as 0.
            code = data.getInt("resultCode");
            Parcelable parcelable = data.getParcelable("image_composition_output");
            // Only fields are copied from the unparcelled object; on a mismatch or missing entry
            // this instance keeps its earlier values and the bundle's code is still returned.
            if (parcelable instanceof CompositionResult) {
                CompositionResult compositionResult = (CompositionResult) parcelable;
                this.boundingBoxList = compositionResult.getBoundingBoxList();
                this.isDepthOfFiled = compositionResult.isDepthOfFiled();
            } else {
                VisionLog.error(TAG, "parcelable is not CompositionResult");
            }
        } else {
            VisionLog.error(TAG, "bundle isn null");
            // A null bundle yields code 101 with this instance unchanged.
            code = 101;
        }
        return new VisionResult<>(code, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Obtains the bounding Box list.
     *
     * @return list
     */
    public List<BoundingBox> getBoundingBoxList() {
        return this.boundingBoxList;
    }

    /**
     * Is Depth of Filed.
     *
     * @return boolean
     */
    public boolean isDepthOfFiled() {
        return this.isDepthOfFiled;
    }

    /**
     * Sets the bounding Box list.
     *
     * @param boundingBoxList list
     */
    public void setBoundingBoxList(List<BoundingBox> boundingBoxList) {
        this.boundingBoxList = boundingBoxList;
    }

    /**
     * Set Depth of Filed.
     *
     * @param depthOfFiled boolean
     */
    public void setDepthOfFiled(boolean depthOfFiled) {
        this.isDepthOfFiled = depthOfFiled;
    }

    @Override
    public String toString() {
        StringBuilder boxStr = new StringBuilder("CompositionResult{");
        // A null list prints only the flag; null entries print as "null,".
        if (this.boundingBoxList != null) {
            for (BoundingBox boundingBox : this.boundingBoxList) {
                if (boundingBox == null) {
                    boxStr.append("null,");
                } else {
                    boxStr.append(boundingBox.toString());
                }
                boxStr.append(";");
            }
        }
        return boxStr.append("isDepthOfFiled: ").append(isDepthOfFiled).append(".").toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: the typed list first, then
        // the flag as one byte.
        dest.writeTypedList(boundingBoxList);
        dest.writeByte(this.isDepthOfFiled ? (byte) 1 : (byte) 0);
    }

    protected CompositionResult(Parcel in) {
        // A null list written by writeTypedList reads back as null here, not as an empty list.
        this.boundingBoxList = in.createTypedArrayList(BoundingBox.CREATOR);
        this.isDepthOfFiled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CompositionResult> CREATOR = new Parcelable.Creator<CompositionResult>() {
        @Override
        public CompositionResult createFromParcel(Parcel source) {
            return new CompositionResult(source);
        }

        @Override
        public CompositionResult[] newArray(int size) {
            return new CompositionResult[size];
        }
    };
}
