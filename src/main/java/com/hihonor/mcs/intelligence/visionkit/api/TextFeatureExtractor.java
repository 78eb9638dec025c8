/*
 * Client for a text feature extraction engine. getClient resolves a model version against the list
 * the engine reports and binds a new client to it. textFeatureExtract then sends a short string
 * through the base process call and converts the reply into a feature vector. Every public static
 * and instance method except getAvailability rejects the main thread with
 * IllegalThreadStateException.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.TextFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TextFeatureExtractor extends VisionKitBaseClient {
    private static final String TAG = "TextFeatureExtractor";

    /**
     * Text longer than 50 chars is rejected with code 200 before it reaches the engine.
     */
    private static final int MAX_TEXT_LENGTH = 50;

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int MAX_TEXT_CLIP_WAIT_TIME = 1000;

    private static final String ENGINE_NAME = "text_feature_extract_engine";

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * The engine name is fixed, and the resolved model version is placed in the resource
     * descriptor.
     */
    private TextFeatureExtractor(Context context, int timeoutSecond, String modelVersion, Map<Object, Object> options) {
        super(context, ENGINE_NAME, timeoutSecond, options);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, modelVersion));
    }

    /**
     * 获取对应的模型版本列表
     * @param context 应用上下文
     * @return 模型版本列表
     */
    public static List<String> getModelVersion(Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "get text model version");
        return EngineInfoUtil.getFeatureList(context, "getTextModelVersion");
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility availability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * 获取文本特征提取器
     * @param context 应用上下文
     * @param keepAlive 客户端存活时间，不大于60
     * @param businessName 业务名称
     * @param options 端侧客户端传入配置信息Map
     * @return 文本特征提取器
     */
    public static TextFeatureExtractor getClient(Context context, int keepAlive, String businessName, Map<Object, Object> options) {
        // The empty default version lets the full overload choose the newest supported version.
        return getClient(context, keepAlive, DEFAULT_MODEL_VERSION, businessName, options);
    }

    /**
     * 获取文本特征提取器
     * @param context 应用上下文
     * @param keepAlive 客户端存活时间，不大于60
     * @param businessName 业务名称
     * @param modelVersion 模型版本
     * @param options 端侧客户端传入配置信息Map
     * @return 文本特征提取器
     */
    public static TextFeatureExtractor getClient(Context context, int keepAlive, String modelVersion, String businessName, Map<Object, Object> options) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            keepAlive = MAX_KEEP_ALIVE_TIME;
        }
        // A blank version is replaced by the greatest entry in String order, so "9" beats "10".
        // The contains check then rejects any version not on the list, and with an empty list
        // every call returns null.
        List<String> supportedModelVersions = getModelVersion(context);
        if (modelVersion.isBlank() && !supportedModelVersions.isEmpty()) {
            modelVersion = Collections.max(supportedModelVersions);
        }
        // The caller's options are modified before the version is validated, so they change even
        // when null is returned.
        options.put("businessName", businessName);
        options.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FEATURE_EXTRACT_SERVICE);
        if (supportedModelVersions.contains(modelVersion)) {
            return new TextFeatureExtractor(context, keepAlive, modelVersion, options);
        }
        VisionLog.error(TAG, "support model versions is " + supportedModelVersions + " input model versions is error : " + modelVersion);
        return null;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 激活端侧图文匹配引擎
     * @return 返回激活结果
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), 5000);
    }

    /**
     * 图文匹配特征提取
     * @param text 文本
     * @return 文本模型的特征向量
     */
    public VisionResult<TextFeatureVector> textFeatureExtract(String text) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Empty and overlong text share one log message and code 200; for example, a 51-char
        // string is rejected.
        if (TextUtils.isEmpty(text) || text.length() > MAX_TEXT_LENGTH) {
            VisionLog.error(TAG, "input text is null");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = processInputData(text);
        Bundle resultBundle = super.process(inputBundle, MAX_TEXT_CLIP_WAIT_TIME);
        // No null check on resultBundle happens here; it goes straight to convertToVisionResult.
        return new TextFeatureVector().convertToVisionResult(resultBundle);
    }

    /**
     * 释放图文匹配引擎
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * The request carries only the text and a fixed input_function_key of 0.
     */
    private Bundle processInputData(String text) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("image_text_match_text_input", text);
        inputBundle.putInt("input_function_key", 0);
        return inputBundle;
    }
}
