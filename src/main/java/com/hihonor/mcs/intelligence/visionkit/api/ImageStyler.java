package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import style.ImageStyle;
import app.imagestyle.ImageStyleList;
import util.ImageStyleUtil;
import app.vision.log.VisionLog;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a wrapper class to provide interface to the ImageStyler process.
 */
public class ImageStyler extends VisionKitBaseClient {
    /**
     * 后端需要初始化模型，等待10s
     */
    private static final int DEFAULT_WAIT_TIME = 10 * 1000;

    /**
     * process wait time. 60s
     */
    private static final int PROCESS_WAIT_TIME = 60 * 1000;

    /**
     * 最大保活时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String TAG = "ImageStyler";

    private static final String ENGINE_NAME = "image_style_engine";

    /**
     * 5 MB expressed in bytes: 5 * 1024 * 1024 = 5,242,880.
     */
    private static final int FILE_LIMIT_SIZE = 5 * 1024 * 1024;

    private ImageStyler(Context context, int keepAliveTime, Map<Object, Object> reserveMap) {
        super(context, ENGINE_NAME, keepAliveTime, reserveMap);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    public static FeatureAbility getAvailability(Context context) {
        // The device-level support check comes first, so the engine path is checked only when
        // styling is supported at all.
        if (!ImageStyleUtil.isSupported()) {
            return FeatureAbility.UN_SUPPORT;
        }
        FeatureAbility styleAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + styleAbility);
        return styleAbility;
    }

    /**
     * get service client
     *
     * @param context context
     * @param keepAliveTime max keep alive time(minute)
     * @return client of image style
     * Map<Object, Object> 传递授权信息
     */
    public static ImageStyler getClient(Context context, int keepAliveTime,
        String businessName, Map<Object, Object> reserveMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Caps the value at 60 minutes; anything at or below 60 passes through unchanged.
        int newKeepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        boolean isAuthorization = false;
        // Only a Boolean value turns authorization on. A missing key, null or any other type
        // leaves it false.
        if (reserveMap != null && reserveMap.containsKey("isAuthorization")) {
            Object status =
                reserveMap.getOrDefault("isAuthorization", Boolean.FALSE);
            if (status instanceof Boolean) {
                isAuthorization = (boolean) status;
            }
        }
        // A null reserveMap is replaced by an empty map here. The authorization flag is
        // rewritten as a plain Boolean.
        if (reserveMap == null) {
            reserveMap = new HashMap<>();
        }
        reserveMap.put("businessName", businessName);
        reserveMap.put("isAuthorization", isAuthorization);
        return new ImageStyler(context, newKeepAliveTime, reserveMap);
    }

    /**
     * 获取引擎版本
     *
     * @param context 上下文
     * @return 版本
     */
    public static String getEngineVersion(Context context) {
        String version = EngineInfoUtil.getPluginEngineInfo(context, ENGINE_NAME);
        VisionLog.info(TAG, "get engine version: " + version);
        return version;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Prepare the process. Call this function before process to ready the engine and avoid
     * process timeout when calling {@link ImageStyler#process(VisionImage, ImageStyle, Map)}.
     *
     * @return STATE_NO_ERROR if prepare success; else error code.
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Model initialisation on the engine side needs up to 10 seconds.
        return super.open(new Bundle(), DEFAULT_WAIT_TIME);
    }

    /**
     * Call this function to stop sending process(maybe called by other thread)
     *
     * @return STATE_NO_ERROR if cancel success; else error code.
     */
    public int cancel() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.cancel(new Bundle());
    }

    /**
     * Call this function to close the resource after process.
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * Process the bitmap to transfer the input image to a processed output image,
     *
     * @param image input image
     * @param style process style options, contains style id and other parameters{@link ImageStyle}
     * @return VisionResult with processed image bytes data{@link VisionResult}
     */
    public VisionResult<Object> process(VisionImage image, ImageStyle style) {
        return process(image, style, null);
    }

    /**
     * Queries the style list in Chinese.
     *
     * @return VisionResult with the style list{@link VisionResult}
     */
    public VisionResult<ImageStyleList> queryStyleList() {
        return queryStyleList("zh");
    }

    /**
     * Process the bitmap to transfer the input image to a processed output image,
     *
     * @param image input image
     * @param style process style options, contains style id and other parameters{@link ImageStyle}
     * @param reservedMap reserved map for extra parameters, can be null
     * @return VisionResult with processed image bytes data{@link VisionResult}
     */
    public VisionResult<Object> process(VisionImage image,
                                        ImageStyle style,
                                        Map<Object, Object> reservedMap) {
        VisionLog.info(TAG, "process entry...");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(image)) {
            return new VisionResult<>(200, null);
        }
        Bundle result = null;
        // style must be non-null. An input that builds to null or empty is reported as code 200.
        Bundle input = ImageStyleUtil.getImageStyleBundle(image,
                    style.getStyleId(),
                    style.getEngineStyleValue(),
                    style.getStrength(),
                    reservedMap);
        if (input != null && !input.isEmpty()) {
            // Styling may take up to 60 seconds.
            result = super.process(input, PROCESS_WAIT_TIME);
            if (result == null) {
                VisionLog.error(TAG, "ResultCallback bundle is null");
                return new VisionResult<>(101, null);
            }
            // A missing resultCode reads as -1. Any non-zero code collapses to 101, so the
            // engine's own code is lost.
            if (result.getInt("resultCode", -1) == 0) {
                String resultImgFileName = result.getString("bundle_key_styler_result_img_file");
                VisionLog.info(TAG, "resultImgFileName =" + resultImgFileName);
                // The engine writes the styled image to a file and returns only its name.
                return ImageStyleUtil.getImageStyleResult(image, resultImgFileName);
            } else {
                return new VisionResult<>(101, null);
            }
        } else {
            return new VisionResult<>(200, null);
        }
    }

    /**
     * 获取风格特征列表
     *
     * @param languageCode 语言
     * @return VisionResult with STATE_NO_ERROR and imageStyleList, else error code
     */
    public VisionResult<ImageStyleList> queryStyleList(String languageCode) {
        VisionLog.info(TAG, "queryStyleList entry...");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle input = new Bundle();

        input.putString("image_style_detect_func", "image_style_query_list");
        input.putString("languageType", languageCode);
        // The list query uses the 10-second wait, and a null result is passed to parseResult as
        // is.
        Bundle result = super.process(input, DEFAULT_WAIT_TIME);
        return new ImageStyleList().parseResult(result);
    }
}
