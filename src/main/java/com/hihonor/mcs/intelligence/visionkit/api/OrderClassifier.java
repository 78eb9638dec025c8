/*
 * Client for an order classification engine that returns a single integer class for an image. The
 * factory clamps keep-alive and writes the service key and business name into the caller's option
 * map. categoryClassify validates the image and converts it with the base client's
 * getTargetBitmap. It then sends the image with the fun_order_classify function key and reads one
 * integer back. The factory, open, categoryClassify and close throw IllegalThreadStateException on
 * the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

public class OrderClassifier extends VisionKitBaseClient {
    /**
     * Sentinel for a missing or failed classification; because it is also the getInt default, an
     * engine output of -1 is reported the same as no output.
     */
    public static final int ERROR_RESULT_CODE = -1;
    private static final String TAG = "OrderClassifier";
    private static final String ENGINE_NAME = "order_classify_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private OrderClassifier(Context context, int keepAliveTime, Map<Object, Object> optionsMap) {
        super(context, ENGINE_NAME, keepAliveTime, optionsMap);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    public static OrderClassifier getClient(
            Context context,
            int keepAliveTime,
            String businessName,
            Map<Object, Object> optionMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Values above 60 are clamped to 60. The service key registered here is
        // VISION_FEATURE_EXTRACT_SERVICE, and both entries overwrite whatever the caller's map
        // already held.
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        optionMap.put("serviceNameKey",ServiceManager.ServiceKey.VISION_FEATURE_EXTRACT_SERVICE);
        optionMap.put("businessName",businessName);
        return new OrderClassifier(context, keepAliveTime, optionMap);
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), 5000);
    }

    public VisionResult<Integer> categoryClassify(VisionImage image) {
        VisionLog.info(TAG, "categoryClassify in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An invalid image and a failed Bitmap conversion both return code 200 with no value,
        // before any engine call.
        if (!BitmapUtils.isValidImage(image)) {
            VisionLog.warn(TAG, "checkImageValid fail");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = processInputData(image);
        if (inputBundle == null) {
            VisionLog.warn(TAG, "inputBundle is null");
            return new VisionResult<>(200, null);
        }

        // Waits up to 1000 for the engine, a shorter wait than the 5000 used by open.
        Bundle resultBundle = super.process(inputBundle, 1000);
        int result = ERROR_RESULT_CODE;
        if (resultBundle != null) {
            result = resultBundle.getInt("order_classify_output", ERROR_RESULT_CODE);
        }
        // A null reply, a missing key and an output of -1 all become code 101; any other integer,
        // e.g. 3, comes back as VisionResult(0, 3).
        if (result == ERROR_RESULT_CODE) {
            return new VisionResult<>(101, null);
        } else {
            return new VisionResult<>(0, result);
        }
    }

    private Bundle processInputData(VisionImage image) {

        VisionLog.debug(TAG, "get clipCategoryExtract Bundle");
        // A null Bitmap from getTargetBitmap is the only failure checked here, since
        // categoryClassify has already validated the image.
        Bitmap targetBitmap = getTargetBitmap(image);
        if (targetBitmap == null) {
            VisionLog.warn(TAG, "resize failed");
            return null;
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putParcelable("input_image_key", targetBitmap);
        // The function key tells the engine which function to run on the Bitmap under
        // input_image_key.
        inputBundle.putString("input_function_key", "fun_order_classify");
        return inputBundle;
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
