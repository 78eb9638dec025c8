/*
 * Wraps the image feature extraction engine as a client. The static getClient picks a model
 * version from those the engine reports, tags the caller's config map with the business name and
 * service key, and builds an instance whose base bundle carries the engine name and chosen
 * version. After open(), imageFeatureExtract sends one prepared bitmap and updateImageFeature
 * sends a batch of vectors, each through the base client's process call with its own timeout, and
 * close() ends the session. Every public instance method, getModelVersion and both getClient paths
 * throw when called on the main thread.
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
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 描述 图像特征提取
 * 在调用ImageFeatureExtractor接口前，开发者需要创建用于图像图文匹配客户端类
 * 上传图片必须是有效的Bitmap。
 * 支持配置资源释放时间（最大60s），若配置为0s则为即时释放
 */
public class ImageFeatureExtractor extends VisionKitBaseClient {
    private static final String ENGINE_NAME = "image_feature_extract_engine";

    private static final String TAG = "ImageFeatureExtractor";

    /**
     * Upper bound for updateImageFeature batches; a list of 201 vectors is rejected with code 200
     * before anything is sent.
     */
    private static final int MAX_VECTORS_SIZE = 200;

    /**
     * Keep-alive ceiling in seconds applied by getClient; a request for 90 is lowered to 60, while
     * smaller values pass unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * An empty version tells the five-argument getClient to pick the highest reported version
     * instead of a caller-named one.
     */
    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * 图像图文匹配客户端初始化函数
     *
     * @param context       获取必要资源的上下文，不能为空
     * @param keepAliveTime 保活时间，单位S ( keepAliveTime >= 0)，若为0则为即时释放
     * @param modelVersion  需使用的模型版本，不能为空
     * @param configs       配置参数
     */
    private ImageFeatureExtractor(Context context, int keepAliveTime, String modelVersion,
        Map<Object, Object> configs) {
        super(context, ENGINE_NAME, keepAliveTime, configs);
        // The version stored here has already been checked against the reported list by getClient,
        // the only caller of this private constructor.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, modelVersion));
    }

    /**
     * 查询图文匹配的可用性
     *
     * @param context 获取必要资源的上下文，不能为空
     * @return 图文匹配可用性结果
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility result = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + result);
        return result;
    }

    /**
     * 图像图文匹配客户端会话，开发者需要手动构建
     * 不指定模型版本，使用可用模型版本中最新的版本；如需指定模型版本，请使用
     * {@link #getClient(Context, int, String, String, Map)}
     *
     * @param context          获取必要资源的上下文，不能为空
     * @param keepAliveTime    保活时间，单位S ( keepAliveTime >= 0)，若为0则为即时释放
     * @param businessName     基线业务名称
     * @param serviceConfigMap 服务配置参数
     * @return 返回客户端，模型版本不可用时返回null
     */
    public static ImageFeatureExtractor getClient(Context context, int keepAliveTime, String businessName,
        Map<Object, Object> serviceConfigMap) {
        return getClient(context, keepAliveTime, DEFAULT_MODEL_VERSION, businessName, serviceConfigMap);
    }

    /**
     * 获取可用的模型版本
     *
     * @param context 获取必要资源的上下文，不能为空
     * @return 返回可用的模型版本
     */
    public static List<String> getModelVersion(Context context) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "get model version");
        // getClient relies on this list both for choosing a default version and for validating a
        // named one.
        return EngineInfoUtil.getFeatureList(context, "getImageModelVersion");
    }


    private Bundle getUpdateImageFeatureInputBundle(ArrayList<ImageFeatureVector> vectors) {
        Bundle mBundle = new Bundle();
        ArrayList<Bundle> imageFeatureVectorArrayList = new ArrayList<>();
        ImageFeatureVector imageFeatureVector;
        // Null entries are skipped, so a three-item list with one null sends two bundles, while
        // the size check in updateImageFeature still counts the null.
        for (int i = 0; i < vectors.size(); i++) {
            imageFeatureVector = vectors.get(i);
            if (imageFeatureVector == null) {
                continue;
            }
            imageFeatureVectorArrayList.add(imageFeatureVector.convertToBundle());
        }
        mBundle.putParcelableArrayList("image_text_match_image_input", imageFeatureVectorArrayList);
        // Selects the update operation; processInputData uses the same input key but with
        // "imageFeatureExtract" as the function.
        mBundle.putString("input_function_key", "updateImageFeature");
        return mBundle;
    }

    private Bundle processInputData(VisionImage visionImage) {
        VisionLog.debug(TAG, "get ImageEncode Bundle");
        // getTargetBitmap from the base client produces the bitmap that is actually sent; a null
        // result aborts the request, and the caller then returns code 200.
        Bitmap bitmapOutput = getTargetBitmap(visionImage);

        if (bitmapOutput == null) {
            VisionLog.warn(TAG, "resize failed");
            return null;
        }

        Bundle imageEncodeBundle = new Bundle();
        imageEncodeBundle.putParcelable("image_text_match_image_input", bitmapOutput);
        imageEncodeBundle.putString("input_function_key", "imageFeatureExtract");
        return imageEncodeBundle;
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
     * 执行特征提取,默认超时时间1s
     *
     * @param visionImage 不能为空且图片有效
     * @return 特征提取结果
     */
    public VisionResult<ImageFeatureVector> imageFeatureExtract(VisionImage visionImage) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An invalid image and a failed bitmap preparation both yield code 200 with no vector,
        // without contacting the engine.
        if (!BitmapUtils.isValidImage(visionImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle bundleInput = processInputData(visionImage);
        if (bundleInput == null) {
            return new VisionResult<>(200, null);
        }
        // Waits up to 1000 ms, then hands the raw output to
        // ImageFeatureVector.convertToVisionResult.
        Bundle output = super.process(bundleInput, 1000);
        return new ImageFeatureVector().convertToVisionResult(output);
    }

    /**
     * 触发Engine的初始化,由于涉及跨进程操作，该接口为同步接口。
     * 不能在主线程调用该接口
     * @return 初始化结果码
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputData = new Bundle();
        // Waits up to five seconds for engine initialization and returns the base client's result
        // code unchanged.
        return super.open(inputData, 5000);
    }

    /**
     * 构造向量库,默认超时时间：200ms
     *
     * @param vectors 上传的向量，每次最多上传200组特征向量
     * @return 返回向量库
     */
    public VisionResult<List<ImageFeatureVector>> updateImageFeature(ArrayList<ImageFeatureVector> vectors) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Accepted batch sizes are 1 to 200; null, empty or larger lists return code 200 without
        // any call.
        if (vectors == null || vectors.isEmpty() || vectors.size() > MAX_VECTORS_SIZE) {
            return new VisionResult<>(200, null);
        }
        Bundle bundleInput = getUpdateImageFeatureInputBundle(vectors);
        Bundle output = super.process(bundleInput, 200);

        // No output from the 200 ms call is reported as code 101, distinct from the
        // input-validation code 200.
        if (output == null) {
            return new VisionResult<>(101, null);
        }
        // The class loader must be set before reading parcelables so the bundle can rebuild
        // ImageFeatureVector objects; without it, unmarshalling can fail with
        // ClassNotFoundException.
        output.setClassLoader(getClass().getClassLoader());
        ArrayList<ImageFeatureVector> vectorBack =
            output.getParcelableArrayList("image_text_match_output");

        // The engine's own resultCode is passed through; if that key is missing, getInt yields 0.
        return new VisionResult<>(output.getInt("resultCode"), vectorBack);
    }

    /**
     * ImageFeatureExtractor有最大保活时间限制，若设置时间超过限制，则保活时间会被配置为最大时间
     * 模型版本为空时使用可用模型版本中最新的版本，模型版本不可用时返回null
     * 不要在主线程创建{@link ImageFeatureExtractor}
     */
    public static ImageFeatureExtractor getClient(Context context, int keepAliveTime, String modelVersion,
        String businessName, Map<Object, Object> serviceConfigMap) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is applied here.
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        List<String> imageModelVersions = getModelVersion(context);
        // With a blank version, the highest string in natural order is chosen; between "10" and
        // "2" it picks "2" because the comparison runs character by character. A blank version
        // with an empty list stays blank and fails the contains check below.
        if (modelVersion.isBlank() && !imageModelVersions.isEmpty()) {
            modelVersion = Collections.max(imageModelVersions);
        }
        // These entries are written into the caller's map before version validation, so the map is
        // changed even when null is returned.
        serviceConfigMap.put("businessName", businessName);
        serviceConfigMap.put("serviceNameKey",
            ServiceManager.ServiceKey.VISION_FEATURE_EXTRACT_SERVICE);
        // A named version must match a reported one exactly; otherwise the error is logged and
        // null is returned, so callers must check for null.
        if (imageModelVersions.contains(modelVersion)) {
            return new ImageFeatureExtractor(context, keepAliveTime, modelVersion, serviceConfigMap);
        } else {
            VisionLog.error(TAG, "support model versions is " + imageModelVersions
                + " input model versions is error : " + modelVersion);
            return null;
        }

    }
}
