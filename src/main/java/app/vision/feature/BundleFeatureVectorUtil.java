/*
 * Turns a Bundle into an ImageFeatureVector by copying four fixed keys: the model version string,
 * the float vector, alpha and beta.
 */
package app.vision.feature;

import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;

public class BundleFeatureVectorUtil {
    /**
     * bundle转feature vector
     */
    public static ImageFeatureVector fromBundle(Bundle bundle) {
        // A null bundle is logged and yields an empty vector, so callers never receive null.
        if (bundle == null) {
            VisionLog.error("DealBundleUtil", "bundle is null, input illegal");
            return new ImageFeatureVector();
        }
        ImageFeatureVector imageFeatureVector = new ImageFeatureVector();
        // Missing keys are not errors: getString and getFloatArray give null and getFloat gives 0.
        imageFeatureVector.setModelVersion(bundle.getString("bundle_key_clip_version"));
        imageFeatureVector.setFeatureVector(bundle.getFloatArray("bundle_key_clip_vector"));
        imageFeatureVector.setAlpha(bundle.getFloat("bundle_key_clip_alpha"));
        imageFeatureVector.setBeta(bundle.getFloat("bundle_key_clip_beta"));
        return imageFeatureVector;
    }
}
