/*
 * Client for vlm_engine, reached through the VISION_VLM_SERVICE service key that getClient puts
 * into the reserve map. Static helpers report resource availability, the model version through a
 * content provider call, and the plugin form from metadata. An extraction first checks the bitmap
 * size, then has processInputData place the image in shared memory with the scene type, a copy of
 * extraInfo and the OCR text. It sends this with a 10 * 1000 wait, releases the shared memory, and
 * converts the reply through MultiModeInformation. open may name a model, and getClient,
 * getAbility, getModelVersion, open, close and extraction throw on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.vlm.MultiModeInformation;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.util.PluginMetaDataUtil;
import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 第三方多模态信息抽取
 */
@SuppressLint("RestrictedApi")
public class MultiModeInformationExtract extends VisionKitBaseClient {
    private static final String TAG = "MultiModeInformationExtract";

    /**
     * model type
     */
    public static final String KEY_MODEL_TYPE = "vlm_model_type";

    /**
     * model type
     */
    public static class ModelType {
        /**
         * 默认模型名
         */
        public static final String DEFAULT = "lora_type";
    }

    /**
     * 最大保活时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * The width and height bounds are used twice. multiModeInformationExtract rejects sizes
     * strictly greater than them, and preproceBitmap scales when a side is greater than or equal
     * to them.
     */
    private static final int MAX_WIDTH = 6072;

    private static final int MAX_HEIGHT = 8096;

    /**
     * The provider URI and method name are handed to EngineInfoUtil.getModelVersion.
     */
    private static final String MODEL_VERSION_URI = "content://com.hihonor.visionengine.vlm/VlmProvider/call";

    private static final String METHOD_QUERY_MODEL_VERSION = "query_model_version";

    /**
     * Name given to the shared memory region that is created for each extraction request.
     */
    private static final String SHARE_MEMORY_NAME = "information_extract_image_detect_share_memory";

    /**
     * plugin meta data apk form key
     */
    private static final String PLUGIN_APK_FORM = "vlm_apk_form";

    /**
     * 引擎版本key
     */
    private static final String FEATURE_VERSION_KEY = "vlm_information_extract_version";

    // 第三方处理超时时间
    private static final int DEFAULT_PROCESS_TIME = 10 * 1000;

    // 第三方准备超时时间
    private static final int DEFAULT_PREPARE_TIME = 20 * 1000;

    /**
     * The engine name comes from getClient, which always passes vlm_engine. This constructor adds
     * nothing to baseBundle.
     */
    private MultiModeInformationExtract(Context context, String enginName, int keepAliveTime,
            Map<Object, Object> reserveMap) {
        super(context, enginName, keepAliveTime, reserveMap);
    }

    /**
     * getAbility
     *
     * @param context Context 上下文
     * @return EngineAbility engineAbility
     */
    public static FeatureAbility getAbility(Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Checks resource availability for vlm_engine, the same engine name getClient connects to.
        return EngineInfoUtil.checkResourceAvailable(context, "vlm_engine");
    }

    /**
     * get MultiModeInformationExtract client
     *
     * @param context Context 上下文
     * @param keepAliveTime int 最大保活时间
     * @param businessName String 当前业务类型
     * @param reservedMap 预留Map（目前不需要
     * @return MultiModeInformationExtract client
     */
    public static MultiModeInformationExtract getClient(Context context, int keepAliveTime,
            String businessName, HashMap<Object, Object> reservedMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Caps the keep-alive time at 60: 120 becomes 60 and 45 stays 45.
        int newKeepAliveTime = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        // A null map is replaced. Otherwise the caller's own map receives the businessName and
        // serviceNameKey entries.
        if (reservedMap == null) {
            reservedMap = new HashMap<>();
        }
        reservedMap.put("businessName", businessName);
        // serviceNameKey tells the base client to bind the VLM service for this engine.
        reservedMap.put("serviceNameKey", ServiceManager.ServiceKey.VISION_VLM_SERVICE);
        return new MultiModeInformationExtract(context, "vlm_engine", newKeepAliveTime, reservedMap);
    }

    @Override
    public Bundle getEngineAbility() {
        return super.getEngineAbility();
    }

    /**
     * get model version
     */
    public static Optional<String> getModelVersion(Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Returns whatever Optional EngineInfoUtil produces from the provider call.
        return EngineInfoUtil.getModelVersion(context, MODEL_VERSION_URI, METHOD_QUERY_MODEL_VERSION);
    }

    /**
     * get plugin form
     *
     * @param context context
     * @return form
     */
    public static Optional<String> getPluginForm(Context context) {
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        // Without metadata the form defaults to cardOnly. With metadata that lacks the key,
        // getString gives null and the Optional is empty.
        String form = metaData != null ? metaData.getString(PLUGIN_APK_FORM) : "cardOnly";
        return Optional.ofNullable(form);
    }

    /**
     * 将传入的bitmap预处理大小后复制一份新的bitmap
     *
     * @param bitmap input bitmap 图片
     * @return 新的bitmap
     */
    private Bitmap preproceBitmap(Bitmap bitmap) {
        // If either side reaches its bound, the bitmap is scaled to fit, for example 7000 x 5000,
        // because 7000 is at least 6072. If scaleBitmapToFit returns null, resizeBitmap with
        // ARGB_8888 is the fallback. Smaller bitmaps are copied in their own config as immutable.
        if (bitmap.getWidth() >= MAX_WIDTH || bitmap.getHeight() >= MAX_HEIGHT) {
            Bitmap scaledBitmap = BitmapUtils.scaleBitmapToFit(bitmap, MAX_WIDTH, MAX_HEIGHT);
            if (scaledBitmap == null) {
                scaledBitmap = BitmapUtils.resizeBitmap(bitmap, MAX_WIDTH, MAX_HEIGHT, Bitmap.Config.ARGB_8888);
            }
            return scaledBitmap;
        }
        return bitmap.copy(bitmap.getConfig(), false);
    }

    private Optional<Bundle> processInputData(VisionImage image, String sceneType, Map<Object, Object> extraInfo,
            String ocrText) {
        // The checks run in order: readable image, non-null extraInfo, non-empty scene type. Any
        // failure returns empty, which the caller reports as 200.
        if (!BitmapUtils.isImageReadable(image)) {
            VisionLog.error(TAG, "input param image is error");
            return Optional.empty();
        }

        if (extraInfo == null) {
            VisionLog.error(TAG, "input param extraInfo is error");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(sceneType)) {
            VisionLog.error(TAG, "input param image scene type is error");
            return Optional.empty();
        }
        Bundle input = new Bundle();

        long start = SystemClock.elapsedRealtime();
        // The bitmap is written into shared memory and stored under input_image_key. After
        // processing, multiModeInformationExtract reads that key back to release the region.
        SharedMemory sharedMemory = VisionSharedMemoryUtil.putBitmapAndSizeToBundle(input, image.getBitmap(),
                "input_image_key", SHARE_MEMORY_NAME, false);

        // A null here means no region was created, so there is nothing to release on this early
        // return.
        if (sharedMemory == null) {
            VisionLog.warn(TAG, "share memory is null");
            return Optional.empty();
        }
        VisionLog.debug(TAG, "putting input data to SM cost time:" + (SystemClock.elapsedRealtime() - start));

        input.putString("key_scene_info_extra_info", sceneType);
        // A new HashMap copy is stored, so the bundle holds a Serializable HashMap whatever Map
        // type the caller passed.
        input.putSerializable("input_extra_info", new HashMap<>(extraInfo));
        // 将ocr的结果传入给引擎
        input.putString("text_ocr_result", ocrText);
        return Optional.of(input);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 无参数下发open
     *
     * @return STATE_NO_ERROR or others
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Sends an empty bundle and waits up to DEFAULT_PREPARE_TIME (20 * 1000) for the engine.
        return super.open(new Bundle(), DEFAULT_PREPARE_TIME);
    }

    /**
     * with model name open
     *
     * @param modelName model name
     * @return open result code
     */
    public int open(String modelName) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle input = new Bundle();
        // The model name goes under KEY_MODEL_TYPE, for example ModelType.DEFAULT.
        input.putString(KEY_MODEL_TYPE, modelName);
        return super.open(input, DEFAULT_PREPARE_TIME);
    }

    /**
     * cancel
     */
    public void cancel() {
        // Calls the base cancel with an empty bundle and drops its return value. There is no
        // main-thread check here.
        cancel(new Bundle());
    }

    /**
     * engine close
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        super.close(new Bundle());
    }

    /**
     * 原有sa抽取的信息
     *
     * @param image image
     * @param sceneType sceneType
     * @param ocrText ocrText
     * @param extraInfo extraInfo
     * @return MultiModeInformation
     */
    public VisionResult<MultiModeInformation> multiModeInformationExtract(VisionImage image, String sceneType,
            String ocrText, Map<Object, Object> extraInfo) {
        VisionLog.debug(TAG, "enter the multi model information extract");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        VisionResult<MultiModeInformation> result = new VisionResult<>();
        // Rejects a missing bitmap, or one with a side over the bound, with 200. A 6072 x 8096
        // bitmap passes, and one 6073 pixels wide fails.
        if (image.getBitmap() == null
                || image.getBitmap().getWidth() > MAX_WIDTH || image.getBitmap().getHeight() > MAX_HEIGHT) {
            VisionLog.error(TAG, String.format(Locale.ROOT, "multiMode process input image large than %s * %s",
                    MAX_WIDTH, MAX_HEIGHT));
            result.setResultCode(200);
            return result;
        }

        Optional<Bundle> inputBundle = processInputData(image, sceneType, extraInfo, ocrText);
        if (!inputBundle.isPresent()) {
            VisionLog.error(TAG, "multiMode process input data is error");
            result.setResultCode(200);
            return result;
        }
        Bundle resultBundle = super.process(inputBundle.get(), DEFAULT_PROCESS_TIME);

        // 整合完毕之后，关闭共享内存
        SharedMemory sharedMemory = inputBundle.get().getParcelable("input_image_key");
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemory);
        if (resultBundle == null) {
            VisionLog.warn(TAG, "result bundle is null");
            // A null reply is reported as -1.
            result.setResultCode(-1);
            return result;
        }

        // A missing resultCode defaults to -1 here, so an absent code counts as failure.
        int resultCode = resultBundle.getInt("resultCode", -1);
        if (resultCode != 0) {
            result.setResultCode(resultCode);
            return result;
        }
        VisionLog.debug(TAG, "end the multi model information extract");

        // Only a reply with code 0 reaches here. MultiModeInformation turns the reply bundle into
        // the returned result.
        return new MultiModeInformation().convertToVisionResult(resultBundle);
    }
}
