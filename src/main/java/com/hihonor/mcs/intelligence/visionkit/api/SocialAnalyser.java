package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialAnalysisRequest;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialGroupResult;

import java.util.Map;

/**
 * The entry function class of the social analysis ability.
 * Provide api to detect social groups.
 *
 */
public class SocialAnalyser extends VisionKitBaseClient {
    /**
     * Resource info uses the engine name as its client id here, unlike StoryRecommender, which
     * uses the client id from "client_info".
     */
    private static final String TAG = "SocialAnalyser";
    private static final String ENGINE_NAME = "social_analysis_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 300;
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_WAIT_TIME = 60000;
    private static final String DEFAULT_MODEL_VERSION = "";

    private SocialAnalyser(Context context, int keepAliveTime, Map<Object, Object> constructParams) {
        super(context, ENGINE_NAME, keepAliveTime, constructParams);
        baseBundle.putParcelable("resource_info",
                new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    // Check configuration data before detection.
    private int checkRequest(SocialAnalysisRequest request) {
        // A request passes only when both it and its session id are non-null. 0 means valid and
        // 200 means invalid, and startSocialAnalyze returns that code unchanged.
        if (request != null && request.getSessionId() != null) {
            // The profile value is read but discarded, so a null profile does not fail the check.
            request.getProfile();
            return 0;
        }
        VisionLog.error(TAG, "input cannot be null");
        return 200;
    }

    /**
     * Check engineResource resource.
     *
     * @param context Application context.
     * @return Whether the social analysis ability is available in the current version
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility status = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "social analysis engine status: " + status);
        return status;
    }

    /**
     * Create a social analysis client object.
     *
     * @param context Application context.
     * @param keepAliveTime Expect the maximum working time of the engine in seconds,
     *                      at most 300s.
     * @param businessName Current business.
     * @param constructParams String parameters for constructing the engine,
     *                        reserved parameters.
     * @return A new SocialAnalyser object.
     */
    public static SocialAnalyser getClient(Context context, int keepAliveTime, String businessName, Map<Object, Object> constructParams) {
        // Every public entry point rejects the main thread, because the waits can block for up to
        // 60 seconds.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Only the upper bound is clamped, so 500 becomes 300 while zero or negative values pass
        // through unchanged.
        int realKeepAliveTime = keepAliveTime;
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            realKeepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // This writes into the caller's map, so constructParams must be mutable and non-null, and
        // any existing "businessName" entry is replaced.
        constructParams.put("businessName", businessName);
        return new SocialAnalyser(context, realKeepAliveTime, constructParams);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Initialize the social analysis engine config.
     *
     * @return The execution status of the social analysis engine initialization.
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Start social analysis.
     *
     * @param socialAnalysisRequest input request.
     * @return The social analysis result.
     */
    public VisionResult<SocialGroupResult> startSocialAnalyze(SocialAnalysisRequest socialAnalysisRequest) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        int ret = checkRequest(socialAnalysisRequest);
        if (ret != 0) {
            return new VisionResult<>(ret, null);
        }

        Bundle request = socialAnalysisRequest.toBundle();
        // The engine call waits up to DETECT_WAIT_TIME (60000 ms), and the reply bundle is mapped
        // into a result object.
        return new SocialGroupResult().fromBundle(super.process(request, DETECT_WAIT_TIME));
    }

    /**
     * End the social analysis process.
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            VisionLog.warn(TAG, "don't call vision api in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }
}
