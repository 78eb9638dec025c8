/*
 * Runs face clustering on a group of face features through the face_cluster_engine, and must be
 * called off the main thread. getClient caps the keep-alive time and builds an instance whose
 * constructor registers one resource entry for that engine in the inherited base bundle. Both
 * public clustering calls lead into the private cluster(faceGroupData, isAlbum). That method
 * checks the group, writes it as JSON bytes into a named shared memory region and tags the request
 * with the album or capture action. It then sends the request through the base process call with a
 * 15-minute wait, releases the shared memory and converts the reply bundle into a
 * FaceClusterResult.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SharedMemory;

import app.vision.cluster.FaceClusterResult;
import app.vision.cluster.FaceGroupData;
import app.vision.log.VisionLog;
import app.util.VisionSharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.FeedbackReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 人脸聚类接口API类。
 */
@SuppressLint("RestrictedApi")
public class FaceCluster extends VisionKitBaseClient {
    /**
     * 刷相册
     */
    public static final String DETECT_ALBUM = "action_album";

    /**
     * 刷抓拍
     */
    public static final String DETECT_CLUSTER = "action_detect_cluster";

    /**
     * Key handed to EngineInfoUtil.parseVersionMap to read the per-engine version map.
     */
    private static final String FEATURE_VERSION_KEY = "face_cluster_engine_feature_version";

    private static final String TAG = "FaceCluster";

    private static final String DEFAULT_FEATURE = "face_cluster_engine";

    private static final String DEFAULT_VERSION = "";

    /**
     * Wait passed to open, in milliseconds: 5 * 1000 = 5000.
     */
    private static final int DEFAULT_PREPARE_TIME = 5 * 1000;

    /**
     * Upper bound applied by getClient through Math.min; larger values become 60, smaller ones
     * pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 15 * 60 * 1000 = 900000 ms, the wait given to process for a single clustering request, far
     * longer than the 5000 ms prepare wait.
     */
    private static final int MAX_CLUSTER_WAIT_TIME = 15 * 60 * 1000;

    /**
     * Private, so instances come only from getClient, which has already applied the main-thread
     * check and the keep-alive cap.
     */
    private FaceCluster(Context context, String engineName,
        int keepAliveTime, Map<Object, Object> context2PrepareMap) {
        super(context, engineName, keepAliveTime, context2PrepareMap);
        ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>();

        // 设置包含多资源引擎的资源信息
        resourceInfoList.add(new ResourceInfo(DEFAULT_FEATURE, DEFAULT_VERSION));
        // baseBundle is inherited from the base client; the list holds exactly one entry, the
        // default feature with the default version constant.
        baseBundle.putParcelableArrayList("resource_info_list", resourceInfoList);
    }

    /**
     * Accepts only a non-null group whose face feature collection has at least one element;
     * anything else makes the request fail with code 200 before the engine is reached.
     */
    private boolean checkDataValid(FaceGroupData faceGroupData) {
        if (faceGroupData == null) {
            return false;
        }
        return faceGroupData.getFaceFeature().size() != 0;
    }

    /**
     * 获取引擎是否存在。
     *
     * @param context 系统应用上下文
     * @return 是否存在
     */
    public static FeatureAbility getAbility(Context context) {
        return EngineInfoUtil.queryPathAbility(context, DEFAULT_FEATURE);
    }

    /**
     * 获取 FaceCluster实例。
     *
     * @param context 系统应用上下文
     * @param keepAliveTime 保活时间
     * @param businessName 业务名称
     * @param context2PrepareMapInput 上下文与线程池的映射
     * @return result FaceCluster实例
     */
    public static FaceCluster getClient(Context context, int keepAliveTime, String businessName,
        HashMap<Object, Object> context2PrepareMapInput) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Example: 90 becomes min(90, 60) = 60, while 30 stays 30.
        int keepAliveTimeValue = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        // The map is optional; when it is null no business name is recorded and null goes to the
        // base constructor.
        if (context2PrepareMapInput != null) {
            context2PrepareMapInput.put("businessName", businessName);
        }
        return new FaceCluster(context, DEFAULT_FEATURE, keepAliveTimeValue, context2PrepareMapInput);
    }

    /**
     * 获取各引擎对应的版本号。
     *
     * @param context 系统应用上下文
     * @return 引擎对应的版本号
     */
    public static Map<String, String> getFeatureVersion(Context context) {
        return EngineInfoUtil.parseVersionMap(context, FEATURE_VERSION_KEY);
    }

    /**
     * Returns an empty Optional when the group is invalid or shared memory could not be created;
     * cluster turns either case into result code 200.
     */
    private Optional<Bundle> processClusterInputData(FaceGroupData faceGroupData, boolean isAlbum) {
        if (!checkDataValid(faceGroupData)) {
            VisionLog.warn(TAG, "face cluster data is empty");
            return Optional.empty();
        }
        // If JSON serialization yields nothing, null is passed on as the byte content, and the
        // null check below covers a missing region.
        SharedMemory faceClusterMemory = VisionSharedMemoryUtil
            .createSharedMemory("FaceCluster", FeedbackReportHelper.toJsonBytes(faceGroupData).orElse(null));
        if (faceClusterMemory == null) {
            VisionLog.warn(TAG, "share memory is null");
            return Optional.empty();
        }
        Bundle processBundle = new Bundle();
        processBundle.putParcelable("input_face_cluster_key", faceClusterMemory);
        // Selects the engine action: isAlbum true sends DETECT_ALBUM, false sends DETECT_CLUSTER.
        processBundle.putString("input_function_key",
            isAlbum ? DETECT_ALBUM : DETECT_CLUSTER);
        return Optional.of(processBundle);
    }

    /**
     * 计算人脸组的特征值。
     *
     * @param faceGroupData 人脸组
     * @return result 计算结果
     */
    public VisionResult<FaceClusterResult> calculateGroupFeature(FaceGroupData faceGroupData) {
        // Album path: the same pipeline as cluster, but with isAlbum true, so the engine receives
        // DETECT_ALBUM.
        return cluster(faceGroupData, true);
    }

    /**
     * 关闭FaceCluster。
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * 人脸聚类接口。
     *
     * @param faceGroupData 人脸组数据
     * @return result 聚类结果
     */
    public VisionResult<FaceClusterResult> cluster(FaceGroupData faceGroupData) {
        // Capture path: isAlbum false, so the engine receives DETECT_CLUSTER.
        return cluster(faceGroupData, false);
    }

    /**
     * 获取当前引擎的能力。
     *
     * @return 返回当前引擎的能力
     */
    @Override
    public Bundle getEngineAbility() {
        return super.getEngineAbility();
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
        // Prepares the engine with an empty bundle and the 5000 ms prepare wait.
        return super.open(new Bundle(), DEFAULT_PREPARE_TIME);
    }

    private VisionResult<FaceClusterResult> cluster(FaceGroupData faceGroupData, boolean isAlbum) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, String.format(Locale.ROOT, "cluster start; isAlbum: %s", isAlbum));
        Optional<Bundle> processBundleOptional = processClusterInputData(faceGroupData, isAlbum);

        // Invalid input never reaches process, so no shared memory is left to release on this
        // path.
        if (!processBundleOptional.isPresent()) {
            VisionLog.warn(TAG, "cluster process cluster input data is null");
            VisionResult<FaceClusterResult> errorResult = new VisionResult<>();
            // 参数错误
            errorResult.setResultCode(200);
            return errorResult;
        }

        // 调用process接口进行后续的算法处理
        Bundle clusterResultBundle = super.process(processBundleOptional.get(), MAX_CLUSTER_WAIT_TIME);
        // The region is fetched back from the same bundle key it was stored under and released
        // after process returns, whatever the reply, so each region lives for exactly one request.
        VisionSharedMemoryUtil
            .releaseSharedMemory(processBundleOptional.get().getParcelable("input_face_cluster_key"));
        // The reply bundle is passed straight to fromBundle; no result code is set here, unlike
        // the error path above.
        return new FaceClusterResult().fromBundle(clusterResultBundle);
    }
}
