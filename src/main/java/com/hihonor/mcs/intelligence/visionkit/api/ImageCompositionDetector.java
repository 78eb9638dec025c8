/*
 * Client for the image composition engine, offering two detection calls on a bitmap.
 * generalCompose takes face boxes, a segmentation mask and a scenario string, while screenCompose
 * is driven by a ScreenCompositionParam. Each call checks the thread and the image, then runs
 * checkDetectParams with size limits specific to its mode. It then builds an input Bundle holding
 * the bitmap, the mask placed through SharedMemoryUtil, a parcelable parameter object and a
 * task_feature value taken from CropRule. That bundle goes through the base process call, and
 * CompositionResult converts the reply. Instances come from getClient and are used between open
 * and close.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CompositionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRule;
import com.hihonor.mcs.intelligence.visionkit.data.composition.ImageCompositionParam;
import com.hihonor.mcs.intelligence.visionkit.data.composition.ScreenCompositionParam;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.util.SharedMemoryUtil;
import app.vision.log.VisionLog;

import java.util.HashMap;
import java.util.Map;

/**
 * image composition detector
 *
 */
public class ImageCompositionDetector extends VisionKitBaseClient {
    private static final String TAG = "ImageCompositionDetector";

    private static final String ENGINE_NAME = "image_composition_engine";

    private static final int DETECT_WAIT_TIME = 5000;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Together with IMAGE_COMPOSE_MIN_BITMAP_SIZE, this bounds generalCompose input: the longer
     * side must be at least 960 and the shorter at least 720, so 1280x720 passes and 1280x700
     * fails.
     */
    private static final int IMAGE_COMPOSE_MAX_BITMAP_SIZE = 960;

    private static final int IMAGE_COMPOSE_MIN_BITMAP_SIZE = 720;

    /**
     * screenCompose checks only the shorter side, so 360x2000 passes and 359x2000 fails.
     */
    private static final int SCREEN_COMPOSE_MIN_BITMAP_SIZE = 360;

    /**
     * The constructor is private, so getClient is the only way to obtain an instance.
     */
    private ImageCompositionDetector(Context context, int keepAliveTime, Map<Object, Object> paramsMap) {
        super(context, ENGINE_NAME, keepAliveTime, paramsMap);
        baseBundle.putParcelable("resource_info",
            new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    /**
     * get ImageCompositionDetector client, this method should be called in worker thread
     *
     * @param context      context of current app
     * @param keepAliveDay keep alive day time, values above 60 are set to 60
     * @param businessName businessName
     * @param paramsMap if not null, it will be put in bundle
     * @return ImageCompositionDetector
     */
    public static ImageCompositionDetector getClient(Context context, int keepAliveDay, String businessName,
                                                     Map<Object, Object> paramsMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only large values are clamped, so 90 becomes 60, while 0 or negative values pass through
        // unchanged.
        if (keepAliveDay > MAX_KEEP_ALIVE_TIME) {
            keepAliveDay = MAX_KEEP_ALIVE_TIME;
        }
        // A null paramsMap is replaced by a new map, and an existing "businessName" entry is
        // overwritten in the caller's own map.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("businessName", businessName);
        return new ImageCompositionDetector(context, keepAliveDay, paramsMap);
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
     * close the ImageCompositionDetector.
     * This method should be called in worker thread
     */
    public void close() {
        if (isMainThread()) {
            // Unlike open, the main-thread case here logs a warning and throws an exception with
            // no message.
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * do image composition detect
     *
     * @param visionImage image data type is bitmap
     * @param faces list of detection box per face
     * @param maskImage segment image
     * @param mediaScenario scenario type string
     * @param confidence confidence
     * @param requestVersion request version
     * @return VisionResult containing the composition result
     */
    public VisionResult<CompositionResult> generalCompose(VisionImage visionImage,
                                                           int[] faces, byte[] maskImage, String mediaScenario,
                                                           int confidence, int requestVersion) {
        VisionLog.info(TAG, "start imageComposition detect");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // This must come before getBitmap and checkDetectParams, which read the bitmap's size
        // without a null check.
        if (!BitmapUtils.isValidImage(visionImage)) {
            VisionLog.error(TAG, "visionImage or bitmap is null or bitmap recycled");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        // false selects the general size limits. A failing check returns 200 as the result code
        // with no payload.
        int errorCode = checkDetectParams(bitmap, faces, maskImage, mediaScenario, false);
        if (errorCode != 0) {
            return new VisionResult<>(errorCode, null);
        }
        Bundle inputBundle =
                buildImageComposInputData(bitmap, faces, maskImage, mediaScenario, confidence, requestVersion);
        // Waits up to DETECT_WAIT_TIME in the base client, then CompositionResult turns the reply
        // bundle into the result.
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new CompositionResult().convertToVisionResult(resultBundle);
    }

    /**
     * do screen composition detect
     *
     * @return VisionResult containing the composition result
     */
    public VisionResult<CompositionResult> screenCompose(VisionImage visionImage,
                                                 ScreenCompositionParam screenCompositionParam) {
        VisionLog.info(TAG, "start screenComposition detect");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null param is rejected here because its getters feed checkDetectParams directly.
        if (!BitmapUtils.isValidImage(visionImage) || screenCompositionParam == null) {
            VisionLog.error(TAG, "visionImage or screenCompositionParam is null");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        // The scale string fills the mediaScenario slot, so a null scale fails the check; true
        // selects the smaller screen size limit.
        int errorCode = checkDetectParams(bitmap, screenCompositionParam.getFaceRect(),
                                          screenCompositionParam.getMaskBytes(), screenCompositionParam.getScale(),
                                          true);
        if (errorCode != 0) {
            return new VisionResult<>(errorCode, null);
        }

        // The mask bytes are passed separately because the builder clears them from the param
        // before parceling it.
        Bundle inputBundle =
            buildScreenComposInputData(bitmap, screenCompositionParam.getMaskBytes(), screenCompositionParam);
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new CompositionResult().convertToVisionResult(resultBundle);
    }

    private int checkDetectParams(Bitmap bitmap, int[] faces, byte[] maskImage, String mediaScenario,
                                  boolean isScreenCompose) {
        // Shorter and longer sides are taken regardless of orientation, so 720x1280 and 1280x720
        // are treated alike.
        int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int maxSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        boolean isInvalidImage = isScreenCompose ? minSize < SCREEN_COMPOSE_MIN_BITMAP_SIZE
                : (minSize < IMAGE_COMPOSE_MIN_BITMAP_SIZE || maxSize < IMAGE_COMPOSE_MAX_BITMAP_SIZE);
        boolean isInvalidFaces = (faces == null);
        // The mask must be non-null. An empty array is allowed and means no mask; otherwise it
        // needs one byte per pixel, so 1280x720 needs 921600 bytes.
        boolean isInvalidMaskImage = (maskImage == null)
            || ((0 != maskImage.length) && (maskImage.length != bitmap.getWidth() * bitmap.getHeight()));
        boolean isInvalidScene = (mediaScenario == null);
        // All four checks are evaluated and logged together, so one log line shows every failing
        // input; the scenario check is labelled "scale" in the log.
        if (isInvalidImage || isInvalidFaces || isInvalidMaskImage || isInvalidScene) {
            VisionLog.error(TAG, "checkDetectParams failed = image: " + isInvalidImage
                    + "; faces: " + isInvalidFaces + "; maskImage: " + isInvalidMaskImage
                    + "; scale: " + isInvalidScene);
            return 200;
        }
        return 0;
    }

    private Bundle buildScreenComposInputData(Bitmap bitmap, byte[] maskImage,
                                                      ScreenCompositionParam param) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", bitmap);
        // Only a non-empty mask is put into the bundle; an empty one leaves the key absent and
        // only logs a warning.
        if (maskImage.length > 0) {
            SharedMemoryUtil.putBytesToBundle(bundle, "imageSegmentInputByteArray", maskImage);
        } else {
            VisionLog.warn(TAG, "mask image size is < 0");
        }
        // Clearing the mask keeps the bytes out of the parceled param, so they travel once, under
        // imageSegmentInputByteArray. This changes the caller's object: passing the same param to
        // screenCompose again gives a null mask, which fails checkDetectParams.
        param.setMaskBytes(null);
        bundle.putParcelable("screenCompositionInputInfo", param);
        // task_feature carries the value of CROP_RULES_SCREEN, which sets this request apart from
        // generalCompose, which sends CROP_RULES_NORMAL.
        bundle.putInt("task_feature", CropRule.CROP_RULES_SCREEN.getValue());
        VisionLog.debug(TAG, "getScreenCompositionBundle method execute completed");
        return bundle;
    }

    private Bundle buildImageComposInputData(Bitmap bitmap, int[] faces, byte[] maskImage,
                                             String mediaScenario, int confidence, int requestVersion) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", bitmap);
        if (maskImage.length > 0) {
            SharedMemoryUtil.putBytesToBundle(bundle, "imageSegmentInputByteArray", maskImage);
        } else {
            VisionLog.warn(TAG, "mask image size is < 0");
        }
        // Faces, scenario, confidence and request version are packed into one parcelable
        // ImageCompositionParam.
        bundle.putParcelable("imageCompositionInputInfo",
                new ImageCompositionParam(faces, mediaScenario, confidence, requestVersion));
        bundle.putInt("task_feature", CropRule.CROP_RULES_NORMAL.getValue());
        VisionLog.debug(TAG, "getImageCompositionBundle method execute completed");
        return bundle;
    }

    /**
     * Obtains the availability status of this engine in the current environment.
     *
     * @param context Indicates the context.
     * @return Returns the query result.
     */
    public static FeatureAbility getAvailability(Context context) {
        // Looks up availability by ENGINE_NAME through EngineInfoUtil and logs the result before
        // returning it.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
