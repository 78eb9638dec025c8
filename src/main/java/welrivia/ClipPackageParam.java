/*
 * Holds the inputs for a clip request, namely an image, feature vectors and a label result, and
 * flattens them into a Bundle under fixed keys. hasValidInput uses the CLIP bit of a feature
 * bitmask to pick which input must be present, and toBundle writes each part only when its check
 * passes.
 */
package welrivia;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;

import app.vision.log.VisionLog;
import gardalix.LabelResult;

/**
 * clip capability interface parameter class
 */
@SuppressLint("RestrictedApi")
public class ClipPackageParam {

    private VisionImage image;
    private ArrayList<ImageFeatureVector> featureVectors;
    private LabelResult labelResult;

    /**
     * Checks that the param carries the input the feature needs:
     * an image for CLIP, otherwise feature vectors.
     *
     * @param param param
     * @param feature feature bitmask
     * @return boolean
     */
    public static boolean hasValidInput(ClipPackageParam param, long feature) {

        if (param == null) {
            VisionLog.error("ClipPackageParam", "param is null");
            return false;
        }
        // The CLIP bit decides the input kind. For a bitmask of 1 or 3 the image is checked
        // through BitmapUtils.c; for 0, 2 or 4 a non-empty vector list is required.
        if (ClipFeature.hasFeature(feature, ClipFeature.CLIP)) {
            return BitmapUtils.c(param.getImage());
        } else {
            return isNotEmpty(param.getFeatureVectors());
        }
    }

    public static boolean isNotEmpty(ArrayList<ImageFeatureVector> vectors) {
        // Null and empty lists both count as empty.
        return vectors != null && !vectors.isEmpty();
    }

    /**
     * set parameters into bundle
     *
     * @return Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        if (BitmapUtils.f(image)) {
            // Only the bitmap of the image is put into the bundle.
            bundle.putParcelable("key_vision_image", image.getBitmap());
        }

        if (featureVectors != null) {
            ArrayList<Bundle> bundleList = new ArrayList<>();

            // traverse featureVectors and convert to bundle array
            for (ImageFeatureVector featureVector : featureVectors) {
                if (featureVector != null) {
                    bundleList.add(featureVector.convertToBundle());
                } else {
                    // Null entries are kept as null bundles so positions in the list still match
                    // featureVectors.
                    bundleList.add(null);
                }
            }

            // The vector list is stored under key_clip_label_result, and an empty list is still
            // written.
            bundle.putParcelableArrayList("key_clip_label_result", bundleList);
        }

        if (labelResult != null) {
            bundle.putParcelable("key_label_result", labelResult.toBundle());
        }

        return bundle;
    }

    public VisionImage getImage() {
        return image;
    }

    public ArrayList<ImageFeatureVector> getFeatureVectors() {
        return featureVectors;
    }

    public void setImage(VisionImage image) {
        this.image = image;
    }

    public void setLabelResult(LabelResult labelResult) {
        this.labelResult = labelResult;
    }
}
