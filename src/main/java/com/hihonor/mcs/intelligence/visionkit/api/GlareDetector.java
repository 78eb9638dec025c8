/*
 * Client that checks an image for glare by sending a prepared bitmap to the glare detection engine
 * and reading back one integer. The caller checks getAvailability, gets an instance from
 * getClient, calls open, then glareDetect, then close. getClient, open, glareDetect and close
 * refuse to run on the main thread. glareDetect validates the image and has getInputBitmap scale
 * it to the engine's reported minimum size. It packs the bitmap and optional extra info into an
 * input bundle, then maps the reply to status 0 with the value, or 200 for bad input, or 101 for a
 * missing or failed reply.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 反光检测Java接口的类
 */
@SuppressLint("RestrictedApi")
public class GlareDetector extends VisionKitBaseClient {
    private static final String TAG = "GlareDetector";

    // 推理服务最大保活时间（秒）
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String ENGINE_NAME = "glare_detection_engine";

    // 模型版本号
    private static final String DEFAULT_MODEL_VERSION = "";

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * Default used when reading the result key; getting it back means there is no usable result.
     */
    private static final int ERROR_RESULT_CODE = -1;

    /**
     * 反光检测客户端类构造方法
     *
     * @param context 上下文
     * @param keepAliveTime 服务保活时间
     * @param engineProperty 引擎属性
     */
    protected GlareDetector(Context context, int keepAliveTime, Map<Object, Object> engineProperty) {
        super(context, ENGINE_NAME, keepAliveTime, engineProperty);
        // The client info is read from the base bundle filled by the parent constructor; if it is
        // absent, no resource info is attached.
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        if (clientInfo != null) {
            // Unlike the engine-name id in FeatureDetector, the resource id here is the client id.
            baseBundle.putParcelable("resource_info", new ResourceInfo(clientInfo.getClientId(),
                DEFAULT_MODEL_VERSION));
            VisionLog.info(TAG, "clientId: " + clientInfo.getClientId());
        }
    }

    /**
     * 获取引擎信息
     *
     * @param context 上下文
     * @return 引擎信息
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility mode = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + mode);
        return mode;
    }

    /**
     * 获取反光检测接口客户端实例
     *
     * @param context 上下文
     * @param keepAliveTime 服务保活时间
     * @param bussinessName 业务名称
     * @param engineProperty 引擎属性
     * @return 反光检测客户端实例
     */
    public static GlareDetector getClient(Context context, int keepAliveTime, String bussinessName,
        Map<Object, Object> engineProperty) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only values above 60 are capped; smaller or negative values pass through unchanged.
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // Writes into the caller's map, so it must be non-null and mutable; an existing
        // businessName entry is replaced.
        engineProperty.put("businessName", bussinessName);
        return new GlareDetector(context, keepAliveTime, engineProperty);
    }

    /**
     * Returns null when the bitmap is missing, has a non-positive side, or is smaller than the
     * engine minimum on either side. Returns the source unchanged when the engine reports no
     * usable minimum. Otherwise it scales by the larger of the two minimum-to-size ratios, so both
     * sides reach the minimum with the aspect ratio kept.
     */
    private Bitmap getInputBitmap(VisionImage image) {
        Bitmap srcBitmap = image.getBitmap();
        if (srcBitmap == null) {
            VisionLog.error(getTag(), "get bitmap from VisionImage is null");
            return null;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0) {
            VisionLog.error(getTag(), "get bitmap from VisionImage is invalid");
            return null;
        }
        // Minimum sizes come from the engine ability bundle; if they are missing or zero, the
        // original bitmap is sent as is.
        BaseBundle engineBundle = getEngineAbility();
        if (engineBundle == null || engineBundle.isEmpty()) {
            VisionLog.warn("GlareDetector", "getEngineAbility is null or isEmpty");
            return srcBitmap;
        }
        int minWidth = engineBundle.getInt("min_width", 0);
        int minHeight = engineBundle.getInt("min_height", 0);
        if (minWidth <= 0 || minHeight <= 0) {
            VisionLog.warn("GlareDetector", "getEngineAbility width or height is invalid");
            return srcBitmap;
        }
        // Past this check both ratios are at most 1, so the resize only shrinks the bitmap or
        // keeps its size.
        if (srcWidth < minWidth || srcHeight < minHeight) {
            VisionLog.warn("GlareDetector", "input bitmap size is smaller than min size");
            return null;
        }
        double widthScale = ((double) minWidth) / ((double) srcBitmap.getWidth());
        double heightScale = ((double) minHeight) / ((double) srcBitmap.getHeight());
        // Example: a 1000x500 source with a 300x200 minimum gives ratios 0.3 and 0.4, so the scale
        // is 0.4 and the target is 400x200, which meets both minimums.
        double scale = Math.max(widthScale, heightScale);
        // Math.ceil rounds up so a scaled side is not cut below its minimum by truncation; the
        // clamp to 1 keeps each side positive.
        int newWidth = (int) Math.ceil(srcBitmap.getWidth() * scale);
        if (newWidth <= 0) {
            newWidth = 1;
        }
        int newHeight = (int) Math.ceil(srcBitmap.getHeight() * scale);
        if (newHeight <= 0) {
            newHeight = 1;
        }
        VisionLog.info(getTag(), "resizeWidth: " + newWidth + " ,resizeHeight: " + newHeight);
        if (newWidth >= minWidth && newHeight >= minHeight) {
            return getResizedBitmap(srcBitmap, newWidth, newHeight);
        }
        // 缩放后仍有一边小于最小尺寸时，按该边重新计算目标尺寸
        int targetWidth = minWidth;
        int targetHeight = minHeight;
        // If the width fell short, targetWidth stays minWidth and the height is recomputed from
        // widthScale; otherwise the scaled width is kept.
        if (newWidth < minWidth) {
            newHeight = (int) Math.ceil(srcBitmap.getHeight() * widthScale);
        } else {
            targetWidth = newWidth;
        }
        // If the height falls short, targetHeight stays minHeight and targetWidth is rebuilt from
        // heightScale, replacing any width chosen just above.
        if (newHeight < minHeight) {
            targetWidth = (int) Math.ceil(srcBitmap.getWidth() * heightScale);
        } else {
            targetHeight = newHeight;
        }
        return getResizedBitmap(srcBitmap, targetWidth, targetHeight);
    }

    /**
     * Returns null on an invalid image or on an invalid resized bitmap; glareDetect turns that
     * null into status 200.
     */
    private Bundle processInputData(VisionImage image, Map<Object, Object> info) {
        VisionLog.info("GlareDetector", "processInputData start");
        if (!BitmapUtils.isVisionImageValid(image)) {
            VisionLog.error("GlareDetector", "image is invalid when processInputData");
            return null;
        }
        Bitmap bitmap = getInputBitmap(image);
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            VisionLog.error("GlareDetector", "targetBitmap is invalid when processInputData");
            return null;
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putParcelable("bitmap_input", bitmap);
        // Function key that names the glare detection method for this input.
        inputBundle.putString("input_function_key", "glare_detect_method");
        VisionLog.debug("GlareDetector", "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        if (info != null) {
            // The extra info is copied into a HashMap because putSerializable needs a Serializable
            // value, and a plain Map is not guaranteed to be one.
            inputBundle.putSerializable("key_glare_detect_extra_info", new HashMap<>(info));
        }
        return inputBundle;
    }

    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * do Glare detect
     *
     * @param image image
     * @param info info
     * @return detect result
     */
    public VisionResult<Integer> glareDetect(VisionImage image, Map<Object, Object> info) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = processInputData(image, info);
        if (inputBundle == null) {
            // Input that failed validation or resizing reaches the engine never and yields status
            // 200 with no payload.
            return new VisionResult<>(200, null);
        }
        Bundle outBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (outBundle == null) {
            // A null reply from process yields status 101.
            return new VisionResult<>(101, null);
        }
        // The class loader is set before reading so that unparceling the reply bundle resolves
        // classes through this client's loader.
        outBundle.setClassLoader(getClass().getClassLoader());
        // A missing key also yields -1, so it is treated the same as an engine-reported -1 and
        // gives status 101.
        int reflectResult = outBundle.getInt("glare_detect_result_output", ERROR_RESULT_CODE);
        if (reflectResult == ERROR_RESULT_CODE) {
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(0, reflectResult);
    }

    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Returns the parent's status for preparing the engine, waiting up to PREPARE_WAIT_TIME.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
