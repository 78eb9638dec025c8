/*
 * Client for a reflection-removal vision engine. getClient clamps the keep-alive time and builds
 * the client, and open() prepares the engine. process and processWithReflectionType both check the
 * image, pack its target bitmap, its size and an extra-info map into a bundle, and make one
 * blocking engine call of up to 60 s. process turns the returned bitmap into a VisionImage, while
 * processWithReflectionType hands the whole result bundle to ImageReflectionRemoveResult. Every
 * public method except the static getAvailability throws IllegalThreadStateException on the main
 * thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import vision.reflection.ImageReflectionRemoveResult;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 图像反光/反泛
 */
@SuppressLint("RestrictedApi")
public class ImageReflectionRemover extends VisionKitBaseClient {
    private static final String TAG = "ImageReflectionRemover";

    private static final String ENGINE_NAME = "reflection_remove_engine";

    /**
     * Keep-alive cap in minutes; getClient clamps larger values to 60.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Open timeout: 10 s.
     */
    private static final int PREPARE_WAIT_TIME = 10 * 1000;

    /**
     * Per-image processing timeout: 60 s.
     */
    private static final int DETECT_WAIT_TIME = 60 * 1000;

    /**
     * image_reflection_remover
     *
     * @param context where the client is created.
     * @param keepAliveTime engine id loaded into memory for a long time (unit: min).
     * @param config config
     */
    protected ImageReflectionRemover(Context context, int keepAliveTime, Map<Object, Object> config) {
        super(context, ENGINE_NAME, keepAliveTime, config);
        boolean isAuthorization = false;
        // isAuthorization becomes true only for a Boolean true; a missing key, a null config or a
        // value of any other type leaves it false.
        if (config != null && config.containsKey("isAuthorization")) {
            Object object = config.getOrDefault("isAuthorization", false);
            if (object instanceof Boolean) {
                isAuthorization = (boolean) object;
            }
        }
        baseBundle.putBoolean("isAuthorization", isAuthorization);
        // Unlike ImageRecommender, which uses the client id, the resource id here is the engine
        // name.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * 获取图像反光/反泛可用性接口
     *
     * @param context context
     * @return FeatureAbility feature ability
     */
    public static FeatureAbility getAvailability(Context context) {
        // Queried on every call and not cached, unlike ImageRecommender.getAvailability.
        FeatureAbility featMark = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + featMark);
        return featMark;
    }

    /**
     * 获取图像反光/反泛对象实例
     *
     * @param appContext 应用上下文
     * @param keepAliveTime 业务服务引擎存留时间（单位：分钟）
     * @param businessName 业务服务引擎名称
     * @param businessConfig 业务服务引擎配置参数
     * @return ImageReflectionRemover 图像反光/反泛客户端实例
     */
    public static ImageReflectionRemover getClient(Context appContext, int keepAliveTime, String businessName,
        Map<Object, Object> businessConfig) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // A null config is replaced so the businessName entry can always be added; a non-null map
        // from the caller is modified in place.
        if (businessConfig == null) {
            businessConfig = new HashMap<>();
        }
        businessConfig.put("businessName", businessName);
        return new ImageReflectionRemover(appContext, keepAliveTime, businessConfig);
    }

    /**
     * A null image or a missing bitmap gives an empty bundle, and a null target bitmap gives null;
     * both callers map either result to code 200.
     */
    private Bundle getBundle(VisionImage inputImage) {
        Bundle inputBundle = new Bundle();
        if (inputImage == null) {
            VisionLog.info(TAG, "image is null");
            return inputBundle;
        }
        if (inputImage.getBitmap() != null) {
            VisionLog.info(TAG, "getBitmap in");
            Bitmap inputBitmap = getTargetBitmap(inputImage);
            if (inputBitmap == null) {
                VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
                return null;
            }
            // The width and height come from the target bitmap, not from the image passed in.
            inputBundle.putInt("origin_width", inputBitmap.getWidth());
            inputBundle.putInt("origin_height", inputBitmap.getHeight());
            inputBundle.putParcelable("input_image_key", inputBitmap);
        } else {
            VisionLog.info(TAG, "inputBitmap is null");
            return inputBundle;
        }
        return inputBundle;
    }

    /**
     * 处理图片
     *
     * @param inputImage 输入图片
     * @param config 配置参数
     * @return 反光/反泛结果
     */
    public VisionResult<VisionImage> process(VisionImage inputImage,
            Map<Object, Object> config) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An image that fails BitmapUtils.isValidImage is rejected with 200 before any bundle is
        // built.
        if (!BitmapUtils.isValidImage(inputImage)) {
            return new VisionResult<>(200, null);
        }

        Bundle inputBundle = getBundle(inputImage);
        if (inputBundle == null || inputBundle.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        // Copies config so the call-chain entry added below does not alter the caller's map.
        HashMap<Object, Object> extraInfo = new HashMap<>();
        if (config != null && !config.isEmpty()) {
            extraInfo.putAll(config);
        }
        // If the call-chain entry is absent or empty, the app's package name is used; a non-String
        // value there makes the cast throw ClassCastException.
        if (TextUtils.isEmpty((String) extraInfo.getOrDefault("visionengine_call_chain_info", ""))) {
            extraInfo.put("visionengine_call_chain_info", appContext.getPackageName());
        }
        inputBundle.putSerializable("process_extra_info_key", extraInfo);
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        // A missing resultCode is read as 101; only 0 yields an image.
        int resultCode = resultBundle.getInt("resultCode", 101);
        if (resultCode == 0) {
            Bitmap mReflectionBitmap = resultBundle.getParcelable("image_reflection_remove_result");
            VisionImage visionImage = VisionImage.fromBitmap(mReflectionBitmap);
            return new VisionResult<>(resultCode, visionImage);
        }
        VisionLog.error(TAG, "image reflection remove failed, code: " + resultCode);
        // On failure the engine's code is returned with a null image.
        return new VisionResult<>(resultCode, null);
    }

    /**
     * 获取图像反射类型
     * @param image 输入图像
     * @param config 配置参数
     * @return 反光/反泛结果
     */
    public VisionResult<ImageReflectionRemoveResult> processWithReflectionType(VisionImage image,
        Map<Object, Object> config) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(image)) {
            return new VisionResult<>(200, null);
        }
        // The input preparation is the same as in process, with the same 200 rejections.
        Bundle inputBundle = getBundle(image);
        if (inputBundle == null || inputBundle.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        HashMap<Object, Object> extraInfo = new HashMap<>();
        if (config != null && !config.isEmpty()) {
            extraInfo.putAll(config);
        }
        if (TextUtils.isEmpty((String) extraInfo.getOrDefault("visionengine_call_chain_info", ""))) {
            extraInfo.put("visionengine_call_chain_info", appContext.getPackageName());
        }
        inputBundle.putSerializable("process_extra_info_key", extraInfo);
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        // The result bundle is handed on without checking resultCode here.
        return new ImageReflectionRemoveResult().fromBundle(resultBundle);
    }

    /**
     * 初始化引擎
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty bundle and a 10 s wait; no client state is tracked here.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 取消引擎
     */
    public int cancel() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "imageReflectionRemover cancel start");
        // Passes an empty bundle to the base cancel and returns its code.
        return super.cancel(new Bundle());
    }

    /**
     * 释放引擎
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "imageReflectionRemover close");
        // There is no state guard, so every call reaches the base close, repeated calls included.
        super.close(new Bundle());
    }

    /**
     * 获取tag
     *
     * @return 当前tag的值
     */
    @Override
    protected String getTag() {
        return TAG;
    }
}
