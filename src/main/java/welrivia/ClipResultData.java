/*
 * Holds the output of a clip request and fills itself from the Bundle returned for it. fromBundle
 * reads the result code and, only when it is 0, copies whichever of the three parts are present
 * before wrapping the outcome in a VisionResult.
 */
package welrivia;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelResult;

import java.util.ArrayList;

import gardalix.LabelResult;

/**
 * ClipResultData
 */
public class ClipResultData {

    private ArrayList<ImageFeatureVector> featureVectors;

    private LabelResult labelResult;

    private ArrayList<ClipLabelResult> clipLabelResults;


    public ClipResultData() {
    }

    /**
     * Fills this object from the result bundle.
     *
     * @param bundle bundle
     * @return VisionResult<ClipResultData>
     */
    public VisionResult<ClipResultData> fromBundle(Bundle bundle) {
        if (bundle == null) {
            // A missing bundle is reported with code 101, the same default used when the bundle
            // has no resultCode.
            return new VisionResult(101, this);
        }
        int resultCode = bundle.getInt("resultCode", 101);
        if (resultCode == 0) {
            // The class loader is set before reading parcelables so the ClipLabelResult and
            // ImageFeatureVector entries can be unparceled.
            bundle.setClassLoader(ClipResultData.class.getClassLoader());
            // Each part is read only if its key exists, so absent parts keep whatever value this
            // object already held.
            if (bundle.containsKey("key_clip_label_result")) {
                this.clipLabelResults = bundle.getParcelableArrayList("key_clip_label_result");
            }
            if (bundle.containsKey("key_image_feature_vector")) {
                this.featureVectors = bundle.getParcelableArrayList("key_image_feature_vector");
            }
            if (bundle.containsKey("key_label_result")) {
                this.labelResult = LabelResult.fromBundle((Bundle) bundle.getParcelable("key_label_result"));
            }
            return new VisionResult(resultCode, this);
        } else {
            // Any non-zero code returns no data, though fields set earlier remain on this object.
            return new VisionResult(resultCode, null);
        }
    }

    public void setLabelResult(LabelResult labelResult) {
        this.labelResult = labelResult;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public ClipResultData(ArrayList<ImageFeatureVector> featureVectors, ArrayList<ClipLabelResult> clipLabelResults, LabelResult labelResult) {
        this.clipLabelResults = clipLabelResults;
        this.featureVectors = featureVectors;
        this.labelResult = labelResult;
    }
}
