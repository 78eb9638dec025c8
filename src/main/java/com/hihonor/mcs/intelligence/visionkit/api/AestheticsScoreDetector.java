/*
 * Computes a single float aesthetics score for an image on the "aesthetics_score_engine" through
 * VisionKitBaseClient. Every public call except getAvailability throws IllegalThreadStateException
 * on the main thread. aestheticsScore validates the image, and getBundle turns it into a request
 * Bundle. That request carries either a bitmap, an inline byte array, or a memory-file descriptor
 * for large buffers. The descriptor is closed after process whether it returns or throws. The
 * reply's float maps to code 0 on success, 101 when no score came back, and 200 for rejected
 * input.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.util.BundleParamsUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * Aesthetics score detector class. This class encapsulates common methods including loading binding services,
 * scoring, and so on.
 *
 */
public class AestheticsScoreDetector extends VisionKitBaseClient {
    private static final String TAG = "AestheticsScoreDetector";
    private static final String ENGINE_NAME = "aesthetics_score_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Marks "no score". A reply lacking "aesthetics_score_output" reads as -1.0f, which compares
     * equal to this value.
     */
    private static final int ERROR_RESULT_CODE = -1;

    /**
     * Threshold on width * height, 300 * 1024 = 307200 by default. Each getBundle call that
     * reaches the engine-ability lookup may replace it with the engine's "max_byte_size", and that
     * value stays in the field for later calls.
     */
    private int maxByteSize = 300 * 1024;

    private AestheticsScoreDetector(Context ctx, int keepAlive, Map<Object, Object> param) {
        super(ctx, ENGINE_NAME, keepAlive, param);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * A non-empty byte array is judged only by VisionImageMetadata.isValidSize on its metadata.
     * Any other image is judged by BitmapUtils.isValidImage. A null image is rejected outright.
     */
    private boolean checkImageValid(VisionImage inputImage) {
        if (inputImage == null) {
            return false;
        }
        if (inputImage.getByteArray() != null && inputImage.getByteArray().length > 0) {
            VisionImageMetadata imageMetadata = inputImage.getMetadata();

            boolean isSizeAvailable = VisionImageMetadata.isValidSize(imageMetadata);
            VisionLog.info(TAG, "AestheticsScore detector detectImage using plugin interface, "
                        + "isSizeAvailable: " + isSizeAvailable);
            if (!isSizeAvailable) {
                return false;
            }
        } else {
            if (!BitmapUtils.isValidImage(inputImage)) {
                VisionLog.warn(TAG, "checkImageValid fail");
                return false;
            }
            VisionLog.warn(TAG, "checkImageValid success");
        }
        return true;
    }

    /**
     * get Availability
     *
     * @param context context
     * @return Availability feature
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ret = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ret);
        return ret;
    }

    /**
     * Builds the engine request, always tagged with the aesthetics-score function key once the
     * image is non-null. A non-empty byte array for which isUnsupportedFormat returns true takes
     * the first branch. Otherwise a bitmap takes the second branch, scaled by getTargetBitmap.
     */
    private Bundle getBundle(VisionImage inputImage) {
        Bundle data = new Bundle();
        if (inputImage == null) {
            VisionLog.info(TAG, "image is null");
            return data;
        }
        data.putString("input_function_key", "fun_value_aesthetics_score");
        if (inputImage.getByteArray() != null && inputImage.getByteArray().length > 0
                    && VisionImageMetadata.isUnsupportedFormat(inputImage.getMetadata())) {
            VisionLog.info(TAG, "getByteArray in");
            byte[] inputArray = inputImage.getByteArray();
            if (inputImage.getMetadata() != null) {
                data.putInt("origin_width", inputImage.getMetadata().getWidth());
                data.putInt("origin_height", inputImage.getMetadata().getHeight());
                data.putInt("bitmap_format", inputImage.getMetadata().getFormat());
                // NV21 buffers have adjacent bytes swapped by BundleParamsUtil before being sent.
                if (inputImage.getMetadata().getFormat() == ImageFormat.NV21) {
                    inputArray = BundleParamsUtil.swapAdjacentBytes(inputImage.getByteArray());
                }

                BaseBundle extra = getEngineAbility();
                if (extra != null) {
                    maxByteSize = extra.getInt("max_byte_size", maxByteSize);
                }
                // large images are passed through a file descriptor instead of the bundle
                if (inputImage.getMetadata().getWidth()
                            * inputImage.getMetadata().getHeight() > maxByteSize) {
                    // aestheticsScore closes the descriptor after process returns.
                    ParcelFileDescriptor parcelFileDescriptor = BundleParamsUtil.createMemoryFileDescriptor(
                        appContext, inputArray
                    );
                    data.putParcelable("parcel_file_descriptor", parcelFileDescriptor);
                } else {
                    data.putByteArray("input_image_byte_key", inputArray);
                }
            }
            return data;
        } else if (inputImage.getBitmap() != null) {
            VisionLog.info(TAG, "getBitmap in");
            Bitmap bitmap = super.getTargetBitmap(inputImage);
            if (bitmap != null) {
                // Dimensions are taken from the target bitmap actually sent, not from the caller's
                // original.
                data.putInt("origin_width", bitmap.getWidth());
                data.putInt("origin_height", bitmap.getHeight());
                data.putParcelable("input_image_key", bitmap);
            } else {
                VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
                // A null bundle makes aestheticsScore return code 200 without calling the engine.
                return null;
            }
            return data;
        } else {
            VisionLog.info(TAG, "inputBitmap is null");
            return data;
        }
    }

    /**
     * get client
     *
     * @param ctx       context
     * @param keepAlive keepAlive
     * @param param     param
     * @return the AestheticsScoreDetector
     */
    public static AestheticsScoreDetector getClient(Context ctx, int keepAlive, String businessName,
                                                    Map<Object, Object> param) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps the keep-alive, so 90 becomes 60 and 20 stays 20.
        int timeToLive = keepAlive;
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            timeToLive = MAX_KEEP_ALIVE_TIME;
        }
        // The caller's map receives the business name before it is passed to the constructor.
        param.put("businessName", businessName);
        return new AestheticsScoreDetector(ctx, timeToLive, param);
    }

    /**
     * open
     *
     * @return open code
     * @throws IllegalThreadStateException the Exception
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle parcelable = new Bundle();
        // Waits up to 5000 for the engine to prepare.
        return super.open(parcelable, 5000);
    }

    /**
     * calculator score for image
     *
     * @param inputImage image
     * @return aesthetics score info for image
     */
    public VisionResult<Float> aestheticsScore(VisionImage inputImage) {
        VisionLog.info(TAG, "aestheticsScore in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!checkImageValid(inputImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle data = getBundle(inputImage);
        if (data == null || data.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle;
        try {
            // Allows 1000 for scoring. The finally block closes any "parcel_file_descriptor"
            // placed in the request, whether process returns or throws.
            bundle = super.process(data, 1000);
        } finally {
            BundleParamsUtil.closeMemoryFileDescriptor(data);
        }
        float score = ERROR_RESULT_CODE;
        // A null reply leaves the score at the sentinel, so it is reported as 101 just like a
        // missing score.
        if (bundle != null) {
            score = bundle.getFloat("aesthetics_score_output", -1.0f);
        }
        if (score == ERROR_RESULT_CODE) {
            return new VisionResult<>(101, null);
        }
        // Code 0 carries the score, for example 0.73 when the engine returned 0.73.
        return new VisionResult<>(0, score);
    }

    /**
     * close
     *
     * @throws IllegalThreadStateException the Exception
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }
}
