/*
 * Groups similar images through a remote clustering engine and averages feature vectors locally.
 * group serializes its whole input to JSON bytes, places them in a single shared memory region,
 * sends that region and a copy of extraInfo to process, frees the region afterwards and parses the
 * output with SimilarImageGroupResult. calculateGroupFeature is static and needs no engine: it
 * takes the element-wise mean of the given feature vectors. The client methods follow the same
 * pattern as the other engine clients, with a capped keep-alive time and a main-thread guard.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SharedMemory;
import android.os.SystemClock;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import vision.similar.SimilarImageConstants;
import vision.similar.SimilarImageGroupResult;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.FaceGsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 类功能简述： SimilarImageGrouping供能类
 */
@SuppressLint("RestrictedApi")
public class SimilarImageGrouping extends VisionKitBaseClient {

    private static final String TAG = "SimilarImageGrouping";

    /**
     * Timeout shared by the process call in group and by open.
     */
    private static final int DEFAULT_PROCESS_TIME = 5000;

    private static final int DEFAULT_PREPARE_TIME = 5000;

    /**
     * 引擎存活时长
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 特征版本key
     */
    private static final String FEATURE_VERSION_KEY = "similar_image_group_version";

    /**
     * 共享内存名称
     */
    private static final String SHARE_MEMORY_NAME = "similar_image_detect_share_memory";

    /**
     * 构造跟引擎连接的Client对象 构造函数，初始化一些参数等
     *
     * @param vision 上下文
     * @param id 引擎id
     * @param keepAliveTime 引擎上下文的存活时间
     * @param initParams 初始化参数
     */
    private SimilarImageGrouping(Context vision, String id, int keepAliveTime,
            Map<Object, Object> initParams) {
        super(vision, id, keepAliveTime, initParams);
    }

    /**
     * 获取SimilarImageGrouping客户端
     *
     * @param vision 上下文
     * @param keepAliveTime 引擎上下文的存活时间，最大为60
     * @param businessName businessName
     * @param initParams 初始化参数
     * @return SimilarImageGrouping
     */
    public static SimilarImageGrouping getClient(Context vision, int keepAliveTime,
            String businessName, HashMap<Object, Object> initParams) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        keepAliveTime = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        if (initParams != null) {
            // Puts "businessName" into the caller's map itself; a null map means the name is not
            // passed on.
            initParams.put("businessName", businessName);
        }
        return new SimilarImageGrouping(vision,
                "similar_image_cluster_engine", keepAliveTime,
                initParams);
    }

    /**
     * getFeatureVersion 获取SDK的特征版本
     *
     * @param vision 上下文
     * @return featureVersion，默认为空字符串
     */
    public static String getFeatureVersion(Context vision) {
        Map<String, String> featureVersionMap = EngineInfoUtil.parseVersionMap(vision,
                FEATURE_VERSION_KEY);
        // Returns the first parsed version in iteration order, or "" when none is found.
        return featureVersionMap.values().stream().findFirst().orElse("");
    }

    /**
     * 获取能力
     *
     * @param vision 上下文
     * @return FeatureAbility
     */
    public static FeatureAbility getAbility(Context vision) {
        // Checks the same "similar_image_cluster_engine" id that getClient connects to.
        return EngineInfoUtil.queryPathAbility(vision,
                "similar_image_cluster_engine");
    }

    /**
     * calculateGroupFeature
     *
     * @param inputImageMap 输入图片<id, feature>
     * @return VisionResult
     */
    public static VisionResult<ArrayList<Float>> calculateGroupFeature(
            HashMap<String, ArrayList<Float>> inputImageMap) {
        // The map must not be null; an empty map gives code 0 with an empty list instead of an
        // error.
        VisionResult<ArrayList<Float>> visionResult = new VisionResult<>();
        if (inputImageMap.isEmpty()) {
            visionResult.setResultCode(0);
            visionResult.setResult(new ArrayList<>());
            VisionLog.warn(TAG,"image feature map is empty");
            return visionResult;
        }
        ArrayList<Float> featureResult = new ArrayList<>();
        inputImageMap.forEach((imageId, feature) -> {
            int size = feature.size();
            for (int index = 0; index < size; index++) {
                // Sums position by position, growing the list when a vector is longer than those
                // seen so far; {a:[1,2], b:[3]} sums to [4,2].
                if (featureResult.size() > index) {
                    featureResult.set(index, feature.get(index) + featureResult.get(index));
                } else {
                    featureResult.add(feature.get(index));
                }
            }
        });
        // Every position is divided by the number of entries, including positions that only some
        // vectors have, so the example above gives [2.0,1.0].
        int mapSize = inputImageMap.size();
        int size = featureResult.size();
        for (int index = 0; index < size; index++) {
            featureResult.set(index, featureResult.get(index) / mapSize);
        }
        visionResult.setResult(featureResult);
        visionResult.setResultCode(0);
        return visionResult;
    }

    /**
     * group
     *
     * @param inputData 输入
     * @param extraInfo 透传入参
     * @return VisionResult
     */
    public VisionResult<SimilarImageGroupResult> group(SimilarImageConstants inputData,
            Map<Object, Object> extraInfo) {
        VisionLog.debug(TAG,"enter the group");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // 处理输入
        Optional<Bundle> processInput = processClusterInputData(inputData, extraInfo);
        // Invalid input is reported locally as code 200, with no result set and no engine call.
        if (!processInput.isPresent()) {
            VisionLog.error(TAG, "cluster process cluster input data is null");
            VisionResult<SimilarImageGroupResult> visionResult = new VisionResult<>();
            visionResult.setResultCode(200);
            return visionResult;
        }

        // 调用process函数，执行模型推理
        Bundle output = super.process(processInput.get(), DEFAULT_PROCESS_TIME);
        // The single region built in processClusterInputData is freed once process returns,
        // whatever the output.
        VisionSharedMemoryUtil.releaseSharedMemory(
                (SharedMemory) processInput.get().getParcelable("input_similar_image_cluster_key"));
        return new SimilarImageGroupResult().parseFromBundle(output);
    }

    /**
     * 关闭引擎
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Sends an empty close bundle.
        super.close(new Bundle());
    }

    /**
     * getEngineAbility 拿到在SDK引擎侧认为的引擎能力
     * <p>
     * 即SDK的原始能力
     *
     * @return 引擎能力属性
     */
    @Override
    public Bundle getEngineAbility() {
        return super.getEngineAbility();
    }

    /**
     * getTag 返回子类Tag
     *
     * @return 子类的 TAG
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 初始化引擎
     *
     * @return 0代表成功，否则为错误码
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty bundle and the 5000 timeout.
        return super.open(new Bundle(), DEFAULT_PROCESS_TIME);
    }

    private Optional<Bundle> processClusterInputData(SimilarImageConstants inputData,
            Map<Object, Object> extraInfo) {
        // Input is accepted only when checkDataValid approves it and extraInfo is present;
        // otherwise nothing is serialized or allocated.
        if (!checkDataValid(inputData) || extraInfo == null) {
            VisionLog.error(TAG, "input param is error");
            return Optional.empty();
        }
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // A failed serialization becomes null bytes, which are passed on to createSharedMemory.
        byte[] inputByteArray = FaceGsonUtil.toJsonBytes(inputData).orElse(null);
        VisionLog.debug(TAG,
                "compared input data cost time:" + (SystemClock.elapsedRealtime() - currentTimeMillis));
        // The region is named after TAG, not after any image id, since the whole input goes into
        // one region.
        SharedMemory sharedMemory = VisionSharedMemoryUtil.createSharedMemory(TAG, inputByteArray);
        VisionLog.debug(TAG,
                "putting input data to SM cost time:" + (SystemClock.elapsedRealtime()
                        - currentTimeMillis));
        // If no region could be created, group reports code 200 without calling the engine.
        if (sharedMemory == null) {
            VisionLog.warn(TAG, "share memory is null");
            return Optional.empty();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("input_similar_image_cluster_key", sharedMemory);
        bundle.putSerializable("input_extra_info", new HashMap<>(extraInfo));
        return Optional.of(bundle);
    }

    private boolean checkDataValid(SimilarImageConstants inputData) {
        return false;
    }
}
