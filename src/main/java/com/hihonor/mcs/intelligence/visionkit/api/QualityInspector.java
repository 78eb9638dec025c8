/*
 * Wraps the quality-inspection engine in a client that scores video frames for clarity and for
 * shake. Clients come only from getClient, because the constructor is private. Every public call
 * except getAvailability throws IllegalThreadStateException on the main thread. Each scoring call
 * validates the image and has getBundle pack its pixels into a request Bundle, inline for small
 * frames and in shared memory for large ones. The request goes through the inherited process with
 * a wait of DETECT_WAIT_TIME (1000), and the reply is parsed into an ImageQuality result.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;

import app.util.BundleParamsUtil;
import app.util.SharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.qualityinspect.ImageQuality;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

public class QualityInspector extends VisionKitBaseClient {
    /**
     * log tag
     */
    private static final String TAG = "QualityInspector";

    /**
     * The
     * engine's
     * name
     */
    private static final String ENGINE_NAME = "quality_inspect_engine";

    /**
     * Standby
     * waiting
     * time
     * parameters
     **/
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * detect
     * waiting
     * time
     */
    private static final int DETECT_WAIT_TIME = 1000;

    /**
     * Process
     * the
     * maximum
     * image
     * that
     * can
     * be
     * processed
     * without
     * using
     * SharedMemory
     */
    private static final int MAX_BYTE_SIZE = 640 * 480;

    /**
     * Maximum
     * keep
     * alive
     * time
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Receives the keep-alive time that getClient has already capped.
     */
    private QualityInspector(Context context, int keepAliveTime, Map<Object, Object> extraInfo) {
        super(context, ENGINE_NAME, keepAliveTime, extraInfo);
        // Stores a ResourceInfo in the inherited baseBundle that carries the engine name and an
        // empty version string.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * Check if the capability is available
     *
     * @param context package context
     * @return availability of the engine
     */
    public static FeatureAbility getAvailability(Context context) {
        // Looks up availability by ENGINE_NAME alone, so it works before any client exists and
        // skips the main-thread check.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * Builds the request for both scoring calls, where function 0 selects clarity and 1 selects
     * shake. Returns null if the image is null, if it has neither usable raw bytes nor a bitmap,
     * or if getTargetBitmap yields null.
     */
    private Bundle getBundle(VisionImage inputImage, boolean isLastFrame, int function) {
        Bundle bundle = new Bundle();
        if (inputImage == null) {
            return null;
        }
        // Only shake requests carry is_last_frame.
        if (function == 1) {
            bundle.putBoolean("is_last_frame", isLastFrame);
        }
        bundle.putInt("image_quality_inspect_func", function);

        // Raw bytes are used only when they are present, non-empty and accepted by
        // judgementFormat. Otherwise the bitmap is the fallback, for example NV21 metadata with a
        // null byte array.
        if (inputImage.getByteArray() == null
                || inputImage.getByteArray().length <= 0
                || !judgementFormat(inputImage.getMetadata())) {
            if(inputImage.getBitmap() == null){
                return null;
            }
            VisionLog.info(TAG, "getBitmap in");
            // On this path origin_width and origin_height come from the bitmap returned by
            // getTargetBitmap, not from the input bitmap.
            Bitmap bitmap = getTargetBitmap(inputImage);
            if (bitmap != null) {
                bundle.putInt("origin_width", bitmap.getWidth());
                bundle.putInt("origin_height", bitmap.getHeight());

                byte[] bytes = BitmapUtils.bitmapToBytes(bitmap, bitmap.getWidth(), bitmap.getHeight());
                // Bitmap-derived bytes are always swapped, while the raw path swaps only NV21
                // data.
                byte[] swapAdjacentBytes = BundleParamsUtil.swapAdjacentBytes(bytes);
                // The test counts pixels, not bytes. A 1280 x 720 frame has 921600 pixels, which
                // exceeds 640 x 480 = 307200, so it goes to shared memory; exactly 640 x 480 is
                // not greater and is sent inline.
                if (bitmap.getWidth() * bitmap.getHeight() > MAX_BYTE_SIZE) {
                    SharedMemoryUtil.putBytesToBundle(bundle, "image_quality_share_memory", swapAdjacentBytes);
                    return bundle;
                }
                bundle.putByteArray("input_image_byte_key", swapAdjacentBytes);
                return bundle;
            }
        } else {
            byte[] bytes = inputImage.getByteArray();
            if (inputImage.getMetadata() != null) {
                bundle.putInt("origin_width", inputImage.getMetadata().getWidth());
                bundle.putInt("origin_height", inputImage.getMetadata().getHeight());
                // Only NV21 is swapped; the other accepted format is forwarded as given.
                if(inputImage.getMetadata().getFormat() == ImageFormat.NV21) {
                    bytes = BundleParamsUtil.swapAdjacentBytes(inputImage.getByteArray());
                }
                if (inputImage.getMetadata().getWidth() * inputImage.getMetadata().getHeight() > MAX_BYTE_SIZE) {
                    SharedMemoryUtil.putBytesToBundle(bundle, "image_quality_share_memory", bytes);
                    return bundle;
                }
                bundle.putByteArray("input_image_byte_key", bytes);
                return bundle;
            } else {
                return null;
            }
        }
        // Reached when getTargetBitmap returns null.
        return null;
    }

    /**
     * Get QualityInspector instance
     *
     * @param context     package context
     * @param businessId  keep alive time, capped at MAX_KEEP_ALIVE_TIME
     * @param clientToken business name
     * @param extraInfo   extra info
     * @return QualityInspector
     */
    public static QualityInspector getClient(Context context, int businessId, String clientToken, final Map<Object, Object> extraInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // businessId is used as the keep-alive time, so 90 becomes 60 while 30 passes unchanged.
        if (businessId > MAX_KEEP_ALIVE_TIME) {
            businessId = MAX_KEEP_ALIVE_TIME; // Maximum
            // keep
            // alive
            // time
        }
        // Writes into the caller's own map rather than a copy.
        extraInfo.put("businessName", clientToken);
        return new QualityInspector(context, businessId, extraInfo);
    }

    /**
     * Null metadata returns false, which sends getBundle to the bitmap path.
     */
    private boolean judgementFormat(VisionImageMetadata metadata) {
        if(metadata == null) {
            return  false;
        }
        int dataFormat = metadata.getFormat();
        // only NV21 and the kit's 1048594 format are accepted as raw bytes
        return dataFormat == ImageFormat.NV21 || dataFormat == 1048594;
    }

    /**
     * close QualityInspector
     *
     */
    public void close() {
        // Unlike the other entry points, logs a warning and then throws without a message.
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * get log tag
     *
     * @return tag
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * @param inputImage inputImage
     * @return clarity result
     */
    public VisionResult<ImageQuality> getVideoClarity(VisionImage inputImage) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Rejected images return code 200 with null data and never reach the engine.
        if(!BitmapUtils.isValidImage(inputImage)){
            return new VisionResult<>(200, null);
        }

        // Function 0 selects clarity, so no last-frame flag is sent.
        Bundle paramBundle = getBundle(inputImage, false, 0);
        if(paramBundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle = super.process(paramBundle, DETECT_WAIT_TIME);
        return new ImageQuality().parseFromBundle(bundle);
    }

    /**
     * @param inputImage inputImage
     * @param isLastFrame isLastFrame
     * @return jitter score
     */
    public VisionResult<ImageQuality> getVideoShakeScore(VisionImage inputImage, boolean isLastFrame) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if(!BitmapUtils.isValidImage(inputImage)){
            return new VisionResult<>(200, null);
        }
        // isLastFrame reaches the request only on this path, as function 1.
        final Bundle paramBundle = getBundle(inputImage, isLastFrame, 1);
        if(paramBundle == null) {
            return new VisionResult<>(200, null);
        }
        final Bundle bundle = super.process(paramBundle, DETECT_WAIT_TIME);
        return new ImageQuality().parseFromBundle(bundle);
    }

    /**
     * init engine
     *
     * @return success or not
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opening waits up to PREPARE_WAIT_TIME (5000) and sends an empty Bundle.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
