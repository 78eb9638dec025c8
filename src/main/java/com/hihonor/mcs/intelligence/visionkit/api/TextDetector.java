/*
 * Runs OCR on images through the base vision client. Static queries report which of three engine
 * paths (focus, screenshot, cloud) the device supports, and getClient picks one and builds a
 * client. detect and layoutEnhanceDetect turn a bitmap into a request bundle, call process and
 * parse the reply either from the bundle or from JSON read through a file descriptor. The chosen
 * engine lives in the static ENGINE_NAME, shared by every instance: getClient and the one-argument
 * getAvailability write it, while the constructor, the input preparation and cancel read it. Every
 * public instance method and getClient throw IllegalThreadStateException on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.LayoutEnhance;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.welrevik.detect.WelreVikDetectType;
import app.util.BundleParamsUtil;
import app.vision.log.VisionLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TextDetector extends VisionKitBaseClient {
    private static final String TAG = "TextDetector";

    private static final String FOCUS_OCR_ENGINE_NAME = "focus_ocr_engine";

    private static final String SCREEN_SHOT_OCR_ENGINE_NAME = "screen_shot_ocr_engine";

    private static final String FOCUS_OCR_CLOUD_ENGINE_NAME = "focus_ocr_cloud_engine";

    /**
     * Engine selected for all TextDetector instances at once. It is empty until getClient or the
     * deprecated getAvailability sets it, and because it is static, a later getClient with another
     * OCR_ENGINE_TYPE changes the branches taken by clients built earlier.
     */
    private static String ENGINE_NAME = "";

    /**
     * Key in getClient's options whose value's toString picks the engine through getEngineName;
     * the three keys below serve both as its values and as the keys of getTotalAvailability's map.
     */
    public static final String OCR_ENGINE_TYPE_KEY = "OCR_ENGINE_TYPE";

    public static final String OCR_HIGH_PRECISION_KEY = "OCR_HIGH_PRECISION";

    public static final String OCR_GENERAL_PRECISION_KEY = "OCR_GENERAL_PRECISION";

    public static final String OCR_CLOUD_KEY = "OCR_CLOUD";

    private static final int MAX_OCR_DETECT_TIME = 10000;

    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * Upper bound for keepAlive in getClient: larger values are clamped to 60, while smaller ones,
     * zero and negatives included, pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Filled by the first getTotalAvailability call and returned as is afterwards, so availability
     * changes after that call are not seen. Callers get the cache itself, not a copy.
     */
    private static Map<String, FeatureAbility> abilityMap = new HashMap<>();

    /**
     * Adds a resource descriptor naming the static ENGINE_NAME, not the engineName argument
     * (getClient passes the same value). An isAuthorization option is unboxed by the cast, so it
     * must hold a non-null Boolean.
     */
    private TextDetector(Context context, String engineName, int timeoutSecond,
            Map<Object, Object> options) {
        super(context, engineName, timeoutSecond, options);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
        if (options.containsKey("isAuthorization")) {
            boolean isAuthorization = (boolean) options.get("isAuthorization");
            baseBundle.putBoolean("isAuthorization", isAuthorization);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 获取可用的文本识别类型
     *
     * @param context 应用上下文
     * @return FeatureAbility 可用文字识别能力
     */
    @Deprecated
    public static FeatureAbility getAvailability(Context context) {
        // Prefers the focus engine, then the screenshot engine, and stores the first supported one
        // in ENGINE_NAME as a side effect. If neither is SUPPORT, ENGINE_NAME keeps its old value
        // and the focus engine's result is returned.
        FeatureAbility availability = getAvailability(context, FOCUS_OCR_ENGINE_NAME);
        VisionLog.info(TAG, "getFocusOcrAvailability,code = " + availability);
        if (availability == FeatureAbility.SUPPORT) {
            ENGINE_NAME = FOCUS_OCR_ENGINE_NAME;
            return availability;
        }
        FeatureAbility screenShotAvailability = getAvailability(context, SCREEN_SHOT_OCR_ENGINE_NAME);
        VisionLog.info(TAG, "getScreenShotOcrAbility,code = " + screenShotAvailability);
        if (screenShotAvailability == FeatureAbility.SUPPORT) {
            ENGINE_NAME = SCREEN_SHOT_OCR_ENGINE_NAME;
            return screenShotAvailability;
        }
        return availability;
    }

    private static FeatureAbility getAvailability(Context context, String engineName) {
        return EngineInfoUtil.queryPathAbility(context, engineName);
    }

    /**
     * 获取可用的文本识别类型
     *
     * @param context 应用上下文
     * @return key=支持的文字识别类型, value=对应类型的文字识别能力
     */
    public static Map<String, FeatureAbility> getTotalAvailability(Context context) {
        // All three engines are queried only while the cache is empty, so these lookups run once
        // per process.
        if (abilityMap.isEmpty()) {
            FeatureAbility availability = getAvailability(context, FOCUS_OCR_ENGINE_NAME);
            VisionLog.info(TAG, "getFocusOcrAvailability, code = " + availability);
            abilityMap.put(OCR_HIGH_PRECISION_KEY, availability);
            availability = getAvailability(context, SCREEN_SHOT_OCR_ENGINE_NAME);
            VisionLog.info(TAG, "getScreenShotOcrAbility,code = " + availability);
            abilityMap.put(OCR_GENERAL_PRECISION_KEY, availability);
            availability = getAvailability(context, FOCUS_OCR_CLOUD_ENGINE_NAME);
            VisionLog.info(TAG, "getOcrCloudAbility,code = " + availability);
            abilityMap.put(OCR_CLOUD_KEY, availability);
        }

        return abilityMap;
    }

    /**
     * With the focus engine selected, any valid image is accepted. Otherwise the bitmap is
     * compared against the size limits in the engine ability bundle, and a null or empty bundle
     * rejects the image.
     */
    private boolean checkImage(VisionImage image) {
        if (!BitmapUtils.isValidImage(image)) {
            VisionLog.error(TAG, "Input image or bitmap is null");
            return false;
        }
        int maxHeight = image.getBitmap().getHeight();
        int maxWidth = image.getBitmap().getWidth();
        if (isFocusOcrType()) {
            return true;
        }
        BaseBundle ability = getEngineAbility();
        if (ability == null || ability.isEmpty()) {
            VisionLog.error(TAG, "getEngineAbility is null");
            return false;
        }

        // Limits missing from a non-empty ability bundle default to 0, so such a bundle rejects
        // every image.
        int maxWidthRequirement = ability.getInt("max_height", 0);
        int maxHeightRequirement = ability.getInt("max_width", 0);
        VisionLog.info(TAG, "maxWidth: " + maxWidthRequirement
                + " ,maxHeight: " + maxHeightRequirement);
        return maxWidth <= maxWidthRequirement && maxHeight <= maxHeightRequirement;
    }

    /**
     * Records the original dimensions before any resize, then picks the bitmap by engine type. A
     * null bitmap makes this return null, which both detect methods report as code 200.
     */
    private Bundle getBundle(VisionImage input) {
        Bitmap inputBitmap;
        Bundle bundle = new Bundle();
        bundle.putInt("origin_width", input.getBitmap().getWidth());
        bundle.putInt("origin_height", input.getBitmap().getHeight());
        // 大图缩略图bitmap
        if (isFocusOcrType()) {
            // Focus engine: the bitmap comes from the base client's getTargetBitmap. Screenshot
            // engine: it may be downscaled and gets scale keys. Any other engine gets the bitmap
            // unchanged.
            inputBitmap = getTargetBitmap(input);
        } else if (isScreenShotOcrType()) {
            inputBitmap = getBitmapOfScreenShot(input, bundle);
        } else {
            inputBitmap = input.getBitmap();
        }

        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
            return null;
        }
        bundle.putParcelable("bitmap_input", inputBitmap);
        VisionLog.info(TAG, "target bitmap is " + inputBitmap.getWidth()
                + " * " + inputBitmap.getHeight());
        return bundle;
    }

    /**
     * Any missing or non-positive setting makes this fall back to the original bitmap, so resizing
     * happens only when the ability bundle supplies a positive target width and scale offset.
     */
    private Bitmap getBitmapOfScreenShot(VisionImage image, Bundle bundle) {
        Bitmap originBitmap = image.getBitmap();
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        if (height <= 0 || width <= 0) {
            VisionLog.error(getTag(), "get bitmap from VisionImage is invalid");
            return null;
        }
        BaseBundle abilityBundle = getEngineAbility();
        if (abilityBundle == null || abilityBundle.isEmpty()) {
            VisionLog.error(getTag(), "ability bundle is empty.");
            return originBitmap;
        }
        int minWidthForOcr = abilityBundle.getInt("min_width_for_ocr");
        double ratioScaleY = abilityBundle.getDouble("scale_ratio_for_resize", 0.0);
        // Resizing is skipped when the width is within min_width_for_ocr (or no minimum is set)
        // and the height/width ratio is at least scale_ratio_for_resize (or no ratio is set). With
        // min 720 and ratio 2.0, a 720x1600 shot (ratio 2.22) is kept, while a 1080x1920 shot is
        // resized because it is wider than 720.
        if ((minWidthForOcr <= 0 || width <= minWidthForOcr)
                && (ratioScaleY <= 0.0 || height * (1.0f) / width >= ratioScaleY)) {
            VisionLog.info(getTag(), "no need resize screenshotOcr bitmap.");
            return originBitmap;
        }
        int targetWidth = abilityBundle.getInt("target_width_for_ocr");
        if (targetWidth <= 0) {
            // 未获取到或获取到非法的正常值
            VisionLog.error(getTag(), "unexpected target width for screen shot OCR");
            return originBitmap;
        }
        double scaleOffset = abilityBundle.getDouble("scale_offset", 0.0);
        if (scaleOffset <= 0) {
            VisionLog.error(getTag(), "set unexpected scale offset.");
            return originBitmap;
        }
        // Keeps the aspect ratio and adds the offset before truncating. For width 1080, height
        // 2400, target 720 and offset 0.5: (int)(720*2400/1080 + 0.5) = (int)1600.5 = 1600, so
        // scaleX = 1.5 and scaleY = 2400/1600 = 1.5.
        int targetHeight = (int)(targetWidth * height * (1.0f) / width + scaleOffset);
        double ratioScaleX = (double) width / targetWidth;
        // ratioScaleY is reused here: from now on it holds the real vertical factor sent to the
        // engine, not the configured threshold.
        ratioScaleY = (double) height / targetHeight;
        VisionLog.info(TAG, "resized bitmap,targetWidth: " + targetWidth
                + " ,scaleOffset: " + scaleOffset + " ,targetHeight: " + targetHeight
                + " ,scaleX: " + ratioScaleX + " ,scaleY: " + ratioScaleY);
        // These three keys appear in the request only when a resize actually happens.
        bundle.putInt("target_height_for_ocr", targetHeight);
        bundle.putDouble("ratio_scale_x", ratioScaleX);
        bundle.putDouble("ratio_scale_y", ratioScaleY);
        return getResizedBitmap(originBitmap, targetWidth, targetHeight);
    }

    /**
     * Both type checks read the static ENGINE_NAME, so they follow the last engine chosen by any
     * getClient call, not necessarily the one this client was built with.
     */
    private boolean isFocusOcrType() {
        return ENGINE_NAME.equals(FOCUS_OCR_ENGINE_NAME);
    }

    private boolean isScreenShotOcrType() {
        return ENGINE_NAME.equals(SCREEN_SHOT_OCR_ENGINE_NAME);
    }

    /**
     * 获取OCR检测引擎的版本信息
     *
     * @param context 应用上下文
     * @return 引擎版本信息
     */
    public static String getEngineVersion(Context context) {
        // Falls back to the screenshot engine's version only when the focus engine reports none
        // (null or empty); the cloud engine is never consulted here.
        String version = EngineInfoUtil.getPluginEngineInfo(context, FOCUS_OCR_ENGINE_NAME);
        if (TextUtils.isEmpty(version)) {
            version = EngineInfoUtil.getPluginEngineInfo(context, SCREEN_SHOT_OCR_ENGINE_NAME);
        }
        VisionLog.info(TAG, "get engine version: " + version);
        return version;
    }

    /**
     * 获取OCR检测引擎的版本信息
     *
     * @param context     应用上下文
     * @param ocrEngModel ocr引擎类型
     * @return 引擎版本信息
     */
    public static String getEngineVersion(Context context, String ocrEngModel) {
        String version = EngineInfoUtil.getPluginEngineInfo(context, TextDetector.getEngineName(ocrEngModel));
        VisionLog.info(TAG, "get engine version: " + version);
        return version;
    }

    /**
     * 根据引擎类型(连接云侧，本地侧)获取引擎名称
     *
     * @param ocrEngModel 引擎类型
     * @return 引擎名称
     */
    private static String getEngineName(String ocrEngModel) {
        // Unknown keys, OCR_HIGH_PRECISION_KEY included, map to the focus engine. A null
        // ocrEngModel throws NullPointerException from the string switch.
        switch (ocrEngModel) {
            case OCR_CLOUD_KEY:
                return FOCUS_OCR_CLOUD_ENGINE_NAME;
            case OCR_GENERAL_PRECISION_KEY:
                return SCREEN_SHOT_OCR_ENGINE_NAME;
            default:
                return FOCUS_OCR_ENGINE_NAME;
        }
    }

    /**
     * 获取OCR检测客户端
     *
     * @param context     应用上下文
     * @param keepAlive   OCR客户端最大存活时间
     * @param businessName 业务名称
     * @param options     key-OCR_ENGINE_TYPE_KEY, value-引擎类型 OCR_HIGH_PRECISION_KEY、OCR_GENERAL_PRECISION_KEY或者OCR_CLOUD_KEY
     * @return 返回OCR检测客户端
     * @throws IllegalThreadStateException 在UI主线程中使用端侧视觉能力，抛出异常
     */
    public static TextDetector getClient(Context context, int keepAlive, String businessName,
            Map<Object, Object> options) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            keepAlive = MAX_KEEP_ALIVE_TIME;
        }

        // Writes into the caller's options map, which therefore must be mutable.
        options.put("businessName", businessName);
        options.put("serviceNameKey", ServiceManager.ServiceKey.VISION_FOCUS_OCR_SERVICE);
        // An explicit engine type overwrites the shared ENGINE_NAME. Without one, the previous
        // selection is kept, and only an empty name triggers the availability probe. If neither
        // local engine is supported, the client is still built, with an empty engine name.
        if (options.containsKey(OCR_ENGINE_TYPE_KEY)) {
            ENGINE_NAME = getEngineName(options.get(OCR_ENGINE_TYPE_KEY).toString());
        }
        if (TextUtils.isEmpty(ENGINE_NAME)) {
            getAvailability(context);
        }
        return new TextDetector(context, ENGINE_NAME, keepAlive, options);
    }

    /**
     * OCR检测文本
     *
     * @param image  待检测的图片
     * @param params 扩展参数
     * @return 返回文本检测结果
     * @throws IllegalThreadStateException 在UI主线程中使用端侧视觉能力，抛出异常
     */
    public VisionResult<Text> detect(VisionImage image, Bundle params) {
        // Returns code 200 with no data for an invalid image or failed input preparation, and 101
        // for a null or empty engine reply. Otherwise the code comes from the reply.
        VisionLog.info(TAG, "detect in");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(image)) {
            return new VisionResult<>(200, null);
        }
        Bundle resultBundle;
        Bundle inputBundle = getBundle(image);
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "detect input bundle is null");
            return new VisionResult<>(200, null);
        }
        String callChainInfo = "";
        if (params != null && !params.isEmpty()) {
            // Caller params are merged after the image keys, so a param with the same key, such as
            // bitmap_input, replaces the prepared value.
            inputBundle.putAll(params);
            callChainInfo = params.getString("visionengine_call_chain_info");
        }
        Map<String, String> processExtraInfo = new HashMap<>();
        // The call-chain tag defaults to the app's package name when the caller gives none. It
        // travels inside a HashMap under process_extra_info_key; the cast holds because
        // processExtraInfo is created as a HashMap.
        if (TextUtils.isEmpty(callChainInfo)) {
            processExtraInfo.put("visionengine_call_chain_info", appContext.getPackageName());
        } else {
            processExtraInfo.put("visionengine_call_chain_info", callChainInfo);
        }
        inputBundle.putSerializable("process_extra_info_key", (HashMap<String, String>) processExtraInfo);

        resultBundle = super.process(inputBundle, MAX_OCR_DETECT_TIME);
        if (resultBundle == null || resultBundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }

        // Large results arrive as JSON behind a descriptor under text_pfd. In that case resultCode
        // is read from the bundle (0 if absent) and the text is parsed by getTextFromPfd;
        // otherwise Text parses the bundle itself.
        if (resultBundle.containsKey("text_pfd")) {
            // 通过pfd文件方式返回大结果集
            return new VisionResult<>(resultBundle.getInt("resultCode"), getTextFromPfd(resultBundle));
        }
        return new Text().fromBundle(resultBundle);
    }

    /**
     * Same scheme as getTextFromPfd, applied to layout results. The descriptor is closed in
     * finally whether parsing succeeds or not, a close failure is only logged, and the bytes are
     * decoded with the platform default charset.
     */
    private LayoutEnhance parseLayoutEnhanceFromPfd(Bundle resultBundle) {
        ParcelFileDescriptor pfd = resultBundle.getParcelable("layout_enhance_pfd");
        if (pfd == null) {
            VisionLog.error(TAG, "pdf == null");
            return new LayoutEnhance();
        }
        try {
            byte[] bytes = BundleParamsUtil.readFileDescriptorBytes(pfd);
            if (bytes != null && bytes.length > 0) {
                String textJson = new String(bytes);
                Gson textGson = new Gson();
                return textGson.fromJson(textJson, LayoutEnhance.class);
            } else {
                return new LayoutEnhance();
            }
        } finally {
            try {
                pfd.close();
            } catch (IOException e) {
                VisionLog.error(TAG, "LayoutEnhance pfd close error");
            }
        }
    }

    /**
     * Follows detect's steps and result codes, but tags the request with the layout-enhance task
     * type and reads large results from layout_enhance_pfd.
     */
    public VisionResult<LayoutEnhance> layoutEnhanceDetect(VisionImage image, Bundle params) {
        VisionLog.info(TAG, "layoutEnhanceDetect in");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(image)) {
            return new VisionResult<>(200, null);
        }
        Bundle resultBundle;
        Bundle inputBundle = getBundle(image);
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "layoutEnhanceDetect input bundle is null");
            return new VisionResult<>(200, null);
        }
        String callChainInfo = "";
        if (params != null && !params.isEmpty()) {
            inputBundle.putAll(params);
            callChainInfo = params.getString("visionengine_call_chain_info");
        }
        // layout_enhance ocr算法任务标识
        inputBundle.putInt("ocr_task_type", WelreVikDetectType.LAYOUT_ENHANCE_DETECT.getType());
        Map<String, String> processExtraInfo = new HashMap<>();
        if (TextUtils.isEmpty(callChainInfo)) {
            processExtraInfo.put("visionengine_call_chain_info", appContext.getPackageName());
        } else {
            processExtraInfo.put("visionengine_call_chain_info", callChainInfo);
        }
        inputBundle.putSerializable("process_extra_info_key", (HashMap<String, String>) processExtraInfo);

        resultBundle = super.process(inputBundle, MAX_OCR_DETECT_TIME);
        if (resultBundle == null || resultBundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }

        if(resultBundle.containsKey("layout_enhance_pfd")) {
            // 通过pfd文件方式返回大结果集
            return new VisionResult<>(resultBundle.getInt("resultCode"),
                    parseLayoutEnhanceFromPfd(resultBundle));
        }
        return new LayoutEnhance().fromBundle(resultBundle);
    }

    /**
     * A missing descriptor or empty content yields an empty Text rather than null. Malformed JSON
     * lets Gson's exception propagate after the descriptor has been closed.
     */
    private Text getTextFromPfd(Bundle resultBundle) {
        ParcelFileDescriptor pfd = resultBundle.getParcelable("text_pfd");
        if (pfd == null) {
            VisionLog.error(TAG, "pdf == null");
            return new Text();
        }
        try {
            byte[] bytes = BundleParamsUtil.readFileDescriptorBytes(pfd);
            if (bytes != null && bytes.length > 0) {
                String textJson = new String(bytes);
                Gson textGson = new Gson();
                return textGson.fromJson(textJson, Text.class);
            } else {
                return new Text();
            }
        } finally {
            try {
                pfd.close();
            } catch (IOException e) {
                VisionLog.error(TAG, "Text pfd close error");
            }
        }
    }

    /**
     * 取消检测文本
     *
     * @return 返回取消结果，异常返回负数
     * @throws IllegalThreadStateException 在UI主线程中使用端侧视觉能力，抛出异常
     */
    public int cancel() {
        // Returns -2 whenever the focus engine is not the selected one, so cancel is forwarded
        // only for that engine; otherwise the base client's code is returned.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!isFocusOcrType()) {
            return -2;
        }
        int res = super.cancel(new Bundle());
        VisionLog.info(TAG, "cancel code: " + res);
        return res;
    }

    /**
     * 激活文本检测引擎
     *
     * @return 返回激活结果
     * @throws IllegalThreadStateException 在UI主线程中使用端侧视觉能力，抛出异常
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Passes PREPARE_WAIT_TIME as the wait limit to the base client and returns its code
        // unchanged.
        int res = super.open(new Bundle(), PREPARE_WAIT_TIME);
        VisionLog.info(TAG, "openResult code: " + res);
        return res;
    }

    /**
     * 释放文本检测引擎
     *
     * @throws IllegalThreadStateException 在UI主线程中使用端侧视觉能力，抛出异常
     */
    public void close() {
        // Unlike cancel, close is forwarded whichever engine is selected.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }
}
