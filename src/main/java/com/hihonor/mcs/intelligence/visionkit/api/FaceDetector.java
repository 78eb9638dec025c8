/*
 * Runs a caller-chosen set of face detection features on one bitmap through the
 * face_detect_engine. getClient rejects main-thread use and empty feature lists, caps the
 * keep-alive time and expands the FACE_DETECT_FEATURE_ALL shortcut in the caller's list. The
 * constructor then registers one resource entry per remaining feature. detect puts the bitmap and
 * its size into shared memory, adds any earlier faces, the expanded feature list and the extra
 * map, and calls the base process with a one-second wait. It then releases the memory and turns
 * each returned face bundle into a Face; calculateSimilarity is a static helper that needs no
 * engine.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SharedMemory;

import app.vision.log.VisionLog;
import app.util.SimilarClipFilter;
import app.util.VisionSharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.face.Face;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 人脸检测。
 */
@SuppressLint("RestrictedApi")
public class FaceDetector extends VisionKitBaseClient {
    private static final String FEATURE_VERSION_KEY = "face_detect_engine_feature_version";

    private static final String TAG = "FaceDetector";

    private static final String DEFAULT_VERSION = "";

    private static final int DEFAULT_PREPARE_TIME = 5 * 1000;

    /**
     * 1 * 1000 = 1000 ms allowed for each detect call, against 5000 ms for open.
     */
    private static final int DEFAULT_PROCESS_TIME = 1 * 1000;

    /**
     * Name given to the shared memory region that carries the bitmap.
     */
    private static final String SHARE_MEMORY_NAME = "face_detect_share_memory";

    /**
     * Cap applied by getClient's ternary: 100 becomes 60, 45 stays 45.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String FACE_LANDMARK_DETECT_FEATURE = "face_landmark_detect_feature";

    private static final String FACE_ATTRIBUTE_EMB_DETECT_FEATURE = "face_attribute_EMB_detect_feature";

    /**
     * 表情、微笑、魅力值能力，形成 EMB
     */
    public static final String FACE_ATTRIBUTE_RGA_DETECT_FEATURE = "face_attribute_RGA_detect_feature";

    /**
     * 人脸框、人脸关键点、are 基础数据、正脸提取、眼睛遮挡检测
     */
    public static final String FACE_DETECT_FEATURE = "face_detect_feature";

    /**
     * 人脸框、关键点、海报脸、全脸特征
     */
    public static final String FACE_DETECT_FEATURE_ALL = "face_detect_feature_all";

    /**
     * 全脸特征
     */
    public static final String FACE_FEATURE_EXTRACT_FEATURE = "face_feature_extract_feature";

    /**
     * 单独社交能力人脸检测的能力类型
     */
    public static final String FACE_POSTER_DETECT_FEATURE = "face_poster_detect_feature";

    /**
     * 人脸质量和角度
     */
    public static final String FACE_QUALITY_DETECT_FEATURE = "face_quality_detect_feature";

    /**
     * 单独轮廓时的描述
     */
    public static final String FACE_ONLY_OUTLINE_FEATURE = "face_outline_detect_only_feature";

    /**
     * featureList is non-empty here because getClient returns null before construction for a null
     * or empty list.
     */
    private FaceDetector(Context context, String engineName, int keepAliveTime, List<String> featureList,
        Map<Object, Object> context2PrepareMap) {
        super(context, engineName, keepAliveTime, context2PrepareMap);
        ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>();

        // One ResourceInfo per feature in list order; a feature listed twice produces two entries.
        featureList.forEach(feature -> {
            // 设置包含多资源引擎的资源信息
            resourceInfoList.add(new ResourceInfo(feature, DEFAULT_VERSION));
        });
        baseBundle.putParcelableArrayList("resource_info_list", resourceInfoList);
    }

    /**
     * 计算两个EMB的相似度。
     *
     * @param embBefore embBefore
     * @param embAfter embAfter
     * @return result
     */
    public static float calculateSimilarity(List<Float> embBefore, List<Float> embAfter) {
        // Pure cosine similarity between two embedding lists, done locally without the engine or a
        // main-thread check.
        return SimilarClipFilter.cosineSimilarity(embBefore, embAfter);
    }

    /**
     * 获取引擎能力。
     */
    public static Map<String, FeatureAbility> getAbility(Context context) {
        // Returns the engine's supported features keyed by name.
        return EngineInfoUtil.getSupportedFeatures(context, "face_detect_engine");
    }

    /**
     * 获取调用对象。
     *
     * @param context 应用上下文。
     * @param keepAliveTime 引擎最大空闲时长; 单位: 分钟; 最大: 60分钟。
     * @param engineThreadPoolParams 引擎使用的线程池参数设置, 可为null。
     * @return 功能接口实例
     */
    public static FaceDetector getClient(Context context, int keepAliveTime, String businessName,
        List<String> featureList, HashMap<Object, Object> engineThreadPoolParams) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Returns null instead of throwing, so callers must check the client for null.
        if (featureList == null || featureList.isEmpty()) {
            return null;
        }
        int keepAliveTimeValue = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        if (engineThreadPoolParams != null) {
            engineThreadPoolParams.put("businessName", businessName);
        }
        // Expands the shortcut in the caller's own list before it reaches the constructor; a list
        // containing FACE_DETECT_FEATURE_ALL must therefore be modifiable.
        replaceFaceDetectFeatureAll(featureList);
        return new FaceDetector(context, "face_detect_engine", keepAliveTimeValue, featureList,
            engineThreadPoolParams);
    }

    /**
     * 获取各引擎对应的版本号。
     *
     * @param context 系统应用上下文
     * @return 引擎对应的版本号
     */
    public static Map<String, String> getFeatureVersion(Context context) {
        return EngineInfoUtil.parseVersionMap(context, FEATURE_VERSION_KEY);
    }

    /**
     * Checks run in this order: image validity, non-null extraInfo, non-null bitmap, then shared
     * memory. Any failure gives an empty Optional, which detect reports as code 200. oldFaces may
     * be null, but extraInfo may not.
     */
    private Optional<Bundle> processInputData(VisionImage visionImage, List<Face> faceList,
        List<String> featureList, HashMap<String, Rect> extraInfo) {
        if (!BitmapUtils.isValidVisionImage(visionImage)) {
            VisionLog.warn(TAG, "param  vision image is error");
            return Optional.empty();
        }
        if (extraInfo == null) {
            VisionLog.warn(TAG, "param old faces is null");
            return Optional.empty();
        }
        Bitmap rgbBitmap = visionImage.getBitmap();
        if (rgbBitmap == null) {
            VisionLog.error(TAG, "bitmap is null");
            return Optional.empty();
        }

        // The bitmap is placed in shared memory and referenced from this bundle under
        // input_image_key; detect releases it through that key after processing.
        Bundle processInputBundle = new Bundle();

        // 图片通过共享内存放入Bundle
        SharedMemory memory = VisionSharedMemoryUtil.putBitmapAndSizeToBundle(processInputBundle, rgbBitmap,
            "input_image_key", SHARE_MEMORY_NAME, false);

        // 健壮性判断，保证图片输入正常
        if (memory == null) {
            // Without the region the engine would get no image, so the request is abandoned here.
            VisionLog.warn(TAG, "share memory is null");
            return Optional.empty();
        }
        // Width and height come from the bitmap itself and travel next to the shared image.
        processInputBundle.putInt("fix_width", rgbBitmap.getWidth());
        processInputBundle.putInt("fix_height", rgbBitmap.getHeight());

        // 解析人脸数据
        if (faceList != null && !faceList.isEmpty()) {
            // Earlier faces are sent only when present; for a null or empty list the
            // input_face_key entry is left out of the bundle.
            ArrayList<Bundle> faceInfoList = new ArrayList<>(faceList.size());
            faceList.forEach(temp -> faceInfoList.add(temp.convertToBundle()));
            processInputBundle.putParcelableArrayList("input_face_key", faceInfoList);
        }

        // 替换掉人脸能力里面的全脸特征
        replaceFaceDetectFeatureAll(featureList);

        // 需要检测的人脸特征
        ArrayList<String> featuresList = new ArrayList<>(featureList);
        // The list is expanded again because detect takes its own feature list, separate from the
        // one given at getClient. The expansion changes the caller's list, and the copy exists
        // because putStringArrayList needs an ArrayList.
        processInputBundle.putStringArrayList("input_detect_feature", featuresList);

        // 扩展参数
        processInputBundle.putSerializable("input_extra_info", extraInfo);
        return Optional.of(processInputBundle);
    }

    /**
     * Example: [ALL, QUALITY] gets POSTER added, then DETECT, and then ALL is removed, giving
     * [QUALITY, POSTER, DETECT]. Features already present are not added again.
     */
    private static void replaceFaceDetectFeatureAll(List<String> featureList) {
        if (featureList.contains(FaceDetector.FACE_DETECT_FEATURE_ALL)) {
            VisionLog.info(TAG, "feature contain FACE_DETECT_FEATURE_ALL");
            if (!featureList.contains(FaceDetector.FACE_POSTER_DETECT_FEATURE)) {
                featureList.add(FaceDetector.FACE_POSTER_DETECT_FEATURE);
            }
            if (!featureList.contains(FaceDetector.FACE_DETECT_FEATURE)) {
                featureList.add(FaceDetector.FACE_DETECT_FEATURE);
            }
            // List.remove(Object) drops only the first occurrence of the shortcut.
            featureList.remove(FaceDetector.FACE_DETECT_FEATURE_ALL);
        }
    }

    /**
     * 关闭检测器，释放资源。
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * 人脸检测方法。
     *
     * @param visionImage 图像类。当前支持位图
     * @param oldFaces 历史帧人脸数据，可传入null
     * @param featureList 需要识别的人脸属性。
     * @param extraInfo 扩展参数。
     * @return result 检测的结果
     */
    public VisionResult<List<Face>> detect(VisionImage visionImage, List<Face> oldFaces, List<String> featureList,
        HashMap<String, Rect> extraInfo) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Optional<Bundle> processInputBundleOptional = processInputData(visionImage, oldFaces, featureList, extraInfo);
        if (!processInputBundleOptional.isPresent()) {
            VisionLog.warn(TAG, "param is error");
            // 参数错误
            return new VisionResult<>(200, null);
        }

        Bundle processInputBundle = processInputBundleOptional.get();
        // Marks the request as coming from detect for the engine side.
        processInputBundle.putString("invoking_api_method", "detect");
        // 调用process接口进行后续的算法处理
        Bundle resultBundle = super.process(processInputBundle, DEFAULT_PROCESS_TIME);
        // process后释放共享内存
        VisionSharedMemoryUtil.releaseSharedMemory(processInputBundle.getParcelable("input_image_key"));
        VisionResult<List<Face>> visionResult = new VisionResult<>();
        // A null reply is reported as 101, processing failure; the shared memory was already
        // released above.
        if (resultBundle == null) {
            VisionLog.warn(TAG, "face detect bundle result is null");
            // 处理失败
            visionResult.setResultCode(101);
            return visionResult;
        }
        // Bundle.getInt returns 0 when the key is absent; only 101 stops early, and every other
        // code moves on to parsing the face list.
        int resultCode = resultBundle.getInt("resultCode");
        visionResult.setResultCode(resultCode);
        if (resultCode == 101) {
            VisionLog.warn(TAG, "face detect result failed");
            return visionResult;
        }

        // A missing list overrides whatever code the engine sent and forces 101.
        ArrayList<Bundle> resultList = resultBundle.getParcelableArrayList("outPut_face_detect");
        VisionLog.info(TAG, "resultList: " + resultList);
        if (resultList == null) {
            VisionLog.warn(TAG, "face detect result list is null");
            visionResult.setResultCode(101);
            return visionResult;
        }
        List<Face> faceList = new ArrayList<>(resultList.size());
        for (int i = 0; i < resultList.size(); i++) {
            Bundle tempBundle = resultList.get(i);
            // Faces whose conversion yields no result are skipped, so the returned list can be
            // shorter than the engine's list or empty while the engine's code stays as set.
            VisionResult<Face> tempResult = new Face().convertToVisionResult(tempBundle);
            if (tempResult.getResult() == null) {
                continue;
            }
            faceList.add(tempResult.getResult());
        }
        visionResult.setResult(faceList);
        return visionResult;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 申请算法资源。
     *
     * @return 申请算法资源的结果
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Prepares the engine with an empty bundle and the 5000 ms prepare wait.
        return super.open(new Bundle(), DEFAULT_PREPARE_TIME);
    }
}
