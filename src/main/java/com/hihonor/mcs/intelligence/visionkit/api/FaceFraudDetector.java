/*
 * Runs a face fraud engine on a single bitmap, returning either one score or a per-face list in
 * one of three record formats. getClient caps keep-alive and records the business name. Unless the
 * options mark the caller as the main process, it also routes the client to a dedicated fraud
 * service key before the constructor registers the engine name as the resource. All four detection
 * methods build their request with getBundle, call the inherited process with a short wait, and
 * read resultCode and the payload from the reply. getAvailability and the deprecated
 * getPresetModelVersionInfo are static queries that need no client.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.PresetModelVersionInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.facefraud.FaceFraudData;
import com.hihonor.mcs.intelligence.visionkit.data.facefraud.FaceFraudDataV2;
import com.hihonor.mcs.intelligence.visionkit.data.facefraud.FaceFraudDataV3;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("RestrictedApi")
public class FaceFraudDetector extends VisionKitBaseClient {

    private static final String TAG = "FaceFraudDetector";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Detection waits 1000, a fifth of the 5000 passed to open.
     */
    private static final int DETECT_WAIT_TIME = 1000;
    private static final String ENGINE_NAME = "face_fraud_engine";

    /**
     * FaceFraudDetector private construct method
     */
    private FaceFraudDetector(Context context, int keepAliveTimes, Map<Object, Object> options) {
        super(context, ENGINE_NAME, keepAliveTimes, options);
        // The resource is identified by the engine name with an empty model version.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * 获取引擎可用性
     */
    public static FeatureAbility getAvailability(Context context) {
        // Unlike getClient, this query performs no main-thread check.
        FeatureAbility abilityCode = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability" + ",code = " + abilityCode);
        return abilityCode;
    }

    /**
     * FaceFraudDetector client factory
     */
    public static FaceFraudDetector getClient(Context context,
                                              int keepAliveTimes,
                                              String businessName,
                                              Map<Object, Object> options) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTimes > MAX_KEEP_ALIVE_TIME) {
            keepAliveTimes = MAX_KEEP_ALIVE_TIME;
        }
        // Mutates the caller's options, so the map must be mutable.
        options.put("businessName", businessName);
        // getOrDefault returns null rather than FALSE when the key is present with a null value,
        // hence the null test; a stored value must be a Boolean or the cast throws
        // ClassCastException.
        Boolean isMainProcess = (Boolean) options.getOrDefault("face_fraud_is_main_process", Boolean.FALSE);
        // Only an explicit TRUE keeps the default service; an absent key, null or FALSE selects
        // VISION_FACE_FRAUD_SERVICE.
        if (isMainProcess == null || !isMainProcess) {
            VisionLog.debug(TAG, "isMainProcess: " + isMainProcess);
            options.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FACE_FRAUD_SERVICE);
        }
        return new FaceFraudDetector(context, keepAliveTimes, options);
    }

    @Deprecated
    public static PresetModelVersionInfo getPresetModelVersionInfo(Context context) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An empty Optional becomes null, so callers must handle a null result.
        PresetModelVersionInfo presetModelVersionInfo = EngineInfoUtil.getPresetModelVersionInfo(context,
                ENGINE_NAME, "DFD").orElse(null);
        VisionLog.info(TAG, "getPresetModelVersionInfo: " + presetModelVersionInfo);
        return presetModelVersionInfo;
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
     * Builds the request shared by all four detection methods. It returns null when
     * getTargetBitmap yields no bitmap, and each caller turns that into code 200 with null data.
     */
    private Bundle getBundle(VisionImage visionImage, Map<Object, Object> extraInfo) {
        Bundle inputBundle = new Bundle();
        Bitmap inputBitmap = getTargetBitmap(visionImage);
        if (inputBitmap == null) {
            VisionLog.error(TAG, "TargetBitmap is null");
            return null;
        }
        inputBundle.putParcelable("input_image_key", inputBitmap);
        if (extraInfo != null) {
            // Copied into a HashMap because putSerializable needs a Serializable type, which the
            // Map interface is not; the copy is shallow, so if the bundle is marshalled the
            // entries themselves must be serializable.
            inputBundle.putSerializable("face_fraud_extraInfo", new HashMap<>(extraInfo));
        }
        VisionLog.debug(TAG, "target bitmap is " + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        return inputBundle;
    }

    /**
     * face fraud detector
     * @param extraInfo optional extra info, may be null
     * @return float data
     */
    public VisionResult<Float> faceFraudDetect(
            VisionImage visionImage,
            Map<Object, Object> extraInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            return new VisionResult<>(200, null);
        }
        // No input_function_key is set here, unlike the three list-returning variants.
        Bundle bundle = getBundle(visionImage, extraInfo);
        if (bundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        // Bundle returns 0.0 for a missing float and 0 for a missing int, so a score of 0 is only
        // meaningful together with resultCode.
        float fraudScore = result.getFloat("face_fraud_result");
        int resultCode = result.getInt("resultCode");
        return new VisionResult<>(resultCode, fraudScore);
    }

    /**
     * face fraud v1 detector
     * @param extraInfo optional extra info, may be null
     * @return FaceFraudData list
     */
    public VisionResult<List<FaceFraudData>> visionFaceDetect(
            VisionImage visionImage,
            Map<Object, Object> extraInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle = getBundle(visionImage, extraInfo);
        if (bundle == null) {
            return new VisionResult<>(200, null);
        }
        // This key selects the variant; the three list methods differ only in this string and in
        // the element type they read back.
        bundle.putString("input_function_key", "faceFraudVisionFaceDetectMethod");
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        // The reply holds this library's Parcelable classes, so its class loader must be set
        // before unparcelling, or getParcelableArrayList cannot resolve them.
        result.setClassLoader(getClass().getClassLoader());
        // The result is null if the key is absent, and it is passed on as is.
        ArrayList<FaceFraudData> faceFraudInfoList = result.getParcelableArrayList("key_face_fraud_info_array_result");
        int resultCode = result.getInt("resultCode");
        return new VisionResult<>(resultCode, faceFraudInfoList);
    }

    /**
     * face fraud v2 detector
     * @param extraInfo optional extra info, may be null
     * @return FaceFraudDataV2 list
     */
    public VisionResult<List<FaceFraudDataV2>> visionFaceDetectV2(
            VisionImage visionImage,
            Map<Object, Object> extraInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle = getBundle(visionImage, extraInfo);
        if (bundle == null) {
            return new VisionResult<>(200, null);
        }
        bundle.putString("input_function_key", "faceFraudVisionFaceDetectMethodV2");
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        result.setClassLoader(getClass().getClassLoader());
        // Same result key as the v1 method; only the expected element type differs.
        ArrayList<FaceFraudDataV2> faceFraudInfoList = result.getParcelableArrayList("key_face_fraud_info_array_result");
        int resultCode = result.getInt("resultCode");
        return new VisionResult<>(resultCode, faceFraudInfoList);
    }

    /**
     * face fraud v3 detector
     * @param extraInfo optional extra info, may be null
     * @return FaceFraudDataV3 list
     */
    public VisionResult<List<FaceFraudDataV3>> visionFaceDetectV3(
            VisionImage visionImage,
            Map<Object, Object> extraInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle = getBundle(visionImage, extraInfo);
        if (bundle == null) {
            return new VisionResult<>(200, null);
        }
        bundle.putString("input_function_key", "faceFraudVisionFaceDetectMethodV3");
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        result.setClassLoader(getClass().getClassLoader());
        // Read from the same result key as v1 and v2, now as FaceFraudDataV3 elements.
        ArrayList<FaceFraudDataV3> faceFraudInfoList = result.getParcelableArrayList("key_face_fraud_info_array_result");
        int resultCode = result.getInt("resultCode");
        return new VisionResult<>(resultCode, faceFraudInfoList);
    }


}
