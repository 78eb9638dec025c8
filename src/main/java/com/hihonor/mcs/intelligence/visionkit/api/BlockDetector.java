package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * Block detector class, this class package common methods including loading binding services,
 * block detection API calls, and closing services.
 */
public class BlockDetector extends VisionKitBaseClient {
    private static final String TAG = "BlockDetector";
    private static final String ENGINE_NAME = "block_detect_engine";
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Text block detection is given up to 10 s, which is longer than the other engines here.
     */
    private static final int MAX_OCR_DETECT_TIME = 10000;

    private BlockDetector(Context ctx, int keepAlive, Map<Object, Object> param) {
        super(ctx, ENGINE_NAME, keepAlive, param);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Checks whether the block text detection service is available.
     * @param ctx context
     * @return using FeatureAbility to judge whether the detection service is currently available.
     */
    public static FeatureAbility getAvailability(Context ctx) {
        FeatureAbility ret = EngineInfoUtil.queryPathAbility(ctx, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ret);
        return ret;
    }

    private Bundle getBundle(VisionImage inputImage) {
        Bundle data = new Bundle();
        // getTargetBitmap may scale the image. The origin size is read from the source bitmap so
        // the engine can map coordinates back.
        Bitmap bitmap = super.getTargetBitmap(inputImage);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            VisionLog.error(TAG, "target bitmap is null");
            return null;
        }
        // This assumes a bitmap input. textBlockDetect runs isValidImage first, but a
        // byte-array-only image would throw a NullPointerException here.
        data.putInt("origin_width", inputImage.getBitmap().getWidth());
        data.putInt("origin_height", inputImage.getBitmap().getHeight());
        data.putParcelable("bitmap_input", bitmap);
        VisionLog.debug(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        return data;
    }

    /**
     * Creates an object of BlockDetector.
     * @param ctx context
     * @param keepAlive keepAlive
     * @param businessName businessName
     * @param param param
     * @return a BlockDetector object
     */
    public static BlockDetector getClient(Context ctx,
                                          int keepAlive, String businessName,
                                          Map<Object, Object> param) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int timeToLive = keepAlive;
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            timeToLive = MAX_KEEP_ALIVE_TIME;
        }
        // A null param is tolerated, and the business name is then omitted.
        if (param != null) {
            param.put("businessName", businessName);
        }
        return new BlockDetector(ctx, timeToLive, param);
    }

    /**
     * Close the instance.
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
     * Open the detector instance.
     * @return int error code.
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle parcelable = new Bundle();
        return super.open(parcelable, PREPARE_WAIT_TIME);
    }

    /**
     * Detects text blocks in the input bitmap image.
     *
     * @param inputImage vision image object.
     * @return VisionResult<Text>
     */
    public VisionResult<Text> textBlockDetect(VisionImage inputImage) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Invalid input returns 200 without contacting the engine.
        if (!BitmapUtils.isValidImage(inputImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle data = getBundle(inputImage);
        if (data == null) {
            return new VisionResult<>(200, null);
        }
        Bundle result = super.process(data, MAX_OCR_DETECT_TIME);
        // An empty or missing engine reply is treated as failure 101 before any parsing.
        if (result == null || result.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        // Text.fromBundle builds the whole VisionResult, including its result code.
        return new Text().fromBundle(result);
    }

}
