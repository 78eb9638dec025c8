/*
 * Prepares a batch of images for a remote "best image" engine and returns the engine's list of
 * chosen image ids. getClient caps the keep-alive time and creates the client, and open starts the
 * engine. best then scales each image down to the 224 limits, copies its pixels into one shared
 * memory region per image id, sends the regions together with the scaled sizes and extra info to
 * process, and frees the regions once process returns. Every public engine call throws if it runs
 * on the main thread. close ends the session.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SharedMemory;
import android.util.Pair;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 类功能简述： SimilarImageBest供能类
 */
@SuppressLint("RestrictedApi")
public class SimilarImageBest extends VisionKitBaseClient {
    /**
     * 上层的模型ver
     */
    public static final String MODEL_VERSION_KEY = "similar_image_best_model_version";

    private static final String TAG = "SimilarImageBest";

    /**
     * Timeout handed to process in best and also reused by open.
     */
    private static final int DEFAULT_PROCESS_TIME = 5000;

    private static final int DEFAULT_PREPARE_TIME = 5000;


    /**
     * Prefix for each region's name, joined to the image id with "_": id "a1" gives
     * "similar_image_detect_share_memory_a1".
     */
    private static final String SHARE_MEMORY_NAME = "similar_image_detect_share_memory";

    /**
     * 最大输入限制
     */
    private static final int MAX_WIDTH = 224;

    private static final int MAX_HEIGHT = 224;

    /**
     * A batch of 300 images is accepted and 301 is rejected in processInputData, before any shared
     * memory is created.
     */
    private static final int MAX_PROCESS_NUM = 300;

    /**
     * Upper bound applied in getClient: a requested 120 becomes 60, while smaller values,
     * including zero and negatives, pass unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 构造跟引擎连接的Client对象 构造函数，初始化一些参数等
     *
     * @param context 上下文
     * @param id 引擎id
     * @param keepAliveTime 引擎上下文的存活时间
     * @param initParams 初始化参数
     */
    private SimilarImageBest(Context context, String id, int keepAliveTime,
            Map<Object, Object> initParams) {
        super(context, id, keepAliveTime, initParams);
    }

    /**
     * 转为byte
     *
     * @param bitmap bitmap
     * @return byte
     */
    private byte[] convertBitmapToBytes(Bitmap bitmap) {
        // A null bitmap gives null bytes, which reach createSharedMemory as the region's data.
        if (bitmap == null) {
            return null;
        }
        try {
            // The buffer is sized to the bitmap's byte count and holds raw pixels in the bitmap's
            // own config, e.g. a 224x224 ARGB_8888 bitmap gives 200,704 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            return buffer.array();
        } catch (IllegalArgumentException | IllegalStateException e) {
            VisionLog.error(TAG, "copyPixelsToBuffer fail,exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取当前的引擎能力
     *
     * @param vision 上下文
     * @return 引擎能力属性
     */
    public static FeatureAbility getAbility(Context vision) {
        // Availability is judged by checkPathExist on the engine id, the same id getClient
        // connects to.
        return EngineInfoUtil
                .checkPathExist(vision, "similar_image_best_engine");
    }

    /**
     * 获取SimilarImageBest客户端
     *
     * @param vision 上下文
     * @param keepAliveTime 引擎上下文的存活时间，最大为60
     * @param businessName businessName
     * @param initParams 初始化参数
     * @return SimilarImageBest
     */
    public static SimilarImageBest getClient(Context vision, int keepAliveTime, String businessName,
            HashMap<Object, Object> initParams) {
        // Engine calls block, so this guard forbids any call from the UI thread, here and in open,
        // best and close.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        keepAliveTime = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        if (initParams != null) {
            // The caller's own map gets the "businessName" entry; with a null map the business
            // name is dropped and null goes to the base client.
            initParams.put("businessName", businessName);
        }
        return new SimilarImageBest(vision, "similar_image_best_engine",
                keepAliveTime, initParams);
    }

    /**
     * getModelVersion
     *
     * @param vision 上下文
     * @return model version
     */
    public static String getModelVersion(Context vision) {
        Map<String, String> modelVersionMap = EngineInfoUtil.parseVersionMap(vision,
                MODEL_VERSION_KEY);
        // Returns the first value in the parsed map's iteration order, or "" when no version is
        // found.
        return modelVersionMap.values().stream().findFirst().orElse("");
    }

    /**
     * best
     *
     * @param inputImageMap 输入图片<imageId, VisionImage>
     * @param extraInfo 透传参数
     * @return VisionResult
     */
    public VisionResult<ArrayList<String>> best(Map<String, VisionImage> inputImageMap,
            Map<Object, Object> extraInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Optional<Bundle> processInput = processInputData(inputImageMap, extraInfo);
        // A rejected batch never reaches the engine and is reported with result code 200.
        if (!processInput.isPresent()) {
            VisionLog.error(TAG, "process input data error");
            // 输入数据无效时返回错误结果
            return new VisionResult<>(200, null);
        }
        // 调用process函数，执行模型推理
        Bundle output = super.process(processInput.get(), DEFAULT_PROCESS_TIME);
        // 释放共享内存
        releaseShareMemory(processInput.get().getBundle("input_image_key"));
        // The result list is filled only when output exists, code 0 is returned and the list key
        // is present; otherwise only the code is set.
        VisionResult<ArrayList<String>> visionResult = new VisionResult<>();
        // A null output from process is reported as code 101.
        int resultCode =
                null != output ? output.getInt("resultCode") : 101;
        if (null != output && null != output.getStringArrayList("output_similar_image_best_key")
                && resultCode == 0) {
            visionResult.setResult(output.getStringArrayList("output_similar_image_best_key"));
        }
        visionResult.setResultCode(resultCode);
        return visionResult;
    }

    /**
     * 关闭引擎
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Sends an empty bundle as the close request.
        super.close(new Bundle());
    }

    /**
     * getEngineAbility 拿到在SDK引擎侧认为的引擎能力
     * <p>
     * 即SDK的原始能力
     *
     * @return 引擎能力属性
     */
    @Override
    public Bundle getEngineAbility() {
        return super.getEngineAbility();
    }

    /**
     * getTag 返回子类Tag
     *
     * @return 子类的 TAG
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 初始化引擎，超时时间为5秒
     *
     * @return 0 代表成功，否则为错误码
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty bundle and the same 5000 timeout used by process.
        return super.open(new Bundle(), DEFAULT_PROCESS_TIME);
    }

    /**
     * Returns empty on null arguments, too many images, or any image that fails; on success the
     * bundle holds the regions under "input_image_key", the sizes under "input_similar_image_info"
     * and a copy of extraInfo.
     */
    private Optional<Bundle> processInputData(Map<String, VisionImage> inputImageMap,
            Map<Object, Object> extraInfo) {
        if (inputImageMap == null || extraInfo == null) {
            VisionLog.error(TAG, "param is empty");
            return Optional.empty();
        }
        if (inputImageMap.size() > MAX_PROCESS_NUM) {
            VisionLog.error(TAG, String.format(Locale.ROOT, "input image quantity exceeded  %s",
                    MAX_PROCESS_NUM));
            return Optional.empty();
        }
        Pair<Bundle, Bundle> pair = processInputImageData(inputImageMap);
        Bundle shareMemoryBundle = pair.first;
        // processInputImageData clears its bundle on any failure, so a count mismatch means some
        // image failed; an empty map gives 0 == 0 and passes with empty bundles.
        if (shareMemoryBundle.size() != inputImageMap.size()) {
            VisionLog.error(TAG, "process image data error");
            return Optional.empty();
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putBundle("input_image_key", shareMemoryBundle);
        inputBundle.putBundle("input_similar_image_info", pair.second);
        // The extra info is copied into a HashMap so that the value stored with putSerializable is
        // serializable whatever Map type the caller passed.
        inputBundle.putSerializable("input_extra_info", new HashMap<>(extraInfo));
        return Optional.of(inputBundle);
    }

    /**
     * Builds two bundles keyed by image id: one with a SharedMemory per image, one with a Point of
     * the scaled width and height.
     */
    private Pair<Bundle, Bundle> processInputImageData(Map<String, VisionImage> inputImageMap) {
        Bundle dataBundle = new Bundle();
        Bundle imageInfo = new Bundle();
        if (inputImageMap.isEmpty()) {
            VisionLog.error(TAG, "param is error");
            return new Pair<>(dataBundle, imageInfo);
        }
        long start = System.currentTimeMillis();
        for (Map.Entry<String, VisionImage> entry : inputImageMap.entrySet()) {
            String imageId = entry.getKey();
            VisionImage image = entry.getValue();
            if (!BitmapUtils.isValidImage(image)) {
                VisionLog.error(TAG, "param visionImage is not valid");
                // Regions made for earlier images are freed before giving up, so a failure part
                // way through leaves no region allocated.
                releaseShareMemory(dataBundle);
                imageInfo.clear();
                return new Pair<>(dataBundle, imageInfo);
            }
            Bitmap originBitmap = preproceBitmap(image.getBitmap());
            if (originBitmap == null) {
                VisionLog.error(TAG, "preprocessing bitmap error");
                releaseShareMemory(dataBundle);
                imageInfo.clear();
                return new Pair<>(dataBundle, imageInfo);
            }
            SharedMemory shareMemory = VisionSharedMemoryUtil.createSharedMemory(
                    String.join("_", SHARE_MEMORY_NAME, imageId),
                    convertBitmapToBytes(originBitmap));
            if (shareMemory != null) {
                dataBundle.putParcelable(imageId, shareMemory);
                // The recorded size is that of the scaled bitmap, the layout of the bytes just
                // copied, not that of the caller's image.
                imageInfo.putParcelable(imageId,
                        new Point(originBitmap.getWidth(), originBitmap.getHeight()));
            } else {
                VisionLog.error(TAG, "create shred memory error");
                releaseShareMemory(dataBundle);
                imageInfo.clear();
                return new Pair<>(dataBundle, imageInfo);
            }
        }
        VisionLog.debug(TAG, "compress input data costTime: " + (System.currentTimeMillis() - start));
        return new Pair<>(dataBundle, imageInfo);
    }

    /**
     * If the first scaling attempt yields null, a second one forces ARGB_8888; null from both
     * fails the batch.
     */
    private Bitmap preproceBitmap(Bitmap originBitmap) {
        Bitmap bitmap = BitmapUtils.scaleBitmap(originBitmap, MAX_WIDTH, MAX_HEIGHT);
        if (bitmap == null) {
            bitmap = BitmapUtils.scaleBitmapWithConfig(originBitmap, MAX_WIDTH, MAX_HEIGHT,
                    Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Every value in the bundle must be a SharedMemory; the bundle is cleared afterwards, so a
     * second call finds no keys and releases nothing.
     */
    private void releaseShareMemory(Bundle shareMemoryBundle) {
        if (shareMemoryBundle == null) {
            return;
        }
        shareMemoryBundle.keySet().forEach(
                key -> VisionSharedMemoryUtil.releaseSharedMemory(
                        (SharedMemory) shareMemoryBundle.getParcelable(key)));
        shareMemoryBundle.clear();
    }
}
