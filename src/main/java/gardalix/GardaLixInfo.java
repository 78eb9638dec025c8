/*
 * Holds one detection entry, an integer identification and a float confidence. It converts to and
 * from a Bundle under two fixed keys, and Gson reads it through its SerializedName fields.
 * fromBundle returns null for a null bundle.
 */
package gardalix;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * 检测标签信息类LabelDetectInfo
 */
public class GardaLixInfo {
    @SerializedName("identification")
    private int mIdentification = -1;

    @SerializedName("confidence")
    private float mConfidence = -1.0f;

    /**
     * For a non-null bundle both values are overwritten. A missing key gives the Bundle getter
     * default, 0 or 0.0f, not the -1 field defaults.
     */
    public static GardaLixInfo fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        GardaLixInfo detectInfo = new GardaLixInfo();
        detectInfo.setIdentification(bundle.getInt("label_bundle_key_detectinfo_identification"));
        detectInfo.setConfidence(bundle.getFloat("label_bundle_key_detectinfo_confidence"));
        return detectInfo;
    }

    public float getConfidence() {
        return mConfidence;
    }

    public int getIdentification() {
        return mIdentification;
    }

    public void setConfidence(float confidence) {
        mConfidence = confidence;
    }

    public void setIdentification(int identification) {
        mIdentification = identification;
    }

    /**
     * Uses the same keys as fromBundle, so the two round-trip both values.
     */
    public Bundle toBundle() {
        Bundle detectInfo = new Bundle();
        detectInfo.putInt("label_bundle_key_detectinfo_identification", mIdentification);
        detectInfo.putFloat("label_bundle_key_detectinfo_confidence", mConfidence);
        return detectInfo;
    }

    @Override
    public String toString() {
        return "GardaLixInfo{"
            + "identification="
            + mIdentification
            + ", confidence="
            + mConfidence
            + '}';
    }
}
