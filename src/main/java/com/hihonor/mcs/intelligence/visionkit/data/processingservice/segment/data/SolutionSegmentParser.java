/*
 * Turns the result Bundle of a segmentation call into this parser's own fields and wraps the
 * parser in a VisionResult. fromBundle reads the result code, the original image bytes, up to two
 * output images pulled from shared memory, the edge points decoded from JSON text held in shared
 * memory, and the image type. readSharedMemoryBytes is the helper for every shared-memory key. The
 * parser is filled in place, so calling fromBundle again overwrites the earlier result.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;
import app.util.SharedMemoryUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * SolutionSegmentParser
 */
public class SolutionSegmentParser {


    private int resultCode;

    private byte[] originalBytes;

    private List<SolutionOutImageResult> outImages;

    private List<Point> edgePoints;

    private int imageType;

    /**
     * Returns null when the key is absent or its value is not a SharedMemory, since instanceof is
     * false for null; callers treat a null array and a zero-length array alike as no data.
     */
    private byte[] readSharedMemoryBytes(Bundle bundle, String memoryKey) {
        Parcelable parcelable = bundle.getParcelable(memoryKey);
        if (parcelable instanceof SharedMemory) {
            VisionLog.info("SegmentationResult", "getBytes from SharedMemory memoryKey " + memoryKey);
            return SharedMemoryUtil.getBytesFromSharedMemory((SharedMemory) parcelable);
        }
        return null;
    }

    /**
     * VisionResult
     *
     * @param bundle result of Bundle
     * @return VisionResult
     */
    public VisionResult<SolutionSegmentParser> fromBundle(Bundle bundle) {
        // 101 becomes the returned code only when the bundle is null; in that case no field is
        // touched and values from any earlier call remain.
        int errorCode = 101;
        if (bundle != null) {
            errorCode = bundle.getInt("resultCode");
            this.resultCode = bundle.getInt("resultCode");
            this.originalBytes = bundle.getByteArray("OriginalByteArray");

            List<SolutionOutImageResult> imageResultList = new ArrayList<>();

            // The list holds zero, one or two entries, mask before crop; for example, an empty
            // mask buffer and a 500-byte crop buffer give a one-entry list holding only the crop.
            byte[] maskOutBytes = readSharedMemoryBytes(bundle, "SegmentMaskSharedMemoryKey");
            if (maskOutBytes != null && maskOutBytes.length > 0) {
                SolutionOutImageResult outImageResult = new SolutionOutImageResult();
                outImageResult.setType(bundle.getInt("maskOutType"));
                outImageResult.setBytes(maskOutBytes);
                outImageResult.setWidth(bundle.getInt("maskOutImageWidth"));
                outImageResult.setHeight(bundle.getInt("maskOutImageHeight"));

                imageResultList.add(outImageResult);
            }
            byte[] cropOutBytes = readSharedMemoryBytes(bundle, "SegmentCropSharedMemoryKey");
            if (cropOutBytes != null && cropOutBytes.length > 0) {
                SolutionOutImageResult outImageResult = new SolutionOutImageResult();
                outImageResult.setType(bundle.getInt("cropOutType"));
                outImageResult.setBytes(cropOutBytes);
                outImageResult.setWidth(bundle.getInt("cropOutImageWidth"));
                outImageResult.setHeight(bundle.getInt("cropOutImageHeight"));
                // Only the crop entry gets a left point; the mask entry keeps a null one.
                outImageResult.setLeftPoint(bundle.getParcelable("cropOutImageLeftPoint"));

                imageResultList.add(outImageResult);
            }
            this.outImages = imageResultList;

            // Reset before parsing so that points from an earlier call do not survive when this
            // bundle carries none.
            this.edgePoints = null;
            byte[] edgePointBytes = readSharedMemoryBytes(bundle, "SegmentEdgePointMemoryKey");
            if (edgePointBytes != null && edgePointBytes.length > 0) {
                // Edge points arrive as UTF-8 JSON text, parsed into a Point list; if the bytes
                // are missing or empty, edgePoints stays null.
                String edgePointStr = new String(edgePointBytes, StandardCharsets.UTF_8);
                if (!TextUtils.isEmpty(edgePointStr)) {
                    Gson gson = new Gson();
                    this.edgePoints = gson.fromJson(edgePointStr, new TypeToken<List<Point>>() {}.getType());
                }
            }

            this.imageType = bundle.getInt("imageType");
        }

        return new VisionResult<SolutionSegmentParser>(errorCode, this);
    }
}
