/*
 * Client that scores how well images match given labels, backed by a clip label engine pinned to
 * one model version. getClient builds a client only when the requested version appears in
 * getModelVersion's list, sets the feature extract service key and the business name in params,
 * and caps keep-alive at 60. After open, clipGardaLix sends all ClipGardaLixInfo entries in one
 * Bundle and, when the code is 0, reads back a parcelable list of ClipLabelResult. The public
 * methods other than getAvailability refuse the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipGardaLixInfo;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p> DESCRIPTION Clip 通用化标签图片检测 </p>
 */
public class ClipLabelDetector extends VisionKitBaseClient {
    private static final String ENGINE_NAME = "clip_label_detect_engine";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Wait value used only by open.
     */
    private static final int MAX_PREPARE_AWAIT_TIME = 5000;

    /**
     * Per-entry wait unit; clipGardaLix multiplies it by the number of entries.
     */
    private static final int MAX_DETECT_AWAIT_TIME = 100;

    /**
     * Largest number of entries clipGardaLix accepts in one call.
     */
    private static final int MAX_VECTORS_SIZE = 200;

    private static final String TAG = "ClipLabelDetector";

    protected ClipLabelDetector(Context context, int keepAliveTime, String modelVersion, Map<Object, Object> params) {
        super(context, ENGINE_NAME, keepAliveTime, params);
        // The chosen modelVersion goes into the ResourceInfo, so the engine request names that
        // version.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, modelVersion));
    }

    /**
     * 获取引擎的安装情况
     *
     * @param context context
     * @return {@link FeatureAbility}
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility featureAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "feature ability is " + featureAbility);
        return featureAbility;
    }

    /**
     * 获取客户端
     *
     * @param context       context
     * @param keepAliveTime 保活时间
     * @param modelVersion  模型版本
     * @param businessName  业务名称
     * @param params        参数
     * @return ClipLabelDetector
     */
    public static ClipLabelDetector getClient(
        Context context, int keepAliveTime, String modelVersion, String businessName, Map<Object, Object> params) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        List<String> versions = getModelVersion(context);
        VisionLog.info(TAG, "input model version: " + modelVersion);
        // Returns null rather than throwing when the version is not offered, so callers must check
        // the result.
        if (!versions.contains(modelVersion)) {
            return null;
        }
        // keepAliveTime 最大为60
        keepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // Routes this client to the feature extract service key instead of the base client's
        // default.
        params.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FEATURE_EXTRACT_SERVICE);
        params.put("businessName", businessName);
        return new ClipLabelDetector(context, keepAliveTime, modelVersion, params);
    }

    /**
     * 获取可用的ClipLabel模型版本
     *
     * @param context context
     * @return 模型版本号列表
     */
    public static List<String> getModelVersion(Context context) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Versions come from EngineInfoUtil under the key getClipLabelModelVersion; this call also
        // needs a worker thread.
        List<String> versions = EngineInfoUtil.getFeatureList(context, "getClipLabelModelVersion");
        VisionLog.info(TAG, "available versions: " + versions);
        return versions;
    }

    /**
     * clipGardaLix 给定标签和图片，判断图片和标签的相似度。
     *
     * @param detectInfo 标签信息和检测图片
     * @return 标签检测结果
     */
    public VisionResult<List<ClipLabelResult>> clipGardaLix(ArrayList<ClipGardaLixInfo> detectInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null list counts as size 0 and is still sent.
        int size = detectInfo == null ? 0 : detectInfo.size();
        VisionLog.info(TAG, "input size is " + size);
        // For example, 201 entries return code 200 without any request being made.
        if (size > MAX_VECTORS_SIZE) {
            return new VisionResult<>(200, null);
        }
        Bundle detectBundle = new Bundle();
        detectBundle.putParcelableArrayList("bundle_key_clip_detect_info", detectInfo);
        // The wait scales with input size: 50 entries give 50 * 100 = 5000, while an empty or null
        // list gives 0.
        Bundle resultBundle = super.process(detectBundle, size * MAX_DETECT_AWAIT_TIME);
        if (resultBundle == null) {
            VisionLog.error(TAG, "result bundle is null." );
            return new VisionResult<>(101, null);
        }
        // The class loader is set before reading so the parcelable ClipLabelResult list can be
        // unparcelled with this class's loader.
        resultBundle.setClassLoader(getClass().getClassLoader());
        // An absent resultCode reads as 0 and is treated as success.
        int code = resultBundle.getInt("resultCode");
        VisionLog.info(TAG, "detect result code is " + code);
        if (code == 0) {
            ArrayList<ClipLabelResult> result = resultBundle.getParcelableArrayList("bundle_key_clip_label_result");
            return new VisionResult<>(code, result);
        }
        // Any non-zero code is returned with a null result list.
        return new VisionResult<>(code, null);
    }

    /**
     * close 关闭客户端
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * open 连接客户端
     *
     * @return 服务错误码
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty extra Bundle and the longer prepare wait.
        return super.open(new Bundle(), MAX_PREPARE_AWAIT_TIME);
    }
}
