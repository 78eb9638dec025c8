/*
 * Sends one image to a segmentation engine and returns the engine's reply as a parsed result. A
 * caller gets an instance from getClient, and doImageSegment drives each request. It first screens
 * the input with checkInput and rejects oversized data with code 211. It then builds the request
 * bundle from the image's metadata, its pixels (shared memory or a bitmap parcelable) and the
 * options in SolutionSegmentResult. The bundle goes to the base client's process, any shared
 * memory is closed in finally, and SolutionSegmentParser reads the reply. open, cancel and close
 * pass fresh empty bundles to the base client and refuse to run on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import app.vision.log.VisionLog;
import app.util.SharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionPrecisionMode;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionSegmentParser;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionSegmentResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionSegmentType;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provides the method to process segment image by segment solution.
 */
public class ImageSegmentSolution extends VisionKitBaseClient {
    private static final String TAG = "ImageSegmentSolution";
    private static final String ENGINE_NAME = "image_segment_solution_engine";

    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int SEGMENT_WAIT_TIME = 10000;
    /**
     * Upper bound that getClient applies to the caller's keep-alive seconds.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Only getClient creates instances.
     */
    private ImageSegmentSolution(Context activityContext, int keepAliveSeconds,
        Map<Object, Object> environmentVariables) {
        super(activityContext, ENGINE_NAME, keepAliveSeconds, environmentVariables);
        // The resource info is keyed by the engine name and stored in the inherited base bundle
        // under resource_info.
        final ResourceInfo resourceInfo = new ResourceInfo(ENGINE_NAME, "");
        baseBundle.putParcelable("resource_info", resourceInfo);
    }

    /**
     * Returns false only for a null image, or for a non-empty byte array that has no usable bitmap
     * and whose segment type is neither person nor anything. Example: 100 bytes with a recycled
     * bitmap passes for SEGMENT_PERSON but fails for any other type or a null result.
     */
    private boolean checkInput(VisionImage srcImage, SolutionSegmentResult result) {
        if (srcImage == null) {
            return false;
        }
        byte[] srcImageResult = srcImage.getByteArray();
        Bitmap srcBitmapResult = srcImage.getBitmap();
        // Byte array input is accepted only with a usable bitmap or for person / anything segmentation
        if (srcImageResult == null || srcImageResult.length <= 0) {
            // Missing or empty bytes pass here without any bitmap check.
            return true;
        }
        if (srcBitmapResult != null && !srcBitmapResult.isRecycled()) {
            return true;
        }
        if (result != null && (result.getSegmentType() == SolutionSegmentType.SEGMENT_PERSON
            || result.getSegmentType() == SolutionSegmentType.SEGMENT_ANYTHING)) {
            return true;
        }
        return false;
    }

    /**
     * get the service status of image segment service client
     *
     * @param context the activity context when user call this method.
     * @return if AI component is available
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        // Both engines must report SUPPORT. Any other code from this engine is returned without
        // asking ImageSegmenter.
        if (code.equals(FeatureAbility.SUPPORT)) {
            code = ImageSegmenter.getAvailability(context);
        }
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * get the instance of image segment solution service client
     *
     * @param context the activity context when user call this method.
     * @param keepAliveSeconds how long it will keep alive after service closed
     * @param businessName the business name for client to open engine
     * @param stringStringMap extra parameters passed to the engine
     * @return the instance of image segment service client object
     */
    public static ImageSegmentSolution getClient(Context context, int keepAliveSeconds,
        String businessName, Map<Object, Object> stringStringMap) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Example: 120 becomes 60, while 30 or a negative value passes through unchanged.
        int keepAlive = keepAliveSeconds > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveSeconds;
        // The caller's map is modified and must not be null, unlike ImageSegmenter.getClient,
        // which replaces a null map.
        stringStringMap.put("businessName", businessName);
        return new ImageSegmentSolution(context, keepAlive, stringStringMap);
    }

    /**
     * A null result adds no keys. The keys written here never overlap those written by
     * setImageInfoToInput, so the call order between the two does not matter.
     */
    private static void setExtraParamToInput(SolutionSegmentResult solutionSegmentResult, Bundle bundle) {
        if (solutionSegmentResult != null) {
            List<Point> polygonPoints = solutionSegmentResult.getEdgePoints();
            if (polygonPoints != null && !polygonPoints.isEmpty()) {
                // The cast requires the edge point list to be an ArrayList. Any other List
                // implementation throws ClassCastException.
                bundle.putParcelableArrayList("pointList", (ArrayList<? extends Parcelable>) polygonPoints);
            }
            // The result's width value is sent under the imageResultType key.
            int imageResultType = solutionSegmentResult.getWidth();
            bundle.putInt("imageResultType", imageResultType);
            SolutionPrecisionMode precision = solutionSegmentResult.getPrecisionMode();
            // Any mode other than HIGH_PRECISION, including null, sends 0.
            if (precision == SolutionPrecisionMode.HIGH_PRECISION) {
                bundle.putInt("imagePrecision", 1);
            } else {
                bundle.putInt("imagePrecision", 0);
            }
            SolutionSegmentType solutionSegmentType = solutionSegmentResult.getSegmentType();
            // Types other than person and anything leave SegmentTypeKey out of the bundle.
            if (solutionSegmentType == SolutionSegmentType.SEGMENT_PERSON) {
                bundle.putInt("SegmentTypeKey", 1);
            } else if (solutionSegmentType == SolutionSegmentType.SEGMENT_ANYTHING) {
                bundle.putInt("SegmentTypeKey", 2);
            }
            bundle.putInt("postProcessingType", solutionSegmentResult.getImageType());
        }
    }

    private void setImageInfoToInput(VisionImage image, Bundle bundle) {
        VisionImageMetadata metaData = image.getMetadata();
        // Metadata values are written first so that the bitmap branch below can overwrite them.
        if (metaData != null) {
            bundle.putInt("width", metaData.getWidth());
            bundle.putInt("height", metaData.getHeight());
            bundle.putInt("imageRotation", metaData.getRotation());
            bundle.putInt("imageFormat", metaData.getFormat());
        }
        // Set image related info to image segment bundle
        byte[] srcImageResult = image.getByteArray();
        Bitmap srcBitmapResult = image.getBitmap();
        // When both bytes and a bitmap are present, only the bytes are sent, and the metadata
        // dimensions and format remain in place.
        if (srcImageResult != null && srcImageResult.length > 0) {
            putByteToSharedMemory(bundle, srcImageResult);
            return;
        }
        if (srcBitmapResult != null && !srcBitmapResult.isRecycled()) {
            // In the bitmap path, the bitmap's own width and height replace the metadata values,
            // and the format is set to 42.
            bundle.putParcelable("imageSegmentInputBitmap", srcBitmapResult);
            bundle.putInt("width", srcBitmapResult.getWidth());
            bundle.putInt("height", srcBitmapResult.getHeight());
            bundle.putInt("imageFormat", 42);
        }
    }

    /**
     * On success the bundle owns the region, and doImageSegment closes it after process returns or
     * throws.
     */
    private void putByteToSharedMemory(Bundle bundle, byte[] imageByte) {
        if (bundle == null || imageByte == null || imageByte.length == 0) {
            return;
        }
        SharedMemory sharedMemory = null;
        try {
            // The region size is fixed and does not depend on the image length.
            sharedMemory = SharedMemory.create("SegmentOriginalSharedMemoryName", 209715200);
            SharedMemoryUtil.writeBytesToSharedMemory(imageByte, sharedMemory);
            bundle.putParcelable("SegmentOriginalSharedMemoryKey", sharedMemory);
        } catch (ErrnoException exception) {
            VisionLog.error(TAG, "image segment solution write memo exception: " + exception.getMessage());
            if (sharedMemory != null) {
                sharedMemory.close();
            }
        }
    }

    private Bundle getImageSegmentBundle(VisionImage srcImage, SolutionSegmentResult solutionSegmentResult) {
        Bundle imageBundle = new Bundle();
        // Not reached from doImageSegment, because checkInput already rejects a null image.
        if (srcImage == null) {
            return imageBundle;
        }
        setImageInfoToInput(srcImage, imageBundle);
        setExtraParamToInput(solutionSegmentResult, imageBundle);
        return imageBundle;
    }

    /**
     * Get segmented image based on the input image and type used
     *
     * @param image Image that need to be segmented
     * @param solutionSegmentResult Image attribute setting
     * @return VisionResult(resultImage = segmented picture)
     */
    public VisionResult<SolutionSegmentParser> doImageSegment(VisionImage image,
        SolutionSegmentResult solutionSegmentResult) {
        VisionLog.info(TAG, "doImageSegment start");
        if (!checkInput(image, solutionSegmentResult)) {
            VisionLog.error(TAG, "input image not support!");
            // Callers receive null here, not a VisionResult with an error code.
            return null;
        }
        byte[] srcImageByte = image.getByteArray();
        // Size limits are checked before any shared memory is allocated, so an early 211 return
        // leaves nothing to release.
        if (srcImageByte != null && SharedMemoryUtil.exceedsMaxSize(srcImageByte.length)) {
            VisionLog.error(TAG, "srcImage is too large when doImageSegment");
            return new VisionResult<>(211, null);
        }
        Bitmap targetBitmap = image.getBitmap();
        // The bitmap is checked even when bytes are present, so an oversized bitmap causes
        // rejection even though the bytes would have been sent instead.
        if (BitmapUtils.isBitmapUsable(targetBitmap)) {
            if (SharedMemoryUtil.exceedsMaxSize(targetBitmap.getByteCount())) {
                VisionLog.error(TAG, "srcImage is too large when doImageSegment");
                return new VisionResult<>(211, null);
            }
        }
        Bundle originalExecuteBundle = getImageSegmentBundle(image, solutionSegmentResult);
        Bundle processResult;
        try {
            processResult = super.process(originalExecuteBundle, SEGMENT_WAIT_TIME);
        } finally {
            SharedMemory sentMemory = originalExecuteBundle.getParcelable("SegmentOriginalSharedMemoryKey");
            if (sentMemory != null) {
                sentMemory.close();
            }
        }
        return new SolutionSegmentParser().fromBundle(processResult);
    }

    /**
     * This method is used to close connection with VisionKit service.
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * This method is used to cancel image segment.
     */
    public int cancel() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "cancel");
        // Returns the base client's code unchanged.
        return super.cancel(new Bundle());
    }

    /**
     * This method is used to open connect with VisionKit service.
     *
     * @return error code
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Waits up to PREPARE_WAIT_TIME for the engine to prepare.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
