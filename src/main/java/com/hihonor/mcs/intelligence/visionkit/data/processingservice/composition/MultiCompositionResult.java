/*
 * Turns a result Bundle from the multi-subject composition engine into this object.
 * parseFromBundle reads the result code, edge points, an optional segment bitmap, an optional mask
 * delivered through SharedMemory, a JSON list of crop boxes and face rectangles, and stores each
 * through its setter. The returned VisionResult wraps this same instance. A missing optional part
 * is only logged, so a result can carry a success code while some fields are null or empty.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.util.GsonUtil;
import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 多主体构图引擎结果。<br>
 */
public class MultiCompositionResult {
    /**
     * 裁剪框队列
     */
    private List<Object> compositionRects;

    /**
     * 分割边界点
     */
    private ArrayList<Point> edgePoints;

    /**
     * 构图结果的分割图像
     */
    private VisionImage cropImage;

    /**
     * 状态标志，缺省值为-1。
     */
    private int status = -1;

    /**
     * 分割蒙层图像
     */
    private VisionImage maskImage;

    /**
     * 人脸框
     */
    private Rect[] faceRects;

    /**
     * 多主体构图引擎结果实体转换
     *
     * @param resultBundle resultBundle
     * @return MultiCompositionResult
     */
    @SuppressLint("RestrictedApi")
    public VisionResult<MultiCompositionResult> parseFromBundle(Bundle resultBundle) {
        // A null bundle gives code 101 and leaves every field at its default. Otherwise the
        // bundle's resultCode replaces it, and that value is 0 if the key is absent.
        int resultCode = resultBundle != null ? 0 : 101;
        if (resultBundle == null) {
            VisionLog.error("MultiCompositionResult", "bundle is null!");
        } else {
            resultBundle.setClassLoader(MultiCompositionResult.class.getClassLoader());
            resultCode = resultBundle.getInt("resultCode");

            //传递边界保护信息
            setEdgePoints(resultBundle.getParcelableArrayList("edgePoint_list"));

            //分割出图像
            Bitmap segmentBitmap = resultBundle.getParcelable("segment_crop_bitmap");
            // A missing or recycled bitmap only leaves cropImage unset; the rest of the parse goes
            // on.
            if (segmentBitmap != null && !segmentBitmap.isRecycled()) {
                VisionLog.info("MultiCompositionResult", "multiCompos get segment image and set result");
                setCropImage(VisionImage.fromBitmap(segmentBitmap));
            } else { //分割图像输出，异常逻辑只是代表不做裁剪图，但是不影响整个裁剪流程，因此不能整个流程都返回失败
                VisionLog.warn("MultiCompositionResult", "get segment image error not callback mask img");
            }

            //分割蒙层图像
            if (resultBundle.containsKey("segment_mask_bytes")) {
                // The mask arrives as a SharedMemory parcelable rather than raw bytes. The helper
                // turns it into a byte array, which VisionImage then decodes.
                byte[] maskImageData = VisionSharedMemoryUtil.getBytesFromSharedMemoryAndRelease(
                        (SharedMemory) resultBundle.getParcelable("segment_mask_bytes"));
                setMaskImage(VisionImage.fromByteArray(maskImageData, null));
            } else {
                VisionLog.warn("MultiCompositionResult", "segment mask is empty");
            }

            // Starts as an empty list, so a missing or unparsable JSON string still stores an
            // empty, non-null compositionRects.
            List<Object> compositionRectList = new ArrayList<>();
            String compositionRects = resultBundle.getString("multi_compose_result");
            if (!TextUtils.isEmpty(compositionRects)) {
                // The Optional is checked for null as well as for presence. The elements stay as
                // the generic objects Gson produces, because the target type is List<Object>.
                Optional<List> compositionRectObj = GsonUtil.fromJson5(compositionRects, new TypeToken<List<Object>>() {
                }.getType());
                if (compositionRectObj != null && compositionRectObj.isPresent()) {
                    compositionRectList = compositionRectObj.get();
                } else {
                    VisionLog.error("MultiCompositionResult", "compositionRectObj is null!");
                }
            } else {
                VisionLog.error("MultiCompositionResult", "compositionRects is null!");
            }

            //人脸框信息
            int[] faceRectArr = resultBundle.getIntArray("face_detect_rect");
            // toRects returns an empty array for a missing key or a length not divisible by four,
            // so faceRects is never null after a parse.
            Rect[] faceRects = ImageComposerUtil.toRects(faceRectArr);
            setFaceRects(faceRects);

            //裁剪框列表
            setCompositionRects(compositionRectList);
        }
        return new VisionResult<>(resultCode, this);
    }

    /**
     * setCompositionRects
     *
     * @param rects rects
     */
    public void setCompositionRects(List<Object> rects) {
        compositionRects = rects;
    }

    /**
     * setEdgePoints
     *
     * @param points points
     */
    public void setEdgePoints(ArrayList<Point> points) {
        edgePoints = points;
    }

    /**
     * setFaceRects
     *
     * @param faces faces
     */
    public void setFaceRects(Rect[] faces) {
        faceRects = faces;
    }

    /**
     * setCropImage
     *
     * @param img img
     */
    public void setCropImage(VisionImage img) {
        cropImage = img;
    }

    /**
     * setMaskImage
     *
     * @param img img
     */
    public void setMaskImage(VisionImage img) {
        maskImage = img;
    }

}
