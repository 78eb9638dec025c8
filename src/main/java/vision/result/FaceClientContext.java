/*
 * Mutable carrier of an image id, the image size and the labeled face regions, each filled by its
 * own setter.
 */
package vision.result;

import android.annotation.SuppressLint;

import app.util.GsonUtil;

import java.util.List;

public class FaceClientContext {
    private String imageId;
    private List<Integer> imageSize;
    private List<LabeledRegion> faceInfo;

    public void setFaceInfo(List<LabeledRegion> faceInfo) {
        this.faceInfo = faceInfo;
    }

    public void setImageSize(List<Integer> imageSize) {
        this.imageSize = imageSize;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * Writes imageSize and faceInfo as JSON through GsonUtil. imageId is not part of the text.
     */
    @Override
    @SuppressLint({"RestrictedApi"})
    public String toString() {
        return "ClientContextForFace2Human{imageSize=" + GsonUtil.toJson(this.imageSize) + ", faceInfo=" + GsonUtil.toJson(this.faceInfo) + "}";
    }
}
