/*
 * Client for a text-matching engine reached through VisionKitBaseClient. getClient clamps the
 * keep-alive time, adds the feature-extract service key and business name to extraInfoMap, and
 * builds an instance whose base bundle lists each distinct resource once. Callers then call open,
 * run textMatch on an image or semanticMatch/subjectMatch on precomputed image feature vectors,
 * and finish with close; each of these throws if run on the main thread. Each match builds a
 * request Bundle keyed by a function name, sends it through the base process call with a 1000 ms
 * wait, and unpacks a result code and a TextForImage list. Invalid input returns code 200 with no
 * data and never reaches the engine.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.generationservice.TextForImage;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextMatcher extends VisionKitBaseClient {
    /**
     * Feature keys: getAbility uses all three as map keys, and the chosen one is sent as the
     * input_function_key of each request.
     */
    public static final String TEXT_MATCH_FEATURE = "text_match";

    public static final String SEMANTIC_MATCH_FEATURE = "semantic_match";

    public static final String SUBJECT_MATCH_FEATURE = "subject_match";

    private static final String TAG = "TextMatcher";

    private static final String ENGINE_NAME = "text_match_engine";

    /**
     * Upper bound that getClient applies to the requested idle keep-alive time.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Empty model version attached to every ResourceInfo the constructor builds.
     */
    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Wait passed to the base process call for every match request, in milliseconds.
     */
    private static final int MAX_TEXT_MATCH_WAIT_TIME = 1000;

    /**
     * Cache shared by all instances and filled by getAbility; it stays empty until the engine
     * reports SUPPORT.
     */
    private static Map<String, FeatureAbility> abilities = new HashMap<>();

    /**
     * 用户指定的识别文本的最大字数
     */
    public static String MATCH_TEXT_LENGTH = "ext_match_max_text_length";

    /**
     * 入参，用于限定返回TopN结果
     */
    public static String MATCH_TOP_NUM = "ext_match_top_num_input";

    /**
     * 用于标识时间戳的配置项，String类型
     */
    public static String MATCH_TEXT_TIME_LABEL = "ext_match_time_label";

    /**
     * Turns resources into ResourceInfo entries, skipping repeats and keeping first-seen order, so
     * [a, b, a] yields entries for a and b. The list is stored in the base bundle under
     * resource_info_list. The contains check is linear, so the loop is quadratic in the number of
     * resources.
     */
    private TextMatcher(Context context, int maxKeepAliveTime, String modelVersion, List<String> resources,
        HashMap<Object, Object> extraInfoMap) {
        super(context, ENGINE_NAME, maxKeepAliveTime, extraInfoMap);
        ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>(resources.size());
        List<String> resTemp = new ArrayList<>();
        for (String resource : resources) {
            if (resTemp.contains(resource)) {
                continue;
            }
            ResourceInfo resourceInfo = new ResourceInfo(resource, modelVersion);
            resourceInfoList.add(resourceInfo);
            resTemp.add(resource);
        }
        baseBundle.putParcelableArrayList("resource_info_list", resourceInfoList);
    }

    /**
     * Checks only the first vector, which must be non-null and carry a non-empty model version.
     * Later entries are not inspected here, though all of them are converted when the request is
     * built.
     */
    private boolean checkImageFeaturesValid(List<ImageFeatureVector> imageFeatures) {
        if (imageFeatures == null || imageFeatures.isEmpty()) {
            return false;
        }
        ImageFeatureVector imageFeature = imageFeatures.get(0);
        if (imageFeature == null) {
            return false;
        }
        String modelVersion = imageFeature.getModelVersion();
        return modelVersion != null && !modelVersion.isEmpty();
    }

    /**
     * 查询文本匹配相关能力
     *
     * @param context Context对象
     * @return 支持的能力及其状态
     */
    public static Map<String, FeatureAbility> getAbility(Context context) {
        // The engine is queried only while the cache is empty. If the answer is not SUPPORT
        // nothing is stored, so the caller gets an empty map and the next call queries again. The
        // map returned is the shared static instance.
        if (abilities.isEmpty()) {
            FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
            VisionLog.info(TAG, "getAvailability,code = " + code);
            if (code == FeatureAbility.SUPPORT){
                abilities.put(TEXT_MATCH_FEATURE,code);
                abilities.put(SEMANTIC_MATCH_FEATURE,code);
                abilities.put(SUBJECT_MATCH_FEATURE,code);
            }
        }
        return abilities;
    }

    /**
     * 获取以图搜文解析客户端
     *
     * @param context           Android Context对象
     * @param maxKeepAliveTime  引擎在空闲状态下允许的生命周期，最大为60
     * @param modulePath        业务名
     * @param resources         所需要的专辑和模型
     * @param extraInfoMap      extraInfoMap
     * @return TextMatcher
     */
    public static TextMatcher getClient(Context context, int maxKeepAliveTime, String modulePath,
        List<String> resources, HashMap<Object, Object> extraInfoMap) {
        // Same main-thread guard as the other entry points, so construction must also happen on a
        // worker thread.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps only from above: 90 becomes 60, while 30 or a negative value passes unchanged.
        int keepAliveTime = maxKeepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : maxKeepAliveTime;
        // Writes into the caller's map, so extraInfoMap must be non-null and mutable; these
        // entries reach the base client through the constructor.
        extraInfoMap.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FEATURE_EXTRACT_SERVICE);
        extraInfoMap.put("businessName", modulePath);
        return new TextMatcher(context, keepAliveTime, DEFAULT_MODEL_VERSION, resources, extraInfoMap);
    }

    /**
     * Every request carries its function key. The extra map is attached only when it has entries,
     * so a null or empty map sends no extra info.
     */
    private Bundle getInputData(String functionKey, HashMap<Object, Object> extraInfoMap) {
        Bundle bundle = new Bundle();
        bundle.putString("input_function_key", functionKey);
        if (extraInfoMap != null && !extraInfoMap.isEmpty()) {
            bundle.putSerializable("process_extra_info_key", extraInfoMap);
        }
        return bundle;
    }

    private VisionResult<List<TextForImage>> getResult(Bundle resultBundle) {
        // The class loader is set before reading so the TextForImage parcelables in the reply can
        // be rebuilt in this process.
        resultBundle.setClassLoader(getClass().getClassLoader());
        ArrayList<TextForImage> imageText = resultBundle.getParcelableArrayList("image_text_match_output");
        // The list is null when the reply lacks the key, and resultCode reads as 0 when absent,
        // per Bundle.getInt.
        return new VisionResult<>(resultBundle.getInt("resultCode"), imageText);
    }

    private Bundle processSemanticMatchData(List<ImageFeatureVector> imageFeatures, String controllerName,
        HashMap<Object, Object> extraInfoMap) {
        VisionLog.debug(TAG, "get ImageEncode Bundle");
        Bundle bundle = getInputData(controllerName, extraInfoMap);
        // Each vector becomes its own Bundle, in list order, so the engine receives one entry per
        // input vector.
        ArrayList<Bundle> imageFeaturesBundle = new ArrayList<>(imageFeatures.size());
        for (ImageFeatureVector imageFeature : imageFeatures) {
            imageFeaturesBundle.add(imageFeature.convertToBundle());
        }
        bundle.putParcelableArrayList("text_match_semanticMatch_imageFeatures", imageFeaturesBundle);
        return bundle;
    }

    private Bundle processTextMatchInputData(VisionImage image, HashMap<Object, Object> extraInfoMap) {
        VisionLog.debug(TAG, "get ImageEncode Bundle");
        // A null bitmap from the base helper aborts with null, which textMatch turns into code
        // 200.
        Bitmap imageData = getTargetBitmap(image);
        if (imageData == null) {
            VisionLog.warn(TAG, "resize failed");
            return null;
        }
        Bundle bundle = getInputData(TEXT_MATCH_FEATURE, extraInfoMap);
        bundle.putParcelable("image_text_match_image_input", imageData);
        return bundle;
    }
    /**
     * Shared path for semanticMatch and subjectMatch; viewMode is the feature key the engine
     * receives as the function key.
     */
    private VisionResult<List<TextForImage>> semanticAndSubjectMatch(List<ImageFeatureVector> imageFeatures, HashMap<Object, Object> extraInfoMap,
                                                                     String viewMode){
        VisionLog.info(TAG, "start match, type is" + viewMode);
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Returns code 200 before any engine call if the list is null or empty, or if its first
        // vector lacks a model version.
        if (!checkImageFeaturesValid(imageFeatures)) {
            VisionLog.error(TAG, "imageFeatures is null");
            return new VisionResult<>(200, null);
        }
        Bundle responseBundle = super.process(processSemanticMatchData(imageFeatures, viewMode, extraInfoMap),
                MAX_TEXT_MATCH_WAIT_TIME);
        return getResult(responseBundle);
    }

    /**
     * 通过图片提取的特征向量，查询出该图片对应的相应的文字
     *
     * @param imageFeatures 图片特征向量，无效时返回参数错误结果
     * @param extraInfoMap  extraInfoMap
     * @return 查询出来的文字列表
     */
    public VisionResult<List<TextForImage>> semanticMatch(List<ImageFeatureVector> imageFeatures,
        HashMap<Object, Object> extraInfoMap) {
        return semanticAndSubjectMatch(imageFeatures, extraInfoMap, SEMANTIC_MATCH_FEATURE);
    }

    /**
     * 通过图片提取的特征向量，查询出该图片中主体对象对应的描述文字（主体描述词）
     *
     * @param imageFeatures 图片特征向量，无效时返回参数错误结果
     * @param extraInfoMap  extraInfoMap
     * @return 查询出来的主体描述词
     */
    public VisionResult<List<TextForImage>> subjectMatch(List<ImageFeatureVector> imageFeatures,
                                                          HashMap<Object, Object> extraInfoMap) {
        return semanticAndSubjectMatch(imageFeatures, extraInfoMap, SUBJECT_MATCH_FEATURE);
    }
    /**
     * 以图片查询与之匹配的文字
     *
     * @param image        图片，无效时返回参数错误结果
     * @param extraInfoMap extraInfoMap，不可为空
     * @return 与图片匹配的文字集合（List<TextForImage>）
     */
    public VisionResult<List<TextForImage>> textMatch(VisionImage image,
            HashMap<Object, Object> extraInfoMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Unlike the feature-vector paths, textMatch also requires a non-empty extraInfoMap and
        // returns code 200 without one.
        if (!BitmapUtils.isValidImage(image)
                || extraInfoMap == null || extraInfoMap.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        Bundle data = processTextMatchInputData(image, extraInfoMap);
        if (data == null) {
            return new VisionResult<>(200, null);
        }
        Bundle responseBundle = super.process(data, MAX_TEXT_MATCH_WAIT_TIME);
        return getResult(responseBundle);
    }

    /**
     * 关闭引擎接口，和open配对使用
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        // The base close receives an empty bundle; pair each open with one close.
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 打开引擎接口，需要和close方法配对使用
     *
     * @return 错误码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Waits up to 5000 ms for the engine to get ready and returns the base client's code.
        return super.open(new Bundle(), 5000);
    }
}
