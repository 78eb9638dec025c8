/*
 * Wraps the multi-object detection engine as a client. The factory clamps keep-alive and writes
 * the business name and service key into the caller's option map. open prepares the engine, and
 * multiObjectsDetect turns a VisionImage into an input Bundle and hands it to the base client's
 * process. close ends the session through the base client. Images reach the engine either as a
 * Bitmap parcel or as raw bytes, and raw bytes go inline in the Bundle or through shared memory
 * depending on image size. The factory, open, multiObjectsDetect and close all throw
 * IllegalThreadStateException on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.SharedMemoryUtil;
import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import ixlenor.IxleNorResults;

import java.util.Map;

public class MultiObjectsDetector extends VisionKitBaseClient {
    private static final String TAG = "MultiObjectsDetector";
    /**
     * Default limit, 300 * 1024 = 307200, used when the engine's ability Bundle is absent or lacks
     * max_byte_size; it is compared against width times height, not against the byte count.
     */
    private static final int MAX_BYTE_SIZE = 300 * 1024;
    /**
     * Returned by putBytesToBundleOrSharedMemory on rejected input; processInputData treats it as
     * failure and returns null.
     */
    private static final int PUT_BYTES_TO_BUNDLE_FAIL = 0;
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final String ENGINE_NAME = "multi_objects_detect_engine";
    private static final String DEFAULT_MODEL_VERSION = "";
    private static final int DETECT_WAIT_TIME = 5000;
    private static final int PREPARE_WAIT_TIME = 5 * 1000;

    /**
     * Every request carries, through baseBundle, a ResourceInfo naming this engine with an empty
     * model version.
     */
    private MultiObjectsDetector(Context context, int keepAliveTime, Map<Object, Object> optionMap) {
        super(context, ENGINE_NAME, keepAliveTime, optionMap);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }
    /**
     * Static, so availability can be checked before any client exists; the engine query result is
     * logged and returned unchanged.
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * keepAliveTime above 60 is clamped to 60, e.g. 120 becomes 60, while smaller values pass
     * through unchanged. The caller's optionMap is changed in place, so it must be mutable and
     * non-null, and any existing businessName or serviceNameKey entries are overwritten.
     */
    public static MultiObjectsDetector getClient(Context context, int keepAliveTime, String businessName, Map<Object, Object> optionMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        optionMap.put("businessName", businessName);
        optionMap.put("serviceNameKey", ServiceManager.ServiceKey.VISION_MULTI_OBJECTS_DETECT_SERVICE);
        return new MultiObjectsDetector(context, keepAliveTime, optionMap);
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    public VisionResult<IxleNorResults> multiObjectsDetect(VisionImage visionImage) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = processInputData(visionImage);
        // Any rejected input ends here with code 200 and no payload, without contacting the
        // engine.
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        // Decoding the engine's reply, including its result code, is left to
        // IxleNorResults.fromBundle.
        VisionResult<IxleNorResults> detectResult = new IxleNorResults().fromBundle(resultBundle);
        return detectResult;
    }

    private Bundle processInputData(VisionImage image) {
        VisionLog.info(TAG, "processInputData start");
        if (image == null) {
            VisionLog.error(TAG, "image is null when processInputData");
            return null;
        }
        Bundle inputBundle = new Bundle();
        // A Bitmap takes precedence: when one is present, the byte array and metadata are never
        // examined.
        if (image.getBitmap() != null) {
            if (!BitmapUtils.isBitmapValid(image.getBitmap())) {
                VisionLog.error(TAG, "bitmap is invalid when processInputData");
                return null;
            }
            // The Bitmap returned by getTargetBitmap is what gets sent, so it is validated
            // separately from the input Bitmap.
            Bitmap targetBitmap = getTargetBitmap(image);
            if (!BitmapUtils.isBitmapValid(targetBitmap)) {
                VisionLog.error(TAG, "targetBitmap is invalid when processInputData");
                return null;
            }
            VisionLog.info(TAG, "put bitmap in bundle start");
            // Format flag 0 tells the engine to read bitmap_input; the byte path below sets 1.
            inputBundle.putInt("multi_objects_input_img_format", 0);
            inputBundle.putParcelable("bitmap_input", targetBitmap);
            VisionLog.info(TAG,
                    "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        } else {
            if (!isVisionImageBytesAndMetadataValid(image)) {
                return null;
            }
            VisionLog.info(TAG, "put ByteArray in bundle start");
            inputBundle.putInt("multi_objects_input_img_format", 1);
            Bundle abilityBundle = getEngineAbility();
            // The engine-reported limit wins when an ability Bundle exists; if that Bundle lacks
            // the key, getInt falls back to the 307200 default.
            int maxSize = MAX_BYTE_SIZE;
            if (abilityBundle != null) {
                maxSize = abilityBundle.getInt("max_byte_size", MAX_BYTE_SIZE);
                VisionLog.info(TAG, "get max byte size from abilityBundle,max size is " + maxSize);
            }
            int byteLength = putBytesToBundleOrSharedMemory(image,
                    inputBundle, "multi_objects_bundle_share_memory", maxSize);

            // A zero return means the bytes were not stored, so the request is dropped rather than
            // sending dimensions without data.
            if (byteLength == PUT_BYTES_TO_BUNDLE_FAIL) {
                return null;
            }
            // Width and height travel with the bytes because a raw array carries no dimensions.
            inputBundle.putInt("multi_objects_byte_array_width", image.getMetadata().getWidth());
            inputBundle.putInt("multi_objects_byte_array_height", image.getMetadata().getHeight());
            VisionLog.debug(TAG,
                    "target image is " + image.getMetadata().getWidth() + " * " + image.getMetadata().getHeight());
        }
        return inputBundle;
    }

    private int putBytesToBundleOrSharedMemory(
            VisionImage image,
            Bundle bundle,
            String sharedMemoryKey,
            int maxSize) {
        // Any positive pixel count exceeds a zero or negative limit, which would push every image
        // into shared memory, so such a limit is refused up front.
        if (maxSize <= 0) {
            VisionLog.info(TAG, "maxSize is invalid when putBytesToBundleOrSharedMemory");
            return PUT_BYTES_TO_BUNDLE_FAIL;
        }
        // Re-validates the image and the key itself, so this method does not depend on checks made
        // by its caller.
        if (!isVisionImageBytesAndMetadataValid(image) || TextUtils.isEmpty(sharedMemoryKey)) {
            VisionLog.info(TAG, "vision image or sharedMemoryKey is invalid when putBytesToBundleOrSharedMemory");
            return PUT_BYTES_TO_BUNDLE_FAIL;
        }

        // images larger than maxSize go through shared memory instead of the bundle
        int imageSize = image.getMetadata().getWidth() * image.getMetadata().getHeight();
        // With the default limit, 640 x 480 = 307200 is not greater and goes inline under
        // input_image_byte_key, while 641 x 480 = 307680 goes to shared memory under
        // sharedMemoryKey.
        if (imageSize > maxSize) {
            SharedMemoryUtil.putNamedBytesToBundle(bundle, sharedMemoryKey, image.getByteArray());
            VisionLog.info(TAG, "put bytes to share memory");
        } else {
            bundle.putByteArray("input_image_byte_key", image.getByteArray());
            VisionLog.info(TAG, "put bytes to bundle");
        }
        // Both branches return the length of the image's byte array, which the caller compares
        // against PUT_BYTES_TO_BUNDLE_FAIL.
        return image.getByteArray().length;
    }

    private boolean isVisionImageBytesAndMetadataValid(VisionImage visionImage) {
        // Byte-level checks come first, so metadata is read only from an image that passed them;
        // zero width or height is rejected next, because the size test and the engine both rely on
        // the dimensions.
        if (!BitmapUtils.isByteImageValid(visionImage)) {
            VisionLog.error(TAG, "yuv image bytes is invalid");
            return false;
        }
        VisionImageMetadata metadata = visionImage.getMetadata();
        if (metadata == null || metadata.getHeight() == 0 || metadata.getWidth() == 0) {
            VisionLog.error(TAG, "yuv image data is invalid");
            return false;
        }
        return true;
    }

    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
