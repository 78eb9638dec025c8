package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect.SensitiveInfo;

import java.util.Map;

import match.MatchType;

/**
 * Client for the sensitive_detect_engine. It works on text only, and its log tag differs from the
 * class name.
 */
public class SensitiveDetector extends VisionKitBaseClient {
    /**
     * log tag
     */
    private static final String TAG = "SensitiveInfoDetector";

    /**
     * The
     * engine's
     * name
     */
    private static final String ENGINE_NAME = "sensitive_detect_engine";

    /**
     * Standby
     * waiting
     * time
     * parameters
     **/
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * detect
     * waiting
     * time
     */
    private static final int DETECT_WAIT_TIME = 1000;

    /**
     * Maximum
     * keep
     * alive
     * time
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private SensitiveDetector(Context context, int keepAliveTime, Map<Object, Object> extraInfo) {
        super(context, ENGINE_NAME, keepAliveTime, extraInfo);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * Check if the capability is available
     *
     * @param context package context
     * @return availability of the engine
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * Get SensitiveDetector instance
     *
     * @param context     package context
     * @param businessId  keep alive time, capped at MAX_KEEP_ALIVE_TIME
     * @param clientToken business name
     * @param extraInfo   extra info
     * @return SensitiveDetector
     */
    public static SensitiveDetector getClient(Context context, int businessId, String clientToken, final Map<Object, Object> extraInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Keep-alive values over 60 are capped, and others pass through.
        if (businessId > MAX_KEEP_ALIVE_TIME) {
            businessId = MAX_KEEP_ALIVE_TIME; // Maximum
            // keep
            // alive
            // time
        }
        // extraInfo must be non-null, because it is written without a check.
        extraInfo.put("businessName", clientToken);
        return new SensitiveDetector(context, businessId, extraInfo);
    }

    /**
     * close SensitiveDetector
     *
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * get log tag
     *
     * @return tag
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * init engine
     *
     * @return success or not
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }


    /**
     * @param type 匹配方式, 可为空
     * @param sensitiveContent 敏感词
     * @return 检测结果
     */
    public VisionResult<SensitiveInfo> sensitiveWordDetect(MatchType type, String sensitiveContent) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null or empty string returns 200 with no data and never reaches the engine.
        if(TextUtils.isEmpty(sensitiveContent)){
            return new VisionResult<>(200, null);
        }
        Bundle bundle = new Bundle();
        // A null type leaves sensitive_match_type unset, so the engine chooses its own default
        // matching.
        if (type != null) {
            bundle.putInt("sensitive_match_type", type.getWordMatchType());
        }
        bundle.putString("sensitive_text_value", sensitiveContent);
        // The raw reply, which may be null, is handed to SensitiveInfo.parseFromBundle without
        // checking.
        Bundle bundle0 = super.process(bundle, DETECT_WAIT_TIME);
        return new SensitiveInfo().parseFromBundle(bundle0);
    }
}
