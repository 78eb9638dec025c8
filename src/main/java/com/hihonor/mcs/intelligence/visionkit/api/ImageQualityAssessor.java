/*
 * Wraps a vision engine service that scores image quality, choosing between a newer quality engine
 * and an older inspection engine that reports clarity. getClient picks the engine name from the
 * device's reported ability. open() must run before imageQualityAssess, because only open() clears
 * isOldAbility when the newer engine is supported; until then every call takes the older path.
 * imageQualityAssess turns a bitmap or a YUV byte array into a Bundle, sends it through the base
 * client's process call, and parses the result bundle, converting an older ImageQuality result
 * into ImageQualityInfo. The instance methods and getClient throw when called on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagequality.ImageQualityInfo;
import com.hihonor.mcs.intelligence.visionkit.data.qualityinspect.ImageQuality;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.util.BundleParamsUtil;
import app.util.SharedMemoryUtil;
import app.vision.log.VisionLog;

import java.util.Locale;
import java.util.Map;

/**
 * Class for analysing and estimating image quality.
 */
public class ImageQualityAssessor extends VisionKitBaseClient {
    /**
     * Engine queried first; when it is reported as SUPPORT, it gets the quality service key and
     * the newer processing path.
     */
    private static final String ENGINE_NAME = "image_quality_engine";

    /**
     * Fallback engine used by getClient whenever the newer engine is not reported as SUPPORT.
     */
    private static final String OLD_ENGINE_NAME = "quality_inspect_engine";

    private static final String MODEL_VERSION_KEY = "image_quality_model_version";

    private static final String TAG = "ImageQualityAssessor";

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * Upper bound applied in getClient; larger requested keep-alive times are clamped to this
     * value.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Integer aspect-ratio limit that applies only when either side exceeds MAX_EDGE_LENGTH; see
     * checkImageValid.
     */
    private static final int LONG_EDGE_SCALE = 3;

    /**
     * Integer aspect-ratio limit that checkImageValid applies to every image.
     */
    private static final int SHORT_EDGE_SCALE = 5;

    private static final String OLD_MODEL_VERSION = "001.001.000";

    /**
     * Pixel count (width times height) above which input bytes travel through shared memory
     * instead of a plain Bundle byte array.
     */
    private static final int MAX_BYTE_SIZE = 307200;

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Maximum edge length in pixels
     */
    private static final int MAX_EDGE_LENGTH = 5000;

    /**
     * Starts true, so an unopened client uses the older path; only open() sets it false, and
     * nothing sets it back.
     */
    private boolean isOldAbility = true;

    protected ImageQualityAssessor(Context appContext, String engineName, int keepAliveTime, Map<Object, Object> params) {
        super(appContext, engineName, keepAliveTime, params);
        // Each request from this client carries the chosen engine name and the default model
        // version in the shared base bundle.
        baseBundle.putParcelable("resource_info", new ResourceInfo(engineName, DEFAULT_MODEL_VERSION));
    }

    /**
     * Check if the input image is valid
     *
     * @param imageWidth    input image width
     * @param imageHeight   input image height
     * @return              is valid or not
     */
    private boolean checkImageValid(int imageWidth, int imageHeight) {
        // Very large images get the stricter ratio. For example, 6000x1500 exceeds 5000 on one
        // side with ratio 4 > 3, so it is rejected, while 6000x2500 gives integer ratio 2 and
        // passes this test.
        if (((imageWidth > MAX_EDGE_LENGTH) || (imageHeight > MAX_EDGE_LENGTH))
                && ((imageWidth / imageHeight > LONG_EDGE_SCALE) || (imageHeight / imageWidth > LONG_EDGE_SCALE))) {
            return false;
        }
        // Integer division truncates, so 5999x1000 yields 5 and still passes, while 6000x1000
        // yields 6 and fails.
        return (imageWidth / imageHeight <= SHORT_EDGE_SCALE) && (imageHeight / imageWidth <= SHORT_EDGE_SCALE);
    }

    /**
     * Convert result of ImageQuality to result of ImageQualityInfo.
     *
     * @param qualityInspect quality inspect result
     * @return image quality info
     */
    private VisionResult<ImageQualityInfo> convertOldToNew(VisionResult<ImageQuality> qualityInspect) {
        ImageQualityInfo imageQualityInfo = new ImageQualityInfo();
        // A missing result maps to code 101 with an empty info object instead of null.
        if (qualityInspect == null) {
            VisionLog.error(TAG, "image quality return null");
            return new VisionResult<>(101, new ImageQualityInfo());
        }

        // The engine's own code is kept; a zero code with a null result also lands here and
        // returns code 0 with an empty info.
        if (qualityInspect.getResult() == null || qualityInspect.getResultCode() != 0) {
            VisionLog.error(TAG, "qualityInspector result error");
            return new VisionResult<>(qualityInspect.getResultCode(), new ImageQualityInfo());
        }

        // Only the older engine's clarity value is carried over, as the score.
        imageQualityInfo.setScore(qualityInspect.getResult().getClarity());
        return new VisionResult<>(qualityInspect.getResultCode(), imageQualityInfo);
    }

    /**
     * Get image quality assessor availability.
     *
     * @param context context
     * @return image quality assess feature available code
     */
    public static FeatureAbility getAvailability(Context context) {
        // The newer engine wins when supported; otherwise the older engine's ability is returned
        // as is.
        FeatureAbility availability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability, code = " + availability);
        if (availability == FeatureAbility.SUPPORT) {
            return availability;
        }

        availability = EngineInfoUtil.queryPathAbility(context, OLD_ENGINE_NAME);
        VisionLog.info(TAG, "Latest algo ability not support, old ability: " + availability);

        return availability;
    }

    /**
     * Get bundle with parcel.
     *
     * @param visionImage input image
     * @return image quality bundle
     */
    private Bundle getBundle(VisionImage visionImage) {
        Bundle bundle = new Bundle();
        if (visionImage == null) {
            return bundle;
        }

        // A usable bitmap takes precedence over a byte array when both are set.
        if (visionImage.getBitmap() != null && visionImage.getBitmap().getHeight() >= 0
                && visionImage.getBitmap().getWidth() >= 0 && !visionImage.getBitmap().isRecycled()) {
            putBitmapToBundle(bundle, visionImage);
            return bundle;
        }

        // Byte arrays are accepted only with metadata whose format is one of the two codes that
        // judgementFormat allows.
        if (visionImage.getByteArray() != null && visionImage.getByteArray().length > 0
                && judgementFormat(visionImage.getMetadata())) {
            putByteArrayToBundle(bundle, visionImage);
            return bundle;
        }

        // With neither input usable, the bundle stays empty and imageQualityAssess reports code
        // 200.
        VisionLog.error(TAG, "input can not get");
        return bundle;
    }

    /**
     * Get ImageQualityAssessor client
     *
     * @param appContext    application context
     * @param aliveTime     keep-alive time, capped at MAX_KEEP_ALIVE_TIME
     * @param businessName  The identification for the caller.
     * @param params        extra parameter
     * @return              The instance of ImageQualityAssessor
     */
    public static ImageQualityAssessor getClient(Context appContext, int aliveTime, String businessName,
        Map<Object, Object> params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (aliveTime > MAX_KEEP_ALIVE_TIME) {
            aliveTime = MAX_KEEP_ALIVE_TIME;
        }

        // The caller's map is modified in place, so it must be mutable.
        params.put("businessName", businessName);
        // Only the newer engine gets an explicit service key; the older engine relies on the base
        // client's default.
        if (EngineInfoUtil.queryPathAbility(appContext, ENGINE_NAME) == FeatureAbility.SUPPORT) {
            VisionLog.info(TAG, "image quality support, return qualityAssessor");
            params.put("serviceNameKey", ServiceManager.ServiceKey.VISION_QUALITY_SERVICE);
            return new ImageQualityAssessor(appContext, ENGINE_NAME, aliveTime, params);
        } else {
            VisionLog.info(TAG, "quality inspector support, return qualityInspector");
            return new ImageQualityAssessor(appContext, OLD_ENGINE_NAME, aliveTime, params);
        }
    }

    /**
     * get image quality model version.
     *
     * @param context context
     * @return image quality model version
     */
    public static String getModelVersion(Context context) {
        FeatureAbility availability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability, code = " + availability);
        if (availability == FeatureAbility.SUPPORT) {
            // The newer engine's version comes from engine metadata; otherwise the fixed older
            // version string is returned.
            return EngineInfoUtil.getMetaString(context, MODEL_VERSION_KEY);
        }
        return OLD_MODEL_VERSION;
    }

    /**
     * judge if input format is one of the supported YUV formats.
     *
     * @param visionImageMetadata image metadata
     * @return if format equal expected format
     */
    private boolean judgementFormat(VisionImageMetadata visionImageMetadata) {
        if (visionImageMetadata == null) {
            return false;
        }

        // Accepts NV21 or the other format code that putByteArrayToBundle converts for the newer
        // engine.
        return visionImageMetadata.getFormat() == ImageFormat.NV21
            || visionImageMetadata.getFormat() == 1048594;
    }

    /**
     * put bitmap to bundle, bundle params key is bitmap_input.
     *
     * @param bundle      input bundle
     * @param visionImage input bitmap
     */
    private void putBitmapToBundle(Bundle bundle, VisionImage visionImage) {
        int width = visionImage.getBitmap().getWidth();
        int height = visionImage.getBitmap().getHeight();
        // On the newer path, a bitmap whose shape passes checkImageValid is passed through without
        // conversion.
        if (!isOldAbility && (checkImageValid(width, height))) {
            VisionLog.debug(TAG, String
                .format(Locale.ENGLISH, "new quality, input format bitmap, width: [%d], height: [%d]", width, height));
            bundle.putParcelable("bitmap_input", visionImage.getBitmap());
        } else {
            // A newer-path bitmap with a rejected shape returns with nothing written, so the
            // request fails with code 200.
            if (!isOldAbility) {
                VisionLog.error(TAG, "new quality, but input invalid");
                return;
            }
            Bitmap bitmap = getTargetBitmap(visionImage);
            if (!BitmapUtils.isBitmapValid(bitmap)) {
                VisionLog.error(TAG, "old quality, input invalid");
                return;
            }
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            VisionLog
                .debug(TAG, String.format(Locale.ENGLISH, "old quality, input format bitmap, width: [%d], height: [%d]",
                    width, height));

            // The older engine receives raw bytes: the bitmap is scaled to its own size and
            // adjacent bytes are swapped.
            byte[] bitmapByte = BundleParamsUtil.swapAdjacentBytes(BitmapUtils.scaleBitmap(bitmap, width, height));
            // For example, 640x480 is exactly 307200 pixels and goes in the byte array, while
            // 641x480 goes through shared memory.
            if (width * height > MAX_BYTE_SIZE) {
                SharedMemoryUtil.putBytesToBundle(bundle, "image_quality_share_memory", bitmapByte);
            } else {
                bundle.putByteArray("input_image_byte_key", bitmapByte);
            }
            // Sets the inspect-function selector to 0, which the older engine path requires.
            bundle.putInt("image_quality_inspect_func", 0);
        }
        // Dimensions are those of the bitmap actually sent, which on the older path is the one
        // from getTargetBitmap.
        bundle.putInt("origin_width", width);
        bundle.putInt("origin_height", height);
    }

    /**
     * put byte array to bundle, bundle params key is input_image_byte_key.
     *
     * @param bundle      input bundle
     * @param visionImage input image
     */
    private void putByteArrayToBundle(Bundle bundle, VisionImage visionImage) {
        byte[] inputImageBytes;
        int width = visionImage.getMetadata().getWidth();
        int height = visionImage.getMetadata().getHeight();

        inputImageBytes = visionImage.getByteArray();
        // Takes the older branch when the older ability is active or the shape is rejected; the
        // newer ability with a rejected shape returns with an empty bundle.
        if ((visionImage.getMetadata() == null) || isOldAbility || !checkImageValid(width, height)) {
            if ((visionImage.getMetadata() == null) || !isOldAbility) {
                VisionLog.error(TAG, "input format is byte, but metadata or scale is illegal");
                return;
            }
            // Only NV21 bytes are swapped for the older engine; the other accepted format is sent
            // unchanged.
            if (visionImage.getMetadata().getFormat() == ImageFormat.NV21) {
                inputImageBytes = BundleParamsUtil.swapAdjacentBytes(inputImageBytes);
            }
            bundle.putInt("image_quality_inspect_func", 0);
        } else {
            // The buffer size is width*height*1.5, for example 460800 bytes for 640x480, and is
            // truncated to an int.
            if (visionImage.getMetadata().getFormat() == 1048594) {
                byte[] yuv420p = new byte[Double.valueOf(width * height * 1.5).intValue()];
                // convert to the layout expected by the engine
                BundleParamsUtil.convertNv21ToNv12(inputImageBytes, yuv420p, width, height);
                inputImageBytes = yuv420p;
            }
        }

        // Uses the same pixel-count threshold as the bitmap path to choose shared memory or a
        // plain byte array.
        if (width * height > MAX_BYTE_SIZE) {
            SharedMemoryUtil.putBytesToBundle(bundle, "image_quality_share_memory", inputImageBytes);
        } else {
            bundle.putByteArray("input_image_byte_key", inputImageBytes);
        }

        bundle.putInt("origin_width", width);
        bundle.putInt("origin_height", height);
    }

    /**
     * close the image quality assessor.
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close image quality assess");
        // Closing sends an empty bundle; no engine-specific parameters are needed.
        super.close(new Bundle());
    }

    /**
     * get the tag to use in log.
     *
     * @return the tag string
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Estimate image quality.
     *
     * @param image raw image
     * @return vision result, and the image quality mark is stored in ImageQualityInfo.
     */
    public VisionResult<ImageQualityInfo> imageQualityAssess(VisionImage image) {
        VisionLog.debug(TAG, "start image quality assess");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Invalid input returns code 200 with a null result, unlike convertOldToNew, which returns
        // empty info objects.
        if (!BitmapUtils.isValidImage(image)) {
            VisionLog.error(TAG, "input data is invalid");
            return new VisionResult<>(200, null);
        }

        Bundle inputBundle = getBundle(image);
        // An empty bundle means every writer in getBundle rejected the input.
        if (inputBundle.isEmpty()) {
            VisionLog.error(TAG, "input data can not trans to bundle");
            return new VisionResult<>(200, null);
        }
        VisionLog.debug(TAG, "start to process");
        // Blocks for up to DETECT_WAIT_TIME while the engine processes the request.
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);

        // The parser must match the engine used, and isOldAbility is correct only after open() has
        // run.
        if (isOldAbility) {
            VisionLog.debug(TAG, "use qualityInspector, convert data to ImageQualityInfo");
            return convertOldToNew(new ImageQuality().parseFromBundle(resultBundle));
        } else {
            return new ImageQualityInfo().updateFromBundle(resultBundle);
        }
    }

    /**
     * Start image quality assess service
     *
     * @return result code of opening
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // open() queries the ability again rather than reading the engine name chosen in
        // getClient.
        if (EngineInfoUtil.queryPathAbility(appContext, ENGINE_NAME) == FeatureAbility.SUPPORT) {
            VisionLog.info(TAG, "new ability is support");
            isOldAbility = false;
        }
        VisionLog.debug(TAG, "image quality start to prepare");
        // Waits up to PREPARE_WAIT_TIME and returns the base client's result code unchanged.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
