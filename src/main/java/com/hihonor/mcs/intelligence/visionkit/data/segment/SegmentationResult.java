/*
 * Turns the result Bundle of a segmentation call into this object's fields and wraps it in a
 * VisionResult. fromBundle reads the result code, then takes the original bytes and up to two
 * segment images from shared memory through readSharedMemoryBytes. It then takes the edge points
 * as a parcelable list and the image type directly from the Bundle. toString reports only the
 * code, list sizes and image type.
 */
package com.hihonor.mcs.intelligence.visionkit.data.segment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SharedMemory;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;
import app.util.SharedMemoryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SegmentationResult
 */
public class SegmentationResult {
    private List<ImageSegmentPicInfo> picInfos;

    private int resultCode;

    private List<Point> edgePoints;

    private int imageType;

    private     byte[] originalBytes;


    /**
     * Returns null when the key is missing or holds something other than a SharedMemory; callers
     * treat a null array and an empty array as absent.
     */
    private byte[] readSharedMemoryBytes(Bundle data, String memoryKey) {
        Parcelable parcelable = data.getParcelable(memoryKey);
        if (parcelable instanceof SharedMemory) {
            VisionLog.info("SegmentationResult", "getBytes from SharedMemory memoryKey " + memoryKey);
            return SharedMemoryUtil.getBytesFromSharedMemory((SharedMemory) parcelable);
        }
        return null;
    }

    /**
     * fromBundle
     *
     * @param data Segment data Bundle result
     * @return SegmentationResult result instance
     */
    public VisionResult<SegmentationResult> fromBundle(Bundle data) {
        // 101 stays the code only when the bundle is null; only in that case do the other fields
        // keep their earlier values.
        this.resultCode  = 101;
        if (data != null) {
            this.resultCode = data.getInt("resultCode");
            this.originalBytes = readSharedMemoryBytes(data, "OriginalByteArray");

            // The mask comes before the crop, and each is added only when its bytes are non-empty,
            // so the list has zero, one or two entries.
            List<ImageSegmentPicInfo> imageSegmentPicInfoList = new ArrayList<>();

            byte[] maskOutImage =
                readSharedMemoryBytes(data, "maskOutImageByte");
            if (maskOutImage != null && maskOutImage.length > 0) {
                ImageSegmentPicInfo imageSegmentPicInfo = new ImageSegmentPicInfo();
                imageSegmentPicInfo.setType(data.getInt("maskOutType"));
                imageSegmentPicInfo.setBytes(maskOutImage);
                imageSegmentPicInfo.setWidth(data.getInt("maskOutImageWidth"));
                imageSegmentPicInfo.setHeight(data.getInt("maskOutImageHeight"));

                imageSegmentPicInfoList.add(imageSegmentPicInfo);
            }

            byte[] cropOutImage =
                readSharedMemoryBytes(data, "cropOutImageByte");
            if (cropOutImage != null && cropOutImage.length > 0) {
                ImageSegmentPicInfo imageSegmentPicInfo = new ImageSegmentPicInfo();
                imageSegmentPicInfo.setType(data.getInt("cropOutType"));
                imageSegmentPicInfo.setBytes(cropOutImage);
                imageSegmentPicInfo.setWidth(data.getInt("cropOutImageWidth"));
                imageSegmentPicInfo.setHeight(
                    data.getInt("cropOutImageHeight"));
                imageSegmentPicInfo.setLeftPoint(
                    data.getParcelable("cropOutImageLeftPoint"));

                imageSegmentPicInfoList.add(imageSegmentPicInfo);
            }

            this.picInfos = imageSegmentPicInfoList;
            // Null when the key is absent, whereas the image list is always a fresh list once the
            // bundle is non-null.
            this.edgePoints =
                data.getParcelableArrayList("imageEdgePointList");
            this.imageType = data.getInt("imageType");
        }

        return new VisionResult<SegmentationResult>(resultCode, this);
    }

    @Override
    public String toString() {
        // A null list and an empty list both count as 0, so the printed sizes cannot tell missing
        // from empty.
        int pictureSize = 0;
        if (picInfos != null && !picInfos.isEmpty()) {
            pictureSize = picInfos.size();
        }

        int pointsSize = 0;
        if (edgePoints != null && !edgePoints.isEmpty()) {
            pointsSize = edgePoints.size();
        }
        return  "SegmentationResult{"
            + "resultCode=" + resultCode
            + ", imageSegmentPicListSize=" + pictureSize
            + ", edgePointList=" + pointsSize
            + ", imageType=" + imageType;
    }

}
