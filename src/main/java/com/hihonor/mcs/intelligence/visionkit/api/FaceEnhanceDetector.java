/*
 * Enhances faces in a bitmap through the face_enhance_engine when face evaluation results are
 * already known. getClient caps the keep-alive time and writes the business name and the
 * face-enhance service key into the caller's map. The constructor passes that map to the base
 * client and registers a single resource entry for the engine. enhanceFace builds its request from
 * the parameter object's bundle, adds the evaluation list, the bitmap itself and process type 4.
 * It sends the request through the base process with a five-second wait and parses the reply into
 * a FaceEnhanceResult. The bitmap goes into the bundle as a Parcelable, so no shared memory is
 * involved.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceParameter;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEvaluationResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 人脸增强检测器的主要功能接口，包含获得客户端实例的方法和关闭检测器释放资源的方法，以及检测方法(已有评估好的人脸信息时人脸增强的处理)。
 */
public class FaceEnhanceDetector extends VisionKitBaseClient {
    private static final String TAG = "FaceEnhanceDetector";

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Prepare and enhance waits are both 5000 ms.
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int ENHANCE_WAIT_TIME = 5000;

    /**
     * getClient caps the keep-alive time here: 120 becomes 60.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String ENGINE_NAME = "face_enhance_engine";

    private FaceEnhanceDetector(Context context, int keepAliveTime,
        Map<Object, Object> context2PrepareMap) {
        super(context, ENGINE_NAME, keepAliveTime, context2PrepareMap);

        // 设置包含多资源引擎的资源信息
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    /**
     * 获取引擎是否存在。
     *
     * @param context 系统应用上下文
     * @return 是否存在
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }

    /**
     * 获取检测器实例。
     *
     * @param context 应用上下文
     * @param keepAliveTime 引擎最大空闲时长; 单位: 分钟; 最大: 60分钟。
     * @param businessName 业务名字。
     * @param context2PrepareMapInput 上下文与线程池的映射
     * @return 功能接口实例
     */
    public static FaceEnhanceDetector getClient(Context context, int keepAliveTime, String businessName,
        Map<Object, Object> context2PrepareMapInput) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int keepAliveTimeValue = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // The caller's map must be non-null, since put is called on it directly. It is changed in
        // place and then used as the base client's map.
        Map<Object, Object> business = context2PrepareMapInput;
        business.put("businessName", businessName);
        business.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FACE_ENHANCE_SERVICE);
        return new FaceEnhanceDetector(context, keepAliveTimeValue, business);
    }

    /**
     * 关闭检测器并释放资源。
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            // Logs before throwing, because the exception itself carries no message.
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * 人脸增强检测方法, 当已有人脸评估信息时使用。
     *
     * @param visionImage 输入图片
     * @param faceInfo 人脸信息
     * @param inputParams 算法配置项
     * @return result 检测的结果
     */
    public VisionResult<FaceEnhanceResult> enhanceFace(VisionImage visionImage, List<FaceEvaluationResult> faceInfo,
        FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start enhanceFace have faceInfo");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // 验证图像准确性
        if (!BitmapUtils.isValidVisionImage(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            // 参数错误
            return new VisionResult<>(200, null);
        }
        Bitmap rgbBitmapInput = visionImage.getBitmap();

        // With null parameters a default FaceEnhanceParameter is used, and its bundle becomes the
        // request.
        FaceEnhanceParameter params = inputParams;
        if (params == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            params = new FaceEnhanceParameter();
        }
        Bundle resultBundle = params.toBundle();
        // 非ArrayList的列表先复制，避免强转失败
        List<FaceEvaluationResult> faceInfoList =
            faceInfo == null || faceInfo instanceof ArrayList ? faceInfo : new ArrayList<>(faceInfo);
        resultBundle.putParcelableArrayList("face_evaluation_result_list",
            (ArrayList<? extends Parcelable>) faceInfoList);
        // The bitmap is parceled into the bundle itself, so nothing has to be released after
        // process.
        resultBundle.putParcelable("face_enhance_bitmap", rgbBitmapInput);
        // 已有人脸评估信息时的增强处理类型
        resultBundle.putInt("face_enhance_process_type", 4);
        // The reply goes straight to parseFromBundle with no null check or result code set here.
        Bundle resultBundleInput = super.process(resultBundle, ENHANCE_WAIT_TIME);
        return new FaceEnhanceResult().parseFromBundle(resultBundleInput);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 申请算法资源。
     *
     * @return result 申请算法资源的结果
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
