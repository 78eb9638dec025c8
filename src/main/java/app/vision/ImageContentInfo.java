/*
 * Turns a vision service result Bundle into a VisionResult that holds the result code and an
 * ImageContentInfo with the description text.
 */
package app.vision;

import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

public class ImageContentInfo {

    private String description = null;

    public ImageContentInfo() {
    }

    /**
     * A missing resultCode key counts as 101. Only code 0 copies the description, which is stored
     * even when null or empty, after logging; any other code leaves it null. A new
     * ImageContentInfo is always returned, and this instance is not changed.
     */
    public VisionResult<ImageContentInfo> parseResult(Bundle result) {
        int errorCode;
        ImageContentInfo imageContentInfo;

        errorCode = result.getInt("resultCode", 101);
        imageContentInfo = new ImageContentInfo();
        if (errorCode == 0) {
            String description = result.getString("imageContentDescriptResult");
            imageContentInfo.setDescription(description);
            if (description == null || description.isEmpty()) {
                VisionLog.error("ImageContentInfo", "result error");
            }
        } else {
            VisionLog.error("ImageContentInfo", "image content descript error, result: " + errorCode);
        }
        return new VisionResult<ImageContentInfo>(errorCode, imageContentInfo);
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
