/*
 * Turns a reply Bundle into a VisionResult holding a new ImageExtendResult; this instance is not
 * modified.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageextend;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * ImageExtendResult
 */
public class ImageExtendResult {
    VisionImage extendImage;

    int resultCode = -1;

    public VisionResult<ImageExtendResult> convertToVisionResult(Bundle bundle) {
        // A missing resultCode reads as 101, and the code is logged at error level on every call.
        int resultCode = bundle.getInt("resultCode", 101);
        VisionLog.error("ImageExtendResult", "resultCode = " + resultCode);

        ImageExtendResult recommendResult = new ImageExtendResult();
        if (resultCode == 0) {
            // On success the bitmap is wrapped even after a null is logged. So the outcome for a
            // missing bitmap rests on VisionImage.fromBitmap.
            Bitmap apiResult = (Bitmap) bundle.getParcelable("imageExtendResult");
            if (apiResult == null) {
                VisionLog.error("ImageExtendResult", "result error");
            }
            recommendResult.setExtendImage(VisionImage.fromBitmap(apiResult));
        } else {
            VisionLog.error("ImageExtendResult", "image extend error, result: " + resultCode);
        }
        return new VisionResult<ImageExtendResult>(resultCode, recommendResult);
    }

    public void setExtendImage(VisionImage extendImage) {
        this.extendImage = extendImage;
    }
}
