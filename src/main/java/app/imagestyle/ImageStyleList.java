/*
 * Turns a vision-service result Bundle into a VisionResult that carries the style categories. It
 * logs an error when the call failed or when it returned no categories.
 */
package app.imagestyle;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagestyle.ImageStyleCategory;

import java.util.ArrayList;

import app.vision.log.VisionLog;

/**
 * 图片风格结果
 *
 */
public class ImageStyleList {
    private ArrayList<ImageStyleCategory> styleCategories;

    /**
     * 分析回调结果：
     * @param response bundle
     * @return VisionResult<ImageStyleList>
     */
    public VisionResult<ImageStyleList> parseResult(Bundle response) {
        // A missing resultCode falls back to 101, so a Bundle without the key is treated as a
        // failure and no categories are read.
        int resultCode = response.getInt("resultCode", 101);
        // The result goes into a new instance; the instance parseResult is called on is not
        // changed. On failure the new instance's categories stay null, and the result code is
        // passed through unchanged.
        ImageStyleList imageStyleList = new ImageStyleList();
        if (resultCode == 0) {
            ArrayList<ImageStyleCategory> styleCollection = response.getParcelableArrayList("imageStyleDescriptResult");
            imageStyleList.setStyleCategories(styleCollection);
            if (styleCollection == null || styleCollection.isEmpty()) {
                VisionLog.error("ImageStyleCollection", "result error");
            }
        } else {
            VisionLog.error("ImageStyleCollection", "imageStyle queryStyleList error, result: " + resultCode);
        }
        return new VisionResult<>(resultCode, imageStyleList);
    }

    public void setStyleCategories(ArrayList<ImageStyleCategory> styleCategories) {
        this.styleCategories = styleCategories;
    }
}
