/*
 * Client for a cloud erasing engine that offers three requests: genMask, erase and repair. Each
 * request checks the caller's VisionImage inputs and config Bundle, copies image and mask bytes
 * into SharedMemory regions referenced from a request Bundle, and sends that Bundle through the
 * inherited process call. processInputData builds the request for genMask and erase, and
 * processRepairInputData builds it for repair. Both return null on any failed check, which the
 * public methods turn into code 3001. After process returns, each public method releases the
 * regions it created and converts the reply with EraserResult, and every public method except
 * getAvailability rejects the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eraser.MainCharacterRect;
import eraser.vision.EraseMode;
import eraser.vision.EraserResult;

public class CommandEraserCloud extends VisionKitBaseClient {
    private static final String TAG = "CommandEraserCloud";

    private static final String ENGINE_NAME = "command_eraser_cloud_engine";

    /**
     * MAIN_CHARACTER_NUM
     * 代表当前路人的数量
     */
    public static final String MAIN_CHARACTER_NUM = "main_character_num";

    /**
     * MAIN_CHARACTER_RECT_LIST
     * 代表当前路人窗口的尺寸列表
     */
    public static final String MAIN_CHARACTER_RECT_LIST = "main_character_rect_list";

    /**
     * IMAGE_SEC_TYPE
     * 代表当前需要上报的原图检测类型
     */
    public static final String IMAGE_SEC_TYPE = "eraser_image_sec_type";

    /**
     * SEX_LABEL_RATE
     * 代表当前需要上报的概率检测结果
     */
    public static final String SEX_LABEL_RATE = "eraser_sex_label_rate";

    /**
     * clientSessionId
     * 用于标记当前请求的ID
     */
    public static final String CLIENT_SESSION_ID = "clientSessionId";

    /**
     * Upper bound applied to keepAliveTime in getClient; for example, 90 becomes 60, while 30
     * stays 30.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Read once when the class loads; only the exact region value CN counts as the China version.
     */
    private static final boolean IS_CHINA_VERSION = "CN".equals(
        SystemPropertiesEx.get("ro.product.locale.region"));

    /**
     * Wait time for all three process calls: 41000 when the region is CN, 61000 otherwise.
     */
    private static final int DETECT_WAIT_TIME = IS_CHINA_VERSION ? 41000 : 61000;

    /**
     * Wait time used by open.
     */
    private static final int PREPARE_WAIT_TIME = 10000;

    private CommandEraserCloud(Context context, boolean isAuthorization, int keepAlive,
        Map<Object, Object> hiAiConfigMap) {
        super(context, ENGINE_NAME, keepAlive, hiAiConfigMap);
        // The authorization flag goes into the inherited baseBundle when the client is built,
        // using the value getClient extracted from the config map.
        baseBundle.putBoolean("isAuthorization", isAuthorization);
    }

    /**
     * 获取Client是否可用
     *
     * @param context 上下文
     * @return 引擎的可用状态
     */
    public static FeatureAbility getAvailability(Context context) {
        // Only this engine path is queried; its result is returned as is.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * Create a new client for interact with vision cloud
     *
     * @param context        client's context
     * @param keepAliveTime  keepAliveTime
     * @param myAppName      myAppName
     * @param hiAiConfigMap config for hiai
     * @return a new client's instance
     */
    public static CommandEraserCloud getClient(Context context, int keepAliveTime, String myAppName,
        Map<Object, Object> hiAiConfigMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int keepAliveTimeTemp = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        boolean isAuthorization = false;
        // isAuthorization is set only from a Boolean value. A null map, a missing key or a
        // non-Boolean value such as the String "true" leaves it false.
        if (hiAiConfigMap != null && hiAiConfigMap.containsKey("isAuthorization")) {
            Object valueObj = hiAiConfigMap.getOrDefault("isAuthorization", Boolean.FALSE);
            if (valueObj instanceof Boolean) {
                isAuthorization = (boolean) valueObj;
            }
        }
        // This writes into the caller's map, so a non-null map must be mutable. A null map is
        // replaced by a new one.
        if (hiAiConfigMap == null) {
            hiAiConfigMap = new HashMap<>();
        }
        hiAiConfigMap.put("businessName", myAppName);
        return new CommandEraserCloud(context, isAuthorization, keepAliveTimeTemp, hiAiConfigMap);
    }

    /**
     * init cloud client
     *
     * @return init successful or not
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * release client resource
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * cancel
     *
     * @param clientSessionId requester id
     * @return Result
     */
    public int cancel(String clientSessionId) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The id goes under the same clientSessionId key that processInputData and
        // processRepairInputData put into each request bundle; a null id is passed on unchecked.
        VisionLog.debug(TAG, "start cancel,clientSessionId:" + clientSessionId);
        Bundle data = new Bundle();
        data.putString(CLIENT_SESSION_ID, clientSessionId);
        return super.cancel(data);
    }

    /**
     * Accepts only a usable bitmap in ARGB_8888; for example, an RGB_565 bitmap returns false.
     */
    private boolean isImageFormatValid(Bitmap bitmap) {
        if (!BitmapUtils.isBitmapUsable(bitmap)) {
            VisionLog.error(TAG, "bitmap is invalid when check bitmap format");
            return false;
        }
        // check image format
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            VisionLog.info(TAG, "bitmap format is invalid when check bitmap format");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the image is rejected: either BitmapUtils finds the VisionImage invalid,
     * or its bitmap is not a usable ARGB_8888 one. The || short-circuits, so getBitmap is called
     * only on an image that passed the first check.
     */
    private boolean isInputImageValid(VisionImage srcImage) {
        return !BitmapUtils.isVisionImageValid(srcImage) || !isImageFormatValid(srcImage.getBitmap());
    }

    /**
     * Checks run in this order: config bundle, mode, image, then the mode's value. Only
     * PASSER_BY_YOYO and PASSER_BY_GALLERY pass, and any earlier failure returns false before
     * later checks run.
     */
    private boolean isInputParamsValid(VisionImage image, VisionImage mask, EraseMode score, Bundle configBundle) {
        // Input check
        if (configBundle == null) {
            VisionLog.error(TAG, "bundle is invalid when isInputParamsValid");
            return false;
        }

        if (score == null) {
            VisionLog.error(TAG, "eraserType is invalid when isInputParamsValid");
            return false;
        }

        // isInputImageValid returns true for a rejected image, so its result is used without
        // negation.
        if (isInputImageValid(image)) {
            VisionLog.error(TAG, "image is invalid when isInputParamsValid");
            return false;
        }

        if (score != EraseMode.PASSER_BY_YOYO && score != EraseMode.PASSER_BY_GALLERY) {
            VisionLog.error(TAG, "eraserType is invalid when isInputParamsValid");
            return false;
        }

        return true;
    }

    /**
     * Each rect bundle is parsed into a MainCharacterRect, and a null entry is logged and skipped.
     * Examples: three entries with one null give two rects and fail; a null list with count 0
     * passes; a null list with count 2 fails; a list of three with count 2 fails; an empty list
     * passes only with count 0.
     */
    private boolean isMainCharacterBundleListValid(ArrayList<Bundle> mainCharacterBundleList, int mainCharacterNum) {
        // Check whether the pass-by-rect info is valid by creating rect objects
        List<MainCharacterRect> rectList = new ArrayList<>();
        if (mainCharacterBundleList != null && mainCharacterBundleList.size() > 0) {
            mainCharacterBundleList.stream().forEach((rectBundle) -> {
                if (rectBundle != null) {
                    rectList.add(new MainCharacterRect().fromBundle(rectBundle));
                } else {
                    VisionLog.error(TAG, "rectBundle is empty when isMainCharacterBundleListValid");
                }
            });

            // check
            if (rectList.size() != mainCharacterBundleList.size()) {
                return false;
            }
        }

        // A null list passes only when the count is zero or below.
        if (mainCharacterBundleList == null && mainCharacterNum > 0) {
            VisionLog.error(TAG, "mainCharacterBundleList or mainCharacterNum is invalid");
            return false;
        } else {
            if (mainCharacterBundleList != null) {
                // The value of mainCharacterNum equals to size of mainCharacterBundleList.
                if (mainCharacterNum != mainCharacterBundleList.size()) {
                    VisionLog.error(TAG, "mainCharacterBundleList or mainCharacterNum is not equal");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the request for genMask and erase. After the shared parameter checks, it reads four
     * config entries with strict types: MAIN_CHARACTER_NUM and IMAGE_SEC_TYPE as Integer,
     * SEX_LABEL_RATE as Float, and CLIENT_SESSION_ID as a String. A different boxed type, such as
     * a Long count or a Double rate, returns null.
     */
    private Bundle processInputData(VisionImage image, VisionImage mask, EraseMode eraserType, Bundle configBundle) {
        if (!isInputParamsValid(image, mask, eraserType, configBundle)) {
            return null;
        }

        // 如果 mainCharacterNum 的 key 不合法，直接返回
        Object mainCharacterNumObj = configBundle.get(MAIN_CHARACTER_NUM);
        if (!(mainCharacterNumObj instanceof Integer)) {
            VisionLog.error(TAG, "bundle key MAIN_CHARACTER_NUM type is invalid when processInputData");
            return null;
        }
        int mainCharacterNum = (int) mainCharacterNumObj;
        // A count of -1 skips the rect list check entirely; any other count must agree with the
        // list stored under MAIN_CHARACTER_RECT_LIST.
        if (mainCharacterNum != -1 && !isMainCharacterBundleListValid(
            configBundle.getParcelableArrayList(MAIN_CHARACTER_RECT_LIST),
            mainCharacterNum)) {
            return null;
        }

        // check imageSecType
        Object imageSecTypeObj = configBundle.get(IMAGE_SEC_TYPE);
        if (!(imageSecTypeObj instanceof Integer)) {
            VisionLog.error(TAG, "bundle key IMAGE_SEC_TYPE type is invalid when processInputData");
            return null;
        }
        int imageCheckType = (int) imageSecTypeObj;

        // check sexRateLabel
        Object sexRateLabelObj = configBundle.get(SEX_LABEL_RATE);
        if (!(sexRateLabelObj instanceof Float)) {
            VisionLog.error(TAG, "bundle key SEX_LABEL_RATE type is invalid when processInputData");
            return null;
        }
        float sexRateLabel = (float) sexRateLabelObj;

        // check sessionId
        String sessionId = configBundle.getString(CLIENT_SESSION_ID);
        // A null id is rejected before the log line that prints it; an empty id gets through this
        // check and is rejected just after the log.
        if (sessionId == null) {
            VisionLog.error(TAG, "bundle key clientSessionId type is invalid when processInputData");
            return null;
        }

        VisionLog.info(TAG, "clientSessionId:" + sessionId + ",imageSecType:" + imageCheckType + ",sexLabelRate:"
            + sexRateLabel + ",eraserType:" + eraserType + " when processInputData");

        // check id empty
        if (TextUtils.isEmpty(sessionId)) {
            VisionLog.error(TAG, "clientSessionId is empty");
            return null;
        }

        // The request bundle starts with only the session id; the caller's configBundle is later
        // nested whole under eraser_extra_bundle rather than merged.
        Bundle data = new Bundle();
        data.putString(CLIENT_SESSION_ID, sessionId);

        SharedMemory sharedMemoryMask = null;
        // A count of -1 means no passer-by rects, so no mask is checked or copied and client_mask
        // stays unset; any other count requires a mask that BitmapUtils accepts.
        if (mainCharacterNum == -1) { // run command eraser
            VisionLog.warn(TAG, "no run pass by recognition,mainCharacterNum is -1");
        } else { // run pass by eraser
            // check mask
            if (!BitmapUtils.isMaskValid(mask)) {
                VisionLog.error(TAG, "mask is invalid when processInputData");
                return null;
            }
            // shared memory mask
            sharedMemoryMask = VisionSharedMemoryUtil.putBytesToBundle(data, "client_mask" + data.hashCode(),
                "client_mask", mask.getBytes());
            if (sharedMemoryMask == null) {
                VisionLog.error(TAG, "sharedMemoryMask is invalid when processInputData");
                return null;
            }
        }

        // shared memory image
        SharedMemory sharedMemoryImage = VisionSharedMemoryUtil.putBitmapBytesToBundle(data, image.getBitmap(),
            "client_image", false);
        // On failure, the mask region made above is released before returning; on the -1 path,
        // sharedMemoryMask is still null here.
        if (sharedMemoryImage == null) {
            VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryMask);
            VisionLog.error(TAG, "sharedMemoryImage is invalid when processInputData");
            return null;
        }

        // Engine fields: the mode's corner index, the whole config bundle, and the original image
        // width and height read from its bitmap.
        data.putInt("eraser_type", eraserType.getCornerIndex());
        data.putBundle("eraser_extra_bundle", configBundle);
        data.putInt("origin_width", image.getBitmap().getWidth());
        data.putInt("origin_height", image.getBitmap().getHeight());

        return data;
    }

    /**
     * Builds the request for repair. Unlike processInputData, it ignores MAIN_CHARACTER_NUM and
     * the rect list and requires a non-empty humanMask. It copies three regions in order: render
     * mask, image, then humanMask. Each failed copy releases the regions made before it, so a null
     * return after a failed copy leaves none of them allocated.
     */
    private Bundle processRepairInputData(VisionImage image, VisionImage mask, byte[] humanMask, EraseMode eraserType,
        Bundle configBundle) {
        if (!isInputParamsValid(image, mask, eraserType, configBundle)) {
            return null;
        }

        // A null or empty humanMask returns null without a log line.
        if (humanMask == null || humanMask.length == 0) {
            return null;
        }

        // check imageSecType
        Object imageSecTypeObj = configBundle.get(IMAGE_SEC_TYPE);
        if (!(imageSecTypeObj instanceof Integer)) {
            VisionLog.error(TAG, "bundle key IMAGE_SEC_TYPE type is invalid when processInputData");
            return null;
        }
        int imageCheckType = (int) imageSecTypeObj;

        // check sexRateLabel
        Object sexRateLabelObj = configBundle.get(SEX_LABEL_RATE);
        if (!(sexRateLabelObj instanceof Float)) {
            VisionLog.error(TAG, "bundle key SEX_LABEL_RATE type is invalid when processInputData");
            return null;
        }
        float sexRateLabel = (float) sexRateLabelObj;

        // check sessionId
        String sessionId = configBundle.getString(CLIENT_SESSION_ID);
        if (sessionId == null) {
            VisionLog.error(TAG, "bundle key clientSessionId type is invalid when processInputData");
            return null;
        }

        VisionLog.info(TAG, "clientSessionId:" + sessionId + ",imageSecType:" + imageCheckType + ",sexLabelRate:"
            + sexRateLabel + ",eraserType:" + eraserType + " when processInputData");

        // check id empty
        if (TextUtils.isEmpty(sessionId)) {
            VisionLog.error(TAG, "clientSessionId is empty");
            return null;
        }

        Bundle data = new Bundle();
        data.putString(CLIENT_SESSION_ID, sessionId);

        //shared memory render mask
        SharedMemory sharedMemoryMask = VisionSharedMemoryUtil.putBitmapBytesToBundle(data, mask.getBitmap(),
            "client_render_mask", false);
        if (sharedMemoryMask == null) {
            VisionLog.error(TAG, "sharedMemoryMask is invalid when processInputData");
            return null;
        }

        // shared memory image
        SharedMemory sharedMemoryImage = VisionSharedMemoryUtil.putBitmapBytesToBundle(data, image.getBitmap(),
            "client_image", false);
        if (sharedMemoryImage == null) {
            VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryMask);
            VisionLog.error(TAG, "sharedMemoryImage is invalid when processInputData");
            return null;
        }

        // As with client_mask, the region name carries the bundle hashCode suffix while the lookup
        // key stays cloud_human_mask.
        SharedMemory sharedMemorySegment = VisionSharedMemoryUtil.putBytesToBundle(data,
            "cloud_human_mask" + data.hashCode(),
            "cloud_human_mask", humanMask);
        if (sharedMemorySegment == null) {
            VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryMask);
            VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryImage);
            VisionLog.error(TAG, "sharedMemorySegment is invalid when processInputData");
            return null;
        }

        data.putInt("eraser_type", eraserType.getCornerIndex());
        data.putBundle("eraser_extra_bundle", configBundle);
        data.putInt("origin_width", image.getBitmap().getWidth());
        data.putInt("origin_height", image.getBitmap().getHeight());
        // The render mask size is sent separately, since it comes from its own bitmap and nothing
        // here requires it to match the image size.
        data.putInt("render_mask_width", mask.getBitmap().getWidth());
        data.putInt("render_mask_height", mask.getBitmap().getHeight());

        return data;
    }

    /**
     * genMask
     *
     * @param image          input image
     * @param eraserWindows  input mask
     * @param eraserType     eraserType
     * @param configBundle config bundle
     * @return image result
     */
    public VisionResult<EraserResult> genMask(VisionImage image,
        VisionImage eraserWindows,
        EraseMode eraserType,
        Bundle configBundle) {
        // genMask and erase share processInputData and the same request flow; they differ only in
        // the function entry, eraser_engine_function 1 here versus command_eraser_engine_function
        // 0 in erase.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle dataBundle = processInputData(image, eraserWindows, eraserType, configBundle);
        if (dataBundle == null) {
            VisionLog.error(TAG, "input bundle is null");
            // 3001 stands for every input failure found while building the request.
            return new VisionResult<>(3001, null);
        }

        // specify eraser engine function
        dataBundle.putInt("eraser_engine_function", 1);

        // for release resource after using
        SharedMemory sharedMemoryImage = dataBundle.getParcelable("client_image");
        // client_mask is absent on the -1 path, so this handle is null then.
        SharedMemory sharedMemoryEraserWindows = dataBundle.getParcelable("client_mask");
        Map<String, String> hiAiExtraMap = new HashMap<>();
        // configBundle is non-null here, because processInputData returns null for a null config.
        // A missing or empty call chain value falls back to the app's package name.
        String callChainInfo = configBundle.getString("visionengine_call_chain_info");
        if (TextUtils.isEmpty(callChainInfo)) {
            hiAiExtraMap.put("visionengine_call_chain_info", appContext.getPackageName());
        } else {
            hiAiExtraMap.put("visionengine_call_chain_info", callChainInfo);
        }

        // process
        dataBundle.putSerializable("process_extra_info_key", (HashMap) hiAiExtraMap);
        Bundle out = super.process(dataBundle, DETECT_WAIT_TIME);
        // release resource
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryImage);
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryEraserWindows);
        return new EraserResult().convertToVisionResult(out);
    }

    /**
     * erase
     *
     * @param image        input image
     * @param mask  input mask
     * @param score      score
     * @param configBundle config bundle
     * @return image result
     */
    public VisionResult<EraserResult> erase(VisionImage image,
        VisionImage mask,
        EraseMode score,
        Bundle configBundle) {
        // Mirrors genMask, but selects the function with command_eraser_engine_function 0 and does
        // not log when the input is rejected.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle dataBundle = processInputData(image, mask, score, configBundle);
        if (dataBundle == null) {
            return new VisionResult<>(3001, null);
        }

        // specify eraser engine function
        dataBundle.putInt("command_eraser_engine_function", 0);

        // for release resource after using
        SharedMemory sharedMemoryImage = dataBundle.getParcelable("client_image");
        SharedMemory sharedMemoryEraserWindows = dataBundle.getParcelable("client_mask");
        Map<String, String> hiAiExtraMap = new HashMap<>();
        String callChainInfo = configBundle.getString("visionengine_call_chain_info");
        if (TextUtils.isEmpty(callChainInfo)) {
            hiAiExtraMap.put("visionengine_call_chain_info", appContext.getPackageName());
        } else {
            hiAiExtraMap.put("visionengine_call_chain_info", callChainInfo);
        }

        // process
        dataBundle.putSerializable("process_extra_info_key", (HashMap) hiAiExtraMap);
        Bundle out = super.process(dataBundle, DETECT_WAIT_TIME);
        // release resource
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryImage);
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryEraserWindows);
        return new EraserResult().convertToVisionResult(out);
    }

    /**
     * repair
     *
     * @param image        input image
     * @param renderMask   input render mask
     * @param humanMask    input human mask
     * @param eraserType   eraserType
     * @param configBundle config bundle
     * @return image result
     */
    public VisionResult<EraserResult> repair(VisionImage image, VisionImage renderMask, byte[] humanMask,
        EraseMode eraserType, Bundle configBundle) {
        // Uses processRepairInputData and function 2, then releases all three regions that request
        // created once process returns.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle dataBundle = processRepairInputData(image, renderMask, humanMask, eraserType, configBundle);
        if (dataBundle == null) {
            VisionLog.error(TAG, "input bundle is null");
            return new VisionResult<>(3001, null);
        }

        dataBundle.putInt("eraser_engine_function", 2);

        // for release resource after using
        SharedMemory sharedMemoryImage = dataBundle.getParcelable("client_image");
        // Repair stores its masks under "client_render_mask" and "cloud_human_mask".
        SharedMemory sharedMemoryEraserWindows = dataBundle.getParcelable("client_render_mask");
        SharedMemory sharedMemoryHumanMask = dataBundle.getParcelable("cloud_human_mask");
        Map<String, String> hiAiExtraMap = new HashMap<>();
        String callChainInfo = configBundle.getString("visionengine_call_chain_info");
        if (TextUtils.isEmpty(callChainInfo)) {
            hiAiExtraMap.put("visionengine_call_chain_info", appContext.getPackageName());
        } else {
            hiAiExtraMap.put("visionengine_call_chain_info", callChainInfo);
        }

        // process
        dataBundle.putSerializable("process_extra_info_key", (HashMap) hiAiExtraMap);
        Bundle out = super.process(dataBundle, DETECT_WAIT_TIME);

        // release resource
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryImage);
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryEraserWindows);
        // humanMask's region has to be released here too, since only repair creates it.
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemoryHumanMask);
        return new EraserResult().convertToVisionResult(out);
    }

    /**
     * Supplies TAG through the getTag hook.
     */
    @Override
    protected String getTag() {
        return TAG;
    }
}
