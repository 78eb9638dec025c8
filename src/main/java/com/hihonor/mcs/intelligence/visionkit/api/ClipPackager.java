/*
 * Combines CLIP image feature extraction, fine-tuned feature update and clip label detection
 * behind one client. At construction it decides whether requests go through an inner
 * ImageFeatureExtractor or through this client's own engine. The keys of the package map are ORed
 * into the openedFeature bit mask, and CLIP also turns on CLIP_FINE_TUNE. If the mask holds only
 * CLIP and/or CLIP_FINE_TUNE, the client is in clip-only mode and open, clipPackage and close
 * delegate to the inner extractor. Otherwise they use the inherited open, process and close with a
 * Bundle built from ClipPackageParam.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import welrivia.ClipFeature;
import welrivia.ClipPackageParam;
import welrivia.ClipResultData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClipPackager 多模型能力复合客户端, 目前支持{@link ClipLabelDetector} {@link ImageFeatureExtractor}
 */
@SuppressLint("RestrictedApi")
public class ClipPackager extends VisionKitBaseClient {
    private static final String TAG = "ClipPackager";
    private static final String ENGINE_NAME = "clip_package_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Wait value for the engine process call in clipPackage; open uses PREPARE_WAIT_TIME.
     */
    private static final int DETECT_WAIT_TIME = 5 * 1000;
    /**
     * Created only in clip-only mode, and set back to null by close, so every use checks it for
     * null.
     */
    private ImageFeatureExtractor imageFeatureExtractor;
    private final boolean isOnlyNeedClip;
    /**
     * Starts at 0 and is filled from the package map keys by setOpenedFeature during construction.
     */
    private long openedFeature = 0;

    protected ClipPackager(
        Context context,
        int keepAliveTime,
        String businessName,
        HashMap<ClipFeature, String> packageParam,
        Map<Object, Object> params) {
        super(context, ENGINE_NAME, keepAliveTime, params);
        // Must run before isOnlyNeedClip below, which reads the mask it builds.
        setOpenedFeature(packageParam);
        VisionLog.info(TAG, "need opened feature is " + openedFeature);
        this.isOnlyNeedClip = isOnlyNeedClip(openedFeature);
        if (this.isOnlyNeedClip) {
            // The inner client uses the version mapped to ClipFeature.CLIP, which is null when the
            // map has no CLIP key, and it gets a fresh params map rather than the caller's.
            imageFeatureExtractor = ImageFeatureExtractor.getClient(
                context, keepAliveTime, packageParam.get(ClipFeature.CLIP), businessName, new HashMap<>());
        }
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * Tries CLIP first and returns as soon as the extractor answers, so a mask with both CLIP and
     * CLIP_FINE_TUNE reaches the fine-tune branch only when the CLIP call returned null.
     */
    private VisionResult<ClipResultData> featureExtract(ClipPackageParam param, long neededDetectFeature) {
        if (ClipFeature.hasFeature(neededDetectFeature, ClipFeature.CLIP) && imageFeatureExtractor != null) {
            VisionResult<ImageFeatureVector> clipResult = imageFeatureExtractor.imageFeatureExtract(param.getImage());
            if (clipResult != null) {
                if (clipResult.getResult() != null) {
                    ArrayList<ImageFeatureVector> result = new ArrayList<>();
                    result.add(clipResult.getResult());
                    // The single vector is wrapped in a one-element list, and the other two
                    // ClipResultData fields stay null.
                    ClipResultData data = new ClipResultData(result, null, null);
                    return new VisionResult<>(clipResult.getResultCode(), data);
                } else {
                    return new VisionResult<>(clipResult.getResultCode(), null);
                }
            }
        }
        if (ClipFeature.hasFeature(neededDetectFeature, ClipFeature.CLIP_FINE_TUNE) && imageFeatureExtractor != null) {
            // Fine-tuning with no feature vectors returns 200 before calling the extractor.
            if (!ClipPackageParam.isNotEmpty(param.getFeatureVectors())) {
                return new VisionResult<>(200, null);
            }
            VisionResult<List<ImageFeatureVector>> fineTuneResult = imageFeatureExtractor.updateImageFeature(param.getFeatureVectors());
            if (fineTuneResult != null) {
                if (fineTuneResult.getResult() != null) {
                    ArrayList<ImageFeatureVector> result = new ArrayList<>();
                    result.addAll(fineTuneResult.getResult());
                    ClipResultData data = new ClipResultData(result, null, null);
                    return new VisionResult<>(fineTuneResult.getResultCode(), data);
                } else {
                    return new VisionResult<>(fineTuneResult.getResultCode(), null);
                }
            }
        }
        // Reached when no requested bit matched, the extractor is null, or it returned null;
        // reported as 101.
        return new VisionResult<>(101, null);
    }

    /**
     * 检测引擎可用性
     *
     * @param context context
     * @return 引擎的是否为可用状态
     */
    public static Map<ClipFeature, FeatureAbility> getAvailability(Context context) {
        FeatureAbility clipPackegeAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        FeatureAbility clipAbility = EngineInfoUtil.queryPathAbility(context, "image_feature_extract_engine");
        FeatureAbility clipLabelAbility = EngineInfoUtil.queryPathAbility(context, "clip_label_detect_engine");
        VisionLog.info(TAG, "clipPackageAbility:" + clipPackegeAbility + "clipAbility:" + clipAbility
            + ",clipLabelAbility:" + clipLabelAbility);
        // Label detection is reported as unsupported unless the package engine is also supported,
        // even when the label engine itself is.
        if (clipLabelAbility == FeatureAbility.SUPPORT && clipPackegeAbility != FeatureAbility.SUPPORT) {
            clipLabelAbility = FeatureAbility.UN_SUPPORT;
        }
        // The map holds only CLIP and CLIP_LABEL; CLIP_FINE_TUNE and the package engine get no
        // entry.
        Map<ClipFeature, FeatureAbility> availability = new HashMap<>();
        availability.put(ClipFeature.CLIP, clipAbility);
        availability.put(ClipFeature.CLIP_LABEL, clipLabelAbility);
        return availability;
    }

    /**
     * 获取客户端，参数为空时返回null
     *
     * @param context context
     * @param keepAliveTime 保活时间
     * @param businessName 业务名称
     * @param packageParams 客户端组合信息
     * @param params 参数
     * @return Client
     */
    public static ClipPackager getClient(Context context, int keepAliveTime, String businessName,
                                         HashMap<ClipFeature, String> packageParams, Map<Object, Object> params) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Returns null for a null package map or params, as the method doc states.
        if (packageParams == null || params == null) {
            VisionLog.error(TAG, "clip package feature model map is null");
            return null;
        }
        // keepAliveTime 最大为60
        keepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        params.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FEATURE_EXTRACT_SERVICE);
        // Besides the service key and business name, the whole feature-to-version map is handed to
        // the engine through params.
        params.put("clip_package_feature_model_map", packageParams);
        params.put("businessName", businessName);
        return new ClipPackager(context, keepAliveTime, businessName, packageParams, params);
    }

    /**
     * 返回各模型ClipFeature与可用版本列表的map
     *
     * @param context context
     * @return Map<ClipFeature, List<String>>
     */
    public static Map<ClipFeature, List<String>> getModelVersions(Context context) {
        List<String> clipVersions = ImageFeatureExtractor.getModelVersion(context);
        List<String> clipLabelVersions = ClipLabelDetector.getModelVersion(context);
        List<String> packVersions = new ArrayList<>();
        // Sorts the returned CLIP list in place lexicographically, so its last element is the
        // greatest version string.
        if (clipVersions != null && clipLabelVersions != null && !clipVersions.isEmpty()) {
            Collections.sort(clipVersions);
            String lastClipVersion = clipVersions.get(clipVersions.size() - 1);
            // 仅保留前6位与最新clip版本一致的标签模型版本
            if (lastClipVersion.length() == 9) {
                clipLabelVersions.forEach(v -> {
                    if (v.length() == 9 && lastClipVersion.regionMatches(0 , v, 0,6)) {
                        packVersions.add(v);
                    }
                });
            }
        }
        Map<ClipFeature, List<String>> clipModel = new HashMap<>();
        clipModel.put(ClipFeature.CLIP, clipVersions);
        clipModel.put(ClipFeature.CLIP_LABEL, packVersions);
        return clipModel;
    }

    /**
     * True only for a mask of exactly CLIP, exactly CLIP_FINE_TUNE or both; any label bit sends
     * work to this client's own engine.
     */
    private boolean isOnlyNeedClip(long neededFeature) {
        return (neededFeature == ClipFeature.CLIP.getFeature()
            || neededFeature == ClipFeature.CLIP_FINE_TUNE.getFeature()
            || neededFeature == (ClipFeature.CLIP.getFeature() | ClipFeature.CLIP_FINE_TUNE.getFeature()));
    }

    private void setOpenedFeature(HashMap<ClipFeature, String> packageParam) {
        packageParam.keySet().forEach(key -> {
            // Null keys are skipped, so they add no bit.
            if (key != null) {
                openedFeature = openedFeature | key.getFeature();
            }
        });
        if (ClipFeature.hasFeature(openedFeature, ClipFeature.CLIP)) {
            // CLIP implies CLIP_FINE_TUNE, so a map keyed only by CLIP yields the combined mask,
            // which still counts as clip-only.
            openedFeature = openedFeature | ClipFeature.CLIP_FINE_TUNE.getFeature();
        }
    }

    /**
     * 运行算法检测接口
     *
     * @param param params {@link ClipPackageParam}
     * @param neededDetectFeature 需要检测的特性
     * @return 结果在{@link ClipResultData} 中封装
     */
    public VisionResult<ClipResultData> clipPackage(ClipPackageParam param, long neededDetectFeature) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "opened feature is " + openedFeature + ", needed feature is " + neededDetectFeature);
        // Zero or negative masks return 200.
        if (neededDetectFeature <= 0) {
            return new VisionResult<>(200, null);
        }
        // Requesting a feature the client was not built with returns 602.
        if (!ClipFeature.containsFlags(openedFeature, neededDetectFeature)) {
            return new VisionResult<>(602, null);
        }
        if (!ClipPackageParam.hasValidInput(param, neededDetectFeature)) {
            VisionLog.error(TAG, "clip package param is not valid");
            return new VisionResult<>(200, null);
        }
        // In clip-only mode the engine is never contacted; featureExtract answers through the
        // inner extractor.
        if (isOnlyNeedClip) {
            return featureExtract(param, neededDetectFeature);
        }
        Bundle processBundle = param.toBundle();
        // The requested mask travels with the param's own Bundle so the engine knows which
        // features to run.
        processBundle.putLong("input_detect_feature", neededDetectFeature);
        Bundle resultBundle = super.process(processBundle, DETECT_WAIT_TIME);
        if (resultBundle == null) {
            return new VisionResult<>(101, null);
        }
        // The result code and data are both read from the reply by ClipResultData.fromBundle.
        return new ClipResultData().fromBundle(resultBundle);
    }

    /**
     * 关闭客户端，释放资源
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        // In clip-only mode the first close closes and drops the extractor; a later close finds it
        // null and falls through to the inherited close.
        if (!isOnlyNeedClip || imageFeatureExtractor == null) {
            super.close(new Bundle());
        } else {
            imageFeatureExtractor.close();
            imageFeatureExtractor = null;
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 打开算法客户端
     *
     * @return 状态码
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!isOnlyNeedClip) {
            // Outside clip-only mode the inherited connection is opened and its code returned
            // after logging.
            int resultCode = super.open(new Bundle(), PREPARE_WAIT_TIME);
            VisionLog.info(TAG, "open cope is " + resultCode);
            return resultCode;
        } else {
            if (imageFeatureExtractor == null) {
                VisionLog.info(TAG, "imageFeatureExtractor client is null.");
                // A missing inner extractor reports 101 instead of throwing.
                return 101;
            }
            return imageFeatureExtractor.open();
        }
    }
}
