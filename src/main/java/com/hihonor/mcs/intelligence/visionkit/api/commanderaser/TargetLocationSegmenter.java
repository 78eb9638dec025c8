/*
 * Erases chosen objects from an image in two cloud stages. First a target-location segmentation
 * request, built from the caller's TargetLocSegInputInfo, goes through
 * CommandEraserCloudTool.targetLocSegment. If the returned data has identify code "ACCEPT" and
 * allows non-body editing, its base64 mask is decoded, scaled to the input image and sent with
 * related flags to EraserCloudDetector.repairImage in SMART mode. The three eraseAnything
 * overloads share this path: one returns the EraserResult, one wraps eraser and segmentation data
 * in a ResultHolder, and one reports each stage to an EraserCallback on the calling thread. The
 * detector made in the constructor is shared by open, runEraser and close.
 */
package com.hihonor.mcs.intelligence.visionkit.api.commanderaser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.mcs.intelligence.visionkit.api.EraserCloudDetector;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.CommandEraserCloudTool;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.vision.log.VisionLog;

import app.util.GsonUtil;

import vision.result.ObjectListResult;
import vision.result.LabeledRegion;
import vision.result.TargetLocSegmentParams;
import vision.result.TgtLocSegResultData;
import vision.result.TargetLocSegInputInfo;
import vision.result.ResultHolder;

import intelligence.access.UnifiedAccessManager;

import eraser.vision.EraserResult;
import eraser.vision.EraseMode;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TargetLocationSegmenter<br>
 */
@SuppressLint("RestrictedApi")
public class TargetLocationSegmenter {

    /**
     * recognition cloud call returns callback code
     */
    public static final int CALLBACK_CODE_TGT_LOC = 0;

    /**
     * repairImage call returns the callback code
     */
    public static final int CALLBACK_CODE_ERASER_REPAIR = 1;

    private static final String TAG = "TargetLocationSegmenter";
    private static final String MAIN_THREAD_ERROR_MESSAGE = "don't call vision api in main thread";
    /**
     * Upper bound for the shorter side of the bitmap in resizeBitmapAndObjectRect.
     */
    private static final float RESIZE_LENGTH = 1344f;
    private static final int DATAPLATFORM_GATEWAY = 2;
    /**
     * The only identify code returned by segmentation that lets erasing go on.
     */
    private static final String IDENTIFY_CODE_ACCEPT = "ACCEPT";
    /**
     * Keep-alive time passed to the eraser cloud detector
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Created once per instance in the constructor, opened in open, used by runEraser and released
     * in close.
     */
    private EraserCloudDetector mEraserCloudDetector;
    private Context mContext;
    private String mBusinessName;

    private TargetLocationSegmenter(Context context, String businessName) {
        mContext = context;
        mBusinessName = businessName;
        if (mEraserCloudDetector == null) {
            // The detector gets the 60 keep-alive value, this client's business name and an empty
            // options map.
            mEraserCloudDetector = EraserCloudDetector.getClient(context, MAX_KEEP_ALIVE_TIME,
                    mBusinessName, new HashMap<>());
        }
    }

    /**
     * Same mapping as auth failures elsewhere: 400000 to 400004 become 3001 to 3005, for example
     * 400004 gives 3005, and any other code becomes 2101.
     */
    private int authCodeConvertToVisionCode(int errorCode) {
        int authErrorCode;
        switch (errorCode) {
            case 400000:
                authErrorCode = 3001;
                break;
            case 400001:
                authErrorCode = 3002;
                break;
            case 400002:
                authErrorCode = 3003;
                break;
            case 400003:
                authErrorCode = 3004;
                break;
            case 400004:
                authErrorCode = 3005;
                break;
            default:
                authErrorCode = 2101;
                break;
        }
        return authErrorCode;
    }

    /**
     * Returns null for null or empty bytes, a null config, or a decode that throws
     * IllegalArgumentException or IllegalStateException. BitmapFactory.decodeByteArray also
     * returns null when the bytes are not a decodable image, so callers check the result with
     * BitmapUtils.isValid.
     */
    private Bitmap decodeByteArrayToBitmap(byte[] cloudBytes, Bitmap.Config inPreferredConfig) {
        if (cloudBytes == null || cloudBytes.length == 0 || inPreferredConfig == null) {
            VisionLog.error(TAG, "cloudBytes or inPreferredConfig is invalid when decodeByteArrayToBitmap");
            return null;
        }

        Bitmap decodeTargetBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // runEraser asks for ALPHA_8, so the mask decodes as a single-channel alpha bitmap.
            options.inPreferredConfig = inPreferredConfig;
            decodeTargetBitmap = BitmapFactory.decodeByteArray(cloudBytes,
                    0,
                    cloudBytes.length,
                    options);

            if (decodeTargetBitmap != null && !decodeTargetBitmap.isRecycled()) {
                VisionLog.info(TAG, "bitmap with:" + decodeTargetBitmap.getWidth() + ",height:"
                        + decodeTargetBitmap.getHeight());
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            VisionLog.error(TAG, "decode cloud byte array fail,exception:" + e.getMessage());
        }
        return decodeTargetBitmap;
    }

    /**
     * get client availability <br>
     *
     * @param context context information
     * @return FeatureAbility about client availability
     */
    public static FeatureAbility getAvailability(Context context) {
        VisionLog.info(TAG, "targetLocSegment getAvailability start");
        return EraserCloudDetector.getAvailability(context);
    }

    /**
     * create a client </br>
     *
     * @param context context information
     * @param businessName Business name
     * @param options Used to pass information.
     * @return TargetLocationSegmenter
     */
    public static TargetLocationSegmenter getClient(Context context, String businessName,
            Map<Object, Object> options) {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        return new TargetLocationSegmenter(context, businessName);
    }

    private static boolean isMainThread() {
        long currentThreadID = Thread.currentThread().getId();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        long mainThreadID = mainThread.getId();
        boolean result = (mainThreadID == currentThreadID);
        return result;
    }

    private int prepareNetworkAuth() {
        VisionLog.debug(TAG, "targetLocSegment prepareNetworkAuth start");
        UnifiedAccessManager authorizationMgr = UnifiedAccessManager.getInstance();
        IntelligentAccessAuthResp authResp = authorizationMgr.authenticate(mContext, DATAPLATFORM_GATEWAY);

        if (authResp == null) {
            VisionLog.error(TAG, "auth fail, authResp is null");
            return -1;
        }

        if (authResp.getCode() == 0) {
            return 0;
        } else {
            VisionLog.error(TAG, "auth fail,code:" + authResp.getCode());
            return authCodeConvertToVisionCode(authResp.getCode());
        }
    }

    /**
     * Shrinks the bitmap so its shorter side is at most 1344 and scales the keep and remove rects
     * in place by the same ratio, then stores both in the params. Example: a 4000x3000 bitmap
     * gives ratio 1344/3000 = 0.448 and a 1792x1344 resize, and a rect [100,200,300,400] becomes
     * [44,89,134,179] by truncation. The ratio is returned, and it is 1.0 when the bitmap is
     * invalid or already small enough.
     */
    private float resizeBitmapAndObjectRect(Bitmap inputBitmap, List<ObjectListResult> personInfoList,
            List<ObjectListResult> toRemovePersonInfoList, TargetLocSegmentParams targetLocSegInputInfos) {
        float scalingRatio = 1.0f;
        if (!BitmapUtils.isValid(inputBitmap)) {
            VisionLog.error(TAG, "inputBitmap invalid");
            return scalingRatio;
        }

        int oriBitmapWidth = inputBitmap.getWidth();
        int oriBitmapHeight = inputBitmap.getHeight();
        VisionLog.info(TAG, "inputBitmap is size: " + oriBitmapWidth + "_" + oriBitmapHeight);
        // When either side is not positive, nothing is resized, no rect is scaled and nothing is
        // set on the params.
        if (oriBitmapHeight > 0 && oriBitmapWidth > 0) {
            int minSize = Math.min(oriBitmapWidth, oriBitmapHeight);
            if (minSize > RESIZE_LENGTH) {
                scalingRatio = RESIZE_LENGTH / minSize;
            }
            // With ratio 1.0 the bitmap still goes through BitmapUtils.resize, at its own size.
            int newWidth = (int) (oriBitmapWidth * scalingRatio);
            int newHeight = (int) (oriBitmapHeight * scalingRatio);
            Bitmap resizedBitmap = BitmapUtils.resize(inputBitmap, newWidth, newHeight,
                    Bitmap.Config.ARGB_8888);
            if (resizedBitmap != null) {
                targetLocSegInputInfos.setBitmap(resizedBitmap);
                VisionLog.info(TAG, "resize scalingRatio " + scalingRatio + "; resized Bitmap: "
                        + resizedBitmap.getWidth() + "_" + resizedBitmap.getHeight());
            } else {
                VisionLog.warn(TAG, "resizeBitmap is null");
            }

            // Rects are scaled and set on the params whether or not the resize above produced a
            // bitmap.
            updateObjectInfos(personInfoList, scalingRatio);
            updateObjectInfos(toRemovePersonInfoList, scalingRatio);
            targetLocSegInputInfos.setObjectsToKeep(personInfoList);
            targetLocSegInputInfos.setObjectsToRemove(toRemovePersonInfoList);
        } else {
            VisionLog.error(TAG, "inputBitmap width or height is invalid");
        }
        return scalingRatio;
    }

    /**
     * Turns accepted segmentation data into a repaired image. It decodes the base64 mask, scales
     * it to the input image, decodes the human mask code, packs the segmentation flags into a
     * Bundle and calls repairImage. It returns 13003 when the mask is missing or undecodable, and
     * 200 when the scaled mask is invalid or the human mask code is empty. It returns 101 when
     * there is no detector or repairImage returns null, and otherwise the detector's own code.
     */
    private VisionResult<EraserResult> runEraser(TgtLocSegResultData tgtLocSegResultData, VisionImage image,
            String optionsStr) {
        String cloudBase64Mask = tgtLocSegResultData.getBase64Mask();
        String humanMaskCodeStr = tgtLocSegResultData.getHumanMaskCode();
        if (TextUtils.isEmpty(cloudBase64Mask)) {
            VisionLog.error(TAG, "base64Mask is null");
            return new VisionResult<>(13003, null);
        }

        // java.util.Base64 throws IllegalArgumentException on malformed input, and it is not
        // caught here, so it reaches the caller of eraseAnything.
        byte[] cloudRspImgBytes = Base64.getDecoder().decode(cloudBase64Mask);
        Bitmap decodeTmpBitmap = decodeByteArrayToBitmap(cloudRspImgBytes, Bitmap.Config.ALPHA_8);
        if (!BitmapUtils.isValid(decodeTmpBitmap)) {
            VisionLog.error(TAG, "cloudRspImgBytes is invalid");
            return new VisionResult<>(13003, null);
        }

        // The mask's own size is the fallback when the input VisionImage carries no bitmap.
        int restoreBitmapWidth = decodeTmpBitmap.getWidth();
        int restoreBitmapHeight = decodeTmpBitmap.getHeight();
        if (BitmapUtils.hasBitmap(image)) {
            restoreBitmapWidth = image.getBitmap().getWidth();
            restoreBitmapHeight = image.getBitmap().getHeight();
        }

        // Scaling the mask to the image's pixel size lines it up with the image passed to
        // repairImage. For example, a 672x504 mask for a 4000x3000 image is scaled up to
        // 4000x3000.
        Bitmap restoreBitmap = BitmapUtils.resize(decodeTmpBitmap, restoreBitmapWidth, restoreBitmapHeight,
                Bitmap.Config.ALPHA_8);
        if (!BitmapUtils.isValid(restoreBitmap)) {
            VisionLog.error(TAG, "restoreBitmap is invalid");
            return new VisionResult<>(200, null);
        }

        VisionLog.info(TAG, "restoreBitmap is size: "
                + restoreBitmap.getWidth() + "_" + restoreBitmap.getHeight());

        VisionImage imgMask = VisionImage.fromBitmap(restoreBitmap);
        if (TextUtils.isEmpty(humanMaskCodeStr)) {
            VisionLog.error(TAG, "humanMaskCode is null");
            return new VisionResult<>(200, null);
        }

        byte[] humanMaskCode = Base64.getDecoder().decode(humanMaskCodeStr);
        // The client session id comes from the caller's options string. The crop start position is
        // fixed at (0,0), and the other values are copied from the segmentation result.
        Bundle args = new Bundle();
        args.putString("eraser_client_session_id", optionsStr);
        args.putInt("eraser_image_sec_type", tgtLocSegResultData.getImageSecType());
        args.putFloat("eraser_sex_label_rate", tgtLocSegResultData.getSexLabelRate());
        args.putBoolean("eraser_body_edit", tgtLocSegResultData.isBodyEdit());
        args.putParcelable("eraser_corp_image_start_position", new Point(0, 0));
        args.putInt("eraser_mask_type", tgtLocSegResultData.getMaskType());
        args.putByteArray("human_mask", humanMaskCode);

        if (mEraserCloudDetector == null) {
            VisionLog.error(TAG, "mEraserCloudDetector is null");
            return new VisionResult<>(101, null);
        }

        VisionResult<EraserResult> eraserResultVisionResult = mEraserCloudDetector.repairImage(image,
                imgMask, EraseMode.SMART, args);
        if (eraserResultVisionResult == null) {
            VisionLog.error(TAG, "repairImage fail eraserResultVisionResult is null");
            return new VisionResult<>(101, null);
        }

        int eraserResVisionResultCode = eraserResultVisionResult.getResultCode();
        EraserResult eraserResult = eraserResultVisionResult.getResult();
        // On failure the detector's code is returned together with whatever result it gave, which
        // may be non-null.
        if (eraserResVisionResultCode != 0) {
            VisionLog.error(TAG, "repairImage fail eraserResultVisionResult is error " + eraserResVisionResultCode);
            return new VisionResult<>(eraserResVisionResultCode, eraserResult);
        }
        // Only on success are the security type and label rate from segmentation copied onto the
        // eraser result.
        eraserResult.setImageSecType(tgtLocSegResultData.getImageSecType());
        eraserResult.setSexLabelRate(tgtLocSegResultData.getSexLabelRate());
        VisionLog.info(TAG, "EraserResult" + GsonUtil.toJson(eraserResult));
        return new VisionResult<>(eraserResVisionResultCode, eraserResult);
    }

    /**
     * Builds the segmentation request from the input info and sends it to the cloud tool. The
     * target id is sent as the identify code. A null input returns 2107 before anything is read
     * from it, which keeps the eraseAnything callers from dereferencing it.
     */
    private VisionResult<TgtLocSegResultData> runTgtLocSeg(TargetLocSegInputInfo targetLocSegInputInfos,
            HashMap<Object, Object> paramMaps) {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        if (targetLocSegInputInfos == null) {
            VisionLog.error(TAG, "targetLocSegInputInfos is null");
            return new VisionResult<>(2107, null); // 参数非法异常
        }

        // The list holds [x, y] when the input has an image size and stays empty otherwise.
        List<Integer> imageSizeList = new ArrayList<>();
        Point imageSize = targetLocSegInputInfos.getImageSize();
        if (imageSize != null) {
            imageSizeList.add(imageSize.x);
            imageSizeList.add(imageSize.y);
        }
        String targetId = targetLocSegInputInfos.getTargetId();
        List<ObjectListResult> removeObjectInfoList = targetLocSegInputInfos.getObjectsToRemove();
        List<ObjectListResult> keepObjectInfoList = targetLocSegInputInfos.getObjectsToKeep();
        TargetLocSegmentParams paramsInfos = new TargetLocSegmentParams.TargetLocSegmentParamsBuilder()
                .setIdentifyCode(targetId)
                .setSexLabelRate(targetLocSegInputInfos.getSexLabelRate())
                .setImageSecType(targetLocSegInputInfos.getImageSecType())
                .setObjectsToRemove(removeObjectInfoList)
                .setObjectsToKeep(keepObjectInfoList)
                .setImageSize(imageSizeList)
                .build();
        String optionsStr = targetLocSegInputInfos.getOptions();
        VisionLog.info(TAG, "objectsToRemove: " + GsonUtil.toJson(removeObjectInfoList)
                + "; objectsToKeep: " + GsonUtil.toJson(keepObjectInfoList));
        // The input's options string is passed on unchanged, the same string runEraser later uses
        // as the session id.
        return CommandEraserCloudTool.targetLocSegment(mContext, paramsInfos, optionsStr);
    }

    /**
     * For each non-null entry, both the face list and the body-rect list are scaled in place. Null
     * or empty lists return at once.
     */
    private void updateObjectInfos(List<ObjectListResult> keepObjectInfoList, float scalingRatio) {
        if (keepObjectInfoList == null || keepObjectInfoList.isEmpty()) {
            return;
        }

        VisionLog.info(TAG, "resize before personInfoList " + GsonUtil.toJson(keepObjectInfoList));
        for (Object object : keepObjectInfoList) {
            if (object == null) {
                continue;
            }

            List<LabeledRegion> faceInfoList = ((ObjectListResult) object).getFaceInfoList();
            updatePersonInfos(faceInfoList, scalingRatio);
            List<LabeledRegion> bodyRectInfoList = ((ObjectListResult) object).getBodyRectInfoList();
            updatePersonInfos(bodyRectInfoList, scalingRatio);
        }
        VisionLog.info(TAG, "resize after personInfoList " + GsonUtil.toJson(keepObjectInfoList));
    }

    /**
     * Multiplies every coordinate of each 4-element rect by the ratio and truncates toward zero.
     * Rects that are null or have any other length are left alone. The arrays returned by getRect
     * are written in place.
     */
    private void updatePersonInfos(List<LabeledRegion> faceInfoList, float scalingRatio) {
        if (faceInfoList == null || faceInfoList.isEmpty()) {
            return;
        }

        for (LabeledRegion labeledRegion : faceInfoList) {
            int[] faceRect = labeledRegion.getRect();
            if (faceRect == null || faceRect.length != 4) {
                continue;
            }

            faceRect[0] = (int) (faceRect[0] * scalingRatio);
            faceRect[1] = (int) (faceRect[1] * scalingRatio);
            faceRect[2] = (int) (faceRect[2] * scalingRatio);
            faceRect[3] = (int) (faceRect[3] * scalingRatio);
        }
    }

    /**
     * destroy a client <br>
     * Caution:This function can only be called in non-UI thread
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        VisionLog.info(TAG, "TargetLocationSegmenter close");
        // The detector is released here; open and getAvailability do not release it.
        if (mEraserCloudDetector != null) {
            mEraserCloudDetector.close();
        }
    }

    /**
     * Smart eraser processing<br>
     * Caution:This function can only be called in non-UI thread
     *
     * @param targetLocSegInputInfos parameters required by smart eraser
     * @return the eraser cloud result
     */
    public VisionResult<EraserResult> eraseAnything(
            TargetLocSegInputInfo targetLocSegInputInfos) {
        // Returns the segmentation code on failure, 101 when the data is null, 13004 when the
        // identify code is not "ACCEPT" and 13005 when non-body edit is false. Otherwise it
        // returns runEraser's result. The main-thread check happens inside runTgtLocSeg, so the
        // IllegalThreadStateException comes from there.
        VisionLog.info(TAG, "targetLocSeg process start");
        VisionResult<TgtLocSegResultData> tgtLocSegResVisionResult = runTgtLocSeg(targetLocSegInputInfos, null);
        if (tgtLocSegResVisionResult.getResultCode() != 0) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes visionResultCode is "
                    + tgtLocSegResVisionResult.getResultCode());
            return new VisionResult<>(tgtLocSegResVisionResult.getResultCode(), null);
        }

        TgtLocSegResultData tgtLocSegResultData = tgtLocSegResVisionResult.getResult();
        if (tgtLocSegResultData == null) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes tgtLocSegResultData is null");
            return new VisionResult<>(101, null);
        }

        VisionLog.info(TAG, "locationRectList is " + GsonUtil.toJson(tgtLocSegResultData.getLocationRectList()));
        String resIdentifyCode = tgtLocSegResultData.getIdentifyCode();
        // Calling equals on the constant makes a null identify code fall into 13004 instead of
        // throwing.
        if (!IDENTIFY_CODE_ACCEPT.equals(resIdentifyCode)) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes identifyCode is " + resIdentifyCode);
            return new VisionResult<>(13004, null);
        }

        if (!tgtLocSegResultData.isNonBodyEdit()) {
            VisionLog.error(TAG, "isNonBodyEdit is false not allow run repairImage");
            return new VisionResult<>(13005, null);
        }

        // The input is known to be non-null here, because a null input already returned 2107 from
        // runTgtLocSeg.
        return runEraser(tgtLocSegResultData,
                targetLocSegInputInfos.getImage(),
                targetLocSegInputInfos.getOptions());
    }

    /**
     * initial the vision service</br>
     * Caution:This function can only be called in non-UI thread
     *
     * @return 0 on success, otherwise an error code
     */
    public int open() {
        VisionLog.info(TAG, "TargetLocationSegmenter init");

        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        // The detector's open result, or 101 when there is no detector, is only logged and does
        // not affect the return value.
        int initResVisionResult = (mEraserCloudDetector != null) ? mEraserCloudDetector.open()
                : 101;
        VisionLog.info(TAG, "init mEraserCloudDetector result " + initResVisionResult);
        return prepareNetworkAuth();
    }

    /**
     * Smart eraser processing with return cloud data<br>
     * Caution:This function can only be called in non-UI thread
     *
     * @param targetLocSegInputInfos parameters required by smart eraser
     * @param paramMaps optional parameters
     * @return the eraser cloud result
     */
    public VisionResult<ResultHolder> eraseAnything(
            TargetLocSegInputInfo targetLocSegInputInfos, HashMap<Object, Object> paramMaps) {
        // Runs the same checks and codes as the single-argument overload. It also turns any eraser
        // failure into that code with a null result, so a partial EraserResult is dropped.
        VisionLog.info(TAG, "targetLocSeg process start have extraInfo");
        VisionResult<TgtLocSegResultData> tgtLocSegResVisionResult = runTgtLocSeg(targetLocSegInputInfos, paramMaps);
        if (tgtLocSegResVisionResult.getResultCode() != 0) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes visionResultCode is "
                    + tgtLocSegResVisionResult.getResultCode());
            return new VisionResult<>(tgtLocSegResVisionResult.getResultCode(), null);
        }

        TgtLocSegResultData tgtLocSegResultData = tgtLocSegResVisionResult.getResult();
        if (tgtLocSegResultData == null) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes tgtLocSegResultData is null");
            return new VisionResult<>(101, null);
        }

        VisionLog.info(TAG, "locationRectList is " + GsonUtil.toJson(tgtLocSegResultData.getLocationRectList()));
        String resIdentifyCode = tgtLocSegResultData.getIdentifyCode();
        if (!IDENTIFY_CODE_ACCEPT.equals(resIdentifyCode)) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes identifyCode is " + resIdentifyCode);
            return new VisionResult<>(13004, null);
        }

        if (!tgtLocSegResultData.isNonBodyEdit()) {
            VisionLog.error(TAG, "isNonBodyEdit is false not allow run repairImage");
            return new VisionResult<>(13005, null);
        }

        VisionResult<EraserResult> eraserResVisionResult = runEraser(tgtLocSegResultData,
                targetLocSegInputInfos.getImage(),
                targetLocSegInputInfos.getOptions());

        if (eraserResVisionResult.getResultCode() != 0) {
            VisionLog.error(TAG, "eraserResVisionResultCode is " + eraserResVisionResult.getResultCode());
            return new VisionResult<>(eraserResVisionResult.getResultCode(), null);
        }


        // On success the holder carries both the repaired result and the segmentation data it was
        // built from.
        ResultHolder resultHolder = new ResultHolder(eraserResVisionResult.getResult(), tgtLocSegResultData);
        return new VisionResult<>(0, resultHolder);
    }

    /**
     * Smart eraser processing with return cloud data<br>
     * The callback is invoked on the calling thread: first with {@link #CALLBACK_CODE_TGT_LOC} once the
     * target location result is available, and, if that succeeded, again with
     * {@link #CALLBACK_CODE_ERASER_REPAIR} once the repairImage call returns.
     *
     * @param targetLocSegInputInfos parameters required by smart eraser
     * @param paramMaps optional parameters
     * @param callback Callback
     */
    public void eraseAnything(TargetLocSegInputInfo targetLocSegInputInfos,
            HashMap<Object, Object> paramMaps, EraserCallback callback) {
        // Every path calls the callback at least once, synchronously on the calling thread. A
        // failure in segmentation or its checks (codes as in the other overloads) produces one
        // CALLBACK_CODE_TGT_LOC call. Success produces a CALLBACK_CODE_TGT_LOC call followed by
        // exactly one CALLBACK_CODE_ERASER_REPAIR call.
        VisionLog.info(TAG, "targetLocSeg process Async start have extraInfo ");
        VisionResult<TgtLocSegResultData> tgtLocSegResVisionResult =
                runTgtLocSeg(targetLocSegInputInfos, paramMaps);
        if (tgtLocSegResVisionResult.getResultCode() != 0) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes visionResultCode is "
                    + tgtLocSegResVisionResult.getResultCode());
            callback.onResult(CALLBACK_CODE_TGT_LOC, new VisionResult<>(tgtLocSegResVisionResult.getResultCode(),
                    null));
            return;
        }

        TgtLocSegResultData tgtLocSegResultData = tgtLocSegResVisionResult.getResult();
        if (tgtLocSegResultData == null) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes tgtLocSegResultData is null");
            callback.onResult(CALLBACK_CODE_TGT_LOC,
                    new VisionResult<>(101, null));
            return;
        }

        VisionLog.info(TAG, "locationRectList is " + GsonUtil.toJson(tgtLocSegResultData.getLocationRectList()));
        String resIdentifyCode = tgtLocSegResultData.getIdentifyCode();
        if (!IDENTIFY_CODE_ACCEPT.equals(resIdentifyCode)) {
            VisionLog.error(TAG, "fetchTargetSegmentCloudRes identifyCode is " + resIdentifyCode);
            callback.onResult(CALLBACK_CODE_TGT_LOC,
                    new VisionResult<>(13004,
                            null));
            return;
        }

        if (!tgtLocSegResultData.isNonBodyEdit()) {
            VisionLog.error(TAG, "isNonBodyEdit is false not allow run repairImage");
            callback.onResult(CALLBACK_CODE_TGT_LOC,
                    new VisionResult<>(13005,
                            null));
            return;
        }
        // The holder here has a null eraser result so the caller can use the segmentation data
        // early. Repair starts only after this callback returns.
        callback.onResult(CALLBACK_CODE_TGT_LOC,
                new VisionResult<>(0, new ResultHolder(null, tgtLocSegResultData)));
        VisionLog.info(TAG, "start eraser repair");
        VisionResult<EraserResult> eraserResVisionResult = runEraser(tgtLocSegResultData,
                targetLocSegInputInfos.getImage(),
                targetLocSegInputInfos.getOptions());

        // A repair failure gives the eraser code with a null result under
        // CALLBACK_CODE_ERASER_REPAIR.
        if (eraserResVisionResult.getResultCode() != 0) {
            VisionLog.error(TAG, "eraserResVisionResultCode is " + eraserResVisionResult.getResultCode());
            callback.onResult(CALLBACK_CODE_ERASER_REPAIR,
                    new VisionResult<>(eraserResVisionResult.getResultCode(), null));
            return;
        }


        // The final holder repeats the segmentation data already sent in the first callback, now
        // paired with the repaired result.
        ResultHolder resultHolder = new ResultHolder(eraserResVisionResult.getResult(), tgtLocSegResultData);
        callback.onResult(CALLBACK_CODE_ERASER_REPAIR, new VisionResult<>(0, resultHolder));
    }
}
