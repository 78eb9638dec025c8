/*
 * Client for a cloud image-erase engine. genMask (function 0) asks the engine for an erase mask
 * from start and end points, and repairImage (function 1) requests the repaired image. Both go
 * through processEraserInputData, which checks the image, mask, mode and caller bundle, copies the
 * required options into a fresh bundle, and places the image, mask and, for smart repair, a human
 * mask in SharedMemory. Any failure there returns 3001 without contacting the engine. Repair wait
 * times depend on a region flag read once at class load, on IS_HONOR_ABILITY set at construction,
 * and on the erase mode.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import eraser.vision.EraseMode;
import eraser.vision.EraserAbilityConfig;
import eraser.vision.EraserResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 图像擦除云端服务的客户端
 */
public class EraserCloudDetector extends VisionKitBaseClient {
    /**
     * One name is shared by the path check, the base client and the resource_info parcel.
     */
    private static final String ENGINE_NAME = "image_eraser_cloud_engine";
    /**
     * Return codes used only by putStartAndEndPositionToInputBundle.
     */
    private static final int PUT_FAILED = -1;
    private static final int PUT_SUCCESS = 0;
    /**
     * Prefix for log messages that name a bad bundle key.
     */
    private static final String BUNDLE_KEY = "bundle key ";
    private static final String TAG = "EraserCloudDetector";
    // 生成掩码的等待时间，单位毫秒
    private static final int DETECT_WAIT_TIME = 41000;
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int PREPARE_WAIT_TIME = 10000;
    private static final String DEFAULT_MODEL_VERSION = "";
    /**
     * Repair waits by region and flag: CN uses 22000 for smart and 41000 for normal. Otherwise,
     * with IS_HONOR_ABILITY set it is 41000 for smart and 61000 for normal, and without it 51000
     * for smart and 71000 for normal.
     */
    private static final int NORMAL_REPAIR_WAIT_TIME_OVS_HONOR = 61000;
    private static final int SMART_REPAIR_WAIT_TIME_OVS_HONOR = 41000;
    private static final int NORMAL_REPAIR_TIME = 71000;
    private static final int SMART_ERASER_REPAIR_WAIT_TIME = 22000;
    private static final int SMART_ERASER_REPAIR_WAIT_TIME_OVS = 51000;
    /**
     * Read once when the class loads, so a change to the property takes effect only in a new
     * process.
     */
    private static final boolean IS_CHINA_VERSION = "CN".equals(SystemPropertiesEx.get("ro.product.locale.region"));

    /**
     * 背景label
     */
    public static final String ERASER_BACKGROUND = "eraser_background_label";

    /**
     * 前景label
     */
    public static final String ERASER_FOREGROUND = "eraser_foreground_label";

    /**
     * 裁图的起始位置
     */
    public static final String CORP_IMAGE_START_POSITION = "eraser_corp_image_start_position";

    /**
     * 是否开启肢体编辑
     */
    public static final String ERASER_BODY_EDIT = "eraser_body_edit";

    /**
     * 掩码类型
     */
    public static final String MASK_TYPE = "eraser_mask_type";

    /**
     * 人像掩码
     */
    public static final String HUMAN_MASK = "human_mask";

    /**
     * 业务方传入的图像安全类型
     */
    public static final String IMAGE_SEC_TYPE = "eraser_image_sec_type";

    /**
     * 业务方传入的鉴黄分值
     */
    public static final String SEX_LABEL_RATE = "eraser_sex_label_rate";

    /**
     * 客户端传入的会话ID
     */
    public static final String CLIENT_SESSION_ID = "eraser_client_session_id";

    /**
     * 服务提供者类型
     */
    public static final String SERVICE_PROVIDER_TYPE = "service_provider_type";

    /**
     * 起始位置
     */
    public static final String START_POS = "eraser_start_pos";

    /**
     * 终点位置
     */
    public static final String END_POS = "eraser_end_pos";
    /**
     * 是否为荣耀能力
     */
    private boolean IS_HONOR_ABILITY;

    /**
     * 构造方法，构造工作 私有化
     *
     * @param context 上下文
     * @param timeOut 超时时长
     * @param preferredProcess 额外信息
     */
    private EraserCloudDetector(Context context, int timeOut, Map<Object, Object> preferredProcess) {
        super(context, ENGINE_NAME, timeOut, preferredProcess);
        baseBundle.putParcelable("resource_info",
                new ResourceInfo(ENGINE_NAME, ""));
        // Taken once per instance from the extra-info map; repairImage consults it only when the
        // region is not CN.
        IS_HONOR_ABILITY = EraserAbilityConfig.isHonorAbility(preferredProcess);
    }

    /**
     * 获取该AI能力是否可用
     *
     * @param context 上下文
     * @return 可用性
     */
    public static FeatureAbility getAvailability(Context context) {
        // Static, so it can be checked before a client is created.
        FeatureAbility ret = EngineInfoUtil
                .checkPathExist(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ret);
        return ret;
    }

    /**
     * 获取图像消除云端客户端
     *
     * @param context 上下文
     * @param timeOut 超时时间，最大为 60
     * @param businessSource 业务来源
     * @param preferedProcess 额外信息
     *
     * @return 图像消除云端客户端
     */
    public static EraserCloudDetector getClient(Context context, int timeOut, String businessSource,
            Map<Object, Object> preferedProcess) {
        // Every public instance method of this class starts with this main-thread guard, because
        // the engine calls block.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // 计算超时时间
        timeOut = timeOut > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : timeOut;
        // Mutates the caller's map, which must be non-null and mutable. The clamp above turns a
        // timeOut of 75 into 60.
        preferedProcess.put("businessName", businessSource);
        // 创建EraserCloudDetector实例
        return new EraserCloudDetector(context, timeOut, preferedProcess);
    }

    /**
     * A null bundle, a missing key or a value that is not a Point all return null, and every
     * caller treats null as failure.
     */
    private Point getPointFromBundle(Bundle bundle, String pointKey) {
        if (bundle == null) {
            VisionLog.error(TAG, "bundle is invalid when getPointFromBundle");
            return null;
        }
        Object pointObj = bundle.get(pointKey);
        if (!(pointObj instanceof Point)) {
            VisionLog.error(TAG, BUNDLE_KEY + pointKey + " type is invalid when getPointFromBundle");
            return null;
        }
        return (Point) pointObj;
    }

    /**
     * Only ARGB_8888 bitmaps pass once BitmapUtils accepts the bitmap; an RGB_565 image, for
     * example, is rejected.
     */
    private boolean isImageFormatValid(Bitmap bitmap) {
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            VisionLog.error(TAG, "bitmap is invalid when check bitmap format");
            return false;
        }
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return true;
        }
        VisionLog.info(TAG, "bitmap format is invalid when check bitmap format");
        return false;
    }

    /**
     * Returns true when a check fails: an invalid image, an image not in ARGB_8888, or an invalid
     * mask. isInputParamsValid rejects on true. The mask's pixel format is not checked.
     */
    private boolean isInputImageValid(VisionImage image, VisionImage mask) {
        return !BitmapUtils.isVisionImageValid(image) || !isImageFormatValid(
            image.getBitmap()) || !BitmapUtils.isVisionImageValid(mask);
    }

    /**
     * Checks run in order: bundle, null mode, images, function 0 or 1, then mode SMART or NORMAL.
     * The first failure is logged and returns false.
     */
    private boolean isInputParamsValid(VisionImage image, VisionImage mask, EraseMode eraserType, int eraserFunc,
            Bundle eraserInputBundle) {
        if (eraserInputBundle == null) {
            VisionLog.error(TAG, "bundle is invalid when isInputParamsValid");
            return false;
        }
        if (eraserType == null) {
            VisionLog.error(TAG, "eraserType is invalid when isInputParamsValid");
            return false;
        }
        if (isInputImageValid(image, mask)) {
            VisionLog.error(TAG, "image is mask is invalid when isInputParamsValid");
            return false;
        }
        if (!((eraserFunc == 1) || (eraserFunc == 0))) {
            VisionLog.error(TAG, "eraserFunc is invalid when isInputParamsValid");
            return false;
        }
        if (!((eraserType == EraseMode.SMART) || (eraserType == EraseMode.NORMAL))) {
            VisionLog.error(TAG, "eraserType is invalid when isInputParamsValid");
            return false;
        }
        return true;
    }

    private Bundle processEraserInputData(VisionImage image, VisionImage mask, EraseMode eraserType, int eraserFunc,
            Bundle eraserInputBundle) {
        // 校验入参
        if (!isInputParamsValid(image, mask, eraserType, eraserFunc, eraserInputBundle)) {
            return null;
        }

        // 校验图像安全类型和鉴黄分值
        Object imageSecTypeObject = eraserInputBundle.get(IMAGE_SEC_TYPE);
        if (!(imageSecTypeObject instanceof Integer)) {
            VisionLog.error(TAG, BUNDLE_KEY + "IMAGE_SEC_TYPE type is invalid when processEraserInputData");
            return null;
        }
        int imageSecType = (Integer) imageSecTypeObject;

        Object sexLabelRateObject = eraserInputBundle.get(SEX_LABEL_RATE);
        if (!(sexLabelRateObject instanceof Float)) {
            VisionLog.error(TAG, BUNDLE_KEY + "SEX_LABEL_RATE type is invalid when processEraserInputData");
            return null;
        }
        float sexLabelRate = (Float) sexLabelRateObject;

        VisionLog.info(TAG, "imageSecType:" + imageSecType + ",sexLabelRate:" + sexLabelRate + ",eraserType:"
                + eraserType + "when processEraserInputData");

        Bundle inputDataBundle = new Bundle();
        // Absent labels are sent as empty strings rather than omitted.
        inputDataBundle.putString(ERASER_FOREGROUND, eraserInputBundle.getString(ERASER_FOREGROUND, ""));
        inputDataBundle.putString(ERASER_BACKGROUND, eraserInputBundle.getString(ERASER_BACKGROUND, ""));
        // 生成掩码时需要起始位置和结束位置
        if (eraserFunc == 0) {
            if (putStartAndEndPositionToInputBundle(eraserInputBundle, inputDataBundle) == PUT_FAILED) {
                return null;
            }
        }

        // 智能修复需要额外参数
        SharedMemory humanSM = null;
        // Smart repair needs four more inputs: a Boolean body-edit flag, a Point crop start, an
        // Integer mask type and a non-empty human mask. Any one missing or of the wrong type
        // aborts with null.
        if (eraserFunc == 1 && eraserType == EraseMode.SMART) {
            // 获取业务方传过来的是否开启肢体编辑
            Object eraserBodyEditObj = eraserInputBundle.get(ERASER_BODY_EDIT);
            if (!(eraserBodyEditObj instanceof Boolean)) {
                VisionLog.error(TAG, BUNDLE_KEY + ERASER_BODY_EDIT + " type is invalid when processEraserInputData");
                return null;
            }
            boolean eraserBodyEdit = (Boolean) eraserBodyEditObj;
            inputDataBundle.putBoolean(ERASER_BODY_EDIT, eraserBodyEdit);

            // 获取裁图的起始位置
            Point corpImageStartPosition = getPointFromBundle(eraserInputBundle, CORP_IMAGE_START_POSITION);
            if (corpImageStartPosition == null) {
                return null;
            }
            VisionLog.info(TAG, "corpImagePosition:" + corpImageStartPosition.toString());
            inputDataBundle.putParcelable(CORP_IMAGE_START_POSITION, corpImageStartPosition);

            // 获取掩码类型
            Object maskEdit = eraserInputBundle.get(MASK_TYPE);
            if (!(maskEdit instanceof Integer)) {
                VisionLog.error(TAG, BUNDLE_KEY + MASK_TYPE + " type is invalid when getPointFromBundle");
                return null;
            }
            inputDataBundle.putInt(MASK_TYPE, (Integer) maskEdit);

            // 校验人像掩码
            byte[] humanMask = eraserInputBundle.getByteArray(HUMAN_MASK);
            if (humanMask == null || humanMask.length == 0) {
                VisionLog.error(TAG, "human mask is empty");
                return null;
            }
            // Appends this bundle's hashCode so the key differs between input bundles.
            String humanKey = "eraser_result_human_mask_key" + inputDataBundle.hashCode();
            humanSM = VisionSharedMemoryUtil.putBytesToBundle(
                    inputDataBundle, humanKey, "eraser_result_human_mask_key",
                    humanMask);
            // humanSM is kept in a local so it can be closed if the image or mask copy below
            // fails.
            if (humanSM == null) {
                VisionLog.error(TAG, "humanSM is invalid when processEraserInputData");
                return null;
            }
        }

        String sharedMemoryImageKey = "eraser_cloud_client_image";
        SharedMemory sharedMemoryImage = VisionSharedMemoryUtil.putBitmapBytesToBundle(
                inputDataBundle, image.getBitmap(), sharedMemoryImageKey, false);

        String sharedMemoryMaskKey = "eraser_cloud_client_mask";
        SharedMemory sharedMemoryMask = VisionSharedMemoryUtil.putBitmapBytesToBundle(
                inputDataBundle, mask.getBitmap(), sharedMemoryMaskKey, false);
        // When either copy fails, whichever regions were created, including humanSM, are closed
        // before returning null, so none stay open after a rejected call.
        if (sharedMemoryImage == null || sharedMemoryMask == null) {
            VisionLog.error(TAG, "sharedMemoryImage or sharedMemoryMask is invalid when processEraserInputData");
            if (sharedMemoryImage != null) {
                sharedMemoryImage.close();
            }
            if (sharedMemoryMask != null) {
                sharedMemoryMask.close();
            }
            if (humanSM != null) {
                humanSM.close();
            }
            return null;
        }

        // 业务方传入的sessionID
        String clientSessionId = eraserInputBundle.getString(CLIENT_SESSION_ID);
        // An empty session id only logs a warning; the value, even if null, is still put into the
        // bundle below.
        if (TextUtils.isEmpty(clientSessionId)) {
            VisionLog.warn(TAG, "clientSessionId is empty");
        }

        inputDataBundle.putInt("eraser_engine_function", eraserFunc);
        // Sends the mode as its getCornerIndex value. The mask and original sizes come straight
        // from the bitmaps.
        inputDataBundle.putInt("eraser_type", eraserType.getCornerIndex());
        inputDataBundle.putString("eraser_client_session_id", clientSessionId);
        inputDataBundle.putInt("eraser_cloud_client_mask_width", mask.getBitmap().getWidth());
        inputDataBundle.putInt("eraser_cloud_client_mask_height", mask.getBitmap().getHeight());
        inputDataBundle.putInt("origin_width", image.getBitmap().getWidth());
        inputDataBundle.putInt("origin_height", image.getBitmap().getHeight());

        inputDataBundle.putInt(IMAGE_SEC_TYPE, imageSecType);
        inputDataBundle.putFloat(SEX_LABEL_RATE, sexLabelRate);

        Map<String, String> processExtraInfo = new HashMap<>();
        String eraserVCBundleInfo = eraserInputBundle.getString("visionengine_call_chain_info");
        // When the caller supplies no call-chain info, this app's package name is sent instead.
        if (TextUtils.isEmpty(eraserVCBundleInfo)) {
            processExtraInfo.put("visionengine_call_chain_info",
                    appContext.getPackageName());
        } else {
            processExtraInfo.put("visionengine_call_chain_info",
                    eraserVCBundleInfo);
        }

        // The cast is needed because putSerializable takes a Serializable and Map is not one. It
        // succeeds because processExtraInfo was created as a HashMap.
        inputDataBundle.putSerializable("process_extra_info_key", (HashMap<String, String>) processExtraInfo);

        return inputDataBundle;
    }

    /**
     * Both points are read before either is written, so inputDataBundle gains neither point unless
     * both are valid Points.
     */
    private int putStartAndEndPositionToInputBundle(Bundle eraserInputBundle, Bundle inputDataBundle) {
        Point startPos = getPointFromBundle(eraserInputBundle, START_POS);
        Point endPos = getPointFromBundle(eraserInputBundle, END_POS);
        if (startPos == null || endPos == null) {
            VisionLog.error(TAG, " startPosition or endPosition is invalid when processEraserInputData");
            return PUT_FAILED;
        }
        VisionLog.info(TAG, " startPosition:" + startPos.toString() + " endPosition:" + endPos.toString());

        inputDataBundle.putParcelable(START_POS, startPos);
        inputDataBundle.putParcelable(END_POS, endPos);
        return PUT_SUCCESS;
    }

    /**
     * 取消当前方法执行，结束功能
     */
    public void cancel() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Passes an empty bundle to the base cancel.
        super.cancel(new Bundle());
    }

    /**
     * 关闭当前能力，结束功能
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * 图像擦除区域检测
     * eraserInputBundle中需传入如下参数:
     * IMAGE_SEC_TYPE（图像安全类型）
     * SEX_LABEL_RATE（鉴黄分值）
     * START_POS（起始位置）
     * END_POS（终点位置）
     * 可选参数:
     * ERASER_FOREGROUND（擦除前景标签）
     * ERASER_BACKGROUND（擦除后景标签）
     * CLIENT_SESSION_ID（会话ID）
     *
     * @param image 入参图片
     * @param mask 图像擦除区域
     * @param eraseMode 擦除模式
     * @param eraserInputBundle 额外信息
     * @return 检测结果
     */
    public VisionResult<EraserResult> genMask(VisionImage image, VisionImage mask,
            EraseMode eraseMode, Bundle eraserInputBundle) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // 校验入参
        Bundle inputDataBundle = processEraserInputData(image, mask, eraseMode, 0, eraserInputBundle);
        if (inputDataBundle == null) {
            return new VisionResult<>(3001, null);
        }

        // 调用服务端检测结果
        Bundle result = super.process(inputDataBundle, DETECT_WAIT_TIME);

        // The reply, whatever it holds, is turned into the result by
        // EraserResult.convertToVisionResult.
        return new EraserResult().convertToVisionResult(result);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 初始化图像擦除
     *
     * @return 初始化结果
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Prepares the engine within PREPARE_WAIT_TIME and returns the base client's code
        // unchanged.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 图像擦除修复
     *
     * @param image 入参图片
     * @param mask 图像擦除区域
     * @param eraseMode 擦除模式
     * @param eraserInputBundle 额外信息
     * @return 修复结果
     */
    public VisionResult<EraserResult> repairImage(VisionImage image, VisionImage mask,
            EraseMode eraseMode, Bundle eraserInputBundle) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // 校验入参
        Bundle inputDataBundle = processEraserInputData(image, mask, eraseMode,
                1, eraserInputBundle);
        if (inputDataBundle == null) {
            return new VisionResult<>(3001, null);
        }
        // waitTime applies only to NORMAL mode. SMART picks its wait in the ternary below. For
        // example, outside CN with IS_HONOR_ABILITY false, SMART waits 51000 and NORMAL 71000.
        int waitTime;
        if (IS_CHINA_VERSION) {
            waitTime = DETECT_WAIT_TIME;
        } else {
            if (IS_HONOR_ABILITY) {
                waitTime = NORMAL_REPAIR_WAIT_TIME_OVS_HONOR;
            } else {
                waitTime = NORMAL_REPAIR_TIME;
            }
        }
        // 调用服务端检测结果
        Bundle result = super.process(inputDataBundle, eraseMode == EraseMode.SMART ?
            (IS_CHINA_VERSION ? SMART_ERASER_REPAIR_WAIT_TIME
                : (IS_HONOR_ABILITY ? SMART_REPAIR_WAIT_TIME_OVS_HONOR : SMART_ERASER_REPAIR_WAIT_TIME_OVS)) :
            waitTime);
        // As in genMask, conversion of the reply is left to EraserResult.
        return new EraserResult().convertToVisionResult(result);
    }
}
