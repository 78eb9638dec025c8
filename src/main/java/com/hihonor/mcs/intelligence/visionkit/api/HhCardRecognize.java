/*
 * Wraps the "hh_recognize_card_engine" engine as a card-type recognizer built on
 * VisionKitBaseClient. Callers obtain an instance from getClient, call open, call recognizeCard
 * any number of times, and finish with close. Every public method throws when called on the main
 * thread. recognizeCard checks the image and scene, packs them into a Bundle with the bitmap
 * placed in shared memory, runs the engine for up to 10000 ms, and then releases that memory. It
 * turns the reply Bundle into a VisionResult<SceneCategory>: bad input gives code 200, and a
 * missing reply or an incomplete successful reply gives code 101.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import app.util.VisionSharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.vlm.SceneCategory;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 荣耀证件识别，估计卡的类型
 */
@SuppressLint("RestrictedApi")
public class HhCardRecognize extends VisionKitBaseClient {
    /**
     * 共享内存名
     */
    public static final String SHARE_MEMORY_NAME = "hh_card_recognize_share_memory";
    private static final String TAG = "HhCardRecognize";
    private static final int DEFAULT_PREPARE_TIME = 20000;
    private static final int DEFAULT_PROCESS_TIME = 10000;
    /**
     * Upper bound in seconds for the keep-alive value that getClient passes to the base client.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Wait time handed to super.open.
     */
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Key given to EngineInfoUtil.parseVersionMap when looking up the model version.
     */
    private static final String HH_MODEL_VISION = "hh_model_version";

    /**
     * Private, so instances come only from getClient, which clamps the keep-alive and fills in the
     * parameter map first.
     */
    private HhCardRecognize(Context context, String engineName, int keepAlive, Map<Object, Object> param) {
        super(context, engineName, keepAlive, param);
    }

    /**
     * 获取荣耀证件识别引擎是否可用
     *
     * @param context context
     * @return 是否可用
     */
    public static FeatureAbility getAbility(Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return EngineInfoUtil.queryPathAbility(context, "hh_recognize_card_engine");
    }

    /**
     * 获取HhCardRecognize的实例
     *
     * @param context       进行初始化需要的上下文
     * @param processorType 保活时间，最大为60
     * @param businessName 业务名称
     * @param param 参数
     * @return 返回HhCardRecognize的实例
     */
    public static HhCardRecognize getClient(Context context, int processorType, String businessName, HashMap<Object, Object> param) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Caps the keep-alive at 60, so 90 becomes 60 and 30 stays 30; values below zero pass
        // through unchanged.
        int keepAlive = (processorType > MAX_KEEP_ALIVE_TIME) ? MAX_KEEP_ALIVE_TIME : processorType;
        // Writes into the caller's own map, so the caller sees the two added entries afterwards.
        param.put("businessName", businessName);
        param.put("serviceNameKey", ServiceManager.ServiceKey.VISION_VLM_SERVICE);
        return new HhCardRecognize(context, "hh_recognize_card_engine", keepAlive, param);
    }

    /**
     * 获取荣耀证件识别模型版本号
     *
     * @param context 进行初始化需要的上下文
     * @return 荣耀证件识别模型版本号
     */
    public static Optional<String> getModelVersion(Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Map<String, String> effectEngineVersionMap = EngineInfoUtil.parseVersionMap(context, HH_MODEL_VISION);
        if (effectEngineVersionMap.isEmpty()) {
            return Optional.empty();
        } else {
            // Several version entries may exist; only whichever value the map's iteration yields
            // first is returned.
            return effectEngineVersionMap.values().stream().findFirst();
        }
    }

    /**
     * Builds the engine request for recognizeCard and returns empty when the image or scene is
     * unusable, which the caller turns into code 200.
     */
    private Optional<Bundle> processInputData(VisionImage image, String scene, Map<Object, Object> sceneInfoExtraInfo) {
        VisionLog.info(TAG, "processInputData start");
        if (!BitmapUtils.isValidImage(image)) {
            VisionLog.error(TAG, "image is invalid when processInputData");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(scene)) {
            VisionLog.error(TAG, "image scene is invalid when processInputData");
            return Optional.empty();
        }

        Bundle inputData = new Bundle();
        if (sceneInfoExtraInfo != null) {
            // The extra info is copied into a HashMap so it can be stored as a Serializable value
            // in the Bundle.
            inputData.putSerializable("input_extra_info",
                    new HashMap<>(sceneInfoExtraInfo));
        }
        inputData.putString("key_scene_info_extra_info", scene);

        // The bitmap goes through shared memory named SHARE_MEMORY_NAME under the "bitmap_input"
        // key; a null return means this failed, and no request is built.
        if (VisionSharedMemoryUtil.putBitmapAndSizeToBundle(inputData, image.getBitmap(),
                "bitmap_input", SHARE_MEMORY_NAME, false) == null) {
            return Optional.empty();
        }

        return Optional.of(inputData);
    }

    /**
     * 运行结束后调用该方法释放HhCardRecognize实例
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        Bundle data = new Bundle();
        super.close(data);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 初始化HhCardRecognize相关资源。 不要在主线程中调用该函数，调用close会释放相关资源。
     *
     * @return open的结果码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle data = new Bundle();
        return super.open(data, PREPARE_WAIT_TIME);
    }

    /**
     * 荣耀证件识别，返回证件类型。
     *
     * @param image     必选，原始图像
     * @param scene     必选，场景
     * @param extraInfo 可选，额外信息
     * @return 荣耀证件识别结果
     */
    public VisionResult<SceneCategory> recognizeCard(VisionImage image, String scene, Map<Object, Object> extraInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Optional<Bundle> inputData = processInputData(image, scene, extraInfo);
        if (!inputData.isPresent()) {
            return new VisionResult<>(200, null);
        }
        Bundle result = super.process(inputData.get(), DEFAULT_PROCESS_TIME);
        if (result == null) {
            return new VisionResult<>(101, null);
        }

        // The shared memory written by processInputData is released only after process returns,
        // because the engine reads the bitmap from it during the call.
        SharedMemory inputSharedMemory = inputData.get().getParcelable("bitmap_input");
        VisionSharedMemoryUtil.releaseSharedMemory(inputSharedMemory);

        int resultCode = result.getInt("resultCode");
        VisionResult<SceneCategory> engineResult = new VisionResult<>();
        engineResult.setResultCode(resultCode);
        // Only code 0 fills in a result; any other engine code is passed back as-is with a null
        // result.
        if (resultCode == 0) {
            String output = result.getString("key_scene_info_output");
            String versionInfo = result.getString("bundle_key_model_version");
            String resultType = result.getString("key_scene_info_result_type");
            // A success that lacks any one of the output, version or result-type strings is
            // downgraded to code 101.
            if (TextUtils.isEmpty(output) || TextUtils.isEmpty(versionInfo) || TextUtils.isEmpty(resultType)) {
                engineResult.setResultCode(101);
                return engineResult;
            }
            engineResult.setResult(new SceneCategory(output, resultType, versionInfo));
        }
        return engineResult;
    }
}
