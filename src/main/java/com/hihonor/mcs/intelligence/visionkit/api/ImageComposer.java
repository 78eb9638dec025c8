/*
 * Drives the "image_composition_solution_engine" engine through VisionKitBaseClient for four kinds
 * of image composition: title layout, general cropping, multi-screen composition and single-screen
 * composition. After getClient and open, each compose method checks its inputs and returns code
 * 200 on any failure. Otherwise it fills a Bundle (title, multi-screen and single-screen requests
 * also set "task_feature" to 32, 128 or 16), calls process with a 10000 ms wait, and hands the
 * reply to the matching result type's fromBundle. Both screen methods build their per-screen
 * parameters with buildScreenComposeInputBundle. getAvailability combines the abilities of this
 * engine and the detector engines into a static cache shared across instances.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import app.vision.log.VisionLog;
import app.util.GsonUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRule;
import com.hihonor.mcs.intelligence.visionkit.data.composition.TitleCompositionResultInfo;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.CompositionDetail;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.CompositionParams;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.CompositionSolutionResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.ImageComposerUtil;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.MultiCompositionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图像构图.
 */
public class ImageComposer extends VisionKitBaseClient {
    private static final String TAG = "ImageComposer";

    private static final String ENGINE_NAME = "image_composition_solution_engine";

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Upper bound for the keep-alive value that getClient passes to the base client.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int PROCESS_WAIT_TIME = 10000;

    /**
     * Minimum for the shorter image side in isBitmapIllegal.
     */
    private static final int IMAGE_COMPOSE_MIN_SIZE = 720;

    /**
     * Minimum for the longer image side in isBitmapIllegal.
     */
    private static final int IMAGE_COMPOSE_MAX_SIZE = 960;

    /**
     * Screen composition minimums are checked against width and height as given, without swapping
     * for orientation.
     */
    private static final int MIN_SCREEN_COMPOSE_HEIGHT = 480;

    private static final int MIN_SCREEN_COMPOSE_WIDTH = 360;

    /**
     * Static cache of per-feature abilities, keyed by feature name and filled on the first
     * getAvailability call that finds it empty.
     */
    private static ConcurrentHashMap<String, FeatureAbility> abilities = new ConcurrentHashMap<>();

    /**
     * The base constructor must already have put "client_info" into baseBundle, because its client
     * id is reused here to attach a ResourceInfo to every request.
     */
    private ImageComposer(Context context, int processorType, Map<Object, Object> param) {
        super(context, ENGINE_NAME, processorType, param);
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        baseBundle.putParcelable("resource_info",
                new ResourceInfo(clientInfo.getClientId(), DEFAULT_MODEL_VERSION));
    }

    /**
     * Builds the per-screen part of a screen-composition request from one CompositionDetail and
     * its already-checked values. The screen size is sent both as a computed scale and as a "width
     * height" string. The minimum crop size is derived from the screen size and the magnify
     * factor. The clock style is always 0.
     */
    private Bundle buildScreenComposeInputBundle(int screenWidth, int screenHeight, float maxMagnifyFactor,
        Rect clockRect, float overLapRatio, CompositionDetail depthCompositionData, CompositionParams depthCompositionParameter) {
        Bundle singleInputBundle = new Bundle();
        String scale = ImageComposerUtil.computeScale(screenWidth, screenHeight);
        singleInputBundle.putString("cropImageScale", scale);
        singleInputBundle.putIntArray("topFaceRect",
            ImageComposerUtil.toIntArray(depthCompositionData.getRects()));
        singleInputBundle.putString("crop_screen_info", screenWidth + " " + screenHeight);
        int minSize = ImageComposerUtil.computeScreenMinSize(screenWidth, screenHeight, maxMagnifyFactor);
        singleInputBundle.putInt("crop_screen_min_size", minSize);
        singleInputBundle.putIntArray("crop_clock_rect", ImageComposerUtil.rectToArray(clockRect));
        singleInputBundle.putFloat("crop_over_lap_ratio", overLapRatio);
        singleInputBundle.putBoolean("crop_force_compose",
            depthCompositionParameter.isRightEnabled());
        singleInputBundle.putFloat("crop_body_ratio",
            depthCompositionParameter.getTopRatio());
        singleInputBundle.putInt("depth_composition_crop_type",
            depthCompositionParameter.getLevel());
        singleInputBundle.putInt("crop_clock_style", 0);
        singleInputBundle.putBoolean("is_run_animal_face_detect",
            depthCompositionParameter.isEnabled());
        return singleInputBundle;
    }

    /**
     * Puts the segmentation settings shared by all screens. Each set holds the distinct values
     * seen across screens, and values are used only when every set has exactly one element. For
     * example, two screens with crop rules 1 and 2 give a set of size 2, so the defaults apply:
     * screen crop rule, post-process type 0 and no mask filtering. An empty screen list also leads
     * to the defaults.
     */
    private void buildSegmentParam(Bundle clientInputData, HashSet<Integer> cropRuleSet, HashSet<Integer> segTypeSet,
        HashSet<Boolean> filterMaskSet) {
        int cropRuleType = CropRule.CROP_RULES_SCREEN.getValue();
        int segPostProcType = 0;
        boolean isFilterMaskWithComplexity = false;
        if (cropRuleSet.size() != 1 || segTypeSet.size() != 1 || filterMaskSet.size() != 1) {
            VisionLog.warn(TAG, "segment params is difference and use default value");
        } else {
            cropRuleType = cropRuleSet.iterator().next().intValue();
            segPostProcType = segTypeSet.iterator().next().intValue();
            isFilterMaskWithComplexity = filterMaskSet.iterator().next().booleanValue();
        }
        clientInputData.putInt("cropImageRules", cropRuleType);
        clientInputData.putInt("segment_post_proc_type", segPostProcType);
        clientInputData.putBoolean("filterMaskWithComplexity",
              isFilterMaskWithComplexity);
    }

    /**
     * 获取构图各功能的能力
     * <p>key为功能名（titleSmart、generalCompose、screenCompose），value为当前设备是否支持该功能，
     * 支持为FeatureAbility.SUPPORT，不支持为FeatureAbility.UN_SUPPORT
     *
     * @param context 上下文
     * @return 各功能的能力
     */
    public static Map<String, FeatureAbility> getAvailability(Context context) {
        // Queries run only while the cache is empty; once it is filled, later calls reuse it even
        // if a different Context is passed.
        if (abilities.isEmpty()) {
            FeatureAbility imageCompose = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
            FeatureAbility titleCompose = TitleCompositionDetector.getAvailability(context);
            // Title layout needs both this engine and the title composition detector.
            abilities.put("titleSmart",
                (imageCompose == FeatureAbility.SUPPORT && titleCompose == FeatureAbility.SUPPORT)
                    ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);

            FeatureAbility detector = ImageCompositionDetector.getAvailability(context);
            FeatureAbility score = AestheticsImageDetector.getAvailability(context);
            // General composition needs this engine, the composition detector and the aesthetics
            // scorer.
            abilities.put("generalCompose",
                (imageCompose == FeatureAbility.SUPPORT && detector == FeatureAbility.SUPPORT
                    && score == FeatureAbility.SUPPORT) ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);

            FeatureAbility segment = ImageSegmenter.getAvailability(context);
            // Screen composition needs everything general composition needs plus the image
            // segmenter.
            abilities.put("screenCompose",
                (imageCompose == FeatureAbility.SUPPORT && detector == FeatureAbility.SUPPORT
                    && segment == FeatureAbility.SUPPORT && score == FeatureAbility.SUPPORT)
                    ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);
        }
        VisionLog.info(TAG, "getAvailability, code = " + GsonUtil.getGson().toJson(abilities));
        // Returns the shared static map itself, so changes made by a caller alter the cache seen
        // by every later call.
        return abilities;
    }

    /**
     * 获取图像构图实例
     *
     * @param context       进行初始化需要的上下文
     * @param processorType 保活时间，最大为60
     * @param businessName  业务名称
     * @param param         参数
     * @return 返回图像构图实例
     */
    public static ImageComposer getClient(Context context, int processorType, String businessName,
        Map<Object, Object> param) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Caps the keep-alive at 60, so 90 becomes 60 and smaller values pass through unchanged.
        int keepAlive = (processorType > MAX_KEEP_ALIVE_TIME) ? MAX_KEEP_ALIVE_TIME : processorType;

        // Adds the business name to the caller's own map before it is handed to the base client.
        param.put("businessName", businessName);
        return new ImageComposer(context, keepAlive, param);
    }

    /**
     * 运行结束后调用该方法释放构图实例
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }

        Bundle data = new Bundle();
        super.close(data);
    }

    /**
     * 构图算法初始化
     * 不要在主线程中调用该函数，调用close会释放相关资源
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle data = new Bundle();
        return super.open(data, PREPARE_WAIT_TIME);
    }

    /**
     * 标题智能排布
     *
     * @param image    原始图像
     * @param wordSize 标题尺寸
     * @param margins  保护边距
     * @return 标题排布结果，包含resultCode
     */
    public VisionResult<TitleCompositionResultInfo> titleSmartLayout(VisionImage image, int[][] wordSize, int[] margins) {
        VisionLog.info(TAG, "start smart title process");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // The bitmap must also meet the 720/960 size floor checked by isBitmapIllegal.
        if (!BitmapUtils.isValidImage(image) || isBitmapIllegal(image.getBitmap())) {
            VisionLog.error(TAG, "visionImage or bitmap is illegal.");
            return new VisionResult<>(200, null);
        }

        if (wordSize == null || wordSize.length == 0) {
            VisionLog.error(TAG, "wordSizeArr size is 0 or is null ");
            return new VisionResult<>(200, null);
        }
        // The nested word sizes are flattened into one array; a null result means the pair count
        // was invalid and the call ends with 200.
        int[] wordSizeArr = ImageComposerUtil.flattenWordSizes(wordSize);
        if (wordSizeArr == null) {
            VisionLog.error(TAG, "wordSizeArr size is non-even number");
            return new VisionResult<>(200, null);
        }
        // The margins are checked against the bitmap before any request is built.
        if (ImageComposerUtil.isProtectEdgeInvalid(margins, image.getBitmap())) {
            VisionLog.error(TAG, "protectEdgeSize error");
            return new VisionResult<>(200, null);
        }

        Bundle inputData = new Bundle();
        inputData.putParcelable("bitmap_input", image.getBitmap());
        inputData.putIntArray("smart_title_word_size_arr", wordSizeArr);
        inputData.putIntArray("smart_title_protect_edge_size", margins);
        // Marks this request as title layout; multiScreenCompose sends 128 and screenCompose 16,
        // while generalCompose sends none.
        inputData.putInt("task_feature", 32);

        Bundle result = super.process(inputData, PROCESS_WAIT_TIME);

        VisionResult<TitleCompositionResultInfo> returnResult = new TitleCompositionResultInfo().fromBundle(result);
        return returnResult;
    }

    /**
     * Compares the shorter side with 720 and the longer side with 960, so orientation does not
     * matter. For example, 800x1000 and 1000x800 both pass, while 700x1200 fails because its
     * shorter side is 700.
     */
    private boolean isBitmapIllegal(Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int height = Math.max(bitmap.getWidth(), bitmap.getHeight());
        boolean isInvalid = (width < IMAGE_COMPOSE_MIN_SIZE || height < IMAGE_COMPOSE_MAX_SIZE);
        if (isInvalid) {
            VisionLog.error(TAG, "bitmap size is " + bitmap.getWidth() + ", " + bitmap.getHeight());
        }
        return isInvalid;
    }

    /**
     * 通用构图
     *
     * @param image      原始图像
     * @param warpWidth  缩放后的宽度
     * @param warpHeigth 缩放后的高度
     * @param cropRule   裁剪规则
     * @param ratio      比例，取值范围[0, 1]或-1
     * @param topFaceRect 脸的坐标，长度须为4的倍数
     * @return 构图结果，包含resultCode
     */
    public VisionResult<CompositionSolutionResult> generalCompose(VisionImage image, int warpWidth, int warpHeigth,
        CropRule cropRule, float ratio, int[] topFaceRect) {
        VisionLog.info(TAG, "start image composer process have cropRules");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        if (!BitmapUtils.isValidImage(image) || isBitmapIllegal(image.getBitmap())) {
            VisionLog.error(TAG, "visionImage or bitmap is illegal.");
            return new VisionResult<>(200, null);
        }

        if (warpWidth <= 0 || warpHeigth <= 0) {
            VisionLog.error(TAG, "imageScale is <= 0 not satisfy normal scaling");
            return new VisionResult<>(200, null);
        }

        // -1 is accepted as a special ratio; any other value must lie in [0, 1], so 0.5 passes and
        // 1.2 returns 200.
        if (ratio != -1f && (ratio < 0 || ratio > 1)) {
            VisionLog.error(TAG, "image ratio is < 0 or ratio > 1 not satisfy crop ratio");
            return new VisionResult<>(200, null);
        }
        // A null face array is treated as an empty one, meaning no faces.
        if (topFaceRect == null) {
            topFaceRect = new int[0];
        }
        // Each face takes four ints, so a length of 8 means two faces and a length of 6 is
        // rejected.
        if (topFaceRect.length % 4 != 0) {
            VisionLog.error(TAG, "topFaceRect data size not satisfy");
            return new VisionResult<>(200, null);
        }

        Bitmap bitmap = image.getBitmap();
        int realWidth = bitmap.getWidth();
        int realHeight= bitmap.getHeight();
        Bundle clientInputData = new Bundle();
        // The engine receives a resized bitmap, so the original width and height are sent
        // separately beside it.
        clientInputData.putParcelable("bitmap_input",
            ImageComposerUtil.resizeToStandard(bitmap));
        clientInputData.putInt("bitmap_source_width", realWidth);
        clientInputData.putInt("bitmap_source_height", realHeight);
        clientInputData.putString("cropImageScale", warpWidth + " " + warpHeigth);
        clientInputData.putInt("cropImageRules", cropRule.getValue());
        clientInputData.putFloat("ratio", ratio);
        clientInputData.putIntArray("topFaceRect", topFaceRect);

        Bundle result = super.process(clientInputData, PROCESS_WAIT_TIME);

        VisionResult<CompositionSolutionResult> returnResult = new CompositionSolutionResult().fromBundle(result);
        return returnResult;
    }

    /**
     * 分屏构图
     *
     * @param visionImage               原始图像
     * @param compositionParameter  处理参数
     * @return 构图结果，包含resultCode
     */
    public VisionResult<MultiCompositionResult> multiScreenCompose(VisionImage visionImage,
        List<CompositionDetail> compositionParameter) {
        VisionLog.info(TAG, "start screen multi composer process ");
        // An empty list is not rejected here; it produces an empty per-screen list and the default
        // segment settings.
        if (visionImage == null || compositionParameter == null) {
            VisionLog.error(TAG, "visionImage or compositionParameter is null or empty");
            return new VisionResult<>(200, null);
        }
        Bitmap inputBitmap = visionImage.getBitmap();
        // Width must be at least 360 and height at least 480 as given, so a 480x360 landscape
        // image is rejected.
        if (inputBitmap == null || inputBitmap.isRecycled()
            || inputBitmap.getWidth() < MIN_SCREEN_COMPOSE_WIDTH
            || inputBitmap.getHeight() < MIN_SCREEN_COMPOSE_HEIGHT) {
            VisionLog.error(TAG, "bitmap is null or bitmap is illegal");
            return new VisionResult<>(200, null);
        }
        Bundle screenComposeInputBundle = new Bundle();
        screenComposeInputBundle.putParcelable("bitmap_input",
            inputBitmap);

        // single input bundle
        int cropRuleValue;
        int maskSegTypeValue;
        boolean pinholeFilterValue;
        // Reassigned on each loop pass, so the last screen's setting wins; it stays false for an
        // empty list.
        boolean isAnimalFaceDetectValue = false;

        ArrayList<Bundle> multiScreenComposeInputBundle = new ArrayList<>();
        HashSet<Integer> cropRuleSets = new HashSet<>();
        HashSet<Integer> segTypeSets = new HashSet<>();
        HashSet<Boolean> filterMaskSets = new HashSet<>();
        // Any invalid screen entry aborts the whole request with 200, even when earlier entries
        // were valid.
        for (CompositionDetail depthCompositionData : compositionParameter) {
            CompositionParams depthCompositionParameter = depthCompositionData.getCompositionParams();
            if (depthCompositionParameter == null) {
                VisionLog.error(TAG, "depthCompositionParameter is null");
                return new VisionResult<>(200, null);
            }
            isAnimalFaceDetectValue = depthCompositionParameter.isEnabled();
            int screenWidth = depthCompositionData.getWidth();
            int screenHeight = depthCompositionData.getHeight();
            if (screenWidth <= 0 || screenHeight <= 0) {
                VisionLog.error(TAG, "screenSize is <= 0 not satisfy normal scaling");
                return new VisionResult<>(200, null);
            }
            float overLapRatio = depthCompositionParameter.getLeftRatio();
            if (overLapRatio != -1f && (overLapRatio < 0 || overLapRatio > 1)) {
                VisionLog.error(TAG, "image overlapRatio is < 0 or overlapRatio > 1 not satisfy crop ratio");
                return new VisionResult<>(200, null);
            }
            Rect clockRect = depthCompositionParameter.getCropRect();
            // An all-zero clock rect counts as missing data, just like null.
            if (clockRect == null || (clockRect.left == 0 && clockRect.right == 0 && clockRect.top == 0
                && clockRect.bottom == 0)) {
                VisionLog.error(TAG, "clockRect is null or data is error");
                return new VisionResult<>(200, null);
            }
            float maxMagnifyFactor = depthCompositionParameter.getRightRatio();
            if (maxMagnifyFactor <= 0) {
                VisionLog.error(TAG, "maxMagnifyFactor is illegal");
                return new VisionResult<>(200, null);
            }
            cropRuleValue = depthCompositionData.getCropRule().getValue();
            maskSegTypeValue = depthCompositionParameter.getCount();
            pinholeFilterValue = depthCompositionParameter.isLeftEnabled();

            // Distinct values are collected so buildSegmentParam can tell whether every screen
            // agreed on them.
            cropRuleSets.add(cropRuleValue);
            segTypeSets.add(maskSegTypeValue);
            filterMaskSets.add(pinholeFilterValue);

            // Per-screen bundles are appended in the same order as the input list.
            multiScreenComposeInputBundle.add(buildScreenComposeInputBundle(screenWidth, screenHeight,
                maxMagnifyFactor, clockRect, overLapRatio, depthCompositionData, depthCompositionParameter));
        }
        // put single input into total bundle
        screenComposeInputBundle.putParcelableArrayList("multi_compose_bundle",
            multiScreenComposeInputBundle);

        // put segment config into bundle
        screenComposeInputBundle.putBoolean("is_run_animal_face_detect",
            isAnimalFaceDetectValue);
        buildSegmentParam(screenComposeInputBundle, cropRuleSets, segTypeSets, filterMaskSets);
        screenComposeInputBundle.putInt("task_feature", 128);

        // One engine call handles every screen together.
        Bundle result = super.process(screenComposeInputBundle, PROCESS_WAIT_TIME);

        VisionResult<MultiCompositionResult> returnResult = new MultiCompositionResult().fromBundle(result);
        return returnResult;
    }

    /**
     * 分屏构图V2
     *
     * @param visionImage               原始图像
     * @param compositionParameter  处理参数
     * @return 构图结果，包含resultCode
     */
    public VisionResult<CompositionSolutionResult> screenCompose(VisionImage visionImage,
        CompositionDetail compositionParameter) {
        VisionLog.info(TAG, "start screen composer process V2");
        if (visionImage == null || compositionParameter == null) {
            VisionLog.error(TAG, "visionImage or compositionParameter is null");
            return new VisionResult<>(200, null);
        }
        CompositionParams depthCompositionParameter = compositionParameter.getCompositionParams();
        if (depthCompositionParameter == null) {
            VisionLog.error(TAG, "depthCompositionParameter is null");
            return new VisionResult<>(200, null);
        }
        Bitmap inputBitmap = visionImage.getBitmap();
        if (inputBitmap == null || inputBitmap.isRecycled()
            || inputBitmap.getWidth() < MIN_SCREEN_COMPOSE_WIDTH
            || inputBitmap.getHeight() < MIN_SCREEN_COMPOSE_HEIGHT) {
            VisionLog.error(TAG, "bitmap is null or bitmap is illegal");
            return new VisionResult<>(200, null);
        }
        int screenWidth = compositionParameter.getWidth();
        int screenHeight = compositionParameter.getHeight();
        if (screenWidth <= 0 || screenHeight <= 0) {
            VisionLog.error(TAG, "screenSize is <= 0 not satisfy normal scaling");
            return new VisionResult<>(200, null);
        }
        float overLapRatio = depthCompositionParameter.getLeftRatio();
        if (overLapRatio != -1f && (overLapRatio < 0 || overLapRatio > 1)) {
            VisionLog.error(TAG, "image overlapRatio is < 0 or overlapRatio > 1 not satisfy crop ratio");
            return new VisionResult<>(200, null);
        }
        Rect clockRect = depthCompositionParameter.getCropRect();
        if (clockRect == null || (clockRect.left == 0 && clockRect.right == 0 && clockRect.top == 0
            && clockRect.bottom == 0)) {
            VisionLog.error(TAG, "clockRect is null or data is error");
            return new VisionResult<>(200, null);
        }
        float maxMagnifyFactor = depthCompositionParameter.getRightRatio();
        if (maxMagnifyFactor <= 0) {
            VisionLog.error(TAG, "maxMagnifyFactor is illegal");
            return new VisionResult<>(200, null);
        }
        // The single detail supplies the segment settings directly, with no agreement check, and
        // the crop rule is fixed to screen composition.
        Bundle screenComposeInputBundle = buildScreenComposeInputBundle(screenWidth, screenHeight, maxMagnifyFactor,
          clockRect, overLapRatio, compositionParameter, depthCompositionParameter);
        screenComposeInputBundle.putInt("cropImageRules",
            CropRule.CROP_RULES_SCREEN.getValue());
        screenComposeInputBundle.putInt("segment_post_proc_type",
            depthCompositionParameter.getCount());
        screenComposeInputBundle.putBoolean("filterMaskWithComplexity",
            depthCompositionParameter.isLeftEnabled());
        screenComposeInputBundle.putInt("task_feature", 16);
        // Unlike multiScreenCompose, the bitmap is added after the per-screen keys, since this one
        // Bundle also carries them.
        screenComposeInputBundle.putParcelable("bitmap_input",
            inputBitmap);

        Bundle result = super.process(screenComposeInputBundle, PROCESS_WAIT_TIME);
        VisionResult<CompositionSolutionResult> returnResult = new CompositionSolutionResult().fromBundle(result);
        return returnResult;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
