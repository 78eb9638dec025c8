/*
 * Holds an identification code and its labels; only toString is defined, quoting the code and
 * printing the label list, or "null" when either is null.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facegenerate;

import java.util.List;

/**
 * face risk control result
 */
public class FaceRiskControlResult {
    private String identifyCode;
    private List<String> identifyLabels;

    @Override
    public String toString() {
        return "FaceRiskControlResult{" + "identifyCode='" + identifyCode + '\'' + ", identifyLabels="
                + identifyLabels + '}';
    }
}
