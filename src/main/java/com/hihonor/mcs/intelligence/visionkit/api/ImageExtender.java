/*
 * Wraps the image extension engine as a client that enlarges an image outward by ratios on each
 * side, with a rotation angle. getClient caps the keep-alive time and records the business name,
 * and the constructor puts the authorization flag and one resource entry into the base bundle.
 * open prepares the engine with a 10-second wait. process validates the image and config, builds
 * the request bundle, adds a fresh session id and extra info, then calls the base process with a
 * 60-second wait.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imageextend.ImageExtendConfig;
import com.hihonor.mcs.intelligence.visionkit.data.imageextend.ImageExtendResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 图像扩展接口，该类对外提供图像扩展能力。
 * <p>
 * 支持能力: 图像扩展
 */
@SuppressLint("RestrictedApi")
public class ImageExtender extends VisionKitBaseClient {

    private static final String TAG = "ImageExtender";

    /**
     * 图像扩展引擎
     *
     */
    private static final String ENGINE_NAME = "image_extend_engine";

    /**
     * engine 初始化等待时间，单位ms
     *
     */
    private static final int PREPARE_WAIT_TIME = 10000;

    /**
     * engine处理等待时间，单位ms
     *
     */
    private static final int DETECT_WAIT_TIME = 60000;

    /**
     * 能够处理的图像最大大小，单位字节(5MB)
     *
     */
    private static final int IMAGE_MAX_SIZE = 1024 * 1024 * 5;

    /**
     * 保活时间最大值, 单位:分钟
     *
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;


    /**
     * constructor for ImageExtender
     *
     * @param context     applicationContext need to be non-null
     * @param engineInfo     specifies the engine type
     * @param keepAliveTime specifies the keepAlive time for engine
     * @param extraInfoMap  specifies the app extra info
     */
    protected ImageExtender(Context context, String engineInfo, int keepAliveTime, Map<Object, Object> extraInfoMap) {
        super(context, engineInfo, keepAliveTime, extraInfoMap);
        // Authorization is read only when the map holds a Boolean under isAuthorization; any other
        // value, or a null map, leaves it false.
        boolean isAuthorization = false;
        if (extraInfoMap != null && extraInfoMap.containsKey("isAuthorization")) {
            Object auth = extraInfoMap.getOrDefault("isAuthorization", false);
            if (auth instanceof Boolean) {
                isAuthorization = (Boolean) auth;
            }
        }
        baseBundle.putBoolean("isAuthorization", isAuthorization);

        // A single ResourceInfo named after the engine itself is stored as one Parcelable, not as
        // a list.
        ResourceInfo resource = new ResourceInfo(ENGINE_NAME, "");
        baseBundle.putParcelable("resource_info", resource);
    }

    /**
     * 获取图像扩展可用性
     *
     * @param context applicationContext need to be non-null
     * @return 图像扩展可用性
     */
    public static FeatureAbility getAvailability(Context context) {
        // Asks for one overall ability of the engine path rather than a map per feature, and logs
        // it before returning.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * 获取图像扩展引擎版本信息
     *
     * @param context 上下文
     * @return 图像扩展引擎版本信息
     */
    public static String getEngineVersion(Context context) {
        String pluginEngineInfo = EngineInfoUtil.getPluginEngineInfo(context, ENGINE_NAME);
        VisionLog.info(TAG, "get engine version: " + pluginEngineInfo);
        return pluginEngineInfo;
    }

    /**
     * 获取ImageExtender实例
     *
     * @param context      上下文参数
     * @param keepAliveTime engine保活时间（分钟）
     * @param businessName 业务类型
     * @param extraInfoMap 透传的map参数
     * @return 返回实例引用
     */
    public static ImageExtender getClient(Context context, int keepAliveTime, String businessName, Map<Object, Object> extraInfoMap) {
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Keep-alive is capped at 60 minutes, e.g. 120 becomes 60; smaller values, zero included,
        // are kept.
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // Writes the business name into the caller's map, which must therefore be non-null and
        // modifiable.
        extraInfoMap.put("businessName", businessName);
        return new ImageExtender(context, ENGINE_NAME, keepAliveTime, extraInfoMap);
    }

    /**
     * 根据设置的extendRatio，扩展图像
     *
     * @param image  输入图像
     * @param config 图像扩展参数
     * @return 图像扩展接口返回的结果
     */
    public VisionResult<ImageExtendResult> process(VisionImage image, ImageExtendConfig config) {
        // With no extra map, the call-chain entry is always filled from the package name.
        return process(image, config, null);
    }

    /**
     * 根据设置的extendRatio，扩展图像
     *
     * @param image  输入图像
     * @param config 图像扩展参数
     * @param extra  额外参数
     * @return 图像扩展接口返回的结果
     */
    public VisionResult<ImageExtendResult> process(VisionImage image, ImageExtendConfig config, Map<Object, Object> extra) {
        VisionLog.info(TAG, "imageExtender process start");
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Each of the three checks below returns code 200 with no result and no engine call: an
        // invalid image, a null or invalid config, or a bundle left empty because no target bitmap
        // could be obtained.
        if (!BitmapUtils.isValidImage(image)) {
            VisionLog.error(TAG, "VisionImage is illegal");
            return new VisionResult<>(200, null);
        }
        if (config == null || !config.isValid(config)) {
            VisionLog.error(TAG, "ImageExtendParameter is illegal");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getBundle(image, config);
        if (inputBundle.isEmpty()) {
            VisionLog.error(TAG, "inputBundle is illegal");
            return new VisionResult<>(200, null);
        }
        // 添加参数，取消用的key
        inputBundle.putString("clientSessionId", UUID.randomUUID().toString());
        // 设置额外参数
        HashMap<Object, Object> extraInfo = new HashMap<>();
        if (extra != null && !extra.isEmpty()) {
            extraInfo.putAll(extra);
        }
        // The stored value must be a String or absent. A missing, null or empty entry is replaced
        // by this app's package name; a non-empty one from the caller is kept.
        if (TextUtils.isEmpty((String) extraInfo.getOrDefault("visionengine_call_chain_info", ""))) {
            // 链路调用信息
            extraInfo.put("visionengine_call_chain_info", appContext.getPackageName());
        }
        inputBundle.putSerializable("process_extra_info_key", extraInfo);
        // 调用引擎接口
        Bundle outputBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new ImageExtendResult().convertToVisionResult(outputBundle);
    }

    /**
     * 取消处理任务
     *
     * @return 取消结果码
     */
    public int cancel() {
        VisionLog.info(TAG, "imageExtender cancel start");
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        // Sends an empty bundle, so no session id is named; the code comes straight from the base
        // cancel.
        return super.cancel(inputBundle);
    }

    public void close() {
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        Bundle inputBundle = new Bundle();
        super.close(inputBundle);
    }

    /**
     * 通过引擎分析图片前调用，初始化引擎
     *
     * @return open结果码
     */
    public int open() {
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        // Prepares the engine with PREPARE_WAIT_TIME (10000 ms), the shorter wait, before any
        // process call.
        return super.open(inputBundle, PREPARE_WAIT_TIME);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Returns an empty bundle when getTargetBitmap yields null, which process treats as an illegal
     * request. Otherwise the bundle holds the bitmap, the four side ratios and the rotation as
     * read from the config.
     */
    private Bundle getBundle(VisionImage image, ImageExtendConfig config) {
        Bundle inputBundle = new Bundle();
        Parcelable targetBitmap = getTargetBitmap(image);
        if (targetBitmap == null) {
            return inputBundle;
        }
        inputBundle.putParcelable("input_image_key", targetBitmap);
        inputBundle.putFloat("imageExtendTop", config.getRatioTop());
        inputBundle.putFloat("imageExtendBottom", config.getRatioBottom());
        inputBundle.putFloat("imageExtendLeft", config.getRatioLeft());
        inputBundle.putFloat("imageExtendRight", config.getRatioRight());
        inputBundle.putInt("imageExtendRotateAngle", config.getRotation());
        return inputBundle;
    }
}
