/*
 * Analyzes the quality of caller-supplied faces in a bitmap through a standalone quality engine
 * and returns a FaceEnhanceResult. getClient caps keep-alive, records the business name and always
 * routes to the VISION_FACE_ENHANCE_SERVICE key, then the constructor registers the engine name as
 * the resource. detect builds its request from FaceEnhanceParameter.toBundle plus the face list,
 * bitmap and process type 2, sends it through the inherited process and parses the reply. open and
 * close wrap the base lifecycle with main-thread checks.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceParameter;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceQualityDetector extends VisionKitBaseClient {

    private static final String TAG = "FaceQualityDetector";

    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final String ENGINE_NAME = "face_quality_detect_engine";
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_WAIT_TIME = 5000;
    /**
     * Empty model version paired with the engine name in ResourceInfo.
     */
    private static final String DEFAULT_MODEL_VERSION = "";

    private FaceQualityDetector(Context context, int keepAliveTimes, Map<Object, Object> options) {
        super(context, ENGINE_NAME, keepAliveTimes, options);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    /**
     * 获取引擎可用性
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility abilityCode = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability" + ",code = " + abilityCode);
        return abilityCode;
    }

    public static FaceQualityDetector getClient(Context context,
                                                int keepAliveTimes,
                                                String businessName,
                                                Map<Object, Object> options) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTimes > MAX_KEEP_ALIVE_TIME) {
            // Same cap as the other clients: values above 60 become 60.
            keepAliveTimes = MAX_KEEP_ALIVE_TIME;
        }
        options.put("businessName", businessName);
        // Set unconditionally, so any value the caller stored under serviceNameKey is overwritten.
        options.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FACE_ENHANCE_SERVICE);
        return new FaceQualityDetector(context, keepAliveTimes, options);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Unlike FaceEnhancer.qualityAnalyze, there is no config gate and no fallback for a null or
     * empty face list, and this method writes no is_need_face_detect entry.
     */
    public VisionResult<FaceEnhanceResult> detect(VisionImage visionImage, List<FaceData> faceInfo,
                                                  FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start faceQuality detect have faceInfo");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();

        // A null parameter object is replaced with defaults.
        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle bundle = inputParams.toBundle();
        // The list is cast, not copied, so it must be an ArrayList or null; any other List
        // implementation throws ClassCastException here.
        bundle.putParcelableArrayList("face_data_list", (ArrayList<? extends Parcelable>) faceInfo);
        bundle.putParcelable("face_enhance_bitmap", bitmap);
        bundle.putInt("face_enhance_process_type", 2);
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        // The reply goes straight to parseFromBundle, as in FaceEnhancer.
        return new FaceEnhanceResult().parseFromBundle(result);
    }
}
