/*
 * Runs the eraser feature synchronously on the caller's thread on top of VisionKitBaseClient.
 * erase validates and packs the source image, mask, positions and options into a Bundle. It
 * registers a session and starts the engine with a callback that fills one-element result arrays
 * and counts down latches. It then blocks on those latches and hands the outcome to the client
 * callback. In SMART mode the first result is treated as the segmentation and is reported before
 * the repair result; NORMAL mode reports only the repair. The session controller is shared with
 * cancel, cancelV2 and close, so a cancelled session turns later results into code 30002, which is
 * not reported to the client.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.mcs.intelligence.visionkit.api.engine.IVisionResultCallback;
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
import eraser.vision.ErrorCodeMapper;
import eraser.vision.SessionContext;
import eraser.vision.SessionController;
import eraser.vision.VisionRequest;

import app.vision.log.VisionLog;

import app.util.VisionSharedMemoryUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * eraser solution object interface class
 *
 */
@SuppressLint("RestrictedApi")
public class EraserFeatureExtractor extends VisionKitBaseClient {
    /**
     * Public Bundle keys that callers use for erase options; START_POS and END_POS are also copied
     * into the engine input bundle under the same names.
     */
    public static final String CLIENT_SESSION_ID = "eraser_client_session_id";
    public static final String END_POS = "eraser_end_pos";
    public static final String IMAGE_SEC_TYPE = "eraser_image_sec_type";
    public static final String SERVICE_PROVIDER_TYPE = "service_provider_type";
    public static final String SEX_LABEL_RATE = "eraser_sex_label_rate";
    public static final String START_POS = "eraser_start_pos";
    private static final String TAG = "EraserFeatureExtractor";
    private static final String ENGINE_NAME = "eraser_feature_solution_engine";
    /**
     * Upper bound applied by getClient to the caller's maxTimeout before it reaches the base
     * client.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Latch wait limits in seconds (they are passed with TimeUnit.SECONDS); setRepairLatchWait
     * picks a pair from the region and the Honor-ability flag.
     */
    private static final int TIMEOUT_NORMAL_REPAIR_OVS_HONOR = 63;
    private static final int TIMEOUT_SMART_REPAIR_OVS_HONOR = 43;
    /**
     * Seconds that setSegmentLatchWait waits for the SMART segmentation result before reporting a
     * timeout.
     */
    private static final int TIMEOUT_SEGMENT = 23;
    private static final int PREPARE_WAIT_TIME = 10000;
    private static final String DEFAULT_MODEL_VERSION = "";
    /**
     * Read once when the class loads: true only when the system property ro.product.locale.region
     * is exactly "CN".
     */
    private static final boolean IS_CHINA_VERSION = "CN".equals(SystemPropertiesEx.get(
            "ro.product.locale.region"));
    private static final int TIMEOUT = 23;
    private static final int TIMEOUT_SMART_REPAIR_OVS = 71;
    private static final int TIMEOUT_SMART_REPAIR = 23;
    private static final int TIMEOUT_REPAIR = 43;
    private static final int TIMEOUT_NORMAL_REPAIR_OVS = 71;
    private static final int PUT_SUCCESS = 0;
    private static final int PUT_FAILED = -1;
    /**
     * Per-client registry of active session ids and their cancel flags; the engine callbacks, the
     * waiting thread and the cancel or close calls all consult it.
     */
    private final SessionController sessionController = new SessionController();
    /**
     * Set once from the ability map in the constructor; it only affects which timeout pair applies
     * outside the "CN" region.
     */
    private boolean IS_HONOR_ABILITY;

    private EraserFeatureExtractor(Context context, int maxTimeout,
            Map<Object, Object> eraserAbilityMap) {
        super(context, ENGINE_NAME, maxTimeout, eraserAbilityMap);
        // Attaches a ResourceInfo for the eraser engine to the base bundle so that later
        // base-client calls carry it.
        ResourceInfo resourceInfo = new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION);
        baseBundle.putParcelable("resource_info", resourceInfo);
        IS_HONOR_ABILITY = EraserAbilityConfig.isHonorAbility(eraserAbilityMap);
    }

    /**
     * get data processing plugin availability by context
     *
     * @param context context
     * @return {@link FeatureAbility#SUPPORT} represent
     * eraser feature is available;
     * other values mean it is unavailable
     */
    public static FeatureAbility getAvailability(Context context) {
        // Two-stage check: the cloud detector is consulted only when the local engine path reports
        // SUPPORT; otherwise the first result is returned unchanged.
        FeatureAbility availability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        if (availability == FeatureAbility.SUPPORT) {
            availability = EraserCloudDetector.getAvailability(context);
        }
        VisionLog.info(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * get eraser solution object interface class
     *
     * @param context       application context
     * @param maxTimeout    client config max timeout of user
     * @param businessName  client business name
     * @param eraserAbilityMap Map<Object,Object> eraserAbilityMap need a key for eraser engine
     * @return EraserFeatureExtractor instance
     */
    public static EraserFeatureExtractor getClient(Context context, int maxTimeout,
            String businessName, Map<Object, Object> eraserAbilityMap) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Caps the timeout, e.g. 90 becomes 60 while 30 stays 30; negative values pass through
        // unchanged.
        int realMaxTimeout = maxTimeout > MAX_KEEP_ALIVE_TIME
                ? MAX_KEEP_ALIVE_TIME : maxTimeout;
        // Writes into the caller's own map, so the businessName entry stays in that map after the
        // call.
        eraserAbilityMap.put("businessName", businessName);

        return new EraserFeatureExtractor(context, realMaxTimeout, eraserAbilityMap);
    }

    /**
     *
     * @param resultBundle 回调结果（bundle）
     * @param clientSessionId session id
     * @param segmentLatch 灵动消除线程分割锁
     * @param maskRepairLatch 标记抠图线程分割锁
     * @param processSegmentResult 灵动消除结果
     * @param processRepairResult 标记抠图/除腰带 消除结果
     * @return IVisionResultCallback<Bundle> callback be returned
     */
    private IVisionResultCallback<Bundle> getEraserCallback(Bundle resultBundle, String clientSessionId, CountDownLatch segmentLatch, CountDownLatch maskRepairLatch, EraserResult[] processSegmentResult, EraserResult[] processRepairResult) {
        // A null return stops processEraseAndResultCallback before the engine is called; a
        // duplicate session id also ends here, because addSession refuses it.
        if (!isInputValid(resultBundle, clientSessionId, segmentLatch, maskRepairLatch,
                processSegmentResult, processRepairResult)) {
            return null;
        }
        if (!sessionController.addSession(clientSessionId, new SessionContext(
                segmentLatch, maskRepairLatch))) {
            return null;
        }
        // The mode is captured once, so every callback of this session is routed by the mode of
        // the request that created it.
        final int eraserType = resultBundle.getInt("eraser_type");
        return new IVisionResultCallback<Bundle>() {
                @Override
                public void onResult(Bundle receiveBundle) {
                    VisionResult<EraserResult> realResult =
                            new EraserResult().convertToVisionResult(receiveBundle);
                    // In SMART mode the first callback to arrive while the segment slot is still
                    // empty is taken as the segmentation; every later callback falls into the
                    // repair branch.
                    if (eraserType == EraseMode.SMART.getCornerIndex() &&
                            processSegmentResult[0] == null) {
                        // On cancel or segment failure the repair latch is also released, so
                        // setRepairLatchWait does not wait out its full timeout for a repair that
                        // will not be reported.
                        if (isCancelCallback(clientSessionId)) {
                            processSegmentResult[0] = new EraserResult(30002);
                            maskRepairLatch.countDown();
                        } else if (realResult != null &&
                                realResult.getResultCode() == 0) {
                            VisionLog.info(TAG, "segment success and count down");
                            processSegmentResult[0] = realResult.getResult();
                        } else {
                            VisionLog.error(TAG, "segment fail and count down");
                            // A null converted result has no code of its own, so 1010 is stored
                            // instead.
                            int errorCode = realResult != null ?
                                    realResult.getResultCode() : 1010;
                            processSegmentResult[0] = new EraserResult(errorCode);
                            maskRepairLatch.countDown();
                        }
                        // Counted down only after the segment slot is filled; the latch makes the
                        // array write visible to the thread waiting in setSegmentLatchWait.
                        segmentLatch.countDown();
                    } else {
                        // NORMAL requests, and SMART requests once the segment slot is filled,
                        // store their outcome as the repair result.
                        if (isCancelCallback(clientSessionId)) {
                            processRepairResult[0] = new EraserResult(30002);
                        } else if (realResult != null &&
                                realResult.getResultCode() == 0) {
                            VisionLog.info(TAG, "repair success and count down");
                            processRepairResult[0] = realResult.getResult();
                        } else {
                            VisionLog.info(TAG, "repair fail and count down");
                            int errorCode = realResult != null ?
                                    realResult.getResultCode() : 1010;
                            processRepairResult[0] = new EraserResult(errorCode);
                        }
                        // Released on every repair path, including cancel, so setRepairLatchWait
                        // returns before its timeout once any repair callback arrives.
                        maskRepairLatch.countDown();
                    }
                }

                @Override
                public void onError(int callbackErrorCode) {
                    // The engine's error code is translated first, then replaced by 30002 if the
                    // session was cancelled, so a cancelled session still ends silently in
                    // processEraserResult.
                    int eraserResultCode = ErrorCodeMapper.toErrorCode(callbackErrorCode);
                    if (isCancelCallback(clientSessionId)) {
                        eraserResultCode = 30002;
                    }
                    VisionLog.error(TAG, "eraser error," + "eraserResultCode:"
                            + eraserResultCode + " when erase");
                    // An error before any segmentation result is stored counts as a segmentation
                    // failure and releases the segment waiter.
                    if (eraserType == EraseMode.SMART.getCornerIndex() &&
                            processSegmentResult[0] == null) {
                        VisionLog.error(TAG, "segment onError and count down");
                        processSegmentResult[0] = new EraserResult(eraserResultCode);
                        segmentLatch.countDown();
                    } else {
                        VisionLog.error(TAG, "repair onError and count down");
                        processRepairResult[0] = new EraserResult(eraserResultCode);
                    }
                    // Released in both branches, so an error during segmentation also ends the
                    // repair wait early, and setRepairLatchWait then stops on the failed segment
                    // result.
                    maskRepairLatch.countDown();
                }
            };
    }

    private Point getPointFromBundle(Bundle bundle, String key) {
        // Only an actual Point value is accepted; a missing key or a value of any other type
        // yields null, and putStartAndEndPositionToInputBundle then fails.
        Object value = bundle.get(key);
        if (value instanceof Point) {
            return (Point) value;
        } else {
            VisionLog.error(TAG, "extraInfo,bundle key " +
                    key + " type is invalid when getPointFromBundle");
            return null;
        }
    }

    private boolean isCancelCallback(String clientSessionId) {
        return sessionController.isCanceled(clientSessionId);
    }

    /**
     * Determine whether the input parameters is valid
     *
     * @param bitmap bitmap need to be validate
     * @return true if the bitmap is valid and ARGB_8888
     */
    private boolean isImageFormatValid(Bitmap bitmap) {
        // The source image must pass BitmapUtils.e and also be ARGB_8888; any other config is
        // rejected with a log message.
        if (!BitmapUtils.e(bitmap)) {
            VisionLog.error(TAG, "bitmap is invalid when check bitmap format");
            return false;
        } else if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            VisionLog.info(TAG, "bitmap format is invalid when check bitmap format");
            return false;
        }
        return true;
    }

    /**
     * Determine whether the input parameters is valid
     *
     * @param callbackBundle callbackBundle need to be validate
     * @param clientSessionId clientSessionId need to be validate
     * @param segmentLatch segmentLatch need to be validate
     * @param repairLatch repairLatch need to be validated
     * @param processSegmentResult processSegmentResult need to be validated
     * @param processRepairResult processRepairResult need to be validated
     * @return boolean
     */
    private boolean isInputValid(Bundle callbackBundle, String clientSessionId, CountDownLatch segmentLatch, CountDownLatch repairLatch, EraserResult[] processSegmentResult, EraserResult[] processRepairResult) {
        if ((callbackBundle == null && processSegmentResult == null) ||
                processSegmentResult.length == 0 || segmentLatch == null) {
            VisionLog.error(TAG, "process segment params is invalid");
            return false;
        }
        // processEraserInputData only warns about a missing session id, so a null or empty id is
        // rejected here and the client gets 3001.
        if (clientSessionId == null || clientSessionId.isEmpty()) {
            VisionLog.error(TAG, "session id is invalid.");
            return false;
        }
        // Both the repair holder array and the repair latch are required because every callback
        // path writes slot 0 and counts the latch down.
        if (processRepairResult == null || processRepairResult.length == 0 ||
                repairLatch == null) {
            VisionLog.error(TAG, "process repair params is invalid");
            return false;
        }
        return true;
    }

    /**
     * Determine whether the input parameters is valid
     *
     * @param bitmap bitmap needs to be validated
     * @return true if the bitmap is valid and ALPHA_8
     */
    private boolean isMaskFormatValid(Bitmap bitmap) {
        // The mask must pass BitmapUtils.e and use the ALPHA_8 config, unlike the ARGB_8888 source
        // image.
        if (!BitmapUtils.e(bitmap)) {
            VisionLog.error(TAG, "bitmap is invalid when check bitmap format");
            return false;
        } else if (bitmap.getConfig() != Bitmap.Config.ALPHA_8) {
            VisionLog.info(TAG, "bitmap format is invalid when check bitmap format");
            return false;
        }
        return true;
    }

    private boolean isRepairBitmapValid(EraserResult resultFromEngine) {
        // Metadata is copied only onto a successful result with a bitmap; failed results keep
        // their error code untouched.
        return resultFromEngine != null && resultFromEngine.getResultCode() == 0 &&
                BitmapUtils.e(resultFromEngine.getBitmap());
    }

    /**
     * Determine whether the input parameters is valid
     *
     * @param repairLatch need to be validate
     * @param processRepairResult need to be validate
     * @param inputBitmap need to be validate
     * @return true if any parameter is illegal
     */
    private static boolean isRepairLatchParamIllegal(CountDownLatch repairLatch, EraserResult[]
                                                             processRepairResult,
                                                     Bitmap inputBitmap) {
        // Returns true if any of the three inputs is unusable; setRepairLatchWait then reports
        // 30003 without waiting.
        return repairLatch == null || isRepairResultIllegal(processRepairResult) ||
                !BitmapUtils.e(inputBitmap);
    }

    /**
     * Determine whether the input parameters is valid
     *
     * @param processRepairResult need to be validate
     * @return true if the result array is null or empty
     */
    private static boolean isRepairResultIllegal(EraserResult[] processRepairResult) {
        return processRepairResult == null || processRepairResult.length == 0;
    }

    /**
     * Determine whether the input parameters is valid
     *
     * @param segmentResult segmentResult need to be validate
     * @return true if there is no successful segment result
     */
    private boolean isSegmentResultError(EraserResult[] segmentResult) {
        // A missing slot counts as an error as well as a non-zero code, so a segment timeout,
        // where the slot stays null, also stops the repair report.
        if (segmentResult == null || segmentResult.length == 0 || segmentResult[0] == null ||
                segmentResult[0].getResultCode() != 0) {
            return true;
        }
        return false;
    }

    /**
     * process erase and result callback
     *
     * @param eraserType eraserType
     * @param resultCallback resultCallback
     * @param eraserInputBundle eraserInputBundle
     * @param image image
     */
    private void processEraseAndResultCallback(EraseMode eraserType,
                                               IVisionResultCallback<EraserResult> resultCallback,
                                               Bundle eraserInputBundle, Bitmap image) {
        if (resultCallback == null) {
            VisionLog.error(TAG, "resultCallback is invalid when processEraseAndResultCallback");
            return;
        }
        if (eraserInputBundle == null || eraserType == null ||
                !BitmapUtils.e(image)) {
            VisionLog.error(TAG, "input params is invalid");
            resultCallback.onError(3001);
            return;
        }
        // Each latch starts at one because each phase needs only its first signal; extra countDown
        // calls on a zero latch have no effect.
        CountDownLatch segmentLatch = new CountDownLatch(1);
        CountDownLatch repairLatch = new CountDownLatch(1);
        // One-element arrays serve as mutable holders that the anonymous callback fills and this
        // thread reads after the latches open.
        EraserResult[] processSegmentResult = new EraserResult[]{null};
        EraserResult[] processRepairResult = new EraserResult[]{null};
        Bundle callbackBundle = new Bundle();
        // The id comes from the input bundle built by processEraserInputData, so it matches the id
        // that the engine receives.
        String clientSessionId = eraserInputBundle.getString(CLIENT_SESSION_ID);
        callbackBundle.putString(CLIENT_SESSION_ID, clientSessionId);
        callbackBundle.putInt("eraser_type", eraserType.getCornerIndex());
        // A null callback means validation failed or the session id is already registered. In that
        // case the engine is never called and the client gets error 3001.
        IVisionResultCallback<Bundle> processCallback =
                getEraserCallback(callbackBundle, clientSessionId, segmentLatch,
                        repairLatch, processSegmentResult, processRepairResult);
        if (processCallback == null) {
            VisionLog.error(TAG, "processCallback is invalid");
            resultCallback.onError(3001);
            return;
        }
        // Starts the engine without a base-client timeout; the latch waits below are the only time
        // limit, and this thread blocks in them.
        super.processWithoutTimeout(eraserInputBundle, processCallback);
        try {
            // Only SMART has a separate segmentation phase; its result reaches the client before
            // the repair wait starts.
            if (eraserType == EraseMode.SMART) {
                setSegmentLatchWait(clientSessionId, resultCallback,
                        segmentLatch, repairLatch, processSegmentResult);
            }
            // Body editing is tied to SMART mode: it selects the smart repair timeout and makes a
            // failed segmentation stop the repair report.
            setRepairLatchWait(new VisionRequest.Builder(resultCallback)
                    .setSessionId(clientSessionId).setBodyEdit(eraserType == EraseMode.SMART)
                    .setPrimaryResults(processSegmentResult).setSecondaryResults(processRepairResult)
                    .setDoneLatch(repairLatch).setBitmap(image).build()
                    );

            // The session is removed on the normal path here and on interrupt in the catch below.
            sessionController.removeSession(clientSessionId);
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "eraser exception," + e.getMessage());
            sessionController.removeSession(clientSessionId);
            // Restores the interrupt flag that await cleared before reporting 2013, so callers
            // further up can still see the interrupt.
            Thread.currentThread().interrupt();
            resultCallback.onError(2013);
        }
    }


    /**
     * process eraser inputData
     *
     * @param sourceImage sourceImage
     * @param maskImage maskImage
     * @param eraserType eraserType
     * @param options options
     * @return Bundle
     */
    private Bundle processEraserInputData(VisionImage sourceImage, VisionImage maskImage,
                                          EraseMode eraserType, Bundle options) {
        if (options == null || eraserType == null) {
            VisionLog.error(TAG, "bundle or eraserType is invalid when processEraserInputData");
            return null;
        }
        Object imageSecObject = options.get(IMAGE_SEC_TYPE);
        // The value must be a boxed Integer, e.g. stored with putInt; a Long or a String under
        // this key makes the request fail with 3001.
        if (!(imageSecObject instanceof Integer)) {
            VisionLog.error(TAG, "bundle key IMAGE_SEC_TYPE type " +
                    "is invalid when processEraserInputData");
            return null;
        }
        int imageSecType = (int) imageSecObject;
        Object sexLabelRateObject = options.get(SEX_LABEL_RATE);
        // Only a Float is accepted, so a value stored with putDouble is rejected even if
        // numerically valid.
        if (!(sexLabelRateObject instanceof Float)) {
            VisionLog.error(TAG, "bundle key SEX_LABEL_RATE type " +
                    "is invalid when processEraserInputData");
            return null;
        }
        float sexProp = (float) sexLabelRateObject;
        VisionLog.info(TAG, "imageSecType:" + imageSecType + " eraserType:" +
                eraserType.getCornerIndex() + " when processEraserInputData");
        // The VisionImage wrappers and their bitmaps are each checked; the source must be
        // ARGB_8888 and the mask ALPHA_8.
        if (!BitmapUtils.f(sourceImage) || !isImageFormatValid(sourceImage.getBitmap())
                || !BitmapUtils.f(maskImage) || !isMaskFormatValid(maskImage.getBitmap())) {
            VisionLog.error(TAG, "image or mask is invalid when processEraserInputData");
            return null;
        }
        Bundle eraserBundle = new Bundle();
        // Positions are required for both modes; a missing or wrongly typed point aborts before
        // any shared memory is allocated.
        int ret = putStartAndEndPositionToInputBundle(options, eraserBundle);
        if (ret != PUT_SUCCESS) {
            return null;
        }
        // Maps the mode to the engine function value, SMART to 0 and NORMAL to 1; any other
        // EraseMode is refused.
        if (eraserType == EraseMode.SMART) {
            eraserBundle.putInt("eraser_engine_function", 0);
        } else if (eraserType == EraseMode.NORMAL) {
            eraserBundle.putInt("eraser_engine_function", 1);
        } else {
            VisionLog.error(TAG, "eraserType is not support when processEraserInputData");
            return null;
        }
        // 打包Image、Mask
        SharedMemory sharedMemoryImage = VisionSharedMemoryUtil.putBitmapAndSizeToBundle(
                eraserBundle, sourceImage.getBitmap(), "eraser_solution_client_image",
                "eraser_solution_client_image", false);
        SharedMemory sharedMemoryMask = VisionSharedMemoryUtil.putBitmapAndSizeToBundle(
                eraserBundle, maskImage.getBitmap(), "eraser_solution_client_mask",
                "eraser_solution_client_mask", false);
        // If only the mask copy fails, the already created image shared memory is closed before
        // returning, so nothing is left allocated.
        if (sharedMemoryImage == null || sharedMemoryMask == null) {
            VisionLog.error(TAG, "sharedMemoryImage or sharedMemoryImage is " +
                    "invalid when processEraserInputData");
            if (sharedMemoryImage != null) {
                sharedMemoryImage.close();
            }
            return null;
        }
        String clientSessionId = options.getString(CLIENT_SESSION_ID);
        // An empty id is tolerated here but will be rejected by isInputValid once processing
        // starts.
        if (TextUtils.isEmpty(clientSessionId)) {
            VisionLog.warn(TAG, "clientSessionId is empty");
        }
        // The same id is written under two keys, "clientSessionId" and CLIENT_SESSION_ID; cancelV2
        // sends the former to the engine.
        eraserBundle.putString("clientSessionId", clientSessionId);
        eraserBundle.putString(CLIENT_SESSION_ID, clientSessionId);
        eraserBundle.putInt(IMAGE_SEC_TYPE, imageSecType);
        eraserBundle.putFloat(SEX_LABEL_RATE, sexProp);
        HashMap<String, String> extraDataMap = new HashMap<>();
        String callChainInfoFromClient = options.getString("visionengine_call_chain_info");
        // Without call chain info from the client, the app's package name is sent in its place.
        if (TextUtils.isEmpty(callChainInfoFromClient)) {
            extraDataMap.put("visionengine_call_chain_info",
                    appContext.getPackageName());
        } else {
            extraDataMap.put("visionengine_call_chain_info", callChainInfoFromClient);
        }
        eraserBundle.putSerializable("process_extra_info_key", extraDataMap);
        return eraserBundle;
    }

    /**
     * process eraser result
     *
     * @param resultCallback resultCallback
     * @param eraserResult eraserResult
     */
    private void processEraserResult(IVisionResultCallback<EraserResult> resultCallback,
                                     EraserResult eraserResult) {
        if (eraserResult == null || resultCallback == null) {
            VisionLog.error(TAG, "eraserResult or callback is null," + "resultCode:"
                    + 30003);
            Optional.ofNullable(resultCallback).ifPresent(resultCall ->
                    resultCall.onError(30003));
            return;
        }
        // Success requires both code 0 and a bitmap passing BitmapUtils.e; code 0 without it
        // becomes 30004.
        if (eraserResult.getResultCode() == 0
                && BitmapUtils.e(eraserResult.getBitmap())) {
            VisionLog.info(TAG, "return result to client call back success");
            resultCallback.onResult(eraserResult);
        } else if (eraserResult.getResultCode() == 0
                && !BitmapUtils.e(eraserResult.getBitmap())) {
            VisionLog.error(TAG, "call back error,image is invalid," + "resultCode:"
                    + 30004);
            resultCallback.onError(30004);
        } else if (eraserResult.getResultCode() == 30002) {
            VisionLog.warn(TAG, "client cancel detect");
        } else {
            VisionLog.error(TAG, "call back error,error code:" + eraserResult.getResultCode());
            resultCallback.onError(eraserResult.getResultCode());
        }
    }

    /**
     * process time out callback
     *
     * @param resultCallback resultCallback
     * @param logMsg logMsg
     */
    private void processTimeoutCallback(IVisionResultCallback<EraserResult> resultCallback,
                                        String logMsg) {
        // An unusable log message is reported as 30003 instead of the timeout code, if a callback
        // exists.
        if (resultCallback == null || TextUtils.isEmpty(logMsg)) {
            VisionLog.error(TAG, "resultCallback or logMsg " +
                    "is invalid when processTimeoutCallback");
            Optional.ofNullable(resultCallback)
                    .ifPresent(resultCall ->
                            resultCall.onError(30003)
                    );
            return;
        }
        VisionLog.error(TAG, logMsg);
        // Every latch timeout reaches the client as 2011, whether it happened in segmentation or
        // in repair.
        resultCallback.onError(2011);
    }

    /**
     * putStartAndEndPositionToInputBundle
     *
     * @param options options
     * @param eraserBundle eraserBundle
     */
    private int putStartAndEndPositionToInputBundle(Bundle options, Bundle eraserBundle) {
        // Both points are read before either is checked, so each missing or wrongly typed key gets
        // its own log line.
        Point startPosition = getPointFromBundle(options, START_POS);
        Point endPosition = getPointFromBundle(options, END_POS);
        if (startPosition == null || endPosition == null) {
            VisionLog.error(TAG, " startPosition or " +
                    "endPosition is invalid when processEraserInputData");
            return PUT_FAILED;
        }
        VisionLog.info(TAG, " startPosition:" + startPosition.toString() +
                " endPosition:" + endPosition.toString());
        eraserBundle.putParcelable(START_POS, startPosition);
        eraserBundle.putParcelable(END_POS, endPosition);
        return PUT_SUCCESS;
    }

    /**
     * setRepairLatchWait
     *
     * @param builder the request built by VisionRequest.Builder
     */
    private void setRepairLatchWait(VisionRequest builder) throws InterruptedException {
        VisionLog.info(TAG, "setRepairLatchWait entry");
        if (builder == null || builder.getCallback() == null) {
            VisionLog.error(TAG, "params or resultCallback is invalid");
            return;
        }
        if (isRepairLatchParamIllegal(builder.getDoneLatch(),
                builder.getSecondaryResults(), builder.getBitmap())) {
            VisionLog.error(TAG, "repair latch param is invalid");
            builder.getCallback().onError(30003);
            return;
        }

        int normalRepairTimeout;

        int smartRepairTimeout;

        // Region takes precedence: in the "CN" region the Honor-ability flag has no effect on the
        // timeouts.
        if (IS_CHINA_VERSION) {
            normalRepairTimeout = TIMEOUT_REPAIR;
            smartRepairTimeout = TIMEOUT_SMART_REPAIR;
        } else if (IS_HONOR_ABILITY) {
            normalRepairTimeout = TIMEOUT_NORMAL_REPAIR_OVS_HONOR;
            smartRepairTimeout = TIMEOUT_SMART_REPAIR_OVS_HONOR;
        } else {
            normalRepairTimeout = TIMEOUT_NORMAL_REPAIR_OVS;
            smartRepairTimeout = TIMEOUT_SMART_REPAIR_OVS;
        }

        // Example: a SMART request outside the "CN" region without Honor ability waits up to 71
        // seconds here, after up to 23 seconds of segmentation.
        if (!builder.getDoneLatch().await(builder.isBodyEdit() ? smartRepairTimeout : normalRepairTimeout,
                TimeUnit.SECONDS)) {
            processTimeoutCallback(builder.getCallback(), "smart repair time out");
            return;
        }
        // The segmentation failure has already been reported by setSegmentLatchWait or is a silent
        // cancel, so reporting again would send a second error.
        if (builder.isBodyEdit() && isSegmentResultError(builder.getPrimaryResults())) {
            VisionLog.error(TAG, "segment error,stop mask result call back");
            return;
        }
        EraserResult repairResultReal;
        // The cancel flag is checked again after the wait, because a cancel can arrive after the
        // callback stored a successful result.
        if (isCancelCallback(builder.getSessionId())) {
            repairResultReal = new EraserResult(30002);
        } else {
            repairResultReal = builder.getSecondaryResults()[0];
        }
        // Must run before processEraserResult so the client receives the repaired bitmap with the
        // source image's alpha flag and color space.
        updateRepairImageMetadataByClientImage(builder.getBitmap(), repairResultReal);
        processEraserResult(builder.getCallback(), repairResultReal);
    }

    /**
     * setSegmentLatchWait
     *
     * @param clientSessionId clientSessionId
     * @param resultCallback resultCallback
     * @param eraserSegmentLatch eraserSegmentLatch
     * @param eraserRepairLatch eraserRepairLatch
     * @param processSegmentResult processSegmentResult
     */
    private void setSegmentLatchWait(String clientSessionId,
                                     IVisionResultCallback<EraserResult> resultCallback,
                                     CountDownLatch eraserSegmentLatch,
                                     CountDownLatch eraserRepairLatch,
                                     EraserResult[] processSegmentResult)
            throws InterruptedException {
        VisionLog.info(TAG, "setSegmentLatchWait entry");
        if (resultCallback == null) {
            VisionLog.error(TAG, "resultCallback is invalid");
            return;
        }
        if (processSegmentResult == null || processSegmentResult.length == 0 ||
                eraserSegmentLatch == null ||
                eraserRepairLatch == null) {
            VisionLog.error(TAG, "processSegmentResult or countDownLatch is invalid");
            return;
        }
        // On timeout the segment slot stays empty, so the repair wait that follows stops at
        // isSegmentResultError and the client gets only this one 2011.
        if (!eraserSegmentLatch.await(TIMEOUT_SEGMENT, TimeUnit.SECONDS)) {
            processTimeoutCallback(resultCallback, "smart segment time out");
            // Releases the repair latch so that setRepairLatchWait returns at once instead of
            // waiting out its own timeout.
            eraserRepairLatch.countDown();
            return;
        }
        // A successful segmentation is sent to the client through onResult here, so SMART callers
        // can receive two results for one erase call.
        EraserResult resultSegmentInSeg = isCancelCallback(clientSessionId) ?
                new EraserResult(30002) : processSegmentResult[0];
        processEraserResult(resultCallback, resultSegmentInSeg);
    }

    private void updateRepairImageMetadataByClientImage(Bitmap bitmap, EraserResult repairResultReal) {
        if (!isRepairBitmapValid(repairResultReal)) {
            return;
        }
        // copy alpha and color space of the client image to the repaired bitmap
        boolean hasAlpha = bitmap.hasAlpha();
        repairResultReal.getBitmap().setHasAlpha(hasAlpha);
        VisionLog.debug(TAG, "setHasAlpha done");
        ColorSpace colorSpace = bitmap.getColorSpace();
        if (colorSpace != null) {
            // A color space the repaired bitmap rejects is only logged; the result is still
            // delivered without it.
            try {
                repairResultReal.getBitmap().setColorSpace(colorSpace);
                VisionLog.debug(TAG, "setColorSpace done");
            } catch (IllegalArgumentException e) {
                VisionLog.error(TAG, "set color space exception");
            }
        } else {
            VisionLog.warn(TAG, "client image color space is empty");
        }
    }

    /**
     * cancel session
     *
     * @param clientSessionId clientSessionId
     */
    public int cancel(String clientSessionId) {
        // Only marks the session in the local controller; the engine is not told, but callbacks
        // and waits that check the flag then turn results into 30002.
        return sessionController.cancelSession(clientSessionId);
    }

    public int cancelV2(String clientSessionId) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The local mark comes first, so results that arrive while the engine handles the cancel
        // are already treated as cancelled.
        sessionController.cancelSession(clientSessionId);

        Bundle cancelSessionBundle = new Bundle();
        cancelSessionBundle.putString("clientSessionId", clientSessionId);

        // Sends the id under the "clientSessionId" key, the key processEraserInputData also writes
        // into the engine input.
        return super.cancel(cancelSessionBundle);
    }

    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "cancel all session");
        // Sessions are cancelled before the base client closes, so any erase still blocked on a
        // latch ends with no client report.
        sessionController.cancelAll();
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * eraser
     *
     * @param sourceImage sourceImage
     * @param maskImage maskImage
     * @param eraserType eraserType
     * @param resultCallback resultCallback
     * @param eraserOption eraserOption
     */
    public void erase(VisionImage sourceImage,
                      VisionImage maskImage, EraseMode eraserType,
                      IVisionResultCallback<EraserResult> resultCallback, Bundle eraserOption) {
        // erase blocks until both latches open or time out, so it must run on a worker thread.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (resultCallback == null) {
            VisionLog.error(TAG, "resultCallback is null");
            return;
        }
        Bundle eraserInputBundle = processEraserInputData(sourceImage, maskImage,
                eraserType, eraserOption);
        if (eraserInputBundle == null) {
            resultCallback.onError(3001);
            return;
        }
        // The source bitmap is passed separately so the repaired result can take over its alpha
        // flag and color space.
        processEraseAndResultCallback(eraserType, resultCallback, eraserInputBundle,
                sourceImage.getBitmap());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Prepares the engine through the base client, passing PREPARE_WAIT_TIME as its wait
        // limit; like the other entry points it refuses the main thread.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
