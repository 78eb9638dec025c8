/*
 * Runs aesthetics evaluation of one image on the "aesthetics_image_engine" through the shared
 * VisionKitBaseClient. getClient builds an instance. open, detectImageAes and close each forward
 * to the base client's open, process and close, and each throws IllegalThreadStateException when
 * called on the main thread. detectImageAes validates the image, packs the target bitmap plus a
 * JSON copy of the DetectConfig into a Bundle, and converts the engine's reply with
 * AestheticsScore.fromBundle. getAvailability and getModelVersion query engine information without
 * sending an image.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;

import com.google.gson.Gson;

import app.util.GsonUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import aesthetics.AestheticsScore;
import aesthetics.DetectConfig;

import java.util.Map;

/**
 * This class evaluates the aesthetics of an input image through the aesthetics image engine.
 * An object of AestheticsImageDetector can be created through
 *
 * @see AestheticsImageDetector#getClient(Context, int, String, Map)
 */
public class AestheticsImageDetector extends VisionKitBaseClient {
    private static final String TAG = "AestheticsImageDetector";
    private static final String DEFAULT_MODEL_VERSION = "";
    private static final String ENGINE_NAME = "aesthetics_image_engine";
    /**
     * Wait limits handed to the base client's open and process calls respectively.
     */
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_WAIT_TIME = 5000;
    /**
     * Upper bound for the keep-alive value; getClient lowers larger requests to this and leaves
     * smaller ones untouched.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    protected AestheticsImageDetector(Context ctx, int keepAlive, Map<Object, Object> param) {
        super(ctx, ENGINE_NAME, keepAlive, param);
        // Adds the engine name, with an empty version, to the bundle the superclass constructor
        // has already set up.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
        VisionLog.debug(TAG, "init aestheticsImageDetect");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Accepts an image that holds a bitmap or a byte array. A byte-array image also needs metadata
     * with a non-zero width and height, so a 0 x 480 buffer is rejected. A bitmap-only image
     * passes with no size check here.
     */
    private boolean checkImageValid(VisionImage inputImage) {
        if (inputImage == null || (inputImage.getByteArray() == null && inputImage.getBitmap() == null)) {
            VisionLog.error(TAG, "Input image is null");
            return false;
        }
        if (inputImage.getByteArray() != null) {
            VisionImageMetadata metadata = inputImage.getMetadata();
            if (metadata.getHeight() == 0 || metadata.getWidth() == 0) {
                VisionLog.error(TAG, "Input image metadata is null");
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the service responsible for this detector is available.
     *
     * @param ctx context
     * @return using FeatureAbility to judge whether the detection service is currently available.
     */
    public static FeatureAbility getAvailability(Context ctx) {
        // Static, so availability can be checked before any client is created.
        FeatureAbility ret = EngineInfoUtil.queryPathAbility(ctx, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ret);
        return ret;
    }

    /**
     * get client
     *
     * @param ctx       context
     * @param keepAlive keepAlive
     * @param param     param
     * @return the AestheticsImageDetector
     */
    public static AestheticsImageDetector getClient(Context ctx, int keepAlive, String businessName,
                                                    Map<Object, Object> param) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps the keep-alive: a request of 120 becomes 60, while 30 stays 30.
        int timeToLive = keepAlive;
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            timeToLive = MAX_KEEP_ALIVE_TIME;
        }
        // Writes the business name into the caller's own map, which the constructor then passes to
        // the base client.
        param.put("businessName", businessName);
        return new AestheticsImageDetector(ctx, timeToLive, param);
    }

    /**
     * Puts the base client's target bitmap under "image_input". An image without a bitmap yields
     * an empty bundle. Null is returned only when getTargetBitmap cannot produce a bitmap.
     */
    private Bundle processInputData(VisionImage inputImage) {
        Bundle data = new Bundle();
        if (inputImage.getBitmap() != null) {
            Bitmap bitmap = super.getTargetBitmap(inputImage);
            if (bitmap != null) {
                data.putParcelable("image_input", bitmap);
                VisionLog.debug(TAG, "target bitmap is "
                        + bitmap.getWidth() + " * " + bitmap.getHeight());
            } else {
                VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
                return null;
            }
        }
        return data;
    }

    /**
     * close
     *
     * @throws IllegalThreadStateException the Exception
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        Bundle extras = new Bundle();
        super.close(extras);
    }

    /**
     * Detect image aes
     *
     * @param inputImage input image to be evaluated.
     * @param detectConfig      detectConfig
     * @return aestheticsScore  aesthetics result information
     */
    public VisionResult<AestheticsScore> detectImageAes(VisionImage inputImage, DetectConfig detectConfig) {
        VisionLog.info(TAG, "runMode detectImageAes PluginService");
        // Returned as-is when validation fails, so an invalid image gives code 200 with an empty
        // score object, whereas a failed bitmap conversion below gives 200 with a null result.
        AestheticsScore aestheticsScore = new AestheticsScore();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!checkImageValid(inputImage)) {
            return new VisionResult<>(200, aestheticsScore);
        }
        Bundle input = processInputData(inputImage);
        if (input == null) {
            return new VisionResult<>(200, null);
        }
        Gson gson = GsonUtil.getGson();
        // The engine receives the configuration as a JSON string under "ae_config", serialized
        // with the shared Gson instance.
        String aesConfigJson = gson.toJson(detectConfig);
        input.putString("ae_config", aesConfigJson);
        Bundle result = super.process(input, DETECT_WAIT_TIME);
        aestheticsScore = AestheticsScore.fromBundle(result);
        // A reply without "resultCode" is reported as 101. The score is still parsed from whatever
        // the bundle holds.
        int resultCode = result.getInt("resultCode", 101);
        return new VisionResult<>(resultCode, aestheticsScore);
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
        return super.open(parcelable, PREPARE_WAIT_TIME);
    }

    /**
     * Obtain the detection model version.
     *
     * @return The return is model version.
     */
    public int getModelVersion() {
        BaseBundle extra = getEngineAbility();
        // Gives -1 when the engine ability bundle is unavailable or lacks the version key.
        return extra != null ? extra.getInt("aestheticsfull_model_version", -1) : -1;
    }

}
