/*
 * Client for the image content description engine. The constructor records in baseBundle whether
 * paramsMap carried user authorization. imageContentDescript checks the image and the mode, and
 * getBundle builds the input bundle from either raw bytes with metadata or a bitmap. It then adds
 * the run mode and an extra-info map that always names a caller chain, sends the bundle through
 * the base process call and parses the reply with ImageContentInfo. Raw images larger than
 * maxByteSize go through a memory file descriptor, which is closed after processing whether or not
 * process throws.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.util.BundleParamsUtil;
import app.vision.DescribeMode;
import app.vision.ImageContentInfo;
import app.vision.log.VisionLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * ImageContentDescriptor
 *
 */
public class ImageContentDescriptor extends VisionKitBaseClient {
    private static final String TAG = "ImageContentDescriptor";

    private static final String ENGINE_NAME = "image_content_descript_engine";

    private static final int DETECT_WAIT_TIME = 5000;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /** Users authorize or not */
    public static final String USER_IS_AUTHORIZATION = "userIsAuthorization";

    /** ASPECT RATION */
    private static final double ASPECT_RATION = 1.0d / 3.0d;

    /**
     * Also used as the runModeType value sent for CONCISE_MODE.
     */
    private static final int ERROR_RESULT_CODE = -1;

    /**
     * construction
     *
     * @param context      application context
     * @param keepAliveDay keep alive day time
     * @param paramsMap Input parameter information
     */
    protected ImageContentDescriptor(Context context, int keepAliveDay, Map<Object, Object> paramsMap) {
        super(context, ENGINE_NAME, keepAliveDay, paramsMap);
        boolean isAuthorization = false;
        // Authorization defaults to false. Only a Boolean value counts, so a String "true", a
        // missing key or a null map all leave it false.
        if (paramsMap != null && paramsMap.containsKey(USER_IS_AUTHORIZATION)) {
            Object authorization = paramsMap.getOrDefault(USER_IS_AUTHORIZATION, false);
            if (authorization instanceof Boolean) {
                isAuthorization = (Boolean) authorization;
            }
        }
        // Stored in baseBundle under "isAuthorization", next to the resource info.
        baseBundle.putBoolean("isAuthorization", isAuthorization);
        baseBundle.putParcelable("resource_info",
            new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * get ImageContentDescriptor client, this method should be called in worker thread
     *
     * @param context      context of current app
     * @param keepAliveDay keep alive day time, values above 60 are set to 60
     * @param businessName businessName
     * @param paramsMap    params map
     * @return ImageContentDescriptor
     */
    public static ImageContentDescriptor getClient(Context context, int keepAliveDay, String businessName,
                                                   Map<Object, Object> paramsMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveDay > MAX_KEEP_ALIVE_TIME) {
            keepAliveDay = MAX_KEEP_ALIVE_TIME;
        }
        // paramsMap must be non-null here. businessName is written into the caller's map, and the
        // constructor reads USER_IS_AUTHORIZATION from that same map.
        paramsMap.put("businessName", businessName);
        return new ImageContentDescriptor(context, keepAliveDay, paramsMap);
    }

    /**
     * open engine, this method should be called in worker thread
     *
     * @return open code
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty Bundle and waits up to PREPARE_WAIT_TIME; the returned code comes
        // straight from the base client.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * close the ImageContentDescriptor.
     * This method should be called in worker thread
     *
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * Obtains the availability status of this engine in the current environment.
     *
     * @param context Indicates the context.
     * @return Returns the query result.
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * get Engine Version
     *
     * @param context Indicates the context.
     * @return String
     */
    public static String getEngineVersion(Context context) {
        // Returns whatever EngineInfoUtil reports for ENGINE_NAME, after logging it.
        String version = EngineInfoUtil.getPluginEngineInfo(context, ENGINE_NAME);
        VisionLog.info(TAG, "get engine version: " + version);
        return version;
    }

    /**
     * imageContentDescript, this method should be called in worker thread
     *
     * @param image VisionImage
     * @param mode enum DescribeMode
     * @return the detect result
     */
    public VisionResult<ImageContentInfo> imageContentDescript(VisionImage image, DescribeMode mode) {
        // Delegates with no extra params, so the caller chain falls back to the app's package
        // name.
        return imageContentDescript(image, mode, null);
    }

    /**
     * imageContentDescript, this method should be called in worker thread
     *
     * @param image VisionImage
     * @param modeType enum DescribeMode
     * @param paramsMap extra parameter information
     * @return the detect result
     */
    public VisionResult<ImageContentInfo> imageContentDescript(VisionImage image, DescribeMode modeType,
                                                               Map<Object, Object> paramsMap) {
        VisionLog.info(TAG, "imageContentDescript in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The image and mode are checked before any bundle is built; if either fails, the call
        // returns code 200 with no payload.
        if (!checkImageValid(image) || !checkModeValid(modeType)) {
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getBundle(image);
        // getBundle returns null when getTargetBitmap yields no bitmap. Both that and an empty
        // bundle become code 200.
        if (inputBundle == null || inputBundle.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        // The mode becomes runModeType: SIMPLE_MODE sends 0, VERBOSE_MODE sends 1 and CONCISE_MODE
        // sends -1 through ERROR_RESULT_CODE. checkModeValid admits only these three, so default
        // is not reached.
        switch (modeType) {
            case SIMPLE_MODE:
                inputBundle.putInt("runModeType", 0);
                break;
            case VERBOSE_MODE:
                inputBundle.putInt("runModeType", 1);
                break;
            case CONCISE_MODE:
                inputBundle.putInt("runModeType", ERROR_RESULT_CODE);
                break;
            default:
                break;
        }
        // Entries are copied into a new map, so the caller-chain default set below does not change
        // the caller's map.
        HashMap<Object, Object> extraInfo = new HashMap<>();
        // Put the params parameters into the extra information
        if (paramsMap != null && !paramsMap.isEmpty()) {
            extraInfo.putAll(paramsMap);
        }
        // A value under this key must be a String, or the cast throws ClassCastException. A
        // missing or empty value is replaced by the app's package name.
        String caller = (String) extraInfo.getOrDefault("visionengine_call_chain_info", "");
        if (TextUtils.isEmpty(caller)) {
            extraInfo.put("visionengine_call_chain_info", appContext.getPackageName());
        }
        // HashMap is Serializable, so the whole map travels under process_extra_info_key.
        inputBundle.putSerializable("process_extra_info_key", extraInfo);
        Bundle resultBundle;
        // The finally block closes any memory file descriptor that getBundle created, even when
        // process throws.
        try {
            resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        } finally {
            BundleParamsUtil.closeMemoryFileDescriptor(inputBundle);
        }
        return new ImageContentInfo().parseResult(resultBundle);
    }

    private boolean checkImageValid(VisionImage inputImage) {
        if (inputImage == null) {
            return false;
        }
        int width;
        int height;
        // Raw bytes take priority: a non-empty byte array is checked through its metadata size,
        // and the bitmap is checked only when no bytes are given.
        if (Objects.nonNull(inputImage.getByteArray()) && inputImage.getByteArray().length > 0) {
            boolean isSizeAvailable = VisionImageMetadata.isValidSize(inputImage.getMetadata());
            VisionLog.info(TAG,
                    "ImageContent detector detectImage using plugin interface, isSizeAvailable: " + isSizeAvailable);
            if (!isSizeAvailable) {
                VisionLog.error(TAG, "input image inValid!!!");
                return false;
            }
            width = inputImage.getMetadata().getWidth();
            height = inputImage.getMetadata().getHeight();
        } else if (!BitmapUtils.isValidImage(inputImage)) {
            VisionLog.warn(TAG, "checkImageValid fail");
            return false;
        } else {
            width = inputImage.getBitmap().getWidth();
            height = inputImage.getBitmap().getHeight();
            VisionLog.warn(TAG, "checkImageValid success");
        }
        // The ratio is the longer side over the shorter, compared against ASPECT_RATION (one
        // third); for example, 4000x3000 gives 1.33.
        if (width > height) {
            return (double) width / height > ASPECT_RATION;
        }
        return (double) height / width > ASPECT_RATION;
    }

    private boolean checkModeValid(DescribeMode modeType) {
        // && binds tighter than ||, so this reads as: null, or not any of the three modes.
        if (modeType == null || (modeType != DescribeMode.SIMPLE_MODE && modeType
                != DescribeMode.VERBOSE_MODE) && modeType != DescribeMode.CONCISE_MODE) {
            VisionLog.error(TAG, "input modeType inValid!!!");
            return false;
        }
        return true;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private Bundle getBundle(VisionImage inputImage) {
        Bundle bundle = new Bundle();
        if (inputImage == null) {
            VisionLog.info(TAG, "image is null");
            return bundle;
        }
        // Every request with a non-null image carries this function key.
        bundle.putString("input_function_key", "fun_value_aesthetics_score");
        // The byte path runs only for non-empty bytes whose metadata
        // VisionImageMetadata.isUnsupportedFormat flags. Otherwise the bitmap path runs, even when
        // bytes are present.
        if (Objects.nonNull(inputImage.getByteArray()) && inputImage.getByteArray().length > 0
                && VisionImageMetadata.isUnsupportedFormat(inputImage.getMetadata())) {
            VisionLog.info(TAG, "getByteArray in");
            byte[] data = inputImage.getByteArray();
            if (inputImage.getMetadata() != null) {
                bundle.putInt("origin_width", inputImage.getMetadata().getWidth());
                bundle.putInt("origin_height", inputImage.getMetadata().getHeight());
                bundle.putInt("bitmap_format", inputImage.getMetadata().getFormat());
                bundle.putInt("image_rotation", inputImage.getMetadata().getRotation());
                // NV21 data has its adjacent bytes swapped by BundleParamsUtil before sending;
                // other formats are sent as given.
                if (inputImage.getMetadata().getFormat() == ImageFormat.NV21) {
                    data = BundleParamsUtil.swapAdjacentBytes(inputImage.getByteArray());
                }
                // When the engine ability holds "max_byte_size", that value overwrites maxByteSize
                // and remains for later calls; otherwise the current value is kept.
                BaseBundle baseBundle = getEngineAbility();
                if (baseBundle != null) {
                    maxByteSize = baseBundle.getInt("max_byte_size", maxByteSize);
                }
                // Compares the pixel count with the limit. At the default of 307200, 1920x1080
                // gives 2073600 and goes through a memory file descriptor, while 640x480 gives
                // exactly 307200 and is put inline as a byte array.
                if (inputImage.getMetadata().getWidth() * inputImage.getMetadata().getHeight() > maxByteSize) {
                    bundle.putParcelable("parcel_file_descriptor", BundleParamsUtil
                            .createMemoryFileDescriptor(appContext, data));
                } else {
                    bundle.putByteArray("input_image_byte_key", data);
                }
            }
        } else {
            // With no bitmap either, the bundle holds only the function key.
            if (inputImage.getBitmap() != null) {
                VisionLog.info(TAG, "getBitmap in");
                Bitmap bitmapData = getTargetBitmap(inputImage);
                if (bitmapData != null) {
                    bundle.putInt("origin_width", bitmapData.getWidth());
                    bundle.putInt("origin_height", bitmapData.getHeight());
                    bundle.putParcelable("input_image_key", bitmapData);
                } else {
                    VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
                    // Returning null signals the failure to imageContentDescript, which answers
                    // with code 200.
                    return null;
                }
            } else {
                VisionLog.info(TAG, "inputBitmap is null");
            }
        }
        return bundle;
    }

    /**
     * Defaults to 307200. getBundle compares it with width times height and replaces it from the
     * engine ability when the engine provides a value.
     */
    private int maxByteSize = 1024 * 300;
}
