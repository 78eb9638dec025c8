/*
 * Builds a wallpaper candidate set from the user's photos through a vision engine client. open()
 * prepares the engine, reads the engine version into mEngineVersion and creates a cached thread
 * pool. startBuild() moves the shared session state to STARTING, reports STARTED to the engine and
 * submits an ImageRecommenderHandler built with this client and the build arguments. For each
 * photo that needs work, a bitmap and the JSON composition config go to the engine, and the
 * eight-part result string is copied into the PhotoItem before the row is saved or deleted. All
 * state changes that need checking go through clientStatusTransform under the object lock.
 * stopBuildWallpaperSet waits on a latch that runBuildTask counts down once the summary has been
 * saved to shared preferences and the callback has run.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.util.GsonUtil;
import app.vision.log.VisionLog;
import app.vision3.AnalysisCallback;
import app.vision3.AnalysisSummary;
import app.vision3.BundleFactory;
import app.vision3.FeaturePolicy;
import app.vision3.FeatureSwitch;
import app.vision3.FeatureType;
import app.vision3.ImageRecommenderUtil;
import app.vision3.SessionContext;
import app.vision3.SessionState;
import app.wallpaper.dao.PhotoItem;
import app.wallpaper.dao.WallpaperDao;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 图像动态壁纸处理
 */
public class ImageRecommender extends VisionKitBaseClient {
    private static final String TAG = "ImageRecommender";

    /**
     * Passed to the base client as the engine name, and used by getAvailability to query this
     * engine's path ability.
     */
    private static final String ENGINE_NAME = "image_recommender_solution_engine";

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Upper bound in minutes for aliveTime; getClient clamps larger values, so a request for 90
     * becomes 60.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Timeout in milliseconds for every engine process call in this class and for the stop latch
     * wait, so stopBuildWallpaperSet blocks for at most 20 s.
     */
    private static final int PROCESS_WAIT_TIME = 20000;

    /**
     * Timeout in milliseconds for the engine open call in open().
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int CALLBACK_ANALYZE_SUMMARY_GAP = 10;

    /**
     * Static and shared by all instances: getAvailability fills it on the first call and returns
     * the same map on every later call, so availability is computed once per process.
     */
    private static Map<String, FeatureAbility> abilities = new HashMap<>();

    /**
     * Holds the feature list, the client state, the per-run counters and the pause flag, all read
     * and written by both the caller thread and the build thread.
     */
    private SessionContext mSessionContext;

    private WallpaperDao mWallpaperDao;

    /**
     * Created in open() only if it is absent, and shut down and nulled in close(); submitBuildTask
     * therefore needs a prior successful open().
     */
    private ExecutorService mExecutorCacheService;

    /**
     * Volatile because submitBuildTask or runBuildTask replaces it on one thread while
     * stopBuildWallpaperSet awaits it on another.
     */
    private volatile CountDownLatch mStopLatch;

    /**
     * Default engine version, replaced in open() by "engine_version_int" when the engine reports
     * it; photos stored with a lower engineVersion are processed again.
     */
    private int mEngineVersion = 10000;

    private int mPrepareResult;

    /**
     * 图像动态壁纸处理模块
     *
     * @param context 应用上下文
     * @param aliveTime unload engine delay time,unit is minutes
     * @param config 业务服务引擎配置参数
     **/
    private ImageRecommender(Context context, int aliveTime, Map<Object, Object> config) {
        super(context, ENGINE_NAME, aliveTime, config);
        // Reads the ClientInfo held in baseBundle after the base constructor has run; its client
        // id becomes the id of the ResourceInfo stored below.
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        // The unchecked cast expects an ArrayList of feature names under "featureList", and a
        // missing key gives an empty list; config must be non-null here because getClient passes
        // it through without a check.
        ArrayList<String> feats = (ArrayList<String>) config.getOrDefault("featureList",
                new ArrayList<>());
        mSessionContext = new SessionContext(feats);
        mPrepareResult = 521;
        baseBundle.putParcelable("resource_info",
                new ResourceInfo(clientInfo.getClientId(), DEFAULT_MODEL_VERSION));
    }

    /**
     * 客户端状态流转
     *
     * @param nextStatus 下一个客户端状态
     * @return 状态流转结果
     */
    private int clientStatusTransform(SessionState nextStatus) {
        // Checks and applies one state change under the object lock. A CLOSED client rejects every
        // target with 1004. STARTING needs OPENED, else 1001. STARTED and STOPPING are refused
        // with 101 from OPENED or STOPPING. Any other target, including OPENED and CLOSED, is
        // always accepted. On success the new state is stored and 0 is returned; for example,
        // calling stop while OPENED returns 101 and leaves the state unchanged.
        synchronized (this) {
            VisionLog.info(TAG, "client status = " + mSessionContext.state + ", next status = " + nextStatus);
            if (mSessionContext.state == SessionState.CLOSED) {
                return 1004;
            }
            switch (nextStatus) {
                case STARTING:
                    if (mSessionContext.state != SessionState.OPENED) {
                        return 1001;
                    }
                    break;
                case STARTED:
                case STOPPING:
                    if (mSessionContext.state == SessionState.STOPPING || mSessionContext.state == SessionState.OPENED) {
                        return 101;
                    }
                    break;
                default:
                    break;
            }
            mSessionContext.state = nextStatus;
            return 0;
        }
    }

    private void processWallpaperDataList(Boolean mIsAllExtracting, FeaturePolicy filterConfig, FeatureSwitch compConfig,
        AnalysisCallback callback) {
        throw null;
    }

    /**
     * Decides per photo whether the engine must run, stores the outcome in the wallpaper table,
     * and counts the photo in the session through recordResult whether or not the engine ran.
     */
    private void processSingleWallpaperData(PhotoItem photoItem, FeaturePolicy filterConfig,
        FeatureSwitch compConfig, String labelVersion, String modelVersion) {
        VisionLog.info(TAG, "start to process photo " + photoItem.photoId
                + ", path is " + photoItem.photoPath);
        // filtered starts as the value returned by isPhotoValid, and only a false value lets the
        // engine step below run.
        photoItem.filtered = ImageRecommenderUtil.isPhotoValid(photoItem, filterConfig);
        // The engine runs when the stored model version is missing or differs, when the photo was
        // never processed, or when its engineVersion is older. For example, a processed photo with
        // a matching modelVersion, engineVersion 9000 and mEngineVersion 10000 is processed again.
        if (!photoItem.filtered && (photoItem.modelVersion == null || !photoItem.modelVersion.equals(modelVersion)
            || !photoItem.processed || photoItem.engineVersion < mEngineVersion)) {
            Bitmap bitmap = ImageRecommenderUtil.loadBitmap(photoItem);
            if (bitmap != null) {
                try {
                    int code = obtainAndWriteProcessResult(photoItem, getInputBundle(bitmap, compConfig));
                    // Engine codes 102 and 1002 mark this photo filtered and move the session to
                    // STOPPING; any other non-zero code leaves the photo's flags as they were.
                    if (code == 102 || code == 1002) {
                        photoItem.filtered = true;
                        clientStatusTransform(SessionState.STOPPING);
                    }
                } finally {
                    // Recycled in finally so the bitmap is released even when the engine call
                    // throws.
                    ImageRecommenderUtil.recycleBitmap(bitmap);
                }
                // Recomputed after every engine call, whatever code it returned.
                photoItem.processed = ImageRecommenderUtil.canProcess(photoItem, compConfig);
            } else {
                // A bitmap that cannot be loaded counts as filtered, so the photo's row is deleted
                // below.
                photoItem.filtered = true;
            }
        }
        if (photoItem.filtered) {
            // Filtered photos are removed by their uuid, which acts as the row hash.
            mWallpaperDao.deleteByHash(photoItem.photoUuid);
            VisionLog.info(TAG, "photo " + photoItem.photoId + " is filtered.");
        } else {
            // Versions are stamped only on kept rows, so the next run's version check can skip
            // them.
            photoItem.labelVersion = labelVersion;
            photoItem.modelVersion = modelVersion;
            mWallpaperDao.insertWallpaperData(photoItem);
        }
        mSessionContext.recordResult(photoItem.filtered, photoItem.processed);
    }

    /**
     * Packs the bitmap and the Gson JSON of compConfig; process_feature 5 is the request kind this
     * class uses for single-image processing.
     */
    private Bundle getInputBundle(Bitmap bitmap, FeatureSwitch compConfig) {
        Bundle inputBundle = new Bundle();
        inputBundle.putParcelable("input_bitmap", bitmap);
        String configString = GsonUtil.getGson().toJson(compConfig);
        inputBundle.putString("composition_config_string", configString);
        inputBundle.putInt("process_feature", 5);
        return inputBundle;
    }

    /**
     * Makes a blocking engine call of up to PROCESS_WAIT_TIME, where a missing resultCode is read
     * as 101. Only code 0 copies the results into photoItem, and the code is returned unchanged so
     * the caller can react to 102 or 1002.
     */
    private int obtainAndWriteProcessResult(PhotoItem photoItem, Bundle inputBundle) {
        Bundle outputBundle = super.process(inputBundle, PROCESS_WAIT_TIME);
        int code = outputBundle.getInt("resultCode", 101);
        if (code == 0) {
            setProcessResultByBundle(outputBundle, photoItem);
        } else {
            VisionLog.error(TAG, "single image processed failed, result code = " + code);
        }
        return code;
    }

    /**
     * Expects exactly eight "@"-separated fields in this order: composition result and info,
     * secondary result, label info, similarity result and info, cutout result and info. The marker
     * "empty_result" is stored as "". String.split drops trailing empty fields, so "a@b@@@@@@"
     * yields two parts and is rejected. On any rejection photoItem keeps its old engineVersion and
     * timestamp.
     */
    private void setProcessResultByBundle(Bundle bundle, PhotoItem photoItem) {
        String resultString = bundle.getString("composition_results_string");
        if (resultString == null || resultString.isEmpty()) {
            VisionLog.info(TAG, "result string is null or empty");
            return;
        }
        String[] resultStringArray = resultString.split("@");
        if (resultStringArray.length != 8) {
            VisionLog.info(TAG, "result string list is not equals to 8.");
            return;
        }
        photoItem.compositionResult = Objects.equals(resultStringArray[0],
                "empty_result") ? "" : resultStringArray[0];
        photoItem.compositionInfo = Objects.equals(resultStringArray[1],
                "empty_result") ? "" : resultStringArray[1];
        photoItem.secondaryResult = Objects.equals(resultStringArray[2],
                "empty_result") ? "" : resultStringArray[2];
        photoItem.labelInfo = Objects.equals(resultStringArray[3],
                "empty_result") ? "" : resultStringArray[3];
        photoItem.similarityResult = Objects.equals(resultStringArray[4],
                "empty_result") ? "" : resultStringArray[4];
        photoItem.similarityInfo = Objects.equals(resultStringArray[5],
                "empty_result") ? "" : resultStringArray[5];
        photoItem.cutoutResult = Objects.equals(resultStringArray[6],
                "empty_result") ? "" : resultStringArray[6];
        photoItem.cutoutInfo = Objects.equals(resultStringArray[7],
                "empty_result") ? "" : resultStringArray[7];
        // Stamping the current engine version lets the version check in processSingleWallpaperData
        // skip this photo next time.
        photoItem.engineVersion = mEngineVersion;
        photoItem.timestampMillis = mSessionContext.lastUpdateTime;
    }

    /**
     * Reports a client state to the engine as a Serializable under process_feature 1001 and
     * returns the engine's resultCode, or 101 when it is absent.
     */
    private int updateClientStatusToEngine(SessionState status) {
        Bundle inputBundle = new Bundle();
        inputBundle.putSerializable("client_status", status);
        inputBundle.putInt("process_feature", 1001);
        Bundle outputBundle = super.process(inputBundle, PROCESS_WAIT_TIME);
        return outputBundle.getInt("resultCode", 101);
    }

    /**
     * A new latch is created before submission, so a stop issued right after startBuild waits for
     * this run rather than finding an older, already counted-down latch.
     */
    private void submitBuildTask(Boolean mIsAllExtracting, FeaturePolicy filterConfig, FeatureSwitch compConfig,
        AnalysisCallback callback) {
        mStopLatch = new CountDownLatch(1);
        mExecutorCacheService.submit(new ImageRecommenderHandler(this,
                mIsAllExtracting, filterConfig, compConfig, callback));
    }

    /**
     * 执行壁纸构建任务，结束后保存并回调分析结果
     *
     * @param recommender 图像动态壁纸对象实例
     * @param isAllExtracting 是否全量提取
     * @param filterConfig 图像筛选配置
     * @param compConfig 构图配置参数
     * @param callback 结果回调
     */
    public static void runBuildTask(ImageRecommender recommender, Boolean isAllExtracting, FeaturePolicy filterConfig,
        FeatureSwitch compConfig, AnalysisCallback callback) {
        // A fresh latch for every run, normally created before the task is submitted.
        // stopBuildWallpaperSet waits on it, and it is counted down only after the summary has
        // been saved and the callback has run.
        if (recommender.mStopLatch == null || recommender.mStopLatch.getCount() == 0) {
            recommender.mStopLatch = new CountDownLatch(1);
        }
        // Resets the shared session before the photo list is handled; the summary below is read
        // from the same session object.
        recommender.mSessionContext.reset();
        recommender.processWallpaperDataList(isAllExtracting, filterConfig, compConfig, callback);
        SessionContext sessionContext = recommender.mSessionContext;
        // Marked finished before the summary is built, so the saved summary reports a completed
        // run.
        sessionContext.isFinished = true;
        AnalysisSummary analysisSummary = AnalysisSummary.fromSession(sessionContext);
        String summaryString = GsonUtil.getGson().toJson(analysisSummary);
        VisionLog.info(TAG, "wallpaper build task ended, analysisSummary = " + summaryString);
        // Stored as JSON under "image_recommender_sp"/"analysis_summary", where checkStatus reads
        // it back.
        ImageRecommenderUtil.savePreference(recommender.appContext, "image_recommender_sp", "analysis_summary",
                summaryString);
        callback.onResult(0, analysisSummary);
        // Counted down only after the callback has returned, which releases a caller blocked in
        // stopBuildWallpaperSet.
        recommender.mStopLatch.countDown();
        SessionState openedState = SessionState.OPENED;
        // Goes back to OPENED and tells the engine; if the client was closed meanwhile, the
        // transform returns 1004 and the engine is not told.
        if (recommender.clientStatusTransform(openedState) == 0) {
            recommender.updateClientStatusToEngine(openedState);
        }
    }

    /**
     * 获取可用性接口
     *
     * @param context 应用上下文
     * @return 各特性的可用性
     */
    public static synchronized Map<String, FeatureAbility> getAvailability(Context context) {
        // The method is static synchronized, so concurrent first calls fill the shared cache only
        // once; after that the cached map itself is returned.
        if (!abilities.isEmpty()) {
            VisionLog.info(TAG, "getAvailability, code = " + GsonUtil.getGson().toJson(abilities));
            return abilities;
        }

        // Ability of this engine's own path; every feature below is supported only when this is
        // SUPPORT.
        FeatureAbility imageRecommenderAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        FeatureAbility imageCompositionAbility = EngineInfoUtil
                .checkPathExist(context, "image_composition_solution_engine");
        FeatureAbility imageSegmentAbility = ImageSegmenter.getAvailability(context);
        // Image composition needs three things: this engine, an existing path for the composition
        // engine, and ImageSegmenter support.
        if (imageRecommenderAbility == FeatureAbility.SUPPORT && imageCompositionAbility == FeatureAbility.SUPPORT
            && imageSegmentAbility == FeatureAbility.SUPPORT) {
            abilities.put(FeatureType.FEATURE_IMAGE_COMPOSITION.getName(), FeatureAbility.SUPPORT);
        } else {
            abilities.put(FeatureType.FEATURE_IMAGE_COMPOSITION.getName(), FeatureAbility.UN_SUPPORT);
        }

        FeatureAbility gardaLixAbility = ImageLabelDetector.getAvailability(context);
        // Label detection needs this engine and ImageLabelDetector support.
        if (imageRecommenderAbility == FeatureAbility.SUPPORT && gardaLixAbility == FeatureAbility.SUPPORT) {
            abilities.put(FeatureType.FEATURE_LABEL_DETECT.getName(), FeatureAbility.SUPPORT);
        } else {
            abilities.put(FeatureType.FEATURE_LABEL_DETECT.getName(), FeatureAbility.UN_SUPPORT);
        }

        FeatureAbility similarDetectAbility = FeatureDetector.getAvailability(context);
        // Similarity calculation needs this engine and FeatureDetector support.
        if (imageRecommenderAbility == FeatureAbility.SUPPORT && similarDetectAbility == FeatureAbility.SUPPORT) {
            abilities.put(FeatureType.FEATURE_IMAGE_SIMILARITY_CALC.getName(), FeatureAbility.SUPPORT);
        } else {
            abilities.put(FeatureType.FEATURE_IMAGE_SIMILARITY_CALC.getName(), FeatureAbility.UN_SUPPORT);
        }
        VisionLog.info(TAG, "getAvailability, code = " + GsonUtil.getGson().toJson(abilities));
        return abilities;
    }

    /**
     * 获取出图像动态壁纸实例
     *
     * @param context 应用上下文
     * @param aliveTime 业务服务引擎存留时间（单位：分钟）
     * @param businessName 业务服务引擎名称
     * @param businessConfig 业务服务引擎配置参数
     * @return ImageRecommender 图像动态壁纸对象实例
     */
    public static ImageRecommender getClient(Context context, int aliveTime, String businessName,
        Map<Object, Object> businessConfig) {
        // Refuses main-thread calls because open and process block on engine waits.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (aliveTime > MAX_KEEP_ALIVE_TIME) {
            aliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // Writes into the caller's map, which must be non-null.
        businessConfig.put("businessName", businessName);
        return new ImageRecommender(context, aliveTime, businessConfig);
    }

    /**
     * 初始化引擎
     */
    public int open() {
        // Same main-thread rule as getClient, since open blocks for up to PREPARE_WAIT_TIME.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle outputBundle = new Bundle();
        // Sends the configured feature list with the open request.
        outputBundle.putStringArrayList("image_recommender_feature", mSessionContext.featureList);
        int openResult = super.open(outputBundle, PREPARE_WAIT_TIME);
        // On success the state is assigned directly instead of going through
        // clientStatusTransform, so this also moves a CLOSED client back to OPENED; on failure the
        // client goes to CLOSED.
        if (openResult == 0) {
            mSessionContext.state = SessionState.OPENED;
        } else {
            clientStatusTransform(SessionState.CLOSED);
        }
        // The version query runs even after a failed open; mEngineVersion keeps its previous value
        // when the key is missing.
        Bundle queryBundle = new Bundle();
        queryBundle.putInt("process_feature", 1000);
        Bundle resultBundle = super.process(queryBundle, PROCESS_WAIT_TIME);
        mEngineVersion = resultBundle.getInt("engine_version_int", mEngineVersion);
        VisionLog.info(TAG, "engine version = " + mEngineVersion);
        // The pool is created once and reused by later open calls until close nulls it.
        if (mExecutorCacheService == null) {
            mExecutorCacheService = Executors.newCachedThreadPool();
        }
        return openResult;
    }

    /**
     * 图像筛选和构图接口
     *
     * @param filterConfig 图像筛选配置
     * @param compConfig 构图配置参数
     * @param callback 结果回调
     * @return 同步返回结果
     */
    public int startBuild(Boolean isAllExtracting, FeaturePolicy filterConfig,
        FeatureSwitch compConfig, AnalysisCallback callback) {
        // The state is claimed as STARTING before the arguments are checked. An invalid-argument
        // return puts it back to OPENED.
        int code = clientStatusTransform(SessionState.STARTING);
        if (code != 0) {
            VisionLog.error(TAG, "client status is " + mSessionContext.state + ", can not start.");
            return code;
        }
        // A policy that is not allowed, a switch that is not enabled, or a null callback returns
        // 200.
        if (!FeaturePolicy.isFeatureAllowed(filterConfig) || !FeatureSwitch.isFeatureEnabled(compConfig)
            || callback == null) {
            VisionLog.error(TAG, "imageFilterConfig or compConfig or callback is invalid.");
            clientStatusTransform(SessionState.OPENED);
            return 200;
        }
        // The engine is told STARTED before the task is submitted; the local state stays STARTING.
        int processResult = updateClientStatusToEngine(SessionState.STARTED);
        VisionLog.info(TAG, "update client status to engine result is " + processResult);
        if (processResult != 0) {
            // Any engine failure puts the client back to OPENED.
            clientStatusTransform(SessionState.OPENED);
            return processResult;
        }
        // processResult is 0 on this path.
        submitBuildTask(isAllExtracting, filterConfig, compConfig, callback);
        return processResult;
    }

    /**
     * 查询分析结果
     *
     * @return AnalysisSummary
     */
    public AnalysisSummary checkStatus() {
        // Reads the summary that the most recent finished run saved to shared preferences.
        String str = (String)ImageRecommenderUtil.getPreference(appContext, "image_recommender_sp", "analysis_summary", String.class);
        if (str == null || str.isEmpty()) {
            VisionLog.error(TAG, "get mAnalysisSummary from sp failed.");
            // With no saved summary, a default AnalysisSummary is returned rather than null.
            return new AnalysisSummary();
        }
        return GsonUtil.getGson().fromJson(str, AnalysisSummary.class);
    }

    /**
     * 停止壁纸处理任务
     */
    public void stopBuildWallpaperSet() {
        // Succeeds only from STARTING or STARTED; from OPENED or STOPPING it gets 101, and from
        // CLOSED it gets 1004.
        int code = clientStatusTransform(SessionState.STOPPING);
        if (code != 0) {
            VisionLog.error(TAG, "client status is " + mSessionContext.state + ", no need to stop.");
            return;
        }
        VisionLog.info(TAG, "try to stop.");
        // Sets the pause flag on the shared session that the build thread works with.
        mSessionContext.isPaused = true;
        try {
            // Blocks for up to 20000 ms on the run's latch; a null latch, meaning no build was
            // ever submitted, returns at once. A timeout or an interrupt is only logged, and the
            // success line below is logged in every case.
            if (mStopLatch != null && !mStopLatch.await(PROCESS_WAIT_TIME, TimeUnit.MILLISECONDS)) {
                VisionLog.info(TAG, "await stopping time out.");
            }
        } catch (InterruptedException exception) {
            VisionLog.info(TAG, "catch interruptedException while await stopping.");
        }
        VisionLog.info(TAG, "stop building successfully.");
    }

    /**
     * 同素材库内照片相似度筛选接口
     *
     * @param features 输入图片特征合集
     * @return 是否与已有照片相似
     */
    public VisionResult<Boolean> isSimilarWithPrePhotos(BundleFactory features) {
        // A closed client returns 1004 with true, so callers see the photo as similar.
        if (mSessionContext.state == SessionState.CLOSED) {
            VisionLog.error(TAG, "client is already closed, can not detect similarity.");
            return new VisionResult<>(1004, true);
        }
        VisionLog.info(TAG, "start to detect similarity");
        Bundle inputBundle = new Bundle();
        Bundle featureBundle = BundleFactory.buildBundle(features);
        inputBundle.putBundle("wallpaper_features_bundle", featureBundle);
        // process_feature 2 is the request kind this class uses for similarity detection.
        inputBundle.putInt("process_feature", 2);
        Bundle resultBundle = super.process(inputBundle, PROCESS_WAIT_TIME);
        int resultCode = resultBundle.getInt("resultCode", 101);
        if (resultCode == 0) {
            // A missing result key defaults to true.
            Boolean isSimilar = resultBundle.getBoolean("similarity_detect_result", true);
            VisionLog.info(TAG, "similarity detect result is " + isSimilar);
            return new VisionResult<>(resultCode, isSimilar);
        }
        VisionLog.error(TAG, "similarity detect failed, result code = " + resultCode);
        // Any failure code is returned with true, the same default used when the client is closed.
        return new VisionResult<>(resultCode, true);
    }

    /**
     * @return 当前tag的值
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Release all the vision resources occupied by the client. This method needs to be called
     * explicitly when processing is completed
     */
    public void close() {
        // Unlike the other main-thread checks here, this one logs a warning before throwing.
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        // Accepted from any state except CLOSED, so a second close returns early without touching
        // the engine or the pool.
        int code = clientStatusTransform(SessionState.CLOSED);
        if (code != 0) {
            VisionLog.error(TAG, "client status is " + mSessionContext.state + ", no need to close.");
            return;
        }
        super.close(new Bundle());
        if (mExecutorCacheService != null) {
            // shutdown() stops new submissions but lets a running build task finish; the field is
            // nulled so a later open() creates a new pool.
            mExecutorCacheService.shutdown();
            mExecutorCacheService = null;
        }
        VisionLog.info(TAG, "image recommender is closed.");
    }
}
