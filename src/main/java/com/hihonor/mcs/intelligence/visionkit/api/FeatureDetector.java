/*
 * Client for the image feature engine that sends one stored feature to the engine and turns the
 * reply into a similarity result. A caller checks getAvailability, builds an instance with
 * getClient, calls open, then calculateSimilarity as often as needed, and finally close.
 * getClient, open, calculateSimilarity and close throw IllegalThreadStateException on the main
 * thread. The constructor adds resource info, keyed by the engine name, to the base bundle held by
 * the parent class.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.google.gson.Gson;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import gardalix.FeatureData;
import gardalix.SimilarityResult;

import java.util.Map;

/**
 * FeatureDetector客户端
 */
public class FeatureDetector extends VisionKitBaseClient {
    private static final String TAG = "FeatureDetector";

    /**
     * Upper bound getClient applies to the requested keep-alive time.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String ENGINE_NAME = "image_feature_engine";

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Wait limit passed to the parent's open; the unit is set by the parent class.
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    private FeatureDetector(Context context, int keepAliveTime, Map<Object, Object> engineProperty) {
        super(context, ENGINE_NAME, keepAliveTime, engineProperty);
        // Resource info uses the engine name as its id and an empty model version.
        this.baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    /**
     * 查询能力
     *
     * @param context context
     * @return 是否可用
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility mode = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + mode);
        return mode;
    }

    /**
     * get instance of FeatureDetector
     *
     * @param context        context
     * @param keepAliveTime  keepAliveTime
     * @param businessName   businessName
     * @param engineProperty engineProperty
     * @return FeatureDetector
     */
    public static FeatureDetector getClient(Context context, int keepAliveTime, String businessName,
                                            Map<Object, Object> engineProperty) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only values above 60 are capped, e.g. 120 becomes 60, while 30 or a negative value
        // passes through unchanged.
        keepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // Writes into the caller's map, so the map must be non-null and mutable, and an existing
        // businessName entry is replaced.
        engineProperty.put("businessName", businessName);
        return new FeatureDetector(context, keepAliveTime, engineProperty);
    }

    /**
     * Serializes the whole feature object with Gson into one JSON string under the similarity
     * input key, and sets the function selector key to 5.
     */
    private Bundle getSimilarityCalculateBundle(FeatureData featureData) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("label_calculate_similarity_input", new Gson().toJson(featureData));
        inputBundle.putInt("image_label_detect_fuc", 5);
        return inputBundle;
    }

    public VisionResult<SimilarityResult> calculateSimilarity(FeatureData baseFeaturePoint) {
        VisionLog.debug(TAG, "start image remove similarity");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null feature, null data or empty data is rejected before any engine call and gives
        // status 200 with no payload.
        if (baseFeaturePoint == null || baseFeaturePoint.getData() == null || baseFeaturePoint.getData().size() == 0) {
            VisionLog.error(TAG, "inputFeature is null");
            return new VisionResult<>(200, null);
        }
        Bundle outBundle = super.process(getSimilarityCalculateBundle(baseFeaturePoint), DETECT_WAIT_TIME);
        // Whatever bundle process returned is handed straight to SimilarityResult.fromBundle,
        // which builds the status and payload.
        return new SimilarityResult().fromBundle(outBundle);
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
     * Returns the parent's status for preparing the engine, waiting up to PREPARE_WAIT_TIME.
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
