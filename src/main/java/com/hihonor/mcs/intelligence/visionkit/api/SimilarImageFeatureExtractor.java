/*
 * Turns a batch of images into feature results from a remote extraction engine. featureExtract
 * copies each image's full-size pixels into one shared memory region per image id, records each
 * bitmap's width and height, and sends both along with extra info to process. It frees the regions
 * after process returns and passes the output to SimilarImageFeatureResult for parsing. The
 * deprecated open(int) first writes a resource list for the chosen model type into the inherited
 * baseBundle and then opens, while open() opens with no resource list. Every public engine call
 * throws if it runs on the main thread.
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
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import vision.similar.SimilarImageFeatureResult;

/**
 * 类功能简述： SimilarImageFeatureExtractor供能类
 */
@SuppressLint("RestrictedApi")
public class SimilarImageFeatureExtractor extends VisionKitBaseClient {

    /**
     * 112分辨率的模型
     */
    public static final int MODEL_TYPE_112 = 0;

    /**
     * 48分辨率的模型
     */
    public static final int MODEL_TYPE_48 = 1;

    /**
     * 48和112分辨率的模型
     */
    public static final int MODEL_ALL = 3;

    /**
     * 模型支持的最大宽
     */
    public static final String SUPPORT_MAX_WIDTH = "max_width";

    /**
     * 模型支持的最大高
     */
    public static final String SUPPORT_MAX_HEIGHT = "max_height";

    /**
     * 模型版本
     */
    public static final String MODEL_VERSION = "bundle_key_model_version";

    /**
     * Version paired with every resource entry built in resourceBundle.
     */
    private static final String VERSION_DEFAULT = "0.0.1";

    private static final String TAG = "SimilarImageFeatureExtractor";

    /**
     * Timeout used both by featureExtract's process call and by both open variants.
     */
    private static final int DEFAULT_PROCESS_TIME = 5000;

    private static final int DEFAULT_PREPARE_TIME = 5000;

    /**
     * 最大输入图片个数
     */
    private static final int MAX_PROCESS_NUM = 300;

    /**
     * 引擎存活时长
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 特征版本key
     */
    private static final String FEATURE_VERSION_KEY = "similar_image_feature_extract_version";

    /**
     * The same prefix as in SimilarImageBest, so region names differ between the two classes only
     * by image id.
     */
    private static final String SHARE_MEMORY_NAME = "similar_image_detect_share_memory";

    /**
     * 构造跟引擎连接的Client对象 构造函数，初始化一些参数等
     *
     * @param vision 上下文
     * @param id 引擎id
     * @param keepAliveTime 引擎上下文的存活时间
     * @param initParams 初始化参数
     */
    private SimilarImageFeatureExtractor(Context vision, String id, int keepAliveTime,
            Map<Object, Object> initParams) {
        super(vision, id, keepAliveTime, initParams);
    }

    /**
     * 转为byte
     *
     * @param bitmap bitmap
     * @return byte
     */
    private byte[] convertBitmapToBytes(Bitmap bitmap) {
        // A null bitmap yields null bytes, which then go straight to createSharedMemory.
        if (bitmap == null) {
            return null;
        }
        try {
            // Raw pixels are copied in the bitmap's own config; a 112x112 ARGB_8888 image, for
            // example, gives 50,176 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            return buffer.array();
        } catch (IllegalArgumentException | IllegalStateException e) {
            VisionLog.error(TAG, "copyPixelsToBuffer fail,exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取SimilarImageFeatureExtractor客户端
     *
     * @param vision 上下文
     * @param keepAliveTime 引擎上下文的存活时间，最大为60
     * @param businessName businessName
     * @param initParams 初始化参数
     * @return SimilarImageFeatureExtractor
     */
    public static SimilarImageFeatureExtractor getClient(Context vision, int keepAliveTime,
            String businessName, HashMap<Object, Object> initParams) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Values above 60 are cut to 60; smaller values pass through unchanged.
        keepAliveTime = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        if (initParams != null) {
            // Adds "businessName" to the caller's map itself; with a null map the name is not
            // passed on.
            initParams.put("businessName", businessName);
        }
        return new SimilarImageFeatureExtractor(vision,
                "similar_image_feature_extract_engine", keepAliveTime,
                initParams);
    }

    /**
     * getFeatureVersion 获取SDK的特征版本
     *
     * @param vision 上下文
     * @return featureVersion，默认为空字符串
     */
    public static String getFeatureVersion(Context vision) {
        Map<String, String> featureVersionMap = EngineInfoUtil.parseVersionMap(vision,
                FEATURE_VERSION_KEY);
        // Yields the first value in the parsed map's iteration order, or "" if the map has none.
        return featureVersionMap.values().stream().findFirst().orElse("");
    }

    /**
     * 获取能力
     *
     * @param vision 上下文
     * @return FeatureAbility
     */
    public static FeatureAbility getAbility(Context vision) {
        // Unlike SimilarImageBest, availability is read through queryPathAbility for the engine
        // id.
        return EngineInfoUtil.queryPathAbility(vision,
                "similar_image_feature_extract_engine");
    }

    /**
     * 图片特征提取
     *
     * @param inputImageMap 输入图片 Bitmap无需缩放
     * @param extraInfo 透传入参
     * @return VisionResult
     */
    public VisionResult<ArrayList<Object>> featureExtract(Map<String, VisionImage> inputImageMap,
            Map<Object, Object> extraInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // 处理数据
        Optional<Bundle> processInput = processInputData(inputImageMap, extraInfo);
        // Invalid input is answered locally with result code 200 and no engine call.
        if (!processInput.isPresent()) {
            VisionLog.error(TAG, "process input data error");
            // 输入数据无效时返回错误结果
            return new VisionResult<>(200, null);
        }
        // 调用process函数，执行模型推理
        Bundle output = super.process(processInput.get(), DEFAULT_PROCESS_TIME);
        // 释放共享内存
        releaseShareMemory(processInput.get().getBundle("input_similar_image_feature_extract"));
        // 处理结果
        return SimilarImageFeatureResult.parseFromBundle(output);
    }

    /**
     * 关闭引擎
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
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
     * 初始化引擎
     *
     * @param modelType 需要初始化的模型类型
     * @return int 初始化结果 0为成功。
     */
    @Deprecated
    public int open(int modelType) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The resource list must be in baseBundle before super.open runs, so this call stays ahead
        // of it.
        resourceBundle(modelType);
        return super.open(new Bundle(), DEFAULT_PROCESS_TIME);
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

        // Sends an empty open bundle and leaves baseBundle as it is, without writing a resource
        // list.
        return super.open(new Bundle(), DEFAULT_PROCESS_TIME);
    }

    /**
     * Rejects null arguments and more than 300 images; on success it packs the regions under
     * "input_similar_image_feature_extract", the sizes under "input_similar_image_info" and a
     * HashMap copy of extraInfo.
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
        // Any failed image leaves the region bundle empty, so a mismatch with the input count
        // flags the failure; an empty map matches at zero and is sent on.
        if (shareMemoryBundle.size() != inputImageMap.size()) {
            VisionLog.error(TAG, "process image data error");
            return Optional.empty();
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putBundle("input_similar_image_feature_extract", shareMemoryBundle);
        inputBundle.putBundle("input_similar_image_info", pair.second);
        // Copying into a HashMap gives putSerializable a serializable value whatever Map the
        // caller supplied.
        inputBundle.putSerializable("input_extra_info", new HashMap<>(extraInfo));
        return Optional.of(inputBundle);
    }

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
            // The image id is logged so the caller can tell which entry in the batch was rejected.
            if (!BitmapUtils.isValidImage(image)) {
                VisionLog.error(TAG, String.format(Locale.ROOT,
                        "imageId %s param visionImage is not valid", imageId));
                releaseShareMemory(dataBundle);
                imageInfo.clear();
                return new Pair<>(dataBundle, imageInfo);
            }
            // No scaling happens here: the caller's bitmap is copied at its full size, matching
            // the "no scaling needed" note on featureExtract.
            SharedMemory shareMemory = VisionSharedMemoryUtil.createSharedMemory(
                    SHARE_MEMORY_NAME + "_" + imageId,
                    convertBitmapToBytes(image.getBitmap()));
            if (shareMemory != null) {
                dataBundle.putParcelable(imageId, shareMemory);
                // The Point holds the original bitmap's width and height, which describe the
                // layout of the bytes just copied.
                imageInfo.putParcelable(imageId,
                        new Point(image.getBitmap().getWidth(), image.getBitmap().getHeight()));
            } else {
                VisionLog.error(TAG, "create shred memory error");
                // Frees the regions already created for earlier images before reporting failure.
                releaseShareMemory(dataBundle);
                imageInfo.clear();
                return new Pair<>(dataBundle, imageInfo);
            }
        }
        VisionLog.debug(TAG, "compress input data costTime: " + (System.currentTimeMillis() - start));
        return new Pair<>(dataBundle, imageInfo);
    }

    /**
     * Builds a ResourceInfo list whose names are the model type as text; MODEL_ALL (3) gives two
     * entries, "1" for the 48 model then "0" for the 112 model, and any other value, e.g. 1, gives
     * the single entry "1".
     */
    private void resourceBundle(int modelType) {
        VisionLog.debug(TAG, "modelType: " + modelType);
        // resource初始化
        ArrayList<ResourceInfo> list = new ArrayList<>();
        if (modelType == MODEL_ALL) {
            ResourceInfo item1 = new ResourceInfo(String.valueOf(MODEL_TYPE_112), VERSION_DEFAULT);
            ResourceInfo item2 = new ResourceInfo(String.valueOf(MODEL_TYPE_48), VERSION_DEFAULT);
            list.add(item2);
            list.add(item1);
        } else {
            ResourceInfo resourceInfo = new ResourceInfo(String.valueOf(modelType), VERSION_DEFAULT);
            list.add(resourceInfo);
        }
        // Writes into the inherited baseBundle, replacing any list stored by an earlier open(int)
        // call.
        baseBundle.putParcelableArrayList("resource_info_list", list);
    }

    /**
     * Each value is cast to SharedMemory and released, then the bundle is cleared so a repeat call
     * has no keys to release.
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
