/*
 * Erases people from photos through a vision engine service. It checks the caller's ARGB_8888
 * bitmap, turns it into raw bytes, and packs it into shared memory inside a request bundle, along
 * with an optional mask and the caller's extras. That bundle goes to the base client's
 * processWithoutTimeout. Each erase call blocks its thread on a CountDownLatch until the engine's
 * asynchronous callback releases it. The latch is registered with a per-client SessionController
 * under a session id, so cancel and close can mark the session canceled before or while it waits.
 * Successful repair bitmaps get the source bitmap's alpha flag and color space copied onto them.
 * Every public method except getAvailabilities throws IllegalThreadStateException when called on
 * the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.mcs.intelligence.visionkit.api.engine.IVisionResultCallback;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import eraser.CommandEraserInputParam;
import eraser.ErrorCodeMapper;
import eraser.MainCharacterRect;
import eraser.vision.EraseMode;
import eraser.vision.EraserResult;
import eraser.vision.SessionContext;
import eraser.vision.SessionController;

/**
 * image processor client class,which can be used to interact with the VisionKit service to perform tasks such as
 * eliminating passerby
 */
@SuppressLint("RestrictedApi")
public class CommandEraserDetector extends VisionKitBaseClient {
    /**
     * Engine name used in three places: the base client, the ResourceInfo in the base bundle, and
     * the local ability query, so all three refer to the same engine.
     */
    private static final String ENGINE_NAME = "command_eraser_solution_engine";

    private static final String TAG = "CommandEraserDetector";

    /**
     * Upper bound for the keep-alive time in getClient; a request of 90 becomes 60, while any
     * value of 60 or less passes through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Wait time handed to the base open call; its unit is decided by the base client.
     */
    private static final int PREPARE_WAIT_TIME = 10000;

    /**
     * Read once when the class loads, from the region system property; it only selects the repair
     * timeout below.
     */
    private static final boolean IS_CHINA_VERSION =
            "CN".equals(SystemPropertiesEx.get("ro.product.locale.region"));

    /**
     * Timeout in seconds for the single-latch erase path, measured from when the request is
     * submitted.
     */
    private static final int TIMEOUT_PASS_BY_ERASER = 41;

    /**
     * Timeout in seconds for the segment (mask) stage of the two-stage path.
     */
    private static final int TIMEOUT_PASS_BY_ERASER_MASK = 20;

    /**
     * Timeout in seconds for the repair stage. It is 20 when the region property is CN and 40
     * otherwise. It starts counting only after the segment stage has already returned.
     */
    private static final int TIMEOUT_PASS_BY_ERASER_REPAIR =
            IS_CHINA_VERSION ? TIMEOUT_PASS_BY_ERASER_MASK : 40;

    public static final String ABILITY_KEY_COMMAND_ERASER = "command_eraser_ability_key";

    public static final String RESULT_CALLBACK_IS_NULL = "resultCallback is null";

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Static cache shared by all instances; it is filled on the first call to getAvailabilities
     * and never refreshed while it holds an entry.
     */
    private static Map<String, FeatureAbility> abilities = new HashMap<>();

    /**
     * Bundle key of CLIENT_SESSION_ID
     */
    public static final String CLIENT_SESSION_ID = "eraser_client_session_id";

    /**
     * Bundle key of IMAGE_SEC_TYPE
     */
    public static final String IMAGE_SEC_TYPE = "eraser_image_sec_type";

    /**
     * Bundle key of SEX_LABEL_RATE
     */
    public static final String SEX_LABEL_RATE = "eraser_sex_label_rate";

    /**
     * Bundle key of MAIN_CHARACTER_NUM
     */
    public static final String MAIN_CHARACTER_NUM = "main_character_num";

    /**
     * Bundle key of MAIN_CHARACTER_RECT_LIST
     */
    public static final String MAIN_CHARACTER_RECT_LIST = "main_character_rect_list";

    /**
     * Per-client registry of in-flight sessions and their latches; the erase paths add and remove
     * entries, and cancel and close mark them canceled.
     */
    private final SessionController sessionController = new SessionController();

    /**
     * constructor
     */
    private CommandEraserDetector(final Context context, final boolean isAuthorization, final int keepAliveTime, Map<Object, Object> params) {
        super(context, ENGINE_NAME, keepAliveTime, params);
        // Flags stored in the base bundle travel with every request this client makes, since they
        // are set once at construction.
        baseBundle.putBoolean("isAuthorization", isAuthorization);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    /**
     * get all task availabilities
     *
     * @param context app context
     * @return Map of availability
     */
    public static Map<String, FeatureAbility> getAvailabilities(Context context) {
        // The local and cloud queries run only while the cache is empty; later calls return the
        // same map object without querying again.
        if (abilities.isEmpty()) {
            final FeatureAbility localAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
            final FeatureAbility cloudAbility = EraserCloudDetector.getAvailability(context);
            abilities.put(ABILITY_KEY_COMMAND_ERASER, getFeatureAbility(localAbility, cloudAbility));
        }
        return abilities;
    }

    /**
     * get CommandEraserDetector client
     *
     * @param context app context
     * @param keepAliveTime keep alive time
     * @param businessName business name
     * @param params client parameters
     * @return client instance
     */
    public static CommandEraserDetector getClient(
            final Context context, final int keepAliveTime, final String businessName, Map<Object, Object> params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only values above the cap are changed; zero or negative values are passed to the base
        // client as given.
        int realKeepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // A null map is replaced so that businessName can always be stored; a non-null map passed
        // by the caller is modified in place.
        if (params == null) {
            params = new HashMap<>();
        }
        boolean isAuthorization = false;
        if (params != null && params.containsKey("isAuthorization")) {
            Object value = params.getOrDefault("isAuthorization", false);
            // Only a real Boolean is honoured; a string "true" or any other type leaves
            // authorization false.
            if (value instanceof Boolean) {
                isAuthorization = (boolean) value;
            }
        }
        params.put("businessName", businessName);
        return new CommandEraserDetector(context, isAuthorization, realKeepAliveTime, params);
    }

    /**
     * The feature counts as supported only when both the local engine and the cloud detector
     * report SUPPORT; any other combination, including null, gives UN_SUPPORT.
     */
    private static FeatureAbility getFeatureAbility(FeatureAbility localAbility, FeatureAbility cloudAbility) {
        if (localAbility == FeatureAbility.SUPPORT && cloudAbility == FeatureAbility.SUPPORT) {
            return FeatureAbility.SUPPORT;
        }
        return FeatureAbility.UN_SUPPORT;
    }

    /**
     * Consulted after a latch is released, so a session canceled while waiting suppresses or
     * replaces the result.
     */
    private boolean isCancelCallback(String sessionId) {
        return sessionController.isSessionCanceled(sessionId);
    }

    /**
     * The byte conversion and the format code set later assume four bytes per pixel, so any config
     * other than ARGB_8888 is rejected before conversion.
     */
    private boolean isImageFormatValid(Bitmap bitmap) {
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            VisionLog.error(TAG, "bitmap is invalid when check bitmap format");
            return false;
        }

        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            VisionLog.info(TAG, "bitmap format is invalid when check bitmap format");
            return false;
        }

        return true;
    }

    /**
     * Checks that the rectangle bundles match the declared count. With two bundles where one is
     * null, only one rect is built, 1 is not 2, and the result is false. A null list passes only
     * when the count is zero or negative, so a count of -1 with no list is accepted. An empty list
     * needs a count of exactly zero.
     */
    private boolean isMainCharacterBundleListValid(
            ArrayList<Bundle> list, int mainCharacterNum) {
        final List<MainCharacterRect> mainCharacterRectList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            list.stream().forEach(
                    rectBundle -> {
                        if (rectBundle != null) {
                            // The parsed rects are used only to count non-null entries; they are
                            // not returned or stored.
                            mainCharacterRectList.add(new MainCharacterRect().fromBundle(rectBundle));
                        } else {
                            VisionLog.error(TAG, "rectBundle is empty when isMainCharacterBundleListValid");
                        }
                    }
            );

            if (mainCharacterRectList.size() != list.size()) {
                return false;
            }
        }

        if (list == null && mainCharacterNum > 0) {
            VisionLog.error(TAG, "mainCharacterBundleList or mainCharacterNum is invalid");
            return false;
        }

        if (list != null && mainCharacterNum != list.size()) {
            VisionLog.error(TAG, "mainCharacterBundleList or mainCharacterNum is not equal");
            return false;
        }
        return true;
    }

    /**
     * A repair result qualifies for metadata copying only with result code 0 and a usable bitmap.
     */
    private boolean isRepairBitmapValid(EraserResult repairResult) {
        return repairResult != null
                && repairResult.getResultCode() == 0
                && BitmapUtils.isBitmapValid(repairResult.getBitmap());
    }

    private Bundle processCommandEraserInputData(VisionImage image, CommandEraserInputParam inputParam, Bundle extraBundle) {
        // Any invalid argument yields null, which erasePasserBy turns into error 3001 for the
        // caller.
        if (!CommandEraserInputParam.isValid(inputParam)
                || !BitmapUtils.isVisionImageValid(image)
                || image.getMetadata() == null
                || extraBundle == null) {
            VisionLog.error(TAG, "param is invalid when processCommandEraserInputData");
            return null;
        }

        Bundle passByEraserMaskBundle = new Bundle();

        inputParam.getIntentInfo();

        // valid input on this path always ends in a NullPointerException
        throw null;
    }

    /**
     * Builds the request bundle for the PASSER_BY_YOYO mode and returns null on any invalid input;
     * the caller reports that null as 3001. On success, the bundle holds shared memory for the
     * image and, unless the character count is -1, for the mask, plus the caller's extras.
     */
    private Bundle processCommandEraserInputData(VisionImage image, VisionImage mask, EraseMode eraserType, Bundle extraBundle) {
        if (extraBundle == null) {
            VisionLog.error(TAG, "bundle is invalid when processCommandEraserInputData");
            return null;
        }

        if (eraserType == null) {
            VisionLog.error(TAG, "eraserType is invalid when processCommandEraserInputData");
            return null;
        }

        if (!BitmapUtils.isVisionImageValid(image)
                || image.getMetadata() == null) {
            VisionLog.error(TAG, "image is invalid when processCommandEraserInputData");
            return null;
        }

        if (eraserType == EraseMode.PASSER_BY_YOYO) {
            // Bundle.get is used instead of getInt so that a missing key or a value of the wrong
            // type fails the request rather than silently defaulting to 0.
            final Object mainCharacterNum = extraBundle.get(MAIN_CHARACTER_NUM);

            int mainCharacterint = 0;
            if (mainCharacterNum instanceof Integer) {
                mainCharacterint = (Integer) mainCharacterNum;
            } else {
                VisionLog.error(TAG, "bundle key MAIN_CHARACTER_NUM type is invalid when processCommandEraserInputData");
                return null;
            }

            if (!isMainCharacterBundleListValid(extraBundle.getParcelableArrayList(MAIN_CHARACTER_RECT_LIST), mainCharacterint)) {
                return null;
            }

            int intSecType = 0;
            final Object secType = extraBundle.get(IMAGE_SEC_TYPE);
            if (secType instanceof Integer) {
                intSecType = (Integer) secType;
            } else {
                VisionLog.error(TAG, "bundle key IMAGE_SEC_TYPE type is invalid when processCommandEraserInputData");
                return null;
            }

            float sexLabelRate = 0.000f;
            final Object sexLabel = extraBundle.get(SEX_LABEL_RATE);
            // Only a Float passes; a Double stored under this key is rejected with null.
            if (sexLabel instanceof Float) {
                sexLabelRate = (float) sexLabel;
            } else {
                VisionLog.error(TAG, "bundle key SEX_LABEL_RATE type is invalid when processCommandEraserInputData");
                return null;
            }

            String clientSessionId;
            clientSessionId = extraBundle.getString(CLIENT_SESSION_ID);
            // A null id is rejected, but an empty id is only warned about below. The private
            // erasePasserBy later reads this same key as its session id, so it is non-null by
            // then.
            if (clientSessionId == null) {
                VisionLog.error(TAG, "bundle key eraser_client_session_id type is invalid when processCommandEraserInputData");
                return null;
            }

            VisionLog.info(TAG, "clientSessionId:" + clientSessionId
                    + "," + "imageSecType:" + intSecType
                    + "," + "sexLabelRate:" + sexLabelRate
                    + "," + "eraserType:" + eraserType + " when processPassByEraserInputData");
            if (TextUtils.isEmpty(clientSessionId)) {
                VisionLog.warn(TAG, "clientSessionId is empty when processCommandEraserInputData");
            }
            // Copies the id under a second key inside the caller's own extra bundle, which is then
            // embedded in the request.
            extraBundle.putString("clientSessionId", clientSessionId);

            // create shared memory from origin image
            Bundle inputBundle = new Bundle();
            SharedMemory sharedMemoryMask = null;
            // A count of -1 skips both the mask check and the mask shared memory, so mask may be
            // null in that case. Every other count, including 0, requires a valid mask.
            if (mainCharacterint == -1) {
                VisionLog.warn(TAG, "no run pass by recognition,mainCharacterNum is -1");
            } else {
                if (!BitmapUtils.isVisionImageValid(mask)) {
                    VisionLog.error(TAG, "mask is invalid when processCommandEraserInputData");
                    return null;
                }
                // The region name includes the bundle's hash code, presumably to keep regions
                // distinct per request, while the bundle key stays fixed at client_mask so that it
                // can be looked up again later.
                sharedMemoryMask = VisionSharedMemoryUtil.createSharedMemory(inputBundle
                        , "client_mask" + inputBundle.hashCode()
                        , "client_mask"
                        , mask.getBytes());
                if (sharedMemoryMask == null) {
                    VisionLog.error(TAG, "sharedMemoryMask is invalid when processCommandEraserInputData");
                    return null;
                }
            }
            SharedMemory sharedMemoryImage = VisionSharedMemoryUtil.createSharedMemory(inputBundle
                    , "client_image" + inputBundle.hashCode()
                    , "client_image"
                    , image.getBytes());

            if (sharedMemoryImage == null) {
                // If the image region cannot be created, the mask region made just before is
                // released so it does not outlive the failed request.
                VisionSharedMemoryUtil.closeSharedMemory(sharedMemoryMask);
                VisionLog.error(TAG, "sharedMemoryImage is invalid when processCommandEraserInputData");
                return null;
            }

            // parse to master function command eraser
            inputBundle.putInt("eraser_type", eraserType.getCornerIndex());
            inputBundle.putBundle("eraser_extra_bundle", extraBundle);
            // Function selector 0 is sent for this mode; the engine side decides what it selects.
            inputBundle.putInt("command_eraser_engine_function", 0);
            // The original dimensions come from the byte image's metadata, which
            // convertToBytesVisionImage copied from the source bitmap.
            inputBundle.putInt("origin_width", image.getMetadata().getWidth());
            inputBundle.putInt("origin_height", image.getMetadata().getHeight());

            Map<String, String> extraInfo = new HashMap<>();
            String key = "visionengine_call_chain_info";
            String result = extraBundle.getString("visionengine_call_chain_info");
            // Falls back to this app's package name when the caller supplied no call-chain value,
            // so the engine always receives one.
            if (TextUtils.isEmpty(result)) {
                extraInfo.put(key, appContext.getPackageName());
            } else {
                extraInfo.put(key, result);
            }
            inputBundle.putSerializable("process_extra_info_key", (HashMap<String, String>) extraInfo);
            return inputBundle;
        } else {
            VisionLog.error(TAG, "eraserType is invalid when processCommandEraserInputData");
            return null;
        }
    }

    /**
     * Maps a single result to exactly one callback, or none. A null result gives onError(3003) if
     * a callback exists. Code 0 with a valid bitmap gives onResult, and code 0 with an unusable
     * bitmap gives onError(3004). Code 3002, which the erase path uses for cancellation, is only
     * logged, so the caller hears nothing. Any other code is passed on to onError unchanged.
     */
    private void processEraserResult(IVisionResultCallback<EraserResult> callback, EraserResult eraserResult) {
        if (eraserResult == null || callback == null) {
            VisionLog.error(TAG, "eraserResult or callback is null"
                    + "," + "resultCode:" + 3003);
            Optional.ofNullable(callback).ifPresent(eraserResultCallback -> eraserResultCallback.onError(3003));
            return;
        }
        if (eraserResult.getResultCode() == 0 && BitmapUtils.isBitmapValid(eraserResult.getBitmap())) {
            VisionLog.info(TAG, "return result to client call back success");
            callback.onResult(eraserResult);
        } else if (eraserResult.getResultCode() == 0 && !BitmapUtils.isBitmapValid(eraserResult.getBitmap())) {
            VisionLog.error(TAG, "call back error,image is invalid"
                    + "," + "resultCode:" + 3004);
            callback.onError(3004);
        } else if (eraserResult.getResultCode() == 3002) {
            // client cancel
            VisionLog.warn(TAG, "client cancel detect");
        } else {
            VisionLog.error(TAG, "call back error,error code:" + eraserResult.getResultCode());
            callback.onError(eraserResult.getResultCode());
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * cancel erase task
     *
     * @param sessionId session id
     * @return cancel result
     */
    public int cancel(String sessionId) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        sessionController.cancelSession(sessionId);
        Bundle inputBundle = new Bundle();
        // The id is sent under the same key that processCommandEraserInputData writes into
        // requests, which lets the service match it.
        inputBundle.putString("clientSessionId", sessionId);
        return super.cancel(inputBundle);
    }

    /**
     * close client
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "cancel all session");
        // Every tracked session is marked canceled before the base client closes, so threads still
        // waiting treat their results as canceled.
        sessionController.cancelAll();
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * open client
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Converts a bitmap image into a byte image that can be copied into shared memory. Each
     * failure returns null after reporting an error itself: 3001 for an invalid or non-ARGB_8888
     * bitmap or a failed conversion, and 211 when the byte array is too large. When the callback
     * is null, nothing is reported at all.
     */
    private VisionImage convertToBytesVisionImage(VisionImage visionImage, IVisionResultCallback<EraserResult> callback) {
        if (callback == null) {
            VisionLog.error(TAG, RESULT_CALLBACK_IS_NULL);
            return null;
        }
        if (!BitmapUtils.isBitmapImageValid(visionImage) || !isImageFormatValid(visionImage.getBitmap())) {
            VisionLog.error(TAG, "srcImage is invalid when erasePasserBy");
            callback.onError(3001);
            return null;
        }

        byte[] imageList = BitmapUtils.bitmapToBytes(visionImage.getBitmap(), false);
        if (imageList == null) {
            VisionLog.error(TAG, "srcImageBytes is empty when erasePasserBy");
            callback.onError(3001);
            return null;
        }

        // Checked before building the image because the bytes are later copied into shared memory,
        // whose size limit this utility enforces.
        if (VisionSharedMemoryUtil.isSizeTooLarge(imageList.length)) {
            VisionLog.error(TAG, "srcImage is too large when erasePasserBy");
            callback.onError(211);
            return null;
        }

        // Format 42 is the code this client uses for its raw byte images; width and height come
        // from the source bitmap so the engine can read the bytes back.
        return VisionImage.fromByteArray(
                imageList,
                new VisionImageMetadata.Builder()
                        .setFormat(42)
                        .setHeight(visionImage.getBitmap().getHeight())
                        .setWidth(visionImage.getBitmap().getWidth())
                        .build());
    }

    /**
     * passby pass by
     *
     * @param image    image
     * @param param    param
     * @param callback call back
     * @param inputBundle    extra data
     */
    public void erasePasserBy(
            final VisionImage image, final CommandEraserInputParam param,
            final IVisionResultCallback<EraserResult> callback, Bundle inputBundle) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (callback == null) {
            VisionLog.error(TAG, RESULT_CALLBACK_IS_NULL);
            return;
        }
        VisionImage sourceImage = convertToBytesVisionImage(image, callback);
        if (sourceImage == null) {
            return;
        }
        // process input data
        Bundle bundle = processCommandEraserInputData(sourceImage, param, inputBundle);
        if (bundle == null) {
            callback.onError(3001);
            return;
        }
        final CountDownLatch segmentLatch = new CountDownLatch(1);
        final CountDownLatch repairLatch = new CountDownLatch(1);
        final String sessionId = param.getSessionId();
        // A session that cannot be registered is refused with 3001 before anything is sent to the
        // engine.
        if (!sessionController.addSession(sessionId, new SessionContext(segmentLatch, repairLatch))) {
            callback.onError(3001);
            return;
        }
        // Single-element arrays let the anonymous callback, which runs on another thread, hand
        // results back to this waiting thread; they start as default results in case a latch is
        // released without one being stored.
        final EraserResult[] segmentResult = new EraserResult[]{new EraserResult()};
        final EraserResult[] repairResult = new EraserResult[]{new EraserResult()};
        super.processWithoutTimeout(bundle, new IVisionResultCallback<Bundle>() {
            @Override
            public void onResult(Bundle resultBundle) {
                VisionResult<EraserResult> baseResult = new EraserResult().convertToVisionResult(resultBundle);
                // An unparseable bundle releases both latches but leaves the default results, so
                // the waiting thread reports whatever code a default EraserResult carries.
                if (baseResult == null) {
                    segmentLatch.countDown();
                    repairLatch.countDown();
                    return;
                }
                // A response with no payload ends both stages with the same code, so the segment
                // stage reports it and the repair wait is skipped unless that code is 0.
                if (baseResult.getResult() == null) {
                    segmentResult[0].setResultCode(baseResult.getResultCode());
                    repairResult[0].setResultCode(baseResult.getResultCode());
                    segmentLatch.countDown();
                    repairLatch.countDown();
                    return;
                }
                // Responses are routed by detect type: type 1 fills the segment slot, and any
                // other type fills the repair slot, so the engine's two callbacks release the two
                // latches one by one.
                if (baseResult.getResult().getDetectResultType() == 1) {
                    segmentResult[0] = baseResult.getResult();
                    segmentLatch.countDown();
                } else {
                    repairResult[0] = baseResult.getResult();
                    repairLatch.countDown();
                }
            }

            @Override
            public void onError(int errorCode) {
                int eraserResultCode = ErrorCodeMapper.mapErrorCode(errorCode);
                VisionLog.error(TAG, "eraser pass by error,eraserResultCode:" + eraserResultCode + " when processPassByEraser");
                // A transport error fails both stages at once with the mapped code, so neither
                // wait runs to its timeout.
                segmentResult[0] = new EraserResult(eraserResultCode);
                repairResult[0] = new EraserResult(eraserResultCode);
                segmentLatch.countDown();
                repairLatch.countDown();
            }
        });
        try {
            boolean timeOut = !segmentLatch.await(TIMEOUT_PASS_BY_ERASER_MASK, TimeUnit.SECONDS);
            if (timeOut) {
                callback.onError(2011);
                VisionLog.error(TAG, "erase passerby mask detect time out");
                return;
            }
            // A session canceled during the segment wait returns without any callback.
            if (isCancelCallback(sessionId)) {
                return;
            }
            if (segmentResult[0].getResultCode() == 0) {
                callback.onResult(segmentResult[0]);
            } else {
                callback.onError(segmentResult[0].getResultCode());
            }
            if (segmentResult[0].getResultCode() != 0) {
                VisionLog.error(TAG, "segment is error, no need to wait repair result");
                return;
            }
            // The repair wait starts only after the segment has been delivered, so the total time
            // can reach 20 seconds plus the repair timeout.
            timeOut = !repairLatch.await(TIMEOUT_PASS_BY_ERASER_REPAIR, TimeUnit.SECONDS);
            if (timeOut) {
                callback.onError(2011);
                VisionLog.error(TAG, "erase passerby repair detect time out");
                return;
            }
            // The original bitmap, not the byte copy, supplies the alpha flag and color space to
            // copy onto the repaired bitmap.
            updateRepairImageMetadataByClientImage(image.getBitmap(), repairResult[0]);
            if (!isCancelCallback(sessionId)) {
                if (repairResult[0].getResultCode() == 0) {
                    callback.onResult(repairResult[0]);
                } else {
                    callback.onError(repairResult[0].getResultCode());
                }
            }
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "erase pass by exception," + e.getMessage());
            // An interrupted wait is reported as 2013. The finally block still removes the
            // session.
            callback.onError(2013);
        } finally {
            sessionController.removeSession(sessionId);
        }
    }

    /**
     * erase
     *
     * @param srcImage  source image
     * @param mask      mask image
     * @param eraseMode eraser type
     * @param callback  call back
     * @param extraBundle     extra data
     */
    public void erase(VisionImage srcImage, VisionImage mask, EraseMode eraseMode,
                      IVisionResultCallback<EraserResult> callback, Bundle extraBundle) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (callback == null) {
            VisionLog.error(TAG, RESULT_CALLBACK_IS_NULL);
            return;
        }

        if (eraseMode == EraseMode.PASSER_BY_YOYO) {
            erasePasserBy(srcImage, mask, eraseMode, callback, extraBundle);
        } else {
            VisionLog.error(TAG, "eraserType is invalid");
            callback.onError(3001);
        }
    }

    /**
     * pass by eraser
     *
     * @param srcImage  source image
     * @param extraBundle     extra data
     */
    private void erasePasserBy(VisionImage srcImage, VisionImage mask, EraseMode eraseMode,
                               IVisionResultCallback<EraserResult> callback, Bundle extraBundle) {
        if (callback == null) {
            VisionLog.error(TAG, "resultCallback is invalid when processPassByEraser");
            return;
        }
        VisionImage sourceImage = convertToBytesVisionImage(srcImage, callback);
        if (sourceImage == null) {
            return;
        }
        // process input data
        Bundle bundle = processCommandEraserInputData(sourceImage, mask, eraseMode, extraBundle);
        if (bundle == null) {
            callback.onError(3001);
            return;
        }
        final CountDownLatch eraserPassByLatch = new CountDownLatch(1);
        // Safe to read without a null check because processCommandEraserInputData already rejected
        // a null id for this key.
        final String sessionId = extraBundle.getString(CLIENT_SESSION_ID);
        // A rejected session releases the shared memory of this request and reports 3001.
        if (!sessionController.addSession(sessionId, new SessionContext(eraserPassByLatch, null))) {
            VisionSharedMemoryUtil.closeSharedMemory(bundle.getParcelable("client_image"));
            VisionSharedMemoryUtil.closeSharedMemory(bundle.getParcelable("client_mask"));
            callback.onError(3001);
            return;
        }
        // Starts as null and is filled by the callback, the timeout branch, or the interruption
        // handler before it is read in the finally block.
        final EraserResult[] erasePassByResult = new EraserResult[]{null};
        super.processWithoutTimeout(bundle, new IVisionResultCallback<Bundle>() {
            @Override
            public void onResult(Bundle resultBundle) {
                VisionResult<EraserResult> baseResult = new EraserResult().convertToVisionResult(resultBundle);
                if (baseResult == null || baseResult.getResultCode() != 0) {
                    VisionLog.error(TAG, "eraser pass by fail and count down");
                    // A response that cannot be parsed becomes code 1010; a parsed response with a
                    // non-zero code keeps that code.
                    erasePassByResult[0] = new EraserResult(baseResult == null ? 1010 : baseResult.getResultCode());
                } else {
                    VisionLog.info(TAG, "eraser pass by success and count down");
                    erasePassByResult[0] = baseResult.getResult();
                }
                eraserPassByLatch.countDown();
            }

            @Override
            public void onError(int errorCode) {
                int eraserResultCode = ErrorCodeMapper.mapErrorCode(errorCode);
                // An engine error that arrives after the session was canceled is recorded as 3002,
                // so processEraserResult stays silent instead of reporting the error.
                if (isCancelCallback(sessionId)) {
                    eraserResultCode = 3002;
                }
                VisionLog.error(TAG, "eraser pass by error,eraserResultCode:" + eraserResultCode + " when processPassByEraser");
                erasePassByResult[0] = new EraserResult(eraserResultCode);
                eraserPassByLatch.countDown();
            }
        });
        try {
            boolean timeOut = !eraserPassByLatch.await(TIMEOUT_PASS_BY_ERASER, TimeUnit.SECONDS);
            if (timeOut) {
                // On timeout the slot is overwritten with 2011. A response that arrives later only
                // writes into an array that nothing reads any more.
                erasePassByResult[0] = new EraserResult(2011);
                VisionLog.error(TAG, "erase pass by detect time out");
            } else {
                // Cancellation takes precedence over a successful result that arrived in the
                // meantime, so a canceled request never reaches onResult.
                if (isCancelCallback(sessionId)) {
                    erasePassByResult[0] = new EraserResult(3002);
                }
                // Only changes a result that has code 0 and a valid bitmap; error results pass
                // through unchanged.
                updateRepairImageMetadataByClientImage(srcImage.getBitmap(), erasePassByResult[0]);
            }
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "erase pass by exception," + e.getMessage());
            erasePassByResult[0] = new EraserResult(2013);
        } finally {
            sessionController.removeSession(sessionId);
            processEraserResult(callback, erasePassByResult[0]);
        }
    }

    /**
     * Makes the engine's output bitmap match the client's source bitmap by copying its alpha flag
     * and color space. It does nothing unless isRepairBitmapValid holds. The platform rejects some
     * color spaces with IllegalArgumentException; that case is logged and the bitmap keeps its
     * alpha change.
     */
    private void updateRepairImageMetadataByClientImage(Bitmap sourceBitmap, EraserResult eraserResult) {
        if (isRepairBitmapValid(eraserResult)) {
            boolean hasAlpha = sourceBitmap.hasAlpha();
            eraserResult.getBitmap().setHasAlpha(hasAlpha);
            VisionLog.debug(TAG, "setHasAlpha done");
            ColorSpace colorSpace = sourceBitmap.getColorSpace();
            if (colorSpace != null) {
                try {
                    eraserResult.getBitmap().setColorSpace(colorSpace);
                    VisionLog.debug(TAG, "setColorSpace done");
                } catch (IllegalArgumentException e) {
                    VisionLog.error(TAG, "set color space exception");
                }
            } else {
                VisionLog.warn(TAG, "client image color space is empty");
            }
        }
    }
}
