package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import app.util.PluginMetaDataUtil;
import app.util.SharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.segment.SegmentPrecisionMode;
import com.hihonor.mcs.intelligence.visionkit.data.segment.SegmentResult;
import com.hihonor.mcs.intelligence.visionkit.data.segment.SegmentationResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the method to process segment image.
 */
public class ImageSegmenter extends VisionKitBaseClient {
    private static final String TAG = "ImageSegmenter";
    private static final String ENGINE_NAME = "image_segment_engine";

    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int SEGMENT_WAIT_TIME = 10000;
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String SPLIT_NAME = "imagesegment";
    private static final String PLUGIN_ENGINE_PACKAGE_NAME = "com.hihonor.visionengine";
    private static final String SEGMENT_EDITION_KEY = "segment_edition";
    private static final String SEGMENT_EDITION_LITE = "lite";

    @Override
    protected String getTag() {
        return TAG;
    }

    private ImageSegmenter(Context activityContext, int keepAliveSeconds,
        Map<Object, Object> environmentVariables) {
        super(activityContext, ENGINE_NAME, keepAliveSeconds, environmentVariables);
        final ResourceInfo resourceInfo = new ResourceInfo(ENGINE_NAME, "");
        baseBundle.putParcelable("resource_info", resourceInfo);
    }

    /**
     * get the service status of image segment service client
     *
     * @param context the activity context when user call this method
     * @return if AI component is available
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability, code = " + code);
        return code;
    }

    /**
     * get the instance of image segment service client
     *
     * @param context the activity context when user call this method
     * @param keepAliveSeconds how long it will keep alive after service closed
     * @param value business name for the client
     * @param stringStringMap extra parameters passed to the engine
     * @return the instance of image segment service client object
     */
    public static ImageSegmenter getClient(Context context, int keepAliveSeconds,
        String value, Map<Object, Object> stringStringMap) {
        // Keep-alive is capped at 60 seconds. Smaller values pass through unchanged.
        int finalKeepAliveSeconds = keepAliveSeconds > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveSeconds;
        // A null map is replaced by an empty one. The business name is added only when the name is
        // present. The service key is always put into the map.
        if (stringStringMap == null) {
            stringStringMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(value)) {
            stringStringMap.put("businessName", value);
        }
        stringStringMap.put("serviceNameKey",
                ServiceManager.ServiceKey.VISION_SEGMENT_SERVICE);
        return new ImageSegmenter(context, finalKeepAliveSeconds, stringStringMap);
    }

    /**
     * This method is used to get segment edition information
     *
     * @return segment edition from the plugin metadata, "lite" if there is no metadata
     */
    public static String getSegmentEdition(Context context) {
        // The plugin version is queried only for logging here.
        int version = EngineInfoUtil.queryPluginVersion(context, PLUGIN_ENGINE_PACKAGE_NAME, SPLIT_NAME);
        // Starts as "lite". Once plugin metadata exists, the value stored under the edition key
        // replaces it, unless that value is absent.
        String segmentEdition = SEGMENT_EDITION_LITE;
        BaseBundle bundle = PluginMetaDataUtil.getMetaData(context);
        if (bundle != null) {
            segmentEdition = bundle.getString(SEGMENT_EDITION_KEY, SEGMENT_EDITION_LITE);
        }
        VisionLog.info(TAG, "segmentEdition = " + segmentEdition + ", version = " + version);
        return segmentEdition;
    }

    private boolean parseExtraParameter(Bundle bundle, SegmentResult processConfig) {
        if (processConfig != null) {
            int imageResultType = processConfig.getWidth();
            List<Point> polygonPoints = processConfig.getEdgePoints();
            // Options are accepted only when the result type is 1 or edge points are given. Any
            // other non-null config makes the request fail.
            if (imageResultType == 1 || (polygonPoints != null && !polygonPoints.isEmpty())) {
                if (polygonPoints != null && !polygonPoints.isEmpty()) {
                    bundle.putParcelableArrayList("pointList", (ArrayList<? extends Parcelable>) polygonPoints);
                }
                bundle.putInt("imageResultType", imageResultType);
                SegmentPrecisionMode precision = processConfig.getPrecisionMode();
                if (precision == SegmentPrecisionMode.HIGH_PRECISION) {
                    bundle.putInt("imagePrecision", 1);
                } else {
                    bundle.putInt("imagePrecision", 0);
                }
                // The height field of the config is sent as the labeler id, not as a pixel height.
                bundle.putInt("imageLabelerId", processConfig.getHeight());
                bundle.putInt("postProcessingType", processConfig.getImageType());
            } else {
                return false;
            }
        }
        // A null config is valid and sends no extra options.
        return true;
    }

    private Bundle processInputData(VisionImage image, SegmentResult processConfig) {
        VisionLog.debug(TAG, "get ImageEncode Bundle");
        if (image == null) {
            return null;
        }
        // The bitmap is resolved first. If that fails, no request is built, and the caller reports
        // code 200.
        if (getTargetBitmap(image) == null) {
            VisionLog.warn(TAG, "resize failed");
            return null;
        }
        Bundle bundle = new Bundle();
        if (!parseExtraParameter(bundle, processConfig)) {
            return null;
        }

        VisionImageMetadata metaData = image.getMetadata();
        if (metaData != null) {
            bundle.putInt("width", metaData.getWidth());
            bundle.putInt("height", metaData.getHeight());
            bundle.putInt("imageRotation", metaData.getRotation());
            bundle.putInt("imageFormat", metaData.getFormat());
        }

        // Set image related info to image segment bundle
        if (image.getByteArray() != null && image.getByteArray().length > 0) {
            SharedMemoryUtil.putBytesToBundle(bundle, "imageSegmentInputByteArray", image.getByteArray());
            return bundle;
        }
        if (image.getBitmap() != null) {
            if (!image.getBitmap().isRecycled()) {
                Bitmap imageBitmap = image.getBitmap();
                // The bitmap pixels are copied into a heap buffer of exactly getByteCount bytes
                // before going to shared memory. For example, a 1000 x 1000 ARGB_8888 bitmap needs
                // 4000000 bytes.
                ByteBuffer buffer = ByteBuffer.allocate(imageBitmap.getByteCount());
                imageBitmap.copyPixelsToBuffer(buffer);
                SharedMemoryUtil.putBytesToBundle(bundle, "imageSegmentInputByteArray", buffer.array());
                // The bitmap's real size overrides the metadata width and height set above.
                bundle.putInt("width", imageBitmap.getWidth());
                bundle.putInt("height", imageBitmap.getHeight());
                int IMAGE_BITMAP = 42;
                bundle.putInt("imageFormat", IMAGE_BITMAP);
            }
        }
        return bundle;
    }

    /**
     * Get segmented image based on the input image and type used
     *
     * @param image Image that need to be segmented
     * @param processConfig Image attribute setting
     * @return VisionResult(resultImage = segmented picture)
     */
    public VisionResult<SegmentationResult> imageSegment(VisionImage image, SegmentResult processConfig) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Unsupported images and failed bundle assembly both return code 200 with no result.
        if (!BitmapUtils.isSupportedImage(image)) {
            return new VisionResult<SegmentationResult>(200, null);
        }
        Bundle assembleExecuteBundle = processInputData(image, processConfig);
        if (assembleExecuteBundle == null) {
            return new VisionResult<SegmentationResult>(200, null);
        }
        // Blocks for up to 10000 ms. The parser receives the reply even when it is null.
        Bundle processResult = super.process(assembleExecuteBundle, SEGMENT_WAIT_TIME);
        return new SegmentationResult().fromBundle(processResult);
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
        VisionLog.info(TAG, "open");
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
