/*
 * Turns a result Bundle from reflection removal into a VisionResult that holds a new instance of
 * this class. A resultCode of 0 with a bitmap yields a filled instance; any other outcome yields
 * an empty one.
 */
package vision.reflection;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

public class ImageReflectionRemoveResult {

    private VisionImage visionImage;
    private int removeReflectionType;

    public void setRemoveReflectionType(int removeReflectionType) {
        this.removeReflectionType = removeReflectionType;
    }

    public void setVisionImage(VisionImage visionImage) {
        this.visionImage = visionImage;
    }

    /**
     * Fills a new instance and leaves this one unchanged. A missing result code defaults to 101, a
     * success code without a bitmap becomes 101, and any other non-zero code is passed through as
     * is.
     */
    public VisionResult<ImageReflectionRemoveResult> fromBundle(Bundle bundle) {
        int result = bundle.getInt("resultCode", 101);
        ImageReflectionRemoveResult imageReflectionRemoveResult = new ImageReflectionRemoveResult();
        if (result == 0) {
            Bitmap bitmap = (Bitmap) bundle.getParcelable("image_reflection_remove_result");
            // A null bitmap is logged and reported as a failure carrying an empty instance.
            if (bitmap == null) {
                VisionLog.error("ImageReflectionRemoveResult", "result error");
                return new VisionResult<>(101, imageReflectionRemoveResult);
            }
            // A missing reflection type is stored as -1.
            int reflectionType = bundle.getInt("remove_reflection_type", -1);
            imageReflectionRemoveResult.setVisionImage(VisionImage.fromBitmap(bitmap));
            imageReflectionRemoveResult.setRemoveReflectionType(reflectionType);
            return new VisionResult<>(result, imageReflectionRemoveResult);
        }
        VisionLog.error("ImageReflectionRemoveResult", "image reflection remove error, result: " + result);
        return new VisionResult<>(result, imageReflectionRemoveResult);
    }
}
