/*
 * Holds the outcome of a smart title composition: a best index, a location point, an RGB word
 * colour and a shadow flag. convertToVisionResult fills the fields from a result Bundle and
 * returns this same object wrapped with the code found there. Until then every number is -1 and
 * the point is (-1, -1).
 */
package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.graphics.Point;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * Result information of smart title composition.
 */
public class TitleCompositionResultInfo {
    private int bestIndex = -1;

    private Point locationPoint = new Point(-1, -1);

    private int wordR = -1;

    private int wordG = -1;

    private int wordB = -1;

    private boolean isShadowTag = false;

    /**
     * Reads the title composition output from a result bundle.
     *
     * @param bundle result bundle
     * @return VisionResult<TitleCompositionResultInfo>
     */
    public VisionResult<TitleCompositionResultInfo> convertToVisionResult(Bundle bundle) {
        int code;
        if (bundle != null) {
            bundle.setClassLoader(TitleCompositionResultInfo.class.getClassLoader());
            // A missing int key reads as 0 and a missing boolean as false. So once a non-null
            // bundle is read, the -1 defaults are replaced even when keys are absent.
            code = bundle.getInt("resultCode");
            bestIndex = bundle.getInt("smart_title_best_index");
            // If the key is absent locationPoint becomes null, and toString then prints it as
            // null.
            locationPoint = (Point) bundle.getParcelable("smart_title_location_point");
            wordR = bundle.getInt("smart_title_word_R");
            wordG = bundle.getInt("smart_title_word_G");
            wordB = bundle.getInt("smart_title_word_B");
            isShadowTag = bundle.getBoolean("smart_title_shadow_tag");
        } else {
            VisionLog.error("TitleCompositionResultInfo", "bundle is null!");
            // With no bundle the code is 101, and the fields keep what they held before, which is
            // -1 on a new object.
            code = 101;
        }
        return new VisionResult<>(code, this);
    }

    @Override
    public String toString() {
        return "TitleCompositionResultInfo{"
                + "bestIndex=" + bestIndex
                + "locationPoint=" + locationPoint
                + ", wordR=" + wordR
                + ", wordG=" + wordG
                + ", wordB=" + wordB
                + ", isShadowTag=" + isShadowTag + "};";
    }
}
