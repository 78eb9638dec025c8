/*
 * Runs face quality analysis and face enhancement on a bitmap by sending request Bundles through
 * the inherited process call. getClient caps keep-alive and records the business name, then the
 * constructor reads a FaceEnhanceConfig from the options into two final settings. Those settings
 * decide whether each qualityAnalyze and enhanceFace call reaches the engine at all. Every
 * processing method builds its request from FaceEnhanceParameter.toBundle, adds the bitmap, a
 * detect flag and a fixed process type, and parses the reply with
 * FaceEnhanceResult.parseFromBundle. getAvailability is a static query that reports four feature
 * abilities without needing a client.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceConfig;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceParameter;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEvaluationResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceEnhancer extends VisionKitBaseClient {
    /**
     * Keys of the map returned by getAvailability; FACE_DETECT_FEATURE is also used to look up the
     * matching entry in FaceDetector's own ability map.
     */
    public static final String FACE_DETECT_FEATURE = "face_detect_feature";
    public static final String FACE_QUALITY_FEATURE = "face_quality_feature";
    public static final String FACE_ENHANCE_FEATURE = "face_enhance_feature";
    public static final String FACE_ENHANCE_SOLUTION_FEATURE = "face_enhance_solution_feature";

    private static final String TAG = "FaceEnhancer";

    /**
     * Upper bound applied by getClient to keepAliveTimes: 120 becomes 60, while smaller values,
     * including negatives, pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Copied from FaceEnhanceConfig.getEnabled; when false, the two overloads that take no face or
     * evaluation list return early without calling the engine.
     */
    private final boolean mIsNeedFaceDetect;
    /**
     * Level from FaceEnhanceConfig, tested with hasFlagBit2 and hasFlagBit4 before each request;
     * it is only read for these checks and is never sent, since each method writes its own fixed
     * process type instead.
     */
    private final int mProcessType;
    private static final String ENGINE_NAME = "face_enhance_solution_engine";
    /**
     * Wait values passed to super.open and super.process; detection and enhancement have their own
     * constants even though all three equal 5000 here.
     */
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_WAIT_TIME = 5000;
    private static final int ENHANCE_WAIT_TIME = 5000;

    /**
     * Reads client_info from baseBundle as it stands after the super constructor; a missing or
     * wrong-typed face_enhance_config entry is logged and leaves detection off and the level at 0.
     */
    private FaceEnhancer(Context context, int keepAliveTimes, Map<Object, Object> options) {
        super(context, ENGINE_NAME, keepAliveTimes, options);
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        Object enhanceConfigObj = options.get("face_enhance_config");
        if (enhanceConfigObj instanceof FaceEnhanceConfig) {
            FaceEnhanceConfig faceEnhanceConfig = (FaceEnhanceConfig) enhanceConfigObj;
            mIsNeedFaceDetect = faceEnhanceConfig.getEnabled();
            mProcessType = faceEnhanceConfig.getLevel();
        } else {
            VisionLog.error(TAG, "enhanceConfigObj is null");
            mIsNeedFaceDetect = false;
            mProcessType = 0;
        }
        // Without client info the resource id falls back to the empty string instead of failing.
        String clientId = "";
        if (clientInfo != null) {
            clientId = clientInfo.getClientId();
        }
        // Unlike the fraud and quality clients, which use their engine name, the resource here is
        // keyed by the client id.
        baseBundle.putParcelable("resource_info", new ResourceInfo(clientId, ""));
    }

    /**
     * 获取引擎的各个功能能力
     *
     * @param context 上下文对象
     * @return 各个功能能力 key为功能名称，value为是否可以使用
     */
    public static Map<String, FeatureAbility> getAvailability(Context context) {
        Map<String, FeatureAbility> availability = new HashMap<>();
        // The solution ability is queried by this client's engine path, while the other three come
        // from the static queries of the individual detectors, so the map always holds exactly
        // four keys.
        FeatureAbility solutionCode = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "get solution featureAvailability, ability = " + solutionCode);
        availability.put(FACE_ENHANCE_SOLUTION_FEATURE, solutionCode);

        Map<String, FeatureAbility> faceDetectorFeaAbility = FaceDetector.getAbility(context);
        // If FaceDetector's map lacks this key, get returns null and that null is stored as the
        // value.
        FeatureAbility faceDetectAbility = faceDetectorFeaAbility.get(FACE_DETECT_FEATURE);
        VisionLog.info(TAG, "get faceDetectAbility = " + faceDetectAbility);

        availability.put(FACE_DETECT_FEATURE, faceDetectAbility);

        FeatureAbility faceQualityAbility = FaceQualityDetector.getAvailability(context);
        VisionLog.info(TAG, "get faceQualityAbility = " + faceQualityAbility);
        availability.put(FACE_QUALITY_FEATURE, faceQualityAbility);

        FeatureAbility faceEnhanceAbility = FaceEnhanceDetector.getAvailability(context);
        VisionLog.info(TAG, "get faceEnhanceAbility= " + faceEnhanceAbility);
        availability.put(FACE_ENHANCE_FEATURE, faceEnhanceAbility);

        return availability;
    }

    public static FaceEnhancer getClient(Context context,
                                         int keepAliveTimes,
                                         String businessName,
                                         Map<Object, Object> options) {
        // The thread check runs before options is touched, so a main-thread call leaves the
        // caller's map unchanged.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTimes > MAX_KEEP_ALIVE_TIME) {
            keepAliveTimes = MAX_KEEP_ALIVE_TIME;
        }
        // Writes into the caller's map, so options must be non-null and mutable; the same map is
        // then handed to the constructor, which reads face_enhance_config from it.
        options.put("businessName", businessName);

        return new FaceEnhancer(context, keepAliveTimes, options);
    }

    public void close() {
        // Logs a warning first and throws without a message, unlike the other main-thread checks
        // in this client.
        if (VisionKitBaseClient.isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Passes on the base client's open result unchanged, waiting up to PREPARE_WAIT_TIME.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Quality analysis without caller-supplied faces: it needs detection enabled and the
     * hasFlagBit2 check on the level to pass. If either fails, it returns code 200 with null data
     * and does not contact the engine.
     */
    public VisionResult<FaceEnhanceResult> qualityAnalyze(VisionImage visionImage, FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start faceEnhance detect no faceInfo");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        boolean isCheckQuality = FaceEnhanceConfig.hasFlagBit2(mProcessType);
        if (!mIsNeedFaceDetect || !isCheckQuality) {
            VisionLog.error(TAG,
                    "init no faceDetect or no quality detect "
                            + mIsNeedFaceDetect + "; " + isCheckQuality);
            return new VisionResult<>(200, null);
        }
        // Image validity is checked only after the config gates, so a disabled client returns its
        // early result even for an invalid image.
        if (!BitmapUtils.isValidImage(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();

        // A null parameter object is replaced with defaults rather than rejected.
        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle bundle = inputParams.toBundle();
        // These entries are written after toBundle, so they replace any same-named keys the
        // parameters produced; is_need_face_detect is true here, while the list overload sends
        // false together with its face list.
        bundle.putParcelable("face_enhance_bitmap", bitmap);
        bundle.putBoolean("is_need_face_detect", true);
        bundle.putInt("face_enhance_process_type", 2);
        // The raw reply goes straight to parseFromBundle with no check of its own here.
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        VisionResult<FaceEnhanceResult> faceQualityDetectResult = new FaceEnhanceResult().parseFromBundle(result);
        return faceQualityDetectResult;
    }

    /**
     * A null or empty face list falls back to the overload above, which repeats the main-thread
     * check, so returning before the check here does not bypass it. With faces present, only the
     * hasFlagBit2 check applies and mIsNeedFaceDetect is not required.
     */
    public VisionResult<FaceEnhanceResult> qualityAnalyze(VisionImage visionImage,
                                                          List<FaceData> faceInfo,
                                                   FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start faceEnhance detect have faceInfo");
        if (faceInfo == null || faceInfo.isEmpty()) {
            VisionLog.info(TAG, "faceInfo is null!");
            return qualityAnalyze(visionImage, inputParams);
        }
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        boolean isCheckQuality = FaceEnhanceConfig.hasFlagBit2(mProcessType);
        if (!isCheckQuality) {
            VisionLog.error(TAG, "init no quality detect");
            return new VisionResult<>(200, null);
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();

        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle bundle = inputParams.toBundle();
        // The caller's list is copied into an ArrayList, so any List implementation is accepted
        // here.
        bundle.putParcelableArrayList("face_data_list",
                (ArrayList<? extends Parcelable>) new ArrayList<FaceData>(faceInfo));
        bundle.putParcelable("face_enhance_bitmap", bitmap);
        // False because face_data_list already carries the faces to analyze.
        bundle.putBoolean("is_need_face_detect", false);
        bundle.putInt("face_enhance_process_type", 2);
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        VisionResult<FaceEnhanceResult> faceQualityDetectResult = new FaceEnhanceResult().parseFromBundle(result);
        return faceQualityDetectResult;
    }

    /**
     * Enhancement without prior evaluation results: it needs detection enabled and both the
     * hasFlagBit2 and hasFlagBit4 checks to pass, then sends process type 6 with the bitmap and no
     * list.
     */
    public VisionResult<FaceEnhanceResult> enhanceFace(VisionImage visionImage, FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start enhanceFace no faceInfo");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        boolean isCheckQuality = FaceEnhanceConfig.hasFlagBit2(mProcessType);
        boolean isEnhance = FaceEnhanceConfig.hasFlagBit4(mProcessType);
        // For example, a config with getEnabled true but a level that fails hasFlagBit4 logs all
        // three booleans and returns code 200 with null data.
        if (!mIsNeedFaceDetect || !isCheckQuality || !isEnhance) {
            VisionLog.error(TAG,
                    "init no faceDetect or or no quality detect or no enhance detect "
                            + mIsNeedFaceDetect + "; " + isCheckQuality + "; " + isEnhance);
            return new VisionResult<>(200, null);
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();

        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle bundle = inputParams.toBundle();
        bundle.putParcelable("face_enhance_bitmap", bitmap);
        bundle.putBoolean("is_need_face_detect", true);
        bundle.putInt("face_enhance_process_type", 6);
        Bundle result = super.process(bundle, ENHANCE_WAIT_TIME);
        VisionResult<FaceEnhanceResult> faceQualityDetectResult = new FaceEnhanceResult().parseFromBundle(result);
        return faceQualityDetectResult;
    }

    /**
     * A null or empty evaluationInfo falls back to the overload above, with its stricter
     * requirements. With results present, only hasFlagBit4 must pass, and the request carries
     * process type 4 with is_need_face_detect false.
     */
    public VisionResult<FaceEnhanceResult> enhanceFace(VisionImage visionImage, List<FaceEvaluationResult> evaluationInfo,
                                            FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start enhanceFace have faceInfo");
        if (evaluationInfo == null || evaluationInfo.isEmpty()) {
            VisionLog.info(TAG, "faceInfo is null!");
            return enhanceFace(visionImage, inputParams);
        }
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        boolean isEnhance = FaceEnhanceConfig.hasFlagBit4(mProcessType);
        if (!isEnhance) {
            VisionLog.error(TAG, "init no enhance detect");
            return new VisionResult<>(200, null);
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();

        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle bundle = inputParams.toBundle();
        // As above, the evaluation list is copied into an ArrayList before it is stored.
        bundle.putParcelableArrayList("face_evaluation_result_list",
                (ArrayList<? extends Parcelable>) new ArrayList<FaceEvaluationResult>(evaluationInfo));
        bundle.putParcelable("face_enhance_bitmap", bitmap);
        bundle.putBoolean("is_need_face_detect", false);
        bundle.putInt("face_enhance_process_type", 4);
        Bundle result = super.process(bundle, ENHANCE_WAIT_TIME);
        VisionResult<FaceEnhanceResult> faceQualityDetectResult = new FaceEnhanceResult().parseFromBundle(result);
        return faceQualityDetectResult;
    }
}
