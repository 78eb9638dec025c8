package com.hihonor.mcs.intelligence.visionkit.data.facegenerate;

import app.vision.log.VisionLog;

/**
 * Verify input parameters
 */
public class FaceExpandInputValidator {

    /**
     * Logs the missing input and reports it as invalid
     *
     * @param faceExpandInput param
     * @return always false
     */
    public static boolean isValid(FaceExpandInputValidator faceExpandInput) {
        // The argument is never inspected; every call logs and returns false.
        VisionLog.error("FaceExpandInput", "faceExpandInput is null");
        return false;
    }
}
