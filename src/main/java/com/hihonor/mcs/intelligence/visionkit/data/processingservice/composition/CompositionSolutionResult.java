/*
 * Turns a result Bundle from the single-subject composition engine into this object.
 * parseFromBundle reads the result code, a crop box sent as JSON and decoded with Gson, an
 * aesthetic score, edge points and an optional segment bitmap. It then reads the depth-of-field
 * flag, the mask filter type and the face rectangles. It assigns fields directly or through the
 * public setters and returns a VisionResult that wraps this same instance with the code.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.BoundingBox;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.Optional;

public class CompositionSolutionResult {
    /**
     * 闪电构图美学置信度分降序排序后的裁剪框
     */
    private BoundingBox boundingBox;

    /**
     * 闪电构图美学置信度分
     */
    private float aestheticScore;

    /**
     * 闪电构图分割边界点，如果图像无边界保护，该列表为空。
     */
    private ArrayList<Point> edgePoints;

    /**
     * 构图结果的分割mask
     */
    private VisionImage segmentImage = null;

    /**
     * 全局变量 是否景深图的标志
     */
    private boolean depthOfField = false; //是否执行特效的标志位，初始化为false

    /**
     * 人脸框
     */
    private Rect[] faceRects = null;

    private int maskFilterType = -1;

    /**
     * CompositionSolutionResult实体转换。
     *
     * @param bundle bundle实体。
     * @return CompositionSolutionResult实体。
     */
    public VisionResult<CompositionSolutionResult> parseFromBundle(Bundle bundle) {
        // A null bundle yields code 101. Otherwise the initial 0 is replaced by the bundle's
        // resultCode, which getInt reports as 0 when the key is absent.
        int resultCode = bundle != null ? 0 : 101;
        if (bundle == null) {
            VisionLog.error("CompositionSolutionResult", "bundle isn null");
        } else {
            // Setting the class loader before any read lets the parcelable values inside, such as
            // Points and the Bitmap, be unmarshalled.
            bundle.setClassLoader(CompositionSolutionResult.class.getClassLoader());
            resultCode = bundle.getInt("resultCode");
            float aestheticScore = bundle.getFloat("resultAestheticScore");
            // Gson returns null for a null JSON string, so the Optional is empty when no box was
            // sent.
            Optional<BoundingBox> boundingBoxOptional = Optional.ofNullable(new Gson()
                    .fromJson(bundle.getString("resultBoundingBox"),
                            new TypeToken<BoundingBox>() {
                            }.getType()));
            // The box, score, edge points and segment image are taken only as a group. For
            // example, a valid box with a score of -1 leaves all four unset.
            if (boundingBoxOptional.isPresent() && aestheticScore != -1) {
                setBoundingBox(boundingBoxOptional.get());
                this.aestheticScore = aestheticScore;
                //传递边界保护信息
                edgePoints = bundle.getParcelableArrayList("edgePoint_list");

                //分割出图像
                Bitmap segmentBitmap = bundle.getParcelable("segment_crop_bitmap");
                if (segmentBitmap == null || segmentBitmap.isRecycled()) {
                    VisionLog.info("CompositionSolutionResult", "get segment image error not callback mask img");
                } else {
                    VisionLog.info("CompositionSolutionResult", "get segment image and set result");
                    setVisionImage(VisionImage.fromBitmap(segmentBitmap));
                }
            }

            // Depth-of-field data is read only when its flag key is present. In that case the mask
            // filter type falls back to -1 when its key is missing, and the face rectangles become
            // an empty array when theirs is missing.
            if (bundle.keySet().contains("crop_is_depth_of_filed")) {
                boolean isDepthOfField = bundle.getBoolean("crop_is_depth_of_filed");
                VisionLog.debug("CompositionSolutionResult", "get Depth of Filed value = " + isDepthOfField);
                setDepthOfField(isDepthOfField);
                setMaskFilterType(bundle.getInt("maskFilterType", -1));

                int[] faceRectArr = bundle.getIntArray("face_detect_rect");
                Rect[] faceRects = ImageComposerUtil.toRects(faceRectArr);
                setFaceRects(faceRects);
            } else {
                VisionLog.warn("CompositionSolutionResult", "no depth of filed value");
            }
        }
        return new VisionResult<>(resultCode, this);
    }

    /**
     * setDepthOfField
     *
     * @param value
     */
    public void setDepthOfField(boolean value) {
        depthOfField = value;
    }

    /**
     * setFaceRect
     *
     * @param faces
     */
    public void setFaceRects(Rect[] faces) {
        faceRects = faces;
    }

    /**
     * setMaskFilterType
     *
     * @param filterType
     */
    public void setMaskFilterType(int filterType) {
        maskFilterType = filterType;
    }

    /**
     * 设置裁剪框
     *
     * @param value input values
     */
    public void setBoundingBox(BoundingBox value) {
        boundingBox = value;
    }

    /**
     * 设置构图结果的分割图像
     *
     * @param compoImg
     */
    public void setVisionImage(VisionImage compoImg) {
        segmentImage = compoImg;
    }
}
